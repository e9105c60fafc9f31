// Stand-in for android-maps-utils IconGenerator: draws a content view (its "amu_text" TextView set to the text) on a background into a bitmap.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Measures the content at its natural size (at least 1×1 px) and draws it into a bitmap. The
 * default content is a bare TextView, unlike the library, whose default is a text bubble.
 */
public class IconGenerator {
    private final Context context;
    private final FrameLayout container;
    private View content;

    public IconGenerator(Context context) {
        this.context = context;
        container = new FrameLayout(context);
        setContentView(new TextView(context));
    }

    public void setContentView(View contentView) {
        container.removeAllViews();
        if (contentView.getParent() != null) ((ViewGroup) contentView.getParent()).removeView(contentView);
        container.addView(contentView);
        content = contentView;
    }

    public void setBackground(Drawable background) { container.setBackground(background); }

    public void setContentPadding(int left, int top, int right, int bottom) { content.setPadding(left, top, right, bottom); }

    public Bitmap makeIcon(CharSequence text) {
        View label = content instanceof TextView ? content
                : content.findViewById(context.getResources().getIdentifier("amu_text", "id", context.getPackageName()));
        if (label instanceof TextView) ((TextView) label).setText(text);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int w = Math.max(1, container.getMeasuredWidth()), h = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
