/*
 * Supplies string suggestions for an auto-complete search field, drawing each one in a row whose
 * text view uses a custom font loaded from the app assets.
 */
package com.draverio.draverio.new_ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draverio.draverio.R;

import java.util.ArrayList;

public class SearchViewAdapter extends ArrayAdapter<String> {
    private final Typeface tf;
    private Context context;

    private int layout;

    public SearchViewAdapter(Context context, ArrayList<String> list) {
        super(context, R.layout.item_search_auto_complete_text_view, list);
        this.context = context;
        // Loaded once here and shared by every row that getView draws.
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call, so the convertView passed in is not reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_search_auto_complete_text_view, parent, false);
        TextView text = (TextView) convertView.findViewById(R.id.text_view_t);

        String item = getItem(position);
        text.setText(item);
        text.setTypeface(tf);
        return convertView;
    }

}
