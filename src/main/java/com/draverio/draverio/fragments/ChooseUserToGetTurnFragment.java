/*
 * Lists the signed-in account holder plus their server-side sub-users, lets one be picked, and
 * then sends the pick into the next step of taking a turn. The flow is: getExtras fills doctor,
 * center, service and requestCode from the arguments; getSubUsers rebuilds the users list and the
 * RecyclerView; taps update tempUser; the next button then either hands tempUser to
 * RequestedBookFragment or shows a receipt dialog whose buttons call unSuspendTurn or book. All
 * network calls go through one lazily built Volley queue, and every response handler first checks
 * the global Statics.isCancelled flag, which onCreateView clears and the cancel button sets. Step
 * changes replace this fragment through FragmentUtils and update GetTurnActivity's static step
 * flag and indicator.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.AddSubUserActivity;
import com.draverio.draverio.activities.EditProfileActivityNew;
import com.draverio.draverio.activities.EditSubUserInfoActivity;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.adapters.SubUserRecyclerViewAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.CancelTurnCustomDialogClass;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.ReceiptInGetTurnCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.custom_dialogs.UserOptionsCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.mapperPackage.Mapper;
import com.draverio.draverio.models.Book;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.DynamicValues;
import com.draverio.draverio.models.Service;
import com.draverio.draverio.models.User;
import com.draverio.draverio.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted inside GetTurnActivity. It never returns a result itself: it moves on by loading another
 * fragment in its place, or it finishes the activity on fatal errors and payment redirects.
 */
public class ChooseUserToGetTurnFragment extends Fragment {
    public static final String TAG = ChooseUserToGetTurnFragment.class.getName();
    /**
     * Root of the inflated layout. findViewById lookups in initialElements and initialRecyclerView
     * go through it, so it must be set before either runs.
     */
    private View rootView;
    private TextView loadingNoteText, cancelLoadingText, noteText, addSubUserText, nextStepBtnText;
    private ConstraintLayout loadingLayout, btnNextStep;
    private RelativeLayout chooseUserLayout;
    private CardView btnCancelLoading, btnAddSubUser;
    private GlobalClass globalVariable;
    private ToastClass toastClass;
    private Activity activity;
    private SessionManager sessionManager;
    private SubUserRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Center from the arguments. Its id goes to the unsuspend request and to the receipt dialog,
     * and its settings decide nonPresenceBooking.
     */
    private com.draverio.draverio.models.Center center;
    /**
     * The person the turn is taken for. It starts as an empty User and is replaced by the session
     * user each time getSubUsers runs with a session user present. After that it is replaced by
     * whichever row is tapped. Both branches of the next button read it.
     */
    private User tempUser;
    /**
     * Rebuilt on every getSubUsers call: the session user first, then the server's sub-users.
     * Index 0 is therefore the account owner, which onEditProfileClick relies on when it picks the
     * edit screen.
     */
    private ArrayList<User> users;
    private Service service;
    private String myFrom;
    private Doctor doctor;
    private FragmentUtils fragmentUtils;
    /**
     * Set only in the non-requested-service branches of getExtras, with an empty-string default.
     * It is sent to the unsuspend and book requests, which are reachable only from that branch.
     */
    private String requestCode;
    private SelectServiceAndCenterFragment selectServiceAndCenterFragment;
    private ReceiptFragment2 receiptFragment2;
    private RequestedBookFragment requestedBookFragment;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Selects what the next button does: true opens RequestedBookFragment, false shows the receipt
     * dialog and books directly.
     */
    private boolean isRequestedService = false;
    /**
     * Both request codes are passed to startActivityForResult, but onActivityResult ignores them
     * and reloads the list for any result.
     */
    private int EDIT_PROFILE_REQUEST_CODE = 0;
    private int ADD_SUB_USER_REQUEST_CODE = 1;
    /**
     * Passed to the receipt dialog. Only initialBook writes it, and it only ever sets it to true,
     * so once true it stays true for this fragment instance.
     */
    private boolean nonPresenceBooking = false;
    /**
     * Raw argument text: "0" (any case) means a normal booking, and any other value means a
     * requested service.
     */
    String tempIsRequestedService;
    /**
     * Created on first use by getRequestQueue, and stopped and released in onDestroy.
     */
    private RequestQueue requestQueue;


