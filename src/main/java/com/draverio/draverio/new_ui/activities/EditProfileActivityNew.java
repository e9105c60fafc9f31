/*
 * Lets a signed-in user view and edit their profile. It loads the current profile from the server
 * and fills a form with first name, last name, national code, email, gender, province and a
 * Persian-calendar birth date. It checks each field as it changes and posts the edited values
 * back. Text watchers and the gender spinner listener each set a boolean flag per field, and
 * checkBtnEnable combines five of those flags into enableButtonFlag and restyles the submit
 * button. The submit handler either points at the first missing field, or runs stricter checks
 * (email format, national-code checksum) before updateUser sends the form with Volley. Both
 * network calls store the returned user JSON in preferences and in the application object; a
 * successful update that returns a result closes the screen.
 */
package com.draverio.draverio.new_ui.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.adapters.SpinnerAdapter;
import com.draverio.draverio.new_ui.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.ProvinceCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;

import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import models.Province;
import models.User;

import org.json.JSONException;
import org.json.JSONObject;

import saman.zamani.persiandate.PersianDate;

public class EditProfileActivityNew extends AppCompatActivity {

    private GlobalClass globalVariable;
    /**
     * Zone read from the "timezone" preference in onCreate; it is applied only to the calendar
     * returned by the birth-date picker.
     */
    private TimeZone myTimeZone;
    private ToastClass toastClass;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    /**
     * Rebuilt on every tap of the birthday row, so each opening starts again from the fixed
     * initial date set there.
     */
    private PersianDatePickerDialog picker;

    /**
     * date_birth holds the birth date as whole seconds since the epoch, in string form; either the
     * server profile or the picker sets it, and updateUser sends it only when birthDateFlag is
     * true.
     */
    private String name = null, family = null, cell = null, fullName = null, mobile = null, melliCode = null, date_birth = null;
    private String requestCode = null;
    /**
     * Set to "male" or "female" when a real spinner item is chosen or loaded from the server;
     * picking the placeholder again clears genderFlag but leaves the last value here.
     */
    private String gender = null;
    /**
     * provinceId is sent to the server and saved as the province filter. The server profile and
     * the province dialogs set it.
     */
    private String provinceId = null;
    private RequestQueue requestQueue;
    private String certificate = null;
    private User user;
    private Typeface custom_font, custom_font_bold;
    private ProvinceCustomDialogClass provinceCustomDialogClass;
    private Timestamp timestamp;
    /**
     * Spinner items: index 0 is the placeholder, 1 maps to male and 2 to female, matching the
     * setSelection calls in getUserInfo.
     */
    private ArrayList<String> genderArrayList;

    private ConstraintLayout ac_edit_user_info_firstName_layout,
            ac_edit_user_info_lastName_layout,
            ac_edit_user_info_nationalCode_layout,
            ac_edit_user_info_birthday_layout,
            ac_edit_user_info_password_layout,
            ac_edit_user_info_province_layout,
            ac_edit_user_info_email_layout,
            ac_edit_user_info_province_icon_layout,
            ac_edit_user_info_gender_layout,
            ac_edit_user_info_next_btn;

    private TextView ac_edit_user_profile_province_text,
            ac_edit_user_info_next_btn_text,
            ac_edit_user_profile_birthday_editText,
            toolbar_with_back_btn_back,
            toolbar_with_back_toolbar_doctor_name_text;

    private EditText ac_edit_user_info_firstName_editText,
            ac_edit_user_info_lastName_editText,
            ac_edit_user_info_nationalCode_editText,
            ac_edit_user_info_email_editText,
            ac_edit_user_info_password_editText;

    private Spinner ac_edit_user_info_gender_spinner;

    /**
     * Flags are set by the text watchers and the gender listener. Only gender, first name, last
     * name, national code and province gate the submit button; emailFlag and birthDateFlag decide
     * which optional parameters updateUser sends. enableButtonFlag holds the last checkBtnEnable
     * result, but the show, hide and validate helpers also overwrite it.
     */
    private boolean enableButtonFlag = false,
            firstNameFlag = false,
            lastNameFlag = false,
            nationalCodeFlag = false,
            emailFlag = false,
            genderFlag = false,
            provinceFlag = false,
            birthDateFlag = false,
            passwordFlag = false;

