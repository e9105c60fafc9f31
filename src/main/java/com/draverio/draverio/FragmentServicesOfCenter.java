/*
 * Lists the services of a CenterProfile passed in the arguments under "center", with a search box
 * that filters them. Filtering clears and refills one list object, servicesFiltered, which was
 * handed to the adapter at creation. Tapping a row saves that service's alias title to preferences
 * as "centerServiceFilter" and moves the activity's ViewPager to page 2.
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.ServicesInCenterProfileAdapter;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RecyclerTouchListener;
import com.draverio.draverio.classes.Statics;

import java.util.ArrayList;
import java.util.List;

import com.draverio.draverio.models.CenterProfile;
import com.draverio.draverio.models.Service;

/**
 * use for load views on center profile
 */

public class FragmentServicesOfCenter extends Fragment {

    private ServicesInCenterProfileAdapter adapter;
    private List<Service> servicesFiltered;
    private CenterProfile center;
    private GlobalClass globalVariable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the doctors-of-center layout; only the search hint is changed for services.
        View view = inflater.inflate(R.layout.fragmnet_doctors_of_center, container, false);

        EditText search = (EditText) view.findViewById(R.id.et_search_top_bar);
        search.setHint(R.string.hint_search_service);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);


        globalVariable = (GlobalClass) getActivity().getApplication();

        if (getArguments() != null) {
            center = (CenterProfile) getArguments().getSerializable("center");

            // A new ArrayList copies the center's services, so clearing and refilling
            // servicesFiltered leaves center.getServices() intact. That full list stays available
            // to restore results when the query is emptied.
            if (center != null)
                servicesFiltered = new ArrayList<>(center.getServices());

        }

        // The adapter receives servicesFiltered itself, and the search code below mutates this
        // same object before calling notifyDataSetChanged.
        adapter = new ServicesInCenterProfileAdapter(getActivity(), servicesFiltered);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes the filtered list, so after a search a tap maps to the row the
                // user saw, not to the center's full list.
                Statics.saveToPref(getActivity(), "centerServiceFilter", servicesFiltered.get(position).getAlias_title());
                ((ViewPager) getActivity().findViewById(R.id.viewpager)).setCurrentItem(2);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {


                // An empty query restores every service, in its original order.
                if (s.toString().equals("")) {
                    servicesFiltered.clear();
                    servicesFiltered.addAll(center.getServices());
                    adapter.notifyDataSetChanged();

                }
                else {

                    // Matching uses String.contains, which is case-sensitive. For the query "lab",
                    // "Blood lab" matches but "Lab test" does not. Services with a null alias
                    // title are always left out of search results.
                    List<Service> servicesContainToName = new ArrayList<>();
                    for (Service service : center.getServices()) {
                        if (service.getAlias_title() != null)
                            if (service.getAlias_title().contains(s))
                                servicesContainToName.add(service);
                    }

                    // The matches are copied into the shared list rather than assigned to it, so
                    // the adapter's reference stays valid.
                    servicesFiltered.clear();
                    servicesFiltered.addAll(servicesContainToName);
                    adapter.notifyDataSetChanged();

                }

            }
        });

        return view;
    }
}
