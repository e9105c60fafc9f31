/*
 * Lets the user pick a single value for one filter level (expertise, sub-expertise, province or
 * city), chosen by the "type" argument, and commits it to the shared filter state in Statics and
 * the session. onCreateView reads the arguments, binds the views, and loads the candidate list for
 * that type from the shared base info. It then wires the set button, the host's remove callback
 * and live search. A tapped item is only held in the temp fields until the set button copies it
 * into Statics.filtersItemData, so backing out without pressing it changes nothing. The host must
 * be FiltersActivity, because a remove callback is installed on it by casting.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.FiltersActivity;
import com.draverio.draverio.adapters.FilterItemsListAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.City;
import com.draverio.draverio.models.GroupExpertise;
import com.draverio.draverio.models.Province;
import com.draverio.draverio.models.SubGroupExpertise;
import com.draverio.draverio.models.filters.NewFiltersItemData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterItemsFragment extends Fragment {

    private static final String TAG = FilterItemsFragment.class.getSimpleName();
    private Activity activity;
    private GlobalClass globalVariable;
    private SessionManager sessionManager;
    private View rootView;
    private ImageView btnSearch;
    private TextView notFoundText, btnSetFilter;
    private EditText searchEditText;
    private ToastClass toastClass;
    private RecyclerView recyclerView;
    /**
     * Id of the last tapped item of any type; reset to "-1" on every view creation.
     */
    private String selectedFilterId;
    private FilterItemsListAdapter adapter;
    private ArrayList<GroupExpertise> expertiseItemsData;
    private ArrayList<SubGroupExpertise> subExpertiseItemsData;
    private ArrayList<Province> provinceItemsData;
    private ArrayList<City> cityItemsData;
    /**
     * Pending selection, kept apart from Statics.filtersItemData until the set button commits it;
     * each of its lists holds at most one id.
     */
    private NewFiltersItemData tempFiltersItemData;
    /**
     * The temp model objects hold the last tapped item so its display name can be written to the
     * session on commit.
     */
    private GroupExpertise tempGroupExpertise;
    private SubGroupExpertise tempSubGroupExpertise;
    private Province tempProvince;
    private City tempCity;
    private String type;
    private boolean isFromSearch = false;

    public FilterItemsFragment() {
    }

    /**
     * The bundle is expected to carry "type" (one of expertise, sub_expertise, province, city) and
     * optionally "is_from_search".
     */
    public static FilterItemsFragment newInstance(Bundle bundle) {
        FilterItemsFragment fragment = new FilterItemsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once in onCreate, where the fragment is already attached, and reused by every
        // later step.
        activity = requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_filter_items, container, false);
        globalVariable = (GlobalClass) activity.getApplication();
        sessionManager = new SessionManager(activity);
        toastClass = new ToastClass(activity);
        selectedFilterId = "-1";
        // Fresh temp objects on each view creation mean a pending pick does not survive the view
        // being rebuilt.
        tempFiltersItemData = new NewFiltersItemData();
        tempGroupExpertise = new GroupExpertise();
        tempSubGroupExpertise = new SubGroupExpertise();
        tempProvince = new Province();
        tempCity = new City();

        // Order matters: getExtras sets type, which setObjectType, setActionListener and the
        // search watcher all read. initialElements binds the views that initialFonts and
        // initialRecyclerView use. handleSearchText filters the lists that setObjectType loads.
        getExtras();
        initialElements();
        initialFonts();
        setObjectType();
        setActionListener();
        handleSearchText();

        return rootView;
    }

    private void getExtras() {
        // Without arguments, type stays null; every later branch calls equalsIgnoreCase on it, so
        // the type is effectively required.
        if (getArguments() != null) {
            type = getArguments().getString("type");
            isFromSearch = getArguments().getBoolean("is_from_search");
        }
    }

    private void initialElements() {
        btnSearch = rootView.findViewById(R.id.fr_filter_items_img_search);
        notFoundText = rootView.findViewById(R.id.fr_filter_items_note_layout);
        btnSetFilter = rootView.findViewById(R.id.fr_filter_items_btn_set_filter_text);
        searchEditText = rootView.findViewById(R.id.fr_filter_items_edt);
        recyclerView = rootView.findViewById(R.id.fr_filter_items_recycler_view);
        // A span count of 1 makes the grid a plain single-column vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void initialFonts() {
        notFoundText.setTypeface(globalVariable.getTypefaceMedium());
        btnSetFilter.setTypeface(globalVariable.getTypefaceMedium());
        searchEditText.setTypeface(globalVariable.getTypefaceLight());
    }

    private void setActionListener() {
        btnSetFilter.setOnClickListener(v -> {
            // Each branch commits only when a pick exists; otherwise it shows a toast and stays on
            // screen.
            if (type.equalsIgnoreCase("expertise")) {

                if (!tempFiltersItemData.expertise.isEmpty()) {
                    // This assigns the pending list object itself to the shared data rather than
                    // copying its elements.
                    Statics.filtersItemData.expertise = tempFiltersItemData.expertise;
                    // Sub-expertise depends on the chosen group. Changing the group therefore
                    // clears any sub-expertise, both pending and shared, along with its
                    // "expertise" key in the global filters and its session name.
                    tempFiltersItemData.subExpertise.clear();
                    Statics.filtersItemData.subExpertise.clear();
                    globalVariable.getFilters().remove("expertise");
                    sessionManager.clearSubExpertiseFilterName();
                    sessionManager.setExpertiseFilterName(tempGroupExpertise.getName());
                    // Only when opened from search is the global filters JSON rebuilt right away,
                    // with the flag set so the caller knows to re-run.
                    if (isFromSearch) {
                        Statics.isFromFiltersActivity = true;
                        setFilters();
                    }
                    activity.onBackPressed();
                } else
                    toastClass.toastFunction("لطفا ابتدا یکی از تخصص ها را انتخاب کنید!");

            } else if (type.equalsIgnoreCase("sub_expertise")) {

                if (!tempFiltersItemData.subExpertise.isEmpty()) {
                    Statics.filtersItemData.subExpertise = tempFiltersItemData.subExpertise;
                    sessionManager.setSubExpertiseFilterName(tempSubGroupExpertise.getExpertiseName());
                    if (isFromSearch) {
                        Statics.isFromFiltersActivity = true;
                        setFilters();
                    }
                    activity.onBackPressed();
                } else
                    toastClass.toastFunction("لطفا ابتدا یکی از زیرگروه های تخصصی را انتخاب کنید!");

            } else if (type.equalsIgnoreCase("province")) {

                if (!tempFiltersItemData.province.isEmpty()) {
                    // Changing the province drops any city selection at every level, because the
                    // city list is derived from the first chosen province.
                    Statics.filtersItemData.province = tempFiltersItemData.province;
                    globalVariable.getFilters().remove("city");
                    tempFiltersItemData.city.clear();
                    Statics.filtersItemData.city.clear();
                    sessionManager.clearCityFilterName();
                    sessionManager.setProvinceFilterName(tempProvince.getName());
                    Statics.isProvinceFilterSelected = true;
                    // The pref is reset to "0" both here and in the remove callback.
                    Statics.saveToPref(activity, "filter_province_id_active", "0");
                    if (isFromSearch) {
                        Statics.isFromFiltersActivity = true;
                        setFilters();
                    }
                    activity.onBackPressed();
                } else
                    toastClass.toastFunction("لطفا ابتدا یکی از استان ها را انتخاب کنید!");

            } else if (type.equalsIgnoreCase("city")) {

                if (!tempFiltersItemData.city.isEmpty()) {
                    Statics.filtersItemData.city = tempFiltersItemData.city;
                    sessionManager.setCityFilterName(tempCity.getName());
                    if (isFromSearch) {
                        Statics.isFromFiltersActivity = true;
                        setFilters();
                    }
                    activity.onBackPressed();
                } else
                    toastClass.toastFunction("لطفا ابتدا یکی از شهر ها را انتخاب کنید!");

            }
        });

        ((FiltersActivity) activity).onBtnRemoveFilterClickListener = () -> {
            if (type.equalsIgnoreCase("expertise")) {
                globalVariable.getFilters().remove("group_expertise");
                sessionManager.clearExpertiseFilterName();
                globalVariable.getFilters().remove("expertise");
                sessionManager.clearSubExpertiseFilterName();
                Statics.filtersItemData.expertise.clear();
                Statics.filtersItemData.subExpertise.clear();
            } else if (type.equalsIgnoreCase("sub_expertise")) {
                globalVariable.getFilters().remove("expertise");
                sessionManager.clearSubExpertiseFilterName();
                Statics.filtersItemData.subExpertise.clear();
            } else if (type.equalsIgnoreCase("province")) {
                globalVariable.getFilters().remove("province");
                globalVariable.getFilters().remove("city");
                sessionManager.clearProvinceFilterName();
                sessionManager.clearCityFilterName();
                Statics.saveToPref(activity, "filter_province_id_active", "0");
                Statics.isProvinceFilterCleared = true;
                Statics.filtersItemData.province.clear();
                Statics.filtersItemData.city.clear();
            } else if (type.equalsIgnoreCase("city")) {
                globalVariable.getFilters().remove("city");
                sessionManager.clearCityFilterName();
                Statics.filtersItemData.city.clear();
            }
            Statics.isFromFiltersActivity = true;
            activity.onBackPressed();
        };
    }

    private void setObjectType() {
        // Each branch loads the base info from the session only when Statics has none yet, then
        // shows a copy of the list for this type.
        if (type.equalsIgnoreCase("expertise")) {
            if (Statics.baseInfoItemData == null)
                Statics.baseInfoItemData = sessionManager.getBaseInfo();
            // The cast assumes the stored list is really an ArrayList at runtime.
            expertiseItemsData = (ArrayList<GroupExpertise>) Statics.baseInfoItemData.groupExpertiseList;
            initialRecyclerView(new ArrayList<>(expertiseItemsData));
        } else if (type.equalsIgnoreCase("sub_expertise")) {
            if (Statics.baseInfoItemData == null)
                Statics.baseInfoItemData = sessionManager.getBaseInfo();
            // Needs an expertise already committed: get(0) on an empty list throws
            // IndexOutOfBoundsException. Only the first committed expertise is used to pick the
            // sub-groups.
            subExpertiseItemsData = (ArrayList<SubGroupExpertise>) Utility.getSubGroupExpertiseOfGroupExpertiseList(Statics.baseInfoItemData.subGroupExpertises, Statics.filtersItemData.expertise.get(0));
            initialRecyclerView(new ArrayList<>(subExpertiseItemsData));
        } else if (type.equalsIgnoreCase("province")) {
            if (Statics.baseInfoItemData == null)
                Statics.baseInfoItemData = sessionManager.getBaseInfo();
            provinceItemsData = (ArrayList<Province>) Statics.baseInfoItemData.provinceCentersList;
            initialRecyclerView(new ArrayList<>(provinceItemsData));
        } else if (type.equalsIgnoreCase("city")) {
            if (Statics.baseInfoItemData == null)
                Statics.baseInfoItemData = sessionManager.getBaseInfo();
            // Likewise needs a committed province, and only its first id scopes the cities.
            cityItemsData = (ArrayList<City>) Utility.getCitiesOfProvinceList(Statics.baseInfoItemData.cityCentersList, Statics.filtersItemData.province.get(0));
            initialRecyclerView(new ArrayList<>(cityItemsData));
        }
    }

    /**
     * Called on first load and again on every search keystroke, each time building a new adapter.
     * The pending selection lives in the fragment fields, so it survives filtering even when the
     * picked item is hidden.
     */
    private void initialRecyclerView(ArrayList<Object> itemsData) {
        // The click callback dispatches on the item's runtime class. Each branch clears before
        // adding, which makes picking single-select: tapping province "8" and then "12" leaves the
        // pending list as ["12"].
        adapter = new FilterItemsListAdapter(activity, type, (object, position) -> {
            if (object instanceof GroupExpertise) {
                GroupExpertise groupExpertise = (GroupExpertise) object;
                selectedFilterId = groupExpertise.getId();
                tempFiltersItemData.expertise.clear();
                tempFiltersItemData.expertise.add(selectedFilterId);
                tempGroupExpertise = groupExpertise;
            } else if (object instanceof SubGroupExpertise) {
                SubGroupExpertise subGroupExpertise = (SubGroupExpertise) object;
                selectedFilterId = subGroupExpertise.getId();
                tempFiltersItemData.subExpertise.clear();
                tempFiltersItemData.subExpertise.add(selectedFilterId);
                tempSubGroupExpertise = subGroupExpertise;
            } else if (object instanceof Province) {
                Province province = (Province) object;
                selectedFilterId = province.getId();
                tempFiltersItemData.province.clear();
                tempFiltersItemData.province.add(selectedFilterId);
                tempProvince = province;
            } else if (object instanceof City) {
                City city = (City) object;
                selectedFilterId = city.getId();
                tempFiltersItemData.city.clear();
                tempFiltersItemData.city.add(selectedFilterId);
                tempCity = city;
            }
        });
        adapter.submitList(new ArrayList<>(itemsData));
        recyclerView.setAdapter(adapter);
    }

    private void handleSearchText() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence textChangeSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence textChangeSequence, int i, int i1, int i2) {
                // Filtering always starts from the full list loaded by setObjectType, not from
                // earlier results. The match is a case-sensitive substring test, so an empty query
                // matches everything and restores the full list.
                if (type.equalsIgnoreCase("expertise")) {
                    ArrayList<GroupExpertise> groupExpertiseSearchList = new ArrayList<>();
                    for (GroupExpertise groupExpertise : expertiseItemsData) {
                        if (groupExpertise.getName().contains(textChangeSequence)) {
                            groupExpertiseSearchList.add(groupExpertise);
                        }
                    }

                    // Both branches rebuild the list; they differ only in showing the not-found
                    // note when nothing matched.
                    if (groupExpertiseSearchList.size() > 0) {
                        initialRecyclerView(new ArrayList<>(groupExpertiseSearchList));
                        notFoundText.setVisibility(View.GONE);
                    } else {
                        initialRecyclerView(new ArrayList<>(groupExpertiseSearchList));
                        notFoundText.setVisibility(View.VISIBLE);
                    }
                } else if (type.equalsIgnoreCase("sub_expertise")) {
                    ArrayList<SubGroupExpertise> subGroupExpertiseSearchList = new ArrayList<>();
                    for (SubGroupExpertise subGroupExpertise : subExpertiseItemsData) {
                        if (subGroupExpertise.getExpertiseName().contains(textChangeSequence)) {
                            subGroupExpertiseSearchList.add(subGroupExpertise);
                        }
                    }

                    if (subGroupExpertiseSearchList.size() > 0) {
                        initialRecyclerView(new ArrayList<>(subGroupExpertiseSearchList));
                        notFoundText.setVisibility(View.GONE);
                    } else {
                        initialRecyclerView(new ArrayList<>(subGroupExpertiseSearchList));
                        notFoundText.setVisibility(View.VISIBLE);
                    }
                } else if (type.equalsIgnoreCase("province")) {
                    ArrayList<Province> provinceSearchList = new ArrayList<>();
                    for (Province province : provinceItemsData) {
                        if (province.getName().contains(textChangeSequence)) {
                            provinceSearchList.add(province);
                        }
                    }

                    if (provinceSearchList.size() > 0) {
                        initialRecyclerView(new ArrayList<>(provinceSearchList));
                        notFoundText.setVisibility(View.GONE);
                    } else {
                        initialRecyclerView(new ArrayList<>(provinceSearchList));
                        notFoundText.setVisibility(View.VISIBLE);
                    }
                } else if (type.equalsIgnoreCase("city")) {
                    ArrayList<City> citySearchList = new ArrayList<>();
                    for (City city : cityItemsData) {
                        if (city.getName().contains(textChangeSequence)) {
                            citySearchList.add(city);
                        }
                    }

                    if (citySearchList.size() > 0) {
                        initialRecyclerView(new ArrayList<>(citySearchList));
                        notFoundText.setVisibility(View.GONE);
                    } else {
                        initialRecyclerView(new ArrayList<>(citySearchList));
                        notFoundText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Called only on commit when opened from search.
     */
    private void setFilters() {
        try {
            // Creates the filters object with an empty "text" entry when none exists yet.
            if (globalVariable.getFilters() == null) {
                globalVariable.newFilters();
                globalVariable.getFilters().put("text", "");
            }
            // Serializes the whole shared filter data with Gson and reparses it as an org.json
            // object for the global filters. If parsing throws JSONException, the trace is printed
            // and setFilters is never called.
            String filtersStr = new Gson().toJson(Statics.filtersItemData);
            globalVariable.setFilters(new JSONObject(filtersStr));
            Log.d(TAG, "setFilters: " + globalVariable.getFilters().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
