/*
 * Lets the user either book the earliest free turn fetched from the server or move on to browse
 * free days, then sends them to the next booking screen. On view creation it reads the doctor,
 * center and service from its arguments and marks the first-free-turn option as selected. It then
 * posts a first-free-turn request, which fills that option's label and stores the returned request
 * code and time range. Switching options and pressing next post the request code to the unsuspend
 * endpoint, and success leads either to a fresh fetch or to the free-days screen. Every callback
 * first checks the global Statics.isCancelled flag, which the cancel button sets, and returns
 * early when it is true.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Confirmation;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;
import com.draverio.draverio.models.home_page.HomeDynamicButton;
import com.draverio.draverio.utils.FragmentUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.draverio.draverio.models.Center;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectTimeFragment extends Fragment {
    private static final String TAG = SelectTimeFragment.class.getSimpleName();
    private SessionManager sessionManager;
    private ToastClass toastClass;
    private FragmentUtils fragmentUtils;
    private SelectFreeDaysFragment selectFreeDaysFragment;
    private ChooseUserToGetTurnFragment chooseUserToGetTurnFragment;
    private SimilarDoctorsFragment similarDoctorsFragment;
    private CompleteUserInfoFragment completeUserInfoFragment;
    private EnterPhoneFragment enterPhoneFragment;
    private NotGetBookActiveFragment notGetBookActiveFragment;

    private View rootView;
    private ConstraintLayout loadingLayout, selectTimeLayout, firstFreeTurnLayout, freeTurnsLayout, btnNextStep;
    private TextView loadingNoteText, cancelLoadingText, noteText, firstFreeTurnText, freeTurnsText, nextStepText;
    private ImageView firstFreeTurnImage, freeTurnsImage;
    private CardView btnCancelLoading;
    /**
     * Request code from the latest first-free-turn response. Pressing next with the first option
     * selected copies it into requestCode.
     */
    private String myRequestCodeFreeTurn;
    /**
     * Starts empty. Each successful first-free-turn response sets it, and so does next. The
     * unsuspend calls and the follow-up screens receive it.
     */
    private String requestCode = "";

    /**
     * True by default. The option click handlers use it to ignore taps on the option that is
     * already selected. A successful unsuspend checks it before fetching again.
     */
    private boolean isFirstFreeTurnSelected = true;
    private Activity activity;

    private Doctor doctor;
    private Center center;
    private Service service;

    /**
     * Set to the turn start only when the center's non-presence select-time setting is "0". No
     * other line assigns it, so it may still be null when it is passed to the next screens.
     */
    private String myFrom;
    /**
     * Raw "from" and "to" values of the fetched turn, kept as strings and copied into the
     * Confirmation when next is pressed.
     */
    private String turn_fromTimeStampInSec;
    private String turn_toTimeStampInSec;
    private GlobalClass globalVariable;
    /**
     * Read from the selected center's settings in getExtras. The value "only_first_turn" hides the
     * free-turns option.
     */
    private String turn_suggestion_type;
    /**
     * Index into doctor.getCenters() that selects the settings used here. Bundle.getInt returns 0
     * when the key is absent. The dynamicWebView path never assigns it, so it stays 0 there.
     */
    private int centerPosition;
    /**
     * Static, so every instance of this fragment shares one Volley queue. It is built lazily from
     * the application context rather than the activity.
     */
    private static RequestQueue requestQueue;

    /**
     * The bundle becomes the fragment arguments. The code reads the keys "doctor", "center",
     * "service" and, in getExtras, "centerPosition".
     */
    public static SelectTimeFragment newInstance(Bundle bundle) {
        SelectTimeFragment selectTimeFragment = new SelectTimeFragment();
        selectTimeFragment.setArguments(bundle);
        return selectTimeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Caches the host activity. The view setup and every network callback use this field
        // rather than calling getActivity() again.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_time, container, false);

        globalVariable = (GlobalClass) activity.getApplication();
        sessionManager = new SessionManager(activity);
        toastClass = new ToastClass(activity);
        fragmentUtils = new FragmentUtils(activity);
        // Clears the global cancel flag so that responses for this new screen are handled. The
        // cancel button sets it back to true.
        Statics.isCancelled = false;

        // Views must be looked up before fonts are applied and before getExtras, which changes the
        // visibility of freeTurnsLayout.
        initialElements();
        initialFonts();

        Intent intent = getActivity().getIntent();
        // With flagFromSource "dynamicWebView" only the three model objects are read. In that case
        // centerPosition stays 0 and the turn suggestion type is not consulted, so the free-turns
        // option stays visible.
        if (intent.hasExtra("flagFromSource")) {
            if (intent.getStringExtra("flagFromSource").equalsIgnoreCase("dynamicWebView")) {
                doctor = (Doctor) getArguments().getSerializable("doctor");
                center = (Center) getArguments().getSerializable("center");
                service = (Service) getArguments().getSerializable("service");
            }
        } else {
            getExtras();
        }
        // Sets the default option before the fetch, because the unsuspend response later relies on
        // isFirstFreeTurnSelected.
        selectFirstFreeTurnLayout();

        // center and service must be non-null here, because their ids form the request body.
        getFirstFreeTurn(center.getId(), service.getId(), center.getUser_center_id());

        setActionListener();

        return rootView;
    }

    /**
     * Reads the models, the center index and the suggestion type from the arguments. For each name
     * or alias that is not null, it records the value as a Crashlytics custom key so crash reports
     * carry the current booking context.
     */
    private void getExtras() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            doctor = (Doctor) bundle.getSerializable("doctor");
            center = (Center) bundle.getSerializable("center");
            service = (Service) bundle.getSerializable("service");
            centerPosition = bundle.getInt("centerPosition");
            turn_suggestion_type = doctor.getCenters().get(centerPosition).getSettings().getSet_new_turn_suggestion_type();
            if (turn_suggestion_type.equalsIgnoreCase("only_first_turn")) {
                // INVISIBLE hides the option but keeps its space in the layout, so the remaining
                // views do not shift.
                freeTurnsLayout.setVisibility(View.INVISIBLE);
            }
            if (doctor.getName() != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("doctor_name", doctor.getName());
            }
            if (center.getName() != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("center_name", center.getName());
            }
            if (service.getAlias_title() != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("service_alias_title", service.getAlias_title());
            }
        }
    }

    private void initialElements() {
        loadingLayout = rootView.findViewById(R.id.frm_select_time_loading_layout);
        selectTimeLayout = rootView.findViewById(R.id.frm_select_time_layout);
        firstFreeTurnLayout = rootView.findViewById(R.id.frm_select_time_first_free_turn_layout);
        freeTurnsLayout = rootView.findViewById(R.id.frm_select_time_free_turns_layout);
        btnNextStep = rootView.findViewById(R.id.frm_select_time_next_btn);
        loadingNoteText = rootView.findViewById(R.id.frm_select_time_loading_note_text);
        cancelLoadingText = rootView.findViewById(R.id.frm_select_time_btn_cancel_loading_text);
        noteText = rootView.findViewById(R.id.frm_select_time_note_text);
        firstFreeTurnText = rootView.findViewById(R.id.frm_select_time_first_free_turn_text);
        // A TextView scrolls as a marquee only while it is selected. Whether that applies depends
        // on the ellipsize setting in the layout.
        firstFreeTurnText.setSelected(true);
        freeTurnsText = rootView.findViewById(R.id.frm_select_time_free_turns_text);
        nextStepText = rootView.findViewById(R.id.frm_select_time_next_btn_text);
        firstFreeTurnImage = rootView.findViewById(R.id.frm_select_time_first_free_turn_img);
        freeTurnsImage = rootView.findViewById(R.id.frm_select_time_free_turns_img);
        btnCancelLoading = rootView.findViewById(R.id.frm_select_time_btn_cancel_loading);
    }

    /**
     * Builds both typefaces from assets on every view creation. Labels and buttons get the bold
     * face and the note text gets the regular one.
     */
    private void initialFonts() {
        Typeface typeface_irs = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typeface_irs_bold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        loadingNoteText.setTypeface(typeface_irs_bold);
        cancelLoadingText.setTypeface(typeface_irs_bold);
        noteText.setTypeface(typeface_irs);
        firstFreeTurnText.setTypeface(typeface_irs_bold);
        freeTurnsText.setTypeface(typeface_irs_bold);
        nextStepText.setTypeface(typeface_irs_bold);
    }

    private void setActionListener() {
        firstFreeTurnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the free-turns option is currently selected. It restores the
                // first option and posts the current request code to the unsuspend endpoint, and a
                // successful response fetches the first free turn again.
                if (!isFirstFreeTurnSelected) {
                    selectFirstFreeTurnLayout();
                    unSuspendTurn(requestCode, center.getId());
                }
            }
        });
        freeTurnsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only switches the visual selection. No request is sent until next is pressed.
                if (isFirstFreeTurnSelected) {
                    selectFreeTurnsLayout();
                }
            }
        });
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows loading before branching. On the first-option path the next fragment
                // replaces this view. On the other path the unsuspend response or its error hides
                // loading.
                showLoading();
                Statics.firebaseEventLogger(getActivity(), "SelectTimeFragment_btn_Next", null);
                if (isFirstFreeTurnSelected) {
                    // Replaces any earlier Confirmation in the application object with a new one
                    // for this turn.
                    globalVariable.setConfirmation(new Confirmation());
                    globalVariable.getConfirmation().setCenter(center);
                    globalVariable.getConfirmation().setDoctor(doctor);
                    globalVariable.getConfirmation().setFrom(turn_fromTimeStampInSec);
                    globalVariable.getConfirmation().setTo(turn_toTimeStampInSec);

                    // Takes the request code from the last fetched turn, so the next screens
                    // receive the code that matches the displayed turn.
                    requestCode = myRequestCodeFreeTurn;
                    Log.d("requestCode", "" + requestCode);

                    // Routing rules: no login or no stored user goes to phone entry. Name, family,
                    // gender and national code all present goes to patient selection. If any of
                    // them is missing, a null national code or is_foreigner "1" goes to patient
                    // selection, and anything else goes to profile completion. Example: gender
                    // empty, national code present, is_foreigner "0" leads to profile completion.
                    if (!sessionManager.isLogin()) {
                        enterLoginProcess();
                    } else if (sessionManager.isLogin()) {
                        if (sessionManager.getUser() == null) {
                            Log.i("error", "sessionManager.getUser() is null");
                            enterLoginProcess();
                        } else if (sessionManager.getUser().getName() == null || sessionManager.getUser().getName().isEmpty() ||
                                sessionManager.getUser().getFamily() == null || sessionManager.getUser().getFamily().isEmpty() ||
                                sessionManager.getUser().getGender() == null || sessionManager.getUser().getGender().isEmpty() ||
                                sessionManager.getUser().getNationalCode() == null || sessionManager.getUser().getNationalCode().isEmpty()) {
                            if (sessionManager.getUser().getNationalCode() == null || sessionManager.getUser().getIs_foreigner().equalsIgnoreCase("1")) {
                                insertChooseUserToGetTurnFragment();
                            } else {
                                enterCompleteUserInfoProcess();
                            }
                        } else {
                            insertChooseUserToGetTurnFragment();
                        }
                    }
                } else {
                    // With the free-turns option selected, the held request code is posted to the
                    // unsuspend endpoint first, and only a success status opens the free-days
                    // screen.
                    unSuspendTurnForNextStep(requestCode, center.getId());
                }
            }
        });
        btnCancelLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the shared flag so that pending callbacks of all three requests return
                // early, then leaves through the activity's back handling.
                Statics.isCancelled = true;
                activity.onBackPressed();
            }
        });
    }

    /**
     * Passes center, doctor and service to the free-days screen. It records the step name in
     * GetTurnActivity's static flag before loading the fragment and updating the activity's step
     * state.
     */
    private void insertSelectFreeDaysFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("center", center);
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("service", service);
        selectFreeDaysFragment = SelectFreeDaysFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "selectFreeDaysFragment";
        fragmentUtils.loadFragmentForGetTurn(selectFreeDaysFragment, true);
        GetTurnActivity.selectTimeState(activity);
    }

    /**
     * Passes isRequestedService "0" together with the current requestCode and myFrom, so the
     * patient-selection screen continues with the turn chosen here.
     */
    private void insertChooseUserToGetTurnFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("isRequestedService", "0");
        bundle.putString("requestCode", requestCode);
        bundle.putString("myFrom", myFrom);
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("center", center);
        bundle.putSerializable("service", service);
        Log.d("TAG", "insertChooseUserToGetTurnFragment: requestCode" + requestCode);
        Log.d("TAG", "insertChooseUserToGetTurnFragment: center.serverId" + center.getServer_id());

        chooseUserToGetTurnFragment = ChooseUserToGetTurnFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "chooseUserToGetTurnFragment";
        fragmentUtils.loadFragmentForGetTurn(chooseUserToGetTurnFragment, false);
        GetTurnActivity.selectPatientState(activity);
    }

    /**
     * Phone entry receives flag "GetTurn", the request code, myFrom, doctor and center, but not
     * the service.
     */
    private void enterLoginProcess() {
        Bundle bundle = new Bundle();
        bundle.putString("flag", "GetTurn");
        bundle.putString("requestCode", requestCode);
        bundle.putString("myFrom", myFrom);
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("center", center);
        enterPhoneFragment = EnterPhoneFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "enterPhoneFragment";
        fragmentUtils.loadFragmentForGetTurn(enterPhoneFragment, false);
        GetTurnActivity.selectTimeState(activity);
    }

    /**
     * Receives the same bundle keys as phone entry and records its own step name.
     */
    private void enterCompleteUserInfoProcess() {
        Bundle bundle = new Bundle();
        bundle.putString("flag", "GetTurn");
        bundle.putString("requestCode", requestCode);
        bundle.putString("myFrom", myFrom);
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("center", center);
        completeUserInfoFragment = CompleteUserInfoFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "completeUserInfoFragment";
        fragmentUtils.loadFragmentForGetTurn(completeUserInfoFragment, false);
        GetTurnActivity.selectTimeState(activity);
    }

    private void insertSimilarDoctorsFragment(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putSerializable("doctor", doctor);
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, so back does not
        // return to earlier booking steps. The pop is asynchronous and runs before the next
        // transaction is committed.
        requireActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        similarDoctorsFragment = SimilarDoctorsFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "similarDoctorsFragment";
        fragmentUtils.loadFragmentForGetTurn(similarDoctorsFragment, false);
        GetTurnActivity.similarDoctorsState(activity);
    }

    /**
     * Called when the first-free-turn status is not "1". It clears the back stack the same way,
     * then shows the server message and the dynamic button decoded from the response.
     */
    private void insertBookNotFoundDoctorsFragment(String message, HomeDynamicButton dynamic_button) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putSerializable("dynamic_button", dynamic_button);
        requireActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        notGetBookActiveFragment = NotGetBookActiveFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "notGetBookActiveFragment";
        fragmentUtils.loadFragmentForGetTurn(notGetBookActiveFragment, false);
        GetTurnActivity.similarDoctorsState(activity);
    }

    /**
     * The two layouts are toggled together so only one is visible at a time. hideLoading reverses
     * this exactly.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        selectTimeLayout.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        selectTimeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the shared queue on first use. Later calls, including those from new fragment
     * instances, reuse it.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Sets the flag, then gives the first option the selected background and radio icon and the
     * other option the unselected ones.
     */
    private void selectFirstFreeTurnLayout() {
        isFirstFreeTurnSelected = true;
        firstFreeTurnLayout.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_login_edit_text, null));
        firstFreeTurnImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_radio_selected, null));
        freeTurnsLayout.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_login_box_gray_stroke, null));
        freeTurnsImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_radio_unselected, null));
    }

    /**
     * Mirror of selectFirstFreeTurnLayout that marks the free-turns option as selected and clears
     * the flag.
     */
    private void selectFreeTurnsLayout() {
        isFirstFreeTurnSelected = false;
        firstFreeTurnLayout.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_login_box_gray_stroke, null));
        firstFreeTurnImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_radio_unselected, null));
        freeTurnsLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
        freeTurnsImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_selected));
    }

    private void getFirstFreeTurn(final String centerId, final String serviceId, final String userCenterId) {
        // When offline, it shows a retry dialog whose button calls this method again with the same
        // ids. Nothing is sent and the loading state is left unchanged.
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getFirstFreeTurn(centerId, serviceId, userCenterId);
                }
            }).show();
            return;
        }
        showLoading();
        // Every call uses the one shared request queue.
        RequestQueue requestQueue = getRequestQueue();
        StringRequest firstFreeTurnRequest = new StringRequest(Request.Method.POST, Statics.URL_GET_FIRST_FREE_TURN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hides loading before the cancel check, so the view is restored even when the
                // result is then ignored.
                hideLoading();
                if (Statics.isCancelled) {
                    return;
                }
                JSONObject jObject;
                try {
                    jObject = new JSONObject(response);
                    Log.i("p24", jObject.toString());
                    String status = jObject.getString("status");
                    String message = null;
                    if (jObject.has("message")) {
                        message = jObject.getString("message");
                    }
                    if (status.equalsIgnoreCase("1")) {
                        if (jObject.has("result")) {
                            // Requires a "result" object with "date", "time", "from", "to" and
                            // "request_code". Any missing key throws JSONException and leads to
                            // the error dialog.
                            JSONObject result = (JSONObject) jObject.get("result");
                            // Splits the date on "-" and rejoins the first three parts with "/".
                            // For example, "2024-05-17" becomes "2024/05/17".
                            String[] fromFreeConvertDate = result.get("date").toString().split("-");
                            String freeTurnFromDate = fromFreeConvertDate[0] + "/" +
                                    fromFreeConvertDate[1] + "/" +
                                    fromFreeConvertDate[2];
                            requestCode = result.getString("request_code");
                            Log.d(TAG, "onResponse: " + requestCode);
                            // The same code is also kept in GetTurnActivity's static field. A
                            // successful unsuspend resets that field to empty.
                            GetTurnActivity.requestCode = requestCode;
                            // The display format follows the selected center's setting. "0" shows
                            // only the date and also sets myFrom to the turn start. Any other
                            // value shows date and time and leaves myFrom unchanged.
                            if (doctor.getCenters().get(centerPosition).getSettings().getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0")) {
                                firstFreeTurnText.setText("تاریخ " + freeTurnFromDate);
                            } else {
                                firstFreeTurnText.setText("تاریخ " + freeTurnFromDate + " ساعت " + result.get("time").toString());
                            }
                            turn_fromTimeStampInSec = result.get("from").toString();
                            turn_toTimeStampInSec = result.get("to").toString();
                            myRequestCodeFreeTurn = result.get("request_code").toString();
                            if (doctor.getCenters().get(centerPosition).getSettings().getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0")) {
                                myFrom = turn_fromTimeStampInSec;
                            }
                        }
                    } else {
                        // A non-success status must carry a "dynamic_button" object; if it is
                        // missing, getJSONObject throws and the error dialog appears. The isAdded
                        // check skips the fragment transaction when this fragment is no longer
                        // attached.
                        String dynamic_button = jObject.getJSONObject("dynamic_button").toString();
                        HomeDynamicButton dynamicButton = new Gson().fromJson(dynamic_button, HomeDynamicButton.class);
                        if (isAdded()) {
                            insertBookNotFoundDoctorsFragment(message, dynamicButton);
                        }
                    }
                } catch (JSONException e) {
                    e.getMessage();
                    e.printStackTrace();
                    // The dialog's button finishes the whole activity, so a malformed response
                    // ends the booking flow.
                    new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message), () -> activity.finish()).show();
                    Log.i("p24", "freedays error is : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A cancelled screen ignores the failure without touching views.
                if (Statics.isCancelled) {
                    return;
                }
                // Views and resources are used only while the fragment is attached. A detached
                // fragment ignores the failure.
                if (isAdded() && getActivity() != null) {
                    Log.i("p24", "in " + Statics.URL_GET_FIRST_FREE_TURN + "method, this is error: " + error + "error.getMessage() : " + error.getMessage() +
                            "\nerror.getCause() : " + error.getCause() + "error.getCause() : " + Arrays.toString(error.getStackTrace()));
                    error.getMessage();
                    hideLoading();
                    new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message), () -> activity.finish()).show();
                    Log.i("p24", "select time fragment error line 529");
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                params.put("center_id", centerId);
                params.put("service_id", serviceId);
                params.put("user_center_id", userCenterId);
                Log.i("p24", "terminal_id is : " + Statics.loadFromPref(getActivity(), "terminalId"));
                Log.i("p24", "center_id is : " + centerId);
                Log.i("p24", "service_id is : " + serviceId);
                Log.i("p24", "user_center_id is : " + userCenterId);
                return params;
            }
        };
        // Volley's DefaultRetryPolicy with one retry and multiplier 1 doubles the timeout for the
        // retry. For a timeout t, the second attempt waits 2t.
        firstFreeTurnRequest.setRetryPolicy(
                new DefaultRetryPolicy(Statics.TIME_OUT,
                        1,
                        1
                )
        );
        requestQueue.add(firstFreeTurnRequest);
    }

    /**
     * Posts request_code and center_id to the unsuspend endpoint. On success it clears
     * GetTurnActivity.requestCode and, if the first option is still selected, fetches again, and
     * that fetch hides loading.
     */
    private void unSuspendTurn(final String requestCode, final String centerId) {
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    // The retry reuses the arguments captured at call time, not the current field
                    // values.
                    unSuspendTurn(requestCode, centerId);
                }
            }).show();
            return;
        }
        showLoading();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest unsuspendRequest = new StringRequest(Request.Method.POST, Statics.URL_UNSUSPEND_TURN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Statics.isCancelled) {
                    return;
                }
                JSONObject jObject;
                try {
                    jObject = new JSONObject(response);
                    String status = jObject.getString("status");
                    if (jObject.has("message")) {
                        // The message is read here but not used. A non-success response reads it
                        // again and throws if it is absent.
                        jObject.getString("message");
                    }
                    if (status.equalsIgnoreCase("1")) {
                        GetTurnActivity.requestCode = "";
                        if (isFirstFreeTurnSelected) {
                            getFirstFreeTurn(center.getId(), service.getId(), center.getUser_center_id());
                        }
                    } else {
                        Log.i("p24", "freedays message is : " + jObject.getString("message"));
                        // A non-success status and a parse failure both show the same dialog, and
                        // its button finishes the activity.
                        new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message),
                                new ErrorCustomDialogClass.OnBtnClickListener() {
                                    @Override
                                    public void onBtnClick() {
                                        activity.finish();
                                    }
                                }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message),
                            new ErrorCustomDialogClass.OnBtnClickListener() {
                                @Override
                                public void onBtnClick() {
                                    activity.finish();
                                }
                            }).show();
                    Log.i("p24", "freedays error is : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (Statics.isCancelled) {
                    return;
                }
                if (isAdded() && getActivity() != null) {
                    error.getMessage();
                    hideLoading();
                    // Network failures only show a toast and restore the screen, so the user stays
                    // on this step.
                    toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                    Log.i("p24", "select time fragment error line 650");
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                params.put("center_id", centerId);
                // The parameter shadows the field, so the code sent is the one passed in, even if
                // a later response changes the field.
                params.put("request_code", requestCode);
                return params;
            }
        };
        unsuspendRequest.setRetryPolicy(
                new DefaultRetryPolicy(Statics.TIME_OUT,
                        1,
                        1
                )
        );
        requestQueue.add(unsuspendRequest);
    }

    /**
     * Same request as unSuspendTurn, but success opens the free-days screen instead of fetching
     * again.
     */
    private void unSuspendTurnForNextStep(final String requestCode, final String centerId) {
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    unSuspendTurnForNextStep(requestCode, centerId);
                }
            }).show();
            return;
        }
        showLoading();
        RequestQueue requestQueue = getRequestQueue();
        StringRequest unsuspendRequest = new StringRequest(Request.Method.POST, Statics.URL_UNSUSPEND_TURN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Statics.isCancelled) {
                    return;
                }
                JSONObject jObject;
                try {
                    jObject = new JSONObject(response);
                    String status = jObject.getString("status");
                    String message = null;
                    if (jObject.has("message")) {
                        message = jObject.getString("message");
                    }
                    if (status.equalsIgnoreCase("1")) {
                        GetTurnActivity.requestCode = "";
                        insertSelectFreeDaysFragment();
                    } else {
                        Log.i("p24", "freedays message is : " + message);
                        // Unlike unSuspendTurn, a non-success status shows the server message in a
                        // dialog without finishing the activity.
                        new ErrorCustomDialogClass(activity, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message),
                            new ErrorCustomDialogClass.OnBtnClickListener() {
                                @Override
                                public void onBtnClick() {
                                    activity.finish();
                                }
                            }).show();
                    Log.i("p24", "freedays error is : " + e.getMessage());
                }
                // Runs after success, non-success and parse failure alike, restoring this view
                // behind any dialog or new fragment.
                hideLoading();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (Statics.isCancelled) {
                    return;
                }
                if (isAdded() && getActivity() != null) {
                    error.getMessage();
                    hideLoading();
                    // A connection failure leaves the free-turns option selected, so the user can
                    // press next again.
                    toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                    Log.i("p24", "select time fragment error line 753");
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                params.put("center_id", centerId);
                params.put("request_code", requestCode);
                return params;
            }
        };
        unsuspendRequest.setRetryPolicy(
                new DefaultRetryPolicy(Statics.TIME_OUT,
                        1,
                        1
                )
        );
        requestQueue.add(unsuspendRequest);
    }

}
