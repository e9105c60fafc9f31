/*
 * Gives typed access to the views of the activity_auto_suggestion_search layout and builds that
 * access from a fresh inflation or an existing view tree. The abstract class holds one final
 * reference per view with an id, plus the binding of an included loading layout, and a concrete
 * subclass fills them through the protected constructor. The overloads without a component fetch
 * DataBindingUtil's default component and delegate to the deprecated overloads that take one.
 * Those call inflateInternal or bind with the same layout resource, so every path resolves to this
 * one layout.
 */
package com.draverio.draverio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;

public abstract class ActivityAutoSuggestionSearchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnClearText;

  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ConstraintLayout inputLayout;

  /**
   * Holds the binding of the included partial loading layout rather than a plain View, so views
   * inside the include are reached through this object's own fields.
   */
  @NonNull
  public final PartialAutoSuggestionLoadingLayoutBinding loading;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ConstraintLayout notFoundLayout;

  @NonNull
  public final TextView notFoundText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView provinceIcon;

  @NonNull
  public final ConstraintLayout provinceLayout;

  @NonNull
  public final TextView provinceText;

  @NonNull
  public final RecyclerView recentSearchRecyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ConstraintLayout searchInputLayout;

  @NonNull
  public final RecyclerView suggestionsRecyclerView;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  /**
   * Copies each view reference unchanged into its final field. _localFieldCount goes to
   * ViewDataBinding, which sizes its table of observed local fields; the generated subclass passes
   * 1 here because it observes the included loading binding.
   */
  protected ActivityAutoSuggestionSearchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnBack, ImageView btnClearText, TextView btnRetry,
      ImageView btnSearch, TextView captionText, ConstraintLayout inputLayout,
      PartialAutoSuggestionLoadingLayoutBinding loading, RelativeLayout loadingLayout,
      ConstraintLayout notFoundLayout, TextView notFoundText, ProgressBar progressBar,
      ImageView provinceIcon, ConstraintLayout provinceLayout, TextView provinceText,
      RecyclerView recentSearchRecyclerView, NestedScrollView scrollView, EditText searchInput,
      ConstraintLayout searchInputLayout, RecyclerView suggestionsRecyclerView,
      ConstraintLayout toolbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnClearText = btnClearText;
    this.btnRetry = btnRetry;
    this.btnSearch = btnSearch;
    this.captionText = captionText;
    this.inputLayout = inputLayout;
    this.loading = loading;
    this.loadingLayout = loadingLayout;
    this.notFoundLayout = notFoundLayout;
    this.notFoundText = notFoundText;
    this.progressBar = progressBar;
    this.provinceIcon = provinceIcon;
    this.provinceLayout = provinceLayout;
    this.provinceText = provinceText;
    this.recentSearchRecyclerView = recentSearchRecyclerView;
    this.scrollView = scrollView;
    this.searchInput = searchInput;
    this.searchInputLayout = searchInputLayout;
    this.suggestionsRecyclerView = suggestionsRecyclerView;
    this.toolbarLayout = toolbarLayout;
  }

  /**
   * When attachToRoot is true the inflated tree is added to root. Even when it is false, root
   * still supplies the layout parameters the tree is measured with, which is the usual reason to
   * prefer this overload over the one without a parent.
   */
  @NonNull
  public static ActivityAutoSuggestionSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAutoSuggestionSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument makes inflateInternal's generic result come back as this binding
    // type, so no cast is needed at the call site.
    return ViewDataBinding.<ActivityAutoSuggestionSearchBinding>inflateInternal(inflater, R.layout.activity_auto_suggestion_search, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view has no layout parameters until it is added to a
   * container. Callers should use the three-argument overload when a parent is known.
   */
  @NonNull
  public static ActivityAutoSuggestionSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAutoSuggestionSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null as the parent and false for attachToRoot, so this overload never attaches the
    // tree to anything.
    return ViewDataBinding.<ActivityAutoSuggestionSearchBinding>inflateInternal(inflater, R.layout.activity_auto_suggestion_search, null, false, component);
  }

  /**
   * Wraps a view tree that was already inflated, such as one set as the activity's content,
   * instead of inflating a new one.
   */
  public static ActivityAutoSuggestionSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAutoSuggestionSearchBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The lookup is keyed by this layout's resource id and the result is cast to this type. The
    // view must therefore be the root of an activity_auto_suggestion_search inflation.
    return (ActivityAutoSuggestionSearchBinding)bind(component, view, R.layout.activity_auto_suggestion_search);
  }
}
