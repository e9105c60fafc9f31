/*
 * Shows a booking receipt after a payment return. When the activity is launched with an https URI
 * whose query does not say success=false, it reads center_id and book_id and posts them to the
 * books endpoint with Volley. If the reply has status 1, the bill object inside result.book_params
 * is saved as billString and drawn as title/value rows, and the share button later turns the same
 * string into plain text. A stored "bazaarComment" preference decides whether the bottom button
 * asks for a market review or shares the app. handleRateOrShare re-reads that preference after
 * each review attempt.
 */
package com.draverio.draverio.new_ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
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
import com.draverio.draverio.ActivityLandingP24;
import com.draverio.draverio.G;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import models.Book;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptActivity extends AppCompatActivity {

    private GlobalClass globalVariable;
    private TextView noteText, shareText, returnHomeText, rateOrShareAppText;
    private CardView btnShare, btnReturnHome;
    private ConstraintLayout btnRateOrShareApp;
    Typeface IRANSansMobile, IRANSansMobile_Bold;
    /**
     * isRatedInMarket is true exactly when the "bazaarComment" preference reads "true".
     * handleRateOrShare sets it, and the rate-or-share click branches on it.
     */
    boolean isRatedInMarket = false, isSharedApp = false;
    /**
     * Holds the JSON text of the bill from the last successful getBooks reply. It is null until
     * then, so a share before the reply parses "{}" and lists only the fixed header and trailer
     * lines.
     */
    private String billString;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private ToastClass toastClass;
    /**
     * centerId and bookId come from the launch URI query. They stay null when there is no https
     * data or success is false.
     */
    private String centerId;
    private String bookId;
    private ArrayList<Book> booksArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_new_ui);

        // The cast needs the application class to be GlobalClass. The user name for the note text
        // is read through it.
        globalVariable = (GlobalClass) getApplication();
        loadingCustomDialogClass = new LoadingCustomDialogClass(this);
        toastClass = new ToastClass(this);

        // getExtras must run before getBooks, because it fills bookId and centerId from the launch
        // URI. Without https data they stay null and no request is sent.
        getExtras();
        // initialElements must run before initialFonts and handleRateOrShare, since both write
        // typefaces and text into the views it looks up; in the reverse order those fields are
        // still null.
        initialElements();
        initialFonts();
        handleRateOrShare();
        if (bookId != null && centerId != null) getBooks(bookId, centerId);
        // Listeners are attached after the request is only queued. A share tapped before the reply
        // arrives uses a null billString.
        setActionListener();

    }

    private void getExtras() {
        if (getIntent() != null) {
            if (getIntent().getData() != null) {
                // Only https data is read. Any other scheme leaves both ids null.
                if (getIntent().getData().getScheme().equals("https")) {
                    Uri uri = getIntent().getData();
                    // The literal comes first, so a missing success parameter (null) counts as
                    // success. For example, ?center_id=5&book_id=9 with no success key sets both
                    // ids.
                    if ("false".equalsIgnoreCase(uri.getQueryParameter("success"))) {
                        // A failed payment goes to the landing screen with flag "home", and finish
                        // closes this one. onCreate still runs its remaining steps, but with null
                        // ids it skips getBooks.
                        startActivity(new Intent(this, ActivityLandingP24.class)
                                .putExtra("flag", "home"));
                        finish();
                    } else {
                        centerId = uri.getQueryParameter("center_id");
                        bookId = uri.getQueryParameter("book_id");
                        Log.i("p24", "payment res : center_id : " + centerId);
                        Log.i("p24", "payment res : book_id : " + bookId);
                    }

                }
            }
        }
    }

    private void initialElements() {
        noteText = findViewById(R.id.ac_receipt_note_text);
        shareText = findViewById(R.id.ac_receipt_btn_share_text);
        returnHomeText = findViewById(R.id.ac_receipt_btn_return_home_text);
        rateOrShareAppText = findViewById(R.id.ac_receipt_next_btn_text);
        btnShare = findViewById(R.id.ac_receipt_btn_share);
        btnReturnHome = findViewById(R.id.ac_receipt_btn_return_home);
        btnRateOrShareApp = findViewById(R.id.ac_receipt_next_btn);

    }

    /**
     * Both typefaces are kept in fields because initialReceipt also uses them for the rows it
     * builds after the reply.
     */
    private void initialFonts() {
        IRANSansMobile = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        IRANSansMobile_Bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        noteText.setTypeface(IRANSansMobile);
        shareText.setTypeface(IRANSansMobile);
        returnHomeText.setTypeface(IRANSansMobile);
        rateOrShareAppText.setTypeface(IRANSansMobile_Bold);
    }

    private void setActionListener() {

        btnReturnHome.setOnClickListener(v -> {
            // finish after starting the landing screen removes the receipt from the back stack, so
            // pressing back does not return to it.
            startActivity(new Intent(ReceiptActivity.this, ActivityLandingP24.class)
                    .putExtra("flag", "home"));
            finish();
        });

        btnShare.setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");

            // The share text is built in three parts: a header (slogan, receipt heading, status
            // label with a fixed status literal), then one "title : value" line per bill entry,
            // then a trailer.
            StringBuilder receiptText = new StringBuilder();
            receiptText.append(getResources().getString(R.string.nabz_slogan))
                    .append("\n")
                    .append(getResources().getString(R.string.information_of_turn_reciept)).append("\n")
                    .append(getResources().getString(R.string.status)).append(" : ").append("ویزیت نشده").append("\n");

            try {
                // A null billString becomes an empty object, so the loop below adds no lines.
                JSONObject jsonObject = new JSONObject(billString != null ? billString : "{}");
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String element = iterator.next();
                    String valueString = jsonObject.get(element).toString();
                    // Each entry is re-parsed from its string form, so an entry that is not an
                    // object throws JSONException. That ends the loop, but lines already appended
                    // stay in the builder and are still shared.
                    JSONObject valueObject = new JSONObject(valueString);
                    String title = valueObject.get("title").toString();
                    // Entries with an empty title are skipped. A missing title throws and stops
                    // the loop the same way.
                    if (!title.equalsIgnoreCase("")) {
                        // opt returns JSONObject.NULL, not null, for a JSON null, and its text is
                        // "null". So both a missing value and {"title":"Fee","value":null} produce
                        // "Fee : -".
                        if (valueObject.opt("value") != null) {
                            if (!valueObject.get("value").toString().equalsIgnoreCase("null")) {
                                String value = valueObject.get("value").toString();
                                receiptText.append(title).append(" : ").append(value).append("\n");
                            } else {
                                receiptText.append(title).append(" : ").append("-").append("\n");
                            }
                        } else {
                            receiptText.append(title).append(" : ").append("-").append("\n");
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The trailer (second slogan and a fixed web address) is appended after the bill
            // lines, whether or not parsing failed.
            share.putExtra(Intent.EXTRA_TEXT, receiptText.append(getResources().getString(R.string.nabz_slogan2)).append("\n")
                    .append("http://www.clinic-booking.example/panel/user/myTurn/")
                    .append("\n").toString());
            // With no app able to handle ACTION_SEND, startActivity throws
            // ActivityNotFoundException; a toast is shown in place of a crash.
            try {
                startActivity(share);
            } catch (ActivityNotFoundException e) {
                toastClass.toastFunction("نرم افزاری جهت اشتراک گذاری وجود ندارد!");
            }
        });

        btnRateOrShareApp.setOnClickListener(v -> {
            // Once the preference is "true", the button shares the app's share_text through a
            // system chooser with an empty title.
            if (isRatedInMarket) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
                sendIntent.setType("text/plain");

                startActivity(Intent.createChooser(sendIntent, ""));
            } else {
                // Statics.marketName picks the store. A value matching none of the cases makes the
                // click do nothing.
                switch (Statics.marketName) {
                    case "bazaar": {

                        // The store app is opened on this package's review page only if it is
                        // installed. In both branches the preference is set to "true" and
                        // handleRateOrShare switches the button to sharing, so a missing store app
                        // also ends the review prompt.
                        if (G.isPackageInstalled("com.farsitel.bazaar", getPackageManager())) {
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setData(Uri.parse("bazaar://details?id=" + "com.draverio.draverio"));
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
                    case "myket": {
                        if (G.isPackageInstalled("ir.mservices.market", getPackageManager())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("myket://comment?id=" + "com.draverio.draverio"));
                            intent.setPackage("ir.mservices.market");
                            startActivity(intent);

                            // The "myket" case writes the same "bazaarComment" key as the "bazaar"
                            // case.
                            Statics.saveToPref(ReceiptActivity.this, "bazaarComment", "true");
                            handleRateOrShare();
                        } else {
                            toastClass.toastFunction("مایکت بر روی گوشی شما نصب نیست!");
                            Statics.saveToPref(ReceiptActivity.this, "bazaarComment", "true");
                            handleRateOrShare();
                        }
                        break;
                    }
                    case "google_play": {
                        // The "google_play" case only rewrites the note text and leaves the
                        // preference unchanged, so the button keeps its review label.
                        noteText.setText(getString(R.string.rate_app_note,
                                globalVariable.getUser_2().getName(),
                                "گوگل پلی"));

                        break;
                    }
                }
            }
        });
    }

    // Builds one row per bill entry: value on the left, title on the right.
    private void initialReceipt(String jsonResponse) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            Iterator<String> iterator = jsonObject.keys();

            // Eight dp is converted to pixels once and used as side and bottom padding for every
            // cell.
            int padding8dp = (int) Statics.convertDpToPixel(8, this);
            LinearLayout mainLayout = findViewById(R.id.ac_receipt_text_layout);
            LinearLayout.LayoutParams parentParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Zero width plus weights 0.6 and 0.4 under a weightSum of 1 split each row 60/40. For
            // example, a 400 px row gives the value 240 px and the title 160 px.
            LinearLayout.LayoutParams leftChildParams =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.6F);
            LinearLayout.LayoutParams rightChildParams =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.4F);

            while (iterator.hasNext()) {
                String element = iterator.next();
                String valueString = jsonObject.get(element).toString();
                // Entries are read with the same rules as the share text: a non-object entry or a
                // missing title throws, which stops the rows but keeps those already added. Empty
                // titles add no row.
                JSONObject valueObject = new JSONObject(valueString);
                String title = valueObject.get("title").toString();
                if (!title.equalsIgnoreCase("")) {
                    LinearLayout parentLayout = new LinearLayout(ReceiptActivity.this);
                    parentLayout.setLayoutParams(parentParams);
                    parentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    parentLayout.setWeightSum(1f);

                    TextView textViewLeft = new TextView(ReceiptActivity.this);
                    textViewLeft.setLayoutParams(leftChildParams);
                    textViewLeft.setPadding(padding8dp, 0, padding8dp, padding8dp);
                    textViewLeft.setGravity(Gravity.LEFT);
                    textViewLeft.setTextColor(getResources().getColor(R.color.gray900));
                    textViewLeft.setTextSize(12);
                    textViewLeft.setTypeface(IRANSansMobile);
                    // A missing or JSON null value is shown as "-", as in the share text.
                    if (valueObject.opt("value") != null) {
                        if (!valueObject.get("value").toString().equalsIgnoreCase("null")) {
                            String value = valueObject.get("value").toString();
                            textViewLeft.setText(value);
                        } else {
                            textViewLeft.setText("-");
                        }
                    } else {
                        textViewLeft.setText("-");
                    }

                    TextView textViewRight = new TextView(ReceiptActivity.this);
                    textViewRight.setLayoutParams(rightChildParams);
                    textViewRight.setPadding(padding8dp, 0, padding8dp, padding8dp);
                    textViewRight.setGravity(Gravity.RIGHT);
                    textViewRight.setTextColor(getResources().getColor(R.color.gray900));
                    textViewRight.setTextSize(12);
                    textViewRight.setTypeface(IRANSansMobile_Bold);
                    textViewRight.setText(valueObject.get("title").toString() + ":");

                    parentLayout.addView(textViewLeft);
                    parentLayout.addView(textViewRight);
                    // Rows are appended to whatever the layout already holds, so each call adds to
                    // the rows already shown and does not replace them.
                    mainLayout.addView(parentLayout);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs from onCreate and after every store attempt, so the label, the note and isRatedInMarket
     * always follow the stored flag.
     */
    private void handleRateOrShare() {
        String bazaarComment = Statics.loadFromPref(ReceiptActivity.this, "bazaarComment");

        if (bazaarComment.equals("true")) {
            isRatedInMarket = true;

            // In the shared state the button gets a fixed share label, and the note uses
            // share_app_note with the user's name.
            rateOrShareAppText.setText("معرفی");

            noteText.setText(getString(R.string.share_app_note, globalVariable.getUser_2().getName()));
        } else {
            isRatedInMarket = false;

            rateOrShareAppText.setText("ثبت نظر");

            // In the review state the note passes the user's name and a store display name
            // matching marketName into rate_app_note. An unknown marketName leaves the note
            // unchanged.
            switch (Statics.marketName) {
                case "bazaar": {
                    noteText.setText(getString(R.string.rate_app_note,
                            globalVariable.getUser_2().getName(),
                            "کافه بازار"));

                    break;
                }
                case "myket": {
                    noteText.setText(getString(R.string.rate_app_note,
                            globalVariable.getUser_2().getName(),
                            "مایکت"));

                    break;
                }
                case "google_play": {
                    noteText.setText(getString(R.string.rate_app_note,
                            globalVariable.getUser_2().getName(),
                            "گوگل پلی"));

                    break;
                }
            }
        }
    }


    private void showLoadingDialog() {
        // The dialog is made non-cancelable so it cannot be dismissed while the request is
        // pending. The isShowing check keeps a second call from showing it again.
        loadingCustomDialogClass.setCancelable(false);
        if (!loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.show();
        }
    }

    /**
     * The isShowing check lets every reply path call this without first checking whether the
     * dialog is up.
     */
    private void dismissLoadingDialog() {
        if (loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.dismiss();
        }
    }

    private void getBooks(final String bookId, final String centerId) {
        // Without a connection, the retry dialog's action calls getBooks again with the same ids,
        // so the check repeats each time the user retries.
        if (!Assist.isNetworkConnected(this)) {
            new TryAgainCustomDialogClass(
                    this, getResources().getString(R.string.error_connection_tryAgin_text), () -> getBooks(bookId, centerId)).show();
        } else {
            showLoadingDialog();

            // A new Volley queue is created on each call. The request is a POST to
            // Statics.URL_GET_BOOKS.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            int requestType = Request.Method.POST;
            String url = Statics.URL_GET_BOOKS;
            StringRequest stringRequest = new StringRequest(requestType, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The dialog is dismissed first, so every path below, including a parse
                    // failure, hides the loading state.
                    dismissLoadingDialog();

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        Log.i("p24", "book_response : " + response);

                        String status = jsonObject.getString("status");
                        String message = null;
                        if (jsonObject.has("message")) {
                            message = jsonObject.getString("message");
                        }

                        // Status "1" is success. Any other status shows the server's message in an
                        // error dialog, and no rows are drawn.
                        if (status.equalsIgnoreCase("1")) {

                            toastClass.toastFunction(message);

                            // Each level (result, book_params, bill) is checked with has. If any
                            // level is missing, nothing is drawn and billString stays as it was.
                            if (jsonObject.has("result")) {
                                JSONObject resultObject = jsonObject.getJSONObject("result");

                                if (resultObject.has("book_params")) {
                                    JSONObject bookParamsObject = resultObject.getJSONObject("book_params");

                                    if (bookParamsObject.has("bill")) {
                                        JSONObject bill = bookParamsObject.getJSONObject("bill");
                                        // billString is set before the rows are drawn, so the
                                        // share text and the screen describe the same bill.
                                        billString = bill.toString();

                                        initialReceipt(bill.toString());
                                    }
                                }

                            }

                        } else {
                            Log.i("p24", "getBook message is : " + jsonObject.getString("message"));
                            new ErrorCustomDialogClass(ReceiptActivity.this, message).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // This covers parse failures in the reply itself. Failures inside
                        // initialReceipt are caught there and do not reach this handler.
                        new ErrorCustomDialogClass(ReceiptActivity.this, getResources().getString(R.string.volley_try_catch_error_message)).show();
                        Log.i("p24", "getBook error is : " + e.getMessage());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.getMessage();
                    // Network failures and timeouts only hide the loading dialog and show a toast.
                    // No retry dialog is offered here.
                    dismissLoadingDialog();

                    toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley sends these as form fields in the POST body: the stored certificate,
                    // the two ids from the URI, and sync set to "yes".
                    Map<String, String> params = new HashMap<>();
                    params.put("certificate", Statics.loadFromPref(ReceiptActivity.this, "certificate"));
                    params.put("book_id", bookId);
                    params.put("center_id", centerId);
                    params.put("sync", "yes");

                    Log.i("book_id", bookId);
                    Log.i("center_id", centerId);

                    return params;
                }
            };

            // The timeout comes from Statics.TIME_OUT, with Volley's default retry count and
            // backoff multiplier, so a timed-out POST can be sent again.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }
    }


}
