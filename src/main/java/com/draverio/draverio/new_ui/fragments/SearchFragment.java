/*
 * Shows search results for doctors and centers, fetched page by page from a search service using
 * one JSON filter object kept in the application-wide GlobalClass. The search box, intent extras,
 * the filter dialogs and a cached province all write into that object. refresh sends the first
 * page of 30, replaces the result list and builds a new adapter. refreshLoadMore appends further
 * pages when the adapter reports that its bottom was reached. Both methods share objects, page,
 * offset, pages and returnType, so refresh must have succeeded once before any load-more can run.
 * Tapping a row opens a doctor or center profile, and any response status other than "1" shows a
 * not-found panel with clear and add-center buttons.
 */
package com.draverio.draverio.new_ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import classes.Assist;
import classes.GetDataService;
import classes.GlobalClass;
import classes.RetrofitClientInstance;
import classes.Statics;

import com.baoyz.widget.PullRefreshLayout;
import com.crashlytics.android.Crashlytics;
import com.google.android.flexbox.FlexboxLayout;
import com.jaygoo.widget.RangeSeekBar;
import com.draverio.draverio.ActivityAuthentication;
import com.draverio.draverio.ActivityLandingP24;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.activities.AddCenterActivity;
import com.draverio.draverio.new_ui.activities.CenterProfileActivity;
import com.draverio.draverio.new_ui.activities.DoctorProfileActivity;
import com.draverio.draverio.new_ui.adapters.SearchAdapter;
import com.draverio.draverio.new_ui.custom_dialogs.FiltersCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import models.Center;
import models.CenterType;
import models.City;
import models.Degree;
import models.Doctor;
import models.ExpertiseFilter;
import models.Insurance;
import models.ServiceToFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import parsers.SearchResultParser;

import responses.SearchResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


/**
 * The view fields are bound in intialize_view and the listeners are wired in onCreateView. All
 * network callbacks touch these views directly.
 */
public class SearchFragment extends Fragment {
    private RelativeLayout fr_not_found_rl, fr_search_rl_add, fr_search_cl_add_doctor, rl_filters, fr_add_center_list_container;
    private LinearLayout fr_search_ll_add_doctor, ll_filters, ll_city;
    private ImageView fr_img_search, fr_search_img_introduction_close;
    private CardView fr_search_crd_filter, fr_search_crd_sort;
    private RecyclerView fr_search_rc;
    private TextView fr_search_txt_filter, fr_search_txt_sort, fr_search_txt_introduction, fr_search_text_introduction, tv_city, tv_back, search_not_found_txt, tv_close_bar;
    private TextView btnFilter, btnMenu, iv_search_button;
    private AutoCompleteTextView fr_search_edt;
    private FlexboxLayout fl_filters;
    private Button search_not_found_btn_clear, search_not_found_btn_add_center;
    private Activity activity;
    private SearchAdapter searchResultAdapter;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private PullRefreshLayout fr_search_pull_to_refresh;
    public Typeface custom_font, custom_font_ir_bold, custom_font_ir_light;
    /**
     * Holds the most recent first-page request from refresh. Load-more requests use their own
     * local call and are not stored here.
     */
    private Call<SearchResponse> call;
    /**
     * Backs the adapter. It is replaced with a new list on each successful first page, appended to
     * by load-more, and cleared at the start of each refresh. It stays null until the first
     * successful response.
     */
    private List<Object> objects;
    /**
     * Cleared when the introduction close image is tapped. After that, the scroll listener no
     * longer shows the add-center bar again when the list scrolls up.
     */
    private boolean flag_show_addcenter = true;
    private List<City> citiesList = new ArrayList<>();
    private City tempCity;
    private ProgressBar pb;
    private List<Degree> degrees;
    private List<Insurance> insurancesToFilter;
    private List<ExpertiseFilter> expertiseList;
    private List<ServiceToFilter> servicesToFilter;
    private List<CenterType> centers;
    private List<Integer> centerTypesFilter;
    private List<ExpertiseFilter> expertiseToShow;
    /**
     * returnType is sent with every search request. It starts as "both" and may be replaced by an
     * intent extra, by the global return type in search, and back to "both" in clearFilter.
     */
    private String expertise_filter, returnType = "both";
    private RangeSeekBar rangeBar;
    /**
     * Kept so the next successful refresh can remove the old listener before adding a new one.
     * Otherwise one listener would pile up per response.
     */
    private RecyclerView.OnScrollListener searchScrollListener;

