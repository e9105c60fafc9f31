/*
 * Handles the mobile-number step of a sign-in flow. The server is asked whether the entered number
 * exists, and the user then moves on either to the password fragment for a known number or, after
 * registering the number, to the registration password fragment. requestCode, doctor, center and
 * "myfrom" come in through the arguments and are forwarded into the next fragment's arguments, and
 * the request code is also written to G.request_code. Each network step shows a progress dialog,
 * and when the device is offline it shows a retry dialog that names the step to repeat.
 */
package com.draverio.draverio;

import com.draverio.draverio.classes.G;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.Statics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.valdesekamdem.library.mdtoast.MDToast;

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.Doctor;

import com.draverio.draverio.views.MaterialDesignDialog;

public class FragmentGetMobileNumberP24 extends Fragment implements View.OnClickListener {

    EditText et_mobile_number;
    /**
     * Request code taken from the arguments and passed unchanged to the next fragment.
     */
    String requestCode;
    Doctor doctor;
    Center center;
    /**
     * Value of the "myfrom" argument, only forwarded to the next fragment.
     */
    String myFrom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_get_mobile_p24, container, false);

        et_mobile_number = (EditText) layout.findViewById(R.id.et_mobile);

        TextView tv_back = (TextView) layout.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        TextView tv_next = (TextView) layout.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);

        if (getArguments() != null) {
            this.requestCode = getArguments().getString("requestCode");
            // Also stored in the static G.request_code, so it stays readable outside this
            // fragment.
            G.request_code = this.requestCode;
            this.doctor = (Doctor) getArguments().getSerializable("doctor");
            this.center = (Center) getArguments().getSerializable("center");
            this.myFrom = getArguments().getString("myfrom");
        }

        return layout;
    }

    /**
     * callMethodFunction picks the step to rerun by name, and any other name just closes the
     * dialog. The register retry reads the field's current text, which the user may have changed.
     */
    private void initializeMaterialDialogConnection(final Context context, String strTitle, final String callMethodFunction) {
        new MaterialDialog.Builder(context)
                .content(strTitle)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (callMethodFunction.equals("checkMobileExists"))
                            checkMobileExists();
                        else if (callMethodFunction.equals("registerMobileNumber"))
                            registerMobileNumber(et_mobile_number.getText().toString());
                        dialog.dismiss();
                    }
                }).build().show();
    }

    @Override
    public void onClick(View view) {
        // Next starts the existence check. Back logs an event and pops the top back-stack entry.
        switch (view.getId()) {
            case R.id.tv_next:
                checkMobileExists();
                break;
            case R.id.tv_back:
                Statics.firebaseEventLogger(getActivity(), "clickBackInGetMobile", null);
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    private void checkMobileExists() {
        //  check internet connection
        if (!Assist.isNetworkConnected(getActivity())) {
            if (getActivity() != null)
                initializeMaterialDialogConnection(getActivity(), getActivity().getResources().getString(R.string.error_connection_tryAgin_text), "checkMobileExists");
            return;
        }

        // Logged only after the connectivity check passes, so taps made while offline are not
        // recorded.
        Statics.firebaseEventLogger(getActivity(), "clickNextStepInGetMobile", null);

        final String mobile = et_mobile_number.getText().toString();
        // Only the length is checked, and it must be 10 or 11 characters. For example,
        // "9123456789" (10) passes and "912345678" (9) shows the pattern toast. The characters
        // themselves are not checked.
        if (mobile.equals("") || (mobile.length() != 10 && mobile.length() != 11)) {
            MDToast.makeText(getActivity(), getString(R.string.enter_mobile_base_on_pattern), MDToast.LENGTH_SHORT).show();
        } else {
            final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
            materialDesignDialog.showDialog();
            Ion.with(getActivity())
                    .load(Statics.URL_CHECK_EXIST_MOBILE)
                    .setTimeout(Statics.TIME_OUT)
                    .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                    .setBodyParameter("cell", mobile)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, final JsonObject result) {
                            materialDesignDialog.dismissDialog();
                            // Skips all UI work if the fragment was detached while the request was
                            // in flight.
                            if (getActivity() == null)
                                return;
                            // Failures and responses without a status go to the shared error handler.
                            if (e == null && result.has("status")) {
                                String status = result.get("status").getAsString();
                                switch (status) {
                                    // Status "17" means the number is already known, so the
                                    // password fragment is opened next.
                                    case "17":
                                        // next step - get password
                                        FragmentGetPasswordP24 obj = new FragmentGetPasswordP24();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("mobile", mobile);
                                        bundle.putString("requestCode", requestCode);
                                        bundle.putSerializable("doctor", doctor);
                                        bundle.putString("myfrom", myFrom);
                                        bundle.putSerializable("center", center);
                                        obj.setArguments(bundle);
                                        // add plus addToBackStack leaves this fragment under the
                                        // new one, so back returns to the number entry.
                                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, obj, "fragmentGetPasswordP24").addToBackStack(null).commit();
                                        break;
                                    // Status "18" means the number is unknown, so it is registered
                                    // first.
                                    case "18":
                                        registerMobileNumber(mobile);
                                        break;
                                    default:
                                        // Any other status shows the server's "message", which
                                        // this code expects to be present.
                                        Statics.showErrorDialog(getActivity(), result.get("message").getAsString());
                                        break;
                                }
                            } else
                                Statics.doWhenErrorFired(e, "", getActivity());
                        }
                    });
        }
    }

    /**
     * Posts the terminal id and the number to the register URL. On status "1" it opens the
     * registration password fragment.
     */
    private void registerMobileNumber(final String mobile) {
        //  check internet connection
        if (!Assist.isNetworkConnected(getActivity())) {
            if (getActivity() != null)
                initializeMaterialDialogConnection(getActivity(), getActivity().getResources().getString(R.string.error_connection_tryAgin_text), "registerMobileNumber");
            return;
        }

        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        materialDesignDialog.showDialog();

        // The progress dialog is already showing at this point, so if getActivity() is null no
        // request is sent.
        if (getActivity() != null)
            Ion.with(getActivity())
                    .load(Statics.URL_REGISTER)
                    .setTimeout(Statics.TIME_OUT)
                    .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                    .setBodyParameter("cell", mobile)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, final JsonObject result) {
                            materialDesignDialog.dismissDialog();
                            if (getActivity() == null)
                                return;
                            if (e == null && result.has("status")) {
                                String status = result.get("status").getAsString();
                                switch (status) {
                                    case "1":
                                        // next step - get password
                                        FragmentGetPasswordRegisterP24 obj = new FragmentGetPasswordRegisterP24();
                                        // This bundle carries mobile, myfrom, requestCode and
                                        // doctor. Unlike the password-fragment bundle, it does not
                                        // include center.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("mobile", mobile);
                                        bundle.putString("myfrom", myFrom);
                                        bundle.putString("requestCode", requestCode);
                                        bundle.putSerializable("doctor", doctor);
                                        obj.setArguments(bundle);
                                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, obj, "fragmentGetPasswordRegisterP24").addToBackStack(null).commit();
                                        break;
                                    default:
                                        // Non-"1" statuses go to Statics.messageHandler under the
                                        // "mobileValidation" key.
                                        if (result.has("status"))
                                            Statics.messageHandler(null, getActivity(), result, "mobileValidation");
                                        break;
                                }
                            } else
                                Statics.doWhenErrorFired(e, "", getActivity());
                        }
                    });
    }

    /**
     * The requestCode parameter shadows the field of the same name. The request needs center to be
     * set, since it sends center.getId().
     */
    public void unsuspendTurn(String requestCode) {

        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        materialDesignDialog.showDialog();
        Ion.with(getActivity())
                .load(Statics.URL_UNSUSPEND_TURN)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                .setBodyParameter("center_id", center.getId())
                .setBodyParameter("request_code", requestCode)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, final JsonObject result) {
                        materialDesignDialog.dismissDialog();
                        // The back stack is popped whether or not the call succeeded, and the
                        // response body is never read. Only an exception is reported, through
                        // doWhenErrorFired.
                        getActivity().getSupportFragmentManager().popBackStack();
                        if (e != null)
                            Statics.doWhenErrorFired(e, "", getActivity());
                    }
                });
    }
}
