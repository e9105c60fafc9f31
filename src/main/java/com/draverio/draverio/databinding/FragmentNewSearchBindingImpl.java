/*
 * Connects the fragment_new_search layout to its abstract binding. It maps the inflated tree into
 * 23 slots: the root at slot 0, the three state layouts at slots 1 to 3, and the id-bearing views
 * at slots 4 to 22. The layout has no includes, variables or observed fields. Its only state is a
 * dirty-flag long guarded by synchronized(this); invalidateAll sets a single bit and requests a
 * rebind, and executeBindings just clears it.
 */
package com.draverio.draverio.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.draverio.draverio.R;

public class FragmentNewSearchBindingImpl extends FragmentNewSearchBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Null because the layout embeds no other binding layouts, which leaves no contained bindings
    // to register or forward.
    sIncludes = null;
    // Maps view ids to slots 4 to 22. Slots 0 to 3 are not listed here; the constructor clears
    // their tags after mapping.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.fr_search_top_bar, 4);
    sViewsWithIds.put(R.id.fr_home_toolbar_items, 5);
    sViewsWithIds.put(R.id.fr_home_btn_messages_layout, 6);
    sViewsWithIds.put(R.id.fr_home_btn_messages, 7);
    sViewsWithIds.put(R.id.toolbar_text, 8);
    sViewsWithIds.put(R.id.fr_home_btn_menu_layout, 9);
    sViewsWithIds.put(R.id.fr_home_btn_menu, 10);
    sViewsWithIds.put(R.id.fr_search_rl, 11);
    sViewsWithIds.put(R.id.fr_search_edt, 12);
    sViewsWithIds.put(R.id.fr_search_img_search, 13);
    sViewsWithIds.put(R.id.fr_search_all_filters_layout, 14);
    sViewsWithIds.put(R.id.fr_search_btn_all_filter, 15);
    sViewsWithIds.put(R.id.fr_search_all_filter_icon, 16);
    sViewsWithIds.put(R.id.fr_search_all_filter_number_layout, 17);
    sViewsWithIds.put(R.id.fr_search_all_filter_number, 18);
    sViewsWithIds.put(R.id.fr_search_all_filter_text, 19);
    sViewsWithIds.put(R.id.fr_search_all_filters_recyclerview, 20);
    sViewsWithIds.put(R.id.fr_search_scrollview, 21);
    sViewsWithIds.put(R.id.fr_search_recyclerview, 22);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public FragmentNewSearchBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 23 is one more than the highest slot index, 22, used below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
  }
  private FragmentNewSearchBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The cast order must follow the parent constructor's parameters. For example, bindings[10]
    // becomes frHomeBtnMenu and bindings[1] becomes loadingLayout. The 0 means no local fields are
    // observed.
    super(bindingComponent, root, 0
      , (android.widget.ImageView) bindings[10]
      , (android.widget.LinearLayout) bindings[9]
      , (android.widget.ImageView) bindings[7]
      , (android.widget.RelativeLayout) bindings[6]
      , (android.widget.LinearLayout) bindings[5]
      , (android.widget.ImageView) bindings[16]
      , (android.widget.TextView) bindings[18]
      , (android.widget.RelativeLayout) bindings[17]
      , (android.widget.TextView) bindings[19]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
      , (androidx.recyclerview.widget.RecyclerView) bindings[20]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
      , (android.widget.TextView) bindings[12]
      , (android.widget.ImageView) bindings[13]
      , (androidx.recyclerview.widget.RecyclerView) bindings[22]
      , (android.widget.RelativeLayout) bindings[11]
      , (android.widget.ScrollView) bindings[21]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
      , (android.widget.RelativeLayout) bindings[1]
      , (android.widget.RelativeLayout) bindings[2]
      , (android.widget.RelativeLayout) bindings[3]
      , (android.widget.TextView) bindings[8]
      );
    // Clears the tags on the four views located without ids (slots 0 to 3) once mapping has used
    // them.
    this.loadingLayout.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.notFoundLayout.setTag(null);
    this.serverErrorLayout.setTag(null);
    setRootTag(root);
    // Runs last, after every field is set, so the first pass happens with a complete binding.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag this binding uses. Setting it makes hasPendingBindings return true
        // until executeBindings runs.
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
    // No variables exist for this layout, so every id is ignored and true is returned.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no field change can mark this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    // No expressions are bound, so resetting the flags is the entire binding pass.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