    /**
     * The application object, cast from the application context. Its filters, return type,
     * province and city outlive this fragment and are shared with the filter dialog.
     */
    GlobalClass globalVariable;

    public SearchFragment() {
        // Required empty public constructor
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView uses this reference for assets, resources, the window and every dialog. It
        // is therefore taken here, before any view is created.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // The fonts are loaded before intialize_view, which applies custom_font to the text views.
        // Those calls read the field at that moment, so swapping the order would pass null
        // typefaces.
        custom_font = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_ir_bold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        custom_font_ir_light = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");


        intialize_view(view);

        // Must exist before the first refresh further down, because refresh calls
        // showLoadingDialog, which reads this field.
        loadingCustomDialogClass = new LoadingCustomDialogClass(activity);


        // On API 17 and above the layout direction follows an "en" locale through the updated
        // resource configuration. Older devices instead get an explicit RTL direction set on the
        // window's decor view.
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("en"));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else {
            ViewCompat.setLayoutDirection(activity.getWindow().getDecorView(), ViewCompat.LAYOUT_DIRECTION_RTL);
        }


        globalVariable = (GlobalClass) activity.getApplicationContext();


        // The phrase extra is put into the search box before the first refresh. refresh reads the
        // box, so the initial request already carries that phrase.
        if (activity.getIntent() != null) {
            if (activity.getIntent().hasExtra("phrase")) {
                String phrase = activity.getIntent().getStringExtra("phrase");
                Crashlytics.setString("SearchFragment_pharse", phrase);
                fr_search_edt.setText(phrase);
            }
            if (activity.getIntent().hasExtra("expertise_filter")) {
                expertise_filter = activity.getIntent().getStringExtra("expertise_filter");
                Crashlytics.setString("SearchFragment_expertise_filter", expertise_filter);
                Log.d("ex_fl", activity.getIntent().getStringExtra("expertise_filter"));

            }

            // getStringExtra returns null when the extra is absent, so the default "both" is
            // kept in that case.
            if (activity.getIntent().hasExtra("return_type"))
                returnType = activity.getIntent().getStringExtra("return_type");

        }


        // Makes sure the global filters object exists before the filter dialog opens. After the
        // dialog's set-filters button, search rebuilds the request from the updated filters and
        // the not-found panel is hidden.
        fr_search_crd_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (globalVariable.getFilters() == null)
                    globalVariable.setFilters(new JSONObject());

