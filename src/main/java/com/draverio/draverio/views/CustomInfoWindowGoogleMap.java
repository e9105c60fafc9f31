package com.draverio.draverio.views;

import android.content.Context;

import com.draverio.draverio.customViews.CustomInfoWindowGoogleMapNew;

/**
 * The old map screens' info window: the same window as the program's CustomInfoWindowGoogleMapNew
 * (the marker's Location: name, address or expertise, and picture).
 */
public class CustomInfoWindowGoogleMap extends CustomInfoWindowGoogleMapNew {

    public CustomInfoWindowGoogleMap(Context context) {
        super(context);
    }
}
