/*
 * Fills two text lines of a doctor profile from the "doctor" argument: the first expertise entry
 * and the description. onCreateView loads the typefaces, finds the views and applies the typefaces
 * to them, then reads the doctor. The expertise line uses the entry's alias title first. Failing
 * that, it uses the degree and expertise names, and it is hidden when neither exists. The
 * description line is hidden when the description is empty.
 */
package com.draverio.draverio.new_ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import classes.Statics;

import com.draverio.draverio.R;

import models.Doctor;

public class DoctorProfileInformationFragments extends Fragment {

    private TextView fr_doctor_information_txt;

    private TextView doctor_profile_txt_expert, doctor_profile_txt_desc;


    public Typeface custom_font,
            custom_font_ir_bold,
            custom_font_ir_light;

    private Doctor doctor;

    /**
     * Android recreates fragments through a public no-argument constructor, so one must exist.
     */
    public DoctorProfileInformationFragments() {
        // empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor_profile_information_fragments, container, false);

        // The typefaces are created before intialize_view, which applies them to the views it
        // finds.
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_ir_bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        custom_font_ir_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");

        intialize_view(view);

        // Any exception here is swallowed. The views then
        // keep their layout defaults.
        try {
            if (getArguments() != null) {
                // A missing "doctor" entry leaves both lines as the layout defines them.
                doctor = (Doctor) getArguments().getSerializable("doctor");
                if (doctor != null) {
                    // The alias title is used only when the list is non-empty and the title is
                    // non-null, non-empty and not the text "null". It then goes through
                    // Statics.removeBracket with no label added.
                    if (doctor.getExpertises() != null && doctor.getExpertises().size() > 0 && doctor.getExpertises().get(0).getAlias_title() != null && !doctor.getExpertises().get(0).getAlias_title().equals("") && !doctor.getExpertises().get(0).getAlias_title().equals("null")) {
                        doctor_profile_txt_expert.setText(Statics.removeBracket(doctor.getExpertises().get(0).getAlias_title()));
                    } else {
                        if (doctor.getExpertises() != null && doctor.getExpertises().size() > 0) {
                            // The fallback joins degree name and expertise name with a space, for
                            // example "A" and "B" become "A B". It then passes the result through
                            // Statics.removeBracket and adds a fixed label in front.
                            // A missing degree or expertise is left out; with neither, the line is hidden.
                            String degreeName = doctor.getExpertises().get(0).getDegree() != null ? doctor.getExpertises().get(0).getDegree().getName() : "";
                            String expertiseName = doctor.getExpertises().get(0).getExpertise() != null ? doctor.getExpertises().get(0).getExpertise().getName() : "";
                            if (doctor.getExpertises().get(0).getDegree() == null && doctor.getExpertises().get(0).getExpertise() == null) {
                                doctor_profile_txt_expert.setVisibility(View.GONE);
                            } else {
                                String Expertise = Statics.removeBracket(doctor.getExpertises().get(0).getDegree() == null ? expertiseName : doctor.getExpertises().get(0).getExpertise() == null ? degreeName : degreeName + " " + expertiseName);
                                doctor_profile_txt_expert.setText("تخصص ها : " + Expertise);
                            }
                        } else {
                            // A null or empty expertise list hides the line.
                            doctor_profile_txt_expert.setVisibility(View.GONE);
                        }
                    }
                    // The description is skipped when it is null, empty or "null" in any letter
                    // case, and its view is then hidden.
                    if (doctor.getDesc() != null && !doctor.getDesc().equalsIgnoreCase("null") && !doctor.getDesc().equalsIgnoreCase("")) {
                        // The description is appended after a space to the text already in the
                        // view, so layout text "X" and description "Y" give "X Y".
                        doctor_profile_txt_desc.setText(doctor_profile_txt_desc.getText().toString() + " " + doctor.getDesc());
                    } else {
                        doctor_profile_txt_desc.setVisibility(View.GONE);
                    }

                }

            }
        } catch (Exception e) {

        }


        return view;
    }

    /**
     * Finds the three text views and applies the bold typeface to the heading and the regular one
     * to the two content lines.
     */
    private void intialize_view(View view) {
        fr_doctor_information_txt = view.findViewById(R.id.fr_doctor_information_txt);
        fr_doctor_information_txt.setTypeface(custom_font_ir_bold);

        doctor_profile_txt_expert = view.findViewById(R.id.doctor_profile_txt_expert);
        doctor_profile_txt_expert.setTypeface(custom_font);

        doctor_profile_txt_desc = view.findViewById(R.id.doctor_profile_txt_desc);
        doctor_profile_txt_desc.setTypeface(custom_font);

    }

    private void download_information(Doctor doctor) {

    }
}
