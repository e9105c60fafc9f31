/*
 * Shows locations fetched from the server as clustered pins on the map supplied by the base
 * activity. Once the map is ready, startDemo checks location permission and centers the camera. It
 * then builds a ClusterManager with a custom renderer and routes the map's camera-idle, marker and
 * info-window events to it. Next it posts the terminal id and feeds the parsed locations into the
 * manager. The renderer picks icons per location type and draws cluster counts. The click
 * callbacks zoom into clusters or open a profile screen from a location's info window.
 */
package com.draverio.draverio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import androidx.core.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

import com.draverio.draverio.models.Location;

import org.json.JSONException;

import com.draverio.draverio.parsers.LocationsParser;

import com.draverio.draverio.views.CustomInfoWindowGoogleMap;
import com.draverio.draverio.views.MaterialDesignDialog;

public class BigClusteringDemoActivity extends BaseDemoActivity
        implements ClusterManager.OnClusterClickListener<Location>, ClusterManager.OnClusterInfoWindowClickListener<Location>,
        ClusterManager.OnClusterItemClickListener<Location>, ClusterManager.OnClusterItemInfoWindowClickListener<Location> {

    private ClusterManager<Location> mClusterManager;
    GlobalClass globalVariable;

    @Override
    protected void startDemo() {

        // Without either fine or coarse location permission, the method returns before creating
        // the cluster manager or loading anything, so the map stays empty.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        getMap().setMyLocationEnabled(true);
        // Starts at a fixed center and zoom before any data arrives.
        getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(32.4279, 53.6880), 4.5f));

        // The manager must exist before the renderer is built, because the renderer's constructor
        // passes mClusterManager to its superclass.
        mClusterManager = new ClusterManager<>(this, getMap());
        mClusterManager.setRenderer(new LocationRenderer());
        // Camera-idle events make the manager recluster for the new zoom. Marker and info-window
        // clicks go through the manager so it can dispatch them to the four listeners registered
        // below.
        getMap().setOnCameraIdleListener(mClusterManager);
        getMap().setOnMarkerClickListener(mClusterManager);
        getMap().setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        {
            // The progress dialog stays up until the request callback runs, whether the request
            // succeeded or failed.
            final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(this);
            materialDesignDialog.showDialog();

            // Posts terminal_id, read from saved preferences, to the locations endpoint with the
            // shared timeout; the callback receives either the JSON response or an error.
            Ion.with(getBaseContext())
                    .load(Statics.URL_GET_LOCATIONS).
                    setTimeout(Statics.TIME_OUT).
                    setBodyParameter("terminal_id", Statics.loadFromPref(BigClusteringDemoActivity.this, "terminalId"))
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {

                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    materialDesignDialog.dismissDialog();
                    // Items are added only when there is no error, status equals "1" and a result
                    // key exists; any other response leaves the map without pins and shows no
                    // message.
                    if (e == null) {
                        if (result.has("status")) {
                            if (result.get("status").getAsString().equals("1")) {
                                if (result.has("result")) {
                                    LocationsParser locationsParser = new LocationsParser();
                                    try {
                                        // The whole response object, not just its result field, is
                                        // handed to the parser as a string; a JSONException adds
                                        // nothing.
                                        List<Location> items = locationsParser.locationParser(result.getAsJsonObject().toString());
                                        addItems(items);
                                        // Items added to the manager are not drawn until cluster
                                        // is called.
                                        mClusterManager.cluster();
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Draws type-specific pins for single locations and a count icon for clusters.
     */
    private class LocationRenderer extends DefaultClusterRenderer<Location> {
        private final IconGenerator mIconGenerator = new IconGenerator(BigClusteringDemoActivity.this);
        /**
         * Holds the inflated multi_profile layout, so cluster icons are drawn from that view.
         */
        private final IconGenerator mClusterIconGenerator = new IconGenerator(BigClusteringDemoActivity.this);
        private final ImageView mClusterImageView;
        TextView tvCount;


        LocationRenderer() {
            super(BigClusteringDemoActivity.this, getMap(), mClusterManager);
            // Also fills the activity's globalVariable field from the application context.
            globalVariable = (GlobalClass) getApplicationContext();
            View multiProfile = getLayoutInflater().inflate(R.layout.multi_profile, null);
            mClusterIconGenerator.setContentView(multiProfile);
            mClusterImageView = (ImageView) multiProfile.findViewById(R.id.image);
            // tvCount is the text view inside that layout, resized for each cluster in
            // onBeforeClusterRendered.
            tvCount = multiProfile.findViewById(R.id.amu_text);

        }

        @Override
        protected void onBeforeClusterItemRendered(Location location, MarkerOptions markerOptions) {
            // Hospital and clinic get fixed pins, and offices pick a pin by gender. A type or
            // gender that matches none of these keeps the default marker with no title.
            switch (location.getType()) {
                case "hospital":
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_hospitalpin)).title(location.getName());
                    break;
                case "office":
                    if (location.getGender().equals("male")) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maledr)).title(location.getName());
                    } else if (location.getGender().equals("female")) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_femaledr)).title(location.getName());
                    }
                    break;
                case "clinic":
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinicpin)).title(location.getName());
                    break;
            }


        }
        @Override
        protected void onClusterItemRendered(Location clusterItem, Marker marker) {
            // Each rendered item installs a new info window adapter on the whole map. It also tags
            // its marker with its Location, so the item can be read back from the marker.
            CustomInfoWindowGoogleMap customInfoWindow = new CustomInfoWindowGoogleMap(BigClusteringDemoActivity.this);
            getMap().setInfoWindowAdapter(customInfoWindow);
            marker.setTag(clusterItem);
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<Location> cluster, MarkerOptions markerOptions) {
            // The icon text is the item count, so a cluster of 7 locations shows "7".
            Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
            mClusterIconGenerator.setBackground(getResources().getDrawable(R.drawable.ic_mainpin));
            mClusterIconGenerator.setContentPadding(0, 0, 0, 0);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));


            // The count view gets width and height from Statics.getRadiusInDip for 50, with its
            // text centered.
            tvCount.setLayoutParams(new LinearLayout.LayoutParams
                    (Statics.getRadiusInDip(getBaseContext(),50), Statics.getRadiusInDip(getBaseContext(),50)));

            tvCount.setGravity(Gravity.CENTER);

        }

        /**
         * Under this rule two nearby locations are still drawn as two separate pins, while three
         * become one cluster icon.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Only group more than two items into a cluster.
            return cluster.getSize() > 2;
        }
    }

    @Override
    public boolean onClusterClick(Cluster<Location> cluster) {
        // Zoom in to fit all items of the cluster.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Each item position widens the bounds so the camera fit covers all of them.
        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        // Get the LatLngBounds
        final LatLngBounds bounds = builder.build();

        // Animate camera to the bounds
        try {
            // If the bounds update throws, as it can before the map has been laid out, the error
            // is printed and the camera stays where it was.
            int padding = 100; // offset from edges of the map in pixels
            getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true consumes the click, so the map's default marker behavior does not also
        // run.
        return true;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<Location> cluster) {

    }



    @Override
    public void onClusterItemInfoWindowClick(Location Location) {

        Intent intent = null;

        // Offices open the doctor profile with id and server_id, and hospitals open the center
        // profile with center_id. Clinics and any other type start nothing.
        if (Location.getType().equals("office")) {
            intent = new Intent(this, ActivityDoctorProfileWithTabs.class);
            intent.putExtra("id", Location.getId());
            intent.putExtra("server_id", Location.getServer_id());
        } else if (Location.getType().equals("hospital")) {
            intent = new Intent(this, ActivityCenterProfileWithTabs.class);
            intent.putExtra("center_id", Location.getId());
        }

        if (intent != null) {
            startActivity(intent);
        }

    }

    /**
     * Adds items one by one without reclustering; startDemo calls cluster afterwards.
     */
    private void addItems(List<Location> itemList) {

        for (Location location : itemList) {
            mClusterManager.addItem(location);
        }
    }


    @Override
    public boolean onClusterItemClick(Location Location) {
        // Returning false keeps the map's default marker behavior, so the info window opens and
        // can then be tapped.
        return false;
    }
}
