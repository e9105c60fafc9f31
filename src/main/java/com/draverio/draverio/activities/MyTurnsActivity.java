/*
 * Shows the user's booked turns in a pull-to-refresh list and lets the user open, edit or cancel
 * each one. getBooks posts the session certificate to the books endpoint and parses every result
 * item into a Book, plus index-aligned lists of turn settings, bill JSON and schedule dates, then
 * hands them to initialRecyclerView, which builds a new adapter. Tapping an item's more button
 * opens a receipt dialog whose callbacks start the doctor profile, start EditTurnActivity with
 * request code 2, or call cancelTurn. A successful cancel reloads the list through getBooks. Both
 * requests go through one lazily created Volley queue, which onDestroy stops.
 */
package com.draverio.draverio.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.adapters.MyTurnsRecyclerViewAdapter;
import com.draverio.draverio.classes.OnSimpleClickListener;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.CancelTurnCustomDialogClass;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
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

public class MyTurnsActivity extends AppCompatActivity {
    //view
    private PullRefreshLayout pullRefreshLayout;
    /**
     * messageText is the empty-list message. getBooks hides it at the start of every load and
     * shows it again only when the server answers with status "11".
     */
    private TextView messageText, toolbarText, btnBack;
    private RecyclerView recyclerView;
    private RelativeLayout loadingLayout;

    private SessionManager sessionManager;
    private ToastClass toastClass;
    /**
     * Set to true by the pull listener so that the next getBooks skips the full-screen loading
     * layout, because the pull spinner is already showing. getBooks clears it on every call,
     * whether or not the device is online.
     */
    private boolean isFromPullRefreshLayout = false;
    /**
     * Each status "1" response replaces this with a new list instead of clearing the old one, so
     * the previous adapter keeps its own list until initialRecyclerView builds a new adapter.
     */
    private ArrayList<Book> booksArrayList;
    private MyTurnsRecyclerViewAdapter adapter;
    /**
     * Holds the receipt dialog opened most recently, so the cancel paths inside its callbacks can
     * dismiss it before cancelTurn runs.
     */
    ReceiptCustomDialogClass receiptCustomDialogClass;
    /**
     * Records the book passed to the latest cancelTurn call from the receipt dialog.
     */
    private Book bookSelectForCancel;
    /**
     * Created on first use by getRequestQueue, reused by getBooks and cancelTurn, and stopped in
     * onDestroy.
     */
    private RequestQueue sharedRequestQueue;


