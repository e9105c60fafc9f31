/*
 * Signs a user in with their phone number and either a four-digit code or a typed password, then
 * sends them on to the next screen. The "register_status" argument picks the input mode. The
 * inRegister flag then decides which field's text login posts. Three flags steer the clicks:
 * enableButtonFlag gates the next button, and isResendEnable gates the resend button, which the
 * MyCount countdown turns back on. An SMS listener is bound when the view is built and can fill
 * the input and submit it. A successful login saves the certificate and user, then routes by the
 * "flag" argument and by whether the user already has a name.
 */
package com.draverio.draverio.new_ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.jkb.vcedittext.VerificationAction;
import com.jkb.vcedittext.VerificationCodeEditText;
import com.draverio.draverio.ActivityLandingP24;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.activities.GetTurnActivity;
import com.draverio.draverio.new_ui.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.new_ui.smsHandler.SmsListener;
import com.draverio.draverio.new_ui.smsHandler.SmsReceiver;
import com.draverio.draverio.new_ui.utils.FragmentUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import models.Center;
import models.Doctor;
import models.Service;
import models.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds view references and flow state only between onCreateView and onDestroyView. Every handler
 * dereferences the activity captured in onCreate.
 */
public class VerifyOtpFragment extends Fragment {

    private View rootView;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private FragmentUtils fragmentUtils;
    private ToastClass toastClass;
    private GlobalClass globalVariable;

    //layout
    private ConstraintLayout mobileLayout;
    private ConstraintLayout btnNextStep;
    private ConstraintLayout btnChangePhone;
    private ConstraintLayout btnResendOtpOrForgetPassword;

    //Views
    private ImageView icNoteTextCircle;
    private TextView noteText;
    private TextView nextBtnText;
    private TextView changePhoneText;
    private TextView resendOtpOrForgetPasswordText;
    private VerificationCodeEditText otp;
    private EditText password;

    /**
     * status is the "register_status" argument: "5" requests a fresh code on open, "1" opens in
     * code mode, and any other value leaves inRegister false. mobileNumber is posted as the login
     * username and as the reset "cell".
     */
    private String status, mobileNumber;
    private Activity activity;
    /**
     * Set to true once the active input reaches four characters, or when the code widget reports
     * completion. The next button's click handler does nothing while it is false.
     */
    private boolean enableButtonFlag = false;
    /**
     * When true, login sends the code widget's text as the password. When false, it sends the
     * password field's text.
     */
    private boolean inRegister = false;
    /**
     * Blocks the resend button while a countdown runs. Set to false when the code layout is shown
     * or a reset succeeds, and set back to true by MyCount.onFinish.
     */
    private boolean isResendEnable = false;

    /**
     * flag is compared with "GetTurn" and "RequestBook". It decides which extras getExtras reads
     * and where a successful login goes. requestCode and myFrom are only read for "GetTurn".
     */
    private String flag, myFrom, requestCode;
    private Doctor doctor;
    private Center center;
    private Service service;
    private ChooseUserToGetTurnFragment chooseUserToGetTurnFragment;
    /**
     * Created lazily by getRequestQueue and shared by login and resetPassword, so both post
     * through one queue per fragment.
     */
    private RequestQueue requestQueue;

    /**
     * The bundle must carry "register_status", because onCreateView calls equalsIgnoreCase on it
     * and a missing value throws a NullPointerException.
     */
    public static VerifyOtpFragment newInstance(Bundle bundle) {
        VerifyOtpFragment fragment = new VerifyOtpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because every later method, including network callbacks and the timer, reads
        // this field instead of calling getActivity again.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_verify_otp, container, false);
        loadingCustomDialogClass = new LoadingCustomDialogClass(activity);
        fragmentUtils = new FragmentUtils(activity);
        toastClass = new ToastClass(activity);
        // The cast succeeds only if the app's Application class is GlobalClass; otherwise it
        // throws a ClassCastException.
        globalVariable = (GlobalClass) activity.getApplication();

        //Get bundle extra
        getExtras();

        //Initialize components
        initialElements();

        //Receive sms
        receiveSms();

        //Initialize fonts
        initialFonts();

        //Set listener
        setActionListener();

        // Needs getExtras to have set status and setActionListener to have registered the click
        // handlers first. For "5", isResendEnable is set before performClick so that the resend
        // handler actually calls resetPassword.
        if (status.equalsIgnoreCase("5")) {
            isResendEnable = true;
            btnResendOtpOrForgetPassword.performClick();
            inRegister = true;
        } else if (status.equalsIgnoreCase("1")) {
            // Starts the 59-second countdown and shows the code widget. Resend stays blocked until
            // the countdown ends.
            showEnterOtpLayout();
            inRegister = true;
        }
        Log.d("countLoggg", String.valueOf(getFragmentManager().getBackStackEntryCount()));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops SMS callbacks from writing into views that no longer exist. The listener also
        // unbinds itself after the first message.
        SmsReceiver.unBindListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers, so queued requests are not processed.
            // Clearing the field lets getRequestQueue build a new queue if one is needed again.
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Builds the queue on first use only, so repeated logins and resets share one queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        return requestQueue;
    }

