/*
 * Edits a sub-user whose User arrives in the "user" extra. onCreate pre-fills the form and the
 * gender radio buttons. The share button copies the trimmed fields and a stored certificate into
 * fields, then calls editSubUser, which validates them and posts them. editSubUser reads those
 * fields rather than the views, so onClick must fill them first, and a retry from the connection
 * dialog resends the same stored values. On status "1" a toast shows the server's message and the
 * activity finishes; other statuses are passed to Statics.messageHandler.
 */
package com.draverio.draverio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.valdesekamdem.library.mdtoast.MDToast;

import com.draverio.draverio.models.User;

import com.draverio.draverio.views.MaterialDesignDialog;

public class ActivityEditSubUser extends Activity implements View.OnClickListener {

    private EditText et_email;
    private EditText et_name;
    private EditText et_family;
    private EditText et_melli_code;
    private EditText et_phone;
    private RadioButton rb_female;
    private RadioButton rb_male;

    /**
     * Holds "male" or "female" only. It stays null when the user's gender is neither value and no
     * radio button is checked.
     */
    private String gender;
    /**
     * Read from preferences on each submit rather than once at start.
     */
    private String certificate;
    private String melliCode;
    private String cell;
    private String name;
    private String family;
    private String email;
    private User user;
    private String fullName;
    private String mobile;
    private String requestCode;

    private GlobalClass globalVariable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sub_user);

        et_email = (EditText) findViewById(R.id.et_email);
        et_name = (EditText) findViewById(R.id.et_name);
        et_family = (EditText) findViewById(R.id.et_family);
        et_melli_code = (EditText) findViewById(R.id.et_melli_code);
        et_phone = (EditText) findViewById(R.id.et_phone);
        rb_female = (RadioButton) findViewById(R.id.rb_female);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        TextView tv_share = (TextView) findViewById(R.id.tv_share);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);

        Intent intent = getIntent();
        // The caller must supply a User under "user", because its getters are called here without
        // a null check.
        user = (User) intent.getSerializableExtra("user");

        et_email.setText(user.getEmail());
        et_name.setText(user.getName());
        et_family.setText(user.getFamily());
        et_melli_code.setText(user.getNationalCode());
        et_phone.setText(user.getCell());

        // The comparisons are exact and case-sensitive. Any other gender value leaves both buttons
        // unchecked and gender unset.
        if (user.getGender() != null && user.getGender().equals("male")) {
            rb_male.setChecked(true);
            gender = "male";
        } else if (user.getGender() != null && user.getGender().equals("female")) {
            rb_female.setChecked(true);
            gender = "female";
        }

        tv_share.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        globalVariable = (GlobalClass)getApplication();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_share:

                cell = et_phone.getText().toString().trim();
                name = et_name.getText().toString().trim();
                family = et_family.getText().toString().trim();
                email = et_email.getText().toString().trim();
                melliCode = et_melli_code.getText().toString().trim();
                // The trimmed values are kept in fields because editSubUser and its retry path
                // read them from there.
                certificate = Statics.loadFromPref(getApplicationContext(), "certificate");

                // If neither button is checked, gender keeps whatever value onCreate set.
                if (rb_male.isChecked()) {
                    gender = "male";
                } else if (rb_female.isChecked()) {
                    gender = "female";
                }

                editSubUser();
                break;
        }

    }

    /**
     * Builds a retry dialog that cannot be cancelled. Its button re-calls the method named by
     * callMethodFunction, and only "editSubUser" is recognised.
     */
    private void initializeMaterialDialogConnection(Context context, String messageContent, final String callMethodFunction) {
        MaterialDialog.Builder mBuilderConnection = new MaterialDialog.Builder(context)
                .content(messageContent)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        switch (callMethodFunction) {
                            case "editSubUser":
                                editSubUser();
                                break;
                        }
                        if (materialDialog.isShowing())
                            materialDialog.dismiss();
                    }
                });

        MaterialDialog mMaterialDialogConnection = mBuilderConnection.build();
        mMaterialDialogConnection.show();
    }

    private void editSubUser() {


        // Name, family, national code and cell must be non-empty after trimming; email may be
        // blank. The fields are read directly, so onClick must have run first.
        if (!name.equals("") && !family.equals("") && !melliCode.equals("") && !cell.equals("")) {

            // Connectivity is checked only after validation, so an incomplete form never offers a
            // retry.
            if (!Assist.isNetworkConnected(this)) {
                initializeMaterialDialogConnection(this, getResources().getString(R.string.error_connection_tryAgin_text), "editSubUser");
                return;
            }
            // The waiting dialog is closed first thing in the callback, before the outcome is
            // examined.
            final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(this);
            materialDesignDialog.showDialog();

            // The row being edited is identified by the id of the User passed in; every other
            // value comes from the form.
            Ion.with(getApplicationContext())
                    .load(Statics.URL_EDIT_SUB_USER)
                    .setTimeout(Statics.TIME_OUT)
                    .setBodyParameter("certificate", certificate)
                    .setBodyParameter("id", user.getId())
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
                                // When the reply has no "status", nothing beyond closing the
                                // waiting dialog happens.
                                if (result.has("status")) {
                                    if (result.get("status").getAsString().equals("1")) {
                                        Gson gson = new Gson();
                                        final User user = gson.fromJson(result.get("result").getAsJsonObject().toString(), User.class);

                                        // The toast is built from the application context, so it
                                        // is not tied to this activity, which finishes on the next
                                        // steps.
                                        MDToast mdToast = MDToast.makeText(ActivityEditSubUser.this.getApplicationContext(), result.get("message").getAsString(), MDToast.LENGTH_SHORT, MDToast.TYPE_INFO);
                                        mdToast.show();
                                        finish();
                                    } else {
                                        // The root view and the full reply are handed over so the
                                        // helper can show the server's message.
                                        Statics.messageHandler(getWindow().getDecorView().getRootView(), ActivityEditSubUser.this, result);
                                    }
                                }
                            } else {
                                Statics.doWhenErrorFired(e, "", ActivityEditSubUser.this);
                            }
                        }
                    });
        } else {
            // Shown when any of the four required fields is empty; no request is sent in that
            // case.
            Statics.showToast(getApplicationContext(), getWindow().getDecorView().getRootView(), getString(R.string.all_fields_required));
        }
    }
}
