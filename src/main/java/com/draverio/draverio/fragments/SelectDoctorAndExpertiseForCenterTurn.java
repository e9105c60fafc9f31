/*
 * Drives one step of booking a turn at a center. It reads a doctor and a center from the fragment
 * arguments, lets the user pick one of the doctor's centers in a dialog, fills the service list
 * from that center, and hands the chosen center, doctor and service to SelectTimeFragment.
 * onCreateView runs setup in a fixed order (arguments, views, typefaces, listeners) because each
 * step uses fields the one before it filled. The picked center is tracked by its position, which
 * initialServiceList uses to index the doctor's own center list again.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.draverio.draverio.R;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.GetTurnCenterCustomDialogClass;
import com.draverio.draverio.custom_dialogs.GetTurnServiceCustomDialogClass;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;
import com.draverio.draverio.utils.FragmentUtils;

import java.util.ArrayList;

import com.draverio.draverio.models.Center;

/**
 * Expects a Bundle from newInstance holding Serializable "center" and "doctor" entries.
 */
public class SelectDoctorAndExpertiseForCenterTurn extends Fragment {

    private Activity activity;
    private View rootView;
    private FragmentUtils fragmentUtils;
    private SelectTimeFragment selectTimeFragment;

    private TextView serviceNoteText, groupExpertiseNoteText, doctorNoteText, nextStepText, groupExpertiseText, serviceText, doctorText;
    private ConstraintLayout doctorLayout, groupExpertiseLayout, serviceLayout, btnService, btnDoctor, btnGroupExpertise, btnNextStep;
    private Doctor doctor;
    /**
     * centerItem is the center chosen in the dialog; it stays null until a center that has
     * services is picked.
     */
    private Center center, centerItem;
    /**
     * Copy of the doctor's centers, so its indexes match doctor.getCenters() one to one.
     */
    private ArrayList<com.draverio.draverio.models.Center> centerArrayList;
    /**
     * Rebuilt on each center pick and null before the first one.
     */
    private ArrayList<Service> serviceArrayList;
    /**
     * First service of the picked center, sent to the next step.
     */
    private Service serviceItem;
    /**
     * Index of the last center picked in the group dialog, starting at 0.
     */
    private int centerPosition = 0;

    public static SelectDoctorAndExpertiseForCenterTurn newInstance(Bundle bundle) {
        SelectDoctorAndExpertiseForCenterTurn fragment = new SelectDoctorAndExpertiseForCenterTurn();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so onCreateView and the click listeners can reach assets, resources and
        // finish() without calling getActivity again.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_doctor_and_expertise_for_center_turn, container, false);
        fragmentUtils = new FragmentUtils(activity);
        // getExtras must run first: initialServiceList and the dialogs read doctor and
        // centerArrayList, and the listeners need the views that initialElements finds.
        getExtras();
        initialElements();
        initialFonts();
        setActionListener();
        return rootView;
    }

    /**
     * Leaves center and doctor unchanged when no arguments were supplied.
     */
    private void getExtras() {
        if (getArguments() != null) {
            center = (Center) getArguments().getSerializable("center");
            doctor = (Doctor) getArguments().getSerializable("doctor");
        }
        // The group dialog lists the doctor's centers, whose positions pick the services.
        centerArrayList = new ArrayList<>();
        // With no doctor or no centers, the list stays empty and the center dialog has nothing to
        // offer.
        if (doctor != null && doctor.getCenters() != null) {
            centerArrayList.addAll(doctor.getCenters());
        }
    }

    private void insertSelectTimeFragment() {

        // Any of these values may be null if the user pressed next before picking a center with
        // services.
        Bundle bundle = new Bundle();
        bundle.putSerializable("center", centerItem);
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("service", serviceItem);

        selectTimeFragment = SelectTimeFragment.newInstance(bundle);

        // The static step flag is set before the fragment is loaded and the activity's state is
        // updated after, so the activity sees the new step when selectTimeState runs.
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

        // Both typefaces are loaded from assets again on every onCreateView.
        Typeface IRANS_m = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface IRANS_bold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        serviceNoteText.setTypeface(IRANS_m);
        groupExpertiseNoteText.setTypeface(IRANS_m);
        doctorNoteText.setTypeface(IRANS_m);
        groupExpertiseText.setTypeface(IRANS_m);
        doctorText.setTypeface(IRANS_m);
        serviceText.setTypeface(IRANS_m);
        // Only the next-step label uses the bold face.
        nextStepText.setTypeface(IRANS_bold);

    }

