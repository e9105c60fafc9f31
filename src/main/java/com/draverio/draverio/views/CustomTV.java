/*
 * A text view whose constructors apply the font cached by its nested Fonts holder. The other
 * custom views and the dialogs also read the font from that holder.
 */
package com.draverio.draverio.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's Persian font (fonts/IRANSansMobile(FaNum).ttf).
 */
public class CustomTV extends AppCompatTextView {

    public CustomTV(Context context) {
        this(context, null);
    }

    public CustomTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Fonts.get(context));
    }

    /** Loads the app font once per process. */
    static class Fonts {
        private static Typeface typeface;

        static Typeface get(Context context) {
            // The first call loads the asset through the application context; later calls in the
            // same process return the same Typeface object.
            if (typeface == null)
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            return typeface;
        }
    }
}
