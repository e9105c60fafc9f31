/*
 * Shows the final reservation note and a button that opens ActivityLandingP24 with the extra
 * "flag" set to "home", then finishes the hosting activity. onCreate stores the activity.
 * onCreateView calls GetTurnActivity.confirmReserveTurnState, reads the "doctor" argument, finds
 * the views, sets fonts and attaches the listener.
 */
package com.draverio.draverio.new_ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draverio.draverio.ActivityLandingP24;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.activities.GetTurnActivity;

import models.Doctor;

public class ConfirmReserveTurnFragment extends Fragment {

    private Activity activity;

    private View rootView;

    private ConstraintLayout btnGoToHomePage;
    private TextView noteText, goToHomePageText;

    private Doctor doctor;

    /**
     * The bundle is expected to hold the doctor under "doctor", as AskForReserveTurnFragment
     * builds it.
     */
    public static ConfirmReserveTurnFragment newInstance(Bundle bundle) {
        ConfirmReserveTurnFragment confirmReserveTurnFragment = new ConfirmReserveTurnFragment();
        confirmReserveTurnFragment.setArguments(bundle);
        return confirmReserveTurnFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here for onCreateView and the click handler, which both run after onCreate.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_confirm_reserve_turn, container, false);

        // Called each time the view is created, before the views are found.
        GetTurnActivity.confirmReserveTurnState(activity);

        // initialElements must run before initialFonts and setActionListener, which use the views
        // it finds.
        getExtras();
        initialElements();
        initialFonts();
        setActionListener();

        return rootView;
    }

    private void getExtras() {
        if (getArguments() != null) {
            doctor = (Doctor) getArguments().getSerializable("doctor");
        }
    }

    private void initialElements() {
        noteText = rootView.findViewById(R.id.frm_confirm_reserve_note_text);

        goToHomePageText = rootView.findViewById(R.id.frm_confirm_reserve_btn_go_to_homepage_text);
        btnGoToHomePage = rootView.findViewById(R.id.frm_confirm_reserve_btn_go_to_homepage);
    }

    private void initialFonts() {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typeface_bold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText.setTypeface(typeface_bold);
        goToHomePageText.setTypeface(typeface_bold);
    }

    private void setActionListener() {
        btnGoToHomePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ActivityLandingP24.class);
                // The landing activity receives "home" under the key "flag".
                intent.putExtra("flag","home");
                startActivity(intent);
                // Finishing after startActivity removes the hosting activity from the back stack,
                // so Back from the landing screen does not return to this step.
                activity.finish();
            }
        });
    }

}
