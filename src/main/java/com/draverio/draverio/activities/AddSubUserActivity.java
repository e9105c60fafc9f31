/*
 * Collects a new sub user's details on a form, checks them as they are typed and again on submit,
 * and posts them to the server with Volley. onCreate parses the existing sub users from an intent
 * extra, finds the views, sets fonts, fills the gender spinner and attaches listeners. Each field
 * listener sets its own validity flag and then recomputes enableButtonFlag through checkBtnEnable,
 * which also recolors the submit button. The submit click rejects a national code already held by
 * a non-foreign sub user and rechecks gender, email and the national code checksum. It then calls
 * addSubUser, which closes the activity when the server answers with status "1".
 */
package com.draverio.draverio.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.fasterxml.jackson.core.type.TypeReference;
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

/*
در کلاس AddSubUserActivity ، کاربر اطلاعات بیمار جدید خود را وارد میکند.
*/
public class AddSubUserActivity extends AppCompatActivity {

    /**
     * Intent extra key whose value is a JSON array of the account's existing sub users. It is
     * parsed in onCreate and used only for the duplicate national code check on submit.
     */
    public static final String KEY_DATA_ARRAY_SUB_USERS = "keyDataArraySubUsers";
    private TextView toolbarText, nextBtnText, btnBack, ac_add_sub_user_active_nationalCode_text;
    private EditText firstNameEditText, lastNameEditText, nationalCodeEditText, emailEditText, mobileEditText;
    private ConstraintLayout btnNextStep, firstNameLayout, lastNameLayout, nationalCodeLayout, genderLayout, mobileLayout, emailLayout;
    private FragmentUtils fragmentUtils;
    private String gender;
    private GlobalClass globalVariable;
    private SessionManager sessionManager;
    private ToastClass toastClass;
    private ProvinceCustomDialogClass provinceCustomDialogClass;
    private Spinner genderSpinner;
    private ArrayList<String> genderArrayList;
    private CheckBox ac_add_sub_user_active_nationalCode_checkbox;
    private ScrollView scrollView;
    /**
     * Result of the national code checksum, computed only when submit is tapped. It is forced true
     * for foreigners, who enter no code.
     */
    private boolean FlagValidNationalCode = false;
    /**
     * True while the foreigner checkbox is checked. It hides the national code field, skips the
     * checksum and makes the request send is_foreigner as "1".
     */
    private boolean FlagForeigners = false;
    /**
     * Starts empty but is replaced in onCreate by the list parsed from the intent extra.
     */
    private List<User> subUsers = new ArrayList<>();
    private RelativeLayout loadingLayout;
    /**
     * Created on the first request in addSubUser and stopped in onDestroy. It stays null if
     * nothing was ever sent.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sub_user_new_ui);

        // A Jackson TypeReference carries the generic List<User> type past erasure. This must run
        // before any click, because the submit handler iterates this list.
        subUsers = (ArrayList<User>) Mapper.createJsonBeanObject(getIntent().getStringExtra(KEY_DATA_ARRAY_SUB_USERS), new TypeReference<List<User>>(){});

        globalVariable = (GlobalClass) getApplication();
        sessionManager = new SessionManager(this);
        fragmentUtils = new FragmentUtils(this);
        toastClass = new ToastClass(this);

        // initialFonts, initialGenderSpinner and setActionListener all use views that
        // initialElements finds, so it has to run first.
        initialElements();
        initialFonts();
        initialGenderSpinner();
        setActionListener();
        handleTexts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so queued requests are not processed once the screen is
        // gone. It is skipped when no request was ever made.
        if (requestQueue != null)
            requestQueue.stop();
    }

    private void handleTexts(){
        nextBtnText.setText("ثبت");
        toolbarText.setText("");
    }

    private void initialElements() {
        // These ids must exist in activity_add_sub_user_new_ui. findViewById returns null for a
        // missing id, and the later font and listener setup would then fail.
        ac_add_sub_user_active_nationalCode_checkbox = findViewById(R.id.ac_add_sub_user_active_nationalCode_checkbox);
        ac_add_sub_user_active_nationalCode_text = findViewById(R.id.ac_add_sub_user_active_nationalCode_text);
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
        loadingLayout = findViewById(R.id.loading_layout);
    }

    private void initialFonts() {
        // Two weights of one font are loaded from assets: light for inputs and labels, bold for
        // the checkbox and the submit label.
        Typeface sansLight = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf"),
                sansFaBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        ac_add_sub_user_active_nationalCode_checkbox.setTypeface(sansFaBold);
        nextBtnText.setTypeface(sansFaBold);
        ac_add_sub_user_active_nationalCode_text.setTypeface(sansLight);
        btnBack.setTypeface(sansLight);
        firstNameEditText.setTypeface(sansLight);
        lastNameEditText.setTypeface(sansLight);
        nationalCodeEditText.setTypeface(sansLight);
        emailEditText.setTypeface(sansLight);
        mobileEditText.setTypeface(sansLight);
    }

    private void initialGenderSpinner() {
        genderArrayList = new ArrayList<>();
        // Position 0 is a prompt, not a real choice, and the selection listener treats it as no
        // gender.
        genderArrayList.add("انتخاب جنسیت");
        genderArrayList.add("آقا");
        genderArrayList.add("خانم");

        SpinnerAdapter spinnerArrayAdapter = new SpinnerAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, genderArrayList, 14);
        genderSpinner.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Replaces the spinner background with a new Drawable built from the current one's
        // constant state.
        final android.graphics.drawable.Drawable drawable = genderSpinner.getBackground().getConstantState()
                .newDrawable();
        genderSpinner.setBackground(drawable);

        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the prompt clears genderFlag and restores the gray outline background.
                // This box passes false to hideErrorLayout, while the text boxes pass true and get
                // the filled gray look.
                if (position == 0){
                    genderFlag = false;
                    hideErrorLayout(genderLayout, getResources().getString(R.string.complete_user_info_note), false);
                }
                else{
                    genderFlag = true;
                    validateLayout(genderLayout);
                    // Maps the two visible labels to the API values "male" and "female". If the
                    // prompt is picked later, gender keeps its last value, but genderFlag then
                    // keeps the button disabled.
                    if (genderSpinner.getSelectedItem().toString().equalsIgnoreCase("آقا"))
                        gender = "male";
                    else if (genderSpinner.getSelectedItem().toString().equalsIgnoreCase("خانم"))
                        gender = "female";
                }
                // Every field listener ends this way. The helpers called above also write
                // enableButtonFlag, but the final value always comes from checkBtnEnable, which
                // combines all the field flags.
                enableButtonFlag = checkBtnEnable();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setActionListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // More than two characters counts as valid, so a three-letter name passes and a
                // two-letter one does not. The text is not trimmed, so spaces count toward the
                // length.
                if (editable.length() > 2){
                    firstNameFlag = true;
                    validateLayout(firstNameLayout);
                }
                else{
                    firstNameFlag = false;
                    hideErrorLayout(firstNameLayout, getResources().getString(R.string.complete_user_info_note), true);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });

        ac_add_sub_user_active_nationalCode_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setText("") fires the national code watcher, which sets nationalCodeFlag to
                // false. The flags are assigned after that call, so the checked state ends with
                // the hidden field counted as satisfied.
                if (isChecked){
                    nationalCodeEditText.setText("");
                    nationalCodeLayout.setVisibility(View.GONE);
                    nationalCodeFlag = true;
                    FlagForeigners = true;
                }
                else{
                    nationalCodeEditText.setText("");
                    nationalCodeLayout.setVisibility(View.VISIBLE);
                    nationalCodeFlag = false;
                    FlagForeigners = false;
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
                // Same more-than-two-characters rule as the first name.
                if (editable.length() > 2){
                    lastNameFlag = true;
                    validateLayout(lastNameLayout);
                }
                else{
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
                // Only the length is checked while typing: exactly 10 characters sets the flag.
                // The digit checksum runs only on submit, through validateMelliCode.
                if (editable.length() == 10){
                    nationalCodeFlag = true;
                    validateLayout(nationalCodeLayout);
                }
                else{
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
                // More than eight characters gives the email box its valid look. checkBtnEnable
                // does not read emailFlag, so the email never decides whether the button is
                // enabled. Its format is checked only on submit, where an empty email is also
                // accepted.
                if (editable.length() > 8){
                    emailFlag = true;
                    validateLayout(emailLayout);
                }
                else{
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
                // Exactly 11 characters is required. No other check is made on the mobile number,
                // here or on submit.
                if (editable.length() == 11){
                    mobileFlag = true;
                    validateLayout(mobileLayout);
                }
                else{
                    mobileFlag = false;
                    hideErrorLayout(mobileLayout, getResources().getString(R.string.complete_user_info_note), true);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });

        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cell = mobileEditText.getText().toString().trim();
                if (enableButtonFlag){
                    // Only sub users whose is_foreigner is "0" are compared. A match shows a
                    // toast, focuses the field and turns it red through showErrorLayout2, which
                    // leaves enableButtonFlag alone. It then returns before any request is made.
                    for (User user : subUsers){
                        if (user.getIs_foreigner() != null && user.getIs_foreigner().equalsIgnoreCase("0")){
                            if (user.getNationalCode().equals(nationalCodeEditText.getText().toString().trim())){
                                toastClass.toastFunction("شما قبلا با این کدملی کاربر دیگری ثبت کرده اید!");
                                nationalCodeEditText.requestFocus();
                                showErrorLayout2(nationalCodeLayout);
                                return;
                            }
                        }
                    }
                    // Foreigners skip the checksum because their national code field is hidden and
                    // empty.
                    if (FlagForeigners){
                        FlagValidNationalCode = true;
                    }
                    else{
                        FlagValidNationalCode = validateMelliCode(nationalCodeEditText.getText().toString().trim());
                    }
                    // Second gate after enableButtonFlag. A real gender must be chosen, the email
                    // must either match Android's EMAIL_ADDRESS pattern or be empty, and the code
                    // must pass validation.
                    if (genderSpinner.getSelectedItemPosition() != 0 &&
                            (android.util.Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches() ||
                                    emailEditText.getText().toString().isEmpty()) && FlagValidNationalCode) {
                        addSubUser(firstNameEditText.getText().toString().trim(),
                                lastNameEditText.getText().toString().trim(),
                                nationalCodeEditText.getText().toString().trim(),
                                emailEditText.getText().toString().trim(),
                                gender, cell);
                    }else {
                        // Each failing check marks its own box red and shows its own toast, so two
                        // failing fields produce two toasts. showErrorLayout also clears
                        // enableButtonFlag until the next field change recomputes it.
                        if (genderSpinner.getSelectedItemPosition() == 0) {
                            showErrorLayout(genderLayout);
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }

                        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches() &&
                                !emailEditText.getText().toString().isEmpty()) {
                            showErrorLayout(emailLayout);
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }

                        if (!FlagForeigners && !validateMelliCode(nationalCodeEditText.getText().toString().trim())) {
                            showErrorLayout(nationalCodeLayout);
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }

                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                }else {
                    // The button is disabled, so the missing fields are highlighted instead. Names
                    // are marked only when empty, so a one- or two-letter name keeps its gray
                    // look, and email is not checked in this branch.
                    if (!genderFlag){
                        showErrorLayout(genderLayout);
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                    if (firstNameEditText.getText().toString().isEmpty()){
                        showErrorLayout(firstNameLayout);
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                    if (lastNameEditText.getText().toString().isEmpty()){
                        showErrorLayout(lastNameLayout);
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                    // The national code box is skipped for foreigners because it is hidden.
                    if (!FlagForeigners && nationalCodeEditText.getText().toString().isEmpty()){
                        showErrorLayout(nationalCodeLayout);
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                    if (!mobileFlag){
                        showErrorLayout(mobileLayout);
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                }
            }
        });
    }

    /**
     * Written from checkBtnEnable after each field change and cleared by the error helpers. The
     * submit click reads it to choose between sending the form and highlighting fields.
     */
    private boolean enableButtonFlag = false;
    /**
     * One flag per input, each written only by that input's listener or, for gender, by the
     * spinner listener. The national code flag is also written by the foreigner checkbox.
     */
    private boolean firstNameFlag = false;
    private boolean lastNameFlag = false;
    private boolean nationalCodeFlag = false;
    private boolean emailFlag = false;
    private boolean genderFlag = false;
    private boolean mobileFlag = false;

