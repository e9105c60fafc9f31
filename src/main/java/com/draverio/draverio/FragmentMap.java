/*
 * Shows doctor and center locations as clustered markers on a Google map and narrows them through
 * a multi-part filter dialog. Once location permission is held, loadMap routes the map's camera,
 * marker and info-window events into a ClusterManager drawn by LocationRenderer, and getLocations
 * then fetches the initial locations with Ion. Filter choices are staged in the inherited
 * tempFilters list, and each sub-dialog edits a copy in tempFiltersLocal until its accept button
 * is pressed. applyFilters turns tempFilters into the JSON object held on GlobalClass, and refresh
 * posts that JSON through Retrofit and replaces the markers with the search result.
 * initializeTempFilter rebuilds tempFilters from that JSON each time the dialog opens, so the JSON
 * is the lasting state and the lists are working copies.
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.CenterTypesAdapter;
import com.draverio.draverio.adapters.CitiesListAdapter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GetDataService;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RecyclerTouchListener;
import com.draverio.draverio.classes.RetrofitClientInstance;
import com.draverio.draverio.classes.Statics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.jaygoo.widget.RangeSeekBar;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.CenterType;
import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Degree;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.ExpertiseFilter;
import com.draverio.draverio.models.Filter;
import com.draverio.draverio.models.Insurance;
import com.draverio.draverio.models.Location;
import com.draverio.draverio.models.ServiceToFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.draverio.draverio.parsers.LocationsParser;
import com.draverio.draverio.parsers.SearchResultParser;

import com.draverio.draverio.responses.SearchResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.draverio.draverio.views.CustomInfoWindowGoogleMap;
import com.draverio.draverio.views.MaterialDesignDialog;

/**
 * Acts as its own listener for cluster taps, cluster info-window taps, single-item taps and
 * single-item info-window taps. loadMap registers this instance for all four on mClusterManager,
 * so none of these callbacks fires until loadMap has run.
 */
public class FragmentMap extends BaseDemoFragment implements ClusterManager.OnClusterClickListener<Location>, ClusterManager.OnClusterInfoWindowClickListener<Location>, ClusterManager.OnClusterItemClickListener<Location>, ClusterManager.OnClusterItemInfoWindowClickListener<Location> {


    /**
     * Request code sent with the location-permission request so that the activity's result
     * callback can tell this request apart from others. Any handler for the result must compare
     * against this value, 2.
     */
    private static final int RequestPermissionCode = 2;
    /**
     * Application-wide state object. It holds the filter JSON that refresh sends, the chosen city,
     * and the local database behind each filter list. It is assigned in loadMap and again in the
     * LocationRenderer constructor. The filter methods dereference it, so none of them work before
     * loadMap.
     */
    GlobalClass globalVariable;
    /**
     * Created in loadMap and null before that, which is why addItems wraps its addItem call. It
     * owns the Location items and their clustering, so clearItems removes all items from it.
     */
    private ClusterManager<Location> mClusterManager;

