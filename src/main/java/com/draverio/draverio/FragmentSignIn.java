/*
 * Handles sign-in by phone number and password, and password reset by phone number, by posting
 * form data with Ion to Statics endpoints. Each request also sends the stored terminal id.
 * Successful login saves the certificate, login flags and user JSON to preferences and sets the
 * parsed User on GlobalClass. It then finishes the activity, first starting ActivityLandingP24
 * when the fragment was opened on first run. Reset asks for SMS permission and registers an SMS
 * receiver that fills the password field from the reply. When offline, a retry dialog calls the
 * chosen method again, by name, using the cell, password and view stored in fields.
 */
package com.draverio.draverio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import com.koushikdutta.ion.builder.Builders;

import com.draverio.draverio.models.User;

import com.draverio.draverio.views.MaterialDesignDialog;

public class FragmentSignIn extends Fragment {

    /**
     * Read from the "key_arguments_first_run_app" argument. Decides whether a successful login
     * opens the landing activity before finishing.
     */
    private boolean checkLoginFirstRunApp = false;
    /**
     * cell and password hold the last values read from the inputs, and the retry dialog passes
     * them back to the request methods.
     */
    private String cell;
    private String password;
    private GlobalClass globalVariable;
    private View view;
    /**
     * The receiver currently registered with the context, or null. At most one is kept, and
     * unregisterSmsReceiver clears it.
     */
    private SmsBroadcastReceiver smsReceiver;

