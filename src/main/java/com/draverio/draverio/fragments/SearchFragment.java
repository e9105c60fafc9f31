/*
 * Shows a filterable, paged list of search results and sends each query to the server through
 * Retrofit. When the view is created, it rebuilds the filter state from the JSON object held by
 * GlobalClass into Statics.filtersItemData, reapplies a cached province, draws the filter chips
 * and the selected-filter badge, and then runs a first-page search. Editing a chip or the search
 * text writes the state back to the JSON, because every request sends that JSON string. Scrolling
 * to the last row asks for further pages until the server's page count is reached. A local
 * "search_cancelled" broadcast aborts the pending first-page request, and taps on result cards,
 * their buttons and dynamic popups all go through one navigation dispatcher.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.AddCenterActivity;
import com.draverio.draverio.activities.FiltersActivity;
import com.draverio.draverio.adapters.FiltersListAdapter;
import com.draverio.draverio.adapters.SearchRecyclerViewAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.DynamicPopUpCustomDialogClass;
import com.draverio.draverio.custom_dialogs.PopUpCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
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

/**
 * Most state here is shared with other screens through static fields on Statics and the
 * application object. A new search, a chip change and a returning activity all go through that
 * shared state rather than through fragment arguments.
 */
public class SearchFragment extends Fragment {

    private static final String TAG = SearchFragment.class.getSimpleName();

    private View rootView;
    private Activity activity;
    private Context context;
    private GlobalClass globalVariable;
    private ToastClass toastClass;
    /**
     * Only search() assigns this field. loadMore() keeps its own local call, so the cancel
     * broadcast can stop only the first-page request.
     */
    Call<SearchCustomResponse<List<SearchItemData>>> call;
    private SessionManager sessionManager;

    private EditText searchEditText;
    private ImageView btnSearch, allFiltersIcon;
    private TextView allFiltersText, allFiltersNumberText, clearFiltersText, notFoundText, addDoctorInNotFoundText,
            serverErrorText1, serverErrorText2, retryText, toolbarText;
    private RecyclerView filtersRecyclerView, searchRecyclerView;
    private RelativeLayout loadingLayout, notFoundLayout, serverErrorLayout, allFiltersNumberLayout, searchLayout;
    private SearchRecyclerViewAdapter searchRecyclerViewAdapter;
    private LinearLayout frHomeToolbarItems;
    private ConstraintLayout btnAllFilters, allFiltersLayout;
    private CardView btnClearFilters, btnAddDoctorInNotFoundLayout, btnRetry;
    private FiltersListAdapter filtersListAdapter;
    private ScrollView scrollView;
    private BroadcastReceiver cancelSearchReceiver;

    /**
     * These three constants are the activityName values that checkActivity() knows how to handle.
     * Any other name is ignored.
     */
    private final String DOCTOR_PROFILE = "doctor_profile";
    private final String CENTER_PROFILE = "center_profile";
    private final String OPEN_WEBVIEW = "open_webview";


    /**
     * Read from preferences in onCreateView() and passed unchanged to every search and load-more
     * request.
     */
    private String terminalId;
    private List<FilterItemData> filtersList = new ArrayList<>();
    private List<SearchItemData> searchItemData = new ArrayList<>();
    /**
     * Paging state: limit is the page size, and offset grows by limit for each extra page, so page
     * 3 uses offset 60. maxPages comes from the server's numberOfPages. A successful first-page
     * search resets page to 1 and offset to 0.
     */
    private int limit = 30, offset = 0, maxPages = 1, page = 1;
    /**
     * Set while a load-more request is pending, so the scroll listener does not start a second
     * one. It is cleared when the page is appended or the placeholder is dropped.
     */
    private boolean isLoading = false;
    /**
     * Compared against "both" to decide whether a center-type filter counts as selected, and
     * against "center" to pick which promotional popup to show.
     */
    private String returnType = "both";
    /**
     * Used by checkActivity(): when a web view is opened with the POST method, the session
     * certificate goes here as the form body.
     */
    private String postData;
    private String returnTypeText = "همه";
    /**
     * Recomputed by handleAllFiltersView(). The all-filters icon clears the filters only while
     * this is above zero.
     */
    private int selectedFiltersNumber = 0;
    /**
     * The popup check in checkSelectedFilters() runs only while this is true, and that method
     * clears it, so the check happens once per fragment instance. Returning from FiltersActivity
     * clears it in advance.
     */
    private boolean isFirstRun = true;
    /**
     * Starts true, is set false in onCreateView() and becomes true again when the cancel broadcast
     * arrives. Delayed popups check it so they do not appear after a cancelled search.
     */
    private boolean isSearchCanceled = true;

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment and attaches the given bundle as its arguments.
     */
    public static SearchFragment newInstance(Bundle bundle) {
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in onCreate so that the later view-setup methods, dialogs and intents can use the
        // hosting activity directly.
        activity = requireActivity();
        context = requireActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_new_search, container, false);
        // The application object holds the filter JSON and the selected return type that survive
        // between screens.
        globalVariable = (GlobalClass) activity.getApplication();
        toastClass = new ToastClass(activity);
        sessionManager = new SessionManager(activity);
        terminalId = Statics.loadFromPref(activity, "terminalId");
        // Gives loadProvinceFromCache(), called inside getSelectedFilters(), an object to write
        // the province into. getSelectedFilters() then replaces it with one parsed from the JSON.
        Statics.filtersItemData = new NewFiltersItemData();
        // Re-enables delayed popups for this view, since a cancel broadcast may have set the flag
        // while an earlier view existed.
        isSearchCanceled = false;


