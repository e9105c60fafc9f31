/*
 * Shows the patient the earliest free appointment for the chosen center and service, and offers a
 * second option to pick a day instead. On view creation the fragment reads the doctor, center and
 * service from its arguments and posts a first-free-turn request, which fills the option text, the
 * slot start/end strings and the request code. The next button either saves a Confirmation in the
 * application object and routes to login, profile completion or patient choice, or first releases
 * the held request code and then opens the free-days screen. Every network callback checks the
 * shared Statics.isCancelled flag, which this fragment clears on view creation and sets from its
 * cancel button. The fragment writes its current screen and request code into static fields of
 * GetTurnActivity.
 */
package com.draverio.draverio.new_ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import classes.Assist;
import classes.GlobalClass;
import classes.Statics;
import classes.ToastClass;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.activities.GetTurnActivity;
import com.draverio.draverio.new_ui.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.new_ui.utils.FragmentUtils;

import java.util.HashMap;
import java.util.Map;

import models.Center;
import models.Confirmation;
import models.Doctor;
import models.Service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create it through newInstance with arguments holding serializable "doctor", "center" and
 * "service" entries. onCreateView reads them and uses center and service right away to build the
 * first request.
 */
public class SelectTimeFragment extends Fragment {

    private View rootView;

    private Activity activity;

    /**
     * The booking target, taken from the fragment arguments and passed on unchanged in every
     * bundle built for the next screen.
     */
    private Center center;
    private Doctor doctor;
    private Service service;
    /**
     * Start and end of the offered first free slot, stored as the strings the server returned in
     * "from" and "to". The next button copies them into the Confirmation.
     */
    private String turn_fromTimeStampInSec, turn_toTimeStampInSec;
    /**
     * requestCode starts empty, is set from each first-free-turn response and is sent to the
     * unsuspend endpoint. myRequestCodeFreeTurn keeps the code from the latest first-free-turn
     * response, and the next button copies it back into requestCode.
     */
    private String requestCode = "", myRequestCodeFreeTurn;

    private ConstraintLayout loadingLayout, selectTimeLayout,
            firstFreeTurnLayout, freeTurnsLayout, btnNextStep;
    private ImageView firstFreeTurnImage, freeTurnsImage;
    private TextView loadingNoteText, cancelLoadingText, noteText,
            firstFreeTurnText, freeTurnsText, nextStepText;

    private CardView btnCancelLoading;

    /**
     * Starts true, matching the selectFirstFreeTurnLayout call in onCreateView. Both option
     * listeners check it so that a click on the option already chosen does nothing.
     */
    private boolean isFirstFreeTurnSelected = true;

    private ImageView loadingImageView;

    private ToastClass toastClass;
    private GlobalClass globalVariable;
    private FragmentUtils fragmentUtils;

    /**
     * Set only on the getExtras path, from the settings of the doctor's first center. A value of
     * "only_first_turn" hides the free-days option.
     */
    private String turn_suggestion_type;

    /**
     * Holds the slot start only when the center's select-time setting is "0". Otherwise it stays
     * null and is passed as null to the login, profile and patient screens.
     */
    private String myFrom;

    /**
     * The bundle is stored as the fragment's arguments, so Android hands the same doctor, center
     * and service back if it recreates the fragment.
     */
    public static SelectTimeFragment newInstance(Bundle getBundle) {
        SelectTimeFragment fragment = new SelectTimeFragment();
        fragment.setArguments(getBundle);
        return fragment;
    }

    private LoadingCustomDialogClass loadingCustomDialogClass;

