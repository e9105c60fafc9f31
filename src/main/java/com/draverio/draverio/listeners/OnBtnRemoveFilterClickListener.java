/*
 * A callback invoked when the button that removes a filter is clicked.
 */
package com.draverio.draverio.listeners;

public interface OnBtnRemoveFilterClickListener {
    void onBtnRemoveFilterClick();
}
