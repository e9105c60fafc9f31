/*
 * Reads the serialized CenterProfile from the fragment arguments and hands its comments to
 * DoctorProfileCommentsFragment.showComments, which builds the grid or the empty note.
 */
package com.draverio.draverio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.draverio.draverio.models.CenterProfile;

/** The comments tab of the center profile: the users' comments the profile carries ("center" argument). */
public class CenterProfileCommentsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments or a missing "center" entry give null comments, which showComments
        // treats like an empty list by showing the empty note.
        CenterProfile center = getArguments() != null ? (CenterProfile) getArguments().getSerializable("center") : null;
        return DoctorProfileCommentsFragment.showComments(this, inflater, container, center != null ? center.getComments() : null);
    }
}
