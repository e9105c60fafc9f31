// Stand-in for Google Maps LatLngBounds (+Builder): a south-west/north-east box.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest.latitude > northeast.latitude)
            throw new IllegalArgumentException("southern latitude exceeds northern latitude (" + southwest.latitude + " > " + northeast.latitude + ")");
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() { return new Builder(); }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    public static final class Builder {
        private double south = 90, north = -90, west = 180, east = -180;

        public Builder include(LatLng p) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            // West and east are a plain min and max here; the SDK builder may instead wrap across
            // the 180th meridian when that box is narrower.
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (south > north) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
