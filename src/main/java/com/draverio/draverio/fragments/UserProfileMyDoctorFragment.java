/*
 * Shows a vertical list for the doctor tab. onCreateView attaches a RecyclerView to a
 * UserProfileMyDoctorAdapter built on the userProfileMyDoctorModels field. Each time the view is
 * created it empties that list and refills it with ten default UserProfileMyDoctorModel objects.
 */
package com.draverio.draverio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.adapters.UserProfileMyDoctorAdapter;
import com.draverio.draverio.models.UserProfileMessageModel;
import com.draverio.draverio.models.UserProfileMyDoctorModel;

import java.util.ArrayList;
import java.util.List;

public class UserProfileMyDoctorFragment extends Fragment {

    UserProfileMessageModel userProfileMessageModel;
    private UserProfileMyDoctorAdapter userProfileMyDoctorAdapter;
    RecyclerView user_profile_mydoctor_rc;
    LinearLayoutManager mLayoutManager;
    private List<UserProfileMyDoctorModel> userProfileMyDoctorModels = new ArrayList<>();

    public UserProfileMyDoctorFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_profile_my_doctor_new_ui, container, false);

        user_profile_mydoctor_rc = (RecyclerView) rootView.findViewById(R.id.user_profile_mydoctor_rc);
        userProfileMyDoctorAdapter = new UserProfileMyDoctorAdapter(userProfileMyDoctorModels, getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());

        user_profile_mydoctor_rc.setHasFixedSize(true);
        user_profile_mydoctor_rc.setLayoutManager(mLayoutManager);
        user_profile_mydoctor_rc.setAdapter(userProfileMyDoctorAdapter);
        // Must run after setAdapter: addPlaceholderDoctors calls notifyDataSetChanged on the
        // adapter created above.
        userProfileMyDoctorModels.clear();
        // Because the list is cleared first, a view recreated on the same fragment instance still
        // shows exactly ten items, unlike the isEmpty guard in UserProfileMessageFragment.
        addPlaceholderDoctors();
        return rootView;
    }

    public void addPlaceholderDoctors() {
        // Adds ten new default models per call and then tells the adapter that the whole data set
        // changed, so calling it outside onCreateView grows the list by ten.
        for(int i = 0; i< 10; i++) {
            UserProfileMyDoctorModel userProfileMyDoctorModel = new UserProfileMyDoctorModel();
            userProfileMyDoctorModels.add(userProfileMyDoctorModel);
        }
        userProfileMyDoctorAdapter.notifyDataSetChanged();
    }
}
