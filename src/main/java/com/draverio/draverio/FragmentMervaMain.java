/*
 * Inflates the main screen layout, looks up its create-chat button and attaches a click listener
 * to it. The button is the only view this fragment keeps a reference to.
 */
package com.draverio.draverio;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class FragmentMervaMain extends Fragment {

    private Button merva_btn_create_chat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =inflater.inflate(R.layout.fragment_fragment_merva_main, container, false);

        merva_btn_create_chat = (Button) rootView.findViewById(R.id.merva_btn_create_chat);

        merva_btn_create_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return  rootView;

    }
}
