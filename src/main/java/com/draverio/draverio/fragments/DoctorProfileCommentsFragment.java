package com.draverio.draverio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.adapters.CommentListAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.consult_expertise.CommentItemData;
import com.draverio.draverio.utils.RtlGridLayoutManager;

import java.util.List;

/** The comments tab of the doctor profile: the users' comments the profile carries ("doctor" argument). */
public class DoctorProfileCommentsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Doctor doctor = getArguments() != null ? (Doctor) getArguments().getSerializable("doctor") : null;
        return showComments(this, inflater, container, doctor != null ? doctor.getComments() : null);
    }

    /** Inflates the comments list (shared with the center profile's tab), or its empty note. */
    static View showComments(Fragment fragment, LayoutInflater inflater, ViewGroup container, List<CommentItemData> comments) {
        View rootView = inflater.inflate(R.layout.fragment_profile_comments, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.frm_profile_comments_recycler_view);
        TextView emptyText = rootView.findViewById(R.id.frm_profile_comments_empty_text);
        emptyText.setTypeface(((GlobalClass) fragment.requireActivity().getApplication()).getTypefaceLight());
        boolean empty = comments == null || comments.isEmpty();
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            // The comment cards are 172dp wide, so as many columns as fit side by side, right to left.
            int columns = Math.max(1, fragment.getResources().getConfiguration().screenWidthDp / 180);
            recyclerView.setLayoutManager(new RtlGridLayoutManager(fragment.getActivity(), columns, RecyclerView.VERTICAL, false));
            CommentListAdapter adapter = new CommentListAdapter(fragment.requireActivity());
            adapter.submitList(comments);
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }
}
