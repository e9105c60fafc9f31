/*
 * Styles the string rows of a spinner. Both overrides take the TextView that ArrayAdapter builds
 * from the given resource and apply a font from assets, the configured size and right alignment.
 * The closed view also uses the configured color and a single scrolling line. Dropdown rows always
 * use a white background and gray700 text. The three constructors differ only in whether size and
 * color are supplied, with defaults of 12 and gray700.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.graphics.Typeface;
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
    private int textColor;
    private int textSize;

    public SpinnerAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.textSize = 12;
        this.textColor = context.getResources().getColor(R.color.gray700);
    }

    public SpinnerAdapter(Context context, int textViewResourceId, List<String> objects, int textSize) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.textSize = textSize;
        this.textColor = context.getResources().getColor(R.color.gray700);
    }

    public SpinnerAdapter(Context context, int textViewResourceId, List<String> objects, int textSize, int textColor) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the textViewResourceId layout to be a TextView itself.
        TextView v = (TextView) super.getView(position, convertView, parent);
        v.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf"));
        // setTextSize with a plain number uses scaled pixels, so the default 12 means 12sp.
        v.setTextSize(this.textSize);
        v.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        v.setTextColor(this.textColor);
        v.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        v.setSingleLine(true);
        // A repeat limit of -1 repeats the marquee indefinitely, and a marquee only scrolls while
        // the view is selected, hence setSelected(true).
        v.setMarqueeRepeatLimit(-1);
        v.setSelected(true);
        return v;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) super.getDropDownView(position, convertView, parent);
        v.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf"));
        v.setTextSize(this.textSize);
        v.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        v.setBackgroundColor(this.context.getResources().getColor(R.color.white));
        // Dropdown rows ignore textColor and always use gray700.
        v.setTextColor(this.context.getResources().getColor(R.color.gray700));
        return v;
    }
}
