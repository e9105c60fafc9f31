/*
 * Shows a vertical list of doctor rows in a RecyclerView, following the same pattern as the
 * message list. The data list belongs to the fragment instance; the first time the view is built
 * with an empty list, download_messages appends ten default-built models and tells the adapter the
 * data changed. Later view creations on the same instance reuse the filled list.
 */
package com.draverio.draverio.new_ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draverio.draverio.R;
import com.draverio.draverio.adapters.UserProfileMyDoctorAdapter;
import com.draverio.draverio.new_ui.models.UserProfileMessageModel;
import com.draverio.draverio.new_ui.models.UserProfileMyDoctorModel;

import java.util.ArrayList;
import java.util.List;

public class UserProfileMyDoctorFragment extends Fragment{
    RecyclerView user_profile_mydoctor_rc;
    LinearLayoutManager mLayoutManager;
    private UserProfileMyDoctorAdapter userProfileMyDoctorAdapter;
    /**
     * Lives on the fragment, not the view, so its rows are kept when only the view is rebuilt.
     */
    private List<UserProfileMyDoctorModel> userProfileMyDoctorModels = new ArrayList<UserProfileMyDoctorModel>();
    UserProfileMessageModel userProfileMessageModel;

    public UserProfileMyDoctorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_user_profile_my_doctor_new_ui, container, false);
        user_profile_mydoctor_rc = (RecyclerView) rootView.findViewById(R.id.user_profile_mydoctor_rc);

        userProfileMyDoctorAdapter = new UserProfileMyDoctorAdapter(userProfileMyDoctorModels, getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());
        // Tells the RecyclerView that content changes do not alter its own size.
        user_profile_mydoctor_rc.setHasFixedSize(true);
        user_profile_mydoctor_rc.setLayoutManager(mLayoutManager);
        user_profile_mydoctor_rc.setAdapter(userProfileMyDoctorAdapter);
        // The emptiness check prevents duplicate rows when the view is rebuilt on the same
        // instance.
        if (userProfileMyDoctorModels.isEmpty()) {
            download_messages();
        }

        return rootView;
    }

    /**
     * Despite its name, this appends ten doctor models per call, so two calls leave twenty; it
     * needs the adapter created in onCreateView because it notifies it at the end.
     */
    public void  download_messages(){
        for(int i = 0; i < 10 ; i++)
        {
           UserProfileMyDoctorModel userProfileMyDoctorModel = new UserProfileMyDoctorModel();
           userProfileMyDoctorModels.add(userProfileMyDoctorModel);
        }
        userProfileMyDoctorAdapter.notifyDataSetChanged();
    }
}
