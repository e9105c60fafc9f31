/*
 * Runs a profile-completion screen that first signs the user in by SMS code, then sends name,
 * family, gender, the melliCode value, province and city to the user-update endpoint. During
 * onCreateView a phone dialog posts the number to the register endpoint. On success, a code dialog
 * listens for an incoming SMS to fill in the code and posts it to the login endpoint, which stores
 * the certificate, login flags and user JSON in preferences. The form's submit handler later reads
 * that certificate back and sends it with the update. Province and city rows open searchable list
 * dialogs that share working lists, rebuilt from untouched originals, and store the chosen ids in
 * two fields.
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.CitiesListAdapter2;
import com.draverio.draverio.adapters.ProvincesListAdapter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RecyclerTouchListener;
import com.draverio.draverio.classes.SmsBroadcastReceiver;
import com.draverio.draverio.classes.Statics;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Province;
import com.draverio.draverio.models.User;

import com.draverio.draverio.views.MaterialDesignDialog;

/**
 * Acts as its own click listener for the province and city rows, so onClick dispatches on the
 * clicked view's id.
 */
public class FragmentCompleteUserInformationFromProfile extends Fragment implements View.OnClickListener {

    /**
     * Application object cast to GlobalClass. It supplies the database used to load provinces and
     * cities, and it receives the User parsed after login or update.
     */
    GlobalClass globalVariable;
    View view;
    TextView tv_province, tv_city;
    ProgressBar pb;
    /**
     * Filled from the form on each submit press. gender is only assigned when a radio button is
     * checked, so it keeps its earlier value, and stays null until the first checked submit.
     */
    String requestCode, certificate, name, family, melliCode, cell, fullName, gender;
    String mobile;
    /**
     * Working lists that the picker dialogs filter and display. A click position in a dialog
     * indexes into whichever list is current at that moment, so the adapter and these fields must
     * stay the same list.
     */
    List<Province> provinceList;
    List<City> citiesList;
    /**
     * Ids of the chosen province and city, sent as the "province" and "city" body parameters. Both
     * stay null until the user picks from a dialog; the submit check does not look at them.
     */
    String provinceSelectedId = null;
    String citySelectedId = null;
    /**
     * Full copies that are only read after onCreateView. initializeCityProvince copies them back
     * into the working lists before each new filter.
     */
    List<Province> provinceListOriginal;
    List<City> citiesListOriginal;

    /**
     * Set from the "key_arguments_first_run_app" argument. It decides whether a successful update
     * opens the landing screen before finishing, or only finishes the activity.
     */
    private boolean checkLoginFirstRunApp = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getBoolean returns false when the key is absent, so a missing argument behaves like
            // a non-first run.
            checkLoginFirstRunApp = getArguments().getBoolean("key_arguments_first_run_app");
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the signup layout. The share button is relabelled as submit and the city card is
        // forced visible further down.
        view = inflater.inflate(R.layout.fragment_signup, container, false);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        final EditText et_phone = (EditText) view.findViewById(R.id.et_phone);
        final EditText et_name = (EditText) view.findViewById(R.id.et_name);
        final EditText et_family = (EditText) view.findViewById(R.id.et_family);
        final EditText et_melli_code = (EditText) view.findViewById(R.id.et_melli_code);
        final RadioButton rb_male = (RadioButton) view.findViewById(R.id.rb_male);
        final RadioButton rb_female = (RadioButton) view.findViewById(R.id.rb_female);
        final TextView tvShare = (TextView) view.findViewById(R.id.tv_share);
        CardView cvCity = (CardView) view.findViewById(R.id.cv_city);
        RelativeLayout rlCity = (RelativeLayout) view.findViewById(R.id.rl_city);
        RelativeLayout rlProvince = (RelativeLayout) view.findViewById(R.id.rl_province);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_province = (TextView) view.findViewById(R.id.tv_province);
        // Requires the application class to be GlobalClass; any other application type makes this
        // cast throw ClassCastException.
        globalVariable = (GlobalClass) getActivity().getApplicationContext();