    /**
     * Passed to every adapter built by initialRecyclerView. onBtnMoreClick receives the tapped
     * book, its TurnSetting and two display texts, and forwards all of them to a new receipt
     * dialog.
     */
    private MyTurnsRecyclerViewAdapter.OnItemClickListener listener = new MyTurnsRecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onBtnMoreClick(Book book, TurnSetting turnSetting, String firstText, String secondText) {


            Statics.firebaseEventLogger(MyTurnsActivity.this, "clickOpenTurnInMyTurns", null);

            // Joined with one space, so a name "X" and a family "Y" give "X Y". It is passed to
            // EditTurnActivity as the doctorName extra.
            String doctorFullNameText = book.getDoctorName() + " " + book.getDoctorFamily();

            receiptCustomDialogClass = new ReceiptCustomDialogClass(MyTurnsActivity.this, book, turnSetting, firstText, secondText, new ReceiptCustomDialogClass.OnButtonsClickListener() {
                @Override
                public void onBtnVisitDoctorProfile(String whereCalled) {
                    // Maps the dialog's string tag to an action code. Any other tag leaves -1,
                    // which matches no case below, so nothing happens.
                    int action = -1;
                    switch (whereCalled) {
                        case "visit_doctor_profile":
                            action = 0;
                            break;
                        case "edit_turn":
                            action = 1;
                            break;
                        case "cancel_turn":
                            action = 2;
                            break;
                    }
                    switch (action) {
                        case 0:
                            //view doctor profile
                            Intent intent = new Intent(MyTurnsActivity.this, DoctorProfileActivity.class);
                            // Only the id and server id are set on this Doctor before it is sent
                            // as the "doctor" extra.
                            Doctor doctor = new Doctor();
                            doctor.setId(book.getDoctorId());
                            doctor.setServer_id(book.getServerId());
                            intent.putExtra("doctor", doctor);
                            startActivity(intent);
                            break;
                        case 1:
                            Statics.firebaseEventLogger(MyTurnsActivity.this, "clickEditTurnInMyTurns", null);
                            //edit turn
                            Intent intent1 = new Intent(MyTurnsActivity.this, EditTurnActivity.class);
                            intent1.putExtra("doctorId", book.getDoctorId());
                            intent1.putExtra("serverId", book.getServerId());
                            intent1.putExtra("referenceCode", book.getBookRefId());
                            intent1.putExtra("centerId", book.getCenterId());
                            intent1.putExtra("userCenterId", book.getUserCenterId());
                            intent1.putExtra("doctorName", doctorFullNameText);
                            // The cast selects the Serializable overload of putExtra. It throws
                            // ClassCastException at runtime if the services object is not
                            // Serializable.
                            intent1.putExtra("services", (Serializable) book.getServices());
                            startActivityForResult(intent1, 2);
                            break;
                        case 2:
                            // With the "cancel_turn" tag the turn is cancelled at once, with no
                            // confirmation. onBtnCancel below asks for confirmation first. The
                            // receipt dialog is dismissed beforehand so it does not stay on top of
                            // the loading layout and the result dialogs.
                            if (receiptCustomDialogClass.isShowing()) {
                                receiptCustomDialogClass.dismiss();
                            }
                            Statics.firebaseEventLogger(MyTurnsActivity.this, "clickCancelTurnInMyTurns", null);
                            //cancel turn

                            bookSelectForCancel = book;
                            cancelTurn(book);




                            break;
                    }

                }

                @Override
                public void onBtnEdit() {
                    Statics.firebaseEventLogger(MyTurnsActivity.this, "clickEditTurnInMyTurns", null);
                    //edit turn
                    Intent intent1 = new Intent(MyTurnsActivity.this, EditTurnActivity.class);
                    intent1.putExtra("doctorId", book.getDoctorId());
                    intent1.putExtra("serverId", book.getServerId());
                    intent1.putExtra("referenceCode", book.getBookRefId());
                    intent1.putExtra("centerId", book.getCenterId());
                    intent1.putExtra("userCenterId", book.getUserCenterId());
                    intent1.putExtra("doctorName", doctorFullNameText);
                    intent1.putExtra("services", (Serializable) book.getServices());
                    startActivityForResult(intent1, 2);
                }

                @Override
                public void onBtnCancel() {
                    // Asks for confirmation before cancelling. Only onBtnCancelTurnClick goes on
                    // to cancelTurn. onBtnCancelClick does nothing, so the receipt dialog stays
                    // open.
                    CancelTurnCustomDialogClass cancelTurnCustomDialogClass = new CancelTurnCustomDialogClass(MyTurnsActivity.this, new CancelTurnCustomDialogClass.OnButtonsClickListener() {
                        @Override
                        public void onBtnCancelTurnClick() {
                            if (receiptCustomDialogClass.isShowing()) {
                                receiptCustomDialogClass.dismiss();
                            }
                            Statics.firebaseEventLogger(MyTurnsActivity.this, "clickCancelTurnInMyTurns", null);
                            //cancel turn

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


    // life cycle method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialElements must run first because the font, listener and text setup all use the
        // views it looks up. The first load starts only after that.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_turns);

        sessionManager = new SessionManager(this);
        toastClass = new ToastClass(this);

        initialElements();
        initialFonts();
        setActionListener();
        handleTexts();

        getBooks();
    }

    @Override
    protected void onDestroy() {
        // Stopping the shared queue halts its dispatchers, so requests still queued are not
        // processed after the activity is destroyed.
        if (sharedRequestQueue != null) {
            sharedRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Built with the application context rather than the activity, and created only once, so every
     * request from this screen goes through the same queue.
     */
    private RequestQueue getRequestQueue() {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedRequestQueue;
    }


    // private view method
    private void initialElements() {

        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pull_to_refresh);
        messageText = (TextView) findViewById(R.id.act_my_turns_message_text);

        toolbarText = (TextView) findViewById(R.id.toolbar_with_back_toolbar_doctor_name_text);
        btnBack = (TextView) findViewById(R.id.toolbar_with_back_btn_back);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
    }

    private void initialFonts() {

        Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        // Only the regular face is kept; it is applied to the message text and the back button.
        Typeface iranSansMobFaNum = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        messageText.setTypeface(iranSansMobFaNum);

        btnBack.setTypeface(iranSansMobFaNum);
    }

    private void handleTexts() {
        toolbarText.setText("");
    }

    private void setActionListener() {

        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag must be set before calling getBooks, because getBooks reads it once to
                // decide whether to show the loading layout and then resets it.
                isFromPullRefreshLayout = true;
                getBooks();
            }
        });



        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * getBooks adds exactly one entry to each of the four lists for every result item, so index i
     * in each list refers to the same turn. Each call creates a new adapter and looks up the
     * RecyclerView again.
     */
    private void initialRecyclerView(ArrayList<Book> booksArrayList, ArrayList<TurnSetting> turnSettings, ArrayList<String> scheduleDateList, ArrayList<String> billList) {

        adapter = new MyTurnsRecyclerViewAdapter(this, booksArrayList, turnSettings, scheduleDateList, billList, listener);
        recyclerView = (RecyclerView) findViewById(R.id.act_my_turns_recycler_view);
        // A grid with one vertical span works as a plain single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));

        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(adapter);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        adapter.notifyDataSetChanged();

    }


    // api request method
    private void getBooks() {

        // The empty message is hidden at the start of every load, so an earlier "no turns" state
        // does not linger over a new result.
        messageText.setVisibility(View.GONE);

        // When offline, the pull spinner and the flag are cleared before the retry dialog is shown.
        if (!Utility.isNetworkConnected(this)) {
            pullRefreshLayout.setRefreshing(false);
            isFromPullRefreshLayout = false;
            new TryAgainCustomDialogClass(this, getResources().getString(R.string.error_connection_tryAgain_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            getBooks();
                        }
                    }).show();

            return;
        }

        // The full-screen progress is shown only for loads not started by a pull, such as the
        // first load, Try Again, or the reload after a cancel. The flag is reset right away so
        // that the next call shows the progress by default.
        if (!isFromPullRefreshLayout) {
            Utility.showProgressBar(loadingLayout, pullRefreshLayout);
        }
        isFromPullRefreshLayout = false;

        RequestQueue requestQueue = getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Statics.URL_GET_BOOKS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("p24", "get book request is : " + response);
                        // Both the pull spinner and the loading layout are cleared before parsing,
                        // so they are gone whatever the status turns out to be.
                        pullRefreshLayout.setRefreshing(false);
                        Utility.hideProgressBar(loadingLayout, pullRefreshLayout);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Status is read as text. "1" means the list is sent, "11" means there
                            // are no turns, and any other value shows an error dialog. If "status"
                            // is missing, getString throws and the generic error dialog is shown.
                            // message stays null when the key is absent.
                            String status = jsonObject.getString("status");
                            String message = null;
                            if (jsonObject.has("message")) {
                                message = jsonObject.getString("message");
                            }

                            if (status.equalsIgnoreCase("1")) {

                                try {
                                    HashMap<String, String> body = new HashMap<>();

                                    // Any exception from the event logger is caught here, so it
                                    // cannot stop the list from being built.
                                    Statics.firebaseEventLogger(MyTurnsActivity.this, "ShowMyTurns", body);
                                } catch (Exception e) {
                                    Log.e("p24", "firebase event ShowMyTurns error" + e.getMessage());
                                }

                                String days;
                                String book_param;
                                ArrayList<String> billList = new ArrayList<>();
                                ArrayList<String> scheduleDateList = new ArrayList<>();
                                ArrayList<TurnSetting> turnSettingList = new ArrayList<>();


                                booksArrayList = new ArrayList<>();

                                // For status "1" without a "result" key, the recycler view is not
                                // rebuilt and the list on screen stays as it was.
                                if (jsonObject.has("result")) {
                                    JSONArray bookArray = jsonObject.getJSONArray("result");
                                    for (int i = 0; i < bookArray.length(); i++) {
                                        JSONObject turnObject = new JSONObject(bookArray.getJSONObject(i).toString());
                                        if (!turnObject.isNull("book_params")) {
                                            // Reading with get().toString() and parsing the text
                                            // again accepts book_params either as a nested object
                                            // or as a string that holds JSON. bill and
                                            // scheduleDate below are read the same way.
                                            JSONObject bookParams = new JSONObject(turnObject.get("book_params").toString());
                                            if (bookParams.has("bill")){
                                                if (!bookParams.isNull("bill")) {
                                                    book_param = bookParams.get("bill").toString();
                                                    JSONObject bill = new JSONObject(book_param);
                                                    // The whole bill is kept as JSON text for the
                                                    // adapter.
                                                    billList.add(bill.toString());
                                                    // Schedule date
                                                    if (bill.has("scheduleDate")) {
                                                        JSONObject scheduleDate = new JSONObject(bill.get("scheduleDate").toString());
                                                        // check the schedule date value is set or not
                                                        if (scheduleDate.has("value")){
                                                            // Every level that is missing or null (book_params,
                                                            // bill, scheduleDate or value) adds "" instead. For
                                                            // example, an item whose book_params is null adds ""
                                                            // to both billList and scheduleDateList, which keeps
                                                            // them aligned with booksArrayList.
                                                            days = scheduleDate.get("value").toString();
                                                            scheduleDateList.add(days);
                                                        }else
                                                            scheduleDateList.add("");
                                                    }else{
                                                        scheduleDateList.add("");
                                                    }
                                                }else{
                                                    billList.add("");
                                                    scheduleDateList.add("");
                                                }
                                            }else{
                                                billList.add("");
                                                scheduleDateList.add("");
                                            }

                                        }else{
                                            billList.add("");
                                            scheduleDateList.add("");
                                        }

                                        // Get book settings
                                        JSONObject settings = new JSONObject(turnObject.get("settings").toString());
                                        TurnSetting turnSetting = new TurnSetting();
                                        turnSetting.setBooking_active_non_presence_change_book(settings.get("booking_active_non_presence_change_book").toString());
                                        turnSetting.setBooking_active_non_presence_remove_book(settings.get("booking_active_non_presence_remove_book").toString());
                                        turnSetting.setBooking_active_select_time_in_non_presence_booking(settings.get("booking_active_select_time_in_non_presence_booking").toString());

                                        turnSettingList.add(turnSetting);

                                        String jsonString = bookArray.getJSONObject(i).toString();
                                        // Book is built by Gson from the raw item text, separately
                                        // from the org.json reading above.
                                        Book book = new Gson().fromJson(jsonString, Book.class);

                                        // A book with a missing or empty dynamic_buttons array
                                        // gets no button, and the rest of the list is still shown.
                                        JSONArray dynamicButtons = bookArray.getJSONObject(i).optJSONArray("dynamic_buttons");
                                        // Only the first entry of dynamic_buttons is used, and any
                                        // later entries are ignored.
                                        String jsonButton = (dynamicButtons != null && dynamicButtons.length() > 0) ? dynamicButtons.getJSONObject(0).toString() : null;
                                        DynamicButton dynamicButton = jsonButton == null ? null : new Gson().fromJson(jsonButton, DynamicButton.class);

                                        // The click handler captures this item's book and button.
                                        // A type of "action" opens the doctor profile and "url"
                                        // opens urlOrAction in the web view; both checks ignore
                                        // case, so "URL" also matches. Any other type opens
                                        // urlOrAction with a POST body carrying the session
                                        // certificate.
                                        if (dynamicButton != null) dynamicButton.onSimpleClickListener = new OnSimpleClickListener() {
                                            @Override
                                            public void onSimpleClick() {
                                                if (dynamicButton.type.equalsIgnoreCase("action")) {

                                                    Utility.gotoDoctorProfileAC(MyTurnsActivity.this, book);

                                                }else if (dynamicButton.type.equalsIgnoreCase("url")){
                                                    Utility.gotToDynamicWebViewAc(MyTurnsActivity.this, dynamicButton.urlOrAction);

                                                }else{
                                                    String postBody = "certificate=" + sessionManager.getCertificate();
                                                    Utility.gotToDynamicWebViewAcWithPostMethod(MyTurnsActivity.this, dynamicButton.urlOrAction, postBody);
                                                }

                                            }
                                        };


                                        book.setDynamicButton(dynamicButton);
                                        booksArrayList.add(book);
                                    }

                                    // The list is rebuilt only on status "1" with a result array,
                                    // after every item has parsed. A JSONException partway through
                                    // skips this step.
                                    initialRecyclerView(booksArrayList, turnSettingList, scheduleDateList, billList);
                                }
                            } else if (status.equalsIgnoreCase("11")) {
                                // Empty lists give an empty adapter, which clears any turns shown
                                // before, and the empty message is then made visible.
                                initialRecyclerView(new ArrayList<Book>(), new ArrayList<TurnSetting>(), new ArrayList<String>(), new ArrayList<String>());
                                messageText.setVisibility(View.VISIBLE);
                            } else {
                                Log.i("p24", "freedays message is : " + jsonObject.getString("message"));
                                new ErrorCustomDialogClass(MyTurnsActivity.this, message).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            new ErrorCustomDialogClass(MyTurnsActivity.this, getResources().getString(R.string.volley_try_catch_error_message)).show();
                            Log.i("p24", "freedays error is : " + e.getMessage());
                        }


                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a transport error both indicators are cleared and only a toast is
                        // shown. Unlike the offline check, no retry dialog is offered.
                        pullRefreshLayout.setRefreshing(false);
                        error.getMessage();
                        Utility.hideProgressBar(loadingLayout, pullRefreshLayout);
                        toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these entries as a form-encoded POST body: a fixed type
                // "book_request" and the session certificate.
                Map<String, String> params = new HashMap<>();
                params.put("type", "book_request");
                params.put("certificate", sessionManager.getCertificate());

                return params;
            }
        };
        // One retry is allowed, so a list request that times out can be sent twice. With the
        // default backoff multiplier, the second attempt gets a longer timeout than
        // Statics.TIME_OUT.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    /**
     * When the device is offline, a retry dialog calls this again with the same book. Otherwise
     * the method shows the full-screen progress and posts the certificate, center id, reference
     * code and national code. On status "1" it shows a toast and reloads the list; any other
     * status shows the server's message.
     */
    public void cancelTurn(final Book book) {
        if (!Utility.isNetworkConnected(this)) {
            new TryAgainCustomDialogClass(this, getResources().getString(R.string.error_connection_tryAgain_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            cancelTurn(book);
                        }
                    }).show();

            return;
        }

        Utility.logInfo("************************** \n fragMyTurn-deleteTurn=> \n URL: " + Statics.URL_CANCEL_TURN + " ////// center_id: " + book.getCenterId() + "\nreference_code: " + book.getBookRefId() + " ///// national_code: " + book.getPatientTempNationalCode());

        // The progress is shown here no matter what isFromPullRefreshLayout holds, and the flag is
        // left unchanged.
        Utility.showProgressBar(loadingLayout, pullRefreshLayout);

        RequestQueue requestQueue = getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Statics.URL_CANCEL_TURN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The pull spinner is cleared as well, in case a pull was still showing
                        // when the cancel answer arrived.
                        pullRefreshLayout.setRefreshing(false);
                        Utility.hideProgressBar(loadingLayout, pullRefreshLayout);
                        try {


                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");
                            String message = null;
                            if (jsonObject.has("message")) {
                                message = jsonObject.getString("message");
                            }


                            if (status.equalsIgnoreCase("1")) {


                                toastClass.toastFunction(getString(R.string.turn_canceled));
                                // The reload runs with the flag normally false, so getBooks shows
                                // the full-screen progress again while the list is fetched.
                                getBooks();

                            } else {
                                // message is null when the response has no "message" key, and it
                                // is passed on to the dialog unchanged.
                                new ErrorCustomDialogClass(MyTurnsActivity.this, message).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            new ErrorCustomDialogClass(MyTurnsActivity.this, getResources().getString(R.string.volley_try_catch_error_message)).show();
                            Log.i("p24", "freedays error is : " + e.getMessage());
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.getMessage();

                        pullRefreshLayout.setRefreshing(false);
                        Utility.hideProgressBar(loadingLayout, pullRefreshLayout);

                        toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("certificate", sessionManager.getCertificate());
                params.put("center_id", book.getCenterId());
                params.put("reference_code", book.getBookRefId());
                params.put("national_code", book.getPatientTempNationalCode());
                return params;
            }

        };

        // Unlike the list request, the cancel POST is not retried after a timeout, so it is sent
        // once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
