// Stand-in for Google Maps Marker: a pin kept by the map stand-in, with tag and info window.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private Object tag;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        // The options' icon is dropped; the SDK would show the chosen image instead of the same
        // pin.
        this.title = options.getTitle();
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public void setTag(Object tag) { this.tag = tag; }
    public Object getTag() { return tag; }
    public void showInfoWindow() { map.showInfoWindow(this); }
    public void hideInfoWindow() { if (isInfoWindowShown()) map.showInfoWindow(null); }
    public boolean isInfoWindowShown() { return map.getInfoWindowMarker() == this; }
    public void remove() { map.removeMarker(this); }

    @Override
    public String toString() { return "Marker{" + title + " at " + position + "}"; }
}
