/*
 * Runs a search screen that sends the current filter set and typed text to a search endpoint,
 * shows the results in a paged list and lets the user edit filters through chips. Filter state
 * lives in two places that are kept in step: a JSON object held by the application object, which
 * is what each request sends, and the static model in Statics.filtersItemData, which the UI reads.
 * getSelectedFilters copies the JSON into the model and setFilters copies the model back. A full
 * search replaces the result list and its adapter, while scrolling to the last row appends further
 * pages of limit items each. Static flags in Statics carry context between this activity and the
 * filter, profile and dynamic-button screens, deciding on creation whether filters are cleared and
 * whether a one-time popup check runs after the first result.
 */
package com.draverio.draverio.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.adapters.FiltersListAdapter;
import com.draverio.draverio.adapters.SearchRecyclerViewAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.DynamicPopUpCustomDialogClass;
import com.draverio.draverio.custom_dialogs.PopUpCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.fragments.SearchFragment;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.ReturnType;
import com.draverio.draverio.models.filters.FilterItemData;
import com.draverio.draverio.models.filters.NewFiltersItemData;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.models.popup.DynamicPopupItemData;
import com.draverio.draverio.models.responses.SearchCustomResponse;
import com.draverio.draverio.models.search.CardClickItemData;
import com.draverio.draverio.models.search.SearchDynamicButton;
import com.draverio.draverio.models.search.SearchItemData;
import com.draverio.draverio.rest.ApiClient;
import com.draverio.draverio.rest.ApiInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {

    private static final String TAG = SearchFragment.class.getSimpleName();
    private GlobalClass globalVariable;
    private SessionManager sessionManager;

    private EditText searchEditText;
    private ImageView btnSearch, allFiltersIcon;
    private TextView allFiltersText, allFiltersNumberText, clearFiltersText
            , notFoundText, addDoctorInNotFoundText, serverErrorText1
            , serverErrorText2, retryText, toolbarText;
    private RelativeLayout notFoundLayout, serverErrorLayout, allFiltersNumberLayout, searchLayout;
    private ScrollView scrollView;
    private ConstraintLayout btnAllFilters, allFiltersLayout;
    private CardView btnClearFilters, btnAddDoctorInNotFoundLayout, btnRetry;
    private RecyclerView searchRecyclerView, filtersRecyclerView;
    private SearchRecyclerViewAdapter searchRecyclerViewAdapter;
    private FiltersListAdapter filtersListAdapter;

    /**
     * Values of ActivityEntity.activityName that checkActivity routes on; any other name is
     * ignored there.
     */
    private final String DOCTOR_PROFILE = "doctor_profile";
    private final String CENTER_PROFILE = "center_profile";
    private final String OPEN_WEBVIEW = "open_webview";

    /**
     * Chips for the filter row, rebuilt from scratch by every loadFilters call.
     */
    private List<FilterItemData> filtersList = new ArrayList<>();


    private LinearLayout frHomeToolbarItems;
    private ToastClass toastClass;

    /**
     * Current result list. search replaces it with the response's list object and loadMore appends
     * to it, so its identity marks which search a paged response belongs to.
     */
    private List<SearchItemData> searchItemData = new ArrayList<>();
    /**
     * Page size sent with every request; offset moves in steps of it. With limit 30, the second
     * page asks for offset 30 and the third for offset 60.
     */
    private int limit = 30;
    private int offset = 0;
    /**
     * Page count reported by the last successful full search; paging stops once page reaches it.
     * page restarts at 1 on each full search.
     */
    private int maxPages = 1;
    private int page = 1;
    /**
     * Set once a next page is requested and cleared when that page is merged or fails, so repeated
     * scroll events cannot request the same page twice.
     */
    private boolean isLoading = false;
    /**
     * Latest full-search request. Callbacks compare against it to drop answers from replaced
     * searches, and the cancel broadcast cancels it. loadMore requests are not stored here.
     */
    Call<SearchCustomResponse<List<SearchItemData>>> call;
    private RelativeLayout loadingLayout;

    /**
     * Return type value sent to the server. "both" means no center-type filter and counts as
     * unselected in the chips and the badge count; returnTypeText is its display name for the
     * center-type chip.
     */
    private String returnType = "both";
    private String returnTypeText = "همه";
    private String terminalId;
    /**
     * How many filter fields are set, as counted by handleAllFiltersView; above zero, the filter
     * icon clears everything.
     */
    private int selectedFiltersNumber = 0;
    /**
     * True until checkSelectedFilters runs, so the popup check after a response happens at most
     * once per activity instance; arriving from FiltersActivity at creation skips it.
     */
    private boolean isFirstRun = true;
    /**
     * Set by the cancel broadcast and cleared at the start of each search; delayed popup actions
     * check it so a cancelled search shows nothing.
     */
    private boolean isSearchCanceled = true;
    private BroadcastReceiver cancelSearchReceiver;
    /**
     * Kept so the next initialSearchRecyclerView can remove it; otherwise listeners bound to
     * earlier result lists would keep firing.
     */
    private RecyclerView.OnScrollListener searchScrollListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_web);

        globalVariable = (GlobalClass) getApplication();
        toastClass = new ToastClass(this);
        sessionManager = new SessionManager(this);
        terminalId = Statics.loadFromPref(this,"terminalId");
        // Starts from an empty filter model; getSelectedFilters later rebuilds it from the
        // application's JSON.
        Statics.filtersItemData = new NewFiltersItemData();
        isSearchCanceled = false;

        // Views must be bound before fonts, listeners and animations touch them.
        initialElements();
        initialFonts();
        setActionListener();
        loadAnimations();


        // A pending clear-all request is honoured only on a fresh entry; arriving from a dynamic
        // button, from FiltersActivity or back from a profile keeps the stored filters. Marking
        // the cached province active first lets clearAllFilters, through loadProvinceFromCache,
        // put the saved province back, so everything except the province is cleared.
        if (Statics.requireClearAllFilterExceptProvince) {
            if (!Statics.isFromDynamicButton && !Statics.isFromFiltersActivity && !Statics.isBackFromCenterOrDoctorProfile) {
                Statics.saveToPref(this, "filter_province_id_active", "1");
                clearAllFilters();

            }
            if (Statics.isFromFiltersActivity) {
                isFirstRun = false;
            }
            // All four flags are reset here so the next creation starts from a clean state.
            Statics.requireClearAllFilterExceptProvince = false;
            Statics.isFromDynamicButton = false;
            Statics.isFromFiltersActivity = false;
            Statics.isBackFromCenterOrDoctorProfile = false;
        }

        // Order matters: the model must be rebuilt before the chips and badge read it, and the
        // cancel receiver must exist before the first request can be cancelled.
        getSelectedFilters();
        loadFilters();
        handleAllFiltersView();
        initialBroadcast();
        search(terminalId, offset, returnType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Statics.isFromFiltersActivity) {
            Statics.isFromFiltersActivity = false;
            getSelectedFilters();
            loadFilters();
            handleAllFiltersView();
            offset = 0;
            search(terminalId, offset, returnType);
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initialBroadcast.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelSearchReceiver);
        super.onDestroy();
    }

    /**
     * Binds the view fields; the filter RecyclerView is looked up later in
     * initialFilterRecyclerView.
     */
    private void initialElements() {
        searchEditText = (EditText) findViewById(R.id.fr_search_edt);
        btnSearch = (ImageView) findViewById(R.id.fr_search_img_search);
        allFiltersIcon = (ImageView) findViewById(R.id.fr_search_all_filter_icon);

        allFiltersText = (TextView) findViewById(R.id.fr_search_all_filter_text);
        allFiltersNumberText = (TextView) findViewById(R.id.fr_search_all_filter_number);
        clearFiltersText = (TextView) findViewById(R.id.not_found_clear_filters_text);
        notFoundText = (TextView) findViewById(R.id.not_found_text);
        addDoctorInNotFoundText = (TextView) findViewById(R.id.not_found_add_center_text);
        serverErrorText1 = (TextView) findViewById(R.id.server_error_text1);
        serverErrorText2 = (TextView) findViewById(R.id.server_error_text2);
        retryText = (TextView) findViewById(R.id.server_error_retry_text);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);

        scrollView = (ScrollView) findViewById(R.id.fr_search_scrollview);

        loadingLayout = findViewById(R.id.loading_layout);
        notFoundLayout = (RelativeLayout) findViewById(R.id.not_found_layout);
        serverErrorLayout = (RelativeLayout) findViewById(R.id.server_error_layout);
        allFiltersNumberLayout = (RelativeLayout) findViewById(R.id.fr_search_all_filter_number_layout);
        searchLayout = (RelativeLayout) findViewById(R.id.fr_search_rl);

        frHomeToolbarItems = (LinearLayout) findViewById(R.id.fr_home_toolbar_items);
        btnAllFilters = (ConstraintLayout) findViewById(R.id.fr_search_btn_all_filter);
        allFiltersLayout = (ConstraintLayout) findViewById(R.id.fr_search_all_filters_layout);
        btnClearFilters = (CardView) findViewById(R.id.not_found_btn_clear_filters);
        btnAddDoctorInNotFoundLayout = (CardView) findViewById(R.id.not_found_btn_add_center);
        btnRetry = (CardView) findViewById(R.id.server_error_btn_retry);

        searchRecyclerView = findViewById(R.id.fr_search_recyclerview);
    }

    /**
     * Applies the application's light and medium typefaces; the filter text switches between them
     * again when filters are selected or cleared.
     */
    private void initialFonts() {

        searchEditText.setTypeface(globalVariable.getTypefaceLight());
        allFiltersText.setTypeface(globalVariable.getTypefaceLight());
        allFiltersNumberText.setTypeface(globalVariable.getTypefaceMedium());
        addDoctorInNotFoundText.setTypeface(globalVariable.getTypefaceMedium());
        notFoundText.setTypeface(globalVariable.getTypefaceMedium());
        clearFiltersText.setTypeface(globalVariable.getTypefaceMedium());
        serverErrorText1.setTypeface(globalVariable.getTypefaceMedium());
        serverErrorText2.setTypeface(globalVariable.getTypefaceLight());
        retryText.setTypeface(globalVariable.getTypefaceMedium());
        toolbarText.setTypeface(globalVariable.getTypefaceMedium());

    }

    /**
     * The search button, the keyboard search action and retry all go through btnSearchAction, so
     * typed text is saved before searching. The clear button and the filter icon reset every
     * filter and search again from offset 0.
     */
    private void setActionListener() {

        btnSearch.setOnClickListener(view -> {
            btnSearchAction();
        });

        searchEditText.setOnEditorActionListener(new DoneOnEditorActionListener());

        btnAllFilters.setOnClickListener(view -> {
            startActivity(new Intent(SearchActivity.this, FiltersActivity.class));
        });

        btnClearFilters.setOnClickListener(view -> {
            searchEditText.setText("");
            clearAllFilters();
            offset = 0;
            search(terminalId, offset, returnType);
        });

        btnAddDoctorInNotFoundLayout.setOnClickListener(view -> {
            startAddCenterActivity();
        });

        // The icon shows a close glyph only when filters are set, and only then does a tap clear
        // them; with no filters it does nothing.
        allFiltersIcon.setOnClickListener(view -> {
            if (selectedFiltersNumber > 0) {
                searchEditText.setText("");
                clearAllFilters();
                offset = 0;
                search(terminalId, offset, returnType);
            }
        });
        btnRetry.setOnClickListener(view -> {
            btnSearchAction();
        });
    }

    /**
     * Runs once after the first search response and may show a popup when the search is nearly
     * unfiltered: city, turn type, expertise, sub-expertise, gender and text all empty. With
     * returnType "center" it uses the centers-visit popup, otherwise the search popup, each only
     * if the base info marks it active. The province may be set or empty in either case. Any other
     * filter set shows nothing. Base info is loaded from the session if not yet cached.
     */
    private void checkSelectedFilters() {
        // Cleared first so later responses never repeat this check.
        isFirstRun = false;
        if (Statics.baseInfoItemData == null)
            Statics.baseInfoItemData = sessionManager.getBaseInfo();

        if (!Statics.filtersItemData.province.isEmpty() && returnType.equals("center")
                && Statics.filtersItemData.city.isEmpty() && (Statics.filtersItemData.turnType == null || Statics.filtersItemData.turnType.isEmpty())
                && Statics.filtersItemData.expertise.isEmpty() && Statics.filtersItemData.subExpertise.isEmpty()
                && Statics.filtersItemData.gender.isEmpty() && (Statics.filtersItemData.text == null || Statics.filtersItemData.text.isEmpty())) {

            if (Statics.baseInfoItemData.popup.getCentersVisitPopup().isActive()) {
                String postData = "certificate=" + sessionManager.getCertificate();
                showPopUpOnDynamicButtons(Statics.baseInfoItemData.popup.getCentersVisitPopup().getUrls(), postData
                        , getString(R.string.popup_title)
                        , getString(R.string.center_popup_button_one)
                        , getString(R.string.center_popup_button_two));
            }
        } else if (Statics.filtersItemData.province.isEmpty() && returnType.equals("center")
                && Statics.filtersItemData.city.isEmpty() && (Statics.filtersItemData.turnType == null || Statics.filtersItemData.turnType.isEmpty())
                && Statics.filtersItemData.expertise.isEmpty() && Statics.filtersItemData.subExpertise.isEmpty()
                && Statics.filtersItemData.gender.isEmpty() && (Statics.filtersItemData.text == null || Statics.filtersItemData.text.isEmpty())) {

            if (Statics.baseInfoItemData.popup.getCentersVisitPopup().isActive()) {
                String postData = "certificate=" + sessionManager.getCertificate();
                showPopUpOnDynamicButtons(Statics.baseInfoItemData.popup.getCentersVisitPopup().getUrls(), postData
                        , getString(R.string.popup_title)
                        , getString(R.string.center_popup_button_one)
                        , getString(R.string.center_popup_button_two));
            }
        } else if (!Statics.filtersItemData.province.isEmpty() && !returnType.equals("center")
                && Statics.filtersItemData.city.isEmpty() && (Statics.filtersItemData.turnType == null || Statics.filtersItemData.turnType.isEmpty())
                && Statics.filtersItemData.expertise.isEmpty() && Statics.filtersItemData.subExpertise.isEmpty()
                && Statics.filtersItemData.gender.isEmpty() && (Statics.filtersItemData.text == null || Statics.filtersItemData.text.isEmpty())) {

            if (Statics.baseInfoItemData.popup.getSearchPopup().isActive()) {
                String postData = "certificate=" + sessionManager.getCertificate();
                showPopUpOnSearch(Statics.baseInfoItemData.popup.getSearchPopup().getUrls(), postData);
            }
        } else if (Statics.filtersItemData.province.isEmpty() && !returnType.equals("center")
                && Statics.filtersItemData.city.isEmpty() && (Statics.filtersItemData.turnType == null || Statics.filtersItemData.turnType.isEmpty())
                && Statics.filtersItemData.expertise.isEmpty() && Statics.filtersItemData.subExpertise.isEmpty()
                && Statics.filtersItemData.gender.isEmpty() && (Statics.filtersItemData.text == null || Statics.filtersItemData.text.isEmpty())) {

            if (Statics.baseInfoItemData.popup.getSearchPopup().isActive()) {
                String postData = "certificate=" + sessionManager.getCertificate();
                showPopUpOnSearch(Statics.baseInfoItemData.popup.getSearchPopup().getUrls(), postData);
            }
        }

        // Ends the loading state that search left set for the delayed first-run check.
        Statics.isSearchLoading = false;
    }

    /**
     * Holds the certificate post body last built in checkActivity.
     */
    private String postData;

    /**
     * Shows a two-button popup whose buttons both open the first URL with type=shuffle and
     * return_type=center, posting the certificate; closing does nothing. urls must hold at least
     * one entry, and only the first is used.
     */
    private void showPopUpOnDynamicButtons(final List<String> urls, final String postData, String title, String btnOneText, String btnTwoText) {
        new PopUpCustomDialogClass(SearchActivity.this, title, btnOneText
                , btnTwoText, new PopUpCustomDialogClass.OnActionsListener() {
            @Override
            public void onBtnOneClick() {

                String url = urls.get(0) + "?" + "type=shuffle&return_type=center";
                Utility.gotToDynamicWebViewAcWithPostMethod(SearchActivity.this, url, postData);
            }

            @Override
            public void onBtnTwoClick() {
                String url = urls.get(0) + "?" + "type=shuffle&return_type=center";
                Utility.gotToDynamicWebViewAcWithPostMethod(SearchActivity.this, url, postData);
            }

            @Override
            public void onBtnCloseClick() {
            }
        }).show();
    }

    /**
     * Like showPopUpOnDynamicButtons, but the first button opens the doctor listing
     * (return_type=doctor) and the second the center listing, both from the same first URL.
     */
    private void showPopUpOnSearch(final List<String> urls, final String postData) {
        new PopUpCustomDialogClass(SearchActivity.this, getString(R.string.popup_title)
                , getString(R.string.search_popup_button_one), getString(R.string.search_popup_button_two)
                , new PopUpCustomDialogClass.OnActionsListener() {
            @Override
            public void onBtnOneClick() {
                String url = urls.get(0) + "?" + "type=shuffle&return_type=doctor";
                Utility.gotToDynamicWebViewAcWithPostMethod(SearchActivity.this, url, postData);

            }

            @Override
            public void onBtnTwoClick() {
                String url = urls.get(0) + "?" + "type=shuffle&return_type=center";
                Utility.gotToDynamicWebViewAcWithPostMethod(SearchActivity.this, url, postData);
            }

            @Override
            public void onBtnCloseClick() {
            }
        }).show();
    }

    /**
     * Each choice the dialog reports is routed through checkActivity, so it navigates the same way
     * as a result card.
     */
    private void showDynamicPopup(DynamicPopupItemData data) {
        new DynamicPopUpCustomDialogClass(this, data, activity -> checkActivity(activity)).show();

    }


    /**
     * Slides the search bar with a view animation while fading the toolbar items out. The filter
     * row starts fully transparent and fades in only when the slide ends, so it never appears over
     * the moving bar.
     */
    private void loadAnimations() {
        allFiltersLayout.setAlpha(0);
        frHomeToolbarItems.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_search_layout_to_top);
        searchLayout.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                frHomeToolbarItems.animate().alpha(0).setDuration(500).start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                allFiltersLayout.animate().alpha(1).setDuration(500).start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Hides the soft keyboard only while a view has focus, using the window token of the decor
     * view's root.
     */
    private void hideKeyBoard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
            }
        }
    }

    private void startAddCenterActivity() {
        Intent intent = new Intent(SearchActivity.this, AddCenterActivity.class);
        startActivity(intent);
    }

    /**
     * Passes the tapped chip's type so FiltersActivity can open on that filter.
     */
    private void startFiltersActivity(String filtersType) {
        Intent intent = new Intent(this, FiltersActivity.class);
        intent.putExtra("filter_type", filtersType);
        startActivity(intent);
    }

    /**
     * Treats the keyboard's search action like a tap on the search button and consumes it; other
     * actions are left to the default handling.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                btnSearchAction();
                return true;
            }
            return false;
        }
    }

    /**
     * Rebuilds the filter model from the application's JSON. It creates the JSON with an empty
     * text if absent, merges in the cached province, then parses the whole JSON into
     * Statics.filtersItemData with Gson and shows its text in the search field. A missing return
     * type becomes the default "both" entry and is stored back, so returnTypeText can always be
     * read from it.
     */
    private void getSelectedFilters() {
        if (globalVariable.getFilters() == null) {
            globalVariable.newFilters();
            try {
                globalVariable.getFilters().put("text", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Must run before parsing so the cached province ends up in the model as well as in the
        // JSON.
        loadProvinceFromCache();

        Statics.filtersItemData = new Gson().fromJson(String.valueOf(globalVariable.getFilters()), NewFiltersItemData.class);
        searchEditText.setText(Statics.filtersItemData.text);
        if (globalVariable.getReturnType() == null) {
            ReturnType returnType = new ReturnType();
            returnType.setId("0");
            returnType.setName("همه");
            returnType.setValue("both");
            globalVariable.setReturnType(returnType);
            this.returnType = "both";
        } else {

            this.returnType = globalVariable.getReturnType().getValue();
        }
        this.returnTypeText = globalVariable.getReturnType().getName();

    }

    /**
     * Builds the four chips, each labelled with its stored filter name when selected or a
     * placeholder when not. It then orders them with selected chips first, keeping the province,
     * expertise, center type, service type order within each group. For example, with only service
     * type selected the list is service type, province, expertise, center type. When turnType is
     * "consult" the province chip is left out entirely.
     */
    private void loadFilters() {
        filtersList = new ArrayList<>();
        FilterItemData province = new FilterItemData();
        province.id = 0;
        // Icons are found by drawable name in this package; a name that is not found yields 0.
        province.filterIconID = getResources().getIdentifier("marker", "drawable", "com.draverio.draverio");
        province.filterType = "province";

        FilterItemData expertise = new FilterItemData();
        expertise.id = 1;
        expertise.filterIconID = getResources().getIdentifier(("doctor_3_purple"), "drawable", "com.draverio.draverio");
        expertise.filterType = "expertise";


        FilterItemData serviceType = new FilterItemData();
        serviceType.id = 2;
        serviceType.filterIconID = getResources().getIdentifier(("service_type_purple"), "drawable", "com.draverio.draverio");
        serviceType.filterType = "service_type";

        FilterItemData centerType = new FilterItemData();
        centerType.id = 3;
        centerType.filterIconID = getResources().getIdentifier(("ic_center_type_filter"), "drawable", "com.draverio.draverio");
        centerType.filterType = "center_type";

        if (Statics.filtersItemData.province.isEmpty()) {
            province.filterName = "استان";
            province.isSelected = false;
        } else {
            province.filterName = sessionManager.getProvinceFilterName();
            province.isSelected = true;
        }

        if (Statics.filtersItemData.expertise.isEmpty()) {
            expertise.filterName = "همه تخصص ها";
            expertise.isSelected = false;
        } else {
            expertise.filterName = sessionManager.getExpertiseFilterName();

            expertise.isSelected = true;
        }

        // Center type is selected whenever returnType is not "both", compared ignoring case.
        if (returnType.equalsIgnoreCase("both")) {
            centerType.filterName = "نوع مرکز";
            centerType.isSelected = false;
        } else {
            centerType.filterName = returnTypeText;
            centerType.isSelected = true;
        }

        if (Statics.filtersItemData.turnType == null || Statics.filtersItemData.turnType.isEmpty()) {

            serviceType.filterName = "نوع خدمت";
            serviceType.isSelected = false;
        } else {
            serviceType.filterName = sessionManager.getServiceTypeFilterName();
            serviceType.isSelected = true;
        }


        // turnType may be null after parsing, so it is null-checked before comparing.
        if (Statics.filtersItemData.turnType != null && Statics.filtersItemData.turnType.equals("consult")) {
            if (expertise.isSelected)
                filtersList.add(expertise);
            if (centerType.isSelected)
                filtersList.add(centerType);
            if (serviceType.isSelected)
                filtersList.add(serviceType);
            if (!expertise.isSelected)
                filtersList.add(expertise);
            if (!centerType.isSelected)
                filtersList.add(centerType);
            if (!serviceType.isSelected)
                filtersList.add(serviceType);
        } else {
            if (province.isSelected)
                filtersList.add(province);
            if (expertise.isSelected)
                filtersList.add(expertise);
            if (centerType.isSelected)
                filtersList.add(centerType);
            if (serviceType.isSelected)
                filtersList.add(serviceType);
            if (!province.isSelected)
                filtersList.add(province);
            if (!expertise.isSelected)
                filtersList.add(expertise);
            if (!centerType.isSelected)
                filtersList.add(centerType);
            if (!serviceType.isSelected)
                filtersList.add(serviceType);
        }

        initialFilterRecyclerView(filtersList);
    }

    /**
     * Counts set filter fields for the badge: expertise, city, province, sub-expertise, gender,
     * turn type, service type id and a return type other than "both" each add one. So a province
     * with a city and center type "center" counts 3. A null turn type or service type id counts as
     * unset.
     */
    private void handleAllFiltersView() {
        selectedFiltersNumber = 0;
        if (!Statics.filtersItemData.expertise.isEmpty())
            selectedFiltersNumber++;
        if (!Statics.filtersItemData.city.isEmpty())
            selectedFiltersNumber++;
        if (!Statics.filtersItemData.province.isEmpty())
            selectedFiltersNumber++;
        if (!Statics.filtersItemData.subExpertise.isEmpty())
            selectedFiltersNumber++;
        if (!Statics.filtersItemData.gender.isEmpty())
            selectedFiltersNumber++;
        if (Statics.filtersItemData.turnType != null && !Statics.filtersItemData.turnType.isEmpty())
            selectedFiltersNumber++;
        if (Statics.filtersItemData.serviceTypeId != null && !Statics.filtersItemData.serviceTypeId.isEmpty())
            selectedFiltersNumber++;
        if (!returnType.equals("both"))
            selectedFiltersNumber++;

        if (selectedFiltersNumber > 0)
            setAllFiltersLayoutToSelected(selectedFiltersNumber);
        else
            setAllFiltersToLayoutUnselected();
    }

    /**
     * Selected look: close icon, medium typeface and the count badge.
     */
    private void setAllFiltersLayoutToSelected(int selectedFiltersNumber) {
        btnAllFilters.setBackground(getResources().getDrawable(R.drawable.shape_bg_filters_radio_unselected));
        allFiltersText.setTypeface(globalVariable.getTypefaceMedium());
        allFiltersIcon.setImageResource(R.drawable.ic_close_window_white);
        allFiltersNumberLayout.setVisibility(View.VISIBLE);
        allFiltersNumberText.setText(Integer.toString(selectedFiltersNumber));
    }


    /**
     * Unselected look: filter icon, light typeface, and the badge hidden and reset to 0.
     */
    private void setAllFiltersToLayoutUnselected() {
        btnAllFilters.setBackground(getResources().getDrawable(R.drawable.shape_bg_doctor_number));
        allFiltersText.setTypeface(globalVariable.getTypefaceLight());
        allFiltersIcon.setImageResource(R.drawable.ic_all_filter_purple);
        allFiltersNumberLayout.setVisibility(View.GONE);
        allFiltersNumberText.setText("0");
    }


    /**
     * Serialises Statics.filtersItemData back into the application's JSON with Gson, replacing the
     * whole object, so the next request sends exactly the model's fields. This is the reverse of
     * the parse in getSelectedFilters.
     */
    private void setFilters() {
        try {
            if (globalVariable.getFilters() == null) {
                globalVariable.newFilters();
                globalVariable.getFilters().put("text", "");

            }
            Gson gson = new Gson();
            String json = gson.toJson(Statics.filtersItemData);
            globalVariable.setFilters(new JSONObject(json));
            Log.d(TAG, "setFilters: " + globalVariable.getFilters().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies the saved province from preferences when the cached-province flag is "1" and the
     * user has not cleared the province in this session. It looks up and stores the province's
     * display name, then makes it the only province in both the model and the JSON. An empty saved
     * id leaves the filters unchanged.
     */
    private void loadProvinceFromCache() {
        if (globalVariable.getFilters() == null) {
            globalVariable.newFilters();
        }
        try {
            //load province id from cache
            if (!Statics.isProvinceFilterCleared && Statics.loadFromPref(this, "filter_province_id_active").equals("1")) {
                List<String> filterProvinceId = new ArrayList<>();
                if (!Statics.loadFromPref(this, "filter_province_id").equals("")) {
                    String provinceId = Statics.loadFromPref(this, "filter_province_id");
                    if (Statics.baseInfoItemData == null)
                        Statics.baseInfoItemData = sessionManager.getBaseInfo();
                    sessionManager.setProvinceFilterName(Utility.getProvinceName(Statics.baseInfoItemData.provinceCentersList, provinceId));
                    filterProvinceId.add(provinceId);
                    Statics.filtersItemData.province.clear();
                    Statics.filtersItemData.province.add(provinceId);
                    globalVariable.getFilters().put("province", new JSONArray(filterProvinceId));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the horizontal chip row. reverseLayout places item 0, the first selected chip, at
     * the end edge of the row. Tapping a chip opens FiltersActivity on that type; its remove
     * button acts only on selected chips.
     */
    private void initialFilterRecyclerView(List<FilterItemData> list) {
        filtersRecyclerView = findViewById(R.id.fr_search_all_filters_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true);
        filtersRecyclerView.setLayoutManager(layoutManager);
        filtersRecyclerView.setFocusable(false);

        filtersListAdapter = new FiltersListAdapter(this, new FiltersListAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(FilterItemData data, int position) {
                startFiltersActivity(data.filterType);
            }

            @Override
            public void onBtnRemoveFilterClick(FilterItemData data, int position) {
                // Each case clears the fields that belong together: province with its city,
                // expertise with its sub-expertise, and the service type with its turn type and
                // stored name.
                if (data.isSelected) {
                    switch (data.filterType) {
                        case "province":
                            // Turns the cached province off and marks it cleared so
                            // loadProvinceFromCache stops putting it back.
                            Statics.saveToPref(SearchActivity.this, "filter_province_id_active", "0");
                            Statics.isProvinceFilterCleared = true;
                            Statics.filtersItemData.province.clear();
                            Statics.filtersItemData.city.clear();
                            break;

                        case "expertise":
                            Statics.filtersItemData.expertise.clear();
                            Statics.filtersItemData.subExpertise.clear();
                            break;

                        case "center_type":
                            globalVariable.setReturnType(Utility.getReturnType("both"));
                            returnType = "both";
                            break;

                        case "service_type":
                            Statics.filtersItemData.turnType = "";
                            Statics.filtersItemData.serviceTypeId = "";
                            sessionManager.clearServiceTypeFilterName();
                            // Unless the user removed the province, clearing the service type
                            // re-enables the cached province.
                            if (!Statics.isProvinceFilterCleared)
                                Statics.saveToPref(SearchActivity.this, "filter_province_id_active", "1");
                            break;
                    }

                    // Order matters: the cached province goes into the model, the model then
                    // overwrites the JSON, and only after that are the chips, badge and search
                    // rebuilt from it.
                    loadProvinceFromCache();
                    setFilters();
                    loadFilters();
                    handleAllFiltersView();
                    offset = 0;
                    search(terminalId, offset, returnType);
                }
            }
        });


        filtersListAdapter.submitList(list);
        filtersRecyclerView.setAdapter(filtersListAdapter);
    }


    /**
     * Creates a fresh adapter over the result list from a full search, routes every button and
     * card click through checkActivity, and attaches a scroll listener for paging. The listener
     * holds the same list object that loadMore appends to, so its size check tracks appended
     * pages.
     */
    private void initialSearchRecyclerView(final List<SearchItemData> itemData) {
        searchRecyclerViewAdapter = new SearchRecyclerViewAdapter(this, (ArrayList<SearchItemData>) itemData
                , new SearchRecyclerViewAdapter.OnButtonsClickListener() {
            @Override
            public void onButtonRightClick(SearchDynamicButton data) {
                checkActivity(data.button.activity);
            }

            @Override
            public void onButtonLeftClick(SearchDynamicButton data) {
                checkActivity(data.button.activity);
            }

            @Override
            public void onCardClick(CardClickItemData clickItemData) {
                checkActivity(clickItemData.activityEntity);
            }
        });


        // A one-column grid in vertical orientation; the scroll listener casts the layout manager
        // to GridLayoutManager.
        searchRecyclerView.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.VERTICAL, false));
        searchRecyclerView.setFocusable(false);
        searchRecyclerView.setNestedScrollingEnabled(true);
        searchRecyclerView.setAdapter(searchRecyclerViewAdapter);
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        searchRecyclerView.setLayoutAnimation(animationController);
        searchRecyclerViewAdapter.notifyDataSetChanged();

        if (searchScrollListener != null)
            searchRecyclerView.removeOnScrollListener(searchScrollListener);
        searchScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Paging starts when the last row is fully visible and no page is in flight.
                // Example with limit 30 and maxPages 3: at row 29, page becomes 2 and offset 30;
                // after the merge the list holds 60 rows, and row 59 asks for offset 60; at page 3
                // no more requests are sent.
                if (!isLoading) {
                    if (gridLayoutManager != null && gridLayoutManager.findLastCompletelyVisibleItemPosition() == itemData.size() - 1) {
                        if (page < maxPages) {
                            page++;
                            offset = offset + limit;
                            isLoading = true;
                            loadMore(terminalId, offset, returnType);
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        searchRecyclerView.addOnScrollListener(searchScrollListener);
    }

    /**
     * Navigates for a card or button action by its activityName: a doctor profile built from
     * doctor id and server id, a center profile by center id, or a web view. The flag set first
     * tells onCreate, on return, not to clear the filters.
     */
    private void checkActivity(ActivityEntity activityEntity) {
        Statics.isBackFromCenterOrDoctorProfile = true;
        switch (activityEntity.activityName) {
            case DOCTOR_PROFILE:
                Log.d(TAG, "checkActivity: doctor profile " + activityEntity.toString());

                Doctor doctor = new Doctor();
                doctor.setId(activityEntity.doctorId);
                doctor.setServer_id(activityEntity.serverId);

                Utility.goToDoctorProfileActivity(this, doctor);
                break;
            case CENTER_PROFILE:
                Log.d(TAG, "checkActivity: center profile " + activityEntity.toString());
                Utility.goToCenterProfileActivity(this, activityEntity.centerId);
                break;
            case OPEN_WEBVIEW:
                Log.d(TAG, "checkActivity: open webview " + activityEntity.toString());

                // Type "url" opens the page directly; any other type posts the certificate to it,
                // keeping the body in the postData field.
                if (activityEntity.type.equals("url"))
                    Utility.gotToDynamicWebViewAc(this, activityEntity.url);
                else {
                    postData = "certificate=" + sessionManager.getCertificate();
                    Utility.gotToDynamicWebViewAcWithPostMethod(this, activityEntity.url, postData);
                }
                break;
        }
    }


    /**
     * Drops the stored filters, the return type and the saved service type name, then rebuilds the
     * model with defaults, where loadProvinceFromCache may put the cached province back, and
     * refreshes the badge and chips. It does not search; callers start one afterwards.
     */
    private void clearAllFilters() {
        globalVariable.clearFilters();
        globalVariable.setReturnType(null);
        sessionManager.clearServiceTypeFilterName();
        getSelectedFilters();
        handleAllFiltersView();
        loadFilters();
    }

    /**
     * Not found replaces the results area; search hides it again before the next request.
     */
    private void showNotFoundLayout() {
        notFoundLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    private void hideNotFoundLayout() {
        notFoundLayout.setVisibility(View.GONE);
    }

    /**
     * Saves the trimmed text into both the model and the JSON, so the request carries it, then
     * runs a new search from the first page.
     */
    private void btnSearchAction() {

        Statics.filtersItemData.text = searchEditText.getText().toString().trim();
        if (globalVariable.getFilters() == null) globalVariable.newFilters();
        if (globalVariable.getFilters().has("text"))
            globalVariable.getFilters().remove("text");
        try {
            globalVariable.getFilters().put("text", Statics.filtersItemData.text);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        offset = 0;
        search(terminalId, offset, returnType);
    }

    /**
     * Listens for local "search_cancelled" broadcasts. Each one cancels the latest full search, if
     * any, and marks the search cancelled so pending delayed popups are skipped.
     */
    private void initialBroadcast() {
        cancelSearchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (call != null) {
                    call.cancel();
                    isSearchCanceled = true;
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(
                cancelSearchReceiver, new IntentFilter("search_cancelled"));
    }

    /**
     * Runs a full search from the given offset. It sets the loading flags, logs the query to
     * Firebase analytics and Crashlytics, shows the loading view and sends the current filter JSON
     * with limit, offset and returnType. A successful answer replaces the result list and resets
     * paging; a status other than "1" shows the not-found layout; a null body shows the server
     * error layout. Without a network, a try-again dialog repeats the same call.
     */
    private void search(final String terminalId, final int offset, final String returnType) {
        Statics.isSearchLoading = true;
        isSearchCanceled = false;
        hideKeyBoard();
        // Returning here leaves the current layouts as they are; only the dialog's retry searches
        // again.
        if (!Utility.isNetworkConnected(this)) {
            new TryAgainCustomDialogClass(SearchActivity.this, getResources().getString(R.string.error_connection_tryAgain_text), () -> search(terminalId, offset, returnType)).show();
            return;
        }
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The Crashlytics keys carry the current query, so crash reports show which search was
        // active.
        HashMap<String, String> firebaseLog = new HashMap<>();
        firebaseLog.put("keyword",Statics.filtersItemData.text);
        Statics.firebaseEventLogger(this,"Search",firebaseLog);

        FirebaseCrashlytics.getInstance().setCustomKey("text", Statics.filtersItemData.text);
        FirebaseCrashlytics.getInstance().setCustomKey("expertise", String.valueOf(Statics.filtersItemData.subExpertise));
        FirebaseCrashlytics.getInstance().setCustomKey("group_expertise", String.valueOf(Statics.filtersItemData.expertise));
        FirebaseCrashlytics.getInstance().setCustomKey("province", String.valueOf(Statics.filtersItemData.province));
        FirebaseCrashlytics.getInstance().setCustomKey("city", String.valueOf(Statics.filtersItemData.city));
        FirebaseCrashlytics.getInstance().setCustomKey("center_type", Statics.filtersItemData.centerType);
        FirebaseCrashlytics.getInstance().setCustomKey("turn_type", Statics.filtersItemData.turnType);
        FirebaseCrashlytics.getInstance().setCustomKey("service_type_id", Statics.filtersItemData.serviceTypeId);
        FirebaseCrashlytics.getInstance().setCustomKey("gender", String.valueOf(Statics.filtersItemData.gender));


        Utility.showProgressBar(loadingLayout, scrollView);
        hideNotFoundLayout();
        Utility.hideServerErrorLayout(serverErrorLayout, scrollView);
        Call<SearchCustomResponse<List<SearchItemData>>> call = apiInterface.search(terminalId
                , globalVariable.getFilters().toString(), Integer.toString(limit)
                , Integer.toString(offset), returnType);
        // Stored so a newer search or the cancel broadcast can supersede this one.
        this.call = call;

        try {
            call.enqueue(new Callback<SearchCustomResponse<List<SearchItemData>>>() {
                @Override
                public void onResponse(Call<SearchCustomResponse<List<SearchItemData>>> call, Response<SearchCustomResponse<List<SearchItemData>>> response) {
                    // A newer search has replaced this one; its late answer is ignored.
                    if (call != SearchActivity.this.call) return;
                    Utility.hideProgressBar(loadingLayout, scrollView);
                    Log.d(TAG, "onResponse: " + response);
                    SearchCustomResponse<List<SearchItemData>> searchResponse = response.body();
                    if (searchResponse != null) {
                        if (searchResponse.status.equals("1")) {
                            // Paging restarts for the new list. isLoading is cleared so a
                            // load-more still pending for the old list cannot block paging on the
                            // new one.
                            maxPages = searchResponse.numberOfPages;
                            page = 1;
                            isLoading = false;
                            searchItemData = searchResponse.result;
                            initialSearchRecyclerView(searchItemData);
                            // A dynamic popup is shown only while its show count stays below the
                            // configured limit. The count is raised just before showing, after a
                            // 500 ms delay, and nothing happens if the search was cancelled in
                            // between.
                            if (searchResponse.dynamicPopup != null && sessionManager.getDynamicPopupCountOfShow() < Statics.baseInfoItemData.popup.getDynamicPopup().getCountOfShow()) {
                                new Handler().postDelayed(() -> {
                                    if (!isSearchCanceled) {
                                        sessionManager.setDynamicPopupCountOfShow(sessionManager.getDynamicPopupCountOfShow() + 1);
                                        showDynamicPopup(searchResponse.dynamicPopup);
                                    }

                                }, 500);
                            }
                        } else {
                            showNotFoundLayout();
                            Log.d(TAG, "onResponse: " + searchResponse.status);
                        }
                        // On the first run the popup check waits 500 ms; later searches just end
                        // the loading state.
                        if (isFirstRun) {
                            new Handler().postDelayed(() -> {
                                if (!isSearchCanceled) {
                                    checkSelectedFilters();

                                } else {
                                    Statics.isSearchLoading = false;
                                }
                            }, 500);
                        } else {
                            Statics.isSearchLoading = false;
                        }
                    } else {
                        // A null body, as Retrofit returns for an unsuccessful HTTP answer, ends
                        // loading and shows the server error view.
                        Statics.isSearchLoading = false;
                        Utility.showServerErrorLayout(serverErrorLayout, scrollView);
                    }

                }

                @Override
                public void onFailure(Call<SearchCustomResponse<List<SearchItemData>>> call, Throwable t) {
                    // Same stale-request guard as in onResponse; a cancelled current request only
                    // logs, leaving the views as they were.
                    if (call != SearchActivity.this.call) return;
                    Statics.isSearchLoading = false;
                    if (!call.isCanceled()) {
                        t.printStackTrace();
                        Utility.hideProgressBar(loadingLayout, scrollView);
                        Utility.showServerErrorLayout(serverErrorLayout, scrollView);
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        Log.e(TAG, "onFailure1: " + Arrays.toString(t.getStackTrace()));
                    } else {
                        Log.d(TAG, "onFailure: search cancelled");
                    }
                }
            });

        } catch (Exception ex) {
            // If enqueuing throws, the loading state ends and the server error view is shown.
            Statics.isSearchLoading = false;
            Utility.hideProgressBar(loadingLayout, scrollView);
            Utility.showServerErrorLayout(serverErrorLayout, scrollView);
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the page at offset and appends it to the current list. A null placeholder row is
     * added first. On success, after a 2-second delay, the placeholder is removed and the page
     * appended; on any failure, endFailedLoadMore removes it and rolls paging back. pageList pins
     * the list this request belongs to, so if a full search has since replaced searchItemData,
     * both paths leave the new list untouched.
     */
    private void loadMore(final String terminalId, final int offset, final String returnType) {
        // Without a network, a retry dialog repeats the same page; page and offset stay advanced
        // and isLoading stays set meanwhile.
        if (!Utility.isNetworkConnected(this)) {
            new TryAgainCustomDialogClass(SearchActivity.this, getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    loadMore(terminalId, offset, returnType);
                }
            }).show();
            return;
        }

        final List<SearchItemData> pageList = searchItemData;
        searchItemData.add(null);
        // Notified as an insertion at the last position so the adapter draws the placeholder row.
        searchRecyclerViewAdapter.notifyItemInserted(searchItemData.size() - 1);
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<SearchCustomResponse<List<SearchItemData>>> call = apiInterface.search(terminalId
                , globalVariable.getFilters().toString(), Integer.toString(limit)
                , Integer.toString(offset), returnType);

        try {
            call.enqueue(new Callback<SearchCustomResponse<List<SearchItemData>>>() {
                @Override
                public void onResponse(Call<SearchCustomResponse<List<SearchItemData>>> call, Response<SearchCustomResponse<List<SearchItemData>>> response) {
                    Log.d(TAG, "onResponse: " + response);
                    SearchCustomResponse<List<SearchItemData>> searchResponse = response.body();
                    if (searchResponse != null) {
                        // Any status other than "1" ends the page without changes, rolling paging
                        // back.
                        if (searchResponse.status.equals("1")) {
                            new Handler().postDelayed(() -> {
                                if (pageList != searchItemData) return;
                                // The placeholder is still the last element, since nothing else
                                // appends while isLoading is set.
                                searchItemData.remove(searchItemData.size() - 1);
                                searchItemData.addAll(searchResponse.result);
                                isLoading = false;
                                searchRecyclerViewAdapter.notifyDataSetChanged();
                            }, 2000);
                        } else {
                            endFailedLoadMore(pageList);
                        }
                    } else {
                        endFailedLoadMore(pageList);
                        Utility.showServerErrorLayout(serverErrorLayout, scrollView);
                    }
                }

                @Override
                public void onFailure(Call<SearchCustomResponse<List<SearchItemData>>> call, Throwable t) {
                    t.printStackTrace();
                    endFailedLoadMore(pageList);
                    Utility.showServerErrorLayout(serverErrorLayout, scrollView);
                    Log.e(TAG, "onFailure: " + t.getMessage());
                }
            });
        } catch (Exception ex) {
            endFailedLoadMore(pageList);
            Utility.showServerErrorLayout(serverErrorLayout, scrollView);
            ex.printStackTrace();
        }
    }

    /**
     * Undoes a failed page request for the list it belonged to. It removes the trailing null
     * placeholder if present and steps page and offset back one page, so the next scroll to the
     * end retries the same offset. Example: after a failed request for offset 60 at page 3, state
     * returns to page 2, offset 30.
     */
    private void endFailedLoadMore(List<SearchItemData> list) {
        if (list != searchItemData) return;
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
            // The position equals the new size, which is where the placeholder was.
            searchRecyclerViewAdapter.notifyItemRemoved(list.size());
        }
        page--;
        offset -= limit;
        isLoading = false;
    }

}
