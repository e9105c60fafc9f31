/*
 * Takes the password for a mobile number that already has an account, logs in with it, then loads
 * the user profile and opens the sub-user chooser. The mobile, requestCode, doctor, center and
 * myfrom arguments are read from the bundle in onCreateView and passed on unchanged to the next
 * fragment. While the view exists, an SMS receiver can fill the password field from an incoming
 * message. After the first message the receiver unregisters itself; otherwise onDestroyView does
 * it. The login callback must save the certificate before getUser runs, because getUser reads it
 * back from preferences.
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

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.User;

import com.draverio.draverio.views.MaterialDesignDialog;

/**
 * Each click is handled by this fragment's own onClick, so the back, next and forgot-password
 * views are all registered with "this".
 */
public class FragmentGetPasswordP24 extends Fragment implements View.OnClickListener {
    EditText et_password;
    TextView tv_forget_password;
    Doctor doctor;
    Center center;
    /**
     * Copied from the arguments bundle; all stay null when no bundle was supplied.
     */
    String mobile, requestCode, myFrom;
    GlobalClass globalVariable;
    /**
     * Set to null once unregistered, and that null is the flag that stops a second unregister in
     * onDestroyView.
     */
    SmsBroadcastReceiver smsBroadcastReceiver;

    public FragmentGetPasswordP24() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_password_p24, container, false);
        // Both branches do the same cast; java.util.Objects only exists from KitKat on, so the
        // explicit null check is limited to those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            globalVariable = (GlobalClass) Objects.requireNonNull(getActivity()).getApplication();
        } else {
            globalVariable = (GlobalClass) getActivity().getApplication();
        }
        et_password = view.findViewById(R.id.et_password);
        tv_forget_password = view.findViewById(R.id.tv_forget_password);
        TextView tv_back = view.findViewById(R.id.tv_back);
        TextView tv_next = view.findViewById(R.id.tv_next);
        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        // The same keys are written back by getUser, so the next screen receives exactly what this
        // one was given.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mobile = bundle.getString("mobile");
            requestCode = bundle.getString("requestCode");
            doctor = (Doctor) bundle.getSerializable("doctor");
            center = (Center) bundle.getSerializable("center");
            myFrom = bundle.getString("myfrom");
        }

        // Built with the SMS sender constant and a fixed keyword string; the receiver's use of
        // them is its own affair.
        smsBroadcastReceiver = new SmsBroadcastReceiver(Statics.SMS_NUMBER, "کلمه عبور");
        // Registration happens only on KitKat or later, and onDestroyView uses the same version
        // test, so older devices never register or unregister.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().registerReceiver(smsBroadcastReceiver,
                    new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }
        // The listener is attached after registration, which is fine as long as no SMS arrives in
        // between on the main thread.
        smsBroadcastReceiver.setListener(new SmsBroadcastReceiver.Listener() {
            @Override
            public void onTextReceived(final String text) {
                // Hops to the UI thread before touching the EditText or unregistering.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a text containing the R.string.password resource fills the field;
                        // the extraction itself is done by Statics.getPasswordFromSms.
                        if (text != null && text.contains(getString(R.string.password))) {
                            et_password.setText(Statics.getPasswordFromSms(
                                    getActivity(),
                                    text
                            ));
                        }
                        // Runs for any message that reaches the listener, matching or not, so at
                        // most one SMS is ever handled per view.
                        getActivity().unregisterReceiver(smsBroadcastReceiver);
                        // Clearing the reference keeps onDestroyView from unregistering again,
                        // which Android rejects with IllegalArgumentException.
                        smsBroadcastReceiver = null;
                    }
                });
            }
        });
        return view;
    }

    /**
     * Shows a non-cancelable dialog whose single button calls the failed method again, chosen by
     * its name as a string. A name that matches neither branch only closes the dialog, so the
     * strings passed in must equal these literals exactly.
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
                        if (callMethodFunction.equals("forgetPasswordFunc")) {
                            forgetPasswordFunc();
                        } else if (callMethodFunction.equals("loginUser_btnNextClicked")) {
                            loginUser_btnNextClicked();
                        }
                        if (dialog.isShowing()) dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Asks the server to reset the password for this mobile, sending the stored terminalId as
     * well. Status "1" shows the server's message through showErrorDialog, even though it is the
     * success case. Any other status goes to messageHandler, and an exception or a missing status
     * goes to doWhenErrorFired.
     */
    private void forgetPasswordFunc() {
        if (!Assist.isNetworkConnected(getActivity())) {
            initializeMaterialDialogConnection(getActivity(),
                    getActivity().getResources().getString(R.string.error_connection_tryAgin_text)
                    , "forgetPasswordFunc");
            return;
        }

        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        Statics.firebaseEventLogger(getActivity(), "clickForgetPasswordInGetPassword", null);

        // The progress dialog is dismissed first thing in the callback, whatever the outcome.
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
                        // The status check comes before any field is read, so a reply without
                        // "status" takes the error path.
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
     * Connectivity is checked before the fields are validated, so an empty password while offline
     * gets the retry dialog rather than the required-fields error.
     */
    private void loginUser_btnNextClicked() {
        if (!Assist.isNetworkConnected(getActivity())) {
            initializeMaterialDialogConnection(getActivity(),
                    getActivity().getResources().getString(R.string.error_connection_tryAgin_text)
                    , "loginUser_btnNextClicked");
            return;
        }

        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        Statics.firebaseEventLogger(getActivity(), "clickNextStepInGetPassword", null);

        String password = et_password.getText().toString();

        // Both values are compared with the empty string; a blank mobile passed in by the previous
        // screen blocks login the same way as an empty password.
        if (mobile.equals("") || password.equals("")) {
            Statics.showErrorDialog(getActivity(), getString(R.string.all_fields_required));
        } else {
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
                                // On status "1" the certificate is saved before getUser is called,
                                // and getUser depends on it.
                                if (result.get("status").getAsString().equals("1")) {
                                    Statics.saveToPref(getActivity(), "certificate", result.get("certificate").getAsString());
                                    Statics.saveToPref(getActivity(), "isLogin", "true");
                                    Statics.showErrorDialog(
                                            getActivity(),
                                            "شما با موفقیت وارد شدید"
                                    );

                                    // The optional "result" object is cached as userJson and set
                                    // as the global user right away; getUser later overwrites that
                                    // global user with a fresh copy.
                                    if (result.has("result")) {
                                        JsonObject resultJsonObject = result.get("result").getAsJsonObject();

                                        String userJsonString = resultJsonObject.toString();
                                        Statics.saveToPref(getActivity(), "userJson", userJsonString);

                                        User user;
                                        Gson gson = new Gson();
                                        user = gson.fromJson(userJsonString, User.class);
                                        globalVariable.setUser(user);
                                    }
                                    // Called whenever status is "1", whether or not "result" was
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
     * Dispatches on the clicked view's id; ids not listed fall through and nothing happens.
     */
    @Override
    public void onClick(View view) {
        new MaterialDesignDialog(getActivity());

        switch (view.getId()) {
            case R.id.tv_back:
                Statics.firebaseEventLogger(getActivity(), "clickBackInGetPassword", null);
                // Leaves this screen by popping the most recent back-stack entry.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_next:
                loginUser_btnNextClicked();
                break;
            case R.id.tv_forget_password:
                forgetPasswordFunc();
                break;
        }
    }

    /**
     * Posts the saved certificate and, on status "1", decodes "result" into a User, stores it
     * globally and opens FragmentChooseSubUserToGetTurn with the carried arguments. The parameters
     * shadow the fields of the same names; the login callback passes the fields, so the values
     * match.
     */
    public void getUser(final String mobile, final String requestCode) {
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
                        FragmentChooseSubUserToGetTurn fragmentChooseSubUser = new FragmentChooseSubUserToGetTurn();
                        Bundle bundle = new Bundle();
                        bundle.putString("mobile", mobile);
                        bundle.putString("requestCode", requestCode);
                        bundle.putSerializable("doctor", doctor);
                        bundle.putSerializable("center", center);
                        // myfrom is put with putSerializable here, whereas onCreateView reads it
                        // with getString.
                        bundle.putSerializable("myfrom", myFrom);
                        fragmentChooseSubUser.setArguments(bundle);

                        // Two pops are queued before the replace, so back from the chooser skips
                        // both this screen and the entry beneath it. The pops and the commit run
                        // in the order they were queued.
                        getActivity().getSupportFragmentManager().popBackStack();
                        getActivity().getSupportFragmentManager().popBackStack();
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.frameLayout, fragmentChooseSubUser, "fragmentChooseSubUserToGetTurn")
                                .addToBackStack(null)
                                .commit();
                    } else
                        Statics.messageHandler(null, getActivity(), result);
                } else
                    Statics.doWhenErrorFired(e, "", getActivity());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skips the unregister when the SMS listener has already unregistered and cleared the
        // field, or when the version test kept it from ever being registered.
        if (smsBroadcastReceiver != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().unregisterReceiver(smsBroadcastReceiver);
            smsBroadcastReceiver = null;
        }
    }

    /**
     * Asks for RECEIVE_SMS with request code 1 only when it is not already granted; the answer is
     * delivered to the hosting activity's permission callback.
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