    /**
     * Expects a bundle with doctor and center, plus either requestCode and myFrom, or
     * isRequestedService with a non-"0" value and a service.
     */
    public static ChooseUserToGetTurnFragment newInstance(Bundle bundle) {
        ChooseUserToGetTurnFragment fragment = new ChooseUserToGetTurnFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The activity is cached here because onCreateView, every click handler and every Volley
     * callback read this field instead of calling getActivity again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    /**
     * Stopping the queue halts its dispatchers, so requests still waiting are not sent after the
     * fragment is destroyed. Nulling the field lets getRequestQueue build a fresh queue if it is
     * asked again.
     */
    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Lazy creation means every request on this screen shares one queue, and no queue exists until
     * the first request is made.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(activity);
        return requestQueue;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_choose_user_to_get_turn, container, false);
        globalVariable = (GlobalClass) activity.getApplication();
        sessionManager = new SessionManager(activity);
        fragmentUtils = new FragmentUtils(activity);
        toastClass = new ToastClass(activity);
        tempUser = new User();
        // A cancel on an earlier screen may have left the shared flag true. Without this reset,
        // every response handler below would return early and the list would never appear.
        Statics.isCancelled = false;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        // The order matters. Arguments are read first, views are looked up before fonts are
        // applied, and getSubUsers needs the loading layouts that initialElements finds.
        getExtras();
        initialElements();
        initialFonts();

        getSubUsers();

