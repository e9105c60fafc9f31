/*
 * Shows one center's details: its address and phone in text rows, its location as a pin on an
 * embedded map, and a call button that opens the dialer. The center arrives as a serializable
 * argument under "center", read in onCreateView. onMapReady and onClick then use that same field.
 * Values that are null or the literal string "null" count as missing, and a missing value hides
 * the row it would fill.
 */
package com.draverio.draverio;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import classes.Statics;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import models.CenterProfile;

public class FragmentCenterProfileInformation extends Fragment
        implements OnMapReadyCallback, View.OnClickListener {

    private Typeface custom_font;
    private Typeface custom_font_ir_bold;
    private Typeface custom_font_ir_light;
    private LinearLayout fr_center_profile_ll_address;
    private LinearLayout fr_center_profile_ll_tell;
    private TextView fr_center_profile_txt_address;
    private TextView fr_center_profile_txt_tell;
    private TextView fr_center_profile_information_txt;
    private ConstraintLayout consLay_tellPhone;
    private ConstraintLayout consLay_address;
    CenterProfile center;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_center_information, container, false);
        intialize_view(v);

        // The map lookup is skipped when the fragment has no fragment manager; otherwise
        // getMapAsync later calls onMapReady with the map.
        SupportMapFragment mapFragment = getFragmentManager() != null
                ? (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fr_center_profile_information_map)
                : null;
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        if (getArguments() != null) {
            try {
                // A wrongly typed argument throws and is only logged by the catch below. A missing
                // one leaves center null and skips filling the rows.
                center = (CenterProfile) getArguments().getSerializable("center");

                if (center != null) {

                    Log.i("p24", "province is : " + center.getProvince());
                    Log.i("p24", "city is : " + center.getCity());
                    // The address row needs a street address, and province and city are only
                    // prefixed when present. For example, province P, city C and address A give "P
                    // - C - A", while without a province the text becomes " - C - A".
                    if (center.getAddress() != null && !center.getAddress().equalsIgnoreCase("null")) {
                        String address = "";
                        if (center.getProvince() != null && !center.getProvince().equalsIgnoreCase("null")) {
                            address = address + center.getProvince();
                        }
                        if (center.getCity() != null && !center.getCity().equalsIgnoreCase("null")) {
                            address = address + " - " + center.getCity();
                        }
                        address = address + " - " + center.getAddress();
                        fr_center_profile_txt_address.setText(Statics.DOTCHAR + " آدرس : " + address);


                    } else {
                        fr_center_profile_ll_address.setVisibility(View.GONE);
                    }
                    if (center.getTell() != null && !center.getTell().equalsIgnoreCase("null")) {
                        fr_center_profile_txt_tell.setText(Statics.DOTCHAR + " تلفن : " + center.getTell());

                    } else {
                        fr_center_profile_ll_tell.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                Log.e("p24", "failed to show center information", e);
            }

        }


        return v;
    }

    private void intialize_view(View v) {
        //typeface
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_ir_bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        custom_font_ir_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");

        fr_center_profile_ll_address = v.findViewById(R.id.fr_center_profile_ll_address);
        fr_center_profile_ll_tell = v.findViewById(R.id.fr_center_profile_ll_tell);
        fr_center_profile_txt_address = v.findViewById(R.id.fr_center_profile_txt_address);
        fr_center_profile_txt_address.setTypeface(custom_font);
        fr_center_profile_txt_tell = v.findViewById(R.id.fr_center_profile_txt_tell);
        fr_center_profile_txt_tell.setTypeface(custom_font);
        fr_center_profile_information_txt = v.findViewById(R.id.fr_center_profile_information_txt);
        fr_center_profile_information_txt.setTypeface(custom_font_ir_bold);
        // The call button is handled by this fragment's own onClick.
        v.findViewById(R.id.cl_call).setOnClickListener(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            MarkerOptions markerOptions = new MarkerOptions();

            // Type 2 gets the hospital pin and type 3 the clinic pin; any other type keeps the
            // default marker icon with no title.
            switch (String.valueOf(center.getCenter_type())) {
                case "2":
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_hospitalpin)).title(center.getName());
                    break;
                case "3":
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_clinicpin)).title(center.getName());
                    break;
            }

            // Coordinates are stored as strings. A null center or map, or an unparseable value,
            // throws here and is logged, so neither the camera move nor the marker happens.
            LatLng latLng = new LatLng(Double.parseDouble(center.getMap().getLat()), Double.parseDouble(center.getMap().getLon()));

            // Uses a fixed zoom of 14 around the center, set before the marker is added.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));

            googleMap.addMarker(markerOptions.position(latLng));
        } catch (Exception e) {
            Log.e("p24", "could not place center on map", e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cl_call) {

            String phone = "";
            // The display number is preferred, with dashes stripped, so "12-34-56" becomes
            // "123456". Otherwise tell is used unchanged, and with neither the dialer opens with
            // an empty number.
            if (center.getDisplay_number() != null && !center.getDisplay_number().equals("") && !center.getDisplay_number().equals("null"))
                phone = center.getDisplay_number().replaceAll("-", "");
            else if (center.getTell() != null && !center.getTell().equals("") && !center.getTell().equals("null"))
                phone = center.getTell();

            // ACTION_DIAL only fills in the dialer, so the user still has to confirm the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
            startActivity(intent);
        }
    }
}
