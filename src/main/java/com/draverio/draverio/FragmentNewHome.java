/*
 * Builds the home screen from its layout, looks up the search field, the search button and the
 * doctors, health centers and health records tiles, and makes this fragment the click listener of
 * the search field and the search button. Clicks reach onClick, which acts only on the search
 * button's id by reading the trimmed search text and checking that it is not empty.
 */
package com.draverio.draverio;

import android.app.Activity;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

public class FragmentNewHome extends Fragment implements View.OnClickListener {

    private View rootView;
    private Activity activity;
    private AutoCompleteTextView searchAutoCompleteTextView;
    private ImageView btnSearch;
    private ConstraintLayout btnDoctors ,btnHealthCenters , btnHealthRecords , btnVirtualVisit , btnRememberMedicine ,btnMagazine;
    private TextView doctorsTitle , healthCentersTitle , healthRecordsTitle , virtualVisitTitle ,rememberMedicineTitle , magazineTitle ;
    private TextView doctorDescription , healthCentersDescription , healthRecordsDescription , virtualVisitDescription;
    private TextView rememberMedicineDescription , magazineDescription;
    private ImageView icDoctors , icHealthCenters , icHealthRecords , icVirtualVisit ,icRememberMedicine , icMagazine;


    /**
     * The factory attaches an empty argument Bundle, which must be set before the fragment is
     * attached.
     */
    public static FragmentNewHome newInstance() {

        Bundle args = new Bundle();

        FragmentNewHome fragment = new FragmentNewHome();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs after the fragment is attached, so getActivity returns the host activity
        // here.
        this.activity=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_home, container, false);
        // initialElements reads rootView, so it must run after inflation, and the listeners below
        // depend on the views it looks up.
        initialElements();

        searchAutoCompleteTextView.setOnClickListener(this);
        btnSearch.setOnClickListener(this);


        return rootView;
    }


    @Override
    public void onClick(View v) {
        // Clicks on the search field also arrive here but match no case.
        switch (v.getId()){
            case R.id.frm_home_btn_search:
                // Trimming makes input made only of whitespace count as empty.
                String searchText = searchAutoCompleteTextView.getText().toString().trim();
                if (!searchText.equals("")) {

                }
                break;
        }
    }

    /**
     * Looks up each view by its id inside rootView, so it works only after onCreateView has
     * inflated the layout.
     */
    private void initialElements(){

        searchAutoCompleteTextView = rootView.findViewById(R.id.frm_home_atv_search);
        btnSearch = rootView.findViewById(R.id.frm_home_btn_search);

        icDoctors = rootView.findViewById(R.id.frm_home_ic_doctors);
        icHealthCenters =rootView.findViewById(R.id.frm_home_ic_health_centers) ;
        icHealthRecords =rootView.findViewById(R.id.frm_home_ic_health_records) ;

        doctorsTitle=rootView.findViewById(R.id.frm_home_doctors_title);
        healthCentersTitle=rootView.findViewById(R.id.frm_home_health_centers_title);
        healthRecordsTitle=rootView.findViewById(R.id.frm_home_health_records_title);

        doctorDescription=rootView.findViewById(R.id.frm_home_doctors_description);
        healthCentersDescription=rootView.findViewById(R.id.frm_home_health_centers_description);
        healthRecordsDescription=rootView.findViewById(R.id.frm_home_health_records_description);

        btnDoctors=rootView.findViewById(R.id.frm_home_btn_doctors);
        btnHealthCenters=rootView.findViewById(R.id.frm_home_btn_health_centers);
        btnHealthRecords=rootView.findViewById(R.id.frm_home_btn_health_records);



    }



}
