/*
 * Edits the user's profile. The saved profile is fetched with the session certificate and written
 * into the form. Text watchers and the spinner listener then keep one boolean flag per field, and
 * checkBtnEnable reads those flags to enable or grey out the submit button. Submit runs a final
 * round of checks, including the national code checksum, and then POSTs the form through Volley;
 * the returned user is stored in the session. The flags, provinceId and date_birth are shared
 * state: the dialogs, watchers and loaders write them, and checkBtnEnable and the request body
 * read them. onCreate binds views before styling them and registers listeners before loading, so
 * that filling the fields runs the watchers.
 */
package com.draverio.draverio.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.draverio.draverio.adapters.SpinnerAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.ProvinceCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Province;
import com.draverio.draverio.models.User;
import com.draverio.draverio.rest.ApiClient;
import com.draverio.draverio.rest.ApiInterface;

import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

import saman.zamani.persiandate.PersianDate;

public class EditProfileActivityNew extends AppCompatActivity {

    private EditText ac_edit_user_profile_firstName_editText;
    private EditText ac_edit_user_profile_lastName_editText;
    private EditText ac_edit_user_profile_nationalCode_editText;
    /**
     * Birth date is a TextView, not an EditText. Its text is set only by the date picker or the
     * loaded profile, and its watcher treats the placeholder label as meaning no date has been
     * chosen.
     */
    private TextView ac_edit_user_profile_birthday_editText;
    private EditText ac_edit_user_profile_email_editText;
    private EditText ac_edit_user_profile_password_editText;

    private ConstraintLayout btnNextStep;

    private ConstraintLayout firstNameLayout;
    private ConstraintLayout lastNameLayout;
    private ConstraintLayout nationalCodeLayout;
    private ConstraintLayout birthdayLayout;
    private ConstraintLayout emailLayout;
    private ConstraintLayout provinceLayout;
    private ConstraintLayout passwordLayout;
    private ConstraintLayout genderLayout;
    private ConstraintLayout btnGetProvince;
    /**
     * When checked, the user counts as a foreigner. The national code row is cleared and hidden,
     * and the code is neither required nor checksum-tested.
     */
    private CheckBox ac_user_edit_info_active_nationalCode_checkbox;
    private TextView frm_complete_user_info_active_nationalCode_text;

    private TextView ac_edit_user_profile_province_text;


    private TextView ac_edit_user_info_next_btn_text;




    /**
     * Regular and bold faces loaded in onCreate before the views are bound. The regular face is
     * also applied to the toolbar and to the date picker.
     */
    private Typeface custom_font;
    private Typeface custom_font_bold;
    private RelativeLayout toolbar_with_back_btn_back_layout;
    private TextView toolbar_with_back_toolbar_doctor_name_text;
    private TextView toolbar_with_back_btn_back;
    private Spinner ac_edit_user_info_gender_spinner;
    private String gender;


    private ToastClass toastClass;
    /**
     * Result of the checksum test, recomputed on every submit press while the button is enabled.
     * It is forced true for foreigners.
     */
    private boolean FlagValidNationalCode = false;
    /**
     * Mirrors the foreigner checkbox. checkBtnEnable, the submit checks and getParams all read it,
     * and getParams sends it as is_foreigner "1" or "0".
     */
    private boolean FlagForeigners = false;


    private ScrollView scrollView;
    private RelativeLayout loadingLayout;


    /**
     * showErrorLayout, hideErrorLayout, validateLayout and checkBtnEnable all overwrite this. The
     * value that counts is the one left by the checkBtnEnable call that ends each listener.
     */
    private boolean enableButtonFlag = false;
    /**
     * Each flag records whether its field passed its listener test the last time it ran. First and
     * last name need three or more characters, national code exactly ten, email any text, gender a
     * nonzero spinner position, and province and birth date anything but their placeholder labels.
     */
    private boolean firstNameFlag = false;
    private boolean lastNameFlag = false;
    private boolean nationalCodeFlag = false;
    private boolean emailFlag = false;
    private boolean genderFlag = false;
    private boolean provinceFlag = false;
    private boolean passwordFlag = false;
    private boolean birthDateFlag = false;

    private SessionManager sessionManager;
    private User user;

    private ArrayList<String> genderArrayList;

    private String cell;
    private String family;
    private String name;
    private String certificate;

    private String provinceSelectedId = null;
    private String citySelectedId = null;


    private ProvinceCustomDialogClass provinceCustomDialogClass;

    private String melliCode;
    private String mobile;
    private GlobalClass globalVariable;

    /**
     * Birth date in whole seconds since the epoch, as a decimal string. It is set by the picker or
     * copied from the loaded profile, and it is sent only while birthDateFlag is true.
     */
    private String date_birth;

