/*
 * Gives typed access to the views of the fragment_new_search layout and builds that access from a
 * fresh inflation or an existing view tree. The abstract class stores 22 final view references:
 * toolbar controls, a filter bar with a count badge and two RecyclerViews, a scroll container, and
 * separate RelativeLayouts for the loading, not-found and server-error states. A concrete subclass
 * passes these in through the protected constructor. The static inflate and bind overloads that
 * take no component fetch DataBindingUtil's default component and delegate to the deprecated ones.
 * Those call inflateInternal or bind with R.layout.fragment_new_search.
 */
package com.draverio.draverio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;

public abstract class FragmentNewSearchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView frHomeBtnMenu;

  @NonNull
  public final LinearLayout frHomeBtnMenuLayout;

  @NonNull
  public final ImageView frHomeBtnMessages;

  @NonNull
  public final RelativeLayout frHomeBtnMessagesLayout;

  @NonNull
  public final LinearLayout frHomeToolbarItems;

  @NonNull
  public final ImageView frSearchAllFilterIcon;

  @NonNull
  public final TextView frSearchAllFilterNumber;

  @NonNull
  public final RelativeLayout frSearchAllFilterNumberLayout;

  @NonNull
  public final TextView frSearchAllFilterText;

  @NonNull
  public final ConstraintLayout frSearchAllFiltersLayout;

  @NonNull
  public final RecyclerView frSearchAllFiltersRecyclerview;

  @NonNull
  public final ConstraintLayout frSearchBtnAllFilter;

  @NonNull
  public final TextView frSearchEdt;

  @NonNull
  public final ImageView frSearchImgSearch;

  @NonNull
  public final RecyclerView frSearchRecyclerview;

  @NonNull
  public final RelativeLayout frSearchRl;

  @NonNull
  public final ScrollView frSearchScrollview;

  @NonNull
  public final ConstraintLayout frSearchTopBar;

  /**
   * Together with notFoundLayout and serverErrorLayout, this is one of three sibling state
   * containers. They sit at binding slots 1 to 3 in the generated subclass, directly after the
   * root.
   */
  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final RelativeLayout notFoundLayout;

  @NonNull
  public final RelativeLayout serverErrorLayout;

  @NonNull
  public final TextView toolbarText;

  /**
   * Assigns each argument to the field of the same name and passes nothing else to the superclass
   * besides the component, root and field count. The generated subclass passes 0 for
   * _localFieldCount because this layout observes no included bindings.
   */
  protected FragmentNewSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView frHomeBtnMenu, LinearLayout frHomeBtnMenuLayout, ImageView frHomeBtnMessages,
      RelativeLayout frHomeBtnMessagesLayout, LinearLayout frHomeToolbarItems,
      ImageView frSearchAllFilterIcon, TextView frSearchAllFilterNumber,
      RelativeLayout frSearchAllFilterNumberLayout, TextView frSearchAllFilterText,
      ConstraintLayout frSearchAllFiltersLayout, RecyclerView frSearchAllFiltersRecyclerview,
      ConstraintLayout frSearchBtnAllFilter, TextView frSearchEdt, ImageView frSearchImgSearch,
      RecyclerView frSearchRecyclerview, RelativeLayout frSearchRl, ScrollView frSearchScrollview,
      ConstraintLayout frSearchTopBar, RelativeLayout loadingLayout, RelativeLayout notFoundLayout,
      RelativeLayout serverErrorLayout, TextView toolbarText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frHomeBtnMenu = frHomeBtnMenu;
    this.frHomeBtnMenuLayout = frHomeBtnMenuLayout;
    this.frHomeBtnMessages = frHomeBtnMessages;
    this.frHomeBtnMessagesLayout = frHomeBtnMessagesLayout;
    this.frHomeToolbarItems = frHomeToolbarItems;
    this.frSearchAllFilterIcon = frSearchAllFilterIcon;
    this.frSearchAllFilterNumber = frSearchAllFilterNumber;
    this.frSearchAllFilterNumberLayout = frSearchAllFilterNumberLayout;
    this.frSearchAllFilterText = frSearchAllFilterText;
    this.frSearchAllFiltersLayout = frSearchAllFiltersLayout;
    this.frSearchAllFiltersRecyclerview = frSearchAllFiltersRecyclerview;
    this.frSearchBtnAllFilter = frSearchBtnAllFilter;
    this.frSearchEdt = frSearchEdt;
    this.frSearchImgSearch = frSearchImgSearch;
    this.frSearchRecyclerview = frSearchRecyclerview;
    this.frSearchRl = frSearchRl;
    this.frSearchScrollview = frSearchScrollview;
    this.frSearchTopBar = frSearchTopBar;
    this.loadingLayout = loadingLayout;
    this.notFoundLayout = notFoundLayout;
    this.serverErrorLayout = serverErrorLayout;
    this.toolbarText = toolbarText;
  }

  /**
   * With attachToRoot false, the inflated tree is not added to root, but root still supplies its
   * layout parameters. This is the form commonly used inside a fragment's view creation, where the
   * fragment manager attaches the view itself.
   */
  @NonNull
  public static FragmentNewSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflation path for this class ends here or in the parent-less variant below. Both use
    // the same layout resource, so the returned object always matches this class's fields.
    return ViewDataBinding.<FragmentNewSearchBinding>inflateInternal(inflater, R.layout.fragment_new_search, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view has no layout parameters until it is placed in a
   * container.
   */
  @NonNull
  public static FragmentNewSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null as the parent and false for attachToRoot, so the tree is never attached and
    // receives no parent layout parameters.
    return ViewDataBinding.<FragmentNewSearchBinding>inflateInternal(inflater, R.layout.fragment_new_search, null, false, component);
  }

  /**
   * Wraps an already inflated tree instead of creating a new one. The view must be the root of a
   * fragment_new_search inflation.
   */
  public static FragmentNewSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup uses this layout's resource id, and the result is cast to this class.
    return (FragmentNewSearchBinding)bind(component, view, R.layout.fragment_new_search);
  }
}
