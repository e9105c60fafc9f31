/*
 * Shows a feedback form as a bottom sheet with three star ratings, a recommend or not-recommend
 * toggle and a free-text comment, and passes the filled UserFeedBackItemData to a listener.
 * onCreate must run before setupDialog, because it stores the application object that supplies the
 * fonts and the toast helper used on invalid submits. setupDialog inflates the layout, binds the
 * views, applies fonts, preselects the recommend option and wires the click handlers. The toggle
 * handlers and the submit handler all write into one shared feedback object, which is only handed
 * to the listener once all three ratings are nonzero.
 */
package com.draverio.draverio.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.models.feedback.UserFeedBackItemData;

public class BottomSheetFragment extends BottomSheetDialogFragment {

    private TextView suggestDoctorText, notSuggestDoctorText, qualityOfTreatmentText, economicEfficiencyText,
            doctorEncounterText, setCommentText;
    private SimpleRatingBar qualityOfTreatmentRate, economicEfficiencyRate, doctorEncounterRate;
    private ConstraintLayout btnSuggestDoctor, btnNotSuggestDoctor;
    private EditText commentEditText;
    private CardView btnSetComment;
    private ImageView suggestDoctorToggleButton, notSuggestDoctorToggleButton;
    private GlobalClass globalVariable;
    private ToastClass toastClass;
    /**
     * Callback for a completed submit; it receives the same feedback object this fragment has been
     * filling.
     */
    public interface OnActionListeners {
        void onBtnSetCommentClick(UserFeedBackItemData itemData);
    }
    /** Listener form whose onSubmitClick receives the submitted feedback. */
    public interface BottomSheetDialogButtonClickListener extends OnActionListeners {
        void onSubmitClick(UserFeedBackItemData itemData);

        /**
         * Lets implementers write only onSubmitClick, since the submit click is forwarded to it
         * unchanged.
         */
        default void onBtnSetCommentClick(UserFeedBackItemData itemData) {
            onSubmitClick(itemData);
        }
    }
    /**
     * Stays null when the no-argument constructor is used, so the submit handler checks it before
     * calling.
     */
    private OnActionListeners listeners;
    /**
     * One instance per fragment, mutated by the toggles and the submit handler and passed to the
     * listener as is.
     */
    private UserFeedBackItemData userFeedBackItemData = new UserFeedBackItemData();

    public static BottomSheetFragment newInstance(OnActionListeners listeners) {
        return new BottomSheetFragment(listeners);
    }

    /**
     * Leaves listeners null; a dialog built this way still validates and dismisses but reports to
     * no one.
     */
    public BottomSheetFragment() {
    }

    public BottomSheetFragment(OnActionListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws ClassCastException unless the app's Application subclass is GlobalClass.
        globalVariable = (GlobalClass) requireActivity().getApplication();

        toastClass = new ToastClass(requireActivity());

    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        final View view = View.inflate(getContext(), R.layout.set_feedback_bottom_sheet_layout, null);
        // The content view only gains a parent after being set here, which the next line relies on
        // when it makes that parent's background transparent.
        dialog.setContentView(view);
        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Must run first: the font, selection and listener steps below all use the fields it
        // assigns.
        initialElements(view);

        initialFonts();
        selectSuggestDoctorForFirstRun();
        setActionListener();
    }

