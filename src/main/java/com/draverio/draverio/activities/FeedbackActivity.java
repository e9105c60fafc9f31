/*
 * Shows a doctor's feedback summary and a paged list of comments, and lets a logged-in user submit
 * new feedback. onCreate reads the terminal id from preferences and the doctor and server ids from
 * the intent, binds views, fonts and listeners, then getFeedBacks loads the first page. setValues
 * fills the summary and builds the list, whose scroll listener pages onward through
 * loadMoreFeedBacks, with abandonLoadMore undoing a page that fails. The paging counters and
 * isLoading are shared between these methods, and flag records which request last failed so the
 * retry button can repeat it.
 */
package com.draverio.draverio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.draverio.draverio.R;
import com.draverio.draverio.adapters.FeedbackListAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.feedback.Feedback;
import com.draverio.draverio.models.feedback.FeedbackDetailsItemData;
import com.draverio.draverio.models.feedback.FeedbackMainItemData;
import com.draverio.draverio.models.feedback.UserFeedBackItemData;
import com.draverio.draverio.models.responses.CustomResponse;
import com.draverio.draverio.rest.ApiClient;
import com.draverio.draverio.rest.ApiInterface;
import com.draverio.draverio.utils.BottomSheetFragment;
import com.draverio.draverio.utils.RtlGridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends AppCompatActivity {

    private static final String TAG = "FeedbackActivity";
    //globals
    private GlobalClass globalVariable;
    /**
     * Answers isLogin for the comment button and supplies the certificate sent with new feedback.
     */
    private SessionManager sessionManager;
    private ToastClass toastClass;
    private FeedbackListAdapter adapter;
    /**
     * The feedback most recently submitted from the bottom sheet, kept so the retry button can
     * resend it after a failed sendFeedBacks.
     */
    private UserFeedBackItemData userFeedBackItemData;

    //widgets
    private RelativeLayout btnBack;
    /**
     * Bars whose widths show the three sub-scores; setValues sizes them by layout weight.
     */
    private FrameLayout qualityOfTreatmentRatePipe , economicEfficiencyRatePipe , doctorEncounterRatePipe;
    private TextView rateNumberText, feedbackNumberText, qualityOfTreatmentText , qualityOfTreatmentRateText
            , economicEfficiencyText, economicEfficiencyRateText, doctorEncounterText, doctorEncounterRateText
            , btnSetComment, retryText , backText , serverErrorText1 , serverErrorText2;
    private ConstraintLayout root;
    private RelativeLayout loadingLayout;
    private RelativeLayout serverErrorLayout;
    private CardView btnRetry;
    private SimpleRatingBar simpleRatingBar;
    private RecyclerView recyclerView;

    //others
    List<FeedbackMainItemData> feedBacks = new ArrayList<>();
    /**
     * doctorId and serverId stay null when the activity starts without extras, and are then passed
     * to every request as they are.
     */
    String doctorId, serverId, terminalId;
    /**
     * offset is the server-side start index and moves in steps of limit; page counts loaded pages
     * from 1, and maxPages caps how far scrolling may page. For example, page 2 corresponds to
     * offset 20.
     */
    int offset = 0, limit = 20, page = 1, maxPages = 1;
    /**
     * True while a load-more request is pending, so further scroll events do not start a second
     * request for the same page.
     */
    private boolean isLoading = false;
    /**
     * Empty until a request fails; "getFeedBack" or "sendFeedBack" then picks what the retry
     * button repeats, and while it is empty the button does nothing.
     */
    private String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbacks);

       globalVariable = (GlobalClass) getApplication();
        sessionManager = new SessionManager(this);
        toastClass = new ToastClass(this);
        // Read before getExtras and the first request, because getFeedBacks and loadMoreFeedBacks
        // both send it.
        terminalId = Statics.loadFromPref(this, "terminalId");

        getExtras();

        initialElements();
        initialFonts();
        setActionListener();

        // Runs last, once the views the request callbacks touch have been bound.
        getFeedBacks(terminalId, doctorId, serverId);
    }

    private void getExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            doctorId = extras.getString("doctor_id");
            serverId = extras.getString("server_id");
        }
    }

    private void initialElements() {
        rateNumberText = findViewById(R.id.rate_number_text);
        feedbackNumberText = findViewById(R.id.feedback_number_text);

        qualityOfTreatmentText = findViewById(R.id.feedback_quality_of_treatment_title);
        qualityOfTreatmentRateText = findViewById(R.id.feedback_quality_of_treatment_rate_number_text);

        economicEfficiencyText = findViewById(R.id.feedback_economic_efficiency_title);
        economicEfficiencyRateText = findViewById(R.id.feedback_economic_efficiency_rate_number_text);
        doctorEncounterText = findViewById(R.id.feedback_doctor_encounter_title);
        doctorEncounterRateText = findViewById(R.id.feedback_doctor_encounter_rate_number_text);
        btnSetComment = findViewById(R.id.feedback_btn_set_comment);
        serverErrorText1 = findViewById(R.id.server_error_text1);
        serverErrorText2 = findViewById(R.id.server_error_text2);
        retryText = findViewById(R.id.server_error_retry_text);
        backText = findViewById(R.id.toolbar_with_back_btn_back);
        recyclerView = findViewById(R.id.feedback_comments_recyclerview);
        qualityOfTreatmentRatePipe = findViewById(R.id.feedback_quality_of_treatment_rate_pipe);
        economicEfficiencyRatePipe= findViewById(R.id.feedback_economic_efficiency_rate_pipe);
        doctorEncounterRatePipe = findViewById(R.id.feedback_doctor_encounter_rate_pipe);
        simpleRatingBar = findViewById(R.id.feedback_rate_star);
        root = findViewById(R.id.root);
        loadingLayout = findViewById(R.id.loading_layout);
        serverErrorLayout = findViewById(R.id.server_error_layout);
        btnBack = findViewById(R.id.toolbar_with_back_btn_back_layout);
        btnRetry = findViewById(R.id.server_error_btn_retry);
    }

    private void initialFonts() {
        rateNumberText.setTypeface(globalVariable.getTypefaceMedium());
        feedbackNumberText.setTypeface(globalVariable.getTypefaceLight());
        qualityOfTreatmentText.setTypeface(globalVariable.getTypefaceMedium());
        qualityOfTreatmentRateText.setTypeface(globalVariable.getTypefaceLight());
        economicEfficiencyText.setTypeface(globalVariable.getTypefaceMedium());
        economicEfficiencyRateText.setTypeface(globalVariable.getTypefaceLight());
        doctorEncounterText.setTypeface(globalVariable.getTypefaceMedium());
        doctorEncounterRateText.setTypeface(globalVariable.getTypefaceLight());
        serverErrorText1.setTypeface(globalVariable.getTypefaceMedium());
        serverErrorText2.setTypeface(globalVariable.getTypefaceLight());
        retryText.setTypeface(globalVariable.getTypefaceMedium());
        backText.setTypeface(globalVariable.getTypefaceLight());
        btnSetComment.setTypeface(globalVariable.getTypefaceMedium());
    }

    private void setActionListener() {
        btnRetry.setOnClickListener(view -> {
            // Both checks run in turn, but flag holds only one value at a time, so at most one
            // request is repeated.
            if (flag.equals("getFeedBack")) {
                getFeedBacks(terminalId, doctorId, serverId);
            }
            if (flag.equals("sendFeedBack")) {
                sendFeedBacks(sessionManager.getCertificate(), doctorId, serverId, userFeedBackItemData);
            }
        });
        btnBack.setOnClickListener(view -> {
            onBackPressed();
        });
        btnSetComment.setOnClickListener(view -> {
            // Logged-in users get the bottom sheet; anyone else is sent to the login screen
            // instead.
            if(sessionManager.isLogin()) {
                BottomSheetFragment.newInstance(new BottomSheetFragment.BottomSheetDialogButtonClickListener() {
                    @Override
                    public void onSubmitClick(UserFeedBackItemData userFeedBackItemData) {
                        // Stored before sending so a later retry resends the same answers.
                        FeedbackActivity.this.userFeedBackItemData = userFeedBackItemData;
                        sendFeedBacks(sessionManager.getCertificate(), doctorId, serverId, userFeedBackItemData);

                    }
                }).show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
            }else{
                startLoginActivity();
            }
        });
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // The extra tells LoginActivity which screen sent the user there.
        intent.putExtra("flag", "feedback_activity");
        startActivity(intent);
    }

    private void setValues(Feedback feedback) {
        FeedbackDetailsItemData feedbackDetailsItemData = feedback.feedbackDetailsItemData;
        feedBacks = feedback.feedBacks;

        // Each value is applied only when it is above zero, so a zero or missing score leaves the
        // layout's default text, rating and bar width unchanged.
        if (feedbackDetailsItemData.avgStar > 0)
        {
            simpleRatingBar.setRating(feedbackDetailsItemData.avgStar);
            // String.valueOf prints the number as is, so an average of 4.5 is shown as "4.5".
            rateNumberText.setText(String.valueOf(feedbackDetailsItemData.avgStar));
        }
        if (feedbackDetailsItemData.numberOfFeedback > 0) {
            feedbackNumberText.setText(getString(R.string.feedback_number_text, feedbackDetailsItemData.numberOfFeedback));
        }
        if (feedbackDetailsItemData.qualityOfTreatment > 0) {
            qualityOfTreatmentRateText.setText(String.valueOf(feedbackDetailsItemData.qualityOfTreatment));
            // Width 0 with a weight equal to the score lets the parent LinearLayout size the bar
            // in proportion to the score, so a score of 4 gets twice the weight of a score of 2.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams1.weight = feedbackDetailsItemData.qualityOfTreatment;
            qualityOfTreatmentRatePipe.setLayoutParams(layoutParams1);
        }
        if (feedbackDetailsItemData.economicEfficiency > 0) {
            economicEfficiencyRateText.setText(String.valueOf(feedbackDetailsItemData.economicEfficiency));
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams2.weight = feedbackDetailsItemData.economicEfficiency;
            economicEfficiencyRatePipe.setLayoutParams(layoutParams2);
        }
        if (feedbackDetailsItemData.doctorEncounter > 0) {
            doctorEncounterRateText.setText(String.valueOf(feedbackDetailsItemData.doctorEncounter));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = feedbackDetailsItemData.doctorEncounter;
            doctorEncounterRatePipe.setLayoutParams(layoutParams);
        }

        // maxPages stays at its previous value when there is no feedback. For example, 45
        // feedbacks with limit 20 give 45 / 20 + 1 = 3.
        if (feedbackDetailsItemData.numberOfFeedback > 0)
            maxPages = (feedbackDetailsItemData.numberOfFeedback / limit) + 1;

        // The list is rebuilt with a new adapter every time the first page loads.
        initialSubRecyclerView(feedBacks);
    }

    private void initialSubRecyclerView(List<FeedbackMainItemData> itemsData) {
        // One span and vertical orientation make the grid behave as a single-column list.
        GridLayoutManager layoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(true);

        adapter = new FeedbackListAdapter(this, true);
        // The adapter is given the same list object that loadMoreFeedBacks later changes before it
        // calls notify.
        adapter.submitList(itemsData);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This cast works because the manager set in initialSubRecyclerView is an
                // RtlGridLayoutManager held as a GridLayoutManager.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                // The next page is fetched only when the last row, index size - 1, is fully
                // visible and no load is pending. For example, with 20 rows the check fires when
                // row 19 comes fully into view.
                if (!isLoading && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == feedBacks.size() - 1) {
                    if (page < maxPages) {
                        page++;
                        // For example, from page 1 and offset 0 this moves to page 2 and offset
                        // 20, which is the offset the request uses.
                        offset += limit;
                        // The flag is set before the request. It is reset in the delayed success
                        // block of loadMoreFeedBacks, or when the page load is abandoned.
                        isLoading = true;
                        loadMoreFeedBacks(terminalId, doctorId, serverId, offset, limit);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Loads the first page and the summary. Without a network connection it shows a dialog whose
     * retry calls this method again, and it starts no request.
     */
    private void getFeedBacks(String terminalId, String doctorId, String serverId) {
        if (!Utility.isNetworkConnected(this)) {
            new TryAgainCustomDialogClass(this, getResources().getString(R.string.error_connection_tryAgain_text), () -> getFeedBacks(terminalId, doctorId, serverId)).show();
            return;
        }

        // Paging restarts from the top, so a reload after an abandoned or finished paging run
        // fetches offset 0 again; maxPages is left for setValues to recompute.
        offset = 0;
        page = 1;
        isLoading = false;

        // The progress view is shown and any earlier error view hidden before the call, and each
        // callback path hides the progress view again.
        Utility.showProgressBar(loadingLayout, root);
        Utility.hideServerErrorLayout(serverErrorLayout, root);

        Call<CustomResponse<Feedback>> call = ApiClient.getClient(this, false)
                .create(ApiInterface.class)
                .getFeedBacks(terminalId, doctorId, serverId, Integer.toString(limit), Integer.toString(offset), Boolean.toString(false));
        try {
            call.enqueue(new Callback<CustomResponse<Feedback>>() {
                @Override
                public void onResponse(Call<CustomResponse<Feedback>> call, Response<CustomResponse<Feedback>> response) {
                    Utility.hideProgressBar(loadingLayout, root);

                    CustomResponse customResponse = response.body();

                    JSONObject trackerApi = new JSONObject();

                    try {
                        // A missing body is logged with "_empty" in each field so the analytics
                        // event is still sent.
                        trackerApi.put("status", customResponse != null ? customResponse.status : "_empty");
                        trackerApi.put("message", customResponse != null ? customResponse.message : "_empty");
                        trackerApi.put("details", customResponse != null ? customResponse.details : "_empty");
                        Utility.createLogEventForApi(getApplicationContext(), "api_getfeedbacks", trackerApi);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (customResponse != null) {
                        // Any status other than "1" is only logged here; no error view is shown
                        // and the screen keeps its current content.
                        if (customResponse.status.equals("1")) {
                            Feedback feedback = ((Feedback) customResponse.result);
                            setValues(feedback);
                        } else {
                            Log.d(TAG, "onResponse: " + customResponse.status);
                        }
                    } else {
                        flag = "getFeedBack";
                        Utility.showServerErrorLayout(serverErrorLayout, root);
                    }
                }

                @Override
                public void onFailure(Call<CustomResponse<Feedback>> call, Throwable t) {
                    t.printStackTrace();
                    Utility.hideProgressBar(loadingLayout, root);
                    flag = "getFeedBack";
                    Utility.showServerErrorLayout(serverErrorLayout, root);

                    Log.e(TAG, "onFailure: " + t.getMessage());
                    Log.e(TAG, "onFailure1: " + Arrays.toString(t.getStackTrace()));
                }
            });
        } catch (Exception e) {
            Utility.hideProgressBar(loadingLayout, root);
            flag = "getFeedBack";
            Utility.showServerErrorLayout(serverErrorLayout, root);
            e.printStackTrace();
            Log.d(TAG, "getFeedBacks: " + e.getMessage());
        }
    }

    /**
     * Fetches one further page. By the time it runs, the scroll listener has already advanced page
     * and offset and set isLoading, so every exit path must either append the page or call
     * abandonLoadMore.
     */
    private void loadMoreFeedBacks(String terminalId, String doctorId, String serverId, int offset, int limit) {
        if (!Utility.isNetworkConnected(this)) {
            // The retry reruns getFeedBacks, not loadMoreFeedBacks. page and offset advanced by
            // the scroll listener are rolled back first.
            abandonLoadMore();
            new TryAgainCustomDialogClass(this, getResources().getString(R.string.error_connection_tryAgain_text), () -> getFeedBacks(terminalId, doctorId, serverId)).show();
            return;
        }
        // null item acts as the loading placeholder at the end of the list
        feedBacks.add(null);
        adapter.notifyItemInserted(feedBacks.size() - 1);


        Call<CustomResponse<Feedback>> call = ApiClient.getClient(this, false)
                .create(ApiInterface.class)
                .getFeedBacks(terminalId, doctorId, serverId, Integer.toString(limit), Integer.toString(offset), Boolean.toString(false));
        try {
            call.enqueue(new Callback<CustomResponse<Feedback>>() {
                @Override
                public void onResponse(Call<CustomResponse<Feedback>> call, Response<CustomResponse<Feedback>> response) {
                    Utility.hideProgressBar(loadingLayout, root);

                    CustomResponse customResponse = response.body();

                    JSONObject trackerApi = new JSONObject();

                    try {
                        trackerApi.put("status", customResponse != null ? customResponse.status : "_empty");
                        trackerApi.put("message", customResponse != null ? customResponse.message : "_empty");
                        trackerApi.put("details", customResponse != null ? customResponse.details : "_empty");
                        Utility.createLogEventForApi(getApplicationContext(), "api_getfeedbacks", trackerApi);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (customResponse != null) {
                        if (customResponse.status.equals("1")) {
                            // The update is applied 2000 ms later on the handler's looper. It
                            // removes the trailing null placeholder first, so the new items follow
                            // the real ones.
                            new Handler().postDelayed(() -> {
                                feedBacks.remove(feedBacks.size() - 1);

                                feedBacks.addAll(((Feedback) customResponse.result).feedBacks);
                                // A non-"1" status or a failure resets isLoading through
                                // abandonLoadMore instead.
                                isLoading = false;
                                adapter.notifyDataSetChanged();

                            }, 2000);
                        } else {
                            // On a non-"1" status the placeholder and the counters are rolled
                            // back, but no error view is shown.
                            abandonLoadMore();
                            Log.d(TAG, "onResponse: " + customResponse.status);
                        }
                    } else {
                        abandonLoadMore();
                        // The retry for a failed page reloads from the first page through
                        // getFeedBacks instead of repeating this page.
                        flag = "getFeedBack";
                        Utility.showServerErrorLayout(serverErrorLayout, root);
                    }
                }

                @Override
                public void onFailure(Call<CustomResponse<Feedback>> call, Throwable t) {
                    t.printStackTrace();
                    Utility.hideProgressBar(loadingLayout, root);
                    abandonLoadMore();
                    flag = "getFeedBack";
                    Utility.showServerErrorLayout(serverErrorLayout, root);

                    Log.e(TAG, "onFailure: " + t.getMessage());
                    Log.e(TAG, "onFailure1: " + Arrays.toString(t.getStackTrace()));
                }
            });
        } catch (Exception e) {
            Utility.hideProgressBar(loadingLayout, root);
            abandonLoadMore();
            flag = "getFeedBack";
            Utility.showServerErrorLayout(serverErrorLayout, root);
            e.printStackTrace();
            Log.d(TAG, "getFeedBacks: " + e.getMessage());
        }
    }

    /**
     * Undoes what the scroll listener did for one page. For example, 21 rows ending in the
     * placeholder become 20, the adapter is told that row 20 was removed, page goes from 2 to 1
     * and offset from 20 to 0.
     */
    private void abandonLoadMore() {
        // The null check keeps real rows safe when this runs before the placeholder was added, as
        // on the no-network path.
        if (!feedBacks.isEmpty() && feedBacks.get(feedBacks.size() - 1) == null) {
            feedBacks.remove(feedBacks.size() - 1);
            adapter.notifyItemRemoved(feedBacks.size());
        }
        page--;
        offset -= limit;
        isLoading = false;
    }

    /**
     * Sends one user's ratings and comment. Without a network connection it shows a dialog whose
     * retry calls this method again with the same arguments.
     */
    private void sendFeedBacks(String certificate, String doctorId, String serverId, UserFeedBackItemData userFeedBackItemData) {
        if (!Utility.isNetworkConnected(this)) {
            new TryAgainCustomDialogClass(this, getResources().getString(R.string.error_connection_tryAgain_text), () -> sendFeedBacks(certificate, doctorId, serverId, userFeedBackItemData)).show();
            return;
        }

        Utility.showProgressBar(loadingLayout, root);
        Utility.hideServerErrorLayout(serverErrorLayout, root);

        Call<CustomResponse<String>> call = ApiClient.getClient(this, false)
                .create(ApiInterface.class)
                .sendFeedBack(certificate, doctorId, serverId, userFeedBackItemData.getLike(),
                        (int) userFeedBackItemData.getQualityOfTreatment(),
                        (int) userFeedBackItemData.getEconomicEfficiency(),
                        (int) userFeedBackItemData.getDoctorEncounter(),
                        userFeedBackItemData.getDescription());
        try {
            call.enqueue(new Callback<CustomResponse<String>>() {
                @Override
                public void onResponse(Call<CustomResponse<String>> call, Response<CustomResponse<String>> response) {
                    Utility.hideProgressBar(loadingLayout, root);

                    CustomResponse customResponse = response.body();

                    JSONObject trackerApi = new JSONObject();

                    try {
                        trackerApi.put("status", customResponse != null ? customResponse.status : "_empty");
                        trackerApi.put("message", customResponse != null ? customResponse.message : "_empty");
                        trackerApi.put("details", customResponse != null ? customResponse.details : "_empty");
                        Utility.createLogEventForApi(getApplicationContext(), "api_sendfeedback", trackerApi);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (customResponse != null) {
                        // Any parsed body is treated as done: its message is toasted whatever its
                        // status, and the feedback list is not reloaded.
                        toastClass.toastFunction(customResponse.message);
                    } else {
                        // The retry button will resend userFeedBackItemData, which holds the
                        // feedback from the last bottom-sheet submission.
                        flag = "sendFeedBack";
                        Utility.showServerErrorLayout(serverErrorLayout, root);
                    }
                }

                @Override
                public void onFailure(Call<CustomResponse<String>> call, Throwable t) {
                    t.printStackTrace();
                    Utility.hideProgressBar(loadingLayout, root);
                    flag = "sendFeedBack";
                    Utility.showServerErrorLayout(serverErrorLayout, root);

                    Log.e(TAG, "onFailure: " + t.getMessage());
                    Log.e(TAG, "onFailure1: " + Arrays.toString(t.getStackTrace()));
                }
            });
        } catch (Exception e) {
            Utility.hideProgressBar(loadingLayout, root);
            // As in the other requests, this catches only exceptions thrown synchronously by
            // enqueue.
            flag = "sendFeedBack";
            Utility.showServerErrorLayout(serverErrorLayout, root);
            e.printStackTrace();
            Log.d(TAG, "sendFeedBack: " + e.getMessage());
        }
    }
}