    private String provinceSelectedId = null;
    private String citySelectedId = null;
    private RelativeLayout toolbar_with_back_btn_back_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_new);

        toastClass = new ToastClass(this);
        loadingCustomDialogClass = new LoadingCustomDialogClass(this);
        // These field typefaces serve the toolbar texts and the date picker.
        custom_font = Typeface.createFromAsset(this.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_bold = Typeface.createFromAsset(this.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        // TimeZone.getTimeZone falls back to GMT when the stored ID is not recognised.
        myTimeZone = TimeZone.getTimeZone(Statics.loadFromPref(EditProfileActivityNew.this, "timezone"));


        // Views must be bound first, because the font, spinner and listener setup below all use
        // the fields this fills. Listeners are attached before getUserInfo, so filling the form
        // from the server fires the watchers and sets the field flags.
        intialize_view();

        initialFonts();
        initialGenderSpinner();
        setActionListener();
        getUserInfo();

        ac_edit_user_info_province_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog updates the displayed province name and provinceId.
                show_province_dialog();
            }
        });

        toolbar_with_back_btn_back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without writing the isCanceled preference that onBackPressed
                // records.
                finish();
            }
        });

        ac_edit_user_info_birthday_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the first day of Persian year 1398, inside the 1300 to 1400
                // year range set below.
                PersianCalendar initDate = new PersianCalendar();
                initDate.setPersianDate(1398, 1, 1);

                picker = new PersianDatePickerDialog(EditProfileActivityNew.this)
                        .setPositiveButtonString("باشه")
                        .setNegativeButton("بیخیال")
                        .setTodayButton("امروز")
                        .setTodayButtonVisible(true)
                        .setInitDate(initDate)
                        .setMaxYear(1400)
                        .setMinYear(1300)
                        .setActionTextColor(Color.GRAY)
                        .setTypeFace(custom_font)
                        .setListener(new Listener() {
                            @Override
                            public void onDateSelected(PersianCalendar persianCalendar) {
                                persianCalendar.setTimeZone(myTimeZone);
                                // Shown as year/month/day without zero padding, e.g. 1370/5/9. Any
                                // text other than the birth-date placeholder makes the watcher on
                                // this view set birthDateFlag to true.
                                ac_edit_user_profile_birthday_editText.setText(persianCalendar.getPersianYear()
                                        + "/" + persianCalendar.getPersianMonth()
                                        + "/" + persianCalendar.getPersianDay());

                                // This midnight PersianDate only goes to the log; the value sent
                                // to the server comes from the Timestamp below.
                                PersianDate persianDate = null;

                                persianDate = new PersianDate(persianCalendar.getTime());

                                persianDate.setSecond(0);
                                persianDate.setMinute(0);
                                persianDate.setHour(0);


                                Log.i("p24", "persianDate is  : " + persianDate.getTime());

                                // Date's deprecated hour, minute and second setters work in the
                                // JVM default time zone, not in myTimeZone, and they leave the
                                // milliseconds as they were.
                                Timestamp timestamp = new Timestamp(persianCalendar.getTimeInMillis());
                                timestamp.setHours(0);
                                timestamp.setMinutes(0);
                                timestamp.setSeconds(0);


                                // Integer division turns milliseconds into whole seconds and drops
                                // any leftover milliseconds, e.g. 631152000123 ms becomes
                                // "631152000".
                                date_birth = String.valueOf(timestamp.getTime() / 1000L);
                                Log.i("p24", "date_birth is  : " + date_birth);
                                Log.i("p24", "timestamp.getTime() is  : " + timestamp.getTime());
                                Log.i("p24", "timestamp is / 1000  : " + date_birth);
                                Log.i("p24", "timestamp is  : " + persianCalendar.getTimeInMillis());


                            }

                            @Override
                            public void onDismissed() {

                            }
                        });
                picker.show();
            }
        });

    }

    /**
     * Opens the province list. Picking an entry shows its name, and the text watcher on the
     * province view then sets provinceFlag and the button state.
     */
    public void show_province_dialog() {

        provinceCustomDialogClass = new ProvinceCustomDialogClass(EditProfileActivityNew.this, new ProvinceCustomDialogClass.OnItemClickListener() {
            @Override
            public void onItemClick(Province province) {

                ac_edit_user_profile_province_text.setText(province.getName());
                provinceId = province.getId();

                if (provinceCustomDialogClass.isShowing()) {
                    provinceCustomDialogClass.dismiss();
                }

            }
        });
        provinceCustomDialogClass.show();
    }

    /**
     * Binds every view field by id. The casts assume the layout uses these exact widget types, and
     * any id missing from the layout leaves its field null for the setup steps that follow.
     */
    public void intialize_view() {


        ac_edit_user_info_next_btn = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_next_btn);
        ac_edit_user_info_firstName_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_firstName_layout);
        ac_edit_user_info_lastName_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_lastName_layout);
        ac_edit_user_info_nationalCode_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_nationalCode_layout);
        ac_edit_user_info_birthday_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_birthday_layout);
        ac_edit_user_info_password_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_password_layout);
        ac_edit_user_info_gender_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_gender_layout);
        ac_edit_user_info_province_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_province_layout);
        ac_edit_user_info_province_icon_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_province_icon_layout);
        ac_edit_user_info_email_layout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_email_layout);
        ac_edit_user_info_next_btn_text = (TextView) findViewById(R.id.ac_edit_user_info_next_btn_text);
        ac_edit_user_info_firstName_editText = (EditText) findViewById(R.id.ac_edit_user_info_firstName_editText);
        ac_edit_user_info_lastName_editText = (EditText) findViewById(R.id.ac_edit_user_info_lastName_editText);
        ac_edit_user_info_nationalCode_editText = (EditText) findViewById(R.id.ac_edit_user_info_nationalCode_editText);
        ac_edit_user_profile_birthday_editText = (TextView) findViewById(R.id.ac_edit_user_info_birthday_editText);
        ac_edit_user_info_email_editText = (EditText) findViewById(R.id.ac_edit_user_info_email_editText);
        ac_edit_user_info_password_editText = (EditText) findViewById(R.id.ac_edit_user_info_password_editText);
        ac_edit_user_profile_province_text = (TextView) findViewById(R.id.ac_edit_user_info_province_text);
        ac_edit_user_info_gender_spinner = (Spinner) findViewById(R.id.ac_edit_user_info_gender_spinner);
        toolbar_with_back_btn_back_layout = (RelativeLayout) findViewById(R.id.toolbar_with_back_btn_back_layout);
        toolbar_with_back_toolbar_doctor_name_text = (TextView) findViewById(R.id.toolbar_with_back_toolbar_doctor_name_text);
        toolbar_with_back_btn_back = (TextView) findViewById(R.id.toolbar_with_back_btn_back);

        toolbar_with_back_btn_back.setTypeface(custom_font);
        toolbar_with_back_toolbar_doctor_name_text.setTypeface(custom_font);
        toolbar_with_back_toolbar_doctor_name_text.setText("");

    }


    @Override
    protected void onDestroy() {
        // The queue exists only once updateUser has run; stopping it halts Volley's dispatchers so
        // queued requests are not sent after the screen is gone.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Applies the regular face to the inputs and text views, and the bold face to the submit
     * button label.
     */
    private void initialFonts() {
        Typeface custom_font = Typeface.createFromAsset(this.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        Typeface custom_font_bold = Typeface.createFromAsset(this.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        ac_edit_user_profile_province_text.setTypeface(custom_font);
        ac_edit_user_info_next_btn_text.setTypeface(custom_font_bold);
        ac_edit_user_info_firstName_editText.setTypeface(custom_font);
        ac_edit_user_info_lastName_editText.setTypeface(custom_font);
        ac_edit_user_info_nationalCode_editText.setTypeface(custom_font);
        ac_edit_user_info_email_editText.setTypeface(custom_font);
        ac_edit_user_profile_birthday_editText.setTypeface(custom_font);
        ac_edit_user_info_nationalCode_editText.setTypeface(custom_font);
        ac_edit_user_info_password_editText.setTypeface(custom_font);

    }

    private void initialGenderSpinner() {
        genderArrayList = new ArrayList<>();
        genderArrayList.add("جنسیت");
        genderArrayList.add("آقا");
        genderArrayList.add("خانم");
        SpinnerAdapter adapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_dropdown_item, genderArrayList, 14);
        ac_edit_user_info_gender_spinner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Drawable drawable = ac_edit_user_info_gender_spinner.getBackground().getConstantState().newDrawable();
        ac_edit_user_info_gender_spinner.setBackground(drawable);

        ac_edit_user_info_gender_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so it counts as no gender chosen.
                if (position == 0) {
                    genderFlag = false;
                    hideErrorLayout(ac_edit_user_info_gender_layout, getResources().getString(R.string.complete_user_info_note), false);
                } else {
                    genderFlag = true;
                    validateLayout(ac_edit_user_info_gender_layout);
                    // Maps the visible label to the value updateUser sends; these labels must
                    // match the list built above.
                    if (ac_edit_user_info_gender_spinner.getSelectedItem().toString().equalsIgnoreCase("آقا"))
                        gender = "male";
                    else if (ac_edit_user_info_gender_spinner.getSelectedItem().toString().equalsIgnoreCase("خانم"))
                        gender = "female";
                }
                // Recomputed after every selection, including the one that setSelection triggers
                // when getUserInfo fills the form.
                enableButtonFlag = checkBtnEnable();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Checks a 10-character national code. It rejects empty input, a wrong length and the ten
     * same-digit codes, then verifies the last digit as a weighted checksum over the first nine.
     */
    public boolean validateMelliCode(String melli_code) {

        // Same-digit strings are rejected before the checksum runs. For example, 1111111111 gives
        // sum 54, remainder 10 and check digit 1, so without this list it would pass.
        String[] dummy_codes = new String[]{
                "0000000000", "1111111111", "2222222222", "3333333333", "4444444444", "5555555555",
                "6666666666", "7777777777", "8888888888", "9999999999"
        };

        // The trim applies only to this emptiness test; the length test uses the string as passed,
        // and the submit handler already passes a trimmed value.
        if (melli_code.trim().isEmpty()) {
            return false;
        } else if (melli_code.length() != 10) {
            return false;
        } else if (Arrays.asList(dummy_codes).contains(melli_code)) {
            return false;
        } else {

            int x = 0;
            int sum = 0;
            int divide = 0;

            // Digit i gets weight 10 - i, so the weights run from 10 down to 2 over the first nine
            // digits.
            for (int i = 0; i < 9; i++) {
                x = Character.getNumericValue(melli_code.charAt(i)) * (10 - i);

                sum = sum + x;

            }

            // The check digit is the remainder itself when it is 0 or 1, and 11 minus the
            // remainder otherwise. Example: 1234567891 weights to 10+18+24+28+30+30+28+24+18 =
            // 210, and 210 % 11 = 1, so the tenth digit must be 1 and the code passes.
            divide = (sum % 11);

            if (divide >= 2) {
                x = 11 - divide;
            } else {
                x = divide;
            }

            if (Character.getNumericValue(melli_code.charAt(9)) == x) {
                return true;
            } else {
                return false;
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Written only after the default back handling; the toolbar back button does not set this
        // preference.
        Statics.saveToPref(EditProfileActivityNew.this, "isCanceled", "true");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both network callbacks and getParams read this field to store or reset user data in the
        // application object.
        globalVariable = (GlobalClass) getApplicationContext();
    }

    /**
     * Non-cancelable, so it cannot be dismissed while a request runs; it is not shown a second
     * time if already visible, so repeated calls produce one dialog.
     */
    private void showLoadingDialog(){

        loadingCustomDialogClass.setCancelable(false);
        if (!loadingCustomDialogClass.isShowing()){
            loadingCustomDialogClass.show();
        }

    }

    private void dismissLoadingDialog(){
        if (loadingCustomDialogClass.isShowing()){
            loadingCustomDialogClass.dismiss();
        }
    }

    /**
     * Wires each input to its flag. Every watcher sets the flag, styles the field's layout, and
     * then recomputes enableButtonFlag through checkBtnEnable, which also repaints the submit
     * button.
     */
    private void setActionListener() {
        ac_edit_user_info_firstName_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A name needs at least three characters: "abc" passes, while "ab" keeps the flag
                // false.
                if (s.length() > 2) {
                    firstNameFlag = true;
                    validateLayout(ac_edit_user_info_firstName_layout);

                } else {
                    firstNameFlag = false;
                    hideErrorLayout(ac_edit_user_info_firstName_layout, getResources().getString(R.string.complete_user_info_note), true);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });

        ac_edit_user_info_lastName_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same three-character minimum as the first name.
                if (s.length() > 2) {
                    lastNameFlag = true;
                    validateLayout(ac_edit_user_info_lastName_layout);

                } else {
                    lastNameFlag = false;
                    hideErrorLayout(ac_edit_user_info_lastName_layout, getResources().getString(R.string.complete_user_info_note), true);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });
        ac_edit_user_info_nationalCode_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked while typing; the checksum in validateMelliCode runs
                // on submit.
                if (s.length() == 10) {
                    nationalCodeFlag = true;
                    validateLayout(ac_edit_user_info_nationalCode_layout);

                } else {
                    nationalCodeFlag = false;
                    hideErrorLayout(ac_edit_user_info_nationalCode_layout, getResources().getString(R.string.complete_user_info_note), true);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });
        ac_edit_user_info_email_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty email counts as present, so it is sent once it passes the format
                // check on submit.
                if (s.length() > 0) {
                    emailFlag = true;
                    validateLayout(ac_edit_user_info_email_layout);

                } else {
                    emailFlag = false;
                    hideErrorLayout(ac_edit_user_info_email_layout, getResources().getString(R.string.complete_user_info_note), true);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });
        ac_edit_user_profile_province_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.equals("استان")) {
                    hideErrorLayout(ac_edit_user_info_province_layout, getResources().getString(R.string.complete_user_info_note), false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The province placeholder means nothing is chosen. Any other text counts as
                // chosen, including a name set by getUserInfo or by a dialog.
                if (s.toString().equals("استان")) {
                    provinceFlag = false;
                    hideErrorLayout(ac_edit_user_info_province_layout, getResources().getString(R.string.complete_user_info_note), false);
                } else {
                    provinceFlag = true;
                    validateLayout(ac_edit_user_info_province_layout);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });
        ac_edit_user_profile_birthday_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.equals("تاریخ تولد")) {
                    hideErrorLayout(ac_edit_user_info_province_layout, getResources().getString(R.string.complete_user_info_note), false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the birth date: only the placeholder text counts as unset.
                if (s.toString().equals("تاریخ تولد")) {
                    birthDateFlag = false;
                    hideErrorLayout(ac_edit_user_info_birthday_layout, getResources().getString(R.string.complete_user_info_note), false);
                } else {
                    birthDateFlag = true;
                    validateLayout(ac_edit_user_info_birthday_layout);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });
        // Tapping the province text itself opens the same kind of dialog as tapping its row, and
        // it also recomputes the button state directly.
        ac_edit_user_profile_province_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                provinceCustomDialogClass = new ProvinceCustomDialogClass(EditProfileActivityNew.this, new ProvinceCustomDialogClass.OnItemClickListener() {
                    @Override
                    public void onItemClick(Province province) {
                        ac_edit_user_profile_province_text.setText(province.getName());
                        provinceId = province.getId();
                        if (provinceCustomDialogClass.isShowing()) {
                            provinceCustomDialogClass.dismiss();
                        }
                        enableButtonFlag = checkBtnEnable();
                    }
                });
                provinceCustomDialogClass.show();
            }
        });


        ac_edit_user_info_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabled path: the required flags are all set, so the stricter checks run in the
                // order gender, email format, province, national-code checksum, and the first
                // failure stops the submit.
                if (enableButtonFlag) {
                    if (ac_edit_user_info_gender_spinner.getSelectedItemPosition() == 0) {
                        showErrorLayout(ac_edit_user_info_gender_layout, "جنسیت");
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(ac_edit_user_info_email_editText.getText()).matches() && !ac_edit_user_info_email_editText.getText().toString().isEmpty()) {
                        showErrorLayout(ac_edit_user_info_email_layout, "ایمیل");
                    } else if (ac_edit_user_profile_province_text.getText().equals("استان")) {
                        showErrorLayout(ac_edit_user_info_province_layout, "استان");
                    } else if (!validateMelliCode(ac_edit_user_info_nationalCode_editText.getText().toString().trim())) {
                        showErrorLayout(ac_edit_user_info_nationalCode_layout, "کد ملی");
                    } else {
                        // The province filter preference is written here before the request is
                        // queued, and getParams writes it again when the request body is built.
                        Statics.saveToPref(EditProfileActivityNew.this, "filter_province_id", provinceId);
                        updateUser(ac_edit_user_info_firstName_editText.getText().toString().trim(),
                                ac_edit_user_info_lastName_editText.getText().toString().trim(),
                                ac_edit_user_info_nationalCode_editText.getText().toString().trim(),
                                ac_edit_user_info_email_editText.getText().toString().trim(),
                                gender,
                                provinceId, date_birth);
                    }
                } else {
                    // Disabled path: the first unset required flag, checked in the order gender,
                    // first name, last name, national code, province, gets a toast and a red
                    // border. If all of them are set, this tap does nothing.
                    if (!genderFlag) {
                        showSelectableErrorLayout(ac_edit_user_info_gender_layout, "جنسیت");
                    } else if (!firstNameFlag) {
                        showEmptyErrorLayout(ac_edit_user_info_firstName_layout, "نام");
                    } else if (!lastNameFlag) {
                        showEmptyErrorLayout(ac_edit_user_info_lastName_layout, "نام خانوادگی");
                    } else if (!nationalCodeFlag) {
                        showEmptyErrorLayout(ac_edit_user_info_nationalCode_layout, "کد ملی");
                    } else if (!provinceFlag) {
                        showSelectableErrorLayout(ac_edit_user_info_province_layout, "استان");
                        ac_edit_user_info_province_layout.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Returns true only when gender, first name, last name, national code and province are all
     * valid, and paints the button with the gradient or the gray style to match. Email, birth date
     * and password flags play no part. Each flag is logged on every call.
     */
    private boolean checkBtnEnable() {

        Log.d("genderFlaggg", String.valueOf(genderFlag));
        Log.d("fnameFlaggg", String.valueOf(firstNameFlag));
        Log.d("lnameFlaggg", String.valueOf(lastNameFlag));
        Log.d("ncodeFlaggg", String.valueOf(nationalCodeFlag));
        Log.d("emailFlaggg", String.valueOf(emailFlag));
        Log.d("provinceFlaggg", String.valueOf(provinceFlag));
        boolean flag;
        if (genderFlag && firstNameFlag && lastNameFlag && nationalCodeFlag && provinceFlag) {
            flag = true;
            ac_edit_user_info_next_btn.setBackground(getResources().getDrawable(R.drawable.shape_btn_gradient));
            ac_edit_user_info_next_btn_text.setTextColor(getResources().getColor(R.color.login_btn_text_enable));
        } else {
            flag = false;
            ac_edit_user_info_next_btn.setBackground(getResources().getDrawable(R.drawable.shape_btn_gray));
            ac_edit_user_info_next_btn_text.setTextColor(getResources().getColor(R.color.login_btn_text_disable));
        }
        return flag;
    }

    /**
     * The three show*ErrorLayout helpers differ only in the string resource that is formatted with
     * the field label. Each clears enableButtonFlag, which then stays false until the next watcher
     * or spinner callback calls checkBtnEnable.
     */
    private void showSelectableErrorLayout(View view, String text) {
        enableButtonFlag = false;
        toastClass.toastFunction(getString(R.string.selectable_error_text, text));
        view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));

    }

    private void showEmptyErrorLayout(View view, String text) {
        enableButtonFlag = false;
        toastClass.toastFunction(getString(R.string.empty_error_text, text));
        view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));

    }

    private void showErrorLayout(View view, String text) {
        enableButtonFlag = false;
        toastClass.toastFunction(getString(R.string.error_text, text));
        view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
    }

    /**
     * full picks the filled gray background used by the text inputs; false picks the stroked box
     * used by the gender, province and birthday selectors. text is not used. The cleared
     * enableButtonFlag is replaced by the checkBtnEnable result computed at the end of the same
     * callback or its afterTextChanged.
     */
    private void hideErrorLayout(View view, String text, boolean full) {
        enableButtonFlag = false;
        if (full) {
            view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_gray_full));
        } else {
            view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_box_gray_stroke));
        }
    }

    /**
     * Styling for a valid field; the enableButtonFlag written here is always replaced by the
     * checkBtnEnable call its callers make right after.
     */
    private void validateLayout(View view) {
        enableButtonFlag = true;
        view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text));

    }

    /**
     * Posts the edited profile as form parameters and handles the reply. The parameters come from
     * getParams, so the certificate lookup and the birthDateFlag and emailFlag checks run when
     * Volley builds the body, not when this method is called.
     */
    private void updateUser(final String firstName, final String lastName, final String nationalCode, final String email, final String gender, final String provinceId, final String date_birth) {
        showLoadingDialog();
        // One Volley queue is created per screen and reused for every call.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        RequestQueue queue = requestQueue;
        String URL = Statics.URL_USER_UPDATE;

        StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A missing status key or a non-JSON body throws JSONException and lands in
                    // the catch below.
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = null;
                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message");
                    }
                    // Status "1" is success: the server message is toasted and, if a result object
                    // came back, it replaces the stored user JSON and the in-memory user, and the
                    // screen closes. Without a result the screen stays open.
                    if (status.equalsIgnoreCase("1")) {
                        toastClass.toastFunction(message);
                        if (jsonObject.has("result")) {
                            String result = jsonObject.get("result").toString();
                            Statics.saveToPref(EditProfileActivityNew.this, "userJson", result);
                            Gson gson = new Gson();
                            globalVariable.setUser(gson.fromJson(result, User.class));
                            finish();
                        }
                        if (loadingCustomDialogClass.isShowing()){
                            dismissLoadingDialog();
                        }
                    } else {
                        if (loadingCustomDialogClass.isShowing()){
                            dismissLoadingDialog();
                        }
                        // getString throws if message is absent, which moves the flow to the catch
                        // branch after the loading dialog has already been closed.
                        Log.i("p24", "edit user message is : " + jsonObject.getString("message"));
                        ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(EditProfileActivityNew.this, message);
                        errorCustomDialogClass.show();
                    }
                } catch (JSONException e) {
                    if (loadingCustomDialogClass.isShowing()){
                        dismissLoadingDialog();
                    }
                    e.printStackTrace();
                    ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(EditProfileActivityNew.this, "خطایی در برقراری ارتباط با سرور رخ داده است. لطفا دوباره تلاش کنید!");
                    errorCustomDialogClass.show();
                    Log.i("p24", "edit user error is : " + e.getMessage());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();
                Log.d("editprofileError", String.valueOf(error.getMessage()));
                // Network and HTTP errors, including a timeout after all retries, only toast a
                // generic message; the form keeps its values for another try.
                dismissLoadingDialog();
                toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The certificate is read from preferences each time the body is built.
                Map<String, String> params = new HashMap<String, String>();
                params.put("certificate", Statics.loadFromPref(EditProfileActivityNew.this, "certificate"));
                params.put("name", firstName);
                params.put("family", lastName);
                params.put("gender", gender);
                params.put("national_code", nationalCode);
                // date_birth and email are sent only when their flags are true, so an empty email
                // field leaves the email key out entirely.
                if (birthDateFlag) {
                    params.put("date_birth", date_birth);
                }
                if (emailFlag) {
                    params.put("email", email);
                }
                params.put("province", provinceId);
                // Building the body also resets the filters in the application object and stores
                // the chosen province as the active province filter, so these writes happen even
                // if the request later fails.
                globalVariable.newFilters();
                Statics.saveToPref(EditProfileActivityNew.this,"filter_province_id",provinceId);
                Statics.saveToPref(EditProfileActivityNew.this,"filter_province_id_active","1");
                return params;

            }
        };
        // Statics.TIME_OUT is the initial per-attempt timeout; Volley's default retry count and
        // backoff multiplier apply on top of it.
        sr.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(sr);
    }

    /**
     * Loads the current profile and fills the form. With no network, each retry tap in the dialog
     * calls this method again, so the check repeats until a connection is found.
     */
    private void getUserInfo() {

        if (!Assist.isNetworkConnected(this)){
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(this,getString(R.string.error_connection_tryAgin_text),new TryAgainCustomDialogClass.OnBtnClickListener(){
                @Override
                public void onTryAgainClick() {
                    getUserInfo();
                }
            });
            tryAgainCustomDialogClass.show();
        }else {
            showLoadingDialog();
            // Ion sends the stored certificate as a body parameter and parses the reply as a Gson
            // JsonObject.
            Ion.with(EditProfileActivityNew.this)
                    .load(Statics.URL_GET_USER)
                    .setTimeout(Statics.TIME_OUT)
                    .setBodyParameter("certificate", Statics.loadFromPref(EditProfileActivityNew.this, "certificate"))
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // The loading dialog closes before the outcome is inspected, so every
                            // branch below runs with it hidden.
                            dismissLoadingDialog();
                            if (e == null) {
                                // A reply without status leaves the form empty and shows
                                // nothing. Any other status than "1" shows the server message.
                                if (result.has("status") && result.get("status").getAsString().equals("1")) {
                                    // The result object is kept as raw JSON in preferences and
                                    // parsed into a User for the application object; the fields
                                    // below read their values back through globalVariable.
                                    String userJson = result.get("result").getAsJsonObject().toString();
                                    Log.i("p24", "usr json is : " + userJson);
                                    Statics.saveToPref(EditProfileActivityNew.this, "userJson", userJson);
                                    Gson gson = new Gson();
                                    globalVariable.setUser(gson.fromJson(userJson, User.class));
                                    // Each setText fires the watchers attached in
                                    // setActionListener, so the field flags and the button state
                                    // follow the loaded values.
                                    ac_edit_user_info_firstName_editText.setText(globalVariable.getUser_2().getName());
                                    ac_edit_user_info_lastName_editText.setText(globalVariable.getUser_2().getFamily());
                                    ac_edit_user_info_email_editText.setText(globalVariable.getUser_2().getEmail());
                                    ac_edit_user_info_nationalCode_editText.setText(globalVariable.getUser_2().getNationalCode());
                                    // Only the exact values "male" and "female" select a spinner
                                    // item; any other value, or null, leaves the placeholder
                                    // selected and genderFlag false.
                                    if (globalVariable.getUser_2().getGender() != null && globalVariable.getUser_2().getGender().equals("male")) {
                                        ac_edit_user_info_gender_spinner.setSelection(1);
                                        gender = "male";
                                    } else if (globalVariable.getUser_2().getGender() != null && globalVariable.getUser_2().getGender().equals("female")) {
                                        ac_edit_user_info_gender_spinner.setSelection(2);
                                        gender = "female";
                                    }
                                    // The server birth date is in seconds and is multiplied by
                                    // 1000 for PersianDate, e.g. "631152000" becomes 631152000000
                                    // ms, which is then shown as Persian year/month/day. The raw
                                    // seconds string stays in date_birth, so it is sent back
                                    // unchanged if the picker is not used.
                                    if (globalVariable.getUser_2().getDate_birth() != null) {
                                        date_birth = globalVariable.getUser_2().getDate_birth();
                                        Long out = Long.valueOf(globalVariable.getUser_2().getDate_birth()) * 1000L;
                                        PersianDate persianDate = new PersianDate(out);
                                        ac_edit_user_profile_birthday_editText.setText(persianDate.getShYear() + "/" + persianDate.getShMonth() + "/" + persianDate.getShDay());
                                    }
                                    // The province name is looked up by id in the local database
                                    // list. With no match the placeholder stays, which the watcher
                                    // treats as no province; if ids repeat, the last match wins.
                                    provinceId = globalVariable.getUser_2().getProvinceId();
                                    String province = "استان";
                                    ArrayList<Province> provinces = (ArrayList<Province>) (ArrayList) globalVariable.getDb().getAllProvinces2();
                                    for (Province p : provinces) {
                                        if (p.getId().equals(provinceId)) {
                                            province = p.getName();
                                        }
                                    }
                                    ac_edit_user_profile_province_text.setText(province);
                                } else if (result.has("status")) {
                                    Statics.messageHandler(getWindow().getDecorView().getRootView(), EditProfileActivityNew.this, result);
                                }

                            } else {
                                // A failed request, such as one with no reply within
                                // Statics.TIME_OUT, shows an error dialog whose button closes the
                                // screen.
                                ErrorCustomDialogClass.OnBtnClickListener onBtnClickListener = new ErrorCustomDialogClass.OnBtnClickListener() {
                                    @Override
                                    public void onBtnClick() {
                                        finish();
                                    }
                                };
                                ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(EditProfileActivityNew.this, "ارتیاط با سرور برقرار نشد!", onBtnClickListener);
                                errorCustomDialogClass.show();
                            }
                        }
                    });
        }
    }

}
