// Stand-in for the Places SDK GeoDataClient: predictions come from the platform Geocoder; a place id carries its position and name.
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeoDataClient {
    private final Context context;

    GeoDataClient(Context context) { this.context = context; }

    /**
     * Bounds and filter are ignored here, while the Places SDK uses them to bias and narrow its
     * results.
     */
    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(String query, LatLngBounds bounds, AutocompleteFilter filter) {
        TaskCompletionSource<AutocompletePredictionBufferResponse> result = new TaskCompletionSource<>();
        Geocoder geocoder = new Geocoder(context);
        try {
            if (Build.VERSION.SDK_INT >= 33) geocoder.getFromLocationName(query, 5, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) { result.setResult(predictions(addresses, query)); }

                @Override
                public void onError(String message) { result.setException(new IOException(message)); }
            });
            else result.setResult(predictions(geocoder.getFromLocationName(query, 5), query));
        } catch (IOException | IllegalArgumentException e) {
            result.setException(e);
        }
        return result.getTask();
    }

    private static AutocompletePredictionBufferResponse predictions(List<Address> addresses, String query) {
        List<AutocompletePrediction> out = new ArrayList<>();
        for (Address a : addresses) {
            String name = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0) != null ? a.getAddressLine(0) : query;
            String area = a.getLocality() != null ? a.getLocality() : a.getAdminArea() != null ? a.getAdminArea() : "";
            // The id packs latitude, longitude and name, as in "35.7,51.4,Cafe", unlike the SDK's
            // opaque ids; getPlaceById splits it with a limit of 3, so commas in the name stay in
            // p[2].
            out.add(new AutocompletePrediction(a.getLatitude() + "," + a.getLongitude() + "," + name, name, area));
        }
        return new AutocompletePredictionBufferResponse(out);
    }

    public Task<PlaceBufferResponse> getPlaceById(String... placeIds) {
        TaskCompletionSource<PlaceBufferResponse> result = new TaskCompletionSource<>();
        List<Place> out = new ArrayList<>();
        for (String id : placeIds) {
            String[] p = id.split(",", 3);
            out.add(new Place(p[2], new LatLng(Double.parseDouble(p[0]), Double.parseDouble(p[1]))));
        }
        result.setResult(new PlaceBufferResponse(out));
        return result.getTask();
    }
}
