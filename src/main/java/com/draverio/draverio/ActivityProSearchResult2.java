/*
 * Shows a paged list of doctors and centers returned by the search service and lets the user
 * narrow it by text, city and a filter dialog. Applied filters live as a JSON object on the shared
 * GlobalClass application instance, while tempFilters holds the same choices as editable Filter
 * chips. initializeTempFilter turns that JSON into chips and applyFilters turns chips back into
 * JSON, using lookup lists from the app database that must be loaded first to name chips. Applying
 * filters, picking a toolbar city, removing a chip, searching or pulling down each end in refresh,
 * which fetches the first 30 results; reaching the list bottom calls refreshLoadMore to append
 * more.
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.CenterTypesAdapter;
import com.draverio.draverio.adapters.CitiesListAdapter;
import com.draverio.draverio.adapters.CityListWithHeaderAdapter;
import com.draverio.draverio.adapters.SearchResultAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GetDataService;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RecyclerTouchListener;
import com.draverio.draverio.classes.RetrofitClientInstance;
import com.draverio.draverio.classes.Statics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.widget.PullRefreshLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaygoo.widget.RangeSeekBar;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.draverio.draverio.activities.AddCenterActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.CenterType;
import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Degree;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.ExpertiseFilter;
import com.draverio.draverio.models.Filter;
import com.draverio.draverio.models.Insurance;
import com.draverio.draverio.models.ProvinceCity;
import com.draverio.draverio.models.ServiceToFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.draverio.draverio.parsers.DoctorProfileParser;
import com.draverio.draverio.parsers.SearchResultParser;

import com.draverio.draverio.responses.SearchResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.draverio.draverio.views.CustomAutoCompleteTextView;
import com.draverio.draverio.views.MaterialDesignDialog;

/**
 * Clicks on the toolbar, city bar, add-center bar and filter button go through the single onClick
 * switch, because onCreate registers the activity itself as their listener; the sub-dialogs built
 * inside that switch use anonymous listeners instead.
 */
public class ActivityProSearchResult2 extends Activity implements View.OnClickListener {
    /**
     * Mixed list of Doctor and Center objects produced by SearchResultParser. refresh swaps in a
     * new list together with a new adapter, while refreshLoadMore appends to this same list and
     * notifies the existing adapter, so the list and adapter must stay paired.
     */
    private List<Object> objects;
    /**
     * Service and insurance lookups are reloaded from the database before each use and carry no
     * synthetic "all" row, so a picker row position maps straight to a database entry.
     */
    private List<ServiceToFilter> servicesToFilter;
    /**
     * Degree lookup with an "all" row of id "0" at index 0, added by initializeDegreeList; the
     * degree picker treats that id as clearing both degree and expertise choices.
     */
    private List<Degree> degrees;
    private List<Insurance> insurancesToFilter;
    /**
     * Full expertise list from the database, used to name expertise chips and as the source that
     * initializeExpertiseToShow narrows by degree.
     */
    private List<ExpertiseFilter> expertiseList;
    /**
     * Rows currently offered by the expertise picker: expertiseList narrowed by the accepted
     * degree chips, with an "all" row of id "0" placed first.
     */
    private List<ExpertiseFilter> expertiseToShow;
    /**
     * Center-type lookup with an "all" row at index 0, which the center-type picker recognises by
     * position rather than by id.
     */
    private List<CenterType> centers;
    /**
     * Province and city rows used only by filterCity2, fetched again from globalVariable on every
     * search keystroke in that picker.
     */
    List<ProvinceCity> provinceCities;
    private TextView tv_back, iv_search_button, tv_city, tv_close_bar;
    /**
     * offset is the start index sent with each request; refresh sets it to 0 and each
     * bottom-reached event adds 30, the same as the page size "30" sent to the service. page
     * counts requests made since the last refresh, and pages holds the page count the server
     * reported.
     */
    int offset;
    int page;
    int pages = 1;
    private CustomAutoCompleteTextView et_search;
    private RecyclerView rv;
    private ProgressBar pb;
    private LinearLayout ll_city, ll_filters;
    private RelativeLayout rl_filters;
    private ConstraintLayout cl_add_doctor;
    private PullRefreshLayout pullRefreshLayout;
    private FlexboxLayout fl_filters;

    /**
     * The first-page request from the latest refresh, also handed to the progress dialog created
     * alongside it.
     */
    private Call<SearchResponse> call;
    /**
     * City chosen through the filter dialog's city picker, or the city matched by applyFilters;
     * clearing filters resets it to null.
     */
    private City tempCity;
    private String expertise_filter;
    private List<City> citiesList = new ArrayList<>();
    private List<Integer> centerTypesFilter;
    /**
     * Value sent as the return_type request parameter. Center-type choices set it: id "1" gives
     * "doctor", ids "2" and "3" give "center", while the "all" row, removing a center-type chip
     * and clearing filters give "both". onCreate overwrites the default with the intent's
     * "return_type" extra.
     */
    private String returnType = "both";
    /**
     * Application object that holds the shared filters JSON, the selected city and the database
     * the lookup lists come from.
     */
    GlobalClass globalVariable;
    /**
     * Editable chips shared by the filter dialog and the chip bar. Each Filter carries a type
     * ("insurance", "degree", "expertise", "service", "center_type", "gender", "city" or
     * "province"), an id and a display name; applyFilters serialises this list into the shared
     * filters JSON.
     */
    private List<Filter> tempFilters = new ArrayList<>();
    /**
     * Staging list for one category while its picker is open. It starts with that category's
     * current chips, collects the toggles, and replaces them in tempFilters only when the picker's
     * accept button is tapped; closing the picker drops it.
     */
    private List<Filter> tempFiltersLocal;
    /**
     * Range seek bar from the filter dialog, looked up again each time the dialog is built.
     */
    private RangeSeekBar rangeBar;
    private SearchResultAdapter searchResultAdapter;
    /**
     * idSelectedDegree is "0" while no degree narrows the expertise picker and "" once any
     * non-"all" degree row is tapped; initializeExpertiseToShow only checks whether it equals "0".
     * idSelectedExpertise records the id of the last tapped expertise row.
     */
    String idSelectedDegree = "0", idSelectedExpertise = "0", idSelectedCenter = "0";

