/*
 * Shows a booking receipt in a dialog. It builds one title/value row for each entry of a JSON bill
 * string, adds a colored status row derived from the Book, and picks which action buttons appear
 * from the Book state and the TurnSetting flags. onCreate runs a fixed order: inflate the layout,
 * look up views, apply fonts, build rows, choose buttons, then attach click handlers. One profile
 * button serves three actions, so handleButtons stores a flag string that the button's click
 * handler later passes to the OnButtonsClickListener. The share button sends the same bill entries
 * as plain text through an ACTION_SEND intent.
 */
package com.draverio.draverio.custom_dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.models.Book;
import com.draverio.draverio.models.TurnSetting;

import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import saman.zamani.persiandate.PersianDate;

/**
 * The dialog holds the Book, TurnSetting, schedule date and bill it was built with. It reads them
 * only from onCreate and from click handlers, so their values at show time decide what is drawn.
 */
public class ReceiptCustomDialogClass extends Dialog
{
    private ImageView btnClose;

    private TextView topBarText;

    private TextView patientName, patientNameTitle;
    private TextView dateTime, dateTimeTitle;
    private TextView refId, refIdTitle;
    private TextView status, statusTitle;
    private TextView doctorName, doctorNameTitle;
    private TextView centerName, centerNameTitle;
    private TextView centerAddress, centerAddressTitle;
    private TextView centerPhone, centerPhoneTitle;

    private TextView visitDoctorProfileText;
    private TextView editTurnText;
    private TextView cancelTurnText;
    private TextView shareText;

    private CardView btnVisitDoctorProfile;
    private CardView btnEditTurn;
    private CardView btnCancelTurn;
    private RelativeLayout btnShare;
    /**
     * These rows are hidden by hideLayouts, because the receipt body is rebuilt from the bill JSON
     * inside cd_receipt_text_layout.
     */
    private LinearLayout patientNameLayout, dateTimeLayout, refIdLayout, statusLayout, doctorNameLayout, centerNameLayout, centerAddressLayout, centerPhoneLayout;
    /**
     * Parent of the separate edit and cancel buttons. handleButtons toggles it against
     * btnVisitDoctorProfile so that one of the two button sets is visible.
     */
    private LinearLayout buttonsLayout;

    public Dialog d;
    private final OnButtonsClickListener listener;
    /**
     * Tells the listener which action the shared profile button stands for. Its values are
     * "visit_doctor_profile", "edit_turn" or "cancel_turn". handleButtons rewrites it, and the
     * click handler reads it only at click time.
     */
    private String btnVisitDoctorProfileFlag = "visit_doctor_profile";

    private Typeface typeface;
    private Typeface typeface_bold;

    /**
     * Must be an Activity, because onCreate casts it to Activity for ToastClass. Its application
     * context must also be a GlobalClass.
     */
    private Context context;
    private GlobalClass globalVariable;
    private ToastClass toastClass;