                FiltersCustomDialogClass cd = new FiltersCustomDialogClass(activity, false,
                        false, true, true, true, true,
                        new FiltersCustomDialogClass.OnButtonsClickListener() {
                            @Override
                            public void onBtnSetFiltersClick() {
                                // do something when set filters btn is clicked inside the custom dialog class.
                                search(fr_search_edt);
                                fr_not_found_rl.setVisibility(View.INVISIBLE);


                            }
                        });
                cd.show();

            }
        });


        // Wires the toolbar filter and menu buttons, which intialize_view found inside this
        // fragment's layout.
        setActionListener();

        // Fills the search box's drop-down with the expertise names stored in the local database.
        // When that list is null or empty, no adapter is set and the box behaves as plain text
        // input.
        if (globalVariable != null) {
            final List<ExpertiseFilter> expert = globalVariable.getDb().getAllExperties();
            if (expert != null && !expert.isEmpty()) {
                List<String> content = new ArrayList<>();
                for (ExpertiseFilter name : expert) {
                    content.add(name.getName());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                        android.R.layout.simple_dropdown_item_1line, content);
                fr_search_edt.setAdapter(adapter);
                fr_search_edt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a suggestion only copies its text into the box. The search still
                        // waits for the search icon or the keyboard's search action.
                        fr_search_edt.setText(((TextView) view).getText());
                    }
                });
            }
        }

        // Lets the keyboard's search action run the same path as the search icon.
        fr_search_edt.setOnEditorActionListener(new DoneOnEditorActionListener());

        fr_search_ll_add_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, AddCenterActivity.class));
            }
        });

        // Empties the box and strips the filters through clearFilter. The following search then
        // writes an empty "text" and reloads the unfiltered first page.
        search_not_found_btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr_search_edt.setText("");
                clearFilter(activity);
                fr_not_found_rl.setVisibility(View.INVISIBLE);
                search(fr_search_edt);
            }
        });

        search_not_found_btn_add_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddCenterActivity.class);
                startActivity(intent);
            }
        });


        // Runs a search with the current box text and hides any earlier not-found panel before the
        // new results arrive.
        fr_img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(fr_search_edt);
                fr_not_found_rl.setVisibility(View.INVISIBLE);
            }
        });


        centerTypesFilter = new ArrayList<>();


        // Loads the first page as soon as the view is built. The decor root view is passed on only
        // to the retry dialog and to load-more.
        refresh(activity.getWindow().getDecorView().getRootView());


        // A pull keeps the current filters but rewrites "text" from the box. The spinner is
        // stopped in the request callbacks, or never when the device is offline and only the retry
        // dialog appears.
        fr_search_pull_to_refresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(activity.getWindow().getDecorView().getRootView());
            }
        });

        // Hides the add-center bar and sets the flag that keeps the scroll listener from showing
        // it again.
        fr_search_img_introduction_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr_search_cl_add_doctor.setVisibility(View.GONE);
                flag_show_addcenter = false;
            }
        });

        return view;

    }


    /**
     * Binds the layout views and applies the regular font to the labels, buttons and search box.
     * It relies on custom_font having been loaded first.
     */
    private void intialize_view(View view) {
        search_not_found_btn_clear = (Button) view.findViewById(R.id.search_not_found_btn_clear);
        search_not_found_btn_add_center = (Button) view.findViewById(R.id.search_not_found_btn_add_center);
        search_not_found_txt = (TextView) view.findViewById(R.id.search_not_found_txt);
        fr_not_found_rl = (RelativeLayout) view.findViewById(R.id.fr_not_found_rl);
        fr_search_rl_add = (RelativeLayout) view.findViewById(R.id.fr_search_rl_add);
        fr_search_ll_add_doctor = (LinearLayout) view.findViewById(R.id.fr_search_ll_add_doctor);

        fr_search_crd_filter = (CardView) view.findViewById(R.id.fr_search_crd_filter);
        fr_search_crd_sort = (CardView) view.findViewById(R.id.fr_search_crd_sort);
        fr_search_edt = (AutoCompleteTextView) view.findViewById(R.id.fr_search_edt);
        fr_search_rc = (RecyclerView) view.findViewById(R.id.fr_search_rc);
        fr_search_pull_to_refresh = (PullRefreshLayout) view.findViewById(R.id.fr_search_pull_to_refresh);
        fr_img_search = (ImageView) view.findViewById(R.id.fr_img_search);
        fr_search_txt_sort = (TextView) view.findViewById(R.id.fr_search_txt_sort);
        fr_search_txt_filter = (TextView) view.findViewById(R.id.fr_search_txt_filter);
        fr_search_txt_introduction = (TextView) view.findViewById(R.id.fr_search_txt_introductions);
        fr_search_text_introduction = (TextView) view.findViewById(R.id.fr_search_text_introduction);
        fr_search_cl_add_doctor = (RelativeLayout) view.findViewById(R.id.fr_search_cl_add_doctor);
        fr_search_img_introduction_close = (ImageView) view.findViewById(R.id.fr_search_img_introduction_close);


        fr_search_txt_sort.setTypeface(custom_font);
        fr_search_txt_introduction.setTypeface(custom_font);
        fr_search_text_introduction.setTypeface(custom_font);
        fr_search_txt_filter.setTypeface(custom_font);
        fr_search_edt.setTypeface(custom_font);

        btnFilter = (TextView) view.findViewById(R.id.toolbar_with_back_btn_filter);
        btnMenu = (TextView) view.findViewById(R.id.toolbar_with_back_btn_menu);
        btnFilter.setTypeface(custom_font);
        btnMenu.setTypeface(custom_font);
        search_not_found_btn_clear.setTypeface(custom_font);
        search_not_found_btn_add_center.setTypeface(custom_font);

        search_not_found_txt.setTypeface(custom_font);

    }

    /**
     * The toolbar filter button opens the same filter dialog as the filter card, but with a
     * different second flag. Its callback only reruns search and leaves the not-found panel as it
     * is.
     */
    private void setActionListener() {
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (globalVariable.getFilters() == null)
                    globalVariable.setFilters(new JSONObject());

                FiltersCustomDialogClass cd = new FiltersCustomDialogClass(activity,
                        false, true, true, true,
                        true, true,
                        new FiltersCustomDialogClass.OnButtonsClickListener() {
                            @Override
                            public void onBtnSetFiltersClick() {
                                search(fr_search_edt);
                            }
                        });
                cd.show();
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the navigation drawer through a static field on ActivityLandingP24 rather
                // than through this fragment's host.
                ActivityLandingP24.mDrawer.openDrawer();
            }
        });
    }

    /**
     * Puts the typed phrase into the filters, hides the keyboard and reloads the results.
     *
     * @param view - the view that calls the method.
     */
    public void search(View view) {
        // The phrase is trimmed, so a box holding only spaces searches with an empty "text". The
        // keyword is also logged as a "Search" event.
        String phrase = fr_search_edt.getText().toString().trim();

        HashMap<String, String> searchMap = new HashMap<>();
        searchMap.put("keyword", phrase);
        Statics.firebaseEventLogger(activity, "Search", searchMap);

        // Whether or not a "text" key existed, it ends up holding the trimmed phrase. For example,
        // "  heart " becomes "heart".
        if (globalVariable.getFilters() == null)
            globalVariable.newFilters();
        try {
            if (globalVariable.getFilters() != null && globalVariable.getFilters().has("text"))
                globalVariable.getFilters().remove("text");
            globalVariable.getFilters().put("text", phrase);
            // A return type set on the global object wins. When it is null, the value from the
            // intent or the default "both" is kept.
            returnType = globalVariable.getReturnType() != null ?
                    globalVariable.getReturnType().getValue() : returnType;
            // The keyboard is hidden using the window token of the view that was passed in, and
            // only when some view in the activity has focus.
            if (activity.getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null)
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // refresh writes "text" from the box once more and resets paging, so every search
            // starts again at offset 0.
            refresh(activity.getWindow().getDecorView().getRootView());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /*------------------------------------------- Search API + Adapter ----------------------------------------------*/


    int page, offset, pages = 1;

    /**
     * Requests the first page of 30 results for the current filters and rebuilds the list from the
     * response. It also resets the paging state that refreshLoadMore advances.
     */
    public void refresh(View view) {
        // When offline, no request is sent. The retry dialog calls refresh again with the same
        // view.
        if (!Assist.isNetworkConnected(activity)) {
            TryAgainCustomDialogClass customDialogClass = new TryAgainCustomDialogClass(activity,
                    activity.getResources().getString(R.string.error_connection_tryAgin_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            refresh(view);
                        }
                    });
            customDialogClass.show();
        } else {
            // The loading dialog is non-cancelable. It stays up until a response or failure
            // callback dismisses it.
            showLoadingDialog();
            try {
                String phrase = fr_search_edt.getText().toString().trim();
                if (globalVariable.getFilters() == null)
                    globalVariable.newFilters();
                if (globalVariable.getFilters() != null && globalVariable.getFilters().has("text"))
                    globalVariable.getFilters().remove("text");
                globalVariable.getFilters().put("text", phrase);
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            // Clears the old rows before sending the request, so stale results disappear while
            // loading. On the first run there is no list or adapter yet, so this is skipped.
            if (objects != null && searchResultAdapter != null) {
                objects.clear();
                searchResultAdapter.notifyDataSetChanged();
            }
            // Paging restarts here: offset 0 and page 1. pages is overwritten only by a successful
            // first-page response.
            offset = 0;
            page = 1;
            // Adds the cached province to the filters when the cached flag is active. It runs
            // before the filters are turned into the request string.
            setUserProvinceFromCache(activity, globalVariable);
            Log.i("p24", "search filter is : " + globalVariable.getFilters().toString());
            Crashlytics.setString("SearchFragments_Filters", globalVariable.getFilters().toString());
            // Sends the terminal id from preferences, the filters as a JSON string, a page size of
            // "30", the offset, the return type and a null last argument. The call is kept in the
            // call field.
            call = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class).search(
                    Statics.loadFromPref(activity, "terminalId"),
                    globalVariable.getFilters().toString(), "30",
                    Integer.toString(offset), returnType, null);
            Log.d("center_type_filter1", globalVariable.getFilters().toString());
            showLoadingDialog();
            call.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, final Response<SearchResponse> response) {
                    // The pull-to-refresh spinner is stopped here for 2xx responses. The calls
                    // after this block run for every response, so the spinner also stops and the
                    // loading dialog also closes on error codes.
                    if (response.isSuccessful()) {
                        fr_search_pull_to_refresh.setRefreshing(false);
                        dismissLoadingDialog();
                        if (response != null && response.body() != null) {
                            // Status "1" builds the list. pages comes from the response, and
                            // load-more compares page against it.
                            if (response.body().getStatus().equals("1")) {
                                if (response.body() != null)
                                    pages = Integer.parseInt(response.body().getNumberOfPages());
                                SearchResultParser searchResultParser = new SearchResultParser();
                                // The parsed result replaces the list reference. A new adapter is
                                // built around it, and the load-more callback later appends to
                                // this same list.
                                objects = searchResultParser.searchResultParserNew(response.body().getResult().getAsJsonArray());
                                Log.i("p24", "search response is : " + response.body().getResult().getAsJsonArray().toString());
                                // Each callback looks up the tapped row by adapter position in
                                // objects. getClass is compared with an exact class, so only
                                // Doctor or Center instances themselves open a profile. Any
                                // exception, such as a position past the end of the list, is
                                // caught and the tap does nothing.
                                searchResultAdapter = new SearchAdapter(activity, objects, new SearchAdapter.MyAdapterListener() {
                                    @Override
                                    public void onGetTurnClicked(View caller, int adapterPosition) {

                                        try {
                                            if (objects.get(adapterPosition).getClass() == Doctor.class) {
                                                Intent intent = new Intent(activity, DoctorProfileActivity.class);
                                                // A doctor row passes the whole Doctor object as the
                                                // "doctor" extra, while a center row passes only its
                                                // id as "center_id".
                                                intent.putExtra("doctor", ((Doctor) objects.get(adapterPosition)));
                                                startActivity(intent);
                                            }
                                            if (objects.get(adapterPosition).getClass() == Center.class) {
                                                Intent intent = new Intent(activity, CenterProfileActivity.class);
                                                intent.putExtra("center_id", ((Center) objects.get(adapterPosition)).getId());
                                                startActivity(intent);
                                            }
                                        } catch (Exception ex) {
                                            ex.getMessage();
                                        }

                                    }

                                    @Override
                                    public void openDoctorProfile(View caller, int adapterPosition) {
                                        try {
                                            if (objects.get(adapterPosition).getClass() == Doctor.class) {
                                                Intent intent = new Intent(activity, DoctorProfileActivity.class);
                                                intent.putExtra("doctor", ((Doctor) objects.get(adapterPosition)));
                                                startActivity(intent);
                                            }
                                            if (objects.get(adapterPosition).getClass() == Center.class) {
                                                Intent intent = new Intent(activity, CenterProfileActivity.class);
                                                intent.putExtra("center_id", ((Center) objects.get(adapterPosition)).getId());
                                                startActivity(intent);
                                            }
                                        } catch (Exception ex) {
                                            ex.getMessage();
                                            Crashlytics.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void openCenterProfile(View caller, int adapterPosition) {
                                        try {
                                            if (objects.get(adapterPosition).getClass() == Center.class) {
                                                Intent intent = new Intent(activity, CenterProfileActivity.class);
                                                intent.putExtra("center_id", ((Center) objects.get(adapterPosition)).getId());
                                                startActivity(intent);
                                            }
                                        } catch (Exception ex) {
                                            ex.getMessage();
                                        }
                                    }
                                });
                                // A fresh layout manager, animator and adapter are attached on
                                // every successful first page, replacing the previous ones.
                                LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                                fr_search_rc.setLayoutManager(llm);
                                fr_search_rc.setItemAnimator(new DefaultItemAnimator());
                                fr_search_rc.setAdapter(searchResultAdapter);
                                // Removes the listener from the previous response, so only one
                                // scroll listener is ever attached.
                                if (searchScrollListener != null)
                                    fr_search_rc.removeOnScrollListener(searchScrollListener);
                                searchScrollListener = new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);

                                    }

                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        super.onScrolled(recyclerView, dx, dy);
                                        // hide the add-center bar while scrolling down, show it again otherwise
                                        if (dy > 0) {
                                            fr_search_cl_add_doctor.setVisibility(View.GONE);
                                        } else {
                                            if (flag_show_addcenter) {
                                                fr_search_cl_add_doctor.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                };
                                fr_search_rc.addOnScrollListener(searchScrollListener);
                                // Load-more is triggered only by the adapter's bottom-reached
                                // event and only while page is below pages. With pages = 1, no
                                // further request is sent.
                                searchResultAdapter.setOnBottomReachedListener(new SearchAdapter.OnBottomReachedListener() {
                                    @Override
                                    public void onBottomReached(int position) {
                                        if (page < pages) {
                                            // Each load-more request moves the offset on by the
                                            // same page size of 30 that refresh sends. With pages
                                            // = 3 the requests go out at offsets 30 and 60,
                                            // and page has reached 3 when the check stops further
                                            // loads.
                                            offset = offset + 30;
                                            refreshLoadMore(view);
                                        }
                                    }
                                });
                            } else if (response.body().getStatus().equals("7")) {
                                // Status "7" opens ActivityAuthentication, empties the
                                // "certificate" preference and shows the not-found panel behind
                                // it.
                                startActivity(new Intent(activity, ActivityAuthentication.class));
                                Statics.saveToPref(activity, "certificate", "");
                                fr_not_found_rl.setVisibility(View.VISIBLE);
                            } else {
                                // Any other status in a successful response shows the not-found
                                // panel. Error responses without a body show nothing extra, and
                                // only the spinner and dialog close.
                                fr_not_found_rl.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                    fr_search_pull_to_refresh.setRefreshing(false);
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                    // On a network failure, the spinner and dialog close without any message, and
                    // the list stays cleared.
                    fr_search_pull_to_refresh.setRefreshing(false);
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Fetches the page at the current offset and appends it to objects. It requires refresh to
     * have created objects and the adapter first.
     */
    public void refreshLoadMore(View view) {
        // When offline, neither page nor offset moves here. The retry dialog requests the same
        // offset again.
        if (!Assist.isNetworkConnected(activity)) {
            TryAgainCustomDialogClass customDialogClass = new TryAgainCustomDialogClass(activity,
                    activity.getResources().getString(R.string.error_connection_tryAgin_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            refreshLoadMore(view);
                        }
                    });
            customDialogClass.show();
        } else {
            // Shows the footer progress area and hides the add-center bar while the next page
            // loads.
            showProgressBar();
            // page is counted before the response arrives. A failed or non-"1" response still
            // counts toward the pages limit.
            page = page + 1;
            final Call<SearchResponse> call;
            // Uses the same filters, page size, offset and return type as the first page but a
            // separate endpoint method without the trailing argument. The call is held locally, so
            // the call field still refers to the first page.
            call = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class).loadMoreSearch(
                    Statics.loadFromPref(activity, "terminalId"),
                    globalVariable.getFilters().toString(), "30",
                    Integer.toString(offset), returnType);
            showProgressBar();

            call.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {

                    hideProgressBar();
                    if (response != null) {
                        if (response.body() != null) {
                            // Only status "1" appends rows. Other statuses and empty bodies leave
                            // the list unchanged, and pages is not updated from load-more
                            // responses.
                            if (response.body().getStatus().equals("1")) {
                                SearchResultParser searchResultParser = new SearchResultParser();
                                objects.addAll(searchResultParser.searchResultParserNew(response.body().getResult().getAsJsonArray()));
                                searchResultAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                    // Only the footer progress area is hidden. page and offset stay advanced, so
                    // the next bottom-reached event asks for the following slice.
                    hideProgressBar();
                }

            });
        }
    }



    /*------------------------------------------- End Search API -----------------------------------------------*/


    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        /**
         * Only the keyboard's search action is consumed, by returning true after running search.
         * Returning false for other actions leaves them to the default handling.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v);
                fr_not_found_rl.setVisibility(View.INVISIBLE);
                return true;
            }
            return false;
        }
    }

    /**
     * Adds a "province" array holding the cached province id, but only when the cached flag equals
     * "1" (ignoring case) and the id is not empty. For example, a cached id "8" puts province [8]
     * into the filters.
     */
    private void setUserProvinceFromCache(Context context, GlobalClass globalVariable) {
        try {
            if (Statics.loadFromPref(context, "filter_province_id_active").equalsIgnoreCase("1")) {
                List<Integer> intList = new ArrayList<>();
                String provinceId = Statics.loadFromPref(context, "filter_province_id");
                if (!provinceId.equalsIgnoreCase("")) {
                    intList.add(Integer.parseInt(provinceId));
                    globalVariable.getFilters().put("province", new JSONArray(intList));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeated calls show the dialog only once, because of the isShowing check.
     */
    private void showLoadingDialog() {
        loadingCustomDialogClass.setCancelable(false);
        if (!loadingCustomDialogClass.isShowing())
            loadingCustomDialogClass.show();
    }

    /**
     * Dismisses only when showing, so the success path and the trailing dismiss in onResponse can
     * both call it.
     */
    private void dismissLoadingDialog() {
        if (loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.dismiss();
        }
    }

    /**
     * fr_search_rl_add is the footer area shown during load-more, and hideProgressBar hides it
     * again.
     */
    private void showProgressBar() {
        fr_search_rl_add.setVisibility(View.VISIBLE);
        fr_search_cl_add_doctor.setVisibility(View.INVISIBLE);
    }

    private void hideProgressBar() {
        fr_search_rl_add.setVisibility(View.GONE);
    }

    /**
     * Setting the province flag to "0" stops setUserProvinceFromCache from adding the cached
     * province on the next refresh. The static temporary filter lists on FiltersCustomDialogClass
     * are also emptied.
     */
    public void clearFilter(Context context) {

        Statics.saveToPref(activity, "filter_province_id_active", "0");

        if (FiltersCustomDialogClass.tempFilters != null)
            FiltersCustomDialogClass.tempFilters.clear();

        if (FiltersCustomDialogClass.tempFiltersLocal != null)
            FiltersCustomDialogClass.tempFiltersLocal.clear();

        // "text" is set to "" rather than removed, and only if it already exists. search then
        // overwrites it with the box contents anyway.
        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("text"))
            try {
                globalVariable.getFilters().put("text", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        // Only the expertise, center_type, gender, province and city keys are removed. Any other
        // key in the global filters stays in place for the next request.
        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("expertise"))
            globalVariable.getFilters().remove("expertise");
        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("center_type"))
            globalVariable.getFilters().remove("center_type");
        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("gender"))
            globalVariable.getFilters().remove("gender");
        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("province"))
            globalVariable.getFilters().remove("province");
        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("city"))
            globalVariable.getFilters().remove("city");
        // Resets the return type and the global province and city, and empties the cached city
        // JSON preference.
        returnType = "both";
        globalVariable.setProvince(null);
        globalVariable.setCity(null);
        Statics.saveToPref(context, "cityJson", "");
    }

}