    /**
     * Requires gender, both names, the national code (or the foreigner box) and the mobile number;
     * email is not included. It logs the flags, switches the button between the gradient and gray
     * styles, and returns the result for callers to store in enableButtonFlag.
     */
    private boolean checkBtnEnable(){
        Log.d("genderFlaggg", String.valueOf(genderFlag));
        Log.d("fnameFlaggg", String.valueOf(firstNameFlag));
        Log.d("lnameFlaggg", String.valueOf(lastNameFlag));
        Log.d("ncodeFlaggg", String.valueOf(nationalCodeFlag));
        Log.d("emailFlaggg", String.valueOf(emailFlag));
        boolean result = genderFlag && firstNameFlag && lastNameFlag && nationalCodeFlag && mobileFlag;
        if (result){
            btnNextStep.setBackground(getResources().getDrawable(R.drawable.shape_btn_gradient));
            nextBtnText.setTextColor(getResources().getColor(R.color.login_btn_text_enable));
        }else{
            btnNextStep.setBackground(getResources().getDrawable(R.drawable.shape_btn_gray));
            nextBtnText.setTextColor(getResources().getColor(R.color.login_btn_text_disable));
        }
        return result;
    }

    /**
     * Turns the box red, clears enableButtonFlag and toasts the error_text1 message, in the same
     * way as showEmptyErrorLayout below.
     */
    private void showSelectableErrorLayout(View layout, String text){
        enableButtonFlag = false;
        layout.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
        toastClass.toastFunction(getString(R.string.error_text1));
    }

