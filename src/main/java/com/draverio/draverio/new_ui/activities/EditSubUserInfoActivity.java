/*
 * Lets the user edit one stored sub-user's first name, family name, national code, mobile number,
 * email and gender, and sends the changes to the server. onCreate reads the User passed in the
 * intent, binds and styles the views, fills the form from that User, and then attaches per-field
 * listeners. Each listener sets its field's validity flag, recolours its layout, and recomputes
 * enableButtonFlag through checkBtnEnable, which also restyles the save button. The save click
 * either reports the first invalid or missing field or calls updateSubUser. updateSubUser posts
 * the form with Volley behind a loading dialog and closes the activity when the server answers
 * with status 1.
 */
package com.draverio.draverio.new_ui.activities;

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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import classes.Assist;
import classes.GlobalClass;
import classes.Statics;
import classes.ToastClass;
import classes.mapperPackage.Mapper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fasterxml.jackson.core.type.TypeReference;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.adapters.SpinnerAdapter;
import com.draverio.draverio.new_ui.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.ProvinceCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.new_ui.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.User;

import org.json.JSONException;
import org.json.JSONObject;

public class EditSubUserInfoActivity extends AppCompatActivity {

    private FragmentUtils fragmentUtils;
    private GlobalClass globalVariable;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private ProvinceCustomDialogClass provinceCustomDialogClass;
    private ToastClass toastClass;
    private RequestQueue requestQueue;

    private TextView nextBtnText, toolbarText, btnBack;
    private EditText firstNameEditText, lastNameEditText, nationalCodeEditText, mobileEditText, emailEditText;
    private ConstraintLayout firstNameLayout, lastNameLayout, nationalCodeLayout, btnNextStep, genderLayout, mobileLayout, emailLayout;
    private ScrollView scrollView;
    private Spinner genderSpinner;
    /**
     * Filled in onCreate from the JSON string extra stored under KEY_DATA_ARRAY_SUB_USERS.
     */
    private List<User> subUsers = new ArrayList<>();
    public static final String KEY_DATA_ARRAY_SUB_USERS = "keyDataArraySubUsers";

    /**
     * Each field flag is true while that field passes its length or selection check.
     * enableButtonFlag holds the last combined result, but validateLayout, hideErrorLayout and the
     * show error methods also overwrite it, so the listeners reassign it from checkBtnEnable after
     * every change.
     */
    private boolean enableButtonFlag = false, firstNameFlag = false, lastNameFlag = false, nationalCodeFlag = false, emailFlag = false, genderFlag = false, mobileFlag = false;
    private ArrayList<String> genderArrayList;
    /**
     * Server value for gender, set to male or female by the spinner listener from the selected
     * entry.
     */
    private String gender;