    /**
     * Created lazily by getRequestQueue and shared by all three requests; onDestroy stops and
     * clears it.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cached activity reference is used by the network callbacks and the dialogs, which
        // run after onCreate.
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts dispatch of pending requests. Setting it to null lets a later
        // getRequestQueue call build a fresh queue instead of reusing a stopped one.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the queue only on first use, so every request made by this fragment shares one queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(activity);
        return requestQueue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated first because initialElements, getExtras and the listeners all look
        // up or change views under rootView.
        rootView = inflater.inflate(R.layout.fragment_select_time, container, false);

        // The application object holds the Confirmation and the logged-in user that the next
        // button reads and writes.
        globalVariable = (GlobalClass) activity.getApplication();
        toastClass = new ToastClass(activity);
        fragmentUtils = new FragmentUtils(activity);
        loadingCustomDialogClass = new LoadingCustomDialogClass(activity);

        // Clears the shared cancel flag so responses for this screen are handled again. The cancel
        // button sets it back to true, and every response and error listener here returns early
        // while it is set.
        Statics.isCancelled = false;

        // Must run before getExtras, because getExtras may hide freeTurnsLayout, and before
        // initialFonts, which styles the text views found here.
        initialElements();
        initialFonts();

        // When the intent's "flagFromSource" extra equals "dynamicWebView", the three objects are
        // read straight from the arguments, which skips the suggestion-type check and the
        // Crashlytics keys in getExtras. With that extra present but holding any other value,
        // nothing is read here.
        Intent intent = getActivity().getIntent();
        if(intent.hasExtra("flagFromSource")){
            if(intent.getStringExtra("flagFromSource").equalsIgnoreCase("dynamicWebView")){
                doctor = (Doctor) getArguments().getSerializable("doctor");
                center = (Center) getArguments().getSerializable("center");
                service = (Service) getArguments().getSerializable("service");
            }
        }else {
            getExtras();

        }

        loadGif();

        // Paints the first-free-turn option as chosen before the request runs, in line with the
        // initial value of isFirstFreeTurnSelected.
        selectFirstFreeTurnLayout();

        // The response fills firstFreeTurnText, the slot start/end fields, requestCode and
        // myRequestCodeFreeTurn, all of which the next button reads.
        getFirstFreeTurn(center.getId(), service.getId(), center.getUser_center_id());

        setActionListener();

        return rootView;
    }

    /**
     * Reads the three objects and the first center's turn-suggestion setting. It hides the
     * free-days option with INVISIBLE, which keeps the option's space in the layout. Non-null
     * doctor, center and service names are recorded as Crashlytics string keys, so later crash
     * reports carry them.
     */
    private void getExtras() {
        if (getArguments() != null) {
            doctor = (Doctor) getArguments().getSerializable("doctor");
            center = (Center) getArguments().getSerializable("center");
            service = (Service) getArguments().getSerializable("service");

            turn_suggestion_type = doctor.getCenters().get(0).getSettings().getSet_new_turn_suggestion_type();

            if (turn_suggestion_type.equalsIgnoreCase("only_first_turn"))
                freeTurnsLayout.setVisibility(View.INVISIBLE);


            if (doctor.getName() != null)
                Crashlytics.setString("doctor_name", doctor.getName());
            if (center.getName() != null)
                Crashlytics.setString("center_name", center.getName());
            if (service.getAlias_title() != null)
                Crashlytics.setString("service_alias_title", service.getAlias_title());
        }
    }

    /**
     * Looks up every view this fragment uses. Calling setSelected(true) on the first-free-turn
     * text marks it selected, which a TextView needs for marquee scrolling when its layout enables
     * that.
     */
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
        firstFreeTurnText.setSelected(true);
        freeTurnsText = rootView.findViewById(R.id.frm_select_time_free_turns_text);
        nextStepText = rootView.findViewById(R.id.frm_select_time_next_btn_text);

