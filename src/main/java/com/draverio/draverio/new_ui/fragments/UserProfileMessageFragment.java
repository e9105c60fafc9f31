/*
 * Shows a vertical list of message rows in a RecyclerView whose data list belongs to the fragment
 * instance. On first view creation the list is empty, so download_messages appends ten
 * default-built models and notifies the adapter; later view creations on the same instance reuse
 * the filled list.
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
import com.draverio.draverio.new_ui.adapters.UserProfileMessageAdapter;
import com.draverio.draverio.new_ui.models.UserProfileMessageModel;

import java.util.ArrayList;
import java.util.List;

public class UserProfileMessageFragment extends Fragment{
    RecyclerView item_user_profile_rc;
    LinearLayoutManager mLayoutManager;
    private UserProfileMessageAdapter userProfileMessageAdapter;
    /**
     * Created with the fragment, not the view, so the rows survive view recreation while the
     * instance lives.
     */
    private List<UserProfileMessageModel> userProfileMessageModels = new ArrayList<UserProfileMessageModel>();
    UserProfileMessageModel userProfileMessageModel;

    public UserProfileMessageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_user_profile_message_new_ui, container, false);
        item_user_profile_rc = (RecyclerView) rootView.findViewById(R.id.item_user_profile_rc);

        userProfileMessageAdapter = new UserProfileMessageAdapter(userProfileMessageModels, getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());
        // Tells the RecyclerView that content changes do not alter its own size.
        item_user_profile_rc.setHasFixedSize(true);
        item_user_profile_rc.setLayoutManager(mLayoutManager);
        item_user_profile_rc.setAdapter(userProfileMessageAdapter);
        // The emptiness check stops a recreated view from adding another ten rows to the list kept
        // from before.
        if (userProfileMessageModels.isEmpty()) {
            download_messages();
        }

        return rootView;
    }

    /**
     * Adds ten new models on every call, so two calls leave twenty; the adapter must already exist
     * because it is notified at the end.
     */
    public void  download_messages(){
        for(int i = 0; i < 10 ; i++)
        {
           UserProfileMessageModel userProfileMessageModel = new UserProfileMessageModel();
           userProfileMessageModels.add(userProfileMessageModel);
        }
        userProfileMessageAdapter.notifyDataSetChanged();
    }
}
