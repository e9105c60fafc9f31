/*
 * Loads the signed-in user's booked turns from the server, shows them in a list, and lets the user
 * open, edit or cancel each one. getBooks posts the session certificate and parses each returned
 * book into a Book model, plus three lists built alongside it: turn settings, schedule dates and
 * bills. These go to a new MyTurnsRecyclerViewAdapter. Tapping an item's more button opens a
 * receipt dialog whose buttons lead to the edit screen, the doctor profile or cancelTurn. A
 * successful cancel calls getBooks again, so the list is reloaded from the server, and both
 * requests go through one Volley queue that onDestroy stops.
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
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baoyz.widget.PullRefreshLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.DoctorProfileActivity;
import com.draverio.draverio.activities.EditTurnActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.adapters.MyTurnsRecyclerViewAdapter;
import com.draverio.draverio.classes.OnSimpleClickListener;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.CancelTurnCustomDialogClass;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.custom_dialogs.ReceiptCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Book;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.DynamicButton;
import com.draverio.draverio.models.TurnSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTurnsFragment extends Fragment {
    private static final String TAG = MyTurnsFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private Activity activity;
    private View rootView;
    private SessionManager sessionManager;
    private ToastClass toastClass;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private TextView toolbarText, messageText;
    private RelativeLayout loadingLayout;
    private LinearLayout btnMenu;
    private FirebaseAnalytics mFirebaseAnalytics;
    private MyTurnsRecyclerViewAdapter adapter;
    private ArrayList<Book> booksArrayList;
    private Book bookSelectForCancel;
    private PullRefreshLayout pullRefreshLayout;
    /**
     * Set only by the pull listener and cleared by getBooks on both its offline and online paths.
     */
    boolean isFromPullRefreshLayout = false;
    ReceiptCustomDialogClass receiptCustomDialogClass;
    private RequestQueue requestQueue;

    /**
     * Creates the fragment with an empty argument bundle; this class reads no arguments from it.
     */
    public static MyTurnsFragment newInstance() {
        MyTurnsFragment fragment = new MyTurnsFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public MyTurnsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cached here and used as the Context for dialogs, toasts, fonts and
        // the request queue; onCreateView relies on it already being set.
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatchers so pending requests no longer run their
        // callbacks on a destroyed fragment; clearing the field means any later request would
        // build a fresh queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_my_turns_new_ui, container, false);
        // The helpers built here must exist before getBooks runs. initialElements must come before
        // setActionListener and getBooks because both use the views it looks up, and the first
        // load starts as soon as the view is created.
        loadingCustomDialogClass = new LoadingCustomDialogClass(activity);
        toastClass = new ToastClass(activity);
        sessionManager = new SessionManager(activity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        initialElements();
        initialFonts();
        setActionListener();
        getBooks();


        return rootView;
    }

    /**
     * pStart : This method Find the UI view elements and set to it's own objects(Java elements).
     */
    private void initialElements() {

        pullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.pull_to_refresh);
        toolbarText = rootView.findViewById(R.id.frm_my_turns_toolbar_text);
        messageText = rootView.findViewById(R.id.frm_my_turns_message_text);
        btnMenu = rootView.findViewById(R.id.frm_my_turns_btn_menu_layout);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
    }

    /**
     * pStart : This method Set fonts on the UI view elements.
     */
    private void initialFonts() {
        // Both typefaces are read from the app's assets each time the view is created; the bold
        // one goes on the toolbar title and the regular one on the empty-list message.
        Typeface faceB = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        Typeface faceRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        toolbarText.setTypeface(faceB);
        messageText.setTypeface(faceRegular);
    }

    /**
     * pStart : This method use to set the action like Click and ... to the view elements.
     */
    private void setActionListener() {
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting the flag makes getBooks skip the full-screen progress overlay, since the
                // pull gesture already shows its own spinner.
                isFromPullRefreshLayout = true;
                getBooks();
            }
        });
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException when the menu button is tapped.
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) activity).mDrawer.openDrawer();
            }
        });

    }
    /**
     * ...... METHOD FOR INITIALIZING THE RECYCLE VIEW ......
     */
    private void initialRecyclerView(ArrayList<Book> booksList, ArrayList<TurnSetting> turnSettings, ArrayList<String> scheduleDateList, ArrayList<String> billList) {
        // getBooks builds the four lists in step, adding one entry to each per book, so index i in
        // every list refers to the same book. A new adapter is made on every load, so a reload
        // replaces the previous list rather than merging into it.
        adapter = new MyTurnsRecyclerViewAdapter(activity, booksList, turnSettings, scheduleDateList, billList, listener);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.frm_my_turns_recycler_view);
        // A vertical GridLayoutManager with one span lays the items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // The fall-down layout animation runs when the new adapter's items are first laid out, so
        // each fresh load animates in.
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animation);
        adapter.notifyDataSetChanged();
    }

    private void getBooks() {
        // The empty-list message is hidden at the start of every load; only a status "11" reply
        // turns it back on.
        messageText.setVisibility(View.GONE);
        if (!Utility.isNetworkConnected(activity)) {
            // With no connection, nothing is sent; the pull spinner and its flag are cleared, and the
            // dialog calls getBooks again, which checks the connection afresh.
            pullRefreshLayout.setRefreshing(false);
            isFromPullRefreshLayout = false;
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getBooks();
                }
            }).show();
        } else {
            // A pull-triggered load skips the overlay. The flag is then reset so the next load,
            // such as the one after a cancel, shows the overlay again.
            if (!isFromPullRefreshLayout) {
                Utility.showProgressBar(loadingLayout, pullRefreshLayout);
            }
            isFromPullRefreshLayout = false;

            // One request queue is created on first use and shared by both requests.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(activity);
            }
            // Sent as a form POST; the reply is expected to be a JSON object with a string status,
            // an optional message and, on success, a result array of books.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Statics.URL_GET_BOOKS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("p24", "GET_BOOKS is : " + response);

                    // The pull spinner and the overlay are both cleared before parsing, so they go
                    // away whatever status or parse error follows.
                    pullRefreshLayout.setRefreshing(false);
                    Utility.hideProgressBar(loadingLayout, pullRefreshLayout);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.i("newP24", "GET_BOOKS is : " + jsonObject);

                        // getString throws JSONException when status is missing, which lands in
                        // the catch below and shows the generic error dialog.
                        String status = jsonObject.getString("status");
                        String message = null;
                        if (jsonObject.has("message")) {
                            message = jsonObject.getString("message");
                        }

                        // Status "1" rebuilds the list. If that reply has no result key, no
                        // adapter is built and the list already on screen stays as it was.
                        if (status.equalsIgnoreCase("1")) {
                            ArrayList<String> bills = new ArrayList<>();
                            ArrayList<String> scheduleDates = new ArrayList<>();
                            ArrayList<TurnSetting> turnSettings = new ArrayList<>();
                            booksArrayList = new ArrayList<>();
                            if (jsonObject.has("result")) {
                                JSONArray result = jsonObject.getJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    // Each book is copied into a fresh JSONObject by reparsing its
                                    // text. The copy feeds the params and settings parsing, while
                                    // Gson reads the raw element further down.
                                    JSONObject book = new JSONObject(result.getJSONObject(i).toString());

                                    //.............. Prepare Bill & Scheduled Date to show .......
                                    if (!book.isNull("book_params")) {
                                        JSONObject book_params = new JSONObject(book.get("book_params").toString());
                                        if (book_params.has("bill")) {
                                            if (!book_params.isNull("bill")) {
                                                JSONObject bill = new JSONObject(book_params.get("bill").toString());
                                                bills.add(bill.toString());
                                                if (bill.has("scheduleDate")) {
                                                    JSONObject scheduleDate = new JSONObject(bill.get("scheduleDate").toString());
                                                    if (scheduleDate.has("value")) {
                                                        scheduleDates.add(scheduleDate.get("value").toString());
                                                    } else {
                                                        scheduleDates.add("");
                                                    }
                                                } else {
                                                    scheduleDates.add("");
                                                }

                                            } else {
                                                bills.add("");
                                                scheduleDates.add("");
                                            }
                                        } else {
                                            bills.add("");
                                            scheduleDates.add("");
                                        }
                                    } else {
                                        bills.add("");
                                        scheduleDates.add("");
                                    }

                                    //.............. Prepare Turn Settings in json format & model .............
                                    JSONObject jsonSettings = new JSONObject(book.get("settings").toString());
                                    TurnSetting turnSetting = new TurnSetting();
                                    turnSetting.setBooking_active_non_presence_change_book(jsonSettings.get("booking_active_non_presence_change_book").toString());
                                    turnSetting.setBooking_active_non_presence_remove_book(jsonSettings.get("booking_active_non_presence_remove_book").toString());
                                    turnSetting.setBooking_active_select_time_in_non_presence_booking(jsonSettings.get("booking_active_select_time_in_non_presence_booking").toString());
                                    turnSettings.add(turnSetting);

                                    String book_string = result.getJSONObject(i).toString();
                                    // Gson maps the same book JSON onto the Book model according
                                    // to that class's fields.
                                    Book book_model = new Gson().fromJson(book_string, Book.class);
                                    Log.d("book_string", "onResponse: " + book_model.toString());

                                    // Only the first dynamic button is used. A book with an empty or
                                    // missing dynamic_buttons array gets no button.
                                    JSONArray dynamicButtons = result.getJSONObject(i).optJSONArray("dynamic_buttons");
                                    DynamicButton dynamicButton = dynamicButtons == null || dynamicButtons.length() == 0 ? null : new Gson().fromJson(dynamicButtons.getJSONObject(0).toString(), DynamicButton.class);
                                    // The handler picks its target by type, ignoring case.
                                    // "action" opens the doctor profile for this book, "url" opens
                                    // urlOrAction in the dynamic web view, and any other type
                                    // opens urlOrAction through the post-method web view with the
                                    // string certificate= followed by the session certificate.
                                    if (dynamicButton != null) dynamicButton.onSimpleClickListener = new OnSimpleClickListener() {
                                        @Override
                                        public void onSimpleClick() {
                                            if (dynamicButton.type.equalsIgnoreCase("action")) {
                                                Utility.gotoDoctorProfileAC(getActivity(), book_model);
                                            } else if (dynamicButton.type.equalsIgnoreCase("url")) {
                                                Utility.gotToDynamicWebViewAc(getActivity(), dynamicButton.urlOrAction);
                                            } else {
                                                String params = "certificate=" + sessionManager.getCertificate();
                                                Utility.gotToDynamicWebViewAcWithPostMethod(getActivity(), dynamicButton.urlOrAction, params);
                                            }
                                        }
                                    };
                                    // The button is set even when null, so the model carries no
                                    // button when the array was empty or missing.
                                    book_model.setDynamicButton(dynamicButton);
                                    booksArrayList.add(book_model);

                                }
                                // The adapter is built only after the loop finishes, so a parse
                                // error partway through leaves the previous list in place.
                                initialRecyclerView(booksArrayList, turnSettings, scheduleDates, bills);
                            }
                        } else {
                            // Status "11" shows the empty-list message; any other non-success
                            // status shows the server's message in an error dialog.
                            if (status.equalsIgnoreCase("11")) {
                                messageText.setVisibility(View.VISIBLE);
                            } else {
                                // This reads message again with getString, so a non-success reply
                                // without a message key ends in the catch below and shows the
                                // generic error text instead.
                                Log.i("p24", "freedays message is : " + jsonObject.getString("message"));
                                new ErrorCustomDialogClass(activity, message).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Fragment.getResources needs an attached fragment, so the dialog is
                        // skipped when the reply arrives after the fragment is detached.
                        if (isAdded()) {
                            new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message)).show();
                        }
                        Log.i("p24", "freedays error is : " + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The spinner is stopped even when the fragment is detached; the overlay and
                    // the fixed toast message are handled only while it is still attached to an
                    // activity.
                    pullRefreshLayout.setRefreshing(false);
                    if (isAdded() && getActivity() != null) {
                        error.getMessage();
                        Utility.hideProgressBar(loadingLayout, pullRefreshLayout);
                        toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // getParams runs when Volley builds the request body, so the certificate is
                    // read at send time, together with a fixed type value.
                    Map<String, String> MyData = new HashMap<>();
                    MyData.put("type", "book_request");
                    MyData.put("certificate", sessionManager.getCertificate());
                    return MyData;
                }
            };

            // One retry is allowed after a timeout, so the list request may reach the server
            // twice. With a backoff multiplier of 1.0, Volley doubles the timeout for the retry:
            // if TIME_OUT were 10000 ms, the second attempt would wait 20000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, 1, 1.0f));
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Created as a field initializer, so it exists before initialRecyclerView hands it to the
     * adapter. Each tap builds a new receipt dialog for that book with its matching settings,
     * schedule date and bill.
     */
    private MyTurnsRecyclerViewAdapter.OnItemClickListener listener = new MyTurnsRecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onBtnMoreClick(final Book book, TurnSetting turnSettings, String scheduleDate, String bill) {
            Statics.firebaseEventLogger(getActivity(), "clickOpenTurnInMyTurns", null);
            // Built once from first and family name with a space between, and captured by both
            // edit paths below.
            final String doctorName = book.getDoctorName() + " " + book.getDoctorFamily();

            // The dialog is kept in a field so its own callbacks can dismiss it; a later tap
            // replaces the field, so those callbacks refer to the newest dialog.
            receiptCustomDialogClass = new ReceiptCustomDialogClass(activity, book, turnSettings, scheduleDate, bill, new ReceiptCustomDialogClass.OnButtonsClickListener() {
                @Override
                public void onBtnVisitDoctorProfile(String actionType) {
                    // Only the three action strings below do anything, and any other value is
                    // ignored. "cancel_turn" cancels at once, without the confirmation dialog that
                    // onBtnCancel shows.
                    switch (actionType) {
                        case "cancel_turn":
                            // The dialog is dismissed only while it is still showing.
                            if (receiptCustomDialogClass.isShowing()) {
                                receiptCustomDialogClass.dismiss();
                            }
                            Statics.firebaseEventLogger(getActivity(), "clickCancelTurnInMyTurns", null);
                            bookSelectForCancel = book;
                            cancelTurn(book);
                            break;
                        case "edit_turn":
                            Statics.firebaseEventLogger(getActivity(), "clickEditTurnInMyTurns", null);
                            Intent intent = new Intent(getActivity(), EditTurnActivity.class);
                            intent.putExtra("doctorId", book.getDoctorId());
                            intent.putExtra("serverId", book.getServerId());
                            intent.putExtra("referenceCode", book.getBookRefId());
                            intent.putExtra("centerId", book.getCenterId());
                            intent.putExtra("userCenterId", book.getUserCenterId());
                            intent.putExtra("doctorName", doctorName);
                            intent.putExtra("services", (Serializable) book.getServices());
                            // Started from the activity rather than the fragment, so the result
                            // with request code 2 goes to the activity's onActivityResult.
                            activity.startActivityForResult(intent, 2);
                            break;
                        case "visit_doctor_profile":
                            if (isAdded()) {
                                Intent intent2 = new Intent(activity, DoctorProfileActivity.class);
                                // The profile screen receives a Doctor holding only the doctor's
                                // id and server id taken from the book.
                                Doctor doctor = new Doctor();
                                doctor.setId(book.getDoctorId());
                                doctor.setServer_id(book.getServerId());
                                intent2.putExtra("doctor", doctor);
                                startActivity(intent2);
                            }else {
                                Intent intent2 = new Intent(getActivity(), DoctorProfileActivity.class);
                                Doctor doctor = new Doctor();
                                doctor.setId(book.getDoctorId());
                                doctor.setServer_id(book.getServerId());
                                intent2.putExtra("doctor", doctor);
                                startActivity(intent2);
                            }
                            break;
                    }
                }

                @Override
                public void onBtnEdit() {
                    // Puts the same extras as the edit_turn action. The services list is cast to
                    // Serializable, which requires the list the book returns to be serializable at
                    // runtime.
                    Statics.firebaseEventLogger(getActivity(), "clickEditTurnInMyTurns", null);
                    Intent intent = new Intent(getActivity(), EditTurnActivity.class);
                    intent.putExtra("doctorId", book.getDoctorId());
                    intent.putExtra("serverId", book.getServerId());
                    intent.putExtra("referenceCode", book.getBookRefId());
                    intent.putExtra("centerId", book.getCenterId());
                    intent.putExtra("userCenterId", book.getUserCenterId());
                    intent.putExtra("doctorName", doctorName);
                    intent.putExtra("services", (Serializable) book.getServices());
                    activity.startActivityForResult(intent, 2);
                }

                @Override
                public void onBtnCancel() {
                    // This path asks for confirmation first. Only the confirm callback dismisses
                    // the receipt and calls cancelTurn; declining leaves the receipt open.
                    CancelTurnCustomDialogClass cancelTurnCustomDialogClass = new CancelTurnCustomDialogClass(activity, new CancelTurnCustomDialogClass.OnButtonsClickListener() {
                        @Override
                        public void onBtnCancelTurnClick() {
                            if (receiptCustomDialogClass.isShowing()) {
                                receiptCustomDialogClass.dismiss();
                            }
                            Statics.firebaseEventLogger(getActivity(), "clickCancelTurnInMyTurns", null);
                            bookSelectForCancel = book;
                            cancelTurn(book);
                        }

                        @Override
                        public void onBtnCancelClick() {

                        }
                    });
                    cancelTurnCustomDialogClass.show();
                }

            });

            receiptCustomDialogClass.show();
        }
    };

    public void cancelTurn(final Book book) {
        // With no connection nothing is sent; the try-again dialog calls cancelTurn again with the
        // same book, which checks the connection afresh.
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    cancelTurn(book);
                }
            }).show();
        } else {
            sessionManager.getCertificate();
            // The overlay is shown unconditionally here, since a cancel is never started from a
            // pull.
            Utility.showProgressBar(loadingLayout, pullRefreshLayout);
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(activity);
            }
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Statics.URL_CANCEL_TURN,
                    response -> {

                        pullRefreshLayout.setRefreshing(false);
                        Utility.hideProgressBar(loadingLayout, pullRefreshLayout);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");
                            String message = null;
                            if (jsonObject.has("message")) {
                                message = jsonObject.getString("message");

                            }

                            // On success an analytics event records the doctor and center names, a
                            // toast confirms, and getBooks reloads the list with the overlay
                            // shown.
                            if (status.equalsIgnoreCase("1")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("doctor_name", book.getDoctorName());
                                bundle.putString("center_name", book.getCenterName());
                                mFirebaseAnalytics.logEvent("CancelBook", bundle);

                                toastClass.toastFunction(activity.getString(R.string.turn_canceled));
                                getBooks();

                            } else {
                                // message is null when the reply has no message key, and it is
                                // passed to the dialog as is.
                                new ErrorCustomDialogClass(activity, message).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            new ErrorCustomDialogClass(activity, activity.getResources().getString(R.string.volley_try_catch_error_message)).show();
                            Log.i("p24", "freedays error is : " + e.getMessage());
                        }
                    }, error -> {
                // The spinner, overlay and toast are all skipped once the fragment is no longer
                // attached.
                if (isAdded() && getActivity() != null) {
                    error.getMessage();
                    pullRefreshLayout.setRefreshing(false);
                    Utility.hideProgressBar(loadingLayout, pullRefreshLayout);
                    toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // The body identifies the turn by center id and reference code, along with the
                    // session certificate and the book's temporary patient national code.
                    Map<String, String> MyData = new HashMap<>();
                    MyData.put("certificate", sessionManager.getCertificate());
                    MyData.put("center_id", book.getCenterId());
                    MyData.put("reference_code", book.getBookRefId());
                    MyData.put("national_code", book.getPatientTempNationalCode());

                    Log.d(TAG, "getParams: ");
                    // Only the center id and reference code are logged, not the certificate or the
                    // national code.
                    Log.d(TAG, "{\n" +
                            "center_id: " + book.getCenterId() + "\n" +
                            "reference_code: " + book.getBookRefId() + "\n" +
                            "}"
                    );

                    return MyData;
                }
            };


            // Unlike the book list, the cancel POST is not retried after a timeout, so it is sent
            // once.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, 0, 1.0f));
            requestQueue.add(stringRequest);
        }
    }

}
