/*
 * Shows the first step of reserving a turn: a note that names the signed-in user and the doctor
 * passed in the "doctor" argument, and a button that moves on to the confirm step. onCreateView
 * builds its helpers, switches GetTurnActivity into its reserve-turn state, then reads the
 * argument, binds views, applies fonts, fills the note and wires the button. A click passes the
 * same doctor on to ConfirmReserveTurnFragment, records that fragment's name in GetTurnActivity's
 * static flag, loads it through FragmentUtils and then calls GetTurnActivity's select-time state
 * method.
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
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.utils.FragmentUtils;

public class AskForReserveTurnFragment extends Fragment {
    private View rootView;
    private Activity activity;
    private GlobalClass globalVariable;
    private SessionManager sessionManager;
    private FragmentUtils fragmentUtils;

    /**
     * Read from the "doctor" argument; it stays null when the fragment was created without
     * arguments.
     */
    private Doctor doctor;

    private TextView noteText;
    private TextView nextStepText;
    private ConstraintLayout btnNextStep;

    private ConfirmReserveTurnFragment confirmReserveTurnFragment;

    public AskForReserveTurnFragment() {
    }

    /**
     * Callers are expected to put a Serializable Doctor under the key "doctor", which both
     * setValues and insertConfirmReserveFragment read.
     */
    public static AskForReserveTurnFragment newInstance(Bundle bundle) {
        AskForReserveTurnFragment fragment = new AskForReserveTurnFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here so that onCreateView can use it for the application object, the session,
        // the assets and the state calls.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ask_for_reserve_turn, container, false);
        globalVariable = (GlobalClass) activity.getApplication();
        sessionManager = new SessionManager(activity);
        fragmentUtils = new FragmentUtils(activity);
        GetTurnActivity.reserveTurnState(activity);

        // The order matters: the doctor and the bound views must exist before setValues fills the
        // note and before setActionListener attaches to the button.
        getExtras();
        initialElements();
        initialFonts();
        setValues();
        setActionListener();

        return rootView;
    }

    private void getExtras() {
        if (getArguments() != null) {
            doctor = (Doctor) getArguments().getSerializable("doctor");
        }
    }

    private void initialElements() {
        noteText = rootView.findViewById(R.id.frm_ask_for_reserve_note_text);
        nextStepText = rootView.findViewById(R.id.frm_ask_for_reserve_btn_next_text);
        btnNextStep = rootView.findViewById(R.id.frm_ask_for_reserve_btn_next);
    }

    private void initialFonts() {
        Typeface typefaceRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typefaceBold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        // Both texts use the bold face; the regular face is created but set on nothing here.
        noteText.setTypeface(typefaceBold);
        nextStepText.setTypeface(typefaceBold);
    }

    private void setValues() {
        // When the user has no name, the layout's own note text stays. Otherwise the format string
        // gets the user name and the full doctor name, which is built as name + ' ' + family; for
        // example "Sara" + ' ' + "Ahmadi" gives "Sara Ahmadi", because the char is appended to a
        // String.
        if (sessionManager.getUser().getName() != null)
            noteText.setText(activity.getResources().getString(R.string.reserve_turn_note,sessionManager.getUser().getName(),doctor.getName() + ' ' + doctor.getFamily()));
    }

    private void setActionListener() {
        btnNextStep.setOnClickListener(v -> insertConfirmReserveFragment());
    }

    private void insertConfirmReserveFragment() {
        // The same "doctor" key is used so that the next fragment's getExtras finds the doctor.
        Bundle bundle = new Bundle();
        bundle.putSerializable("doctor", doctor);
        confirmReserveTurnFragment = ConfirmReserveTurnFragment.newInstance(bundle);
        // The static flag is set before the transaction, so it already names the confirm fragment
        // when that fragment loads.
        GetTurnActivity.getTurnFragmentsFlag = "confirmReserveTurnFragment";
        fragmentUtils.loadFragmentForGetTurn(confirmReserveTurnFragment, false);
        GetTurnActivity.selectTimeState(activity);
    }
}