    private void showEmptyErrorLayout(View layout, String text){
        enableButtonFlag = false;
        layout.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
        toastClass.toastFunction(getString(R.string.error_text1));
    }

    /**
     * Used by the submit checks. It turns the box red, clears enableButtonFlag and toasts the
     * error_text message, once per call.
     */
    private void showErrorLayout(View layout){
        enableButtonFlag = false;
        layout.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
        toastClass.toastFunction(getString(R.string.error_text));
    }

    /**
     * Only recolors the box. It leaves enableButtonFlag and any toast to the caller, which for a
     * duplicate national code has already shown its own message.
     */
    private void showErrorLayout2(View layout){

        layout.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
    }

    /**
     * Sets a neutral gray look rather than an error look, and clears enableButtonFlag until the
     * caller's checkBtnEnable call sets it again.
     */
    private void hideErrorLayout(View layout, String text, boolean useFilledBackground){
        enableButtonFlag = false;
        if (useFilledBackground)
            layout.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text_gray_full));
        else
            layout.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_box_gray_stroke));
    }

    /**
     * Gives the box its normal background. In every caller, the flag set here is overwritten right
     * away by checkBtnEnable.
     */
    private void validateLayout(View layout){
        enableButtonFlag = true;
        layout.setBackground(getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
    }

    /**
     * Validates a national code by its check digit. It returns false for empty input, for any
     * length other than 10, and for the ten repeated-digit codes. Those codes would otherwise
     * pass: the weights sum to 54, and 54×d mod 11 leads to check digit d for any digit d.
     */
    public boolean validateMelliCode(String nationalCode) {
        String[] invalidCodes = new String[]{"0000000000", "1111111111", "2222222222", "3333333333", "4444444444", "5555555555",
                "6666666666", "7777777777", "8888888888", "9999999999"};

            // The emptiness test trims the input but the length test does not. The callers here
            // pass text that is already trimmed.
            if (nationalCode.trim().isEmpty())
                return false;
            else if (nationalCode.length() != 10)
                return false;
            else if (Arrays.asList(invalidCodes).contains(nationalCode))
                return false;
            else {
                // weighted checksum of the first nine digits against the check digit
                int s = 0,
                        c;
                // The tenth character is the check digit.
                c = Character.getNumericValue(nationalCode.charAt(9));
                for (int i = 0; i < 9; i++) {
                    // The first nine digits are weighted from 10 down to 2.
                    s += Character.getNumericValue(nationalCode.charAt(i)) * (10 - i);
                }
                // Example: "0084575948" gives 0+0+64+28+30+35+20+27+8 = 212, and 212 % 11 = 3.
                // Because 3 ≥ 2, the check digit must be 11 − 3 = 8, which matches.
                s = s % 11;
                // A remainder of 0 or 1 must equal the check digit itself. For example,
                // "1234567891" sums to 210, and 210 % 11 = 1, so its last digit must be 1.
                return (s < 2 && c == s) || (s >= 2 && c == (11 - s));
            }
    }

    private void addSubUser(String firstName, String lastName, String nationalCode, String email, String gender, String cell) {
        // When offline, a dialog is shown and the method returns. Tapping try again calls
        // addSubUser with the same arguments, which checks the connection again before sending.
        if (!Utility.isNetworkConnected(this)) {
            new TryAgainCustomDialogClass(AddSubUserActivity.this,
                    getResources().getString(R.string.error_connection_tryAgain_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            addSubUser(firstName, lastName, nationalCode, email, gender, cell);
                        }
                    }).show();
            return;
        }

        // Shows the progress view over the scroll view. Every response and error path below hides
        // it again.
        Utility.showProgressBar(loadingLayout, scrollView);

        // This map is used only for the analytics call below. The request body is built separately
        // in getParams, which adds the certificate, email and cell.
        HashMap<String,String> params = new HashMap<>();
        params.put("name", firstName);
        params.put("family", lastName);
        params.put("gender", gender);
        params.put("national_code", nationalCode);
        if (FlagForeigners)
            params.put("is_foreigner", "1");
        else
            params.put("is_foreigner", "0");
        Statics.firebaseEventLogger(this,"AddSubUser", params);

        // The queue is built once and reused for every later submit on this screen.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        String requestUrl = Statics.URL_ADD_SUB_USER;
        StringRequest sr = new StringRequest(Request.Method.POST,requestUrl, new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // status must be present, or getString throws into the catch below. message is
                    // optional at this point.
                    String status = jsonObject.getString("status"), msg = null;
                    if (jsonObject.has("message"))
                        msg = jsonObject.getString("message");

                    // Status "1" means success: the server's message is toasted and the activity
                    // finishes.
                    if (status.equalsIgnoreCase("1")){
                        toastClass.toastFunction(msg);
                        finish();
                        Utility.hideProgressBar(loadingLayout, scrollView);
                    }
                    else{
                        Utility.hideProgressBar(loadingLayout, scrollView);
                        // This second getString throws if message is absent, so a failure without
                        // a message falls into the catch and shows the generic error dialog
                        // instead.
                        Log.i("p24" ,"addSubUser message is : " + jsonObject.getString("message"));
                        new ErrorCustomDialogClass(AddSubUserActivity.this, msg).show();
                    }
                }catch (JSONException e){
                    // Malformed JSON hides the progress view and shows a generic error dialog. The
                    // form stays filled in.
                    Utility.hideProgressBar(loadingLayout, scrollView);
                    e.printStackTrace();
                    new ErrorCustomDialogClass(AddSubUserActivity.this, getResources().getString(R.string.volley_try_catch_error_message)).show();
                    Log.i("p24" ,"addSubUser error is : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();
                // Network, timeout and HTTP errors hide the progress view and show a fixed toast.
                // The form stays filled in for another try.
                Utility.hideProgressBar(loadingLayout, scrollView);
                toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                params.put("certificate", sessionManager.getCertificate());
                params.put("name", firstName);
                params.put("family", lastName);
                params.put("gender", gender);
                params.put("national_code", nationalCode);
                if (FlagForeigners)
                    params.put("is_foreigner", "1");
                else
                    params.put("is_foreigner", "0");
                // Email is optional. It is sent only when the field is not empty. The click
                // handler also accepts an empty field.
                if (!email.isEmpty())
                    params.put("email", email);
                // cell is always sent. Its only check is the 11-character length in the watcher.
                params.put("cell", cell);
                return params;
            }
        };
        // Uses the Statics.TIME_OUT timeout with one retry. A backoff multiplier of 1 keeps the
        // same timeout for the retry, so there are at most two attempts.
        sr.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, 1, 1f));
        requestQueue.add(sr);
    }



}
