/*
 * Shows the last step of reserving a turn and offers a way back to the home page. onCreateView
 * switches GetTurnActivity into its confirm state, reads the "doctor" argument, binds the note and
 * button views, applies the bold font and wires the button. The button starts MainActivity with
 * the extra "flag" set to "home" and then finishes the hosting activity.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.content.Intent;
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
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.models.Doctor;

public class ConfirmReserveTurnFragment extends Fragment {
    private View rootView;
    private Activity activity;

    /**
     * Filled from the "doctor" argument that AskForReserveTurnFragment puts in the bundle.
     */
    private Doctor doctor;

    private TextView noteText;
    private TextView goToHomePageText;
    private ConstraintLayout btnGoToHomePage;


    public ConfirmReserveTurnFragment() {
    }

    public static ConfirmReserveTurnFragment newInstance(Bundle bundle) {
        ConfirmReserveTurnFragment fragment = new ConfirmReserveTurnFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate because onCreateView and the click handler need the hosting activity
        // for assets, the state call and starting MainActivity.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_confirm_reserve_turn, container, false);
        // The state switch is done as soon as the layout is inflated, before any view is bound.
        GetTurnActivity.confirmReserveTurnState(activity);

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
        Typeface typefaceRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typefaceBold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        // Only the bold face is applied, to both the note and the button label.
        noteText.setTypeface(typefaceBold);
        goToHomePageText.setTypeface(typefaceBold);
    }

    private void setActionListener() {
        btnGoToHomePage.setOnClickListener(v -> {
            Intent intent = new Intent(activity, MainActivity.class);
            // MainActivity receives "flag" = "home" as its only extra.
            intent.putExtra("flag", "home");
            startActivity(intent);
            // Finishing the hosting activity removes it from the back stack, so pressing back on
            // the home page does not return to this confirmation.
            activity.finish();
        });
    }
}
