/*
 * A span that applies a Typeface object both when drawing and when measuring, so the measured
 * width matches the drawn text. If the paint's previous typeface had a style the new one lacks,
 * that style is imitated: bold through fake-bold text and italic through a skew.
 */
package com.draverio.draverio.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.NonNull;

/** A TypefaceSpan that draws its text with a given Typeface (an app font) instead of a family name. */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        applyCustomTypeFace(ds, newType);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        applyCustomTypeFace(paint, newType);
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        if (tf == null) return;
        Typeface old = paint.getTypeface();
        // These are the style bits of the old face that the new face lacks. For example, an old
        // BOLD_ITALIC (3) over a plain face (0) gives 3, so both imitations apply; over a BOLD
        // face (1) it gives 2, so only the skew applies.
        int fake = (old == null ? 0 : old.getStyle()) & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
        if ((fake & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);
        paint.setTypeface(tf);
    }
}
