/*
 * Shows a booking receipt dialog built from a Book and a Center, and can collect an insurance
 * choice before passing the user's decision back through OnButtonsClickListener. onCreate inflates
 * the layout and then, in a fixed order, binds the views, applies fonts, fills in the receipt
 * text, wires the click handlers and shows or hides the insurance section. The insurance section
 * appears only when the center has insurances and its enable_insurance setting equals "1". The
 * register handler repeats that same test, so the two checks must stay in step. The chosen
 * insurance is kept in tempCenterInsurance: the selection dialog sets it and the register handler
 * reads it.
 */
package com.draverio.draverio.new_ui.custom_dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import classes.GlobalClass;
import classes.Statics;
import classes.ToastClass;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.draverio.draverio.R;

import java.util.ArrayList;
import java.util.TimeZone;

import models.Book;
import models.Center;
import models.CenterInsurance;

import saman.zamani.persiandate.PersianDate;

public class ReceiptInGetTurnCustomDialogClass extends Dialog {

    public Dialog d;

    /**
     * Receives the edit and register choices. It is called without a null check, so callers must
     * always pass one.
     */
    private final OnButtonsClickListener listener;

    private GlobalClass globalVariable;
    private Book book;
    private Center center;
    private boolean nonPresenceBooking;
    private ToastClass toastClass;
    private Context context;
    private ArrayList<CenterInsurance> centerInsurances;
    /**
     * Stays null until the user picks an item in InsuranceCustomDialogClass. The register handler
     * treats null as "no insurance selected".
     */
    private CenterInsurance tempCenterInsurance;

    private String scheduleDate;
    private String timeFormatted;
    private TimeZone myTimeZone;

    private TextView topBarText;
    private TextView patientNameTitle;
    private TextView patientName;
    private TextView dateTimeTitle;
    private TextView dateTime;
    private TextView doctorNameTitle;
    private TextView doctorName;
    private TextView centerNameTitle;
    private TextView centerName;
    private TextView centerAddressTitle;
    private TextView centerAddress;
    private TextView centerPhoneTitle;
    private TextView centerPhone;
    private TextView insuranceNameText;
    private TextView editTurnText;
    private TextView registerTurnText;
    private EditText insuranceNumberEditText;

    private CardView btnEditTurn;
    private CardView btnRegisterTurn;
    private RelativeLayout insuranceLayout;
    private RelativeLayout btnInsurance;
    private RelativeLayout insuranceNumberLayout;
    private LinearLayout buttonsLayout;
    private LinearLayout patientNameLayout;
    private LinearLayout dateTimeLayout;
    private LinearLayout doctorNameLayout;
    private LinearLayout centerNameLayout;
    private LinearLayout centerAddressLayout;
    private LinearLayout centerPhoneLayout;

    private ImageView btnClose;

    private Typeface typeface;
    private Typeface typeface_bold;

    /**
     * onBtnRegister gets two empty strings when insurance is off. Otherwise it gets the chosen
     * insurance id and the trimmed number, and the number can be empty when that insurance does
     * not require one.
     */
    public interface OnButtonsClickListener {
        void onBtnEdit();

        void onBtnRegister(String insuranceId, String insuranceNumber);
    }

    /**
     * Only stores the arguments. No view exists until onCreate runs on the first show(), so all
     * view setup happens there.
     */
    public ReceiptInGetTurnCustomDialogClass(Context context,
                                             Book book,
                                             Center center,
                                             boolean nonPresenceBooking,
                                             OnButtonsClickListener onButtonsClickListener) {
        super(context);
        this.context = context;
        this.listener = onButtonsClickListener;
        this.book = book;
        this.center = center;
        this.nonPresenceBooking = nonPresenceBooking;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_receipt_in_get_turn);
        setCancelable(true);

        // A transparent window background removes the default dialog frame, so only the layout's
        // own drawables are visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.globalVariable = (GlobalClass) context.getApplicationContext();
        // The context passed to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        toastClass = new ToastClass((Activity) context);

