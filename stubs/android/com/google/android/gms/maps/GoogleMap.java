// Stand-in for Google Maps GoogleMap: a plain drawn map that keeps its markers, camera and listeners; tests read getMarkers() and fire performMarkerClick / performInfoWindowClick.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }
    public interface OnMyLocationClickListener { void onMyLocationClick(Location location); }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final Context context;
    private final MapView view;
    private final float density;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private int mapType = MAP_TYPE_NORMAL;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;

    public GoogleMap(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        this.view = new MapView(context);
    }

    /** The view the map draws on (SupportMapFragment shows it). */
    public ViewGroup getMapView() { return view; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.requestLayout();
        view.invalidate();
        return marker;
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() { return Collections.unmodifiableList(new ArrayList<>(markers)); }

    public void removeMarker(Marker marker) {
        if (marker == infoWindowMarker) showInfoWindow(null);
        markers.remove(marker);
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            int w = view.getWidth() - 2 * update.padding, h = view.getHeight() - 2 * update.padding;
            if (w <= 0 || h <= 0) throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0.");
            double dx = Math.max(x(update.bounds.northeast.longitude) - x(update.bounds.southwest.longitude), 1e-9);
            double dy = Math.max(y(update.bounds.southwest.latitude) - y(update.bounds.northeast.latitude), 1e-9);
            zoom = (float) Math.max(2, Math.min(21, Math.log(Math.min(w / dx, h / dy) / (256 * density)) / Math.log(2)));
            target = update.bounds.getCenter();
        } else {
            target = update.target;
            zoom = Math.max(2, Math.min(21, update.zoom));
        }
        view.requestLayout();
        view.invalidate();
        // The idle listener runs synchronously inside every camera move here, while the real map
        // calls it later, once the camera has stopped.
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    /**
     * Jumps straight to the new camera; the real map animates the move over time.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public UiSettings getUiSettings() { return uiSettings; }

    /**
     * Only changes the background fill colour here, with no satellite or terrain imagery as on the
     * real map.
     */
    public void setMapType(int type) { mapType = type; }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left; padding[1] = top; padding[2] = right; padding[3] = bottom;
        view.invalidate();
    }

    /**
     * Only the permission check is kept; no location dot or my-location button appears, unlike the
     * real layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClickListener = l; }
    public void setOnCameraIdleListener(OnCameraIdleListener l) { cameraIdleListener = l; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public Marker getInfoWindowMarker() { return infoWindowMarker; }

    /** A tap on the marker: its listener first; unless it consumes the tap, the camera centres on it and its info window opens. */
    public boolean performMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return true;
        moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), zoom));
        marker.showInfoWindow();
        return false;
    }

    /** A tap on the marker's info window. */
    public void performInfoWindowClick(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    /** Shows the marker's info window (from the adapter, else its title), or none for null. */
    public void showInfoWindow(Marker marker) {
        if (infoWindow != null) view.removeView(infoWindow);
        infoWindow = null;
        infoWindowMarker = null;
        if (marker == null) return;
        View v = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        // Adapter contents are shown bare here, while the real map wraps them in its default info
        // window frame.
        if (v == null && infoWindowAdapter != null) v = infoWindowAdapter.getInfoContents(marker);
        if (v == null && marker.getTitle() == null) return;
        if (v == null) {
            TextView t = new TextView(context);
            t.setText(marker.getTitle());
            t.setBackgroundColor(Color.WHITE);
            t.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
            v = t;
        }
        if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
        v.setOnClickListener(x -> performInfoWindowClick(marker));
        infoWindow = v;
        infoWindowMarker = marker;
        // The view is added live, so its child views can take taps; the real map draws the info
        // window as a still image and reports only clicks on the whole window.
        view.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static double x(double lng) { return (lng + 180) / 360; }

    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private PointF toScreen(LatLng p) {
        double scale = 256 * density * Math.pow(2, zoom);
        float cx = (view.getWidth() + padding[0] - padding[2]) / 2f, cy = (view.getHeight() + padding[1] - padding[3]) / 2f;
        return new PointF((float) (cx + (x(p.longitude) - x(target.longitude)) * scale), (float) (cy + (y(p.latitude) - y(target.latitude)) * scale));
    }

    private class MapView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setWillNotDraw(false);
            paint.setTextSize(11 * density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(mapType == MAP_TYPE_NORMAL ? 0xFFE9E5DC : 0xFFB7C9A8);
            for (Marker m : markers) {
                PointF p = toScreen(m.getPosition());
                paint.setColor(0xFFE53935);
                canvas.drawCircle(p.x, p.y - 8 * density, 7 * density, paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y - 8 * density, 2.5f * density, paint);
                if (m.getTitle() != null) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(m.getTitle(), p.x + 9 * density, p.y - 4 * density, paint);
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (infoWindow != null && infoWindowMarker != null) {
                PointF p = toScreen(infoWindowMarker.getPosition());
                infoWindow.setX(p.x - infoWindow.getWidth() / 2f);
                infoWindow.setY(p.y - 16 * density - infoWindow.getHeight());
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (e.getAction() != MotionEvent.ACTION_UP) return true;
            Marker hit = null;
            float best = 24 * density;
            for (Marker m : markers) {
                PointF p = toScreen(m.getPosition());
                float d = (float) Math.hypot(p.x - e.getX(), p.y - 8 * density - e.getY());
                if (d < best) { best = d; hit = m; }
            }
            if (hit != null) performMarkerClick(hit);
            else showInfoWindow(null);
            return true;
        }
    }
}
