/*
 * Shows a searchable, filterable list of doctors and centers. The query text and the filter JSON
 * object kept on the `GlobalClass` application object are sent to the search service. `refresh`
 * clears the list and loads the first page of 30 results. `refreshLoadMore` then appends further
 * pages when the adapter reports that the bottom was reached. `page`, `offset`, `pages`, `objects`
 * and the two pending `Call` fields are shared between these two methods. `refresh` cancels both
 * calls before starting its own, so a new query always replaces the list. Input comes from the
 * search box, its search key, the icon, pull-to-refresh and the two filter dialogs; each path ends
 * in `refresh`.
 */
package com.draverio.draverio.new_ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.draverio.draverio.R;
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
 * Activity holding the search screen; all network callbacks run back into its fields, so results
 * and pagination state live here rather than in the adapter.
 */
public class SearchActivity extends AppCompatActivity {
    private CardView ac_search_crd_sort;
    private CardView ac_search_crd_filter;
    private AutoCompleteTextView ac_search_edt;
    private RecyclerView ac_search_rc;
    private PullRefreshLayout ac_search_pull_to_refresh;
    private ImageView ac_img_search;
    private TextView ac_search_txt_sort;
    private TextView ac_search_txt_filter;
    private TextView ac_search_txt_introduction, ac_search_text_introduction;
    /**
     * Modal dialog shown only while a first-page request is pending; load-more uses the in-list
     * progress row instead.
     */
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private ImageView ac_search_img_introduction_close;
    public Typeface custom_font, custom_font_ir_bold, custom_font_ir_light;
    private TextView btnFilter;
    private TextView btnBack;

    private RelativeLayout rl_filters;
    private RelativeLayout ac_search_cl_add_doctor;

    private LinearLayout ll_filters;
    private FlexboxLayout fl_filters;
    private RelativeLayout ac_not_found_rl;
    private RelativeLayout ac_add_center_list_container;
    private SearchAdapter searchResultAdapter;
    private LinearLayout ac_search_ll_add_doctor;
    private RelativeLayout ac_search_rl_add;

    private Button search_not_found_btn_clear, search_not_found_btn_add_center;
    private TextView search_not_found_txt;
    private ProgressBar ac_search_progress_bar;
    /**
     * Becomes false for good once the banner's close icon is tapped, after which scrolling up no
     * longer brings the add-center banner back.
     */
    private boolean flag_show_addcenter = true;

    private TextView tv_city, tv_close_bar, tv_back;
    private LinearLayout ll_city;

    /**
     * First-page request, kept so the next `refresh` can cancel it; its cancelled failure is
     * ignored by the `isCanceled` check in `onFailure`.
     */
    private Call<SearchResponse> call;
    /**
     * Latest load-more request, also cancelled by `refresh` so a page for the previous query is
     * not added after the list has been rebuilt.
     */
    private Call<SearchResponse> loadMoreCall;
    /**
     * Kept so each successful refresh can remove the listener it added before; without that, one
     * more listener would stack up per search.
     */
    private RecyclerView.OnScrollListener scrollListener;
    private List<CenterType> centers;
    private List<Degree> degrees;
    private List<ExpertiseFilter> expertiseToShow,expertiseList;
    private List<ServiceToFilter> servicesToFilter;
    private List<Insurance> insurancesToFilter;

    private List<City> citiesList = new ArrayList<City>();
    GlobalClass globalVariable;
    private String returnType = "both";
    /**
     * Parsed results, a mix of `Doctor` and `Center` instances; the same list is handed to
     * `SearchAdapter` and grown in place by load-more.
     */
    private List<Object> objects;

    /**
     * `page` counts pages loaded so far starting at 1, and `offset` is the item offset sent to the
     * server, moving in steps of 30.
     */
    int page, offset;
    /**
     * Total page count reported by the last successful first-page response.
     */
    int pages = 1;
    private List<Integer> centerTypesFilter;

    private RangeSeekBar rangeBar;

    private String expertise_filter;
    private TextView iv_search_button;
    private City tempCity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The application object carries the shared filter JSON, the return type and the local
        // database used below.
        globalVariable = (GlobalClass) getApplicationContext();


        // The fonts must exist before `intialize_view`, which applies `custom_font` to the views;
        // created later, the views would keep the default typeface.
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_ir_bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        custom_font_ir_light = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");