        tvShare.setText(getActivity().getResources().getString(R.string.submit));
        // Both rows route to this fragment's onClick(View), where the view id chooses the province
        // or the city dialog.
        rlCity.setOnClickListener(this);
        rlProvince.setOnClickListener(this);
        cvCity.setVisibility(View.VISIBLE);

        // Each list is fetched twice, giving separate working and original instances. Filtering
        // replaces the working list and never alters the original.
        citiesList = globalVariable.getDb().getAllCities();
        citiesListOriginal = globalVariable.getDb().getAllCities();
        provinceList = globalVariable.getDb().getAllProvinces();
        provinceListOriginal = globalVariable.getDb().getAllProvinces();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Pre-fills the phone field with the "mobile" argument, or with an empty string when
            // that key is missing from a non-null bundle.
            mobile = bundle.getString("mobile", "");
            et_phone.setText(mobile);
        }

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cell and fullName are built here, but the update request below does not send
                // them.
                cell = et_phone.getText().toString();
                name = et_name.getText().toString();
                family = et_family.getText().toString();
                melliCode = et_melli_code.getText().toString();
                fullName = String.format("%s %s", name, family);
                // Reads the certificate that the login callback saved after code verification. If
                // the user reaches submit without logging in, the stored value is whatever
                // loadFromPref returns for an absent key.
                certificate = Statics.loadFromPref(getActivity(), "certificate");
                if (rb_male.isChecked()) {
                    gender = "male";
                } else if (rb_female.isChecked()) {
                    gender = "female";
                }
                // Blocks the request unless a gender is set and name, family and melliCode are
                // non-empty. Fields made only of spaces still pass, because the check compares
                // against "" only.
                if (gender != null && !gender.equals("")  && !name.equals("") && !family.equals("") && !melliCode.equals("")) {
                    final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
                    materialDesignDialog.showDialog();
                    // Posts the form fields as body parameters, with the stored certificate
                    // identifying the user, and parses the reply as a JSON object.
                    Ion.with(getActivity())
                            .load(Statics.URL_USER_UPDATE)
                            .setTimeout(Statics.TIME_OUT)
                            .setBodyParameter("certificate", certificate)
                            .setBodyParameter("national_code", melliCode)
                            .setBodyParameter("name", name)
                            .setBodyParameter("family", family)
                            .setBodyParameter("gender", gender)
                            .setBodyParameter("province", provinceSelectedId)
                            .setBodyParameter("city", citySelectedId)
                            .asJsonObject()
                            .setCallback(new FutureCallback<com.google.gson.JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    // e is null on a completed request. A reply without "status"
                                    // is passed to doWhenErrorFired with a null exception, while a
                                    // transport failure passes the real exception.
                                    if (e == null) {
                                        if (result.has("status")) {
                                            // Status "1" means success. The "result" object is
                                            // parsed into a User for the app-wide holder and also
                                            // saved as raw JSON under "userJson". Any other status
                                            // is handed to messageHandler.
                                            if (result.get("status").getAsString().equals("1")) {
                                                Gson gson = new Gson();
                                                globalVariable.setUser(gson.fromJson(result.get("result").getAsJsonObject().toString(), User.class));
                                                Statics.saveToPref(getActivity(), "userJson", result.get("result").getAsJsonObject().toString());
                                                // On a first run the landing activity is started
                                                // before this activity finishes, so the user lands
                                                // there instead of going back to the previous
                                                // screen.
                                                if (checkLoginFirstRunApp){
                                                    startActivity(new Intent(getActivity(), ActivityLandingP24.class));
                                                    getActivity().finish();
                                                } else {
                                                    getActivity().finish();
                                                }
                                            } else {
                                                Statics.messageHandler(view, getActivity(), result);
                                            }
                                        } else {
                                            Statics.doWhenErrorFired(null, "", getActivity());
                                        }
                                    } else {
                                        Statics.doWhenErrorFired(e, "", getActivity());
                                    }
                                    // Dismisses the progress dialog after every branch above. An
                                    // exception thrown earlier, for example by a missing "result"
                                    // member, would skip it.
                                    materialDesignDialog.dismissDialog();
                                }
                            });
                } else {
                    Statics.showToast(getActivity(), view, getString(R.string.all_fields_required));
                }
            }
        });

        // onCreateView already runs on the UI thread, so Activity.runOnUiThread executes this
        // Runnable at once. The phone dialog is therefore shown before the view is returned.
        // requireNonNull throws if the fragment has no activity.
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog getMobileDialog = new Dialog(getActivity());
                getMobileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                getMobileDialog.setContentView(R.layout.dialog_register);
                Window window = getMobileDialog.getWindow();
                if (window != null) {
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
                getMobileDialog.show();
                // The dialog can be cancelled, unlike the code dialog. Cancelling it, like
                // pressing its back label, switches the authentication activity to bottom tab 0.
                getMobileDialog.setCancelable(true);
                getMobileDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ActivityAuthentication.setCurrentBottomTab(0);
                    }
                });
                final TextView tvGetCode = (TextView) getMobileDialog.findViewById(R.id.tv_get_code);
                final EditText et_mobile = (EditText) getMobileDialog.findViewById(R.id.et_mobile);
                ProgressBar pb = (ProgressBar) getMobileDialog.findViewById(R.id.pb);
                TextView iv_back = (TextView) getMobileDialog.findViewById(R.id.iv_back);

                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMobileDialog.dismiss();
                        ActivityAuthentication.setCurrentBottomTab(0);
                    }
                });

                tvGetCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // This local mobile shadows the field of the same name. Both the register
                        // and the later login request use the number typed in the dialog, not the
                        // pre-filled et_phone value.
                        final String mobile = et_mobile.getText().toString();
                        if (!mobile.equals("")) {
                            // Only prompts for the permission and returns at once. The register
                            // request goes out whether or not permission is granted, and the SMS
                            // listener registered later depends on that permission.
                            requestSmsPermission();
                            final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
                            materialDesignDialog.showDialog();
                            // Sends the terminal id stored in preferences together with the typed
                            // number. A status "1" reply means a code was sent and the code dialog
                            // should open.
                            Ion.with(Objects.requireNonNull(getActivity()))
                                    .load(Statics.URL_REGISTER)
                                    .setTimeout(Statics.TIME_OUT)
                                    .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(),"terminalId"))
                                    .setBodyParameter("cell", mobile)
                                    .asJsonObject()
                                    .setCallback(new FutureCallback<com.google.gson.JsonObject>() {
                                        @Override
                                        public void onCompleted(Exception e, JsonObject result) {
                                            if (e == null) {
                                                if (result.has("status")) {
                                                    if (result.get("status").getAsString().equals("1")) {
                                                        final Dialog verificationCodeDialog = new Dialog(getActivity());
                                                        verificationCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        verificationCodeDialog.setContentView(R.layout.dialog_get_verification_code);
                                                        // The code dialog cannot be cancelled by back or
                                                        // outside touch. The user leaves it only through its
                                                        // back label, which also switches to tab 0, or
                                                        // through a successful login.
                                                        verificationCodeDialog.setCancelable(false);
                                                        Window window = verificationCodeDialog.getWindow();
                                                        if (window != null) {
                                                            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                                        }
                                                        // The phone dialog is dismissed, not discarded. The
                                                        // login callback later writes the number back into
                                                        // its et_mobile field.
                                                        getMobileDialog.dismiss();
                                                        verificationCodeDialog.show();

                                                        final EditText et_code = (EditText) verificationCodeDialog.findViewById(R.id.et_code);
                                                        TextView tvSendCode = (TextView) verificationCodeDialog.findViewById(R.id.tv_send_code);
                                                        final ProgressBar pb = (ProgressBar) verificationCodeDialog.findViewById(R.id.pb);
                                                        // The receiver gets the configured sender number and
                                                        // the localized password string. How it uses them is
                                                        // decided inside SmsBroadcastReceiver.
                                                        final SmsBroadcastReceiver smsBroadcastReceiver = new SmsBroadcastReceiver(Statics.SMS_NUMBER, getString(R.string.password));
                                                        // The context is captured once so that the receiver
                                                        // is unregistered on the same context it was
                                                        // registered on, even inside later callbacks.
                                                        final Context receiverContext = getContext();
                                                        // A one-element array, because the anonymous
                                                        // listeners below cannot reassign a captured local.
                                                        // It records whether the receiver is still
                                                        // registered, so that whichever of dismiss or SMS
                                                        // arrival comes first unregisters it and the other
                                                        // skips. Unregistering twice would throw
                                                        // IllegalArgumentException.
                                                        final boolean[] receiverRegistered = {false};
                                                        // The listener is registered only on API 19 and
                                                        // above, where Telephony.Sms.Intents exists. On
                                                        // older versions the flag stays false and neither
                                                        // unregister path runs.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                            Objects.requireNonNull(receiverContext).registerReceiver(smsBroadcastReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
                                                            receiverRegistered[0] = true;
                                                        }
                                                        // Every dismissal, including the one in the
                                                        // successful login callback, unregisters the
                                                        // receiver if it is still registered.
                                                        verificationCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialog) {
                                                                if (receiverRegistered[0]) {
                                                                    receiverRegistered[0] = false;
                                                                    receiverContext.unregisterReceiver(smsBroadcastReceiver);
                                                                }
                                                            }
                                                        });
                                                        smsBroadcastReceiver.setListener(new SmsBroadcastReceiver.Listener() {
                                                            @Override
                                                            public void onTextReceived(final String text) {
                                                                // The receiver callback may arrive off the UI
                                                                // thread, so the EditText update and the unregister
                                                                // are both posted to it.
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (text != null) {
                                                                            // Only a message containing the password string
                                                                            // fills the field, using the code extracted by
                                                                            // getPasswordFromSms. Any received text, matching or
                                                                            // not, still unregisters the receiver, so a later
                                                                            // SMS is not seen.
                                                                            if (text.contains(getString(R.string.password))){
                                                                                et_code.setText(Statics.getPasswordFromSms(getActivity(), text));
                                                                            }
                                                                        }
                                                                        if (receiverRegistered[0]) {
                                                                            receiverRegistered[0] = false;
                                                                            receiverContext.unregisterReceiver(smsBroadcastReceiver);
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        });
                                                        TextView iv_back = (TextView) verificationCodeDialog.findViewById(R.id.iv_back);
                                                        iv_back.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                verificationCodeDialog.dismiss();
                                                                ActivityAuthentication.setCurrentBottomTab(0);
                                                            }
                                                        });
                                                        tvSendCode.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(final View v) {
                                                                String code = et_code.getText().toString();
                                                                // An empty code shows a toast and sends nothing.
                                                                if (!code.equals("")) {
                                                                    final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
                                                                    materialDesignDialog.showDialog();
                                                                    // Logs in with the typed number as username and the
                                                                    // code as password. The "remember" value is sent as
                                                                    // the fixed string "-1".
                                                                    Ion.with(getActivity())
                                                                            .load(Statics.URL_LOGIN)
                                                                            .setTimeout(Statics.TIME_OUT)
                                                                            .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(),"terminalId"))
                                                                            .setBodyParameter("username", mobile)
                                                                            .setBodyParameter("password", code)
                                                                            .setBodyParameter("remember", "-1")
                                                                            .asJsonObject()
                                                                            .setCallback(new FutureCallback<JsonObject>() {
                                                                                @Override
                                                                                public void onCompleted(Exception e, JsonObject result) {
                                                                                    // The progress dialog is dismissed first here,
                                                                                    // unlike the other callbacks, so it closes even if
                                                                                    // parsing below throws.
                                                                                    materialDesignDialog.dismissDialog();
                                                                                    if (e == null) {
                                                                                        if (result.has("status")) {
                                                                                            if (result.get("status").getAsString().equals("1")) {
                                                                                                // Login success writes "isLogin", "certificate" and
                                                                                                // "profile" to preferences. The certificate saved
                                                                                                // here is the one the form's submit handler reads
                                                                                                // back. A reply with status "1" but no "certificate"
                                                                                                // member makes get() return null and the next call
                                                                                                // throw.
                                                                                                Statics.saveToPref(getActivity(), "isLogin", "true");
                                                                                                Statics.saveToPref(getActivity(), "certificate", result.get("certificate").getAsString());
                                                                                                Statics.saveToPref(getActivity(), "profile", "true");
                                                                                                // The user object is optional in the login reply.
                                                                                                // When it is present, it is saved as "userJson" and
                                                                                                // set on the app-wide holder, as on submit.
                                                                                                if (result.has("result")) {
                                                                                                    String jUser = result.get("result").getAsJsonObject().toString();
                                                                                                    Statics.saveToPref(getActivity(), "userJson", jUser);
                                                                                                    Gson gson = new Gson();
                                                                                                    globalVariable.setUser(gson.fromJson(jUser, User.class));
                                                                                                }
                                                                                                // Dismissing triggers the dismiss listener above,
                                                                                                // which unregisters the SMS receiver if an SMS has
                                                                                                // not already done so.
                                                                                                verificationCodeDialog.dismiss();
                                                                                                et_mobile.setText(mobile);
                                                                                                // Next comes the non-cancellable yes/no dialog,
                                                                                                // which either leaves the user on the form or
                                                                                                // finishes the activity.
                                                                                                openDialogAskCompleteProfile();
                                                                                            } else {
                                                                                                Statics.messageHandler(v, getActivity(), result);
                                                                                            }
                                                                                        } else {
                                                                                            Statics.doWhenErrorFired(e, "", getActivity());
                                                                                        }
                                                                                    } else {
                                                                                        Statics.doWhenErrorFired(e, "", getActivity());
                                                                                    }
                                                                                }
                                                                            });
                                                                } else {
                                                                    Statics.showToast(getActivity(), v, getString(R.string.all_fields_required));
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // This variant passes the extra "mobileValidation"
                                                        // argument to messageHandler for a rejected register
                                                        // reply.
                                                        Statics.messageHandler(v, getActivity(), result, "mobileValidation");
                                                    }
                                                } else {
                                                    // Reached when the reply lacks "status". e is null
                                                    // on this path, just as on the matching path in the
                                                    // submit callback.
                                                    Statics.doWhenErrorFired(e, "", getActivity());
                                                }
                                            } else {
                                                Statics.doWhenErrorFired(e, "", getActivity());
                                            }
                                            materialDesignDialog.dismissDialog();
                                        }
                                    });
                        } else {
                            Statics.showToast(getActivity(), v, getString(R.string.phone_required));
                        }
                    }
                });
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        // A single layout manager is made per click and attached by whichever branch runs. The
        // search handlers create fresh ones for each rebuild.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        switch (v.getId()) {
            case R.id.rl_province:
                final Dialog dialogProvinces = new Dialog(getActivity());
                dialogProvinces.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogProvinces.setContentView(R.layout.dialog_choose_city_with_search);
                final EditText text = (EditText) dialogProvinces.findViewById(R.id.et_search);
                TextView tvTitleDialog = (TextView) dialogProvinces.findViewById(R.id.tv_title_dialog);
                tvTitleDialog.setText(R.string.choose_province);
                Window window2 = dialogProvinces.getWindow();
                if (window2 != null) {
                    window2.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    window2.setGravity(Gravity.CENTER);
                }
                dialogProvinces.show();
                final RecyclerView rvProvince = (RecyclerView) dialogProvinces.findViewById(R.id.rv_service_types);
                final TextView iv_back6 = (TextView) dialogProvinces.findViewById(R.id.iv_back);
                iv_back6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogProvinces.dismiss();
                    }
                });
                // Resets provinceList to the full copy, so a dialog opened after an earlier search
                // starts unfiltered and positions match the new adapter.
                initializeCityProvince("province");
                ProvincesListAdapter adapter2 = new ProvincesListAdapter(getActivity(), provinceList);
                rvProvince.setLayoutManager(mLayoutManager);
                rvProvince.setItemAnimator(new DefaultItemAnimator());
                rvProvince.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();
                rvProvince.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rvProvince, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        dialogProvinces.dismiss();
                        // position indexes the current provinceList. Each search replaces that
                        // list with the same instance given to the new adapter, so the indexes
                        // stay aligned.
                        tv_province.setText(provinceList.get(position).getName());
                        provinceSelectedId = provinceList.get(position).getId();
                        // Picking a province also selects its first city, so the city id always
                        // belongs to the chosen province. The filter runs over the full list
                        // restored just before, and citiesList itself stays unfiltered here.
                        initializeCityProvince("city");
                        List<City> selectedCitiesFilterWithProvinceId = new ArrayList<>();
                        for (City city : citiesList) {
                            if (city.getProvinceId().equals(provinceSelectedId)) {
                                selectedCitiesFilterWithProvinceId.add(city);
                            }
                        }
                        // Requires the province to have at least one city. With none, get(0) on
                        // the empty list throws IndexOutOfBoundsException.
                        citySelectedId = selectedCitiesFilterWithProvinceId.get(0).getId();
                        tv_city.setText(selectedCitiesFilterWithProvinceId.get(0).getName());
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
                text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // An empty query restores the full list. Otherwise the list is reset and
                        // then narrowed to names containing the query as a case-sensitive
                        // substring. For example, "an" keeps "Kerman" and "Zanjan" but drops
                        // "Ilam" and "Anzali" when its capital A does not match.
                        if (s.toString().equals("")) {
                            initializeCityProvince("province");
                            ProvincesListAdapter adapter = new ProvincesListAdapter(getActivity(), provinceList);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            rvProvince.setLayoutManager(mLayoutManager);
                            rvProvince.setItemAnimator(new DefaultItemAnimator());
                            rvProvince.setAdapter(adapter);
                        } else {
                            initializeCityProvince("province");
                            List<Province> matchingProvinces = new ArrayList<>();
                            for (Province province : provinceList) {
                                if (province.getName().contains(s)) {
                                    matchingProvinces.add(province);
                                }
                            }
                            // The filtered result becomes the new provinceList instance, so the
                            // touch listener above reads clicks against the filtered order.
                            provinceList = new ArrayList<>();
                            provinceList.addAll(matchingProvinces);
                            ProvincesListAdapter adapter = new ProvincesListAdapter(getActivity(), provinceList);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            rvProvince.setLayoutManager(mLayoutManager);
                            rvProvince.setItemAnimator(new DefaultItemAnimator());
                            rvProvince.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                break;
            case R.id.rl_city:
                // The full list is restored and then narrowed to cities whose province id equals
                // provinceSelectedId. Before any province is chosen, that id is null, so equals
                // never matches and the dialog opens empty.
                initializeCityProvince("city");
                List<City> selectedCitiesFilterWithProvinceId = new ArrayList<>();
                for (City city : citiesList) {
                    if (city.getProvinceId().equals(provinceSelectedId)) {
                        selectedCitiesFilterWithProvinceId.add(city);
                    }
                }
                // Replaces the working list so the adapter and the click handler below both index
                // this province-only list.
                citiesList = new ArrayList<>();
                citiesList.addAll(selectedCitiesFilterWithProvinceId);
                final Dialog dialogCities = new Dialog(getActivity());
                dialogCities.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogCities.setContentView(R.layout.dialog_choose_city_with_search);
                Window window = dialogCities.getWindow();
                if (window != null) {
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    window.setGravity(Gravity.CENTER);
                }
                dialogCities.show();
                final RecyclerView rvCity = (RecyclerView) dialogCities.findViewById(R.id.rv_service_types);
                final EditText et_search = (EditText) dialogCities.findViewById(R.id.et_search);
                final TextView iv_back5 = (TextView) dialogCities.findViewById(R.id.iv_back);
                iv_back5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogCities.dismiss();
                    }
                });
                CitiesListAdapter2 adapter1 = new CitiesListAdapter2(getActivity(), citiesList);
                rvCity.setLayoutManager(mLayoutManager);
                rvCity.setItemAnimator(new DefaultItemAnimator());
                rvCity.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
                rvCity.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rvCity, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        dialogCities.dismiss();
                        // position maps into citiesList as it stands after the latest search,
                        // which holds the same entries in the same order as the adapter currently
                        // shown.
                        tv_city.setText(citiesList.get(position).getName());
                        citySelectedId = citiesList.get(position).getId();
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
                et_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each keystroke restores the full list, filters it by the chosen
                        // province, and for a non-empty query keeps only names containing the
                        // query, case-sensitively. For example, with province cities "Rasht" and
                        // "Lahijan", typing "ha" keeps only "Lahijan".
                        if (s.toString().equals("")) {
                            initializeCityProvince("city");
                            List<City> selectedCitiesFilterWithProvinceId = new ArrayList<>();
                            for (City city : citiesList) {
                                if (city.getProvinceId().equals(provinceSelectedId)) {
                                    selectedCitiesFilterWithProvinceId.add(city);
                                }
                            }
                            citiesList = new ArrayList<>();
                            citiesList.addAll(selectedCitiesFilterWithProvinceId);
                            CitiesListAdapter2 adapter = new CitiesListAdapter2(getActivity(), citiesList);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            rvCity.setLayoutManager(mLayoutManager);
                            rvCity.setItemAnimator(new DefaultItemAnimator());
                            rvCity.setAdapter(adapter);
                        } else {
                            initializeCityProvince("city");
                            List<City> selectedCitiesFilterWithProvinceId = new ArrayList<>();
                            for (City city : citiesList) {
                                if (city.getProvinceId().equals(provinceSelectedId)) {
                                    selectedCitiesFilterWithProvinceId.add(city);
                                }
                            }
                            List<City> matchingCities = new ArrayList<>();
                            for (City city : selectedCitiesFilterWithProvinceId) {
                                if (city.getName().contains(s)) {
                                    matchingCities.add(city);
                                }
                            }
                            // The doubly filtered list replaces citiesList, so a click after
                            // searching selects from the narrowed results.
                            citiesList = new ArrayList<>();
                            citiesList.addAll(matchingCities);
                            CitiesListAdapter2 adapter = new CitiesListAdapter2(getActivity(), citiesList);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            rvCity.setLayoutManager(mLayoutManager);
                            rvCity.setItemAnimator(new DefaultItemAnimator());
                            rvCity.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                break;
        }
    }

    /**
     * Restores the working list named by property from its original. "city" and "province" are the
     * only values acted on, and any other string leaves both lists untouched. A fresh ArrayList is
     * made each time, so earlier filtered lists held by adapters are not altered.
     */
    public void initializeCityProvince(String property) {
        if (property.equals("city")){
            citiesList = new ArrayList<>();
            citiesList.addAll(citiesListOriginal);
        }
        if (property.equals("province")){
            provinceList = new ArrayList<>();
            provinceList.addAll(provinceListOriginal);
        }
    }

    /**
     * Shown after a successful code login. "Yes" only closes the dialog, leaving the user on the
     * form to fill in and submit. "No" and the back label both finish the hosting activity without
     * an update request.
     */
    public void openDialogAskCompleteProfile() {
        final Dialog askCompleteProfile = new Dialog(getActivity());
        askCompleteProfile.requestWindowFeature(Window.FEATURE_NO_TITLE);
        askCompleteProfile.setContentView(R.layout.dialog_ask_copmplete_profile);
        // Cannot be cancelled, so one of its three labels has to be pressed to leave it.
        askCompleteProfile.setCancelable(false);
        Window window = askCompleteProfile.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        askCompleteProfile.show();
        TextView tvYes = (TextView) askCompleteProfile.findViewById(R.id.tv_yes);
        TextView tvNo = (TextView) askCompleteProfile.findViewById(R.id.tv_no);
        TextView tvBack = (TextView) askCompleteProfile.findViewById(R.id.tv_back);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askCompleteProfile.dismiss();
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Asks only for RECEIVE_SMS, using request code 1, and does not wait for the answer. A
     * NullPointerException, such as one raised when the fragment has no activity, is caught, and
     * the caller goes on without a prompt.
     */
    private void requestSmsPermission() {
        try {
            // Passing a null activity here raises the NullPointerException that the catch below
            // absorbs.
            int smsPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_SMS);
            if (smsPermission != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECEIVE_SMS}, 1);
        } catch (NullPointerException e) {
            e.getMessage();
        }
    }
}
