/*
 * Lets the user choose who a turn is booked for: the main account user or one of their sub-users.
 * The choice then leads to one of three outcomes: a booking request, a receipt or payment page, or
 * the held turn being released and the flow sent back to service selection. onCreateView reads the
 * arguments, binds the views and fonts, loads the person list from the server, and wires the
 * buttons. The current choice is shared through tempUser. Every server callback checks the static
 * Statics.isCancelled flag, which is reset when the view is created and set by the cancel-loading
 * button. All requests go through one lazily built Volley queue that onDestroy stops.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import classes.Assist;
import classes.GlobalClass;
import classes.Statics;
import classes.ToastClass;
import classes.mapperPackage.Mapper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.activities.AddSubUserActivity;
import com.draverio.draverio.new_ui.activities.EditProfileActivityNew;
import com.draverio.draverio.new_ui.activities.EditSubUserInfoActivity;
import com.draverio.draverio.new_ui.activities.GetTurnActivity;
import com.draverio.draverio.new_ui.adapters.SubUserRecyclerViewAdapter;
import com.draverio.draverio.new_ui.custom_dialogs.CancelTurnCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.ReceiptInGetTurnCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.UserOptionsCustomDialogClass;
import com.draverio.draverio.new_ui.utils.FragmentUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import models.Book;
import models.Center;
import models.Doctor;
import models.Service;
import models.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseUserToGetTurnFragment extends Fragment {

    private View rootView;
    private GlobalClass globalVariable;
    private FragmentUtils fragmentUtils;
    private ToastClass toastClass;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set in onCreate and used as the context for views, dialogs, preferences and requests, so
     * onCreateView must run after onCreate.
     */
    Activity activity;
    Doctor doctor;
    private Service service;
    private Center center;
    /**
     * Rebuilt from empty by every getSubUsers call. When getUser_2 returns a user it is always at
     * index 0, followed by the sub-users from the server.
     */
    ArrayList<User> users;
    private SubUserRecyclerViewAdapter adapter;

    //recyclerView
    private RecyclerView recyclerView;

    //views
    private TextView loadingNoteText;
    private TextView cancelLoadingText;
    private TextView noteText;
    private TextView addSubUserText;
    private TextView nextStepBtnText;
    private ConstraintLayout loadingLayout;
    private ImageView loadingImageView;
    private RelativeLayout chooseUserLayout;
    private ConstraintLayout btnNextStep;
    private CardView btnAddSubUser;
    private CardView btnCancelLoading;

    private SelectServiceAndCenterFragment selectServiceAndCenterFragment;
    private RequestedBookFragment requestedBookFragment;
    private ReceiptFragment receiptFragment;
    /**
     * The person the next step books for. getSubUsers defaults it to the main user, and a list
     * click replaces it with the clicked item.
     */
    private User tempUser;
    /**
     * Starts false and only initialBook sets it, to true. Nothing here sets it back, so once true
     * it stays true for this fragment instance.
     */
    private boolean nonPresenceBooking = false;
    private String myFrom;
    /**
     * Read only on the normal booking path. It is sent to the unsuspend and book endpoints, so it
     * stays null on the requested-service path.
     */
    String requestCode;
    /**
     * Raw value of the isRequestedService argument, kept after getExtras turns it into the boolean
     * below.
     */
    String tempIsRequestedService;
    /**
     * Chooses what the next-step button does: true opens the booking-request screen, false shows
     * the receipt dialog for a direct booking.
     */
    private boolean isRequestedService = false;
    /**
     * Both request codes lead to the same reload, because onActivityResult reloads the list
     * whatever code or result comes back.
     */
    private int EDIT_PROFILE_REQUEST_CODE = 0;
    private int ADD_SUB_USER_REQUEST_CODE = 1;
    /**
     * Created on first use by getRequestQueue, and stopped and cleared in onDestroy so pending
     * requests are dropped with the fragment.
     */
    private RequestQueue requestQueue;


    public ChooseUserToGetTurnFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that attaches the caller's bundle as arguments; getExtras reads the keys it expects
     * from that bundle.
     */
    public static ChooseUserToGetTurnFragment newInstance(Bundle bundle) {
        ChooseUserToGetTurnFragment fragment = new ChooseUserToGetTurnFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept in a field because the anonymous listeners and Volley callbacks below all need a
        // context.
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        // Stopping the queue keeps pending responses from reaching a destroyed fragment. Clearing
        // the field lets getRequestQueue build a fresh queue if one is needed again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Lazily creates the single queue that getSubUsers, deleteSubUser, unSuspendTurn and book all
     * share.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(activity);
        return requestQueue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_choose_user_to_get_turn, container, false);

        // The application object holds the main user (getUser_2) and the confirmation data that
        // initialBook reads.
        globalVariable = (GlobalClass) activity.getApplication();

        fragmentUtils = new FragmentUtils(activity);

        toastClass = new ToastClass(activity);

        // Placeholder so tempUser is never null before the list loads; getSubUsers replaces it
        // with the main user when there is one.
        tempUser = new User();

        // Clears any earlier cancel so the callbacks of this screen's new requests are not
        // silently dropped.
        Statics.isCancelled = false;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);


        // The steps run in this order because initialFonts needs the views from initialElements,
        // and setActionListener reads the fields that getExtras fills.
        getExtras();

        initialElements();

        initialFonts();

        loadGif();

        // Starts the list request. The next-step button still works before the reply arrives,
        // using the placeholder or main user in tempUser.
        getSubUsers();

        setActionListener();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads the list after any child screen returns, so additions and edits made in
        // AddSubUserActivity or the edit screens show up.
        getSubUsers();

    }

    /**
     * An isRequestedService value of "0" (case-insensitive), or no such key, selects the normal
     * path: requestCode, myFrom, doctor and center are read. Any other value selects the
     * requested-service path, which reads doctor, center and service but no requestCode. For
     * example, "1" sets isRequestedService to true and leaves requestCode null.
     */
    private void getExtras() {
        if (getArguments() != null) {
            if (getArguments().containsKey("isRequestedService")) {
                // The assignment inside the condition stores the raw value in
                // tempIsRequestedService before comparing it to "0".
                if ((tempIsRequestedService = getArguments().getString("isRequestedService")).equalsIgnoreCase("0")) {
                    isRequestedService = false;
                    // Defaults to an empty string when the key is missing, so the Log.d call below
                    // receives a non-null message.
                    requestCode = getArguments().getString("requestCode","");
                    Log.d("request_code", requestCode);
                    Log.d("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                    myFrom = getArguments().getString("myFrom");
                    doctor = (Doctor) getArguments().getSerializable("doctor");
                    center = (Center) getArguments().getSerializable("center");
                } else {
                    isRequestedService = true;
                    Log.d("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                    doctor = (Doctor) getArguments().getSerializable("doctor");
                    center = (Center) getArguments().getSerializable("center");
                    service = (Service) getArguments().getSerializable("service");
                }
            } else {
                isRequestedService = false;
                requestCode = getArguments().getString("requestCode","");
                Log.d("request_code", requestCode);
                Log.d("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                myFrom = getArguments().getString("myFrom");
                doctor = (Doctor) getArguments().getSerializable("doctor");
                center = (Center) getArguments().getSerializable("center");
            }
        }
    }

    /**
     * Binds every view the rest of the class uses. It must run before initialFonts, loadGif,
     * showLoading or hideLoading touch these fields.
     */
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

        loadingImageView = rootView.findViewById(R.id.frm_choose_user_loading_gif_view);

    }

    private void initialFonts() {

        // Both typefaces are loaded from the app assets on each onCreateView call: bold for the
        // labels and buttons, regular for the note text.
        Typeface iranSansFont = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface iranSansBoldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        loadingNoteText.setTypeface(iranSansBoldFont);
        cancelLoadingText.setTypeface(iranSansBoldFont);
        noteText.setTypeface(iranSansFont);
        addSubUserText.setTypeface(iranSansBoldFont);
        nextStepBtnText.setTypeface(iranSansBoldFont);
    }

    /**
     * Wires three buttons: add a sub-user, go to the next step, and cancel a pending load.
     */
    private void setActionListener() {

        btnAddSubUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AddSubUserActivity.class);
                // Sends the current list as JSON so the add screen has the existing people. Its
                // result comes back through onActivityResult, which reloads the list.
                intent.putExtra("keyDataArraySubUsers", Mapper.createJsonBeanString(users));
                startActivityForResult(intent, ADD_SUB_USER_REQUEST_CODE);
            }
        });

        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On the requested-service path the selected person goes straight to the request
                // screen, with no receipt dialog.
                if (isRequestedService) {

                    insertBookRequestFragment();

                } else {

                    // initialBook must run before the dialog is built, because it may set
                    // nonPresenceBooking, which is passed into the dialog constructor on the next
                    // line.
                    final Book book = initialBook(tempUser, doctor, center);

                    ReceiptInGetTurnCustomDialogClass receiptInGetTurnCustomDialogClass = new ReceiptInGetTurnCustomDialogClass(activity, book, center, nonPresenceBooking, new ReceiptInGetTurnCustomDialogClass.OnButtonsClickListener() {
                        @Override
                        public void onBtnEdit() {

                            // The edit action releases the held turn on the server. On success
                            // unSuspendTurn clears the back stack and returns the flow to service
                            // and center selection.
                            unSuspendTurn(requestCode, center.getId());

                        }

                        @Override
                        public void onBtnRegister(String feeValue, String feeTypeValue) {

                            // The two strings from the dialog are passed in order to book, where
                            // they are sent as insurance_id and insurance_number.
                            book(tempUser, feeValue, feeTypeValue);

                        }
                    });

                    receiptInGetTurnCustomDialogClass.show();

                }

            }
        });

        btnCancelLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising the shared flag makes every in-flight callback of this screen return
                // early, so no dialog or navigation happens after the user leaves.
                Statics.isCancelled = true;
                activity.onBackPressed();
            }
        });

    }

    /**
     * Copies the chosen person, doctor and center into a new Book for the receipt dialog. The
     * source comes from the app's confirmation data.
     */
    private Book initialBook(User tempUser, Doctor doctor, Center center) {

        Book book = new Book();

        book.setPatientTempId(tempUser.getId());
        book.setPatientTempName(tempUser.getName());
        book.setPatientTempFamily(tempUser.getFamily());

        book.setDoctorId(doctor.getId());
        book.setDoctorName(doctor.getName());
        book.setDoctorFamily(doctor.getFamily());

        book.setCenterId(center.getId());
        book.setCenterName(center.getName());
        book.setCenterAddress(center.getAddress());
        book.setCenterDisplayNumber(center.getDisplay_number());
        book.setCenterTell(center.getTell());
        book.setBookFrom(globalVariable.getConfirmation().getFrom());

        // Each step of the null-checked chain guards the next call. nonPresenceBooking becomes
        // true only when the center setting equals "0" (case-insensitive); a missing settings
        // object or value leaves it unchanged.
        if (center.getSettings() != null && center.getSettings().getBooking_active_select_time_in_non_presence_booking() != null && center.getSettings().getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0")) {
            nonPresenceBooking = true;
        }

        return book;
    }

    /**
     * Reached after a successful unsuspend. Only the doctor is passed on, and the activity's flag
     * and step indicator are set to the service-selection state.
     */
    private void insertSelectServiceAndCenterFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("doctor", doctor);
        selectServiceAndCenterFragment = SelectServiceAndCenterFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "selectServiceAndCenterFragment";
        fragmentUtils.loadFragmentForGetTurn(selectServiceAndCenterFragment, false);
        GetTurnActivity.selectTurnState(activity);
    }

    private void insertRequestedBookFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("doctor", doctor);
        selectServiceAndCenterFragment = SelectServiceAndCenterFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "selectServiceAndCenterFragment";
        fragmentUtils.loadFragmentForGetTurn(selectServiceAndCenterFragment, false);
        GetTurnActivity.selectTurnState(activity);
    }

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
     * dynamicParams holds the bill object from the book response as a JSON string. For example, a
     * bill {"total":"5000"} reaches ReceiptFragment as the text {"total":"5000"}.
     */
    private void insertReceiptFragment(String dynamicParams) {
        Bundle bundle = new Bundle();
        bundle.putString("dynamicParams", dynamicParams);
        bundle.putSerializable("doctor", doctor);
        receiptFragment = ReceiptFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "receiptFragment";
        fragmentUtils.loadFragmentForGetTurn(receiptFragment, false);
        // Moves the activity's step indicator to the finished state to match the receipt screen.
        GetTurnActivity.getTurnFinishedState(activity);
    }

    private void loadGif() {
        // Loads the animated waiting image from the app assets into the loading view.
        Glide.with(activity).load(Uri.parse("file:///android_asset/waiting.gif")).into(loadingImageView);
    }

    /**
     * The loading panel and the choose-user panel are never shown together; showLoading and
     * hideLoading always switch both.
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
     * Builds the person list in two stages: the main user is added locally, then the sub-users
     * returned by a certificate-authenticated POST are appended. With no network it shows a retry
     * dialog that calls this method again, and sends no request.
     */
    private void getSubUsers() {
        // Starting from a new list on every call keeps reloads from adding the same people twice.
        users = new ArrayList<>();

        if (!Assist.isNetworkConnected(activity)) {

            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getSubUsers();
                }
            });

            tryAgainCustomDialogClass.show();
            return;
        }

        showLoading();

        // The main user goes first and becomes the default selection. The edit-profile branch in
        // initialRecyclerView relies on this position.
        if (globalVariable.getUser_2() != null) {
            users.add(globalVariable.getUser_2());
            tempUser = globalVariable.getUser_2();
        }

        RequestQueue requestQueue = getRequestQueue();

        String url = Statics.URL_SUB_USER_LIST;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The loading panel is hidden before the cancel check, so it closes even
                        // when the rest of the reply is ignored.
                        hideLoading();

                        if (Statics.isCancelled) return;

                        try {
                            //Converting Response to JSONObject
                            JSONObject responseJson = new JSONObject(response);

                            //Getting Values From JSONObject
                            String status = responseJson.getString("status");
                            String message = responseJson.getString("message");
                            // Status "1" appends the parsed result array, or nothing when result
                            // is missing. Status "11" shows the list as it stands, holding at most
                            // the main user. Any other status shows the server message in an error
                            // dialog and builds no list.
                            if (status.equalsIgnoreCase("1")) {
                                if (responseJson.has("result")) {
                                    Gson gson = new Gson();
                                    JSONArray result = responseJson.getJSONArray("result");
                                    String jsonArray = result.toString();
                                    // Gson parses the array into User objects, and the LinkedList
                                    // wrapper is what gets appended to users. A result of [] still
                                    // builds a list showing only the main user.
                                    List<User> usersList = new LinkedList<>(Arrays.asList(gson.fromJson(jsonArray, User[].class)));
                                    users.addAll(usersList);
                                }
                                Log.d("item_number1", "" + users.size());
                                initialRecyclerView(users);
                            } else if (status.equalsIgnoreCase("11")) {
                                Log.d("subUserr", message);
                                initialRecyclerView(users);
                            } else {
                                Log.i("p24", "freedays message is : " + responseJson.getString("message"));

                                ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(activity, message);
                                errorCustomDialogClass.show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();

                            // A reply that is not valid JSON, or lacks status or message, ends up
                            // here. The dialog button closes the whole activity.
                            ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message), new ErrorCustomDialogClass.OnBtnClickListener() {
                                @Override
                                public void onBtnClick() {
                                    activity.finish();
                                }
                            });
                            errorCustomDialogClass.show();

                            Log.i("p24", "freedays error is : " + e1.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (Statics.isCancelled) return;
                // The empty branch drops the error when the fragment is detached, because
                // hideLoading and the toast need its views and context.
                if (!ChooseUserToGetTurnFragment.this.isAdded() || getActivity() == null) {
                } else {
                    String errorMessage = error.getMessage();
                    hideLoading();
                    // Shows a fixed connection-error toast; the Volley error text is read but not
                    // shown.
                    toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("certificate", Statics.loadFromPref(activity,"certificate"));
                return params;
            }
        };
        // Every request here uses the app-wide timeout with Volley's default retry count and
        // backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Statics.TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding request to the queue
        requestQueue.add(stringRequest);


    }

    /**
     * Deletes one sub-user on the server and reloads the list on success. The analytics event is
     * logged on every attempt, including attempts made from the retry dialog.
     */
    private void deleteSubUser(User user) {
        Statics.firebaseEventLogger(getActivity(), "clickDeleteSubUserInChooseUser", null);

        if (!Assist.isNetworkConnected(activity)) {
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    // The retry keeps the same user object, so a retry after reconnecting deletes
                    // the person the user first picked.
                    deleteSubUser(user);
                }
            });

            tryAgainCustomDialogClass.show();
            return;
        }

        showLoading();

        RequestQueue requestQueue = getRequestQueue();

        String url = Statics.URL_DELETE_SUB_USER;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        hideLoading();

                        if (Statics.isCancelled) return;

                        try {
                            //Converting Response to JSONObject
                            JSONObject responseJson = new JSONObject(response);

                            //Getting Values From JSONObject
                            String status = responseJson.getString("status");
                            String message = responseJson.getString("message");
                            // On success, the toast shows the server message and getSubUsers
                            // fetches the list again, so the removed person disappears.
                            if (status.equalsIgnoreCase("1")) {

                                toastClass.toastFunction(message);

                                getSubUsers();

                            } else {
                                Log.i("p24", "delSubUser message is : " + responseJson.getString("message"));

                                ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(activity, message);
                                errorCustomDialogClass.show();

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();

                            ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message), new ErrorCustomDialogClass.OnBtnClickListener() {
                                @Override
                                public void onBtnClick() {
                                    activity.finish();
                                }
                            });
                            errorCustomDialogClass.show();

                            Log.i("p24", "delSubUser error is : " + e1.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (Statics.isCancelled) return;
                if (!ChooseUserToGetTurnFragment.this.isAdded() || getActivity() == null) {
                } else {
                    String errorMessage = error.getMessage();
                    hideLoading();
                    toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("certificate", Statics.loadFromPref(activity,"certificate"));
                // The server is told which person to delete only by this id.
                params.put("user_id", user.getId());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Statics.TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding request to the queue
        requestQueue.add(stringRequest);

    }

    /**
     * Releases the turn held under requestCode at the given center. On success it clears the back
     * stack and reopens service and center selection. Failures stay on this screen with an error
     * dialog.
     */
    private void unSuspendTurn(final String requestCode, final String centerId) {
        if (!Assist.isNetworkConnected(activity)) {
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    unSuspendTurn(requestCode, centerId);
                }
            });

            tryAgainCustomDialogClass.show();
            return;
        }
        showLoading();

        RequestQueue requestQueue = getRequestQueue();

        String url = Statics.URL_UNSUSPEND_TURN;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The loading panel stays up on success until navigation replaces this
                        // screen; only the failure branches below hide it.
                        if (Statics.isCancelled) return;

                        try {
                            //Converting Response to JSONObject
                            JSONObject responseJson = new JSONObject(response);

                            //Getting Values From JSONObject
                            String status = responseJson.getString("status");
                            // The message key is optional in this reply, so message stays null
                            // when it is missing.
                            String message = null;
                            if (responseJson.has("message")) {
                                message = responseJson.getString("message");
                            }
                            if (status.equalsIgnoreCase("1")) {

                                toastClass.toastFunction(message);

                                if (getFragmentManager() != null) {
                                    // With a null name and the inclusive flag, this pops every
                                    // entry on the back stack, so the flow restarts at service
                                    // selection.
                                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                }

                                insertSelectServiceAndCenterFragment();


                            } else {
                                hideLoading();
                                Log.i("p24", "unSuspend message is : " + responseJson.getString("message"));

                                ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(activity, message);
                                errorCustomDialogClass.show();

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            hideLoading();

                            ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message), new ErrorCustomDialogClass.OnBtnClickListener() {
                                @Override
                                public void onBtnClick() {
                                    activity.finish();
                                }
                            });
                            errorCustomDialogClass.show();

                            Log.i("p24", "unSuspend error is : " + e1.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (Statics.isCancelled) return;
                if (!ChooseUserToGetTurnFragment.this.isAdded() || getActivity() == null) {
                } else {
                    String errorMessage = error.getMessage();
                    hideLoading();
                    toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                params.put("center_id", centerId);
                params.put("request_code", requestCode);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Statics.TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    private void cancelRequestTurn() {
        if (!Assist.isNetworkConnected(activity)) {
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    cancelRequestTurn();
                }
            });

            tryAgainCustomDialogClass.show();
            return;
        }
        showLoading();
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            hideLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * Sends the booking for the chosen person and acts on the reply. A required payment opens the
     * payment page in a browser and closes the activity. A booking with no payment due shows the
     * receipt when a bill is present. Any other status logs a failure event and shows an error
     * dialog that closes the activity.
     */
    private void book(final User user, final String insuranceId, final String insuranceNumber) {
        if (!Assist.isNetworkConnected(activity)) {
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    book(user, insuranceId, insuranceNumber);
                }
            });

            tryAgainCustomDialogClass.show();
            return;
        }
        showLoading();

        // The full name is built once here and captured by getParams below, so it is sent as the
        // single name field next to the separate first and last names.
        final String fullName = String.format("%s %s", user.getName(), user.getFamily());

        Log.d("book_url", Statics.URL_BOOK);
        RequestQueue requestQueue = getRequestQueue();

        String url = Statics.URL_BOOK;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("p24", "book response is : " + response.toString());

                        hideLoading();

                        if (Statics.isCancelled) return;

                        try {
                            //Converting Response to JSONObject
                            JSONObject responseJson = new JSONObject(response);

                            //Getting Values From JSONObject
                            Log.d("book_response", response);
                            String status = responseJson.getString("status");
                            String message = null;
                            if (responseJson.has("message")) {
                                message = responseJson.getString("message");
                            }
                            // Statuses "1" and "33" are handled the same way, except that the
                            // analytics book_type is "without payment" for "1" and "with payment"
                            // for "33".
                            if (status.equalsIgnoreCase("1")) {

                                Bundle params = new Bundle();
                                params.putString("first_name", user.getName());
                                params.putString("last_name", user.getFamily());
                                params.putString("server_id", doctor.getServer_id());
                                params.putString("national_code", user.getNationalCode());
                                params.putString("book_type", "without payment");
                                mFirebaseAnalytics.logEvent("GetBookSuccess", params);

                                toastClass.toastFunction(message);

                                // The key is spelled reqiure_payment here because that is the key
                                // this code reads from the reply. A value of "1" opens
                                // redirect_url in a browser; "0" looks for
                                // details.book_params.bill.
                                if (responseJson.has("payment")) {
                                    JSONObject paymentProps = responseJson.getJSONObject("payment");
                                    if (paymentProps.has("reqiure_payment")) {
                                        if (paymentProps.getString("reqiure_payment").equalsIgnoreCase("1")) {
                                            // The browser is opened before the activity finishes,
                                            // so the user lands on the payment page and this
                                            // booking flow is gone when they come back.
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(paymentProps.getString("redirect_url")));
                                            startActivity(i);
                                            activity.finish();
                                        } else if (paymentProps.getString("reqiure_payment").equalsIgnoreCase("0")) {
                                            // If details, book_params or bill is missing, nothing
                                            // more happens: the toast shows and the user stays on
                                            // this screen with the loading panel hidden.
                                            if (responseJson.has("details")) {
                                                JSONObject details = responseJson.getJSONObject("details");
                                                if (details.has("book_params")) {
                                                    JSONObject bookParams = details.getJSONObject("book_params");
                                                    if (bookParams.has("bill")) {
                                                        JSONObject bill = bookParams.getJSONObject("bill");
                                                        insertReceiptFragment(bill.toString());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            } else if (status.equalsIgnoreCase("33")) {


                                Bundle params = new Bundle();
                                params.putString("first_name", user.getName());
                                params.putString("last_name", user.getFamily());
                                params.putString("server_id", doctor.getServer_id());
                                params.putString("national_code", user.getNationalCode());
                                params.putString("book_type", "with payment");
                                mFirebaseAnalytics.logEvent("GetBookSuccess", params);

                                toastClass.toastFunction(message);
                                // Same payment handling as status "1". For example, a reply of
                                // {"status":"33","payment":{"reqiure_payment":"0"},"details":{"book_params":{"bill":{...}}}}
                                // logs the event, shows the toast and opens the receipt with that
                                // bill.
                                if (responseJson.has("payment")) {
                                    JSONObject paymentProps = responseJson.getJSONObject("payment");
                                    if (paymentProps.has("reqiure_payment")) {
                                        if (paymentProps.getString("reqiure_payment").equalsIgnoreCase("1")) {
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(paymentProps.getString("redirect_url")));
                                            startActivity(i);
                                            activity.finish();
                                        } else if (paymentProps.getString("reqiure_payment").equalsIgnoreCase("0")) {
                                            if (responseJson.has("details")) {
                                                JSONObject details = responseJson.getJSONObject("details");
                                                if (details.has("book_params")) {
                                                    JSONObject bookParams = details.getJSONObject("book_params");
                                                    if (bookParams.has("bill")) {
                                                        JSONObject bill = bookParams.getJSONObject("bill");
                                                        insertReceiptFragment(bill.toString());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            } else {

                                // Any status other than "1" or "33" is a failed booking: the
                                // analytics event carries no book_type, and the dialog button
                                // closes the activity.
                                Bundle params = new Bundle();
                                params.putString("first_name", user.getName());
                                params.putString("last_name", user.getFamily());
                                params.putString("server_id", doctor.getServer_id());
                                params.putString("national_code", user.getNationalCode());
                                mFirebaseAnalytics.logEvent("GetBookError", params);

                                Log.i("p24", "unSuspend message is : " + responseJson.getString("message"));

                                ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(activity, message, new ErrorCustomDialogClass.OnBtnClickListener() {
                                    @Override
                                    public void onBtnClick() {
                                        activity.finish();
                                    }
                                });
                                errorCustomDialogClass.show();

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();

                            ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message), new ErrorCustomDialogClass.OnBtnClickListener() {
                                @Override
                                public void onBtnClick() {
                                    activity.finish();
                                }
                            });

                            errorCustomDialogClass.show();

                            Log.i("p24", "unSuspend error is : " + e1.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (Statics.isCancelled) return;
                if (!ChooseUserToGetTurnFragment.this.isAdded() || getActivity() == null) {
                } else {
                    String errorMessage = error.getMessage();
                    hideLoading();
                    toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("certificate", Statics.loadFromPref(activity, "certificate"));
                // requestCode is read from the field when the body is built. It is the code from
                // the arguments, the same one unSuspendTurn would release.
                params.put("request_code", requestCode);
                params.put("national_code", user.getNationalCode());
                params.put("cell", user.getCell());
                params.put("name", fullName);
                params.put("first_name", user.getName());
                params.put("last_name", user.getFamily());
                params.put("gender", user.getGender());
                // The booking is tied to the doctor through its server_id; the doctor and center
                // ids used in the receipt dialog are not sent here.
                params.put("server_id", doctor.getServer_id());
                params.put("insurance_id", insuranceId);
                params.put("insurance_number", insuranceNumber);

                Log.d("p24 : terminal_id", Statics.loadFromPref(activity, "terminalId"));
                Log.d("p24 : request_code", requestCode);
                Log.d("p24 : national_code", user.getNationalCode());
                Log.d("p24 : cell", user.getCell());
                Log.d("p24 : name", fullName);
                Log.d("p24 : first_name", user.getName());
                Log.d("p24 : last_name", user.getFamily());
                Log.d("p24 : gender", user.getGender());
                Log.d("p24 : server_id", doctor.getServer_id());
                Log.d("p24 : insurance_id", insuranceId);
                Log.d("p24 : insurance_number", insuranceNumber);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Statics.TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a new adapter over the given list on every load and attaches it to the recycler view.
     * Its callbacks handle selection and the per-item options menu.
     */
    private void initialRecyclerView(final ArrayList<User> users) {

        adapter = new SubUserRecyclerViewAdapter(activity, users, new SubUserRecyclerViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(ArrayList<User> itemsData, final int position, View view, ArrayList<SubUserRecyclerViewAdapter.ViewHolder> holders) {

                // Selection is drawn by walking every held view holder. The one whose id matches
                // the clicked item is highlighted and every other holder is reset, so only one row
                // looks selected when ids are unique.
                for (SubUserRecyclerViewAdapter.ViewHolder viewHolder : holders) {

                    if (viewHolder.id.equals(itemsData.get(position).getId())) {
                        viewHolder.mainLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
                        viewHolder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_selected));
                        // Both branches leave tempUser equal to the clicked item.
                        if (tempUser != null) {
                            tempUser = itemsData.get(position);
                        } else {
                            tempUser = new User();
                            tempUser = itemsData.get(position);
                        }

                    } else {
                        viewHolder.mainLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_box_gray_stroke));
                        viewHolder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_radio_unselected));
                    }

                }

            }

            @Override
            public void onBtnMoreClick(final ArrayList<User> itemsData, final int position) {

                // The name is built once so the options dialog and the delete confirmation text
                // show the same full name.
                final String fullName = itemsData.get(position).getName() + " " + itemsData.get(position).getFamily();

                UserOptionsCustomDialogClass userOptionsCustomDialogClass = new UserOptionsCustomDialogClass(activity, fullName, position, new UserOptionsCustomDialogClass.OnItemsClickListener() {
                    @Override
                    public void onEditProfileClick() {

                        // Position 0 is the main user when getUser_2 returned one, so it opens the
                        // profile editor; every other row opens the sub-user editor with the whole
                        // list and the chosen person. Both use the same request code and lead to a
                        // reload.
                        if (position == 0) {
                            Intent intent = new Intent(activity, EditProfileActivityNew.class);
                            intent.putExtra("toolbar_title", "ویرایش اطلاعات کاربر");
                            startActivityForResult(intent, EDIT_PROFILE_REQUEST_CODE);
                        } else {
                            Intent intent = new Intent(activity, EditSubUserInfoActivity.class);
                            intent.putExtra("keyDataArraySubUsers", Mapper.createJsonBeanString(ChooseUserToGetTurnFragment.this.users));
                            intent.putExtra("user", (Serializable) itemsData.get(position));
                            startActivityForResult(intent, EDIT_PROFILE_REQUEST_CODE);
                        }
                    }

                    @Override
                    public void onDeleteUserClick() {

                        // Deletion needs a second confirmation. Only the confirm button calls
                        // deleteSubUser, and the cancel callback does nothing.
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
        // A grid with one span lays the rows out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1, LinearLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        // Nested scrolling is turned off so the list scrolls together with its parent layout
        // rather than separately.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the booking-request screen with the doctor, center, service and the chosen person. The
     * back stack is cleared first so that screen becomes the only entry.
     */
    private void insertBookRequestFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("center", center);
        bundle.putSerializable("service", service);
        bundle.putSerializable("user", tempUser);
        requestedBookFragment = RequestedBookFragment.newInstance(bundle);

        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        GetTurnActivity.getTurnFragmentsFlag = "requestedBookFragment";
        fragmentUtils.loadFragmentForGetTurn(requestedBookFragment, false);
        // Moves the activity's step indicator to the attach step that matches the request screen.
        GetTurnActivity.selectAttachState(activity);
    }



}