    private TurnSetting turnSetting;
    /**
     * Replaces the computed date text in handleButtons when it is non-empty. It must not be null,
     * since equalsIgnoreCase is called on it.
     */
    private String scheduleDate;
    private Book book;
    private String timeFormatted;
    private TimeZone myTimeZone;
    /**
     * JSON object string. Each member must itself be a JSON object, or JSON text of one, with
     * "title" and "value" keys. setValues and the share handler both parse it.
     */
    private String bill;
    public ReceiptCustomDialogClass(Context context, Book book, TurnSetting turnSetting, String scheduleDate, String bill, OnButtonsClickListener listener)
    {

        super(context);
        this.context = context;
        this.listener = listener;
        this.turnSetting = turnSetting;
        this.scheduleDate = scheduleDate;
        this.book = book;
        this.bill = bill;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /* Dismiss the title bar */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The content view must be set before initialElements, because findViewById on a Dialog
        // returns null until a layout is inflated.
        setContentView(R.layout.custom_dialog_receipt);

        setCancelable(true);

        /* Make the dialog background transparent */
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // The cast fails with ClassCastException unless the application class is GlobalClass.
        globalVariable = (GlobalClass)context.getApplicationContext();

        toastClass = new ToastClass((Activity)context);

        // The order matters. initialFonts and setValues dereference the views found here, and
        // setValues uses the typeface fields set by initialFonts.
        initialElements();
        initialFonts();
        setValues();

        // Runs after setValues and before the listeners are attached, so the profile flag and
        // labels are final before any click can read them.
        handleButtons();
        setActionListener();
    }
    /**
     * Binds each view field to its id in custom_dialog_receipt. A missing id leaves the field
     * null, and the later setTypeface or setVisibility call on it then throws.
     */
    private void initialElements()
    {
        topBarText = findViewById(R.id.cd_receipt_top_bar_text);

        /* Get instance of fields */
        patientNameTitle = findViewById(R.id.cd_receipt_patient_name_title);
        patientName = findViewById(R.id.cd_receipt_patient_name);
        dateTimeTitle = findViewById(R.id.cd_receipt_date_time_title);
        dateTime = findViewById(R.id.cd_receipt_date_time);
        refIdTitle = findViewById(R.id.cd_receipt_ref_id_title);
        refId = findViewById(R.id.cd_receipt_ref_id);
        statusTitle = findViewById(R.id.cd_receipt_status_title);
        status = findViewById(R.id.cd_receipt_status);
        doctorNameTitle = findViewById(R.id.cd_receipt_doctor_name_title);
        doctorName = findViewById(R.id.cd_receipt_doctor_name);
        centerNameTitle = findViewById(R.id.cd_receipt_center_name_title);
        centerName = findViewById(R.id.cd_receipt_center_name);
        centerAddressTitle = findViewById(R.id.cd_receipt_center_address_title);
        centerAddress = findViewById(R.id.cd_receipt_center_address);
        centerPhoneTitle = findViewById(R.id.cd_receipt_center_phone_title);
        centerPhone = findViewById(R.id.cd_receipt_center_phone);

        /* Get instance of buttons and their text */
        visitDoctorProfileText = findViewById(R.id.cd_receipt_btn_visit_doctor_profile_text);
        editTurnText = findViewById(R.id.cd_receipt_btn_edit_text);
        cancelTurnText = findViewById(R.id.cd_receipt_btn_cancel_text);
        shareText = findViewById(R.id.cd_receipt_btn_share_text);

        btnVisitDoctorProfile = findViewById(R.id.cd_receipt_btn_visit_doctor_profile);
        btnEditTurn = findViewById(R.id.cd_receipt_btn_edit);
        btnCancelTurn = findViewById(R.id.cd_receipt_btn_cancel);
        btnShare = findViewById(R.id.cd_receipt_btn_share);

        /* Get instance of button layout */
        buttonsLayout = findViewById(R.id.cd_receipt_edit_and_cancel_layout);

        patientNameLayout = findViewById(R.id.cd_receipt_patient_name_layout);
        dateTimeLayout = findViewById(R.id.cd_receipt_date_time_layout);
        refIdLayout = findViewById(R.id.cd_receipt_ref_id_layout);
        statusLayout = findViewById(R.id.cd_receipt_status_layout);
        doctorNameLayout = findViewById(R.id.cd_receipt_doctor_name_layout);
        centerNameLayout = findViewById(R.id.cd_receipt_center_name_layout);
        centerAddressLayout = findViewById(R.id.cd_receipt_center_address_layout);
        centerPhoneLayout = findViewById(R.id.cd_receipt_center_phone_layout);

        btnClose = findViewById(R.id.cd_receipt_btn_close);
    }
    /**
     * Loads the regular and bold faces from assets and applies them. Titles and the share label
     * get bold; values and the other button labels get regular.
     */
    private void initialFonts()
    {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        typeface_bold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        topBarText.setTypeface(typeface);

        patientNameTitle.setTypeface(typeface_bold);
        dateTimeTitle.setTypeface(typeface_bold);
        refIdTitle.setTypeface(typeface_bold);
        statusTitle.setTypeface(typeface_bold);
        doctorNameTitle.setTypeface(typeface_bold);
        centerNameTitle.setTypeface(typeface_bold);
        centerAddressTitle.setTypeface(typeface_bold);
        centerPhoneTitle.setTypeface(typeface_bold);

        shareText.setTypeface(typeface_bold);

        patientName.setTypeface(typeface);
        dateTime.setTypeface(typeface);
        refId.setTypeface(typeface);
        status.setTypeface(typeface);
        doctorName.setTypeface(typeface);
        centerName.setTypeface(typeface);
        centerAddress.setTypeface(typeface);
        centerPhone.setTypeface(typeface);

        visitDoctorProfileText.setTypeface(typeface);
        editTurnText.setTypeface(typeface);
        cancelTurnText.setTypeface(typeface);
    }
    /**
     * Close only dismisses the dialog. The profile and edit buttons dismiss first and then notify
     * the listener. Cancel notifies without dismissing, so the dialog stays open while the
     * listener acts. The listener must be non-null for these three buttons.
     */
    private void setActionListener()
    {
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        btnVisitDoctorProfile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                // Passes the flag chosen in handleButtons, so the receiver decides among profile,
                // edit and cancel from this string.
                listener.onBtnVisitDoctorProfile(btnVisitDoctorProfileFlag);
            }
        });
        btnEditTurn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                listener.onBtnEdit();
            }
        });
        btnCancelTurn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onBtnCancel();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sharing does nothing when book is null. Only this handler checks for that;
                // setValues and handleButtons dereference book directly.
                if (book != null)
                {
                    if ((book.getBookDelete().equalsIgnoreCase("0") && book.getBookStatus().equals("not_visited")) || book.getBookDelete().equalsIgnoreCase("1") || book.getBookStatus().equals("expired"))
                    {
                        // the shared text is the same for every state
                    }
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");

                    // The text is two string-resource header lines, then one "title : value" line
                    // per bill entry with a non-empty title, then a closing resource line and one
                    // more fixed line.
                    StringBuilder customBill = new StringBuilder();
                    customBill.append(context.getResources().getString(R.string.nabz_slogan)).append("\n");
                    customBill.append(context.getResources().getString(R.string.information_of_turn_reciept)).append("\n");
                    try
                    {
                        Log.d("TAG", "onClick: "+bill);
                        JSONObject jo = new JSONObject(bill);
                        Iterator<String> it = jo.keys();

                        while (it.hasNext())
                        {
                            String key = it.next();

                            String value = jo.get(key).toString();

                            // jo.get(key).toString() gives the member's JSON text, which is parsed
                            // again here. A member that is a plain string or number throws
                            // JSONException, and that exception ends the loop.
                            JSONObject joo = new JSONObject(value);
                            if (!joo.get("title").toString().equalsIgnoreCase("")) {
                                // A JSON null is read by org.json as JSONObject.NULL, whose
                                // toString is "null". This test therefore writes "-" for it. For
                                // example, {"a":{"title":"Age","value":null}} yields "Age : -".
                                if (joo.get("value") != null && !joo.get("value").toString().equalsIgnoreCase("null")) {
                                    customBill.append(joo.get("title").toString()).append(" : ").append(joo.get("value").toString()).append("\n");
                                } else {
                                    customBill.append(joo.get("title").toString()).append(" : ").append("-").append("\n");
                                }
                            }
                        }
                    } catch (JSONException e)
                    {
                        // On a parse error, the lines built so far are kept and the footer is
                        // still appended, so a partial receipt is shared instead of none.
                        e.printStackTrace();
                    }
                    customBill.append(context.getResources().getString(R.string.nabz_slogan2)).append("\n").append("https://www.appointments.example/").append("\n");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, customBill.toString());

                    try
                    {
                        // Throws ActivityNotFoundException when no installed app handles
                        // ACTION_SEND with text/plain. The catch shows a toast in that case.
                        context.startActivity(sendIntent);
                    }
                    catch(ActivityNotFoundException ex)
                    {
                        toastClass.toastFunction("نرم افزاری جهت اشتراک گذاری وجود ندارد!");
                    }
                }

            }
        });
    }
    /**
     * Hides the fixed layout rows, then appends to cd_receipt_text_layout a status row first and
     * one row per titled bill entry. Each row is a horizontal LinearLayout with a 0.6-weight value
     * view followed by a 0.4-weight title view. A JSONException stops adding rows; the rows
     * already added stay on screen.
     */
    private void setValues()
    {
        hideLayouts();
        try {
            JSONObject jo = new JSONObject(bill);
            Iterator<String> it = jo.keys();

            // Eight dp converted to pixels, used as padding around every generated text view.
            int margin = (int) Statics.convertDpToPixel(8, context);

            LinearLayout ll = findViewById(R.id.cd_receipt_text_layout);

            /* Status row */
            LinearLayout ll_titleStatus = new LinearLayout(context);
            // These three LayoutParams objects are reused by every row built below. With weightSum
            // 1 and zero widths, each row splits its width 60/40 between value and title.
            LinearLayout.LayoutParams layoutParamsRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_titleStatus.setLayoutParams(layoutParamsRow);
            ll_titleStatus.setOrientation(LinearLayout.HORIZONTAL);
            ll_titleStatus.setWeightSum(1);

            TextView textView_status = new TextView(context);
            LinearLayout.LayoutParams layoutParamsValue = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f);
            textView_status.setLayoutParams(layoutParamsValue);
            textView_status.setPadding(margin, margin, margin, margin);
            textView_status.setGravity(Gravity.LEFT);
            textView_status.setTextColor(context.getResources().getColor(R.color.gray900));
            textView_status.setTextSize(12);
            textView_status.setTypeface(typeface);
            // The first matching branch wins, and deletion is checked before any status. A deleted
            // booking whose status is "requested" therefore shows the cancelled text. A status
            // that matches no branch leaves the view empty in its default gray style.
            if ((book.getBookDelete().equalsIgnoreCase("0") && book.getBookStatus().equals("not_visited")))
            {
                changeStatusStyleToNormal(textView_status);
                textView_status.setText("ویزیت نشده");
            }
            else if (book.getBookDelete().equalsIgnoreCase("1"))
            {
                changeStatusStyleToExpired(textView_status);
                textView_status.setText("لغو شده!");
            }
            else if (book.getBookStatus().equalsIgnoreCase("requested"))
            {
                changeStatusStyleToExpired(textView_status);
                textView_status.setText("در حال بررسی درخواست");
            }
            else if (book.getBookStatus().equalsIgnoreCase("accepted"))
            {
                changeStatusStyleToExpired(textView_status);
                textView_status.setText("تایید شده!");
            }
            else if (book.getBookStatus().equalsIgnoreCase("rejected"))
            {
                changeStatusStyleToExpired(textView_status);
                textView_status.setText("درخواست شما توسط بیمارستان رد شده!");
                // This branch alone shrinks the status text from 12 to 6 sp.
                textView_status.setTextSize(6);
            }
            else if (book.getBookStatus().equals("expired"))
            {
                changeStatusStyleToExpired(textView_status);
                textView_status.setText("منقضی!");
            }
            else if (book.getBookStatus().equals("visited"))
            {
                changeStatusStyleToVisited(textView_status);
                textView_status.setText("ویزیت شده");
            }

            TextView textView_statusTitle = new TextView(context);
            LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.4f);
            textView_statusTitle.setLayoutParams(layoutParamsTitle);
            textView_statusTitle.setPadding(margin, margin, margin, margin);
            textView_statusTitle.setGravity(Gravity.RIGHT);
            textView_statusTitle.setTextColor(context.getResources().getColor(R.color.gray900));
            textView_statusTitle.setTextSize(12);
            textView_statusTitle.setTypeface(typeface_bold);
            textView_statusTitle.setText("وضعیت:");

            // The value view is added before the title view, so the horizontal order in every row
            // is value then title.
            ll_titleStatus.addView(textView_status);
            ll_titleStatus.addView(textView_statusTitle);
            // The status row goes in before the loop, so it is always the first generated row,
            // even when the bill has no entries.
            ll.addView(ll_titleStatus);

            /* One row per bill entry with a non-empty title */
            while (it.hasNext())
            {
                String key = it.next();

                String value = jo.get(key).toString();

                JSONObject joo = new JSONObject(value);
                // Entries whose title is an empty string are skipped. A missing "title" key throws
                // JSONException instead and ends row building.
                if (!joo.get("title").toString().equalsIgnoreCase("")) {
                    LinearLayout ll_title = new LinearLayout(context);
                    ll_title.setLayoutParams(layoutParamsRow);
                    ll_title.setOrientation(LinearLayout.HORIZONTAL);
                    ll_title.setWeightSum(1);

                    TextView textView_billValue = new TextView(context);
                    textView_billValue.setLayoutParams(layoutParamsValue);
                    // Top padding is zero here, unlike the status row, so bill rows sit closer
                    // together.
                    textView_billValue.setPadding(margin, 0, margin, margin);
                    textView_billValue.setGravity(Gravity.LEFT);
                    textView_billValue.setTextColor(context.getResources().getColor(R.color.gray900));
                    textView_billValue.setTextSize(12);
                    textView_billValue.setTypeface(typeface);
                    if (joo.get("value") != null && !joo.get("value").toString().equalsIgnoreCase("null")) {
                        textView_billValue.setText(joo.get("value").toString());
                    } else {
                        textView_billValue.setText("-");
                    }

                    TextView textView_billTitle = new TextView(context);
                    textView_billTitle.setLayoutParams(layoutParamsTitle);
                    textView_billTitle.setPadding(margin, 0, margin, margin);
                    textView_billTitle.setGravity(Gravity.RIGHT);
                    textView_billTitle.setTextColor(context.getResources().getColor(R.color.gray900));
                    textView_billTitle.setTextSize(12);
                    textView_billTitle.setTypeface(typeface_bold);
                    textView_billTitle.setText(joo.get("title").toString() + ":");

                    ll_title.addView(textView_billValue);
                    ll_title.addView(textView_billTitle);
                    ll.addView(ll_title);

                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Two passes decide the buttons. First, the TurnSetting change/remove flags choose a
     * single-button label and flag. Then the Book state chain overrides visibility and flag.
     * Because the Book chain runs last, it wins. For example, change "0" with remove "1" first
     * sets "cancel_turn", but a deleted book then resets the flag to "visit_doctor_profile".
     */
    private void handleButtons()
    {
        if (book.getBookType().equalsIgnoreCase("book_request"))
        {

            // When the setting is "0", the date text becomes a fixed placeholder unless
            // scheduleDate is non-empty, in which case scheduleDate is shown.
            if (turnSetting.getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0")) {
                dateTime.setText("نامشخص");
                if (!scheduleDate.equalsIgnoreCase("")) {
                    dateTime.setText(scheduleDate);
                }
            }
            // If both settings are "1", none of these three checks matches, and the button state
            // stays as the layout defines it until the Book chain below runs.
            if (turnSetting.getBooking_active_non_presence_change_book().equalsIgnoreCase("0") && turnSetting.getBooking_active_non_presence_remove_book().equalsIgnoreCase("1")) {
                this.buttonsLayout.setVisibility(View.INVISIBLE);
                this.btnVisitDoctorProfile.setVisibility(View.VISIBLE);
                this.visitDoctorProfileText.setText("لغو نوبت");
                this.btnVisitDoctorProfileFlag = "cancel_turn";
            }
            if (turnSetting.getBooking_active_non_presence_change_book().equalsIgnoreCase("1") && turnSetting.getBooking_active_non_presence_remove_book().equalsIgnoreCase("0"))
            {
                this.buttonsLayout.setVisibility(View.INVISIBLE);
                this.btnVisitDoctorProfile.setVisibility(View.VISIBLE);
                this.visitDoctorProfileText.setText("ویرایش نوبت");
                this.btnVisitDoctorProfileFlag = "edit_turn";
            }
            if (turnSetting.getBooking_active_non_presence_change_book().equalsIgnoreCase("0") && turnSetting.getBooking_active_non_presence_remove_book().equalsIgnoreCase("0"))
            {
                this.buttonsLayout.setVisibility(View.INVISIBLE);
                this.btnVisitDoctorProfile.setVisibility(View.VISIBLE);
                this.btnVisitDoctorProfileFlag = "visit_doctor_profile";
                this.visitDoctorProfileText.setText("مشاهده پروفایل پزشک و دریافت نوبت");
            }
            // In this branch the profile button is hidden and the edit and cancel pair is shown.
            // The profile label keeps whatever text the settings checks above gave it.
            if (book.getBookDelete().equalsIgnoreCase("0") && book.getBookStatus().equals("not_visited")) {
                this.buttonsLayout.setVisibility(View.VISIBLE);
                this.btnVisitDoctorProfile.setVisibility(View.INVISIBLE);
                this.btnVisitDoctorProfileFlag = "visit_doctor_profile";
            }
            else if (book.getBookDelete().equalsIgnoreCase("1"))
            {
                this.buttonsLayout.setVisibility(View.INVISIBLE);
                this.btnVisitDoctorProfile.setVisibility(View.VISIBLE);
                this.btnVisitDoctorProfileFlag = "visit_doctor_profile";
                this.visitDoctorProfileText.setText("مشاهده پروفایل پزشک و دریافت نوبت");
            }
            else if (book.getBookStatus().equals("expired"))
            {
                this.buttonsLayout.setVisibility(View.INVISIBLE);
                this.btnVisitDoctorProfile.setVisibility(View.VISIBLE);
                this.btnVisitDoctorProfileFlag = "visit_doctor_profile";
                this.visitDoctorProfileText.setText("مشاهده پروفایل پزشک و دریافت نوبت");
            }
            else if (book.getBookStatus().equals("visited"))
            {
                this.buttonsLayout.setVisibility(View.INVISIBLE);
                this.btnVisitDoctorProfile.setVisibility(View.VISIBLE);
                this.btnVisitDoctorProfileFlag = "visit_doctor_profile";
                this.visitDoctorProfileText.setText("مشاهده پروفایل پزشک و دریافت نوبت");
            }

        }
        else
        {

            if (turnSetting.getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0")) {
                // getBookFrom must hold whole seconds as decimal digits; anything else makes
                // Long.parseLong throw NumberFormatException. For example, 1700000000 seconds
                // becomes 1700000000000 milliseconds for PersianCalendar.
                long unixSeconds = Long.parseLong(book.getBookFrom());
                PersianCalendar pCal = new PersianCalendar(unixSeconds * 1000L);
                // The zone id comes from the stored "timezone" preference. setDefault changes the
                // default zone for the whole process, and it runs before PersianDate is built, so
                // the date fields are read in that zone.
                myTimeZone = TimeZone.getTimeZone(Statics.loadFromPref(context, "timezone"));
                TimeZone.setDefault(myTimeZone);
                PersianDate persianDate = new PersianDate(pCal.getTimeInMillis());
                // Zero-pads the Persian year to four digits and the month and day to two,
                // separated by slashes.
                String formattedDate = String.format("%04d/%02d/%02d", persianDate.getShYear(), persianDate.getShMonth(), persianDate.getShDay());
                dateTime.setText(formattedDate);
                // A non-empty scheduleDate always replaces the date computed from the booking
                // time.
                if (!scheduleDate.equalsIgnoreCase("")) {
                    dateTime.setText(scheduleDate);
                }
            }
            if (turnSetting.getBooking_active_non_presence_change_book().equalsIgnoreCase("0") && turnSetting.getBooking_active_non_presence_remove_book().equalsIgnoreCase("1")) {
                this.buttonsLayout.setVisibility(View.INVISIBLE);
                this.btnVisitDoctorProfile.setVisibility(View.VISIBLE);
                this.visitDoctorProfileText.setText("لغو نوبت");
                this.btnVisitDoctorProfileFlag = "cancel_turn";
            }
            if (turnSetting.getBooking_active_non_presence_change_book().equalsIgnoreCase("1") && turnSetting.getBooking_active_non_presence_remove_book().equalsIgnoreCase("0"))
            {
                this.buttonsLayout.setVisibility(View.INVISIBLE);
                this.btnVisitDoctorProfile.setVisibility(View.VISIBLE);
                this.visitDoctorProfileText.setText("ویرایش نوبت");
                this.btnVisitDoctorProfileFlag = "edit_turn";
            }
            if (turnSetting.getBooking_active_non_presence_change_book().equalsIgnoreCase("0") && turnSetting.getBooking_active_non_presence_remove_book().equalsIgnoreCase("0"))
            {
                this.buttonsLayout.setVisibility(View.INVISIBLE);
                this.btnVisitDoctorProfile.setVisibility(View.VISIBLE);
                this.btnVisitDoctorProfileFlag = "visit_doctor_profile";
                this.visitDoctorProfileText.setText("مشاهده پروفایل پزشک و دریافت نوبت");
            }
            if (book.getBookDelete().equalsIgnoreCase("0") && book.getBookStatus().equals("not_visited")) {
                // Consult bookings that are not visited get only the single profile button,
                // flagged "cancel_turn". Other not-visited bookings get the edit and cancel pair.
                if (book.getBookType().equals("consult"))
                {
                    this.buttonsLayout.setVisibility(View.INVISIBLE);
                    this.btnVisitDoctorProfile.setVisibility(View.VISIBLE);
                    this.visitDoctorProfileText.setText("لغو نوبت");
                    this.btnVisitDoctorProfileFlag = "cancel_turn";
                }
                else
                {
                    this.buttonsLayout.setVisibility(View.VISIBLE);
                    this.btnVisitDoctorProfile.setVisibility(View.INVISIBLE);
                    this.btnVisitDoctorProfileFlag = "visit_doctor_profile";
                }
            }
            else if (book.getBookDelete().equalsIgnoreCase("1"))
            {
                this.buttonsLayout.setVisibility(View.INVISIBLE);
                this.btnVisitDoctorProfile.setVisibility(View.VISIBLE);
                this.btnVisitDoctorProfileFlag = "visit_doctor_profile";
                this.visitDoctorProfileText.setText("مشاهده پروفایل پزشک و دریافت نوبت");
            }
            else if (book.getBookStatus().equals("expired"))
            {
                this.buttonsLayout.setVisibility(View.INVISIBLE);
                this.btnVisitDoctorProfile.setVisibility(View.VISIBLE);
                this.btnVisitDoctorProfileFlag = "visit_doctor_profile";
                this.visitDoctorProfileText.setText("مشاهده پروفایل پزشک و دریافت نوبت");
            }
            else if (book.getBookStatus().equals("visited"))
            {
                this.buttonsLayout.setVisibility(View.INVISIBLE);
                this.btnVisitDoctorProfile.setVisibility(View.VISIBLE);
                this.btnVisitDoctorProfileFlag = "visit_doctor_profile";
                this.visitDoctorProfileText.setText("مشاهده پروفایل پزشک و دریافت نوبت");
            }

        }
    }

    /**
     * Each call loads a new bold Typeface from assets rather than reusing typeface_bold. It also
     * sets the error color.
     */
    private void changeStatusStyleToExpired(TextView textView_statusValue)
    {
        textView_statusValue.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf"));
        textView_statusValue.setTextColor(context.getResources().getColor(R.color.error_color));
    }
    /**
     * Restores the regular face and the same gray900 color that setValues gives the status view by
     * default.
     */
    private void changeStatusStyleToNormal(TextView textView_statusValue)
    {
        textView_statusValue.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf"));
        textView_statusValue.setTextColor(context.getResources().getColor(R.color.gray900));
    }

    /**
     * Regular face with color_tab_2. It is used only for the "visited" status.
     */
    private void changeStatusStyleToVisited(TextView textView_statusValue)
    {
        textView_statusValue.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf"));
        textView_statusValue.setTextColor(context.getResources().getColor(R.color.color_tab_2));
    }

    /* Callbacks for the dialog's buttons */
    public interface OnButtonsClickListener
    {
        /**
         * Called from the cancel button without the dialog being dismissed.
         */
        void onBtnCancel();
        void onBtnEdit();
        /**
         * flag is the value of btnVisitDoctorProfileFlag at the moment of the click.
         */
        void onBtnVisitDoctorProfile(String flag);
    }
    private void showLayouts()
    {
        patientNameLayout.setVisibility(View.VISIBLE);
        dateTimeLayout.setVisibility(View.VISIBLE);
        refIdLayout.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.VISIBLE);
        doctorNameLayout.setVisibility(View.VISIBLE);
        centerNameLayout.setVisibility(View.VISIBLE);
        centerAddressLayout.setVisibility(View.VISIBLE);
        centerPhoneLayout.setVisibility(View.VISIBLE);
    }
    /**
     * GONE removes these rows from layout space entirely. handleButtons uses INVISIBLE instead,
     * which keeps the hidden buttons' space.
     */
    private void hideLayouts()
    {
        patientNameLayout.setVisibility(View.GONE);
        dateTimeLayout.setVisibility(View.GONE);
        refIdLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        doctorNameLayout.setVisibility(View.GONE);
        centerNameLayout.setVisibility(View.GONE);
        centerAddressLayout.setVisibility(View.GONE);
        centerPhoneLayout.setVisibility(View.GONE);
    }
}
