/*
 * Shows the group-expertise list from cached base info as a two-column grid, with a search box the
 * toolbar can show or hide. Choosing an item writes a doctor filter into the application-wide
 * filter object and asks MainActivity to open the search screen. clearFilter resets the shared
 * filter keys and the return type both when the view is created and on back. The grid is first
 * built 300 ms after view creation, and searchGroupExpertise rebuilds it from matching items. A
 * popup appears when base info marks the doctors-visit popup active.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.adapters.GroupExpertiseAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.PopUpCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Filter;
import com.draverio.draverio.models.GroupExpertise;
import com.draverio.draverio.models.ReturnType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIconP24 extends Fragment {

    private GroupExpertiseAdapter adapter, adapter2;

    private List<GroupExpertise> itemsData, itemsData2;
    private RelativeLayout toolbar_category_btn_back, toolbar_category_btn_search, loadingLayout;
    private TextView toolbar_category_txt_back, tv_title;
    private View view;
    private EditText toolbar_category_edt_search;
    public Typeface custom_font;
    private SessionManager sessionManager;
    private RecyclerView rv;
    private Activity activity;
    private GlobalClass globalVariable;
    /**
     * flagFromCenterPorofile comes from the arguments and selects the back behaviour. isShowSearch
     * tracks whether the search box is shown. flagSearchActive is true while a non-empty search is
     * applied.
     */
    private boolean flagFromCenterPorofile = false, isShowSearch = false, flagSearchActive = false;

    /**
     * The arguments stored here are read in onCreate under "flagFromCenterProfile".
     */
    public static FragmentIconP24 newInstance(Bundle args) {
        FragmentIconP24 fragment = new FragmentIconP24();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            flagFromCenterPorofile = bundle.getBoolean("flagFromCenterProfile", false);
        }

        // requireActivity throws if the fragment is not attached. The reference is kept for the
        // lambdas and callbacks below.
        activity = requireActivity();
    }

    public FragmentIconP24() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_icons_p24, container, false);

        // Must be set before clearFilter, which reads the shared filters through it.
        globalVariable = ((GlobalClass) activity.getApplication());

        sessionManager = new SessionManager(getActivity());

        clearFilter(activity);

        itemsData = new ArrayList<>();
        itemsData2 = new ArrayList<>();

        custom_font = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        Statics.isFromDynamicButton = true;
        //View init

        loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        toolbar_category_btn_back = (RelativeLayout) view.findViewById(R.id.toolbar_category_btn_back);
        toolbar_category_btn_search = (RelativeLayout) view.findViewById(R.id.toolbar_category_btn_search);
        toolbar_category_edt_search = (EditText) view.findViewById(R.id.toolbar_category_edt_search);

        toolbar_category_txt_back = (TextView) view.findViewById(R.id.toolbar_category_txt_back);

        rv = (RecyclerView) view.findViewById(R.id.rv);

        tv_title = (TextView) view.findViewById(R.id.tv_title);

        //init typeface
        tv_title.setTypeface(custom_font);
        toolbar_category_edt_search.setTypeface(custom_font);
        toolbar_category_txt_back.setTypeface(custom_font);

        // getGroupExpertise reads Statics.baseInfoItemData, which is filled further down in this
        // method when null. A posted runnable runs only after onCreateView returns, so that fill
        // has happened by then.
        new Handler().postDelayed(() -> {
            getGroupExpertise();
        }, 300);

        toolbar_category_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When search is open, clearing the text fires the watcher with "", which rebuilds
                // the full grid and its adapter before the adapter is reassigned. Otherwise,
                // coming from a center profile replaces the main container with HomeFragment, and
                // any other case pops the back stack. clearFilter runs in all three cases.
                if (isShowSearch) {
                    toolbar_category_edt_search.setVisibility(View.GONE);
                    toolbar_category_edt_search.setText("");
                    tv_title.setVisibility(View.VISIBLE);

                    isShowSearch = false;

                    rv.setAdapter(adapter);
                } else if (flagFromCenterPorofile) {
                    Fragment fragment = new HomeFragment();
                    FragmentTransaction trn = getActivity().getSupportFragmentManager().beginTransaction();
                    trn.replace(R.id.ac_main_fl, fragment, "home");
                    trn.commit();
                } else
                    getActivity().getSupportFragmentManager().popBackStack();

                clearFilter(activity);
            }
        });

        toolbar_category_btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap only reveals the box. Later taps rerun the search on the current
                // text, which the watcher already searches on each change.
                if (isShowSearch) {
                    searchGroupExpertise(toolbar_category_edt_search.getText().toString());
                } else {
                    toolbar_category_edt_search.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.GONE);

                    isShowSearch = true;
                }
            }
        });

        toolbar_category_edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchGroupExpertise(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The static cache is filled from the session when empty, so later readers, including the
        // delayed getGroupExpertise, find it set.
        if (Statics.baseInfoItemData == null)
            Statics.baseInfoItemData = sessionManager.getBaseInfo();

        // When the doctors-visit popup is active, the dialog receives the session certificate as
        // POST data.
        if (Statics.baseInfoItemData.popup.getDoctorsVisitPopup().isActive()) {
            String postData = "certificate=" + sessionManager.getCertificate();
            showPopUpOnDynamicButtons(Statics.baseInfoItemData.popup.getDoctorsVisitPopup().getUrls(), postData, getString(R.string.popup_title), getString(R.string.doctor_popup_button_one), getString(R.string.doctor_popup_button_two));
        }

        return view;

    }

    /**
     * Each call builds a new layout manager and adapter. The adapter field therefore always holds
     * the adapter for the latest list, which is what the back button restores.
     */
    private void initialRecyclerView(ArrayList<GroupExpertise> data) {

        rv.setLayoutManager((new GridLayoutManager(activity, 2)));
        rv.setFocusable(false);
        rv.setNestedScrollingEnabled(false);

        adapter = new GroupExpertiseAdapter(activity, data, item -> {

            try {
                // Both branches set the same id, so the search state does not change the filter.
                Filter filter = new Filter();
                filter.setName(item.getName());
                filter.setType("group_expertise");
                if (!flagSearchActive) {
                    filter.setId(item.getId());
                } else {
                    filter.setId(item.getId());
                }

                sessionManager.setExpertiseFilterName(filter.getName());

                // The filters are replaced with a fresh object, so only group_expertise and the
                // optional province remain. For example, item id "12" with province preference "5"
                // active gives {"group_expertise":[12],"province":[5]}. The item id must be an
                // integer string for parseInt.
                globalVariable.newFilters();
                globalVariable.setFilters(new JSONObject());

                JSONArray ja;
                List<Integer> expertiseId = new ArrayList<>();
                List<Integer> provinceId_list = new ArrayList<>();
                expertiseId.add(Integer.parseInt(filter.getId()));

                ReturnType returnType = Utility.getReturnType("doctor");
                globalVariable.setReturnType(returnType);
                ja = new JSONArray(expertiseId);
                globalVariable.getFilters().put(filter.getType(), ja);

                // Province is added only when the active flag equals "1", ignoring case, and the
                // stored id is non-empty.
                if (Statics.loadFromPref(activity, "filter_province_id_active").equalsIgnoreCase("1")) {
                    String provinceId = Statics.loadFromPref(activity, "filter_province_id");
                    if (!provinceId.equalsIgnoreCase("")) {
                        provinceId_list.add(Integer.parseInt(provinceId));
                        ja = new JSONArray(provinceId_list);
                        globalVariable.getFilters().put("province", ja);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Hides the search state before navigating. Clearing the text fires the watcher, which
            // rebuilds the full grid.
            Statics.isFromFragmentIconP24 = true;
            isShowSearch = false;
            toolbar_category_edt_search.setText("");

            ((MainActivity) activity).goToSearch();
        });

        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Case-sensitive substring match on the name. Because contains("") is true for every name, an
     * empty query lists all items and clears flagSearchActive. The results are copied into a new
     * list because itemsData2 is cleared on the next search.
     */
    private void searchGroupExpertise(String s) {
        flagSearchActive = true;
        itemsData2.clear();

        //find data match
        for (int i = 0; i < itemsData.size(); i++) {
            if (itemsData.get(i).getName().contains(s)) {
                itemsData2.add(itemsData.get(i));
            }
        }

        if (s.length() == 0)
            flagSearchActive = false;

        ArrayList<GroupExpertise> myList = new ArrayList<>(itemsData2);

        initialRecyclerView(myList);

    }

    private void getGroupExpertise() {
        // Holds the static base-info list itself; searches filter from it.
        itemsData = Statics.baseInfoItemData.groupExpertiseList;

        tv_title.setText(Statics.loadFromPref(activity, "title"));
        // The raw cast needs the stored list to be an ArrayList at runtime.
        initialRecyclerView((ArrayList) itemsData);
    }

    /**
     * Creates the filters when null. "text" is blanked rather than removed, and expertise,
     * center_type, gender, province and city are removed. The return type is reset to id "0",
     * value "both" and a fixed display name, and the "cityJson" preference is emptied.
     */
    public void clearFilter(Context context) {
        if (globalVariable.getFilters() == null) {
            globalVariable.newFilters();
        }
        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("text")) {
            try {
                globalVariable.getFilters().put("text", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("expertise")) {
            globalVariable.getFilters().remove("expertise");
        }
        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("center_type")) {
            globalVariable.getFilters().remove("center_type");
        }
        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("gender")) {
            globalVariable.getFilters().remove("gender");
        }
        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("province")) {
            globalVariable.getFilters().remove("province");
        }
        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("city")) {
            globalVariable.getFilters().remove("city");
        }

        ReturnType returnType = new ReturnType();
        returnType.setId("0");
        returnType.setName("نمایش همه");
        returnType.setValue("both");
        globalVariable.setReturnType(returnType);

        Statics.saveToPref(context, "cityJson", "");
    }

    /**
     * Both buttons open the same address: the first popup URL with type=shuffle and
     * return_type=doctor, posted with postData. popupUrls needs at least one entry. Close does
     * nothing.
     */
    private void showPopUpOnDynamicButtons(List<String> popupUrls, String postData, String title, String button1, String button2) {
        PopUpCustomDialogClass popUpCustomDialogClass = new PopUpCustomDialogClass(activity, title, button1, button2, new PopUpCustomDialogClass.OnActionsListener() {
            @Override
            public void onBtnOneClick() {
                String url = popupUrls.get(0) + "?type=shuffle&return_type=doctor";
                Utility.gotToDynamicWebViewAcWithPostMethod(activity, url, postData);
            }

            @Override
            public void onBtnTwoClick() {
                String url = popupUrls.get(0) + "?type=shuffle&return_type=doctor";
                Utility.gotToDynamicWebViewAcWithPostMethod(activity, url, postData);
            }

            @Override
            public void onBtnCloseClick() {
            }

        });
        popUpCustomDialogClass.show();
    }
}
