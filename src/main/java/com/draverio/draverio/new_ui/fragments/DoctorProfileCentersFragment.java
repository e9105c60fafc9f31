/*
 * Shows a doctor's centers as a list and as markers on an embedded map. The doctor comes from the
 * "doctor" argument; its centers are copied into the list the adapter already holds, and the
 * adapter is then notified. The map is a child fragment found by id. When it is ready, onMapReady
 * walks the same doctor's centers, picks an icon for each center type, places one marker per
 * center and moves the camera to each in turn. Errors in either path are caught and can leave the
 * list or the markers partly or wholly empty.
 */
package com.draverio.draverio.new_ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import classes.Assist;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.adapters.DoctorProfileCenterAdapter;

import java.util.ArrayList;
import java.util.List;

import models.Center;
import models.Doctor;

public class DoctorProfileCentersFragment extends Fragment implements OnMapReadyCallback {

    private TextView fr_doctor_profile_centers_txt;
    /**
     * The adapter gets this list by reference, so each change to it must be followed by a notify
     * call on the adapter.
     */
    private List<Center> centers = new ArrayList<>();
    private DoctorProfileCenterAdapter doctorProfileCenterAdapter;

    public Typeface custom_font,
            custom_font_ir_bold,
            custom_font_ir_light;

    RecyclerView fr_doctor_profile_centers_rc;

    LinearLayoutManager mLayoutManager;

    private Doctor doctor;

    Center center;

    /**
     * Android recreates fragments through a public no-argument constructor, so one must exist.
     */
    public DoctorProfileCentersFragment() {
        // empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor_profile_centers, container, false);

        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_ir_bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        custom_font_ir_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");

        intialize_view(view);

        SupportMapFragment mapFragment = null;
        if (getFragmentManager() != null) {
            // The map is part of this fragment's own layout, so it is looked up in the child
            // fragment manager.
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fr_doctor_profile_centers_map);
        }

        // Without the map fragment no markers are placed, but the list is still filled.
        if (mapFragment != null)
            mapFragment.getMapAsync(this);

        doctorProfileCenterAdapter = new DoctorProfileCenterAdapter(centers, getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());
        fr_doctor_profile_centers_rc.setLayoutManager(mLayoutManager);
        fr_doctor_profile_centers_rc.setAdapter(doctorProfileCenterAdapter);

        // Any exception here, such as a null center list, is swallowed and leaves the list empty.
        try {
            if (getArguments() != null) {
                doctor = (Doctor) getArguments().getSerializable("doctor");
                if (doctor != null) {
                    centers.addAll(doctor.getCenters());
                    doctorProfileCenterAdapter.notifyDataSetChanged();

                }

            }
        } catch (Exception e) {

        }


        return view;
    }

    private void intialize_view(View view) {

        fr_doctor_profile_centers_rc = view.findViewById(R.id.fr_doctor_profile_centers_rc);
        fr_doctor_profile_centers_txt = view.findViewById(R.id.fr_doctor_profile_centers_txt);
        fr_doctor_profile_centers_txt.setTypeface(custom_font_ir_bold);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // If doctor is still null when the map is ready, the outer catch ends the method with no
        // markers.
        try {
            // Each center has its own try, so an exception skips only that center's marker.
            for (final Center center : doctor.getCenters()) {
                try {
                MarkerOptions option = new MarkerOptions();

                // Type "1" uses a male or female doctor icon for gender "1" or "2", type "2" a
                // hospital pin, and type "3" a clinic pin. Any other type, or type "1" with
                // another gender, gets the default marker with no title.
                switch (center.getCenter_type()) {
                    case "1":
                        if (doctor.getGender().equals("1")) {
                            option.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maledr))
                                    .title(center.getName());
                        } else if (doctor.getGender().equals("2")) {
                            option.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_femaledr))
                                    .title(center.getName());
                        }
                        break;
                    case "2":
                         option.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_hospitalpin))
                        .title(center.getName());
                        break;
                    case "3":
                         option.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinicpin))
                        .title(center.getName());
                        break;
                }

                // Lat and lon are strings. A value that cannot be parsed throws
                // NumberFormatException, which skips this center.
                LatLng lat = new LatLng(Double.parseDouble(center.getMap().getLat()), Double.parseDouble(center.getMap().getLon()));


                // The camera moves once for each center that is placed, so it ends on the last
                // center whose coordinates parsed, at zoom 14.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lat, 14));

                googleMap.addMarker(option.position(lat));

                // Each pass replaces the map's single click listener, so the listener set last
                // handles every marker.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        Assist.logInfo("marker=> " + marker + "\nMarker_title=> " + marker.getTitle());

                        for (Center center1 : doctor.getCenters()) {
                            // A center matches when its name contains the marker's title, so a
                            // title found inside several names matches each of them.
                            if (center1 != null && marker.getTitle() != null && center1.getName().contains(marker.getTitle())) {
                                if (center1.getAddress() != null && !center1.getAddress().equals("") && !center1.getAddress().equals("null")) {
                                    String centerAddress = center1.getAddress();

                                }
                                if (center1.getDisplay_number() != null && !center1.getDisplay_number().equals("")) {
                                    center1.getDisplay_number().equals("null");
                                }
                            }
                        }
                        // Returning true consumes the click, so the map's default behaviour,
                        // showing the info window and centering on the marker, does not run.
                        return true;
                    }
                });
                } catch (Exception e) {
                    Assist.logInfo("center skipped=> " + e.getMessage());
                }


            }
        } catch (Exception e) {
            e.getMessage();
        }

    }
}