    public FragmentSignIn() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            checkLoginFirstRunApp = getArguments().getBoolean("key_arguments_first_run_app");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_signin, container, false);

        globalVariable = (GlobalClass) getActivity().getApplication();


        final TextView tv_sign_in = (TextView) view.findViewById(R.id.tv_sign_in);
        final EditText et_cell = (EditText) view.findViewById(R.id.et_cell);
        final EditText et_password = (EditText) view.findViewById(R.id.et_password);
        ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
        TextView tv_reset_pass = (TextView) view.findViewById(R.id.tv_reset_pass);

        // Read as soon as the view is inflated. Both listeners read the inputs again on each tap,
        // so these first values are replaced before any request.
        cell = et_cell.getText().toString();
        password = et_password.getText().toString();

        this.view = view;
        // Called on the main thread, so runOnUiThread runs the block immediately and the listener
        // is attached before onCreateView returns.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                tv_sign_in.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        cell = et_cell.getText().toString();
                        password = et_password.getText().toString();

                        // Checks are by character count: password at least 4 and phone at least
                        // 11. With a 7-character phone and a 5-character password, only the phone
                        // toast is shown. If both are short, both toasts are shown.
                        if (et_password.getText().length() < 4 || et_cell.getText().length() < 11) {
                            if (et_password.getText().length() < 4)
                                Statics.showToast(getActivity(), v, "رمزعبور حداقل 4 رقم");

                            if (et_cell.getText().length() < 11)
                                Statics.showToast(getActivity(), v, "شماره موبایل حداقل 11 رقم");
                        } else
                            loginUser_btnLoginClicked(cell, password, globalVariable, v);
                    }
                });
            }
        });


        tv_reset_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The permission request does not wait for the user's answer; the receiver is
                // registered and the reset request sent in either case.
                requestSmsPermission(); // check permission

                final SmsBroadcastReceiver smsBroadcastReceiver = new SmsBroadcastReceiver(Statics.SMS_NUMBER, getString(R.string.new_password));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    // Any receiver from an earlier tap is unregistered first, so repeated taps
                    // leave only the newest one registered.
                    unregisterSmsReceiver();
                    // Registration happens only on KitKat and above, so on older versions the
                    // reply never fills the field automatically.
                    getContext().registerReceiver(smsBroadcastReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
                    smsReceiver = smsBroadcastReceiver;
                }

                smsBroadcastReceiver.setListener(new SmsBroadcastReceiver.Listener() {
                    @Override
                    public void onTextReceived(final String text) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only messages containing the password string are used to fill
                                // the field. Statics.getPasswordFromSms extracts the value.
                                if (text != null && text.contains(getString(R.string.password))) {
                                    et_password.setText(Statics.getPasswordFromSms(getActivity(), text));
                                }
                                // A receiver unregisters only while it is still the current one,
                                // so an older receiver cannot remove one registered by a later
                                // tap.
                                if (smsReceiver == smsBroadcastReceiver)
                                    unregisterSmsReceiver();
                            }
                        });
                    }
                });

                hideKeyboard();

                cell = et_cell.getText().toString();
                resetPassword_btnResetPassClicked(cell);
            }
        });


        return view;
    }

    private void resetPassword_btnResetPassClicked(final String cell) {

        // Offline, the retry dialog is shown and no request is made; the dialog passes this
        // method's name back to itself.
        if (Assist.isNetworkConnected(getActivity()) == false) {
            initializeMaterialDialogConnection(getActivity(), getActivity().getResources().getString(R.string.error_connection_tryAgin_text), "resetPassword_btnResetPassClicked");
        } else {

            if (cell.equals("")) {
                Statics.showToast(getActivity(), view, getString(R.string.enter_mobile_number));
            } else {
                final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
                materialDesignDialog.showDialog();
                Ion.with(getActivity())
                        .load(Statics.URL_RESET_PASSWORD)
                        .setTimeout(Statics.TIME_OUT)
                        .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                        .setBodyParameter("cell", cell)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {

                                // The progress dialog is dismissed before any branch, so it closes
                                // on success, on a server error and on a failed request alike.
                                materialDesignDialog.dismissDialog();

                                // Status "1" shows the server's message; any other status goes to
                                // Statics.messageHandler, and a failed request goes to
                                // Statics.doWhenErrorFired.
                                if (e == null && result.has("status")) {
                                    if (result.get("status").getAsString().equals("1")) {
                                        Statics.showToast(getActivity(), view, result.get("message").getAsString());
                                    } else
                                        Statics.messageHandler(view, getActivity(), result);

                                } else
                                    Statics.doWhenErrorFired(e, "", getActivity());
                            }
                        });
            }

        }
    }

    // for problems connection
    private void initializeMaterialDialogConnection
            (Context context, String message, final String callMethodFunction) {
        // The dialog cannot be cancelled, so only the retry button closes it. It then calls the
        // method named by callMethodFunction with the current field values; a name that matches
        // neither method only dismisses the dialog.
        new MaterialDialog.Builder(context)
                .content(message)
                .typeface("IRANYekanRegularMobile(FaNum).ttf",
                        "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        if (callMethodFunction.equals("loginUser_btnLoginClicked")) {

                            // The field view is the inflated root, not the clicked view passed on
                            // the first attempt, so toasts from a retried login are anchored to
                            // the root.
                            loginUser_btnLoginClicked(cell, password, globalVariable, view);

                        } else if (callMethodFunction.equals("resetPassword_btnResetPassClicked")) {

                            resetPassword_btnResetPassClicked(cell);
                        }
                        // Dismissal comes after the retry call, so if the device is still offline
                        // the new retry dialog is already shown when this one closes.
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    /**
     * The parameters password, globalVariable and view shadow the fields of the same names, so the
     * callback below uses these arguments.
     */
    private void loginUser_btnLoginClicked(final String username, final String password, final GlobalClass globalVariable, final View view) {

        hideKeyboard();

        if (Assist.isNetworkConnected(getActivity()) == false) {
            initializeMaterialDialogConnection(getActivity(), getActivity().getResources().getString(R.string.error_connection_tryAgin_text), "loginUser_btnLoginClicked");
        } else {

            // Empty inputs are refused before any network call.
            if (username.equals("") || password.equals("")) {
                Statics.showToast(getActivity(), view, getString(R.string.all_fields_required));
            } else {

                final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
                materialDesignDialog.showDialog();
                Ion.with(getActivity())
                        .load(Statics.URL_LOGIN)
                        .setTimeout(Statics.TIME_OUT)
                        .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                        .setBodyParameter("username", username)
                        .setBodyParameter("password", password)
                        .setBodyParameter("remember", "-1")
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {

                                materialDesignDialog.dismissDialog();

                                // A null result with no exception is routed to doWhenErrorFired
                                // along with real failures.
                                if (e == null && result != null) {

                                    // Any exception while reading the response, such as a missing
                                    // certificate, is caught here and stops the remaining steps.
                                    // No message is shown in that case.
                                    try {
                                        if (result.has("status")) {
                                            if (result.get("status").getAsString().equals("1")) {
                                                // Preferences are written before the user JSON is
                                                // read, so the login flags are set even when the
                                                // response has no "result" object.
                                                Statics.saveToPref(getActivity(), "certificate",
                                                        result.get("certificate").getAsString());
                                                Statics.saveToPref(getActivity(), "isLogin", "true");
                                                Statics.saveToPref(getActivity(), "profile", "true");

                                                Statics.showToast(getActivity(), view, result.get("message").getAsString());

                                                if (result.has("result")) {
                                                    String userJson = result.get("result").getAsJsonObject().toString();
                                                    // The raw user JSON is stored, and Gson parses the
                                                    // same string into the User set on GlobalClass.
                                                    Statics.saveToPref(getActivity(), "userJson", userJson);

                                                    Gson gson = new Gson();
                                                    User user = gson.fromJson(userJson, User.class);
                                                    globalVariable.setUser(user);
                                                }


                                                // Both branches finish the host activity; on first
                                                // run the landing activity is started before that.
                                                if (checkLoginFirstRunApp) {
                                                    startActivity(new Intent(getActivity(), ActivityLandingP24.class));
                                                    getActivity().finish();
                                                } else
                                                    getActivity().finish();


                                            } else
                                                Statics.messageHandler(view, getActivity(), result);
                                        }
                                    } catch (Exception e1) {
                                        e1.getMessage();
                                    }

                                } else
                                    Statics.doWhenErrorFired(e, "", getActivity());
                            }
                        });
            }
        }
    }

    private void unregisterSmsReceiver() {
        // The null check makes repeated calls harmless. Clearing the field prevents a second
        // unregister of the same receiver, which the platform rejects with an exception.
        if (smsReceiver != null) {
            getContext().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here keeps the receiver, and its listener that writes to et_password, from
        // outliving this view.
        unregisterSmsReceiver();
        super.onDestroyView();
    }

    public void hideKeyboard() {
        // Skipped when no view has focus, since the keyboard is then not tied to a focused input.
        if (getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }

    private void requestSmsPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {

            // Goes through the activity with request code 1, so any result is delivered to the
            // activity.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.RECEIVE_SMS}, 1);
        }
    }
}
