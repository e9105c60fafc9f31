/*
 * Works like the centres spinner adapter, over its own copy of the services, which
 * appendItem_services can replace in a single step.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.draverio.draverio.models.Service;

import java.util.ArrayList;
import java.util.List;

/** A spinner of a centre's services by name; the row layout's root is a TextView. */
public class SpinnerCustomAdapterServices extends ArrayAdapter<Service> {

    public SpinnerCustomAdapterServices(Context context, int layoutRes, List<Service> services) {
        // Copied so that the adapter owns its list and clear never empties the caller's list.
        super(context, layoutRes, new ArrayList<>(services));
    }

    /** Shows these services instead of the current ones. */
    public void appendItem_services(List<Service> services) {
        // Turns off auto-notify so that clear and addAll don't each trigger a refresh. The single
        // notifyDataSetChanged reports the whole swap and switches auto-notify back on.
        setNotifyOnChange(false);
        clear();
        addAll(services);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return SpinnerCustomAdapterCenters.label(super.getView(position, convertView, parent), getItem(position));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return SpinnerCustomAdapterCenters.label(super.getDropDownView(position, convertView, parent), getItem(position));
    }
}
