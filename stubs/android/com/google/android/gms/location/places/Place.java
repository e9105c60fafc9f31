// Stand-in for the Places SDK Place.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

public class Place {
    private final CharSequence name;
    private final LatLng latLng;

    Place(CharSequence name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public CharSequence getName() { return name; }
    public LatLng getLatLng() { return latLng; }
    /**
     * Always empty here; the SDK lists the place's types.
     */
    public List<Integer> getPlaceTypes() { return Collections.emptyList(); }
}
