// Stand-in for Google Maps UiSettings: the map's control switches, accepted and ignored (the drawn map has no controls).
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) { }
    public void setMapToolbarEnabled(boolean enabled) { }
}
