/*
 * Shows a message passed in the fragment arguments, with a button that opens the search screen and
 * closes the current activity. newInstance stores the caller's bundle as the arguments;
 * onCreateView reads "message" from it, finds the views, sets fonts and the click listener, then
 * puts the message into the text view.
 */
package com.draverio.draverio.new_ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.activities.SearchActivity;
import com.draverio.draverio.new_ui.utils.FragmentUtils;

public class NotGetBookActiveFragment extends Fragment
{
    private Activity activity;
    private View rootView;
    private TextView txt_not_get_book;
    private ConstraintLayout frm_not_get_book_btn_inform_first_free_turn;
    private TextView frm_not_get_book_btn_goto_search;
    private FragmentUtils fragmentUtils;
    private String message = "";

    public NotGetBookActiveFragment()
    {
    }

    /**
     * The caller's bundle becomes the arguments as given. If it is null, message stays ""; if it
     * has no "message" key, getString returns null and the text is set from null.
     */
    public static NotGetBookActiveFragment newInstance(Bundle extras)
    {
        NotGetBookActiveFragment fragment = new NotGetBookActiveFragment();
        Bundle args = extras;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_not_get_book_active, container, false);

        fragmentUtils = new FragmentUtils(activity);

        // The extras are read before the final setText uses them, and the views are found before
        // fonts and listeners are applied to them.
        getExtras();
        initialElements();
        initialFonts();
        setActionListener();

        txt_not_get_book.setText(message);

        return rootView;
    }

    private void getExtras()
    {
        if (getArguments() != null)
        {
            message = getArguments().getString("message");
        }
    }

    private void initialElements()
    {
        txt_not_get_book = (TextView) rootView.findViewById(R.id.txt_not_get_book);
        frm_not_get_book_btn_inform_first_free_turn = (ConstraintLayout) rootView.findViewById(R.id.frm_not_get_book_btn_inform_first_free_turn);
        frm_not_get_book_btn_goto_search = (TextView) rootView.findViewById(R.id.frm_not_get_book_btn_goto_search);
    }

    private void initialFonts()
    {
        Typeface typeface1 = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typeface2 = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        // Both the message and the search text get the bold face.
        txt_not_get_book.setTypeface(typeface2);
        frm_not_get_book_btn_goto_search.setTypeface(typeface2);
    }

    private void setActionListener()
    {
        frm_not_get_book_btn_inform_first_free_turn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the search screen and finishes the host activity, so going back does not
                // return here.
                Intent intent = new Intent(activity, SearchActivity.class);
                startActivity(intent);
                activity.finish();
            }
        });
    }
}
