/*
 * Extends Checkable so listeners can be registered and removed; each listener is told the view and
 * its new checked state.
 */
package com.draverio.draverio.CustomRadioButton;

import android.view.View;
import android.widget.Checkable;

public interface RadioCheckable extends Checkable {
    void addOnCheckChangeListener(RadioCheckable.OnCheckedChangeListener listener);

    void removeOnCheckChangeListener(RadioCheckable.OnCheckedChangeListener listener);

    interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }
}
