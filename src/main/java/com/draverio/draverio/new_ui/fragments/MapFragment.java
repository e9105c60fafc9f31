/*
 * Shows a map of doctor offices, hospitals and clinics as clustered markers, with a place search
 * box, a my-location button, a filter dialog and a card that opens a profile. The child map
 * fragment calls onMapReady, which pads the map and runs startDemo and loadMap. loadMap builds the
 * ClusterManager and its LocationRenderer, then getLocations posts a Volley request and feeds the
 * parsed locations through addItems into the cluster manager. The filter dialog calls refresh,
 * which uses Retrofit instead, converts doctors and centers into Location items, and replaces the
 * clustered set. selectedLocation, set by marker clicks, is the shared state that the card's
 * buttons read.
 */
package com.draverio.draverio.new_ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import classes.Assist;
import classes.GetDataService;
import classes.GlobalClass;
import classes.RetrofitClientInstance;
import classes.Statics;
import classes.ToastClass;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBufferResponse;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draverio.draverio.ActivityAuthentication;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.activities.CenterProfileActivity;
import com.draverio.draverio.new_ui.activities.DoctorProfileActivity;
import com.draverio.draverio.new_ui.adapters.PlaceAutocompleteAdapter;
import com.draverio.draverio.new_ui.customViews.CustomInfoWindowGoogleMapNew;
import com.draverio.draverio.new_ui.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.FiltersCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.new_ui.helper.MySupportMapFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.Center;
import models.Doctor;
import models.Location;

import org.json.JSONException;
import org.json.JSONObject;

import parsers.LocationsParser;
import parsers.SearchResultParser;

import responses.SearchResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The cluster-manager listener interfaces are called by mClusterManager once loadMap registers
 * this fragment with it. The two my-location interfaces are implemented, but this class never
 * registers them with the map.
 */
