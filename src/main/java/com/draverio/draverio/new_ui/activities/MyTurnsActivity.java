/*
 * Lists the bookings returned for the stored certificate and lets the user open, edit or cancel
 * one. On creation it wires the views, fonts and listeners, then getBooks posts the certificate
 * and parses each result into four index-aligned lists: a Book, a TurnSetting, a visit time and a
 * bill string. It hands these lists to initialRecyclerView, which builds a fresh adapter. Tapping
 * a row opens a receipt dialog whose buttons start the profile or edit screens or call cancelTurn,
 * which posts the cancel request and calls getBooks again on success. Both requests share one
 * lazily made Volley queue and one blocking loading dialog, and pull-to-refresh re-runs getBooks.
 */
package com.draverio.draverio.new_ui.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import classes.Assist;
import classes.Statics;
import classes.ToastClass;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baoyz.widget.PullRefreshLayout;
import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.adapters.MyTurnsRecyclerViewAdapter;
import com.draverio.draverio.new_ui.custom_dialogs.CancelTurnCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.ReceiptCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.Book;
import models.Doctor;
import models.TurnSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, dialogs and the request queue are fields so the Volley listeners, which Volley delivers
 * on the main thread, can update them after a request finishes.
 */
public class MyTurnsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Replaced by a new list on each successful load; it is the list handed to the adapter.
     */
    private ArrayList<Book> booksArrayList;
    private MyTurnsRecyclerViewAdapter adapter;
    /**
     * Reassigned on every row tap, and the cancel callbacks read this field rather than a local,
     * so they act on the receipt dialog opened most recently.
     */
    ReceiptCustomDialogClass receiptCustomDialogClass;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private ToastClass toastClass;
    private PullRefreshLayout pullRefreshLayout;

    private TextView messageText, toolbarText, btnBack;

    /**
     * Set to the book just before each cancelTurn call made from the receipt dialog.
     */
    private Book bookSelectForCancel;
    /**
     * Stays null until the first request is sent; see getRequestQueue.
     */
    private RequestQueue sharedRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialElements must run before initialFonts, setActionListener and handleTexts because
        // they dereference the views it looks up, and getBooks runs last since it uses messageText
        // and pullRefreshLayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_turns);

        loadingCustomDialogClass = new LoadingCustomDialogClass(this);
        toastClass = new ToastClass(this);
        initialElements();
        initialFonts();
        setActionListener();
        handleTexts();
        getBooks();
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity that never sent a request, for example one that was
        // offline from the start. Stopping the queue halts its dispatchers so no further queued
        // request is processed for this finished screen.
        if (sharedRequestQueue != null) {
            sharedRequestQueue.stop();
        }
        super.onDestroy();
    }

    private RequestQueue getRequestQueue() {
        // Created once with the application context and reused by both getBooks and cancelTurn, so
        // every request from this screen goes through the one queue that onDestroy stops.
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedRequestQueue;
    }

    private void initialElements() {
        // These lookups fill fields that later setup steps and getBooks read without null checks.
        pullRefreshLayout = findViewById(R.id.pull_to_refresh);
        messageText = findViewById(R.id.act_my_turns_message_text);

        toolbarText = findViewById(R.id.toolbar_with_back_toolbar_doctor_name_text);
        btnBack = findViewById(R.id.toolbar_with_back_btn_back);
    }

    private void initialFonts() {
        Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        // Only the regular face is applied, to the message text and the back button.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        messageText.setTypeface(typeface);
        btnBack.setTypeface(typeface);
    }

    private void handleTexts() {
        toolbarText.setText("");
    }

    private void setActionListener() {
        // Each pull starts a full reload. getBooks clears the spinner on every exit path: the
        // offline branch, the response listener and the error listener.
        pullRefreshLayout.setOnRefreshListener(() -> {
            getBooks();
        });

        btnBack.setOnClickListener(v -> onBackPressed());
    }

    /**
     * The adapter reads the four lists by position, so callers must pass them with equal length
     * and the same order. Each call builds a new adapter, so the list is rebuilt from scratch and
     * plays the layout animation again.
     */
    private void initialRecyclerView(ArrayList<Book> books, ArrayList<TurnSetting> turnSettings, ArrayList<String> scheduleDate, ArrayList<String> centerServicesId) {

        //initial recycler view adapter and set up properties
        adapter = new MyTurnsRecyclerViewAdapter(MyTurnsActivity.this, books, turnSettings, scheduleDate, centerServicesId, new MyTurnsRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onBtnMoreClick(Book book, TurnSetting turnSetting, String visit_time, String centerServicesId) {
                // Logs an analytics event through Statics before the receipt dialog opens.
                Statics.firebaseEventLogger(MyTurnsActivity.this, "clickOpenTurnInMyTurns", null);

                // Built once per tap and captured by both edit paths as the "doctorName" extra.
                String doctorName = book.getDoctorName() + " " + book.getDoctorFamily();

                receiptCustomDialogClass = new ReceiptCustomDialogClass(MyTurnsActivity.this, book, turnSetting, visit_time, centerServicesId, new ReceiptCustomDialogClass.OnButtonsClickListener() {
                    @Override
                    public void onBtnVisitDoctorProfile(String btn_code) {
                        // Codes other than the three below fall through and do nothing. Note that
                        // "cancel_turn" cancels at once, without the confirmation dialog that
                        // onBtnCancel shows.
                        switch (btn_code) {
                            case "visit_doctor_profile":
                                Intent intent1 = new Intent(MyTurnsActivity.this, DoctorProfileActivity.class);

                                // Only the id and server id are set, so DoctorProfileActivity
                                // receives a partly filled Doctor under the "doctor" key.
                                Doctor doctor = new Doctor();
                                doctor.setId(book.getDoctorId());
                                doctor.setServer_id(book.getServerId());

                                intent1.putExtra("doctor", doctor);
                                startActivity(intent1);
                                break;
                            case "edit_turn":
                                Statics.firebaseEventLogger(MyTurnsActivity.this, "clickEditTurnInMyTurns", null);

                                // Carries the same extras as onBtnEdit and starts with request
                                // code 2.
                                Intent intent = new Intent(MyTurnsActivity.this, EditTurnActivity.class);
                                intent.putExtra("doctorId", book.getDoctorId());
                                intent.putExtra("serverId", book.getServerId());
                                intent.putExtra("referenceCode", book.getBookRefId());
                                intent.putExtra("centerId", book.getCenterId());
                                intent.putExtra("userCenterId", book.getUserCenterId());
                                intent.putExtra("doctorName", doctorName);
                                intent.putExtra("services", (Serializable) book.getServices());
                                startActivityForResult(intent, 2);
                                break;

                            case "cancel_turn":
                                // Closes the receipt before the cancel request starts; the
                                // isShowing guard skips dismiss when it is already closed.
                                if (receiptCustomDialogClass.isShowing()) {
                                    receiptCustomDialogClass.dismiss();
                                }

                                Statics.firebaseEventLogger(MyTurnsActivity.this, "clickCancelTurnInMyTurns", null);
                                bookSelectForCancel = book;
                                cancelTurn(book);

                                break;
                        }
                    }

                    @Override
                    public void onBtnEdit() {
                        Statics.firebaseEventLogger(MyTurnsActivity.this, "clickEditTurnInMyTurns", null);

                        Intent intent = new Intent(MyTurnsActivity.this, EditTurnActivity.class);
                        intent.putExtra("doctorId", book.getDoctorId());
                        intent.putExtra("serverId", book.getServerId());
                        intent.putExtra("referenceCode", book.getBookRefId());
                        intent.putExtra("centerId", book.getCenterId());
                        intent.putExtra("userCenterId", book.getUserCenterId());
                        intent.putExtra("doctorName", doctorName);
                        intent.putExtra("services", (Serializable) book.getServices());
                        startActivityForResult(intent, 2);
                    }

                    @Override
                    public void onBtnCancel() {
                        // Only the confirm button of this dialog cancels the booking; its other
                        // button does nothing in this class.
                        CancelTurnCustomDialogClass cancelTurnCustomDialogClass = new CancelTurnCustomDialogClass(MyTurnsActivity.this, new CancelTurnCustomDialogClass.OnButtonsClickListener() {
                            @Override
                            public void onBtnCancelTurnClick() {
                                if (receiptCustomDialogClass.isShowing()) {
                                    receiptCustomDialogClass.dismiss();
                                }

                                Statics.firebaseEventLogger(MyTurnsActivity.this, "clickCancelTurnInMyTurns", null);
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
        });
        //initial recycler view and setting
        recyclerView = findViewById(R.id.act_my_turns_recycler_view);
        // A grid with span count 1 and vertical orientation lays the rows out as a single-column
        // list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        // With nested scrolling off, the list does not pass its scroll deltas to a
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);


        //animation
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                this, R.anim.layout_animation_fall_down);

        // The fall-down animation runs on the next layout of the children, which the
        // notifyDataSetChanged call below prompts.
        recyclerView.setLayoutAnimation(controller);

        adapter.notifyDataSetChanged();
    }

    private void showLoadingDialog() {
        // The dialog cannot be closed by the user while a request runs. The isShowing guard stops
        // a second show when a refresh and a retry overlap.
        loadingCustomDialogClass.setCancelable(false);
        if (!loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.dismiss();
        }
    }

    private void getBooks() {
        // Hides the empty-list message so a previous status "11" result does not stay visible
        // during the reload.
        messageText.setVisibility(View.GONE);

        // When offline, no request is made and the queue is not touched. The retry button calls
        // getBooks again, which checks connectivity again.
        if (!Assist.isNetworkConnected(this)) {
            pullRefreshLayout.setRefreshing(false);
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(MyTurnsActivity.this, getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getBooks();
                }
            });

            tryAgainCustomDialogClass.show();
            return;
        }

        // Shown only after the connectivity check passes; the offline branch returns without
        // opening it.
        showLoadingDialog();

        RequestQueue queue = getRequestQueue();

        // POSTs to the books endpoint. The body comes from getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Statics.URL_GET_BOOKS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("p24", "get book request is : " + response);
                // The spinner and loading dialog are cleared before parsing, so they also close
                // when parsing fails into the catch.
                pullRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
                String message = null;

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Status is compared as a string: "1" means a list to show, "11" means no
                    // bookings, and anything else is an error. getString throws when "status" is
                    // absent, which goes to the catch.
                    String status = jsonObject.getString("status");
                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message");
                    }

                    if (status.equalsIgnoreCase("1")) {
                        try {
                            HashMap<String, String> firebase_params = new HashMap<>();
                            Statics.firebaseEventLogger(MyTurnsActivity.this, "ShowMyTurns", firebase_params);
                        } catch (Exception e) {
                            Log.e("p24", "firebase event ShowMyTurns error" + e.getMessage());
                        }

                        ArrayList<String> centerServicesId = new ArrayList<>();
                        ArrayList<String> visitTime = new ArrayList<>();
                        ArrayList<TurnSetting> turnSettingArrayList = new ArrayList<>();

                        booksArrayList = new ArrayList<>();
                        // If the status is "1" but "result" is absent, the adapter is not rebuilt
                        // and the previous rows stay on screen.
                        if (jsonObject.has("result")) {
                            JSONArray resultArray = jsonObject.getJSONArray("result");

                            //loop for create books from json array
                            for (int i = 0; i < resultArray.length(); i++) {
                                // Each result yields exactly one TurnSetting and one Book, so
                                // those two lists always match booksArrayList in length. The bill
                                // and visit time lists also get one entry each, "" when missing.
                                JSONObject eachResult = new JSONObject(resultArray.getJSONObject(i).toString());

                                // isNull is true both for a missing key and for a JSON null, so
                                // either case yields "" entries.
                                if (!eachResult.isNull("book_params")) {
                                    String eachResultBookParams = eachResult.get("book_params").toString();
                                    JSONObject bookParams = new JSONObject(eachResultBookParams);

                                    if (bookParams.has("bill")) {
                                        if (!bookParams.isNull("bill")) {
                                            JSONObject bill = new JSONObject(bookParams.get("bill").toString());

                                            // The list passed on as centerServicesId receives the
                                            // whole bill object as JSON text. For example, a bill
                                            // of {"scheduleDate":{"value":"X"}} adds that text
                                            // here and "X" to visitTime.
                                            centerServicesId.add(bill.toString());

                                            if (bill.has("scheduleDate")) {
                                                // scheduleDate is parsed again from its text, so it
                                                // must be a JSON object. A plain string there throws
                                                // JSONException and sends the whole response to the
                                                // catch.
                                                JSONObject scheduleDate = new JSONObject(bill.get("scheduleDate").toString());

                                                if (scheduleDate.has("value")) {
                                                    visitTime.add(scheduleDate.get("value").toString());
                                                } else {
                                                    visitTime.add("");
                                                }
                                            } else {
                                                visitTime.add("");
                                            }
                                        } else {
                                            centerServicesId.add("");
                                            visitTime.add("");
                                        }
                                    } else {
                                        centerServicesId.add("");
                                        visitTime.add("");
                                    }
                                } else {
                                    centerServicesId.add("");
                                    visitTime.add("");
                                }

                                //add turn setting to turn setting array list
                                String eachResultSetting = eachResult.get("settings").toString();
                                // "settings" is read with get, which throws when the key is
                                // missing. Every result therefore needs settings holding all three
                                // keys below, or the whole load ends in the generic error dialog.
                                JSONObject settings = new JSONObject(eachResultSetting);

                                TurnSetting turnSetting = new TurnSetting();
                                // get(...).toString() stores each value as text, so a numeric 1
                                // becomes "1" and a boolean true becomes "true".
                                turnSetting.setBooking_active_non_presence_change_book(settings.get("booking_active_non_presence_change_book").toString());
                                turnSetting.setBooking_active_non_presence_remove_book(settings.get("booking_active_non_presence_remove_book").toString());
                                turnSetting.setBooking_active_select_time_in_non_presence_booking(settings.get("booking_active_select_time_in_non_presence_booking").toString());
                                turnSettingArrayList.add(turnSetting);

                                //add book
                                String book = resultArray.getJSONObject(i).toString();
                                Gson gson = new Gson();
                                // Gson fills Book from the entire result object, so its fields
                                // follow whatever key mapping Book declares. A new Gson instance
                                // is made for each entry.
                                Book book1 = gson.fromJson(book, Book.class);

                                booksArrayList.add(book1);
                            }


                            // Called once, after the loop, with four lists of equal length. An
                            // empty result array gives an empty list and leaves the message
                            // hidden.
                            initialRecyclerView(booksArrayList, turnSettingArrayList, visitTime, centerServicesId);

                        }
                    } else if (status.equalsIgnoreCase("11")) {
                        // Empty lists replace any old rows, and the message text tells the user
                        // there is nothing to show.
                        initialRecyclerView(new ArrayList<Book>(), new ArrayList<TurnSetting>(), new ArrayList<String>(), new ArrayList<String>());
                        messageText.setVisibility(View.VISIBLE);
                    } else {
                        // "message" is read again with getString, which throws when the key is
                        // absent. A failure status without a message therefore ends in the generic
                        // error dialog from the catch.
                        Log.i("p24", "freedays message is : " + jsonObject.getString("message"));
                        ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(MyTurnsActivity.this, message);
                        errorCustomDialogClass.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    // Any JSONException from the parse above lands here and shows the generic
                    // error text from resources.
                    ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(MyTurnsActivity.this, getResources().getString(R.string.volley_try_catch_error_message));
                    errorCustomDialogClass.show();

                    Log.i("p24", "freedays error is : " + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on network errors and timeouts once retries are used up. It clears the
                // spinner and loading dialog and shows a fixed toast, leaving the current list
                // unchanged.
                pullRefreshLayout.setRefreshing(false);
                error.getMessage();
                dismissLoadingDialog();
                toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
            }
        }) {

            // Volley calls getParams when it builds the body, so the certificate is read from
            // preferences at send time rather than when the request object is made.
            @Override
            protected Map<String, String> getParams() {

                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("type", "book_request");
                params.put("certificate", Statics.loadFromPref(MyTurnsActivity.this, "certificate"));
                return params;
            }
        };

        // Statics.TIME_OUT is the initial timeout. Unlike the cancel request, this fetch keeps
        // Volley's default retry count, so a timed-out fetch can be resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding the string request to the queue
        queue.add(stringRequest);
    }

    public void cancelTurn(Book book) {
        // The retry button calls cancelTurn again with the same captured book, which checks
        // connectivity again.
        if (!Assist.isNetworkConnected(this)) {
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(MyTurnsActivity.this, getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    cancelTurn(book);
                }
            });

            tryAgainCustomDialogClass.show();
            return;
        }

        // Logs the target URL and the three values the request sends, before the loading dialog
        // opens.
        Assist.logInfo("************************** \n" +
                " fragMyTurn-deleteTurn=> \n URL: " + Statics.URL_CANCEL_TURN + "\n" +
                " center_id: " + book.getCenterId() + "\n" +
                "reference_code: " + book.getBookRefId() + " ///// national_code: " + book.getPatientTempNationalCode());

        // Unlike getBooks, this method does not touch the pull-to-refresh spinner.
        showLoadingDialog();
        RequestQueue queue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Statics.URL_CANCEL_TURN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading dialog closes first; on success, getBooks opens it again for the
                // reload.
                dismissLoadingDialog();

                String message = null;

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");
                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message");
                    }

                    // On success the list is reloaded from the server rather than having the row
                    // removed locally. Any other status shows the server message, which is null
                    // when the response has no "message" key.
                    if (status.equalsIgnoreCase("1")) {
                        toastClass.toastFunction(getString(R.string.turn_canceled));
                        getBooks();
                    } else {
                        ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(MyTurnsActivity.this, message);
                        errorCustomDialogClass.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(MyTurnsActivity.this, getResources().getString(R.string.volley_try_catch_error_message));
                    errorCustomDialogClass.show();

                    Log.i("p24", "freedays error is : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();
                dismissLoadingDialog();
                toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("certificate", Statics.loadFromPref(MyTurnsActivity.this, "certificate"));
                // The center id, reference code and national code come from the book captured when
                // cancelTurn was called, so a retry sends the same values.
                params.put("center_id", book.getCenterId());
                params.put("reference_code", book.getBookRefId());
                params.put("national_code", book.getPatientTempNationalCode());

                return params;
            }
        };

        // The cancel POST is not retried after a timeout, so it is sent once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding the string request to the queue
        queue.add(stringRequest);
    }
}
