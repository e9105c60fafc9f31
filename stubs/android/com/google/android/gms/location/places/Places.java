// Stand-in for the Places SDK entry point.
package com.google.android.gms.location.places;

import android.content.Context;

public final class Places {
    private Places() { }

    public static GeoDataClient getGeoDataClient(Context context, Object options) { return new GeoDataClient(context); }
}
