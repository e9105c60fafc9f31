/*
 * Displays a doctor's profile from a serialized Doctor argument, with address, phone, a title and
 * a map of the doctor's centers. onCreateView fills the address and phone rows from the centers
 * and enables booking only when some center offers services. It also asks the child map fragment
 * for its map. onMapReady adds a marker per center, and the marker listener refills the same
 * address and phone views from the clicked center, so those views and doctor are state shared
 * between the two callbacks. Exceptions in both methods are caught and only their message is read,
 * so a failure leaves the screen partly filled.
 */
package com.draverio.draverio;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.draverio.draverio.activities.GetTurnActivity;

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.Doctor;

import com.draverio.draverio.views.MaterialDesignDialog;

/**
 * Acts as its own map callback and as the click listener for the call row.
 */
public class FragmentDoctorProfileInformation extends Fragment implements OnMapReadyCallback, View.OnClickListener {

    Doctor doctor;
    private ConstraintLayout consLayAddress;
    private ConstraintLayout consLayPhone;
    private TextView textViewAddress;
    private TextView textTellNumber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout holds the map fragment looked up below through the child fragment manager.
        View view = inflater.inflate(R.layout.fragment_center_information, container, false);

        TextView textView5 = view.findViewById(R.id.textView2);
        // The asset font is loaded on every view creation and applied to a single text view.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        textView5.setTypeface(type);
        TextView tvInformationTitle = view.findViewById(R.id.tv_information_title);
        TextView tvInformation = view.findViewById(R.id.tv_information);
        ConstraintLayout clCall = view.findViewById(R.id.cl_call);
        TextView tvCall = view.findViewById(R.id.tv_call);
        CardView cvInformation = view.findViewById(R.id.cv_information);
        CardView cvMap = view.findViewById(R.id.cv_map);
        // Kept as fields because the marker click listener rewrites them after onCreateView has
        // returned.
        consLayPhone = view.findViewById(R.id.fragCenterInfomation_consLayPhone);
        consLayAddress = view.findViewById(R.id.fragCenterInfomation_consLayAddress);
        textViewAddress = view.findViewById(R.id.fragCenterInfomation_textViewAddress);
        textTellNumber = view.findViewById(R.id.textTellNumber);
        final ConstraintLayout clSaveTurn = view.findViewById(R.id.fragmentCenterInfo_consLayBtnSaveTurn);
        clCall.setOnClickListener(this);


        // The lookup runs only when getFragmentManager is non-null. Otherwise, or if no map
        // fragment is found, onMapReady is never registered.
        SupportMapFragment mapFragment = getFragmentManager() != null ? (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map) : null;
        if (mapFragment != null) {
            mapFragment.getMapAsync(FragmentDoctorProfileInformation.this);
        }


