/*
 * Binds the loading placeholder of the auto suggestion screen: the constructor finds the root and
 * the two images once and passes the images to the PartialAutoSuggestionLoadingLayoutBinding base.
 * No data flows through it; a single dirty flag set by invalidateAll, reported by
 * hasPendingBindings and cleared by executeBindings is all the state it keeps.
 */
package com.draverio.draverio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.draverio.draverio.R;

/**
 * No variables or observed fields: binding only finds the two placeholder images.
 */
public class PartialAutoSuggestionLoadingLayoutBindingImpl extends PartialAutoSuggestionLoadingLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // No included layouts, so mapBindings only resolves the two ids below.
    sIncludes = null;
    // Slot 0 is the root; the two id'd views take slots 1 and 2.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout1, 1);
    sViewsWithIds.put(R.id.layout2, 2);
  }
  // views
  @NonNull
  private final View mboundView0;

  public PartialAutoSuggestionLoadingLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots are allocated: slot 0 for the root, 1 and 2 for the images.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private PartialAutoSuggestionLoadingLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.ImageView) bindings[1]
      , (android.widget.ImageView) bindings[2]
      );
    // The root's tag is cleared after mapBindings used the layout to locate the views; setRootTag
    // then links the root view to this binding.
    this.mboundView0 = (View) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // The field initializer has already set every bit; invalidateAll replaces that with one bit
    // and asks for a rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Guarded by the binding's lock, since invalidation, the pending check and execution are
    // public calls that need not share a thread.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Any variable id is answered with true and nothing is kept.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, a field change never causes a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag is the whole binding pass; hasPendingBindings reports false afterwards.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
