/*
 * Shows a doctor's practice centers as a scrolling list and as pins on an embedded map.
 * onCreateView loads the fonts, binds the views, registers for the map callback and fills the list
 * from the Doctor stored in the arguments under the key "doctor". onMapReady later reads that same
 * doctor field and places one marker per center. Each marker's icon is chosen from the center type
 * and, for doctor offices, from the doctor's gender code. The fonts must exist before
 * intialize_view runs, because it applies the bold face to the header.
 */
package com.draverio.draverio.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.draverio.draverio.R;
import com.draverio.draverio.adapters.DoctorProfileCenterAdapter;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.Doctor;

import java.util.ArrayList;
import java.util.List;

import com.draverio.draverio.models.Center;

    public class DoctorProfileCentersFragment extends Fragment implements OnMapReadyCallback {

    public Typeface custom_font_ir_bold, custom_font, custom_font_ir_light;
    private TextView fr_doctor_profile_centers_txt;
    LinearLayoutManager mLayoutManager;
    private List<Center> centers = new ArrayList<>();
    private DoctorProfileCenterAdapter doctorProfileCenterAdapter;
    RecyclerView fr_doctor_profile_centers_rc;
    /**
     * Set in onCreateView from the arguments, then read again in onMapReady and in the marker
     * click handler; it stays null when no doctor argument was given.
     */
    private Doctor doctor;
    Center center;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_doctor_profile_centers, container, false);

        // These are created before intialize_view because that method sets the header typeface
        // from custom_font_ir_bold, which would otherwise still be null.
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_ir_bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        custom_font_ir_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");


        intialize_view(rootView);
        SupportMapFragment fragment;
        if(getFragmentManager() != null){
            // The map is a child fragment of this layout, so it is found through the child
            // fragment manager; when it is absent, no map callback is registered and only the list
            // is shown.
            fragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fr_doctor_profile_centers_map);

        }else{
            fragment = null;
        }

        if(fragment != null)
            fragment.getMapAsync(this);

        // The adapter receives the still-empty list; the centers are added further down, and
        // notifyDataSetChanged then makes the RecyclerView rebind.
        doctorProfileCenterAdapter = new DoctorProfileCenterAdapter(centers,getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());
        fr_doctor_profile_centers_rc.setLayoutManager(mLayoutManager);
        fr_doctor_profile_centers_rc.setAdapter(doctorProfileCenterAdapter);

        if(getArguments() != null){
            try {

                // A missing value, or one that is not a Doctor, ends in the empty catch below and
                // leaves the list empty.
                doctor = (Doctor) getArguments().getSerializable("doctor");
                if(doctor != null){
                    centers.addAll(doctor.getCenters());
                    doctorProfileCenterAdapter.notifyDataSetChanged();
                }
            }catch (Exception ex){

            }
        }


        return rootView;
    }


    private void intialize_view(View view){
        fr_doctor_profile_centers_rc = view.findViewById(R.id.fr_doctor_profile_centers_rc);
        fr_doctor_profile_centers_txt = (TextView) view.findViewById(R.id.fr_doctor_profile_centers_txt);
        fr_doctor_profile_centers_txt.setTypeface(custom_font_ir_bold);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        MarkerOptions markerOptions;
        // When doctor is null, the loop throws at once, and the outer catch ends the method with
        // no markers drawn.
        try {
            // Each center has its own try, so an exception (for example, an unparseable
            // coordinate) skips only that center's marker.
            for(Center center : doctor.getCenters()){
                try {
                markerOptions = new MarkerOptions();
                boolean isDoctor = false;
                boolean isHospital = false;
                boolean isClinic = false;
                // Type codes "1", "2" and "3" select the doctor, hospital and clinic pins; any
                // other code leaves all flags false, so the marker keeps the default icon and gets
                // no title.
                switch (center.getCenter_type()){
                    case "1":{
                        isDoctor = true;
                        break;
                    }case "2": {
                        isHospital = true;
                        break;
                    }case "3": {
                        isClinic = true;
                        break;
                    }default:{
                        isDoctor = false;
                        isHospital = false;
                        isClinic = false;
                    }
                }
                if(isDoctor) {
                    // For a doctor office, only gender codes "1" and "2" set an icon and title;
                    // any other value also yields a default, untitled marker.
                    if(doctor.getGender().equals("1"))
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maledr)).title(center.getName());
                    else if(doctor.getGender().equals("2"))
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_femaledr)).title(center.getName());

                }else if(isHospital){
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_hospitalpin)).title(center.getName());
                }else if(isClinic){
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinicpin)).title(center.getName());
                }


                // Coordinates arrive as strings, and a value that Double.parseDouble rejects
                // throws before moveCamera, so that center gets neither a marker nor a camera
                // move.
                LatLng latLng = new LatLng(Double.parseDouble(center.getMap().getLat()),Double.parseDouble(center.getMap().getLon()));
                // The camera moves for every placed center, so after the loop it rests at zoom 14
                // on the last center whose coordinates parsed.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,14f));
                googleMap.addMarker(markerOptions.position(latLng));
                // Each pass replaces the previous listener, so only one handler stays active; they
                // are interchangeable because each one searches the doctor's centers afresh.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        Utility.logInfo("marker=> " + marker + "\nMarker_title=> " + marker.getTitle());
                        for(Center center : doctor.getCenters()){
                            if(center != null) {
                                // A center matches when its name contains the clicked marker's
                                // title, so untitled markers never match anything.
                                if(marker.getTitle() != null && center.getName().contains(marker.getTitle())){
                                    String addressTxt = "";
                                    String phoneTxt = "";
                                    if(center.getAddress() != null && !center.getAddress().equals("") && !center.getAddress().equals("null"))
                                        addressTxt = center.getAddress();

                                    if(center.getDisplay_number() != null && !center.getDisplay_number().equals(""))
                                        if(!center.getDisplay_number().equals("null"))
                                            phoneTxt = center.getDisplay_number();
                                }
                            }
                        }
                        // Returning true consumes the click, so the map skips its default behavior
                        // of showing the info window and moving the camera to the marker.
                        return true;
                    }
                });
                }catch (Exception e){
                    Utility.logInfo("center skipped=> " + e.getMessage());
                }

            }
        }catch (Exception e){
            e.getMessage();
        }




    }
}
