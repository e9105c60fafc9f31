/*
 * Provides a base map screen that subclasses extend by implementing startDemo. onCreateView
 * inflates the shared map layout and wires the activity-level place search box to move the camera.
 * It then asks the child map fragment for its map. onMapReady stores the map once and starts the
 * subclass demo, which reads the map through getMap. onDestroyView clears the stored map and the
 * shared layout so the next view goes through the same sequence. Most of the package-private
 * fields are only declared here, for subclasses in this package to fill and use.
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.SearchResultAdapter;

import android.app.Dialog;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.jaygoo.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.draverio.draverio.models.CenterType;
import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Degree;
import com.draverio.draverio.models.ExpertiseFilter;
import com.draverio.draverio.models.Filter;
import com.draverio.draverio.models.Insurance;
import com.draverio.draverio.models.ServiceToFilter;

import com.draverio.draverio.responses.SearchResponse;

import retrofit2.Call;

public abstract class BaseDemoFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs, and set back to null in onDestroyView.
     */
    private GoogleMap mMap;

    PlaceAutocompleteFragment placeAutoComplete;
    TextView tv_back, tv_city, tv_close_bar, tv_filter_map, iv_search_button;
    EditText et_search;
    LinearLayout ll_filters, ll_city;
    RangeSeekBar rangeBar;
    FlexboxLayout fl_filters;
    ProgressBar pb;
    List<City> citiesList = new ArrayList<>();
    List<Object> objects;
    RecyclerView rv;
    SearchResultAdapter searchResultAdapter;
    RelativeLayout rl_filters;
    ConstraintLayout cl_add_doctor;
    GlobalClass globalVariable;
    List<ExpertiseFilter> expertiseToShow;
    List<Degree> degrees;
    List<CenterType> centerTypes;
    List<Insurance> insurancesToFilter;
    List<ServiceToFilter> servicesToFilter;
    List<ExpertiseFilter> expertiseList;
    Call<SearchResponse> call;
    City tempCity;
    int offset, page;
    /**
     * This class only gives the search paging and return-type fields their starting values and
     * never changes them.
     */
    String returnType="both";
    int pages=1;
    /**
     * Static, so one inflated layout is shared across instances of this fragment. It is released
     * when the view of the instance that built it is destroyed.
     */
    static View view;
    SupportMapFragment mapFragment;
    /**
     * Hook run from onMapReady right after the map is stored, so getMap is non-null inside it.
     */
    protected abstract void startDemo();

    List<Filter> tempFiltersLocal;
    List<Integer> centerTypesFilter;
    List<Filter> tempFilters = new ArrayList<>();
    String idSelectedDegree = "0", idSelectedExpertise = "0",
            idSelectedCenter = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The shared layout may still be attached to a previous container, so it is detached
        // before a new one is built.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // If inflation throws, view keeps its previous value and tv_filter_map stays unset, and
        // ActivityLandingP24.closeProfile is called instead.
        try {
            view = inflater.inflate(R.layout.map, container, false);
            tv_filter_map = view.findViewById(R.id.tv_filter_map);
        } catch (InflateException e) {
            ActivityLandingP24.closeProfile();
        }

        globalVariable = (GlobalClass) getActivity().getApplication();
        // The search box is looked up in the activity's own fragment manager, not this fragment's
        // child manager, which is why onDestroyView removes it through the activity.
        placeAutoComplete= (PlaceAutocompleteFragment)
                getActivity().getFragmentManager().findFragmentById(R.id.place_autocomplete);
        placeAutoComplete.setHint(getString(R.string.map_search));
        placeAutoComplete.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // Zoom level depends on the first matching place type
                int zoom=13;
                // Types are scanned in the order given and the loop stops at the first listed one.
                // For example, types [1021, 24] give 16 because 1021 comes first, and a place with
                // none of the listed types keeps 13.
                for (Iterator<Integer> iterator =
                     place.getPlaceTypes().iterator(); iterator.hasNext();){
                    Integer x=iterator.next();
                    if (x==24 || x==1009){
                        zoom=11;
                        break;
                    }else if(x==1005){
                        zoom=5;
                        break;
                    }else if(x==1021||x==1020){
                        zoom=16;
                        break;
                    }
                }
                mMap.moveCamera( CameraUpdateFactory.newLatLngZoom(place.getLatLng(), zoom));

            }

            @Override
            public void onError(Status status) {

            }
        });
        // The map fragment is a child of this fragment, and getMapAsync later calls onMapReady on
        // this instance.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null){
            mapFragment.getMapAsync(this);
        }
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only the first ready callback for each view stores the map and calls startDemo, so the
        // demo never starts twice on the same map.
        if (mMap != null) {
            return;
        }
        mMap = googleMap;
        startDemo();

    }

    private void setUpMap() {
        mapFragment.getMapAsync(this);
    }

    /**
     * Logs the button press, then builds a title-less dialog from the filter layout and returns it
     * unshown; the caller decides when to show it.
     */
    public Dialog openFilter(){
        Statics.firebaseEventLogger(getActivity(),"filtersDialogButton", null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filter);

        return dialog;
    }

    /**
     * Null if the map layout failed to inflate in onCreateView.
     */
    public TextView returnFilterButton(){
        return tv_filter_map;
    }
    protected GoogleMap getMap() {
        return mMap;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the map lets the guard in onMapReady accept the next view's map and start the
        // demo again.
        mMap = null;
        // Only this instance's own layout is released, so a newer instance that already replaced
        // the shared view keeps it.
        if (view == getView()) {
            view = null;
        }
        try {
            // Removes the search fragment from the activity once this view is gone. An
            // IllegalStateException from the transaction is caught and not rethrown.
            getActivity().getFragmentManager().beginTransaction()
                    .remove(getActivity().getFragmentManager().findFragmentById(R.id.place_autocomplete)).commit();

        } catch (IllegalStateException e){
            e.getMessage();
        }

    }

}