        // The view lookups must run first, because the font, listener and animation setup all
        // dereference the bound views.
        initialElements();
        initialFonts();
        setActionListener();
        loadAnimations();
        // One-shot reset request. Unless the user arrives from a dynamic button, the filters
        // screen or a profile, every filter except the cached province is cleared. The province is
        // kept by switching its "active" preference to "1". All four flags are then reset so that
        // later view creations do not repeat the clear.
        if (Statics.requireClearAllFilterExceptProvince) {
            if (!Statics.isFromDynamicButton && !Statics.isFromFiltersActivity && !Statics.isBackFromCenterOrDoctorProfile){
                Statics.saveToPref(activity, "filter_province_id_active", "1");
                clearAllFilters();
            }
            // Coming back from the filters screen skips the first-run popup check for this
            // instance.
            if (Statics.isFromFiltersActivity) {
                isFirstRun = false;
            }
            Statics.requireClearAllFilterExceptProvince = false;
            Statics.isFromDynamicButton = false;
            Statics.isFromFiltersActivity = false;
            Statics.isBackFromCenterOrDoctorProfile = false;
        }
        // Order matters here: getSelectedFilters() fills Statics.filtersItemData and returnType,
        // which both the chip list and the badge count read. The search must come last so it sends
        // the final JSON.
        getSelectedFilters();
        loadFilters();
        handleAllFiltersView();
        initialBroadcast();
        search(terminalId, 0, returnType);
        return rootView;
    }

    /**
     * Binds every view field from the inflated layout. The filter RecyclerView is looked up later,
     * in initialFilterRecyclerView().
     */
    private void initialElements() {
        searchEditText = rootView.findViewById(R.id.fr_search_edt);
        btnSearch = rootView.findViewById(R.id.fr_search_img_search);
        allFiltersIcon = rootView.findViewById(R.id.fr_search_all_filter_icon);
        allFiltersText = rootView.findViewById(R.id.fr_search_all_filter_text);
        allFiltersNumberText = rootView.findViewById(R.id.fr_search_all_filter_number);
        clearFiltersText = rootView.findViewById(R.id.not_found_clear_filters_text);
        notFoundText = rootView.findViewById(R.id.not_found_text);
        addDoctorInNotFoundText = rootView.findViewById(R.id.not_found_add_center_text);
        serverErrorText1 = rootView.findViewById(R.id.server_error_text1);
        serverErrorText2 = rootView.findViewById(R.id.server_error_text2);
        retryText = rootView.findViewById(R.id.server_error_retry_text);
        toolbarText = rootView.findViewById(R.id.toolbar_text);

        scrollView = rootView.findViewById(R.id.fr_search_scrollview);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        notFoundLayout = rootView.findViewById(R.id.not_found_layout);
        serverErrorLayout = rootView.findViewById(R.id.server_error_layout);
        allFiltersNumberLayout = rootView.findViewById(R.id.fr_search_all_filter_number_layout);
        searchLayout = rootView.findViewById(R.id.fr_search_rl);
        frHomeToolbarItems = rootView.findViewById(R.id.fr_home_toolbar_items);

        btnAllFilters = rootView.findViewById(R.id.fr_search_btn_all_filter);
        allFiltersLayout = rootView.findViewById(R.id.fr_search_all_filters_layout);
        btnClearFilters = rootView.findViewById(R.id.not_found_btn_clear_filters);
        btnAddDoctorInNotFoundLayout = rootView.findViewById(R.id.not_found_btn_add_center);
        btnRetry = rootView.findViewById(R.id.server_error_btn_retry);
        searchRecyclerView = rootView.findViewById(R.id.fr_search_recyclerview);
    }

    /**
     * Text that marks a choice or heading gets the medium weight, and hints and secondary text get
     * the light one. setAllFiltersLayoutToSelected() later switches the all-filters label between
     * these two weights.
     */
    private void initialFonts(){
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
     * The search button and the retry button share btnSearchAction(), so a retry also picks up
     * whatever text is currently typed.
     */
    private void setActionListener(){
        btnSearch.setOnClickListener(view -> btnSearchAction());

        searchEditText.setOnEditorActionListener(new DoneOnEditorActionListener());

        // Opens the filters screen without a filter_type extra. Chip taps, by contrast, pass their
        // type through startFiltersActivity().
        btnAllFilters.setOnClickListener(view -> startActivity(new Intent(activity, FiltersActivity.class)));
        // Not-found "clear filters" button: empties the text box, resets every filter and searches
        // again from the first page.
        btnClearFilters.setOnClickListener(view -> {
            searchEditText.setText("");
            clearAllFilters();
            search(terminalId, 0, returnType);
        });
        btnAddDoctorInNotFoundLayout.setOnClickListener(view -> startAddCenterActivity());
        // The icon shows a close symbol only while filters are selected. With none selected,
        // tapping it does nothing.
        allFiltersIcon.setOnClickListener(view -> {
            if (selectedFiltersNumber > 0) {
                searchEditText.setText("");
                clearAllFilters();
                search(terminalId, 0, returnType);
            }
        });
        btnRetry.setOnClickListener(view -> btnSearchAction());
    }

    /**
     * Decides which promotional popup, if any, to show after the first search. Every condition
     * requires city, turnType, expertise, subExpertise, gender and text to be empty. A "center"
     * return type leads to the centers-visit popup, any other return type to the search popup, and
     * each only if that popup is active. An empty or a filled province leads to the same popup.
     * For example, returnType "center" with one province id and nothing else selected shows the
     * centers popup. The shared loading flag is cleared at the end in every case.
     */
    private void checkSelectedFilters(){
        isFirstRun = false;
        // The popup configuration is read from baseInfoItemData, so it is loaded from the session
        // if nothing has filled it yet.
        if (Statics.baseInfoItemData == null) {
            Statics.baseInfoItemData = sessionManager.getBaseInfo();
        }
        if (!Statics.filtersItemData.province.isEmpty() && returnType.equals("center") && Statics.filtersItemData.city.isEmpty() &&
                (Statics.filtersItemData.turnType == null || Statics.filtersItemData.turnType.isEmpty()) && Statics.filtersItemData.expertise.isEmpty() &&
                Statics.filtersItemData.subExpertise.isEmpty() && Statics.filtersItemData.gender.isEmpty() && (Statics.filtersItemData.text == null || Statics.filtersItemData.text.isEmpty())
                && Statics.baseInfoItemData.popup.getCentersVisitPopup().isActive()) {
            // The session certificate is sent as the POST body of the web page the popup opens.
            String postData = "certificate=" + sessionManager.getCertificate();
            showPopUpOnDynamicButtons(Statics.baseInfoItemData.popup.getCentersVisitPopup().getUrls(), postData, activity.getString(R.string.popup_title), activity.getString(R.string.center_popup_button_one), activity.getString(R.string.center_popup_button_two));
        } else if (Statics.filtersItemData.province.isEmpty() && returnType.equals("center") && Statics.filtersItemData.city.isEmpty() &&
                (Statics.filtersItemData.turnType == null || Statics.filtersItemData.turnType.isEmpty()) && Statics.filtersItemData.expertise.isEmpty() &&
                Statics.filtersItemData.subExpertise.isEmpty() && Statics.filtersItemData.gender.isEmpty() && (Statics.filtersItemData.text == null || Statics.filtersItemData.text.isEmpty())
                && Statics.baseInfoItemData.popup.getCentersVisitPopup().isActive()) {
            String postData = "certificate=" + sessionManager.getCertificate();
            showPopUpOnDynamicButtons(Statics.baseInfoItemData.popup.getCentersVisitPopup().getUrls(), postData, activity.getString(R.string.popup_title), activity.getString(R.string.center_popup_button_one), activity.getString(R.string.center_popup_button_two));
        } else if (!Statics.filtersItemData.province.isEmpty() && !returnType.equals("center") && Statics.filtersItemData.city.isEmpty() &&
                (Statics.filtersItemData.turnType == null || Statics.filtersItemData.turnType.isEmpty()) && Statics.filtersItemData.expertise.isEmpty() &&
                Statics.filtersItemData.subExpertise.isEmpty() && Statics.filtersItemData.gender.isEmpty() && (Statics.filtersItemData.text == null || Statics.filtersItemData.text.isEmpty())
                && Statics.baseInfoItemData.popup.getSearchPopup().isActive()) {
            String postData = "certificate=" + sessionManager.getCertificate();
            showPopUpOnSearch(Statics.baseInfoItemData.popup.getSearchPopup().getUrls(), postData);
        } else if (Statics.filtersItemData.province.isEmpty() && !returnType.equals("center") && Statics.filtersItemData.city.isEmpty() &&
                (Statics.filtersItemData.turnType == null || Statics.filtersItemData.turnType.isEmpty()) && Statics.filtersItemData.expertise.isEmpty() &&
                Statics.filtersItemData.subExpertise.isEmpty() && Statics.filtersItemData.gender.isEmpty() && (Statics.filtersItemData.text == null || Statics.filtersItemData.text.isEmpty())
                && Statics.baseInfoItemData.popup.getSearchPopup().isActive()) {
            String postData = "certificate=" + sessionManager.getCertificate();
            showPopUpOnSearch(Statics.baseInfoItemData.popup.getSearchPopup().getUrls(), postData);
        }
        Statics.isSearchLoading = false;
    }

    /**
     * Both buttons open the first URL with return_type=center through a POST web view, and closing
     * does nothing. The urls list must hold at least one entry, because get(0) throws on an empty
     * list.
     */
    private void showPopUpOnDynamicButtons(List<String> urls, String postData, String title, String btnOneTitle, String btnTwoTitle) {
        PopUpCustomDialogClass popUp_custom_ad = new PopUpCustomDialogClass(activity, title, btnOneTitle, btnTwoTitle, new PopUpCustomDialogClass.OnActionsListener() {
            @Override
            public void onBtnOneClick() {
                String url = urls.get(0) + "?type=shuffle&return_type=center";
                Utility.gotToDynamicWebViewAcWithPostMethod(activity, url, postData);
            }

            @Override
            public void onBtnTwoClick() {
                String url = urls.get(0) + "?type=shuffle&return_type=center";
                Utility.gotToDynamicWebViewAcWithPostMethod(activity, url, postData);
            }

            @Override
            public void onBtnCloseClick() {
            }
        });
        popUp_custom_ad.show();
    }

    /**
     * Unlike the centers popup, the two buttons here differ: button one asks for
     * return_type=doctor and button two for return_type=center, both on the first URL.
     */
    private void showPopUpOnSearch(List<String> urls, String postData) {
        PopUpCustomDialogClass popUp_custom_ad = new PopUpCustomDialogClass(activity, activity.getString(R.string.popup_title), activity.getString(R.string.search_popup_button_one), activity.getString(R.string.search_popup_button_two), new PopUpCustomDialogClass.OnActionsListener() {
            @Override
            public void onBtnOneClick() {
                String url = urls.get(0) + "?type=shuffle&return_type=doctor";
                Utility.gotToDynamicWebViewAcWithPostMethod(activity, url, postData);
            }

            @Override
            public void onBtnTwoClick() {
                String url = urls.get(0) + "?type=shuffle&return_type=center";
                Utility.gotToDynamicWebViewAcWithPostMethod(activity, url, postData);
            }

            @Override
            public void onBtnCloseClick() {

            }
        });
        popUp_custom_ad.show();
    }

    /**
     * The dialog's action callback goes through checkActivity(), so popup targets navigate the
     * same way as taps on result cards.
     */
    private void showDynamicPopup(DynamicPopupItemData dynamicPopupItemData) {
        new DynamicPopUpCustomDialogClass(activity, dynamicPopupItemData, this::checkActivity).show();
    }

    /**
     * The filter row starts fully transparent. When the search bar's slide animation starts, the
     * toolbar items fade out over 500 ms, and when it ends, the filter row fades in over 500 ms.
     */
    private void loadAnimations(){
        allFiltersLayout.setAlpha(0);
        frHomeToolbarItems.setVisibility(View.VISIBLE);
        Animation animTranslate = AnimationUtils.loadAnimation(activity, R.anim.translate_search_layout_to_top);
        searchLayout.setAnimation(animTranslate);
        animTranslate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                frHomeToolbarItems.animate().alpha(0f).setDuration(500).start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                allFiltersLayout.animate().alpha(1f).setDuration(500).start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Does nothing unless some view has focus. The decor view's window token is used so that the
     * keyboard hides whichever field opened it.
     */
    private void hideKeyBoard() {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }

    private void startAddCenterActivity() {
        Intent intentAddCenter = new Intent(activity, AddCenterActivity.class);
        startActivity(intentAddCenter);
    }

    /**
     * Passes the tapped chip's filterType ("province", "expertise", "service_type" or
     * "center_type") as the filter_type extra.
     */
    private void startFiltersActivity(String filterType) {
        Intent intentFilters = new Intent(activity, FiltersActivity.class);
        intentFilters.putExtra("filter_type", filterType);
        startActivity(intentFilters);
    }

    /**
     * The GlobalClass JSON is the source of truth. It is created with an empty "text" key if
     * missing, given the cached province, and then parsed by Gson into a new
     * Statics.filtersItemData, replacing the previous object.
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
        loadProvinceFromCache();
        Statics.filtersItemData = new Gson().fromJson(String.valueOf(globalVariable.getFilters()), NewFiltersItemData.class);

        searchEditText.setText(Statics.filtersItemData.text);
        // The local ReturnType variable shadows the field of the same name, which is why the field
        // is assigned through this.returnType. The default has id "0", value "both" and the
        // default label.
        if (globalVariable.getReturnType() == null) {
            ReturnType returnType = new ReturnType();
            returnType.setId("0");
            returnType.setName("همه");
            returnType.setValue("both");
            globalVariable.setReturnType(returnType);
            this.returnType = "both";
        } else {
            returnType = globalVariable.getReturnType().getValue();
        }
        // Read after the branch above, so a default return type is already stored when the name is
        // taken.
        returnTypeText = globalVariable.getReturnType().getName();
    }

    /**
     * Builds the four chips (province, expertise, service type, center type) with ids 0 to 3. A
     * selected chip takes its label from the name stored in the session, and an unselected chip
     * shows a default label.
     */
    private void loadFilters() {
        filtersList = new ArrayList<>();

        FilterItemData filterProvince = new FilterItemData();
        filterProvince.id = 0;
        // getIdentifier finds the drawable by name within the package and returns 0 when no
        // drawable has that name.
        filterProvince.filterIconID = activity.getResources().getIdentifier("marker", "drawable", "com.draverio.draverio");
        filterProvince.filterType = "province";

        FilterItemData filterGroupExpertise = new FilterItemData();
        filterGroupExpertise.id = 1;
        filterGroupExpertise.filterIconID = activity.getResources().getIdentifier("doctor_3_purple", "drawable", "com.draverio.draverio");
        filterGroupExpertise.filterType = "expertise";

        FilterItemData filterServiceType = new FilterItemData();
        filterServiceType.id = 2;
        filterServiceType.filterIconID = activity.getResources().getIdentifier("service_type_purple", "drawable", "com.draverio.draverio");
        filterServiceType.filterType = "service_type";

        FilterItemData filterCenterType = new FilterItemData();
        filterCenterType.id = 3;
        filterCenterType.filterIconID = activity.getResources().getIdentifier("ic_center_type_filter", "drawable", "com.draverio.draverio");
        filterCenterType.filterType = "center_type";

        if (Statics.filtersItemData.province.isEmpty()) {
            filterProvince.filterName = "استان";
            filterProvince.isSelected = false;
        } else {
            filterProvince.filterName = sessionManager.getProvinceFilterName();
            filterProvince.isSelected = true;
        }

        if (Statics.filtersItemData.expertise.isEmpty()) {
            filterGroupExpertise.filterName = "همه تخصص ها";
            filterGroupExpertise.isSelected = false;
        } else {
            filterGroupExpertise.filterName = sessionManager.getExpertiseFilterName();
            filterGroupExpertise.isSelected = true;
        }

        // The center-type chip counts as selected whenever the return type is anything other than
        // "both", and its label is the return type's name.
        if (returnType.equalsIgnoreCase("both")) {
            filterCenterType.filterName = "نوع مرکز";
            filterCenterType.isSelected = false;
        } else {
            filterCenterType.filterName = returnTypeText;
            filterCenterType.isSelected = true;
        }

        if (Statics.filtersItemData.turnType == null || Statics.filtersItemData.turnType.isEmpty()) {
            filterServiceType.filterName = "نوع خدمت";
            filterServiceType.isSelected = false;
        } else {
            filterServiceType.filterName = sessionManager.getServiceTypeFilterName();
            filterServiceType.isSelected = true;
        }

        // With the "consult" turn type, the province chip is left out of the list entirely.
        if (Statics.filtersItemData.turnType != null && Statics.filtersItemData.turnType.equals("consult")) {
            if (filterGroupExpertise.isSelected) {
                filtersList.add(filterGroupExpertise);
            }
            if (filterCenterType.isSelected) {
                filtersList.add(filterCenterType);
            }
            if (filterServiceType.isSelected) {
                filtersList.add(filterServiceType);
            }
            if (!filterGroupExpertise.isSelected) {
                filtersList.add(filterGroupExpertise);
            }
            if (!filterCenterType.isSelected) {
                filtersList.add(filterCenterType);
            }
            if (!filterServiceType.isSelected) {
                filtersList.add(filterServiceType);
            }
        } else {
            if (filterProvince.isSelected) {
                filtersList.add(filterProvince);
            }
            if (filterGroupExpertise.isSelected) {
                filtersList.add(filterGroupExpertise);
            }
            if (filterCenterType.isSelected) {
                filtersList.add(filterCenterType);
            }
            if (filterServiceType.isSelected) {
                filtersList.add(filterServiceType);
            }
            if (!filterProvince.isSelected) {
                filtersList.add(filterProvince);
            }
            if (!filterGroupExpertise.isSelected) {
                filtersList.add(filterGroupExpertise);
            }
            if (!filterCenterType.isSelected) {
                filtersList.add(filterCenterType);
            }
            if (!filterServiceType.isSelected) {
                filtersList.add(filterServiceType);
            }
        }
        initialFilterRecyclerView(filtersList);
    }

    /**
     * Counts up to eight active criteria: expertise, city, province, sub-expertise, gender, turn
     * type, service type id and a non-"both" return type. For example, a province plus a city with
     * returnType "center" gives 3, which the badge then shows.
     */
    private void handleAllFiltersView() {
        selectedFiltersNumber = 0;
        if (!Statics.filtersItemData.expertise.isEmpty()) {
            selectedFiltersNumber++;
        }
        if (!Statics.filtersItemData.city.isEmpty()) {
            selectedFiltersNumber++;
        }
        if (!Statics.filtersItemData.province.isEmpty()) {
            selectedFiltersNumber++;
        }
        if (!Statics.filtersItemData.subExpertise.isEmpty()) {
            selectedFiltersNumber++;
        }
        if (!Statics.filtersItemData.gender.isEmpty()) {
            selectedFiltersNumber++;
        }
        if (Statics.filtersItemData.turnType != null && !Statics.filtersItemData.turnType.isEmpty()) {
            selectedFiltersNumber++;
        }
        if (Statics.filtersItemData.serviceTypeId != null && !Statics.filtersItemData.serviceTypeId.isEmpty()) {
            selectedFiltersNumber++;
        }
        if (!returnType.equals("both")) {
            selectedFiltersNumber++;
        }
        if (selectedFiltersNumber > 0) {
            setAllFiltersLayoutToSelected(selectedFiltersNumber);
        } else {
            setAllFiltersToLayoutUnselected();
        }
    }

    /**
     * The selected look replaces the filter icon with a close icon. That matches the icon
     * listener, which clears filters only when the count is above zero.
     */
    private void setAllFiltersLayoutToSelected(int selectedFiltersNumber) {
        btnAllFilters.setBackground(getResources().getDrawable(R.drawable.shape_bg_filter_selected));
        allFiltersText.setTypeface(globalVariable.getTypefaceMedium());
        allFiltersIcon.setImageResource(R.drawable.ic_close_circle);
        allFiltersNumberLayout.setVisibility(View.VISIBLE);
        allFiltersNumberText.setText(Integer.toString(selectedFiltersNumber));
    }

    /**
     * The badge is hidden and reset to "0" so a stale count is never shown.
     */
    private void setAllFiltersToLayoutUnselected() {
        btnAllFilters.setBackground(getResources().getDrawable(R.drawable.shape_bg_color_accent_full));
        allFiltersText.setTypeface(globalVariable.getTypefaceLight());
        allFiltersIcon.setImageResource(R.drawable.ic_all_filter_purple);
        allFiltersNumberLayout.setVisibility(View.GONE);
        allFiltersNumberText.setText("0");
    }

    /**
     * The reverse of getSelectedFilters(): it serialises Statics.filtersItemData with Gson and
     * replaces the global JSON with the result. It must run before a search, because requests send
     * the JSON and not the object.
     */
    private void setFilters() {
        try {
            if (globalVariable.getFilters() == null) {
                globalVariable.newFilters();
                globalVariable.getFilters().put("text", "");
            }
            String json = new Gson().toJson(Statics.filtersItemData);
            globalVariable.setFilters(new JSONObject(json));
            Log.d(TAG, "setFilters: " + globalVariable.getFilters().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the remembered province only when the user has not removed it, its "active"
     * preference is "1" and a province id is stored. In that case the province list in both the
     * object and the JSON becomes exactly that one id, and its display name is saved for the chip
     * label.
     */
    private void loadProvinceFromCache() {
        if (globalVariable.getFilters() == null) {
            globalVariable.newFilters();
        }
        try {
            if (!Statics.isProvinceFilterCleared && Statics.loadFromPref(activity, "filter_province_id_active").equals("1")) {
                List<String> provinceIds = new ArrayList<>();
                if (!Statics.loadFromPref(activity, "filter_province_id").equals("")) {
                    String provinceID = Statics.loadFromPref(activity, "filter_province_id");
                    // Province names are looked up in the base info's province list, so the base
                    // info is loaded from the session if nothing has filled it yet.
                    if (Statics.baseInfoItemData == null) {
                        Statics.baseInfoItemData = sessionManager.getBaseInfo();
                    }
                    sessionManager.setProvinceFilterName(Utility.getProvinceName(Statics.baseInfoItemData.provinceCentersList, provinceID));
                    provinceIds.add(provinceID);
                    Statics.filtersItemData.province.clear();
                    Statics.filtersItemData.province.add(provinceID);
                    globalVariable.getFilters().put("province", new JSONArray(provinceIds));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The chip list is horizontal with reverseLayout set to true, so items are laid out from the
     * opposite end of the row.
     */
    private void initialFilterRecyclerView(List<FilterItemData> filters) {
        filtersRecyclerView = rootView.findViewById(R.id.fr_search_all_filters_recyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, true);
        filtersRecyclerView.setLayoutManager(linearLayoutManager);
        filtersRecyclerView.setFocusable(false);
        filtersListAdapter = new FiltersListAdapter(activity, new FiltersListAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(FilterItemData filterItemData, int viewPosition) {
                // open filter activity
                startFiltersActivity(filterItemData.filterType);
            }

            @Override
            public void onBtnRemoveFilterClick(FilterItemData filterItemData, int viewPosition) {
                // Only a selected chip can be removed. Removing province also drops the city and
                // stops the cached province from being restored. Removing expertise also drops the
                // sub-expertise. Removing center type returns to "both". Removing service type
                // clears turnType and serviceTypeId and switches the cached province back on,
                // unless the user has cleared it.
                if (filterItemData.isSelected) {
                    switch (filterItemData.filterType) {
                        case "province":
                            Statics.saveToPref(activity, "filter_province_id_active", "0");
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
                            if (!Statics.isProvinceFilterCleared) {
                                Statics.saveToPref(activity, "filter_province_id_active", "1");
                            }
                            break;
                    }
                    // Rebuild order: reapply the cached province, write the object back to the
                    // JSON, redraw the chips and the badge, and then search from offset 0 so the
                    // request carries the edited filters.
                    loadProvinceFromCache();
                    setFilters();
                    loadFilters();
                    handleAllFiltersView();
                    search(terminalId, 0, returnType);
                }
            }
        });
        filtersListAdapter.submitList(filters);
        filtersRecyclerView.setAdapter(filtersListAdapter);
    }

    /**
     * A new adapter is created for each successful first-page search. The list passed in must be
     * an ArrayList at runtime, because of the cast.
     */
    private void initialSearchRecyclerView(List<SearchItemData> searchItemData) {
        searchRecyclerViewAdapter = new SearchRecyclerViewAdapter(activity, (ArrayList<SearchItemData>) searchItemData, new SearchRecyclerViewAdapter.OnButtonsClickListener() {
            @Override
            public void onButtonRightClick(SearchDynamicButton buttonData) {
                // Both card buttons and the card itself carry an ActivityEntity, and all three are
                // routed through checkActivity().
                checkActivity(buttonData.button.activity);
            }

            @Override
            public void onButtonLeftClick(SearchDynamicButton buttonData) {
                checkActivity(buttonData.button.activity);
            }

            @Override
            public void onCardClick(CardClickItemData activityEntity) {
                checkActivity(activityEntity.activityEntity);
            }
        });
        // A one-column grid. The scroll listener below casts the layout manager to
        // GridLayoutManager, so a change here must keep that type.
        searchRecyclerView.setLayoutManager(new GridLayoutManager(activity, 1, RecyclerView.VERTICAL, false));
        searchRecyclerView.setFocusable(false);
        searchRecyclerView.setNestedScrollingEnabled(true);
        searchRecyclerView.setAdapter(searchRecyclerViewAdapter);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_fall_down);
        searchRecyclerView.setLayoutAnimation(animation);
        searchRecyclerViewAdapter.notifyDataSetChanged();


        // Without this, every new search would add another listener, and one scroll could start
        // several load-more requests.
        searchRecyclerView.clearOnScrollListeners();
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // The listener reads the field rather than the method parameter, so it sees rows
                // appended by loadMore(). It fires when the last row is fully visible, no load is
                // pending and pages remain. For example, with maxPages 3 it moves to page 2 at
                // offset 30, then page 3 at offset 60, and then stops.
                if (!isLoading && layoutManager != null &&
                        layoutManager.findLastCompletelyVisibleItemPosition() == searchItemData.size() - 1) {
                    if (page < maxPages) {
                        page++;
                        offset = offset + limit;
                        loadMore(terminalId, offset, returnType);
                        // Set after the call returns. The request itself is asynchronous, so the
                        // flag is in place before any response can arrive.
                        isLoading = true;
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Marks the navigation first, so that onCreateView() skips the filter reset when the user
     * comes back from the opened screen. Names other than the three constants fall through without
     * action.
     */
    private void checkActivity(ActivityEntity activityEntity) {
        Statics.isBackFromCenterOrDoctorProfile = true;
        switch (activityEntity.activityName) {
            case DOCTOR_PROFILE:
                Log.d(TAG, "checkActivity: doctor profile " + activityEntity.toString());
                Doctor doctor = new Doctor();
                doctor.setId(activityEntity.doctorId);
                doctor.setServer_id(activityEntity.serverId);
                Utility.goToDoctorProfileActivity(activity, doctor);
                break;
            case CENTER_PROFILE:
                Log.d(TAG, "checkActivity: center profile " + activityEntity.toString());
                Utility.goToCenterProfileActivity(activity, activityEntity.centerId);
                break;
            case OPEN_WEBVIEW:
                Log.d(TAG, "checkActivity: open webview " + activityEntity.toString());
                // A "url" type opens the page directly. Any other type opens it with the session
                // certificate sent as a POST body.
                if (activityEntity.type.equals("url")) {
                    Utility.gotToDynamicWebViewAc(getActivity(), activityEntity.url);
                } else {
                    postData = "certificate=" + sessionManager.getCertificate();
                    Utility.gotToDynamicWebViewAcWithPostMethod(getActivity(), activityEntity.url, postData);
                }
                break;
        }
    }

    /**
     * Clears the global JSON, the return type and the stored service-type name.
     * getSelectedFilters() then rebuilds the defaults, and the cached province if it is still
     * active. No search is started here, so callers search afterwards.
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
     * Hides the result list so that only the not-found message shows.
     */
    private void showNotFoundLayout() {
        notFoundLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    private void hideNotFoundLayout() {
        notFoundLayout.setVisibility(View.GONE);
    }

    /**
     * The trimmed text is written to both the object and the JSON "text" key, because requests
     * send the JSON. The search then starts again from the first page.
     */
    private void btnSearchAction() {
        Statics.filtersItemData.text = searchEditText.getText().toString().trim();
        if (globalVariable.getFilters() == null) {
            globalVariable.newFilters();
        }

        if (globalVariable.getFilters().has("text")) {
            globalVariable.getFilters().remove("text");
        }
        try {
            globalVariable.getFilters().put("text", Statics.filtersItemData.text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        offset = 0;
        search(terminalId, 0, returnType);
    }

    /**
     * On a "search_cancelled" local broadcast, the pending first-page call is cancelled and
     * delayed popups are suppressed. onFailure then sees isCanceled() and only logs. The receiver
     * is registered each time the view is created and is unregistered in onDestroyView().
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

        LocalBroadcastManager.getInstance(activity).registerReceiver(cancelSearchReceiver, new IntentFilter("search_cancelled"));
    }

    /**
     * The offset parameter shadows the paging field, which is why the response handler resets the
     * field through SearchFragment.this. The shared loading flag is raised here and cleared once
     * the response, failure or exception has been handled.
     */
    private void search(String terminalId, int offset, String returnType) {

        Statics.isSearchLoading = true;
        hideKeyBoard();

        // Without a connection, a dialog offers to repeat the same call with the same arguments,
        // and nothing is sent.
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity,
                    getResources().getString(R.string.error_connection_tryAgain_text),
                    () -> {
                        // retry
                        search(terminalId, offset, returnType);
                    }).show();
            return;
        }

        // Records the keyword as an analytics event and stores each filter as a Crashlytics custom
        // key, so that crash reports show the search that was running.
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", Statics.filtersItemData.text);
        Statics.firebaseEventLogger(activity, "Search", params);

        FirebaseCrashlytics.getInstance().setCustomKey("text", Statics.filtersItemData.text);
        FirebaseCrashlytics.getInstance().setCustomKey("expertise", String.valueOf(Statics.filtersItemData.subExpertise));
        FirebaseCrashlytics.getInstance().setCustomKey("group_expertise", String.valueOf(Statics.filtersItemData.expertise));
        FirebaseCrashlytics.getInstance().setCustomKey("province", String.valueOf(Statics.filtersItemData.province));
        FirebaseCrashlytics.getInstance().setCustomKey("city", String.valueOf(Statics.filtersItemData.city));
        FirebaseCrashlytics.getInstance().setCustomKey("center_type", Statics.filtersItemData.centerType);
        FirebaseCrashlytics.getInstance().setCustomKey("turn_type", Statics.filtersItemData.turnType);
        FirebaseCrashlytics.getInstance().setCustomKey("service_type_id", Statics.filtersItemData.serviceTypeId);
        FirebaseCrashlytics.getInstance().setCustomKey("gender", String.valueOf(Statics.filtersItemData.gender));

        // Shows the loader and hides both the not-found and server-error views before the request,
        // so a retry starts from a clean screen.
        Utility.showProgressBar(loadingLayout, scrollView);
        hideNotFoundLayout();
        Utility.hideServerErrorLayout(serverErrorLayout, scrollView);
        // The whole filter JSON goes up as one string, with limit and offset as strings and the
        // return type passed separately.
        call = ApiClient.getClient().create(ApiInterface.class).search(terminalId,
                globalVariable.getFilters().toString(),
                Integer.toString(limit), Integer.toString(offset), returnType);
        try {
            call.enqueue(new Callback<SearchCustomResponse<List<SearchItemData>>>() {
                @Override
                public void onResponse(@NonNull Call<SearchCustomResponse<List<SearchItemData>>> call, @NonNull Response<SearchCustomResponse<List<SearchItemData>>> response) {
                    Utility.hideProgressBar(loadingLayout, scrollView);
                    Log.d(TAG, "onResponse: " + response);
                    SearchCustomResponse<List<SearchItemData>> searchResponse = response.body();
                    // A null body is shown as a server error. Any status other than "1" is shown
                    // as not found.
                    if (searchResponse != null) {
                        if (searchResponse.status.equals("1")) {
                            // A successful first page resets paging and replaces the list
                            // reference. Any load-more request still pending then sees a different
                            // list and discards its result.
                            maxPages = searchResponse.numberOfPages;
                            page = 1;
                            SearchFragment.this.offset = 0;
                            isLoading = false;
                            searchItemData = searchResponse.result;

                            initialSearchRecyclerView(searchItemData);

                            if (searchResponse.dynamicPopup != null) {
                                // The dynamic popup shows 500 ms later, and only while the number
                                // of times it has been shown is below the configured limit and the
                                // search has not been cancelled. Each showing increases the stored
                                // count by one.
                                if (sessionManager.getDynamicPopupCountOfShow() < Statics.baseInfoItemData.popup.getDynamicPopup().getCountOfShow()) {
                                    new Handler().postDelayed(() -> {
                                        if (!isSearchCanceled) {
                                            sessionManager.setDynamicPopupCountOfShow(sessionManager.getDynamicPopupCountOfShow() + 1);
                                            showDynamicPopup(searchResponse.dynamicPopup);
                                        }
                                    }, 500);
                                }
                            }
                        } else {
                            showNotFoundLayout();
                            Log.d(TAG, "onResponse: " + searchResponse.status);
                        }
                        // The popup check is delayed by 500 ms and skipped if the search was
                        // cancelled in the meantime. Either way, the shared loading flag is
                        // cleared.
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
                        Statics.isSearchLoading = false;
                        Utility.showServerErrorLayout(serverErrorLayout, scrollView);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<SearchCustomResponse<List<SearchItemData>>> call, @NonNull Throwable t) {
                    Statics.isSearchLoading = false;

                    // A cancelled call ends up here too. It is only logged, so cancelling does not
                    // show the server-error view.
                    if (!call.isCanceled()) {
                        t.printStackTrace();
                        Utility.hideProgressBar(loadingLayout, scrollView);
                        Utility.showServerErrorLayout(serverErrorLayout, scrollView);
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        Log.e(TAG, "onFailure1: " + Arrays.toString(t.getStackTrace()));
                    } else {
                        // search cancelled
                        Log.d(TAG, "onFailure: search cancelled");
                    }
                }
            });
        } catch (Exception e) {
            // Covers enqueue throwing. The screen falls back to the server-error view and the
            // loading flag is cleared.
            Statics.isSearchLoading = false;
            Utility.hideProgressBar(loadingLayout, scrollView);
            Utility.showServerErrorLayout(serverErrorLayout, scrollView);
            e.printStackTrace();
        }
    }

    /**
     * Appends a null entry as a placeholder row, keeps a reference to the current list, and
     * requests the next page. The local call shadows the field, so the cancel broadcast does not
     * reach this request.
     */
    private void loadMore(String terminalId, int offset, String returnType) {
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity,
                    getResources().getString(R.string.error_connection_tryAgain_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            // A retry reuses the same offset, which the scroll listener has
                            // already advanced.
                            loadMore(terminalId, offset, returnType);
                        }
                    }).show();
            return;
        }
        searchItemData.add(null);
        searchRecyclerViewAdapter.notifyItemInserted(searchItemData.size() - 1);
        // The captured reference lets both callbacks detect that a newer search has replaced the
        // list, and then leave that newer list untouched.
        final List<SearchItemData> pageList = searchItemData;
        Call<SearchCustomResponse<List<SearchItemData>>> call = ApiClient.getClient().create(ApiInterface.class).search(terminalId,
                globalVariable.getFilters().toString(),
                Integer.toString(limit), Integer.toString(offset), returnType);
        try {
            call.enqueue(new Callback<SearchCustomResponse<List<SearchItemData>>>() {
                @Override
                public void onResponse(@NonNull Call<SearchCustomResponse<List<SearchItemData>>> call, @NonNull Response<SearchCustomResponse<List<SearchItemData>>> response) {
                    Log.d(TAG, "onResponse: " + response);
                    SearchCustomResponse<List<SearchItemData>> searchResponse = response.body();

                    if (searchResponse != null) {
                        if (searchResponse.status.equals("1")) {
                            // Results are applied after a 2000 ms delay. The placeholder is
                            // removed, the page's rows are appended and the load flag is released.
                            new Handler().postDelayed(() -> {
                                if (pageList != searchItemData) {
                                    return;
                                }
                                searchItemData.remove(searchItemData.size() - 1);
                                searchItemData.addAll(searchResponse.result);
                                isLoading = false;
                                searchRecyclerViewAdapter.notifyDataSetChanged();
                            }, 2000);
                        } else {
                            // A status other than "1", a null body, a failure or a thrown
                            // exception all undo the placeholder and the paging step.
                            dropLoadMorePlaceholder(pageList);
                        }
                    } else {
                        dropLoadMorePlaceholder(pageList);
                        Utility.showServerErrorLayout(serverErrorLayout, scrollView);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<SearchCustomResponse<List<SearchItemData>>> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    dropLoadMorePlaceholder(pageList);
                    Utility.showServerErrorLayout(serverErrorLayout, scrollView);
                    Log.e(TAG, "onFailure: " + t.getMessage());
                }
            });
        } catch (Exception e) {
            dropLoadMorePlaceholder(pageList);
            Utility.showServerErrorLayout(serverErrorLayout, scrollView);
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if a new search has replaced the list, since that search has already reset the
     * paging. Otherwise it removes the trailing placeholder, notifies the adapter at the removed
     * index and rolls the page and offset back one step. For example, a failed page 2 at offset 30
     * returns to page 1 at offset 0, so the next scroll retries it.
     */
    private void dropLoadMorePlaceholder(List<SearchItemData> pageList) {
        if (pageList != searchItemData) {
            return;
        }
        searchItemData.remove(searchItemData.size() - 1);
        searchRecyclerViewAdapter.notifyItemRemoved(searchItemData.size());
        page--;
        offset = offset - limit;
        isLoading = false;
    }

    /**
     * Paired with the registration in initialBroadcast(), so that a destroyed view cannot receive
     * cancel broadcasts.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(cancelSearchReceiver);
        super.onDestroyView();
    }

    /**
     * The keyboard's search action runs the same path as the search button and consumes the event.
     * Other editor actions return false and keep their default handling.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                btnSearchAction();
                return true;
            }
            return false;
        }
    }
}