    private void setActionListener() {

        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the transition, so it is recorded even when the
                // values sent on are null.
                Statics.firebaseEventLogger(getActivity(), "SelectServiceAndCenterFragment_btn_Next", null);
                insertSelectTimeFragment();
            }
        });

        // click on group expertise spinner
        btnGroupExpertise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is created on every click from the current centerArrayList. A pick
                // stores its position, shows the center's name and rebuilds the services for it.
                GetTurnCenterCustomDialogClass getTurnCustomDialogClass = new GetTurnCenterCustomDialogClass(activity, "انتخاب تخصص", centerArrayList, new GetTurnCenterCustomDialogClass.OnTextChangeListener() {
                    @Override
                    public void onItemClick(Center center, int position) {
                        centerPosition = position;
                        groupExpertiseText.setText(center.getName());
                        initialServiceList(position);
                    }
                });

                getTurnCustomDialogClass.show();

            }
        });

        // click on doctor spinner
        btnDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Receives serviceArrayList, which is null until a center has been picked.
                GetTurnServiceCustomDialogClass getTurnCustomDialogClass = new GetTurnServiceCustomDialogClass(activity, "انتخاب پزشک", serviceArrayList, new GetTurnServiceCustomDialogClass.OnTextChangeListener() {
                    @Override
                    public void onItemClick(Service service, int position) {
                    }
                });

                getTurnCustomDialogClass.show();

            }
        });

        // click on service spinner
        btnService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares the same serviceArrayList as the doctor dialog, so both show the picked
                // center's services.
                GetTurnServiceCustomDialogClass getTurnCustomDialogClass = new GetTurnServiceCustomDialogClass(activity, "انتخاب خدمت", serviceArrayList, new GetTurnServiceCustomDialogClass.OnTextChangeListener() {
                    @Override
                    public void onItemClick(Service service, int position) {
                    }
                });

                getTurnCustomDialogClass.show();

            }
        });

    }

    /**
     * Loads the services of the doctor's center at the given position and preselects the first
     * one. Example: picking position 2, whose services are [A, B], sets serviceArrayList to [A,
     * B], shows A's alias title, and sets serviceItem to A and centerItem to that center.
     */
    private void initialServiceList(int position) {

        // A fresh list each call keeps the previous center's services from lingering.
        serviceArrayList = new ArrayList<>();

        if (doctor != null && doctor.getCenters() != null && doctor.getCenters().size() > 0) {

            if (doctor.getCenters().get(position).getServices() != null && doctor.getCenters().get(position).getServices().size() > 0) {

                serviceArrayList.addAll(doctor.getCenters().get(position).getServices());
                serviceText.setText(doctor.getCenters().get(position).getServices().get(0).getAlias_title());

                serviceItem = doctor.getCenters().get(position).getServices().get(0);
                centerItem = doctor.getCenters().get(position);

            } else {
                // For a center without services, this shows an error whose button finishes the
                // activity. serviceItem and centerItem keep any values from an earlier pick.
                new ErrorCustomDialogClass(activity,
                        activity.getResources().getString(R.string.doctor_null_services), new ErrorCustomDialogClass.OnBtnClickListener() {
                    @Override
                    public void onBtnClick() {
                        activity.finish();
                    }
                }).show();
            }


            // This check runs whether or not services were found, so both error dialogs can appear
            // for one pick. Any connection value other than "1" leads to finishing the activity.
            if (!doctor.getCenters().get(position).getConnection().equals("1")) {
                new ErrorCustomDialogClass(activity,
                        activity.getResources().getString(R.string.connection_Failed_to_server), new ErrorCustomDialogClass.OnBtnClickListener() {
                    @Override
                    public void onBtnClick() {
                        activity.finish();
                    }
                }).show();
            }

        }

    }

}
