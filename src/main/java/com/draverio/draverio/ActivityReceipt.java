/*
 * Shows a booking receipt in one of three modes picked by the static flags isDeepLink and hasBill.
 * In the first, a Book passed in the intent fills the detail rows. In the second, a bill JSON
 * string from the intent is rendered as added rows. In the third, an https link's query parameters
 * start a background fetch through GetBookInfoService, and a Timer polls the shared static
 * resultBookInfo once a second on the UI thread until it is non-empty or 30 ticks pass. Cancelling
 * a turn goes through a confirmation dialog and then an Ion POST. Sharing builds plain text, and
 * editing hands the Book's identifiers to ActivityEditTurn.
 */
package com.draverio.draverio;

import MyService.GetBookInfoService;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.Statics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import com.draverio.draverio.models.Book;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import saman.zamani.persiandate.PersianDate;

import com.draverio.draverio.views.MaterialDesignDialog;

/**
 * Handles clicks on cancel, share, edit and back itself. The listeners are attached, and the book
 * field is set, only in the Book mode of onCreate.
 */
public class ActivityReceipt extends Activity implements View.OnClickListener {
    private Book book;
    private TextView tv_patient_name;
    private TextView tv_reference_code;
    private TextView tv_center_name;
    private TextView tv_center_address;
    private TextView tv_doctor_name;
    private TextView tv_center_tell;
    private TextView tv_turn_time;
    private LinearLayout ll_cancel;
    private LinearLayout ll_share;
    private LinearLayout ll_edit;
    private LinearLayout recipt_ll_bookInfo;
    private LinearLayout receipt_ll_name;
    private LinearLayout recipt_ll_time;
    private LinearLayout recipt_ll_refrence_code;
    private LinearLayout recipt_ll_center_name;
    private LinearLayout recipt_ll_doctor_name;
    private LinearLayout recipt_ll_address;
    private LinearLayout recipt_ll_tell;

