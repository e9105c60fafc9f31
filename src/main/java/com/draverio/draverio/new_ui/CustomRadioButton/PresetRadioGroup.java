/*
 * Horizontal container that enforces single choice among its RadioCheckable children. A shared
 * listener is attached to each such child as it is added and detached when it is removed. When a
 * child reports being checked, the group records that child's view id in checkedId. It then
 * unchecks the previously checked child and tells its own listener. The id of each child is the
 * link between a child and the stored choice.
 */
package com.draverio.draverio.new_ui.CustomRadioButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draverio.draverio.CustomRadioButton.RadioCheckable;

/**
 * A row of RadioCheckable children of which at most one is checked; reports each new choice.
 */
public class PresetRadioGroup extends LinearLayout {
    /**
     * NO_ID means nothing is checked.
     */
    private int checkedId = View.NO_ID;
    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * One listener instance is shared by every child, so the removal in onViewRemoved passes the
     * same reference that was added. Reports of unchecking are ignored because the group causes
     * them itself.
     */
    private final RadioCheckable.OnCheckedChangeListener childListener = new RadioCheckable.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(View view, boolean isChecked) {
            if (isChecked) {
                setCheckedView(view);
            }
        }
    };

    public PresetRadioGroup(Context context) {
        this(context, null);
    }

    public PresetRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The child is added first, so childWithId can find it when setCheckedView runs below.
        super.addView(child, index, params);
        if (child instanceof RadioCheckable) {
            ((RadioCheckable) child).addOnCheckChangeListener(childListener);
            // A child that is added already checked becomes the choice and unchecks the earlier
            // one. If several checked children are added, the last one wins.
            if (((RadioCheckable) child).isChecked()) {
                setCheckedView(child);
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof RadioCheckable) {
            ((RadioCheckable) child).removeOnCheckChangeListener(childListener);
        }
        // Removing the checked child clears the choice, so a later check does not look for a child
        // that is gone.
        if (child.getId() == checkedId) {
            checkedId = View.NO_ID;
        }
    }

    /** Checks the child with this id (unchecking the one before) and tells the listener. */
    public void check(int id) {
        // An unknown id or a child that is not RadioCheckable does nothing. Otherwise the child's
        // setChecked fires childListener, which calls setCheckedView.
        View child = childWithId(id);
        if (child instanceof RadioCheckable) {
            ((RadioCheckable) child).setChecked(true);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    private void setCheckedView(View view) {
        // The early return stops a repeated report for the same child and skips a second call to
        // the listener.
        if (view.getId() == checkedId) {
            return;
        }
        View previous = childWithId(checkedId);
        // checkedId is updated before the previous child is unchecked, and that child's false
        // report is ignored by childListener. The group listener therefore sees only the new
        // choice.
        checkedId = view.getId();
        if (previous instanceof RadioCheckable) {
            ((RadioCheckable) previous).setChecked(false);
        }
        if (onCheckedChangeListener != null) {
            // isChecked is always true here, since this method runs only for checked children.
            onCheckedChangeListener.onCheckedChanged(this, view, true, checkedId);
        }
    }

    /**
     * This is a linear scan that returns the first child whose id matches, or null when none
     * matches.
     */
    private View childWithId(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View radioGroup, View radioButton, boolean isChecked, int checkedId);
    }
}
