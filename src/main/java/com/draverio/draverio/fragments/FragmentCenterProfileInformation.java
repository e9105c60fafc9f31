/*
 * Shows one center's details from the serialized CenterProfile passed under "center". Address,
 * phone and HTML description each hide their section when the value is null, the literal text
 * "null", or (for the description) empty. A child map fragment loads asynchronously and, once
 * ready, gets a marker at the center's coordinates. The center field is set in onCreateView and
 * read later in onMapReady, so the map callback relies on that earlier step. Failures in either
 * step are logged rather than thrown.
 */
package com.draverio.draverio.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.CenterProfile;

public class FragmentCenterProfileInformation extends Fragment implements OnMapReadyCallback {

    private TextView fr_center_profile_txt_address,fr_center_profile_txt_tell,fr_center_profile_information_txt;
    private LinearLayout fr_center_profile_ll_address,fr_center_profile_ll_tell;
    private Typeface custom_font,custom_font_ir_bold,custom_font_ir_light;
    private TextView aboutCenterTitle,aboutCenterDescription;
    private ConstraintLayout consLay_address, consLay_tellPhone;
    private LinearLayout aboutCenterLayout;
    /**
     * Stays null if there are no arguments or no "center" entry; onMapReady then fails inside its
     * try and only logs.
     */
    CenterProfile center;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_center_information, container, false);

        intialize_view(v);

        // Initiate the SupportMapFragment
        SupportMapFragment supportMapFragment = null;
        // The map fragment is looked up through the child fragment manager by its id in the
        // inflated layout, so it must be declared inside fragment_center_information.
        if (getFragmentManager() != null) {
            supportMapFragment = (SupportMapFragment) this.getChildFragmentManager()
                    .findFragmentById(R.id.fr_center_profile_information_map);
        }
        if (supportMapFragment != null){
            // onMapReady is called back on this fragment once the map is available.
            supportMapFragment.getMapAsync(this);
        }

        if (getArguments() != null){
            try{
                // A value that is not a CenterProfile throws ClassCastException, which the catch
                // below logs.
                center = (CenterProfile) getArguments().getSerializable("center");
                if (center != null){

                    Log.i("p24","province is : "+center.getProvince());
                    Log.i("p24","city is : "+center.getCity());

                    // Province and city are prefixed only when present. For example, province P,
                    // city C and address A give "P - C - A". With no province, the text starts
                    // with " - C - A". With neither, it is " - A".
                    if(center.getAddress() != null && !center.getAddress().equalsIgnoreCase("null")){
                        String address = "";

                        //getting center province
                        if (center.getProvince() != null && !center.getProvince().equalsIgnoreCase("null"))
                            address = address + center.getProvince() ;

                        //getting center city
                        if (center.getCity() != null && !center.getCity().equalsIgnoreCase("null"))
                            address = address + " - " +center.getCity() ;

                        //getting center address
                        address = address + " - " + center.getAddress() ;

                        fr_center_profile_txt_address.setText(Statics.DOTCHAR+" آدرس : "+address);
                    }else
                        fr_center_profile_ll_address.setVisibility(View.GONE);


                    if(center.getTell() != null && !center.getTell().equalsIgnoreCase("null"))
                        fr_center_profile_txt_tell.setText(Statics.DOTCHAR+" تلفن : "+center.getTell());
                    else
                        fr_center_profile_ll_tell.setVisibility(View.GONE);

                    // The description is also hidden when it is an empty string, which the address
                    // and phone checks do not test for.
                    if(center.getDesk() != null && !center.getDesk().equalsIgnoreCase("null") && !center.getDesk().equalsIgnoreCase("")) {
                        // The description is treated as HTML and rendered into the text view by
                        // the shared helper.
                        Utility.loadHtmlToTextView(aboutCenterDescription,center.getDesk());
                    } else {
                        aboutCenterLayout.setVisibility(View.GONE);
                    }
            }
        }catch (Exception e){
            // Any failure is logged and leaves the remaining views in their inflated default state.
            Log.e("p24", "failed to show center information", e);
        }}

        return v;
    }

    private void intialize_view(View v) {
        // Fonts are read from the app assets on every view creation; a missing file throws here,
        // outside the try in onCreateView.
        this.custom_font = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        this.custom_font_ir_bold = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        this.custom_font_ir_light = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");
        aboutCenterTitle = v.findViewById(R.id.fr_center_profile_about_center_txt);
        aboutCenterDescription = v.findViewById(R.id.fr_center_profile_txt_about_center_description);
        aboutCenterLayout = v.findViewById(R.id.fr_center_profile_about_center_card);
        aboutCenterTitle.setTypeface(custom_font_ir_bold);
        aboutCenterDescription.setTypeface(custom_font);

        fr_center_profile_ll_address = v.findViewById(R.id.fr_center_profile_ll_address);
        fr_center_profile_ll_tell = v.findViewById(R.id.fr_center_profile_ll_tell);
        fr_center_profile_txt_address = v.findViewById(R.id.fr_center_profile_txt_address);
        fr_center_profile_txt_address.setTypeface(custom_font);
        fr_center_profile_txt_tell = v.findViewById(R.id.fr_center_profile_txt_tell);
        fr_center_profile_txt_tell.setTypeface(custom_font);
        fr_center_profile_information_txt = v.findViewById(R.id.fr_center_profile_information_txt);
        fr_center_profile_information_txt.setTypeface(custom_font_ir_bold);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            MarkerOptions markerOptions = new MarkerOptions();

            // The center type is compared as text: "2" gets the hospital pin and "3" the clinic
            // pin, each titled with the center name. Any other value leaves the marker with its
            // default icon and no title.
            switch (String.valueOf(center.getCenter_type())){
                case "2" :
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_hospitalpin))
                            .title(center.getName());
                    break;
                case "3" :
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinicpin))
                            .title(center.getName());
                    break;
            }

            // Set the custom marker on the map
            LatLng centerLatLng = new LatLng(Double.parseDouble(center.getMap().getLat()), Double.parseDouble(center.getMap().getLon()));
            // The camera is centered on the location at zoom 14 before the marker is added.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 14.0f));
            googleMap.addMarker(markerOptions.position(centerLatLng));
        }catch (Exception e){
            Log.e("p24", "could not place center on map", e);
        }
    }
}
