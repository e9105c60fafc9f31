/*
 * Data-binding wrapper for the partial_auto_suggestion_loading_layout resource that exposes the
 * layout's two ImageViews as final fields. Each inflate overload ends in
 * ViewDataBinding.inflateInternal, and each bind overload ends in ViewDataBinding.bind. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.draverio.draverio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.draverio.draverio.R;

/**
 * The class is abstract, so instances come from the concrete binding that inflateInternal or bind
 * returns.
 */
public abstract class PartialAutoSuggestionLoadingLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView layout1;

  @NonNull
  public final ImageView layout2;

  protected PartialAutoSuggestionLoadingLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView layout1, ImageView layout2) {
    // The superclass gets the root view and the count of observed local fields before the two
    // views are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.layout1 = layout1;
    this.layout2 = layout2;
  }

  @NonNull
  public static PartialAutoSuggestionLoadingLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialAutoSuggestionLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    // Passes a null parent and false, so the view is not attached and its root's layout_
    // attributes have no parent to apply to.
    return ViewDataBinding.<PartialAutoSuggestionLoadingLayoutBinding>inflateInternal(inflater, R.layout.partial_auto_suggestion_loading_layout, null, false, component);
  }

  @NonNull
  public static PartialAutoSuggestionLoadingLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialAutoSuggestionLoadingLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      Object component) {
    // When attachToRoot is true, the inflated view is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<PartialAutoSuggestionLoadingLayoutBinding>inflateInternal(inflater, R.layout.partial_auto_suggestion_loading_layout, root, attachToRoot, component);
  }

  public static PartialAutoSuggestionLoadingLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialAutoSuggestionLoadingLayoutBinding bind(@NonNull View view,
      Object component) {
    return (PartialAutoSuggestionLoadingLayoutBinding)bind(component, view, R.layout.partial_auto_suggestion_loading_layout);
  }
}
