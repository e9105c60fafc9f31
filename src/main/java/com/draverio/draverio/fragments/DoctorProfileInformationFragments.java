/*
 * Fills a doctor profile's information section from the Doctor stored in the arguments under
 * "doctor". It shows a specialty line built from the first expertise entry and a description
 * appended to the layout's existing text. The fonts are created first because intialize_view
 * applies them to the three text views. Any exception while reading the arguments leaves the views
 * as inflated.
 */
package com.draverio.draverio.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Expertise;

public class DoctorProfileInformationFragments extends Fragment {

    public Typeface custom_font, custom_font_ir_light, custom_font_ir_bold;
    private TextView doctor_profile_txt_expert;
    private TextView doctor_profile_txt_desc;
    private TextView fr_doctor_information_txt;
    /**
     * Used only within onCreateView; it stays null when the argument is missing.
     */
    private Doctor doctor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_doctor_profile_information_fragments, container, false);

        // These must come before intialize_view, which sets them as the typefaces of the text
        // views.
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_ir_bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        custom_font_ir_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");

        intialize_view(rootView);

        if(getArguments() != null){
            try {

                doctor = (Doctor) getArguments().getSerializable("doctor");
                if(doctor != null){

                    // Only the first expertise is used. An alias title that is non-null, non-empty
                    // and not the literal string "null" is shown after Statics.removeBracket,
                    // without the label that the fallback branch adds.
                    if(doctor.getExpertises() != null && doctor.getExpertises().size() > 0 && doctor.getExpertises().get(0).getAlias_title() != null && !doctor.getExpertises().get(0).getAlias_title().equals("") && !doctor.getExpertises().get(0).getAlias_title().equals("null"))
                        doctor_profile_txt_expert.setText(Statics.removeBracket(doctor.getExpertises().get(0).getAlias_title()));
                    else if(doctor.getExpertises() != null  && doctor.getExpertises().size() > 0) {
                        // A missing degree or expertise is left out; with neither, the line is hidden.
                        String degreeName = doctor.getExpertises().get(0).getDegree() != null ? doctor.getExpertises().get(0).getDegree().getName() : "";
                        String expertiseName = doctor.getExpertises().get(0).getExpertise() != null ? doctor.getExpertises().get(0).getExpertise().getName() : "";
                        if (doctor.getExpertises().get(0).getDegree() == null && doctor.getExpertises().get(0).getExpertise() == null)
                            doctor_profile_txt_expert.setVisibility(View.GONE);
                        else {
                            // The nested conditional picks the text: a null degree gives the
                            // expertise name alone, a null expertise gives the degree name alone,
                            // and when both are present they are joined by one space, so degree
                            // "A" and expertise "B" give "A B".
                            String expertText = Statics.removeBracket(doctor.getExpertises().get(0).getDegree() == null ? expertiseName : doctor.getExpertises().get(0).getExpertise() == null ? degreeName : degreeName + " " + expertiseName);
                            // Only this fallback branch puts the fixed label in front of the
                            // specialty text.
                            doctor_profile_txt_expert.setText("تخصص ها : " + expertText);
                        }
                    }
                    else
                        doctor_profile_txt_expert.setVisibility(View.GONE);

                    // The comparison ignores case, so "NULL" or "Null" also hides the view;
                    // otherwise the description is appended to the text already set in the layout,
                    // separated by one space.
                    if(doctor.getDesc() != null && !doctor.getDesc().equalsIgnoreCase("null") && !doctor.getDesc().equalsIgnoreCase(""))
                        doctor_profile_txt_desc.setText(doctor_profile_txt_desc.getText().toString() + " " + doctor.getDesc());
                    else
                        doctor_profile_txt_desc.setVisibility(View.GONE);
                }
            }catch (Exception ex){

            }
        }


        return rootView;
    }

    private void download_information(Doctor doctor){
    }
    private void intialize_view(View view){
        fr_doctor_information_txt = (TextView) view.findViewById(R.id.fr_doctor_information_txt);
        fr_doctor_information_txt.setTypeface(custom_font_ir_bold);
        doctor_profile_txt_expert = (TextView) view.findViewById(R.id.doctor_profile_txt_expert);
        doctor_profile_txt_expert.setTypeface(custom_font);
        doctor_profile_txt_desc = (TextView) view.findViewById(R.id.doctor_profile_txt_desc);
        doctor_profile_txt_desc.setTypeface(custom_font);
    }
}