    /**
     * Builds the screen, seeds the search box from the intent, loads lookup lists and rebuilds
     * chips from the already applied filters, then issues the first search. The steps run in this
     * order because refresh reads both et_search and the filters JSON, which the earlier steps
     * prepare.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_search2);
        // From API 17 the resources configuration takes the layout direction of an English locale,
        // which is left-to-right; on older versions the decor view is set right-to-left directly
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = getResources().getConfiguration();
            config.setLayoutDirection(new Locale("en"));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else {
            ViewCompat.setLayoutDirection(getWindow().getDecorView(), ViewCompat.LAYOUT_DIRECTION_RTL);
        }
        // Views from activity_pro_search2; fl_filters is the chip bar (id fl_times) and
        // cl_add_doctor is the add-center bar.
        rv = (RecyclerView) findViewById(R.id.rv);
        pb = (ProgressBar) findViewById(R.id.pb);
        ll_city = (LinearLayout) findViewById(R.id.ll_city);
        ll_filters = (LinearLayout) findViewById(R.id.ll_filters);
        tv_city = (TextView) findViewById(R.id.tv_cities);
        et_search = (CustomAutoCompleteTextView) findViewById(R.id.et_search);
        iv_search_button = (TextView) findViewById(R.id.iv_search_button);
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pull_to_refresh);
        tv_back = (TextView) findViewById(R.id.tv_back);
        fl_filters = (FlexboxLayout) findViewById(R.id.fl_times);
        cl_add_doctor = (ConstraintLayout) findViewById(R.id.cl_add_doctor);
        tv_close_bar = (TextView) findViewById(R.id.tv_close_bar);

        // The activity is the click listener for all of these, and onClick tells them apart by
        // view id.
        ll_city.setOnClickListener(this);
        iv_search_button.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        cl_add_doctor.setOnClickListener(this);
        tv_close_bar.setOnClickListener(this);
        rl_filters = findViewById(R.id.rl_filters);
        ll_filters.setOnClickListener(this);


        // The cast succeeds only because the application class is GlobalClass; the rest of the
        // activity reaches the shared filters, city and database through it.
        globalVariable = (GlobalClass) getApplicationContext();

        if (getIntent() != null) {
            // A "phrase" extra prefills the search box, and the refresh call further down sends it
            // as the "text" filter.
            if (getIntent().hasExtra("phrase")) {
                String phrase = getIntent().getStringExtra("phrase");
                et_search.setText(phrase);
            }
            // Loaded here, before the try block, because initializeTempFilter iterates
            // expertiseList to name expertise chips.
            initializeExpertiseList();
            if (getIntent().hasExtra("expertise_filter")) {
                // The extra is stored and written to the log; the logged value comes from a second
                // read of the same extra.
                expertise_filter = getIntent().getStringExtra("expertise_filter");
                Log.d("ex_fl", getIntent().getStringExtra("expertise_filter"));
            }

            // Overwrites the "both" default; a missing extra leaves returnType null until a
            // center-type choice or a filter reset assigns it.
            returnType = getIntent().getStringExtra("return_type");

            // Order matters: center, city, service, insurance and degree lists must be loaded before
            // initializeTempFilter looks ids up in them, and chips are drawn last from its result.
            // A JSONException skips every step after the one that threw.
            try {
                initializeCenterList();
                initializeCitiesList();
                initializeServiceList();
                initializeInsuranceList();
                initializeDegreeList();
                initializeTempFilter();
                initializeFiltersToFlexBox();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Builds autocomplete suggestions from the name of each expertise in the database; with no
        // rows the search box gets no adapter.
        if (globalVariable != null) {
            List<ExpertiseFilter> list = globalVariable.getDb().getAllExperties();
            if (list != null && !list.isEmpty()) {
                List<String> expertiseTtl = new ArrayList<>();
                for (ExpertiseFilter item : list) {
                    expertiseTtl.add(item.getName());
                }
                // Create The Adapter with passing ArrayList as 3rd parameter
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_dropdown_item_1line, expertiseTtl);
                // Set The Adapter
                et_search.setAdapter(arrayAdapter);
                // Picking a suggestion only copies its text into the box; the search itself runs
                // later from the search button or the keyboard's search action.
                et_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView view1 = (TextView) view;
                        et_search.setText(view1.getText());
                    }
                });
            }
        }

        // The keyboard's search action goes through search, the same path as the search button.
        et_search.setOnEditorActionListener(new DoneOnEditorActionListener());
        centerTypesFilter = new ArrayList<>();

        // Shows the stored city name; with no stored city the label keeps the text from the
        // layout.
        if (globalVariable.getCity() != null)
            tv_city.setText(globalVariable.getCity().getName());

        // Initial fetch; the root view passed here is the one the bottom-reached listener later
        // hands to refreshLoadMore.
        refresh(getWindow().getDecorView().getRootView());

        /**
         * Pull to Refresh Layout
         */
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * Shows a retry dialog that back presses and outside taps cannot close. Its positive button
     * re-runs the method named by callMethodFunction against the root view and then closes the
     * dialog; while the device is still offline, that re-run shows this dialog again.
     */
    private void initializeMaterialDialogConnection(final Context activity, String content, final String callMethodFunction) {
        new MaterialDialog.Builder(activity)
                .content(content)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only "refresh" and "refreshLoadMore" are recognised; any other value
                        // just closes the dialog.
                        if (callMethodFunction.equals("refresh")) {
                            refresh(getWindow().getDecorView().getRootView());
                        } else if (callMethodFunction.equals("refreshLoadMore"))
                            refreshLoadMore(getWindow().getDecorView().getRootView());

                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                })
                .build()
                .show();
    }


    /**
     * Starts a new search from page one. Offline, it only shows the retry dialog. Otherwise it
     * writes the trimmed box text into the filters JSON as "text", empties the current results,
     * resets paging and requests 30 items from offset 0 with the serialised filters and
     * returnType. Status "1" replaces the list and adapter; any other status shows the server
     * message, and status "7" first opens ActivityAuthentication and blanks the saved
     * "certificate" value.
     */
    public void refresh(final View v) {
        if (!Assist.isNetworkConnected(this)) {
            String errorText = getResources().getString(R.string.error_connection_tryAgin_text);
            initializeMaterialDialogConnection(this, errorText, "refresh");
        } else {
            String word = et_search.getText().toString().trim();

            try {
                // The shared filters object may not exist yet, so one is created before "text" is
                // written into it.
                if (globalVariable.getFilters() == null)
                    globalVariable.newFilters();

                if (globalVariable.getFilters() != null && globalVariable.getFilters().has("text"))
                    globalVariable.getFilters().remove("text");
                globalVariable.getFilters().put("text", word);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Empties the visible list at once so old results do not stay on screen while the
            // request runs; both are null before the first successful response.
            if (objects != null && searchResultAdapter != null) {
                objects.clear();
                searchResultAdapter.notifyDataSetChanged();
            }
            // Paging restarts: page 1 marks the first page as requested and offset 0 asks for
            // items from the start.
            page = 1;
            offset = 0;

            // The last argument of search is passed as null here; refreshLoadMore uses the
            // separate loadMoreSearch call, which has no such argument.
            call = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class).search(
                    Statics.loadFromPref(this, "terminalId"),
                    globalVariable.getFilters().toString(),
                    "30", Integer.toString(offset), returnType, null);
            // The progress dialog is shown before enqueueing and dismissed in onResponse and
            // onFailure.
            final MaterialDesignDialog mdd = new MaterialDesignDialog(this, call, "finish");
            mdd.showDialog();
            call.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(@NonNull Call<SearchResponse> call, @NonNull Response<SearchResponse> response) {
                    // Only a successful HTTP response stops the pull-to-refresh spinner in this
                    // handler; any other response falls through to dismissing the progress dialog.
                    if (response.isSuccessful()) {
                        pullRefreshLayout.setRefreshing(false);
                        if (response.body() != null)
                            if (response.body().getStatus().equals("1")) {

                                // numberOfPages arrives as a string and is parsed with
                                // Integer.parseInt; for example "4" gives pages = 4, which bounds
                                // the bottom-reached loading below. A non-numeric value throws
                                // NumberFormatException.
                                if (response.body() != null)
                                    pages = Integer.parseInt(response.body().getNumberOfPages());

                                SearchResultParser searchResultParser = new SearchResultParser();
                                // A new list replaces objects, so the adapter is rebuilt below
                                // instead of notified, since the old adapter still refers to the
                                // previous list.
                                objects = searchResultParser.searchResultParserNew(response.body().getResult().getAsJsonArray());

                                // Each callback checks the runtime class because the list mixes
                                // doctors and centers, so a tap on the other kind of row does
                                // nothing. Any exception, such as a doctor with an empty center
                                // list, is swallowed and no screen opens.
                                searchResultAdapter = new SearchResultAdapter(ActivityProSearchResult2.this, objects, new SearchResultAdapter.MyAdapterListener() {
                                    @Override
                                    public void onGetTurnClicked(View v, int position) {
                                        try {
                                            if (objects.get(position).getClass() == Doctor.class) {
                                                // Both doctor callbacks open the same tabbed
                                                // profile, passing the doctor's first center as the
                                                // default together with that center's id and
                                                // user_center_id.
                                                Intent intent = new Intent(ActivityProSearchResult2.this, ActivityDoctorProfileWithTabs.class);
                                                intent.putExtra("doctor", (Doctor) objects.get(position));
                                                intent.putExtra("user_center_id", ((Doctor) objects.get(position)).getCenters().get(0).getUser_center_id());
                                                intent.putExtra("center_id", ((Doctor) objects.get(position)).getCenters().get(0).getId());
                                                intent.putExtra("center", ((Doctor) objects.get(position)).getCenters().get(0));
                                                startActivity(intent);
                                            }
                                        } catch (Exception e) {
                                            e.getMessage();
                                        }
                                    }

                                    @Override
                                    public void openDoctorProfile(View v, int position) {
                                        try {
                                            if (objects.get(position).getClass() == Doctor.class) {
                                                Intent intent = new Intent(ActivityProSearchResult2.this, ActivityDoctorProfileWithTabs.class);
                                                intent.putExtra("doctor", (Doctor) objects.get(position));
                                                intent.putExtra("user_center_id", ((Doctor) objects.get(position)).getCenters().get(0).getUser_center_id());
                                                intent.putExtra("center_id", ((Doctor) objects.get(position)).getCenters().get(0).getId());
                                                intent.putExtra("center", ((Doctor) objects.get(position)).getCenters().get(0));
                                                startActivity(intent);
                                            }
                                        } catch (Exception e) {
                                            e.getMessage();
                                        }
                                    }

                                    @Override
                                    public void openCenterProfile(View v, int position) {
                                        try {
                                            // Centers pass only their id to
                                            // ActivityCenterProfileWithTabs.
                                            if (objects.get(position).getClass() == Center.class) {
                                                Intent intent = new Intent(ActivityProSearchResult2.this, ActivityCenterProfileWithTabs.class);
                                                intent.putExtra("center_id", ((Center) objects.get(position)).getId());
                                                startActivity(intent);
                                            }
                                        } catch (Exception e) {
                                            e.getMessage();
                                        }
                                    }
                                });
                                // A new layout manager and item animator are attached on every
                                // refresh together with the new adapter.
                                LinearLayoutManager nLayoutManager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                                rv.setLayoutManager(nLayoutManager);
                                rv.setItemAnimator(new DefaultItemAnimator());
                                rv.setAdapter(searchResultAdapter);

                                // On each bottom-reached event offset grows by 30 before
                                // refreshLoadMore sends it, and refreshLoadMore raises page. With
                                // pages = 3: page 1 loads offset 30 and becomes 2, then offset 60
                                // and page 3, then offset 90 and page 4; after that 4 <= 3 is
                                // false and loading stops.
                                searchResultAdapter.setOnBottomReachedListener(new SearchResultAdapter.OnBottomReachedListener() {
                                    @Override
                                    public void onBottomReached(int position) {
                                        if (page <= pages) {
                                            offset += 30;
                                            refreshLoadMore(v);
                                        }
                                    }
                                });
                            } else {
                                // Status "7" opens ActivityAuthentication and blanks the stored
                                // "certificate"; the server message dialog below is still shown
                                // for it, as for every other status that is not "1".
                                if (response.body().getStatus().equals("7")) {
                                    startActivity(new Intent(ActivityProSearchResult2.this, ActivityAuthentication.class));
                                    Statics.saveToPref(ActivityProSearchResult2.this, "certificate", "");

                                }
                                Statics.showErrorDialog(ActivityProSearchResult2.this, response.body().getMessage());
                            }
                    }
                    mdd.dismissDialog();
                }

                @Override
                public void onFailure(@NonNull Call<SearchResponse> call, @NonNull Throwable t) {
                    // A failed request only stops the spinner and closes the progress dialog; the
                    // list that was emptied before the request stays empty.
                    pullRefreshLayout.setRefreshing(false);
                    mdd.dismissDialog();
                }
            });
        }
    }

    /**
     * Fetches the next block using the offset already advanced by the bottom-reached listener and
     * appends it. It depends on refresh having created objects and searchResultAdapter, since it
     * adds to the first and notifies the second. Offline it shows the retry dialog without
     * touching page, and the retry calls this method again with the same offset.
     */
    public void refreshLoadMore(View v) {
        if (!Assist.isNetworkConnected(this)) {
            String errorText = getResources().getString(R.string.error_connection_tryAgin_text);
            initializeMaterialDialogConnection(this, errorText, "refreshLoadMore");
        } else {
            // page rises only when a request is actually sent, which is what stops bottom-reached
            // loading once it passes pages.
            page++;
            // Uses a local call rather than the call field, so the field keeps pointing at the
            // first-page request.
            Call<SearchResponse> call = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class).loadMoreSearch(
                    Statics.loadFromPref(this, "terminalId"), globalVariable.getFilters().toString(),
                    "30", Integer.toString(offset), returnType);
            final MaterialDesignDialog mdd = new MaterialDesignDialog(this, call, "");
            mdd.showDialog();
            call.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(@NonNull Call<SearchResponse> call, @NonNull Response<SearchResponse> response) {
                    // Retrofit gives a null body for unsuccessful HTTP responses, so those
                    // responses and non-"1" statuses append nothing and only close the progress
                    // dialog.
                    if (response.body() != null)
                        if (response.body().getStatus().equals("1")) {
                            SearchResultParser searchResultParser = new SearchResultParser();
                            // Parsed items are added after the current rows; the adapter still
                            // holds this same list, so notifyDataSetChanged is enough to show
                            // them.
                            objects.addAll(searchResultParser.searchResultParserNew(response.body().getResult().getAsJsonArray()));
                            searchResultAdapter.notifyDataSetChanged();
                        }
                    mdd.dismissDialog();
                }

                @Override
                public void onFailure(@NonNull Call<SearchResponse> call, @NonNull Throwable t) {
                    mdd.dismissDialog();
                }
            });
        }
    }

    /**
     * Dispatches clicks from the views registered in onCreate. The close-bar, add-center, city and
     * filters branches first log a named event through Statics.firebaseEventLogger; back and
     * search do not.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close_bar:
                Statics.firebaseEventLogger(ActivityProSearchResult2.this, "addCenterCloseButton", null);
                // Closing the add-center bar only hides it on this screen instance; nothing is
                // stored.
                if (cl_add_doctor.getVisibility() == View.VISIBLE)
                    cl_add_doctor.setVisibility(View.GONE);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_search_button:
                search(v);
                break;
            case R.id.cl_add_doctor:
                Statics.firebaseEventLogger(ActivityProSearchResult2.this, "addCenterButton", null);
                startActivity(new Intent(this, AddCenterActivity.class));
                break;
            // The toolbar city picker applies its choice immediately through filterCity, unlike
            // the city row inside the filter dialog.
            case R.id.ll_city:
                Statics.firebaseEventLogger(ActivityProSearchResult2.this, "cityFilterButton", null);
                filterCity();
                break;
            // Builds the main filter dialog. It labels the applied degree, insurance, service and
            // expertise, restores the gender radio and opens one picker per category; pickers edit
            // tempFilters, and only the apply button turns tempFilters into the filters JSON and
            // runs a new search.
            case R.id.ll_filters: {
                Statics.firebaseEventLogger(ActivityProSearchResult2.this, "filtersDialogButton", null);
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_filter);
                TextView tv_remove_filter = (TextView) dialog.findViewById(R.id.tv_remove_filters);
                LinearLayout ll_remove_filter = (LinearLayout) dialog.findViewById(R.id.ll_remove_filters);
                TextView tv_degree = (TextView) dialog.findViewById(R.id.tv_degree);
                final TextView tv_expertise = (TextView) dialog.findViewById(R.id.tv_expertise);
                TextView tv_center = (TextView) dialog.findViewById(R.id.tv_center);
                final TextView tv_city_filter = (TextView) dialog.findViewById(R.id.tv_city);
                TextView tv_service = (TextView) dialog.findViewById(R.id.tv_service);
                final TextView tv_insurance = (TextView) dialog.findViewById(R.id.tv_insurance);
                ConstraintLayout cl_degree = (ConstraintLayout) dialog.findViewById(R.id.cl_degree);
                ConstraintLayout cl_expertise = (ConstraintLayout) dialog.findViewById(R.id.cl_expertise);
                ConstraintLayout cl_service = (ConstraintLayout) dialog.findViewById(R.id.cl_service);
                ConstraintLayout cl_insurance = (ConstraintLayout) dialog.findViewById(R.id.cl_insurance);
                ConstraintLayout cl_center = (ConstraintLayout) dialog.findViewById(R.id.cl_center);
                ConstraintLayout cl_city = (ConstraintLayout) dialog.findViewById(R.id.cl_city);

                TextView tv_select_filter = (TextView) dialog.findViewById(R.id.tv_apply_filter);
                TextView tv_back_dialog = (TextView) dialog.findViewById(R.id.iv_back);
                TextView tv_close = (TextView) dialog.findViewById(R.id.tv_close);
                RadioButton rb_male = (RadioButton) dialog.findViewById(R.id.rb_male);
                RadioButton rb_female = (RadioButton) dialog.findViewById(R.id.rb_female);
                RadioButton rb_both = (RadioButton) dialog.findViewById(R.id.rb_both);
                final TextView tv_max_range = (TextView) dialog.findViewById(R.id.tv_max_range);
                final TextView tv_min_range = (TextView) dialog.findViewById(R.id.tv_min_range);
                rangeBar = dialog.findViewById(R.id.rangeBar);
                // The dialog is shown before its listeners and labels are set; all of them are
                // attached within this same click handler, before the main thread can deliver any
                // user input to the dialog.
                dialog.show();

                try {
                    // Rebuilds tempFilters from the applied JSON on every opening, so chip edits
                    // from an earlier session of this dialog that was left without applying are
                    // dropped here.
                    initializeTempFilter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Gender radios keep at most one "gender" entry: each checked button first removes
                // any existing one, rb_male then adds id "1" named by R.string.agha and rb_female
                // id "2" named by R.string.khanom. These listeners are attached before the stored
                // gender is restored further down, so that restore runs them too and replaces the
                // entry with an identical one.
                rb_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                                Filter value = iterator.next();
                                if (value.getType().equals("gender")) {
                                    // Remove the current element from the iterator and the list.
                                    iterator.remove();
                                }
                            }
                            Filter filter = new Filter();
                            filter.setName(getString(R.string.agha));
                            filter.setType("gender");
                            filter.setId("1");
                            tempFilters.add(filter);
                        }
                    }
                });
                rb_female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                                Filter value = iterator.next();
                                if (value.getType().equals("gender")) {
                                    // Remove the current element from the iterator and the list.
                                    iterator.remove();
                                }
                            }
                            Filter filter = new Filter();
                            filter.setName(getString(R.string.khanom));
                            filter.setType("gender");
                            filter.setId("2");
                            tempFilters.add(filter);
                        }
                    }
                });
                // Selecting both only removes the gender entry, so the next applyFilters writes no
                // gender key.
                rb_both.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                                Filter value = iterator.next();
                                if (value.getType().equals("gender")) {
                                    // Remove the current element from the iterator and the list.
                                    iterator.remove();
                                }
                            }
                        }
                    }
                });

                // Clearing filters removes the insurance, degree, expertise, center_type, gender,
                // services, city and service_price keys but keeps "text", so the next search still
                // uses the typed phrase. Removing city also forgets the chosen city everywhere:
                // tempCity, the global city, the toolbar label and the saved "cityJson" value.
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("insurance"))
                            globalVariable.getFilters().remove("insurance");
                        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("degree"))
                            globalVariable.getFilters().remove("degree");
                        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("expertise"))
                            globalVariable.getFilters().remove("expertise");
                        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("center_type"))
                            globalVariable.getFilters().remove("center_type");
                        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("gender"))
                            globalVariable.getFilters().remove("gender");
                        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("services"))
                            globalVariable.getFilters().remove("services");
                        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("city")) {
                            globalVariable.getFilters().remove("city");
                            tempCity = null;
                            globalVariable.setCity(null);
                            tv_city.setText(R.string.all_cities);
                            Statics.saveToPref(ActivityProSearchResult2.this, "cityJson", "");
                        }
                        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("service_price"))
                            globalVariable.getFilters().remove("service_price");
                        // Resets the state that pickers and requests read, then searches again and
                        // redraws the chip bar, which is now empty.
                        idSelectedDegree = "0";
                        returnType = "both";
                        tempFilters.clear();
                        if (tempFiltersLocal != null) {
                            tempFiltersLocal.clear();
                        }
                        refresh(getWindow().getDecorView().getRootView());
                        initializeFiltersToFlexBox();
                    }
                });
                // Back only hides the dialog: picker edits already merged into tempFilters stay
                // there unapplied, and the chip bar is not redrawn.
                tv_back_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Reloads center types and services here; the degree, insurance and expertise
                // lists used for the labels below come from earlier loads.
                initializeCenterList();
                initializeServiceList();
                try {
                    // Fills each row's label from the applied JSON. The stored array text loses
                    // its brackets and is compared with one row id, so a label appears only when
                    // exactly one id is applied: "[4]" becomes "4" and can match, while "[3,5]"
                    // becomes "3,5" and matches no row.
                    if (globalVariable.getFilters() != null && !globalVariable.getFilters().toString().isEmpty()) {
                        if (globalVariable.getFilters().has("degree")) {
                            String degreeId = globalVariable.getFilters().getString("degree").replaceAll("\\[", "").replaceAll("\\]", "").trim();
                            for (Degree item : degrees) {
                                if (item.getId().equals(degreeId)) {
                                    tv_degree.setText(item.getName());
                                }
                            }
                        }
                        if (globalVariable.getFilters().has("insurance")) {
                            String insuranceId = globalVariable.getFilters().getString("insurance").replaceAll("\\[", "").replaceAll("\\]", "").trim();
                            for (Insurance item : insurancesToFilter) {
                                if (item.getId().equals(insuranceId)) {
                                    tv_insurance.setText(item.getTitle());
                                }
                            }
                        }
                        if (globalVariable.getFilters().has("services")) {
                            String serviceId = globalVariable.getFilters().getString("services").replaceAll("\\[", "").replaceAll("\\]", "").trim();
                            for (ServiceToFilter item : servicesToFilter) {
                                // The service label matches on base_service_id, whereas the chips
                                // built by initializeTempFilter and by the service picker use
                                // getId.
                                if (item.getBase_service_id().equals(serviceId)) {
                                    tv_service.setText(item.getAlias_title());
                                }
                            }
                        }
                        if (globalVariable.getFilters().has("expertise")) {
                            String expertiseId = globalVariable.getFilters().getString("expertise").replaceAll("\\[", "").replaceAll("\\]", "").trim();
                            for (ExpertiseFilter item : expertiseList) {
                                if (item.getId().equals(expertiseId)) {
                                    tv_expertise.setText(item.getName());
                                }
                            }
                        }

                        // Gender is compared through the value's text form; applyFilters stores a
                        // one-element JSONArray such as [1], whose toString is "[1]".
                        if (globalVariable.getFilters().has("gender")) {
                            if (globalVariable.getFilters().get("gender").toString().equals("[1]")) {
                                rb_male.setChecked(true);
                            } else if (globalVariable.getFilters().get("gender").toString().equals("[2]")) {
                                rb_female.setChecked(true);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Apply turns tempFilters into the filters JSON, searches again and redraws chips,
                // then closes the dialog.
                tv_select_filter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyFilters();
                        dialog.dismiss();
                    }
                });
                // Insurance picker. The staging list starts with the insurance chips already in
                // tempFilters, the same Filter objects, and the CenterTypesAdapter receives a copy
                // of the insurance rows together with that staging list.
                cl_insurance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tempFiltersLocal = new ArrayList<>();
                        for (Filter temp : tempFilters) {
                            if (temp.getType().equals("insurance")) {
                                tempFiltersLocal.add(temp);
                            }
                        }
                        initializeInsuranceList();
                        final Dialog dialog1 = new Dialog(ActivityProSearchResult2.this);
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Shares the city-with-search layout with the other pickers; only the
                        // title set below differs.
                        dialog1.setContentView(R.layout.dialog_choose_city_with_search);
                        Window window1 = dialog1.getWindow();
                        if (window1 != null) {
                            window1.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            window1.setGravity(Gravity.CENTER);
                        }

                        final EditText et_search = (EditText) dialog1.findViewById(R.id.et_search);
                        TextView tv_title_dialog = (TextView) dialog1.findViewById(R.id.tv_title_dialog);
                        TextView tv_back_dialog = (TextView) dialog1.findViewById(R.id.iv_back);
                        TextView tv_accept = (TextView) dialog1.findViewById(R.id.tv_accept);
                        TextView tv_close = (TextView) dialog1.findViewById(R.id.tv_close);
                        tv_back_dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });
                        tv_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });
                        tv_title_dialog.setText(R.string.choose_insurance);
                        dialog1.show();
                        final RecyclerView rv_insurance = (RecyclerView) dialog1.findViewById(R.id.rv_service_types);
                        final CenterTypesAdapter adapter = new CenterTypesAdapter(ActivityProSearchResult2.this, new ArrayList<>(insurancesToFilter), tempFiltersLocal);
                        LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                        rv_insurance.setLayoutManager(manager);
                        rv_insurance.setItemAnimator(new DefaultItemAnimator());
                        rv_insurance.setAdapter(adapter);
                        // A row tap flips the row's checkbox and adds or removes the staging entry
                        // whose id matches the tapped insurance. insurancesToFilter is kept equal
                        // to the rows last handed to the adapter, so the position indexes the row
                        // on screen even after a search narrows the list.
                        rv_insurance.addOnItemTouchListener(new RecyclerTouchListener(ActivityProSearchResult2.this, rv_insurance, new RecyclerTouchListener.ClickListener() {
                            @Override
                            public void onClick(View view, final int position) {
                                final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_);
                                if (cb.isChecked()) {
                                    cb.setChecked(false);
                                    for (Iterator<Filter> iterator = tempFiltersLocal.iterator(); iterator.hasNext(); ) {
                                        Filter value = iterator.next();
                                        if (value.getId().equals(insurancesToFilter.get(position).getId())) {
                                            // Remove the current element from the iterator and the list.
                                            iterator.remove();
                                        }
                                    }
                                } else {
                                    cb.setChecked(true);
                                    Filter filter = new Filter();
                                    filter.setName(insurancesToFilter.get(position).getTitle());
                                    filter.setType("insurance");
                                    filter.setId(insurancesToFilter.get(position).getId());
                                    tempFiltersLocal.add(filter);
                                }

                            }

                            @Override
                            public void onLongClick(View view, int position) {

                            }
                        }));

                        // Accept swaps the insurance chips in tempFilters for the staging list;
                        // back and close leave tempFilters untouched.
                        tv_accept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                                    Filter value = iterator.next();
                                    if (value.getType().equals("insurance")) {
                                        // Remove the current element from the iterator and the list.
                                        iterator.remove();
                                    }
                                }
                                tempFilters.addAll(tempFiltersLocal);
                                dialog1.dismiss();
                            }
                        });


                        // Each keystroke reloads the full insurance list and keeps titles
                        // containing the typed text, case-sensitively, so typing "ab" after "a"
                        // filters the complete list again rather than the previous result. An
                        // empty box restores all rows.
                        et_search.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.toString().equals("")) {
                                    initializeInsuranceList();
                                    final CenterTypesAdapter adapter = new CenterTypesAdapter(ActivityProSearchResult2.this, new ArrayList<>(insurancesToFilter), tempFiltersLocal);
                                    LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                                    rv_insurance.setLayoutManager(manager);
                                    rv_insurance.setItemAnimator(new DefaultItemAnimator());
                                    rv_insurance.setAdapter(adapter);
                                } else {
                                    initializeInsuranceList();
                                    List<Insurance> list = new ArrayList<>();
                                    for (Insurance insurance : insurancesToFilter) {
                                        if (insurance.getTitle().contains(s)) {
                                            list.add(insurance);
                                        }
                                    }
                                    insurancesToFilter = new ArrayList<>();
                                    insurancesToFilter.addAll(list);
                                    final CenterTypesAdapter adapter = new CenterTypesAdapter(ActivityProSearchResult2.this, new ArrayList<>(insurancesToFilter), tempFiltersLocal);
                                    LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                                    rv_insurance.setLayoutManager(manager);
                                    rv_insurance.setItemAnimator(new DefaultItemAnimator());
                                    rv_insurance.setAdapter(adapter);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                });
                // Service picker, built like the insurance picker; its entries have type "service"
                // and are named by alias_title, matching what initializeTempFilter builds from the
                // "services" key.
                cl_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tempFiltersLocal = new ArrayList<>();
                        for (Filter temp : tempFilters) {
                            if (temp.getType().equals("service")) {
                                tempFiltersLocal.add(temp);
                            }
                        }
                        initializeServiceList();
                        final Dialog dialog = new Dialog(ActivityProSearchResult2.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_choose_city_with_search);
                        Window window = dialog.getWindow();
                        if (window != null) {
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            window.setGravity(Gravity.CENTER);
                        }

                        final EditText et_search = (EditText) dialog.findViewById(R.id.et_search);
                        TextView tv_title_dialog = (TextView) dialog.findViewById(R.id.tv_title_dialog);
                        TextView tv_back_dialog = (TextView) dialog.findViewById(R.id.iv_back);
                        TextView tv_accept = (TextView) dialog.findViewById(R.id.tv_accept);
                        TextView tv_close = (TextView) dialog.findViewById(R.id.tv_close);
                        tv_back_dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        tv_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        tv_title_dialog.setText(R.string.choose_service);
                        dialog.show();
                        final RecyclerView rv_service = (RecyclerView) dialog.findViewById(R.id.rv_service_types);
                        final CenterTypesAdapter adapter = new CenterTypesAdapter(ActivityProSearchResult2.this, new ArrayList<>(servicesToFilter), tempFiltersLocal);
                        LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                        rv_service.setLayoutManager(manager);
                        rv_service.setItemAnimator(new DefaultItemAnimator());
                        rv_service.setAdapter(adapter);
                        rv_service.addOnItemTouchListener(new RecyclerTouchListener(ActivityProSearchResult2.this, rv_service, new RecyclerTouchListener.ClickListener() {
                            @Override
                            public void onClick(View view, final int position) {
                                final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_);
                                if (cb.isChecked()) {
                                    cb.setChecked(false);
                                    for (Iterator<Filter> iterator = tempFiltersLocal.iterator(); iterator.hasNext(); ) {
                                        Filter value = iterator.next();
                                        if (value.getId().equals(servicesToFilter.get(position).getId())) {
                                            // Remove the current element from the iterator and the list.
                                            iterator.remove();
                                        }
                                    }
                                } else {
                                    cb.setChecked(true);
                                    Filter filter = new Filter();
                                    filter.setName(servicesToFilter.get(position).getAlias_title());
                                    filter.setType("service");
                                    filter.setId(servicesToFilter.get(position).getId());
                                    tempFiltersLocal.add(filter);
                                }

                            }

                            @Override
                            public void onLongClick(View view, int position) {

                            }
                        }));

                        // Accept replaces only "service" chips, leaving the other categories in
                        // tempFilters as they are.
                        tv_accept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                                    Filter value = iterator.next();
                                    if (value.getType().equals("service")) {
                                        // Remove the current element from the iterator and the list.
                                        iterator.remove();
                                    }
                                }
                                tempFilters.addAll(tempFiltersLocal);
                                dialog.dismiss();
                            }
                        });


                        // The search reloads the full service list before matching alias titles,
                        // as in the insurance picker, and then makes servicesToFilter the matches
                        // so tap positions follow the rows shown.
                        et_search.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s.toString().equals("")) {
                                    initializeServiceList();
                                    final CenterTypesAdapter adapter = new CenterTypesAdapter(ActivityProSearchResult2.this, new ArrayList<>(servicesToFilter), tempFiltersLocal);
                                    LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                                    rv_service.setLayoutManager(manager);
                                    rv_service.setItemAnimator(new DefaultItemAnimator());
                                    rv_service.setAdapter(adapter);
                                } else {
                                    initializeServiceList();
                                    List<ServiceToFilter> list = new ArrayList<>();
                                    for (ServiceToFilter service2Filter : servicesToFilter) {
                                        if (service2Filter.getAlias_title().contains(s)) {
                                            list.add(service2Filter);
                                        }
                                    }
                                    servicesToFilter = new ArrayList<>();
                                    servicesToFilter.addAll(list);
                                    final CenterTypesAdapter adapter = new CenterTypesAdapter(ActivityProSearchResult2.this, new ArrayList<>(servicesToFilter), tempFiltersLocal);
                                    LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                                    rv_service.setLayoutManager(manager);
                                    rv_service.setItemAnimator(new DefaultItemAnimator());
                                    rv_service.setAdapter(adapter);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                });
                // Degree picker. Its list includes the "all" row from initializeDegreeList, which
                // acts on tap instead of toggling.
                cl_degree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tempFiltersLocal = new ArrayList<>();
                        for (Filter temp : tempFilters) {
                            if (temp.getType().equals("degree")) {
                                tempFiltersLocal.add(temp);
                            }
                        }
                        initializeDegreeList();
                        final Dialog dialog = new Dialog(ActivityProSearchResult2.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_choose_city_with_search);
                        Window window = dialog.getWindow();
                        if (window != null) {
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            window.setGravity(Gravity.CENTER);
                        }

                        final EditText et_search = (EditText) dialog.findViewById(R.id.et_search);
                        TextView tv_title_dialog = (TextView) dialog.findViewById(R.id.tv_title_dialog);
                        TextView tv_back_dialog = (TextView) dialog.findViewById(R.id.iv_back);
                        TextView tv_accept = (TextView) dialog.findViewById(R.id.tv_accept);
                        TextView tv_close = (TextView) dialog.findViewById(R.id.tv_close);
                        tv_back_dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        tv_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        tv_title_dialog.setText(R.string.choose_degree);
                        dialog.show();
                        final RecyclerView rv_degree = (RecyclerView) dialog.findViewById(R.id.rv_service_types);
                        final CenterTypesAdapter adapter = new CenterTypesAdapter(ActivityProSearchResult2.this, new ArrayList<>(degrees), tempFiltersLocal);
                        LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                        rv_degree.setLayoutManager(manager);
                        rv_degree.setItemAnimator(new DefaultItemAnimator());
                        rv_degree.setAdapter(adapter);
                        rv_degree.addOnItemTouchListener(new RecyclerTouchListener(ActivityProSearchResult2.this, rv_degree, new RecyclerTouchListener.ClickListener() {
                            @Override
                            public void onClick(View view, final int position) {
                                // The "all" row removes degree and expertise chips straight from
                                // tempFilters, since initializeExpertiseToShow narrows expertise
                                // by degree, resets idSelectedDegree to "0" and closes the picker
                                // without needing accept.
                                if (degrees.get(position).getId().equals("0")) {
                                    for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                                        Filter value = iterator.next();
                                        if (value.getType().equals("degree") || value.getType().equals("expertise")) {
                                            // Remove the current element from the iterator and the list.
                                            iterator.remove();
                                        }
                                    }
                                    idSelectedDegree = "0";
                                    dialog.dismiss();
                                } else {
                                    // Any other row marks a degree as selected for
                                    // initializeExpertiseToShow. idSelectedDegree stays "" even
                                    // when no degree chip ends up accepted, and the expertise
                                    // picker then offers only its "all" row.
                                    idSelectedDegree = "";
                                    final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_);
                                    if (cb.isChecked()) {
                                        cb.setChecked(false);
                                        for (Iterator<Filter> iterator = tempFiltersLocal.iterator(); iterator.hasNext(); ) {
                                            Filter value = iterator.next();
                                            if (value.getId().equals(degrees.get(position).getId())) {
                                                // Remove the current element from the iterator and the list.
                                                iterator.remove();
                                            }
                                        }
                                    } else {
                                        cb.setChecked(true);
                                        Filter filter = new Filter();
                                        filter.setName(degrees.get(position).getName());
                                        filter.setType("degree");
                                        filter.setId(degrees.get(position).getId());
                                        tempFiltersLocal.add(filter);
                                    }
                                }

                            }

                            @Override
                            public void onLongClick(View view, int position) {

                            }
                        }));

                        // Accept replaces degree chips only; expertise chips chosen under an
                        // earlier degree stay until they are removed.
                        tv_accept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                                    Filter value = iterator.next();
                                    if (value.getType().equals("degree")) {
                                        // Remove the current element from the iterator and the list.
                                        iterator.remove();
                                    }
                                }
                                tempFilters.addAll(tempFiltersLocal);
                                dialog.dismiss();
                            }
                        });


                        et_search.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Searching narrows degrees including the "all" row, which remains
                                // only if its name contains the typed text; degrees is replaced by
                                // the matches so tap positions follow the rows shown.
                                if (s.toString().equals("")) {
                                    initializeDegreeList();
                                    final CenterTypesAdapter adapter = new CenterTypesAdapter(ActivityProSearchResult2.this, new ArrayList<>(degrees), tempFiltersLocal);
                                    LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                                    rv_degree.setLayoutManager(manager);
                                    rv_degree.setItemAnimator(new DefaultItemAnimator());
                                    rv_degree.setAdapter(adapter);
                                } else {
                                    initializeDegreeList();
                                    List<Degree> list = new ArrayList<>();
                                    for (Degree degree : degrees) {
                                        if (degree.getName().contains(s)) {
                                            list.add(degree);
                                        }
                                    }
                                    degrees = new ArrayList<>();
                                    degrees.addAll(list);
                                    final CenterTypesAdapter adapter = new CenterTypesAdapter(ActivityProSearchResult2.this, new ArrayList<>(degrees), tempFiltersLocal);
                                    LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                                    rv_degree.setLayoutManager(manager);
                                    rv_degree.setItemAnimator(new DefaultItemAnimator());
                                    rv_degree.setAdapter(adapter);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                });

                // Expertise picker. Its rows come from initializeExpertiseToShow, which reads
                // accepted degree chips in tempFilters, so a degree must be accepted in the degree
                // picker before it narrows this list.
                cl_expertise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tempFiltersLocal = new ArrayList<>();
                        for (Filter temp : tempFilters) {
                            if (temp.getType().equals("expertise")) {
                                tempFiltersLocal.add(temp);
                            }
                        }
                        initializeExpertiseToShow();
                        final Dialog dialog = new Dialog(ActivityProSearchResult2.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_choose_city_with_search);
                        Window window = dialog.getWindow();
                        if (window != null) {
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            window.setGravity(Gravity.CENTER);
                        }

                        TextView tv_back_dialog = (TextView) dialog.findViewById(R.id.iv_back);
                        final EditText et_search = (EditText) dialog.findViewById(R.id.et_search);
                        TextView tv_title_dialog = (TextView) dialog.findViewById(R.id.tv_title_dialog);
                        TextView tv_add = (TextView) dialog.findViewById(R.id.tv_accept);
                        TextView tv_close = (TextView) dialog.findViewById(R.id.tv_close);
                        tv_title_dialog.setText(R.string.choose_expertise);
                        // Accept here is tv_add; it swaps the expertise chips in tempFilters for
                        // the staging list.
                        tv_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                                    Filter value = iterator.next();
                                    if (value.getType().equals("expertise")) {
                                        // Remove the current element from the iterator and the list.
                                        iterator.remove();
                                    }
                                }
                                tempFilters.addAll(tempFiltersLocal);
                                dialog.dismiss();
                            }
                        });
                        tv_back_dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        tv_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        final RecyclerView rv_expertise = (RecyclerView) dialog.findViewById(R.id.rv_service_types);
                        final CenterTypesAdapter adapter = new CenterTypesAdapter(ActivityProSearchResult2.this, new ArrayList<>(expertiseToShow), tempFiltersLocal);
                        LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                        rv_expertise.setLayoutManager(manager);
                        rv_expertise.setItemAnimator(new DefaultItemAnimator());
                        rv_expertise.setAdapter(adapter);
                        rv_expertise.addOnItemTouchListener(new RecyclerTouchListener(ActivityProSearchResult2.this, rv_expertise, new RecyclerTouchListener.ClickListener() {
                            @Override
                            public void onClick(View view, final int position) {
                                // The tapped row's id is recorded first; id "0" is the prepended
                                // "all" row, which removes expertise chips directly from
                                // tempFilters and closes the picker.
                                idSelectedExpertise = expertiseToShow.get(position).getId();
                                try {

                                    if (idSelectedExpertise.equals("0")) {
                                        for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                                            Filter value = iterator.next();
                                            if (value.getType().equals("expertise")) {
                                                // Remove the current element from the iterator and the list.
                                                iterator.remove();
                                            }
                                        }
                                        dialog.dismiss();
                                    } else {
                                        final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_);
                                        if (cb.isChecked()) {
                                            cb.setChecked(false);
                                            for (Iterator<Filter> iterator = tempFiltersLocal.iterator(); iterator.hasNext(); ) {
                                                Filter value = iterator.next();
                                                if (value.getId().equals(expertiseToShow.get(position).getId())) {
                                                    // Remove the current element from the iterator and the list.
                                                    iterator.remove();
                                                }
                                            }
                                        } else {
                                            cb.setChecked(true);
                                            Filter filter = new Filter();
                                            filter.setName(expertiseToShow.get(position).getName());
                                            filter.setType("expertise");
                                            filter.setId(expertiseToShow.get(position).getId());
                                            tempFiltersLocal.add(filter);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception raised while handling a tap is printed and the
                                    // tap has no further effect.
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onLongClick(View view, int position) {

                            }
                        }));

                        et_search.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Searching rebuilds expertiseToShow from the degree-narrowed list
                                // on each keystroke, then keeps names containing the typed text
                                // and makes them the rows the positions refer to.
                                if (s.toString().equals("")) {
                                    initializeExpertiseToShow();
                                    final CenterTypesAdapter adapter = new CenterTypesAdapter(ActivityProSearchResult2.this, new ArrayList<>(expertiseToShow), tempFiltersLocal);
                                    LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                                    rv_expertise.setLayoutManager(manager);
                                    rv_expertise.setItemAnimator(new DefaultItemAnimator());
                                    rv_expertise.setAdapter(adapter);
                                } else {
                                    initializeExpertiseToShow();
                                    List<ExpertiseFilter> list = new ArrayList<>();
                                    for (ExpertiseFilter expertiseFilter : expertiseToShow) {
                                        if (expertiseFilter.getName().contains(s)) {
                                            list.add(expertiseFilter);
                                        }
                                    }
                                    expertiseToShow = new ArrayList<>();
                                    expertiseToShow.addAll(list);
                                    final CenterTypesAdapter adapter = new CenterTypesAdapter(ActivityProSearchResult2.this, new ArrayList<>(expertiseToShow), tempFiltersLocal);
                                    LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                                    rv_expertise.setLayoutManager(manager);
                                    rv_expertise.setItemAnimator(new DefaultItemAnimator());
                                    rv_expertise.setAdapter(adapter);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                });
                // The city row in this dialog only edits the city chip in tempFilters through
                // filterCityFromFilter; the city is applied when the dialog's apply button runs
                // applyFilters.
                cl_city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterCityFromFilter(tv_city_filter, tempFilters);
                    }
                });


                // cl_center
                cl_center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Center-type picker: staging starts with the current center_type chips,
                        // and unlike the other pickers it uses its own multi-select layout with no
                        // search listener attached.
                        tempFiltersLocal = new ArrayList<>();
                        for (Filter temp : tempFilters) {
                            if (temp.getType().equals("center_type")) {
                                tempFiltersLocal.add(temp);
                            }
                        }
                        final Dialog centerTypeDialog = new Dialog(ActivityProSearchResult2.this);
                        centerTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        centerTypeDialog.setContentView(R.layout.dialog_center_types_multi_select);
                        centerTypeDialog.show();

                        final RecyclerView rv_center_type = (RecyclerView) centerTypeDialog.findViewById(R.id.rv_service_types);
                        final TextView accept = (TextView) centerTypeDialog.findViewById(R.id.tv_accept);
                        TextView close = (TextView) centerTypeDialog.findViewById(R.id.tv_close);
                        TextView iv_back_dialog_center = (TextView) centerTypeDialog.findViewById(R.id.iv_back_dialog_center);
                        iv_back_dialog_center.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                centerTypeDialog.dismiss();
                            }
                        });
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                centerTypeDialog.dismiss();
                            }
                        });

                        // The adapter receives a copy of centers together with the staging list.
                        final CenterTypesAdapter adapter = new CenterTypesAdapter(ActivityProSearchResult2.this, new ArrayList<>(centers), tempFiltersLocal);
                        rv_center_type.setLayoutManager(new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false));
                        rv_center_type.setItemAnimator(new DefaultItemAnimator());
                        rv_center_type.setAdapter(adapter);
                        rv_center_type.addOnItemTouchListener(new RecyclerTouchListener(ActivityProSearchResult2.this, rv_center_type, new RecyclerTouchListener.ClickListener() {
                            @Override
                            public void onClick(View view, final int position) {
                                // Position 0 is the "all" row that initializeCenterList inserts
                                // first. It resets returnType to "both", clears center-type chips
                                // directly from tempFilters, and closes the dialog.
                                if (position == 0) {
                                    returnType = "both";
                                    centerTypeDialog.dismiss();
                                    for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                                        Filter value = iterator.next();
                                        if (value.getType().equals("center_type")) {
                                            // Remove the current element from the iterator and the list.
                                            iterator.remove();
                                        }
                                    }
                                } else {
                                    // Checking a row also sets returnType from that row's id;
                                    // unchecking leaves returnType as it was, and applyFilters
                                    // later sets it again for accepted ids "1", "2" and "3".
                                    final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_);
                                    if (cb.isChecked()) {
                                        cb.setChecked(false);
                                        for (Iterator<Filter> iterator = tempFiltersLocal.iterator(); iterator.hasNext(); ) {
                                            Filter value = iterator.next();
                                            if (value.getId().equals(centers.get(position).getId())) {
                                                // Remove the current element from the iterator and the list.
                                                iterator.remove();
                                            }
                                        }
                                    } else {
                                        cb.setChecked(true);
                                        Filter filter = new Filter();
                                        filter.setName(centers.get(position).getName());
                                        filter.setType("center_type");
                                        filter.setId(centers.get(position).getId());
                                        if (centers.get(position).getId().equals("1")) {
                                            returnType = "doctor";
                                        } else if (centers.get(position).getId().equals("2")) {
                                            returnType = "center";
                                        } else if (centers.get(position).getId().equals("3")) {
                                            returnType = "center";
                                        } else {
                                            returnType = "both";
                                        }
                                        tempFiltersLocal.add(filter);
                                    }
                                    // The accept listener is attached inside the tap handler, so
                                    // accept does something only after a row other than position 0
                                    // has been tapped; each such tap attaches the same behaviour
                                    // again.
                                    accept.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                                                Filter value = iterator.next();
                                                if (value.getType().equals("center_type")) {
                                                    // Remove the current element from the iterator and the list.
                                                    iterator.remove();
                                                }
                                            }
                                            tempFilters.addAll(tempFiltersLocal);
                                            centerTypeDialog.dismiss();
                                        }
                                    });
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
            default:
                break;
        }
    }

    /**
     * Runs a search from the button or the keyboard: logs a "search" event carrying the trimmed
     * phrase, stores the phrase as the "text" filter, hides the keyboard when a view has focus,
     * then calls refresh, which stores the same text again before requesting.
     */
    public void search(View view) {
        String phraseToSearch = et_search.getText().toString().trim();

        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("searchPhrase", phraseToSearch);
        Statics.firebaseEventLogger(ActivityProSearchResult2.this, "search", eventParams);

        if (globalVariable.getFilters() == null)
            globalVariable.newFilters();
        try {
            if (globalVariable.getFilters() != null && globalVariable.getFilters().has("text"))
                globalVariable.getFilters().remove("text");
            globalVariable.getFilters().put("text", phraseToSearch);
            if (this.getCurrentFocus() != null) {
                // The keyboard is hidden using the window token of the view passed in, which is
                // the search button or the edit box.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            refresh(getWindow().getDecorView().getRootView());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a doctor's full profile with Ion, posting terminal_id, doctor_id and server_id, and
     * on status "1" opens ActivityGetTurnInformationP24 with the parsed doctor and its first
     * center. The progress dialog is dismissed when the response carries a status; errors and
     * responses without one go to Statics.doWhenErrorFired.
     */
    public void getDoctorProfile(final Doctor doctor) {
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(ActivityProSearchResult2.this);
        materialDesignDialog.showDialog();

        Ion.with(getApplicationContext())
                .load(Statics.URL_DOCTOR_PROFILE)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("terminal_id", Statics.loadFromPref(ActivityProSearchResult2.this, "terminalId"))
                .setBodyParameter("doctor_id", doctor.getId())
                .setBodyParameter("server_id", doctor.getServer_id())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e == null && result != null && result.has("status")) {
                            materialDesignDialog.dismissDialog();
                            if (result.get("status").getAsString().equals("1")) {
                                DoctorProfileParser doctorProfileParser = new DoctorProfileParser();
                                try {
                                    // The parser takes JSON text, so the Gson object is turned
                                    // back into a string first; a JSONException from it is printed
                                    // and no screen opens.
                                    Doctor doctorResult = doctorProfileParser.doctorProfileParser(result.getAsJsonObject().toString());
                                    Intent intent = new Intent(ActivityProSearchResult2.this, ActivityGetTurnInformationP24.class);
                                    intent.putExtra("doctor", doctorResult);
                                    intent.putExtra("user_center_id", doctorResult.getCenters().get(0).getUser_center_id());
                                    intent.putExtra("center_id", doctorResult.getCenters().get(0).getId());
                                    intent.putExtra("center", doctorResult.getCenters().get(0));
                                    startActivity(intent);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        } else {
                            Statics.doWhenErrorFired(e, "", ActivityProSearchResult2.this);
                        }
                    }
                });
    }

    /**
     * Replaces citiesList with a fresh database fetch and puts an "all cities" row of id "0" at
     * index 0. filterCity, filterCityFromFilter and the chip removal handler call this before
     * reading positions, because search filtering shrinks citiesList in place.
     */
    public void initializeCitiesList() {
        citiesList = globalVariable.getDb().getAllCities2();
        City city = new City();
        city.setId("0");
        city.setName(getString(R.string.all_cities));
        citiesList.add(0, city);
        Log.d("cityyy", Arrays.toString(citiesList.toArray()));
    }

    /**
     * Exceptions from the database read are swallowed, which leaves expertiseList as it was before
     * the call.
     */
    public void initializeExpertiseList() {
        try {
            expertiseList = globalVariable.getDb().getAllExperties();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * No "all" row is added here or for insurances, so picker positions index database rows
     * directly.
     */
    public void initializeServiceList() {
        servicesToFilter = globalVariable.getDb().getAllServices();
    }

    public void initializeInsuranceList() {
        insurancesToFilter = globalVariable.getDb().getAllInsurances();
    }

    /**
     * The "all" row goes to index 0, which is why the center-type picker handles position 0 as
     * "all".
     */
    public void initializeCenterList() {
        try {
            centers = globalVariable.getDb().getAllCenterTypes();
            CenterType centerType = new CenterType();
            centerType.setId("0");
            centerType.setName(getString(R.string.all));
            centers.add(0, centerType);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Same pattern as center types: an "all" degree of id "0" comes first, and the degree picker
     * recognises it by that id.
     */
    public void initializeDegreeList() {
        try {
            degrees = globalVariable.getDb().getAllDegrees();
            Degree degree = new Degree();
            degree.setId("0");
            degree.setName(getString(R.string.all));
            degrees.add(0, degree);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds the expertise picker rows. With idSelectedDegree "0" every expertise is shown;
     * otherwise an expertise is kept when any of its degrees matches an accepted degree chip. For
     * example, with degree chips "2" and "5", an expertise listing degrees [5] is kept and one
     * listing [3] is dropped. The "all" row is then placed first.
     */
    public void initializeExpertiseToShow() {
        try {
            List<Filter> tempFiltersDegree = new ArrayList<>();
            for (Filter temp : tempFilters) {
                if (temp.getType().equals("degree")) {
                    tempFiltersDegree.add(temp);
                }
            }
            // Once the list exists it is cleared and reused rather than replaced.
            if (expertiseToShow == null)
                expertiseToShow = new ArrayList<>();
            else expertiseToShow.clear();

            if (idSelectedDegree.equals("0")) {
                expertiseToShow.addAll(expertiseList);
            } else {
                for (ExpertiseFilter expertiseFilter : expertiseList) {
                    if (expertiseFilter.getDegrees() != null) {
                        for (Degree degree : expertiseFilter.getDegrees()) {
                            for (Filter tempDegreeFilter : tempFiltersDegree) {
                                if (degree.getId().equals(tempDegreeFilter.getId())) {
                                    // The contains check stops an expertise that lists two chosen
                                    // degrees from being added twice; break only leaves the chip
                                    // loop, so its remaining degrees are still compared.
                                    if (!expertiseToShow.contains(expertiseFilter))
                                        expertiseToShow.add(expertiseFilter);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            ExpertiseFilter filter = new ExpertiseFilter();
            filter.setId("0");
            filter.setName(getString(R.string.all));
            expertiseToShow.add(0, filter);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Toolbar city picker that applies the choice at once. The "all cities" row clears the stored
     * city, the "city" key and any city chip; any other row becomes the global city, is saved as
     * Gson JSON under "cityJson", is written to the "city" key and replaces the city chip. In both
     * cases the dialog closes, a new search runs and chips are redrawn.
     */
    public void filterCity() {
        try {
            initializeCitiesList();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_choose_city_with_search);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);
            }
            dialog.show();

            final RecyclerView rv_cities = dialog.findViewById(R.id.rv_service_types);
            final EditText et_search = dialog.findViewById(R.id.et_search);
            final TextView tv_back = dialog.findViewById(R.id.iv_back);
            TextView tv_close = dialog.findViewById(R.id.tv_close);
            TextView tv_accept = dialog.findViewById(R.id.tv_accept);
            // Close and accept are hidden because a single row tap is the selection.
            tv_close.setVisibility(View.GONE);
            tv_accept.setVisibility(View.GONE);

            final CitiesListAdapter adapter = new CitiesListAdapter(this, new ArrayList<>(citiesList));
            rv_cities.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv_cities.setItemAnimator(new DefaultItemAnimator());
            rv_cities.setAdapter(adapter);
            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().equals("")) {
                        initializeCitiesList();
                        CitiesListAdapter adapter = new CitiesListAdapter(ActivityProSearchResult2.this, new ArrayList<>(citiesList));
                        LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                        rv_cities.setLayoutManager(manager);
                        rv_cities.setItemAnimator(new DefaultItemAnimator());
                        rv_cities.setAdapter(adapter);
                    } else {
                        // Typing refills citiesList in place with matches from a fresh load, so
                        // tap positions index the same rows the adapter shows; clearing the box
                        // reloads all cities.
                        initializeCitiesList();
                        List<City> list = new ArrayList<>();
                        for (City city : citiesList) {
                            if (city.getName().contains(s)) {
                                list.add(city);
                            }
                        }
                        citiesList.clear();
                        citiesList.addAll(list);
                        CitiesListAdapter adapter = new CitiesListAdapter(ActivityProSearchResult2.this, new ArrayList<>(citiesList));
                        LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                        rv_cities.setLayoutManager(manager);
                        rv_cities.setItemAnimator(new DefaultItemAnimator());
                        rv_cities.setAdapter(adapter);


                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            rv_cities.addOnItemTouchListener(new RecyclerTouchListener(ActivityProSearchResult2.this, rv_cities, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    dialog.dismiss();
                    if (citiesList.get(position).getId().equals("0")) {
                        Statics.saveToPref(ActivityProSearchResult2.this, "cityJson", "");
                        globalVariable.setCity(null);
                        tv_city.setText(citiesList.get(position).getName());
                        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("city"))
                            globalVariable.getFilters().remove("city");
                        // The city chip is removed as well, otherwise the next applyFilters would
                        // write the city back into the filters.
                        for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                            Filter value = iterator.next();
                            if (value.getType().equals("city")) {
                                // Remove the current element from the iterator and the list.
                                iterator.remove();
                            }
                        }
                    } else {
                        tv_city.setText(citiesList.get(position).getName());
                        globalVariable.setCity(citiesList.get(position));
                        Gson gson = new Gson();
                        String json = gson.toJson(citiesList.get(position));
                        Statics.saveToPref(ActivityProSearchResult2.this, "cityJson", json);
                        // The "city" key is written only for a city with a non-empty id, and it
                        // holds the plain id string rather than an array.
                        if (globalVariable.getCity() != null && !globalVariable.getCity().getId().equals("")) {
                            try {
                                if (globalVariable.getFilters() != null && globalVariable.getFilters().has("city"))
                                    globalVariable.getFilters().remove("city");
                                if (globalVariable.getFilters() != null)
                                    globalVariable.getFilters().put("city", globalVariable.getCity().getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Any old city chip is removed before the new one is added, keeping at
                        // most one.
                        for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                            Filter value = iterator.next();
                            if (value.getType().equals("city")) {
                                // Remove the current element from the iterator and the list.
                                iterator.remove();
                            }
                        }
                        Filter filter = new Filter();
                        filter.setId(citiesList.get(position).getId());
                        filter.setType("city");
                        filter.setName(citiesList.get(position).getName());
                        tempFilters.add(filter);
                    }
                    // Both branches end with a new search and a chip redraw, so the list and the
                    // chip bar reflect the choice at once.
                    refresh(getWindow().getDecorView().getRootView());
                    initializeFiltersToFlexBox();
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * City picker over province and city rows from globalVariable. Rows typed as city are applied
     * through setCity2 and then written to the filters JSON, the "cityJson" preference and
     * tempFilters as in filterCity; the id "0" row clears the city. Taps on any other row change
     * nothing.
     */
    public void filterCity2() {
        try {
            provinceCities = globalVariable.getListProvinceCity();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_choose_city_with_search);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);
            }
            dialog.show();

            final RecyclerView rv_cities = dialog.findViewById(R.id.rv_service_types);
            final EditText et_search = dialog.findViewById(R.id.et_search);
            final TextView tv_back = dialog.findViewById(R.id.iv_back);
            TextView tv_close = dialog.findViewById(R.id.tv_close);
            TextView tv_accept = dialog.findViewById(R.id.tv_accept);
            tv_close.setVisibility(View.GONE);
            tv_accept.setVisibility(View.GONE);

            final CityListWithHeaderAdapter adapter = new CityListWithHeaderAdapter(this, provinceCities);
            rv_cities.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv_cities.setItemAnimator(new DefaultItemAnimator());
            rv_cities.setAdapter(adapter);
            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Search matches province and city names alike, then narrows provinceCities in
                    // place so tap positions follow the rows shown.
                    if (s.toString().equals("")) {
                        provinceCities = globalVariable.getListProvinceCity();
                        CityListWithHeaderAdapter adapter = new CityListWithHeaderAdapter(ActivityProSearchResult2.this, provinceCities);
                        LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                        rv_cities.setLayoutManager(manager);
                        rv_cities.setItemAnimator(new DefaultItemAnimator());
                        rv_cities.setAdapter(adapter);
                    } else {
                        provinceCities = globalVariable.getListProvinceCity();
                        List<ProvinceCity> list = new ArrayList<>();
                        for (ProvinceCity city : provinceCities) {
                            if (city.getName().contains(s)) {
                                list.add(city);
                            }
                        }
                        provinceCities.clear();
                        provinceCities.addAll(list);
                        CityListWithHeaderAdapter adapter = new CityListWithHeaderAdapter(ActivityProSearchResult2.this, provinceCities);
                        LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                        rv_cities.setLayoutManager(manager);
                        rv_cities.setItemAnimator(new DefaultItemAnimator());
                        rv_cities.setAdapter(adapter);


                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            rv_cities.addOnItemTouchListener(new RecyclerTouchListener(ActivityProSearchResult2.this, rv_cities, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // The dialog is dismissed inside each branch, so a tap on a row that is
                    // neither "0" nor a city leaves it open.
                    if (provinceCities.get(position).getId().equals("0")) {
                        Statics.saveToPref(ActivityProSearchResult2.this, "cityJson", "");
                        globalVariable.setCity(null);
                        tv_city.setText(provinceCities.get(position).getName());
                        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("city"))
                            globalVariable.getFilters().remove("city");
                        for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                            Filter value = iterator.next();
                            if (value.getType().equals("city")) {
                                // Remove the current element from the iterator and the list.
                                iterator.remove();
                            }
                        }
                        dialog.dismiss();

                        refresh(getWindow().getDecorView().getRootView());
                        initializeFiltersToFlexBox();
                    } else {
                        if (provinceCities.get(position).getProvinceCityType() == ProvinceCity.ProvinceCityType.city) {
                            tv_city.setText(provinceCities.get(position).getName());
                            globalVariable.setCity2(provinceCities.get(position));
                            Gson gson = new Gson();
                            String json = gson.toJson(provinceCities.get(position));
                            Statics.saveToPref(ActivityProSearchResult2.this, "cityJson", json);
                            if (globalVariable.getCity() != null && !globalVariable.getCity().getId().equals("")) {
                                try {
                                    if (globalVariable.getFilters() != null && globalVariable.getFilters().has("city"))
                                        globalVariable.getFilters().remove("city");
                                    if (globalVariable.getFilters() != null)
                                        globalVariable.getFilters().put("city", globalVariable.getCity().getId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                                Filter value = iterator.next();
                                if (value.getType().equals("city")) {
                                    // Remove the current element from the iterator and the list.
                                    iterator.remove();
                                }
                            }
                            Filter filter = new Filter();
                            filter.setId(provinceCities.get(position).getId());
                            filter.setType("city");
                            filter.setName(provinceCities.get(position).getName());
                            tempFilters.add(filter);
                            dialog.dismiss();

                            refresh(getWindow().getDecorView().getRootView());
                            initializeFiltersToFlexBox();
                        }
                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * City picker for the filter dialog. It edits only the Filter list it is given, which the
     * caller passes as the tempFilters field, and records the chosen city in tempCity; no search
     * runs and the filters JSON stays unchanged until applyFilters. The "all cities" row just
     * removes city entries.
     */
    public void filterCityFromFilter(TextView tv_city, final List<Filter> tempFilters) {
        try {
            initializeCitiesList();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_choose_city_with_search);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);
            }
            dialog.show();

            final RecyclerView rv_cities = (RecyclerView) dialog.findViewById(R.id.rv_service_types);
            final EditText et_search = (EditText) dialog.findViewById(R.id.et_search);
            final TextView tv_back = (TextView) dialog.findViewById(R.id.iv_back);
            TextView tv_close = (TextView) dialog.findViewById(R.id.tv_close);
            TextView tv_accept = (TextView) dialog.findViewById(R.id.tv_accept);
            tv_close.setVisibility(View.GONE);
            tv_accept.setVisibility(View.GONE);

            final CitiesListAdapter adapter = new CitiesListAdapter(this, new ArrayList<>(citiesList));
            rv_cities.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv_cities.setItemAnimator(new DefaultItemAnimator());
            rv_cities.setAdapter(adapter);
            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().equals("")) {
                        initializeCitiesList();
                        CitiesListAdapter adapter = new CitiesListAdapter(ActivityProSearchResult2.this, new ArrayList<>(citiesList));
                        LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                        rv_cities.setLayoutManager(manager);
                        rv_cities.setItemAnimator(new DefaultItemAnimator());
                        rv_cities.setAdapter(adapter);
                    } else {
                        initializeCitiesList();
                        List<City> list = new ArrayList<>();
                        for (City city : citiesList) {
                            if (city.getName().contains(s)) {
                                list.add(city);
                            }
                        }
                        citiesList.clear();
                        citiesList.addAll(list);
                        CitiesListAdapter adapter = new CitiesListAdapter(ActivityProSearchResult2.this, new ArrayList<>(citiesList));
                        LinearLayoutManager manager = new LinearLayoutManager(ActivityProSearchResult2.this, LinearLayoutManager.VERTICAL, false);
                        rv_cities.setLayoutManager(manager);
                        rv_cities.setItemAnimator(new DefaultItemAnimator());
                        rv_cities.setAdapter(adapter);


                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            rv_cities.addOnItemTouchListener(new RecyclerTouchListener(ActivityProSearchResult2.this, rv_cities, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    dialog.dismiss();
                    if (citiesList.get(position).getId().equals("0")) {
                        if (tempFilters != null) {
                            for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                                Filter value = iterator.next();
                                if (value.getType().equals("city")) {
                                    // Remove the current element from the iterator and the list.
                                    iterator.remove();
                                }
                            }
                        }
                    } else {
                        // tempCity is set even though nothing is applied yet; applyFilters later
                        // looks the city up again by the chip's id.
                        tempCity = citiesList.get(position);
                        if (tempFilters != null) {
                            for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                                Filter value = iterator.next();
                                if (value.getType().equals("city")) {
                                    // Remove the current element from the iterator and the list.
                                    iterator.remove();
                                }
                            }
                            Filter filter = new Filter();
                            filter.setId(tempCity.getId());
                            filter.setType("city");
                            filter.setName(tempCity.getName());
                            tempFilters.add(filter);
                        }
                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Rebuilds tempFilters from the applied filters JSON. Each key's value text has its brackets
     * stripped and is split on commas, and each id is matched against a lookup list for its
     * display name. For example "insurance":[3,7] gives "[3,7]", then "3,7", then ids "3" and "7";
     * an id missing from insurancesToFilter produces no chip, and "[]" yields one empty id that
     * matches nothing.
     */
    public void initializeTempFilter() throws JSONException {
        tempFilters = new ArrayList<>();
        if (globalVariable != null && globalVariable.getFilters() != null && !globalVariable.getFilters().toString().isEmpty()) {
            // insurancesToFilter, degrees, expertiseList and citiesList are iterated without null
            // checks, so those lists must already be loaded; services and center types are skipped
            // when their lists are null.
            if (globalVariable.getFilters().has("insurance") && globalVariable.getFilters().get("insurance") != null) {
                String ids = globalVariable.getFilters().getString("insurance").replaceAll("\\[", "").replaceAll("\\]", "").trim();
                List<String> list = new ArrayList<String>(Arrays.asList(ids.split(",")));
                for (String item : list) {
                    for (Insurance insurance : insurancesToFilter) {
                        if (insurance.getId().equals(item)) {
                            Filter filter = new Filter();
                            filter.setId(item);
                            filter.setName(insurance.getTitle());
                            filter.setType("insurance");
                            tempFilters.add(filter);
                        }
                    }
                }
            }
            if (globalVariable.getFilters().has("degree") && globalVariable.getFilters().get("degree") != null) {
                String ids = globalVariable.getFilters().getString("degree").replaceAll("\\[", "").replaceAll("\\]", "").trim();
                List<String> list = new ArrayList<String>(Arrays.asList(ids.split(",")));
                for (String item : list) {
                    for (Degree degree : degrees) {
                        if (degree.getId().equals(item)) {
                            Filter filter = new Filter();
                            filter.setId(item);
                            filter.setName(degree.getName());
                            filter.setType("degree");
                            tempFilters.add(filter);
                        }
                    }
                }
            }
            if (globalVariable.getFilters().has("expertise") && globalVariable.getFilters().get("expertise") != null) {
                String ids = globalVariable.getFilters().getString("expertise").replaceAll("\\[", "").replaceAll("\\]", "").trim();
                List<String> list = new ArrayList<String>(Arrays.asList(ids.split(",")));
                for (String item : list) {
                    for (ExpertiseFilter expertise : expertiseList) {
                        if (expertise.getId().equals(item)) {
                            Filter filter = new Filter();
                            filter.setId(item);
                            filter.setName(expertise.getName());
                            filter.setType("expertise");
                            tempFilters.add(filter);
                        }
                    }
                }
            }
            // The stored key is "services" but the chips get type "service", the type applyFilters
            // maps back to that key.
            if (globalVariable.getFilters().has("services") && globalVariable.getFilters().get("services") != null) {
                String ids = globalVariable.getFilters().getString("services").replaceAll("\\[", "").replaceAll("\\]", "").trim();
                List<String> list = new ArrayList<String>(Arrays.asList(ids.split(",")));
                if (servicesToFilter != null) {
                    for (String item : list) {
                        for (ServiceToFilter serviceToFilter : servicesToFilter) {
                            if (serviceToFilter.getId().equals(item)) {
                                Filter filter = new Filter();
                                filter.setId(item);
                                filter.setName(serviceToFilter.getAlias_title());
                                filter.setType("service");
                                tempFilters.add(filter);
                            }
                        }
                    }
                }
            }
            if (globalVariable.getFilters().has("center_type")) {
                if (centers != null) {
                    String ids = globalVariable.getFilters().getString("center_type").replaceAll("\\[", "").replaceAll("\\]", "").trim();
                    List<String> list = new ArrayList<String>(Arrays.asList(ids.split(",")));
                    for (String item : list) {
                        for (CenterType type : centers) {
                            if (type.getId().equals(item)) {
                                Filter filter = new Filter();
                                filter.setId(item);
                                filter.setName(type.getName());
                                filter.setType("center_type");
                                tempFilters.add(filter);
                            }
                        }
                    }
                }
            }
            // Gender needs no lookup list: id "1" is named by R.string.agha and "2" by
            // R.string.khanom, and any other id gets a chip with no name.
            if (globalVariable.getFilters().has("gender") && globalVariable.getFilters().get("gender") != null) {
                String ids = globalVariable.getFilters().getString("gender").replaceAll("\\[", "").replaceAll("\\]", "").trim();
                List<String> list = new ArrayList<String>(Arrays.asList(ids.split(",")));
                for (String item : list) {
                    Filter filter = new Filter();
                    if (item.equals("1"))
                        filter.setName(getString(R.string.agha));
                    else if (item.equals("2"))
                        filter.setName(getString(R.string.khanom));
                    filter.setId(item);
                    filter.setType("gender");
                    tempFilters.add(filter);
                }
            }
            // The city key normally holds a plain id such as "12", which passes through the
            // bracket stripping unchanged and matches one row of citiesList.
            if (globalVariable.getFilters().has("city") && globalVariable.getFilters().get("city") != null) {
                String ids = globalVariable.getFilters().getString("city").replaceAll("\\[", "").replaceAll("\\]", "").trim();
                List<String> list = new ArrayList<String>(Arrays.asList(ids.split(",")));
                for (String item : list) {
                    for (City city : citiesList) {
                        if (city.getId().equals(item)) {
                            Filter filter = new Filter();
                            filter.setId(item);
                            filter.setName(city.getName());
                            filter.setType("city");
                            tempFilters.add(filter);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rewrites the shared filters from tempFilters. A new empty JSONObject replaces the old one,
     * so any key not rebuilt here, including "text" and "service_price", is dropped; the refresh
     * at the end puts "text" back from the search box. Ids are grouped by chip type into integer
     * arrays.
     */
    public void applyFilters() {
        try {
            globalVariable.setFilters(new JSONObject());
            List<Integer> servicesId = new ArrayList<>();
            List<Integer> insurancesId = new ArrayList<>();
            List<Integer> degreesId = new ArrayList<>();
            List<Integer> expertiseId = new ArrayList<>();
            List<Integer> centersId = new ArrayList<>();
            List<Integer> gendersId = new ArrayList<>();
            List<Integer> provinceCitiesIds = new ArrayList<>();
            // Example: chips gender 1, insurance 3, insurance 7 and center_type 2 produce
            // "gender":[1], "insurance":[3,7] and "center_type":[2], and set returnType to
            // "center". Ids other than city are parsed with Integer.parseInt, so they must be
            // numeric; a NumberFormatException is not caught by the JSONException handler.
            for (Filter filter : tempFilters) {
                switch (filter.getType()) {
                    case "gender":
                        gendersId.add(Integer.parseInt(filter.getId()));
                        break;
                    case "service":
                        servicesId.add(Integer.parseInt(filter.getId()));
                        break;
                    case "degree":
                        degreesId.add(Integer.parseInt(filter.getId()));
                        break;
                    case "insurance":
                        insurancesId.add(Integer.parseInt(filter.getId()));
                        break;
                    case "expertise":
                        expertiseId.add(Integer.parseInt(filter.getId()));
                        break;
                    // A city chip is not stored as an array: the matching City becomes tempCity,
                    // is saved as "cityJson", shown in the toolbar and set as the global city, and
                    // its id is written to "city" as a plain string. When no row of citiesList
                    // matches, the previous tempCity is used.
                    case "city":
                        for (City city : citiesList) {
                            if (filter.getId().equals(city.getId()))
                                tempCity = city;
                        }
                        Gson gson = new Gson();
                        String json = gson.toJson(tempCity);
                        Statics.saveToPref(ActivityProSearchResult2.this, "cityJson", json);
                        if (tempCity != null) {
                            tv_city.setText(tempCity.getName());
                            globalVariable.setCity(tempCity);
                        }
                        if (globalVariable.getCity() != null && !globalVariable.getCity().getId().equals("")) {
                            try {
                                if (globalVariable.getFilters() != null && globalVariable.getFilters().has("city"))
                                    globalVariable.getFilters().remove("city");
                                if (globalVariable.getFilters() != null)
                                    globalVariable.getFilters().put("city", globalVariable.getCity().getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case "province":
                        provinceCitiesIds.add(Integer.parseInt(filter.getId()));
                        break;
                    // Only ids "1", "2" and "3" change returnType here; other ids leave the value
                    // set earlier by the picker.
                    case "center_type":
                        centersId.add(Integer.parseInt(filter.getId()));
                        if (filter.getId().equals("1")) {
                            returnType = "doctor";
                        } else if (filter.getId().equals("2")) {
                            returnType = "center";
                        } else if (filter.getId().equals("3")) {
                            returnType = "center";
                        }
                        break;
                }
            }
            // Empty categories get no key at all, so the request JSON carries nothing for them.
            if (centersId.size() != 0)
                globalVariable.getFilters().put("center_type", new JSONArray(centersId));
            if (expertiseId.size() != 0)
                globalVariable.getFilters().put("expertise", new JSONArray(expertiseId));
            if (degreesId.size() != 0)
                globalVariable.getFilters().put("degree", new JSONArray(degreesId));
            if (insurancesId.size() != 0)
                globalVariable.getFilters().put("insurance", new JSONArray(insurancesId));
            if (servicesId.size() != 0)
                globalVariable.getFilters().put("services", new JSONArray(servicesId));
            if (gendersId.size() != 0)
                globalVariable.getFilters().put("gender", new JSONArray(gendersId));
            if (provinceCitiesIds.size() != 0)
                globalVariable.getFilters().put("province", new JSONArray(provinceCitiesIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the catch, so a search and a chip redraw happen even when building the JSON
        // stopped part way.
        refresh(getWindow().getDecorView().getRootView());
        initializeFiltersToFlexBox();
    }

    /**
     * Redraws the chip bar with one chip per tempFilters entry, each showing the entry's name and
     * a remove button. Removal applies at once: the chip's Filter is removed, the bar is redrawn,
     * returnType falls back to "both" for a center type, and applyFilters rebuilds the JSON and
     * searches again.
     */
    public void initializeFiltersToFlexBox() {
        if (fl_filters != null)
            fl_filters.removeAllViews();
        for (final Filter filter : tempFilters) {
            // Inflated without a parent, so layout params are set by hand; the margins of 4 are
            // pixels, the unit setMargins takes.
            View view = getLayoutInflater().inflate(R.layout.item_filter_flexbox, null);
            TextView tv_title_filter = view.findViewById(R.id.tv_filter_title);
            TextView tv_remove_filter = view.findViewById(R.id.tv_remove_filter);
            tv_title_filter.setText(filter.getName());
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(4, 4, 4, 4);
            view.setLayoutParams(layoutParams);
            tv_remove_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes this exact Filter object, captured when the chip was built.
                    tempFilters.remove(filter);
                    initializeFiltersToFlexBox();
                    if (filter.getType().equals("center_type"))
                        returnType = "both";
                    applyFilters();
                    // Removing the city chip also forgets the city globally and resets the label
                    // to the "all cities" row, which initializeCitiesList has just placed at index
                    // 0.
                    if (filter.getType().equals("city")) {
                        initializeCitiesList();
                        Statics.saveToPref(ActivityProSearchResult2.this, "cityJson", "");
                        globalVariable.setCity(null);
                        tv_city.setText(citiesList.get(0).getName());
                        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("city"))
                            globalVariable.getFilters().remove("city");
                    }
                }
            });
            fl_filters.addView(view);
        }
    }

    /**
     * Routes the keyboard's search action to search and consumes it by returning true; any other
     * action returns false so the edit box handles it as usual.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v);
                return true;
            }
            return false;
        }
    }
}