    private String timeFormatted;
    /**
     * Static, so the value is shared by every instance. onCreate overwrites it from the
     * "isDeepLink" extra and uses "1" (link mode) when the extra is absent. "0" selects one of the
     * two in-app modes.
     */
    public static String isDeepLink = "1";
    private TextView tv_back;
    private TextView tv_close;
    private String center_id;
    private String book_id;
    /**
     * Counts one-second timer ticks since the fetch began. It is reset to 0 whenever the poll
     * ends, whether by success, parse failure or timeout.
     */
    public int counter = 0;
    /**
     * Shared with the background fetch. The polling timer in getBookInfo treats any non-empty
     * value as the server response and parses it.
     */
    public static String resultBookInfo = "";
    /**
     * Static and not assigned in this class. When isDeepLink is "0", the value "0" selects Book
     * mode and "1" selects bill mode.
     */
    public static String hasBill = "1";
    /**
     * Phone number shown on screen and used in the shared text. It stays empty when neither number
     * source holds a usable value.
     */
    private String tell = "";
    /**
     * Kept as fields so onDestroy can stop the poll and close the progress dialog if the activity
     * is destroyed mid-fetch.
     */
    private Timer bookInfoTimer;
    private ProgressDialog bookInfoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);

        tv_patient_name = findViewById(R.id.tv_patient_name);
        tv_reference_code = findViewById(R.id.tv_reference_code);
        tv_center_name = findViewById(R.id.tv_center_name);
        tv_center_address = findViewById(R.id.tv_center_address);
        tv_doctor_name = findViewById(R.id.tv_doctor_name);
        tv_center_tell = findViewById(R.id.tv_center_tell);
        tv_turn_time = findViewById(R.id.tv_turn_time);
        ll_cancel = findViewById(R.id.ll_cancel);
        ll_share = findViewById(R.id.ll_share);
        ll_edit = findViewById(R.id.ll_edit);
        tv_back = findViewById(R.id.tv_back);
        recipt_ll_bookInfo = findViewById(R.id.recipt_ll_bookInfo);
        receipt_ll_name = findViewById(R.id.receipt_ll_name);
        recipt_ll_time = findViewById(R.id.receipt_ll_time);
        recipt_ll_refrence_code = findViewById(R.id.receipt_ll_refrence_code);
        recipt_ll_doctor_name = findViewById(R.id.receipt_ll_doctor_name);
        recipt_ll_center_name = findViewById(R.id.receipt_ll_center_name);
        recipt_ll_address = findViewById(R.id.receipt_ll_address);
        recipt_ll_tell = findViewById(R.id.receipt_ll_tell);

        if (getIntent()!= null){
            isDeepLink = getIntent().getStringExtra("isDeepLink");
            // intents opened from a link carry no flag
            if (isDeepLink == null) {
                isDeepLink = "1";
            }
        }

        // Book mode: both flags must be "0". The detail rows keep their layout visibility and are
        // filled from the serialized Book.
        if (isDeepLink.equalsIgnoreCase("0") && hasBill.equalsIgnoreCase("0")) {

            recipt_ll_bookInfo.setVisibility(View.VISIBLE);

            if (getIntent() != null) {
                book = (Book) getIntent().getSerializableExtra("book");

                if (book != null) {
                    // Expired bookings hide cancel and edit, so only share and back stay
                    // available.
                    if (book.getBookStatus().equals("expired")) {
                        this.ll_cancel.setVisibility(View.GONE);
                        this.ll_edit.setVisibility(View.GONE);

                    } else {
                        this.ll_cancel.setVisibility(View.VISIBLE);
                        this.ll_edit.setVisibility(View.VISIBLE);
                    }
                }

                ll_cancel.setOnClickListener(this);
                ll_share.setOnClickListener(this);
                ll_edit.setOnClickListener(this);
                tv_back.setOnClickListener(this);

                // getBookFrom holds epoch seconds as text. PersianDate takes milliseconds, so for
                // example "1700000000" becomes 1700000000000.
                long timeStamp = Long.parseLong(book.getBookFrom());

                PersianDate persianDate = new PersianDate(timeStamp * 1000);

                // Solar Hijri date as year/month/day, then hour:minute. Month, day and minute are
                // zero-padded to two digits and the hour is space-padded, e.g. year 1402, month 8,
                // day 5, 9:07 gives "1402/08/05 -  9:07".
                timeFormatted = String.format("%d/%02d/%02d - %2d:%02d", persianDate.getShYear(), persianDate.getShMonth(), persianDate.getShDay(), persianDate.getHour(), persianDate.getMinute());

                tv_patient_name.setText(book.getPatientTempName());
                tv_reference_code.setText(book.getBookRefId());
                tv_center_name.setText(book.getCenterName());
                tv_center_address.setText(book.getCenterAddress());
                tv_doctor_name.setText(String.format("%s %s", book.getDoctorName(), book.getDoctorFamily()));
                tv_turn_time.setText(String.format("%s", timeFormatted));

                // Prefers the display number with every dash removed ("021-555" becomes "021555")
                // and otherwise uses the center phone unchanged. Null, empty and the literal text
                // "null" all count as missing for both sources.
                if (book.getCenterDisplayNumber() != null && !book.getCenterDisplayNumber().equals("") && !book.getCenterDisplayNumber().equals("null")) {
                    tell = String.format("%s", book.getCenterDisplayNumber().replaceAll("-", ""));
                } else if (book.getCenterTell() != null && !book.getCenterTell().equals("") && !book.getCenterTell().equals("null")) {
                    tell = String.format("%s", book.getCenterTell());
                }
                tv_center_tell.setText(tell);
            }
        }
        // bill items passed in the intent
        else if (isDeepLink.equalsIgnoreCase("0") && hasBill.equalsIgnoreCase("1")) {

            // Bill mode hides every fixed detail row and keeps only the container. One TextView
            // per bill item is appended to that container.
            recipt_ll_bookInfo.setVisibility(View.VISIBLE);

            receipt_ll_name.setVisibility(View.GONE);
            recipt_ll_time.setVisibility(View.GONE);
            recipt_ll_refrence_code.setVisibility(View.GONE);
            recipt_ll_doctor_name.setVisibility(View.GONE);
            recipt_ll_center_name.setVisibility(View.GONE);
            recipt_ll_address.setVisibility(View.GONE);
            recipt_ll_tell.setVisibility(View.GONE);



            JSONObject jsonObjectBillParams = null;

            try {
                // billList must be a JSON object whose values describe items with title and value.
                // Malformed JSON lands in the catch, and any rows added before the failure stay on
                // screen.
                jsonObjectBillParams = new JSONObject(getIntent().getStringExtra("billList"));

                Iterator<String> keys = jsonObjectBillParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();

                    // Each value is turned to text and parsed again, so both nested objects and
                    // strings holding object JSON are accepted.
                    String value = jsonObjectBillParams.get(key).toString();

                    JSONObject jsonObjectX = new JSONObject(value);

                    // Items with an empty title are skipped. An item lacking title or value throws
                    // JSONException, which ends the loop for all remaining keys.
                    if (!jsonObjectX.get("title").toString().equalsIgnoreCase("")) {

                        TextView textView = new TextView(ActivityReceipt.this);
                        textView.setText(jsonObjectX.get("title").toString() + "   :   " + jsonObjectX.get("value").toString());

                        // Margins set on LayoutParams are raw pixels, so 5 here means 5 px, not
                        // dp.
                        LinearLayout ll = (LinearLayout) findViewById(R.id.recipt_ll_bookInfo);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.bottomMargin = 5;
                        layoutParams.topMargin = 5;
                        layoutParams.leftMargin = 5;
                        layoutParams.rightMargin = 5;

                        ll.addView(textView, layoutParams);

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // deep link page
        else if (isDeepLink.equalsIgnoreCase("1")) {
            // Link mode hides all detail rows. Only bill rows fetched by getBookInfo are added
            // later.
            receipt_ll_name.setVisibility(View.GONE);
            recipt_ll_time.setVisibility(View.GONE);
            recipt_ll_refrence_code.setVisibility(View.GONE);
            recipt_ll_doctor_name.setVisibility(View.GONE);
            recipt_ll_center_name.setVisibility(View.GONE);
            recipt_ll_address.setVisibility(View.GONE);
            recipt_ll_tell.setVisibility(View.GONE);
            /* Deep Linking */
            if (getIntent() != null && getIntent().getData() != null) {
                Uri deepLink = null;
                // Only https links are handled. Any other scheme leaves the screen with hidden
                // rows and starts no fetch.
                if (getIntent().getData().getScheme().equals("https")) {
                    deepLink = getIntent().getData();

                    // Only the text "false" (any case) counts as failure. A missing success
                    // parameter yields null here and takes the fetch path.
                    if ("false".equalsIgnoreCase(deepLink.getQueryParameter("success")))
                    {
                        // finish only marks this activity to close, so the landing screen is still
                        // started by the next line.
                        finish();
                        startActivity(new Intent(ActivityReceipt.this, ActivityLandingP24.class));
                    }
                    else
                    {
                        center_id = deepLink.getQueryParameter("center_id");
                        book_id = deepLink.getQueryParameter("book_id");
                        // Whatever value is stored under "certificate" is passed to the request
                        // unchanged.
                        String user_Login = Statics.loadFromPref(this, "certificate");

                        getBookInfo(center_id, book_id, user_Login);
                    }

                }
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cancel:
                // book is non-null here only when the activity was opened in Book mode with a Book
                // extra.
                cancelTurn(book);
                break;

            case R.id.ll_share:
                if (book != null) {
                    // Two header lines, seven "label : value" lines, a blank line, a closing
                    // slogan and a link. timeFormatted and tell are those computed in onCreate's
                    // Book branch.
                    String shareText = String.format("%s\n%s\n%s : %s\n%s : %s\n%s : %s\n%s : %s\n%s : %s\n%s : %s\n%s : %s\n\n%s\n%s",
                            getString(R.string.nabz_slogan),
                            getString(R.string.information_of_turn_reciept),
                            getString(R.string.patient_name),
                            book.getPatientTempName(),
                            getString(R.string.doctor_name),
                            String.format("%s %s", book.getDoctorName(), book.getDoctorFamily()),
                            getString(R.string.turn_time),
                            timeFormatted,
                            getString(R.string.reference_code),
                            book.getBookRefId(),
                            getString(R.string.center_name),
                            book.getCenterName(),
                            getString(R.string.center_address),
                            book.getCenterAddress(),
                            getString(R.string.center_tell),
                            tell,
                            getString(R.string.nabz_slogan2),
                            "http://www.clinic-booking.example/panel/user/myTurn/");

                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);

                    // When no installed app accepts ACTION_SEND text, the exception is caught and
                    // a short toast is shown instead.
                    try {
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(this, "نرم افزاری جهت اشتراک گذاری وجود ندارد!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.ll_edit:
                Intent editTurnIntent = new Intent(ActivityReceipt.this, ActivityEditTurn.class);
                editTurnIntent.putExtra("doctorId", book.getDoctorId());
                editTurnIntent.putExtra("serverId", book.getServerId());
                editTurnIntent.putExtra("referenceCode", book.getBookRefId());
                editTurnIntent.putExtra("centerId", book.getCenterId());
                // getServices is cast to Serializable so it can travel as a single intent extra.
                editTurnIntent.putExtra("services", (Serializable) book.getServices());
                startActivityForResult(editTurnIntent, 2);
                finish();
                break;

            case R.id.tv_back:
                // The in-app modes just close and return to the caller. Link mode opens
                // FragmentMyTurns before closing.
                if (isDeepLink.equalsIgnoreCase("0"))
                {
                    finish();
                }
                else
                {
                    startActivity(new Intent(ActivityReceipt.this, FragmentMyTurns.class));
                    finish();
                }

                break;
        }
    }

    /**
     * Shows a non-cancelable retry dialog. Its single button reruns the action named by
     * callMethodFunction, where only "cancelTurn" is recognized, and then closes the dialog.
     */
    private void initializeMaterialDialogConnection(Context context, String message,final String callMethodFunction) {
        new MaterialDialog.Builder(context)
                .content(message)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (callMethodFunction.equals("cancelTurn"))
                        {
                            cancelTurn(book);
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Offline, it shows the retry dialog, which calls back here. Online, it asks for confirmation
     * in a custom dialog: only the yes button sends the cancel request, while back and no just
     * dismiss it.
     */
    public void cancelTurn(final Book book) {
        if (!Assist.isNetworkConnected(this)) {

                initializeMaterialDialogConnection(this, getResources().getString(R.string.error_connection_tryAgin_text),"cancelTurn");

        }else
        {
            final Dialog askDialog = new Dialog(this);
            askDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            askDialog.setContentView(R.layout.dialog_turn_cancel);
            askDialog.setCancelable(true);
            Window window = askDialog.getWindow();
            if (window != null) {
                window.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }
            askDialog.show();
            TextView tv_yes = askDialog.findViewById(R.id.tv_yes);
            TextView tv_no = askDialog.findViewById(R.id.tv_close);
            TextView iv_back = askDialog.findViewById(R.id.iv_back);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askDialog.dismiss();
                }
            });

            tv_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askDialog.dismiss();
                }
            });

            tv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A busy indicator covers the request and is dismissed first thing in the
                    // callback, whatever the outcome.
                    final MaterialDesignDialog materialDialog = new MaterialDesignDialog(ActivityReceipt.this);
                    materialDialog.showDialog();
                    String user_Login = Statics.loadFromPref(ActivityReceipt.this, "certificate");
                    // Posts form fields for the user certificate, center, reference code and
                    // patient national code. Ion reports either an exception or the parsed JSON
                    // object to the callback.
                    Ion.with(ActivityReceipt.this)
                            .load(Statics.URL_CANCEL_TURN)
                            .setTimeout(Statics.TIME_OUT)
                            .setBodyParameter("certificate", user_Login)
                            .setBodyParameter("center_id", book.getCenterId())
                            .setBodyParameter("reference_code", book.getBookRefId())
                            .setBodyParameter("national_code", book.getPatientTempNationalCode())
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    materialDialog.dismissDialog();
                                    if (e == null) {
                                        askDialog.dismiss();
                                        // Status "1" means cancelled: a message is shown and the
                                        // activity closes. Any other status goes to
                                        // Statics.messageHandler. A response with no status only
                                        // closes the confirmation dialog.
                                        if (result.has("status")) {
                                            if (result.get("status").getAsString().equals("1")) {
                                                Statics.showErrorDialog(ActivityReceipt.this, getString(R.string.turn_canceled));
                                                finish();
                                            } else {
                                                Statics.messageHandler(null, ActivityReceipt.this, result);
                                            }
                                        }
                                    } else {
                                        // On failure the confirmation dialog stays open, so the
                                        // user can press yes again.
                                        Statics.doWhenErrorFired(e, "", ActivityReceipt.this);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Starts the background request and then polls. Each second, on the UI thread, it checks
     * resultBookInfo. A non-empty value is parsed and ends the poll; 30 ticks without one end it
     * with an error toast.
     */
    private void getBookInfo(String center_id, String book_id, String user_certificate) {
        // The endpoint is Statics.main followed by "getBooks".
        GetBookInfoService getBookInfoService = new GetBookInfoService(Statics.main + "getBooks", center_id, book_id, user_certificate);
        getBookInfoService.execute();

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("در حال دریافت اطلاعات نوبت");
        pd.setCancelable(false);
        pd.show();
        bookInfoDialog = pd;

        // Timer tasks run on a background thread, so each tick posts its work to the UI thread,
        // where views and counter are touched.
        final Timer tm = new Timer();
        bookInfoTimer = tm;
        // The first run comes after 1 ms, then one every 1000 ms at a fixed rate, so counter
        // reaches 30 after about 29 seconds.
        tm.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        counter++;

                        // The timeout still lets the result check below run on the same tick if a
                        // response has just arrived.
                        if (counter == 30) {
                            counter = 0;
                            tm.cancel();
                            pd.dismiss();
                            Toast.makeText(ActivityReceipt.this, "خطا در دریافت اطلاعات چند دقیقه بعد تلاش کنید", Toast.LENGTH_SHORT).show();
                        }

                        // Expected shape: result is an array whose first element has book_params,
                        // and book_params holds bill, an object of items with title and value.
                        // Each level is parsed again from text, so nested values may be objects or
                        // JSON strings.
                        if (!resultBookInfo.isEmpty()) {

                            JSONObject jsonObject = null;
                            try {
                                Log.i("p24", "book with sync=yes is : " + resultBookInfo.toString());
                                jsonObject = new JSONObject(resultBookInfo);
                                Log.i("p24", "jsonObject : " + jsonObject.toString());

                                JSONArray jsonArray = new JSONArray(jsonObject.get("result").toString());
                                Log.i("p24", "jsonArray : " + jsonArray.toString());

                                JSONObject jsonObject2 = new JSONObject(jsonArray.get(0).toString());
                                Log.i("p24", "jsonObject2 : " + jsonObject2.toString());

                                JSONObject jsonObject3 = new JSONObject(jsonObject2.get("book_params").toString());
                                Log.i("p24", "jsonObject3 : " + jsonObject3.toString());

                                JSONObject jsonObject4 = new JSONObject(jsonObject3.get("bill").toString());
                                Log.i("p24", "jsonObject4 : " + jsonObject4.toString());

                                // Same rendering as bill mode in onCreate: one row per item with a
                                // non-empty title, with 5 px margins on every side.
                                Iterator<String> keys = jsonObject4.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();

                                    String value = jsonObject4.get(key).toString();

                                    JSONObject jsonObjectX = new JSONObject(value);

                                    if (!jsonObjectX.get("title").toString().equalsIgnoreCase("")) {

                                        TextView textView = new TextView(ActivityReceipt.this);
                                        textView.setText(jsonObjectX.get("title").toString() + "   :   " + jsonObjectX.get("value").toString());

                                        LinearLayout ll = (LinearLayout) findViewById(R.id.recipt_ll_bookInfo);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams.bottomMargin = 5;
                                        layoutParams.topMargin = 5;
                                        layoutParams.leftMargin = 5;
                                        layoutParams.rightMargin = 5;

                                        ll.addView(textView, layoutParams);

                                    }

                                }
                            } catch (JSONException e) {
                                // A missing key, an empty result array or bad JSON shows the error
                                // toast. Rows added before the failure remain.
                                e.printStackTrace();
                                Toast.makeText(ActivityReceipt.this, "خطا در دریافت اطلاعات چند دقیقه بعد تلاش کنید", Toast.LENGTH_SHORT).show();
                            }

                            Log.i("p24", "resultBookInfo : " + resultBookInfo);

                            // Runs after both success and parse failure, so the first non-empty
                            // result always ends the poll.
                            counter = 0;
                            tm.cancel();
                            pd.dismiss();

                        }
                    }
                });
            }
        }, 1 * 1, 1000);

    }

    @Override
    protected void onDestroy() {
        // Stops the poll so no later tick touches views of a destroyed activity, and closes the
        // progress dialog so its window is not leaked.
        if (bookInfoTimer != null) {
            bookInfoTimer.cancel();
        }
        if (bookInfoDialog != null && bookInfoDialog.isShowing()) {
            bookInfoDialog.dismiss();
        }
        super.onDestroy();
    }
}
