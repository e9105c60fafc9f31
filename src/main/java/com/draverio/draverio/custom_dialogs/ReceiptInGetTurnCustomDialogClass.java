/*
 * Shows a booking receipt dialog with the patient, doctor, formatted date and time and center
 * details, plus an optional insurance picker and insurance-number field. The caller then either
 * edits or registers the turn. onCreate runs initialElements first because every later step uses
 * the views it finds; setValues fills the text, setActionListener wires the buttons, and
 * handleInsuranceLayout decides whether the insurance section shows. Registering validates the
 * insurance choice only when the center lists insurances and its enable_insurance setting is "1",
 * and uses the same test as handleInsuranceLayout. The result reaches the caller through
 * OnButtonsClickListener. The context must be an Activity, since it is cast to one for ToastClass.
 */
package com.draverio.draverio.custom_dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Book;
import com.draverio.draverio.models.CenterInsurance;

import java.util.ArrayList;
import java.util.TimeZone;

import com.draverio.draverio.models.Center;

import saman.zamani.persiandate.PersianDate;

public class ReceiptInGetTurnCustomDialogClass extends Dialog {
    private final OnButtonsClickListener listener;
    public Dialog d;
    private TextView topBarText, patientNameTitle, patientName, dateTimeTitle, dateTime, doctorNameTitle,
            doctorName, centerNameTitle, centerName, centerAddressTitle, centerAddress, centerPhoneTitle,
            centerPhone, editTurnText, registerTurnText, insuranceNameText;
    private EditText insuranceNumberEditText;
    private CardView btnEditTurn, btnRegisterTurn;
    private RelativeLayout btnInsurance, insuranceLayout, insuranceNumberLayout;
    private LinearLayout patientNameLayout, dateTimeLayout, doctorNameLayout, centerNameLayout,
            centerAddressLayout, centerPhoneLayout, buttonsLayout;
    private ImageView btnClose;
    private Typeface typeface, typeface_bold;
    private Context context;
    private GlobalClass globalVariable;
    private boolean nonPresenceBooking;
    private Book book;
    private Center center;
    private String timeFormatted, scheduleDate;
    private ArrayList<CenterInsurance> centerInsurances;
    private CenterInsurance tempCenterInsurance;
    private SessionManager sessionManager;
    private ToastClass toastClass;
    private TimeZone myTimeZone;


    /**
     * nonPresenceBooking only changes the date/time title text.
     */
    public ReceiptInGetTurnCustomDialogClass(Context context, Book book, Center center, boolean nonPresenceBooking, final OnButtonsClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.book = book;
        this.center = center;
        this.nonPresenceBooking = nonPresenceBooking;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_receipt_in_get_turn);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        globalVariable = (GlobalClass) context.getApplicationContext();

        sessionManager = new SessionManager(context);
        // Throws ClassCastException if the dialog is created with a non-Activity context, such as
        // the application context.
        toastClass = new ToastClass((Activity) context);

