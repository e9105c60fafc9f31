/*
 * Shows the reservation note for a doctor passed in the arguments, and on the next-step button
 * replaces itself with ConfirmReserveTurnFragment holding that same doctor. onCreate stores the
 * hosting activity. onCreateView then reads the application's GlobalClass, calls
 * GetTurnActivity.reserveTurnState, and builds the screen. The click path sets the static
 * GetTurnActivity.getTurnFragmentsFlag, loads the next fragment through FragmentUtils, and then
 * calls GetTurnActivity.selectTimeState.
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

import classes.GlobalClass;

import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.activities.GetTurnActivity;
import com.draverio.draverio.new_ui.utils.FragmentUtils;

import models.Doctor;

public class AskForReserveTurnFragment extends Fragment {

    private Activity activity;

    private View rootView;

    private ConstraintLayout btnNextStep;
    private TextView noteText, nextStepText;

    private GlobalClass globalVariable;

    private FragmentUtils fragmentUtils;

    private Doctor doctor;

    private ConfirmReserveTurnFragment confirmReserveTurnFragment;

    /**
     * Callers should put the doctor in the bundle as a Serializable under the key "doctor", since
     * getExtras reads only that key.
     */
    public static AskForReserveTurnFragment newInstance(Bundle bundle) {
        AskForReserveTurnFragment askForReserveTurnFragment = new AskForReserveTurnFragment();
        askForReserveTurnFragment.setArguments(bundle);
        return askForReserveTurnFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because onCreateView and the click handler both use it; onCreate runs
        // first, so it is set by then.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ask_for_reserve_turn, container, false);

        // The application object must be a GlobalClass, or this cast throws ClassCastException.
        globalVariable = ((GlobalClass) activity.getApplication());
        fragmentUtils = new FragmentUtils(activity);

        GetTurnActivity.reserveTurnState(activity);

        // getExtras comes before setValues, which reads doctor, and initialElements comes before
        // the font and text steps, which use the views it finds.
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
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typeface_bold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText.setTypeface(typeface_bold);
        nextStepText.setTypeface(typeface_bold);
    }

    private void setValues() {
        // The note is filled only when the stored user has a name; otherwise the layout's own text
        // stays. Its second format argument joins the doctor's name and family with a space, so
        // "A" and "B" give "A B", and this step needs doctor to be non-null.
        if (globalVariable.getUser_2().getName()!=null)
            noteText.setText(activity.getResources().getString(R.string.reserve_turn_note,globalVariable.getUser_2().getName(),doctor.getName()+" "+doctor.getFamily()));
    }

    private void setActionListener() {
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertConfirmReserveFragment();
            }
        });
    }

    private void insertConfirmReserveFragment() {
        Bundle bundle = new Bundle();
        // This is the same key that ConfirmReserveTurnFragment.getExtras reads.
        bundle.putSerializable("doctor", doctor);

        confirmReserveTurnFragment = ConfirmReserveTurnFragment.newInstance(bundle);

        // The flag is set before the fragment is loaded, and selectTimeState is called only after
        // the load.
        GetTurnActivity.getTurnFragmentsFlag = "confirmReserveTurnFragment";
        fragmentUtils.loadFragmentForGetTurn(confirmReserveTurnFragment, false);

        GetTurnActivity.selectTimeState(activity);
    }

}
