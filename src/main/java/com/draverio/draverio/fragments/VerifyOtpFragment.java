/*
 * Runs the login step after a mobile number is known: it reads the registration status and booking
 * context from its arguments, then asks for either a 4-digit code or a password. The status
 * decides the mode. "5" sends a reset/resend request at once, "1" starts a 59-second countdown,
 * and both then read the code field; any other status reads the password field. The next button
 * posts the mobile number and the entered value to the login endpoint through one shared Volley
 * queue. On success it stores the certificate and user, then routes by the flag argument to the
 * booking screens, a web view, the main screen or a profile-completion fragment. An SMS body can
 * also be fed in through parseSms to fill the field automatically.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jkb.vcedittext.VerificationAction;
import com.jkb.vcedittext.VerificationCodeEditText;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.DynamicHomeCardWebviewActivity;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;
import com.draverio.draverio.smsHandler.SmsReceiver;
import com.draverio.draverio.utils.FragmentUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.draverio.draverio.models.Center;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOtpFragment extends Fragment {
    /**
     * requestCode and myFrom are read only when flag is "GetTurn"; postData is built only for the
     * "loadWebView" route and holds the certificate form body.
     */
    private String requestCode, myFrom, postData;
    private View rootView;
    private Activity activity;
    private ToastClass toastClass;
    private EditText password;
    private TextView noteText, nextBtnText, changePhoneText, resendOtpOrForgetPasswordText;
    private Center center;
    private Doctor doctor;
    private Service service;
    private ImageView icNoteTextCircle;
    private ConstraintLayout btnResendOtpOrForgetPassword, btnChangePhone, mobileLayout, btnNextStep, mainLayout;
    private String mobileNumber, status, flag;
    private FragmentUtils fragmentUtils;
    /**
     * enableButtonFlag gates the next button: clicks do nothing while it is false. inRegister
     * picks which field login reads: true means the code field, false means the password field.
     */
    private boolean enableButtonFlag = false, inRegister = false;
    private GlobalClass globalVariable;
    private SessionManager sessionManager;
    private VerificationCodeEditText otp;
    private RelativeLayout loadingLayout;
    private ChooseUserToGetTurnFragment chooseUserToGetTurnFragment;
    /**
     * Gates the resend/forget-password button. It is false while a countdown runs and turns true
     * when MyCount finishes or the password layout is shown.
     */
    private boolean isResendEnable = false;
    /**
     * Static, so every instance of this fragment in the process shares one queue.
     */
    private static RequestQueue requestQueue;

    /**
     * Creates the queue lazily on first use and reuses it afterwards. Passing the application
     * context means the queue does not hold on to the activity that first asked for it.
     */
    private static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Factory that stores the bundle as the fragment arguments, so getExtras can read them again
     * when the view is created.
     */
    public static VerifyOtpFragment newInstance(Bundle bundle) {
        VerifyOtpFragment verifyOtpFragment = new VerifyOtpFragment();
        verifyOtpFragment.setArguments(bundle);
        return verifyOtpFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached here because the view setup, the listeners and the network
        // callbacks all use this field rather than calling getActivity each time.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_verify_otp, container, false);

        // The helpers are built before getExtras and initialElements, because later steps use
        // them. The order of the four setup calls matters: getExtras must run before
        // initialElements, since the note text includes mobileNumber. The views must exist before
        // fonts and listeners are applied.
        fragmentUtils = new FragmentUtils(activity);
        toastClass = new ToastClass(activity);
        globalVariable = (GlobalClass) activity.getApplication();
        sessionManager = new SessionManager(activity);

        getExtras();
        initialElements();
        initialFonts();
        setActionListener();

        // The listeners are already attached, so performClick on the resend button reaches
        // resetPassword; isResendEnable is set to true first so that the click passes the guard.
        // For any status other than "5" or "1", inRegister stays false and the password field is
        // the one that gets submitted.
        if (status.equalsIgnoreCase("5")) {
            isResendEnable = true;
            btnResendOtpOrForgetPassword.performClick();
            inRegister = true;
        } else if (status.equalsIgnoreCase("1")) {
            showEnterOtpLayout();
            inRegister = true;
        }

        Log.d("countLoggg", String.valueOf(getFragmentManager().getBackStackEntryCount()));

        return rootView;
    }

    /**
     * Fills the fields from the arguments. With no arguments, status stays null. A "GetTurn" flag
     * brings requestCode (default "" if absent), myFrom, doctor and center. A "RequestBook" flag
     * brings service, doctor and center. Other flags carry only status, mobile number and flag.
     */
    private void getExtras() {
        if (getArguments() != null) {
            status = getArguments().getString("register_status");
            mobileNumber = getArguments().getString("mobile_number");
            flag = getArguments().getString("flag");
            if (flag != null) {
                if (flag.equals("GetTurn")) {
                    requestCode = getArguments().getString("requestCode", "");
                    myFrom = getArguments().getString("myFrom");
                    doctor = (Doctor) getArguments().getSerializable("doctor");
                    center = (Center) getArguments().getSerializable("center");
                }
                if (flag.equals("RequestBook")) {
                    service = (Service) getArguments().getSerializable("service");
                    doctor = (Doctor) getArguments().getSerializable("doctor");
                    center = (Center) getArguments().getSerializable("center");
                }
            }
        }
    }

    private void initialElements() {
        noteText = rootView.findViewById(R.id.frm_verify_otp_note_text);
        // The note text is built with the mobile number, which is why getExtras has to run first.
        noteText.setText("لطفا کد ارسال شده به " + mobileNumber + " را وارد نمایید. ");
        nextBtnText = rootView.findViewById(R.id.frm_verify_otp_next_btn_text);
        changePhoneText = rootView.findViewById(R.id.frm_verify_otp_change_phone_text);
        resendOtpOrForgetPasswordText = rootView.findViewById(R.id.frm_verify_otp_resend_text);
        otp = rootView.findViewById(R.id.frm_verify_otp_editText);
        otp.setBottomLineHeight(2);
        otp.setBottomNormalColor(R.color.gray300);
        otp.setBottomSelectedColor(R.color.login_note_main_color);
        otp.setSelectedBackgroundColor(R.color.nothing);
        // The code field is set to four boxes, matching the length of 4 that the change listener
        // and the password watcher use to enable the button.
        otp.setFigures(4);
        otp.setVerCodeMargin(10);
        otp.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        otp.setCursorVisible(true);
        otp.showKeyBoard(activity);
        password = rootView.findViewById(R.id.frm_verify_otp_password_editText);
        icNoteTextCircle = rootView.findViewById(R.id.frm_verify_otp_ic_text_circle);
        btnNextStep = rootView.findViewById(R.id.frm_verify_otp_next_btn);
        btnChangePhone = rootView.findViewById(R.id.edit_phone);
        btnResendOtpOrForgetPassword = rootView.findViewById(R.id.frm_verify_otp_resend_btn);
        mobileLayout = rootView.findViewById(R.id.frm_verify_otp_editText_layout);
        mainLayout = rootView.findViewById(R.id.frm_verify_otp_main_layout);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
    }

    private void initialFonts() {
        Typeface typefaceRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typefaceBold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        noteText.setTypeface(typefaceRegular);
        nextBtnText.setTypeface(typefaceBold);
        otp.setTypeface(typefaceRegular);
        changePhoneText.setTypeface(typefaceRegular);
        resendOtpOrForgetPasswordText.setTypeface(typefaceRegular);
        password.setTypeface(typefaceRegular);
    }

    private void setActionListener() {
        otp.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                // Below four characters the button gets the gray style and enableButtonFlag is
                // cleared, so clicks are ignored. At exactly four it switches to the gradient
                // style and becomes active.
                if (count < 4) {
                    enableButtonFlag = false;
                    btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gray));
                    nextBtnText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_disable));
                    mobileLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_gray));
                } else if (count == 4) {
                    enableButtonFlag = true;
                    btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gradient));
                    nextBtnText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_enable));
                    mobileLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
                }
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                enableButtonFlag = true;
                btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gradient));
                nextBtnText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_enable));
                mobileLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));

                hideKeyboard();
                btnNextStep.performClick();
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The password field uses the same threshold of 4: for example, "abc" keeps the
                // button disabled and "abcd" enables it.
                if (s.toString().length() < 4) {
                    enableButtonFlag = false;
                    btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gray));
                    nextBtnText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_disable));
                    mobileLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_gray));
                } else {
                    enableButtonFlag = true;
                    btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gradient));
                    nextBtnText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_enable));
                    mobileLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
                }
            }
        });
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each enabled click sends a new login request; the entered value is trimmed
                // before it is posted.
                if (enableButtonFlag) {
                    if (inRegister) {
                        login(mobileNumber, otp.getText().toString().trim());
                    } else {
                        login(mobileNumber, password.getText().toString().trim());
                    }
                }
            }
        });
        btnResendOtpOrForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isResendEnable)
                    resetPassword(mobileNumber);
            }
        });
        btnChangePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back returns to the screen before this one, where the mobile number was
                // entered.
                activity.onBackPressed();
            }
        });
    }

    /**
     * Switches to password mode: resend becomes available at once as a forget-password action, and
     * the code field is hidden in favor of the password field.
     */
    private void showEnterPasswordLayout() {
        isResendEnable = true;
        noteText.setText(activity.getResources().getString(R.string.enter_password_note));
        resendOtpOrForgetPasswordText.setText(activity.getResources().getString(R.string.forget_password_text));
        password.setVisibility(View.VISIBLE);
        otp.setVisibility(View.GONE);
    }

    private void showEnterOtpLayout() {
        // The countdown starts before the label is set, and the label shows 59 at first, so the
        // text is right before the first tick arrives.
        new MyCount(59000, 1000).start();
        isResendEnable = false;
        noteText.setText(activity.getResources().getString(R.string.otp_note));
        resendOtpOrForgetPasswordText.setText(activity.getResources().getString(R.string.count_down_timer_text, 59));
        password.setVisibility(View.GONE);
        otp.setVisibility(View.VISIBLE);
    }

    /**
     * An inner class, so it can change the fragment's isResendEnable flag and label directly. Each
     * call to showEnterOtpLayout or each successful reset starts a new instance.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isResendEnable = true;
            resendOtpOrForgetPasswordText.setText("ارسال مجدد");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: for example, 58400 ms left shows 58, so the
            // label counts down in whole seconds.
            resendOtpOrForgetPasswordText.setText(activity.getResources().getString(R.string.count_down_timer_text, millisUntilFinished / 1000));
        }
    }

    /**
     * Marks a rejected password: the button is disabled, the input frame and note icon turn red,
     * and the note text is replaced with the password error string.
     */
    private void showError() {
        enableButtonFlag = false;
        btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gray));
        nextBtnText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_disable));
        mobileLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
        icNoteTextCircle.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_text_circle_red));
        noteText.setTextColor(activity.getResources().getColor(R.color.login_note_error_color));
        noteText.setText(activity.getResources().getString(R.string.password_error_text));
    }

    private void showErrorWithNextEnabled() {
        enableButtonFlag = true;
        btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gray));
        nextBtnText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_enable));
        mobileLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
        icNoteTextCircle.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_text_circle_red));
        noteText.setTextColor(activity.getResources().getColor(R.color.login_note_error_color));
    }

    public void hideKeyboard() {
        // Runs only when some view has focus. It hides the keyboard through the decor view's
        // window token, so it does not matter which view holds the focus.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }

    /**
     * Used for the "RequestBook" flag: isRequestedService is "1" and the service is passed along.
     * The whole back stack is popped, inclusive, before the new fragment loads, so pressing back
     * does not return to the login steps. The static flag on GetTurnActivity is set before loading
     * so that the host knows which fragment is showing.
     */
    private void insertChooseSubUserFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("isRequestedService", "1");
        bundle.putSerializable("center", center);
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("service", service);
        chooseUserToGetTurnFragment = ChooseUserToGetTurnFragment.newInstance(bundle);
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        GetTurnActivity.getTurnFragmentsFlag = "chooseUserToGetTurnFragment";
        fragmentUtils.loadFragmentForGetTurn(chooseUserToGetTurnFragment, false);
        GetTurnActivity.selectTimeState(activity);
    }

    /**
     * Same flow for the "GetTurn" flag, but isRequestedService is "0", requestCode and myFrom are
     * passed instead of a service, and the host then calls selectPatientState rather than
     * selectTimeState.
     */
    private void insertChooseUserToGetTurnFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("isRequestedService", "0");
        bundle.putString("requestCode", requestCode);
        bundle.putString("myFrom", myFrom);
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("center", center);
        chooseUserToGetTurnFragment = ChooseUserToGetTurnFragment.newInstance(bundle);
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        GetTurnActivity.getTurnFragmentsFlag = "chooseUserToGetTurnFragment";
        fragmentUtils.loadFragmentForGetTurn(chooseUserToGetTurnFragment, false);
        GetTurnActivity.selectPatientState(activity);
    }

    public void parseSms(String body) {
        String smsCode;
        // The loop keeps the last run of up to four digits: for "123456" the matches are "1234"
        // and then "56", so smsCode ends as "56". If nothing matches, it stays "".
        Pattern p = Pattern.compile("[0-9]{1,4}");
        Matcher m = p.matcher(body);
        smsCode = "";
        while (m.find()) {
            smsCode = m.group();
        }
        // When the body contains the app's password string, the value is taken from
        // Statics.getPasswordFromSms instead of the digit scan.
        if (body.contains(this.getString(R.string.password))) {
            smsCode = Statics.getPasswordFromSms(activity, body);
        }
        // In code mode the value only fills the field. In password mode the click is triggered
        // right away, but it logs in only if the watcher saw at least 4 characters.
        if (inRegister) {
            otp.setText(smsCode);
        } else {
            password.setText(smsCode);
            btnNextStep.performClick();
        }
        // The listener is unbound after the first SMS is handled, so later messages do not refill
        // the field.
        SmsReceiver.unBindListener();
    }

    /**
     * Starts the web view activity with the URL and the form body as extras; the caller decides
     * what goes in the body.
     */
    public static void gotToDynamicWebViewAcWithPostMethod(Activity activity, String url, String postData) {
        Intent j = new Intent(activity, DynamicHomeCardWebviewActivity.class);
        j.putExtra("postData", postData);
        j.putExtra("url", url);
        activity.startActivity(j);
    }

    private void login(final String mobileNumber, final String otp) {
        // With no connection, nothing is sent; the dialog's retry button calls login again with
        // the same number and value.
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    login(mobileNumber, otp);
                }
            }).show();
        } else {
            Utility.showProgressBar(loadingLayout, mainLayout);
            // Each call uses the shared Volley request queue.
            RequestQueue queue = getRequestQueue(activity);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Statics.URL_LOGIN, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final String status_ = jsonObject.getString("status");
                        String message = null;
                        if (jsonObject.has("message")) {
                            message = jsonObject.getString("message");
                        }
                        // Status "1" means the login was accepted. The certificate and logged-in
                        // flag are saved before any routing, so the next screen sees a logged-in
                        // session.
                        if (status_.equalsIgnoreCase("1")) {
                            sessionManager.setCertificate(jsonObject.getString("certificate"));
                            sessionManager.setIsLogin(true);
                            toastClass.toastFunction(message);
                            // If there is no "result", the user is not stored and no routing
                            // happens; only the progress bar is hidden below.
                            if (jsonObject.has("result")) {
                                String result = jsonObject.get("result").toString();
                                sessionManager.setUser(result);
                                // A non-empty province id is saved as the default province filter
                                // and marked active.
                                if (sessionManager.getUser().getProvinceId() != null && !sessionManager.getUser().getProvinceId().equals("")) {
                                    Statics.saveToPref(activity, "filter_province_id", sessionManager.getUser().getProvinceId());
                                    Statics.saveToPref(activity, "filter_province_id_active", "1");
                                }

                                // A profile counts as complete only if the name is non-null,
                                // non-empty and not the literal text "null".
                                if ((sessionManager.getUser().getName() != null && !sessionManager.getUser().getName().equals("")) && !sessionManager.getUser().getName().equals("null")) {
                                    // flag is never null here: LoginActivity passes "home" when
                                    // it got none, and the booking screens pass their own.
                                    if (flag.equals("GetTurn")) {
                                        insertChooseUserToGetTurnFragment();
                                    } else if (flag.equals("RequestBook")) {
                                        insertChooseSubUserFragment();
                                    } else if (flag.equals("loadWebView")) {
                                        // For "url" type the home button's link is opened
                                        // directly; for any other type the certificate is posted
                                        // as a form body to the same URL. Both paths finish this
                                        // activity.
                                        if (HomeFragment.messageButton.activity.type.equals("url")) {
                                            Utility.gotToDynamicWebViewAc(getActivity(), HomeFragment.messageButton.activity.url);
                                            activity.finish();
                                        } else {
                                            postData = "certificate=" + sessionManager.getCertificate();
                                            gotToDynamicWebViewAcWithPostMethod(getActivity(), HomeFragment.messageButton.activity.url, postData);
                                            activity.finish();
                                        }
                                    } else {
                                        // Any other flag value, such as "home", goes to the main
                                        // screen with the flag passed along, and the login
                                        // activity is closed.
                                        Intent intent = new Intent(activity, MainActivity.class);
                                        intent.putExtra("flag", flag);
                                        startActivity(intent);
                                        activity.finish();
                                    }
                                } else {
                                    // When the profile is incomplete, the profile-completion
                                    // fragment gets the same booking data that the chosen route
                                    // would have passed, so the booking can continue afterwards.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("flag", flag);
                                    if (flag.equals("GetTurn")) {
                                        bundle.putString("isRequestedService", "0");
                                        bundle.putString("requestCode", requestCode);
                                        bundle.putString("myFrom", myFrom);
                                        bundle.putSerializable("doctor", doctor);
                                        bundle.putSerializable("center", center);
                                    }
                                    if (flag.equals("RequestBook")) {
                                        bundle.putString("isRequestedService", "1");
                                        bundle.putSerializable("doctor", doctor);
                                        bundle.putSerializable("center", center);
                                        bundle.putSerializable("service", service);
                                    }
                                    CompleteUserInfoFragment completeUserInfoFragment = CompleteUserInfoFragment.newInstance(bundle);
                                    // Booking flags load into the booking container; every other
                                    // flag loads into the login container.
                                    if (flag.equals("GetTurn") || flag.equals("RequestBook")) {
                                        fragmentUtils.loadFragmentForGetTurn(completeUserInfoFragment, false);
                                    } else {
                                        fragmentUtils.loadFragmentForLogin(completeUserInfoFragment, false);

                                    }
                                }
                            }
                            Utility.hideProgressBar(loadingLayout, mainLayout);
                        } else if (status_.equalsIgnoreCase("6")) {
                            Utility.hideProgressBar(loadingLayout, mainLayout);
                            showError();
                        } else {
                            // Any other status shows the server message in an error dialog; the
                            // message may be null if the response had none.
                            Utility.hideProgressBar(loadingLayout, mainLayout);
                            Log.i("p24", "freedays message is : " + jsonObject.getString("message"));
                            new ErrorCustomDialogClass(activity, message).show();
                        }
                    } catch (JSONException e) {
                        // A response that is not valid JSON, or that lacks "status" or
                        // "certificate", ends here with a generic error dialog.
                        Utility.hideProgressBar(loadingLayout, mainLayout);
                        e.printStackTrace();
                        new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message)).show();
                        Log.i("p24", "freedays error is : " + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Error UI is shown only while the fragment is still attached, so a late
                    // failure after leaving the screen does not touch detached views.
                    if (isAdded() && getActivity() != null) {
                        String errorMessage = error.getMessage();
                        Utility.hideProgressBar(loadingLayout, mainLayout);
                        toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", mobileNumber);
                    params.put("password", otp);
                    // The terminal id is read from preferences each time the request builds its
                    // body; "remember" is always sent as "-1".
                    params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                    params.put("remember", "-1");
                    return params;
                }
            };

            int socketTimeout = Statics.TIME_OUT;
            // DefaultRetryPolicy with 1 retry and a multiplier of 1 gives at most two attempts,
            // each with the same Statics.TIME_OUT timeout.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);
        }
    }

    /**
     * Asks the server to send a new code or password to the number. It is reached through the
     * resend button, and at creation time when the status is "5".
     */
    private void resetPassword(final String mobileNumber) {
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    resetPassword(mobileNumber);
                }
            }).show();
        } else {
            Utility.showProgressBar(loadingLayout, mainLayout);
            RequestQueue queue = getRequestQueue(activity);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Statics.URL_RESET_PASSWORD, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The progress bar is hidden before parsing here, so every response path,
                    // including a JSON error, restores the layout.
                    Utility.hideProgressBar(loadingLayout, mainLayout);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final String status_ = jsonObject.getString("status");
                        String message = null;
                        if (jsonObject.has("message")) {
                            message = jsonObject.getString("message");
                        }
                        if (status_.equalsIgnoreCase("1")) {

                            // On success the resend button is locked again and a new 59-second
                            // countdown starts, the same way as showEnterOtpLayout.
                            isResendEnable = false;
                            new MyCount(59000, 1000).start();
                            toastClass.toastFunction(message);
                        } else {
                            Log.i("p24", "freedays message is : " + jsonObject.getString("message"));
                            new ErrorCustomDialogClass(activity, message).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message)).show();
                        Log.i("p24", "freedays error is : " + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isAdded() && getActivity() != null) {
                        String errorMessage = error.getMessage();
                        Utility.hideProgressBar(loadingLayout, mainLayout);
                        toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // This endpoint takes the number under "cell", while login posts it as
                    // "username".
                    params.put("cell", mobileNumber);
                    params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                    return params;
                }
            };

            // Same single-retry policy as login.
            int socketTimeout = Statics.TIME_OUT;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
            stringRequest.setRetryPolicy(policy);
            queue.add(stringRequest);
        }
    }
}