    private PersianDatePickerDialog picker;
    private Timestamp timestamp;
    private String requestCode;
    private static final String TAG = EditProfileActivityNew.class.getSimpleName();
    /**
     * Id of the chosen province, set from the province dialog or from the loaded profile. It is
     * sent as province and also saved as the filter province preference.
     */
    private String provinceId;
    private String fullName;
    /**
     * Zone read from the timezone preference. The picker result is moved into this zone before its
     * fields are read; TimeZone.getTimeZone returns GMT for an id it does not recognise.
     */
    private TimeZone myTimeZone;
    /**
     * Created by the first updateUser call and reused after that. onDestroy stops it.
     */
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_new);


        toastClass = new ToastClass(this);
        sessionManager = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        myTimeZone = TimeZone.getTimeZone(Statics.loadFromPref(this , "timezone"));
        // custom_font must be loaded before intialize_view, which applies it to the toolbar. Views
        // must be bound before fonts, the spinner and the listeners touch them. Listeners must
        // exist before getUserInfo fills the form so that the watchers react to the loaded values.
        intialize_view();
        initialFonts();
        initialGenderSpinner();
        setActionListener();
        getUserInfo();

        // Clearing the text fires the national code watcher first, which sets nationalCodeFlag
        // false for the empty field. The assignment after it then makes the flag true for
        // foreigners, or keeps it false otherwise, and checkBtnEnable recomputes the button.
        ac_user_edit_info_active_nationalCode_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    ac_edit_user_profile_nationalCode_editText.setText("");
                    nationalCodeLayout.setVisibility(View.GONE);
                    nationalCodeFlag = true;
                    FlagForeigners = true;

                } else {
                    ac_edit_user_profile_nationalCode_editText.setText("");
                    nationalCodeLayout.setVisibility(View.VISIBLE);
                    nationalCodeFlag = false;
                    FlagForeigners = false;
                }
                checkBtnEnable();

            }
        });
        // Tapping the row opens the province dialog. The province text has its own click listener
        // in setActionListener, which does the same thing and also calls checkBtnEnable after a
        // pick.
        provinceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_province_dialog();


            }
        });
        // The toolbar arrow closes the screen with finish(). Unlike the system back key, it does
        // not write the isCanceled preference.
        toolbar_with_back_btn_back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the first day of Persian year 1398 and allows years 1300 to
                // 1400.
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
                                // The selection is moved into the saved zone before it is read. It
                                // is then shown as year/month/day without zero padding, for
                                // example 1370/5/9.
                                persianCalendar.setTimeZone(myTimeZone);
                                ac_edit_user_profile_birthday_editText.setText( persianCalendar.getPersianYear() + "/" + persianCalendar.getPersianMonth() + "/" + persianCalendar.getPersianDay() );
                                // This PersianDate is built and zeroed only for the log line
                                // below. date_birth is computed from the Timestamp instead.
                                PersianDate persianDate = new PersianDate(persianCalendar.getTime());
                                persianDate.setSecond(0);
                                persianDate.setMinute(0);
                                persianDate.setHour(0);
                                Log.i("p24","persianDate is  : " + persianDate.getTime());
                                // Timestamp is a java.util.Date, so the deprecated setters zero
                                // hours, minutes and seconds in the device's default zone.
                                // Milliseconds remain, but the integer division by 1000 drops
                                // them: 1553000000789 ms becomes "1553000000".
                                Timestamp timestamp = new Timestamp(persianCalendar.getTimeInMillis());
                                timestamp.setHours(0);
                                timestamp.setMinutes(0);
                                timestamp.setSeconds(0);
                                date_birth = String.valueOf(timestamp.getTime() / 1000);
                                Log.i("p24","date_birth is  : " + date_birth);
                                Log.i("p24","timestamp.getTime() is  : " + timestamp.getTime());
                                Log.i("p24","timestamp is / 1000  : " + date_birth);
                                Log.i("p24","timestamp is  : " + persianCalendar.getTimeInMillis());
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
     * Opened from the province row. The shown name and provinceId, which submit sends, change
     * here, and provinceFlag is set by the watcher on the text.
     */
    public void show_province_dialog() {

        // A new dialog is built each time the row is tapped. After a pick, the listener dismisses
        // it if it is still showing.
        provinceCustomDialogClass = new ProvinceCustomDialogClass(EditProfileActivityNew.this,
                new ProvinceCustomDialogClass.OnItemClickListener() {
                    @Override
                    public void onItemClick(Province province) {
                        ac_edit_user_profile_province_text.setText(province.getName());
                        provinceId = province.getId();
                        if (provinceCustomDialogClass.isShowing())
                            provinceCustomDialogClass.dismiss();
                    }
                });
        provinceCustomDialogClass.show();

    }

    /**
     * Binds every view field by id. The later setup steps read these fields, so they must run
     * after this method. The toolbar title is cleared here.
     */
    public void intialize_view() {
        ac_user_edit_info_active_nationalCode_checkbox = (CheckBox) findViewById(R.id.ac_user_edit_info_active_nationalCode_checkbox);
        frm_complete_user_info_active_nationalCode_text = (TextView) findViewById(R.id.frm_complete_user_info_active_nationalCode_text);

        btnNextStep = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_next_btn);
        firstNameLayout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_firstName_layout);
        lastNameLayout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_lastName_layout);
        nationalCodeLayout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_nationalCode_layout);
        birthdayLayout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_birthday_layout);
        passwordLayout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_password_layout);
        genderLayout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_gender_layout);
        provinceLayout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_province_layout);
        btnGetProvince = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_province_icon_layout);
        emailLayout = (ConstraintLayout) findViewById(R.id.ac_edit_user_info_email_layout);
        ac_edit_user_info_next_btn_text = (TextView) findViewById(R.id.ac_edit_user_info_next_btn_text);

        ac_edit_user_profile_firstName_editText = (EditText) findViewById(R.id.ac_edit_user_info_firstName_editText);
        ac_edit_user_profile_lastName_editText = (EditText) findViewById(R.id.ac_edit_user_info_lastName_editText);
        ac_edit_user_profile_nationalCode_editText = (EditText) findViewById(R.id.ac_edit_user_info_nationalCode_editText);
        ac_edit_user_profile_birthday_editText = (TextView) findViewById(R.id.ac_edit_user_info_birthday_editText);
        ac_edit_user_profile_email_editText = (EditText) findViewById(R.id.ac_edit_user_info_email_editText);
        ac_edit_user_profile_password_editText = (EditText) findViewById(R.id.ac_edit_user_info_password_editText);
        ac_edit_user_profile_province_text = (TextView) findViewById(R.id.ac_edit_user_info_province_text);

        ac_edit_user_info_gender_spinner = (Spinner) findViewById(R.id.ac_edit_user_info_gender_spinner);

        toolbar_with_back_btn_back_layout = (RelativeLayout) findViewById(R.id.toolbar_with_back_btn_back_layout);
        toolbar_with_back_toolbar_doctor_name_text = (TextView) findViewById(R.id.toolbar_with_back_toolbar_doctor_name_text);
        toolbar_with_back_btn_back = (TextView) findViewById(R.id.toolbar_with_back_btn_back);
        toolbar_with_back_btn_back.setTypeface(custom_font);
        toolbar_with_back_toolbar_doctor_name_text.setTypeface(custom_font);
        toolbar_with_back_toolbar_doctor_name_text.setText("");


        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);

        scrollView = (ScrollView) findViewById(R.id.ac_edit_user_info_scrollView);

    }


    /**
     * Applies the regular face to the fields, the checkbox and the province text, and the bold
     * face to the submit label.
     */
    private void initialFonts() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typeface_bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        ac_user_edit_info_active_nationalCode_checkbox.setTypeface(typeface);
        frm_complete_user_info_active_nationalCode_text.setTypeface(typeface);
        ac_edit_user_profile_province_text.setTypeface(typeface);

        ac_edit_user_info_next_btn_text.setTypeface(typeface_bold);

        ac_edit_user_profile_firstName_editText.setTypeface(typeface);
        ac_edit_user_profile_lastName_editText.setTypeface(typeface);
        ac_edit_user_profile_nationalCode_editText.setTypeface(typeface);
        ac_edit_user_profile_email_editText.setTypeface(typeface);
        ac_edit_user_profile_birthday_editText.setTypeface(typeface);
        ac_edit_user_profile_nationalCode_editText.setTypeface(typeface);
        ac_edit_user_profile_password_editText.setTypeface(typeface);


    }


    /**
     * Position 0 is a placeholder, not a choice. Positions 1 and 2 map to male and female through
     * their labels, and getUserInfo selects 1 or 2 from the stored gender.
     */
    private void initialGenderSpinner() {
        genderArrayList = new ArrayList<>();
        genderArrayList.add("جنسیت");
        genderArrayList.add("آقا");
        genderArrayList.add("خانم");

        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(EditProfileActivityNew.this, android.R.layout.simple_spinner_dropdown_item, genderArrayList, 14);
        ac_edit_user_info_gender_spinner.setAdapter(spinnerAdapter);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Drawable dr = ac_edit_user_info_gender_spinner.getBackground().getConstantState().newDrawable();
        ac_edit_user_info_gender_spinner.setBackground(dr);
        ac_edit_user_info_gender_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long idSp) {

                // Choosing the placeholder clears genderFlag and restores the stroked neutral
                // background. The gender string keeps whatever value it had before.
                if (position == 0) {
                    genderFlag = false;
                    hideErrorLayout(genderLayout, getResources().getString(R.string.complete_user_info_note), false);
                } else {
                    genderFlag = true;
                    validateLayout(genderLayout);
                    // The label, not the position, decides the value sent as gender. A label
                    // matching neither leaves gender unchanged.
                    if (ac_edit_user_info_gender_spinner.getSelectedItem().toString().equalsIgnoreCase("آقا")) {

                        gender = "male";
                    } else if (ac_edit_user_info_gender_spinner.getSelectedItem().toString().equalsIgnoreCase("خانم")) {

                        gender = "female";
                    }
                }

                enableButtonFlag = checkBtnEnable();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
    }

    /**
     * Checks a ten-character national code with a mod-11 check digit. The first nine digits are
     * weighted 10 down to 2 and summed. The tenth digit must equal the remainder when the
     * remainder is below 2, and 11 minus the remainder otherwise. Example: 123456789 gives
     * 10+18+24+28+30+30+28+24+18 = 210, and 210 % 11 = 1, so 1234567891 passes. 000000001 gives 2,
     * remainder 2, so 0000000019 passes.
     */
    public boolean validateMelliCode(String melliCode) {

        // Codes made of one repeated digit would pass the checksum: 0000000000 sums to 0, giving
        // check digit 0, and 1111111111 sums to 54, and 54 % 11 = 10 gives check digit 1. This
        // list rejects them first.
        String invalidMelliCodes[] = {"0000000000", "1111111111", "2222222222", "3333333333", "4444444444", "5555555555", "6666666666", "7777777777", "8888888888", "9999999999"};

        // The trim catches only blank input; the length test below uses the untrimmed string. The
        // submit handler trims before calling.
        if (melliCode.trim().isEmpty()) {
            return false;
        } else if (melliCode.length() != 10) {

            return false;
        } else if (Arrays.asList(invalidMelliCodes).contains(melliCode)) {

            return false;
        } else {
            int expectedCheckDigit = 0;
            int remainder = 0;
            int sum = 0;
            for (int controlINT = 0; controlINT < 9; controlINT++) {
                int digit = Character.getNumericValue(melliCode.charAt(controlINT));
                sum += digit * (10 - controlINT);
            }
            remainder = sum % 11;
            if (remainder < 2)
                expectedCheckDigit = remainder;
            else
                expectedCheckDigit = 11 - remainder;

            if (Character.getNumericValue(melliCode.charAt(9)) == expectedCheckDigit) {

                return true;
            } else {

                return false;
            }
        }
    }

    /**
     * super.onBackPressed finishes the screen first. The isCanceled preference is then written as
     * "true" for later reads.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Statics.saveToPref(EditProfileActivityNew.this , "isCanceled" , "true");
    }



    @Override
    protected void onResume() {
        super.onResume();

        // globalVariable is assigned only here, and getParams in updateUser calls newFilters on
        // it. onResume runs before the user can press submit, so the field is set by then.
        globalVariable = (GlobalClass) getApplicationContext();
    }

    @Override
    protected void onDestroy() {
        // The queue exists only after updateUser has run once. Stopping it halts its dispatch
        // threads along with the screen.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    private void setActionListener() {

        // Every watcher follows one pattern: set the field's flag, paint the row valid or neutral,
        // then recompute enableButtonFlag through checkBtnEnable. Any edit therefore updates the
        // submit button at once.
        ac_edit_user_profile_firstName_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // More than two characters counts as filled: "Al" fails and "Ali" passes. Spaces
                // count too, since the length is not trimmed.
                if (editable.length() > 2) {
                    firstNameFlag = true;
                    validateLayout(firstNameLayout);
                } else {
                    firstNameFlag = false;
                    hideErrorLayout(firstNameLayout, getResources().getString(R.string.complete_user_info_note), true);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });

        ac_edit_user_profile_lastName_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 2) {
                    lastNameFlag = true;
                    validateLayout(lastNameLayout);
                } else {
                    lastNameFlag = false;
                    hideErrorLayout(lastNameLayout, getResources().getString(R.string.complete_user_info_note), true);

                }
                enableButtonFlag = checkBtnEnable();
            }
        });

        ac_edit_user_profile_nationalCode_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the length is tested while typing. The checksum runs in validateMelliCode
                // when submit is pressed.
                if (editable.length() == 10) {
                    nationalCodeFlag = true;
                    validateLayout(nationalCodeLayout);
                } else {
                    nationalCodeFlag = false;
                    hideErrorLayout(nationalCodeLayout, getResources().getString(R.string.complete_user_info_note), true);

                }
                enableButtonFlag = checkBtnEnable();
            }

        });


        ac_edit_user_profile_email_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text passes here. The address format is tested only at submit, and
                // an empty email is allowed there.
                if (editable.length() > 0) {
                    emailFlag = true;
                    validateLayout(emailLayout);
                } else {
                    emailFlag = false;
                    hideErrorLayout(emailLayout, getResources().getString(R.string.complete_user_info_note), true);

                }
                enableButtonFlag = checkBtnEnable();
            }
        });

        // The placeholder label means no province is chosen. The text changes only through the
        // province dialog or the loaded profile, so this watcher is where provinceFlag gets set.
        ac_edit_user_profile_province_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.equals("استان")) {
                    hideErrorLayout(provinceLayout, getResources().getString(R.string.complete_user_info_note), false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("استان")) {
                    provinceFlag = false;
                    hideErrorLayout(provinceLayout, getResources().getString(R.string.complete_user_info_note), false);
                } else {
                    provinceFlag = true;
                    validateLayout(provinceLayout);
                }
                enableButtonFlag = checkBtnEnable();

            }
        });

        // Works like the province watcher, but with the birth date placeholder. Any other text,
        // such as a picker result, sets birthDateFlag, which decides whether date_birth is sent.
        ac_edit_user_profile_birthday_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.equals("تاریخ تولد")) {
                    hideErrorLayout(birthdayLayout, getResources().getString(R.string.complete_user_info_note), false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("تاریخ تولد")) {
                    birthDateFlag = false;
                    hideErrorLayout(birthdayLayout, getResources().getString(R.string.complete_user_info_note), false);
                } else {
                    birthDateFlag = true;
                    validateLayout(birthdayLayout);
                }
                enableButtonFlag = checkBtnEnable();

            }
        });


        // Same dialog as show_province_dialog, plus a checkBtnEnable call after the selection. The
        // text watcher has already recomputed the button when setText ran.
        ac_edit_user_profile_province_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                provinceCustomDialogClass = new ProvinceCustomDialogClass(EditProfileActivityNew.this, new ProvinceCustomDialogClass.OnItemClickListener() {
                    @Override
                    public void onItemClick(Province province) {
                        ac_edit_user_profile_province_text.setText(province.getName());
                        provinceId = province.getId();
                        if (provinceCustomDialogClass.isShowing())
                            provinceCustomDialogClass.dismiss();
                        enableButtonFlag = checkBtnEnable();

                    }
                });
                provinceCustomDialogClass.show();

            }
        });


        // Submit has two paths. When the button is enabled, the final checks run, and each failure
        // shows a toast and turns its row red. When it is disabled, the rows still missing are
        // marked red instead.
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Log.i("p24", "FlagForeigners is : " + FlagForeigners);
                Log.i("p24", "enableButtonFlag is : " + enableButtonFlag);

                if (enableButtonFlag) {

                    // First and last name are not rechecked here, because an enabled button
                    // already requires both of their flags.
                    int errorCount = 0;
                    // For foreigners the code was cleared and hidden, so it is accepted without
                    // the checksum.
                    if (FlagForeigners) {
                        FlagValidNationalCode = true;
                    } else {
                        FlagValidNationalCode = validateMelliCode(ac_edit_user_profile_nationalCode_editText.getText().toString().trim());
                    }

                    if (ac_edit_user_info_gender_spinner.getSelectedItemPosition() == 0) {

                        showErrorLayout(genderLayout);
                        errorCount++;
                    }

                    // Fails only for non-empty text that does not match the platform email
                    // pattern; an empty email passes.
                    if (!Patterns.EMAIL_ADDRESS.matcher(ac_edit_user_profile_email_editText.getText()).matches() && !ac_edit_user_profile_email_editText.getText().toString().isEmpty()) {

                        showErrorLayout(emailLayout);
                        errorCount++;
                    }



                    if (ac_edit_user_profile_province_text.getText().equals("استان")) {

                        showErrorLayout(provinceLayout);
                        errorCount++;
                    }


                    if (!FlagValidNationalCode) {
                        showErrorLayout(nationalCodeLayout);
                        errorCount++;
                    }


                    // Any failure above stops the request, and each failure has already shown its
                    // own toast. On success the province is saved as the filter province before
                    // updateUser runs, and getParams saves it again when the body is built.
                    if (errorCount == 0) {
                        Statics.saveToPref(EditProfileActivityNew.this, "filter_province_id", provinceId);
                        updateUser(ac_edit_user_profile_firstName_editText.getText().toString().trim(), ac_edit_user_profile_lastName_editText.getText().toString().trim(),
                                ac_edit_user_profile_nationalCode_editText.getText().toString().trim() , ac_edit_user_profile_email_editText.getText().toString().trim(),
                                gender, provinceId, date_birth);
                    }

                } else {

                    // Marks only gender, names and national code (unless foreigner) not yet valid,
                    // and province. Email and birth date are optional.
                    if (!genderFlag)
                         showErrorLayout(genderLayout);
                    if (!firstNameFlag)
                         showErrorLayout(firstNameLayout);
                    if (!lastNameFlag)
                         showErrorLayout(lastNameLayout);
                    if (!FlagForeigners)
                        if (!nationalCodeFlag)
                             showErrorLayout(nationalCodeLayout);
                    if (!provinceFlag) {
                         showErrorLayout(provinceLayout);
                        provinceLayout.requestFocus();
                    }

                }
            }
        });

    }

    /**
     * Recomputes whether submit is allowed. Gender, both names and province are required in both
     * branches, plus the national code unless FlagForeigners is set; email and birth date never
     * block. The result is stored in enableButtonFlag, the button is painted gradient or gray to
     * match, and the result is returned.
     */
    private boolean checkBtnEnable() {

        Log.d("genderFlaggg", String.valueOf(genderFlag));
        Log.d("fnameFlaggg", String.valueOf(firstNameFlag));
        Log.d("lnameFlaggg", String.valueOf(lastNameFlag));
        Log.d("ncodeFlaggg", String.valueOf(nationalCodeFlag));
        Log.d("emailFlaggg", String.valueOf(emailFlag));
        Log.d("provinceFlaggg", String.valueOf(provinceFlag));

        if (FlagForeigners) {
            if (!genderFlag || !firstNameFlag || !lastNameFlag  || !provinceFlag)
                enableButtonFlag = false;
            else
                enableButtonFlag = true;
        } else {

            if (!genderFlag || !firstNameFlag || !lastNameFlag || !nationalCodeFlag  || !provinceFlag)
                enableButtonFlag = false;
            else
                enableButtonFlag = true;
        }

        if (enableButtonFlag) {
            btnNextStep.setBackground(getResources().getDrawable(R.drawable.shape_btn_gradient));
            ac_edit_user_info_next_btn_text.setTextColor(getResources().getColor(R.color.login_btn_text_enable));
        } else {
            btnNextStep.setBackground(getResources().getDrawable(R.drawable.shape_btn_gray));
            ac_edit_user_info_next_btn_text.setTextColor(getResources().getColor(R.color.login_btn_text_disable));
        }

        return enableButtonFlag;
    }


    /**
     * Same as showErrorLayout, except the toast is the selectable_error_text string formatted with
     * text.
     */
    private void showSelectableErrorLayout(View layout, String text) {

        enableButtonFlag = false;
        toastClass.toastFunction(getString(R.string.selectable_error_text, text));

        layout.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));

    }

    /**
     * Same as showErrorLayout, except the toast is the empty_error_text string formatted with
     * text.
     */
    private void showEmptyErrorLayout(View layout, String text) {

        enableButtonFlag = false;
        toastClass.toastFunction(getString(R.string.empty_error_text, text));

        layout.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));

    }

    /**
     * Turns the row red and shows the generic error toast. Both submit paths use it.
     */
    private void showErrorLayout(View layout) {

        enableButtonFlag = false;
        toastClass.toastFunction(getString(R.string.error_text));


        layout.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));

    }


    /**
     * useFilledBackground picks the filled gray background for text fields and the stroked one
     * for placeholder rows. The cleared enableButtonFlag is recomputed by the checkBtnEnable call
     * that follows in each watcher.
     */
    private void hideErrorLayout(View layout, String am, boolean useFilledBackground) {

        enableButtonFlag = false;

         if (useFilledBackground)
            layout.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_gray_full));
         else
            layout.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_box_gray_stroke));
    }

    /**
     * Paints the row with the normal valid background. Every caller shown follows it with
     * checkBtnEnable, which overwrites the flag set here.
     */
    private void validateLayout(View layout) {

        enableButtonFlag = true;
        layout.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
    }


    /**
     * Posts the form as form parameters to the user update URL. The progress overlay covers the
     * form until a reply or an error arrives. On status "1" the returned result becomes the
     * session user and the screen closes. Other statuses and unparsable replies show an error
     * dialog, and network errors show a toast.
     */
    private void updateUser(String firstName, String lastName, String melliCode, String email, String gender, String provinceId, String date_birth) {

        Utility.showProgressBar(loadingLayout, scrollView);

        // One request queue is created per screen and reused for every call.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(EditProfileActivityNew.this);
        StringRequest sr = new StringRequest(Request.Method.POST, Statics.URL_USER_UPDATE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String user = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when status is missing; that lands in the
                    // catch below.
                    String status = jsonObject.getString("status");
                    String message = null;
                    if (jsonObject.has("message"))
                        message = jsonObject.getString("message");
                    if (status.equalsIgnoreCase("1")) {

                        // message stays null when the reply has no message field, and the toast is
                        // shown with that null value.
                        toastClass.toastFunction(message);

                        // The screen closes only when a result comes back. Without one, the user
                        // stays on the form with the overlay hidden.
                        if (jsonObject.has("result")) {
                            user = jsonObject.get("result").toString();

                            Gson gson = new Gson();
                            // setUser receives the raw JSON text of result.
                            sessionManager.setUser(user);
                            finish();
                        }
                        Utility.hideProgressBar(loadingLayout, scrollView);


                    } else {
                        Utility.hideProgressBar(loadingLayout, scrollView);
                        // getString throws here when message is missing. The catch below then
                        // shows the fixed error dialog instead of the server's message.
                        Log.i("p24", "edit user message is : " + jsonObject.getString("message"));
                        ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(EditProfileActivityNew.this, message);
                        errorCustomDialogClass.show();

                    }
                } catch (JSONException e) {
                    // Any parse failure, including a missing status, hides the overlay and shows a
                    // fixed error dialog.
                    Utility.hideProgressBar(loadingLayout, scrollView);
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
                Utility.hideProgressBar(loadingLayout, scrollView);
                // Network errors, and timeouts once the single retry is spent, end here with a
                // toast. The form stays open so the user can try again.
                toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
            }
        }


        ) {
            // Volley calls getParams when it builds the request body. The side effects below,
            // resetting the filters on globalVariable and saving the province filter preferences,
            // run at that point, not when updateUser is called.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("certificate", sessionManager.getCertificate());
                params.put("name", firstName);
                params.put("family", lastName);
                params.put("gender", gender);
                params.put("national_code", melliCode);
                // The national code is sent even for foreigners; for them it is the empty string
                // left by the checkbox listener.
                if (FlagForeigners)
                    params.put("is_foreigner", "1");
                else
                    params.put("is_foreigner", "0");
                // date_birth and email are added only when their flags are set. An empty email, or
                // a birth date still showing its placeholder, is left out of the body.
                if (birthDateFlag)
                    params.put("date_birth", date_birth);
                if (emailFlag)
                    params.put("email", email);
                params.put("province", provinceId);

                globalVariable.newFilters();
                Statics.saveToPref(EditProfileActivityNew.this, "filter_province_id", provinceId);
                Statics.saveToPref(EditProfileActivityNew.this, "filter_province_id_active", "1");

                return params;
            }

        };
        // Times out after Statics.TIME_OUT milliseconds and retries once. The multiplier of 1.0
        // keeps the same timeout for the retry.
        sr.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, 1, 1.0f));
        // Add the request to the RequestQueue.
        requestQueue.add(sr);

    }
    /**
     * Loads the profile through Ion instead of Retrofit and fills the form the same way
     * getUserInfo does. Without a network, a retry dialog runs this method again. A request error
     * shows a dialog whose button closes the screen. A status other than "1" leaves the form
     * unchanged.
     */
    private void getUserInfo2() {
        if (!Utility.isNetworkConnected(this)) {
            new TryAgainCustomDialogClass(this, getString(R.string.error_connection_tryAgain_text), this::getUserInfo2).show();
            return;
        }
        Utility.showProgressBar(loadingLayout, scrollView);

        Ion.with(this)
                .load(Statics.URL_GET_USER)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("certificate", sessionManager.getCertificate())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        Utility.hideProgressBar(loadingLayout, scrollView);
                        if (e == null) {
                            if (result.has("status") && result.get("status").getAsString().equals("1")) {
                                String user = result.get("result").getAsJsonObject().toString();
                                Log.i("p24", "usr json is : " + user);
                                sessionManager.setUser(user);
                                // Filling works as in getUserInfo: each flag assigned after
                                // setText overrides the result its watcher just computed.
                                ac_edit_user_profile_firstName_editText.setText(sessionManager.getUser().getName());
                                firstNameFlag = true;
                                ac_edit_user_profile_lastName_editText.setText(sessionManager.getUser().getFamily());
                                lastNameFlag = true;
                                ac_edit_user_profile_email_editText.setText(sessionManager.getUser().getEmail());
                                emailFlag = true;
                                ac_edit_user_profile_nationalCode_editText.setText(sessionManager.getUser().getNationalCode());
                                nationalCodeFlag = true;

                                if (sessionManager.getUser().getIs_foreigner().equalsIgnoreCase("1")) {

                                    ac_user_edit_info_active_nationalCode_checkbox.setChecked(true);
                                    ac_edit_user_profile_nationalCode_editText.setText("");
                                    nationalCodeLayout.setVisibility(View.GONE);
                                    nationalCodeFlag = true;
                                    FlagForeigners = true;
                                }
                                if (sessionManager.getUser().getGender() != null) {
                                    if (sessionManager.getUser().getGender().equals("male")) {
                                        ac_edit_user_info_gender_spinner.setSelection(1);
                                        gender = "male";
                                        genderFlag = true;
                                    }else if (sessionManager.getUser().getGender().equals("female")) {
                                        ac_edit_user_info_gender_spinner.setSelection(2);
                                        gender = "female";
                                        genderFlag = true;
                                    }

                                }

                                if (sessionManager.getUser().getDate_birth() != null) {
                                    date_birth = sessionManager.getUser().getDate_birth();
                                    long st = Long.parseLong(sessionManager.getUser().getDate_birth()) * 1000;
                                    PersianDate persianDate = new PersianDate(st);
                                    ac_edit_user_profile_birthday_editText.setText(persianDate.getShYear() + "/" + persianDate.getShMonth() + "/" + persianDate.getShDay());
                                }

                                provinceId = sessionManager.getUser().getProvinceId();
                                String provinceName = "استان";
                                if (Statics.baseInfoItemData == null) {
                                    Statics.baseInfoItemData = sessionManager.getBaseInfo();
                                }
                                for (Province province : Statics.baseInfoItemData.provincesList) {
                                    if (province.getId().equals(provinceId)) {
                                        provinceName = province.getName();
                                    }
                                }
                                provinceFlag = true;
                                ac_edit_user_profile_province_text.setText(provinceName);
                                checkBtnEnable();

                            }
                        } else {

                            // Pressing the dialog's button finishes the activity.
                            new ErrorCustomDialogClass(EditProfileActivityNew.this, "ارتیاط با سرور برقرار نشد!", new ErrorCustomDialogClass.OnBtnClickListener() {
                                @Override
                                public void onBtnClick() {
                                    finish();
                                }
                            }).show();
                        }

                    }
                });

    }

    /**
     * Loads the stored profile with the session certificate and fills the form. Without a network,
     * a retry dialog calls this method again through the method reference. The overlay is shown
     * before the call and hidden first in both callbacks.
     */
    private void getUserInfo() {

        if (!Utility.isNetworkConnected(this)) {
            new TryAgainCustomDialogClass(this, getString(R.string.error_connection_tryAgain_text), this::getUserInfo).show();
            return;
        }
        Utility.showProgressBar(loadingLayout, scrollView);
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getUserInfo(sessionManager.getCertificate());
        try {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    Log.d(TAG, "onResponse: " + response);
                    Utility.hideProgressBar(loadingLayout, scrollView);
                    if (response.isSuccessful()) {

                        try {

                            // body().string() reads the whole stream and closes it, so the body
                            // can be read only once. An IOException here shows the generic server
                            // dialog.
                            String responseString = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseString);
                            if (jsonObject.has("status")) {
                                if (jsonObject.getString("status").equals("1")) {
                                    String user = jsonObject.getJSONObject("result").toString();
                                    Log.i("p24", "usr json is : " + user);
                                    sessionManager.setUser(user);
                                    // Each setText fires its watcher, which sets the flag from the
                                    // text, and the assignment right after overrides that result.
                                    // A loaded two-letter name, or an empty email, therefore still
                                    // counts as valid.
                                    ac_edit_user_profile_firstName_editText.setText(sessionManager.getUser().getName());
                                    firstNameFlag = true;
                                    ac_edit_user_profile_lastName_editText.setText(sessionManager.getUser().getFamily());
                                    lastNameFlag = true;
                                    ac_edit_user_profile_email_editText.setText(sessionManager.getUser().getEmail());
                                    emailFlag = true;
                                    ac_edit_user_profile_nationalCode_editText.setText(sessionManager.getUser().getNationalCode());
                                    nationalCodeFlag = true;

                                    // setChecked(true) runs the checkbox listener, which already
                                    // clears and hides the code and sets both flags; the lines
                                    // after it repeat that work.
                                    if (sessionManager.getUser().getIs_foreigner().equalsIgnoreCase("1")) {

                                        ac_user_edit_info_active_nationalCode_checkbox.setChecked(true);
                                        ac_edit_user_profile_nationalCode_editText.setText("");
                                        nationalCodeLayout.setVisibility(View.GONE);
                                        nationalCodeFlag = true;
                                        FlagForeigners = true;
                                    }
                                    // setSelection also triggers the spinner listener, which maps
                                    // the label to the same gender. A gender other than male or
                                    // female leaves the spinner on its placeholder.
                                    if (sessionManager.getUser().getGender() != null) {
                                        if (sessionManager.getUser().getGender().equals("male")) {
                                            ac_edit_user_info_gender_spinner.setSelection(1);
                                            gender = "male";
                                            genderFlag = true;
                                        }else if (sessionManager.getUser().getGender().equals("female")) {
                                            ac_edit_user_info_gender_spinner.setSelection(2);
                                            gender = "female";
                                            genderFlag = true;
                                        }

                                    }

                                    // The profile stores seconds, and multiplying by 1000 gives
                                    // the milliseconds PersianDate takes: "86400" becomes
                                    // 86400000. The text is shown as Persian year/month/day
                                    // without padding.
                                    if (sessionManager.getUser().getDate_birth() != null) {
                                        date_birth = sessionManager.getUser().getDate_birth();
                                        long st = Long.parseLong(sessionManager.getUser().getDate_birth()) * 1000;
                                        PersianDate persianDate = new PersianDate(st);
                                        ac_edit_user_profile_birthday_editText.setText(persianDate.getShYear() + "/" + persianDate.getShMonth() + "/" + persianDate.getShDay());
                                    }

                                    // The name is looked up in the cached base info, which is
                                    // loaded from the session if the static is null; with no
                                    // match, the placeholder label stays. provinceFlag is set true
                                    // before setText, and the watcher then resets it to false for
                                    // the placeholder, so an unknown province still blocks submit.
                                    provinceId = sessionManager.getUser().getProvinceId();
                                    String provinceName = "استان";
                                    if (Statics.baseInfoItemData == null) {
                                        Statics.baseInfoItemData = sessionManager.getBaseInfo();
                                    }
                                    for (Province province : Statics.baseInfoItemData.provincesList) {
                                        if (province.getId().equals(provinceId)) {
                                            provinceName = province.getName();
                                        }
                                    }
                                    provinceFlag = true;
                                    ac_edit_user_profile_province_text.setText(provinceName);
                                    // Called here because the watchers' own checkBtnEnable calls
                                    // ran before the flag assignments that followed each setText.
                                    checkBtnEnable();

                                } else {
                                    // A status other than "1" shows the server message. getString
                                    // throws if "message" is absent, and the catch below then
                                    // shows the generic error.
                                    String message = jsonObject.getString("message");
                                    ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(EditProfileActivityNew.this, message);
                                    errorCustomDialogClass.show();
                                }
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "onResponse: " + e.getMessage());
                            ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(EditProfileActivityNew.this, getString(R.string.server_unaccessable));
                            errorCustomDialogClass.show();
                        }
                    } else {
                        // A non-2xx HTTP reply shows the generic server dialog; the error body is
                        // not read.
                        String errorString = getString(R.string.server_unaccessable);
                        ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(EditProfileActivityNew.this, errorString);
                        errorCustomDialogClass.show();
                    }


                }

                // A network failure, or a reply Retrofit cannot deliver, hides the overlay, shows
                // the server dialog and logs the throwable.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Utility.hideProgressBar(loadingLayout, scrollView);
                    ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(EditProfileActivityNew.this, getString(R.string.server_unaccessable));
                    errorCustomDialogClass.show();
                    t.printStackTrace();
                    String error = String.valueOf(t);
                    Utility.logError(SplashScreenActivity.class, "this is error: " + error);
                }
            });

        } catch (Exception error) {
            // Catches only exceptions thrown while enqueuing. Errors during the call arrive in
            // onFailure instead.
            Utility.hideProgressBar(loadingLayout, scrollView);
            ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(EditProfileActivityNew.this, getString(R.string.server_unaccessable));
            errorCustomDialogClass.show();
            error.printStackTrace();
            String err = String.valueOf(error);
            Utility.logError(SplashScreenActivity.class, "this is error: " + err);
        }
    }






}
