/*
 * Shows the receipt for a booking. It reads book and center ids from an https payment-return link
 * or from intent extras, asks the server for the user record and the booking with Volley, and
 * draws one title/value row per bill entry. The bill JSON is kept in billString so the share
 * button can turn the same entries into plain text. When the user record arrives,
 * handleRateOrShare reads a stored preference and the selected market to decide whether the bottom
 * button asks for a store rating or offers to share the app. onCreate fixes the call order:
 * extras, views, fonts, the two requests, then click listeners.
 */
package com.draverio.draverio.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.G;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Book;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds view references, fonts and bill data shared by onCreate, the Volley callbacks and the
 * click listeners. Volley delivers its responses on the main thread, so these fields are touched
 * only from that thread.
 */
public class ReceiptActivity extends AppCompatActivity {

    private ConstraintLayout mainLayout;
    private RelativeLayout loadingLayout;
    private TextView noteText, shareText, returnHomeText, rateOrShareAppText;
    private CardView btnShare, btnReturnHome;
    private ConstraintLayout btnRateOrShareApp;

    /**
     * Created in initialFonts and reused by initialReceipt for rows built at runtime. The bill is
     * only rendered from a network callback that runs after onCreate returns, so the fonts are
     * ready by then.
     */
    Typeface IRANSansMobile, IRANSansMobile_Bold;
    private SessionManager sessionManager;
    private ToastClass toastClass;
    /**
     * Set only by handleRateOrShare; the bottom button's click reads it to choose between sharing
     * the app and opening a store rating page.
     */
    boolean isRatedInMarket = false;
    boolean isSharedApp = false;

    /**
     * Raw bill JSON from the book response. It stays null until getBooks succeeds, and in that
     * case the share button parses "{}" and sends only its fixed lines.
     */
    private String billString;