    private void initialElements(View view){
        suggestDoctorText = view.findViewById(R.id.suggest_doctor_text);
        notSuggestDoctorText = view.findViewById(R.id.not_suggest_doctor_text);
        qualityOfTreatmentText = view.findViewById(R.id.feedback_quality_of_treatment_title);
        economicEfficiencyText = view.findViewById(R.id.feedback_economic_efficiency_title);
        doctorEncounterText = view.findViewById(R.id.feedback_doctor_encounter_title);
        setCommentText = view.findViewById(R.id.feedback_btn_set_comment);
        qualityOfTreatmentRate = view.findViewById(R.id.feedback_quality_of_treatment_rate_star);
        economicEfficiencyRate = view.findViewById(R.id.feedback_economic_efficiency_rate_star);
        doctorEncounterRate = view.findViewById(R.id.feedback_doctor_encounter_rate_star);
        btnSuggestDoctor = view.findViewById(R.id.btn_suggest_doctor);
        btnNotSuggestDoctor = view.findViewById(R.id.btn_not_suggest_doctor);
        commentEditText = view.findViewById(R.id.comment_editText);
        btnSetComment = view.findViewById(R.id.feedback_btn_set_comment_layout);
        suggestDoctorToggleButton = view.findViewById(R.id.suggest_doctor_icon);
        notSuggestDoctorToggleButton = view.findViewById(R.id.not_suggest_doctor_icon);
    }

    private void initialFonts(){
        suggestDoctorText.setTypeface(globalVariable.getTypefaceMedium());
        notSuggestDoctorText.setTypeface(globalVariable.getTypefaceMedium());
        qualityOfTreatmentText.setTypeface(globalVariable.getTypefaceMedium());
        economicEfficiencyText.setTypeface(globalVariable.getTypefaceMedium());
        doctorEncounterText.setTypeface(globalVariable.getTypefaceMedium());
        setCommentText.setTypeface(globalVariable.getTypefaceMedium());
        commentEditText.setTypeface(globalVariable.getTypefaceMedium());
    }

    /**
     * Ensures like is 1 even if the user never touches either toggle.
     */
    private void selectSuggestDoctorForFirstRun(){
        setLayoutSelected(btnSuggestDoctor, btnNotSuggestDoctor, suggestDoctorToggleButton, notSuggestDoctorToggleButton);
        userFeedBackItemData.setLike(1);
    }

    private void setActionListener(){
        btnSetComment.setOnClickListener(v -> {
            // A rating of 0 means that row was left unset; for example ratings 4, 3 and 0 show the
            // error toast and keep the sheet open.
            if (qualityOfTreatmentRate.getRating()!= 0 && economicEfficiencyRate.getRating()!= 0 && doctorEncounterRate.getRating()!= 0) {
                userFeedBackItemData.setQualityOfTreatment(qualityOfTreatmentRate.getRating());
                userFeedBackItemData.setEconomicEfficiency(economicEfficiencyRate.getRating());
                userFeedBackItemData.setDoctorEncounter(doctorEncounterRate.getRating());
                // The comment is optional; after trimming it may be an empty string.
                userFeedBackItemData.setDescription(commentEditText.getText().toString().trim());
                if (listeners != null) {
                    listeners.onBtnSetCommentClick(userFeedBackItemData);
                }
                // Closes the sheet after the listener returns, whether or not a listener was set.
                dismiss();
            } else {
                toastClass.toastFunction(getString(R.string.set_comment_error_text));
            }
        });

        btnSuggestDoctor.setOnClickListener(v -> {
            setLayoutSelected(btnSuggestDoctor, btnNotSuggestDoctor, suggestDoctorToggleButton, notSuggestDoctorToggleButton);
            // Recommend maps to like 1, and not-recommend below maps to 0.
            userFeedBackItemData.setLike(1);
        });
        btnNotSuggestDoctor.setOnClickListener(v -> {
            setLayoutSelected(btnNotSuggestDoctor, btnSuggestDoctor, notSuggestDoctorToggleButton, suggestDoctorToggleButton);
            userFeedBackItemData.setLike(0);
        });
    }

    /**
     * Swapping the argument pairs selects the other option, so the two click handlers share this
     * one method.
     */
    private void setLayoutSelected(View viewSelected, View viewUnselected, View iconSelected, View iconUnselected){
        viewSelected.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_selected, null));
        iconSelected.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_radio_button_filter_selected, null));

        viewUnselected.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_unselected, null));
        iconUnselected.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_radio_button_filter_unselected, null));
    }
}
