/*
 * Handles the password step after registration: the user enters the password that was sent for the
 * new mobile number, can ask for it to be resent, and is then logged in and sent on to complete
 * their profile. The mobile, requestCode, myfrom and doctor arguments come from the bundle in
 * onCreateView and are forwarded to FragmentCompleteUserInformation. An SMS receiver registered
 * with the view can fill the password field and unregisters after its first message; onDestroyView
 * covers the case where none arrived. Login stores the certificate that getUser then sends. Every
 * network call first checks connectivity and, when offline, opens a retry dialog that calls the
 * same method again by name.
 */
package com.draverio.draverio;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.SmsBroadcastReceiver;
import com.draverio.draverio.classes.Statics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Objects;

import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.User;

import com.draverio.draverio.views.MaterialDesignDialog;

public class FragmentGetPasswordRegisterP24 extends Fragment implements View.OnClickListener {
    EditText et_password;
    TextView tv_resend;
    GlobalClass globalVariable;
    /**
     * Keeps the inflated root so the retry dialog, which has no clicked view of its own, can still
     * pass a view to loginUser_btnNextClicked for the toast.
     */
    private View view;
    Doctor doctor;
    /**
     * Filled from the arguments bundle; without a bundle they stay null.
     */
    String mobile, requestCode, myFrom;
    /**
     * Null means not registered or already unregistered, and onDestroyView checks for exactly
     * that.
     */
    SmsBroadcastReceiver smsBroadcastReceiver;

