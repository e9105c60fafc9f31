/*
 * Collects an 11-digit mobile number that must start with "09" and posts it to the registration
 * endpoint, then opens VerifyOtpFragment. Fragment arguments carry a flag ("GetTurn",
 * "RequestBook" or another value) plus doctor, center and service data, which getExtras reads and
 * register copies into the bundle for the next screen. The input listener and the click handler
 * share enableButtonFlag, which decides whether a click sends anything. The activity reference is
 * cached in onCreate and the views are bound in onCreateView, so both must run before any listener
 * fires. A single Volley queue is created on first send and stopped in onDestroy.
 */
package com.draverio.draverio.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jkb.vcedittext.VerificationAction;
import com.jkb.vcedittext.VerificationCodeEditText;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;
import com.draverio.draverio.utils.FragmentUtils;

import java.util.HashMap;
import java.util.Map;

import com.draverio.draverio.models.Center;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterPhoneFragment extends Fragment {

    private ToastClass toastClass;
    private View rootView;
    private Activity activity;
    private RelativeLayout loadingLayout;
    private ImageView icNoteTextCircle;
    private ConstraintLayout mobileLayout, btnNextStep, mainLayout;
    private VerificationCodeEditText mobile;
    private TextView noteText, nextBtnText;
    /**
     * Gates the next button: set true when the input reports 11 characters or completes with a
     * "09" prefix, and cleared by shorter input, a bad prefix or showError.
     */
    private boolean enableButtonFlag;
    private FragmentUtils fragmentUtils;
    /**
     * flag selects which extras getExtras reads, what register forwards and which navigation
     * method runs after success; requestCode and myFrom are only filled for "GetTurn".
     */
    private String flag, myFrom, requestCode;
    private Doctor doctor;
    private Center center;
    private Service service;
    /**
     * Created lazily by the first register call and reused for later sends; onDestroy stops it and
     * sets it to null, so a later call builds a new one.
     */
    private RequestQueue queue;

    public EnterPhoneFragment() {
        // The button starts disabled until the input listener enables it.
        enableButtonFlag = false;
    }

    /**
     * The bundle becomes the fragment arguments, which getExtras reads when the view is created.
     */
    public static EnterPhoneFragment newInstance(Bundle bundle) {
        EnterPhoneFragment fragment = new EnterPhoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached here because onCreateView, the listeners and the network callbacks all use it
        // rather than calling getActivity again.
        activity = getActivity();

    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts pending requests when the fragment is destroyed; the response
        // callbacks also check isAdded in case one is still delivered.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_enter_phone, container, false);

        fragmentUtils = new FragmentUtils(activity);
        toastClass = new ToastClass(activity);

        // Reads the extras before any listener exists, so register always sees flag and the
        // forwarded models.
        getExtras();

        // Must run before initialFonts and setActionListener, which dereference the views bound
        // here.
        initialElements();

        initialFonts();

        setActionListener();

        Log.d("countLoggg", String.valueOf(getFragmentManager().getBackStackEntryCount()));

        return rootView;
    }

    /**
     * Asks for RECEIVE_SMS only when it is not already granted; 1000 is the request code that
     * comes back in the activity's permission result callback.
     */
    private void requestReceiveSmsPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.RECEIVE_SMS);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECEIVE_SMS},
                    1000);
        }
    }

    /**
     * Without arguments, or with an unknown flag, the forwarded fields stay null; only requestCode
     * gets a default, the empty string.
     */
    private void getExtras() {
        if (getArguments() != null) {
            flag = getArguments().getString("flag");
            if (flag != null && flag.equals("GetTurn")) {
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
            if(flag!=null&&flag.equals("loadWebView")){

            }
        }
    }

    private void initialElements() {
        noteText = rootView.findViewById(R.id.frm_enter_phone_note_text);
        nextBtnText = rootView.findViewById(R.id.frm_enter_phone_next_btn_text);
        mobile = rootView.findViewById(R.id.frm_enter_phone_editText);
        mobile.setBottomLineHeight(2);
        mobile.setBottomNormalColor(R.color.gray300);
        mobile.setBottomSelectedColor(R.color.login_note_main_color);
        mobile.setSelectedBackgroundColor(R.color.nothing);
        // Eleven figures matches the count checks in the listener and the "09" plus nine digits
        // format.
        mobile.setFigures(11);
        mobile.setVerCodeMargin(10);
        mobile.setLayoutDirection(View.LAYOUT_DIRECTION_LTR); // Must be LTR!
        icNoteTextCircle = rootView.findViewById(R.id.frm_enter_phone_ic_text_circle);
        btnNextStep = rootView.findViewById(R.id.frm_enter_phone_next_btn);
        mobileLayout = rootView.findViewById(R.id.frm_enter_phone_editText_layout);
        mainLayout = rootView.findViewById(R.id.frm_enter_phone_main_layout);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
    }

    private void initialFonts() {
        // createFromAsset throws a RuntimeException if the font file is missing from assets, so
        // both file names must match the assets folder.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface tfBold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText.setTypeface(tf);
        nextBtnText.setTypeface(tfBold);
        mobile.setTypeface(tf);
    }

    private void setActionListener() {
        mobile.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int beforeCount, int count) {
                // Below 11 restores the gray disabled look; exactly 11 applies the gradient
                // enabled look; a count above 11 matches neither branch and leaves the state
                // unchanged.
                if (count < 11) {
                    enableButtonFlag = false;
                    btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gray));
                    nextBtnText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_disable));
                    mobileLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_gray));
                } else if (count == 11) {
                    enableButtonFlag = true;
                    btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gradient));
                    nextBtnText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_enable));
                    mobileLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
                }
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                // Runs once every figure is filled; for example "09123456789" enables the button,
                // while "08123456789" turns the input red and shows a toast giving the expected
                // 09xxxxxxxxx format.
                hideKeyboard();

                String number = mobile.getText().toString().trim();

                if (number.startsWith("09")) {
                    enableButtonFlag = true;
                    btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gradient));
                    nextBtnText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_enable));
                    mobileLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
                    Log.d("inputLoggg", s.toString());
                } else {
                    enableButtonFlag = false;
                    showError();
                    toastClass.toastFunction("لطفا شماره تماس خود را به صورت صحیح وارد کنید(09xxxxxxxxx)");
                }
            }
        });

        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the flag is false; the prefix is checked again because
                // the count branch can set the flag without checking it.
                if (enableButtonFlag) {
                    String number = mobile.getText().toString().trim();
                    if (number.startsWith("09")) {
                        // The number is read again here rather than reusing the local variable,
                        // but it is the same trimmed text.
                        register(mobile.getText().toString().trim());
                    } else {
                        showError();
                        toastClass.toastFunction("لطفا شماره تماس خود را به صورت صحیح وارد کنید(09xxxxxxxxx)");
                    }
                }
            }
        });
    }

    /**
     * Clears the flag, so clicks do nothing until the input reports 11 characters again, and swaps
     * the button, input frame, icon and note text to their error resources.
     */
    private void showError() {
        enableButtonFlag = false;
        btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gray));
        nextBtnText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_disable));
        mobileLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_login_edit_text_red));
        icNoteTextCircle.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_text_circle_red));
        noteText.setTextColor(activity.getResources().getColor(R.color.login_note_error_color));
        noteText.setText(activity.getResources().getString(R.string.mobile_error_text));
    }

    private void register(final String mobile) {
        // When offline, a dialog offers a retry, and its button calls register again with the same
        // number; nothing is sent until the user taps it.
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    register(mobile);
                }
            }).show();
        } else {
            // Shows the loading overlay and hides the main layout; every branch of both callbacks
            // below hides it again.
            Utility.showProgressBar(loadingLayout,mainLayout);
            if (queue == null)
                queue = Volley.newRequestQueue(activity);

            StringRequest strRequest = new StringRequest(Request.Method.POST, Statics.URL_REGISTER,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Skips the response if the fragment was detached while the request
                            // was in flight, so no view or dialog is touched for a screen that is
                            // gone.
                            if (!isAdded() || getActivity() == null)
                                return;
                            Log.i("p24", "register response is : " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // A missing status throws JSONException and goes to the catch
                                // block; message is optional and stays null when absent, and that
                                // null is passed to the error dialog.
                                String registerStatus = jsonObject.getString("status");
                                String errorMessage = null;
                                if (jsonObject.has("message"))
                                    errorMessage = jsonObject.getString("message");

                                // The status is kept in preferences under "register_status" and
                                // also passed in the bundle.
                                Statics.saveToPref(activity, "register_status", registerStatus);

                                // Carries the number, the status and the flag, plus the same
                                // flag-specific models that getExtras read, so the OTP screen can
                                // continue the booking.
                                Bundle bundle = new Bundle();
                                bundle.putString("register_status", registerStatus);
                                bundle.putString("mobile_number", mobile);
                                bundle.putString("flag", flag);
                                if (flag.equals("GetTurn")) {
                                    bundle.putString("requestCode", requestCode);
                                    bundle.putString("myFrom", myFrom);
                                    bundle.putSerializable("doctor", doctor);
                                    bundle.putSerializable("center", center);
                                }
                                if (flag.equals("RequestBook")) {
                                    // Marks a service request for the next screen; the value is
                                    // the string "1", not a boolean.
                                    bundle.putString("isRequestedService", "1");

                                    bundle.putSerializable("doctor", doctor);
                                    bundle.putSerializable("center", center);
                                    bundle.putSerializable("service", service);
                                }
                                if(flag.equals("loadWebView")){

                                }

                                VerifyOtpFragment fragment = VerifyOtpFragment.newInstance(bundle);
                                // Statuses "1" and "5" are handled the same way: the booking flags
                                // use loadFragmentForGetTurn and every other flag uses
                                // loadFragmentForLogin.
                                if (registerStatus.equalsIgnoreCase("1")) {

                                    if (flag.equals("GetTurn") || flag.equals("RequestBook"))
                                        fragmentUtils.loadFragmentForGetTurn(fragment, true);
                                    else
                                        fragmentUtils.loadFragmentForLogin(fragment, true);

                                    Utility.hideProgressBar(loadingLayout,mainLayout);
                                } else if (registerStatus.equalsIgnoreCase("5")) {

                                    if (flag.equals("GetTurn") || flag.equals("RequestBook"))
                                        fragmentUtils.loadFragmentForGetTurn(fragment, true);
                                    else
                                        fragmentUtils.loadFragmentForLogin(fragment, true);

                                    Utility.hideProgressBar(loadingLayout,mainLayout);
                                } else {
                                    Utility.hideProgressBar(loadingLayout,mainLayout);
                                    new ErrorCustomDialogClass(activity, errorMessage).show();
                                }
                            } catch (JSONException e) {
                                // Reached on malformed JSON or a missing status; it hides the
                                // overlay and shows a generic error dialog.
                                Utility.hideProgressBar(loadingLayout,mainLayout);
                                e.printStackTrace();
                                new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message)).show();
                                Log.i("p24", "freedays error is : " + e.getMessage());
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Called when the request fails after its retries or times out; the same
                    // attached check guards the view and toast updates.
                    if (isAdded() && getActivity() != null) {
                        Log.d("Register_error", String.valueOf(error.getMessage()));
                        Utility.hideProgressBar(loadingLayout, mainLayout);
                        toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> paramsV = new HashMap<>();
                    paramsV.put("cell", mobile);
                    paramsV.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                    //here we pass params
                    return paramsV;
                }
            };
            // Each attempt waits Statics.TIME_OUT milliseconds, with Volley's default retry count
            // and backoff multiplier.
            strRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(strRequest);
        }
    }


    public void hideKeyboard() {
        // Does nothing when no view has focus; otherwise the keyboard is hidden using the decor
        // view's window token.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }
}
