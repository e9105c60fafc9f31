package com.draverio.draverio.classes;

/**
 * Click callback without arguments, kept on models (buttons, sliders) that the UI binds.
 */
public interface OnSimpleClickListener {
    void onSimpleClick();
}