        intialize_view();
        // Created before the first `refresh` at the end of `onCreate`, which shows it straight
        // away.
        loadingCustomDialogClass = new LoadingCustomDialogClass(SearchActivity.this);

        // On API 17 and later the resource configuration's layout direction is taken from an
        // English locale; older versions set the decor view's direction through `ViewCompat`
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = getResources().getConfiguration();
            config.setLayoutDirection(new Locale("en"));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else {
            ViewCompat.setLayoutDirection(getWindow().getDecorView(), ViewCompat.LAYOUT_DIRECTION_RTL);
        }

        // A "phrase" extra is written into the search box. The initial `refresh` reads the query
        // from that box, so the screen opens already searching for it.
        if (getIntent() != null) {
            if (getIntent().hasExtra("phrase")) {
                String search_query = getIntent().getStringExtra("phrase");
                Crashlytics.setString("SearchActivity_pharse",search_query );
                ac_search_edt.setText(search_query);
            }

            if (getIntent().hasExtra("expertise_filter")) {
                expertise_filter = getIntent().getStringExtra("expertise_filter");
                Crashlytics.setString("SearchActivity_expertise_filter",expertise_filter);

                Log.d("ex_fl", getIntent().getStringExtra("expertise_filter"));
            }
        }

        // Empties the box and the filters, hides the not-found panel, and searches again with
        // empty text and the reduced filters.
        search_not_found_btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ac_search_edt.setText("");
                clearFilter(SearchActivity.this);
                ac_not_found_rl.setVisibility(View.INVISIBLE);
                search(ac_search_edt);
            }
        });
        search_not_found_btn_add_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, AddCenterActivity.class);
                startActivity(intent);
            }
        });

        // Hides the banner and clears the flag so the scroll listener will not show it again.
        ac_search_img_introduction_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ac_search_cl_add_doctor.setVisibility(View.GONE);
                flag_show_addcenter = false;
            }
        });
        ac_search_ll_add_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchActivity.this, AddCenterActivity.class));
            }
        });

        // The filter object is created first so it is never null when the dialog opens; applying
        // filters reruns the search with the text still in the box.
        ac_search_crd_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(globalVariable.getFilters()==null)
                    globalVariable.setFilters(new JSONObject());

                new FiltersCustomDialogClass(SearchActivity.this, false, false, true, true, true, true, new FiltersCustomDialogClass.OnButtonsClickListener() {
                    @Override
                    public void onBtnSetFiltersClick() {
                        search(ac_search_edt);
                        ac_not_found_rl.setVisibility(View.INVISIBLE);
                    }
                }).show();
            }
        });
        // Wires the toolbar filter and back buttons, which sit outside the main layout flow.
        setActionListener();


        // Suggestions come from expertise names in the local database; when that list is empty or
        // null, no adapter is set and the box behaves as plain text.
        if (globalVariable != null) {
            List<ExpertiseFilter> expertiseFilters = globalVariable.getDb().getAllExperties();

            if (expertiseFilters != null && !expertiseFilters.isEmpty()) {
                List<String> lstExpertise = new ArrayList<String>();

                for (ExpertiseFilter expertiseFilter : expertiseFilters) {
                    lstExpertise.add(expertiseFilter.getName());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>
                        (this, android.R.layout.simple_dropdown_item_1line, lstExpertise);
                ac_search_edt.setAdapter(adapter);

                // Picking a suggestion only copies its text into the box; the search itself still
                // waits for the search key or icon.
                ac_search_edt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        ac_search_edt.setText(((TextView) arg1).getText());
                    }

                });

            }
        }

        // The keyboard's search action runs the same path as the search icon.
        ac_search_edt.setOnEditorActionListener(new DoneOnEditorActionListener());

        ac_img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(ac_search_edt);
                ac_not_found_rl.setVisibility(View.INVISIBLE);
            }
        });

        // Pull-to-refresh reuses the current box text and filters; `refresh` stops the spinner
        // when the response arrives.
        ac_search_pull_to_refresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(getWindow().getDecorView().getRootView());
            }
        });


        centerTypesFilter = new ArrayList<>();

        // Initial load, run once views, dialog and intent extras are in place.
        refresh(getWindow().getDecorView().getRootView());
    }

    /**
     * Looks up every view this activity touches and sets the regular font on the text views; it
     * must run after `setContentView` and after the fonts are created.
     */
    private void intialize_view() {

        ac_not_found_rl = (RelativeLayout) findViewById(R.id.ac_not_found_rl);
        ac_search_rl_add = (RelativeLayout) findViewById(R.id.ac_search_rl_add);
        ac_search_ll_add_doctor = (LinearLayout) findViewById(R.id.ac_search_ll_add_doctor);
        ac_search_cl_add_doctor = (RelativeLayout) findViewById(R.id.ac_search_cl_add_doctor);
        ac_search_progress_bar = (ProgressBar) findViewById(R.id.ac_search_progress_bar);
        ac_search_crd_filter = (CardView) findViewById(R.id.ac_search_crd_filter);
        ac_search_crd_sort = (CardView) findViewById(R.id.ac_search_crd_sort);
        ac_search_edt = (AutoCompleteTextView) findViewById(R.id.ac_search_edt);
        ac_search_rc = (RecyclerView) findViewById(R.id.ac_search_rc);
        ac_search_pull_to_refresh = (PullRefreshLayout) findViewById(R.id.ac_search_pull_to_refresh);
        ac_img_search = (ImageView) findViewById(R.id.ac_img_search);
        ac_search_txt_sort = (TextView) findViewById(R.id.ac_search_txt_sort);
        ac_search_txt_filter = (TextView) findViewById(R.id.ac_search_txt_filter);
        ac_search_txt_introduction = (TextView) findViewById(R.id.ac_search_txt_introductions);
        ac_search_text_introduction = (TextView) findViewById(R.id.ac_search_text_introduction);
        ac_search_img_introduction_close = (ImageView) findViewById(R.id.ac_search_img_introduction_close);


        search_not_found_btn_clear = (Button) findViewById(R.id.search_not_found_btn_clear);
        search_not_found_btn_add_center = (Button) findViewById(R.id.search_not_found_btn_add_center);
        search_not_found_txt = (TextView) findViewById(R.id.search_not_found_txt);


        btnFilter = (TextView) findViewById(R.id.toolbar_with_back_btn_filter);
        btnBack = (TextView) findViewById(R.id.toolbar_with_back_btn_back);

        search_not_found_btn_clear.setTypeface(custom_font);
        search_not_found_btn_add_center.setTypeface(custom_font);
        ac_search_txt_sort.setTypeface(custom_font);
        ac_search_txt_introduction.setTypeface(custom_font);
        ac_search_text_introduction.setTypeface(custom_font);
        ac_search_txt_filter.setTypeface(custom_font);
        ac_search_edt.setTypeface(custom_font);
        search_not_found_txt.setTypeface(custom_font);
        btnFilter.setTypeface(custom_font);
        btnBack.setTypeface(custom_font);

    }


    // Adds the cached province to the filters when the province filter is active
    private void setUserProvinceFromCache(Context context, GlobalClass globalVariable){
        // Acts only when the saved flag is "1"; a stored id such as "12" becomes `"province":[12]`
        // and replaces any earlier province entry. Callers must ensure the filter object is not
        // null, which `refresh` does first.
        try {
            if(Statics.loadFromPref(context, "filter_province_id_active").equalsIgnoreCase("1")) {
                List<Object> lst = new ArrayList<Object>();

                String provice_id = Statics.loadFromPref(context, "filter_province_id");
                // An empty saved id leaves whatever province entry is already in the filters
                // untouched.
                if(!provice_id.equalsIgnoreCase("")) {
                    lst.add(Integer.parseInt(provice_id));
                    globalVariable.getFilters().put("province", new JSONArray(lst));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar filter button opens the dialog with a different second flag than the filter card
     * does. On apply it empties the query first, so the results depend only on the chosen filters.
     */
    private void setActionListener(){
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(globalVariable.getFilters()==null)
                    globalVariable.setFilters(new JSONObject());


                Log.i("p24", "filters is 1: "+ globalVariable.getFilters());
               FiltersCustomDialogClass filtersCustomDialogClass =  new FiltersCustomDialogClass(SearchActivity.this, false, true, true, true, true, true, new FiltersCustomDialogClass.OnButtonsClickListener() {
                    @Override
                    public void onBtnSetFiltersClick() {
                        Log.i("p24", "filters is 2: "+ globalVariable.getFilters());

                        ac_search_edt.setText("");
                        search(ac_search_edt);
                    }
                });
                filtersCustomDialogClass.show();

            }
        });

        // Back simply delegates to the normal back handling, finishing this screen.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Logs a search event, stores the trimmed text under "text" in the filters, updates
     * `returnType` and hides the keyboard before `refresh`. `refresh` writes the text again
     * itself, so pull-to-refresh takes the same route without this method.
     */
    public void search(View view) {
        ac_search_rc.setVisibility(View.VISIBLE);

        final String text = ac_search_edt.getText().toString().trim();

        HashMap<String, String> event_params = new HashMap<>();
        event_params.put("keyword",text);

        // The event is logged on every search, including ones with empty text.
        Statics.firebaseEventLogger(SearchActivity.this,"Search", event_params);


        // Ensures a filter object exists before `put` below is called on it.
        if (globalVariable.getFilters() == null) {
            globalVariable.newFilters();
        }

        try {

            if(globalVariable.getFilters() != null && globalVariable.getFilters().has("text")) {
                Log.i("p24", "search()   >>>   fiter is : "+ globalVariable.getFilters().toString());
            }

            globalVariable.getFilters().remove("text");
            globalVariable.getFilters().put("text", text);

            // When no global return type is set, the last value stays in place, starting as
            // "both".
            if(globalVariable.getReturnType() != null)
                returnType = globalVariable.getReturnType().getValue();


            // The keyboard is hidden through the window token of the view passed in: the edit
            // text, the IME's text view, or whatever view the click listeners pass.
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            refresh(getWindow().getDecorView().getRootView());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh first-page query. When offline, it shows a try-again dialog that calls this
     * method again with the same view, and returns before touching the list or any request.
     */
    public void refresh(final View view) {
        if (!Assist.isNetworkConnected(this)) {
            final TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(this, this.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    refresh(view);
                }
            });

            tryAgainCustomDialogClass.show();
            return;
        }

        // Called again after the request is built; `showLoadingDialog` checks `isShowing`, so the
        // dialog is never shown twice.
        showLoadingDialog();

        try {

            // Read here too so that pull-to-refresh, which skips `search`, still uses the current
            // box text.
            final String text = ac_search_edt.getText().toString().trim();

            if (globalVariable.getFilters() == null) {
                globalVariable.newFilters();
            }

            if (globalVariable.getFilters() != null && globalVariable.getFilters().has("text")) {
                globalVariable.getFilters().remove("text");
            }
                globalVariable.getFilters().put("text", text);

            if (globalVariable.getReturnType() != null) {
                returnType = globalVariable.getReturnType().getValue();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // Old results are cleared before the request so they do not stay on screen under new
        // filters; the check passes only after an earlier response created list and adapter.
        if (objects != null && searchResultAdapter != null) {
            objects.clear();
            searchResultAdapter.notifyDataSetChanged();
        }

        // Resets pagination to the first page, item 0.
        page = 1;
        offset = 0;
        // The cached province is merged after the text, so it is included in the JSON serialized
        // below.
        setUserProvinceFromCache(SearchActivity.this,globalVariable);

        Log.i("p24", "search filter is : "+ globalVariable.getFilters().toString());
        
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        String terminalId = Statics.loadFromPref(SearchActivity.this, "terminalId");
        Crashlytics.setString("SearchActivity_Filters",globalVariable.getFilters().toString());
        // Any pending first-page or load-more request is cancelled so its result cannot mix with
        // the new query's.
        if (call != null) call.cancel();
        if (loadMoreCall != null) loadMoreCall.cancel();
        // Filters go as a JSON string, with a page size of "30", the current offset (always 0
        // here) and `returnType`.
        call = service.search(terminalId, globalVariable.getFilters().toString(), "30", Integer.toString(offset), returnType, null);
        showLoadingDialog();

        call.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {

                if (response.isSuccessful()) {
                    ac_search_pull_to_refresh.setRefreshing(false);
                    dismissLoadingDialog();
                    if (response.body() != null) {
                        // Only status "1" builds a result list; any other status falls to the
                        // not-found branch.
                        if (response.body().getStatus().equals("1")) {

                            if(response.body()!=null)
                                pages=Integer.parseInt(response.body().getNumberOfPages());

                            SearchResultParser searchResultParser = new SearchResultParser();
                            // A new list object replaces `objects`; the adapter below is built
                            // over it, and load-more extends that same list.
                            objects = searchResultParser.searchResultParserNew(response.body().getResult().getAsJsonArray());

                            Log.i("p24", "search response is : "+ response.body().getResult().getAsJsonArray().toString());

                            // The callbacks read the `objects` field at click time, so the
                            // position is looked up in the list currently on screen.
                            searchResultAdapter = new SearchAdapter(SearchActivity.this, objects, new SearchAdapter.MyAdapterListener() {
                                @Override
                                public void onGetTurnClicked(View v, int position) {
                                    try {
                                        // `getClass() ==` matches only the exact class, so
                                        // subclasses of `Doctor` or `Center` would open nothing.
                                        // Doctors are passed as whole objects; centers are passed
                                        // by id only.
                                        if (objects.get(position).getClass() == Doctor.class) {
                                            Intent intent = new Intent(SearchActivity.this, DoctorProfileActivity.class);
                                            intent.putExtra("doctor", (Doctor) objects.get(position));
                                            SearchActivity.this.startActivity(intent);
                                        }
                                        if (objects.get(position).getClass() == Center.class) {
                                            Intent intent = new Intent(SearchActivity.this, CenterProfileActivity.class);
                                            intent.putExtra("center_id", ((Center) objects.get(position)).getId());
                                            SearchActivity.this.startActivity(intent);
                                        }

                                    } catch (Exception e) {
                                        e.getMessage();
                                        // Any exception while opening a profile is swallowed and
                                        // reported to Crashlytics so that a tap never crashes the
                                        // screen.
                                        Crashlytics.logException(e);
                                    }
                                }

                                @Override
                                public void openDoctorProfile(View v, int position) {
                                    try {
                                        if (objects.get(position).getClass() == Doctor.class) {
                                            Intent intent = new Intent(SearchActivity.this, DoctorProfileActivity.class);
                                            intent.putExtra("doctor", (Doctor) objects.get(position));
                                            SearchActivity.this.startActivity(intent);
                                        }
                                        if (objects.get(position).getClass() == Center.class) {
                                            Intent intent = new Intent(SearchActivity.this, CenterProfileActivity.class);
                                            intent.putExtra("center_id", ((Center) objects.get(position)).getId());
                                            SearchActivity.this.startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                }

                                @Override
                                public void openCenterProfile(View v, int position) {
                                    try {
                                        if (objects.get(position).getClass() == Center.class) {
                                            Intent intent = new Intent(SearchActivity.this, CenterProfileActivity.class);
                                            intent.putExtra("center_id", ((Center) objects.get(position)).getId());
                                            SearchActivity.this.startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                }
                            });

                            // Layout manager and animator are set again on each successful refresh
                            // along with the new adapter.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false);

                            ac_search_rc.setLayoutManager(linearLayoutManager);
                            ac_search_rc.setItemAnimator(new DefaultItemAnimator());
                            ac_search_rc.setAdapter(searchResultAdapter);
                            // Removes the listener from the previous refresh before adding a new
                            // one, so only one listener stays attached.
                            if (scrollListener != null) ac_search_rc.removeOnScrollListener(scrollListener);
                            ac_search_rc.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);
                                }

                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    // Hide the add-center banner while scrolling down
                                    if (dy > 0) {
                                        ac_search_cl_add_doctor.setVisibility(View.GONE);
                                    } else {
                                        // Covers both upward scrolls and `dy` of 0; the banner
                                        // returns only if the user has not closed it.
                                        if (flag_show_addcenter) {
                                            ac_search_cl_add_doctor.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
                            // With `pages` = 3, successive bottom hits request offsets 30, 60 and
                            // 90 while `page` climbs to 4, after which `4 <= 3` stops further
                            // requests.
                            searchResultAdapter.setOnBottomReachedListener(new SearchAdapter.OnBottomReachedListener() {
                                @Override
                                public void onBottomReached(int position) {
                                    if (page <= pages) {
                                        offset = offset + 30;
                                        refreshLoadMore(view);

                                    }
                                }
                            });
                        } else {
                            // Status "7" opens the authentication screen and clears the saved
                            // certificate. This activity stays open underneath and also shows the
                            // not-found panel.
                            if (response.body().getStatus().equals("7")) {
                                startActivity(new Intent(SearchActivity.this, ActivityAuthentication.class));
                                Statics.saveToPref(SearchActivity.this, "certificate", "");
                            }
                            ac_not_found_rl.setVisibility(View.VISIBLE);
                            ac_search_rc.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // This also runs for non-successful HTTP responses and null bodies, which
                // otherwise only close the dialog, stop the refresh indicator and leave the list
                // untouched.
                ac_search_pull_to_refresh.setRefreshing(false);
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                // Cancelled calls are ignored so the newer `refresh` that cancelled them keeps its
                // dialog and spinner.
                if (call.isCanceled()) return;
                ac_search_pull_to_refresh.setRefreshing(false);
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Appends the next page. It raises `page` and requests at `offset`, which the bottom-reached
     * listener has already advanced. It shows the in-list progress row instead of the modal
     * dialog. On status "1" the parsed items are added to the shared `objects` list and the
     * adapter is notified. Any other status or a failure only hides the row, and `page` stays
     * raised.
     */
    public void refreshLoadMore(final View v) {
        if (!Assist.isNetworkConnected(this)) {
            final TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(this, this.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    refreshLoadMore(v);
                }
            });

            tryAgainCustomDialogClass.show();
            return;
        }

        // Shown again after the call is built; repeating it only sets the same visibilities.
        showProgressBar();

        page = page + 1;

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        String terminalId = Statics.loadFromPref(SearchActivity.this, "terminalId");
        // This local `call` shadows the first-page field; it is stored in `loadMoreCall` so
        // `refresh` can cancel it.
        Call<SearchResponse> call = service.loadMoreSearch(terminalId, globalVariable.getFilters().toString(), "30", Integer.toString(offset), returnType);
        loadMoreCall = call;
        showProgressBar();

        call.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // The row is hidden before the body is checked, so it disappears even when nothing
                // is appended.
                hideProgressBar();
                if (response.body() != null) {
                    if (response.body().getStatus().equals("1")) {

                        SearchResultParser searchResultParser = new SearchResultParser();
                        // `objects` exists here because this method is only reached through the
                        // adapter, which a successful first page created together with the list.
                        objects.addAll(searchResultParser.searchResultParserNew(response.body().getResult().getAsJsonArray()));

                        searchResultAdapter.notifyDataSetChanged();

                    }
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                hideProgressBar();
            }
        });
    }


    /**
     * Made non-cancelable so the user cannot dismiss it while the first page loads; the
     * `isShowing` check keeps repeated calls from stacking the dialog.
     */
    private void showLoadingDialog() {
        loadingCustomDialogClass.setCancelable(false);
        if (!loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.show();
        }
    }

    /**
     * Safe to call when no dialog is showing, which happens when both response paths dismiss it.
     */
    private void dismissLoadingDialog() {
        if (loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.dismiss();
        }
    }

    /**
     * Shows the progress row and hides the add-center banner. `hideProgressBar` does not restore
     * the banner; only an upward scroll does, and only while the flag allows it.
     */
    private void showProgressBar() {
        ac_search_rl_add.setVisibility(View.VISIBLE);
        ac_search_cl_add_doctor.setVisibility(View.INVISIBLE);
    }

    private void hideProgressBar() {
        ac_search_rl_add.setVisibility(View.GONE);

    }

    /**
     * Handles only `IME_ACTION_SEARCH` and returns true to consume it; any other action returns
     * false and gets the editor's default handling.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v);
                ac_not_found_rl.setVisibility(View.INVISIBLE);
                return true;
            }
            return false;
        }
    }

    /**
     * Turns off the cached-province flag so `setUserProvinceFromCache` stops re-adding it. It
     * empties both static temp filter maps of the dialog and blanks the text. Then it removes the
     * expertise, center type, gender, province and city keys; any other keys in the filter object
     * remain. Province, city and the saved city JSON are cleared too.
     */
    public void clearFilter(Context context) {
        Statics.saveToPref(SearchActivity.this, "filter_province_id_active", "0");
        if (FiltersCustomDialogClass.tempFilters != null) {
            FiltersCustomDialogClass.tempFilters.clear();
        }
        if (FiltersCustomDialogClass.tempFiltersLocal != null) {
            FiltersCustomDialogClass.tempFiltersLocal.clear();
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

        // If a global return type is set, the next `search` or `refresh` overwrites this value
        // with it again.
        returnType = "both";

        globalVariable.setProvince(null);
        globalVariable.setCity(null);
        Statics.saveToPref(context, "cityJson", "");
    }
}
