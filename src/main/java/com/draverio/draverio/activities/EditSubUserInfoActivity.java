/*
 * Android screen that edits an existing sub user's profile and posts the changes to the server.
 * onCreate reads the user and a JSON list of sub users from the intent, builds the views, fills
 * them from the user, and only then attaches the text watchers, so field flags are set by hand
 * while filling and by the watchers afterwards. The per-field boolean flags, shared by all
 * listeners, feed checkBtnEnable, which restyles the save button and decides whether a save click
 * submits or marks the failing fields red. A submit runs further checks on gender, email format
 * and the national code check digit before updateSubUser sends a form POST through a lazily
 * created Volley queue.
 */
package com.draverio.draverio.activities;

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
import com.fasterxml.jackson.core.type.TypeReference;
import com.draverio.draverio.R;
import com.draverio.draverio.adapters.SpinnerAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.custom_dialogs.ProvinceCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.mapperPackage.Mapper;
import com.draverio.draverio.models.User;
import com.draverio.draverio.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditSubUserInfoActivity extends AppCompatActivity {
    private TextView toolbarText;
    private TextView btnBack;

    private EditText firstNameEditText , lastNameEditText , nationalCodeEditText , emailEditText , mobileEditText;
    private Spinner genderSpinner;
    private CheckBox ac_add_sub_user_active_nationalCode_checkbox;
    private TextView ac_add_sub_user_active_nationalCode_text;
    /**
     * btnNextStep is the save button; the *Layout views are the containers whose background shows
     * each field's state (normal, gray, red).
     */
    private ConstraintLayout btnNextStep , firstNameLayout , lastNameLayout , nationalCodeLayout , genderLayout , mobileLayout , emailLayout;
    private GlobalClass globalVariable;
    private TextView nextBtnText;
    private ArrayList<String> genderArrayList;
    public static final String KEY_DATA_ARRAY_SUB_USERS = "keyDataArraySubUsers";
    private FragmentUtils fragmentUtils;
    private ScrollView scrollView;
    private String gender;
    /**
     * FlagForeigners mirrors the checkbox: when true the national code field is emptied and hidden
     * and the request sends is_foreigner "1". FlagValidNationalCode holds the result of the
     * check-digit test made on the last save click.
     */
    private boolean FlagValidNationalCode = false, FlagForeigners = false;
    private ToastClass toastClass;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private SessionManager sessionManager;
    private RequestQueue requestQueue;

    /**
     * Sub user being edited, read from the "user" serializable extra; loadInfoIntoElements reads
     * its getters directly, so the extra must be present.
     */
    User user;

    private ProvinceCustomDialogClass provinceCustomDialogClass;

    /**
     * Filled in onCreate from the JSON string stored under KEY_DATA_ARRAY_SUB_USERS.
     */
    private List<User> subUsers = new ArrayList<>();

    /**
     * One flag per field, each true while that field passes its length or selection rule;
     * emailFlag is tracked but is not one of the flags checkBtnEnable requires. enableButtonFlag
     * is written by the watchers and layout helpers and read only by the log on save.
     */
    private boolean enableButtonFlag = false , firstNameFlag = false , lastNameFlag = false , nationalCodeFlag = false , emailFlag = false , genderFlag = false , mobileFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sub_user_new_ui);
        sessionManager = new SessionManager(this);
        // Mapper turns the extra's JSON array into a list of User; the result is cast to
        // ArrayList.
        subUsers = (ArrayList<User>) Mapper.createJsonBeanObject(getIntent().getStringExtra(KEY_DATA_ARRAY_SUB_USERS), new TypeReference<List<User>>() {
        });
        globalVariable = (GlobalClass) getApplication();
        loadingCustomDialogClass = new LoadingCustomDialogClass(EditSubUserInfoActivity.this);
        fragmentUtils = new FragmentUtils(EditSubUserInfoActivity.this);
        toastClass = new ToastClass(EditSubUserInfoActivity.this);
        // Order matters: getExtras must set user before loadInfoIntoElements, views must be found
        // before fonts, spinner and filling, and setActionListener runs after filling so the text
        // set there does not pass through the watchers.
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
        if(bundle != null){
            // With no extras, user stays null.
            user = (User)bundle.getSerializable("user");
        }
    }

    /**
     * The screen uses the add-sub-user layout, so the button and back labels are replaced with
     * edit wording and the toolbar title is cleared.
     */
    private void handleTexts() {
        nextBtnText.setText("ذخیره");
        toolbarText.setText("");
        btnBack.setText("ویرایش اطلاعات کاربر");
    }

    /**
     * Every id comes from the activity_add_sub_user_new_ui layout set in onCreate; the later setup
     * methods use these views directly.
     */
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

        ac_add_sub_user_active_nationalCode_checkbox = findViewById(R.id.ac_add_sub_user_active_nationalCode_checkbox);
        ac_add_sub_user_active_nationalCode_text = findViewById(R.id.ac_add_sub_user_active_nationalCode_text);
    }

    /**
     * Both typefaces are loaded from the assets fonts folder; createFromAsset throws if a file is
     * not found there.
     */
    private void initialFonts() {
        Typeface iranSansMobFaNum = Typeface.createFromAsset(getAssets(), "fonts" + "/" + "IRANSansMobile(FaNum).ttf");
        Typeface iranSansMobFaNumBold = Typeface.createFromAsset(getAssets(), "fonts" + "/" + "IRANSansMobile(FaNum)_Bold.ttf");

        ac_add_sub_user_active_nationalCode_checkbox.setTypeface(iranSansMobFaNumBold);
        ac_add_sub_user_active_nationalCode_text.setTypeface(iranSansMobFaNum);
        nextBtnText.setTypeface(iranSansMobFaNumBold);
        btnBack.setTypeface(iranSansMobFaNumBold);
        firstNameEditText.setTypeface(iranSansMobFaNum);
        lastNameEditText.setTypeface(iranSansMobFaNum);
        nationalCodeEditText.setTypeface(iranSansMobFaNum);
        emailEditText.setTypeface(iranSansMobFaNum);
        mobileEditText.setTypeface(iranSansMobFaNum);
    }

    /**
     * Position 0 is a placeholder meaning no gender; positions 1 and 2 map to the "male" and
     * "female" values sent to the server, and loadInfoIntoElements selects by these same
     * positions.
     */
    private void initialGenderSpinner() {
        genderArrayList = new ArrayList<>();
        genderArrayList.add("جنسیت");
        genderArrayList.add("آقا");
        genderArrayList.add("خانم");
        SpinnerAdapter dataAdapter = new SpinnerAdapter(EditSubUserInfoActivity.this, android.R.layout.simple_spinner_dropdown_item, genderArrayList, 14);
        genderSpinner.setAdapter(dataAdapter);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // newDrawable builds a fresh instance from the background's shared constant state, so the
        // spinner gets a background of its own.
        Drawable backgroundDrawable = genderSpinner.getBackground().getConstantState().newDrawable();
        genderSpinner.setBackground(backgroundDrawable);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder counts as no gender chosen. It gets the stroke styling (isTextField
                // false) instead of the full gray used by text fields.
                if (i == 0) {
                    genderFlag = false;
                    hideErrorLayout(genderLayout, getResources().getString(R.string.complete_user_info_note), false);
                } else {
                    genderFlag = true;
                    validateLayout(genderLayout);
                    // gender is set only when the item text matches one of the two entries;
                    // otherwise it keeps its previous value.
                    if (genderSpinner.getSelectedItem().toString().equalsIgnoreCase("آقا")) {
                        gender = "male";
                    } else if (genderSpinner.getSelectedItem().toString().equalsIgnoreCase("خانم")) {
                        gender = "female";
                    }
                }
                // Recomputed after each selection so the button style follows the spinner.
                enableButtonFlag = checkBtnEnable();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setActionListener() {
        // Checking means the user has no national code: the field is emptied and hidden and
        // nationalCodeFlag is forced true so checkBtnEnable's national code requirement is met.
        // setText("") fires the national code watcher first, which clears nationalCodeFlag; the
        // assignment after it runs later and wins. Unchecking empties the field too, so a code
        // must be typed again.
        ac_add_sub_user_active_nationalCode_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                nationalCodeEditText.setText("");
                    nationalCodeLayout.setVisibility(View.GONE);
                    nationalCodeFlag = true;
                    FlagForeigners = true;
                } else {
                    nationalCodeEditText.setText("");
                    nationalCodeLayout.setVisibility(View.VISIBLE);
                    nationalCodeFlag = false;
                    FlagForeigners = false;
                }
                checkBtnEnable();
            }
        });

        // The back label behaves like the system back button, closing the screen without saving.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        firstNameEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Names need at least 3 characters: "abc" passes and turns the field normal, "ab"
                // clears the flag and turns it gray.
                if (s.length() > 2) {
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
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 2) {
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
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The national code counts as complete at exactly 10 characters; its check digit
                // is tested only on save by validateMelliCode.
                if (s.length() == 10) {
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
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // More than 8 characters sets emailFlag. The format is checked only on save.
                if (s.length() > 8) {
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
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Mobile needs exactly 11 characters, the length loadInfoIntoElements produces by
                // prefixing "0" to a 10-character stored number.
                if (s.length() == 11) {
                    mobileFlag = true;
                    validateLayout(mobileLayout);
                } else {
                    mobileFlag = false;
                    hideErrorLayout(mobileLayout, getResources().getString(R.string.complete_user_info_note), true);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });

        // Save click: checkBtnEnable is called again rather than reading enableButtonFlag, so the
        // decision uses the current field flags.
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileEditText.getText().toString().trim();

                Log.i("p24", "enableButtonFlag is : " + enableButtonFlag);

                if (checkBtnEnable()) {
                    // Foreign users skip the check-digit test, since their code field was emptied
                    // by the checkbox.
                    if (FlagForeigners) {
                        FlagValidNationalCode = true;
                    } else {
                        FlagValidNationalCode = validateMelliCode(nationalCodeEditText.getText().toString().trim());
                    }
                    if (genderSpinner.getSelectedItemPosition() != 0 && (Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches() || emailEditText.getText().toString().isEmpty()) && FlagValidNationalCode) {
                        updateSubUser(user.getId(), firstNameEditText.getText().toString().trim(), lastNameEditText.getText().toString().trim(), nationalCodeEditText.getText().toString().trim(), emailEditText.getText().toString().trim(), gender, mobile);
                    } else {
                        // Each failing check marks its own field and calls showErrorLayout, so the
                        // generic error toast is requested once per failing field, and the view is
                        // scrolled to the top.
                        if (genderSpinner.getSelectedItemPosition() == 0) {
                            showErrorLayout(genderLayout);
                            scrollView.fullScroll(View.FOCUS_UP);
                        }
                        if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches() && !emailEditText.getText().toString().isEmpty()) {
                            showErrorLayout(emailLayout);
                            scrollView.fullScroll(View.FOCUS_UP);
                        }
                        // The check digit is recomputed here instead of reading
                        // FlagValidNationalCode; both come from the same input.
                        if (!FlagForeigners && !validateMelliCode(nationalCodeEditText.getText().toString().trim())) {
                            showErrorLayout(nationalCodeLayout);
                            scrollView.fullScroll(View.FOCUS_UP);
                        }
                        scrollView.fullScroll(View.FOCUS_UP);
                    }


                } else {
                    // Every field whose flag is not set is marked, including names and national code
                    // that are too short.
                    if (!genderFlag) {
                        showErrorLayout(genderLayout);
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                    if (!firstNameFlag) {
                        showErrorLayout(firstNameLayout);
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                    if (!lastNameFlag) {
                        showErrorLayout(lastNameLayout);
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                    if (!FlagForeigners && !nationalCodeFlag) {
                        showErrorLayout(nationalCodeLayout);
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                    if (!mobileFlag) {
                        showErrorLayout(mobileLayout);
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                }
            }
        });
    }

    /**
     * Performs the same state change as the checkbox listener; loadInfoIntoElements calls it
     * because it checks the box before that listener is attached.
     */
    private void syncCheckboxWithForm(boolean isChecked){
        if (isChecked) {
            nationalCodeEditText.setText("");
            nationalCodeLayout.setVisibility(View.GONE);
            nationalCodeFlag = true;
            FlagForeigners = true;
        } else {
            nationalCodeEditText.setText("");
            nationalCodeLayout.setVisibility(View.VISIBLE);
            nationalCodeFlag = false;
            FlagForeigners = false;
        }
        checkBtnEnable();
    }

    /**
     * True only when gender, both names, national code (or the foreign checkbox) and mobile all
     * pass; email is optional. It only restyles the button and returns the result; the click
     * listener stays attached, so the save handler uses the return value to choose between
     * submitting and marking fields.
     */
    private boolean checkBtnEnable() {
        Log.d("genderFlaggg", String.valueOf(genderFlag));
        Log.d("fnameFlaggg", String.valueOf(firstNameFlag));
        Log.d("lnameFlaggg", String.valueOf(lastNameFlag));
        Log.d("ncodeFlaggg", String.valueOf(nationalCodeFlag));
        Log.d("emailFlaggg", String.valueOf(emailFlag));
        Log.d("mobileFlaggg", String.valueOf(mobileFlag));
        // The nested ifs amount to a logical AND of the five flags; any false flag leaves result
        // false.
        boolean result = false;
        if (genderFlag) {
            if (firstNameFlag) {
                if (lastNameFlag) {
                    if (nationalCodeFlag) {
                        if (mobileFlag) {
                            result = true;
                        }
                    }
                }
            }
        }

        // Gradient background with the enabled text color signals a complete form; gray with the
        // disabled color otherwise.
        if (result) {
            btnNextStep.setBackground(getResources().getDrawable(R.drawable.shape_btn_gradient));
            nextBtnText.setTextColor(getResources().getColor(R.color.login_btn_text_enable));
        } else {
            btnNextStep.setBackground(getResources().getDrawable(R.drawable.shape_btn_gray));
            nextBtnText.setTextColor(getResources().getColor(R.color.login_btn_text_disable));
        }

        return result;
    }

    /**
     * Same red marking as showErrorLayout, but the toast is built from selectable_error_text with
     * the field title as its argument.
     */
    private void showSelectableErrorLayout(View view, String title) {
        enableButtonFlag = false;
        view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));

        toastClass.toastFunction(getString(R.string.selectable_error_text , title));
    }

    /**
     * Same red marking, with the toast built from empty_error_text and the field title.
     */
    private void showEmptyErrorLayout(View view, String title) {
        enableButtonFlag = false;
        view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));

        toastClass.toastFunction(getString(R.string.empty_error_text , title));
    }

    /**
     * Marks a field red, clears enableButtonFlag and requests the generic error toast.
     */
    private void showErrorLayout(View view) {
        enableButtonFlag = false;
        view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));

        toastClass.toastFunction(getString(R.string.error_text));
    }


    /**
     * Only turns the field red; no toast and enableButtonFlag is left unchanged.
     */
    private void showErrorLayout2(View view) {
        view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
    }

    /**
     * The title argument does not affect the result. isTextField chooses between the full gray
     * background (text fields) and the stroke background (spinner).
     */
    private void hideErrorLayout(View view, String title, boolean isTextField) {
        // Clears enableButtonFlag; gray means incomplete rather than wrong, while red is kept for
        // save-time errors.
        enableButtonFlag = false;
        if (isTextField) {
            view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_gray_full));
        } else {
            view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_box_gray_stroke));
        }
    }


    /**
     * Restores the normal background and sets enableButtonFlag even when other fields are still
     * incomplete, so that flag reflects the last field touched.
     */
    private void validateLayout(View view){
        enableButtonFlag = true;
        view.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
    }


    /**
     * Tests a 10-character code whose last digit is a mod-11 check digit over the first nine;
     * returns false on any rule that fails.
     */
    public boolean validateMelliCode(String nationalCode) {
        String[] invalidCodes = {"0000000000", "1111111111", "2222222222", "3333333333", "4444444444", "5555555555", "6666666666", "7777777777", "8888888888", "9999999999"};
        boolean result = false;
        // Empty or blank input, a length other than 10, or one of the ten repeated-digit codes is
        // rejected before the arithmetic.
        if (nationalCode.trim().isEmpty()) return result;
        if (!(nationalCode.length() == 10)) return result;
        if (Arrays.asList(invalidCodes).contains(nationalCode)) return result;
        int sum = 0;
        // Weighted sum of the first nine digits with weights 10 down to 2, e.g. for "1234567891":
        // 1*10 + 2*9 + 3*8 + 4*7 + 5*6 + 6*5 + 7*4 + 8*3 + 9*2 = 210.
        for (int i = 0; i < 9; i++) {
            sum += (Character.getNumericValue(nationalCode.charAt(i)) * (10 - i));
        }
        // A remainder below 2 is the expected check digit itself; otherwise it is 11 minus the
        // remainder. For 210, 210 % 11 = 1, so "1234567891" needs last digit 1 and passes; for
        // "0000000019" the sum is 2, remainder 2, and 11 - 2 = 9 matches.
        sum = sum % 11;
        if (sum >= 2) {
            sum = 11 - sum;
        }
        if (Character.getNumericValue(nationalCode.charAt(9)) == sum) {
            result = true;
        }
        return result;
    }

    /**
     * Not cancelable, so back cannot close it while the request runs; the isShowing check keeps a
     * repeated save from showing it twice.
     */
    private void showLoadingDialog(){
        loadingCustomDialogClass.setCancelable(false);
        if (!loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.show();
        }
    }

    /**
     * Dismisses only when showing, so callers on every response path can call it without tracking
     * state.
     */
    private void dismissLoadingDialog(){
        if(loadingCustomDialogClass.isShowing()){
            loadingCustomDialogClass.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatch threads with the screen; nulling it makes any
        // later updateSubUser create a new queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }


    /**
     * nationalCode is empty for foreign nationals because the checkbox cleared the field.
     */
    private void updateSubUser(String id , String firstName, String lastName, String nationalCode, String email, String gender, String cell) {
        // With no connection no request is built; the retry dialog calls this method again with
        // the same captured arguments, so a still-offline retry shows another dialog.
        if(!Utility.isNetworkConnected(EditSubUserInfoActivity.this)){
            new TryAgainCustomDialogClass(EditSubUserInfoActivity.this, getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    updateSubUser(id, firstName,lastName,nationalCode,email,gender,cell);
                }
            }).show();
        } else {
            showLoadingDialog();
            // One request queue is created on the first save and reused afterwards.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(EditSubUserInfoActivity.this);
            }
            String url = Statics.URL_EDIT_SUB_USER;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws JSONException when "status" is absent, sending
                                // control to the catch below; message stays null when the response
                                // has no "message".
                                String status = jsonObject.getString("status");
                                String message = null;
                                if(jsonObject.has("message")){
                                    message = jsonObject.getString("message");
                                }

                                // Status "1" means success: the server message is toasted and
                                // finish is called; finish only schedules the close, so the dialog
                                // is still dismissed right after it.
                                if (status.equalsIgnoreCase("1")) {
                                    toastClass.toastFunction(message);
                                    finish();
                                    if(loadingCustomDialogClass.isShowing()){
                                        dismissLoadingDialog();
                                    }
                                } else {
                                    if(loadingCustomDialogClass.isShowing()){
                                        dismissLoadingDialog();
                                    }
                                    // This getString throws when "message" is absent, which moves
                                    // to the catch and shows the generic error dialog instead of
                                    // the server text.
                                    Log.i("p24", "addSubUser message is : " + jsonObject.getString("message"));
                                    new ErrorCustomDialogClass(EditSubUserInfoActivity.this, message).show();
                                }

                            } catch (JSONException e) {
                                // A body that is not JSON or lacks "status" ends here: loading
                                // dialog dismissed and a generic error dialog shown.
                                if(loadingCustomDialogClass.isShowing()){
                                    dismissLoadingDialog();
                                }
                                e.printStackTrace();
                                new ErrorCustomDialogClass(EditSubUserInfoActivity.this, getResources().getString(R.string.volley_try_catch_error_message)).show();
                                Log.i("p24", "addSubUser error is : " + e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                // Called for any Volley failure, such as a timeout or an HTTP error status; the
                // loading dialog is dismissed and a fixed connection-error toast is shown.
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errorHandler = error.getMessage();
                    dismissLoadingDialog();
                    toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                }
            }) {
                // getParams builds the form body when Volley sends the request, so FlagForeigners
                // is read at send time, not when updateSubUser was called; the certificate comes
                // from SessionManager.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("certificate", sessionManager.getCertificate());
                    params.put("id", id);
                    params.put("name", firstName);
                    params.put("family", lastName);
                    params.put("gender", gender);
                    params.put("national_code", nationalCode);
                    if (FlagForeigners) {
                        params.put("is_foreigner", "1");
                    } else {
                        params.put("is_foreigner", "0");
                    }
                    // The email is always sent, so an edited or cleared email is saved as well.
                    params.put("email", email);
                    params.put("cell", cell);
                    return params;
                }
            };
            // Statics.TIME_OUT is the per-attempt timeout; retries use Volley's default count and
            // backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(stringRequest);
        }
    }

    /**
     * Fills each field from the user and sets its flag and normal background by hand, since the
     * watchers are not attached yet. A null or empty value leaves its field blank with the flag
     * false; a gender other than "male" or "female" leaves the placeholder selected.
     */
    private void loadInfoIntoElements(User user){
        if ("male".equals(user.getGender())){
            genderSpinner.setSelection(1);
            genderFlag = true;
            validateLayout(genderLayout);
        } else if("female".equals(user.getGender())){
            genderSpinner.setSelection(2);
            genderFlag = true;
            validateLayout(genderLayout);
        }

        if(user.getName() != null && !user.getName().equals("")){
            firstNameEditText.setText(user.getName());
            firstNameFlag = true;
            validateLayout(firstNameLayout);
        }

        if(user.getFamily() != null && !user.getFamily().equals("")){
            lastNameEditText.setText(user.getFamily());
            lastNameFlag = true;
            validateLayout(lastNameLayout);
        }

        // Only is_foreigner "0" shows the stored national code; null or any other value is treated
        // as foreign. The stored code is marked valid without validateMelliCode, which runs on
        // save.
        if(user.getIs_foreigner() != null && user.getIs_foreigner().equals("0")) {
            nationalCodeEditText.setText(user.getNationalCode());
            nationalCodeFlag = true;
            validateLayout(nationalCodeLayout);
        }else{
            // The box is checked and the field hidden; syncCheckboxWithForm then sets the flags
            // the checkbox listener would have set, because that listener is not attached yet.
            ac_add_sub_user_active_nationalCode_checkbox.setChecked(true);
            nationalCodeLayout.setVisibility(View.GONE);
            syncCheckboxWithForm(ac_add_sub_user_active_nationalCode_checkbox.isChecked());
        }

        if(user.getCell() != null && !user.getCell().equals("")) {
            // The stored cell is shown with a "0" prefix, e.g. a 10-character value becomes 11
            // characters and satisfies the mobile length rule; the prefixed text is what save
            // sends back as cell.
            mobileEditText.setText("0" + user.getCell());
            mobileFlag = true;
            validateLayout(mobileLayout);
        }

        if (user.getEmail() != null && !user.getEmail().equals("")){
            emailEditText.setText(user.getEmail());
            emailFlag = true;
            validateLayout(emailLayout);
        }

        // Restyles the button from the filled flags, so a user with every required field set opens
        // with the button shown enabled.
        checkBtnEnable();
    }

}
