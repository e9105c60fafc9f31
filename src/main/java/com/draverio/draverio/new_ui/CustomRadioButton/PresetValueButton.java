/*
 * Text button for a PresetRadioGroup. It keeps its own checked flag, switches between two
 * backgrounds and text colours, and notifies its listeners each time the flag actually changes.
 * Taps only ever check it, and unchecking is left to the group or to toggle.
 */
package com.draverio.draverio.new_ui.CustomRadioButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.draverio.draverio.CustomRadioButton.RadioCheckable;
import com.draverio.draverio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One choice of a PresetRadioGroup: shows its value and checks itself when tapped.
 */
public class PresetValueButton extends AppCompatTextView implements RadioCheckable {
    /**
     * Several listeners can be registered, and the group adds its own listener here when the
     * button is added to it.
     */
    private final List<OnCheckedChangeListener> listeners = new ArrayList<>();
    private boolean checked;

    public PresetValueButton(Context context) {
        this(context, null);
    }

    public PresetValueButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 8 dp are converted to pixels. At density 2.0 this gives 16 px, so the horizontal
        // padding is 32 px and the vertical padding is 16 px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(2 * padding, padding, 2 * padding, padding);
        setGravity(Gravity.CENTER);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a button that is already checked does nothing, which gives radio
                // behaviour where a tap never clears the choice.
                if (!checked) {
                    setChecked(true);
                }
            }
        });
        // The look is set once here, so a new button shows the unchecked style before any change
        // happens.
        updateLook();
    }

    public void setValue(String value) {
        setText(value);
    }

    @Override
    public void setChecked(boolean checked) {
        // Returning when the state is unchanged stops a loop with the group and stops duplicate
        // reports.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        updateLook();
        // Iterating over a copy lets a listener add or remove listeners during dispatch without a
        // ConcurrentModificationException.
        for (OnCheckedChangeListener listener : new ArrayList<>(listeners)) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Unlike a tap, toggle can uncheck the button, and the group ignores that report.
        setChecked(!checked);
    }

    @Override
    public void addOnCheckChangeListener(OnCheckedChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeOnCheckChangeListener(OnCheckedChangeListener listener) {
        listeners.remove(listener);
    }

    private void updateLook() {
        // The background and the text colour follow the flag, and this runs only at creation and
        // on a real change.
        setBackgroundResource(checked ? R.drawable.shape_bg_filters_radio_selected : R.drawable.shape_bg_filters_radio_unselected);
        setTextColor(getResources().getColor(checked ? R.color.colorPrimary : R.color.gray700));
    }
}