    /**
     * Without arguments, every extra stays null. The "GetTurn" and "RequestBook" branches each
     * read their own doctor and center keys.
     */
    private void getExtras() {
        if (getArguments() != null) {
            status = getArguments().getString("register_status");
            mobileNumber = getArguments().getString("mobile_number");
            flag = getArguments().getString("flag");
            if (flag != null && flag.equals("GetTurn")) {
                // Defaults to an empty string, so the bundles built later never carry a null
                // requestCode from a "GetTurn" start.
                requestCode = getArguments().getString("requestCode", "");
                myFrom = getArguments().getString("myFrom");
                doctor = (Doctor) getArguments().getSerializable("doctor");
                center = (Center) getArguments().getSerializable("center");

            }
            if (flag != null && flag.equals("RequestBook")) {
                service = (Service) getArguments().getSerializable("service");
                doctor = (Doctor) getArguments().getSerializable("doctor");
                center = (Center) getArguments().getSerializable("center");
            }
        }
    }

    private void initialElements() {
        noteText = (TextView) rootView.findViewById(R.id.frm_verify_otp_note_text);
        nextBtnText = (TextView) rootView.findViewById(R.id.frm_verify_otp_next_btn_text);
        changePhoneText = (TextView) rootView.findViewById(R.id.frm_verify_otp_change_phone_text);
        resendOtpOrForgetPasswordText = (TextView) rootView.findViewById(R.id.frm_verify_otp_resend_text);
        otp = (VerificationCodeEditText) rootView.findViewById(R.id.frm_verify_otp_editText);
        otp.setBottomLineHeight(2);
        otp.setBottomNormalColor(R.color.gray300);
        otp.setBottomSelectedColor(R.color.login_note_main_color);
        otp.setSelectedBackgroundColor(R.color.nothing);
        // Four figures matches the length checks in the listeners and the 1 to 4 digit pattern
        // used when reading SMS text.
        otp.setFigures(4);
        otp.setVerCodeMargin(10);
        otp.setCursorVisible(true);
        otp.showKeyBoard(activity);
        password = (EditText) rootView.findViewById(R.id.frm_verify_otp_password_editText);

        icNoteTextCircle = (ImageView) rootView.findViewById(R.id.frm_verify_otp_ic_text_circle);

        btnNextStep = (ConstraintLayout) rootView.findViewById(R.id.frm_verify_otp_next_btn);
        btnChangePhone = (ConstraintLayout) rootView.findViewById(R.id.frm_verify_otp_change_phone_btn);
        btnResendOtpOrForgetPassword = (ConstraintLayout) rootView.findViewById(R.id.frm_verify_otp_resend_btn);

        mobileLayout = (ConstraintLayout) rootView.findViewById(R.id.frm_verify_otp_editText_layout);
    }

    private void initialFonts() {
        // Both typefaces are loaded from app assets. A missing asset file makes createFromAsset
        // throw, so initialFonts must run after initialElements has found the views.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typefaceBold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText.setTypeface(typeface);
        nextBtnText.setTypeface(typefaceBold);
        otp.setTypeface(typeface);
        changePhoneText.setTypeface(typeface);
        resendOtpOrForgetPasswordText.setTypeface(typeface);
        password.setTypeface(typeface);
    }

    private void setActionListener() {
        otp.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                // Branches on the count value the widget passes in. Below 4, the button and field
                // turn grey and the flag is cleared. Exactly 4 enables them. Any larger value
                // leaves the state unchanged.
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
                // Enables the button before calling performClick. The click handler checks
                // enableButtonFlag, so this ordering is what lets a completed code submit by
                // itself.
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
                // Uses the whole text length. For example, "abc" (3) disables the button and
                // "abcd" (4) enables it. It shares the same drawables as the code widget, so both
                // inputs look the same.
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
            public void onClick(View v) {
                // Taps while the flag is false are ignored. The text is trimmed, so surrounding
                // spaces never reach the server.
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
            public void onClick(View v) {
                // In code mode this stays blocked until MyCount.onFinish, about 59 seconds after
                // the countdown starts.
                if (isResendEnable) {
                    resetPassword(mobileNumber);
                }
            }
        });

        btnChangePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous screen, where the number was entered.
                activity.onBackPressed();
            }
        });

    }

    /**
     * Password mode: resend is enabled at once, and the button label becomes the forget-password
     * text instead of a countdown.
     */
    private void showEnterPasswordLayout() {
        isResendEnable = true;
        noteText.setText(activity.getResources().getString(R.string.enter_password_note));
        resendOtpOrForgetPasswordText.setText(activity.getResources().getString(R.string.forget_password_text));

        password.setVisibility(View.VISIBLE);
        otp.setVisibility(View.GONE);
    }

    private void showEnterOtpLayout() {
        // 59000 ms with 1000 ms ticks. The label is set to 59 right away so the countdown shows
        // before the first onTick arrives.
        new MyCount(59000, 1000).start();
        isResendEnable = false;
        noteText.setText(activity.getResources().getString(R.string.otp_note));
        resendOtpOrForgetPasswordText.setText(activity.getResources().getString(R.string.count_down_timer_text, 59));

        password.setVisibility(View.GONE);
        otp.setVisibility(View.VISIBLE);

    }

    private void showLoadingDialog() {
        // Not cancelable, so the user can't dismiss it while a request is pending. The isShowing
        // check stops repeated calls from showing it twice.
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
     * Runs when login returns status "6". It clears enableButtonFlag, so the next button stays
     * inert until an input listener sees four characters again.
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

    /**
     * Sets enableButtonFlag to true without changing the note text or checking the input length.
     */
    private void hideError() {
        enableButtonFlag = true;
        btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gray));
        nextBtnText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_enable));
        mobileLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
        icNoteTextCircle.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_text_circle_red));
        noteText.setTextColor(activity.getResources().getColor(R.color.login_note_error_color));
    }

    public void hideKeyboard() {
        // The null checks keep this from running with no activity or no focused view. The token
        // comes from the decor view's root, not from a specific input.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }

    /**
     * An inner, non-static class so its callbacks can update isResendEnable and the resend label
     * directly.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables resend and replaces the countdown text with a fixed label.
            isResendEnable = true;
            resendOtpOrForgetPasswordText.setText("ارسال مجدد");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 58400 ms left shows 58.
            resendOtpOrForgetPasswordText.setText(activity.getResources().getString(R.string.count_down_timer_text, millisUntilFinished / 1000));
        }
    }

    /**
     * The bundle marks a requested service ("1") and carries the service. popBackStack with null
     * and INCLUSIVE clears every back-stack entry, so the login screens are gone before the next
     * fragment loads. The static GetTurnActivity flag is set before loading.
     */
    private void insertChooseSubUserFragment() {
        Bundle bndl = new Bundle();
        bndl.putString("isRequestedService", "1");
        bndl.putSerializable("center", center);
        bndl.putSerializable("doctor", doctor);
        bndl.putSerializable("service", service);

        chooseUserToGetTurnFragment = ChooseUserToGetTurnFragment.newInstance(bndl);
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        GetTurnActivity.getTurnFragmentsFlag = "chooseUserToGetTurnFragment";
        fragmentUtils.loadFragmentForGetTurn(chooseUserToGetTurnFragment, false);
        GetTurnActivity.selectTimeState(activity);
    }

    /**
     * Same flow as insertChooseSubUserFragment, but marks no requested service ("0"), passes
     * requestCode and myFrom instead of the service, and ends with selectPatientState.
     */
    private void insertChooseUserToGetTurnFragment() {
        Bundle bndl = new Bundle();
        bndl.putString("isRequestedService", "0");
        bndl.putString("requestCode", requestCode);
        bndl.putString("myFrom", myFrom);
        bndl.putSerializable("doctor", doctor);
        bndl.putSerializable("center", center);

        chooseUserToGetTurnFragment = ChooseUserToGetTurnFragment.newInstance(bndl);
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        GetTurnActivity.getTurnFragmentsFlag = "chooseUserToGetTurnFragment";
        fragmentUtils.loadFragmentForGetTurn(chooseUserToGetTurnFragment, false);
        GetTurnActivity.selectPatientState(activity);
    }

    private void receiveSms() {
        // A one-element array lets the anonymous listener assign a value, since captured locals
        // must be effectively final.
        final String[] otpCode = new String[1];
        // The listener is only bound while the activity is not finishing.
        if (!activity.isFinishing()) {
            Log.d("finishhh", "yes");
            SmsReceiver.bindListener(new SmsListener() {
                @Override
                public void messageReceived(String messageText) {

                    // Finds runs of 1 to 4 digits and keeps the last one found. For example, "code
                    // 4821" yields "4821".
                    Pattern pattern = Pattern.compile("[0-9]{1,4}");
                    Matcher match = pattern.matcher(messageText);
                    while (match.find()) {
                        otpCode[0] = match.group();
                    }
                    // A message containing the password string resource overrides the digit match
                    // with Statics.getPasswordFromSms.
                    if (messageText != null && messageText.contains(getString(R.string.password))) {
                        otpCode[0] = Statics.getPasswordFromSms(activity, messageText);
                    }

                    // In code mode, the text goes into the code widget. In password mode, it fills
                    // the password field and clicks next, which only submits if afterTextChanged
                    // found at least four characters.
                    if (inRegister) {
                        otp.setText(otpCode[0]);
                    } else {
                        password.setText(otpCode[0]);
                        btnNextStep.performClick();
                    }

                    // Unbinds after the first message, so later SMS can't overwrite the input.
                    SmsReceiver.unBindListener();
                }
            });
        }
    }

    /**
     * Offline attempts show a dialog whose retry calls login again with the same arguments. Online
     * attempts share one RequestQueue for the fragment.
     */
    private void login(final String mobileNumber, final String otp) {
        if (!Assist.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    login(mobileNumber, otp);
                }
            }).show();
        } else {
            // Shown before the request is queued. The success path always dismisses it; the error
            // path dismisses it only while the fragment is attached.
            showLoadingDialog();
            RequestQueue queue = getRequestQueue();
            StringRequest strReq = new StringRequest(Request.Method.POST, Statics.URL_LOGIN,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissLoadingDialog();
                            try {
                                JSONObject json = new JSONObject(response);
                                // The "status" key is required. If it is missing, getString throws
                                // a JSONException and the catch block shows the generic error
                                // dialog.
                                String status = json.getString("status");
                                String message = null;

                                if (json.has("message")) {
                                    message = json.getString("message");
                                }
                                // Status "1" means success: the certificate and the login and
                                // profile markers are saved before any navigation.
                                if (status.equalsIgnoreCase("1")) {
                                    Statics.saveToPref(activity, "certificate", json.getString("certificate"));
                                    Statics.saveToPref(activity, "isLogin", "true");
                                    Statics.saveToPref(activity, "profile", "true");

                                    // message stays null when the response has no "message" key.
                                    toastClass.toastFunction(message);

                                    if (json.has("result")) {
                                        // The raw "result" JSON is saved to preferences and also
                                        // parsed into a User for the application-wide object.
                                        Object user_json = json.get("result");
                                        Statics.saveToPref(activity, "userJson", user_json.toString());
                                        Gson gson = new Gson();
                                        globalVariable.setUser(gson.fromJson(user_json.toString(), User.class));

                                        // A non-empty province id is saved as an active filter. An
                                        // empty or null id leaves the existing filter preferences
                                        // untouched.
                                        if (globalVariable.getUser_2().getProvinceId() != null && !globalVariable.getUser_2().getProvinceId().equals("")) {
                                            Statics.saveToPref(activity, "filter_province_id", globalVariable.getUser_2().getProvinceId());
                                            Statics.saveToPref(activity, "filter_province_id_active", "1");
                                        }
                                        // A name that is non-empty and not the literal text "null"
                                        // counts as a completed profile. In that case the user is
                                        // routed by flag. Otherwise the user goes to
                                        // CompleteUserInfoFragment.
                                        if (globalVariable.getUser_2().getName() != null && !globalVariable.getUser_2().getName().equals("") && !globalVariable.getUser_2().getName().equals("null")) {

                                            if ("GetTurn".equals(flag)) {
                                                insertChooseUserToGetTurnFragment();

                                            } else if ("RequestBook".equals(flag)) {
                                                insertChooseSubUserFragment();

                                            } else {
                                                // With no recognised flag, the landing activity is
                                                // opened with the same flag, and this activity is
                                                // finished so back does not return to sign-in.
                                                Intent intent = new Intent(activity, ActivityLandingP24.class);
                                                intent.putExtra("flag", flag);
                                                startActivity(intent);
                                                activity.finish();
                                            }

                                        } else {
                                            // Builds the same extras the two insert methods build,
                                            // plus "flag", so the user can continue the same
                                            // booking after completing their profile.
                                            Bundle bndl = new Bundle();
                                            bndl.putString("flag", flag);
                                            if ("GetTurn".equals(flag)) {
                                                bndl.putString("isRequestedService", "0");
                                                bndl.putString("requestCode", requestCode);
                                                bndl.putString("myFrom", myFrom);
                                                bndl.putSerializable("doctor", doctor);
                                                bndl.putSerializable("center", center);

                                            }
                                            if ("RequestBook".equals(flag)) {
                                                bndl.putString("isRequestedService", "1");
                                                bndl.putSerializable("doctor", doctor);
                                                bndl.putSerializable("center", center);
                                                bndl.putSerializable("service", service);


                                            }

                                            CompleteUserInfoFragment completeUserInfoFragment = CompleteUserInfoFragment.newInstance(bndl);

                                            // Each flag loads the fragment through its own
                                            // FragmentUtils loader. Any other flag uses the login
                                            // loader.
                                            if ("GetTurn".equals(flag)) {
                                                fragmentUtils.loadFragmentForGetTurn(completeUserInfoFragment, false);

                                            } else if ("RequestBook".equals(flag)) {
                                                fragmentUtils.loadFragmentChooseSubUser(completeUserInfoFragment, false);

                                            } else {
                                                fragmentUtils.loadFragmentForLogin(completeUserInfoFragment, false);
                                            }
                                        }
                                    }
                                } else if (status.equalsIgnoreCase("6")) {
                                    showError();

                                } else {
                                    Log.i("p24", "freedays message is : " + json.getString("message"));
                                    new ErrorCustomDialogClass(activity, message).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message)).show();
                                Log.i("p24", "freedays error is : " + String.valueOf(e.getMessage()));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Skips the UI work if the fragment is detached, because the toast and
                            // dialog need a live activity.
                            if (isAdded() && getActivity() != null) {
                                error.getMessage();
                                dismissLoadingDialog();
                                toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                            }
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", mobileNumber);
                    params.put("password", otp);
                    params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                    params.put("remember", "-1");
                    return params;
                }
            };
            // One retry. Volley's DefaultRetryPolicy adds timeout times the multiplier on each
            // retry, so with 1.0 the retry waits twice Statics.TIME_OUT.
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    Statics.TIME_OUT,
                    1,
                    1.0f));
            queue.add(strReq);
        }
    }

    /**
     * Asks the server for a new code for mobileNumber. Offline, it shows the same try-again dialog
     * as login, whose retry calls resetPassword again.
     */
    private void resetPassword(final String mobileNumber) {
        if (!Assist.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    resetPassword(mobileNumber);
                }
            }).show();
        } else {
            showLoadingDialog();
            RequestQueue queue = getRequestQueue();
            StringRequest strReq = new StringRequest(Request.Method.POST, Statics.URL_RESET_PASSWORD,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissLoadingDialog();
                            try {
                                JSONObject json = new JSONObject(response);
                                String status = json.getString("status");
                                String message = null;

                                if (json.has("message")) {
                                    message = json.getString("message");
                                }
                                // On success, resend is blocked again and a fresh 59-second
                                // countdown starts. The input mode and the visible fields are left
                                // unchanged.
                                if (status.equalsIgnoreCase("1")) {
                                    isResendEnable = false;
                                    new MyCount(59000, 1000).start();
                                    toastClass.toastFunction(message);

                                } else {
                                    // The log reads "message" with getString, so a failure
                                    // response without that key throws and falls into the catch
                                    // block.
                                    Log.i("p24", "freedays message is : " + json.getString("message"));
                                    new ErrorCustomDialogClass(activity, message).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message)).show();
                                Log.i("p24", "freedays error is : " + String.valueOf(e.getMessage()));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (isAdded() && getActivity() != null) {
                                error.getMessage();
                                dismissLoadingDialog();
                                toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                            }
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Only the phone number (as "cell") and the stored terminal id are sent; no
                    // password or code.
                    params.put("cell", mobileNumber);
                    params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                    return params;
                }
            };
            // The same policy as login: one retry, whose timeout grows to twice Statics.TIME_OUT.
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    Statics.TIME_OUT,
                    1,
                    1.0f));
            queue.add(strReq);
        }
    }
}
