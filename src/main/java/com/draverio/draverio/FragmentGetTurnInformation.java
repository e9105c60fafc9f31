/*
 * Lets a user pick a service, a free day and a free time slot at a center, then asks the server to
 * hold that slot before going on to choose who the turn is for. initializeFields loads about three
 * months of free days for the chosen service. initializeFirstDay and initializeDateView turn those
 * days into a day label and a row of tappable hour buttons, and a tap on an hour fills the from/to
 * timestamps and sets isTurnSelected. onClick then sends the hold request: a signed-in user goes
 * straight to FragmentChooseSubUserToGetTurn, while anyone else goes through sign-in or
 * registration dialogs first. Leaving those dialogs by back button or cancel calls unsuspendTurn,
 * which releases the held slot.
 */
package com.draverio.draverio;

import com.draverio.draverio.classes.G;
import com.draverio.draverio.adapters.ServiceTypesAdapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RecyclerTouchListener;
import com.draverio.draverio.classes.Statics;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.Confirmation;
import com.draverio.draverio.models.DayTurn;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;
import com.draverio.draverio.models.User;

import org.json.JSONException;

import com.draverio.draverio.parsers.FreeTurnsParser;

import saman.zamani.persiandate.PersianDate;

import com.draverio.draverio.views.CustomTV;
import com.draverio.draverio.views.MaterialDesignDialog;

/**
 * Screen state lives in fields that the nested callbacks share: one listener writes the selected
 * service, the parsed free days and the chosen slot's timestamps, and another reads them. The flow
 * therefore runs in a fixed order: free days load, then an hour is tapped, then next step is
 * tapped.
 */
public class FragmentGetTurnInformation extends Fragment implements View.OnClickListener {
    View view;
    LinearLayout ll_hours;
    FlexboxLayout fl_hours;
    RelativeLayout rl_day, rl_visit_type;
    TextView tv_day, tv_visit_type, tv_next_step, tv_choose_hour;
    /**
     * Start of the chosen slot in epoch seconds, kept as a string and copied from the tapped hour
     * button's turn value. It is sent as from in the hold request and stored in the Confirmation.
     */
    String fromTimeStampInSec;
    /**
     * End of the chosen slot in epoch seconds, computed as the start plus the day's slice. For
     * example, a start of 1700000000 with a slice of 900 gives 1700000900.
     */
    String toTimeStampInSec;
    Doctor doctor;
    Center center;
    /**
     * Service whose free days are shown. When none is passed in, it falls back to the center's
     * first service. It is replaced whenever another type is picked in the service dialog.
     */
    Service service;
    ProgressBar pb;
    CardView cv_day, cv_hours;
    /**
     * Free days returned by the last free-days request, one DayTurn per day, each holding its slot
     * start times and slice length. Every initializeFields call replaces it, and both the day
     * picker and the hour buttons read it.
     */
    List<DayTurn> dayTurns;
    private String insurances_id;
    private String active_insurance;
    /**
     * Gate for the next-step button. It is set only by an hour-button tap and cleared whenever the
     * service or day changes, so a slot picked for an earlier day or service is not sent.
     */
    boolean isTurnSelected = false;
    /**
     * Application object that carries the Confirmation and the signed-in User on to later screens.
     */
    GlobalClass globalVariable;

