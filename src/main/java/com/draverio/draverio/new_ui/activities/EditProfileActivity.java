/*
 * Lets the user view and edit their profile. On creation it fetches the profile from the server
 * using the saved certificate, fills the name, family, email, national code, gender spinner and
 * birthday, and caches the returned JSON both in preferences and in the application-wide
 * GlobalClass. The user edits the fields, picks a birthday in a Persian date picker and a province
 * from a dialog, and the birthday is kept in date_birth as Unix seconds. The save button copies
 * the text fields into plain String fields and calls userUpdate, which posts them with gender and
 * date_birth and finishes the activity when the server returns status "1". When offline, either
 * request opens a non-cancelable retry dialog that re-runs the same request by name.
 */
package com.draverio.draverio.new_ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.draverio.draverio.R;
import com.draverio.draverio.adapters.SpinnerAdapter;
import com.draverio.draverio.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.custom_dialogs.ProvinceCustomDialogClass;

import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import com.draverio.draverio.models.Province;
import com.draverio.draverio.models.User;

import saman.zamani.persiandate.PersianDate;

import com.draverio.draverio.views.MaterialDesignDialog;

public class EditProfileActivity extends AppCompatActivity {
    /**
     * Form values shared between the click handlers and the request code. name, family and
     * melliCode are copied from the views only when save is pressed, while gender is written only
     * by the spinner listener.
     */
    private String family, melliCode, name, gender;
    /**
     * Unix seconds as a decimal string, shared by the picker listener, getUserInfo and the update
     * request, which sends it even if still null.
     */
    private String date_birth;
    private EditText ac_edit_user_profile_firstName_editText, ac_edit_user_profile_lastName_editText, ac_edit_user_profile_nationalCode_editText;
    private EditText ac_edit_user_profile_email_editText, ac_edit_user_profile_password_editText;
    private TextView ac_edit_user_profile_birthday_editText;
    private ConstraintLayout ac_edit_user_profile_province_layout, ac_edit_user_info_next_btn, ac_edit_user_info_birthday_layout;
    private Spinner ac_edit_user_info_gender_spinner;
    private TextView ac_edit_user_profile_province_text;
    private ArrayList<String> genderArrayList;
    private boolean genderFlag = false;
    /**
     * Assigned in onResume and read only inside request callbacks, which run after the activity
     * has resumed.
     */
    private GlobalClass globalVariable;
    private TextView toolbar_with_back_btn_back, toolbar_with_back_toolbar_doctor_name_text;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private String fullName;
    private String certificate;
    private ProvinceCustomDialogClass provinceCustomDialogClass;
    private RelativeLayout toolbar_with_back_btn_back_layout;
    private PersianDatePickerDialog picker;
    private Typeface custom_font_bold;
    private Typeface custom_font;
    /**
     * Applied to the calendar the picker returns, before its fields are read.
     */
    private TimeZone myTimeZone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_new_ui);
        loadingCustomDialogClass = new LoadingCustomDialogClass(this);

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");


        myTimeZone = TimeZone.getTimeZone("Asia/Tehran");
        picker = new PersianDatePickerDialog(this);

        // Order matters here: the views must be found before the spinner adapter is attached, and
        // the adapter must exist before getUserInfo selects a gender position. The fonts above are
        // loaded first because intialize_view applies them to the toolbar.
        intialize_view();
        initialGenderSpinner();
        getUserInfo();


        ac_edit_user_profile_province_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_province_dialog();
            }
        });

        toolbar_with_back_btn_back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ac_edit_user_info_birthday_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no birthday is known yet, the picker opens on Persian year 1398, month 1, day
                // 1. Otherwise it opens on the stored date, converted from seconds to
                // milliseconds.
                PersianCalendar initDate = new PersianCalendar();
                if (date_birth != null) {
                    PersianDate birthDate = new PersianDate(Long.parseLong(date_birth) * 1000);
                    initDate.setPersianDate(birthDate.getShYear(), birthDate.getShMonth(), birthDate.getShDay());
                } else {
                    initDate.setPersianDate(1398, 1, 1);
                }
                picker.setPositiveButtonString("باشه")
                        .setNegativeButton("بیخیال")
                        .setTodayButton("امروز").setTodayButtonVisible(true)
                        .setInitDate(initDate)
                        .setMaxYear(1400)
                        .setMinYear(1300)
                        .setActionTextColor(Color.GRAY)
                        .setTypeFace(custom_font)
                        .setListener(new Listener() {
                            @Override
                            public void onDateSelected(PersianCalendar persianCalendar) {
                                // Setting the Tehran zone here makes the displayed year, month and
                                // day follow that zone.
                                persianCalendar.setTimeZone(myTimeZone);
                                ac_edit_user_profile_birthday_editText.setText(persianCalendar.getPersianYear() +
                                        "/" + persianCalendar.getPersianMonth() +
                                        "/" + persianCalendar.getPersianDay());


                                // jdate only feeds the log line below. The value that is sent
                                // comes from the Timestamp instead.
                                PersianDate jdate = new PersianDate(persianCalendar.getTime());
                                jdate.setSecond(0);
                                jdate.setMinute(0);
                                jdate.setHour(0);

                                Log.i("p24", "persianDate is  : " + jdate.getTime());

                                // The picked instant is cut back to midnight and divided by 1000,
                                // dropping any leftover milliseconds. For example, 1000000123456
                                // ms becomes "1000000123".
                                Timestamp timestamp = new Timestamp(persianCalendar.getTimeInMillis());
                                timestamp.setHours(0);
                                timestamp.setMinutes(0);
                                timestamp.setSeconds(0);

                                // The value is sent in Unix seconds. The deprecated Timestamp
                                // setters clear the time in the device's default zone, the zone
                                // getUserInfo reads it back in. It stays null until a date is
                                // picked or loaded.
                                date_birth = String.valueOf(timestamp.getTime() / 1000);

                            }

                            @Override
                            public void onDismissed() {

                            }
                        });

                picker.show();
            }
        });

        ac_edit_user_info_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text fields are read at click time, so a retry after a connection error
                // reuses these copies.
                name = ac_edit_user_profile_firstName_editText.getText().toString();
                family = ac_edit_user_profile_lastName_editText.getText().toString();
                melliCode = ac_edit_user_profile_nationalCode_editText.getText().toString();
                // fullName joins the two parts with a space. If both are empty it becomes " ",
                // which trims to empty, so userUpdate rejects it.
                fullName = String.format("%s %s", name, family);
                // The certificate is read from preferences again on every save.
                certificate = Statics.loadFromPref(EditProfileActivity.this, "certificate");
                // The focused view is passed on as the anchor for the required-fields toast.
                userUpdate(getCurrentFocus());

            }
        });


    }


    public void show_province_dialog() {
        // A new dialog is built on every click. The listener refers to the field, which is already
        // assigned by the time a user can tap a row.
        provinceCustomDialogClass = new ProvinceCustomDialogClass(EditProfileActivity.this, new ProvinceCustomDialogClass.OnItemClickListener() {
            @Override
            public void onItemClick(Province province) {
                // Only the province name is kept, as the label text.
                ac_edit_user_profile_province_text.setText(province.getName());

                // The isShowing guard keeps a second tap from dismissing a dialog that has already
                // closed.
                if (provinceCustomDialogClass.isShowing()){
                    provinceCustomDialogClass.dismiss();
                }
            }
        });

        provinceCustomDialogClass.show();
    }

    /**
     * Looks up every view this activity touches. It must run after setContentView and after the
     * typefaces are created, because it applies them at the end.
     */
    public void intialize_view() {
        ac_edit_user_profile_firstName_editText = findViewById(R.id.ac_edit_user_info_firstName_editText);
        ac_edit_user_profile_lastName_editText = findViewById(R.id.ac_edit_user_info_lastName_editText);
        ac_edit_user_profile_nationalCode_editText = findViewById(R.id.ac_edit_user_info_nationalCode_editText);
        ac_edit_user_profile_birthday_editText = findViewById(R.id.ac_edit_user_info_birthday_editText);
        ac_edit_user_profile_email_editText = findViewById(R.id.ac_edit_user_info_email_editText);
        ac_edit_user_profile_password_editText = findViewById(R.id.ac_edit_user_info_password_editText);
        ac_edit_user_profile_province_layout = findViewById(R.id.ac_edit_user_info_province_layout);
        ac_edit_user_profile_province_text = findViewById(R.id.ac_edit_user_info_province_text);
        ac_edit_user_info_gender_spinner = findViewById(R.id.ac_edit_user_info_gender_spinner);

        toolbar_with_back_btn_back_layout = findViewById(R.id.toolbar_with_back_btn_back_layout);
        toolbar_with_back_toolbar_doctor_name_text = findViewById(R.id.toolbar_with_back_toolbar_doctor_name_text);
        toolbar_with_back_btn_back = findViewById(R.id.toolbar_with_back_btn_back);
        ac_edit_user_info_next_btn = findViewById(R.id.ac_edit_user_info_next_btn);
        ac_edit_user_info_birthday_layout = findViewById(R.id.ac_edit_user_info_birthday_layout);

        toolbar_with_back_btn_back.setTypeface(custom_font_bold);
        toolbar_with_back_toolbar_doctor_name_text.setTypeface(custom_font);

        // The toolbar reuses a shared layout, so its title is set here and its second label is
        // cleared.
        toolbar_with_back_btn_back.setText("ویرایش پروفایل");
        toolbar_with_back_toolbar_doctor_name_text.setText("");


    }


    /**
     * Builds the gender spinner. The list order fixes positions 0, 1 and 2, which getUserInfo
     * relies on when it calls setSelection.
     */
    private void initialGenderSpinner() {
        //region initial layout spinner
        genderArrayList = new ArrayList<>();
        genderArrayList.add("جنسیت");
        genderArrayList.add("آقا");
        genderArrayList.add("خانم");
        SpinnerAdapter spinnerArrayAdapter = new SpinnerAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, genderArrayList, 14);
        ac_edit_user_info_gender_spinner.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The background is rebuilt from its constant state so this spinner holds its own drawable
        // instance rather than sharing state with other views.
        Drawable background = ac_edit_user_info_gender_spinner.getBackground();
        Drawable draw = background.getConstantState().newDrawable();
        ac_edit_user_info_gender_spinner.setBackground(draw);
        ac_edit_user_info_gender_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder. Choosing it clears genderFlag but leaves gender
                // at its previous value, so a gender chosen earlier is still sent.
                if (position == 0) {
                    genderFlag = false;
                } else {
                    genderFlag = true;
                    // The labels are compared, not the positions, and mapped to the server values
                    // "male" and "female".
                    if (ac_edit_user_info_gender_spinner.getSelectedItem().toString().equalsIgnoreCase("آقا")) {
                        gender = "male";
                    } else if (ac_edit_user_info_gender_spinner.getSelectedItem().toString().equalsIgnoreCase("خانم")) {
                        gender = "female";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //endregion
    }


    /**
     * Shows a retry dialog for a missing connection. callMethodFunction names the request to run
     * again.
     */
    private void initializeMaterialDialogConnection(Context context, String message, final String callMethodFunction) {
        // With cancelable false, the positive button is the only way to close the dialog.
        new MaterialDialog.Builder(context)
                .content(message)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // The "getUserInfo" and "userUpdate" names re-run a request. Any other
                        // name just closes the dialog.
                        if (callMethodFunction.equals("getUserInfo")) {
                            getUserInfo();
                        } else if (callMethodFunction.equals("userUpdate")) {
                            userUpdate(getCurrentFocus());
                        }

                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Checks a 10-digit national code. It rejects empty input, any length other than 10, and the
     * ten strings made of one repeated digit, then verifies the check digit in the last position.
     */
    public boolean validateMelliCode(String MelliCode) {
        String[] melliCodeBlackListArray = new String[]{"0000000000", "1111111111", "2222222222", "3333333333",
                "4444444444", "5555555555", "6666666666", "7777777777", "8888888888", "9999999999"};

        // The trim applies only to this emptiness check. The length check below counts any
        // surrounding spaces.
        if (MelliCode.trim().isEmpty()) {
            return false;
        }

        if (MelliCode.length() != 10) {

            return false;
        }


        // The blacklist match is exact, so it catches only these ten strings.
        if (Arrays.asList(melliCodeBlackListArray).contains(MelliCode)) {

            return false;
        }

        // check digit: weighted sum of the first nine digits, modulo 11
        int sum = 0;
        // The weights run from 10 down to 2 for the digits at index 0 through 8.
        for (int i = 0; i < 9; i++)

            sum += Character.getNumericValue(MelliCode.charAt(i)) * (10 - i);

        // A remainder below 2 is the check digit itself, and otherwise the check digit is 11 minus
        // the remainder. For "0000000019", only the digit at index 8 counts, 1*2=2, and 2%11=2
        // gives 11-2=9, which matches the last digit.
        int lastDigit = sum % 11;
        if (lastDigit >= 2) {
            lastDigit = 11 - lastDigit;
        }
        if (!(Character.getNumericValue(MelliCode.charAt(9)) == lastDigit)) {
            return false;
        } else {
            return true;
        }

    }


    /**
     * Loads the profile from the server and fills the form from it. The JSON is saved under
     * "userJson" and parsed into the GlobalClass user, and the views are read back from that
     * object.
     */
    private void getUserInfo() {

        if (Assist.isNetworkConnected(EditProfileActivity.this)) {
            final MaterialDesignDialog dialog = new MaterialDesignDialog(EditProfileActivity.this);
            dialog.showDialog();
            Ion.with(EditProfileActivity.this)
                    .load(Statics.URL_GET_USER)
                    .setTimeout(Statics.TIME_OUT)
                    .setBodyParameter("certificate", Statics.loadFromPref(EditProfileActivity.this, "certificate"))
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {

                            // The progress dialog is closed before the result is examined, so it
                            // closes on every outcome.
                            dialog.dismissDialog();
                            if (e == null) {
                                // A response without status leaves the fields empty and shows
                                // no message. Any other status than "1" shows the server message.
                                if (result.has("status")) {
                                    if (result.get("status").getAsString().equals("1")) {
                                        String js = result.get("result").getAsJsonObject().toString();
                                        Log.i("p24", "usr json is : " + js);
                                        Statics.saveToPref(EditProfileActivity.this, "userJson", js);
                                        Gson gson = new Gson();
                                        globalVariable.setUser(gson.fromJson(js, User.class));

                                        ac_edit_user_profile_firstName_editText.setText(globalVariable.getUser_2().getName());
                                        ac_edit_user_profile_lastName_editText.setText(globalVariable.getUser_2().getFamily());
                                        ac_edit_user_profile_email_editText.setText(globalVariable.getUser_2().getEmail());
                                        ac_edit_user_profile_nationalCode_editText.setText(globalVariable.getUser_2().getNationalCode());
                                        // setSelection fires the spinner's item-selected listener,
                                        // which sets gender. A loaded profile can therefore be
                                        // saved without touching the spinner. An unknown or null
                                        // gender leaves the placeholder selected.
                                        if (globalVariable.getUser_2().getGender() != null && globalVariable.getUser_2().getGender().equals("male")) {
                                            ac_edit_user_info_gender_spinner.setSelection(1);
                                        } else if (globalVariable.getUser_2().getGender() != null && globalVariable.getUser_2().getGender().equals("female")) {
                                            ac_edit_user_info_gender_spinner.setSelection(2);
                                        }
                                        if (globalVariable.getUser_2().getDate_birth() != null){
                                            // The server stores date_birth in seconds, so it is
                                            // scaled to milliseconds. For example, 631152000
                                            // becomes 631152000000. Long.parseLong throws
                                            // NumberFormatException on a non-numeric string.
                                            PersianDate birthDate = new PersianDate(Long.parseLong(globalVariable.getUser_2().getDate_birth()) * 1000);
                                            ac_edit_user_profile_birthday_editText.setText(birthDate.getShYear()+ "/"+ birthDate.getShMonth()+ "/"+ birthDate.getShDay());
                                            PersianCalendar calendar = new PersianCalendar();
                                            calendar.setPersianDate(birthDate.getShYear(), birthDate.getShMonth(), birthDate.getShDay());
                                            // The picker's start date is also set from the loaded
                                            // birthday, and the click handler recomputes it the
                                            // same way from date_birth.
                                            picker.setInitDate(calendar);
                                            // The server value is kept unchanged, so saving
                                            // without picking a new date sends the same seconds
                                            // back.
                                            date_birth = String.valueOf(globalVariable.getUser_2().getDate_birth());

                                        }
                                    } else {
                                        Statics.messageHandler(getWindow().getDecorView().getRootView(), EditProfileActivity.this, result);
                                    }
                                }

                            } else {
                                Statics.doWhenErrorFired(e, "", EditProfileActivity.this);
                            }
                            // Runs on every completion, whether the request succeeded or failed.
                            globalVariable.dismissMaterialDialog();
                        }
                    });
        } else {
            initializeMaterialDialogConnection(EditProfileActivity.this, getResources().getString(R.string.error_connection_tryAgin_text), "getUserInfo");
        }
    }

    /**
     * Sends the edited profile. Every text field, fullName and gender must be non-empty, but
     * date_birth may be null. On success the stored user and the "userJson" preference are
     * replaced and the activity closes.
     */
    private void userUpdate(View view) {
        // fullName, name, family and melliCode are set only by the save click. The retry dialog
        // calls this again with the values captured at that click.
        if (gender != null && !gender.equals("") && !fullName.trim().equals("") && !name.equals("") && !family.equals("") && !melliCode.equals("")) {
            if (Assist.isNetworkConnected(this)) {
                // The loading dialog is non-cancelable while the request runs and is closed first
                // thing in the callback.
                showLoadingDialog();
                Log.i("p24", "update > date_birth is : " + date_birth);
                Ion.with(this)
                        .load(Statics.URL_USER_UPDATE)
                        .setTimeout(Statics.TIME_OUT)
                        .setBodyParameter("certificate", certificate)
                        .setBodyParameter("national_code", melliCode)
                        .setBodyParameter("name", name)
                        .setBodyParameter("date_birth", date_birth)
                        .setBodyParameter("family", family)
                        .setBodyParameter("gender", gender)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                dismissLoadingDialog();
                                if (e == null) {
                                    if (result.has("status")) {
                                        if (result.get("status").getAsString().equals("1")) {
                                            Gson gson = new Gson();
                                            // The response's "result" object replaces the user in
                                            // GlobalClass and in preferences, the same way
                                            // getUserInfo stores it.
                                            globalVariable.setUser(gson.fromJson(result.get("result").getAsJsonObject().toString(), User.class));
                                            Statics.saveToPref(EditProfileActivity.this, "userJson", result.get("result").getAsJsonObject().toString());
                                            // The activity closes only on status "1". Any other
                                            // status shows the server message and keeps the form
                                            // open.
                                            finish();
                                        } else {
                                            Statics.messageHandler(EditProfileActivity.this.getWindow().getDecorView().getRootView(), EditProfileActivity.this, result);
                                        }
                                    }
                                } else {
                                    Statics.doWhenErrorFired(e, "", EditProfileActivity.this);
                                }
                            }
                        });
            } else {
                // Offline, the retry dialog re-enters this method under the name "userUpdate".
                initializeMaterialDialogConnection(EditProfileActivity.this, getResources().getString(R.string.error_connection_tryAgin_text), "userUpdate");
            }
        } else {
            // Shown when any required value is empty, before the network is checked.
            Statics.showToast(EditProfileActivity.this, view, getString(R.string.all_fields_required));
        }
    }


    @Override
    public void onBackPressed() {
        // Only the system back press records "isCanceled"; the toolbar back button calls finish()
        // and writes nothing.
        super.onBackPressed();
        //User has canceled editing
        Statics.saveToPref(EditProfileActivity.this, "isCanceled", "true");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast requires the application object to be a GlobalClass; otherwise it throws
        // ClassCastException.
        globalVariable = (GlobalClass) getApplicationContext();
    }

    /**
     * Making the dialog non-cancelable stops back presses from hiding it while a request is in
     * flight. The isShowing check avoids showing it twice.
     */
    private void showLoadingDialog() {
        //show loading dialog
        loadingCustomDialogClass.setCancelable(false);
        if (!loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.show();
        }
    }

    /**
     * The guard allows this to be called even when the dialog was never shown.
     */
    private void dismissLoadingDialog() {
        //dismiss loading dialog
        if (loadingCustomDialogClass.isShowing())
            loadingCustomDialogClass.dismiss();
    }
}
