/*
 * Collects a new sub-user's phone, name, family name, national code, email and gender, rejects a
 * phone or national code that matches a user in the list passed in through the intent, and posts
 * the rest to the add-sub-user endpoint. onCreate decodes that list into subUsers and wires the
 * back and submit labels. onClick sends submit to addSubUser_btnShareClicked, which reads the
 * form, checks for duplicates, and then either shows a retry dialog when offline or sends the
 * request. The retry dialog finds the method to run again by comparing a method-name string, so
 * the two names must stay in step. When the reply's status is "1", the server's message is shown
 * as a toast and the activity closes.
 */
package com.draverio.draverio;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.mapperPackage.Mapper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.draverio.draverio.models.User;

import com.draverio.draverio.views.MaterialDesignDialog;

public class ActivityAddSubUser extends Activity implements View.OnClickListener {

    private EditText et_email, et_name, et_family, et_melli_code, et_phone;
    private GlobalClass globalVariable;
    /**
     * Holds the form values read on the most recent submit. gender starts empty and only becomes
     * "male" or "female" when a radio button is checked, and the required-field check at submit
     * relies on that.
     */
    private String mobile, fullName, requestCode, certificate, cell = "", name = "", family = "", melliCode = "", gender = "", email = "";
    private RadioButton rb_male, rb_female;
    /**
     * Read from KEY_BOOLEAN_ADD_SUB_USERS and false when the extra is absent.
     */
    private boolean checkAddUserBoolean;
    /**
     * Existing users received from the caller; each submit compares the new phone and national
     * code against them.
     */
    private List<User> subUsers = new ArrayList<>();