    public FragmentGetPasswordRegisterP24() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_get_password_register_p24, container, false);
        // Both branches cast the Application to GlobalClass; the null check uses
        // java.util.Objects, which is available only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            globalVariable = (GlobalClass) Objects.requireNonNull(getActivity()).getApplication();
        } else {
            globalVariable = (GlobalClass) getActivity().getApplication();
        }
        et_password = view.findViewById(R.id.et_password);
        tv_resend = view.findViewById(R.id.tv_resend);
        TextView tv_back = view.findViewById(R.id.tv_back);
        TextView tv_next = view.findViewById(R.id.tv_next);
        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_resend.setOnClickListener(this);

        // Set here so that a retry started from the connection dialog gets a non-null view.
        this.view = view;
        Bundle bundle = getArguments();
        if (bundle != null) {
            mobile = bundle.getString("mobile");
            requestCode = bundle.getString("requestCode");
            myFrom = bundle.getString("myfrom");
            doctor = (Doctor) bundle.getSerializable("doctor");
        }
        // Built with the SMS sender constant and a fixed keyword string, which are handed to the
        // receiver as-is.
        smsBroadcastReceiver = new SmsBroadcastReceiver(Statics.SMS_NUMBER, "کلمه عبور");
        // Registered only on KitKat or later; the matching unregister in onDestroyView uses the
        // same test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().registerReceiver(smsBroadcastReceiver,
                    new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }
        smsBroadcastReceiver.setListener(new SmsBroadcastReceiver.Listener() {
            @Override
            public void onTextReceived(final String text) {
                // Views are touched only on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a message containing the R.string.password resource text fills the
                        // field, with the value extracted by Statics.getPasswordFromSms.
                        if (text != null && text.contains(getString(R.string.password))) {
                            et_password.setText(Statics.getPasswordFromSms(
                                    getActivity(),
                                    text
                            ));
                        }
                        // Any delivered message unregisters the receiver, so a later message is
                        // ignored even if this one did not match.
                        getActivity().unregisterReceiver(smsBroadcastReceiver);
                        // Clearing the reference stops onDestroyView from unregistering a second
                        // time, which Android rejects with IllegalArgumentException.
                        smsBroadcastReceiver = null;
                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs only when the receiver is still registered, that is, when no SMS reached the
        // listener first.
        if (smsBroadcastReceiver != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().unregisterReceiver(smsBroadcastReceiver);
            smsBroadcastReceiver = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch uses the clicked view's id; the clicked view, not the stored field, is what
        // loginUser_btnNextClicked receives from here.
        new MaterialDesignDialog(getActivity());

        switch (view.getId()) {
            case R.id.tv_back:
                // Back pops one back-stack entry.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_next:
                loginUser_btnNextClicked(view);
                break;
            case R.id.tv_resend:
                resendPasswordSms_btnResendClicked();
                break;
        }
    }

    /**
     * Shows a non-cancelable dialog whose button calls the named method again. The name must equal
     * one of these three literals; any other name only closes the dialog. The getUser retry uses
     * the mobile and requestCode fields.
     */
    private void initializeMaterialDialogConnection(Context context, String message, final String callMethodFunction) {
        new MaterialDialog.Builder(context)
                .content(message)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (callMethodFunction.equals("resendPasswordSms_btnResendClicked")) {
                            resendPasswordSms_btnResendClicked();
                        } else if (callMethodFunction.equals("getUser")) {
                            getUser(mobile, requestCode);
                        } else if (callMethodFunction.equals("loginUser_btnNextClicked")) {
                            loginUser_btnNextClicked(view);
                        }
                        if (dialog.isShowing()) dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Validates the fields first, with a toast anchored on the given view, and only then checks
     * connectivity. Login posts terminalId, username, password and remember. On status "1" it
     * saves the certificate, sets isLogin and shows the server's message before calling getUser.
     */
    private void loginUser_btnNextClicked(final View view) {
        String password = et_password.getText().toString();
        // An empty mobile or password stops here without any request being sent.
        if (mobile.equals("") || password.equals("")) {
            Statics.showToast(getActivity(), view, getString(R.string.all_fields_required));
        } else {
            if (!Assist.isNetworkConnected(getActivity())) {
                initializeMaterialDialogConnection(getActivity(),
                        getActivity().getResources().getString(R.string.error_connection_tryAgin_text)
                        , "loginUser_btnNextClicked");
                return;
            }

            final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
            materialDesignDialog.showDialog();
            Ion.with(getActivity())
                    .load(Statics.URL_LOGIN)
                    .setTimeout(Statics.TIME_OUT)
                    .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                    .setBodyParameter("username", mobile)
                    .setBodyParameter("password", password)
                    .setBodyParameter("remember", "-1")
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            materialDesignDialog.dismissDialog();
                            if (e == null && result.has("status")) {
                                if (result.get("status").getAsString().equals("1")) {
                                    // The certificate must be saved before getUser runs, since
                                    // getUser reads it from preferences instead of taking it as an
                                    // argument.
                                    Statics.saveToPref(getActivity(), "certificate", result.get("certificate").getAsString());
                                    Statics.saveToPref(getActivity(), "isLogin", "true");
                                    Statics.showErrorDialog(
                                            getActivity(),
                                            result.get("message").getAsString()
                                    );
                                    // When the login reply carries "result", it is cached as
                                    // userJson and set as the global user; getUser then replaces
                                    // that global user with what the profile call returns.
                                    if (result.has("result")) {
                                        JsonObject resultJsonObject = result.get("result").getAsJsonObject();
                                        String userJsonString = resultJsonObject.toString();
                                        Statics.saveToPref(getActivity(), "userJson", userJsonString);
                                        Gson gson = new Gson();
                                        User user = gson.fromJson(userJsonString, User.class);
                                        globalVariable.setUser(user);
                                    }
                                    // Called on every status "1", whether or not "result" was
                                    // present.
                                    getUser(mobile, requestCode);
                                } else
                                    Statics.messageHandler(null, getActivity(), result);
                            } else
                                Statics.doWhenErrorFired(e, "", getActivity());
                        }
                    });
        }
    }

    /**
     * Requests a new password SMS for the mobile through the reset endpoint. Status "1" shows the
     * server's message, any other status goes to messageHandler, and an exception or a missing
     * status goes to doWhenErrorFired.
     */
    private void resendPasswordSms_btnResendClicked() {
        if (!Assist.isNetworkConnected(getActivity())) {
            initializeMaterialDialogConnection(getActivity(),
                    getActivity().getResources().getString(R.string.error_connection_tryAgin_text)
                    , "resendPasswordSms_btnResendClicked");
            return;
        }

        // The progress dialog stays visible until the callback dismisses it, whatever the outcome.
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        materialDesignDialog.showDialog();
        Ion.with(getActivity())
                .load(Statics.URL_RESET_PASSWORD)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                .setBodyParameter("cell", mobile)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        materialDesignDialog.dismissDialog();
                        if (e == null && result.has("status")) {
                            if (result.get("status").getAsString().equals("1")) {
                                Statics.showErrorDialog(
                                        getActivity(),
                                        result.get("message").getAsString()
                                );
                            } else
                                Statics.messageHandler(null, getActivity(), result);
                        } else
                            Statics.doWhenErrorFired(e, "", getActivity());
                    }
                });
    }

    /**
     * Sends the saved certificate and, on status "1", turns "result" into a User, stores it in
     * GlobalClass and opens FragmentCompleteUserInformation. Offline, it offers a retry by the
     * name "getUser". The parameters shadow the fields of the same names, and the retry path
     * passes those fields.
     */
    public void getUser(final String mobile, final String requestCode) {
        if (!Assist.isNetworkConnected(getActivity())) {
            initializeMaterialDialogConnection(getActivity(),
                    getActivity().getResources().getString(R.string.error_connection_tryAgin_text)
                    , "getUser");
            return;
        }

        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        materialDesignDialog.showDialog();
        Ion.with(getActivity())
                .load(Statics.URL_GET_USER)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("certificate", Statics.loadFromPref(getActivity(), "certificate"))
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                materialDesignDialog.dismissDialog();
                // An exception goes to doWhenErrorFired; a reply with a missing or non-"1" status
                // goes to messageHandler.
                if (e == null) {
                    if (result.has("status") && result.get("status").getAsString().equals("1")) {
                        JsonObject resultJsonObject = result.get("result").getAsJsonObject();
                        String userJsonString = resultJsonObject.toString();
                        User user;
                        Gson gson = new Gson();
                        user = gson.fromJson(userJsonString, User.class);
                        globalVariable.setUser(user);

                        FragmentCompleteUserInformation fragmentCompleteUserInformation = new FragmentCompleteUserInformation();
                        Bundle bundle = new Bundle();
                        bundle.putString("mobile", mobile);
                        bundle.putString("myfrom", myFrom);
                        bundle.putString("requestCode", requestCode);
                        bundle.putSerializable("doctor", doctor);
                        fragmentCompleteUserInformation.setArguments(bundle);

                        // Two pops are queued ahead of the replace, so back from the profile form
                        // skips this screen and the entry before it; the queued operations run in
                        // order.
                        getActivity().getSupportFragmentManager().popBackStack();
                        getActivity().getSupportFragmentManager().popBackStack();
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.frameLayout, fragmentCompleteUserInformation, "fragmentCompleteUserInformation")
                                .addToBackStack(null)
                                .commit();
                    } else
                        Statics.messageHandler(null, getActivity(), result);
                } else
                    Statics.doWhenErrorFired(e, "", getActivity());
            }
        });
    }

    /**
     * Requests RECEIVE_SMS with request code 1 only if it is not yet granted, and the result goes
     * to the hosting activity.
     */
    private void requestSmsPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.RECEIVE_SMS},
                    1);
        }
    }
}
