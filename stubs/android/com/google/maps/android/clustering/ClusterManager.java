// Stand-in for android-maps-utils ClusterManager: keeps the items, groups those at one position, has the renderer put markers on the map and routes the map's clicks to its listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
    public interface OnClusterClickListener<T extends ClusterItem> { boolean onClusterClick(Cluster<T> cluster); }
    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> { void onClusterInfoWindowClick(Cluster<T> cluster); }
    public interface OnClusterItemClickListener<T extends ClusterItem> { boolean onClusterItemClick(T item); }
    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> { void onClusterItemInfoWindowClick(T item); }

    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private boolean changed;
    private OnClusterClickListener<T> clusterClick;
    private OnClusterInfoWindowClickListener<T> clusterInfoWindowClick;
    private OnClusterItemClickListener<T> itemClick;
    private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClick;

    public ClusterManager(Context context, GoogleMap map) {
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.clear();
        this.renderer = renderer;
        changed = true;
    }

    public void addItem(T item) { items.add(item); changed = true; }

    public void clearItems() { items.clear(); changed = true; }

    /** Redraws: one cluster per distinct position, drawn by the renderer. */
    public void cluster() {
        Map<LatLng, List<T>> groups = new LinkedHashMap<>();
        // Only items at exactly equal positions share a cluster here, at any zoom; the library's
        // default algorithm also merges items lying near each other on screen, so its groups
        // change with zoom.
        for (T item : items) groups.computeIfAbsent(item.getPosition(), p -> new ArrayList<>()).add(item);
        List<Cluster<T>> clusters = new ArrayList<>();
        for (Map.Entry<LatLng, List<T>> g : groups.entrySet()) clusters.add(new StaticCluster<>(g.getKey(), g.getValue()));
        // Clustering and rendering run synchronously on the calling thread here, where the library
        // computes clusters in a background task.
        renderer.render(clusters);
        changed = false;
    }

    @Override
    public void onCameraIdle() { if (changed) cluster(); }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item != null) return itemClick != null && itemClick.onClusterItemClick(item);
        Cluster<T> cluster = renderer.getCluster(marker);
        return cluster != null && clusterClick != null && clusterClick.onClusterClick(cluster);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        Cluster<T> cluster = renderer.getCluster(marker);
        if (item != null && itemInfoWindowClick != null) itemInfoWindowClick.onClusterItemInfoWindowClick(item);
        else if (cluster != null && clusterInfoWindowClick != null) clusterInfoWindowClick.onClusterInfoWindowClick(cluster);
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> l) { clusterClick = l; }
    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> l) { clusterInfoWindowClick = l; }
    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> l) { itemClick = l; }
    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> l) { itemInfoWindowClick = l; }

    private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        private final List<T> items;

        StaticCluster(LatLng position, List<T> items) {
            this.position = position;
            this.items = items;
        }

        @Override public LatLng getPosition() { return position; }
        @Override public Collection<T> getItems() { return items; }
        @Override public int getSize() { return items.size(); }
    }
}