        // initialFonts and setValues use views found by initialElements, so that call must come
        // first. handleInsuranceLayout runs after the listeners are set, which works because the
        // insurance click handler reads centerInsurances only when clicked.
        initialElements();
        initialFonts();
        setValues();
        setActionListener();
        handleInsuranceLayout();
    }

    private void initialElements() {
        topBarText = (TextView) findViewById(R.id.cd_receipt_in_get_turn_top_bar_text);
        // The selected state is what lets a marquee-ellipsized TextView scroll its text.
        topBarText.setSelected(true);
        patientNameTitle = (TextView) findViewById(R.id.cd_receipt_in_get_turn_patient_name_title);
        patientName = (TextView) findViewById(R.id.cd_receipt_in_get_turn_patient_name);
        dateTimeTitle = (TextView) findViewById(R.id.cd_receipt_in_get_turn_date_time_title);
        // For non-presence bookings, the date label keeps its position but shows different fixed
        // title text.
        if (nonPresenceBooking)
            dateTimeTitle.setText("ساعت حضور پزشک:");
        dateTime = (TextView) findViewById(R.id.cd_receipt_in_get_turn_date_time);
        doctorNameTitle = (TextView) findViewById(R.id.cd_receipt_in_get_turn_doctor_name_title);
        doctorName = (TextView) findViewById(R.id.cd_receipt_in_get_turn_doctor_name);
        centerNameTitle = (TextView) findViewById(R.id.cd_receipt_in_get_turn_center_name_title);
        centerName = (TextView) findViewById(R.id.cd_receipt_in_get_turn_center_name);
        centerAddressTitle = (TextView) findViewById(R.id.cd_receipt_in_get_turn_center_address_title);
        centerAddress = (TextView) findViewById(R.id.cd_receipt_in_get_turn_center_address);
        centerPhoneTitle = (TextView) findViewById(R.id.cd_receipt_in_get_turn_center_phone_title);
        centerPhone = (TextView) findViewById(R.id.cd_receipt_in_get_turn_center_phone);
        insuranceNameText = (TextView) findViewById(R.id.cd_receipt_in_get_turn_insurance_name_text);
        editTurnText = (TextView) findViewById(R.id.cd_receipt_in_get_turn_btn_edit_turn_text);
        registerTurnText = (TextView) findViewById(R.id.cd_receipt_in_get_turn_btn_register_turn_text);
        insuranceNumberEditText = (EditText) findViewById(R.id.cd_receipt_in_get_turn_insurance_number_editText);

        btnEditTurn = (CardView) findViewById(R.id.cd_receipt_in_get_turn_btn_edit_turn);
        btnRegisterTurn = (CardView) findViewById(R.id.cd_receipt_in_get_turn_btn_register_turn);

        insuranceLayout = (RelativeLayout) findViewById(R.id.cd_receipt_in_get_turn_insurance_layout);
        btnInsurance = (RelativeLayout) findViewById(R.id.cd_receipt_in_get_turn_insurance_name_layout);
        insuranceNumberLayout = (RelativeLayout) findViewById(R.id.cd_receipt_in_get_turn_insurance_number_layout);

        buttonsLayout = (LinearLayout) findViewById(R.id.cd_receipt_in_get_turn_buttons_inner_layout);
        patientNameLayout = (LinearLayout) findViewById(R.id.cd_receipt_in_get_turn_patient_name_layout);
        dateTimeLayout = (LinearLayout) findViewById(R.id.cd_receipt_in_get_turn_date_time_layout);
        doctorNameLayout = (LinearLayout) findViewById(R.id.cd_receipt_in_get_turn_doctor_name_layout);
        centerNameLayout = (LinearLayout) findViewById(R.id.cd_receipt_in_get_turn_center_name_layout);
        centerAddressLayout = (LinearLayout) findViewById(R.id.cd_receipt_in_get_turn_center_address_layout);
        centerPhoneLayout = (LinearLayout) findViewById(R.id.cd_receipt_in_get_turn_center_phone_layout);

        btnClose = (ImageView) findViewById(R.id.cd_receipt_in_get_turn_btn_close);
    }

    private void initialFonts() {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        typeface_bold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        topBarText.setTypeface(typeface_bold);
        patientNameTitle.setTypeface(typeface_bold);
        dateTimeTitle.setTypeface(typeface_bold);
        doctorNameTitle.setTypeface(typeface_bold);
        centerNameTitle.setTypeface(typeface_bold);
        centerAddressTitle.setTypeface(typeface_bold);
        centerPhoneTitle.setTypeface(typeface_bold);
        patientName.setTypeface(typeface);
        dateTime.setTypeface(typeface);
        doctorName.setTypeface(typeface);
        centerName.setTypeface(typeface);
        centerAddress.setTypeface(typeface);
        centerPhone.setTypeface(typeface);
        editTurnText.setTypeface(typeface);
        registerTurnText.setTypeface(typeface_bold);
        insuranceNameText.setTypeface(typeface);
        insuranceNumberEditText.setTypeface(typeface);
    }


    private void setActionListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnEditTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onBtnEdit();
            }
        });
        btnRegisterTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This is the same condition handleInsuranceLayout uses to show the insurance
                // section, so validation runs only when the user could actually see the insurance
                // fields.
                if (center.getInsurances().size() > 0 && center.getSettings().getEnable_insurance().equalsIgnoreCase("1")) {

                    if (tempCenterInsurance == null) {
                        showErrorLayout(btnInsurance, "لطفا نوع بیمه خود را انتخاب کنید");
                    } else if (tempCenterInsurance.getRequire_insurance_number().equalsIgnoreCase("1") && insuranceNumberEditText.getText().toString().trim().equals("")) {
                        showErrorLayout(insuranceNumberLayout, "وارد کردن کد بیمه برای این بیمه اجباری میباشد");
                    } else {
                        // On success the listener runs before dismiss. The edit button does the
                        // reverse and dismisses first.
                        listener.onBtnRegister(tempCenterInsurance.getId(), insuranceNumberEditText.getText().toString().trim());
                        dismiss();
                    }

                } else {
                    // With insurance off or empty, registration always goes through with empty id
                    // and number.
                    listener.onBtnRegister("", "");
                    dismiss();
                }

            }
        });

        btnInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click opens a new selection dialog over the current centerInsurances. A
                // pick stores the item, shows its name, restores the normal background and makes
                // the name bold.
                new InsuranceCustomDialogClass(context, "انتخاب نوع بیمه", centerInsurances, new InsuranceCustomDialogClass.OnItemClickListener() {
                    @Override
                    public void onItemClick(CenterInsurance centerInsurance, int position) {
                        tempCenterInsurance = centerInsurance;
                        insuranceNameText.setText(tempCenterInsurance.getName());
                        validateLayout(btnInsurance, false);
                    }
                }).show();
            }
        });


        insuranceNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text switches to the normal background, which also clears a red
                // error background set by showErrorLayout. Clearing the field returns it to the
                // gray background.
                if (editable.length() > 0) {
                    insuranceNumberLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
                } else {
                    insuranceNumberLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_gray_full));


                }
            }
        });

    }
    /**
     * Leaves centerInsurances as an empty list when insurance is off. When it is on, the cast
     * requires getInsurances() to return an ArrayList, or it throws ClassCastException.
     */
    private void handleInsuranceLayout(){
        centerInsurances = new ArrayList<>();
        if (center.getInsurances().size() > 0 && center.getSettings().getEnable_insurance().equalsIgnoreCase("1")) {
            centerInsurances = (ArrayList<CenterInsurance>) center.getInsurances();
            insuranceLayout.setVisibility(View.VISIBLE);
        } else
            insuranceLayout.setVisibility(View.GONE);

    }

    private void setValues() {
        String fullname;
        // A null family name still goes through the "%s %s" format, so the shown name ends with a
        // single trailing space.
        if (book.getPatientTempFamily() == null)
            fullname = String.format("%s %s", book.getPatientTempName(), "");
        else
            fullname = String.format("%s %s", book.getPatientTempName(), book.getPatientTempFamily());
        patientName.setText(fullname);

        // Joins the doctor string resource, first name and family name with spaces, then removes
        // every '{' and '}' character from the result.
        String doctor = String.format("%s %s %s", context.getString(R.string.doctor), book.getDoctorName(), book.getDoctorFamily()).replaceAll("[{]", "").replaceAll("[}]", "");
        doctorName.setText(doctor);

        // bookFrom is read as epoch seconds and multiplied to milliseconds, so "60" becomes 60000.
        // A null or non-numeric value makes parseLong throw NumberFormatException.
        long dateFrom = Long.parseLong(book.getBookFrom());
        PersianCalendar date = new PersianCalendar(dateFrom * 1000);
        // Loads the zone ID saved under "timezone" and sets it as the process-wide default, which
        // changes every later default-zone time calculation in the app, not just this dialog. An
        // unrecognised ID makes getTimeZone return GMT.
        myTimeZone = TimeZone.getTimeZone(Statics.loadFromPref(context, "timezone"));
        TimeZone.setDefault(myTimeZone);
        PersianDate persianDate = new PersianDate(date.getTimeInMillis());
        // Year is padded to four digits, and month, day, hour and minute to two, so 7 is shown as
        // 07.
        timeFormatted = String.format("%04d/%02d/%02d - %02d:%02d", persianDate.getShYear(), persianDate.getShMonth(), persianDate.getShDay(), persianDate.getHour(), persianDate.getMinute());
        dateTime.setText(timeFormatted);

        centerName.setText(book.getCenterName());
        centerAddress.setText(book.getCenterAddress());

        String centerPhoneLocal = "";
        // Prefers the display number and falls back to the center phone. Each value is skipped
        // when it is null, empty or the literal text "null". If both are skipped, the field is
        // left blank.
        if (book.getCenterDisplayNumber() != null && !book.getCenterDisplayNumber().equals("") && !book.getCenterDisplayNumber().equals("null"))
            centerPhoneLocal = String.format("%s", book.getCenterDisplayNumber());
        else if (book.getCenterTell() != null && !book.getCenterTell().equals("") && !book.getCenterTell().equals("null"))
            centerPhoneLocal = String.format("%s", book.getCenterTell());
        centerPhone.setText(centerPhoneLocal);
    }

    /**
     * Resets the given view to the normal background. When removeSearchText is false, it also
     * bolds the insurance name; every call in this class passes false.
     */
    private void validateLayout(View view, boolean removeSearchText) {
        view.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
        if (!removeSearchText) {
            insuranceNameText.setTypeface(typeface_bold);
        }
    }

    /**
     * Marks the given view red and shows a toast. It always returns the insurance name to the
     * regular typeface, even when the error is on the number field.
     */
    private void showErrorLayout(View view, String msg) {
        view.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
        toastClass.toastFunction(msg);
        insuranceNameText.setTypeface(typeface);
    }

}
