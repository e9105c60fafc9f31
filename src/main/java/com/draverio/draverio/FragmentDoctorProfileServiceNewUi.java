/*
 * Lets the user pick one of a doctor's centers and one of its services from two spinners, then
 * opens FragmentGetTurnInformationP24 with that choice. Only centers with a non-empty service list
 * go into the center spinner, and centerPos indexes that filtered list, not doctor.getCenters().
 * The selection fields start at the first listed center and its first service, and the spinner
 * listeners overwrite them. The next button bundles whatever they hold when it is tapped. Dialogs
 * with "finish" appear when no center has services or when the selected center's connection value
 * is not "1".
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.SpinnerCustomAdapterCenters;
import com.draverio.draverio.adapters.SpinnerCustomAdapterServices;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;

import java.util.ArrayList;
import java.util.List;

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;

import com.draverio.draverio.views.MaterialDesignDialog;

public class FragmentDoctorProfileServiceNewUi extends Fragment implements View.OnClickListener {

    private Doctor doctor;
    /**
     * The center listener reuses this adapter through appendItem_services to swap in another
     * center's services, rather than creating a new adapter.
     */
    private SpinnerCustomAdapterServices adapterSpinnerServices;
    /**
     * Position in the filtered center list of the chosen center; the services listener reads it to
     * find the center a service index belongs to.
     */
    private int centerPos = 0;
    private List<Service> services = new ArrayList<>();

    /**
     * These selection fields stay null until a center with services is selected, and the next
     * button puts them into the bundle exactly as they are.
     */
    private String center_id, user_center_id;
    private Service service_item;
    private Center center_item;

    private Spinner spinnerSelectCenter,spinnerSelectServices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_doctor_profile_service_new_ui, container, false);
        if (v != null) {

            spinnerSelectCenter = (Spinner)v.findViewById(R.id.spinnerSelectCenter) ;
            spinnerSelectServices = (Spinner)v.findViewById(R.id.spinnerSelectServices) ;

            Bundle args = this.getArguments();
            if (args != null) {
                doctor = (Doctor) getArguments().getSerializable("doctor");


                if(doctor!=null){

                    // get(0) on the unfiltered center list requires the doctor to have at least
                    // one center.
                    services = doctor.getCenters().get(0).getServices();
                    centerPos = 0;

                    Utility.calculateNoOfColumns(getActivity());

                    // only centers that offer at least one service are shown in the spinner
                    List<Center> list_centers=new ArrayList<>();
                    // For example, centers A with two services, B with none and C with one yield
                    // list_centers [A, C], so spinner position 1 means C.
                    for(Center a:doctor.getCenters()){

                        if(a.getServices()!=null && a.getServices().size()>0 ){
                            list_centers.add(a);
                            Log.i("p24", "center name is : "+a.getName());
                        }
                    }


                    SpinnerCustomAdapterCenters adapterSpinnerCenter=new SpinnerCustomAdapterCenters(getActivity(),R.layout.item_custom_spinner, list_centers);
                    spinnerSelectCenter.setAdapter(adapterSpinnerCenter);

                    // list_centers holds only centers that have services. When it is empty the
                    // no-services dialog is shown.
                    if(list_centers.size()>centerPos && list_centers.get(centerPos).getServices()!=null && list_centers.get(centerPos).getServices().size()>0){

                        // Defaults are set to the first service of the first listed center, so the
                        // next button carries a full selection even if the user never touches the
                        // spinners.
                        adapterSpinnerServices=new SpinnerCustomAdapterServices(getActivity(),R.layout.item_custom_spinner, list_centers.get(centerPos).getServices());
                        spinnerSelectServices.setAdapter(adapterSpinnerServices);

                        service_item= list_centers.get(centerPos).getServices().get(0);
                        center_item = list_centers.get(centerPos);
                        center_id = list_centers.get(centerPos).getId();
                        user_center_id = list_centers.get(centerPos).getUser_center_id();

                    }else {
                        new MaterialDesignDialog(getActivity(), getString(R.string.doctor_null_services), "finish").showDialog();
                    }

                    // The size check keeps get(centerPos) in range; when the list is empty, only
                    // the no-services dialog appears.
                    if (list_centers.size()>centerPos && !list_centers.get(centerPos).getConnection().equals("1")) {
                        new MaterialDesignDialog(getActivity(), getString(R.string.connection_Failed_to_server), "finish").showDialog();
                    }

                    spinnerSelectCenter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // i indexes list_centers, because the center spinner's adapter was
                            // built from that list.
                            centerPos=i;

                            if(list_centers.get(i).getServices().size()>0){
                                services = list_centers.get(i).getServices();
                                if(services!=null && services.size()>0){
                                    // The selection resets to the new center's first service, so
                                    // service_item never points at a service from a previously
                                    // chosen center.
                                    adapterSpinnerServices.appendItem_services(services);
                                    service_item= list_centers.get(centerPos).getServices().get(0);
                                    center_item = list_centers.get(centerPos);
                                    center_id = list_centers.get(centerPos).getId();
                                    user_center_id = list_centers.get(centerPos).getUser_center_id();
                                }else {
                                    new MaterialDesignDialog(getActivity(), getString(R.string.doctor_null_services), "finish").showDialog();
                                }

                            }

                            // The connection is checked again on every center change, not only on
                            // creation.
                            if (!list_centers.get(centerPos).getConnection().equals("1")) {
                                new MaterialDesignDialog(getActivity(), getString(R.string.connection_Failed_to_server), "finish").showDialog();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    spinnerSelectServices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                            // i indexes the services of the center at centerPos; choosing center 1
                            // and then service 2 gives service_item =
                            // list_centers.get(1).getServices().get(2).
                            service_item= list_centers.get(centerPos).getServices().get(i);
                            center_item = list_centers.get(centerPos);
                            center_id = list_centers.get(centerPos).getId();
                            user_center_id = list_centers.get(centerPos).getUser_center_id();

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }

            }

            ImageButton imgBtn_nextLevel=(ImageButton)v.findViewById(R.id.fragDrProfileServiceNewUi_imgBtn_nextLevel);
            imgBtn_nextLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Statics.firebaseEventLogger(getActivity(), "fragDrProfileServiceNewUi_Next", null);

                    // The bundle uses the same keys as the intent extras in
                    // FragmentDoctorProfileService: user_center_id, center_id, center, doctor and
                    // service.
                    Bundle bundle = new Bundle();
                    bundle.putString("user_center_id", user_center_id);
                    bundle.putString("center_id", center_id);
                    bundle.putSerializable("center", center_item);
                    bundle.putSerializable("doctor", doctor);
                    bundle.putSerializable("service", service_item);

                    Fragment newFragment = new FragmentGetTurnInformationP24();
                    newFragment.setArguments(bundle);

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The new fragment is added on top of this one rather than replacing it, and
                    // the back-stack entry lets Back pop it and return to these spinners.
                    transaction.add(R.id.frameLayout, newFragment, "fragmentGetTurnInformationP24");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            Button btnFragDrProfileNewUi_Back=(Button)v.findViewById(R.id.fragNewUiProfileDr_btnBack);
            btnFragDrProfileNewUi_Back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This Back button finishes the whole host activity instead of popping a
                    // fragment.
                    getActivity().finish();
                }
            });





        }
        return v;
    }

    /**
     * Handles clicks for views that use this fragment as their listener; only R.id.tv_back is
     * acted on, which logs an event and then finishes the host activity.
     */
    @Override
    public void onClick(View view) {

        switch(view.getId()){
            case R.id.tv_back :

                Statics.firebaseEventLogger(getActivity(), "clickBackFragmentDoctorProfileServiceNewUi", null);
                getActivity().finish();

                break;
        }
    }
}