        // The order matters: views are looked up before fonts and values are applied, and
        // centerInsurances is set by handleInsuranceLayout before any click can open the insurance
        // picker.
        initialElements();
        initialFonts();
        setValues();
        setActionListener();
        handleInsuranceLayout();
    }

    private void initialElements() {
        topBarText = (TextView) findViewById(R.id.cd_receipt_in_get_turn_top_bar_text);
        topBarText.setSelected(true);
        patientNameTitle = (TextView) findViewById(R.id.cd_receipt_in_get_turn_patient_name_title);
        patientName = (TextView) findViewById(R.id.cd_receipt_in_get_turn_patient_name);
        dateTimeTitle = (TextView) findViewById(R.id.cd_receipt_in_get_turn_date_time_title);
        // For non-presence bookings the date/time caption is replaced with a different label;
        // otherwise the layout's own text stays.
        if (nonPresenceBooking) {
            dateTimeTitle.setText("ساعت حضور پزشک:");
        }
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
            public void onClick(View v) {
                dismiss();
            }
        });

        // Dismisses before notifying, so the caller gets control with the receipt already closed.
        btnEditTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onBtnEdit();
            }
        });

        btnRegisterTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the condition is false, the insurance section is hidden and registration
                // skips validation entirely.
                if (center.getInsurances().size() > 0 && center.getSettings().getEnable_insurance().equalsIgnoreCase("1")) {
                    // With no insurance picked, the picker row turns red, a toast explains why,
                    // and the dialog stays open.
                    if (tempCenterInsurance == null) {
                        showErrorLayout(btnInsurance, "لطفا نوع بیمه خود را انتخاب کنید");
                    } else if (tempCenterInsurance.getRequire_insurance_number().equalsIgnoreCase("1")
                            && insuranceNumberEditText.getText().toString().trim().equals("")) {
                        // A number is required only when the chosen insurance's
                        // require_insurance_number flag is "1". Trimming means a whitespace-only
                        // entry counts as empty.
                        showErrorLayout(insuranceNumberLayout, "وارد کردن کد بیمه برای این بیمه اجباری میباشد");
                    } else {
                        // Unlike the edit path, the listener is called here before dismiss.
                        listener.onBtnRegister(tempCenterInsurance.getId(), insuranceNumberEditText.getText().toString().trim());
                        dismiss();
                    }
                } else {
                    // Without insurance, the caller receives two empty strings instead of an id
                    // and a number.
                    listener.onBtnRegister("", "");
                    dismiss();
                }

            }
        });

        btnInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a nested picker over centerInsurances, which handleInsuranceLayout has
                // already filled by the time any click happens.
                new InsuranceCustomDialogClass(context, "انتخاب نوع بیمه", centerInsurances, new InsuranceCustomDialogClass.OnItemClickListener() {
                    @Override
                    public void onItemClick(CenterInsurance insurance, int position) {

                        // Keeps the selection for the register check, shows its name, and clears
                        // any red error state on the picker row.
                        tempCenterInsurance = insurance;
                        insuranceNameText.setText(tempCenterInsurance.getName());
                        validateLayout(btnInsurance, false);

                    }
                }).show();
            }
        });

        insuranceNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any typed character restores the normal background, which also clears an earlier
                // red error; emptying the field turns it gray.
                if (s.length() > 0) {
                    insuranceNumberLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
                } else {
                    insuranceNumberLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_gray_full));
                }

            }
        });
    }

    /**
     * centerInsurances stays an empty list when insurance is disabled or the center has none, so
     * the picker would show nothing.
     */
    private void handleInsuranceLayout() {

        centerInsurances = new ArrayList<>();
        if (center.getInsurances().size() > 0 && center.getSettings().getEnable_insurance().equalsIgnoreCase("1")) {
            // The cast requires the center's insurance list to be an ArrayList at runtime.
            centerInsurances = (ArrayList<CenterInsurance>) center.getInsurances();
            insuranceLayout.setVisibility(View.VISIBLE);
        } else {
            insuranceLayout.setVisibility(View.GONE);
        }
    }

    private void setValues() {

        // With no family name, the "%s %s" format leaves the given name followed by a single
        // trailing space.
        if (book.getPatientTempFamily() == null) {
            patientName.setText(String.format("%s %s", book.getPatientTempName(), ""));
        } else {
            patientName.setText(String.format("%s %s", book.getPatientTempName(), book.getPatientTempFamily()));
        }
        // The regex character classes strip every '{' and '}' from the combined doctor line,
        // wherever they appear.
        doctorName.setText(String.format("%s %s %s", context.getString(R.string.doctor), book.getDoctorName(), book.getDoctorFamily()).replaceAll("[{]", "").replaceAll("[}]", ""));

        // getBookFrom holds Unix seconds as text and is scaled to milliseconds, e.g. "90" becomes
        // 90000 ms. A non-numeric value throws NumberFormatException.
        long scheduleDateUnix = Long.parseLong(book.getBookFrom());
        PersianCalendar calendar = new PersianCalendar(scheduleDateUnix * 1000);

        // Same lazy cache fill as the province dialog, needed here for the time zone.
        if (Statics.baseInfoItemData == null) {
            Statics.baseInfoItemData = sessionManager.getBaseInfo();
        }

        // TimeZone.setDefault changes the default zone for the whole process, not just this
        // dialog. It is set before PersianDate is built so that hour and minute come out in the
        // base-info zone. An unrecognised zone ID resolves to GMT.
        myTimeZone = TimeZone.getTimeZone(Statics.baseInfoItemData.timeZone);
        TimeZone.setDefault(myTimeZone);

        PersianDate persianDate = new PersianDate(calendar.getTimeInMillis());
        // Fields are zero-padded into year/month/day - hour:minute; for example, month 7 and
        // minute 3 print as 07 and 03.
        timeFormatted = String.format("%04d/%02d/%02d - %02d:%02d", persianDate.getShYear(), persianDate.getShMonth(),
                persianDate.getShDay(), +persianDate.getHour(), persianDate.getMinute());


        dateTime.setText(timeFormatted);
        centerName.setText(book.getCenterName());
        centerAddress.setText(book.getCenterAddress());

        // The display number wins over the tell number. Empty strings and the literal text "null"
        // count as missing, and if both are missing the phone line is blank.
        String centerPhoneNumber = "";
        if (book.getCenterDisplayNumber() != null && !book.getCenterDisplayNumber().equals("")
                && !book.getCenterDisplayNumber().equals("null")) {
            centerPhoneNumber = String.format("%s", book.getCenterDisplayNumber());
        } else if (book.getCenterTell() != null && !book.getCenterTell().equals("")
                && !book.getCenterTell().equals("null")) {
            centerPhoneNumber = String.format("%s", book.getCenterTell());
        }
        centerPhone.setText(centerPhoneNumber);

    }

    /**
     * Always sets the normal background on the given layout. When state is false, it also bolds
     * the insurance name text, whichever layout was passed.
     */
    private void validateLayout(View layout, boolean state) {
        layout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
        if (!state) {
            insuranceNameText.setTypeface(typeface_bold);
        }
    }

    /**
     * Marks the given layout red, shows the message as a toast, and sets the insurance name back
     * to the regular font.
     */
    private void showErrorLayout(View layout, String error) {
        layout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
        toastClass.toastFunction(error);
        insuranceNameText.setTypeface(typeface);
    }

    /**
     * onBtnRegister receives the chosen insurance id and trimmed number, or two empty strings when
     * insurance does not apply.
     */
    public interface OnButtonsClickListener {
        void onBtnEdit();

        void onBtnRegister(String insuranceId, String insuranceSerial);
    }
}
