/*
 * Backs a spinner of Service items, showing each one's alias title in a right-aligned label with a
 * custom font. The closed spinner and its drop-down list are drawn by the same private helper, so
 * both look alike. The three constructors differ only in whether text size and color are given or
 * default to 12 and gray700.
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

import com.draverio.draverio.models.Service;

public class ServiceSpinnerAdapter extends ArrayAdapter<Service> {

    private Context context;
    private int mResource;
    private final List<Service> items;
    private LayoutInflater mInflater;
    private int textSize;
    private int textColor;

    public ServiceSpinnerAdapter(Context context, int resId, List<Service> items) {
        // Passing 0 as the text view id has no effect here, because both view methods are
        // overridden and never use the base class's own row building.
        super(context, resId, 0, items);
        this.context = context;
        this.textSize = 12;
        this.textColor = context.getResources().getColor(R.color.gray700);
        this.items = items;
        mResource = resId;
        mInflater = LayoutInflater.from(context);
    }

    public ServiceSpinnerAdapter(Context context, int resId, List<Service> items,int textSize) {
        super(context, resId, 0, items);
        this.context = context;
        this.textSize = textSize;
        this.textColor = context.getResources().getColor(R.color.gray700);
        this.items = items;
        mResource = resId;
        mInflater = LayoutInflater.from(context);
    }
    public ServiceSpinnerAdapter(Context context, int resId, List<Service> items,int textSize,int textColor) {
        super(context, resId, 0, items);
        this.context = context;
        this.textSize = textSize;
        this.textColor = textColor;
        this.items = items;
        mResource = resId;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return itemView(position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return itemView(position, parent);
    }

    /**
     * Inflates a fresh row from mResource each time. That layout must contain a TextView with id
     * item_spinner_text, or the lookup returns null and setText throws. The position indexes the
     * same items list given to the superclass.
     */
    private View itemView(int position, ViewGroup parent) {
        View view = mInflater.inflate(mResource, parent, false);
        TextView textView = view.findViewById(R.id.item_spinner_text);
        textView.setText(items.get(position).getAlias_title());

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        textView.setText(items.get(position).getAlias_title());
        textView.setTypeface(tf);
        // setTextSize with a plain number is read as scaled pixels, so the default 12 means 12sp.
        textView.setTextSize(textSize);
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setBackgroundColor(context.getResources().getColor(R.color.white));
        textView.setTextColor(textColor);

        return view;
    }
}
