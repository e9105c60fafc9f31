/*
 * Renders a list of Center items in a spinner, both as the closed selection and as drop-down rows.
 * Each row inflates the given layout resource and styles its text view with a font from assets, a
 * text size, a text color, right and vertically centered gravity, and a white background. The
 * three constructors differ only in how size and color are chosen: the defaults are 12 and the
 * gray700 color resource, and a caller can override the size or both. getView and getDropDownView
 * share one builder, and the drop-down version also clears the padding.
 */
package com.draverio.draverio.new_ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draverio.draverio.R;

import java.util.List;

import com.draverio.draverio.models.Center;

public class CenterSpinnerAdapter extends ArrayAdapter<Center> {

    /**
     * This is the same list passed to ArrayAdapter, so a position indexes the names shown here and
     * the adapter's own items alike.
     */
    private final List<Center> items;
    private LayoutInflater mInflater;
    private int mResource;
    private Context context;
    /**
     * textSize goes to the one-argument setTextSize, which Android reads as scaled pixels, so the
     * default 12 means 12sp.
     */
    private int textSize, textColor;


    public CenterSpinnerAdapter(Context context, int resource, List<Center> objects) {
        super(context, resource, objects);
        this.context = context;
        textSize = 12;
        textColor = context.getResources().getColor(R.color.gray700);
        this.items = objects;
        mResource = resource;
        mInflater = LayoutInflater.from(context);
    }

    public CenterSpinnerAdapter(Context context, int resource, List<Center> objects, int textSize) {
        super(context, resource, objects);
        this.context = context;
        this.textSize = textSize;
        textColor = context.getResources().getColor(R.color.gray700);
        this.items = objects;
        mResource = resource;
        mInflater = LayoutInflater.from(context);
    }

    public CenterSpinnerAdapter(Context context, int resource, List<Center> objects, int textSize, int textColor) {
        super(context, resource, objects);
        this.context = context;
        this.textSize = textSize;
        this.textColor = textColor;
        this.items = objects;
        mResource = resource;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        return createItemView(postion, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = createItemView(position, parent);
        // Padding is zeroed only for drop-down rows; the closed spinner keeps whatever padding the
        // layout declares.
        view.setPadding(0, 0, 0, 0);
        return view;
    }

    private View createItemView(int position, ViewGroup parent) {
        // A fresh view is inflated on every call from mResource. That resource must contain a
        // TextView with id item_spinner_text, or findViewById returns null and the following calls
        // throw.
        final View view = mInflater.inflate(mResource, parent, false);
        TextView tv = view.findViewById(R.id.item_spinner_text);
        tv.setText(items.get(position).getName());
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        tv.setText(items.get(position).getName());
        tv.setTypeface(tf);
        tv.setTextSize(textSize);
        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tv.setBackgroundColor(context.getResources().getColor(R.color.white));
        tv.setTextColor(textColor);
        return view;
    }


}
