/*
 * Collects a user's profile and submits it to the user-update endpoint: first and last name, a
 * national code or a foreigner flag, an optional email, gender and province. onCreateView finds
 * the views, fills fields from the session user and registers listeners. Each listener sets one
 * per-field boolean, restyles that field and then recomputes the shared enableButtonFlag through
 * checkBtnEnable, which also colours the next button. Tapping next either runs the full checks and
 * calls updateUser, or highlights the fields still missing. On a successful reply the returned
 * user JSON is stored in the session, and the flag argument decides whether
 * ChooseUserToGetTurnFragment or MainActivity comes next.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.adapters.SpinnerAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.ProvinceCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Province;
import com.draverio.draverio.models.Service;
import com.draverio.draverio.models.User;
import com.draverio.draverio.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.draverio.draverio.models.Center;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields shared by the view listeners, the submit handler and the Volley
 * callbacks. Build the fragment with newInstance so that getExtras can read the flow arguments
 * from getArguments.
 */
public class CompleteUserInfoFragment extends Fragment {
    private View rootView;
    /**
     * Captured in onCreate and used for resources, dialogs, preferences and navigation, including
     * inside the Volley callbacks, which check isAdded before using it.
     */
    private Activity activity;
    private ConstraintLayout firstNameLayout, lastNameLayout, nationalCodeLayout, emailLayout, provinceLayout , genderLayout;
    private ConstraintLayout mainLayout,btnGetProvince,btnNextStep;
    private RelativeLayout loadingLayout;
    private EditText firstNameEditText, lastNameEditText, nationalCodeEditText, emailEditText;
    private TextView provinceText, frm_complete_user_info_active_nationalCode_text,noteText,nextBtnText;
    private CheckBox frm_complete_user_info_active_nationalCode_checkbox;

    /**
     * flag selects the flow. requestCode, myFrom and the doctor, center and service models are
     * filled only for the GetTurn and RequestBook flows. provinceId stays null until a province is
     * picked in the dialog. gender holds "male" or "female" once a real spinner row has been
     * chosen.
     */
    private String provinceId,requestCode,myFrom,flag,gender;
    private ToastClass toastClass;
    private SessionManager sessionManager;
    private FragmentUtils fragmentUtils;
    private ProvinceCustomDialogClass provinceCustomDialogClass;
    /**
     * Each required field has a flag, and checkBtnEnable combines them. emailFlag only records
     * that the email field has text and decides whether email is sent; it does not gate the
     * button. FlagForeigners hides the national-code field and counts it as filled.
     * FlagValidNationalCode holds the checksum result, computed only when next is tapped.
     */
    private boolean FlagValidNationalCode = false,FlagForeigners = false,enableButtonFlag = false,firstNameFlag = false,lastNameFlag = false
            ,nationalCodeFlag = false,emailFlag = false,genderFlag = false,provinceFlag = false;
    private ImageView icNoteTextCircle;
    private Spinner genderSpinner;
    private ArrayList<String> genderArrayList;
    private GlobalClass globalVariable;
    private ChooseUserToGetTurnFragment chooseUserToGetTurnFragment;
    private Service service;
    private Doctor doctor;
    private Center center;
    private ScrollView scrollView;

    /**
     * Attaches the given bundle as arguments. getExtras later reads the keys flag, requestCode,
     * myFrom, doctor, center and service from it.
     */
    public static CompleteUserInfoFragment newInstance(Bundle args) {
        CompleteUserInfoFragment fragment = new CompleteUserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because onCreateView and every helper below call through this reference
        // rather than calling getActivity again.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_complete_user_info, container, false);
        globalVariable = (GlobalClass) activity.getApplication();
        sessionManager = new SessionManager(activity);
        fragmentUtils = new FragmentUtils(activity);
        toastClass = new ToastClass(activity);
        // The order matters. Views must be found before fonts, spinner and values touch them. The
        // spinner needs its adapter before setValues selects a row. setValues runs before
        // setActionListener, so the prefilled setText calls do not reach the text watchers, which
        // is why setValues sets the field flags itself.
        getExtras();
        initialElements();
        initialFonts();
        initialGenderSpinner();
        setValues();
        setActionListener();
        return rootView;
    }

