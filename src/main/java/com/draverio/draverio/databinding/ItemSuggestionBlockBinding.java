/*
 * Gives typed access to the two views of the item_suggestion_block layout, a caption TextView and
 * a RecyclerView, and builds it from a fresh inflation or an existing view. The overloads without
 * a component fetch DataBindingUtil's default component and delegate to the deprecated ones, which
 * inflate or bind R.layout.item_suggestion_block.
 */
package com.draverio.draverio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;

public abstract class ItemSuggestionBlockBinding extends ViewDataBinding {
  @NonNull
  public final TextView captionText;

  @NonNull
  public final RecyclerView recyclerview;

  /**
   * Stores the caption and list views passed by the concrete subclass. The superclass receives the
   * component, the root and the local field count.
   */
  protected ItemSuggestionBlockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView captionText, RecyclerView recyclerview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.captionText = captionText;
    this.recyclerview = recyclerview;
  }

  /**
   * With a RecyclerView item, root is normally the list and attachToRoot is false, since the list
   * adds the item view itself.
   */
  @NonNull
  public static ItemSuggestionBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSuggestionBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSuggestionBlockBinding>inflateInternal(inflater, R.layout.item_suggestion_block, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSuggestionBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSuggestionBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the item view gets no layout parameters from a list.
    return ViewDataBinding.<ItemSuggestionBlockBinding>inflateInternal(inflater, R.layout.item_suggestion_block, null, false, component);
  }

  public static ItemSuggestionBlockBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSuggestionBlockBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an item_suggestion_block inflation, since the lookup uses that
    // layout id and the result is cast to this class.
    return (ItemSuggestionBlockBinding)bind(component, view, R.layout.item_suggestion_block);
  }
}
