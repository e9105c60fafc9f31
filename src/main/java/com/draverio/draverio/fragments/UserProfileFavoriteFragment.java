/*
 * Lists the bookmarks stored in the app's local database in a RecyclerView. onCreateView binds the
 * list view and builds an adapter around the fragment's own list, then get_bookmarks refills that
 * same list from the database reached through the GlobalClass application object and notifies the
 * adapter. A fall-down layout animation plays when the refreshed items are laid out.
 */
package com.draverio.draverio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.adapters.UserProfileFavoriteAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.models.UserProfileBookmarkModel;

import java.util.ArrayList;
import java.util.List;

public class UserProfileFavoriteFragment extends  Fragment  {

    private RecyclerView fr_user_profile_rc_bookmark;
    private UserProfileBookmarkModel userProfileBookmarkModel;
    /**
     * The adapter holds this same list, so it is never reassigned, only cleared and refilled in
     * place.
     */
    private List<UserProfileBookmarkModel> userProfileBookmarkModels = new ArrayList<>();
    private UserProfileFavoriteAdapter userProfileFavoriteAdapter ;
    LinearLayoutManager mLayoutManager;
    private GlobalClass globalVariable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_user_profile_favorite_new_ui, container, false);
        fr_user_profile_rc_bookmark = rootView.findViewById(R.id.fr_user_profile_rc_bookmark);
        userProfileFavoriteAdapter = new UserProfileFavoriteAdapter( userProfileBookmarkModels,getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());
        // The list's own size is declared fixed so that item changes don't trigger a re-measure of
        // the RecyclerView.
        fr_user_profile_rc_bookmark.setHasFixedSize(true);
        fr_user_profile_rc_bookmark.setLayoutManager(mLayoutManager);
       fr_user_profile_rc_bookmark.setAdapter(userProfileFavoriteAdapter);
        // Assumes the application class is GlobalClass; get_bookmarks reads the database through
        // it.
        globalVariable = (GlobalClass) getActivity().getApplicationContext();
        // Runs last because it needs both the adapter and globalVariable to be set.
        get_bookmarks();
        return rootView;
    }

    /**
     * Binds only the RecyclerView; it neither creates nor attaches an adapter.
     */
    public void intialize_view(View rootView) {
        fr_user_profile_rc_bookmark = rootView.findViewById(R.id.fr_user_profile_rc_bookmark);
    }



    /**
     * Can be called again to refresh, but only after onCreateView has set the adapter, the view
     * and globalVariable.
     */
    public void get_bookmarks(){


       userProfileBookmarkModels.clear();
        // The adapter is told about the cleared list before the new rows are added.
        userProfileFavoriteAdapter.notifyDataSetChanged();

        List<UserProfileBookmarkModel> userProfileBookmarkModelList = globalVariable.getDb().getAllBookmarks();
        userProfileBookmarkModels.addAll(userProfileBookmarkModelList);
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        // The animation is set before the final notify, so the reloaded rows run it when laid out.
        fr_user_profile_rc_bookmark.setLayoutAnimation(controller);

        userProfileFavoriteAdapter.notifyDataSetChanged();




    }


}
