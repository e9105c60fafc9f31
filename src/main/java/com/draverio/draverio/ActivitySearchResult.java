/*
 * Shows the search results screen and lets the user narrow it with degree and expertise filters.
 * onCreate inflates the layout, makes the filter bar clickable, takes the analytics tracker from
 * the application object, builds a two-item bottom navigation and places a FragmentProSearchResult
 * in R.id.fl; later tab selections replace that fragment. onResume reports a screen view each time
 * the activity comes forward. Tapping the filter bar opens a dialog whose two pickers read cached
 * base-info JSON from preferences, list the entries in a RecyclerView dialog, and on a tap store
 * the chosen id both in a field and in the filters object held by the application. The expertise
 * picker filters by idSelectedDegree, so what it lists depends on which degree was picked before
 * it.
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.CitiesListAdapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RecyclerTouchListener;
import com.draverio.draverio.classes.Statics;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import com.draverio.draverio.models.Degree;
import com.draverio.draverio.models.ExpertiseFilter;

import org.json.JSONException;

public class ActivitySearchResult extends FragmentActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate, which the lifecycle always runs before onResume, so onResume can use
     * it without a null check.
     */
    private Tracker mTracker;
    private RelativeLayout rl_filters;
    /**
     * Starts as "0" and changes only when a degree row is tapped. Because it is a field on the
     * activity, the choice survives closing and reopening the filter dialog and is read by the
     * expertise filter.
     */
    String idSelectedDegree = "0";
    /**
     * Holds the last tapped expertise id; "0" until one is chosen.
     */
    String idSelectedExpertise = "0";
    /**
     * The application object, cast from getApplicationContext(); it supplies the tracker and the
     * shared filters object that the pickers write into.
     */
    private GlobalClass globalVariable;

    @Override
    protected void onResume() {
        super.onResume();

        // The screen name is set before send so the hit carries it; running in onResume counts
        // every return to this screen, not just the first.
        mTracker.setScreenName("search_result_page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // The filter bar is forced visible and routed to this activity's onClick, which picks it
        // out by its view id.
        rl_filters = (RelativeLayout) findViewById(R.id.rl_filters);
        rl_filters.setVisibility(View.VISIBLE);
        rl_filters.setOnClickListener(this);
        // The cast only works if the manifest declares GlobalClass as the application class;
        // otherwise it throws ClassCastException here.
        globalVariable = (GlobalClass) getApplicationContext();
        mTracker = globalVariable.getDefaultTracker();

        final AHBottomNavigation bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(getString(R.string.pro_search), R.mipmap.ic_advance_search, R.color.color_tab_1);
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(getString(R.string.sort), R.mipmap.ic_sort, R.color.color_tab_1);

        // Insertion order fixes the positions: sort becomes position 0 and pro search becomes
        // position 1, which is what setCurrentItem and the tab listener refer to.
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);

        // Change colors
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setAccentColor(Color.parseColor("#228BF6"));
        bottomNavigation.setInactiveColor(Color.parseColor("#C8C8C8"));
        bottomNavigation.setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/IRANYekanRegularMobile(FaNum).ttf"));
        // Selects position 1, the pro-search tab. The tab listener is registered further down, so
        // no callback fires here and the first fragment has to be committed by hand below.
        bottomNavigation.setCurrentItem(1);


        // Puts the initial content into R.id.fl so the screen is not empty before any tab is
        // tapped.
        FragmentProSearchResult f = new FragmentProSearchResult();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl, f);
        fragmentTransaction.commit();

        // Both known positions build a fresh FragmentProSearchResult and replace the current one,
        // so tapping an already selected tab (wasSelected true) also rebuilds the list. Returning
        // true tells the navigation to accept the selection.
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                Fragment newFragment = null;
                switch (position) {
                    case 0:
                        newFragment = new FragmentProSearchResult();
                        break;

                    case 1:
                        newFragment = new FragmentProSearchResult();
                        break;
                    default:
                        break;
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fl, newFragment);
                fragmentTransaction.commit();
                return true;
            }
        });

        bottomNavigation.setOnNavigationPositionListener(new AHBottomNavigation.OnNavigationPositionListener() {
            @Override
            public void onPositionChange(int y) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_filters:
                // A new dialog is built on every tap of the filter bar. tv_degree and tv_expertise
                // are final so the nested picker listeners can update their labels.
                Dialog dialog = new Dialog(ActivitySearchResult.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_filter);
                final TextView tv_degree = (TextView) dialog.findViewById(R.id.tv_degree);
                final TextView tv_expertise = (TextView) dialog.findViewById(R.id.tv_expertise);
                ConstraintLayout cl_degree = (ConstraintLayout) dialog.findViewById(R.id.cl_degree);
                ConstraintLayout cl_expertise = (ConstraintLayout) dialog.findViewById(R.id.cl_expertise);
                TextView tv_apply_filter = (TextView) dialog.findViewById(R.id.tv_apply_filter);
                dialog.show();

                tv_apply_filter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                cl_degree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Gson gson = new Gson();
                        // Walks the preference string stored under "getBaseInfo": parse it, take
                        // the "result" object and then its "degree" array, and turn that array
                        // back into text so Gson can map it to Degree objects. If the key is
                        // absent or the JSON has a different shape, this chain throws inside the
                        // click handler.
                        String result = new JsonParser().parse(Statics.loadFromPref(ActivitySearchResult.this, "getBaseInfo")).getAsJsonObject().get("result").getAsJsonObject().getAsJsonArray("degree").toString();
                        // The adapter gets an ArrayList copy in this same order, so a clicked
                        // position indexes degrees directly.
                        final List<Degree> degrees = new LinkedList<>(Arrays.asList(gson.fromJson(result, Degree[].class)));

                        final Dialog degreeDialog = new Dialog(ActivitySearchResult.this);
                        degreeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        degreeDialog.setContentView(R.layout.dialog_service_types);
                        degreeDialog.show();
                        RecyclerView rv_service_types = (RecyclerView) degreeDialog.findViewById(R.id.rv_service_types);
                        // The adapter takes a List of Object, so the typed list is copied into a
                        // new ArrayList<Object>.
                        CitiesListAdapter citiesListAdapter = new CitiesListAdapter(ActivitySearchResult.this, new ArrayList<Object>(degrees));
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ActivitySearchResult.this, LinearLayoutManager.VERTICAL, false);
                        rv_service_types.setLayoutManager(layoutManager);
                        rv_service_types.setItemAnimator(new DefaultItemAnimator());
                        rv_service_types.setAdapter(citiesListAdapter);

                        // RecyclerTouchListener turns a touch on a row into a position. On a click
                        // the picker closes, the label shows the degree name, and its id is saved
                        // both in the field and under "degree" in the shared filters.
                        rv_service_types.addOnItemTouchListener(new RecyclerTouchListener(ActivitySearchResult.this, rv_service_types, new RecyclerTouchListener.ClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                degreeDialog.dismiss();
                                tv_degree.setText(degrees.get(position).getName());
                                idSelectedDegree = degrees.get(position).getId();
                                try {
                                    globalVariable.getFilters().put("degree", idSelectedDegree);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLongClick(View view, int position) {

                            }
                        }));
                    }
                });

                cl_expertise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Gson gson = new Gson();
                        // Same path as the degree picker, but reading the "expertise" array of the
                        // cached base info.
                        String result = new JsonParser().parse(Statics.loadFromPref(ActivitySearchResult.this, "getBaseInfo")).getAsJsonObject().get("result").getAsJsonObject().getAsJsonArray("expertise").toString();
                        final List<ExpertiseFilter> expertises = new LinkedList<>(Arrays.asList(gson.fromJson(result, ExpertiseFilter[].class)));

                        // An expertise is kept when any of its degrees has the selected degree id;
                        // break stops after the first match, so each expertise is added at most
                        // once. Example: with idSelectedDegree "3", an entry with degrees 1 and 3
                        // is kept and an entry with only degree 2 is dropped.
                        List<ExpertiseFilter> showList = new ArrayList<>();
                        for (ExpertiseFilter expertiseFilter : expertises) {
                            for (Degree degree : expertiseFilter.getDegrees()) {
                                if (degree.getId().equals(idSelectedDegree)) {
                                    showList.add(expertiseFilter);
                                    break;
                                }
                            }
                        }

                        // The adapter is built from a copy of this filtered list, in the same
                        // order, so click positions must index expertiseToShow and not expertises.
                        final List<ExpertiseFilter> expertiseToShow = showList;

                        final Dialog expertiseDialog = new Dialog(ActivitySearchResult.this);
                        expertiseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        expertiseDialog.setContentView(R.layout.dialog_service_types);
                        expertiseDialog.show();
                        RecyclerView rv_service_types = (RecyclerView) expertiseDialog.findViewById(R.id.rv_service_types);
                        CitiesListAdapter citiesListAdapter = new CitiesListAdapter(ActivitySearchResult.this, new ArrayList<Object>(expertiseToShow));
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ActivitySearchResult.this, LinearLayoutManager.VERTICAL, false);
                        rv_service_types.setLayoutManager(layoutManager);
                        rv_service_types.setItemAnimator(new DefaultItemAnimator());
                        rv_service_types.setAdapter(citiesListAdapter);

                        rv_service_types.addOnItemTouchListener(new RecyclerTouchListener(ActivitySearchResult.this, rv_service_types, new RecyclerTouchListener.ClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                expertiseDialog.dismiss();
                                // Both name and id come from the filtered list at the clicked
                                // position, so the stored id matches the row the user saw.
                                tv_expertise.setText(expertiseToShow.get(position).getName());
                                idSelectedExpertise = expertiseToShow.get(position).getId();
                                try {
                                    // Saved under the "expertise" key of the same filters object
                                    // that the degree picker writes to.
                                    globalVariable.getFilters().put("expertise", idSelectedExpertise);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLongClick(View view, int position) {

                            }
                        }));
                    }
                });
                break;
        }
    }
}
