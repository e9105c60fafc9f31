/*
 * Gives Google Map markers a custom info window that shows the name of the Location stored as the
 * marker's tag. Because getInfoWindow returns an inflated view on every call, the map uses it for
 * the whole window and does not fall back to getInfoContents.
 */
package com.draverio.draverio.customViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.draverio.draverio.R;
import com.draverio.draverio.models.Location;

public class CustomInfoWindowGoogleMapNew implements GoogleMap.InfoWindowAdapter{

    private Context context;
    private Marker marker;

    public CustomInfoWindowGoogleMapNew(Context ctx){
        context = ctx;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The context passed to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        View view = ((Activity)context).getLayoutInflater().inflate(R.layout.info_window_mini, null);

        TextView tvLocality = (TextView) view.findViewById(R.id.info_window_text);
        Typeface fontIranSans = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        tvLocality.setTypeface(fontIranSans);

        this.marker = marker;

        // A tag of any other type throws here; a null tag leaves the text the layout defines.
        Location location = (Location) marker.getTag();

        if (location != null)
            tvLocality.setText(location.getName());

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


}
