/*
 * Shows doctors' offices, hospitals and clinics as clustered markers on a Google map, plus a
 * details card for the item the user taps. When the child map fragment reports the map ready,
 * onMapReady runs once per view. It calls loadMap, which builds the ClusterManager and
 * LocationRenderer, routes the map's camera and click listeners to them, and starts getLocations.
 * getLocations posts a Volley request, and addItems deduplicates the parsed locations before they
 * are clustered. refresh instead replaces every marker with Location items built from a filtered
 * Retrofit search of Doctor and Center records. The card's buttons open a profile activity or an
 * external map, the location button asks for permissions and centers on the last GPS fix, and
 * onDestroyView releases the GPS listener, request queue and map.
 */
package com.draverio.draverio.fragments;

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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.location.places.AutocompleteFilter;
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
import com.draverio.draverio.R;
import com.draverio.draverio.activities.CenterProfileActivity;
import com.draverio.draverio.activities.DoctorProfileActivity;
import com.draverio.draverio.activities.LoginActivity;
import com.draverio.draverio.classes.GetDataService;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RetrofitClientInstance;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.customViews.CustomInfoWindowGoogleMapNew;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.helper.MySupportMapFragment;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Location;
import com.draverio.draverio.parsers.LocationsParser;
import com.draverio.draverio.parsers.SearchResultParser;
import com.draverio.draverio.responses.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.draverio.draverio.models.Center;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the map-ready, my-location and all four cluster-manager callbacks itself. loadMap
 * registers this instance for the cluster ones, so taps on clusters, single markers and their info
 * windows arrive at the methods below.
 */
