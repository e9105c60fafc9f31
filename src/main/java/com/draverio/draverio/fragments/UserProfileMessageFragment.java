/*
 * Shows a vertical list of message items. onCreateView attaches a RecyclerView to a
 * UserProfileMessageAdapter built on the userProfileMessageModels field. It then fills that list
 * with ten default UserProfileMessageModel objects if the list is still empty.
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
import com.draverio.draverio.adapters.UserProfileMessageAdapter;
import com.draverio.draverio.models.UserProfileMessageModel;

import java.util.ArrayList;
import java.util.List;

public class UserProfileMessageFragment extends Fragment {

    UserProfileMessageModel userProfileMessageModel;
    private UserProfileMessageAdapter userProfileMessageAdapter;
    RecyclerView item_user_profile_rc;
    LinearLayoutManager mLayoutManager;
    private List<UserProfileMessageModel> userProfileMessageModels = new ArrayList<>();

    public UserProfileMessageFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_profile_message_new_ui, container, false);

        item_user_profile_rc = (RecyclerView) rootView.findViewById(R.id.item_user_profile_rc);
        userProfileMessageAdapter = new UserProfileMessageAdapter(userProfileMessageModels, getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());

        item_user_profile_rc.setHasFixedSize(true);
        item_user_profile_rc.setLayoutManager(mLayoutManager);
        item_user_profile_rc.setAdapter(userProfileMessageAdapter);
        // Must run after setAdapter: addPlaceholderMessages calls notifyDataSetChanged on the
        // adapter created above.
        if (userProfileMessageModels.isEmpty()) {
            // The list field outlives the view, so when the view is recreated on the same instance
            // the isEmpty check keeps ten items instead of appending ten more.
            addPlaceholderMessages();
        }
        return rootView;
    }

    public void addPlaceholderMessages() {
        // Appends exactly ten default-constructed models and then tells the adapter that the whole
        // data set changed. Each call adds ten more, so a second call leaves twenty items.
        for(int i = 0; i< 10; i++) {
            UserProfileMessageModel userProfileMessageModel = new UserProfileMessageModel();
            userProfileMessageModels.add(userProfileMessageModel);
        }
        userProfileMessageAdapter.notifyDataSetChanged();
    }
}