    @Override
    public boolean onClusterClick(Cluster<Location> cluster) {
        // Zoom in the cluster. Need to create LatLngBounds and including all the cluster items
        // inside of bounds, then animate to center of the bounds.

        // Create the builder to collect all essential cluster items for the bounds.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // The renderer draws only groups of more than two items as clusters, so a tapped cluster
        // marker carries at least three positions for the builder to span.
        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        // Get the LatLngBounds
        final LatLngBounds bounds = builder.build();

        // Animate camera to the bounds
        try {
            // The 100 is the padding in pixels around the bounds. newLatLngBounds with only a
            // padding needs the map to have been laid out already. The catch keeps that throw, or
            // any other camera error, inside the handler, and the tap then simply does not zoom.
            getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true tells the cluster manager the tap is handled, so the map does not also
        // run its default marker behaviour of centering the camera and opening an info window.
        return true;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<Location> cluster) {
        // Does nothing.
    }

    /**
     * Returning false lets the map's default marker handling run: it centers on the marker and
     * opens its info window, and a tap on that window is what onClusterItemInfoWindowClick reacts
     * to.
     */
    @Override
    public boolean onClusterItemClick(Location item) {
        // Does nothing.
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(Location item) {

        try {
            Intent intent = null;
            // The type strings are the ones refresh assigns from center_type codes 1, 2 and 3. An
            // office location built from a doctor carries the doctor's id, and its server_id goes
            // along with it. Hospitals and clinics both open the center screen, keyed by
            // center_id.
            if (item.getType().equals("office")) {
                intent = new Intent(getActivity(), ActivityDoctorProfileWithTabs.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("server_id", item.getServer_id());
            } else if (item.getType().equals("hospital")) {
                intent = new Intent(getActivity(), ActivityCenterProfileWithTabs.class);
                intent.putExtra("center_id", item.getId());
            } else if (item.getType().equals("clinic")) {
                intent = new Intent(getActivity(), ActivityCenterProfileWithTabs.class);
                intent.putExtra("center_id", item.getId());
            }
            // A null type makes the first equals call throw before this point, and the catch below
            // swallows it, so the tap then does nothing.
            startActivity(intent);
        } catch (NullPointerException e) {
            e.getMessage();
        }
    }

    @Override
    protected void startDemo() {

        // Both fine and coarse location must be granted before loadMap runs, because loadMap turns
        // on the map's my-location layer. If either is missing, only the request is made here and
        // startDemo does not load the map.
        if (!checkLocationPermission(getActivity())) {
            requestPermission();
        } else {
            loadMap();
        }
    }

    /**
     * Adds locations to the cluster manager after dropping any whose coordinates exactly match an
     * earlier one, keeping the first. It neither clears existing items nor reclusters. Callers
     * call clearItems before it when replacing markers, and cluster after it to redraw.
     */
    private void addItems(List<Location> locations) {


        Boolean flag;

        // clear the duplicate latitude and longtiude

        List<Location> locationList = new ArrayList<>();

        // Each location's position is read, so every location passed in must have a position set.
        // refresh adds a location only after giving it one.
        for (Location location : locations) {
            flag = false;
            for (Location location1 : locationList) {
                // Each incoming location is compared with every one kept so far, so the work grows
                // with the square of the list size. Coordinates must match exactly as doubles. For
                // example, (10.0, 20.0), (10.0, 20.0) and (10.0, 20.01) keep two items, the first
                // and the third.
                if (location.getPosition().latitude == location1.getPosition().latitude && location.getPosition().longitude == location1.getPosition().longitude) {
                    flag = true;
                }
            }
            if (!flag) {
                locationList.add(location);
            }
        }

        for (Location location : locationList) {
            try {
                // The catch covers a call made before loadMap has created mClusterManager; the
                // location is then dropped without notice.
                mClusterManager.addItem(location);
            } catch (NullPointerException e) {
                e.getMessage();
            }
        }
    }

    /**
     * Requesting permission
     */
    private void requestPermission() {
        // Fine and coarse location are requested together, as checkLocationPermission needs both
        // and current Android ignores a request for fine alone. The result comes back tagged with
        // RequestPermissionCode.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, RequestPermissionCode);

    }

    /**
     * In this function we check if the user gives us permission to access location or not (if the build version is more than 6, we need to do this)
     */


    public static boolean checkLocationPermission(Context context) {

        int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int result2 = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both checks must return PERMISSION_GRANTED. If the user granted only approximate
        // location, result2 passes but result fails, and this returns false.
        return result == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The order of steps matters. globalVariable must be set before the filter button can be
     * tapped. mClusterManager must exist before LocationRenderer is built, because the renderer's
     * constructor passes that field to its superclass. The renderer and listeners must be in place
     * before getLocations adds items.
     */
    public void loadMap() {
        getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The my-location layer needs a granted location permission, which startDemo checks before
        // calling here.
        getMap().setMyLocationEnabled(true);
        getMap().getUiSettings().setMyLocationButtonEnabled(true);
        globalVariable = (GlobalClass) getActivity().getApplication();

        returnFilterButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter JSON may be null on first use. An empty object is stored so that
                // initializeTempFilter and the label code in dialogInitialize can call has on it.
                if (globalVariable.getFilters() == null) {
                    globalVariable.setFilters(new JSONObject());
                }
                dialogInitialize(openFilter());
            }
        });


        mClusterManager = new ClusterManager<Location>(getActivity(), getMap());
        mClusterManager.setRenderer(new LocationRenderer());
        // Routing camera-idle, marker-click and info-window-click events to the cluster manager
        // lets it recluster after each pan or zoom, and pass taps to the four listeners registered
        // next.
        getMap().setOnCameraIdleListener(mClusterManager);
        getMap().setOnMarkerClickListener(mClusterManager);
        getMap().setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        // The first marker set comes from the locations endpoint without filters, not from the
        // search call that refresh uses.
        getLocations();
    }

    @Override
    public Dialog openFilter() {
        // Only delegates. The dialog returned here is the one whose views dialogInitialize looks
        // up by id.
        return super.openFilter();
    }

    @Override
    public TextView returnFilterButton() {
        // Only delegates. loadMap attaches the filter click handler to the view returned here.
        return super.returnFilterButton();
    }

    /**
     * Draws each single location with a pin chosen by its type and gender, and each cluster with a
     * pin showing its count. It reads the fragment's activity, map and cluster manager when it is
     * constructed.
     */
    private class LocationRenderer extends DefaultClusterRenderer<Location> {
        private final IconGenerator mIconGenerator = new IconGenerator(getActivity());
        /**
         * Builds the bitmap for each cluster marker. On Android O and later, its content view,
         * background and padding are set once in the constructor and reused for every cluster.
         */
        private final IconGenerator mClusterIconGenerator = new IconGenerator(getActivity());
        private ImageView mClusterImageView;

        /**
         * Count label inside the cluster layout. It is sized to a square of the value
         * Statics.getRadiusInDip gives for 50 and centered, and it is looked up again each time a
         * cluster is rendered.
         */
        TextView tvCount;

        LocationRenderer() {
            super(getActivity(), getMap(), mClusterManager);

            View multiProfile = null;
            mClusterImageView = null;
            globalVariable = (GlobalClass) getActivity().getApplication();


            // The custom cluster layout is inflated only on API 26 (O) and later. Below that, the
            // generator keeps its default content and no custom background or padding is applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                multiProfile = getLayoutInflater().inflate(R.layout.multi_profile, null);
            }

            if (multiProfile != null) {
                mClusterIconGenerator.setContentView(multiProfile);
                // The pin drawable frames the cluster icon, and zero content padding keeps the
                // layout flush with that background.
                mClusterIconGenerator.setBackground(
                        getActivity().getResources().getDrawable(R.drawable.ic_mainpin));
                mClusterIconGenerator.setContentPadding(0, 0, 0, 0);
                mClusterImageView = (ImageView) multiProfile.findViewById(R.id.image);


                tvCount = (TextView) multiProfile.findViewById(R.id.amu_text);
                if (tvCount != null) {
                    // Fixing the count view to a square and centering its text keeps the number in
                    // the middle of the pin.
                    tvCount.setLayoutParams(new LinearLayout.LayoutParams(Statics.getRadiusInDip(getActivity(), 50), Statics.getRadiusInDip(getActivity(), 50)));
                    tvCount.setGravity(Gravity.CENTER);
                }
            }
        }


        /**
         * Each single location gets a pin by type: an office gets the male or female doctor pin
         * according to its gender, and a clinic or hospital gets its own pin. An office whose
         * gender is neither male nor female gets no icon or title here, so the library's default
         * marker shows.
         */
        @Override
        protected void onBeforeClusterItemRendered(Location item, MarkerOptions markerOptions) {
            // Pick the marker icon by location type and set the info window title.

            String typeMarker = item.getType();

            try {
                // A null type makes the string switch throw, and a null gender throws on equals.
                // Both land in the catch, which falls back to the clinic pin with the item's name.
                switch (typeMarker) {
                    case "office":
                        if (item.getGender().equals("male")) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maledr)).title(item.getName());
                        } else if (item.getGender().equals("female")) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_femaledr)).title(item.getName());
                        }
                        break;
                    case "clinic":
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinicpin)).title(item.getName());
                        break;
                    case "hospital":
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_hospitalpin)).title(item.getName());
                        break;
                }
            } catch (NullPointerException e) {
                e.getMessage();
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinicpin)).title(item.getName());
            }
        }

        @Override
        protected void onClusterItemRendered(Location clusterItem, Marker marker) {
            // A new CustomInfoWindowGoogleMap is set on the whole map each time an item marker is
            // rendered, replacing the previous adapter. The adapter applies map-wide, so every
            // marker's info window uses the latest one.
            CustomInfoWindowGoogleMap adapter = new CustomInfoWindowGoogleMap(getActivity());
            getMap().setInfoWindowAdapter(adapter);

            // Attach the location so the info window can read it
            marker.setTag(clusterItem);

        }


        @Override
        protected void onBeforeClusterRendered(Cluster<Location> cluster, MarkerOptions markerOptions) {

            // makeIcon writes the cluster size as text into the generator's content view and
            // renders it, so a cluster of 12 locations shows a pin reading 12. The background and
            // padding set next apply to later icons and match what the constructor already set.
            final Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
            mClusterIconGenerator.setBackground(
                    getActivity().getResources().getDrawable(R.drawable.ic_mainpin));
            mClusterIconGenerator.setContentPadding(0, 0, 0, 0);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));


            // Inflates a fresh multi_profile layout and resizes its amu_text view into tvCount.
            // The icon for this cluster was already built above from the generator's own content
            // view.
            View multiProfile = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                multiProfile = getLayoutInflater().inflate(R.layout.multi_profile, null);
            } else {

                // Below API 26, the inflater comes from the activity's system service instead of
                // the fragment's getLayoutInflater.
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                multiProfile = vi.inflate(R.layout.multi_profile, null);
            }


            if (multiProfile != null) {
                tvCount = (TextView) multiProfile.findViewById(R.id.amu_text);
                if (tvCount != null) {
                    tvCount.setLayoutParams(new LinearLayout.LayoutParams(Statics.getRadiusInDip(getActivity(), 50), Statics.getRadiusInDip(getActivity(), 50)));
                    tvCount.setGravity(Gravity.CENTER);
                }
            }

        }

        /**
         * Here we modify the default behaviour of clusters
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // only groups of more than two items are drawn as a cluster
            return cluster.getSize() > 2;
        }
    }


    /**
     * Shows a dialog that back presses and outside taps cannot dismiss. Its single positive button
     * retries an operation named by callMethodFunction. Only "refresh" and "getLocations" are
     * recognised; any other name just closes the dialog. Callers pass the connection-error string
     * as the message.
     */
    private void initializeMaterialDialogConnection(final Context context, String message, final String callMethodFunction) {

        new MaterialDialog.Builder(context)
                .content(message)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // A retry reruns the method from the start, including its own network
                        // check, so a connection that is still missing leads back to this dialog.
                        if (callMethodFunction.equals("refresh")) {
                            refresh();
                        } else if (callMethodFunction.equals("getLocations")) {
                            getLocations();
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }


                    }
                }).build().show();
    }


    /**
     * Runs the filtered search for the current filter JSON and replaces the markers with the
     * result. It resets the paging fields before the request and sends nothing without a network
     * connection. It returns before the response arrives; the callback fills objects, builds
     * Location items from them and reclusters.
     */
    public List<Object> refresh() {
        // Paging fields inherited from BaseDemoFragment. The offset of 0 is what goes into the
        // request below, and page is left at 2.
        page = 2;
        offset = 0;

        // Without a connection, a retry dialog is shown and null is returned instead of a list.
        // Nothing is queued, so the markers stay as they were.
        if (!Assist.isNetworkConnected(getActivity())) {
            initializeMaterialDialogConnection(getActivity(), getActivity().getResources().getString(R.string.error_connection_tryAgin_text), "refresh");
            return null;
        }


        // The filter JSON is serialized into a string parameter, sent with the stored terminalId,
        // a fixed "30", the offset and returnType. getFilters must be non-null here; applyFilters
        // sets a new object just before calling refresh.
        call = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class).searchMap(Statics.loadFromPref(getActivity(), "terminalId"), globalVariable.getFilters().toString(), "30", Integer.toString(offset), returnType);

        // The progress dialog receives the call. It is dismissed in both onResponse and onFailure.
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity(), call, "");

        materialDesignDialog.showDialog();
        call.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                if (response.isSuccessful()) {
                    if (response != null && response.body() != null) {

                        // Status "1" means success. Any other status shows the server's message in
                        // an error dialog. Status "7" also opens ActivityAuthentication and clears
                        // the saved certificate preference before that dialog appears.
                        if (!response.body().getStatus().equals("1")) {
                            if (response.body().getStatus().equals("7")) {
                                startActivity(new Intent(getActivity(), ActivityAuthentication.class));
                                Statics.saveToPref(getActivity(), "certificate", "");
                            }

                            Statics.showErrorDialog(getActivity(), response.body().getMessage());

                        } else {
                            if (response != null && response.body() != null) {
                                // The number of pages arrives as a string and is parsed into the
                                // inherited pages field.
                                pages = Integer.parseInt(response.body().getNumberOfPages());
                            }
                            SearchResultParser searchResultParser = new SearchResultParser();
                            // The parser turns the result array into a mixed list of Doctor and
                            // Center objects, stored in the inherited objects field. Objects of
                            // any other class are skipped by the loop below.
                            objects = searchResultParser.searchResultParserNew(response.body().getResult().getAsJsonArray());
                            Log.d("objectsLogg", new Gson().toJson(objects));

                            // A Doctor can produce several Location items, one per center with
                            // coordinates, while a Center produces at most one. Only locations
                            // that received a position are added, which addItems relies on when it
                            // reads positions.
                            List<Location> locations = new ArrayList<>();
                            for (Object object : objects) {

                                Location location = new Location();
                                // The class is compared exactly, so a subclass of Doctor or Center
                                // would be skipped.
                                if (object.getClass() == Doctor.class) {
                                    Doctor doctor = (Doctor) object;
                                    // The displayed expertise becomes the degree and the expertise
                                    // joined by a space when both are non-empty: degree "A" and
                                    // expertise "B" give "A B". An empty expertise leaves it unset
                                    // even when a degree exists.
                                    if (!doctor.getExpertise().equals("")) {
                                        location.setExpertise(doctor.getExpertise());
                                        if (!doctor.getDegree().equals("")) {
                                            location.setExpertise(doctor.getDegree() + " " + doctor.getExpertise());
                                        }
                                    }

                                    if (!doctor.getImage().equals("")) {
                                        location.setImage(doctor.getImage());
                                    }

                                    // Walks the doctor's centers in order. Each fills the current
                                    // location with that center's address and name and the
                                    // doctor's gender, and the center's image, when present,
                                    // replaces the doctor's image.
                                    if (doctor.getCenters() != null && doctor.getCenters().size() > 0) {
                                        for (Center center : doctor.getCenters()) {
                                            location.setAddress(center.getAddress());
                                            location.setId(center.getId());
                                            location.setName(center.getName());
                                            location.setGender(doctor.getGender());

                                            if (center.getImage() != null && !center.getImage().equals("")) {
                                                location.setImage(center.getImage());
                                            }

                                            if (center.getMap() != null && center.getMap().getLat() != null && !center.getMap().getLat().equals("")) {

                                                // Coordinates arrive as strings and are parsed to
                                                // doubles. The stored server_id is the doctor's, not
                                                // the center's.
                                                location.setPosition(new LatLng(Double.parseDouble(center.getMap().getLat()), Double.parseDouble(center.getMap().getLon())));
                                                location.setTell(center.getTell());
                                                location.setNumber_of_doctors(center.getNumber_of_doctors());
                                                location.setServer_id(doctor.getServer_id());

                                                // Center type codes map to marker types: "1" office,
                                                // "2" hospital, "3" clinic. An office keeps the
                                                // doctor's id, so a tap opens the doctor's profile;
                                                // a hospital or clinic keeps the center's id. Any
                                                // other code leaves the type unset, and the renderer
                                                // then draws the clinic pin through its null
                                                // fallback.
                                                if (center.getCenter_type() != null && !center.getCenter_type().equals("")) {
                                                    switch (center.getCenter_type()) {
                                                        case "1":
                                                            location.setType("office");
                                                            location.setId(doctor.getId());
                                                            break;
                                                        case "2":
                                                            location.setType("hospital");
                                                            location.setId(center.getId());
                                                            break;
                                                        case "3":
                                                            location.setType("clinic");
                                                            location.setId(center.getId());
                                                            break;
                                                    }
                                                }
                                                locations.add(location);
                                                String expertise = location.getExpertise();
                                                // After a center is added, a fresh Location is
                                                // started for the next center, carrying over only
                                                // the expertise string and the doctor's image.
                                                // Without the new instance, the next center would
                                                // overwrite the item already in the list.
                                                location = new Location();
                                                location.setExpertise(expertise);
                                                if (!doctor.getImage().equals("")) {
                                                    location.setImage(doctor.getImage());
                                                }
                                            } else {
                                                // stop at the first center without coordinates
                                                break;
                                            }
                                        }
                                    }
                                } else if (object.getClass() == Center.class) {
                                    // A Center result gives one location with the center's own id,
                                    // image, doctor count and server_id. Gender is never set on
                                    // it, so an office-type center reaches the renderer's null
                                    // fallback and gets the clinic pin.
                                    Center center = (Center) object;
                                    location.setAddress(center.getAddress());
                                    location.setId(center.getId());
                                    location.setName(center.getName());

                                    if (center.getMap() != null && center.getMap().getLat() != null && !center.getMap().getLat().equals("")) {

                                        location.setPosition(new LatLng(Double.parseDouble(center.getMap().getLat()), Double.parseDouble(center.getMap().getLon())));
                                        location.setTell(center.getTell());

                                        if (center.getImage() != null && !center.getImage().equals("")) {
                                            location.setImage(center.getImage());
                                        }
                                        location.setNumber_of_doctors(center.getNumber_of_doctors());
                                        location.setServer_id(center.getServer_id());

                                        // Same code-to-type mapping as for doctors, but the id
                                        // stays the center's for every type.
                                        if (center.getCenter_type() != null && !center.getCenter_type().equals("")) {
                                            switch (center.getCenter_type()) {
                                                case "1":
                                                    location.setType("office");
                                                    break;
                                                case "2":
                                                    location.setType("hospital");
                                                    break;
                                                case "3":
                                                    location.setType("clinic");
                                                    break;
                                            }
                                        }
                                        locations.add(location);
                                    }
                                }
                            }

                            // Clearing first means the map shows only this search's results.
                            // addItems then drops repeated coordinates, and cluster redraws the
                            // markers.
                            mClusterManager.clearItems();
                            addItems(locations);
                            mClusterManager.cluster();

                            // The camera moves to a fixed point at zoom level 5 only when at least
                            // one location came back. An empty result clears the map but leaves
                            // the camera where it was.
                            if (locations.size() > 0) {
                                getMap().animateCamera(CameraUpdateFactory
                                        .newLatLngZoom(new LatLng(32.4279, 53.688), 5));
                            }
                        }
                    }
                }
                // Reached for any response, successful or not, so the progress dialog closes even
                // when an error dialog was shown.
                materialDesignDialog.dismissDialog();
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                materialDesignDialog.dismissDialog();
            }
        });
        // enqueue does not wait, so this returns the objects list as it stood before this request.
        // Code that needs the new results must read objects after the callback has run.
        return objects;
    }


    /**
     * In dialogInitialize method we work with filter dialog such as setting onclick of items and choose filters and apply filters
     *
     * @param dialogFilter Dialog
     */
    public void dialogInitialize(final Dialog dialogFilter) {
        // The method runs in this order: find the views, show the dialog, load the insurance and
        // degree lists and rebuild tempFilters from the JSON, wire the gender, reset and back
        // controls, load center types and services, write current selections into the labels, then
        // wire apply and the five sub-dialogs.
        TextView tv_remove_filters = (TextView) dialogFilter.findViewById(R.id.tv_remove_filters);
        LinearLayout ll_remove_filters = (LinearLayout) dialogFilter.findViewById(R.id.ll_remove_filters);
        final TextView tv_degree_filter = (TextView) dialogFilter.findViewById(R.id.tv_degree);
        final TextView tv_expertise_filter = (TextView) dialogFilter.findViewById(R.id.tv_expertise);
        final TextView tv_center_filter = (TextView) dialogFilter.findViewById(R.id.tv_center);
        final TextView tv_city_filter = (TextView) dialogFilter.findViewById(R.id.tv_city);
        final TextView tv_service_filter = (TextView) dialogFilter.findViewById(R.id.tv_service);
        final TextView tv_insurance_filter = (TextView) dialogFilter.findViewById(R.id.tv_insurance);
        final ConstraintLayout cl_degree = (ConstraintLayout) dialogFilter.findViewById(R.id.cl_degree);
        final ConstraintLayout cl_expertise = (ConstraintLayout) dialogFilter.findViewById(R.id.cl_expertise);
        final ConstraintLayout cl_service = (ConstraintLayout) dialogFilter.findViewById(R.id.cl_service);
        ConstraintLayout cl_insurance = (ConstraintLayout) dialogFilter.findViewById(R.id.cl_insurance);
        final ConstraintLayout cl_center = (ConstraintLayout) dialogFilter.findViewById(R.id.cl_center);
        final ConstraintLayout cl_city = (ConstraintLayout) dialogFilter.findViewById(R.id.cl_city);
        TextView btnApplyFilter = (TextView) dialogFilter.findViewById(R.id.tv_apply_filter);
        final TextView iv_back = (TextView) dialogFilter.findViewById(R.id.iv_back);
        TextView tv_close = (TextView) dialogFilter.findViewById(R.id.tv_close);
        final RadioButton agha = (RadioButton) dialogFilter.findViewById(R.id.rb_male);
        final RadioButton khanom = (RadioButton) dialogFilter.findViewById(R.id.rb_female);
        final RadioButton both = (RadioButton) dialogFilter.findViewById(R.id.rb_both);
        TextView tv_max_range = (TextView) dialogFilter.findViewById(R.id.tv_max_range);
        TextView tv_min_range = (TextView) dialogFilter.findViewById(R.id.tv_min_range);
        // Stored in the inherited rangeBar field rather than in a local variable.
        rangeBar = (RangeSeekBar) dialogFilter.findViewById(R.id.rangeBar);

        dialogFilter.show();

        try {
            // This runs before initializeCenterList and initializeServiceList below, so on the
            // first opening centerTypes and servicesToFilter may still be unset. initializeTempFilter
            // checks both of them for null. The insurance and degree lists it reads are loaded here.
            initializeInsuranceList();
            initializeDegreeList();
            initializeTempFilter();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /**
         * when we select the gender button we want to check that if this button is checked or not
         */

        agha.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Selecting a gender first removes any staged gender filter, so at most one stays
                // in tempFilters; the male button then adds id "1".
                if (isChecked) {


                    Iterator<Filter> iterator = tempFilters.iterator();

                    while (iterator.hasNext()) {
                        Filter filter = iterator.next();
                        if (filter.getType().equals("gender")) {
                            iterator.remove();
                        }
                    }

                    Filter filter = new Filter();
                    filter.setName(getString(R.string.agha));
                    filter.setType("gender");
                    filter.setId("1");
                    tempFilters.add(filter);
                }
            }
        });

        khanom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same replacement as the male button, with id "2".
                if (isChecked) {
                    Iterator<Filter> iterator = tempFilters.iterator();

                    while (iterator.hasNext()) {
                        Filter filter = iterator.next();
                        if (filter.getType().equals("gender")) {
                            iterator.remove();
                        }
                    }
                    Filter filter = new Filter();
                    filter.setName(getString(R.string.khanom));
                    filter.setType("gender");
                    filter.setId("2");
                    tempFilters.add(filter);
                }
            }
        });

        both.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Choosing both only removes the staged gender filter, so applyFilters then writes
                // no gender key.
                if (isChecked) {
                    Iterator<Filter> iterator = tempFilters.iterator();

                    while (iterator.hasNext()) {
                        Filter filter = iterator.next();
                        if (filter.getType().equals("gender")) {
                            iterator.remove();
                        }
                    }
                }
            }
        });


        /**
         * close dialog
         */

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its close label, this resets everything. It removes each filter key from
                // the shared JSON, clears the chosen city and its saved cityJson preference,
                // resets the degree choice and returnType, empties the staged lists, and reloads
                // the locations without filters.
                dialogFilter.dismiss();
                if (globalVariable.getFilters() != null && globalVariable.getFilters().has("insurance")) {
                    globalVariable.getFilters().remove("insurance");
                }
                if (globalVariable.getFilters() != null && globalVariable.getFilters().has("degree")) {
                    globalVariable.getFilters().remove("degree");
                }
                if (globalVariable.getFilters() != null && globalVariable.getFilters().has("expertise")) {
                    globalVariable.getFilters().remove("expertise");
                }
                if (globalVariable.getFilters() != null && globalVariable.getFilters().has("center_type")) {
                    globalVariable.getFilters().remove("center_type");
                }
                if (globalVariable.getFilters() != null && globalVariable.getFilters().has("gender")) {
                    globalVariable.getFilters().remove("gender");
                }
                if (globalVariable.getFilters() != null && globalVariable.getFilters().has("services")) {
                    globalVariable.getFilters().remove("services");
                }


                // tempCity, the global city and the cityJson preference are cleared only when a
                // city key existed in the JSON.
                if (globalVariable.getFilters() != null && globalVariable.getFilters().has("city")) {
                    globalVariable.getFilters().remove("city");
                    tempCity = null;
                    globalVariable.setCity(null);
                    Statics.saveToPref(getActivity(), "cityJson", "");
                }
                if (globalVariable.getFilters() != null && globalVariable.getFilters().has("service_price")) {
                    globalVariable.getFilters().remove("service_price");
                }

                // "0" makes initializeExpertiseToShow list every expertise again, and returnType
                // goes back to "both", which refresh sends with the next search.
                idSelectedDegree = "0";
                returnType = "both";

                // Both staged lists are emptied. tempFiltersLocal is checked first because it
                // stays null until some sub-dialog has been opened.
                tempFilters.clear();

                if (tempFiltersLocal != null) {
                    tempFiltersLocal.clear();
                }
                try {
                    // The text key is kept as an empty string rather than removed, so the JSON
                    // carries it until applyFilters builds a new object.
                    globalVariable.getFilters().put("text", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // clearItems removes the current items before getLocations adds the set without
                // filters, because getLocations itself does not clear.
                mClusterManager.clearItems();
                getLocations();
            }
        });

        /**
         * close dialog
         */

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only dismisses. Staged changes in tempFilters are not written anywhere, and
                // the list is rebuilt from the JSON the next time the dialog opens.
                dialogFilter.dismiss();
            }
        });

        // These calls fill centerTypes and servicesToFilter for the label code and the sub-dialogs
        // below. On the first opening, initializeTempFilter ran before they were set, so
        // center-type and service values in the JSON are not staged then.
        initializeCenterList();
        initializeServiceList();


        try {
            if (globalVariable.getFilters().has("degree")) {
                // Filter values are stored as JSON arrays, so getString returns text such as
                // "[3]", and removing the brackets gives "3" to compare with each id. With two
                // values stored, "[3,5]" becomes "3,5", which matches no single id, so the label
                // keeps its layout text.
                String degree = globalVariable.getFilters().getString("degree").replaceAll("\\[", "").replaceAll("\\]", "").trim();

                for (Degree degree1 : degrees) {

                    if (degree1.getId().equals(degree)) {
                        tv_degree_filter.setText(degree1.getName());
                    }
                }
            }

            if (globalVariable.getFilters().has("insurance")) {
                String insurance = globalVariable.getFilters().getString("insurance").replaceAll("\\[", "").replaceAll("\\]", "").trim();

                for (Insurance insurance1 : insurancesToFilter) {

                    if (insurance1.getId().equals(insurance)) {
                        tv_insurance_filter.setText(insurance1.getTitle());
                    }
                }
            }

            if (globalVariable.getFilters().has("services")) {
                // Same bracket stripping for services, compared against each service's base
                // service id.
                String services = globalVariable.getFilters().getString("services").replaceAll("\\[", "").replaceAll("\\]", "").trim();

                for (ServiceToFilter serviceToFilter : servicesToFilter) {

                    if (serviceToFilter.getBase_service_id().equals(services)) {
                        tv_service_filter.setText(serviceToFilter.getAlias_title());
                    }
                }
            }

            if (globalVariable.getFilters().has("expertise")) {
                String expertise = globalVariable.getFilters().getString("expertise").replaceAll("\\[", "").replaceAll("\\]", "").trim();

                for (ExpertiseFilter expertiseFilter : expertiseList) {

                    if (expertiseFilter.getId().equals(expertise)) {
                        tv_expertise_filter.setText(expertiseFilter.getName());
                    }
                }
            }


            if (globalVariable.getFilters().has("gender")) {
                // Only an exact single-value array selects a radio button. setChecked fires the
                // listener registered above, which replaces the staged gender filter with the same
                // id, so no duplicate is left.
                if ((globalVariable.getFilters().get("gender").toString()).equals("[1]")) {
                    agha.setChecked(true);
                } else if (globalVariable.getFilters().get("gender").toString().equals("[2]")) {
                    khanom.setChecked(true);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        /**
         * apply data  from filters
         */

        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // applyFilters rewrites the filter JSON from tempFilters and starts refresh before
                // the dialog closes.
                applyFilters();
                dialogFilter.dismiss();
            }
        });


        cl_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tempFiltersLocal = new ArrayList<>(); // start from the insurance filters already chosen

                for (Filter filter : tempFilters) {
                    if (filter.getType().equals("insurance")) {
                        tempFiltersLocal.add(filter);
                    }
                }

                // Reloads the full insurance list, dropping any narrowed list an earlier search
                // left in the field, so positions start in database order.
                initializeInsuranceList();
                final Dialog dialogInsurance = new Dialog(getActivity());
                dialogInsurance.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogInsurance.setContentView(R.layout.dialog_choose_city_with_search);


                Window window = dialogInsurance.getWindow();
                if (window != null) {
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    window.setGravity(Gravity.CENTER);
                }

                final EditText et_search = (EditText) dialogInsurance.findViewById(R.id.et_search);
                TextView tv_title = (TextView) dialogInsurance.findViewById(R.id.tv_title_dialog);
                tv_title.setText(R.string.choose_insurance);


                TextView iv_back = (TextView) dialogInsurance.findViewById(R.id.iv_back);
                TextView tv_accept = (TextView) dialogInsurance.findViewById(R.id.tv_accept);
                TextView tv_close = (TextView) dialogInsurance.findViewById(R.id.tv_close);


                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogInsurance.dismiss();
                    }
                });

                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogInsurance.dismiss();
                    }
                });

                dialogInsurance.show();

                final RecyclerView rv_service_types = (RecyclerView) dialogInsurance.findViewById(R.id.rv_service_types);
                // The adapter receives a copy of the list together with the staged selections. The
                // click handler below indexes insurancesToFilter by adapter position, so the field
                // must hold the same items, in the same order, as the adapter.
                final CenterTypesAdapter adapter = new CenterTypesAdapter(getActivity(), new ArrayList<>(insurancesToFilter), tempFiltersLocal);
                rv_service_types.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                rv_service_types.setItemAnimator(new DefaultItemAnimator());
                rv_service_types.setAdapter(adapter);

                rv_service_types.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv_service_types, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {

                        // A tap toggles the row's checkbox directly and mirrors the change in
                        // tempFiltersLocal. Unchecking removes every staged entry with that id;
                        // checking adds one insurance filter.
                        CheckBox cb = (CheckBox) view.findViewById(R.id.cb_);
                        if (cb.isChecked()) {
                            cb.setChecked(false);

                            Iterator<Filter> iterator = tempFiltersLocal.iterator();

                            while (iterator.hasNext()) {
                                Filter filter = iterator.next();
                                if (filter.getId().equals(insurancesToFilter.get(position).getId())) {
                                    iterator.remove();
                                }
                            }
                        } else {
                            cb.setChecked(true);

                            Filter filter = new Filter();
                            filter.setName(insurancesToFilter.get(position).getTitle());
                            filter.setType("insurance");
                            filter.setId(insurancesToFilter.get(position).getId());
                            tempFiltersLocal.add(filter);
                        }
                    }
                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));

                tv_accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Accept swaps all committed insurance filters for the staged set. Back
                        // and close only dismiss, so staged changes made there are dropped.
                        Iterator<Filter> iterator = tempFilters.iterator();

                        while (iterator.hasNext()) {
                            Filter filter = iterator.next();
                            if (filter.getType().equals("insurance")) {
                                iterator.remove();
                            }
                        }
                        tempFilters.addAll(tempFiltersLocal);
                        dialogInsurance.dismiss();
                    }
                });

                et_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Clearing the search reloads the full list and sets a new adapter, so
                        // positions line up with the field again.
                        if (s.toString().equals("")) {
                            initializeInsuranceList();
                            CenterTypesAdapter adapter = new CenterTypesAdapter(getActivity(), new ArrayList<>(insurancesToFilter), tempFiltersLocal);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            rv_service_types.setLayoutManager(layoutManager);
                            rv_service_types.setItemAnimator(new DefaultItemAnimator());
                            rv_service_types.setAdapter(adapter);
                        } else {

                            initializeInsuranceList();

                            List<Insurance> insurances = new ArrayList<>();

                            for (Insurance insurance : insurancesToFilter) {
                                // Matches a substring of the title, case-sensitively: for the
                                // search "ab", a title "Cab" matches and "AB" does not.
                                if (insurance.getTitle().contains(s)) {
                                    insurances.add(insurance);
                                }
                            }

                            /**
                             * it is very important that we define insurancesToFilter as new instant
                             * to now affect again from main insurancesToFilter
                             * howerver with '.add',it will affect on main list
                             */

                            insurancesToFilter = new ArrayList<>();
                            insurancesToFilter.addAll(insurances);

                            // The new adapter is built from the narrowed field, so its positions
                            // match the list the click handler reads. Staged selections carry
                            // across searches because the same tempFiltersLocal is passed in.
                            CenterTypesAdapter adapter = new CenterTypesAdapter(getActivity(), new ArrayList<>(insurancesToFilter), tempFiltersLocal);

                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            rv_service_types.setLayoutManager(layoutManager);
                            rv_service_types.setItemAnimator(new DefaultItemAnimator());
                            rv_service_types.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        });


        cl_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same staging scheme as the insurance dialog, for filters of type service. A copy
                // of the committed ones is edited here, and only accept writes it back to
                // tempFilters.
                tempFiltersLocal = new ArrayList<>();

                for (Filter filter : tempFilters) {
                    if (filter.getType().equals("service")) {
                        tempFiltersLocal.add(filter);
                    }
                }

                initializeServiceList();
                final Dialog dialogServices = new Dialog(getActivity());
                dialogServices.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogServices.setContentView(R.layout.dialog_choose_city_with_search);


                Window window = dialogServices.getWindow();
                if (window != null) {
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    window.setGravity(Gravity.CENTER);
                }

                final EditText et_search = (EditText) dialogServices.findViewById(R.id.et_search);
                TextView tv_title = (TextView) dialogServices.findViewById(R.id.tv_title_dialog);
                tv_title.setText(R.string.choose_service);


                TextView iv_back = (TextView) dialogServices.findViewById(R.id.iv_back);
                TextView tv_accept = (TextView) dialogServices.findViewById(R.id.tv_accept);
                TextView tv_close = (TextView) dialogServices.findViewById(R.id.tv_close);


                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogServices.dismiss();
                    }
                });

                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogServices.dismiss();
                    }
                });

                dialogServices.show();

                final RecyclerView rv_service_types = (RecyclerView) dialogServices.findViewById(R.id.rv_service_types);
                final CenterTypesAdapter adapter = new CenterTypesAdapter(getActivity(), new ArrayList<>(servicesToFilter), tempFiltersLocal);
                rv_service_types.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                rv_service_types.setItemAnimator(new DefaultItemAnimator());
                rv_service_types.setAdapter(adapter);

                rv_service_types.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv_service_types, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {

                        CheckBox cb = (CheckBox) view.findViewById(R.id.cb_);
                        if (cb.isChecked()) {
                            cb.setChecked(false);

                            Iterator<Filter> iterator = tempFiltersLocal.iterator();

                            while (iterator.hasNext()) {
                                Filter filter = iterator.next();
                                // Unchecking removes staged entries whose id equals the service's
                                // id, the same id that applyFilters parses into the services
                                // array.
                                if (filter.getId().equals(servicesToFilter.get(position).getId())) {
                                    iterator.remove();
                                }
                            }
                        } else {
                            cb.setChecked(true);

                            Filter filter = new Filter();
                            filter.setName(servicesToFilter.get(position).getAlias_title());
                            filter.setType("service");
                            filter.setId(servicesToFilter.get(position).getId());
                            tempFiltersLocal.add(filter);
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));

                tv_accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Iterator<Filter> iterator = tempFilters.iterator();

                        while (iterator.hasNext()) {
                            Filter filter = iterator.next();
                            if (filter.getType().equals("service")) {
                                iterator.remove();
                            }
                        }
                        tempFilters.addAll(tempFiltersLocal);
                        dialogServices.dismiss();
                    }
                });

                et_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().equals("")) {
                            initializeServiceList();
                            CenterTypesAdapter adapter = new CenterTypesAdapter(getActivity(), new ArrayList<>(servicesToFilter), tempFiltersLocal);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            rv_service_types.setLayoutManager(layoutManager);
                            rv_service_types.setItemAnimator(new DefaultItemAnimator());
                            rv_service_types.setAdapter(adapter);
                        } else {

                            initializeServiceList();
                            List<ServiceToFilter> serviceToFilters = new ArrayList<>();
                            for (ServiceToFilter serviceToFilter : servicesToFilter) {
                                // Filters on the alias title, the same text that becomes the
                                // staged filter's name.
                                if (serviceToFilter.getAlias_title().contains(s)) {
                                    serviceToFilters.add(serviceToFilter);
                                }
                            }

                            /**
                             * it is very important that we define servicesToFilter as new instant
                             * to now affect again from main servicesToFilter
                             * howerver with '.add',it will affect on main list
                             */

                            servicesToFilter = new ArrayList<>();
                            servicesToFilter.addAll(serviceToFilters);

                            CenterTypesAdapter adapter = new CenterTypesAdapter(getActivity(), new ArrayList<>(servicesToFilter), tempFiltersLocal);

                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            rv_service_types.setLayoutManager(layoutManager);
                            rv_service_types.setItemAnimator(new DefaultItemAnimator());
                            rv_service_types.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        });


        /**
         * choose degree
         */

        cl_degree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stages degree filters like the other dialogs, except that its first row is the
                // All entry that initializeDegreeList puts at index 0.
                tempFiltersLocal = new ArrayList<>();

                for (Filter filter : tempFilters) {
                    if (filter.getType().equals("degree")) {
                        tempFiltersLocal.add(filter);
                    }
                }

                initializeDegreeList();
                final Dialog dialogDegree = new Dialog(getActivity());
                dialogDegree.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogDegree.setContentView(R.layout.dialog_choose_city_with_search);


                Window window = dialogDegree.getWindow();
                if (window != null) {
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    window.setGravity(Gravity.CENTER);
                }

                final EditText et_search = (EditText) dialogDegree.findViewById(R.id.et_search);
                TextView tv_title = (TextView) dialogDegree.findViewById(R.id.tv_title_dialog);
                tv_title.setText(R.string.choose_degree);


                TextView iv_back = (TextView) dialogDegree.findViewById(R.id.iv_back);
                TextView tv_accept = (TextView) dialogDegree.findViewById(R.id.tv_accept);
                TextView tv_close = (TextView) dialogDegree.findViewById(R.id.tv_close);

                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDegree.dismiss();
                    }
                });

                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDegree.dismiss();
                    }
                });

                dialogDegree.show();

                final RecyclerView rv_service_types = (RecyclerView) dialogDegree.findViewById(R.id.rv_service_types);
                final CenterTypesAdapter adapter = new CenterTypesAdapter(getActivity(), new ArrayList<>(degrees), tempFiltersLocal);
                rv_service_types.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                rv_service_types.setItemAnimator(new DefaultItemAnimator());
                rv_service_types.setAdapter(adapter);

                rv_service_types.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv_service_types, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View v, int position) {

                        // Choosing All commits at once. It removes degree and expertise filters
                        // from tempFilters, since the expertises shown depend on the chosen
                        // degrees. It sets idSelectedDegree to "0" so that every expertise is
                        // listed again, and it closes the dialog without touching
                        // tempFiltersLocal.
                        if (degrees.get(position).getId().equals("0")) { // if all was selected
                            Iterator<Filter> iterator = tempFilters.iterator();

                            while (iterator.hasNext()) {
                                Filter filter = iterator.next();
                                if (filter.getType().equals("degree") || filter.getType().equals("expertise")) {
                                    iterator.remove();
                                }
                            }
                            idSelectedDegree = "0";
                            dialogDegree.dismiss();
                        } else {

                            // Any specific row sets idSelectedDegree to empty, which makes
                            // initializeExpertiseToShow list only expertises linked to committed
                            // degree filters.
                            idSelectedDegree = "";

                            CheckBox cb = (CheckBox) v.findViewById(R.id.cb_);
                            if (cb.isChecked()) {
                                cb.setChecked(false);

                                Iterator<Filter> iterator = tempFiltersLocal.iterator();

                                while (iterator.hasNext()) {
                                    Filter filter = iterator.next();
                                    if (filter.getId().equals(degrees.get(position).getId())) {
                                        iterator.remove();
                                    }
                                }
                            } else {

                                cb.setChecked(true);

                                Filter filter = new Filter();
                                filter.setName(degrees.get(position).getName());
                                filter.setType("degree");
                                filter.setId(degrees.get(position).getId());
                                tempFiltersLocal.add(filter);
                            }
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));
                tv_accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only degree filters are replaced here. Expertise filters chosen under
                        // earlier degrees stay committed.
                        Iterator<Filter> iterator = tempFilters.iterator();

                        while (iterator.hasNext()) {
                            Filter filter = iterator.next();
                            if (filter.getType().equals("degree")) {
                                iterator.remove();
                            }
                        }
                        tempFilters.addAll(tempFiltersLocal);
                        dialogDegree.dismiss();
                    }
                });

                et_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().equals("")) {
                            initializeDegreeList();
                            CenterTypesAdapter adapter = new CenterTypesAdapter(getActivity(), new ArrayList<>(degrees), tempFiltersLocal);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            rv_service_types.setLayoutManager(layoutManager);
                            rv_service_types.setItemAnimator(new DefaultItemAnimator());
                            rv_service_types.setAdapter(adapter);
                        } else {

                            initializeDegreeList();
                            List<Degree> degreeList = new ArrayList<>();
                            for (Degree degree : degrees) {
                                // When a search narrows degrees, the All row stays only if its
                                // name contains the text.
                                if (degree.getName().contains(s)) {
                                    degreeList.add(degree);
                                }
                            }

                            /**
                             * it is very important that we define degrees as new instant
                             * to now affect again from main degrees
                             * howerver with '.add',it will affect on main list
                             */

                            degrees = new ArrayList<>();
                            degrees.addAll(degreeList);

                            CenterTypesAdapter adapter = new CenterTypesAdapter(getActivity(), new ArrayList<>(degrees), tempFiltersLocal);

                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            rv_service_types.setLayoutManager(layoutManager);
                            rv_service_types.setItemAnimator(new DefaultItemAnimator());
                            rv_service_types.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        });

        /**
         * choose expertise
         */

        cl_expertise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stages expertise filters like the other dialogs. The list shown is
                // expertiseToShow, which initializeExpertiseToShow limits to the committed degrees
                // unless idSelectedDegree is "0".
                tempFiltersLocal = new ArrayList<>();

                for (Filter filter : tempFilters) {
                    if (filter.getType().equals("expertise")) {
                        tempFiltersLocal.add(filter);
                    }
                }

                // Order matters here: expertiseList must be loaded before
                // initializeExpertiseToShow copies or filters it.
                initializeExpertiseList();
                initializeExpertiseToShow();
                final Dialog dialogExpertise = new Dialog(getActivity());
                dialogExpertise.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogExpertise.setContentView(R.layout.dialog_choose_city_with_search);

                Window window = dialogExpertise.getWindow();
                if (window != null) {
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    window.setGravity(Gravity.CENTER);
                }

                TextView iv_back = (TextView) dialogExpertise.findViewById(R.id.iv_back);
                final EditText et_search = (EditText) dialogExpertise.findViewById(R.id.et_search);
                TextView tv_title = (TextView) dialogExpertise.findViewById(R.id.tv_title_dialog);
                TextView tv_accept = (TextView) dialogExpertise.findViewById(R.id.tv_accept);
                TextView tv_close = (TextView) dialogExpertise.findViewById(R.id.tv_close);
                tv_title.setText(R.string.choose_expertise);

                tv_accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Iterator<Filter> iterator = tempFilters.iterator();

                        while (iterator.hasNext()) {
                            Filter filter = iterator.next();
                            if (filter.getType().equals("expertise")) {
                                iterator.remove();
                            }
                        }
                        tempFilters.addAll(tempFiltersLocal);
                        dialogExpertise.dismiss();
                    }
                });

                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogExpertise.dismiss();
                    }
                });

                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogExpertise.dismiss();
                    }
                });

                dialogExpertise.show();

                final RecyclerView rv_service_types = (RecyclerView) dialogExpertise.findViewById(R.id.rv_service_types);
                final CenterTypesAdapter adapter = new CenterTypesAdapter(getActivity(), new ArrayList<>(expertiseToShow), tempFiltersLocal);
                rv_service_types.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                rv_service_types.setItemAnimator(new DefaultItemAnimator());
                rv_service_types.setAdapter(adapter);

                rv_service_types.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv_service_types, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View v, int position) {

                        // The tapped id is kept in idSelectedExpertise. "0" is the All row that
                        // initializeExpertiseToShow puts first.
                        idSelectedExpertise = expertiseToShow.get(position).getId();

                        try {


                            if (!idSelectedExpertise.equals("0")) {
                                CheckBox cb = (CheckBox) v.findViewById(R.id.cb_);
                                if (cb.isChecked()) {

                                    cb.setChecked(false);

                                    Iterator<Filter> iterator = tempFiltersLocal.iterator();

                                    while (iterator.hasNext()) {
                                        Filter filter = iterator.next();
                                        if (filter.getId().equals(expertiseToShow.get(position).getId())) {
                                            iterator.remove();
                                        }
                                    }
                                } else {

                                    cb.setChecked(true);

                                    Filter filter = new Filter();
                                    filter.setName(expertiseToShow.get(position).getName());
                                    filter.setType("expertise");
                                    filter.setId(expertiseToShow.get(position).getId());
                                    tempFiltersLocal.add(filter);
                                }
                            } else { // if all was selected
                                // All removes every committed expertise filter and closes the
                                // dialog at once, without needing accept.
                                Iterator<Filter> iterator = tempFilters.iterator();

                                while (iterator.hasNext()) {
                                    Filter filter = iterator.next();
                                    if (filter.getType().equals("expertise")) {
                                        iterator.remove();
                                    }
                                }
                                dialogExpertise.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));

                et_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().equals("")) {
                            // Clearing the search rebuilds expertiseToShow from expertiseList and
                            // the committed degrees, which restores the All row at index 0.
                            initializeExpertiseToShow();
                            CenterTypesAdapter adapter = new CenterTypesAdapter(getActivity(), new ArrayList<>(expertiseToShow), tempFiltersLocal);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            rv_service_types.setLayoutManager(layoutManager);
                            rv_service_types.setItemAnimator(new DefaultItemAnimator());
                            rv_service_types.setAdapter(adapter);
                        } else {
                            // The list is rebuilt before filtering, so each keystroke searches the
                            // full degree-limited list rather than the previous result.
                            initializeExpertiseToShow();

                            List<ExpertiseFilter> expertiseFilters = new ArrayList<>();

                            for (ExpertiseFilter expertiseFilter : expertiseToShow) {
                                if (expertiseFilter.getName().contains(s)) {
                                    expertiseFilters.add(expertiseFilter);
                                }
                            }

                            /**
                             * it is very important that we define expertiseToShow as new instant
                             * to now affect again from main expertiseToShow
                             * howerver with '.add',it will affect on main list
                             */

                            expertiseToShow = new ArrayList<>();
                            expertiseToShow.addAll(expertiseFilters);

                            CenterTypesAdapter adapter = new CenterTypesAdapter(getActivity(), new ArrayList<>(expertiseToShow), tempFiltersLocal);

                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            rv_service_types.setLayoutManager(layoutManager);
                            rv_service_types.setItemAnimator(new DefaultItemAnimator());
                            rv_service_types.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        });


        /**
         * choose city
         */
        cl_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city picker writes straight into tempFilters, so a city choice has no
                // separate accept step. It still reaches the filter JSON only through apply.
                filterCityFromFilter(tv_city_filter, tempFilters);
            }
        });

        /**
         * choose center type
         */

        cl_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stages center-type filters. Unlike the other pickers, this dialog uses its own
                // layout without a search field, and it relies on the All row that
                // initializeCenterList puts at position 0.
                tempFiltersLocal = new ArrayList<>();

                for (Filter filter : tempFilters) {
                    if (filter.getType().equals("center_type")) {
                        tempFiltersLocal.add(filter);
                    }
                }
                final Dialog dialogCenterType = new Dialog(getActivity());
                dialogCenterType.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogCenterType.setContentView(R.layout.dialog_center_types_multi_select);

                dialogCenterType.show();

                final RecyclerView rv_service_types = (RecyclerView) dialogCenterType.findViewById(R.id.rv_service_types);
                final TextView tv_accept = (TextView) dialogCenterType.findViewById(R.id.tv_accept);
                final TextView tv_close = (TextView) dialogCenterType.findViewById(R.id.tv_close);
                TextView iv_back_dialog_center = (TextView) dialogCenterType.findViewById(R.id.iv_back_dialog_center);


                iv_back_dialog_center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogCenterType.dismiss();
                    }
                });

                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogCenterType.dismiss();
                    }
                });

                // centerTypes must already be loaded by initializeCenterList, which
                // dialogInitialize calls before wiring this handler.
                final CenterTypesAdapter adapter = new CenterTypesAdapter(getActivity(), new ArrayList<>(centerTypes), tempFiltersLocal);
                rv_service_types.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                rv_service_types.setItemAnimator(new DefaultItemAnimator());
                rv_service_types.setAdapter(adapter);

                rv_service_types.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv_service_types, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View v, int position) {


                        // Position 0 is the All row. It removes committed center-type filters and
                        // closes the dialog at once.
                        if (position == 0) {
                            dialogCenterType.dismiss();

                            Iterator<Filter> iterator = tempFilters.iterator();

                            while (iterator.hasNext()) {
                                Filter filter = iterator.next();
                                if (filter.getType().equals("center_type")) {
                                    iterator.remove();
                                }
                            }
                        } else {

                            CheckBox cb = (CheckBox) v.findViewById(R.id.cb_);
                            if (cb.isChecked()) {
                                cb.setChecked(false);

                                Iterator<Filter> iterator = tempFiltersLocal.iterator();

                                while (iterator.hasNext()) {
                                    Filter filter = iterator.next();
                                    if (filter.getId().equals(centerTypes.get(position).getId())) {
                                        iterator.remove();
                                    }
                                }
                            } else {

                                cb.setChecked(true);

                                Filter filter = new Filter();
                                filter.setName(centerTypes.get(position).getName());
                                filter.setType("center_type");
                                filter.setId(centerTypes.get(position).getId());
                                tempFiltersLocal.add(filter);
                            }




                            // Each tap on a specific type sets a new accept listener on the same
                            // button, replacing the previous one. Each listener swaps the
                            // committed center-type filters for the staged set and closes the
                            // dialog.
                            tv_accept.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Iterator<Filter> iterator = tempFilters.iterator();

                                    while (iterator.hasNext()) {
                                        Filter filter = iterator.next();
                                        if (filter.getType().equals("center_type")) {
                                            iterator.remove();
                                        }
                                    }
                                    tempFilters.addAll(tempFiltersLocal);
                                    dialogCenterType.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));
            }
        });
    }

    /**
     * Loads cities from the local database and puts an All cities entry with id "0" first.
     * filterCityFromFilter treats id "0" as clearing the city filter.
     */
    public void initializeCitiesList() {
        citiesList = globalVariable.getDb().getAllCities2();
        City city = new City();
        city.setId("0");
        city.setName(getString(R.string.all_cities));
        citiesList.add(0, city);
    }

    public void initializeExpertiseList() {

        try {
            // Any error while reading expertises is swallowed, and expertiseList is left
            // unchanged.
            expertiseList = globalVariable.getDb().getAllExperties();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void initializeServiceList() {
        // Replaces servicesToFilter with a fresh list, undoing any narrowing a search left in the
        // field.
        servicesToFilter = globalVariable.getDb().getAllServices();
    }

    public void initializeInsuranceList() {
        // Same for insurances. Unlike degrees, center types and cities, this list gets no All row.
        insurancesToFilter = globalVariable.getDb().getAllInsurances();
    }

    public void initializeCenterList() {
        try {
            centerTypes = globalVariable.getDb().getAllCenterTypes();
            CenterType centerType = new CenterType();
            centerType.setId("0");
            centerType.setName(getString(R.string.all));
            // The All entry with id "0" goes in at index 0, which the center-type picker
            // recognises by position.
            centerTypes.add(0, centerType);

        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void initializeDegreeList() {
        try {
            degrees = globalVariable.getDb().getAllDegrees();

            Degree degree = new Degree();
            degree.setId("0");
            degree.setName(getString(R.string.all));
            // Degrees get an All entry with id "0" at index 0, so initializeTempFilter would match
            // a stored degree "0" too.
            degrees.add(0, degree);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Rebuilds expertiseToShow from expertiseList. When idSelectedDegree is "0" it takes every
     * expertise; otherwise it keeps, once each, those linked to any degree committed in
     * tempFilters. It then puts an All row with id "0" first.
     */
    public void initializeExpertiseToShow() {
        try {
            List<Filter> localExpertiseFilter = new ArrayList<>();
            for (Filter filter : tempFilters) {
                if (filter.getType().equals("degree")) {
                    localExpertiseFilter.add(filter);

                }
            }

            if (expertiseToShow == null) {
                expertiseToShow = new ArrayList<>();
            } else {
                // Clearing reuses the current list object, which after a search is the narrowed
                // copy. Adapters hold their own copies, so the lists they display are not
                // affected.
                expertiseToShow.clear();
            }

            if (idSelectedDegree.equals("0")) {
                expertiseToShow.addAll(expertiseList);
            } else {
                // Example: with degree filter 2 committed, an expertise whose degrees are 1 and 2
                // is added once, while one with only degree 3, or with no degree list, is left
                // out.
                for (ExpertiseFilter expertiseFilter : expertiseList) {
                    if (expertiseFilter.getDegrees() != null) {
                        for (Degree degree : expertiseFilter.getDegrees()) {

                            for (Filter filter : localExpertiseFilter) {
                                if (degree.getId().equals(filter.getId())) {
                                    if (!expertiseToShow.contains(expertiseFilter)) {
                                        expertiseToShow.add(expertiseFilter);
                                    }
                                    // The break ends the scan of committed filters for this degree
                                    // at the first match. The contains check stops a second
                                    // matching degree from adding the same expertise again.
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            ExpertiseFilter expertiseFilterAll = new ExpertiseFilter();
            expertiseFilterAll.setId("0");
            expertiseFilterAll.setName(getString(R.string.all));
            expertiseToShow.add(0, expertiseFilterAll);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Shows a searchable city list in which a single tap commits the choice. All cities removes
     * any city filter from the given list; any other city replaces it and is also kept in
     * tempCity. Accept and close are hidden, so only a tap or back closes the dialog. Any error
     * inside is swallowed.
     */
    public void filterCityFromFilter(final TextView cityText, final List<Filter> tempFilters) {

        try {
            initializeCitiesList();

            final Dialog dialogCity = new Dialog(getActivity());
            dialogCity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogCity.setContentView(R.layout.dialog_choose_city_with_search);

            Window window = dialogCity.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);
            }

            dialogCity.show();

            final RecyclerView rv_service_types = (RecyclerView) dialogCity.findViewById(R.id.rv_service_types);
            final EditText et_search = (EditText) dialogCity.findViewById(R.id.et_search);
            TextView iv_back = (TextView) dialogCity.findViewById(R.id.iv_back);
            TextView tv_close = (TextView) dialogCity.findViewById(R.id.tv_close);
            TextView tv_accept = (TextView) dialogCity.findViewById(R.id.tv_accept);
            tv_close.setVisibility(View.GONE);
            tv_accept.setVisibility(View.GONE);


            // The adapter receives a copy, while the click handler reads citiesList by position,
            // so the field must keep the adapter's order.
            final CitiesListAdapter adapter = new CitiesListAdapter(getActivity(), new ArrayList<>(citiesList));
            rv_service_types.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            rv_service_types.setItemAnimator(new DefaultItemAnimator());
            rv_service_types.setAdapter(adapter);

            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCity.dismiss();
                }
            });

            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().equals("")) {
                        // initializeCitiesList reloads from the database on every keystroke, so
                        // each search starts from the full list with All cities first.
                        initializeCitiesList();
                        CitiesListAdapter adapter = new CitiesListAdapter(getActivity(), new ArrayList<>(citiesList));

                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                        rv_service_types.setLayoutManager(layoutManager);
                        rv_service_types.setItemAnimator(new DefaultItemAnimator());
                        rv_service_types.setAdapter(adapter);
                    } else {

                        initializeCitiesList();
                        List<City> city = new ArrayList<>();
                        for (City citys : citiesList) {
                            if (citys.getName().contains(s)) {
                                city.add(citys);
                            }
                        }

                        // Filtered in place, so citiesList keeps the matches in order and a tap's
                        // position indexes the same city the adapter shows.
                        citiesList.clear();
                        citiesList.addAll(city);

                        CitiesListAdapter adapter = new CitiesListAdapter(getActivity(), new ArrayList<>(citiesList));

                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                        rv_service_types.setLayoutManager(layoutManager);
                        rv_service_types.setItemAnimator(new DefaultItemAnimator());
                        rv_service_types.setAdapter(adapter);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            rv_service_types.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv_service_types, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View v, int position) {

                    dialogCity.dismiss();
                    if (citiesList.get(position).getId().equals("0")) {
                        // tempFilters here is the parameter. dialogInitialize passes the
                        // fragment's own staged list, so this is the change applyFilters later
                        // reads.
                        if (tempFilters != null) {
                            Iterator<Filter> iterator = tempFilters.iterator();

                            while (iterator.hasNext()) {
                                Filter filter = iterator.next();
                                if (filter.getType().equals("city")) {
                                    iterator.remove();
                                }
                            }
                        }
                    } else {
                        // Only one city filter stays: existing ones are removed before the new one
                        // is added.
                        tempCity = citiesList.get(position);
                        if (tempFilters != null) {
                            Iterator<Filter> iterator = tempFilters.iterator();

                            while (iterator.hasNext()) {
                                Filter filter = iterator.next();
                                if (filter.getType().equals("city")) {
                                    iterator.remove();
                                }
                            }
                            Filter filter = new Filter();
                            filter.setId(tempCity.getId());
                            filter.setType("city");
                            filter.setName(tempCity.getName());
                            tempFilters.add(filter);
                        }
                    }
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Rebuilds tempFilters from scratch out of the filter JSON, so staging starts from what was
     * last applied. For each key it strips the array brackets, splits on commas, and adds a Filter
     * for each id found in the matching loaded list. Ids missing from that list are dropped.
     */
    public void initializeTempFilter() throws JSONException {
        tempFilters = new ArrayList<>();

        if (globalVariable.getFilters().has("insurance")) {
            String insurance = globalVariable.getFilters().getString("insurance").replaceAll("\\[", "").replaceAll("\\]", "").trim();
            // Example: insurance stored as [4,9] reads back as "[4,9]", becomes "4,9", and splits
            // into "4" and "9". Each id found in insurancesToFilter adds one filter with that
            // insurance's title, so the list must already be loaded, which dialogInitialize does
            // just before calling here.
            List<String> insurances = new ArrayList<>(Arrays.asList(insurance.split(",")));

            for (String insuranceid : insurances) {
                for (Insurance insurance1 : insurancesToFilter) {
                    if (insurance1.getId().equals(insuranceid)) {
                        Filter filter = new Filter();
                        filter.setId(insuranceid);
                        filter.setName(insurance1.getTitle());
                        filter.setType("insurance");
                        tempFilters.add(filter);
                    }
                }
            }
        }


        if (globalVariable.getFilters().has("degree")) {
            String degree = globalVariable.getFilters().getString("degree").replaceAll("\\[", "").replaceAll("\\]", "").trim();
            // Degree ids are matched against degrees, a list that includes the All row with id
            // "0".
            List<String> degreeIds = new ArrayList<>(Arrays.asList(degree.split(",")));

            for (String degreeId : degreeIds) {
                for (Degree degree1 : degrees) {
                    if (degree1.getId().equals(degreeId)) {
                        Filter filter = new Filter();
                        filter.setId(degreeId);
                        filter.setName(degree1.getName());
                        filter.setType("degree");
                        tempFilters.add(filter);
                    }
                }
            }
        }

        if (globalVariable.getFilters().has("expertise")) {
            String expertise = globalVariable.getFilters().getString("expertise").replaceAll("\\[", "").replaceAll("\\]", "").trim();
            List<String> expertiseIds = new ArrayList<>(Arrays.asList(expertise.split(",")));

            for (String expertiseId : expertiseIds) {
                for (ExpertiseFilter expertiseFilter : expertiseList) {
                    if (expertiseFilter.getId().equals(expertiseId)) {
                        Filter filter = new Filter();
                        filter.setId(expertiseId);
                        filter.setName(expertiseFilter.getName());
                        filter.setType("expertise");
                        tempFilters.add(filter);
                    }
                }
            }
        }

        if (globalVariable.getFilters().has("services")) {
            String service = globalVariable.getFilters().getString("services").replaceAll("\\[", "").replaceAll("\\]", "").trim();
            List<String> serviceIds = new ArrayList<>(Arrays.asList(service.split(",")));

            // Services are staged only when their list is loaded; otherwise the stored service ids
            // are left unstaged for this opening.
            if (servicesToFilter != null) {
                for (String serviceId : serviceIds) {
                    for (ServiceToFilter serviceToFilter : servicesToFilter) {
                        if (serviceToFilter.getId().equals(serviceId)) {
                            Filter filter = new Filter();
                            filter.setId(serviceId);
                            filter.setName(serviceToFilter.getAlias_title());
                            filter.setType("service");
                            tempFilters.add(filter);
                        }
                    }
                }
            }
        }

        if (globalVariable.getFilters().has("center_type")) {
            // Same for center types, which depend on initializeCenterList having run at some
            // earlier point.
            if (centerTypes != null) {
                String center = globalVariable.getFilters().getString("center_type").replaceAll("\\[", "").replaceAll("\\]", "").trim();
                List<String> centerIds = new ArrayList<>(Arrays.asList(center.split(",")));

                for (String centerId : centerIds) {
                    for (CenterType centerType : centerTypes) {
                        if (centerType.getId().equals(centerId)) {
                            Filter filter = new Filter();
                            filter.setId(centerId);
                            filter.setName(centerType.getName());
                            filter.setType("center_type");
                            tempFilters.add(filter);
                        }
                    }
                }
            }
        }

        if (globalVariable.getFilters().has("gender")) {
            String gender = globalVariable.getFilters().getString("gender").replaceAll("\\[", "").replaceAll("\\]", "").trim();
            List<String> genderIds = new ArrayList<>(Arrays.asList(gender.split(",")));

            // Gender ids are staged without any lookup: "1" and "2" get their names, and any other
            // id is kept with no name.
            for (String genderId : genderIds) {
                Filter filter = new Filter();
                if (genderId.equals("1")) {
                    filter.setName(getString(R.string.agha));
                } else if (genderId.equals("2")) {
                    filter.setName(getString(R.string.khanom));
                }

                filter.setId(genderId);
                filter.setType("gender");
                tempFilters.add(filter);
            }
        }

        if (globalVariable.getFilters().has("city")) {
            String city = globalVariable.getFilters().getString("city").replaceAll("\\[", "").replaceAll("\\]", "").trim();
            // City is stored as a plain id string rather than an array, so stripping changes
            // nothing and the split yields that one id. This reads citiesList, so the city list
            // must have been loaded earlier whenever a city key is present.
            List<String> cityIds = new ArrayList<>(Arrays.asList(city.split(",")));

            for (String cityId : cityIds) {
                for (City city1 : citiesList) {
                    if (city1.getId().equals(cityId)) {
                        Filter filter = new Filter();
                        filter.setId(cityId);
                        filter.setName(city1.getName());
                        filter.setType("city");
                        tempFilters.add(filter);
                    }
                }
            }
        }
    }

    /**
     * Replaces the shared filter JSON with one built only from tempFilters, then calls refresh.
     * Each type other than city collects its ids as integers into its own array, and a key is
     * written only when its array is non-empty. Keys not built here, such as text, are dropped.
     */
    public void applyFilters() {
        try {
            globalVariable.setFilters(new JSONObject());

            List<Integer> listServices = new ArrayList<>();
            List<Integer> listInsurances = new ArrayList<>();
            List<Integer> listDegrees = new ArrayList<>();
            List<Integer> listExpertise = new ArrayList<>();
            List<Integer> listCenterType = new ArrayList<>();
            List<Integer> listGender = new ArrayList<>();
            List<Integer> listProvince = new ArrayList<>();

            // Example: staged insurance 4, insurance 9 and gender 2 produce
            // {"insurance":[4,9],"gender":[2]}. A filter type not matched by any case is ignored.
            for (Filter filter : tempFilters) {
                switch (filter.getType()) {
                    case "city":

                        for (City city : citiesList) {
                            if (filter.getId().equals(city.getId())) {
                                // The city with the staged id becomes tempCity and then the global
                                // city.
                                tempCity = city;
                            }
                        }

                        if (tempCity != null) {
                            globalVariable.setCity(tempCity);
                        }
                        if (globalVariable.getCity() != null) {
                            if (!globalVariable.getCity().getId().equals("")) {
                                try {
                                    if (globalVariable.getFilters() != null) {
                                        if (globalVariable.getFilters().has("city")) {
                                            globalVariable.getFilters().remove("city"); // again we need to modify this filters to refresh that city_id
                                        }
                                    }
                                    // City is written as a single id string taken from the global
                                    // city, not as an array. An empty id writes nothing.
                                    globalVariable.getFilters().put("city", globalVariable.getCity().getId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case "service":
                        // Ids are parsed with Integer.parseInt, so the arrays hold numbers rather
                        // than strings.
                        listServices.add(Integer.parseInt(filter.getId()));
                        break;
                    case "insurance":
                        listInsurances.add(Integer.parseInt(filter.getId()));
                        break;
                    case "degree":
                        listDegrees.add(Integer.parseInt(filter.getId()));
                        break;
                    case "gender":
                        listGender.add(Integer.parseInt(filter.getId()));
                        break;
                    case "expertise":
                        listExpertise.add(Integer.parseInt(filter.getId()));
                        break;
                    case "province":
                        listProvince.add(Integer.parseInt(filter.getId()));
                        break;
                    case "center_type":
                        listCenterType.add(Integer.parseInt(filter.getId()));
                        break;
                }
            }

            // A key is written only when its list has entries. An empty selection therefore omits
            // the key, and refresh then searches without that filter.
            if (listCenterType.size() != 0) {
                globalVariable.getFilters().put("center_type", new JSONArray(listCenterType));
            }

            if (listExpertise.size() != 0) {
                globalVariable.getFilters().put("expertise", new JSONArray(listExpertise));
            }

            if (listDegrees.size() != 0) {
                globalVariable.getFilters().put("degree", new JSONArray(listDegrees));
            }

            if (listInsurances.size() != 0) {
                globalVariable.getFilters().put("insurance", new JSONArray(listInsurances));
            }

            if (listServices.size() != 0) {
                globalVariable.getFilters().put("services", new JSONArray(listServices));
            }


            if (listGender.size() != 0) {
                globalVariable.getFilters().put("gender", new JSONArray(listGender));
            }

            if (listProvince.size() != 0) {
                globalVariable.getFilters().put("province", new JSONArray(listProvince));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This call sits outside the try, so the search runs even when a put failed partway, with
        // whatever keys were written by then.
        refresh();
    }


    /**
     * Fetches the location list with Ion and adds it to the cluster manager. It recentres the
     * camera and shows a progress dialog before the request. Items are added without clearing, so
     * callers that replace markers must clear first, as the reset button does.
     */
    public void getLocations() {
        if (!Assist.isNetworkConnected(getActivity())) {
            initializeMaterialDialogConnection(getActivity(), getActivity().getResources().getString(R.string.error_connection_tryAgin_text), "getLocations");
        }

        // Moves to the same fixed point at zoom 5 that refresh uses after a non-empty search.
        getMap().animateCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(32.4279, 53.688), 5));
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        materialDesignDialog.showDialog();
        // The terminal id saved in preferences is sent as a body parameter, and the request is
        // bounded by Statics.TIME_OUT.
        Ion.with(getActivity()).load(Statics.URL_GET_LOCATIONS)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("terminal_id", Statics.loadFromPref(getActivity(), "terminalId"))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Dismissed first, so the dialog closes whatever the outcome.
                        materialDesignDialog.dismissDialog();
                        // Markers are added only when there was no exception, the status is "1"
                        // and a result key exists. Any other case leaves the map as it was, with
                        // no message.
                        if (e == null && result.has("status")) {
                            if (result.get("status").getAsString().equals("1")) {
                                if (result.has("result")) {

                                    LocationsParser locationsParser = new LocationsParser();
                                    try {
                                        // The whole response object, not just its result, is
                                        // passed to the parser as a JSON string.
                                        List<Location> locations = locationsParser.locationParser(result.getAsJsonObject().toString());

                                        // addItems drops repeated coordinates, and cluster then
                                        // draws the new items.
                                        addItems(locations);
                                        mClusterManager.cluster();
                                        // ends at the last index of the list
                                        int i = 0;
                                        // Example: with five locations the loop ends with i at 4,
                                        // and with none i stays 0, so the logged count is the last
                                        // index.
                                        for (int index = 0; index < locations.size(); index++) {
                                            i = index;
                                        }
                                        Assist.logInfo("CountObjectMap=>" + i);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
    }
}
