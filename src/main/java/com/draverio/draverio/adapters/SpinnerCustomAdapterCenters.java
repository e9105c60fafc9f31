/*
 * Lets ArrayAdapter inflate or recycle each row and drop-down view, then overwrites the view's
 * text with the centre's title from ItemText.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.draverio.draverio.models.Center;

import java.util.ArrayList;
import java.util.List;

/** A spinner of centres by name; the row layout's root is a TextView. */
public class SpinnerCustomAdapterCenters extends ArrayAdapter<Center> {

    public SpinnerCustomAdapterCenters(Context context, int layoutRes, List<Center> centers) {
        // Copies the caller's list, so later changes to that list don't reach the spinner.
        super(context, layoutRes, new ArrayList<>(centers));
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return label(super.getView(position, convertView, parent), getItem(position));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return label(super.getDropDownView(position, convertView, parent), getItem(position));
    }

    /**
     * Casts the view to TextView, so layoutRes must have a TextView root;
     * SpinnerCustomAdapterServices uses this same helper.
     */
    static View label(View view, Object item) {
        ((TextView) view).setText(ItemText.title(item));
        return view;
    }
}
