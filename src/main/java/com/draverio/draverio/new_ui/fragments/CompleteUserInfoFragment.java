/*
 * Collects a user's first name, last name, national code, optional email, gender and province,
 * checks them as they are typed, and posts them to the user-update endpoint. Each text watcher,
 * the gender spinner and the province picker set one per-field flag and restyle that field, then
 * call checkBtnEnable, which combines the required flags into enableButtonFlag and colours the
 * next button. The next button either points at the first missing field or runs format checks
 * (email pattern, national-code checksum) before updateUser sends the request. On success the
 * returned user is stored in preferences and on the application object, and the "flag" argument
 * then decides between opening the choose-user fragment and launching the landing activity.
 */
package com.draverio.draverio.new_ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.content.res.AppCompatResources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.draverio.draverio.ActivityLandingP24;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.activities.GetTurnActivity;
import com.draverio.draverio.new_ui.adapters.SpinnerAdapter;
import com.draverio.draverio.new_ui.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.ProvinceCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.new_ui.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import models.Center;
import models.Doctor;
import models.Province;
import models.Service;
import models.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field state lives in instance variables shared by the listeners, so the validity flags below
 * must be kept in step with what each widget currently shows.
 */
public class CompleteUserInfoFragment extends Fragment {
    private View rootView;
    private Activity activity;
    private Spinner genderSpinner;
    private TextView nextBtnText, noteText, provinceText;
    private ConstraintLayout firstNameLayout, lastNameLayout, nationalCodeLayout, emailLayout, genderLayout,
            provinceLayout, btnNextStep, btnGetProvince;
    private EditText firstNameEditText, lastNameEditText, nationalCodeEditText, emailEditText;
    private ArrayList<String> genderArrayList;
    private FragmentUtils fragmentUtils;
    private ToastClass toastClass;
    /**
     * firstNameFlag through provinceFlag each track one field; enableButtonFlag caches the last
     * checkBtnEnable result, or false after an error helper runs, and decides which branch the
     * next button takes.
     */
    private boolean enableButtonFlag = false, firstNameFlag = false, lastNameFlag = false, nationalCodeFlag = false,
            emailFlag = false, genderFlag = false, provinceFlag = false;
    private GlobalClass globalVariable;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    /**
     * flag comes from the arguments and routes the success path; gender holds "male" or "female"
     * once chosen; provinceId is set only from the province dialog and stays null until then.
     */
    private String flag, gender, requestCode, myFrom, provinceId;
    private Doctor doctor;
    private Center center;
    private Service service;
    private ScrollView scrollView;
    private ChooseUserToGetTurnFragment chooseUserToGetTurnFragment;
    private ProvinceCustomDialogClass provinceCustomDialogClass;
    private ImageView icNoteTextCircle;