public class MapFragment extends Fragment implements
        OnMapReadyCallback,
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener,
        ClusterManager.OnClusterClickListener<Location>,
        ClusterManager.OnClusterInfoWindowClickListener<Location>,
        ClusterManager.OnClusterItemClickListener<Location>,
        ClusterManager.OnClusterItemInfoWindowClickListener<Location> {

    private static final String TAG = "MapSearch";

    /**
     * Request code passed to ActivityCompat.requestPermissions when getCurrentLocation or
     * getCurrentLocationForRouting finds location permission missing.
     */
    private static final int RequestPermissionCode = 2;

    /**
     * Only used as the biasing bounds handed to PlaceAutocompleteAdapter. Its corners are latitude
     * 25.2919 to 39.6482 and longitude 44.7653 to 61.4949.
     */
    private static final LatLngBounds BOUNDS_GREATER_SYDNEY = new LatLngBounds(
            new LatLng(25.2919, 44.7653), new LatLng(39.6482, 61.4949));

    private Activity activity;

    private View view;

    private GoogleMap mMap;

    private ClusterManager<Location> mClusterManager;

    private Location selectedLocation;

    /**
     * Static, so it always holds the card of the fragment view inflated most recently. The static
     * showInfoWindow and hideInfoWindow toggle that card, and any code can call them without a
     * fragment reference.
     */
    public static CardView infoWindow;

    private TextView infoWindowCenterOrDoctorName, infoWindowDoctorNumber, getTurnText, routeText;

    private ImageView infoWindowImage;

    private CardView btnMyLocation, btnGetTurn, btnRoute, btnFilter;

    private LoadingCustomDialogClass loadingCustomDialogClass;

    private ToastClass toastClass;

    protected GeoDataClient mGeoDataClient;

    private PlaceAutocompleteAdapter mAdapter;

    private AutoCompleteTextView mAutocompleteView;

    private Marker marker;
    /**
     * Holds the one listener registered by getCurrentLocation, so a later call can remove it first
     * and onDestroyView can unregister it.
     */
    private LocationListener gpsListener;
    /**
     * Created lazily by getLocations and reused. onDestroyView stops it and clears it to null, so
     * the next view builds a fresh queue.
     */
    private RequestQueue requestQueue;

    GlobalClass globalVariable;

    LocationRenderer locationRenderer;

    /**
     * The child MySupportMapFragment found in the layout, not a FragmentManager. Its getMapAsync
     * is what starts the whole map setup.
     */
    MySupportMapFragment fragmentManager;

    private final int DEFAULT_ZOOM = 11;

    /**
     * Fallback camera target for getCurrentLocation. It is overwritten whenever a last known GPS
     * fix exists, so later calls without a fix reuse the last fix seen.
     */
    private double lat = 31.8974, lng = 54.3569;

    /**
     * Passed to requestLocationUpdates, which reads it as milliseconds (2 seconds) between
     * updates.
     */
    private final int MIN_TIME = 2000;

    /**
     * Passed to requestLocationUpdates, which reads it as a minimum move in metres.
     */
    private final int MIN_DISTANCE = 1;

    Call<SearchResponse> call;

    /**
     * Sent as the last searchMap argument. refresh replaces it with the value stored in
     * GlobalClass when one is set.
     */
    String returnType = "both";

    int page, offset;

    /**
     * Set by refresh from the response's page count; nothing else in this class reads it.
     */
    int pages = 1;

    /**
     * Last parsed search result. refresh returns it, but the asynchronous callback assigns it, so
     * a caller gets the list from the previous completed request, or null before the first one.
     */
    List<Object> objects;


    private AutocompleteFilter mPlaceFilter;
    /**
     * Handles a tap on an autocomplete suggestion. It resolves the prediction into a full Place
     * through mGeoDataClient, and mUpdatePlaceDetailsCallback then moves the camera.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Hides the card and the soft keyboard first, so the map is unobstructed while the
            // camera moves to the chosen place.
            MapFragment.hideInfoWindow();
            hideKeyboard();
            // Get the place ID of the selected item.
            final AutocompletePrediction item = mAdapter.getItem(position);
            final String placeId = item.getPlaceId();
            final CharSequence primaryText = item.getPrimaryText(null);

            Log.i(TAG, "Autocomplete item selected: " + primaryText);

            /*
             Issue a request to the Places Geo Data Client to retrieve a Place object with
             additional details about the place.
              */
            Task<PlaceBufferResponse> placeResult = mGeoDataClient.getPlaceById(placeId);
            // The lookup is asynchronous. The camera moves only when mUpdatePlaceDetailsCallback
            // runs, after this method has returned.
            placeResult.addOnCompleteListener(mUpdatePlaceDetailsCallback);

            Log.i(TAG, "Called getPlaceById to get Place details for " + placeId);
            // Puts only the primary text (the place's main name) into the box, replacing the typed
            // query.
            mAutocompleteView.setText(primaryText);
        }
    };

    /**
     * Completion callback for getPlaceById. It takes the first place in the buffer and hands it to
     * returnData.
     */
    private OnCompleteListener<PlaceBufferResponse> mUpdatePlaceDetailsCallback
            = new OnCompleteListener<PlaceBufferResponse>() {
        @Override
        public void onComplete(Task<PlaceBufferResponse> task) {
            try {
                // Any other runtime failure from getResult is not caught here; only
                // RuntimeRemoteException is logged and dropped.
                PlaceBufferResponse places = task.getResult();

                // Get the Place object from the buffer.
                final Place place = places.get(0);
                Log.i(TAG, "Place details received: " + place.getName());

                returnData(place);

                // The Place belongs to the buffer, so returnData must finish with it before
                // release frees the buffer. Reading place after this line is not valid.
                places.release();
            } catch (RuntimeRemoteException e) {
                // Request did not complete successfully
                Log.e(TAG, "Place query did not complete.", e);
                return;
            }
        }
    };

    private void returnData(Place place) {
        // Animates to the place's coordinates at zoom 14, which is closer than the zoom 13 used
        // for the user's own location and the zoom 5 overview.
        getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(place.getLatLng().latitude, place.getLatLng().longitude), 14));
    }

    public MapFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static MapFragment newInstance() {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached host activity, used by nearly every method as the Context. It must be set before
        // onCreateView, which builds the adapter, dialogs and fonts from it.
        activity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The steps below are ordered: views are looked up first because initialFonts and
        // setActionListener dereference them. Dialogs and selectedLocation must exist before the
        // map callback can fire.
        view = inflater.inflate(R.layout.fragment_map, container, false);

        initialElements();
        initialFonts();
        setActionListener();

        // Passing null for the options gives the default Places client. The same client serves
        // both the adapter's predictions and the place detail lookup.
        mGeoDataClient = Places.getGeoDataClient(activity, null);

        mAutocompleteView.setOnItemClickListener(mAutocompleteClickListener);
        mAdapter = new PlaceAutocompleteAdapter(activity, mGeoDataClient, BOUNDS_GREATER_SYDNEY,
                null);

        mAutocompleteView.setAdapter(mAdapter);

        globalVariable = (GlobalClass) activity.getApplication();
        toastClass = new ToastClass(activity);
        loadingCustomDialogClass = new LoadingCustomDialogClass(activity);

        // Starts with an empty Location so the card buttons have an object before any marker is
        // tapped; its fields stay unset until onClusterItemClick replaces it.
        selectedLocation = new Location();

        fragmentManager = (MySupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.frm_map_map);
        if (fragmentManager != null) {
            // Setup continues asynchronously in onMapReady. Until then mMap and mClusterManager
            // are null. If the child fragment is absent, the map setup never runs.
            fragmentManager.getMapAsync(this);
        }

        return view;
    }


    /**
     * Run by the custom my-location button. Dexter asks for both fine and coarse location. Only
     * when both are granted and the map exists does it clear any shown card or marker info window
     * and center on the user.
     */
    private void mapPermissions() {

        Dexter.withActivity(getActivity())

                .withPermissions("android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION")

                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted() && getMap() != null) {

                            hideInfoWindow();

                            if (selectedLocation != null) {

                                // getMarker returns null when the selected item is not drawn as
                                // its own marker, for example while it is inside a cluster, so the
                                // check avoids calling through null.
                                if (locationRenderer.getMarker(selectedLocation) != null) {
                                    locationRenderer.getMarker(selectedLocation).hideInfoWindow();
                                }

                            }

                            // getCurrentLocation checks permission again with
                            // checkLocationPermission, which needs both permissions, the same pair
                            // Dexter just granted.
                            getCurrentLocation(mMap);

                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {

                            // show alert dialog navigating to Settings

                            showSettingsDialog();
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                        // Continues straight to the system prompt without showing any explanation
                        // of its own.
                        token.continuePermissionRequest();

                    }

                }).withErrorListener(new PermissionRequestErrorListener() {

            @Override
            public void onError(DexterError error) {

                // A failure inside Dexter only shows a short fixed toast; no location request
                // follows.
                Toast.makeText(getActivity().getApplicationContext(),

                        "خطای دریافت مجوز موقعیت مکانی", Toast.LENGTH_SHORT).show();

            }
        })
                .onSameThread()

                .check();

    }

    /**
     * Two-button dialog. The positive button opens this app's system settings page, where a
     * permanently denied permission can be granted; the negative one just closes.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("درخواست مجوز");
        builder.setMessage("اپلیکیشن نمونه برای نمایش نقشه نیاز به دریافت مجوز موقعیت مکانی دارد");
        builder.setPositiveButton("رفتن به تنظیمات برنامه", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    // navigating to app settings if the user permanently denied the permissions
    private void openSettings() {
        // ACTION_APPLICATION_DETAILS_SETTINGS needs a package: URI naming this app, built from the
        // activity's package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    private void initialElements() {
        mAutocompleteView = view.findViewById(R.id.autocomplete_places);

        btnMyLocation = view.findViewById(R.id.frm_map_btn_my_location);
        btnFilter = view.findViewById(R.id.frm_map_btn_filter);

        infoWindow = view.findViewById(R.id.frm_map_info_window_card);
        // The card starts hidden and appears only through showInfoWindow when a single marker is
        // tapped.
        infoWindow.setVisibility(View.GONE);

        infoWindowCenterOrDoctorName = view.findViewById(R.id.frm_map_info_window_doctor_or_center_name);
        // setSelected(true) is what lets a TextView set to marquee scroll long text; these two
        // lines carry names and expertise that can overflow.
        infoWindowCenterOrDoctorName.setSelected(true);

        infoWindowDoctorNumber = view.findViewById(R.id.frm_map_info_window_doctors_number);
        infoWindowDoctorNumber.setSelected(true);

        getTurnText = view.findViewById(R.id.frm_map_info_window_btn_get_turn_text);
        routeText = view.findViewById(R.id.frm_map_info_window_btn_route_text);

        btnGetTurn = view.findViewById(R.id.frm_map_info_window_btn_get_turn);
        btnRoute = view.findViewById(R.id.frm_map_info_window_btn_route);

        infoWindowImage = view.findViewById(R.id.frm_map_info_window_image);
    }

    private void initialFonts() {
        // Both fonts load from the app's assets on every call. A missing asset file would throw
        // here, during onCreateView.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        infoWindowCenterOrDoctorName.setTypeface(fontBold);
        infoWindowDoctorNumber.setTypeface(font);
        getTurnText.setTypeface(fontBold);
        routeText.setTypeface(font);
        mAutocompleteView.setTypeface(font);
    }

    private void setActionListener() {
        btnMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Permission checking and centering are delegated to mapPermissions, because the
                // map's built-in my-location button is turned off in loadMap.
                mapPermissions();

            }
        });

        btnGetTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses selectedLocation as it stands at click time. Before any marker tap it is
                // the empty Location from onCreateView.
                openDoctorOrCenterProfile(selectedLocation);
            }
        });

        btnRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A geo: URI with 0,0 and a q parameter asks a maps app to search for the given
                // point. For a position of 35.7, 51.4 the URI becomes geo:0,0?q=35.7,51.4.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + selectedLocation.getPosition().latitude + "," + selectedLocation.getPosition().longitude);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                startActivity(mapIntent);
            }
        });

        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDoctorOrCenterProfile(selectedLocation);
            }
        });
    }

    /**
     * Picks the profile screen from the location's type string. An office opens
     * DoctorProfileActivity with a Doctor carrying only id and server id. A hospital or clinic
     * opens CenterProfileActivity with just center_id.
     */
    private void openDoctorOrCenterProfile(Location location) {
        try {
            Intent intent = null;
            // A null type throws NullPointerException on equals. The catch below swallows it, so a
            // tap on an incompletely filled location does nothing.
            if (location.getType().equals("office")) {
                intent = new Intent(activity, DoctorProfileActivity.class);
                Doctor doctor = new Doctor();
                doctor.setId(location.getId());
                doctor.setServer_id(location.getServer_id());
                intent.putExtra("doctor", doctor);
            } else if (location.getType().equals("hospital")) {
                intent = new Intent(activity, CenterProfileActivity.class);
                intent.putExtra("center_id", location.getId());
            } else if (location.getType().equals("clinic")) {
                intent = new Intent(activity, CenterProfileActivity.class);
                intent.putExtra("center_id", location.getId());
            }
            startActivity(intent);
        } catch (NullPointerException e) {
            e.getMessage();
        }
    }

    /**
     * Registers a GPS listener whose callbacks are empty, so it only keeps the provider active.
     * The camera moves once, to the last known fix, or else to the stored lat and lng.
     */
    private void getCurrentLocation(GoogleMap googleMap) {

        LocationListener locationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }

            @Override
            public void onLocationChanged(android.location.Location location) {

            }

        };

        LocationManager mlocManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // checkLocationPermission needs both fine and coarse, but requestPermission asks only for
        // fine. A user with only fine granted therefore reaches this branch again on the next
        // call.
        if (!checkLocationPermission(activity)) {
            requestPermission();
        } else {
            // Removes the previous listener before registering the new one, so repeated taps on
            // the my-location button leave just one active registration.
            if (gpsListener != null)
                mlocManager.removeUpdates(gpsListener);
            gpsListener = locationListener;
            mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, gpsListener);

            // getLastKnownLocation can be null right after GPS is enabled. In that case the fields
            // keep their previous values, starting at 31.8974, 54.3569.
            android.location.Location location = mlocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }

            // Moves to zoom 13 even when no fix was found, so the user may land on the fallback
            // point.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 13));

        }
    }

    /**
     * Returns a map with keys lat and lng when a last GPS fix exists. It returns an empty map when
     * there is no fix or no permission, so callers must check for the keys. It also updates the
     * lat and lng fields.
     */
    private HashMap<String, Double> getCurrentLocationForRouting(GoogleMap googleMap) {

        HashMap<String, Double> hashMap = new HashMap<>();

        LocationListener locationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }

            @Override
            public void onLocationChanged(android.location.Location location) {

            }

        };

        LocationManager mlocManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        if (!checkLocationPermission(activity)) {
            requestPermission();
        } else {

            // This listener is not stored in gpsListener, so neither getCurrentLocation nor
            // onDestroyView removes it.
            mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, locationListener);

            android.location.Location location = mlocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
                hashMap.put("lat", lat);
                hashMap.put("lng", lng);
            }

        }

        return hashMap;

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // onMapReady does its setup once per view. A second callback keeps the first map and skips
        // wiring the listeners a second time.
        if (mMap != null) {
            return;
        }
        mMap = googleMap;

        // Top padding of 72 dp and right padding of 8 dp keep the map's own controls and camera
        // centering clear of the search bar overlaid at the top.
        mMap.setPadding(0, (int) Statics.convertDpToPixel(72, activity),
                (int) Statics.convertDpToPixel(8, activity), 0);

        // Everything that needs a live GoogleMap, including the cluster manager and the first data
        // load, runs from here.
        startDemo();

    }

    protected GoogleMap getMap() {
        return mMap;
    }

    @Override
    public void onDestroyView() {
        if (gpsListener != null) {
            ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsListener);
            gpsListener = null;
        }
        if (requestQueue != null) {
            // Stopping the queue prevents pending Volley responses from being delivered after the
            // view is destroyed; their handlers touch dialogs and the cluster manager.
            requestQueue.stop();
            requestQueue = null;
        }
        // Clearing mMap lets the guard in onMapReady accept the next view's map and run its setup
        // again.
        mMap = null;
        super.onDestroyView();
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map use its default behaviour, but loadMap disables that
        // button, so this normally does not run.
        return false;
    }

    @Override
    public void onMyLocationClick(@NonNull android.location.Location location) {

    }

    @Override
    public boolean onClusterClick(Cluster<Location> cluster) {

        // Zoom in the cluster. Need to create LatLngBounds and including all the cluster items
        // inside of bounds, then animate to center of the bounds.

        // Create the builder to collect all essential cluster items for the bounds.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Each item's position is added, so the bounds span every member of the tapped cluster.
        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        // Get the LatLngBounds
        final LatLngBounds bounds = builder.build();

        // Animate camera to the bounds
        try {
            // The 100 is padding in pixels around the bounds. Any exception from the camera update
            // is only printed, leaving the camera where it was.
            getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true consumes the click, so the map does not also run its default marker
        // handling for the cluster marker.
        return true;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<Location> cluster) {
    }

    @Override
    public boolean onClusterItemClick(final Location location) {

        // Stores the tapped item for the card's route and profile buttons, then shows and fills
        // the card.
        selectedLocation = location;
        showInfoWindow();

        infoWindowCenterOrDoctorName.setText(location.getName());

        // Offices show the expertise line. Hospitals and clinics show the doctor count followed by
        // the pezeshk string, and only when that count is non-empty. Otherwise the text view keeps
        // whatever a previous tap put there.
        if (location.getType().equals("office")) {
            infoWindowDoctorNumber.setText(location.getExpertise());
        } else if (location.getType().equals("hospital") && (location.getNumber_of_doctors() != null) && !location.getNumber_of_doctors().equals("")) {
            infoWindowDoctorNumber.setText(String.format("%s %s", location.getNumber_of_doctors(), activity.getResources().getString(R.string.pezeshk)));
        } else if (location.getType().equals("clinic") && (location.getNumber_of_doctors() != null) && !location.getNumber_of_doctors().equals("")) {
            infoWindowDoctorNumber.setText(String.format("%s %s", location.getNumber_of_doctors(), activity.getResources().getString(R.string.pezeshk)));
        }

        RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder);
        // Image URL is Statics.IMAGE_PREFIX followed by the item's image value. The placeholder
        // shows while Glide loads or when the load fails.
        Glide.with(activity).setDefaultRequestOptions(options).load(Statics.IMAGE_PREFIX + location.getImage()).into(infoWindowImage);

        // Returning false lets the cluster manager and the map run their default marker-click
        // handling after this card setup.
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(Location location) {
        // Tapping a single marker's map info window opens the same profile screen as the card.
        openDoctorOrCenterProfile(location);
    }

    protected void startDemo() {
        // Runs only from onMapReady, once mMap is set; loadMap dereferences getMap() immediately.
        loadMap();
        Log.i("p24","startDemo... call");
    }

    /**
     * Adds locations to the cluster manager, keeping only the first of any group that share an
     * exactly equal latitude and longitude. If three items sit at 35.7, 51.4, only the first is
     * added. The check compares each item with every kept one, so its cost grows with the square
     * of the list size.
     */
    private void addItems(List<Location> locationList) {

        // skip locations whose position is already taken by an earlier one
        List<Location> trueLocationList = new ArrayList<>();

        for (Location i : locationList) {
            boolean duplicate = false;
            for (Location j : trueLocationList) {
                // Positions are compared with ==, so points that differ in the last decimal place
                // are treated as distinct and both drawn.
                if ((i.getPosition().latitude == j.getPosition().latitude)
                        && (i.getPosition().longitude == j.getPosition().longitude)) {
                    duplicate = true;
                }
            }
            if (!duplicate) {
                trueLocationList.add(i);
            }
        }

        for (Location location : trueLocationList) {
            try {
                mClusterManager.addItem(location);
            } catch (NullPointerException e) {
                e.getMessage();
            }
        }

    }

    private void requestPermission() {
        // Asks only for fine location with request code 2. This class has no result callback for
        // that code, so a later check decides the outcome.
        ActivityCompat.requestPermissions(activity, new String[]
                {
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, RequestPermissionCode);
    }

    public static boolean checkLocationPermission(Context context) {
        // True only if both permissions are granted; either one missing yields false.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void loadMap() {

        // The built-in my-location button and map toolbar are switched off; the fragment's own
        // btnMyLocation and btnRoute take their roles.
        getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);

        getMap().getUiSettings().setMyLocationButtonEnabled(false);

        getMap().getUiSettings().setMapToolbarEnabled(false);

        globalVariable = (GlobalClass) activity.getApplication();

        // The filter button is wired here rather than in setActionListener, because the refresh it
        // triggers needs mClusterManager, which exists only from this point.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Guarantees a non-null filters object before the dialog opens; refresh calls
                // getFilters().toString() and depends on that.
                if (globalVariable.getFilters() == null) {
                    globalVariable.setFilters(new JSONObject());
                }

                FiltersCustomDialogClass filtersCustomDialogClass = new FiltersCustomDialogClass(activity, true, true,
                        true, true, true, true, new FiltersCustomDialogClass.OnButtonsClickListener() {
                    @Override
                    public void onBtnSetFiltersClick() {

                        MapFragment.hideInfoWindow();

                        // Rebuilds the markers from a filtered search once the dialog's
                        // set-filters button is pressed.
                        refresh();

                    }
                });
                filtersCustomDialogClass.show();

            }
        });

        // Must be assigned before the LocationRenderer below is constructed, because the
        // renderer's constructor passes mClusterManager to its superclass.
        mClusterManager = new ClusterManager<>(activity, getMap());

        locationRenderer = new LocationRenderer();

        mClusterManager.setRenderer(locationRenderer);

        // The map forwards camera-idle, marker-click and info-window-click events to the cluster
        // manager. The manager re-clusters when the camera settles and routes clicks to this
        // fragment's four cluster listeners.
        getMap().setOnCameraIdleListener(mClusterManager);
        getMap().setOnMarkerClickListener(mClusterManager);
        getMap().setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        // The initial unfiltered load runs after all wiring is in place, so the first response can
        // be clustered and rendered at once.
        getLocations();
    }

    /**
     * Draws single items with type and gender pins. It draws groups of two or more as one pin
     * whose icon shows the member count.
     */
    private class LocationRenderer extends DefaultClusterRenderer<Location> {
        private final IconGenerator mIconGenerator = new IconGenerator(activity);

        private final IconGenerator mClusterIconGenerator = new IconGenerator(activity);

        private ImageView mClusterImageView = null;

        TextView tvCount;

        LocationRenderer() {
            super(activity, getMap(), mClusterManager);

            globalVariable = (GlobalClass) activity.getApplication();

            View multiProfile = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Below Android O multiProfile stays null, so the cluster icon generator keeps its
                // default content view and the background set below is not applied in this
                // constructor.
                multiProfile = MapFragment.this.getLayoutInflater().inflate(R.layout.multi_profile, null);

            }

            if (multiProfile != null) {
                mClusterIconGenerator.setContentView(multiProfile);

                mClusterIconGenerator.setBackground(activity.getResources().getDrawable(
                        R.drawable.ic_mainpin));

                mClusterIconGenerator.setContentPadding(0, 0, 0, 0);
                mClusterImageView = multiProfile.findViewById(R.id.image);

                tvCount = multiProfile.findViewById(R.id.amu_text);

                if (tvCount != null) {
                    // Sizes the count label to 50 by 50 in the units returned by
                    // Statics.getRadiusInDip and centres the number inside it.
                    tvCount.setLayoutParams(new LinearLayout.LayoutParams(Statics.getRadiusInDip(activity, 50), Statics.getRadiusInDip(activity, 50)));
                    tvCount.setGravity(Gravity.CENTER);
                }

                Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

                tvCount.setTypeface(font);

            }
        }

        @Override
        protected void onBeforeClusterItemRendered(final Location item, MarkerOptions markerOptions) {
            // Office pins depend on gender: male and female have their own icons. Any other gender
            // value leaves the library's default marker icon.
            try {
                // spot Doctor and Office
                switch (item.getType()) {
                    case "office":
                        if (item.getGender().equals("male")) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maledr)).title(item.getName());
                        } else if (item.getGender().equals("female")) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_femaledr)).title(item.getName());
                        }
                        break;
                    // spot Hospital
                    case "hospital":
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_hospitalpin)).title(item.getName());
                        break;
                    // spot Clinic
                    case "clinic":
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinicpin)).title(item.getName());
                        break;
                }
            } catch (NullPointerException e) {
                e.getMessage();
                // default spot
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinicpin)).title(item.getName());
            }
        }

        @Override
        protected void onClusterItemRendered(Location clusterItem, Marker marker) {

            // Sets a new CustomInfoWindowGoogleMapNew as the map-wide info window adapter each
            // time an item marker is rendered; the last one set handles all markers.
            CustomInfoWindowGoogleMapNew customInfoWindow = new CustomInfoWindowGoogleMapNew(activity);
            getMap().setInfoWindowAdapter(customInfoWindow);

            // The tag lets code that only receives a Marker, such as the info window adapter,
            // recover the Location it represents.
            marker.setTag(clusterItem);

        }

        @Override
        protected void onBeforeClusterRendered(Cluster<Location> cluster, MarkerOptions markerOptions) {
        // makeIcon uses the content view and background already set on the generator. The
        // background and padding calls after it take effect only for later icons.
        Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));

        mClusterIconGenerator.setBackground(activity.getResources().getDrawable(
                R.drawable.ic_mainpin));

        mClusterIconGenerator.setContentPadding(0, 0, 0, 0);

        // The icon bitmap holds the member count as text; for a cluster of 12 the pin reads 12.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));

        View multiProfile = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            multiProfile = MapFragment.this.getLayoutInflater().inflate(R.layout.multi_profile, null);

        } else {

            LayoutInflater li = (LayoutInflater) MapFragment.this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            multiProfile = li.inflate(R.layout.multi_profile, null);

        }

        if (multiProfile != null) {
            tvCount = multiProfile.findViewById(R.id.amu_text);

            if (tvCount != null) {
                tvCount.setLayoutParams(new LinearLayout.LayoutParams(Statics.getRadiusInDip(activity, 50), Statics.getRadiusInDip(activity, 50)));
                tvCount.setGravity(Gravity.CENTER);
            }

        }
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Any group of two or more items is drawn as a cluster. Only a lone item gets its own
            // typed pin.
            return cluster.getSize() > 1;
        }
    }

    /**
     * Runs a filtered search through Retrofit and replaces every marker with the result. Unlike
     * getLocations it clears the cluster manager first. The returned list is whatever objects held
     * when the call was made, not this request's result.
     */
    public List<Object> refresh() {

        // offset is reset to 0 and sent with the request, so each refresh requests the first
        // batch.
        page = 2;
        offset = 0;

        if (globalVariable.getReturnType() != null) {
            returnType = globalVariable.getReturnType().getValue();
        }

        if (Assist.isNetworkConnected(activity)) {
            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            // Filters are sent as the JSON text of the stored filter object, together with the
            // terminal id saved in preferences.
            call = service.searchMap(
                    Statics.loadFromPref(activity, "terminalId"),
                    globalVariable.getFilters().toString(),
                    "30",
                    Integer.toString(offset),
                    returnType
            );

            loadingCustomDialogClass.show();

            call.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(@NonNull Call<SearchResponse> call, @NonNull Response<SearchResponse> response) {

                    // An unsuccessful HTTP response or an empty body skips all handling; only the
                    // loading dialog is dismissed below.
                    if (response.isSuccessful() && response.body() != null) {
                        // response
                        if (response.body().getStatus().equals("1")) {

                            if (response.body() != null) {
                                // parseInt throws NumberFormatException if the page count is not
                                // numeric, and that exception is not caught here.
                                pages = Integer.parseInt(response.body().getNumberOfPages());
                            }

                            objects = new SearchResultParser().searchResultParserNew(response.body().getResult().getAsJsonArray());

                            Log.d("objectsLogg", new Gson().toJson(objects));

                            List<Location> locations = new ArrayList<>();

                                for (Object o : objects) {
                                    Location location = new Location();

                                    // Doctors and centers come from the parser as different
                                    // classes; exact class comparison sends each object down its
                                    // own conversion branch. Objects of any other class are
                                    // ignored.
                                    if (o.getClass() == Doctor.class) {
                                        Doctor doctor = (Doctor) o;
                                        if (!doctor.getExpertise().equals("")) {
                                            location.setExpertise(doctor.getExpertise());
                                            if (!doctor.getDegree().equals("")) {
                                                // When both are present, expertise is prefixed with
                                                // the degree and a space, so a degree D and
                                                // expertise E give the line D E.
                                                location.setExpertise(doctor.getDegree() + " " + doctor.getExpertise());
                                            }
                                        }
                                        if (!doctor.getImage().equals("")) {
                                            location.setImage(doctor.getImage());
                                        }
                                        if (doctor.getCenters() != null && doctor.getCenters().size() > 0) {
                                            // Each center of a doctor with coordinates becomes its
                                            // own Location carrying the doctor's gender, server id
                                            // and expertise. The loop stops at the first center
                                            // without coordinates, so later centers of that doctor
                                            // are not shown.
                                            for (Center center : doctor.getCenters()) {
                                                location.setAddress(center.getAddress());
                                                location.setId(center.getId());
                                                location.setName(center.getName());
                                                location.setGender(doctor.getGender());
                                                if (center.getImage() != null && !center.getImage().equals("")) {
                                                    location.setImage(center.getImage());
                                                }
                                                if (center.getMap() != null && center.getMap().getLat() != null && !center.getMap().getLat().equals("")) {
                                                    location.setPosition(new LatLng(Double.parseDouble(center.getMap().getLat()), Double.parseDouble(center.getMap().getLon())));
                                                    location.setTell(center.getTell());
                                                    location.setNumber_of_doctors(center.getNumber_of_doctors());

                                                    location.setServer_id(doctor.getServer_id());

                                                    if (center.getCenter_type() != null && !center.getCenter_type().equals("")) {

                                                        switch (center.getCenter_type()) {
                                                            // Type 1 is an office and takes the doctor's id,
                                                            // which openDoctorOrCenterProfile passes to the
                                                            // doctor profile. Types 2 and 3 keep the center id
                                                            // for the center profile.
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
                                                    // A fresh Location is started for the next center so
                                                    // the one just added is not changed. Only expertise
                                                    // and the doctor's image carry over.
                                                    location = new Location();
                                                    location.setExpertise(expertise);
                                                    if (!doctor.getImage().equals("")) {
                                                        location.setImage(doctor.getImage());
                                                    }
                                                } else {
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (o.getClass() == Center.class) {
                                        Center center = (Center) o;

                                        location.setAddress(center.getAddress());
                                        location.setId(center.getId());
                                        location.setName(center.getName());
                                        // A center without a latitude is skipped entirely; it has
                                        // nowhere to be drawn.
                                        if (center.getMap() != null && center.getMap().getLat() != null && !center.getMap().getLat().equals("")) {
                                            location.setPosition(new LatLng(Double.parseDouble(center.getMap().getLat()), Double.parseDouble(center.getMap().getLon())));
                                            location.setTell(center.getTell());
                                            if (center.getImage() != null && !center.getImage().equals("")) {
                                                location.setImage(center.getImage());
                                            }
                                            location.setNumber_of_doctors(center.getNumber_of_doctors());
                                            location.setServer_id(center.getServer_id());

                                            if (center.getCenter_type() != null && !center.getCenter_type().equals("")) {

                                                switch (center.getCenter_type()) {
                                                    // An unknown or empty center type leaves the type
                                                    // unset. The marker then falls back to the clinic
                                                    // pin, and the card's profile button does nothing.
                                                    case "1": location.setType("office"); break;
                                                    case "2": location.setType("hospital"); break;
                                                    case "3": location.setType("clinic"); break;
                                                }

                                            }

                                            locations.add(location);
                                        }
                                    }

                                }

                                // Clearing before adding makes the new search result replace the
                                // markers rather than merge with the initial load.
                                mClusterManager.clearItems();

                                addItems(locations);

                                // cluster() recomputes the groups and redraws; items added without
                                // it would not appear until the next camera-idle event.
                                mClusterManager.cluster();

                            if (locations.size() > 0) {
                                // Moves to 32.4279, 53.6880 at zoom 5, the same overview used by
                                // getLocations, but only when the search returned something to
                                // show.
                                getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(32.4279, 53.6880), 5));
                            }

                        } else if (response.body().getStatus().equals("7")) {
                            // Status 7 sends the user to ActivityAuthentication, clears the saved
                            // certificate preference and shows the server's message.
                            startActivity(new Intent(activity, ActivityAuthentication.class));
                            Statics.saveToPref(activity, "certificate", "");
                            Statics.showErrorDialog(activity, response.body().getMessage());
                        } else {
                            Statics.showErrorDialog(activity, response.body().getMessage());
                        }

                    }

                    // Dismissed for every response, including unsuccessful HTTP codes and error
                    // statuses.
                    loadingCustomDialogClass.dismiss();
                }

                @Override
                public void onFailure(@NonNull Call<SearchResponse> call, @NonNull Throwable t) {
                    loadingCustomDialogClass.dismiss();
                }

            });

        } else {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    // Retrying re-runs the whole refresh, including the network check, so the
                    // dialog can appear again while the device stays offline.
                    refresh();
                }
            }).show();
            return null;
        }

        return objects;

    }


    /**
     * Initial unfiltered load through Volley. It posts the terminal id, parses the full response
     * with LocationsParser and adds the items without clearing existing ones. Offline, it offers a
     * retry dialog instead.
     */
    private void getLocations() {

        if (Assist.isNetworkConnected(activity)) {

            // The camera moves to the overview before the request is sent, so the map is already
            // framed when the markers arrive.
            getMap().animateCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(32.4279, 53.6880), 5));

            loadingCustomDialogClass.show();

            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(activity);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Statics.URL_GET_LOCATIONS, new com.android.volley.Response.Listener<String>() {

                @Override

                public void onResponse(String ServerResponse) {

                    loadingCustomDialogClass.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(ServerResponse);

                        // getString throws JSONException when status is missing. The catch below
                        // then shows the generic error dialog.
                        String status = jsonObject.getString("status");

                        String message = null;

                        if (jsonObject.has("message")) {
                            message = jsonObject.getString("message");
                        }

                        if (status.equalsIgnoreCase("1")) {

                            if (jsonObject.has("result")) {

                                LocationsParser locationsParser = new LocationsParser();

                                // The parser is given the whole response text, not just the result
                                // array.
                                List<Location> locations = locationsParser.locationParser(ServerResponse);

                                addItems(locations);

                                mClusterManager.cluster();

                                int countObjectMap = 0;

                                for (int i = 0; i < locations.size(); i++) { countObjectMap = i; }

                                Assist.logInfo("CountObjectMap=>" + countObjectMap);

                            }
                        } else {
                            // Error path for any status other than 1. message may be null when the
                            // server sent none, and ErrorCustomDialogClass receives that null.
                            Log.i("p24","freedays message is : " + jsonObject.getString("message"));
                            ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(activity, message);
                            errorCustomDialogClass.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message));
                        errorCustomDialogClass.show();
                    }

                }

            }, new com.android.volley.Response.ErrorListener() {

                @Override

                public void onErrorResponse(VolleyError volleyError) {

                    // The error handler touches the dialog and toast only while the fragment is
                    // still attached.
                    if (isAdded() && getActivity() != null) {

                        String message = volleyError.getMessage();
                        loadingCustomDialogClass.dismiss();
                        toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");

                    }

                }

            }) {

                @Override

                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();

                    // The only POST field is terminal_id, read from preferences under terminalId.
                    params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));

                    return params;

                }

            };

            // Timeout comes from Statics.TIME_OUT, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(stringRequest);

        } else {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getLocations();
                }
            }).show();
        }

    }

    /**
     * Static, so callers act on the card of the most recent fragment view. Calling it before any
     * view is inflated throws NullPointerException.
     */
    public static void showInfoWindow() {
        infoWindow.setVisibility(View.VISIBLE);
    }

    public static void hideInfoWindow() {
        infoWindow.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        // Runs only when some view has focus. The window token comes from the activity's decor
        // view, so it covers whichever field is focused.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
            }
        }
    }

}
