// Stand-in for SimpleRatingBar: five stars; a tap or drag sets the rating in whole stars.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws five star glyphs, lit up to the rounded rating and mirrored in RTL. A touch sets the
 * rating in whole stars, unlike the library, where the star count and step size are attributes.
 */
public class SimpleRatingBar extends View {
    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rating;

    public SimpleRatingBar(Context context) { this(context, null); }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
    }

    public float getRating() { return rating; }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int star = (int) (28 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(star * STARS, widthSpec), resolveSize(star, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) STARS;
        paint.setTextSize(Math.min(w, getHeight()) * 0.9f);
        for (int i = 0; i < STARS; i++) {
            int slot = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? STARS - 1 - i : i;
            paint.setColor(i < Math.round(rating) ? 0xFFFBC02D : 0xFFBDBDBD);
            canvas.drawText("★", w * slot + w / 2, getHeight() * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) return false;
        float x = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? getWidth() - event.getX() : event.getX();
        setRating((float) Math.ceil(x / getWidth() * STARS));
        if (event.getAction() == MotionEvent.ACTION_UP) performClick();
        return true;
    }

    @Override
    public boolean performClick() { return super.performClick(); }
}
