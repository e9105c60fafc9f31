/*
 * Styles a spinner of plain strings. The base ArrayAdapter builds and fills each row, then both
 * view methods restyle the resulting TextView with a custom font, right alignment and the
 * configured size. The closed view scrolls long text as a marquee in textColor. Drop-down rows use
 * a white background and always gray700 text, whatever color was passed in.
 */
package com.draverio.draverio.new_ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draverio.draverio.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private Context context;
    private int textSize;
    private int textColor;

    public SpinnerAdapter(Context context, int resId, List<String> items) {
        super(context, resId, items);
        this.context = context;
        this.textSize = 12;
        this.textColor = context.getResources().getColor(R.color.gray700);
    }

    public SpinnerAdapter(Context context, int resId, List<String> items,int textSize) {
        super(context, resId, items);
        this.context = context;
        this.textSize = textSize;
        this.textColor = context.getResources().getColor(R.color.gray700);
    }
    public SpinnerAdapter(Context context, int resId, List<String> items,int textSize,int textColor) {
        super(context, resId, items);
        this.context = context;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // The cast holds only if the root of the resId layout is itself a TextView, since no
        // separate text view id is given to the superclass.
        TextView view = (TextView) super.getView(position, convertView, parent);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        view.setTypeface(tf);
        view.setTextSize(textSize);
        view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        view.setTextColor(textColor);
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        view.setSingleLine(true);
        // A limit of -1 repeats the marquee forever. The setSelected call below is needed because
        // a marquee only scrolls while its view is selected or focused.
        view.setMarqueeRepeatLimit(-1);
        view.setSelected(true);
        return view;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        view.setTypeface(tf);
        view.setTextSize(textSize);
        view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        // The constructor's textColor is not applied here, so drop-down rows stay gray700.
        view.setTextColor(context.getResources().getColor(R.color.gray700));

        return view;
    }
}
