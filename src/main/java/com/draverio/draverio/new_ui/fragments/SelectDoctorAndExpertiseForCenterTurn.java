/*
 * Second step of booking a center appointment: the screen takes a doctor from its arguments, lets
 * the user pick one of that doctor's centers, preselects that center's first service, and hands
 * center, doctor and service on to SelectTimeFragment. onCreateView runs a fixed order: arguments
 * are read, views are looked up, fonts are applied, then click listeners are attached. Picking a
 * center calls initialServiceList, which rebuilds serviceArrayList and sets serviceItem and
 * centerItem, the two fields the next button reads. A center with no services, or whose connection
 * value is not "1", raises an error dialog whose button finishes the host activity.
 */
package com.draverio.draverio.new_ui.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import classes.Statics;

import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.activities.GetTurnActivity;
import com.draverio.draverio.new_ui.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.GetTurnCenterCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.GetTurnServiceCustomDialogClass;
import com.draverio.draverio.new_ui.utils.FragmentUtils;

import java.util.ArrayList;

import models.Center;
import models.Doctor;
import models.Service;

/**
 * centerItem and serviceItem hold the current selection and are assigned only in
 * initialServiceList, so they stay null until a center with services has been picked.
 */
public class SelectDoctorAndExpertiseForCenterTurn extends Fragment {

    private View rootView;
    private Activity activity;
    private TextView doctorNoteText, groupExpertiseNoteText, serviceNoteText, doctorText, groupExpertiseText, serviceText, nextStepText;
    private ConstraintLayout groupExpertiseLayout, doctorLayout, serviceLayout;
    private ConstraintLayout btnGroupExpertise, btnDoctor, btnService, btnNextStep;
    private FragmentUtils fragmentUtils;
    private SelectTimeFragment selectTimeFragment;
    private Center center;
    private ArrayList<Center> centerArrayList;
    private ArrayList<Service> serviceArrayList;
    private Service serviceItem;
    private Center centerItem;
    private int centerPosition = 0;
    private Doctor doctor;

    /**
     * The given bundle becomes the fragment's arguments, and getExtras reads its "center" and
     * "doctor" keys. The center dialog lists nothing unless a Doctor is stored under "doctor".
     */
    public static SelectDoctorAndExpertiseForCenterTurn newInstance(Bundle data) {
        SelectDoctorAndExpertiseForCenterTurn selectDoctorAndExpertiseForCenterTurn = new SelectDoctorAndExpertiseForCenterTurn();
        selectDoctorAndExpertiseForCenterTurn.setArguments(data);
        return selectDoctorAndExpertiseForCenterTurn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached here because onCreateView uses it for FragmentUtils, the font
        // assets and every dialog, and onCreate always runs before onCreateView.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_doctor_and_expertise_for_center_turn, container, false);
        fragmentUtils = new FragmentUtils(activity);
        // initialElements must come before initialFonts, which sets typefaces on the views it
        // looks up.
        getExtras();
        initialElements();
        initialFonts();
        setActionListener();
        return rootView;
    }

    /**
     * The "center" and "doctor" arguments are read only when arguments exist. Otherwise the fields
     * keep their current values.
     */
    private void getExtras() {
        if (getArguments() != null) {
            center = (Center) getArguments().getSerializable("center");
            doctor = (Doctor) getArguments().getSerializable("doctor");
        }
        // The group dialog lists the doctor's centers, whose positions pick the services.
        centerArrayList = new ArrayList<>();
        if (doctor != null && doctor.getCenters() != null) {
            // addAll copies references in the same order, so index i here is the same center as
            // doctor.getCenters().get(i); initialServiceList relies on this when it receives the
            // dialog position.
            centerArrayList.addAll(doctor.getCenters());
        }
    }

    private void insertSelectTimeFragment() {
        Bundle data = new Bundle();
        // These come from the last call to initialServiceList; if the next button is pressed
        // before any center is picked, null is stored for both keys.
        data.putSerializable("center", centerItem);
        data.putSerializable("doctor", doctor);
        data.putSerializable("service", serviceItem);
        selectTimeFragment = SelectTimeFragment.newInstance(data);
        // The step name goes into GetTurnActivity's static flag before the new fragment is loaded,
        // and selectTimeState is called only after the switch.
        GetTurnActivity.getTurnFragmentsFlag = "selectTimeFragment";
        fragmentUtils.loadFragmentForGetTurn(selectTimeFragment, false);
        GetTurnActivity.selectTimeState(activity);
    }