    /**
     * Only the two known flags load extras. GetTurn carries a request code, defaulting to an empty
     * string, but no service. RequestBook carries a service but no request code. Any other flag
     * leaves these fields null, and after a successful update such a flag takes the MainActivity
     * path.
     */
    private void getExtras(){
        if(getArguments() != null){
            flag = getArguments().getString("flag");

            if (flag != null && flag.equals("GetTurn")) {
                requestCode = getArguments().getString("requestCode", "");
                myFrom = getArguments().getString("myFrom");
                doctor = (Doctor) getArguments().getSerializable("doctor");
                center = (Center) getArguments().getSerializable("center");
            }

            if (flag != null && flag.equals("RequestBook")) {
                myFrom = getArguments().getString("myFrom");
                doctor = (Doctor) getArguments().getSerializable("doctor");
                center = (Center) getArguments().getSerializable("center");
                service = (Service) getArguments().getSerializable("service");
            }
        }
    }

    private void initialElements(){
        noteText = rootView.findViewById(R.id.frm_complete_user_info_note_text);
        nextBtnText = rootView.findViewById(R.id.frm_complete_user_info_next_btn_text);
        provinceText = rootView.findViewById(R.id.frm_complete_user_info_province_text);
        frm_complete_user_info_active_nationalCode_text = rootView.findViewById(R.id.frm_complete_user_info_active_nationalCode_text);
        firstNameEditText = rootView.findViewById(R.id.frm_complete_user_info_firstName_editText);
        lastNameEditText = rootView.findViewById(R.id.frm_complete_user_info_lastName_editText);
        nationalCodeEditText = rootView.findViewById(R.id.frm_complete_user_info_nationalCode_editText);
        emailEditText = rootView.findViewById(R.id.frm_complete_user_info_email_editText);
        frm_complete_user_info_active_nationalCode_checkbox = rootView.findViewById(R.id.frm_complete_user_info_active_nationalCode_checkbox);
        btnNextStep = rootView.findViewById(R.id.frm_complete_user_info_next_btn);
        firstNameLayout = rootView.findViewById(R.id.frm_complete_user_info_firstName_layout);
        lastNameLayout = rootView.findViewById(R.id.frm_complete_user_info_lastName_layout);
        nationalCodeLayout = rootView.findViewById(R.id.frm_complete_user_info_nationalCode_layout);
        genderLayout = rootView.findViewById(R.id.frm_complete_user_info_gender_layout);
        provinceLayout = rootView.findViewById(R.id.frm_complete_user_info_province_layout);
        btnGetProvince = rootView.findViewById(R.id.frm_complete_user_info_province_icon_layout);
        emailLayout = rootView.findViewById(R.id.frm_complete_user_info_email_layout);
        mainLayout = rootView.findViewById(R.id.frm_complete_user_info_main_layout);
        genderSpinner = rootView.findViewById(R.id.frm_complete_user_info_gender_spinner);
        icNoteTextCircle = rootView.findViewById(R.id.frm_complete_user_info_ic_text_circle);
        scrollView = rootView.findViewById(R.id.frm_complete_user_info_scrollView);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
    }

    /**
     * Loads the regular and bold asset fonts each time the view is created. Bold is applied only
     * to the next-button label; everything else uses the regular face.
     */
    private void initialFonts(){
        //Initial Fonts
        Typeface fontNormal = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        frm_complete_user_info_active_nationalCode_checkbox.setTypeface(fontNormal);
        noteText.setTypeface(fontNormal);
        provinceText.setTypeface(fontNormal);
        nextBtnText.setTypeface(fontBold);
        frm_complete_user_info_active_nationalCode_text.setTypeface(fontNormal);
        firstNameEditText.setTypeface(fontNormal);
        lastNameEditText.setTypeface(fontNormal);
        nationalCodeEditText.setTypeface(fontNormal);
        emailEditText.setTypeface(fontNormal);
    }

