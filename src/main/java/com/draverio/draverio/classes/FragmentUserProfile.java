/*
 * Shows the signed-in user's name, mobile number and national code from GlobalClass, and opens the
 * edit-profile and change-password screens from its two buttons.
 */
package com.draverio.draverio.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.draverio.draverio.ActivityChangePassword;
import com.draverio.draverio.ActivityUserEditProfile;
import com.draverio.draverio.R;
import com.draverio.draverio.models.User;

/**
 * The old landing screen's profile tab: the signed-in user's name, mobile number and national
 * code, with buttons to edit the profile and to change the password.
 */
public class FragmentUserProfile extends Fragment {

    private TextView tv_name, tv_cell, tv_national_code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_old, container, false);
        tv_name = view.findViewById(R.id.tv_name);
        tv_cell = view.findViewById(R.id.tv_cell);
        tv_national_code = view.findViewById(R.id.tv_national_code);
        view.findViewById(R.id.tv_edit).setOnClickListener(v -> startActivity(new Intent(getActivity(), ActivityUserEditProfile.class)));
        view.findViewById(R.id.tv_change_password).setOnClickListener(v -> startActivity(new Intent(getActivity(), ActivityChangePassword.class)));
        return view;
    }

    @Override
    public void onResume() {
        // Filled on each resume rather than in onCreateView, so changes saved on the edit screen
        // show on return; a null user clears all three fields.
        super.onResume();
        // getUser_2 falls back to the user saved in preferences when none is held in memory.
        User user = ((GlobalClass) requireActivity().getApplication()).getUser_2();
        tv_name.setText(user == null ? "" : text(user.getName()) + " " + text(user.getFamily()));
        tv_cell.setText(user == null ? "" : text(user.getCell()));
        tv_national_code.setText(user == null ? "" : text(user.getNationalCode()));
    }

    private static String text(String s) {
        // Both null and the text "null" become empty; with only a first name, the name field shows
        // that name followed by a space.
        return s == null || s.equals("null") ? "" : s;
    }
}