    private void initialElements() {
        serviceNoteText = rootView.findViewById(R.id.frm_select_service_note_text);
        groupExpertiseNoteText = rootView.findViewById(R.id.frm_select_group_expertise_note_text);
        doctorNoteText = rootView.findViewById(R.id.frm_select_doctor_note_text);
        nextStepText = rootView.findViewById(R.id.frm_select_service_and_center_next_btn_text);
        groupExpertiseText = rootView.findViewById(R.id.frm_select_group_expertise_show_text);
        doctorText = rootView.findViewById(R.id.frm_select_doctor_show_text);
        serviceText = rootView.findViewById(R.id.frm_select_service_show_text);
        groupExpertiseLayout = rootView.findViewById(R.id.frm_select_group_expertise_layout);
        doctorLayout = rootView.findViewById(R.id.frm_select_doctor_layout);
        serviceLayout = rootView.findViewById(R.id.frm_select_service_layout);
        btnGroupExpertise = rootView.findViewById(R.id.frm_select_group_expertise_spinner_layout);
        btnDoctor = rootView.findViewById(R.id.frm_select_doctor_spinner_layout);
        btnService = rootView.findViewById(R.id.frm_select_service_spinner_layout);
        btnNextStep = rootView.findViewById(R.id.frm_select_service_and_center_next_btn);
    }

    private void initialFonts() {
        Typeface vazirRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface vazirBold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        serviceNoteText.setTypeface(vazirRegular);
        groupExpertiseNoteText.setTypeface(vazirRegular);
        doctorNoteText.setTypeface(vazirRegular);
        groupExpertiseText.setTypeface(vazirRegular);
        doctorText.setTypeface(vazirRegular);
        serviceText.setTypeface(vazirRegular);
        nextStepText.setTypeface(vazirBold);
    }

    private void setActionListener() {
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged first, then the time step opens with the current selection.
                Statics.firebaseEventLogger(getActivity(), "SelectServiceAndCenterFragment_btn_Next", null);

                insertSelectTimeFragment();
            }
        });

        btnGroupExpertise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetTurnCenterCustomDialogClass cdd = new GetTurnCenterCustomDialogClass(activity, "انتخاب تخصص", centerArrayList, new GetTurnCenterCustomDialogClass.OnTextChangeListener() {
                    @Override
                    public void onItemClick(Center center, int position) {
                        // Example: choosing the third entry gives position 2, so the label shows
                        // that center's name and the services of doctor.getCenters().get(2) are
                        // loaded.
                        centerPosition = position;
                        groupExpertiseText.setText(center.getName());
                        initialServiceList(position);
                    }
                });
                cdd.show();
            }
        });

        btnDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list shown is the one initialServiceList built for the last chosen center.
                GetTurnServiceCustomDialogClass cdd = new GetTurnServiceCustomDialogClass(activity, "انتخاب پزشک", serviceArrayList, new GetTurnServiceCustomDialogClass.OnTextChangeListener() {
                    @Override
                    public void onItemClick(Service service, int position) {

                    }
                });
                cdd.show();
            }
        });

        btnService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetTurnServiceCustomDialogClass cdd = new GetTurnServiceCustomDialogClass(activity, "انتخاب خدمت", serviceArrayList, new GetTurnServiceCustomDialogClass.OnTextChangeListener() {
                    @Override
                    public void onItemClick(Service service, int position) {

                    }
                });
                cdd.show();
            }
        });
    }

    private void initialServiceList(int centerPosition) {
        // A fresh list is made on each call, so services from a previously chosen center never
        // remain in it.
        serviceArrayList = new ArrayList<>();
        // A missing or empty center list leaves serviceArrayList empty and the selection fields
        // unchanged.
        if (doctor != null && doctor.getCenters() != null && doctor.getCenters().size() > 0) {
            if (doctor.getCenters().get(centerPosition).getServices() != null && doctor.getCenters().get(centerPosition).getServices().size() > 0) {
                serviceArrayList.addAll(doctor.getCenters().get(centerPosition).getServices());
                // The first service is preselected: its alias title is shown, and it becomes
                // serviceItem alongside centerItem, which the next button sends on.
                serviceText.setText(doctor.getCenters().get(centerPosition).getServices().get(0).getAlias_title());
                serviceItem = doctor.getCenters().get(centerPosition).getServices().get(0);
                centerItem = doctor.getCenters().get(centerPosition);
            } else {
                // With no services the selection fields keep their earlier values, and closing
                // this dialog ends the whole activity, not just this step.
                new ErrorCustomDialogClass(activity, activity.getResources().getString(R.string.doctor_null_services), new ErrorCustomDialogClass.OnBtnClickListener() {
                    @Override
                    public void onBtnClick() {
                        activity.finish();
                    }
                }).show();
            }
            // This check runs whatever the service branch did, so a center with no services and a
            // connection value other than "1" opens two error dialogs, and closing either one
            // finishes the activity.
            if(!doctor.getCenters().get(centerPosition).getConnection().equals("1"))
                new ErrorCustomDialogClass(activity, activity.getResources().getString(R.string.connection_Failed_to_server), new ErrorCustomDialogClass.OnBtnClickListener() {
                    @Override
                    public void onBtnClick() {
                        activity.finish();
                    }
                }).show();
        }
    }

}