    private void initialGenderSpinner(){
        // initial Gender Spinner
        genderArrayList = new ArrayList<>();
        // Position 0 is a placeholder row meaning no gender is chosen. Positions 1 and 2 are
        // matched by their displayed text to the values "male" and "female" sent to the server.
        genderArrayList.add("جنسیت");
        genderArrayList.add("آقا");
        genderArrayList.add("خانم");
        SpinnerAdapter adapter = new SpinnerAdapter(activity, android.R.layout.simple_spinner_dropdown_item, genderArrayList, 14);
        genderSpinner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Gives the spinner a new background drawable built from the constant state of its current
        // one, so the spinner holds its own instance.
        Drawable drawable = genderSpinner.getBackground().getConstantState().newDrawable();
        genderSpinner.setBackground(drawable);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Going back to the placeholder clears genderFlag and restores the stroked gray
                // box. The previous gender string is left as it was, but the cleared flag keeps
                // the button disabled.
                if (position == 0) {
                    genderFlag = false;
                    hideErrorLayout(genderLayout, activity.getResources().getString(R.string.complete_user_info_note),false);
                } else {
                    genderFlag = true;
                    validateLayout(genderLayout);
                    // The selected row's text is compared with the two entries added above.
                    // Renaming those entries without changing these comparisons would leave gender
                    // unset.
                    if (genderSpinner.getSelectedItem().toString().equalsIgnoreCase("آقا")) {
                        gender = "male";
                    } else if (genderSpinner.getSelectedItem().toString().equalsIgnoreCase("خانم")) {
                        gender = "female";
                    }
                }
                // Runs after the layout helper, so the value that validateLayout or
                // hideErrorLayout wrote to enableButtonFlag is always replaced here.
                enableButtonFlag = checkBtnEnable();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Fills the form only when the session has a user. Each non-empty stored value sets its flag
     * directly instead of going through the watcher length rules, so a stored two-letter name
     * still counts as filled. enableButtonFlag is not recomputed here and stays false until some
     * listener runs.
     */
    private void setValues(){
        if (sessionManager.getUser() != null) {
            User user = sessionManager.getUser();
            if (user.getName() != null && !user.getName().isEmpty()) {
                firstNameEditText.setText(user.getName());
                firstNameFlag = true;
            }
            if (user.getFamily() != null && !user.getFamily().isEmpty()) {
                lastNameEditText.setText(user.getFamily());
                lastNameFlag = true;
            }
            if (user.getNationalCode() != null && !user.getNationalCode().isEmpty()) {
                nationalCodeEditText.setText(user.getNationalCode());
                nationalCodeFlag = true;
            }
            if (user.getEmail() != null && !user.getEmail().isEmpty()) {
                emailEditText.setText(user.getEmail());
                emailFlag = true;
            }
            // A stored foreigner value of "1" ticks the box before its listener exists. This block
            // therefore does by hand what the checked branch of that listener does, and also
            // blanks the label next to the checkbox.
            if (user.getIs_foreigner().equalsIgnoreCase("1")) {
                frm_complete_user_info_active_nationalCode_checkbox.setChecked(true);
                frm_complete_user_info_active_nationalCode_text.setText("");
                nationalCodeLayout.setVisibility(View.GONE);
                nationalCodeFlag = true;
                FlagForeigners = true;
            }
            // A stored "male" or "female" selects row 1 or 2 and sets gender and genderFlag. A
            // null or other value leaves the placeholder row and genderFlag false. Province is
            // never filled from the session, so provinceFlag starts false and the button starts
            // disabled.
            if (user.getGender() != null && sessionManager.getUser().getGender().equals("male")){
                genderSpinner.setSelection(1);
                gender = "male";
                genderFlag = true;
            } else if(sessionManager.getUser().getGender() != null && sessionManager.getUser().getGender().equals("female")) {
                genderSpinner.setSelection(2);
                gender = "female";
                genderFlag = true;
            }
        }

    }

    private void setActionListener(){
        // firstName Action Listener
        firstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Names need at least three characters. A three-letter name passes at length 3,
                // while a two-letter one fails at 2 and returns the field to its neutral gray
                // look.
                if (editable.length() > 2) {
                    firstNameFlag = true;
                    validateLayout(firstNameLayout);
                } else {
                    firstNameFlag = false;
                    hideErrorLayout(firstNameLayout, activity.getResources().getString(R.string.complete_user_info_note),true);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });

        // lastName Action Listener
        lastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 2) {
                    lastNameFlag = true;
                    validateLayout(lastNameLayout);
                } else {
                    lastNameFlag = false;
                    hideErrorLayout(lastNameLayout, activity.getResources().getString(R.string.complete_user_info_note),true);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });

        // nationalCode Action Listener
        nationalCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the length is tested while typing, so any ten characters mark the field as
                // filled. The checksum runs only on submit, in validateMelliCode.
                if (editable.length() == 10) {
                    nationalCodeFlag = true;
                    validateLayout(nationalCodeLayout);
                } else {
                    nationalCodeFlag = false;
                    hideErrorLayout(nationalCodeLayout, activity.getResources().getString(R.string.complete_user_info_note),true);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });

        // email Action Listener
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any text marks the email as present. emailFlag also decides whether the email is
                // sent in the update request; the format is validated on submit.
                if (editable.length() > 0) {
                    emailFlag = true;
                    validateLayout(emailLayout);
                } else {
                    emailFlag = false;
                    hideErrorLayout(emailLayout, activity.getResources().getString(R.string.complete_user_info_note),true);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });

        // provinceText Action Listener
        provinceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Restores the neutral province look before the text changes when the old text is
                // the placeholder.
                if (charSequence.equals("استان"))
                    hideErrorLayout(provinceLayout, activity.getResources().getString(R.string.complete_user_info_note),false);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // provinceText is set only by the dialog pick, so any text other than the
                // placeholder counts as a chosen province.
                if (editable.toString().equals("استان")) {
                    provinceFlag = false;
                    hideErrorLayout(provinceLayout, activity.getResources().getString(R.string.complete_user_info_note),false);
                } else {
                    provinceFlag = true;
                    validateLayout(provinceLayout);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });

        // National Code Foreigners Action Listener
        frm_complete_user_info_active_nationalCode_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // setText runs the national-code watcher at once, and that watcher sets
                // nationalCodeFlag to false. Assigning the flags after setText is what leaves a
                // foreign user's code counted as filled. Unticking also clears the field, so ten
                // characters must be typed again.
                if (b) {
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
                enableButtonFlag = checkBtnEnable();
            }
        });

        // provinceText Action Listener
        provinceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap. The pick sets the visible name, which fires
                // the province watcher, and stores the id that updateUser later sends as province.
                provinceCustomDialogClass = new ProvinceCustomDialogClass(activity, new ProvinceCustomDialogClass.OnItemClickListener() {
                    @Override
                    public void onItemClick(Province province) {
                        provinceText.setText(province.getName());
                        provinceId = province.getId();
                        if (provinceCustomDialogClass.isShowing()) {
                            provinceCustomDialogClass.dismiss();
                        }
                        // Recomputes after the watcher already has; the result matches, since the
                        // pick changes only provinceFlag.
                        enableButtonFlag = checkBtnEnable();
                    }
                });
                provinceCustomDialogClass.show();
            }
        });

        // Btn Next Step
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // enableButtonFlag is true only when the last recomputation passed.
                // showErrorLayout resets it to false, so after a failed submit the next tap takes
                // the else branch until a field listener recomputes it.
                if (enableButtonFlag) {

                    // Foreign users skip the checksum. Otherwise the trimmed field is checked: for
                    // example, 1234567891 passes and 1234567890 fails.
                    if (FlagForeigners) {
                        FlagValidNationalCode = true;
                    } else {
                        FlagValidNationalCode = validateMelliCode(nationalCodeEditText.getText().toString().trim());
                    }

                    // Every failing check below is highlighted before deciding. The shared note
                    // shows one generic error text however many checks fail.
                    int errorCount = 0;
                    if (genderSpinner.getSelectedItemPosition() == 0){
                        showErrorLayout(genderLayout);
                        errorCount = errorCount + 1;
                    }
                    //email validation
                    if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches()) {
                        if (!emailEditText.getText().toString().isEmpty()) {
                            errorCount = errorCount + 1;
                            showErrorLayout(emailLayout);
                        }
                    }
                    //province validation
                    if (provinceText.getText().equals("استان")) {
                        errorCount = errorCount + 1;
                        showErrorLayout(provinceLayout);
                    }

                    //nationalCode validation
                    if (!FlagValidNationalCode) {
                        errorCount = errorCount + 1;
                        showErrorLayout(nationalCodeLayout);
                    }

                    if (errorCount == 0) {
                        // Reached only with no errors. gender is the spinner-derived value and
                        // provinceId comes from the dialog pick.
                        updateUser(firstNameEditText.getText().toString().trim(), lastNameEditText.getText().toString().trim(),
                                nationalCodeEditText.getText().toString().trim(), emailEditText.getText().toString().trim(),
                                gender, provinceId);
                    }
                } else {
                    //gender validation
                    if (!genderFlag) {
                        // Without a passing recomputation, each field whose flag is false is
                        // highlighted. Email is not checked in this branch because it never gates
                        // the button.
                        showErrorLayout(genderLayout);
                    }
                    //firstName validation
                    if (!firstNameFlag) {
                        showErrorLayout(firstNameLayout);
                    }
                    //lastName validation
                    if (!lastNameFlag) {
                        showErrorLayout(lastNameLayout);
                    }
                    //nationalCode validation
                    if (!FlagForeigners) {
                        // Only an empty code is highlighted here; a non-empty code of the wrong
                        // length is not marked in this branch. Scrolling up brings the top of the
                        // form into view.
                        if (nationalCodeEditText.getText().toString().isEmpty()) {
                            showErrorLayout(nationalCodeLayout);
                            scrollView.fullScroll(View.FOCUS_UP);
                        }
                    }
                    //province validation
                    if(!provinceFlag){
                        showErrorLayout(provinceLayout);
                        // Moves focus to the province box so it is brought on screen.
                        provinceLayout.requestFocus();
                    }

                }
            }
        });
    }

    // function for check activate button
    private boolean checkBtnEnable() {
        // Logs each field flag at debug level on every recomputation.
        Log.d("genderFlaggg",String.valueOf(genderFlag));
        Log.d("fnameFlaggg",String.valueOf(firstNameFlag));
        Log.d("lnameFlaggg",String.valueOf(lastNameFlag));
        Log.d("ncodeFlaggg",String.valueOf(nationalCodeFlag));
        Log.d("emailFlaggg",String.valueOf(emailFlag));
        Log.d("provinceFlaggg",String.valueOf(provinceFlag));


        // Email is left out, so the button enables with an empty email. Gender, both names, a
        // ten-character or foreign code and a chosen province are enough.
        boolean flag = genderFlag && firstNameFlag && lastNameFlag && nationalCodeFlag && provinceFlag;
        if (flag) {
            btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gradient));
            nextBtnText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_enable));
        }else{
            btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gray));
            nextBtnText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_disable));
        }
        return flag;
    }

    // function set error text for selective element
    private void showSelectableErrorLayout(View selectedView,String selectedLabelText) {

        // Fills the selectable-error string resource with the given label and marks that view red.
        enableButtonFlag = false;
        noteText.setTextColor(activity.getResources().getColor(R.color.login_note_error_color));
        noteText.setText(activity.getResources().getString(R.string.selectable_error_text, selectedLabelText));
        icNoteTextCircle.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_text_circle_red));
        selectedView.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
    }

    // function set error text for empty element
    private void showEmptyErrorLayout(View selectedView,String selectedLabelText) {

        // Same as the selectable variant, but fills the empty-field error string resource with the
        // label.
        enableButtonFlag = false;
        noteText.setTextColor(activity.getResources().getColor(R.color.login_note_error_color));
        noteText.setText(activity.getResources().getString(R.string.empty_error_text, selectedLabelText));
        icNoteTextCircle.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_text_circle_red));
        selectedView.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
    }

    // function for set Error Layout
    private void showErrorLayout(View selectedLayout) {
        // Marks one field red and switches the shared note and its icon to the error state. The
        // whole form has a single note, so whichever helper ran last decides what it shows.
        enableButtonFlag = false;
        noteText.setTextColor(activity.getResources().getColor(R.color.login_note_error_color));
        noteText.setText(activity.getResources().getString(R.string.error_text));
        icNoteTextCircle.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_text_circle_red));
        selectedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
    }

    // function for set Hide Layout
    private void hideErrorLayout(View selectedLayout,String message,boolean isTextField) {
        // Called when a field drops back to invalid, so the button state is cleared as well.
        // isTextField picks the filled gray background for text fields and the stroked gray one for
        // the gender and province boxes.
        enableButtonFlag = false;
        noteText.setTextColor(activity.getResources().getColor(R.color.login_note_main_color));
        noteText.setText(activity.getResources().getString(R.string.complete_user_info_note));
        icNoteTextCircle.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_text_circle));
        if (isTextField){
            selectedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_gray_full));
        }else{
            selectedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_box_gray_stroke));
        }

    }

    // function for set validate Layout
    private void validateLayout(View selectedLayout) {
        // Sets enableButtonFlag to true, but every caller in this file replaces it with
        // checkBtnEnable right after.
        enableButtonFlag = true;
        noteText.setTextColor(activity.getResources().getColor(R.color.login_note_main_color));
        noteText.setText(activity.getResources().getString(R.string.complete_user_info_note));
        icNoteTextCircle.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_text_circle));
        selectedLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
    }

    // function for check nationalCode
    public boolean validateMelliCode(String nationalCode) {
        // Codes made of one digit repeated ten times are rejected before the checksum is computed.
        String[] invalidCodes = {
                "0000000000",
                "1111111111",
                "2222222222",
                "3333333333",
                "4444444444",
                "5555555555",
                "6666666666",
                "7777777777",
                "8888888888",
                "9999999999"
        };
        // Rejects empty input and any length other than ten. The length test uses the untrimmed
        // string, although the submit handler already passes a trimmed one.
        if (nationalCode.trim().isEmpty()) {
            return false;
        } else if (nationalCode.length() != 10) {
            return false;
        } else if (Arrays.asList(invalidCodes).contains(nationalCode)) {
            return false;
        }
        int sum = 0;
        int controlNumber = 0;
        // The first nine digits are weighted 10 down to 2. For 1234567891 the sum is
        // 10+18+24+28+30+30+28+24+18 = 210.
        for (int i = 0; i < 9; i++) {
            sum += Character.getNumericValue(nationalCode.charAt(i)) * (10 - i);
        }
        // 210 % 11 is 1, which is below 2, so the check digit must be 1 and 1234567891 passes. A
        // remainder of 2 or more gives 11 minus it. For example, 1000000000 weighs to 10, the
        // remainder is 10, so the last digit must be 11 - 10 = 1.
        int controlDigit = sum % 11;
        if (controlDigit < 2) {
            controlNumber = controlDigit;
        } else {
            controlNumber = 11 - controlDigit;
        }
        // The tenth digit must equal the expected check digit; any other value returns false.
        if (Character.getNumericValue(nationalCode.charAt(9)) == controlNumber) {
            return true;
        }
        return false;
    }

    private void insertChooseUserToGetTurnFragment() {
        // Builds the next step's arguments by flow. GetTurn sends isRequestedService "0" with
        // requestCode and myFrom. RequestBook sends "1" with the service. Both send doctor and
        // center.
        Bundle bundle = new Bundle();
        if (flag.equalsIgnoreCase("GetTurn")) {
            bundle.putString("isRequestedService", "0");
            bundle.putString("requestCode", requestCode);
            bundle.putString("myFrom", myFrom);
            bundle.putSerializable("doctor", doctor);
            bundle.putSerializable("center", center);

        } else if (flag.equalsIgnoreCase("RequestBook")) {
            bundle.putString("isRequestedService", "1");
            bundle.putSerializable("doctor", doctor);
            bundle.putSerializable("center", center);
            bundle.putSerializable("service", service);

        }
        chooseUserToGetTurnFragment = ChooseUserToGetTurnFragment.newInstance(bundle);
        // Pops every back-stack entry before the new fragment is loaded. The manager is checked
        // for null because it can be missing once the fragment is detached.
        if (getFragmentManager() != null)
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Sets the static marker on GetTurnActivity before loading the fragment, then calls
        // selectPatientState with the host activity.
        GetTurnActivity.getTurnFragmentsFlag = "chooseUserToGetTurnFragment";
        fragmentUtils.loadFragmentForGetTurn(chooseUserToGetTurnFragment, false);
        GetTurnActivity.selectPatientState(activity);
    }

    private void updateUser(final String firstName, final String lastName, final String nationalCode, final String email, final String gender,final String provinceId){
        // When offline, nothing is sent. The dialog's retry calls updateUser again with the same
        // values, which checks connectivity again.
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    updateUser(firstName, lastName, nationalCode, email, gender, provinceId);
                }
            }).show();
        } else {
            // The progress overlay covers the form until a response, a parse failure or an error
            // hides it.
            Utility.showProgressBar(loadingLayout,mainLayout);
            // A new queue is created for each call and stopped in both callbacks.
            final RequestQueue requestQueue = Volley.newRequestQueue(activity);

            String url = Statics.URL_USER_UPDATE;

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            requestQueue.stop();
                            // The fragment may be detached by the time the reply arrives, and
                            // returning early keeps it from touching views or resources. The queue
                            // is stopped before this check, so it is released either way.
                            if (!isAdded() || getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject jResponse = new JSONObject(response);
                                String status = jResponse.getString("status");
                                String message = null;
                                if (jResponse.has("message")) {
                                    message = jResponse.getString("message");
                                }
                                // A status of "1" means success. message is null when absent and
                                // is passed to the toast as it is.
                                if (status.equalsIgnoreCase("1")) {
                                    toastClass.toastFunction(message);
                                    // Only a reply that contains result updates the session and
                                    // navigates. Without it the form stays and only the overlay is
                                    // hidden.
                                    if (jResponse.has("result")) {
                                        String result = jResponse.get("result").toString();
                                        Gson gson = new Gson();
                                        // The raw result JSON is handed to the session manager as
                                        // a string.
                                        sessionManager.setUser(result);
                                        // GetTurn and RequestBook continue to the patient-choice
                                        // step. Any other flag opens MainActivity with the same
                                        // flag and finishes this activity.
                                        if (flag.equals("GetTurn") || flag.equals("RequestBook")) {
                                            insertChooseUserToGetTurnFragment();
                                        } else {
                                            Intent intent = new Intent(activity, MainActivity.class);
                                            intent.putExtra("flag", flag);
                                            startActivity(intent);
                                            activity.finish();
                                        }
                                    }

                                    Utility.hideProgressBar(loadingLayout, mainLayout);
                                } else {
                                    // Any other status shows the server message in an error
                                    // dialog. The log line calls getString, which throws if
                                    // message is missing, and that throw lands in the JSON catch
                                    // below.
                                    Utility.hideProgressBar(loadingLayout, mainLayout);
                                    Log.i("p24", "freedays message is : " + jResponse.getString("message"));
                                    new ErrorCustomDialogClass(activity, message).show();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON, or a reply without status, ends here with a
                                // generic error dialog after the overlay is hidden.
                                Utility.hideProgressBar(loadingLayout, mainLayout);
                                e.printStackTrace();
                                new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message)).show();
                                Log.i("p24", "freedays error is : " + e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();
                            // Network and HTTP errors only show a fixed toast while the fragment
                            // is still attached; no retry dialog is offered.
                            if(isAdded() && getActivity() != null){
                                Log.d("cuiError", String.valueOf(error.getMessage()));
                                Utility.hideProgressBar(loadingLayout, mainLayout);
                                toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                            }
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // Built when Volley writes the request body. Besides returning the fields, it
                    // saves the chosen province id as an active filter in preferences, so that
                    // filter changes even if the update later fails.
                    Map<String, String> params = new HashMap<>();
                    params.put("certificate", sessionManager.getCertificate());
                    params.put("name", firstName);
                    params.put("family", lastName);
                    params.put("gender", gender);
                    params.put("national_code", nationalCode);
                    // is_foreigner mirrors the checkbox. For foreign users national_code is sent
                    // as the empty string the checkbox left behind.
                    if (FlagForeigners) {
                        params.put("is_foreigner", "1");
                    } else {
                        params.put("is_foreigner", "0");
                    }
                    // The email is sent only when the field is not empty.
                    if (emailFlag) {
                        params.put("email", email);
                    }
                    params.put("province", provinceId);
                    Statics.saveToPref(activity, "filter_province_id", provinceId);
                    Statics.saveToPref(activity, "filter_province_id_active", "1");


                    return params;
                }
            };
            // Uses the app-wide timeout from Statics with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }
    }
}
