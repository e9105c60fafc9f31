/*
 * An edit field that sets the font from CustomTV.Fonts when it is constructed, sharing the same
 * cached Typeface as the other custom views.
 */
package com.draverio.draverio.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText in the app's Persian font.
 */
public class CustomET extends AppCompatEditText {

    public CustomET(Context context) {
        this(context, null);
    }

    public CustomET(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomTV.Fonts.get(context));
    }
}
