// Stand-in for android-maps-utils DefaultClusterRenderer: turns clusters into map markers through the overridable hooks.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws one marker per cluster of more than four items, else one per item, with hooks around each
 * addMarker. Every render removes all markers and adds new ones at once, unlike the library, which
 * renders asynchronously and keeps the markers of unchanged items.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<Marker, T> itemOf = new HashMap<>();
    private final Map<T, Marker> markerOf = new HashMap<>();
    private final Map<Marker, Cluster<T>> clusterOf = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) { return cluster.getSize() > 4; }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) { }

    protected void onClusterItemRendered(T clusterItem, Marker marker) { }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) { }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) { }

    public Marker getMarker(T clusterItem) { return markerOf.get(clusterItem); }

    public T getClusterItem(Marker marker) { return itemOf.get(marker); }

    public Cluster<T> getCluster(Marker marker) { return clusterOf.get(marker); }

    /** Removes this renderer's markers from the map. */
    public void clear() {
        for (Marker m : itemOf.keySet()) m.remove();
        for (Marker m : clusterOf.keySet()) m.remove();
        itemOf.clear();
        markerOf.clear();
        clusterOf.clear();
    }

    /** Replaces this renderer's markers with those of the clusters. */
    public void render(Collection<Cluster<T>> clusters) {
        clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                Marker marker = map.addMarker(options);
                clusterOf.put(marker, cluster);
                onClusterRendered(cluster, marker);
            } else for (T item : cluster.getItems()) {
                MarkerOptions options = new MarkerOptions().position(item.getPosition()).title(item.getTitle());
                onBeforeClusterItemRendered(item, options);
                Marker marker = map.addMarker(options);
                itemOf.put(marker, item);
                markerOf.put(item, marker);
                onClusterItemRendered(item, marker);
            }
        }
    }
}
