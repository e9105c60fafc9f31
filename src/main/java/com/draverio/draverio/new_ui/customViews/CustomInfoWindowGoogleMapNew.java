/*
 * Builds the whole info window for a Google Map marker from info_window_mini, showing the name of
 * the Location stored as the marker's tag in a font loaded from assets. Because getInfoWindow
 * never returns null, the Maps API never asks getInfoContents for the default frame's contents.
 */
package com.draverio.draverio.new_ui.customViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.draverio.draverio.R;

import models.Location;

public class CustomInfoWindowGoogleMapNew implements GoogleMap.InfoWindowAdapter {
    private Context context;
    private Marker marker;

    public CustomInfoWindowGoogleMapNew(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The context must be an Activity for this cast to succeed.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.info_window_mini, null);
        TextView info_window_text = view.findViewById(R.id.info_window_text);
        Typeface iran_sans = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        info_window_text.setTypeface(iran_sans);

        // Keeps the most recently shown marker.
        this.marker = marker;

        // The tag must be a Location or null; with a null tag, the text stays as the layout
        // defines it.
        Location location = (Location) marker.getTag();
        if (location != null)
            info_window_text.setText(location.getName());

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

}
