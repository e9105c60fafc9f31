/*
 * Loads a consultation page from the API for the terminal id stored in preferences and builds up
 * to three sections from the result: an auto-advancing image slider, a one-column list of
 * expertise groups and a horizontal list of comments. onCreateView binds views, sets fonts and
 * listeners, then getConsultInfo checks the network, shows a loader and enqueues the call; a
 * status of "1" lets setValues build each non-empty section. Taps on slider pages go through
 * checkActivity, and taps on expertise items and the search bar go through setFilters; both routes
 * may end in goToSearch, which sets static flags in Statics and asks MainActivity to open search.
 * One Handler drives the slider with two runnables that onPause cancels and that onResume and
 * every page change post again.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.adapters.CommentListAdapter;
import com.draverio.draverio.adapters.ConsultExpertiseListAdapter;
import com.draverio.draverio.adapters.CustomSliderAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.consult_expertise.CommentItemData;
import com.draverio.draverio.models.consult_expertise.ConsultExpertiseItemData;
import com.draverio.draverio.models.consult_expertise.ConsultExpertiseResult;
import com.draverio.draverio.models.filters.NewFiltersItemData;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.models.home_page.SliderEntity;
import com.draverio.draverio.models.responses.CustomResponse;
import com.draverio.draverio.rest.ApiClient;
import com.draverio.draverio.rest.ApiInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConsultExpertiseFragment extends Fragment {
    private View rootView;
    private static final String TAG = ConsultExpertiseFragment.class.getSimpleName();
    private Activity activity;
    private GlobalClass globalVariable;
    private RequestManager glide;
    private SessionManager sessionManager;

    /**
     * Read from preferences under "terminalId" in onCreateView and sent as the only parameter of
     * the API call.
     */
    private String terminalId;
    /**
     * These four values are compared with the activity name of a tapped slider button in
     * checkActivity; a name that matches none of them does nothing.
     */
    private final String SEARCH = "search";
    private final String DOCTOR_PROFILE = "doctor_profile";
    private final String CENTER_PROFILE = "center_profile";
    private final String OPEN_WEBVIEW = "open_webview";
    /**
     * Built only for the webview case that sends a POST body.
     */
    private String postData;

    /**
     * The loader and the scroll view are toggled as a pair by Utility.showProgressBar and
     * hideProgressBar while the request runs.
     */
    private RelativeLayout loadingLayout;
    private NestedScrollView scrollView;

    private TextView btnBack;
    private TextView searchTitle;
    private TextView searchHint;
    private TextView expertiseTitle;
    private TextView commentsTitle;
    private ConstraintLayout btnSearch;

    private ConsultExpertiseListAdapter consultExpertiseListAdapter;
    private ArrayList<ConsultExpertiseItemData> consultExpertiseItemData;
    private RecyclerView consultExpertiseRecyclerView;

    private CommentListAdapter commentsListAdapter;
    private ArrayList<CommentItemData> commentsItemData;
    private RecyclerView commentsRecyclerView;

    // define vars for slider
    private ViewPager2 viewPager2;
    /**
     * One handler holds both slider runnables, so a single removeCallbacks call per runnable
     * cancels any pending move.
     */
    private Handler sliderHandler = new Handler();
    /**
     * Milliseconds. The 5000 default is used only by onResume until a response with sliders
     * arrives; setValues then replaces it with the server's value in seconds times 1000, so 3
     * becomes 3000.
     */
    private int consultExpertiseSliderSwitchTime = 5 * 1000;
    CustomSliderAdapter sliderAdapter;
    List<SliderEntity> sliderItems;

    public ConsultExpertiseFragment() {
    }

    public static ConsultExpertiseFragment newInstance(Bundle bundle) {
        ConsultExpertiseFragment fragment = new ConsultExpertiseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-advance, and a pending jump back from index 0, so pages are not moved while
        // the fragment is paused.
        sliderHandler.removeCallbacks(sliderRunnable);
        sliderHandler.removeCallbacks(goToFirstRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts auto-advance. Before the slider exists, the runnable does nothing. At index 0
        // the jump back that onPause removed is posted again.
        sliderHandler.postDelayed(sliderRunnable, consultExpertiseSliderSwitchTime);
        if (viewPager2 != null && viewPager2.getCurrentItem() == 0)
            sliderHandler.postDelayed(goToFirstRunnable, consultExpertiseSliderSwitchTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_consult_expertise, container, false);
        globalVariable = (GlobalClass) activity.getApplication();
        sessionManager = new SessionManager(activity);
        // Glide is bound to the application context, so its requests follow the application's
        // lifecycle rather than this activity's.
        glide = Glide.with(activity.getApplicationContext());
        terminalId = Statics.loadFromPref(activity, "terminalId");

        initialElements();
        initialFonts();
        setActionListeners();
        // The request runs last because its callbacks need the loader, the scroll view and
        // rootView to be bound already.
        getConsultInfo(terminalId);

        return rootView;
    }

    private void initialElements() {
        btnBack = rootView.findViewById(R.id.toolbar_with_back_btn_back);
        searchTitle = rootView.findViewById(R.id.fr_consult_expertise_search_title);
        searchHint = rootView.findViewById(R.id.fr_consult_expertise_search_text);
        expertiseTitle = rootView.findViewById(R.id.fr_consult_expertise_expertise_title);
        commentsTitle = rootView.findViewById(R.id.fr_consult_expertise_comments_title);
        btnSearch = rootView.findViewById(R.id.fr_consult_expertise_search_layout);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        scrollView = rootView.findViewById(R.id.fr_consult_expertise_scrollview);
    }

    private void initialFonts() {

        btnBack.setTypeface(globalVariable.getTypefaceMedium());
        searchTitle.setTypeface(globalVariable.getTypefaceMedium());
        searchHint.setTypeface(globalVariable.getTypefaceLight());
        expertiseTitle.setTypeface(globalVariable.getTypefaceMedium());
        commentsTitle.setTypeface(globalVariable.getTypefaceMedium());

    }

    private void setActionListeners() {

        // Back is handed to the hosting activity, with the same effect as the system back button.
        btnBack.setOnClickListener(v -> {
            activity.onBackPressed();
        });

        btnSearch.setOnClickListener(view -> {
            // Passing null builds filters that hold only the consult turn type, with no expertise
            // chosen.
            setFilters(null);
            goToSearch();
        });

    }

    /**
     * Sets two static flags and resets the stored active province filter to "0" before searching.
     * The cast requires the host to be MainActivity; any other host throws ClassCastException.
     */
    private void goToSearch() {
        Statics.isFromConsultExpertise = true;
        Statics.isFromDynamicButton = true;
        Statics.saveToPref(activity,"filter_province_id_active","0");
        ((MainActivity) activity).goToSearch();
    }

    // start slider function --------------------------------------------------------------------------------------------
    private void initialSlider(ArrayList<SliderEntity> sliderListFromAPIResponse, RequestManager glide, int timeToSwitchSlider) {
        // The adapter's click callback forwards the tapped page's button entity to checkActivity.
        viewPager2 = rootView.findViewById(R.id.viewPagerImageSlider);
        sliderItems = sliderListFromAPIResponse;
        sliderAdapter = new CustomSliderAdapter(activity, (ArrayList<SliderEntity>) sliderItems, glide, (sliderButton, position) -> checkActivity(sliderButton.activity));
        viewPager2.setAdapter(sliderAdapter);

        // With clipping off and three offscreen pages kept, neighbouring pages are drawn beside
        // the current one, and the margin transformer below separates them.
        viewPager2.setClipToPadding(false);
        viewPager2.setClipChildren(false);
        viewPager2.setOffscreenPageLimit(3);
        ((RecyclerView) viewPager2.getChildAt(0)).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // The slider starts on the last index because sliderRunnable steps backwards; with 4 items
        // it shows 3, 2, 1 and then 0.
        viewPager2.setCurrentItem(sliderItems.size() - 1);

        //Animation zoom
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        compositePageTransformer.addTransformer(new MarginPageTransformer((int) Statics.convertDpToPixel(8, activity)));
        // Pages scale vertically by distance from the centre: position 0 gives r = 1 and scale
        // 1.0, a neighbour at ±1 gives 0.85, and a page halfway out at 0.5 gives 0.925.
        compositePageTransformer.addTransformer((page, position) -> {
            float r = 1 - Math.abs(position);
            page.setScaleY(0.85f + r * 0.15f);
        });

        viewPager2.setPageTransformer(compositePageTransformer);

        // Every selection, swipes included, restarts the countdown, so there is at most one
        // pending advance and a manual swipe gets a full interval before the next move.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.d(TAG, "onPageSelected: " + position);
                // The earlier post is removed first so that timers do not stack when pages change
                // quickly.
                sliderHandler.removeCallbacks(sliderRunnable);
                sliderHandler.postDelayed(sliderRunnable, timeToSwitchSlider);
                // On reaching index 0, a wrap back to the last page is scheduled after the same
                // interval.
                if (viewPager2.getCurrentItem() == 0)
                    sliderHandler.postDelayed(goToFirstRunnable, timeToSwitchSlider);
            }
        });
    }

    /**
     * Moves one page towards index 0. It does not post itself again; the next post comes from
     * onPageSelected when the page changes.
     */
    private Runnable sliderRunnable = new Runnable() {
        @Override
        public void run() {
            // the slider only exists once the response has sliders
            if (viewPager2 != null)
                viewPager2.setCurrentItem(viewPager2.getCurrentItem() - 1);
        }
    };

    /**
     * Jumps to the last index, which is the same start page initialSlider uses. It is posted only
     * after the slider exists, so viewPager2 and sliderItems are set when it runs.
     */
    private Runnable goToFirstRunnable = new Runnable() {
        @Override
        public void run() {
            viewPager2.setCurrentItem(sliderItems.size() - 1);
        }
    };
    //end slider function -----------------------------------------------------------------------------------------------

    private void initialConsultExpertiseRecyclerView(ArrayList<ConsultExpertiseItemData> groupExpertiseList, String groupExpertiseLabel) {
        // A grid with a span of 1 gives a single vertical column. Nested scrolling is off so the
        // list scrolls with the outer NestedScrollView instead of on its own.
        consultExpertiseRecyclerView = rootView.findViewById(R.id.fr_consult_expertise_expertise_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 1, RecyclerView.VERTICAL, false);
        consultExpertiseRecyclerView.setLayoutManager(layoutManager);
        consultExpertiseRecyclerView.setFocusable(false);
        consultExpertiseRecyclerView.setNestedScrollingEnabled(false);

        // The fall-down animation plays as the first rows are laid out.
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_fall_down);
        consultExpertiseRecyclerView.setLayoutAnimation(animation);

        // Tapping an expertise replaces the global filters with that expertise's id and then opens
        // search.
        consultExpertiseListAdapter = new ConsultExpertiseListAdapter(activity, groupExpertiseLabel, (data, position) -> {
            setFilters(data);
            goToSearch();
        });
        consultExpertiseListAdapter.submitList(groupExpertiseList);
        consultExpertiseRecyclerView.setAdapter(consultExpertiseListAdapter);
    }

    private void initialCommentsRecyclerView(ArrayList<CommentItemData> comments) {
        commentsRecyclerView = rootView.findViewById(R.id.fr_consult_expertise_comments_recycler_view);
        // With reverseLayout set to true, items start from the end edge of the horizontal row
        // instead of the start edge.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, true);
        commentsRecyclerView.setLayoutManager(layoutManager);
        commentsRecyclerView.setFocusable(false);

        commentsListAdapter = new CommentListAdapter(activity);
        commentsListAdapter.submitList(comments);
        commentsRecyclerView.setAdapter(commentsListAdapter);
    }

    /**
     * Each section is built only when its list is non-null and non-empty; an absent section leaves
     * its views as the layout defines them.
     */
    private void setValues(ConsultExpertiseResult consultExpertiseResult) {
        // define slider list
        if (consultExpertiseResult.sliders != null && !consultExpertiseResult.sliders.isEmpty()) {
            // The server value is in seconds; 4 becomes 4000 ms, which is also passed to
            // initialSlider for the page-change timer.
            consultExpertiseSliderSwitchTime = consultExpertiseResult.sliderSwitchTime * 1000;
            // The casts require the result lists to be ArrayList instances.
            initialSlider((ArrayList<SliderEntity>) consultExpertiseResult.sliders, glide, consultExpertiseSliderSwitchTime);
        }

        if (consultExpertiseResult.groupExpertiseList != null && !consultExpertiseResult.groupExpertiseList.isEmpty()) {
            initialConsultExpertiseRecyclerView((ArrayList<ConsultExpertiseItemData>) consultExpertiseResult.groupExpertiseList, consultExpertiseResult.groupExpertiseLabel);
        }

        if (consultExpertiseResult.commentsList != null && !consultExpertiseResult.commentsList.isEmpty()) {
            initialCommentsRecyclerView((ArrayList<CommentItemData>) consultExpertiseResult.commentsList);
        }

    }

    //  start slider button action function ----------------------------------------------------------------------------------------------------------
    private void checkActivity(ActivityEntity sliderButtonEntity) {
        // The flag is set for every slider tap, before the name is even matched.
        Statics.isFromDynamicButton = true;
        switch (sliderButtonEntity.activityName) {
            case SEARCH:
                Log.d(TAG, "checkActivity: search " + sliderButtonEntity.toString());
                Utility.setFilters(activity, sliderButtonEntity, globalVariable, sessionManager);
                goToSearch();
                break;
            case DOCTOR_PROFILE:
                Log.d(TAG, "checkActivity: doctor profile " + sliderButtonEntity.toString());
                // The profile screen receives a Doctor with only its id and server id set.
                Doctor doctor = new Doctor();
                doctor.setId(sliderButtonEntity.doctorId);
                doctor.setServer_id(sliderButtonEntity.serverId);
                Utility.goToDoctorProfileActivity(activity, doctor);
                break;
            case CENTER_PROFILE:
                Log.d(TAG, "checkActivity: center profile " + sliderButtonEntity.toString());
                Utility.goToCenterProfileActivity(activity, sliderButtonEntity.centerId);
                break;
            case OPEN_WEBVIEW:
                Log.d(TAG, "checkActivity: open webview " + sliderButtonEntity.toString());
                // For the "url" type the page opens with a plain URL; for any other type the page
                // receives a POST body carrying the session certificate.
                if (sliderButtonEntity.type.equals("url"))
                    Utility.gotToDynamicWebViewAc(activity, sliderButtonEntity.url);
                else {
                    postData = "certificate=" + sessionManager.getCertificate();
                    Utility.gotToDynamicWebViewAcWithPostMethod(activity, sliderButtonEntity.url, postData);
                }
                break;
        }

    }

    /**
     * Replaces the global filters. Any existing filters are cleared, a fresh set is created, and
     * then an item with empty text, an optional expertise id and the turn type "consult" is
     * stored. With null data, the session's stored expertise name keeps its old value.
     */
    private void setFilters(ConsultExpertiseItemData data) {
        if (globalVariable.getFilters() != null)
            globalVariable.clearFilters();

        globalVariable.newFilters();

        NewFiltersItemData newFiltersItemData = new NewFiltersItemData();
        newFiltersItemData.text = "";

        if (data != null) {
            newFiltersItemData.expertise.add(data.id);
            sessionManager.setExpertiseFilterName(data.name);
        }

        newFiltersItemData.turnType = "consult";
        // A fixed service-type label is stored in the session on every call, whatever the data.
        sessionManager.setServiceTypeFilterName("مشاوره آنلاین");

        try {
            // The item goes through Gson to a JSON string and then into a JSONObject, because the
            // global filters are held as a JSONObject.
            String json = new Gson().toJson(newFiltersItemData);
            globalVariable.setFilters(new JSONObject(json));
            globalVariable.setReturnType(Utility.getReturnType("both"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //  end slider button action function --------------------------------------------------------------------------------------------------------------

    private void getConsultInfo(String terminalId) {
        // When offline, no loader is shown; the dialog's retry calls this method again with the
        // same terminal id, once per tap.
        if (!Utility.isNetworkConnected(activity)) {
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(activity, getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getConsultInfo(terminalId);
                }
            });
            tryAgainCustomDialogClass.show();

        } else {

            // The loader is shown before the call is enqueued, and the response, failure and catch
            // paths each hide it again.
            Utility.showProgressBar(loadingLayout, scrollView);

            // Preparing service
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<CustomResponse<ConsultExpertiseResult>> call = apiInterface.getConsultInfo(terminalId);

            try {
                call.enqueue(new Callback<CustomResponse<ConsultExpertiseResult>>() {
                    @Override
                    public void onResponse(Call<CustomResponse<ConsultExpertiseResult>> call, Response<CustomResponse<ConsultExpertiseResult>> response) {
                        // The user may have left the page while the request ran.
                        if (!isAdded()) return;
                        // The loader is hidden before the body is examined, so it also goes away
                        // when the status is not "1".
                        Utility.hideProgressBar(loadingLayout, scrollView);
                        Log.d(TAG, "onResponse: " + response);
                        CustomResponse<ConsultExpertiseResult> responseBody = response.body();
                        if (responseBody != null) {
                            // Only status "1" fills the page; any other status is only logged and
                            // the page stays empty.
                            if (responseBody.status.equals("1")) {
                                ConsultExpertiseResult consultExpertiseResult = responseBody.result;
                                setValues(consultExpertiseResult);
                            } else {
                                Log.d(TAG, "onResponse: " + responseBody.status);
                            }
                        } else {
                            // Retrofit gives a null body for responses that are not successful;
                            // the error dialog's button then closes the whole activity.
                            ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message), () -> {
                                activity.finish();
                            });
                            errorCustomDialogClass.show();
                            Log.d(TAG, "onResponse: " + responseBody);
                        }
                    }

                    @Override
                    public void onFailure(Call<CustomResponse<ConsultExpertiseResult>> call, Throwable t) {
                        // The same detached check as in onResponse keeps the dialog from being
                        // shown after the user has left.
                        if (!isAdded()) return;
                        t.printStackTrace();
                        Utility.hideProgressBar(loadingLayout, scrollView);
                        ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message), () -> {
                            activity.finish();
                        });
                        errorCustomDialogClass.show();
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        Log.e(TAG, "onFailure1: " + Arrays.toString(t.getStackTrace()));
                    }
                });
            } catch (Exception e) {
                // This covers exceptions thrown by enqueue itself and handles them the same way as
                // a network failure.
                Utility.hideProgressBar(loadingLayout, scrollView);
                ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message), () -> {
                    activity.finish();
                });
                errorCustomDialogClass.show();
                e.printStackTrace();
            }
        }

    }
}
