/*
 * An auto-complete field that sets the shared cached app font in its constructor. The one-argument
 * constructor delegates with null attributes, so both construction paths apply the font.
 */
package com.draverio.draverio.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An AutoCompleteTextView in the app's Persian font.
 */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomTV.Fonts.get(context));
    }
}
