/*
 * Collects an 11-digit mobile number that must begin with "09" and posts it, with a stored
 * terminal id, to the register endpoint. On status "1" or "5" it opens VerifyOtpFragment through
 * the FragmentUtils loader chosen by the "flag" argument. onCreateView runs the setup in a fixed
 * order: getExtras reads the arguments for the flow, initialElements binds the views, and
 * initialFonts and setActionListener then use those views. enableButtonFlag is shared by both
 * input callbacks, showError and the click handler, and the button submits only while it is true.
 * Models read for "GetTurn" or "RequestBook" are copied into the bundle for the next fragment.
 */
package com.draverio.draverio.new_ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import classes.Assist;
import classes.Statics;
import classes.ToastClass;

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
import com.draverio.draverio.new_ui.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.new_ui.utils.FragmentUtils;

import java.util.HashMap;
import java.util.Map;

import models.Center;
import models.Doctor;
import models.Service;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterPhoneFragment extends Fragment {
    private VerificationCodeEditText mobile;
    /**
     * Starts false, so tapping the button before the input callbacks have run does nothing.
     */
    private boolean enableButtonFlag = false;
    private ToastClass toastClass;
    private TextView noteText, nextBtnText;
    private ConstraintLayout btnNextStep, mobileLayout;
    private Activity activity;
    private ImageView icNoteTextCircle;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private FragmentUtils fragmentUtils;
    private View rootView;
    private Center center;
    private Service service;
    private Doctor doctor;
    /**
     * myFrom and requestCode are filled only when flag is "GetTurn" and stay null in every other
     * flow.
     */
    private String flag, myFrom, requestCode;
    /**
     * Created on the first call to register and reused after that; onDestroy stops it and sets it
     * back to null.
     */
    private RequestQueue requestQueue;

    public EnterPhoneFragment() {

    }

    /**
     * The bundle should hold "flag" plus the extras that getExtras reads for that flag.
     */
    public static EnterPhoneFragment newInstance(Bundle bundle) {
        EnterPhoneFragment fragment = new EnterPhoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because onCreateView and every later resource lookup, dialog and toast use
        // this reference, so onCreate must run before them.
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers, so requests still queued are not sent
            // after the fragment is destroyed.
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_enter_phone, container, false);
        loadingCustomDialogClass = new LoadingCustomDialogClass(activity);
        fragmentUtils=new FragmentUtils(activity);
        toastClass=new ToastClass(activity);
        getExtras();
        // Must come before initialFonts and setActionListener, which both dereference the view
        // fields assigned here.
        initialElements();
        initialFonts();
        setActionListener();
        Log.d("countLoggg",String.valueOf(getFragmentManager().getBackStackEntryCount()));
        return rootView;
    }

    private void requestContactPermission() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECEIVE_SMS}, 1000);
        }
    }

    private void getExtras() {
        // A missing or unknown flag leaves doctor, center and service null. requestCode falls back
        // to an empty string when absent, but myFrom can stay null.
        if (getArguments() != null) {
            flag = getArguments().getString("flag");
            if (flag!=null &&flag.equals("GetTurn")) {
                requestCode = getArguments().getString("requestCode", "");
                myFrom = getArguments().getString("myFrom");
                doctor = (Doctor) getArguments().getSerializable("doctor");
                center = (Center) getArguments().getSerializable("center");
            }
            if (flag!=null && flag.equals("RequestBook")) {
                service = (Service) getArguments().getSerializable("service");
                doctor = (Doctor) getArguments().getSerializable("doctor");
                center = (Center) getArguments().getSerializable("center");
            }

        }
    }

    private void initialElements() {
        noteText = (TextView) rootView.findViewById(R.id.frm_enter_phone_note_text);
        nextBtnText = (TextView) rootView.findViewById(R.id.frm_enter_phone_next_btn_text);
        mobile = (VerificationCodeEditText) rootView.findViewById(R.id.frm_enter_phone_editText);
        mobile.setBottomLineHeight(2);
        mobile.setBottomNormalColor(R.color.gray300);
        mobile.setBottomSelectedColor(R.color.login_note_main_color);
        mobile.setSelectedBackgroundColor(R.color.nothing);
        // Eleven slots match the "09" prefix plus nine more digits that the submit checks expect.
        mobile.setFigures(11);
        mobile.setVerCodeMargin(10);
        icNoteTextCircle = (ImageView) rootView.findViewById(R.id.frm_enter_phone_ic_text_circle);
        btnNextStep = (ConstraintLayout) rootView.findViewById(R.id.frm_enter_phone_next_btn);
        mobileLayout = (ConstraintLayout) rootView.findViewById(R.id.frm_enter_phone_editText_layout);
    }

    private void initialFonts() {
        // The regular face is used for the note and the input, and the bold face for the button
        // label.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typeface1 = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        noteText.setTypeface(typeface);
        nextBtnText.setTypeface(typeface1);
        mobile.setTypeface(typeface);
    }

    private void setActionListener() {
        mobile.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                // Greys the button and input when count is below 11 and enables them when count is
                // exactly 11. A count above 11 leaves the current state unchanged. This path does
                // not check the "09" prefix.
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
                hideKeyboard();
                if (mobile.getText().toString().trim().startsWith("09")) {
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
            public void onClick(View view) {
                if (enableButtonFlag) {
                    // The prefix is checked again because enableButtonFlag can be set by
                    // onVerCodeChanged, which only looks at count and not at the digits.
                    if (mobile.getText().toString().trim().startsWith("09")) {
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
     * Clears the submit flag and switches the button, the input border, the note icon and the note
     * text to their error styles.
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

    /**
     * When there is no network, a try-again dialog is shown whose button calls register again with
     * the same number. No loading dialog is shown on this path.
     */
    private void register(final String mobile) {

        if (!Assist.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    register(mobile);
                }
            }).show();
            return;
        }

        // The loading dialog is made non-cancellable, so it stays up until the success or error
        // listener dismisses it.
        showLoadingDialog();
        // One request queue is kept for this fragment and stopped in onDestroy.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(activity);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Statics.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // If the fragment has been detached, the response is dropped before any
                        // view or resource is touched.
                        if (!isAdded() || getActivity() == null)
                            return;
                        Log.i("p24", "register response is : " + response);
                        dismissLoadingDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String registerStatus = jsonObject.getString("status");
                            String message = null;
                            if (jsonObject.has("message")) {
                                message = jsonObject.getString("message");
                            }
                            // The raw status is saved to preferences before any routing, whatever
                            // its value.
                            Statics.saveToPref(activity, "register_status", registerStatus);

                            Bundle bundle = new Bundle();
                            bundle.putString("register_status", registerStatus);
                            bundle.putString("mobile_number", mobile);
                            // The flag is passed on unchanged so VerifyOtpFragment can tell which
                            // flow it is part of.
                            bundle.putString("flag", flag);

                            if (flag.equals("GetTurn")) {
                                bundle.putString("requestCode", requestCode);
                                bundle.putString("myFrom", myFrom);
                                bundle.putSerializable("doctor", doctor);
                                bundle.putSerializable("center", center);
                            }

                            if (flag.equals("RequestBook")) {
                                // In the RequestBook flow, isRequestedService is always "1".
                                bundle.putString("isRequestedService", "1");
                                bundle.putSerializable("doctor", doctor);
                                bundle.putSerializable("center", center);
                                bundle.putSerializable("service", service);
                            }

                            // The fragment is built before the status is checked, but it is loaded
                            // only when the status is "1" or "5".
                            VerifyOtpFragment fragment = VerifyOtpFragment.newInstance(bundle);

                            // Statuses "1" and "5" take identical routes. GetTurn uses
                            // loadFragmentForGetTurn, RequestBook uses loadFragmentChooseSubUser,
                            // and any other flag uses loadFragmentForLogin. Any other status shows
                            // the server's message in an error dialog, and that message is null
                            // when the response has no "message" key.
                            if (registerStatus.equalsIgnoreCase("1")) {
                                if (flag.equals("GetTurn")) {
                                    fragmentUtils.loadFragmentForGetTurn(fragment,true);
                                } else if (flag.equals("RequestBook")) {
                                    fragmentUtils.loadFragmentChooseSubUser(fragment,true);
                                } else {
                                    fragmentUtils.loadFragmentForLogin(fragment,true);
                                }
                                //need to otp page

                            } else if (registerStatus.equalsIgnoreCase("5")) {
                                if (flag.equals("GetTurn")) {
                                    fragmentUtils.loadFragmentForGetTurn(fragment,true);
                                } else if (flag.equals("RequestBook")) {
                                    fragmentUtils.loadFragmentChooseSubUser(fragment,true);
                                } else {
                                    fragmentUtils.loadFragmentForLogin(fragment,true);
                                }
                                //need to otp page
                            } else {
                                new ErrorCustomDialogClass(activity,message).show();
                            }

                        } catch (JSONException e) {
                            // Reached when the body is not valid JSON or has no "status" key. The
                            // loading dialog has already been dismissed at this point.
                            e.printStackTrace();
                            new ErrorCustomDialogClass(activity,getResources().getString(R.string.volley_try_catch_error_message)).show();
                            Log.i("p24", "freedays error is : " + e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the same detachment guard as the success listener, then dismisses the
                // loading dialog and reports the failure with a toast.
                if (!isAdded() || getActivity() == null)
                    return;
                Log.d("Register_error", String.valueOf(error.getMessage()));
                dismissLoadingDialog();
                toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // StringRequest sends these as the form-encoded POST body. terminal_id is read
                // from preferences under "terminalId" each time the request is sent.
                Map<String, String> params = new HashMap<>();
                params.put("cell", mobile);
                params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                return params;
            }
        };
        int TIME_OUT = Statics.TIME_OUT;
        // Allows one retry. Volley adds timeout times multiplier on each retry, so a TIME_OUT of
        // 10000 ms gives 10000 ms for the first attempt and 20000 ms for the second.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 1, 1f));
        requestQueue.add(stringRequest);
    }

    private void showLoadingDialog() {
        loadingCustomDialogClass.setCancelable(false);
        // The isShowing check stops a second show when register runs again, for example after a
        // try-again click.
        if (!loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.dismiss();
        }
    }

    public void hideKeyboard() {
        // Does nothing when no view in the activity has focus. Otherwise it hides the soft
        // keyboard using the decor view's window token, which works whichever view holds the
        // focus.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
            }
        }
    }


}
