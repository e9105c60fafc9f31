// Stand-in for Google Maps BitmapDescriptor: an opaque marker image (the plain map draws every marker as a pin).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() { }
}