    private GlobalClass globalVariable;
    private ArrayList<Book> booksArrayList;



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_new_ui);

        // The cast needs the application class declared for the app to be GlobalClass, otherwise
        // it throws ClassCastException here.
        globalVariable = (GlobalClass) getApplication();
        sessionManager = new SessionManager(this);
        toastClass = new ToastClass(this);

        // getExtras must run before the check that starts getBooks because it fills bookId and
        // centerId. initialElements must run before initialFonts, which sets typefaces on the
        // views it finds.
        getExtras();
        initialElements();
        initialFonts();
        // The user request runs on every creation and independently of the book request. Its
        // success callback calls handleRateOrShare, which reads the user it has just stored.
        getUserInfo();
        // The booking is fetched only when both ids are known; without them the receipt area stays
        // empty but the rest of the screen still works.
        if (bookId != null && centerId != null) getBooks(bookId, centerId);
        setActionListener();
    }

    /**
     * Starts a new user request only when the session has no stored user.
     */
    private void checkUser() {
        if (sessionManager.getUser() == null) {
            getUserInfo();
        }
    }

    /**
     * Filled by getExtras; either id may stay null when its query parameter or extra is absent.
     */
    private String bookId, centerId;

    private void getExtras() {
        // An https deep link (payment return) carries the ids in its query; web pages
        // (app-view/book-bill) hand them over as extras.
        if (getIntent() != null && getIntent().getData() != null && getIntent().getData().getScheme().equals("https")) {
            Uri deepLinkData = getIntent().getData();
            Log.i("p24", "payment result is : " + deepLinkData.getQuery());
            Log.i("p24", "payment result is : " + deepLinkData.toString());

            // The check is case-insensitive and only the word false means failure. For example
            // success=FALSE sends the user home, while success=true, any other text or no success
            // parameter at all (null) leads to reading the ids.
            String result = deepLinkData.getQueryParameter("success");
            if ("false".equalsIgnoreCase(result)) { // if payment of online was not successfully!
                // A failed payment opens MainActivity with flag "home" and closes this screen.
                startActivity(new Intent(ReceiptActivity.this, MainActivity.class).putExtra("flag", "home"));
                finish();
            } else { // if payment of online was successfully
                centerId = deepLinkData.getQueryParameter("center_id");
                bookId = deepLinkData.getQueryParameter("book_id");
                Log.i("p24", "payment res : center_id : " + centerId);
                Log.i("p24", "payment res : book_id : " + bookId);
            }
        } else if (getIntent() != null) {
            centerId = getIntent().getStringExtra("center_id");
            bookId = getIntent().getStringExtra("book_id");
        }
    }

    /**
     * Each cast must match the widget type declared for that id in activity_receipt_new_ui, or it
     * throws ClassCastException.
     */
    private void initialElements() {
        noteText = (TextView) findViewById(R.id.ac_receipt_note_text);
        shareText = (TextView) findViewById(R.id.ac_receipt_btn_share_text);
        returnHomeText = (TextView) findViewById(R.id.ac_receipt_btn_return_home_text);
        rateOrShareAppText = (TextView) findViewById(R.id.ac_receipt_next_btn_text);

        btnShare = (CardView) findViewById(R.id.ac_receipt_btn_share);
        btnReturnHome = (CardView) findViewById(R.id.ac_receipt_btn_return_home);
        btnRateOrShareApp = (ConstraintLayout) findViewById(R.id.ac_receipt_next_btn);

        mainLayout = (ConstraintLayout) findViewById(R.id.ac_receipt_main_layout);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
    }

    // Defines fonts, IRANSANS
    private void initialFonts() {
        // create the typeface from the asset and apply it
        IRANSansMobile = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        // The bold face is used for the bottom button label and for row titles; the regular face
        // is used for the note, the other button labels and row values.
        IRANSansMobile_Bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText.setTypeface(IRANSansMobile);
        shareText.setTypeface(IRANSansMobile);
        returnHomeText.setTypeface(IRANSansMobile);
        rateOrShareAppText.setTypeface(IRANSansMobile_Bold);
    }

    // Sets click actions for the buttons of this screen
    private void setActionListener() {
        // Uses the same "home" flag as the failed-payment path; finish() removes the receipt so
        // Back does not return to it.
        btnReturnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceiptActivity.this, MainActivity.class);
                intent.putExtra("flag", "home");
                startActivity(intent);
                finish();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is built as: slogan, receipt header, a status line with a fixed
                // status value, one line per bill entry, the second slogan and the site line.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                StringBuilder message = new StringBuilder();
                message.append(getResources().getString(R.string.nabz_slogan));
                message.append("\n");
                message.append(getResources().getString(R.string.information_of_turn_reciept));
                message.append("\n");
                message.append(getResources().getString(R.string.status));
                message.append(" : ");
                message.append("ویزیت نشده");
                message.append("\n");
                try {
                    // Each value of the top-level object must itself be a JSON object with a title
                    // and a value, the same rules initialReceipt uses. For example
                    // {"k":{"title":"Fee","value":"5000"}} adds "Fee : 5000", while a JSON null or
                    // missing value adds "Fee : -". opt returns JSONObject.NULL for an explicit
                    // null, which is why its text is also compared with "null".
                    JSONObject obj = new JSONObject(billString != null ? billString : "{}");
                    Iterator<String> keys = obj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String val = obj.get(key).toString();
                        JSONObject bill = new JSONObject(val);
                        // get("title") throws JSONException when an entry has no title. That ends
                        // the loop, but the lines already added stay, and the footer is still
                        // appended because the catch wraps only the loop.
                        if (!bill.get("title").toString().equalsIgnoreCase("")) {
                            if (bill.opt("value") != null && !bill.get("value").toString()
                                    .equalsIgnoreCase("null")) {
                                message.append(bill.get("title").toString());
                                message.append(" : ");
                                message.append(bill.get("value").toString());
                                message.append("\n");
                            } else {
                                message.append(bill.get("title").toString());
                                message.append(" : ");
                                message.append("-");
                                message.append("\n");
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                message.append(getResources().getString(R.string.nabz_slogan2));
                message.append("\n");
                message.append("https://www.draverio.com/");
                message.append("\n");

                sendIntent.putExtra(Intent.EXTRA_TEXT, message.toString());
                // The send intent is started without a chooser; when no app can handle text/plain,
                // ActivityNotFoundException is caught and a toast is shown instead.
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    toastClass.toastFunction("نرم افزاری جهت اشتراک گذاری وجود ندارد!");
                }
            }
        });

        btnRateOrShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a rating is recorded, the button shares the app's share_text through a
                // chooser with an empty title.
                if (isRatedInMarket) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
                    startActivity(Intent.createChooser(sendIntent, ""));
                } else {
                    // A marketName that matches none of the cases leaves the click with no effect.
                    switch (Statics.marketName) {
                        case "myket": {
                            // The stored preference is set to "true" in both branches, so
                            // handleRateOrShare switches the button to share mode even when the
                            // store app is missing. It is written right after startActivity
                            // returns, before the user has done anything on the store page.
                            if(G.isPackageInstalled("ir.mservices.market", getPackageManager())) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("myket://comment?id=com.draverio.draverio"));
                                intent.setPackage("ir.mservices.market");
                                startActivity(intent);
                                Statics.saveToPref(ReceiptActivity.this, "bazaarComment", "true");
                                handleRateOrShare();
                            } else {
                                toastClass.toastFunction("مایکت بر روی گوشی شما نصب نیست!");
                                Statics.saveToPref(ReceiptActivity.this, "bazaarComment", "true");
                                handleRateOrShare();
                            }

                            break;
                        }
                        case "bazaar": {
                            if(G.isPackageInstalled("com.farsitel.bazaar", getPackageManager())) {
                                // This case opens the store's details page with ACTION_EDIT and
                                // restricts the intent to the store package, so no other app
                                // handles it.
                                Intent intent = new Intent(Intent.ACTION_EDIT);
                                intent.setData(Uri.parse("bazaar://details?id=com.draverio.draverio"));
                                intent.setPackage("com.farsitel.bazaar");
                                startActivity(intent);
                                Statics.saveToPref(ReceiptActivity.this, "bazaarComment", "true");
                                handleRateOrShare();
                            } else {
                                toastClass.toastFunction("بازار بر روی گوشی شما نصب نیست!");
                                Statics.saveToPref(ReceiptActivity.this, "bazaarComment", "true");
                                handleRateOrShare();
                            }

                            break;
                        }
                        case "google_play": {
                            // This case only rewrites the note text. It stores no preference and
                            // calls no intent, so the button stays in rating mode.
                            if (sessionManager.getUser().getName() != null && !sessionManager.getUser().getName().isEmpty()) {
                                noteText.setText(getString(R.string.rate_app_note, sessionManager.getUser().getName(), "گوگل پلی"));
                            } else {
                                noteText.setText(getString(R.string.rate_app_note_without_name, "گوگل پلی"));
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    // reads and creates receipt from back end
    private void initialReceipt(String bill) {
        // Builds one horizontal row per bill entry that has a non-empty title and appends it to
        // ac_receipt_text_layout. Rows are added to whatever the container already holds.
        try {
            JSONObject obj = new JSONObject(bill);
            Iterator<String> keys = obj.keys();

            // An 8dp padding converted to pixels through Statics.convertDpToPixel, used on both
            // sides and below each text.
            int padding = (int) Statics.convertDpToPixel(8f, ReceiptActivity.this);
            LinearLayout mainLinearLayout = (LinearLayout) findViewById(R.id.ac_receipt_text_layout);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The width is 0 and the weights are 0.6 for the value and 0.4 for the title, against
            // a weight sum of 1, so the row is split by weight alone. For example a 1000px row
            // gives 600px to the value and 400px to the title.
            LinearLayout.LayoutParams linearLayoutParamsForValue = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f);
            LinearLayout.LayoutParams linearLayoutParamsForTitle = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f);

            while (keys.hasNext()) {
                String key = keys.next();
                String val = obj.get(key).toString();
                // Each entry's value is turned into text and parsed again as an object; a value
                // that is not a JSON object throws and stops rendering the rest of the entries.
                JSONObject bill_obj = new JSONObject(val);
                if (!bill_obj.get("title").toString().equalsIgnoreCase("")) {
                    LinearLayout ll = new LinearLayout(this);
                    ll.setLayoutParams(linearLayoutParams);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.setWeightSum(1);

                    TextView valueText = new TextView(this);
                    valueText.setLayoutParams(linearLayoutParamsForValue);
                    valueText.setPadding(padding, 0, padding, padding);
                    // The value is added as the first child with left gravity and the title second
                    // with right gravity.
                    valueText.setGravity(Gravity.LEFT);
                    valueText.setTextColor(getResources().getColor(R.color.gray900));
                    valueText.setTextSize(12);
                    valueText.setTypeface(IRANSansMobile);
                    // Same null rule as the share text: a missing value or JSON null shows "-".
                    if (bill_obj.opt("value") != null && !bill_obj.get("value").toString().equalsIgnoreCase("null")) {
                        valueText.setText(bill_obj.get("value").toString());
                    } else {
                        valueText.setText("-");
                    }

                    TextView titleText = new TextView(this);
                    titleText.setLayoutParams(linearLayoutParamsForTitle);
                    titleText.setPadding(padding, 0, padding, padding);
                    titleText.setGravity(Gravity.RIGHT);
                    titleText.setTextColor(getResources().getColor(R.color.gray900));
                    titleText.setTextSize(12);
                    titleText.setTypeface(IRANSansMobile_Bold);
                    // The title gets a trailing colon here, while the shared text uses " : "
                    // between title and value.
                    titleText.setText(bill_obj.get("title").toString() + ":");

                    ll.addView(valueText);
                    ll.addView(titleText);
                    mainLinearLayout.addView(ll);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The preference "bazaarComment" decides the mode. "true" switches the button label to sharing
     * and uses the share note; anything else keeps it in rating mode with the market name in the
     * note. In both modes the user's name is used only when it is non-null and non-empty.
     */
    private void handleRateOrShare() {
        if (Statics.loadFromPref(ReceiptActivity.this, "bazaarComment").equals("true")) {
            isRatedInMarket = true;
            rateOrShareAppText.setText("معرفی");
            // getUser() is read back from the session, so this depends on setUser having run
            // first; getUserInfo's success path keeps that order.
            if (sessionManager.getUser().getName() != null && !sessionManager.getUser().getName().isEmpty()) {
                noteText.setText(getString(R.string.share_app_note, sessionManager.getUser().getName()));
            } else {
                noteText.setText(getString(R.string.share_app_note_without_name));
            }
        } else {
            isRatedInMarket = false;
            rateOrShareAppText.setText("ثبت نظر");
            // If marketName matches none of the cases, the note keeps its previous text while the
            // label is still set to the rating text.
            switch (Statics.marketName) {
                case "myket" : {
                    if (sessionManager.getUser().getName() != null && !sessionManager.getUser().getName().isEmpty()) {
                        noteText.setText(getString(R.string.rate_app_note, sessionManager.getUser().getName(), "مایکت"));
                    } else {
                        noteText.setText(getString(R.string.rate_app_note_without_name, "مایکت"));
                    }
                    break;
                }
                case "bazaar": {
                    if (sessionManager.getUser().getName() != null && !sessionManager.getUser().getName().isEmpty()) {
                        noteText.setText(getString(R.string.rate_app_note, sessionManager.getUser().getName(), "کافه بازار"));
                    } else {
                        noteText.setText(getString(R.string.rate_app_note_without_name, "کافه بازار"));
                    }
                    break;
                }
                case "google_play": {
                    if (sessionManager.getUser().getName() != null && !sessionManager.getUser().getName().isEmpty()) {
                        noteText.setText(getString(R.string.rate_app_note, sessionManager.getUser().getName(), "گوگل پلی"));
                    } else {
                        noteText.setText(getString(R.string.rate_app_note_without_name, "گوگل پلی"));
                    }
                    break;
                }

            }

        }
    }

    // creates and send request for get books or receipt
    private void getBooks(final String bookId, final String centerId) {
        // When offline, nothing is sent; the dialog's retry button calls getBooks again with the
        // same ids.
        if(!Utility.isNetworkConnected(this)) {
            new TryAgainCustomDialogClass(this, getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getBooks(bookId, centerId);
                }
            }).show();
        } else {
            // getBooks and getUserInfo show and hide the same overlay, so it is hidden by
            // whichever response arrives first.
            Utility.showProgressBar(loadingLayout, mainLayout);
            // A new request queue is created for every call.
            RequestQueue queue = Volley.newRequestQueue(this);
            String url = Statics.URL_GET_BOOKS;

            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Utility.hideProgressBar(loadingLayout, mainLayout);
                            try {
                                JSONObject responseJson = new JSONObject(response);

                                Log.i("p24", "book_response : " + response);
                                String status = responseJson.getString("status");
                                String message = null;
                                if (responseJson.has("message")) {
                                    message = responseJson.getString("message");
                                }

                                // Status "1" means success. The bill sits at
                                // result.book_params.bill, and a missing level skips rendering
                                // without any message.
                                if (status.equalsIgnoreCase("1")) {
                                    toastClass.toastFunction(message);
                                    if (responseJson.has("result")) {
                                        JSONObject ob = responseJson.getJSONObject("result");
                                        if (ob.has("book_params")) {
                                            JSONObject book_params = ob.getJSONObject("book_params");

                                            if (book_params.has("bill")) {
                                                JSONObject bill = book_params.getJSONObject("bill");
                                                // billString is set before rendering, so sharing
                                                // works even if rendering stops partway through.
                                                billString = bill.toString();
                                                initialReceipt(bill.toString());
                                            }
                                        }
                                    }

                                } else {
                                    // getString("message") throws when the key is absent. That
                                    // sends control to the catch, which shows the generic error
                                    // dialog instead of the server message.
                                    Log.i("p24", "getBook message is : " + responseJson.getString("message"));
                                    new ErrorCustomDialogClass(ReceiptActivity.this, message).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                new ErrorCustomDialogClass(ReceiptActivity.this, getResources().getString(R.string.volley_try_catch_error_message)).show();
                                Log.i("p24", "getBook error is : " + e.getMessage());
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.getMessage();
                            // A network or HTTP failure hides the overlay and shows a toast.
                            // Unlike the offline path, it offers no retry.
                            Utility.hideProgressBar(loadingLayout, mainLayout);
                            toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("certificate", sessionManager.getCertificate());
                    params.put("book_id", bookId);
                    params.put("center_id", centerId);
                    params.put("sync", "yes");

                    Log.i("book_id", bookId);
                    Log.i("center_id", centerId);
                    return params;
                }
            };
            // Sets the timeout to Statics.TIME_OUT ms and allows one retry, with a backoff of 1.
            // Volley adds timeout × backoff before the retry, so the retry waits twice as long; if
            // TIME_OUT were 10000, the retry would wait 20000 ms.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, 1, 1f));
            queue.add(postRequest);

        }
    }

    // creates and sends request for get user
    private void getUserInfo() {
        // Same offline handling as getBooks: no request is sent until the retry button calls this
        // method again.
        if(!Utility.isNetworkConnected(this)) {
            new TryAgainCustomDialogClass(this, getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getUserInfo();
                }
            }).show();
        } else {
            Utility.showProgressBar(loadingLayout, mainLayout);
            RequestQueue queue = Volley.newRequestQueue(this);
            String url = Statics.URL_GET_USER;
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Utility.hideProgressBar(loadingLayout, mainLayout);
                            try {
                                JSONObject responseJson = new JSONObject(response);

                                String status = responseJson.getString("status");
                                String message = null;
                                if (responseJson.has("message")) {
                                    message = responseJson.getString("message");
                                }

                                // On success, the raw result JSON is stored with setUser before
                                // handleRateOrShare runs. That order is needed because
                                // handleRateOrShare reads the name from the stored user.
                                if (status.equalsIgnoreCase("1")) {
                                    if (responseJson.has("result")) {
                                        //get user info
                                        String user = responseJson.get("result").toString();
                                        sessionManager.setUser(user);
                                        handleRateOrShare();
                                    }
                                } else {
                                    // As in getBooks, a non-success reply without a message throws
                                    // here and ends in the generic error dialog.
                                    Log.i("p24", "getUserInfo message is : " + responseJson.getString("message"));
                                    new ErrorCustomDialogClass(ReceiptActivity.this, message).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                new ErrorCustomDialogClass(ReceiptActivity.this, getResources().getString(R.string.volley_try_catch_error_message)).show();
                                Log.i("p24", "getUserInfo error is : " + e.getMessage());
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.getMessage();
                            Utility.hideProgressBar(loadingLayout, mainLayout);
                            toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // Only the session certificate is posted; the server identifies the user from
                    // it.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("certificate", sessionManager.getCertificate());
                    return params;
                }
            };
            // Same timeout and single-retry policy as the book request.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, 1, 1f));
            queue.add(postRequest);
        }
    }
}
