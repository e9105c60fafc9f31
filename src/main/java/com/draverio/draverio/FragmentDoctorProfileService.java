/*
 * Shows a doctor's centers in a one-column grid and the services of the selected center in a
 * multi-column grid, starting with the first center. The doctor arrives as a serialized Doctor
 * under the "doctor" argument, and every list is read from it. Tapping a center sets centerPos,
 * rebuilds the services grid and replays the slide-in animation. Tapping a service opens
 * ActivityGetTurnInformationP24 with the doctor, the center at centerPos and the tapped service.
 * The two listeners share centerPos, so a service tap always uses the center chosen last.
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.CentersInDoctorProfileAdapter;
import com.draverio.draverio.adapters.IconCategoryAdapterP24;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.RecyclerTouchListener;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;

import com.draverio.draverio.views.MaterialDesignDialog;

public class FragmentDoctorProfileService extends Fragment {

    private RecyclerView rv_services, rv_centers;
    private CardView cv_services;
    private Doctor doctor;
    /**
     * Index into doctor.getCenters() of the center whose services are on screen; it is reset to 0
     * on creation and then written only by the center tap handler.
     */
    private int centerPos = 0;
    private List<Service> services = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_doctor_profile_services, container, false);
        if (v != null) {
            rv_services = (RecyclerView) v.findViewById(R.id.rv_services);
            rv_centers = (RecyclerView) v.findViewById(R.id.rv_centers);
            cv_services = (CardView) v.findViewById(R.id.cv_services);

            Bundle args = this.getArguments();
            if (args != null) {
                // The doctor is dereferenced below without a null check, so callers must supply it
                // whenever they pass arguments.
                doctor = (Doctor) getArguments().getSerializable("doctor");

                rv_centers.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                CentersInDoctorProfileAdapter centersAdapter = new CentersInDoctorProfileAdapter(getActivity(), doctor.getCenters());
                rv_centers.setAdapter(centersAdapter);

                // get(0) makes the first center the default and requires the doctor to have at
                // least one center.
                services = doctor.getCenters().get(0).getServices();
                // The card is hidden, the slide-up animation is started on it and it is shown
                // again, so the services card slides in each time its content is loaded.
                cv_services.setVisibility(View.INVISIBLE);
                YoYo.with(Techniques.SlideInUp).duration(350).playOn(cv_services);
                cv_services.setVisibility(View.VISIBLE);
                centerPos = 0;

                int mNoOfColumns = Utility.calculateNoOfColumns(getActivity());
                rv_services.setLayoutManager(new GridLayoutManager(getActivity(), mNoOfColumns));
                // The adapter gets a new ArrayList copy of the center's services, not the list
                // held by the model.
                IconCategoryAdapterP24 servicesAdapter = new IconCategoryAdapterP24(getActivity(), new ArrayList<>(services));
                rv_services.setAdapter(servicesAdapter);

                Assist.logInfo("fragDoctorProfileService-connection=> " + doctor.getCenters().get(centerPos).getConnection());
                // Any connection value other than the string "1" shows the connection-failure
                // dialog, with "finish" as its third argument.
                if (!doctor.getCenters().get(centerPos).getConnection().equals("1")) {
                    new MaterialDesignDialog(getActivity(), getString(R.string.connection_Failed_to_server), "finish").showDialog();
                }


                rv_services.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv_services, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        Statics.firebaseEventLogger(getActivity(), "chooseServiceFromDoctorProfile", null);
                        Intent intent = new Intent(getActivity(), ActivityGetTurnInformationP24.class);
                        intent.putExtra("doctor", doctor);
                        // Every extra is looked up through centerPos, and position indexes that
                        // center's services, matching the adapter built from the same list; after
                        // tapping center 2 and then service 1, "service" is
                        // centers.get(2).getServices().get(1).
                        intent.putExtra("user_center_id", doctor.getCenters().get(centerPos).getUser_center_id());
                        intent.putExtra("center_id", doctor.getCenters().get(centerPos).getId());
                        intent.putExtra("center", doctor.getCenters().get(centerPos));
                        intent.putExtra("service", doctor.getCenters().get(centerPos).getServices().get(position));
                        startActivity(intent);
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));

                rv_centers.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv_centers, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        Statics.firebaseEventLogger(getActivity(), "chooseCenterFromDoctorProfile", null);
                        cv_services.setVisibility(View.INVISIBLE);
                        YoYo.with(Techniques.SlideInUp).duration(350).playOn(cv_services);
                        cv_services.setVisibility(View.VISIBLE);
                        // centerPos is updated before the grid is rebuilt so that later service
                        // taps resolve against this center.
                        centerPos = position;
                        services = doctor.getCenters().get(position).getServices();
                        int mNoOfColumns = Utility.calculateNoOfColumns(getActivity());
                        // The layout manager and adapter are replaced outright instead of being
                        // updated, and the column count is recomputed on each switch.
                        rv_services.setLayoutManager(new GridLayoutManager(getActivity(), mNoOfColumns));
                        IconCategoryAdapterP24 servicesAdapter = new IconCategoryAdapterP24(getActivity(), new ArrayList<>(services));
                        rv_services.setAdapter(servicesAdapter);

                        if (!doctor.getCenters().get(centerPos).getConnection().equals("1")) {
                            new MaterialDesignDialog(getActivity(), getString(R.string.connection_Failed_to_server), "finish").showDialog();
                        }

                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
            }
        }
        // When no arguments were supplied, the inflated view is returned with empty lists and no
        // touch listeners.
        return v;
    }


}
