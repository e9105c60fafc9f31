/*
 * Connects the auto-suggestion search layout to its abstract binding. It maps the inflated tree
 * into a 21-slot array: the root at slot 0, the RelativeLayout that hosts an include at slot 1,
 * the include's own binding at slot 2, and the id-bearing views at slots 3 to 20. Pending work is
 * tracked in a long of dirty bits guarded by synchronized(this). invalidateAll sets the bits and
 * requests a rebind, and executeBindings clears them and runs the included binding's pending work.
 * The layout declares no variables, so its only live state is the included loading binding, which
 * it registers as local field 0 and keeps on the same lifecycle owner.
 */
package com.draverio.draverio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.draverio.draverio.BR;
import com.draverio.draverio.R;

public class ActivityAutoSuggestionSearchBindingImpl extends ActivityAutoSuggestionSearchBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // 21 is the total slot count and must equal the count passed to mapBindings in the public
    // constructor.
    sIncludes = new ViewDataBinding.IncludedLayouts(21);
    // Declares that the view at slot 1 contains partial_auto_suggestion_loading_layout and that
    // its binding goes into slot 2. This is why slot 2 is cast to
    // PartialAutoSuggestionLoadingLayoutBinding rather than to a View.
    sIncludes.setIncludes(1, 
            new String[] {"partial_auto_suggestion_loading_layout"},
            new int[] {2},
            new int[] {R.layout.partial_auto_suggestion_loading_layout});
    // Maps each view id to its slot. Slots 0 to 2 are not listed because they are found as the
    // root, the include host and the include itself. The constructor clears the tags of slots 0
    // and 1 once mapping is done.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar_layout, 3);
    sViewsWithIds.put(R.id.btn_back, 4);
    sViewsWithIds.put(R.id.search_input_layout, 5);
    sViewsWithIds.put(R.id.input_layout, 6);
    sViewsWithIds.put(R.id.search_input, 7);
    sViewsWithIds.put(R.id.btn_clear_text, 8);
    sViewsWithIds.put(R.id.btn_search, 9);
    sViewsWithIds.put(R.id.province_layout, 10);
    sViewsWithIds.put(R.id.province_text, 11);
    sViewsWithIds.put(R.id.province_icon, 12);
    sViewsWithIds.put(R.id.progressBar, 13);
    sViewsWithIds.put(R.id.scrollView, 14);
    sViewsWithIds.put(R.id.suggestions_recycler_view, 15);
    sViewsWithIds.put(R.id.caption_text, 16);
    sViewsWithIds.put(R.id.recent_search_recycler_view, 17);
    sViewsWithIds.put(R.id.not_found_layout, 18);
    sViewsWithIds.put(R.id.not_found_text, 19);
    sViewsWithIds.put(R.id.btn_retry, 20);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public ActivityAutoSuggestionSearchBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings walks the tree once, using the include table and the id table, and returns the
    // filled array that the private constructor then consumes.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  private ActivityAutoSuggestionSearchBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The argument order must match the parent constructor's parameter order slot by slot. For
    // example, bindings[4] becomes btnBack and bindings[1] becomes loadingLayout. The leading 1
    // reserves one local field for the loading binding.
    super(bindingComponent, root, 1
      , (android.widget.ImageView) bindings[4]
      , (android.widget.ImageView) bindings[8]
      , (android.widget.TextView) bindings[20]
      , (android.widget.ImageView) bindings[9]
      , (android.widget.TextView) bindings[16]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
      , (com.draverio.draverio.databinding.PartialAutoSuggestionLoadingLayoutBinding) bindings[2]
      , (android.widget.RelativeLayout) bindings[1]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
      , (android.widget.TextView) bindings[19]
      , (android.widget.ProgressBar) bindings[13]
      , (android.widget.ImageView) bindings[12]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
      , (android.widget.TextView) bindings[11]
      , (androidx.recyclerview.widget.RecyclerView) bindings[17]
      , (androidx.core.widget.NestedScrollView) bindings[14]
      , (android.widget.EditText) bindings[7]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
      , (androidx.recyclerview.widget.RecyclerView) bindings[15]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
      );
    // Registers the included binding as local field 0. Its changes then arrive in onFieldChange
    // with localFieldId 0.
    setContainedBinding(this.loading);
    this.loadingLayout.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs last, after every field is assigned, so the first pass sees all views. It also replaces
    // the all-ones initial dirty value with 0x2.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 stands for a full invalidation; bit 0x1 is reserved for loading changes. Any
        // nonzero value counts as pending.
        mDirtyFlags = 0x2L;
    }
    // Invalidates the included binding as well, so both this binding and the include are rebound
    // on the next pass.
    loading.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Checks this binding's own bits first and returns early. Only when they are clear does it ask
    // the included binding.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (loading.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // The layout has no variables, so any id is accepted and ignored. True is returned even for
    // ids that belong to other layouts.
    return true;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwards the owner to the include so that both follow the same lifecycle.
    loading.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only local field 0, the loading binding, is observed. Any other id returns false and marks
    // nothing dirty.
    switch (localFieldId) {
      case 0 :
        return onChangeLoading((com.draverio.draverio.databinding.PartialAutoSuggestionLoadingLayoutBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLoading(com.draverio.draverio.databinding.PartialAutoSuggestionLoadingLayoutBinding Loading, int fieldId) {
    // Only a whole-object change (BR._all) sets bit 0x1 and returns true. A change to any single
    // field id returns false and leaves the flags as they are.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // This binding has no expressions of its own, so clearing the flags and delegating to the
        // include is the whole pass.
        mDirtyFlags = 0;
    }
    executeBindingsOn(loading);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): loading
    flag mapping end*/
}