public class MapFragment extends Fragment implements
        OnMapReadyCallback,
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener,
        ClusterManager.OnClusterClickListener<Location>,
        ClusterManager.OnClusterInfoWindowClickListener<Location>,
        ClusterManager.OnClusterItemClickListener<Location>,
        ClusterManager.OnClusterItemInfoWindowClickListener<Location> {

    /**
     * Request code passed with the platform permission request in requestPermission; the result
     * goes to the hosting activity.
     */
    private static final int RequestPermissionCode = 2;

    private final int DEFAULT_ZOOM = 11;

    private View view;
    private Activity activity;
    protected GeoDataClient mGeoDataClient;
    private GoogleMap mMap;
    /**
     * Fallback coordinates for getCurrentLocation. They start at these values and are overwritten
     * by each non-null last known GPS fix, so without a fix the camera goes to the latest fix seen
     * or to these defaults.
     */
    private double lat = 31.8974, lng = 54.3569;
    /**
     * Minimum time in milliseconds and minimum distance in meters between GPS updates, passed to
     * requestLocationUpdates.
     */
    private final int MIN_TIME = 2000;
    private final int MIN_DISTANCE = 1;
    private CardView btnMyLocation;
    private ClusterManager<Location> mClusterManager;
    private ToastClass toastClass;
    /**
     * Static so the static showInfoWindow and hideInfoWindow can reach it. It holds the card of
     * whichever view onCreateView inflated last, and that card stays GONE until a cluster item is
     * tapped.
     */
    public static CardView infoWindow;
    private TextView infoWindowCenterOrDoctorName, infoWindowDoctorNumber;
    private ImageView infoWindowImage;
    private TextView getTurnText, routeText;
    private CardView btnGetTurn, btnRoute;

    private static final String TAG = "MapSearch";

    private static final LatLngBounds BOUNDS_IRAN = new LatLngBounds(
            new LatLng(25.2919, 44.7653), new LatLng(39.6482, 61.4949));
    private AutocompleteFilter mPlaceFilter;
    private SessionManager sessionManager;
    private ConstraintLayout mainLayout;
    private RelativeLayout loadingLayout;

    Call<SearchResponse> call;
    /**
     * The item whose card is shown. It starts as an empty Location in onCreateView and is replaced
     * by onClusterItemClick; the card's buttons read its type, id and position.
     */
    Location selectedLocation;
    GlobalClass globalVariable;
    /**
     * Search results stored by the last successful refresh; null until one completes.
     */
    List<Object> objects;

    MySupportMapFragment mapFragment;
    /**
     * Paging state for refresh: each call resets page to 2 and offset to 0, and pages is taken
     * from the response's page count.
     */
    int offset, page;
    int pages = 1;
    /**
     * Sent as the search return type; refresh replaces it with the global value when one is set.
     */
    String returnType = "both";
    /**
     * Created in loadMap; mapPermissions asks it for the marker of the selected item.
     */
    LocationRenderer locationRenderer;
    private Marker marker;
    /**
     * The listener registered by getCurrentLocation, kept so that a later call and onDestroyView
     * can unregister it.
     */
    private LocationListener gpsListener;
    /**
     * Volley queue for getLocations, created on first use and stopped and cleared in
     * onDestroyView.
     */
    private RequestQueue requestQueue;


    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static MapFragment newInstance() {

        Bundle args = new Bundle();
        MapFragment fragment = new MapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached because the view setup, location, network and renderer code all use activity, so
        // everything from onCreateView on relies on it being set here.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because the three setup calls below look up views in it, and
        // setActionListener and initialFonts need the fields that initialElements fills.
        view = inflater.inflate(R.layout.fragment_map, container, false);

        initialElements();
        initialFonts();
        setActionListener();

        // Places client created with null options.
        mGeoDataClient = Places.getGeoDataClient(activity, null);
        globalVariable = (GlobalClass) activity.getApplication();
        sessionManager = new SessionManager(activity);
        toastClass = new ToastClass(activity);

        selectedLocation = new Location();

        // The map lives in a child fragment of this layout. getMapAsync calls onMapReady on this
        // instance once the GoogleMap is ready; if the child is missing, no map setup happens.
        mapFragment = (MySupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.frm_map_map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        return view;
    }

    private void mapPermissions() {
        // Runs from the my-location button and asks for fine and coarse location together.
        // onSameThread makes Dexter deliver the listener callbacks on the thread that called
        // check, which is the main thread of the click handler.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted() && getMap() != null) {
                            // Both the card and the selected marker's own info window are closed,
                            // so no details of the earlier selection stay over the recentered map.
                            hideInfoWindow();
                            // getMarker returns null while selectedLocation has no marker drawn,
                            // for example the empty Location set before any tap. locationRenderer
                            // exists here because getMap was non-null, which means loadMap has
                            // run.
                            if (selectedLocation != null && locationRenderer.getMarker(selectedLocation) != null)
                                locationRenderer.getMarker(selectedLocation).hideInfoWindow();
                            // The map was checked above, so getCurrentLocation receives a non-null
                            // map.
                            getCurrentLocation(getMap());

                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing a rationale
                        // first.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // Shown when Dexter reports an error of its own instead of a permission result.
                Toast.makeText(getActivity().getApplicationContext(), "خطای دریافت مجوز موقعیت مکانی", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }

    /**
     * Offered after a permanent denial, when the system no longer shows the prompt. The positive
     * button leads to this app's settings page, and the negative one only closes the dialog.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("درخواست مجوز");
        builder.setMessage("اپلیکیشن نوبت‌یار برای نمایش نقشه نیاز به دریافت مجوز موقعیت مکانی دارد");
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

    private void openSettings() {
        // Opens the system details page for this package, addressed by a package: URI, where the
        // user can grant location access by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Looks up every view the fragment touches and stores it in fields. The card starts GONE, so
     * it appears only after onClusterItemClick calls showInfoWindow.
     */
    private void initialElements() {
        btnMyLocation = (CardView) view.findViewById(R.id.frm_map_btn_my_location);
        infoWindow = (CardView) view.findViewById(R.id.frm_map_info_window_card);
        infoWindow.setVisibility(View.GONE);
        infoWindowCenterOrDoctorName = (TextView) view.findViewById(R.id.frm_map_info_window_doctor_or_center_name);
        infoWindowCenterOrDoctorName.setSelected(true);
        infoWindowDoctorNumber = (TextView) view.findViewById(R.id.frm_map_info_window_doctors_number);
        infoWindowDoctorNumber.setSelected(true);
        getTurnText = (TextView) view.findViewById(R.id.frm_map_info_window_btn_get_turn_text);
        routeText = (TextView) view.findViewById(R.id.frm_map_info_window_btn_route_text);

        btnGetTurn = (CardView) view.findViewById(R.id.frm_map_info_window_btn_get_turn);
        btnRoute = (CardView) view.findViewById(R.id.frm_map_info_window_btn_route);
        infoWindowImage = (ImageView) view.findViewById(R.id.frm_map_info_window_image);

        mainLayout = (ConstraintLayout) view.findViewById(R.id.frm_map_main_layout);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
    }

    private void initialFonts() {
        // Both typefaces are read from the app's assets on each view creation. The bold one goes
        // to the name and the get-turn label, and the regular one to the detail line and the route
        // label.
        Typeface iranSansMobileFont = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface iranSansBoldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        infoWindowCenterOrDoctorName.setTypeface(iranSansBoldFont);
        infoWindowDoctorNumber.setTypeface(iranSansMobileFont);
        getTurnText.setTypeface(iranSansBoldFont);
        routeText.setTypeface(iranSansMobileFont);
    }

    /**
     * Wires the location button to the permission flow, and both the card and its get-turn button
     * to the same profile opener.
     */
    private void setActionListener() {
        btnMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapPermissions();
            }
        });

        btnGetTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDoctorOrCenterProfile(selectedLocation);
            }
        });

        btnRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a geo URI with a zero center and a query for the item's coordinates, for
                // example geo:0,0?q=12.5,34.25, so a map app can show that point. It can only be
                // tapped while the card is visible, and every cluster item passed through
                // addItems, which reads each position.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + selectedLocation.getPosition().latitude + "," + selectedLocation.getPosition().longitude);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                startActivity(mapIntent);
            }
        });

        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDoctorOrCenterProfile(selectedLocation);
            }
        });
    }


    /**
     * Centers the camera at zoom 13 on the last known GPS fix, or on lat and lng when there is
     * none. Without both location permissions it only requests them and does not move the camera.
     * The listener ignores every callback; registering it keeps GPS updates requested, which can
     * give getLastKnownLocation a fresh fix on a later press.
     */
    private void getCurrentLocation(GoogleMap map) {


        //Get Current Location
        LocationListener locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(android.location.Location location) {

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // checkLocationPermission needs both fine and coarse, and requestPermission asks for both.
        if (!checkLocationPermission(activity)) {
            requestPermission();
        } else {
            // Unregisters the listener from the previous press first, so repeated presses leave at
            // most one listener from this method registered.
            if (gpsListener != null)
                locationManager.removeUpdates(gpsListener);
            gpsListener = locationListener;
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, gpsListener);
            android.location.Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }

            // Animates even when no fix exists; in that case lat and lng still hold the defaults
            // or the last fix seen by either location method.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 13));
        }

    }

    /**
     * Returns the last known GPS fix under the keys lat and lng, and also copies it into the lat
     * and lng fields. The map is empty when permissions are missing, in which case they are
     * requested, or when there is no last fix.
     */
    private HashMap<String, Double> getCurrentLocationForRouting(GoogleMap map) {
        HashMap<String, Double> currentLatLon = new HashMap<String, Double>();
        //Get Current Location
        LocationListener locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(android.location.Location location) {

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (!checkLocationPermission(activity)) {
            requestPermission();
        } else {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, locationListener);
            android.location.Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
                currentLatLon.put("lat", lat);
                currentLatLon.put("lng", lng);


            }
        }
        return currentLatLon;
    }

    @Override
    public void onMapReady(GoogleMap map) {


        // onMapReady can fire more than once, for example if getMapAsync is called again. Only the
        // first map for each view is kept, so the cluster manager, renderer and initial location
        // load are built once per view.
        if (mMap != null) {
            return;
        }
        mMap = map;
        // Padding shifts the map's controls and the point that camera moves center on: 72dp down
        // from the top and 8dp in from the right, converted to pixels for this screen.
        mMap.setPadding(0, (int) Statics.convertDpToPixel(72, activity), (int) Statics.convertDpToPixel(8, activity), 0);
        // startDemo leads to loadMap, which needs mMap set above because every step there goes
        // through getMap.
        startDemo();
    }

    /**
     * Null before onMapReady and after onDestroyView, so callers that can run outside that span
     * must check it, as mapPermissions does.
     */
    protected GoogleMap getMap() {
        return mMap;
    }

    @Override
    public void onDestroyView() {
        // Stops GPS updates for the listener from getCurrentLocation before the view goes, and
        // clears the field so nothing tries to remove it twice.
        if (gpsListener != null) {
            ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsListener);
            gpsListener = null;
        }
        if (requestQueue != null) {
            // Stopping the queue ends its dispatching, so pending getLocations callbacks do not
            // run against a destroyed view. The next getLocations call creates a new queue.
            requestQueue.stop();
            requestQueue = null;
        }
        // Clearing the map lets onMapReady accept the next GoogleMap and rebuild the cluster
        // manager when the view is recreated.
        mMap = null;
        super.onDestroyView();
    }

    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }

    @Override
    public void onMyLocationClick(@NonNull android.location.Location location) {

    }

    /**
     * Returning true consumes the tap, so the cluster manager and map do no default marker
     * handling for clusters.
     */
    @Override
    public boolean onClusterClick(Cluster<Location> cluster) {
        // Zoom in the cluster. Need to create LatLngBounds and including all the cluster items
        // inside of bounds, then animate to center of the bounds.

        // Create the builder to collect all essential cluster items for the bounds.

        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        // Get the LatLngBounds
        final LatLngBounds bounds = builder.build();

        // Animate camera to the bounds
        try {
            // newLatLngBounds throws if the map has not been laid out yet. The exception is only
            // printed, and the camera stays where it is.
            getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    @Override
    public void onClusterInfoWindowClick(Cluster<Location> cluster) {
        // Does nothing.
    }

    /**
     * Stores the tapped item as the selection, shows the card and fills it. Offices show their
     * expertise line; hospitals and clinics with a count show it followed by the pezeshk string,
     * so a count of 12 gives 12, a space and that word.
     */
    @Override
    public boolean onClusterItemClick(Location item) {
        selectedLocation = item;

        showInfoWindow();

        infoWindowCenterOrDoctorName.setText(item.getName());

        if (item.getType().equals("office")) {
            infoWindowDoctorNumber.setText(item.getExpertise());
        } else if (item.getType().equals("hospital") && item.getNumber_of_doctors() != null && !item.getNumber_of_doctors().equals("")) {

            infoWindowDoctorNumber.setText(String.format("%s %s", item.getNumber_of_doctors(), activity.getResources().getString(R.string.pezeshk)));
        } else if (item.getType().equals("clinic") && item.getNumber_of_doctors() != null && !item.getNumber_of_doctors().equals("")) {
            infoWindowDoctorNumber.setText(String.format("%s %s", item.getNumber_of_doctors(), activity.getResources().getString(R.string.pezeshk)));
        }

        // The image URL is Statics.IMAGE_PREFIX followed by the item's image field, and ic_shimmer
        // is shown until Glide finishes loading.
        Glide.with(activity).setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_shimmer)).
                load(Statics.IMAGE_PREFIX + item.getImage()).into(infoWindowImage);
        // Returning false lets the cluster manager and map go on with their default marker
        // handling after the card is filled.
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(Location item) {
        // Taps on the map's own info window open the same profile that the card opens.
        openDoctorOrCenterProfile(item);
    }

    /**
     * Only called from onMapReady, so it runs once per view.
     */
    protected void startDemo() {
        loadMap();

        Log.i("p24", "startDemo... call");
    }

    /**
     * Adds the locations to the cluster manager after dropping any whose coordinates equal those
     * of an earlier one, so the first item at each point is kept. Items are only added: callers
     * call cluster() to redraw, and clearItems first to replace the markers.
     */
    private void addItems(List<Location> objectList) {

        List<Location> locationList = new ArrayList<>();
        // onlyDifferentLocations
        for (Location location : objectList) {

            boolean isContain = false;
            for (Location differentLocation : locationList) {
                // Doubles are compared with ==, so only identical coordinates merge. For example,
                // A at (1.5, 2.5), B at (1.5, 2.5) and C at (1.5, 2.6) add A and C. The scan over
                // earlier items makes the cost quadratic in the list size.
                if (location.getPosition().latitude == differentLocation.getPosition().latitude
                        && location.getPosition().longitude == differentLocation.getPosition().longitude) {
                    isContain = true;
                }
            }

            if (!isContain)
                locationList.add(location);
        }

        for (Location location : locationList) {
            try {
                // A NullPointerException from adding is caught and ignored, so when
                // mClusterManager is null the items are skipped without an error.
                mClusterManager.addItem(location);
            } catch (NullPointerException e) {
                e.getMessage();
            }
        }
    }

    /**
     * Asks the system for both location permissions. The answer is delivered to the activity with
     * RequestPermissionCode, not to the Dexter listener.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, RequestPermissionCode);
    }

    /**
     * True only when fine and coarse location are both granted; both location methods above
     * require this before touching the LocationManager.
     */
    public static boolean checkLocationPermission(Context context) {
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws single items as pins chosen by type and clusters as a pin showing their size. It must
     * be built after mClusterManager and mMap exist, because the constructor passes both to
     * DefaultClusterRenderer; loadMap creates it in that order.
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
            // The custom cluster layout is only set on API 26 and newer. On older versions the
            // cluster generator keeps its default content, and the image and count fields stay
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                multiProfile = getLayoutInflater().inflate(R.layout.multi_profile, null);
            }
            if (multiProfile != null) {
                mClusterIconGenerator.setContentView(multiProfile);
                mClusterIconGenerator.setBackground(activity.getResources().getDrawable(R.drawable.ic_mainpin));
                mClusterIconGenerator.setContentPadding(0, 0, 0, 0);
                mClusterImageView = (ImageView) multiProfile.findViewById(R.id.image);
                tvCount = (TextView) multiProfile.findViewById(R.id.amu_text);
                if (tvCount != null) {
                    // The count view is sized to Statics.getRadiusInDip(activity, 50) in both
                    // directions and its text centered, so the count sits in the middle of a
                    // square area.
                    tvCount.setLayoutParams(new LinearLayout.LayoutParams(Statics.getRadiusInDip(activity, 50), Statics.getRadiusInDip(activity, 50)));
                    tvCount.setGravity(Gravity.CENTER);
                }
                Typeface iransans_font = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
                tvCount.setTypeface(iransans_font);

            }
        }

        @Override
        protected void onBeforeClusterItemRendered(Location item, MarkerOptions markerOptions) {
            // Pick the marker icon by location type (and gender for offices).
            try {
                // Switching on a null type throws NullPointerException, as does a null gender for
                // an office, and the catch below turns both into the clinic pin. An office with
                // any other gender, or an unknown type, keeps the default marker icon and gets no
                // title.
                switch (item.getType()) {
                    case "office":
                        if (item.getGender().equals("male"))
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maledr)).title(item.getName());
                        else if (item.getGender().equals("female"))
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_femaledr)).title(item.getName());
                        break;
                    case "hospital":
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_hospitalpin)).title(item.getName());
                        break;
                    case "clinic":
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinicpin)).title(item.getName());
                        break;
                }
            } catch (NullPointerException e) {
                e.getMessage();
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinicpin)).title(item.getName());
            }
        }

        @Override
        protected void onClusterItemRendered(Location clusterItem, Marker marker) {
            CustomInfoWindowGoogleMapNew customInfoWindow = new CustomInfoWindowGoogleMapNew(activity);
            getMap().setInfoWindowAdapter(customInfoWindow);

            marker.setTag(clusterItem);
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<Location> cluster, MarkerOptions markerOptions) {
            // Custom cluster image by cluster size.
            Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
            mClusterIconGenerator.setBackground(activity.getResources().getDrawable(R.drawable.ic_mainpin));
            mClusterIconGenerator.setContentPadding(0, 0, 0, 0);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));

            View multiProfile = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                multiProfile = LayoutInflater.from(activity).inflate(R.layout.multi_profile, null);
            } else {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                multiProfile = inflater.inflate(R.layout.multi_profile, null);
            }

            if (multiProfile != null) {
                tvCount = (TextView) multiProfile.findViewById(R.id.amu_text);
                if (tvCount != null) {
                    tvCount.setLayoutParams(new LinearLayout.LayoutParams(Statics.getRadiusInDip(activity, 50), Statics.getRadiusInDip(activity, 50)));
                    tvCount.setGravity(Gravity.CENTER);
                }
            }
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Render as a cluster only when it holds more than one item.
            return cluster.getSize() > 1;
        }
    }

    /**
     * Sets up the map and clustering for the current view, then starts the first location load. It
     * must run after mMap is set, since every step uses getMap.
     */
    public void loadMap() {
        getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
        getMap().getUiSettings().setMyLocationButtonEnabled(false);
        getMap().getUiSettings().setMapToolbarEnabled(false);


        globalVariable = (GlobalClass) activity.getApplication();

        // Initialize the manager with the context and the map.
        mClusterManager = new ClusterManager<>(activity, getMap());

        locationRenderer = new LocationRenderer();
        mClusterManager.setRenderer(locationRenderer);

        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        getMap().setOnCameraIdleListener(mClusterManager);
        getMap().setOnMarkerClickListener(mClusterManager);
        getMap().setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        // Add cluster items (markers) to the cluster manager.
        getLocations();
    }


    /**
     * Replaces all markers with the results of a filtered search, sending the terminal id, the
     * global filters, a limit of 30 and the offset. The call is asynchronous, so the list returned
     * is objects from the previous completed search, or null before any. Without a network it
     * shows a retry dialog that calls refresh again, and returns null.
     */
    public List<Object> refresh() {
        page = 2;
        offset = 0;
        if (globalVariable.getReturnType() != null)
            returnType = globalVariable.getReturnType().getValue();

        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    refresh();
                }
            }).show();
            return null;
        }

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        call = service.searchMap(Statics.loadFromPref(activity, "terminalId"), globalVariable.getFilters().toString(), String.valueOf(30), Integer.toString(offset), returnType);
        Utility.showProgressBar(loadingLayout, mainLayout);
        call.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Status 1 means success. Any other status shows the server message, and
                    // status 7 first opens the login screen and clears the stored certificate.
                    if (response.body().getStatus().equals("1")) {

                        if (response.body() != null) {
                            // The page count arrives as a string and is parsed into pages.
                            pages = Integer.parseInt(response.body().getNumberOfPages());
                        }

                        SearchResultParser searchResultParser = new SearchResultParser();
                        objects = searchResultParser.searchResultParserNew(
                                response.body().getResult().getAsJsonArray());
                        Log.d("objectsLogg", new Gson().toJson(objects));

                        List<Location> locationList = new ArrayList<>();
                        // Turns each result into Location items: a Doctor yields one item per
                        // center that has a map position, and a Center yields at most one item.
                        for (Object searchResult : objects) {

                            Location location = new Location();

                            if (searchResult.getClass() == Doctor.class) {
                                Doctor doctor = ((Doctor) searchResult);

                                // The expertise line is the expertise alone or, when there is a
                                // degree, the degree, a space and the expertise; degree A and
                                // expertise B give A B. The doctor's image is the default,
                                // replaced by the center's image when that is non-empty.
                                if (!doctor.getExpertise().equals("")) {
                                    location.setExpertise(doctor.getExpertise());
                                    if (!doctor.getDegree().equals(""))
                                        location.setExpertise(doctor.getDegree() + " " + doctor.getExpertise());
                                }
                                if (!doctor.getImage().equals(""))
                                    location.setImage(doctor.getImage());

                                if (doctor.getCenters() != null && doctor.getCenters().size() > 0) {
                                    // Centers are read in order, and the loop stops at the first
                                    // one without a latitude, so later centers are skipped even
                                    // when they have positions.
                                    for (Center center : doctor.getCenters()) {
                                        location.setAddress(center.getAddress());
                                        location.setId(center.getId());
                                        location.setName(center.getName());
                                        location.setGender(doctor.getGender());

                                        if (center.getImage() != null && !center.getImage().equals(""))
                                            location.setImage(center.getImage());
                                        if (center.getMap() != null && center.getMap().getLat() != null && !center.getMap().getLat().equals("")) {
                                            location.setPosition(new LatLng(Double.parseDouble(center.getMap().getLat()), Double.parseDouble(center.getMap().getLon())));
                                            location.setTell(center.getTell());
                                            location.setNumber_of_doctors(center.getNumber_of_doctors());
                                            location.setServer_id(doctor.getServer_id());
                                            if (center.getCenter_type() != null && !center.getCenter_type().equals("")) {
                                                switch (center.getCenter_type()) {
                                                    // Offices carry the doctor's id so the profile
                                                    // opener can open the doctor, while hospitals and
                                                    // clinics carry the center's id. A missing or
                                                    // unknown center type leaves the type unset.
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
                                            // After storing the item, a fresh Location is started
                                            // for the next center that keeps only the expertise
                                            // and the doctor's image; its name, address, id,
                                            // gender and position come from that center.
                                            locationList.add(location);
                                            String expertise = location.getExpertise();
                                            location = new Location();
                                            location.setExpertise(expertise);
                                            if (!doctor.getImage().equals(""))
                                                location.setImage(doctor.getImage());
                                        } else {
                                            // stop at the first center without a map position
                                            break;
                                        }
                                    }
                                }
                            } else if (searchResult.getClass() == Center.class) {
                                Center center = ((Center) searchResult);

                                location.setAddress(center.getAddress());
                                location.setId(center.getId());
                                location.setName(center.getName());

                                // A center without a latitude produces no item. Otherwise the item
                                // gets the center's own id and server id, and its center type maps
                                // to office, hospital or clinic as above.
                                if (center.getMap() != null && center.getMap().getLat() != null && !center.getMap().getLat().equals("")) {
                                    location.setPosition(new LatLng(Double.parseDouble(center.getMap().getLat()), Double.parseDouble(center.getMap().getLon())));
                                    location.setTell(center.getTell());

                                    if (center.getImage() != null && !center.getImage().equals(""))
                                        location.setImage(center.getImage());
                                    location.setNumber_of_doctors(center.getNumber_of_doctors());
                                    location.setServer_id(center.getServer_id());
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
                                    locationList.add(location);
                                }
                            }

                        }


                        // Existing markers are cleared before adding, so the map shows only this
                        // search; addItems then drops duplicate coordinates, and cluster redraws.
                        mClusterManager.clearItems();


                        addItems(locationList);
                        mClusterManager.cluster();

                        if (locationList.size() > 0) {
                            // With any results the camera zooms out to level 5 around this fixed
                            // point; with none it stays where it is.
                            getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(32.4279, 53.6880), 5));
                        }

                    } else {
                        if (response.body().getStatus().equals("7")) {
                            startActivity(new Intent(activity, LoginActivity.class));
                            sessionManager.setCertificate("");
                        }
                        Statics.showErrorDialog(activity, response.body().getMessage());
                    }
                }
                // The progress overlay is hidden after every response, including unsuccessful HTTP
                // codes and empty bodies, which show nothing else.
                Utility.hideProgressBar(loadingLayout, mainLayout);
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                // Network or parsing failures only hide the progress overlay.
                Utility.hideProgressBar(loadingLayout, mainLayout);
            }


        });

        return objects;
    }

    /**
     * Loads every location for the first map view with a form POST. The request queue is created
     * on first use and reused until the view is destroyed.
     */
    private void getLocations() {
        // Without a network it shows a retry dialog whose button calls getLocations again, and
        // sends nothing.
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getLocations();
                }
            }).show();
            return;
        }

        // The camera zooms out to level 5 before the request is sent, so this move does not wait
        // for the data.
        getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(32.4279, 53.6880), 5));

        Utility.showProgressBar(loadingLayout, mainLayout);
        //Creating a string request
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(activity);
        // A form POST to Statics.URL_GET_LOCATIONS; getParams below supplies the terminal id as
        // the only parameter.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Statics.URL_GET_LOCATIONS,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden first, so the overlay disappears for both parsable and unparsable
                        // replies.
                        Utility.hideProgressBar(loadingLayout, mainLayout);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = null;
                            if (jsonObject.has("message"))
                                message = jsonObject.getString("message");

                            // Status is compared with 1, ignoring case. A success without a result
                            // key adds nothing and shows nothing.
                            if (status.equalsIgnoreCase("1")) {
                                if (jsonObject.has("result")) {
                                    LocationsParser locationsParser = new LocationsParser();
                                    // The parser is given the whole response string.
                                    List<Location> locationList = locationsParser.locationParser(response);

                                    // Items are added to whatever the cluster manager already
                                    // holds, without clearing it, and then redrawn.
                                    addItems(locationList);
                                    mClusterManager.cluster();

                                    int count = 0;
                                    // count ends as the last index, so 5 locations log 4, and one
                                    // or zero locations both log 0.
                                    for (int i = 0; i < locationList.size(); i++) {
                                        count = i;
                                    }
                                    Utility.logInfo("CountObjectMap=>" + count);
                                }
                            } else {
                                // If the reply has no message key, this getString throws and the
                                // catch below shows the generic error instead of the server
                                // message.
                                Log.i("p24", "freedays message is : " + jsonObject.getString("message"));
                                new ErrorCustomDialogClass(activity, message).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any unparsable reply or missing status key ends here with the
                            // generic error dialog.
                            new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message)).show();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path checks that the fragment is still attached before
                        // touching its views or showing the toast.
                        if (isAdded() && getActivity() != null) {
                            error.getMessage();
                            Utility.hideProgressBar(loadingLayout, mainLayout);
                            toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                return params;
            }

        };
        // The timeout is Statics.TIME_OUT, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Statics.TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Static, so code outside this fragment can toggle the card. Both methods need onCreateView to
     * have run, since infoWindow is null before that.
     */
    public static void showInfoWindow() {
        infoWindow.setVisibility(View.VISIBLE);
    }

    public static void hideInfoWindow() {
        infoWindow.setVisibility(View.GONE);
    }


    /**
     * Hides the soft keyboard only when some view in the activity has focus, using the window
     * token of the activity's root view.
     */
    public void hideKeyboard() {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
            }
        }
    }

    /**
     * Offices open the doctor profile with a Doctor carrying only the id and server id; hospitals
     * and clinics open the center profile with the center id. A null item or a null type throws
     * NullPointerException, which is caught, so the tap does nothing.
     */
    private void openDoctorOrCenterProfile(Location locationToOpen) {
        try {
            Intent goTo = null;
            if (locationToOpen.getType().equals("office")) {
                goTo = new Intent(activity, DoctorProfileActivity.class);
                Doctor doctor = new Doctor();
                doctor.setId(locationToOpen.getId());
                doctor.setServer_id(locationToOpen.getServer_id());
                goTo.putExtra("doctor", doctor);
            } else if (locationToOpen.getType().equals("hospital")) {
                goTo = new Intent(activity, CenterProfileActivity.class);
                goTo.putExtra("center_id", locationToOpen.getId());
            } else if (locationToOpen.getType().equals("clinic")) {
                goTo = new Intent(activity, CenterProfileActivity.class);
                goTo.putExtra("center_id", locationToOpen.getId());
            }

            startActivity(goTo);
        } catch (NullPointerException e) {
            e.getMessage();
        }
    }

    /**
     * A selection in an autocomplete list closes the card and the keyboard.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            hideInfoWindow();
            hideKeyboard();
        }
    };

    /**
     * Callback for results from a Places Geo Data Client query that moves the camera to the
     * first place result.
     */
    private OnCompleteListener<PlaceBufferResponse> mUpdatePlaceDetailsCallback
            = new OnCompleteListener<PlaceBufferResponse>() {
        @Override
        public void onComplete(Task<PlaceBufferResponse> task) {
            try {
                // release frees the place buffer, and it runs only after moveCameraToPlace has used
                // the place.
                PlaceBufferResponse places = task.getResult();

                // Get the Place object from the buffer.
                final Place place = places.get(0);

                Log.i(TAG, "Place details received: " + place.getName());

                moveCameraToPlace(place);

                places.release();
            } catch (RuntimeRemoteException e) {
                // Request did not complete successfully
                Log.e(TAG, "Place query did not complete.", e);
                return;
            }
        }
    };

    /**
     * Centers the camera on the place at zoom 14, one level closer than the 13 used for the user's
     * own position.
     */
    private void moveCameraToPlace(final Place place) {
        getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(place.getLatLng().latitude, place.getLatLng().longitude), 14));
    }
}