    /**
     * Arguments are attached before the fragment is added so that getExtras can read them in
     * onCreateView.
     */
    public static CompleteUserInfoFragment newInstance(Bundle args) {
        CompleteUserInfoFragment fragment = new CompleteUserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cached here because every later step (resources, dialogs,
        // preferences, the request queue) goes through this field.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_complete_user_info, container, false);
        // The application object must be a GlobalClass, because the update response stores the
        // parsed user on it.
        globalVariable = (GlobalClass) activity.getApplication();
        loadingCustomDialogClass = new LoadingCustomDialogClass(activity);
        fragmentUtils = new FragmentUtils(activity);
        toastClass = new ToastClass(activity);
        // Arguments are read before the views are set up; the ordering after it matters because
        // fonts, spinner and listeners all use views found in initialElements.
        getExtras();
        initialElements();
        initialFonts();
        initialGenderSpinner();
        setActionListener();
        return rootView;
    }

    /**
     * A missing bundle or an unknown flag leaves requestCode, myFrom, doctor, center and service
     * null. Only the two flag values tested here fill them.
     */
    private void getExtras() {
        if (getArguments() != null) {
            flag = getArguments().getString("flag");
            // The GetTurn path carries a request code (empty string when absent), while
            // RequestBook carries a service instead.
            if (flag != null && flag.equals("GetTurn")) {
                requestCode = getArguments().getString("requestCode", "");
                myFrom = getArguments().getString("myFrom");
                doctor = (Doctor) getArguments().getSerializable("doctor");
                center = (Center) getArguments().getSerializable("center");
            }
            if (flag != null && flag.equals("RequestBook")) {
                myFrom= getArguments().getString("myFrom");
                doctor = (Doctor) getArguments().getSerializable("doctor");
                center = (Center) getArguments().getSerializable("center");
                service = (Service) getArguments().getSerializable("service");
            }
        }
    }

    private void initialElements() {
        noteText = rootView.findViewById(R.id.frm_complete_user_info_note_text);
        nextBtnText = rootView.findViewById(R.id.frm_complete_user_info_next_btn_text);
        provinceText = rootView.findViewById(R.id.frm_complete_user_info_province_text);
        firstNameEditText = rootView.findViewById(R.id.frm_complete_user_info_firstName_editText);
        lastNameEditText = rootView.findViewById(R.id.frm_complete_user_info_lastName_editText);
        nationalCodeEditText = rootView.findViewById(R.id.frm_complete_user_info_nationalCode_editText);
        emailEditText = rootView.findViewById(R.id.frm_complete_user_info_email_editText);
        btnNextStep = rootView.findViewById(R.id.frm_complete_user_info_next_btn);
        firstNameLayout = rootView.findViewById(R.id.frm_complete_user_info_firstName_layout);
        lastNameLayout = rootView.findViewById(R.id.frm_complete_user_info_lastName_layout);
        nationalCodeLayout = rootView.findViewById(R.id.frm_complete_user_info_nationalCode_layout);
        genderLayout = rootView.findViewById(R.id.frm_complete_user_info_gender_layout);
        provinceLayout = rootView.findViewById(R.id.frm_complete_user_info_province_layout);
        btnGetProvince = rootView.findViewById(R.id.frm_complete_user_info_province_icon_layout);
        emailLayout = rootView.findViewById(R.id.frm_complete_user_info_email_layout);
        genderSpinner = rootView.findViewById(R.id.frm_complete_user_info_gender_spinner);
        icNoteTextCircle = rootView.findViewById(R.id.frm_complete_user_info_ic_text_circle);
        scrollView = rootView.findViewById(R.id.frm_complete_user_info_scrollView);
    }

    private void initialFonts() {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typeface_bold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        noteText.setTypeface(typeface);
        provinceText.setTypeface(typeface);
        nextBtnText.setTypeface(typeface_bold);
        firstNameEditText.setTypeface(typeface);
        lastNameEditText.setTypeface(typeface);
        nationalCodeEditText.setTypeface(typeface);
        emailEditText.setTypeface(typeface);
    }

    /**
     * Item 0 works as a placeholder: selecting it clears genderFlag, and any other position sets
     * it and maps the label to a gender value.
     */
    private void initialGenderSpinner() {
        genderArrayList = new ArrayList<>();
        genderArrayList.add("جنسیت");
        genderArrayList.add("آقا");
        genderArrayList.add("خانم");
        SpinnerAdapter adapter = new SpinnerAdapter(activity, android.R.layout.simple_spinner_dropdown_item,
                genderArrayList,14);
        genderSpinner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner background is replaced by a new drawable built from the same constant state
        // as the current one.
        Drawable drawable = genderSpinner.getBackground().getConstantState().newDrawable();
        genderSpinner.setBackground(drawable);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 resets the field to its neutral outlined style rather than an error
                // style, so leaving gender unselected is only reported when the next button is
                // pressed.
                if (i == 0) {
                    genderFlag = false;
                    hideErrorLayout(genderLayout, activity.getResources().getString(R.string.complete_user_info_note), false);
                } else {
                    genderFlag = true;
                    validateLayout(genderLayout);
                    // The labels are compared with equalsIgnoreCase against the same literals
                    // added to the list, so renaming an item in the list also requires changing it
                    // here.
                    if (genderSpinner.getSelectedItem().toString().equalsIgnoreCase("آقا")) {
                        gender = "male";
                    } else if (genderSpinner.getSelectedItem().toString().equalsIgnoreCase("خانم")) {
                        gender = "female";
                    }
                }
                // Every listener ends with this recomputation, which overrides whatever
                // enableButtonFlag the preceding style helper assigned.
                enableButtonFlag = checkBtnEnable();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Each watcher follows the same pattern: test the text, set the field flag, style the field as
     * valid or neutral, then recompute the button state.
     */
    private void setActionListener() {
        firstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Names need at least three characters; for example "Al" (2) keeps the flag false
                // and "Ali" (3) sets it.
                if (s.length() > 2) {
                    firstNameFlag = true;
                    validateLayout(firstNameLayout);
                } else {
                    firstNameFlag = false;
                    hideErrorLayout(firstNameLayout, activity.getResources().getString(R.string.complete_user_info_note), true);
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
            public void afterTextChanged(Editable s) {
                if (s.length() > 2) {
                    lastNameFlag = true;
                    validateLayout(lastNameLayout);
                } else {
                    lastNameFlag = false;
                    hideErrorLayout(lastNameLayout, activity.getResources().getString(R.string.complete_user_info_note), true);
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
            public void afterTextChanged(Editable s) {
                // Only the length is checked while typing; the checksum in validateMelliCode runs
                // later, when the next button is pressed with the form enabled.
                if (s.length() == 10) {
                    nationalCodeFlag = true;
                    validateLayout(nationalCodeLayout);
                } else {
                    nationalCodeFlag = false;
                    hideErrorLayout(nationalCodeLayout, activity.getResources().getString(R.string.complete_user_info_note), true);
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
            public void afterTextChanged(Editable s) {
                // Any non-empty text counts here, and the pattern check happens only on submit;
                // emailFlag is not part of checkBtnEnable, so email never blocks the button.
                if (s.length() > 0) {
                    emailFlag = true;
                    validateLayout(emailLayout);
                } else {
                    emailFlag = false;
                    hideErrorLayout(emailLayout, activity.getResources().getString(R.string.complete_user_info_note), true);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });

        // The province TextView is never edited directly; its text changes only through setText in
        // the province dialog callback, which fires this watcher.
        provinceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.equals("استان")) {
                    hideErrorLayout(provinceLayout, activity.getResources().getString(R.string.complete_user_info_note), false);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The placeholder literal means no province is chosen; any other text, such as a
                // picked province name, sets provinceFlag.
                if (editable.toString().equals("استان")) {
                    provinceFlag = false;
                    hideErrorLayout(provinceLayout, activity.getResources().getString(R.string.complete_user_info_note), false);
                } else {
                    provinceFlag = true;
                    validateLayout(provinceLayout);
                }
                enableButtonFlag = checkBtnEnable();
            }
        });

        // A new dialog is built on every tap, and the field keeps a reference so the item callback
        // can dismiss it.
        provinceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                provinceCustomDialogClass = new ProvinceCustomDialogClass(activity, new ProvinceCustomDialogClass.OnItemClickListener() {
                    @Override
                    public void onItemClick(Province province) {
                        // Setting the text first runs the province watcher, which sets
                        // provinceFlag and styles the layout; the provinceId assignment after it
                        // is what updateUser later sends.
                        provinceText.setText(province.getName());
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

        // The branch depends on the cached enableButtonFlag. After any error helper runs it stays
        // false until a field change or province pick recomputes it, so a second tap takes the
        // missing-field branch.
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enableButtonFlag) {
                    // With all required flags set, the stricter checks run in a fixed order:
                    // gender position, email format only when the field is non-empty, the province
                    // placeholder, then the national-code checksum. Only the first failure is
                    // shown.
                    if (genderSpinner.getSelectedItemPosition() == 0) {
                        showErrorLayout(genderLayout, "جنسیت");
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches() &&
                            !emailEditText.getText().toString().isEmpty()) {
                        showErrorLayout(emailLayout, "ایمیل");
                    } else if (provinceText.getText().equals("استان")) {
                        showErrorLayout(provinceLayout, "استان");
                    } else if (!validateMelliCode(nationalCodeEditText.getText().toString().trim())) {
                        showErrorLayout(nationalCodeLayout, "کد ملی");
                    } else {
                        updateUser(firstNameEditText.getText().toString().trim(), lastNameEditText.getText().toString().trim(),
                                nationalCodeEditText.getText().toString().trim(), emailEditText.getText().toString().trim(),
                                gender, provinceId);
                    }
                } else {
                    // Missing fields are reported one at a time in the order gender, first name,
                    // last name, empty national code, province, so the user fixes them top to
                    // bottom.
                    if (!genderFlag) {
                        showSelectableErrorLayout(genderLayout, "جنسیت");
                    } else if (!firstNameFlag) {
                        showEmptyErrorLayout(firstNameLayout, "نام");
                    } else if (!lastNameFlag) {
                        showEmptyErrorLayout(lastNameLayout, "نام خانوادگی");
                    } else if (nationalCodeEditText.getText().toString().isEmpty()) {
                        showEmptyErrorLayout(nationalCodeLayout, "کد ملی");
                    } else if (!provinceFlag) {
                        showSelectableErrorLayout(provinceLayout, "استان");
                        provinceLayout.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * The Next button is enabled only when gender, first name, last name, national code and
     * province are all valid; email is left out. The button background and text colour are
     * restyled on every call to match the result.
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
        } else {
            flag = false;
        }
        if (flag) {
            btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gradient));
            nextBtnText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_enable));
        } else {
            btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gray));
            nextBtnText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_disable));
        }
        return flag;
    }

    /**
     * The three error helpers differ only in the string resource used to format the note around
     * the given field label; each clears enableButtonFlag, turns the note and its icon red, and
     * outlines the field in red.
     */
    private void showSelectableErrorLayout(View view, String str) {
        enableButtonFlag = false;
        noteText.setTextColor(activity.getResources().getColor(R.color.login_note_error_color));
        noteText.setText(activity.getResources().getString(R.string.selectable_error_text, str));
        icNoteTextCircle.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_text_circle_red));
        view.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
    }

    private void showEmptyErrorLayout(View view, String str) {
        enableButtonFlag = false;
        noteText.setTextColor(activity.getResources().getColor(R.color.login_note_error_color));
        noteText.setText(activity.getResources().getString(R.string.empty_error_text, str));
        icNoteTextCircle.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_text_circle_red));
        view.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
    }

    private void showErrorLayout(View view, String str) {
        enableButtonFlag = false;
        noteText.setTextColor(activity.getResources().getColor(R.color.login_note_error_color));
        noteText.setText(activity.getResources().getString(R.string.error_text, str));
        icNoteTextCircle.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_text_circle_red));
        view.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
    }

    /**
     * The note and icon return to their default state. The str argument plays no part, since the
     * note is always reset to the default resource.
     */
    private void hideErrorLayout(View view, String str, boolean full) {
        enableButtonFlag = false;
        noteText.setTextColor(activity.getResources().getColor(R.color.login_note_main_color));
        noteText.setText(activity.getResources().getString(R.string.complete_user_info_note));
        icNoteTextCircle.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_text_circle));
        // Text fields pass true for the filled gray background, while the spinner and province box
        // pass false for the outlined style.
        if (full) {
            view.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_gray_full));
        } else {
            view.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_box_gray_stroke));
        }
    }

    /**
     * This marks one field as valid; enableButtonFlag set here is overwritten by the
     * checkBtnEnable call that follows in every caller.
     */
    private void validateLayout(View view) {
        enableButtonFlag = true;
        noteText.setTextColor(activity.getResources().getColor(R.color.login_note_main_color));
        noteText.setText(activity.getResources().getString(R.string.complete_user_info_note));
        icNoteTextCircle.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_text_circle));
        view.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
    }

    /**
     * Checks a ten-digit national code by its last digit: the first nine digits are weighted 10
     * down to 2, and the expected check digit is derived from the sum modulo 11.
     */
    public boolean validateMelliCode(String code) {
        String[] invalidCodes = new String[]{"0000000000","1111111111","2222222222","3333333333","4444444444",
                "5555555555","6666666666","7777777777","8888888888","9999999999"};
        // Blank input, wrong length and the ten repeated-digit codes are rejected before the
        // checksum, because some repeated-digit codes would otherwise pass it.
        if (code.trim().isEmpty()) return false;
        if (code.length() != 10) return false;
        if (Arrays.asList(invalidCodes).contains(code)) return false;
        int j = 0;
        int stvCode = 0;
        // The weight i runs from 10 to 2 while j walks characters 0 to 8. For "0012345679":
        // 0*10+0*9+1*8+2*7+3*6+4*5+5*4+6*3+7*2 = 112.
        for (int i = 10; i > 1; i--) {
            stvCode += Character.getNumericValue(code.charAt(j++)) * i;
        }
        // Remainders 0 and 1 are used as the check digit directly, and larger ones become 11 minus
        // the remainder. For 112, 112 % 11 = 2, so the expected digit is 11 - 2 = 9.
        int divideRemain = stvCode % 11;
        if (divideRemain >= 2)
            divideRemain = 11 - divideRemain;
        // The tenth character must equal the derived value; "0012345679" ends in 9 and so passes,
        // while "0012345678" fails.
        return Character.getNumericValue(code.charAt(9)) == divideRemain;
    }

    /**
     * Builds the choose-user fragment's arguments from whatever getExtras stored, then replaces
     * the whole fragment stack with it.
     */
    private void insertChooseUserToGetTurnFragment() {
        Bundle bundle = new Bundle();
        // isRequestedService tells the next fragment which path it came from: "0" for GetTurn with
        // a request code, "1" for RequestBook with a service.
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
        // Popping with a null name and the inclusive flag clears every back-stack entry, so Back
        // will not return to this form after the profile is saved.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // The static marker on GetTurnActivity is set before the fragment loads, and
        // selectPatientState is called afterwards to update that activity for the
        // patient-selection step.
        GetTurnActivity.getTurnFragmentsFlag = "chooseUserToGetTurnFragment";
        fragmentUtils.loadFragmentForGetTurn(chooseUserToGetTurnFragment, false);
        GetTurnActivity.selectPatientState(activity);
    }

    /**
     * The loading dialog is made non-cancelable so the user cannot dismiss it while the update
     * request is in flight; the isShowing check stops it being shown twice.
     */
    private void showLoadingDialog() {
        loadingCustomDialogClass.setCancelable(false);
        if (!loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.dismiss();
        }
    }

    /**
     * Sends the form as a POST to the user-update URL. The arguments are final so that the retry
     * dialog, the response listeners and getParams can all capture them.
     */
    private void updateUser(final String firstName, final String lastName, final String nationalCode, final String email,
                            final String gender, final String provinceId) {
        // With no connection no request is made; the retry button calls this method again with the
        // same values, which shows another dialog if still offline.
        if (!Assist.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgin_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            updateUser(firstName, lastName, nationalCode, email, gender, provinceId);
                        }
                    }).show();
            return;
        }
        showLoadingDialog();
        // A new queue is created for each call and stopped in both callbacks, so each queue serves
        // one request.
        final RequestQueue rq = Volley.newRequestQueue(activity);
        StringRequest request = new StringRequest(Request.Method.POST, Statics.URL_USER_UPDATE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                rq.stop();
                // The response may arrive after the fragment is detached; returning early avoids
                // using resources or fragment transactions on a missing activity.
                if (!CompleteUserInfoFragment.this.isAdded() || CompleteUserInfoFragment.this.getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "status" key throws JSONException and ends in the generic error
                    // dialog; "message" is optional and stays null when absent.
                    String status = jsonObject.getString("status");
                    String message = null;
                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message");
                    }
                    // Only a status of "1" counts as success; the user data is stored and
                    // navigation happens only when the response also has a "result" key.
                    if (status.equalsIgnoreCase("1")) {
                        toastClass.toastFunction(message);
                        // The raw result JSON is saved to preferences under "userJson" and also
                        // parsed with Gson into a User for the application object, so both copies
                        // start out the same.
                        if (jsonObject.has("result")) {
                            String userJsonStr = jsonObject.get("result").toString();
                            Statics.saveToPref(activity, "userJson", userJsonStr);
                            Gson gson = new Gson();
                            globalVariable.setUser(gson.fromJson(userJsonStr, User.class));
                            //insert chooseUserToGetTurnFragment
                            if (flag.equals("GetTurn")) {
                                insertChooseUserToGetTurnFragment();
                            } else {
                                Intent intent = new Intent(activity, ActivityLandingP24.class);
                                intent.putExtra("flag", flag);
                                startActivity(intent);
                                activity.finish();
                            }
                        }
                        if (loadingCustomDialogClass.isShowing()) {
                            dismissLoadingDialog();
                        }
                    } else {
                        if (loadingCustomDialogClass.isShowing()) {
                            dismissLoadingDialog();
                        }
                        Log.i("p24", "freedays message is : " + jsonObject.getString("message"));
                        new ErrorCustomDialogClass(activity, message).show();
                    }
                } catch (JSONException e) {
                    if (loadingCustomDialogClass.isShowing()) {
                        dismissLoadingDialog();
                    }
                    e.printStackTrace();
                    new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message)).show();
                    Log.i("p24", "freedays error is : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, timeout and HTTP errors land here. The dialog and toast are used only
                // while the fragment is still attached.
                rq.stop();
                if (CompleteUserInfoFragment.this.isAdded() && CompleteUserInfoFragment.this.getActivity() != null) {
                    Log.d("cuiError", String.valueOf(error.getMessage()));
                    dismissLoadingDialog();
                    toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                }
            }
        }) {
            // Volley calls this when it builds the request body, so the preference writes below
            // happen at send time, before any server response.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The stored certificate is sent with every update along with the form values.
                params.put("certificate", Statics.loadFromPref(activity, "certificate"));
                params.put("name", firstName);
                params.put("family", lastName);
                params.put("gender", gender);
                params.put("national_code", nationalCode);
                // email is sent only when emailFlag is set, that is, when the field is not empty.
                if (emailFlag) {
                    params.put("email", email);
                }
                // provinceId is whatever the last dialog pick set; it is also saved as the active
                // province filter, with "filter_province_id_active" set to "1".
                params.put("province",provinceId);
                Statics.saveToPref(activity,"filter_province_id",provinceId);
                Statics.saveToPref(activity,"filter_province_id_active","1");
                return params;
            }
        };
        // The timeout comes from Statics.TIME_OUT, while the retry count and backoff use Volley's
        // defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(request);
    }

}