        if (getArguments() != null) {
            try {
                doctor = (Doctor) getArguments().getSerializable("doctor");
                if (doctor != null) {
                    // Each center overwrites the same two rows, so the last center decides them.
                    // For centers [A with an address, B with ""], the address row ends hidden.
                    for (Center center : doctor.getCenters()) {
                        // An empty string and the literal text "null" are both treated as no
                        // value.
                        if ((center.getAddress() != null && !center.getAddress().equals("")) && !center.getAddress().equals("null")) {
                            consLayAddress.setVisibility(View.VISIBLE);
                            textViewAddress.setText(center.getAddress());
                        } else
                            consLayAddress.setVisibility(View.GONE);

                        if ((center.getDisplay_number() != null && !center.getDisplay_number().equals("")) && !center.getDisplay_number().equals("null")) {
                            consLayPhone.setVisibility(View.VISIBLE);
                            textTellNumber.setText(center.getDisplay_number());
                        } else
                            consLayPhone.setVisibility(View.GONE);
                    }
                    // Produces the information label followed by "name family", joined by single
                    // spaces.
                    tvInformationTitle.setText(String.format("%s %s", getString(R.string.information), String.format("%s %s", doctor.getName(), doctor.getFamily())));
                    boolean check_service = false;
                    // True as soon as any center has at least one service. An empty center list
                    // leaves it false.
                    for (Center center : doctor.getCenters()) {
                        if (center.getServices() != null && center.getServices().size() > 0) {
                            check_service = true;
                            break;
                        } else
                            check_service = false;
                    }
                    // The button keeps its listener; the darker background only marks it, and the
                    // listener then shows a dialog.
                    if (!check_service)
                        clSaveTurn.setBackgroundResource(R.drawable.gradient_background_button_dark);
                    // An effectively final copy is required for use inside the anonymous listener.
                    boolean finalCheck_service = check_service;
                    clSaveTurn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (finalCheck_service) {
                                Intent intent = new Intent(getActivity(), GetTurnActivity.class);
                                intent.putExtra("doctor", doctor);
                                startActivity(intent);
                            } else {
                                MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity(), getString(R.string.doctor_null_services), "finish");
                                materialDesignDialog.showDialog();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                String message = e.getMessage();
            }
        }
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // Relies on doctor set in onCreateView. If it is null, the exception is caught and no
            // markers appear.
            for (final Center center : doctor.getCenters()) {
                /**create marker on map**/
                MarkerOptions markerOptions = new MarkerOptions();
                // Type "1" picks the icon from the doctor's gender "1" or "2", and types "2" and
                // "3" pick hospital and clinic pins. Any other type or gender keeps the default
                // marker with no title.
                switch (center.getCenter_type()) {
                    case "1":
                        if (doctor.getGender().equals("1"))
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maledr)).title(center.getName());
                        else if (doctor.getGender().equals("2"))
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_femaledr)).title(center.getName());
                        break;
                    case "2":
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_hospitalpin)).title(center.getName());
                        break;
                    case "3":
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinicpin)).title(center.getName());
                        break;
                }
                // Coordinates arrive as strings. An unparsable value throws into the catch and
                // stops the markers for the remaining centers.
                LatLng latLng = new LatLng(Double.parseDouble(center.getMap().getLat()), Double.parseDouble(center.getMap().getLon()));
                // Moved for every center at zoom 11, so the camera ends on the last center.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
                googleMap.addMarker(markerOptions.position(latLng));
                // Reassigned on each iteration, so the listener set for the last center is the one
                // the map keeps. Every instance behaves the same.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        Assist.logInfo("marker=> " + marker + "\nMarker_title=> " + marker.getTitle());
                        for (Center center : doctor.getCenters()) {
                            // Matching is by substring, so a title contained in several center
                            // names updates the rows once per match, with the last match winning.
                            // Untitled markers match nothing.
                            if (center != null && marker.getTitle() != null && center.getName().contains(marker.getTitle())) {
                                if ((center.getAddress() != null && !center.getAddress().equals("")) && !center.getAddress().equals("null")) {
                                    consLayAddress.setVisibility(View.VISIBLE);
                                    // The center name is shown under the address so the user sees
                                    // which center was clicked.
                                    if (center.getName() != null)
                                        textViewAddress.setText(center.getAddress() + "\n" + center.getName());
                                    else
                                        textViewAddress.setText(center.getAddress());
                                } else
                                    consLayAddress.setVisibility(View.GONE);

                                if ((center.getDisplay_number() != null && !center.getDisplay_number().equals("")) && !center.getDisplay_number().equals("null")) {
                                    consLayPhone.setVisibility(View.VISIBLE);
                                    textTellNumber.setText(center.getDisplay_number());
                                } else
                                    consLayPhone.setVisibility(View.GONE);
                            }
                        }
                        // Returning true consumes the click, so the map skips its default handling
                        // of centering on the marker and opening its info window.
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            String message = e.getMessage();
        }
    }

    @Override
    public void onClick(View view) {
        // Receives clicks from the call row registered in onCreateView.
        switch (view.getId()) {

        }
    }
}
