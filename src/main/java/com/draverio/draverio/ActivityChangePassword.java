/*
 * Lets the user set a new password from two fields that are checked on the device before anything
 * is sent. The submit button hides the keyboard and calls changePassword. If the device is
 * offline, a retry dialog calls changePassword again. Otherwise the values are checked in order
 * for emptiness, length and match, each failure with its own toast. A valid pair is sent with the
 * stored certificate; on success the server's message is saved to preferences and the activity
 * finishes.
 */
package com.draverio.draverio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class ActivityChangePassword extends Activity {

    private EditText et_password, et_password_confirm;
    private TextView tv_submit, tv_back;
    private GlobalClass globalVariable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        globalVariable = (GlobalClass) getApplicationContext();

        et_password = (EditText) findViewById(R.id.et_password);
        et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_back = (TextView) findViewById(R.id.tv_back);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                // The keyboard is closed first, whatever outcome changePassword then takes.
                hideKeyboard();
                changePassword();
            }
        });


    }

    /**
     * Same non-cancellable retry dialog as elsewhere. Only the name "changePassword" triggers a
     * retry; any other value just closes it.
     */
    private void initializeMaterialDialogConnection(final Context context, String title, final String callMethodFunction) {
        new MaterialDialog.Builder(context)
                .content(title)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (callMethodFunction.equals("changePassword")) {
                            changePassword();
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }).build().show();
    }


    private void changePassword() {

        // The network check comes before validation, so an offline user sees the retry dialog even
        // when the fields are empty.
        if (!Assist.isNetworkConnected(ActivityChangePassword.this)) {

            initializeMaterialDialogConnection(ActivityChangePassword.this, getResources().getString(R.string.error_connection_tryAgin_text), "changePassword");

        } else {
            // Both values are trimmed, so spaces at the ends don't count. For example, "  abc1234
            // " becomes "abc1234", which has 7 characters and fails the 8-character rule below.
            String password = et_password.getText().toString().trim();
            String password_confirm = et_password_confirm.getText().toString().trim();

            if (password.equals("") || password_confirm.equals("")) {

                Statics.showToast(getApplicationContext(), getWindow().getDecorView().getRootView(),getString(R.string.all_fields_required));

            } else if (password.length() < 8 || password_confirm.length() < 8) {

                // Each field needs at least 8 characters after trimming; this is checked before
                // the match, so a short pair never reaches the comparison.
                Statics.showToast(getApplicationContext(), getWindow().getDecorView().getRootView(),getString(R.string.pass_atleast_8));

            } else {
                // A case-sensitive exact comparison of the trimmed values.
                if (!password.equals(password_confirm)) {

                    Statics.showToast(getApplicationContext(),getWindow().getDecorView().getRootView(), getString(R.string.pass_confirmpass_not_same));

                } else {


                    // The request sends the certificate read from preferences with both values. No
                    // progress dialog is shown while it runs.
                    Ion.with(getApplicationContext())
                            .load(Statics.URL_CHANGE_PASSWORD)
                            .setTimeout(Statics.TIME_OUT)
                            .setBodyParameter("certificate", Statics.loadFromPref(ActivityChangePassword.this, "certificate"))
                            .setBodyParameter("password", password)
                            .setBodyParameter("confirm_password", password_confirm)
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    if (e == null) {
                                        // A reply without "status" is ignored with no message.
                                        if (result.has("status")) {
                                            if (result.get("status").getAsString().equals("1")) {
                                                String message = result.get("message").getAsString();
                                                // Saved under "changePass" before finish, so the
                                                // message outlives this activity.
                                                Statics.saveToPref(getApplicationContext(), "changePass", message);
                                                finish();
                                            } else {
                                                // Any status other than "1" passes the whole reply
                                                // to messageHandler.
                                                Statics.messageHandler(getWindow().getDecorView().getRootView(), ActivityChangePassword.this, result);
                                            }
                                        }

                                    } else {

                                        // Network or parsing failures go to doWhenErrorFired with
                                        // an empty second argument.
                                        Statics.doWhenErrorFired(e, "", ActivityChangePassword.this);
                                    }
                                }
                            });
                }
            }
        }
    }


    /**
     * The root view's window token is used, and every view in the window shares it, so the focused
     * view only decides whether the keyboard is hidden.
     */
    public void hideKeyboard() {
        // Only hide the keyboard when some view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // A flag of 0 hides the keyboard with no extra conditions.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
            }
        }
    }
}