        loadingImageView = rootView.findViewById(R.id.frm_select_time_loading_gif_view);
        firstFreeTurnImage = rootView.findViewById(R.id.frm_select_time_first_free_turn_img);
        freeTurnsImage = rootView.findViewById(R.id.frm_select_time_free_turns_img);
        btnCancelLoading = rootView.findViewById(R.id.frm_select_time_btn_cancel_loading);
    }

    /**
     * Loads both typefaces from assets on each call, then gives the regular face to the note text
     * and the bold face to the other five labels.
     */
    private void initialFonts() {
        Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface faceBold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        loadingNoteText.setTypeface(faceBold);
        cancelLoadingText.setTypeface(faceBold);
        noteText.setTypeface(face);
        firstFreeTurnText.setTypeface(faceBold);
        freeTurnsText.setTypeface(faceBold);
        nextStepText.setTypeface(faceBold);
    }

    private void setActionListener() {
        firstFreeTurnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from the free-days option releases the current request code through
                // unSuspendTurn. Because the flag is already true again when that call succeeds,
                // its handler requests a fresh first free turn.
                if (!isFirstFreeTurnSelected) {
                    selectFirstFreeTurnLayout();
                    unSuspendTurn(requestCode, center.getId());
                }
            }
        });

        freeTurnsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing free days only changes the selection state. Nothing is sent to the
                // server until the next button is pressed.
                if (isFirstFreeTurnSelected)
                    selectFreeTurnsLayout();
            }
        });

        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statics.firebaseEventLogger(getActivity(),
                        "SelectTimeFragment_btn_Next", null);

                // With the first free turn chosen, a new Confirmation gets the center, doctor and
                // slot start/end, and requestCode is restored from myRequestCodeFreeTurn. An
                // unSuspendTurn call may have run in between, so this copy puts the current slot's
                // code back into requestCode.
                if (isFirstFreeTurnSelected) {
                    globalVariable.setConfirmation(new Confirmation());
                    globalVariable.getConfirmation().setCenter(center);
                    globalVariable.getConfirmation().setDoctor(doctor);
                    globalVariable.getConfirmation().setFrom(turn_fromTimeStampInSec);
                    globalVariable.getConfirmation().setTo(turn_toTimeStampInSec);
                    requestCode = myRequestCodeFreeTurn;
                    Log.d("requestCode", String.valueOf(requestCode));


                    // Routing: if the "isLogin" preference is not "true", the user goes to phone
                    // entry. If it is "true" and any of name, family, gender or national code is
                    // null or empty, the user goes to profile completion. Otherwise the user goes
                    // to patient selection. All three screens receive requestCode and myFrom.
                    if (!Statics.loadFromPref(getActivity(), "isLogin").equals("true")) {
                        enterLoginProcess();
                    } else {
                        if (Statics.loadFromPref(getActivity(), "isLogin")
                                .equals("true")) {
                            if (globalVariable.getUser_2().getName() == null ||
                                    globalVariable.getUser_2().getName().isEmpty() ||
                                    globalVariable.getUser_2().getFamily() == null ||
                                    globalVariable.getUser_2().getFamily().isEmpty() ||
                                    globalVariable.getUser_2().getGender() == null ||
                                    globalVariable.getUser_2().getGender().isEmpty() ||
                                    globalVariable.getUser_2().getNationalCode() == null ||
                                    globalVariable.getUser_2().getNationalCode().isEmpty()
                            ) {
                                enterCompleteUserInfoProcess();
                            } else {
                                insertChooseUserToGetTurnFragment();
                            }
                        }
                    }
                } else {
                    // With free days chosen, the held request code is released first. Only a
                    // successful release in unSuspendTurnForNextStep opens the free-days screen.
                    unSuspendTurnForNextStep(requestCode, center.getId());
                }
            }
        });

        btnCancelLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag before going back, so responses still in flight for this screen
                // are ignored by their listeners.
                Statics.isCancelled = true;

                activity.onBackPressed();
            }
        });
    }

    /**
     * Passes the doctor, center and service to the free-days screen, records it in
     * GetTurnActivity.getTurnFragmentsFlag, and loads it with true as the second
     * loadFragmentForGetTurn argument. The three other forward screens use false.
     */
    private void insertSelectFreeDaysFragment() {
        Bundle getBundle = new Bundle();
        getBundle.putSerializable("center", center);
        getBundle.putSerializable("doctor", doctor);
        getBundle.putSerializable("service", service);

        SelectFreeDaysFragment selectFreeDaysFragment = SelectFreeDaysFragment.newInstance(getBundle);
        GetTurnActivity.getTurnFragmentsFlag = "selectFreeDaysFragment";
        fragmentUtils.loadFragmentForGetTurn(selectFreeDaysFragment, true);

        GetTurnActivity.selectTimeState(activity);
    }

    /**
     * Builds the bundle for the patient-selection screen with "isRequestedService" set to "0",
     * plus the current requestCode, myFrom, doctor and center.
     */
    private void insertChooseUserToGetTurnFragment() {
        Bundle getBundle = new Bundle();
        getBundle.putString("isRequestedService", "0");
        getBundle.putString("requestCode", requestCode);
        getBundle.putString("myFrom", myFrom);
        getBundle.putSerializable("doctor", doctor);
        getBundle.putSerializable("center", center);

        ChooseUserToGetTurnFragment chooseUserToGetTurnFragment = ChooseUserToGetTurnFragment.newInstance(getBundle);
        GetTurnActivity.getTurnFragmentsFlag = "chooseUserToGetTurnFragment";
        fragmentUtils.loadFragmentForGetTurn(chooseUserToGetTurnFragment, false);

        //for enable select patient layout
        GetTurnActivity.selectPatientState(activity);
    }

    /**
     * Same bundle shape as enterCompleteUserInfoProcess, with "flag" set to "GetTurn". Only the
     * target fragment and the screen name stored in getTurnFragmentsFlag differ.
     */
    private void enterLoginProcess() {
        Bundle getBundle = new Bundle();
        getBundle.putString("flag", "GetTurn");
        getBundle.putString("requestCode", requestCode);
        getBundle.putString("myFrom", myFrom);
        getBundle.putSerializable("doctor", doctor);
        getBundle.putSerializable("center", center);

        EnterPhoneFragment enterPhoneFragment = EnterPhoneFragment.newInstance(getBundle);
        GetTurnActivity.getTurnFragmentsFlag = "enterPhoneFragment";
        fragmentUtils.loadFragmentForGetTurn(enterPhoneFragment, false);

        //for enable select time layout
        GetTurnActivity.selectTimeState(activity);
    }

    /**
     * Profile-completion route, used when a logged-in user is missing any of the four required
     * profile fields.
     */
    private void enterCompleteUserInfoProcess() {
        Bundle getBundle = new Bundle();
        getBundle.putString("flag", "GetTurn");
        getBundle.putString("requestCode", requestCode);
        getBundle.putString("myFrom", myFrom);
        getBundle.putSerializable("doctor", doctor);
        getBundle.putSerializable("center", center);

        CompleteUserInfoFragment completeUserInfoFragment = CompleteUserInfoFragment.newInstance(getBundle);
        GetTurnActivity.getTurnFragmentsFlag = "completeUserInfoFragment";
        fragmentUtils.loadFragmentForGetTurn(completeUserInfoFragment, false);

        //for enable select time layout
        GetTurnActivity.selectTimeState(activity);
    }

    /**
     * popBackStack with a null name and POP_BACK_STACK_INCLUSIVE pops every back-stack entry, so
     * the similar-doctors screen replaces the whole booking history.
     */
    private void insertSimilarDoctorsFragment(String message) {
        Bundle similarDoctorGetBundle = new Bundle();
        similarDoctorGetBundle.putString("message", message);
        similarDoctorGetBundle.putSerializable("doctor", doctor);

        if (getFragmentManager() != null)
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        SimilarDoctorsFragment similarDoctorsFragment = SimilarDoctorsFragment.newInstance(similarDoctorGetBundle);
        GetTurnActivity.getTurnFragmentsFlag = "similarDoctorsFragment";
        fragmentUtils.loadFragmentForGetTurn(similarDoctorsFragment, false);

        GetTurnActivity.similarDoctorsState(activity);
    }

    /**
     * Called when the first-free-turn status is not "1". The server message, which is null when
     * the response has no "message", goes to the new screen after the back stack is cleared.
     */
    private void insertBookNotFoundDoctorsFragment(String message) {
        Bundle bookNotGetFoundBundle = new Bundle();
        bookNotGetFoundBundle.putString("message", message);


        if (getFragmentManager() != null)
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        NotGetBookActiveFragment notGetBookActiveFragment = NotGetBookActiveFragment.newInstance(bookNotGetFoundBundle);
        GetTurnActivity.getTurnFragmentsFlag = "notGetBookActiveFragment";
        fragmentUtils.loadFragmentForGetTurn(notGetBookActiveFragment, false);

        GetTurnActivity.similarDoctorsState(activity);
    }

    /**
     * Glide loads the animated loading image from the app's assets folder into the loading panel.
     */
    private void loadGif() {
        Glide.with(activity).load(Uri.parse("file:///android_asset/waiting.gif")).into(loadingImageView);
    }

    /**
     * Swaps the whole content for the in-page loading panel. unSuspendTurnForNextStep uses the
     * modal dialog instead.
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
     * Moves the selected background and radio icon to the first-free-turn option and the
     * unselected ones to the free-days option. selectFreeTurnsLayout does the mirror image.
     */
    private void selectFirstFreeTurnLayout() {
        isFirstFreeTurnSelected = true;

        firstFreeTurnLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
        firstFreeTurnImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_selected));

        freeTurnsLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_box_gray_stroke));
        freeTurnsImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_unselected));
    }

    private void selectFreeTurnsLayout() {
        isFirstFreeTurnSelected = false;

        firstFreeTurnLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_box_gray_stroke));
        firstFreeTurnImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_unselected));

        freeTurnsLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
        freeTurnsImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_selected));
    }

    /**
     * Without a network connection, shows a retry dialog whose button calls this method again with
     * the same three ids and returns before any request. Otherwise it posts terminal, center,
     * service and user-center ids and shows the loading panel until a response or error arrives.
     */
    private void getFirstFreeTurn(String center_id_input, String service_id_input, String user_center_id_input) {
        if (!Assist.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity,
                    activity.getResources().getString(R.string.error_connection_tryAgin_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            getFirstFreeTurn(center_id_input, service_id_input, user_center_id_input);
                        }
                    }).show();
            return;
        }

        showLoading();

        // One request queue is created on first use and reused by every call.
        RequestQueue queue = getRequestQueue();

        StringRequest sr = new StringRequest(
                Request.Method.POST,
                Statics.URL_GET_FIRST_FREE_TURN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("p24", response);
                        // Loading is hidden before the cancel check, so the content panel comes
                        // back even when the response is then ignored.
                        hideLoading();

                        if (Statics.isCancelled) {
                            return;
                        }

                        try {
                            JSONObject jObj = new JSONObject(response);
                            String status = jObj.getString("status");
                            String message = null;

                            if (jObj.has("message"))
                                message = jObj.getString("message");

                            // Status "1" means a slot was found. A success response without
                            // "result" changes nothing, and any other status leads to the
                            // not-bookable screen.
                            if (status.equalsIgnoreCase("1")) {
                                if (jObj.has("result")) {
                                    JSONObject jSonResultObject = (JSONObject) jObj.get("result");

                                    String date = jSonResultObject.get("date").toString();
                                    // The server's dash-separated date is shown with slashes, so
                                    // x-y-z becomes x/y/z.
                                    String date_temp[] = date.split("-");

                                    date = date_temp[0] + "/" + date_temp[1] + "/" + date_temp[2];
                                    // Stored both in this fragment and in the static
                                    // GetTurnActivity.requestCode, which the unsuspend handlers
                                    // reset to empty.
                                    requestCode = jSonResultObject.getString("request_code");
                                    GetTurnActivity.requestCode = requestCode;
                                    // When the center's select-time setting is "0", only the date
                                    // is shown after a Persian date label and myFrom is set below.
                                    // For any other value the "time" field is read as well and
                                    // shown after a time label.
                                    if (doctor.getCenters().get(0).getSettings().getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0")) {
                                        firstFreeTurnText.setText("تاریخ " + date);
                                    } else {
                                        String time = jSonResultObject.get("time").toString();
                                        firstFreeTurnText.setText("تاریخ " + date + " ساعت " + time);
                                    }
                                    turn_fromTimeStampInSec = jSonResultObject.get("from").toString();
                                    turn_toTimeStampInSec = jSonResultObject.get("to").toString();
                                    // The same value as requestCode, kept apart so the next button
                                    // can restore it.
                                    myRequestCodeFreeTurn = jSonResultObject.get("request_code").toString();

                                    if (doctor.getCenters().get(0).getSettings().getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0")) {
                                        myFrom = turn_fromTimeStampInSec;
                                    }

                                }
                            } else {
                                insertBookNotFoundDoctorsFragment(message);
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
                // Errors are ignored when the user cancelled or the fragment is no longer
                // attached. Otherwise loading is hidden and a Persian connection-error toast is
                // shown, which leaves the option text unfilled.
                if (Statics.isCancelled) {
                    return;
                }
                if (!isAdded() || getActivity() == null) {
                } else {
                    String message = error.getMessage();
                    hideLoading();
                    toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                }
            }
        }) {
            // Volley calls this when it builds the POST body. The terminal id comes from the
            // "terminalId" preference at send time.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();

                params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                params.put("center_id", center_id_input);
                params.put("service_id", service_id_input);
                params.put("user_center_id", user_center_id_input);

                Log.i("p24", "terminal_id is : " + Statics.loadFromPref(getActivity(), "terminalId"));
                Log.i("p24", "center_id is : " + center_id_input);
                Log.i("p24", "service_id is : " + service_id_input);
                Log.i("p24", "user_center_id is : " + user_center_id_input);

                return params;
            }
        };

        // Statics.TIME_OUT is the initial socket timeout in milliseconds, combined with Volley's
        // default retry count and backoff multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(sr);
    }

    /**
     * Posts terminal id, center id and request code to the unsuspend endpoint. On status "1" it
     * clears GetTurnActivity.requestCode and, if the first-free-turn option is still chosen,
     * requests a new slot, whose response then hides the loading panel shown here. Any other
     * status or a parse failure shows a dialog that finishes the activity.
     */
    private void unSuspendTurn(String request_code_input, String center_id_input) {
        if (!Assist.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity,
                    activity.getResources().getString(R.string.error_connection_tryAgin_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            unSuspendTurn(request_code_input, center_id_input);
                        }
                    }).show();
            return;
        }

        showLoading();

        // Uses the same queue as getFirstFreeTurn, so onDestroy stops both kinds of request
        // together.
        RequestQueue queue = getRequestQueue();

        StringRequest sr = new StringRequest(
                Request.Method.POST,
                Statics.URL_UNSUSPEND_TURN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (Statics.isCancelled) {
                            return;
                        }

                        try {
                            JSONObject jObj = new JSONObject(response);
                            String status = jObj.getString("status");

                            if (jObj.has("message"))
                                jObj.getString("message");

                            if (status.equalsIgnoreCase("1")) {
                                GetTurnActivity.requestCode = "";

                                // The flag is rechecked when the response arrives, because the
                                // user may have switched options while the request was in flight.
                                if (isFirstFreeTurnSelected)
                                    getFirstFreeTurn(center.getId(), service.getId(), center.getUser_center_id());

                            } else {
                                // The server message is only logged. The user sees the generic
                                // error text, and pressing its button finishes the activity.
                                Log.i("p24", "freedays message is : " + jObj.getString("message"));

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

            // Same handling as the first-free-turn error listener: nothing happens if the user
            // cancelled or the fragment is detached, otherwise the loading panel is hidden and a
            // toast is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (Statics.isCancelled) {
                    return;
                }
                if (!isAdded() || getActivity() == null) {
                } else {
                    String message = error.getMessage();
                    hideLoading();
                    toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();

                params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                params.put("center_id", center_id_input);
                params.put("request_code", request_code_input);

                return params;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(sr);
    }

    /**
     * Sends the same release request as unSuspendTurn but covers the screen with the modal loading
     * dialog. On status "1" it clears the static request code and opens the free-days screen. Any
     * other status shows the server's message in a plain error dialog, which keeps the user on
     * this screen.
     */
    private void unSuspendTurnForNextStep(String request_code_input, String center_id_input) {
        if (!Assist.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity,
                    activity.getResources().getString(R.string.error_connection_tryAgin_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            unSuspendTurnForNextStep(request_code_input, center_id_input);
                        }
                    }).show();
            return;
        }


        showLoadingDialog();


        RequestQueue queue = getRequestQueue();

        StringRequest sr = new StringRequest(
                Request.Method.POST,
                Statics.URL_UNSUSPEND_TURN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (Statics.isCancelled) {
                            return;
                        }

                        dismissLoadingDialog();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            String status = jObj.getString("status");
                            String message = null;

                            if (jObj.has("message"))
                                message = jObj.getString("message");

                            // The free-days screen is opened only after the server confirms the
                            // release, so the user never moves on while the old request code is
                            // still held.
                            if (status.equalsIgnoreCase("1")) {
                                GetTurnActivity.requestCode = "";
                                insertSelectFreeDaysFragment();
                            } else {
                                Log.i("p24", "freedays message is : " + jObj.getString("message"));

                                // Unlike the other failure paths, this dialog has no button
                                // listener, so the activity stays open and the user can try again.
                                new ErrorCustomDialogClass(activity, message)
                                        .show();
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
                // The dialog is dismissed only while the fragment is attached, and a toast reports
                // the connection failure.
                if (!isAdded() || getActivity() == null) {
                } else {
                    String message = error.getMessage();
                    dismissLoadingDialog();
                    toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<>();

                // Sends the request code passed in as an argument, which was read from requestCode
                // when the next button was pressed.
                params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                params.put("center_id", center_id_input);
                params.put("request_code", request_code_input);

                return params;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(sr);
    }

    /**
     * Setting the dialog non-cancelable stops back presses and outside taps from closing it while
     * the release request runs. It is shown only when not already visible, so repeated calls do
     * not stack dialogs.
     */
    private void showLoadingDialog() {
        loadingCustomDialogClass.setCancelable(false);

        if (!loadingCustomDialogClass.isShowing())
            loadingCustomDialogClass.show();
    }

    /**
     * Dismisses only a visible dialog, so calling it again after an earlier dismissal does
     * nothing.
     */
    private void dismissLoadingDialog() {
        if (loadingCustomDialogClass.isShowing())
            loadingCustomDialogClass.dismiss();
    }
}
