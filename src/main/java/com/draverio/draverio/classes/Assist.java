package com.draverio.draverio.classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The old screens' small helpers: network check, log, short toast, and a font applied to a whole
 * view tree.
 */
public class Assist {

    private static final String TAG = "Assist";

    public static boolean isNetworkConnected(Context context) {
        return Utility.isNetworkConnected(context);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void showToastShort(Context context, String message) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Sets the font at assetPath on every TextView (buttons and edit texts included) under view. */
    public static void overrideFonts(Context context, View view, String assetPath) {
        overrideFonts(view, Typeface.createFromAsset(context.getAssets(), assetPath));
    }

    private static void overrideFonts(View view, Typeface typeface) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) overrideFonts(group.getChildAt(i), typeface);
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }
}