    /**
     * Callers put a boolean under this key and a JSON array of User objects under the next one.
     */
    public static final String KEY_BOOLEAN_ADD_SUB_USERS = "keyBooleanAddSubUser";
    public static final String KEY_DATA_ARRAY_SUB_USERS = "keyDataArraySubUsers";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sub_user);
        if (!getIntent().equals(null)) {
            checkAddUserBoolean = getIntent().getBooleanExtra(KEY_BOOLEAN_ADD_SUB_USERS, false);
            String jsonReceive = getIntent().getStringExtra(KEY_DATA_ARRAY_SUB_USERS);
            // Mapper decodes the JSON array into a List<User>, and the cast requires that list to
            // be an ArrayList.
            subUsers = (ArrayList<User>) Mapper.createJsonBeanObject(jsonReceive, new TypeReference<List<User>>(){});
        }

        Configuration config = getResources().getConfiguration();
        // From API 17 the resources get a layout direction taken from an English locale; older
        // versions set the decor view to right-to-left through ViewCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("en"));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else
            ViewCompat.setLayoutDirection(getWindow().getDecorView(), ViewCompat.LAYOUT_DIRECTION_RTL);

        et_email = (EditText) findViewById(R.id.et_email);
        et_name = (EditText) findViewById(R.id.et_name);
        et_family = (EditText) findViewById(R.id.et_family);
        et_melli_code = (EditText) findViewById(R.id.et_melli_code);
        et_phone = (EditText) findViewById(R.id.et_phone);
        rb_female = (RadioButton) findViewById(R.id.rb_female);
        rb_male = (RadioButton) findViewById(R.id.rb_male);

        TextView tvShare = (TextView) findViewById(R.id.tv_share);
        TextView tvBack = (TextView) findViewById(R.id.tv_back);
        tvShare.setOnClickListener(this);
        tvBack.setOnClickListener(this);

        globalVariable = (GlobalClass) getApplication();
        tvShare.setText(getResources().getString(R.string.submit));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_share:
                addSubUser_btnShareClicked();
                break;
        }
    }

    /**
     * Builds a dialog that can't be cancelled and has one positive button. callMethodFunction
     * names the method to re-run; only the exact string "addSubUser_btnShareClicked" triggers
     * anything, and renaming that method without changing the string leaves the button doing
     * nothing but closing.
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
                        if (callMethodFunction.equals("addSubUser_btnShareClicked")) {
                            addSubUser_btnShareClicked();
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                })
                .build()
                .show();
    }

    private void addSubUser_btnShareClicked() {
        // Every field is trimmed before the checks, so spaces around a value can't defeat the
        // duplicate or empty tests; for example, "  5 " becomes "5".
        cell = et_phone.getText().toString().trim();
        name = et_name.getText().toString().trim();
        family = et_family.getText().toString().trim();
        email = et_email.getText().toString().trim();
        melliCode = et_melli_code.getText().toString().trim();
        // Stops at the first stored user whose cell equals the new one, or otherwise whose
        // national code equals it. Because the phone is tested first, a user matching both values
        // shows only the phone error. Only the new value is trimmed; stored values are compared as
        // they are.
        for (User user : subUsers) {
            if (user.getCell().equals(cell)) {
                Statics.showErrorDialog(this, "شما قبلا با این شماره همراه کاربر دیگری ثبت کرده اید!");
                return;
            } else {
                if (user.getNationalCode().equals(melliCode)) {
                    Statics.showErrorDialog(this, "شما قبلا با این کدملی کاربر دیگری ثبت کرده اید!");
                    return;
                }
            }
        }

        // The certificate is reloaded from preferences on every submit and sent with the request.
        certificate = Statics.loadFromPref(getApplicationContext(), "certificate");

        // gender is not reset here, so it keeps its earlier value when neither button is checked.
        // On a first submit that value is empty, which fails the required-field check.
        if (rb_male.isChecked()) {
            gender = "male";
        } else if (rb_female.isChecked()) {
            gender = "female";
        }

        // The offline check comes after the duplicate checks and before the required-field check;
        // a retry re-reads the whole form.
        if (!Assist.isNetworkConnected(this)) {
            initializeMaterialDialogConnection(this, getResources().getString(R.string.error_connection_tryAgin_text), "addSubUser_btnShareClicked");
        } else {

            // email is the only field that may be empty; every other value, including gender, must
            // be non-empty.
            if (!gender.equals("") && !name.equals("") && !family.equals("") && !melliCode.equals("") && !cell.equals("")) {
                // The progress dialog stays up for the whole request and is dismissed first in the
                // callback, whatever the outcome.
                final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(this);
                materialDesignDialog.showDialog();
                // Each value goes as a form body parameter, and the reply is parsed as a JSON
                // object.
                Ion.with(getApplicationContext())
                        .load(Statics.URL_ADD_SUB_USER)
                        .setTimeout(Statics.TIME_OUT)
                        .setBodyParameter("certificate", certificate)
                        .setBodyParameter("national_code", melliCode)
                        .setBodyParameter("cell", cell)
                        .setBodyParameter("email", email)
                        .setBodyParameter("name", name)
                        .setBodyParameter("family", family)
                        .setBodyParameter("gender", gender)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                materialDesignDialog.dismissDialog();
                                if (e == null) {
                                    // A reply without "status" only closes the progress dialog.
                                    // Status "1" parses the reply's result object as a User, shows
                                    // the server message and finishes. Any other status goes to
                                    // Statics.messageHandler with the root view.
                                    if (result.has("status")) {
                                        if (result.get("status").getAsString().equals("1")) {
                                            User user = new Gson().fromJson(result.get("result").getAsJsonObject().toString(),User.class);
                                            MDToast.makeText(getApplicationContext(),result.get("message").getAsString(),Toast.LENGTH_SHORT,MDToast.TYPE_INFO).show();
                                            finish();
                                        } else {
                                            Statics.messageHandler(getWindow().getDecorView().getRootView(), ActivityAddSubUser.this, result);
                                        }
                                    }
                                } else {
                                    // A network or parse failure is passed to doWhenErrorFired
                                    // with an empty second argument, and the exception is logged
                                    // to Crashlytics.
                                    Statics.doWhenErrorFired(e, "", ActivityAddSubUser.this);
                                    Crashlytics.logException(e);
                                }
                            }
                        });
            } else {
                Statics.showToast(getApplicationContext(), getWindow().getDecorView().getRootView(), getString(R.string.all_fields_required));
            }
        }
    }
}