    /**
     * Binds the views and reads the center, doctor and service from the arguments. It starts the
     * free-day load for the chosen service and gives the visit-type row a listener so the user can
     * switch service later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_turn_information, container, false);
        ll_hours = view.findViewById(R.id.tl_hours);
        fl_hours = view.findViewById(R.id.fl_hours);
        rl_day = view.findViewById(R.id.rl_day);
        rl_visit_type = view.findViewById(R.id.rl_visit_type);
        tv_day = view.findViewById(R.id.tv_day);
        tv_visit_type = view.findViewById(R.id.tv_visit_type);
        pb = view.findViewById(R.id.pb);
        tv_next_step = view.findViewById(R.id.tv_next_step);
        tv_choose_hour = view.findViewById(R.id.tv_choose_hour);

        cv_hours = view.findViewById(R.id.cv_hours);
        cv_day = view.findViewById(R.id.cv_day);

        // java.util.Objects exists only from API 19, so requireNonNull is used only on KitKat and
        // later. Older devices cast the application directly.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
            globalVariable = ((GlobalClass) Objects.requireNonNull(getActivity()).getApplication());
        else
            globalVariable = ((GlobalClass) getActivity().getApplication());

        // The fragment needs arguments carrying at least the center. Without arguments, only an
        // error toast is shown and no free days are loaded.
        if (getArguments()!=null){
            try {
                center = (Center) getArguments().getSerializable("center");
                doctor = (Doctor) getArguments().getSerializable("doctor");
                service = (Service) getArguments().getSerializable("service");
                insurances_id = getArguments().getString("insurances_id");
                active_insurance = getArguments().getString("active_insurance");

                // A missing service means the center's first service is used. Any exception while
                // reading the arguments, including an empty service list or a missing center, ends
                // in the same error toast.
                if (service != null)
                    initializeFields(service);
                else {
                    service = center.getServices().get(0);
                    initializeFields(service);
                }
            }catch (Exception e){
                Statics.showToast(getActivity(), view, getString(R.string.error));
            }
        } else
            Statics.showToast(getActivity(), view, getString(R.string.error));

        // Taps on next step go to this fragment's onClick, which switches on the view id.
        tv_next_step.setOnClickListener(this);

        // Tapping the visit-type row opens a list of the center's services. Nothing opens when the
        // center has no services.
        rl_visit_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (center.getServices()!=null && center.getServices().size()>0){

                    final Dialog dialogServiceType=new Dialog(getActivity());
                    dialogServiceType.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogServiceType.setContentView(R.layout.dialog_service_types);
                    Window window = dialogServiceType.getWindow();
                    // getWindow can return null, hence the check before widening the dialog to
                    // full screen width.
                    if (window != null)
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    dialogServiceType.show();

                    RecyclerView rv_serviceTypes=dialogServiceType.findViewById(R.id.rv_service_types);
                    ServiceTypesAdapter serviceTypesAdapter=new ServiceTypesAdapter(getActivity(),center.getServices());
                    RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
                    rv_serviceTypes.setLayoutManager(layoutManager);
                    rv_serviceTypes.setItemAnimator(new DefaultItemAnimator());
                    rv_serviceTypes.setAdapter(serviceTypesAdapter);

                    // A row tap switches the service. The hour card and its title stay hidden
                    // until a day is shown again. The day card and next-step button are made
                    // visible again because an earlier empty or failed load may have hidden them.
                    rv_serviceTypes.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv_serviceTypes, new RecyclerTouchListener.ClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // The previous slot belonged to the old service, so the selection is
                            // cleared before the new service's days are requested.
                            isTurnSelected = false;
                            dialogServiceType.dismiss();
                            service = center.getServices().get(position);
                            initializeFields(service);
                            cv_hours.setVisibility(View.GONE);
                            tv_choose_hour.setVisibility(View.GONE);
                            cv_day.setVisibility(View.VISIBLE);
                            tv_next_step.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLongClick(View view, int i) {}
                    }));

                }

            }
        });

        return view;
    }

    /**
     * Handles only the next-step view, and only once an hour is chosen. It asks the server to hold
     * the slot from fromTimeStampInSec to toTimeStampInSec for this center, user_center_id and
     * service, then branches on whether the user is signed in. Before an hour is picked, the tap
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_next_step:
                if (isTurnSelected) {

                    final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
                    materialDesignDialog.showDialog();

                    Ion.with(getActivity())
                            .load(Statics.URL_SET_SUSPEND)
                            .setTimeout(Statics.TIME_OUT)
                            .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                            .setBodyParameter("center_id", center.getId())
                            .setBodyParameter("user_center_id",center.getUser_center_id())
                            .setBodyParameter("from", fromTimeStampInSec)
                            .setBodyParameter("service_id", service.getId())
                            .setBodyParameter("to", toTimeStampInSec)
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    // The wait dialog is closed first, so it goes away on success,
                                    // on a server error and on a network failure alike.
                                    materialDesignDialog.dismissDialog();
                                    if (e == null) {
                                        // Success needs status 1 together with a request_code. Any
                                        // other response body goes to Statics.messageHandler, and
                                        // a network failure goes to doWhenErrorFired.
                                        if (result.has("status") && result.get("status").getAsString().equals("1") && result.has("request_code")) {

                                            // A fresh Confirmation replaces any earlier one, so
                                            // details from a previous booking do not carry over.
                                            // It holds the center, doctor and slot bounds for
                                            // later screens.
                                            globalVariable.setConfirmation(new Confirmation());

                                            globalVariable.getConfirmation().setCenter(center);
                                            globalVariable.getConfirmation().setDoctor(doctor);
                                            globalVariable.getConfirmation().setFrom(fromTimeStampInSec);
                                            globalVariable.getConfirmation().setTo(toTimeStampInSec);

                                            final String requestCode = result.get("request_code").getAsString();

                                            // The request code identifies the held slot. It is
                                            // kept in G.request_code and is also captured by every
                                            // dialog listener below, so any of them can release
                                            // the hold.
                                            G.request_code=requestCode;

                                            Log.i("a72 req-code suspendxx", G.request_code);


                                            // Sign-in state is read from the isLogin preference,
                                            // which both sign-in paths below set to the string
                                            // true on success.
                                            if (!Statics.loadFromPref(getActivity(), "isLogin").equals("true")) {
                                                final Dialog askDialog = new Dialog(getActivity());
                                                askDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                askDialog.setContentView(R.layout.dialog_ask_signin_signup);
                                                // The ask dialog cannot be cancelled, so its three
                                                // buttons are the only ways out. Each one either
                                                // releases the hold or opens another dialog.
                                                askDialog.setCancelable(false);
                                                Window window = askDialog.getWindow();
                                                if (window != null)
                                                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                askDialog.show();

                                                final TextView tvShare = askDialog.findViewById(R.id.tv_share);
                                                TextView tvReject = askDialog.findViewById(R.id.tv_reject);
                                                TextView iv_back = askDialog.findViewById(R.id.iv_back);

                                                // Going back from the ask dialog abandons the
                                                // booking, so the held slot is released.
                                                iv_back.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        askDialog.dismiss();
                                                        unsuspendTurn(requestCode);
                                                    }
                                                });

                                                // Despite its name, this button opens the password
                                                // sign-in dialog.
                                                tvReject.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(final View v) {
                                                        final Dialog loginDialog = new Dialog(getActivity());
                                                        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        loginDialog.setContentView(R.layout.dialog_login);
                                                        Window window = loginDialog.getWindow();
                                                        if (window != null)
                                                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        loginDialog.show();
                                                        // Cancelling the sign-in dialog, for example with
                                                        // the system back key, releases the hold. Closing it
                                                        // with dismiss after a successful sign-in does not
                                                        // fire this listener, because Android calls
                                                        // OnCancelListener only on cancel.
                                                        loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                                                            @Override
                                                                                            public void onCancel(DialogInterface dialog) {
                                                                                                unsuspendTurn(requestCode);
                                                                                            }
                                                                                        }
                                                        );

                                                        // The ask dialog is dismissed only once the next
                                                        // dialog is showing. It has no cancel listener, so
                                                        // this does not release the hold.
                                                        askDialog.dismiss();

                                                        final EditText et_mobile = loginDialog.findViewById(R.id.et_cell);
                                                        final EditText et_password = loginDialog.findViewById(R.id.et_password);
                                                        TextView tvSignIn = loginDialog.findViewById(R.id.tv_sign_in);
                                                        TextView tvResetPass = loginDialog.findViewById(R.id.tv_reset_pass);
                                                        TextView iv_back = loginDialog.findViewById(R.id.iv_back);
                                                        final ProgressBar progressBar = loginDialog.findViewById(R.id.pb);

                                                        // The sign-in dialog's own back button releases the
                                                        // hold too, the same as cancelling it.
                                                        iv_back.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                loginDialog.dismiss();
                                                                unsuspendTurn(requestCode);
                                                            }
                                                        });

                                                        // Password reset needs only the mobile number typed
                                                        // into the sign-in dialog. An empty field shows a
                                                        // prompt and sends nothing.
                                                        tvResetPass.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(final View v) {
                                                                String cell = et_mobile.getText().toString();
                                                                if (!cell.equals("")) {
                                                                    final MaterialDesignDialog waitDialog = new MaterialDesignDialog(getActivity());
                                                                    waitDialog.showDialog();
                                                                    Ion.with(getActivity())
                                                                            .load(Statics.URL_RESET_PASSWORD)
                                                                            .setTimeout(Statics.TIME_OUT)
                                                                            .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                                                                            .setBodyParameter("cell", cell)
                                                                            .asJsonObject()
                                                                            .setCallback(new FutureCallback<JsonObject>() {
                                                                                @Override
                                                                                public void onCompleted(Exception e, JsonObject result) {
                                                                                    waitDialog.dismissDialog();
                                                                                    // Status 1 shows the server's message. Other
                                                                                    // statuses go to messageHandler, and a network
                                                                                    // failure or a missing status goes to
                                                                                    // doWhenErrorFired. The dialog stays open in every
                                                                                    // case.
                                                                                    if (e == null && result.has("status")) {
                                                                                        String status = result.get("status").getAsString();
                                                                                        switch (status) {
                                                                                            case "1":
                                                                                                Statics.showToast(getActivity(), v, result.get("message").getAsString());
                                                                                                break;
                                                                                            default:
                                                                                                Statics.messageHandler(v, getActivity(), result);
                                                                                                break;
                                                                                        }
                                                                                    } else
                                                                                        Statics.doWhenErrorFired(e, "", getActivity());
                                                                                }
                                                                            });
                                                                } else
                                                                    Statics.showToast(getActivity(), v, getString(R.string.enter_mobile_number));
                                                            }
                                                        });

                                                        // Sign-in needs both fields filled, otherwise a
                                                        // toast asks for them. The password is posted with
                                                        // remember set to -1.
                                                        tvSignIn.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(final View v) {
                                                                final String mobile = et_mobile.getText().toString();
                                                                final String password = et_password.getText().toString();
                                                                if (!mobile.equals("") && !password.equals("")) {
                                                                    final MaterialDesignDialog waitDialog = new MaterialDesignDialog(getActivity());
                                                                    waitDialog.showDialog();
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
                                                                                    waitDialog.dismissDialog();
                                                                                    if (e == null && result.has("status")) {
                                                                                        String status = result.get("status").getAsString();
                                                                                        switch (status) {
                                                                                            case "1":
                                                                                                // On status 1 the certificate and isLogin are saved
                                                                                                // first, because getUser below reads the certificate
                                                                                                // back from preferences for its request.
                                                                                                Statics.saveToPref(getActivity(), "certificate", result.get("certificate").getAsString());
                                                                                                Statics.saveToPref(getActivity(), "isLogin", "true");
                                                                                                Statics.showToast(getActivity(), v, result.get("message").getAsString());
                                                                                                loginDialog.dismiss();

                                                                                                // When the response includes a user object, it is
                                                                                                // cached twice: as JSON in preferences and as a User
                                                                                                // on the application.
                                                                                                if (result.has("result")) {
                                                                                                    String resultJson = result.get("result").getAsJsonObject().toString();
                                                                                                    Statics.saveToPref(getActivity(), "userJson", resultJson);
                                                                                                    Gson gson=new Gson();
                                                                                                    User user = gson.fromJson(resultJson, User.class);
                                                                                                    globalVariable.setUser(user);
                                                                                                }

                                                                                                // getUser fetches the full profile using the saved
                                                                                                // certificate, then opens the sub-user screen with
                                                                                                // the mobile number and request code. The hold is
                                                                                                // kept on this path, since the sign-in dialog was
                                                                                                // dismissed rather than cancelled.
                                                                                                getUser(v, mobile, requestCode);

                                                                                                break;
                                                                                            default:
                                                                                                Statics.messageHandler(v, getActivity(), result);
                                                                                                break;
                                                                                        }
                                                                                    } else
                                                                                        Statics.doWhenErrorFired(e, "", getActivity());
                                                                                }
                                                                            });
                                                                } else
                                                                    Statics.showToast(getActivity(), v, getString(R.string.all_fields_required));
                                                            }
                                                        });
                                                    }
                                                });

                                                // This button opens the registration dialog, which
                                                // asks only for a mobile number.
                                                tvShare.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        final Dialog getMobileDialog = new Dialog(getActivity());
                                                        getMobileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        getMobileDialog.setContentView(R.layout.dialog_register);
                                                        Window window = getMobileDialog.getWindow();
                                                        if (window != null)
                                                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        getMobileDialog.show();
                                                        // Cancelling registration releases the held slot,
                                                        // the same as pressing its back button.
                                                        getMobileDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                                                                @Override
                                                                                                public void onCancel(DialogInterface dialog) {
                                                                                                    unsuspendTurn(requestCode);
                                                                                                }
                                                                                            }
                                                        );
                                                        askDialog.dismiss();

                                                        final TextView tvGetCode = getMobileDialog.findViewById(R.id.tv_get_code);
                                                        final EditText et_mobile = getMobileDialog.findViewById(R.id.et_mobile);
                                                        final ProgressBar progressBar = getMobileDialog.findViewById(R.id.pb);
                                                        TextView iv_back = getMobileDialog.findViewById(R.id.iv_back);

                                                        iv_back.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                getMobileDialog.dismiss();
                                                                unsuspendTurn(requestCode);
                                                            }
                                                        });

                                                        tvGetCode.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(final View v) {
                                                                final String mobile = et_mobile.getText().toString();

                                                                if (!mobile.equals("")) {

                                                                    final MaterialDesignDialog waitDialog = new MaterialDesignDialog(getActivity());
                                                                    waitDialog.showDialog();

                                                                    // Posting the number to the register URL asks the
                                                                    // server to start code verification. On status 1, a
                                                                    // code-entry dialog replaces this one.
                                                                    Ion.with(getActivity())
                                                                            .load(Statics.URL_REGISTER)
                                                                            .setTimeout(Statics.TIME_OUT)
                                                                            .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                                                                            .setBodyParameter("cell", mobile)
                                                                            .asJsonObject()
                                                                            .setCallback(new FutureCallback<JsonObject>() {
                                                                                @Override
                                                                                public void onCompleted(Exception e, final JsonObject result) {
                                                                                    waitDialog.dismissDialog();
                                                                                    if (e == null && result.has("status")) {
                                                                                        String status = result.get("status").getAsString();
                                                                                        switch (status) {
                                                                                            case "1":
                                                                                                final Dialog verificationCodeDialog = new Dialog(getActivity());
                                                                                                verificationCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                                                verificationCodeDialog.setContentView(R.layout.dialog_get_verification_code);
                                                                                                verificationCodeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                                // The mobile dialog is dismissed, not cancelled, so
                                                                                                // moving on to the code dialog keeps the slot held.
                                                                                                getMobileDialog.dismiss();
                                                                                                verificationCodeDialog.show();
                                                                                                verificationCodeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                                                                                                            @Override
                                                                                                                                            public void onCancel(DialogInterface dialog) {
                                                                                                                                                unsuspendTurn(requestCode);
                                                                                                                                            }
                                                                                                                                        }
                                                                                                );

                                                                                                final EditText et_code = verificationCodeDialog.findViewById(R.id.et_code);
                                                                                                final TextView tvSendCode = verificationCodeDialog.findViewById(R.id.tv_send_code);
                                                                                                final ProgressBar progressBar = verificationCodeDialog.findViewById(R.id.pb);
                                                                                                TextView iv_back = verificationCodeDialog.findViewById(R.id.iv_back);

                                                                                                iv_back.setOnClickListener(new View.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(View view) {
                                                                                                        verificationCodeDialog.dismiss();
                                                                                                        unsuspendTurn(requestCode);
                                                                                                    }
                                                                                                });

                                                                                                // The entered code is posted as the password for the
                                                                                                // mobile number, to the same login URL that password
                                                                                                // sign-in uses. An empty code sends nothing and
                                                                                                // shows no message.
                                                                                                tvSendCode.setOnClickListener(new View.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(final View v) {

                                                                                                        String code = et_code.getText().toString();

                                                                                                        if (!code.equals("")) {

                                                                                                            final MaterialDesignDialog waitDialog = new MaterialDesignDialog(getActivity());
                                                                                                            waitDialog.showDialog();

                                                                                                            Ion.with(getActivity())
                                                                                                                    .load(Statics.URL_LOGIN)
                                                                                                                    .setTimeout(Statics.TIME_OUT)
                                                                                                                    .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                                                                                                                    .setBodyParameter("username", mobile)
                                                                                                                    .setBodyParameter("password", code)
                                                                                                                    .setBodyParameter("remember", "-1")
                                                                                                                    .asJsonObject()
                                                                                                                    .setCallback(new FutureCallback<JsonObject>() {
                                                                                                                        @Override
                                                                                                                        public void onCompleted(Exception e, JsonObject result2) {
                                                                                                                            waitDialog.dismissDialog();
                                                                                                                            if (e == null && result2.has("status")) {
                                                                                                                                String status = result2.get("status").getAsString();
                                                                                                                                // Only statuses 1, 5 and 0 are handled. Statuses 5
                                                                                                                                // and 0 show the server's message and leave the code
                                                                                                                                // dialog open for another try. Any other status
                                                                                                                                // shows nothing.
                                                                                                                                switch (status) {
                                                                                                                                    case "1":
                                                                                                                                        Statics.saveToPref(getActivity(), "isLogin", "true");
                                                                                                                                        // Signing in by code stores isLogin, the certificate
                                                                                                                                        // and, when present, the user JSON, just as password
                                                                                                                                        // sign-in does.
                                                                                                                                        Statics.saveToPref(getActivity(), "certificate", result2.get("certificate").getAsString());
                                                                                                                                        Statics.showToast(getActivity(), v, result2.get("message").getAsString());
                                                                                                                                        if (result2.has("result")) {
                                                                                                                                            String resultJson = result2.get("result").getAsJsonObject().toString();
                                                                                                                                            Statics.saveToPref(getActivity(), "userJson", resultJson);
                                                                                                                                            Gson gson=new Gson();
                                                                                                                                            User user = gson.fromJson(resultJson, User.class);
                                                                                                                                            globalVariable.setUser(user);

                                                                                                                                        }
                                                                                                                                        User user = new User();
                                                                                                                                        user.setCertificate(result2.get("certificate").getAsString());
                                                                                                                                        globalVariable.setUser(user);
                                                                                                                                        verificationCodeDialog.dismiss();

                                                                                                                                        // The sub-user screen receives the mobile number,
                                                                                                                                        // the request code and the doctor. It replaces this
                                                                                                                                        // fragment in frameLayout and is added to the back
                                                                                                                                        // stack, so back returns here.
                                                                                                                                        FragmentChooseSubUserToGetTurn fragmentChooseSubUserToGetTurn = new FragmentChooseSubUserToGetTurn();
                                                                                                                                        Bundle bundle = new Bundle();
                                                                                                                                        bundle.putString("mobile", mobile);
                                                                                                                                        bundle.putString("request_code", requestCode);
                                                                                                                                        bundle.putSerializable("doctor", doctor);
                                                                                                                                        fragmentChooseSubUserToGetTurn.setArguments(bundle);

                                                                                                                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragmentChooseSubUserToGetTurn, "fragmentChooseSubUserToGetTurn")
                                                                                                                                                .addToBackStack(null)
                                                                                                                                                .commit();
                                                                                                                                        break;
                                                                                                                                    case "5":
                                                                                                                                        Statics.showToast(getActivity(), v, result2.get("message").getAsString());
                                                                                                                                        break;
                                                                                                                                    case "0":
                                                                                                                                        Statics.showToast(getActivity(), v, result2.get("message").getAsString());
                                                                                                                                        break;
                                                                                                                                }
                                                                                                                            } else
                                                                                                                                Statics.doWhenErrorFired(e, "", getActivity());
                                                                                                                        }
                                                                                                                    });
                                                                                                        }

                                                                                                    }
                                                                                                });

                                                                                                break;
                                                                                            default:
                                                                                                // Registration errors use the mobileValidation
                                                                                                // variant of messageHandler, unlike the other calls
                                                                                                // in this flow.
                                                                                                Statics.messageHandler(v, getActivity(), result, "mobileValidation");
                                                                                                break;
                                                                                        }
                                                                                    } else
                                                                                        Statics.doWhenErrorFired(e, "", getActivity());
                                                                                }
                                                                            });
                                                                } else
                                                                    Statics.showToast(getActivity(), v, getString(R.string.phone_required));
                                                            }
                                                        });
                                                    }
                                                });
                                            } else if (Statics.loadFromPref(getActivity(), "isLogin").equals("true")) {
                                                // An already signed-in user skips every dialog and
                                                // goes straight to the sub-user screen, carrying the
                                                // request code and the doctor.
                                                FragmentChooseSubUserToGetTurn fragmentChooseSubUserToGetTurn = new FragmentChooseSubUserToGetTurn();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("requestCode", requestCode);
                                                bundle.putSerializable("doctor", doctor);
                                                fragmentChooseSubUserToGetTurn.setArguments(bundle);
                                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragmentChooseSubUserToGetTurn, "fragmentChooseSubUserToGetTurn")
                                                        .addToBackStack(null)
                                                        .commit();
                                            }
                                        } else
                                            Statics.messageHandler(view, getActivity(), result);
                                    } else
                                        Statics.doWhenErrorFired(e, "", getActivity());
                                }
                            });
                }
                break;
        }
    }

    /**
     * Shows the service name and requests its free days from now until the end of the month three
     * months ahead. On success it fills the day label and hours and attaches the day-row listener.
     * Each call replaces dayTurns and that listener.
     */
    public void initializeFields(Service service){
        tv_visit_type.setText(service.getAlias_title());

        // Both bounds are epoch seconds. If now is the 15th at 10:00, the calendar moves three
        // months on to the 15th, then to that month's last day, for example the 30th, still at
        // 10:00.
        String today = String.valueOf(System.currentTimeMillis() / 1000);
        Calendar someCalendar = Calendar.getInstance();
        someCalendar.add(Calendar.MONTH,3); // add 3 months
        // getActualMaximum gives the real length of the target month, so the range ends on the
        // 28th, 29th, 30th or 31st as that month requires.
        someCalendar.set(Calendar.DAY_OF_MONTH, someCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String today_add_month = Long.toString(someCalendar.getTime().getTime() / 1000);

        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        materialDesignDialog.showDialog();
        Ion.with(getActivity())
                .load(Statics.URL_GET_FREE_DAYS)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                .setBodyParameter("user_center_id", center.getUser_center_id())
                .setBodyParameter("center_id", center.getId())
                .setBodyParameter("service_id", service.getId())
                .setBodyParameter("from", today)
                .setBodyParameter("to", today_add_month)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        materialDesignDialog.dismissDialog();
                        // The body is read as a plain string and handed to FreeTurnsParser. A
                        // JSONException from the parser is treated as having no free turns. A
                        // network error hides the day card and the next-step button.
                        if (e == null) {
                            FreeTurnsParser freeTurnsParser=new FreeTurnsParser();
                            try {
                                dayTurns=freeTurnsParser.FreeTurnsParser(result);
                                initializeFirstDay();
                                // The day-row listener is set only after a successful parse, so
                                // tapping the row does nothing until free days have loaded.
                                rl_day.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        List<PersianCalendar> persianCalendarList=new ArrayList<>();
                                        PersianDate persianDate=null;
                                        // Each day timestamp is in seconds, so it is multiplied by
                                        // 1000 for PersianDate. Its Persian year, month and day
                                        // are then parsed back into a PersianCalendar, and the
                                        // list stays in the same order as dayTurns.
                                        for (DayTurn dayTurn:dayTurns){
                                            long time = Long.parseLong(dayTurn.getDay());
                                            persianDate = new PersianDate(time * 1000);
                                            PersianCalendar persianCalendar=new PersianCalendar();
                                            String inputDate= persianDate.getShYear() +"/"+ persianDate.getShMonth() +"/"+persianDate.getShDay();
                                            persianCalendar.parse(inputDate);
                                            persianCalendarList.add(persianCalendar);
                                        }
                                        // The first free day becomes the picker's initial date, so
                                        // this requires the parsed list to hold at least one day.
                                        PersianCalendar firstFreeDay = persianCalendarList.get(0);

                                        // A second set of calendars is built with setPersianDate,
                                        // passing one less than getPersianMonth returns. The
                                        // picker's initial month below gets the same shift.
                                        PersianCalendar[] ListPersianCalendar=new PersianCalendar[persianCalendarList.size()];
                                        for (int i=0;i<persianCalendarList.size();i++){
                                            PersianCalendar calendar=new  PersianCalendar();
                                            calendar.setPersianDate(persianCalendarList.get(i).getPersianYear(),persianCalendarList.get(i).getPersianMonth()-1,persianCalendarList.get(i).getPersianDay());
                                            ListPersianCalendar[i]=calendar;
                                        }

                                        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                                                new DatePickerDialog.OnDateSetListener() {
                                                    @Override
                                                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                                        isTurnSelected = false;
                                                        // The picker's month is zero-based, so one is added
                                                        // both for the displayed date and to match the month
                                                        // numbering stored in persianCalendarList.
                                                        String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;

                                                        PersianCalendar persianCalendar1 = new PersianCalendar();
                                                        persianCalendar1.parse(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                                                        PersianCalendar persianCalendar=new PersianCalendar();
                                                        persianCalendar.parse(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                                                        tv_day.setText(String.format("%s - %s", persianCalendar.getPersianWeekDayName(), date));
                                                        initializeDateView(year,monthOfYear+1,dayOfMonth,dayTurns,persianCalendarList);

                                                    }
                                                },
                                                firstFreeDay.getPersianYear(), firstFreeDay.getPersianMonth()-1, firstFreeDay.getPersianDay());

                                        datePickerDialog.setThemeDark(false);
                                        // Limits the picker to the days in the free-day list.
                                        datePickerDialog.setSelectableDays(ListPersianCalendar);
                                        datePickerDialog.show(getActivity().getFragmentManager(), "tpd");
                                    }
                                });

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                // A parse failure appears as a no-turn notice. The day card and
                                // next-step button stay hidden until another service is picked
                                // from the visit-type dialog, which shows them again.
                                MDToast mdToast = MDToast.makeText(getActivity(), getString(R.string.no_turn), Toast.LENGTH_LONG, MDToast.TYPE_INFO);
                                mdToast.setGravity(Gravity.CENTER, 0, 0);
                                mdToast.show();
                                cv_day.setVisibility(View.GONE);
                                tv_next_step.setVisibility(View.GONE);
                            }

                            } else {
                                Statics.doWhenErrorFired(e, "", getActivity());
                                cv_day.setVisibility(View.GONE);
                                tv_next_step.setVisibility(View.GONE);

                                                }
                    }
                });
    }

    /**
     * Rebuilds the hour buttons for one Persian date. It finds the list entry with the same year,
     * month and day and uses that entry's position to pick the DayTurn. It then clears the flexbox
     * and adds one button per slot start time. A date with no match leaves the old buttons in
     * place but still shows the hour card.
     */
    public void  initializeDateView(int year, int month, int day, List<DayTurn> dayTurns,List<PersianCalendar> persianCalendarList){
        cv_hours.setVisibility(View.VISIBLE);
        tv_choose_hour.setVisibility(View.VISIBLE);
        for (PersianCalendar persianCalendar:persianCalendarList){
            if (persianCalendar.getPersianYear()==year && persianCalendar.getPersianMonth()==month && persianCalendar.getPersianDay()==day){
                fl_hours.removeAllViews();
                // indexOf maps the matched calendar back to its position. That position lines up
                // with dayTurns because both lists are filled in the same order, one entry per
                // DayTurn.
                final int index=persianCalendarList.indexOf(persianCalendar);
                // Every button for this day is collected here, so a tap can reset all its siblings
                // to the unselected style.
                List<CustomTV> tvList=new ArrayList<>();
                for (final String turn:dayTurns.get(index).getTurns()){
                    final CustomTV customTV=new CustomTV(getActivity());
                    // Width is 60 converted by Statics.getRadiusInDip, height wraps the text, and
                    // margins are 2 pixels on each side.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Statics.getRadiusInDip(getActivity(),60),ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(2,2,2,2);
                    customTV.setLayoutParams(params);
                    // Slot times are epoch seconds, multiplied by 1000 for PersianDate. The label
                    // is its hour and minute, zero-padded, so 9 and 5 show as 09:05.
                    long time = Long.parseLong(turn);
                    final PersianDate persianDate = new PersianDate(time*1000);
                    String persianTurnTime=String.format("%02d:%02d",persianDate.getHour(),persianDate.getMinute());
                    customTV.setText(persianTurnTime);
                    customTV.setTextColor(getResources().getColor(R.color.gray777));
                    customTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_gray_button));
                    customTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    int leftRightPaddingDp = 12;
                    int topBottomPaddingDp = 1;
                    float density = getResources().getDisplayMetrics().density;
                    // The dp-to-pixel conversion rounds to the nearest pixel by adding 0.5 before
                    // truncating. At density 2.625, 12 dp gives 31.5 + 0.5 = 32 pixels, and 1 dp
                    // gives 3.125, so 3 pixels.
                    int leftRightPaddingPixel = (int) ((leftRightPaddingDp * density) + 0.5f);
                    int topBottomPaddingPixel = (int) ((topBottomPaddingDp * density) + 0.5f);
                    customTV.setPadding(leftRightPaddingPixel, topBottomPaddingPixel,
                            leftRightPaddingPixel, topBottomPaddingPixel);
                    customTV.setClickable(true);
                    tvList.add(customTV);
                    customTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap records the slot and marks a turn as selected. The end is the
                            // start plus the day's slice, both parsed with Long.parseLong and
                            // turned back into a string of seconds.
                            isTurnSelected = true;
                            fromTimeStampInSec = turn;
                            toTimeStampInSec = Long.toString(Long.parseLong(turn)+Long.parseLong(dayTurns.get(index).getSlice()));
                                // Every button of the day is reset to gray before the tapped one
                                // turns blue with white text, so only one slot looks selected at a
                                // time.
                                for (CustomTV iTv:tvList){
                                    iTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_gray_button));
                                    iTv.setTextColor(getResources().getColor(R.color.gray777));
                                }
                                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_blue_button));
                            ((CustomTV) v).setTextColor(getResources().getColor(R.color.white));
                        }
                    });
                    fl_hours.addView(customTV);
                }
            }
        }
    }

    /**
     * Shows the first free day as the default selection. It converts every DayTurn day to a
     * PersianCalendar, writes the first day's weekday name and date to tv_day, and builds that
     * day's hour buttons. It requires dayTurns to hold at least one day, because the first entry
     * is read without a check.
     */
    public void initializeFirstDay(){
        List<PersianCalendar> persianCalendarList=new ArrayList<>();
        // first day of the list, shown as the initially selected day
        PersianDate persianDate=null;
        for (DayTurn dayTurn:dayTurns) {
            long time = Long.parseLong(dayTurn.getDay());
            PersianDate dayDate = new PersianDate(time * 1000);
            // Only the first day's PersianDate is kept for the label. Later days are converted
            // only for the calendar list.
            if (persianDate == null)
                persianDate = dayDate;
            PersianCalendar persianCalendar=new PersianCalendar();
            String inputDate= dayDate.getShYear() +"/"+ dayDate.getShMonth() +"/"+dayDate.getShDay();
            persianCalendar.parse(inputDate);
            persianCalendarList.add(persianCalendar);
        }
        PersianCalendar firstFreeDay = persianCalendarList.get(0);

        // Parts are not zero-padded, so month 7 and day 5 appear as 7/5 rather than 07/05.
        String date = String.format("%d/%d/%d",
                persianDate.getShYear(),
                persianDate.getShMonth(),
                persianDate.getShDay());
        tv_day.setText(String.format("%s - %s", persianDate.dayName(), date));
        // The first calendar's own fields are passed in, so the lookup in initializeDateView
        // compares that entry with itself and finds it.
        initializeDateView(firstFreeDay.getPersianYear(),firstFreeDay.getPersianMonth(),firstFreeDay.getPersianDay(),dayTurns,persianCalendarList);

    }

    /**
     * Asks the server to release the slot held under request_code for this center. The response
     * body is ignored; only a network failure is reported, through doWhenErrorFired.
     */
    public void unsuspendTurn(String request_code) {
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        materialDesignDialog.showDialog();

        Ion.with(getActivity())
                .load(Statics.URL_UNSUSPEND_TURN)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                .setBodyParameter("center_id", center.getId())
                .setBodyParameter("request_code", request_code)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        materialDesignDialog.dismissDialog();
                        if (e != null)
                            Statics.doWhenErrorFired(e, "", getActivity());
                    }
                });
    }

    /**
     * Loads the signed-in user's profile with the certificate saved in preferences and stores it
     * on the application. It then opens the sub-user screen with the mobile number, request code
     * and doctor. It relies on the certificate being saved before the call. A status other than 1
     * goes to messageHandler, and a network failure to doWhenErrorFired.
     */
    public void getUser(final View v, final String mobile, final String requestCode) {
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        materialDesignDialog.showDialog();

        Ion.with(getActivity())
                .load(Statics.URL_GET_USER)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("certificate", Statics.loadFromPref(getActivity(),"certificate"))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        materialDesignDialog.dismissDialog();
                        if (e == null) {
                            if (result.has("status") && result.get("status").getAsString().equals("1")) {
                                v.setVisibility(View.VISIBLE);
                                String resultJson=result.get("result").getAsJsonObject().toString();
                                Gson gson=new Gson();
                                User user=gson.fromJson(resultJson,User.class);
                                globalVariable.setUser(user);

                                FragmentChooseSubUserToGetTurn fragmentChooseSubUserToGetTurn = new FragmentChooseSubUserToGetTurn();
                                Bundle bundle = new Bundle();
                                bundle.putString("mobile", mobile);
                                bundle.putString("request_code", requestCode);
                                bundle.putSerializable("doctor", doctor);
                                fragmentChooseSubUserToGetTurn.setArguments(bundle);
                                // Like the other navigation paths, this replaces the fragment in
                                // frameLayout under the same tag and adds it to the back stack.
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragmentChooseSubUserToGetTurn, "fragmentChooseSubUserToGetTurn")
                                .addToBackStack(null)
                                .commit();

                            } else
                                Statics.messageHandler(v, getActivity(), result);
                        } else
                            Statics.doWhenErrorFired(e, "", getActivity());
                    }
                });
    }



}