        setActionListener();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getSubUsers();
    }

    /**
     * Three branches. A key of "0" and a missing key both read requestCode, myFrom, doctor and
     * center. Any other value reads doctor, center and service instead. For example,
     * isRequestedService "1" leaves requestCode and myFrom null. Nothing is read when there are no
     * arguments.
     */
    private void getExtras() {
        if (getArguments() != null) {
            if (getArguments().containsKey("isRequestedService")) {

                tempIsRequestedService = getArguments().getString("isRequestedService");

                if (tempIsRequestedService.equalsIgnoreCase("0")) {

                    isRequestedService = false;
                    // An absent requestCode becomes an empty string, not null, so the logs and
                    // request parameters that use it get "".
                    requestCode = getArguments().getString("requestCode", "");
                    Log.d("request_code", requestCode);
                    Log.d("terminal_id", Statics.loadFromPref(activity, "terminalId"));

                    myFrom = getArguments().getString("myFrom");
                    doctor = (Doctor) getArguments().getSerializable("doctor");
                    center = (com.draverio.draverio.models.Center) getArguments().getSerializable("center");

                } else {

                    // In this branch service is read but requestCode is not, so this path relies
                    // on insertBookRequestFragment instead of book.
                    isRequestedService = true;
                    Log.d("terminal_id", Statics.loadFromPref(activity, "terminalId"));

                    doctor = (Doctor) getArguments().getSerializable("doctor");
                    center = (com.draverio.draverio.models.Center) getArguments().getSerializable("center");
                    service = (Service) getArguments().getSerializable("service");
                }

            } else {
                // Same reads as the "0" branch, for callers that do not send the
                // isRequestedService key at all.
                isRequestedService = false;
                requestCode = getArguments().getString("requestCode", "");
                Log.d("request_code", requestCode);
                Log.d("terminal_id", Statics.loadFromPref(activity, "terminalId"));

                myFrom = getArguments().getString("myFrom");
                doctor = (Doctor) getArguments().getSerializable("doctor");
                center = (com.draverio.draverio.models.Center) getArguments().getSerializable("center");
            }
        }
    }

    private void initialElements() {
        loadingNoteText = rootView.findViewById(R.id.frm_choose_user_loading_note_text);
        cancelLoadingText = rootView.findViewById(R.id.frm_choose_user_btn_cancel_loading_text);
        noteText = rootView.findViewById(R.id.frm_choose_user_note_text);
        addSubUserText = rootView.findViewById(R.id.frm_choose_user_btn_add_sub_user_text);
        nextStepBtnText = rootView.findViewById(R.id.frm_choose_user_next_btn_text);
        loadingLayout = rootView.findViewById(R.id.frm_choose_user_loading_layout);
        chooseUserLayout = rootView.findViewById(R.id.frm_choose_user_layout);
        btnNextStep = rootView.findViewById(R.id.frm_choose_user_next_btn);
        btnCancelLoading = rootView.findViewById(R.id.frm_choose_user_btn_cancel_loading);
        btnAddSubUser = rootView.findViewById(R.id.frm_choose_user_btn_add_sub_user);
    }


    /**
     * Both typefaces are loaded from the app's assets on each view creation. The bold face goes to
     * the loading note and the button labels, and the regular face goes to the note text.
     */
    private void initialFonts() {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typefaceBold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        loadingNoteText.setTypeface(typefaceBold);
        cancelLoadingText.setTypeface(typefaceBold);
        noteText.setTypeface(typeface);
        addSubUserText.setTypeface(typefaceBold);
        nextStepBtnText.setTypeface(typefaceBold);
    }

    private void setActionListener() {
        // The current list is sent as JSON so the add screen can see who already exists. The new
        // entry shows up through onActivityResult, which reloads from the server.
        btnAddSubUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddSubUserActivity.class);
                intent.putExtra("keyDataArraySubUsers", Mapper.createJsonBeanString(users));
                startActivityForResult(intent, ADD_SUB_USER_REQUEST_CODE);
            }
        });

        // With a requested service, the selected user goes straight to RequestedBookFragment.
        // Otherwise a Book is built for the receipt dialog: its edit button releases the held turn
        // and goes back to service selection, and its register button books with the insurance
        // values the dialog collected.
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRequestedService) {
                    insertBookRequestFragment();
                } else {
                    // initialBook must run first, because it can set nonPresenceBooking, which is
                    // read on the next line when the dialog is constructed.
                    Book tempBook = initialBook(tempUser, doctor, center);
                    ReceiptInGetTurnCustomDialogClass receiptInGetTurnCustomDialogClass = new ReceiptInGetTurnCustomDialogClass(activity, tempBook, center, nonPresenceBooking, new ReceiptInGetTurnCustomDialogClass.OnButtonsClickListener() {
                        @Override
                        public void onBtnEdit() {
                            unSuspendTurn(requestCode, center.getId());
                        }

                        @Override
                        public void onBtnRegister(String insuranceId, String insuranceNumber) {
                            book(tempUser, insuranceId, insuranceNumber);
                        }
                    });
                    receiptInGetTurnCustomDialogClass.show();
                }
            }
        });

        // The flag is static and shared, so responses that arrive after the user leaves are
        // dropped by the checks in each handler.
        btnCancelLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statics.isCancelled = true;
                activity.onBackPressed();
            }
        });
    }


    /**
     * Copies identity fields from the chosen user, doctor and center into a new Book, and adds the
     * origin value held by the application's confirmation object. A null doctor or center throws a
     * NullPointerException on the first getter.
     */
    private Book initialBook(User user, Doctor doctor, com.draverio.draverio.models.Center center) {
        Book book = new Book();
        //user
        book.setPatientTempId(user.getId());
        book.setPatientTempName(user.getName());
        book.setPatientTempFamily(user.getFamily());
        //doctor
        book.setDoctorId(doctor.getId());
        book.setDoctorName(doctor.getName());
        book.setDoctorFamily(doctor.getFamily());
        //center
        book.setCenterId(center.getId());
        book.setCenterName(center.getName());
        book.setCenterAddress(center.getAddress());
        book.setCenterDisplayNumber(center.getDisplay_number());
        book.setCenterTell(center.getTell());
        //more
        book.setBookFrom(globalVariable.getConfirmation().getFrom());


        // Turns nonPresenceBooking on only when the center has settings and that setting equals
        // "0". Missing settings, a null value, or any other value such as "1" leave it unchanged.
        if (center.getSettings() != null && center.getSettings().getBooking_active_select_time_in_non_presence_booking() != null)
            if (center.getSettings().getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0"))
                nonPresenceBooking = true;


        return book;
    }

    /**
     * Goes back to the service-and-center step, passing only the doctor. The static flag and
     * selectTurnState keep GetTurnActivity's step indicator in line with the fragment shown.
     */
    private void insertSelectServiceAndCenterFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("doctor", doctor);

        selectServiceAndCenterFragment = SelectServiceAndCenterFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "selectServiceAndCenterFragment";
        fragmentUtils.loadFragmentForGetTurn(selectServiceAndCenterFragment, false);
        GetTurnActivity.selectTurnState(activity);
    }


    /**
     * Builds the same SelectServiceAndCenterFragment with the same flag and step state as
     * insertSelectServiceAndCenterFragment.
     */
    private void insertRequestedBookFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("doctor", doctor);

        selectServiceAndCenterFragment = SelectServiceAndCenterFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "selectServiceAndCenterFragment";
        fragmentUtils.loadFragmentForGetTurn(selectServiceAndCenterFragment, false);
        GetTurnActivity.selectTurnState(activity);
    }

    /**
     * Also stores the center id in GetTurnActivity's static field before loading
     * RequestedBookFragment with center, doctor and service, and marks the time-selection step.
     */
    private void insertRegisterRequesteBookFragment() {
        GetTurnActivity.centerId = center.getId();
        Bundle bundle = new Bundle();
        bundle.putSerializable("center", center);
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("service", service);


        requestedBookFragment = RequestedBookFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "requestBookFragment";
        fragmentUtils.loadFragmentForGetTurn(requestedBookFragment, false);
        GetTurnActivity.selectTimeState(activity);
    }

    /**
     * dynamicParams is JSON text. After a status "1" booking it is the new_bill array, and after a
     * status "33" booking it is the bill object. dynamicValues is null when the response had none.
     */
    private void insertReceiptFragment(String dynamicParams, DynamicValues dynamicValues) {
        Bundle bundle = new Bundle();
        bundle.putString("dynamicParams", dynamicParams);
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("service", service);
        bundle.putSerializable("center", center);
        bundle.putSerializable("dynamicValues", dynamicValues);

        receiptFragment2 = ReceiptFragment2.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "receiptFragment";
        fragmentUtils.loadFragmentForGetTurn(receiptFragment2, false);
        GetTurnActivity.getTurnFinishedState(activity);
    }


    /**
     * The loading layout and the chooser layout are always toggled together, so exactly one of the
     * two is visible.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        chooseUserLayout.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        chooseUserLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Builds the list in two stages: the session user is added locally, then sub-users from the
     * server are appended in the response handler. The RecyclerView is rebuilt only on status "1"
     * or "11".
     */
    private void getSubUsers() {
        // A fresh list on every call keeps reloads from duplicating entries. The adapter from the
        // previous load still holds the old list until initialRecyclerView replaces it.
        users = new ArrayList<>();
        // When offline, no request is made and the loading layout is not shown. The retry dialog
        // calls this method again from the start.
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getSubUsers();
                }
            }).show();
        } else {
            showLoading();

            // Adding the session user first makes it row 0. Resetting tempUser means a reload
            // always selects the account owner again.
            if (sessionManager.getUser() != null) {
                users.add(sessionManager.getUser());
                tempUser = sessionManager.getUser();
            }

            // One request queue is shared by all requests on this screen.
            RequestQueue MyRequestQueue = getRequestQueue();
            StringRequest MyStringRequest = new StringRequest(Request.Method.POST, Statics.URL_SUB_USER_LIST,
                    new Response.Listener<String>() {//Create listener
                        @Override
                        public void onResponse(String response)//Respond from server(JSON)
                        {
                            Log.i("p24", "get sub users response : " + response);
                            // Loading is hidden before the cancel check, so the chooser layout
                            // becomes visible again even when the result is then ignored.
                            hideLoading();
                            if (Statics.isCancelled) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                // Status "1" appends any parsed "result" users, so two sub-users
                                // give a list of three. Status "11" shows only the session user
                                // and logs the message. Any other status shows the server message
                                // and leaves the RecyclerView as it was.
                                if (status.equalsIgnoreCase("1")) {

                                    if (jsonObject.has("result")) {
                                        Gson gson = new Gson();
                                        String json = jsonObject.getJSONArray("result").toString();

                                        // Gson parses the array into User[], and the LinkedList
                                        // only serves as a Collection for addAll.
                                        LinkedList<User> mList = new LinkedList<>(Arrays.asList(gson.fromJson(json, User[].class)));
                                        users.addAll(mList);

                                    }
                                    Log.d("item_number1", "" + users.size());

                                    initialRecyclerView(users);
                                } else if (status.equalsIgnoreCase("11")) {

                                    Log.d("subUserr", message);

                                    initialRecyclerView(users);

                                } else {
                                    Log.i("p24", "freedays message is : " + jsonObject.getString("message"));
                                    new ErrorCustomDialogClass(activity, message).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message), new ErrorCustomDialogClass.OnBtnClickListener() {
                                    @Override
                                    public void onBtnClick() {
                                        activity.finish();
                                    }
                                }).show();
                                Log.i("p24", "freedays error is : " + e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() { //Create error listener
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The isAdded check stops hideLoading and the toast from running once
                            // the fragment has been detached.
                            if (Statics.isCancelled) {
                                return;
                            }
                            if (isAdded() && getActivity() != null) {
                                error.getMessage();
                                hideLoading();
                                toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> MyData = new HashMap<String, String>();
                    MyData.put("certificate", sessionManager.getCertificate());
                    return MyData;
                }
            };

            // Volley's policy takes a timeout, a maximum retry count and a backoff multiplier. One
            // retry with multiplier 1 doubles the timeout for the second try: a 10 s timeout gives
            // a second try of 20 s.
            MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, 1, 1));
            MyRequestQueue.add(MyStringRequest);
        }
    }

    /**
     * Sends the chosen user's id with the certificate. On success it reloads the whole list, which
     * resets the selection to the session user.
     */
    private void deleteSubUser(User user) {

        // Logged before the connectivity check, so each tap and each retry from the offline dialog
        // records one event.
        Statics.firebaseEventLogger(getActivity(), "clickDeleteSubUserInChooseUser", null);

        if (!Utility.isNetworkConnected(activity)) {

            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    deleteSubUser(user);
                }
            }).show();

        } else {
            showLoading();

            RequestQueue MyRequestQueue = getRequestQueue();
            StringRequest MyStringRequest = new StringRequest(Request.Method.POST, Statics.URL_DELETE_SUB_USER,
                    new Response.Listener<String>() {//Create listener
                        @Override
                        public void onResponse(String response)//Respond from server(JSON)
                        {
                            hideLoading();
                            if (Statics.isCancelled) {
                                return;
                            }
                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                if (status.equalsIgnoreCase("1")) {
                                    toastClass.toastFunction(message);
                                    // The reload shows the loading layout again and rebuilds users
                                    // and the adapter from the server's current state.
                                    getSubUsers();
                                } else {
                                    Log.i("p24", "delSubUser message is : " + jsonObject.getString("message"));
                                    new ErrorCustomDialogClass(activity, message).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message), new ErrorCustomDialogClass.OnBtnClickListener() {
                                    @Override
                                    public void onBtnClick() {
                                        activity.finish();
                                    }
                                }).show();
                                Log.i("p24", "delSubUser error is : " + e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() { //Create error listener
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (Statics.isCancelled) {
                                return;
                            }
                            if (isAdded() && getActivity() != null) {
                                error.getMessage();
                                hideLoading();
                                toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> MyData = new HashMap<String, String>();
                    MyData.put("certificate", sessionManager.getCertificate());
                    MyData.put("user_id", user.getId());
                    return MyData;
                }
            };

            MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, 1, 1));
            MyRequestQueue.add(MyStringRequest);
        }
    }


    /**
     * Releases the turn held under requestCode at the given center. It identifies the device by
     * the stored terminal id rather than the certificate. On success the back stack is cleared and
     * the service-and-center step is loaded.
     */
    private void unSuspendTurn(String requestCode, String centerId) {
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    unSuspendTurn(requestCode, centerId);
                }
            }).show();
        } else {
            showLoading();

            RequestQueue MyRequestQueue = getRequestQueue();
            StringRequest MyStringRequest = new StringRequest(Request.Method.POST, Statics.URL_UNSUSPEND_TURN,
                    new Response.Listener<String>() {//Create listener
                        @Override
                        public void onResponse(String response)//Respond from server(JSON)
                        {
                            // Loading is not hidden on this path before the cancel check, so a
                            // cancelled response leaves the loading layout showing.
                            if (Statics.isCancelled) {
                                return;
                            }
                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");

                                // message stays null when the response has none; on failure,
                                // though, getString("message") in the log line then throws and
                                // lands in the catch.
                                String message = null;
                                if (jsonObject.has("message")) {
                                    message = jsonObject.getString("message");
                                }

                                if (status.equalsIgnoreCase("1")) {

                                    toastClass.toastFunction(message);
                                    // A null name with POP_BACK_STACK_INCLUSIVE pops every
                                    // back-stack entry. The pop is queued, and the fragment loaded
                                    // next replaces this one, so loading is not hidden on success.
                                    if (getFragmentManager() != null)
                                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);


                                    insertSelectServiceAndCenterFragment();

                                } else {
                                    // Only failure paths hide the loading layout, so the user can
                                    // press next again.
                                    hideLoading();
                                    Log.i("p24", "unSuspend message is : " + jsonObject.getString("message"));
                                    new ErrorCustomDialogClass(activity, message).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideLoading();
                                new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message), new ErrorCustomDialogClass.OnBtnClickListener() {
                                    @Override
                                    public void onBtnClick() {
                                        activity.finish();
                                    }
                                }).show();
                                Log.i("p24", "unSuspend error is : " + e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() { //Create error listener
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (Statics.isCancelled) {
                                return;
                            }
                            if (isAdded() && getActivity() != null) {
                                error.getMessage();
                                hideLoading();
                                toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> MyData = new HashMap<String, String>();
                    MyData.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                    MyData.put("center_id", centerId);
                    MyData.put("request_code", requestCode);
                    return MyData;
                }
            };

            MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, 1, 1));
            MyRequestQueue.add(MyStringRequest);
        }
    }


    /**
     * Clears the whole back stack when a FragmentManager is available. showLoading and hideLoading
     * run in the same call, so the chooser layout is visible again when it returns.
     */
    private void cancelRequestTurn() {
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    cancelRequestTurn();
                }
            }).show();
        } else {
            showLoading();

            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                hideLoading();
            } else
                hideLoading();
        }
    }

    /**
     * Posts the booking for the selected user under requestCode, with the insurance values from
     * the receipt dialog. Status "1" and "33" both log a GetBookSuccess analytics event and then
     * follow the payment block: a redirect opens the browser and finishes the activity, otherwise
     * the bill goes to ReceiptFragment2. Any other status logs GetBookError and shows a dialog
     * that finishes the activity.
     */
    private void book(User user, String insuranceId, String insuranceNumber) {
        Log.i("p24", "book function is run...");
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    book(user, insuranceId, insuranceNumber);
                }
            }).show();
        } else {
            showLoading();

            // The full name is the first name and the family joined by one space, so first name
            // "A" and family "B" give "A B". A null part is formatted as the text "null".
            String fullUserName = String.format("%s %s", user.getName(), user.getFamily());

            Log.d("book_url", Statics.URL_BOOK);

            RequestQueue MyRequestQueue = getRequestQueue();
            StringRequest MyStringRequest = new StringRequest(Request.Method.POST, Statics.URL_BOOK,
                    new Response.Listener<String>() {//Create listener
                        @Override
                        public void onResponse(String response)//Respond from server(JSON)
                        {
                            // The cancel check comes before any UI work, so the loading layout
                            // stays as it is when the result is dropped.
                            if (Statics.isCancelled) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                Log.d("p24", "book response: "+response);

                                String status = jsonObject.getString("status");
                                String message = null;
                                if (jsonObject.has("message")) {
                                    message = jsonObject.getString("message");
                                }
                                // Status "1" uses payment.reqiure_payment: "1" opens
                                // payment.redirect_url in a browser and finishes the activity. "0"
                                // passes details.book_params.new_bill as array text to the
                                // receipt. If any key along either path is missing, nothing more
                                // happens beyond the toast.
                                if (status.equalsIgnoreCase("1")) {
                                    Log.d(TAG, "status code is 1");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("first_name", user.getName());
                                    bundle.putString("last_name", user.getFamily());
                                    bundle.putString("server_id", doctor.getServer_id());
                                    bundle.putString("national_code", user.getNationalCode());
                                    bundle.putString("book_type", "without payment");
                                    // The analytics bundle carries the user's names, national code
                                    // and the doctor's server id, tagged as a booking without
                                    // payment.
                                    mFirebaseAnalytics.logEvent("GetBookSuccess", bundle);

                                    DynamicValues dynamicValues = null;
                                    if (jsonObject.has("dynamic_values")) {
                                        Gson gson = new Gson();
                                        dynamicValues = gson.fromJson(jsonObject.getJSONObject("dynamic_values").toString(), DynamicValues.class);
                                    }

                                    Log.i("log1", "this is dynamic values: " + dynamicValues);

                                    toastClass.toastFunction(message);

                                    // Here redirect_url is read without a has check, so a payment
                                    // object with "1" but no URL throws JSONException and ends in
                                    // the catch.
                                    if (jsonObject.has("payment")) {
                                        JSONObject jsonObjectPayment = jsonObject.getJSONObject("payment");
                                        if (jsonObjectPayment.has("reqiure_payment")) {
                                            if (jsonObjectPayment.getString("reqiure_payment").equalsIgnoreCase("1")) {
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObjectPayment.getString("redirect_url")));
                                                startActivity(browserIntent);
                                                activity.finish();
                                            } else if (jsonObjectPayment.getString("reqiure_payment").equalsIgnoreCase("0")) {
                                                if (jsonObject.has("details")) {
                                                    JSONObject jsonObjectDetaile = jsonObject.getJSONObject("details");
                                                    if (jsonObjectDetaile.has("book_params")) {
                                                        JSONObject jsonObjectBookParam = jsonObjectDetaile.getJSONObject("book_params");
                                                        if (jsonObjectBookParam.has("new_bill")) {
                                                            JSONArray newBillArray = jsonObjectBookParam.getJSONArray("new_bill");
                                                            insertReceiptFragment(newBillArray.toString(), dynamicValues);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }


                                } else if (status.equalsIgnoreCase("33")) {
                                    Log.d(TAG, "status code is 33");

                                    Bundle bundle = new Bundle();
                                    bundle.putString("first_name", user.getName());
                                    bundle.putString("last_name", user.getFamily());
                                    bundle.putString("server_id", doctor.getServer_id());
                                    bundle.putString("national_code", user.getNationalCode());
                                    bundle.putString("book_type", "with payment");
                                    mFirebaseAnalytics.logEvent("GetBookSuccess", bundle);

                                    DynamicValues dynamicValues = null;
                                    if (jsonObject.has("dynamic_values")) {
                                        Gson gson = new Gson();
                                        dynamicValues = gson.fromJson(jsonObject.getJSONObject("dynamic_values").toString(), DynamicValues.class);
                                    }
                                    toastClass.toastFunction(message);

                                    if (jsonObject.has("payment")) {
                                        JSONObject jsonObjectPayment = jsonObject.getJSONObject("payment");
                                        if (jsonObjectPayment.has("reqiure_payment")) {
                                            if (jsonObjectPayment.getString("reqiure_payment").equalsIgnoreCase("1")) {
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObjectPayment.getString("redirect_url")));
                                                startActivity(browserIntent);
                                                activity.finish();
                                            } else if (jsonObjectPayment.getString("reqiure_payment").equalsIgnoreCase("0")) {
                                                if (jsonObject.has("details")) {
                                                    JSONObject jsonObjectDetaile = jsonObject.getJSONObject("details");
                                                    if (jsonObjectDetaile.has("book_params")) {
                                                        JSONObject jsonObjectBookParam = jsonObjectDetaile.getJSONObject("book_params");
                                                        if (jsonObjectBookParam.has("bill")) {
                                                            JSONObject billObject = jsonObjectBookParam.getJSONObject("bill");
                                                            insertReceiptFragment(billObject.toString(), dynamicValues);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    Log.d(TAG, "status code is not 1 and 33");

                                    Bundle bundle = new Bundle();
                                    bundle.putString("first_name", user.getName());
                                    bundle.putString("last_name", user.getFamily());
                                    bundle.putString("server_id", doctor.getServer_id());
                                    bundle.putString("national_code", user.getNationalCode());
                                    mFirebaseAnalytics.logEvent("GetBookError", bundle);

                                    Log.i("p24", "unSuspend message is : " + jsonObject.getString("message"));
                                    new ErrorCustomDialogClass(activity, message, new ErrorCustomDialogClass.OnBtnClickListener() {
                                        @Override
                                        public void onBtnClick() {
                                            activity.finish();
                                        }
                                    }).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message), new ErrorCustomDialogClass.OnBtnClickListener() {
                                    @Override
                                    public void onBtnClick() {
                                        activity.finish();
                                    }
                                }).show();
                                Log.i("p24", "unSuspend error is : " + e.getMessage());
                            }
                            // Runs after every branch, including the catch and the step that loads
                            // the receipt. It only toggles the two layouts this fragment still
                            // holds.
                            hideLoading();
                        }
                    },
                    new Response.ErrorListener() { //Create error listener
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (Statics.isCancelled) {
                                return;
                            }
                            // A network failure leaves the screen open with a toast, unlike the
                            // parse and status errors above, which end the activity.
                            if (isAdded() && getActivity() != null) {
                                error.getMessage();
                                hideLoading();
                                Log.i("p24", "book response error is : " + error.getMessage());
                                toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> MyData = new HashMap<String, String>();

                    MyData.put("certificate", sessionManager.getCertificate());
                    MyData.put("request_code", requestCode);
                    if (user.getNationalCode() != null) {
                        MyData.put("national_code", user.getNationalCode());
                        Log.d("p24 : national_code", user.getNationalCode());
                    }
                    MyData.put("cell", user.getCell());
                    MyData.put("name", fullUserName);
                    MyData.put("first_name", user.getName());
                    MyData.put("last_name", user.getFamily());
                    MyData.put("gender", user.getGender());
                    MyData.put("server_id", doctor.getServer_id());
                    MyData.put("insurance_id", insuranceId);
                    MyData.put("insurance_number", insuranceNumber);

                    Log.d("p24 : terminal_id", Statics.loadFromPref(activity, "terminalId"));
                    Log.d("p24 : request_code", requestCode);
                    Log.d("p24 : cell", user.getCell());
                    Log.d("p24 : name", fullUserName);
                    Log.d("p24 : first_name", user.getName());
                    Log.d("p24 : last_name", user.getFamily());
                    Log.d("p24 : gender", user.getGender());
                    Log.d("p24 : server_id", doctor.getServer_id());
                    Log.d("p24 : insurance_id", insuranceId);
                    Log.d("p24 : insurance_number", insuranceNumber);


                    return MyData;
                }
            };

            MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, 1, 1));
            MyRequestQueue.add(MyStringRequest);
        }
    }

    /**
     * Builds a new adapter over the given list on each call. Row taps restyle all known holders
     * and store the tapped user in tempUser. The more button opens an options dialog that either
     * edits the row's user or confirms and then deletes it.
     */
    private void initialRecyclerView(ArrayList<User> users) {

        adapter = new SubUserRecyclerViewAdapter(activity, users, new SubUserRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<User> itemsData, int position, View rootView, ArrayList<SubUserRecyclerViewAdapter.ViewHolder> viewHolderArray) {
                // Holders are matched by user id, so the tapped row gets the selected background
                // and radio icon, and every other row is shown unselected.
                for (SubUserRecyclerViewAdapter.ViewHolder holder : viewHolderArray) {
                    if (holder.id.equals(itemsData.get(position).getId())) {
                        holder.mainLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
                        holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_selected));
                        // Both branches end with tempUser set to the tapped user.
                        if (tempUser != null)
                            tempUser = itemsData.get(position);
                        else {
                            tempUser = new User();
                            tempUser = itemsData.get(position);
                        }
                    } else {
                        holder.mainLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_box_gray_stroke));
                        holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_unselected));
                    }
                }
            }

            @Override
            public void onBtnMoreClick(ArrayList<User> itemsData, int position) {
                String fullName = itemsData.get(position).getName() + " " + itemsData.get(position).getFamily();
                UserOptionsCustomDialogClass userOptionsCustomDialogClass = new UserOptionsCustomDialogClass(activity, fullName, position, new UserOptionsCustomDialogClass.OnItemsClickListener() {
                    @Override
                    public void onEditProfileClick() {
                        // Row 0 is always the session user, because getSubUsers adds it first, so
                        // it gets the profile editor. Other rows open the sub-user editor with
                        // that user and the full list.
                        if (position == 0) {
                            Intent intent = new Intent(activity, EditProfileActivityNew.class);
                            intent.putExtra("toolbar_title", "ویرایش اطلاعات کاربر");
                            startActivityForResult(intent, EDIT_PROFILE_REQUEST_CODE);
                        } else {
                            Intent intent = new Intent(activity, EditSubUserInfoActivity.class);
                            // The outer field is the same list the adapter was given, so the
                            // editor sees the session user and all sub-users.
                            intent.putExtra("keyDataArraySubUsers", Mapper.createJsonBeanString(ChooseUserToGetTurnFragment.this.users));
                            intent.putExtra("user", itemsData.get(position));
                            startActivityForResult(intent, EDIT_PROFILE_REQUEST_CODE);
                        }
                    }

                    @Override
                    public void onDeleteUserClick() {
                        // Deletion runs only after the confirmation button; the cancel button does
                        // nothing.
                        CancelTurnCustomDialogClass cancelTurnCustomDialogClass = new CancelTurnCustomDialogClass(activity, new CancelTurnCustomDialogClass.OnButtonsClickListener() {
                            @Override
                            public void onBtnCancelTurnClick() {
                                deleteSubUser(itemsData.get(position));
                            }

                            @Override
                            public void onBtnCancelClick() {
                            }
                        }, getString(R.string.delete_sub_user_note, fullName), "حذف میکنم", "خیر", "deleteSubUser");
                        cancelTurnCustomDialogClass.show();
                    }
                });
                userOptionsCustomDialogClass.show();
            }
        });

        recyclerView = rootView.findViewById(R.id.frm_choose_user_recycler_view);
        // A one-column vertical grid behaves as a plain list. With nested scrolling off, the list
        // scrolls with its parent layout instead of on its own.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Passes the selected user with doctor, center and service, clears the back stack, and loads
     * RequestedBookFragment with GetTurnActivity set to its attach step.
     */
    private void insertBookRequestFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("center", center);
        bundle.putSerializable("service", service);
        bundle.putSerializable("user", tempUser);

        requestedBookFragment = RequestedBookFragment.newInstance(bundle);

        if (getFragmentManager() != null)
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        GetTurnActivity.getTurnFragmentsFlag = "requestedBookFragment";
        fragmentUtils.loadFragmentForGetTurn(requestedBookFragment, false);
        GetTurnActivity.selectAttachState(activity);
    }
}