    /**
     * The sub-user being edited, read from the serializable extra named user; its id is sent with
     * the update.
     */
    User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sub_user_new_ui);
        // The extra holds a JSON array that Mapper turns into a list of User; the anonymous
        // TypeReference carries the generic element type.
        subUsers = (ArrayList) Mapper.createJsonBeanObject(getIntent().getStringExtra(KEY_DATA_ARRAY_SUB_USERS), new TypeReference<List<User>>() {
        });
        globalVariable = (GlobalClass) getApplication();
        loadingCustomDialogClass = new LoadingCustomDialogClass(this);
        fragmentUtils = new FragmentUtils(this);
        toastClass = new ToastClass(this);

        // getExtras must run before loadInfoIntoElements, which reads user, and initialElements
        // must run before any step that touches the views. The text watchers are attached only
        // after the form is filled, so the setText calls made while loading do not pass through
        // them; loading sets the flags itself instead.
        getExtras();
        initialElements();
        initialFonts();
        initialGenderSpinner();
        loadInfoIntoElements(user);
        setActionListener();
        handleTexts();
    }

    private void getExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Stays null when the intent carries no extras.
            user = (User) bundle.getSerializable("user");
        }
    }

    private void handleTexts() {
        nextBtnText.setText("ذخیره");
        toolbarText.setText("");
        btnBack.setText("ویرایش اطلاعات کاربر");
    }

    private void initialElements() {
        nextBtnText = findViewById(R.id.ac_add_sub_user_next_btn_text);
        toolbarText = findViewById(R.id.toolbar_with_back_toolbar_doctor_name_text);
        btnBack = findViewById(R.id.toolbar_with_back_btn_back);
        firstNameEditText = findViewById(R.id.ac_add_sub_user_firstName_editText);
        lastNameEditText = findViewById(R.id.ac_add_sub_user_lastName_editText);
        nationalCodeEditText = findViewById(R.id.ac_add_sub_user_nationalCode_editText);
        emailEditText = findViewById(R.id.ac_add_sub_user_email_editText);
        mobileEditText = findViewById(R.id.ac_add_sub_user_mobile_editText);
        btnNextStep = findViewById(R.id.ac_add_sub_user_next_btn);
        firstNameLayout = findViewById(R.id.ac_add_sub_user_firstName_layout);
        lastNameLayout = findViewById(R.id.ac_add_sub_user_lastName_layout);
        nationalCodeLayout = findViewById(R.id.ac_add_sub_user_nationalCode_layout);
        genderLayout = findViewById(R.id.ac_add_sub_user_gender_layout);
        mobileLayout = findViewById(R.id.ac_add_sub_user_mobile_layout);
        emailLayout = findViewById(R.id.ac_add_sub_user_email_layout);
        genderSpinner = findViewById(R.id.ac_add_sub_user_gender_spinner);
        scrollView = findViewById(R.id.ac_add_sub_user_scrollView);

    }

    private void initialFonts() {
        // Both fonts are loaded from the app assets; the bold one goes to the save button text and
        // the back label.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typefaceBold = Typeface.createFromAsset(this.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        nextBtnText.setTypeface(typefaceBold);
        btnBack.setTypeface(typefaceBold);
        firstNameEditText.setTypeface(typeface);
        lastNameEditText.setTypeface(typeface);
        nationalCodeEditText.setTypeface(typeface);
        emailEditText.setTypeface(typeface);
        mobileEditText.setTypeface(typeface);
    }

    private void initialGenderSpinner() {
        // Position 0 is a placeholder prompt, and positions 1 and 2 are the two genders; the
        // listener and loadInfoIntoElements rely on this order.
        genderArrayList = new ArrayList<>();
        genderArrayList.add("جنسیت");
        genderArrayList.add("آقا");
        genderArrayList.add("خانم");

        final SpinnerAdapter dataAdapter = new SpinnerAdapter(
                this, android.R.layout.simple_spinner_dropdown_item, genderArrayList, 14);
        genderSpinner.setAdapter(dataAdapter);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Gives the spinner its own drawable instance built from the shared constant state,
        // instead of one whose state other users of the same resource also hold.
        Drawable.ConstantState constantState = genderSpinner.getBackground().getConstantState();
        Drawable drawable = constantState.newDrawable();
        genderSpinner.setBackground(drawable);

        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0, the prompt, counts as no choice: the flag is cleared and the layout
                // gets the stroke-only gray background because hasText is false.
                if (i == 0) {
                    genderFlag = false;
                    hideErrorLayout(genderLayout, getResources().getString(R.string.complete_user_info_note), false);
                } else {
                    genderFlag = true;
                    validateLayout(genderLayout);
                    // The selected label is mapped to the value the server expects, so position 1
                    // yields male and position 2 yields female.
                    if (genderSpinner.getSelectedItem().toString().equalsIgnoreCase("آقا")) {
                        gender = "male";
                    } else if (genderSpinner.getSelectedItem().toString().equalsIgnoreCase("خانم")) {
                        gender = "female";
                    }
                }
                // Recomputed on every selection because validateLayout and hideErrorLayout above
                // have just overwritten enableButtonFlag.
                enableButtonFlag = checkBtnEnable();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setActionListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        firstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only lengths above two count as filled: a two-letter name keeps the flag false,
                // and a three-letter name sets it true.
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
        lastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the first name, so at least three characters are needed.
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
        nationalCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the length is checked while typing; the checksum in validateMelliCode runs
                // only when saving.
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
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Email is optional for enabling save. The flag only marks the field as filled.
                if (editable.length() > 8) {
                    emailFlag = true;
                    validateLayout(emailLayout);
                } else {
                    emailFlag = false;
                    hideErrorLayout(emailLayout, getResources().getString(R.string.complete_user_info_note), true);
                }
                enableButtonFlag = checkBtnEnable();

            }
        });
        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly eleven characters are required; any other length, shorter or longer,
                // clears the flag.
                if (editable.length() == 11) {
                    mobileFlag = true;
                    validateLayout(mobileLayout);
                } else {
                    mobileFlag = false;
                    hideErrorLayout(mobileLayout, getResources().getString(R.string.complete_user_info_note), true);
                }
                enableButtonFlag = checkBtnEnable();

            }
        });


        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before the checks so that the trimmed number is ready to pass to
                // updateSubUser.
                String cell = mobileEditText.getText().toString().trim();
                // With all required flags set, three stricter checks run in order and the first
                // failure stops the save. They reject a placeholder gender, then an email that is
                // non-empty but does not match Patterns.EMAIL_ADDRESS, then a national code that
                // fails the checksum. An empty email passes, so the email can be cleared.
                if (enableButtonFlag) {
                    if (genderSpinner.getSelectedItemPosition() == 0) {
                        showErrorLayout(genderLayout, "جنسیت");
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches() && !emailEditText.getText().toString().isEmpty()) {
                        showErrorLayout(emailLayout, "ایمیل");
                    } else if (!validateMelliCode(nationalCodeEditText.getText().toString().trim())) {
                        showErrorLayout(nationalCodeLayout, "کد ملی");
                    } else {
                        // user.getId() needs the user read by getExtras; gender is the value last
                        // set by the spinner listener.
                        updateSubUser(user.getId(), firstNameEditText.getText().toString().trim(), lastNameEditText.getText().toString().trim(), nationalCodeEditText.getText().toString().trim(), emailEditText.getText().toString().trim(), gender, cell);
                    }
                } else {
                    // Only the first missing field is highlighted and toasted, in the order
                    // gender, first name, last name, national code, mobile, so each click reports
                    // one field. Email is not part of this chain because checkBtnEnable does not
                    // use it.
                    if (!genderFlag) {
                        showSelectableErrorLayout(genderLayout, "جنسیت");
                    } else if (!firstNameFlag) {
                        showEmptyErrorLayout(firstNameLayout, "نام");
                    } else if (!lastNameFlag) {
                        showEmptyErrorLayout(lastNameLayout, "نام خانوادگی");
                    } else if (!nationalCodeFlag) {
                        showEmptyErrorLayout(nationalCodeLayout, "کد ملی");
                    } else if (!mobileFlag) {
                        showEmptyErrorLayout(mobileLayout, "شماره همراه");
                    }
                }
            }
        });
    }

    /**
     * Combines the required flags, leaving out emailFlag, and paints the save button as enabled or
     * disabled to match. It does not store the result itself; callers assign it to
     * enableButtonFlag.
     */
    private boolean checkBtnEnable() {
        Log.d("genderFlaggg", String.valueOf(genderFlag));
        Log.d("fnameFlaggg", String.valueOf(firstNameFlag));
        Log.d("lnameFlaggg", String.valueOf(lastNameFlag));
        Log.d("ncodeFlaggg", String.valueOf(nationalCodeFlag));
        Log.d("emailFlaggg", String.valueOf(emailFlag));
        boolean flag = genderFlag && firstNameFlag && lastNameFlag && nationalCodeFlag && mobileFlag;
        if (flag) {
            btnNextStep.setBackground(getResources().getDrawable(R.drawable.shape_btn_gradient));
            nextBtnText.setTextColor(getResources().getColor(R.color.login_btn_text_enable));
        } else {
            btnNextStep.setBackground(getResources().getDrawable(R.drawable.shape_btn_gray));
            nextBtnText.setTextColor(getResources().getColor(R.color.login_btn_text_disable));
        }
        return flag;
    }

    /**
     * The three show methods differ only in the string resource used for the toast, each formatted
     * with the field label. Each one clears enableButtonFlag, so after an error a field change
     * must run checkBtnEnable again before the save click takes its enabled branch.
     */
    private void showSelectableErrorLayout(View view, String field) {
        enableButtonFlag = false;
        view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
        toastClass.toastFunction(getString(R.string.selectable_error_text, field));
    }

    private void showEmptyErrorLayout(View view, String field) {
        enableButtonFlag = false;
        view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
        toastClass.toastFunction(getString(R.string.empty_error_text, field));
    }

    private void showErrorLayout(View view, String field) {
        enableButtonFlag = false;
        view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
        toastClass.toastFunction(getString(R.string.error_text, field));
    }

    private void showErrorLayout2(View view) {
        view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
    }

    /**
     * hasText chooses the background: the filled gray shape for text fields, and the stroke-only
     * shape for the gender prompt.
     */
    private void hideErrorLayout(View view, String hint, boolean hasText) {
        enableButtonFlag = false;
        if (hasText) {
            view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_gray_full));
        } else {
            view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_box_gray_stroke));
        }
    }

    /**
     * Gives the field the normal background and sets enableButtonFlag to true; the listeners
     * replace that value right after through checkBtnEnable.
     */
    private void validateLayout(View view) {
        enableButtonFlag = true;
        view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
    }

    /**
     * Checks a ten-digit national code by its check digit. After rejecting empty input, a wrong
     * length and the ten strings made of one repeated digit, it weights the first nine digits from
     * 10 down to 2, takes the sum modulo 11, and compares the result with the last digit. Example:
     * 1234567891 gives 10+18+24+28+30+30+28+24+18 = 210, and 210 % 11 = 1, so the last digit must
     * be 1 and the code passes.
     */
    public boolean validateMelliCode(String melliCode) {

        String[] invalidData = {"0000000000", "1111111111", "2222222222", "3333333333", "4444444444", "5555555555", "6666666666",
                "7777777777", "8888888888", "9999999999"};

        // Callers pass trimmed text, so the untrimmed length test below sees the same characters
        // as this emptiness test.
        if (melliCode.trim().isEmpty()) {
            return false;
        } else if (melliCode.length() != 10) {
            return false;
        } else if (Arrays.asList(invalidData).contains(melliCode)) {
            return false;
        } else {

            int sumOFSeries = 0;

            for (int i = 0; i < 9; i++) {
                sumOFSeries = sumOFSeries + (Character.getNumericValue(melliCode.charAt(i)) * (10 - i));
            }

            int lastSeriesDevider = sumOFSeries % 11;
            int lastSeriesDeviderNegative;

            // Remainders 0 and 1 are the check digit as they are; a larger remainder is subtracted
            // from 11, so a remainder of 4 requires a last digit of 7.
            if (lastSeriesDevider < 2) {
                lastSeriesDeviderNegative = lastSeriesDevider;
            } else {
                lastSeriesDeviderNegative = 11 - lastSeriesDevider;
            }

            boolean flagMelliCode = Character.getNumericValue(melliCode.charAt(9)) == lastSeriesDeviderNegative;

            if (flagMelliCode) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void showLoadingDialog() {
        // Made non-cancelable so the user cannot close it while the request runs; the isShowing
        // check keeps a repeated call from showing it twice.
        loadingCustomDialogClass.setCancelable(false);
        if (!loadingCustomDialogClass.isShowing())
            loadingCustomDialogClass.show();
    }

    private void dismissLoadingDialog() {
        if (loadingCustomDialogClass.isShowing())
            loadingCustomDialogClass.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still queued are not processed
        // after the activity is gone. Nulling it lets updateSubUser build a fresh queue if it is
        // called again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Posts the edited fields when a network is available; otherwise it shows a retry dialog that
     * calls this method again with the same arguments. The queue is created lazily on the first
     * call and reused for later saves.
     */
    private void updateSubUser(String id, String firstName, String lastName, String nationalCode, String email, String gender, String cell) {
        if (Assist.isNetworkConnected(this)) {
            showLoadingDialog();

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue((this));
            }
            String URL = Statics.URL_EDIT_SUB_USER;

            // Volley defines method code 1 as POST, so the map from getParams is sent as a form
            // body.
            StringRequest stringRequest = new StringRequest(1, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        JSONObject msg = new JSONObject(response);
                        // getString throws JSONException when status is missing, which leads to
                        // the catch below and its generic error dialog.
                        String status = msg.getString("status");

                        String messageText = null;
                        if (msg.has("message")) {
                            messageText = msg.getString("message");
                        }

                        // Status 1 means the save succeeded: the server message is toasted and the
                        // activity finishes, and the loading dialog is dismissed afterwards
                        // because finish only schedules the close.
                        if (status.equalsIgnoreCase("1")) {
                            toastClass.toastFunction(messageText);
                            finish();
                            if (loadingCustomDialogClass.isShowing())
                                dismissLoadingDialog();

                        } else {
                            if (loadingCustomDialogClass.isShowing())
                                dismissLoadingDialog();
                            // This getString throws when message is absent, so the flow goes to
                            // the catch instead of reaching the error dialog below.
                            Log.i("p24", "addSubUser message is : " + msg.getString("message"));

                            new ErrorCustomDialogClass(EditSubUserInfoActivity.this, messageText).show();

                        }
                    } catch (JSONException e) {
                        if (loadingCustomDialogClass.isShowing())
                            dismissLoadingDialog();
                        e.printStackTrace();
                        new ErrorCustomDialogClass(EditSubUserInfoActivity.this, getResources().getString(R.string.volley_try_catch_error_message)).show();
                        Log.i("p24", "addSubUser error is : " + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.getMessage();
                    // Network and server failures end here once the retry policy gives up; only a
                    // toast is shown and the form keeps its values.
                    dismissLoadingDialog();
                    toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The certificate stored in preferences is sent with every update, together
                    // with the form fields.
                    params.put("certificate", Statics.loadFromPref(EditSubUserInfoActivity.this, "certificate"));
                    params.put("id", id);
                    params.put("name", firstName);
                    params.put("family", lastName);
                    params.put("gender", gender);
                    params.put("national_code", nationalCode);
                    // The email is always sent, so an edited or cleared email is saved as well.
                    params.put("email", email);
                    params.put("cell", cell);
                    return params;
                }
            };
            int socketTimeout = Statics.TIME_OUT;
            // Allows one retry. Before that retry the backoff multiplier of 1 adds the current
            // timeout to itself, so the retry gets twice the first timeout.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
            stringRequest.setRetryPolicy(policy);
            requestQueue.add(stringRequest);
        } else {
            new TryAgainCustomDialogClass(this, getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    updateSubUser(id, firstName, lastName, nationalCode, email, gender, cell);
                }
            }).show();
        }
    }

    private void loadInfoIntoElements(User user) {
        // Selects the spinner entry for the stored gender and sets the flag directly; any other
        // value leaves the placeholder selected and the flag false.
        if (user.getGender().equals("male")) {
            genderSpinner.setSelection(1);
            genderFlag = true;
            validateLayout(genderLayout);
        } else if (user.getGender().equals("female")) {
            genderSpinner.setSelection(2);
            genderFlag = true;
            validateLayout(genderLayout);
        }

        // Each field is filled, flagged and marked valid only when its stored value is non-null
        // and non-empty; otherwise it stays blank with its flag false.
        if (user.getName() != null) {
            if (!user.getName().equals("")) {
                firstNameEditText.setText(user.getName());
                firstNameFlag = true;
                validateLayout(firstNameLayout);
            }
        }

        if (user.getFamily() != null) {
            if (!user.getFamily().equals("")) {
                lastNameEditText.setText(user.getFamily());
                lastNameFlag = true;
                validateLayout(lastNameLayout);
            }
        }

        if (user.getNationalCode() != null) {
            if (!user.getNationalCode().equals("")) {
                nationalCodeEditText.setText(user.getNationalCode());
                nationalCodeFlag = true;
                validateLayout(nationalCodeLayout);
            }
        }

        if (user.getCell() != null) {
            if (!user.getCell().equals("")) {
                // The stored number is shown with a leading zero, so a ten-digit stored value
                // becomes eleven characters, the length the mobile watcher accepts.
                mobileEditText.setText("0"+user.getCell());
                mobileFlag = true;
                validateLayout(mobileLayout);
            }
        }

        if (user.getEmail() != null) {
            if (!user.getEmail().equals("")) {
                emailEditText.setText(user.getEmail());
                emailFlag = true;
                validateLayout(emailLayout);
            }
        }

        // Paints the save button to match the flags just set from the stored user.
        checkBtnEnable();
    }
}
