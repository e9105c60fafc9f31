/*
 * Shows the account owner and their sub-users in a pull-to-refresh list so that one of them can be
 * chosen as the patient for a turn. It then books that turn on the server and goes on either to a
 * receipt screen or to an external payment page. The arguments read in onCreateView supply the
 * doctor, center, request code and an optional presence time, and the first center's insurances
 * fill the spinner labels used by the confirm dialog. Each run of getSubUsersList posts the stored
 * certificate, rebuilds the adapter and wires row callbacks that open edit screens, call
 * deleteUser, or open a confirm dialog whose yes button calls book. The confirmation object on
 * GlobalClass carries center, doctor, time and the chosen patient across these steps, and onResume
 * either reloads the list or, after a payment cancellation flagged in preferences, pops this
 * fragment.
 */
package com.draverio.draverio;

import com.draverio.draverio.classes.G;
import com.draverio.draverio.adapters.SubUsersListAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.mapperPackage.Mapper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.widget.PullRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.CenterInsurance;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Receipt;
import com.draverio.draverio.models.User;

import org.json.JSONException;
import org.json.JSONObject;

import saman.zamani.persiandate.PersianDate;

import com.draverio.draverio.views.MaterialDesignDialog;

/**
 * Handles clicks on the add button itself through onClick; every other listener is an anonymous
 * class created per load, per row callback or per dialog, so each captures the list and position
 * of the load that built it.
 */
public class FragmentChooseSubUserToGetTurn extends Fragment implements View.OnClickListener{
    /**
     * Root view kept as a field so Statics.showToast and Statics.messageHandler can anchor their
     * messages to it from network callbacks that run after onCreateView has returned.
     */
    View view;
    RecyclerView rv_sub_users;
    PullRefreshLayout pullRefreshLayout;
    FloatingActionButton fb_add_sub_user;
    /**
     * Mirrors the list currently shown, with the account owner at index 0. The edit handlers read
     * users from here by adapter position, so it must stay in the same order as the adapter's
     * list. In the status "1" path it is refreshed on every load, with the owner only when
     * getUser_2() is non-null.
     */
    private List<User> subUsersListTemplat= new ArrayList<>();
    /**
     * Application object cast in onCreateView; it supplies the owner through getUser_2 and the
     * confirmation being filled in. The list callback checks it for null before touching it.
     */
    GlobalClass globalVariable;
    /**
     * Copied from the arguments together with G.request_code; book sends G.request_code, not this
     * field.
     */
    String requestCode;
    /**
     * Must be present in the arguments, since onCreateView and both dialogs dereference it; only
     * its first center's settings and insurances are read.
     */
    Doctor doctor;
    Center center;
    /**
     * Spinner labels for the confirm dialog: index 0 is a prompt row and index i+1 holds the name
     * of centerInsurances.get(i). A size above 1 therefore means centerInsurances was assigned,
     * which is what the dialog code relies on before indexing it.
     */
    List<String> centerInsuranceNames;
    /**
     * Assigned only when the first center has at least one insurance; otherwise it stays null and
     * the size check on centerInsuranceNames keeps it from being read.
     */
    List<CenterInsurance> centerInsurances;
    /**
     * Public and static, so its value outlives this fragment and is shared with any other code
     * that reads or writes it; book sets it to "1" when the server asks for payment and then uses
     * it to choose between the receipt and finishing the activity.
     */
    public static String hasPayment = "0";
    /**
     * certificate and fullName are written by book; fullName is read again inside the booking
     * callback to fill the receipt arguments.
     */
    String mobile, name, fullName, cell, certificate,myFrom;

    /**
     * Runs on every return to the foreground and either leaves after a cancelled payment or
     * fetches the list again, so onCreateView must already have bound pullRefreshLayout and
     * globalVariable.
     */
    @Override
    public void onResume() {
        super.onResume();
        // ------------------------------------------ finish fragment when paiment canceled ----------------------------------------------
        if (Statics.loadFromPref(getActivity(), "isCanceled").equals("true")) {
            // The flag is reset before popping so that a later onResume does not handle the same
            // cancellation a second time.
            Statics.saveToPref(getActivity(), "isCanceled", "false");
            // popBackStack is asynchronous, so the toast below is shown while this fragment is
            // still attached.
            getActivity().getSupportFragmentManager().popBackStack();
            // Passes "0" to the timeline where onCreateView passes "1".
            ActivityGetTurnInformationP24.refreshTimeline(getActivity(),"0");
            MDToast.makeText(getActivity(),getString(R.string.to_get_turn_complete_informations),MDToast.LENGTH_SHORT).show();
        }else {
            // Fetching again on each resume means the rows reflect the server after the edit and
            // add activities started from here are closed.
            getSubUsersList();
        }
    }

    /**
     * Binds the views, records the request context from the arguments, builds the insurance labels
     * and attaches the refresh and add listeners; loading itself is left to onResume, which
     * follows view creation.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sub_users_list, container, false);
        rv_sub_users = (RecyclerView) view.findViewById(R.id.rv_sub_users);
        pullRefreshLayout=(PullRefreshLayout)view.findViewById(R.id.pull_to_refresh);
        fb_add_sub_user = (FloatingActionButton) view.findViewById(R.id.fb_add_sub_user);
        globalVariable = (GlobalClass) getActivity().getApplication();
        // Sets the timeline with "1" when this screen is created, the counterpart of the "0" sent
        // from onResume on cancellation.
        ActivityGetTurnInformationP24.refreshTimeline(getActivity(),"1");
        Bundle args = getArguments();
        if (args != null) {
            requestCode = args.getString("requestCode", "");
            // book reads the request code from G.request_code, so this static copy is the value
            // actually posted when booking.
            G.request_code = args.getString("requestCode", "");
            doctor = (Doctor) args.getSerializable("doctor");
            center = (Center) args.getSerializable("center");
            // Optional presence time in seconds as a string; both dialogs check it for null before
            // parsing it.
            myFrom = args.getString("myfrom");

            // Rebuilt on every onCreateView, so the prompt row appears once even when the view is
            // recreated.
            centerInsuranceNames = new ArrayList<>();
            centerInsuranceNames.add("انتخاب نوع بیمه");
            // Only the doctor's first center is consulted here and in the dialogs, not the center
            // argument stored above.
            if(doctor.getCenters().get(0).getInsurances().size()>0){
                centerInsurances = new ArrayList<>();
                centerInsurances = doctor.getCenters().get(0).getInsurances();
                for(int i = 0;i<doctor.getCenters().get(0).getInsurances().size();i++){
                    centerInsuranceNames.add(doctor.getCenters().get(0).getInsurances().get(i).getName());
                }
            }


        }
        // A pull gesture runs the same load as onResume, including the connectivity check and its
        // retry dialog.
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSubUsersList();
            }
        });
        // The fragment itself is the listener; onClick tells buttons apart by view id.
        fb_add_sub_user.setOnClickListener(this);
        return view;
    }

    /**
     * Checks connectivity, then posts the certificate to the sub-user list endpoint and builds a
     * fresh adapter from the reply. Status "1" shows the owner followed by the returned sub-users,
     * status "11" shows only the owner or sends the user to complete their profile, and any other
     * status goes to Statics.messageHandler.
     */
    public void getSubUsersList() {
        //---------------------- no internet access
        if (!Assist.isNetworkConnected(getActivity()))
            initializeMaterialDialogConnection(getActivity(), getActivity().getResources().getString(R.string.error_connection_tryAgin_text));
        else {
            // Read from preferences on each call; this local shadows the certificate field that
            // book writes.
            String certificate = Statics.loadFromPref(getActivity(), "certificate");
            // The spinner is switched on here and off at the start of the callback, so each
            // request that reaches the callback ends it whatever the outcome.
            pullRefreshLayout.setRefreshing(true);
            Ion.with(getActivity())
                    .load(Statics.URL_SUB_USER_LIST)
                    .setTimeout(Statics.TIME_OUT)
                    .setBodyParameter("certificate", certificate)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // Stopped before any branch so success, an unknown status and a
                            // transport error all leave the list idle.
                            pullRefreshLayout.setRefreshing(false);
                            if (e==null) {
                                // A reply without a status, or a null globalVariable, falls
                                // through every branch and shows nothing to the user.
                                if (result != null && !result.toString().isEmpty() && result.has("status") && globalVariable!=null) {
                                    switch (result.get("status").getAsString()) {
                                        case "1":
                                            final Gson gson = new Gson();
                                            // The "result" array is turned back into JSON text so
                                            // Gson can map it onto an array of User.
                                            String jsonInArray = result.get("result").getAsJsonArray().toString();
                                            // Arrays.asList gives a fixed-size list, so it is
                                            // copied into a LinkedList to allow the insert at
                                            // index 0. Example: two sub-users returned plus a
                                            // non-null owner give three rows, owner at position 0
                                            // and the sub-users at 1 and 2.
                                            final List<User> subUsers = new LinkedList<>(Arrays.asList(gson.fromJson(jsonInArray, User[].class)));
                                            if(globalVariable.getUser_2()!=null){
                                                subUsers.add(0,globalVariable.getUser_2());
                                            }
                                            // Cleared and refilled from the same list the adapter
                                            // receives, which keeps positions in the two lists
                                            // aligned.
                                            subUsersListTemplat.clear();
                                            subUsersListTemplat.addAll(subUsers);
                                            // A new adapter is created on every load instead of
                                            // updating the old one, and its callbacks close over
                                            // this load's subUsers.
                                            SubUsersListAdapter adapter = new SubUsersListAdapter(getActivity(), subUsers, "fragment", new SubUsersListAdapter.MyAdapterListener() {
                                                @Override
                                                public void onEditClick(View v, int position) {
                                                    // Position 0 is routed to the owner's profile editor
                                                    // and every other position to the sub-user editor;
                                                    // both receive the User from subUsersListTemplat at
                                                    // that position.
                                                    if(position==0){
                                                        Intent editIntent = new Intent(getActivity(), ActivityUserEditProfile.class);
                                                        editIntent.putExtra("user",subUsersListTemplat.get(position));
                                                        startActivity(editIntent);
                                                    }else{
                                                        Intent editIntent = new Intent(getActivity(), ActivityEditSubUser.class);
                                                        editIntent.putExtra("user",subUsersListTemplat.get(position));
                                                        startActivity(editIntent);
                                                    }
                                                }
                                                @Override
                                                public void onDeleteClick(View v, int position) {
                                                    // Only asks for confirmation here; the list reloads
                                                    // after the server confirms the delete.
                                                    deleteUser(subUsers.get(position));
                                                }
                                                @Override
                                                public void onRootViewClick(View v, final int position) {
                                                    // Logs an event through Statics before the dialog is
                                                    // built.
                                                    Statics.firebaseEventLogger(getActivity(),"chooseSubUserInChooseSubUser",null);

                                                    // The patient is stored on the shared confirmation
                                                    // before the dialog opens, so it stays set even when
                                                    // the dialog is closed without booking.
                                                    globalVariable.getConfirmation().setPatient(subUsers.get(position));
                                                    final Dialog askDialogToConfirmTurn = new Dialog(getActivity());
                                                    askDialogToConfirmTurn.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    askDialogToConfirmTurn.setContentView(R.layout.dialog_confirm_turn);
                                                    // Not cancelable, so back presses and outside
                                                    // touches are ignored; the close icon, the edit
                                                    // button and a valid yes are the only ways out.
                                                    askDialogToConfirmTurn.setCancelable(false);
                                                    Window window = askDialogToConfirmTurn.getWindow();
                                                    if (window != null) {
                                                        // The window can be null before the dialog is shown,
                                                        // hence the guard; the width is stretched to the
                                                        // screen and the height follows the content.
                                                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                                    }
                                                    askDialogToConfirmTurn.show();
                                                    TextView patientName = (TextView) askDialogToConfirmTurn.findViewById(R.id.tv_patient_name);
                                                    TextView time = (TextView) askDialogToConfirmTurn.findViewById(R.id.tv_turn_time);
                                                    TextView timeLabel = (TextView) askDialogToConfirmTurn.findViewById(R.id.dialog_confirm_txt_time);
                                                    TextView doctorName = (TextView) askDialogToConfirmTurn.findViewById(R.id.tv_doctor_name);
                                                    TextView centerName = (TextView) askDialogToConfirmTurn.findViewById(R.id.tv_center_name);
                                                    ImageView closeIcon = (ImageView) askDialogToConfirmTurn.findViewById(R.id.diloag_confirm_close);
                                                    LinearLayout ll_yes = (LinearLayout) askDialogToConfirmTurn.findViewById(R.id.ll_yes);
                                                    LinearLayout ll_edit_turn = (LinearLayout) askDialogToConfirmTurn.findViewById(R.id.ll_edit_turn);
                                                    final EditText d_confirm_turn_edt_insurance_code = (EditText) askDialogToConfirmTurn.findViewById(R.id.d_confirm_turn_edt_insurance_code);
                                                    final Spinner d_confirm_turn_sp_insurances = (Spinner) askDialogToConfirmTurn.findViewById(R.id.d_confirm_turn_sp_insurances);
                                                    LinearLayout paymentll = (LinearLayout) askDialogToConfirmTurn.findViewById(R.id.ll_dialog_confirm_pay);

                                                    // Center and doctor names come from the shared
                                                    // confirmation, not from the doctor and center
                                                    // fields of this fragment.
                                                    centerName.setText(globalVariable.getConfirmation().getCenter().getName());

                                                    doctorName.setText(String.format("%s %s", globalVariable.getConfirmation().getDoctor().getName(), globalVariable.getConfirmation().getDoctor().getFamily()));
                                                    closeIcon.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // cancel runs any cancel handling and dismiss closes
                                                            // the window; calling both is harmless because
                                                            // dismissing an already-dismissed dialog does
                                                            // nothing.
                                                            askDialogToConfirmTurn.cancel();
                                                            askDialogToConfirmTurn.dismiss();
                                                        }
                                                    });
                                                    // Starts at 0, so a missing or non-numeric from
                                                    // leaves 0 and the dialog shows the instant at epoch
                                                    // zero instead of failing.
                                                    long timee = 0;
                                                    try{
                                                        timee = Long.parseLong(globalVariable.getConfirmation().getFrom());
                                                    }catch (Exception e1){
                                                        Log.d("crashh",e1.getMessage());
                                                    }
                                                    Log.d("timeee2",""+timee);
                                                    // from is treated as seconds and PersianDate takes
                                                    // milliseconds. Example: "90" parses to 90 and
                                                    // becomes 90000 milliseconds.
                                                    final PersianDate pdate = new PersianDate(timee * 1000);
                                                    // Renders time then Persian-calendar date, zero
                                                    // padded. Example: hour 9 and minute 5 show as
                                                    // "09:05" followed by the four-digit year and
                                                    // two-digit month and day.
                                                    time.setText(String.format("%02d:%02d - %04d/%02d/%02d", pdate.getHour(), pdate.getMinute(), pdate.getShYear(), pdate.getShMonth(), pdate.getShDay()));
                                                    // When the first center's non-presence booking
                                                    // setting is "0" and a presence time was passed in,
                                                    // the label changes and the time shown becomes
                                                    // myFrom instead of the confirmation's from.
                                                    if(doctor.getCenters().get(0).getSettings().getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0")){
                                                        if(myFrom!=null){
                                                            timeLabel.setText("ساعت حضور پزشک : ");
                                                            globalVariable.getConfirmation().getFrom();
                                                            // myFrom is also seconds and goes through the same
                                                            // times-1000 step as above.
                                                            long presenceSeconds = Long.parseLong(myFrom) ;
                                                            final PersianDate pdate2 = new PersianDate(presenceSeconds * 1000);
                                                            time.setText(String.format("%02d:%02d - %04d/%02d/%02d", pdate2.getHour(), pdate2.getMinute(), pdate2.getShYear(), pdate2.getShMonth(), pdate2.getShDay()));

                                                        }
                                                    }

                                                    patientName.setText(String.format("%s %s", globalVariable.getConfirmation().getPatient().getName(), globalVariable.getConfirmation().getPatient().getFamily()));
                                                    // The spinner is filled only when at least one real
                                                    // insurance exists and the center enables insurance;
                                                    // otherwise the payment section is hidden and yes
                                                    // books without insurance.
                                                    if(centerInsuranceNames.size()>1 && doctor.getCenters().get(0).getSettings().getEnable_insurance().equalsIgnoreCase("1")) {
                                                        ArrayAdapter<String> dataAdapter;
                                                        dataAdapter = new ArrayAdapter<>(
                                                                getActivity().getApplicationContext(), R.layout.row_spinner, centerInsuranceNames);
                                                        dataAdapter.setDropDownViewResource(R.layout.row_spinner);
                                                        d_confirm_turn_sp_insurances.setAdapter(dataAdapter);
                                                    }else{
                                                        paymentll.setVisibility(View.GONE);
                                                    }
                                                    // Validates the insurance choice and books the
                                                    // chosen patient; the dialog closes only when book
                                                    // is actually called.
                                                    ll_yes.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Statics.firebaseEventLogger(getActivity(),"clickConfirmBookInChooseSubUser",null);
                                                            // Re-evaluates the same condition used to fill the
                                                            // spinner, so the two stay in step for this dialog.
                                                            if(centerInsuranceNames.size()>1 && doctor.getCenters().get(0).getSettings().getEnable_insurance().equalsIgnoreCase("1")) {
                                                                // Position 0 is the prompt row, so it counts as no
                                                                // insurance chosen and a toast is shown while the
                                                                // dialog stays open.
                                                                if(d_confirm_turn_sp_insurances.getSelectedItemPosition()>0){
                                                                    // Spinner position p maps to centerInsurances.get(p
                                                                    // - 1) because of the prompt row. Example: position
                                                                    // 2 reads the second insurance, and if it requires a
                                                                    // number and the trimmed code is empty a toast is
                                                                    // shown instead of booking.
                                                                    if(centerInsurances.get(d_confirm_turn_sp_insurances.getSelectedItemPosition()-1).getRequire_insurance_number().equalsIgnoreCase("1") && d_confirm_turn_edt_insurance_code.getText().toString().trim().equalsIgnoreCase("")){
                                                                        Toast.makeText(getActivity(),"وارد کردن کد بیمه برای این بیمه اجباری میباشد",Toast.LENGTH_SHORT).show();
                                                                    }else{
                                                                        // The insurance number is trimmed before sending,
                                                                        // and the insurance id comes from the same p - 1
                                                                        // index as the check above.
                                                                        book(v, subUsers.get(position),d_confirm_turn_edt_insurance_code.getText().toString().trim(),centerInsurances.get(d_confirm_turn_sp_insurances.getSelectedItemPosition()-1).getId());
                                                                        askDialogToConfirmTurn.dismiss();
                                                                    }
                                                                }else{
                                                                    Toast.makeText(getActivity(),"لطفا نوع بیمه خود را انتخاب کنید",Toast.LENGTH_SHORT).show();
                                                                }
                                                            }else{
                                                                // Without the insurance section both insurance
                                                                // parameters are posted as empty strings.
                                                                book(v, subUsers.get(position),"","");
                                                                askDialogToConfirmTurn.dismiss();
                                                            }

                                                        }
                                                    });
                                                    // Leaves the confirm dialog and opens the matching
                                                    // editor for the chosen row, using the same position
                                                    // rule as onEditClick.
                                                    ll_edit_turn.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Statics.firebaseEventLogger(getActivity(),"clickEditBookInChooseSubUser",null);
                                                            Log.d("p24","edit book in choose subuser ");
                                                            // isShowing guards the dismiss since the dialog may
                                                            // already be gone.
                                                            if(askDialogToConfirmTurn.isShowing()){
                                                                askDialogToConfirmTurn.dismiss();
                                                            }
                                                            if(position==0){
                                                                Intent editIntent = new Intent(getActivity(), ActivityUserEditProfile.class);
                                                                editIntent.putExtra("user",subUsersListTemplat.get(position));
                                                                startActivity(editIntent);
                                                            }else{
                                                                Intent editIntent = new Intent(getActivity(), ActivityEditSubUser.class);
                                                                editIntent.putExtra("user",subUsersListTemplat.get(position));
                                                                startActivity(editIntent);
                                                            }
                                                        }
                                                    });

                                                }
                                            });
                                            // A new layout manager and animator are set on each
                                            // load together with the new adapter.
                                            LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                            rv_sub_users.setLayoutManager(mLayoutManager1);
                                            rv_sub_users.setItemAnimator(new DefaultItemAnimator());
                                            rv_sub_users.setAdapter(adapter);

                                            break;

                                        // Status "11" shows only the owner, or sends the user to
                                        // the profile editor when there is no owner or the owner
                                        // has no name.
                                        case "11":
                                            if(globalVariable.getUser_2()!=null && globalVariable.getUser_2().getName() !=null){
                                                // A single-row list, so every callback in this
                                                // branch receives position 0.
                                                final List<User> list = new ArrayList<>();
                                                list.add(globalVariable.getUser_2());
                                                subUsersListTemplat.clear();
                                                // The template is replaced with the same one-row
                                                // list so the add screen and the edit handlers see
                                                // only the owner.
                                                subUsersListTemplat.addAll(list);

                                                SubUsersListAdapter adapter2 = new SubUsersListAdapter(getActivity(), list, "fragment", new SubUsersListAdapter.MyAdapterListener() {
                                                    @Override
                                                    public void onEditClick(View v, int position) {
                                                        // With one row the position is always 0, so this
                                                        // resolves to the owner's profile editor.
                                                        if(position==0){
                                                            Intent editIntent = new Intent(getActivity(), ActivityUserEditProfile.class);
                                                            editIntent.putExtra("user",subUsersListTemplat.get(position));
                                                            startActivity(editIntent);
                                                        }else{
                                                            Intent editIntent = new Intent(getActivity(), ActivityEditSubUser.class);
                                                            editIntent.putExtra("user",subUsersListTemplat.get(position));
                                                            startActivity(editIntent);
                                                        }
                                                    }
                                                    @Override
                                                    public void onDeleteClick(View v, int position) {
                                                        // Receives the owner row, the only row in this list.
                                                        deleteUser(list.get(position));
                                                    }
                                                    @Override
                                                    public void onRootViewClick(View v, final int position) {
                                                        // Same dialog as in the status "1" branch, built
                                                        // from the one-row list; unlike that branch, no
                                                        // event is logged here.
                                                        globalVariable.getConfirmation().setPatient(list.get(position));
                                                        final Dialog askDialogToConfirmTurn = new Dialog(getActivity());
                                                        askDialogToConfirmTurn.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        askDialogToConfirmTurn.setContentView(R.layout.dialog_confirm_turn);
                                                        askDialogToConfirmTurn.setCancelable(false);
                                                        Window window = askDialogToConfirmTurn.getWindow();
                                                        if (window != null) {
                                                            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                                        }
                                                        askDialogToConfirmTurn.show();
                                                        LinearLayout ll_yes = (LinearLayout) askDialogToConfirmTurn.findViewById(R.id.ll_yes);
                                                        LinearLayout ll_edit_turn = (LinearLayout) askDialogToConfirmTurn.findViewById(R.id.ll_edit_turn);
                                                        TextView patientName = (TextView) askDialogToConfirmTurn.findViewById(R.id.tv_patient_name);
                                                        TextView time = (TextView) askDialogToConfirmTurn.findViewById(R.id.tv_turn_time);
                                                        TextView timeLabel = (TextView) askDialogToConfirmTurn.findViewById(R.id.dialog_confirm_txt_time);
                                                        TextView doctorName = (TextView) askDialogToConfirmTurn.findViewById(R.id.tv_doctor_name);
                                                        TextView centerName = (TextView) askDialogToConfirmTurn.findViewById(R.id.tv_center_name);
                                                        final EditText d_confirm_turn_edt_insurance_code = (EditText) askDialogToConfirmTurn.findViewById(R.id.d_confirm_turn_edt_insurance_code);
                                                        final Spinner d_confirm_turn_sp_insurances = (Spinner) askDialogToConfirmTurn.findViewById(R.id.d_confirm_turn_sp_insurances);
                                                        LinearLayout paymentll = (LinearLayout) askDialogToConfirmTurn.findViewById(R.id.ll_dialog_confirm_pay);
                                                        centerName.setText(globalVariable.getConfirmation().getCenter().getName());
                                                        doctorName.setText(String.format("%s %s", globalVariable.getConfirmation().getDoctor().getName(), globalVariable.getConfirmation().getDoctor().getFamily()));
                                                        if(centerInsuranceNames.size()>1 && doctor.getCenters().get(0).getSettings().getEnable_insurance().toString().equalsIgnoreCase("1")) {
                                                            ArrayAdapter<String> dataAdapter;
                                                            dataAdapter = new ArrayAdapter<>(
                                                                    getActivity().getApplicationContext(), R.layout.row_spinner, centerInsuranceNames);
                                                            dataAdapter.setDropDownViewResource(R.layout.row_spinner);
                                                            d_confirm_turn_sp_insurances.setAdapter(dataAdapter);
                                                        }else{
                                                            paymentll.setVisibility(View.GONE);
                                                        }
                                                        // Same seconds-to-milliseconds conversion as in the
                                                        // status "1" dialog, with 0 used when from is
                                                        // missing or not numeric.
                                                        long timee = 0;
                                                        try{
                                                            timee = Long.parseLong(globalVariable.getConfirmation().getFrom());
                                                        }catch (Exception e1){
                                                            Log.d("crashh",e1.getMessage());
                                                        }
                                                        Log.d("timeee2",""+timee);
                                                        final PersianDate pdate = new PersianDate(timee * 1000);
                                                        time.setText(String.format("%02d:%02d - %04d/%02d/%02d", pdate.getHour(), pdate.getMinute(), pdate.getShYear(), pdate.getShMonth(), pdate.getShDay()));
                                                        // Same presence-time override as in the status "1"
                                                        // dialog.
                                                        if(doctor.getCenters().get(0).getSettings().getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0")){
                                                            if(myFrom!=null){
                                                                timeLabel.setText("ساعت حضور پزشک : ");
                                                                globalVariable.getConfirmation().getFrom();
                                                                long presenceSeconds = Long.parseLong(myFrom) ;
                                                                final PersianDate pdate2 = new PersianDate(presenceSeconds * 1000);
                                                                time.setText(String.format("%02d:%02d - %04d/%02d/%02d", pdate2.getHour(), pdate2.getMinute(), pdate2.getShYear(), pdate2.getShMonth(), pdate2.getShDay()));

                                                            }
                                                        }


                                                        patientName.setText(String.format("%s %s", globalVariable.getConfirmation().getPatient().getName(), globalVariable.getConfirmation().getPatient().getFamily()));
                                                        // Same insurance validation as the status "1"
                                                        // dialog, with the patient taken from the one-row
                                                        // list.
                                                        ll_yes.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                if(centerInsuranceNames.size()>1 && doctor.getCenters().get(0).getSettings().getEnable_insurance().equalsIgnoreCase("1")) {
                                                                    if(d_confirm_turn_sp_insurances.getSelectedItemPosition()>0){
                                                                        if(centerInsurances.get(d_confirm_turn_sp_insurances.getSelectedItemPosition()-1).getRequire_insurance_number().equalsIgnoreCase("1") && d_confirm_turn_edt_insurance_code.getText().toString().trim().equalsIgnoreCase("")){
                                                                            Toast.makeText(getActivity(),"وارد کردن کد بیمه برای این بیمه اجباری میباشد",Toast.LENGTH_SHORT).show();
                                                                        }else{
                                                                            // Spinner position minus one again selects the
                                                                            // insurance, because index 0 of the labels is the
                                                                            // prompt.
                                                                            book(v, list.get(position),d_confirm_turn_edt_insurance_code.getText().toString().trim(),centerInsurances.get(d_confirm_turn_sp_insurances.getSelectedItemPosition()-1).getId());
                                                                            askDialogToConfirmTurn.dismiss();
                                                                        }
                                                                    }else{
                                                                        Toast.makeText(getActivity(),"لطفا نوع بیمه خود را انتخاب کنید",Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }else{
                                                                    book(v, list.get(position),"","");
                                                                    askDialogToConfirmTurn.dismiss();
                                                                }

                                                            }
                                                        });

                                                        // Dismisses without an isShowing check, then opens
                                                        // the owner's profile editor since the position is
                                                        // 0.
                                                        ll_edit_turn.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Log.d("a72","edit turn line 326");
                                                                askDialogToConfirmTurn.dismiss();
                                                                if(position==0){
                                                                    Intent editIntent = new Intent(getActivity(), ActivityUserEditProfile.class);
                                                                    editIntent.putExtra("user",subUsersListTemplat.get(position));
                                                                    startActivity(editIntent);
                                                                }else{
                                                                    Intent editIntent = new Intent(getActivity(), ActivityEditSubUser.class);
                                                                    editIntent.putExtra("user",subUsersListTemplat.get(position));
                                                                    startActivity(editIntent);
                                                                }
                                                            }
                                                        });

                                                    }
                                                });
                                                LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                                rv_sub_users.setLayoutManager(mLayoutManager2);
                                                rv_sub_users.setItemAnimator(new DefaultItemAnimator());
                                                rv_sub_users.setAdapter(adapter2);
                                            }else{
                                                // Started with no user extra, unlike the edit paths,
                                                // because no owner with a name is available.
                                                Intent editIntent = new Intent(getActivity(), ActivityUserEditProfile.class);
                                                startActivity(editIntent);
                                            }

                                            break;

                                        default:
                                            // Any other status is handed to Statics.messageHandler
                                            // with the root view as anchor.
                                            Statics.messageHandler(view, getActivity(), result);
                                            break;
                                    }
                                }
                            }else {
                                // Transport failures such as timeouts reach here with the
                                // exception message shown in a dialog.
                                Statics.showErrorDialog(getActivity(),e.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Only the add button is matched; clicks from other views do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fb_add_sub_user:
                Statics.firebaseEventLogger(getActivity(),"clickAddSubUserInChooseSubUser",null);
                Intent intent = new Intent(getActivity(), ActivityAddSubUser.class);
                // Logs how many rows the template holds; before any load finishes this is 0.
                Assist.logInfo("subUser_size=> "+subUsersListTemplat.size());
                // The current rows, owner included when present, are passed as a JSON string built
                // by Mapper, so the add screen sees the list as last loaded.
                intent.putExtra("keyDataArraySubUsers", Mapper.createJsonBeanString(subUsersListTemplat));
                // Flag sent to the add screen together with the list.
                intent.putExtra("keyBooleanAddSubUser", true);
                startActivity(intent);
                break;

        }
    }

    /**
     * Shows a non-cancelable dialog whose only button retries the load, so the user cannot dismiss
     * it without trying again.
     */
    private void initializeMaterialDialogConnection(Context mContext, String message) {
        new MaterialDialog.Builder(mContext)//حالت connection
                .content(message)
                .typeface("IRANYekanRegularMobile(FaNum).ttf","IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Retrying calls getSubUsersList again, which re-checks connectivity and
                        // may open another copy of this dialog.
                        getSubUsersList();
                    }
                })
                .build()
                .show();
    }
    /**
     * Asks for confirmation, then posts the user's id with the stored certificate and reloads the
     * list when the server reports status "1".
     */
    public void deleteUser(final User user) {
        Statics.firebaseEventLogger(getActivity(),"clickDeleteSubUserInChooseSubUser",null);
        final Dialog askDialog = new Dialog(getActivity());
        askDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the turn-cancel dialog layout with its title replaced by the delete question.
        askDialog.setContentView(R.layout.dialog_turn_cancel);
        // Unlike the confirm-turn dialog, this one can be closed by back press or an outside
        // touch.
        askDialog.setCancelable(true);
        askDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tv_title = (TextView) askDialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.are_you_sure_delete_user);
        askDialog.show();
        TextView yes = (TextView) askDialog.findViewById(R.id.tv_yes);
        TextView no = (TextView) askDialog.findViewById(R.id.tv_close);
        (askDialog.findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askDialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askDialog.dismiss();
            }
        });
        // The request starts from this click, so nothing is deleted unless the user confirms.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
                // A progress dialog covers the request and is dismissed first in the callback.
                materialDesignDialog.showDialog();
                String certificate = Statics.loadFromPref(getActivity(), "certificate");
                Ion.with(getActivity())
                        .load(Statics.URL_DELETE_SUB_USER)
                        .setTimeout(Statics.TIME_OUT)
                        .setBodyParameter("certificate", certificate)
                        .setBodyParameter("user_id",user.getId())
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                materialDesignDialog.dismissDialog();
                                if (e==null) {
                                    // The question is closed only when the request completed;
                                    // after a transport error it stays open so yes can be pressed
                                    // again.
                                    askDialog.dismiss();
                                    if (result != null && !result.toString().isEmpty() && result.has("status")) {
                                        switch (result.get("status").getAsString()) {
                                            case "1":
                                                Statics.showToast(getActivity(), view, result.get("message").getAsString());
                                                // Reloading rebuilds the adapter and template, so
                                                // positions stay aligned after the removal.
                                                getSubUsersList();
                                                break;
                                            default:
                                                Statics.messageHandler(view, getActivity(), result);
                                                break;
                                        }
                                    }
                                } else {
                                    // Transport errors go to Statics.doWhenErrorFired with an
                                    // empty second argument.
                                    Statics.doWhenErrorFired(e, "", getActivity());
                                }
                            }
                        });
            }
        });
    }

    // ------------------------------------------dialog book page handler -----------------------------------------------------
    public void book(final View anchorView, User patient,String insuranceCode ,String insuranceId) {
        // Posts the patient and request details with the chosen insurance, then on status "1"
        // either opens the payment URL and finishes the activity, or shows a receipt fragment
        // built from the reply; a progress dialog tied to the request stays up until the callback
        // ends.
        certificate = Statics.loadFromPref(getActivity(), "certificate");
        // Stored in the field because the callback reads it again for the receipt. Example: name
        // "A" and family "B" give "A B".
        fullName = String.format("%s %s", patient.getName(), patient.getFamily());
        // The future is built first and kept so it can be handed to the progress dialog before the
        // callback is attached.
        Future bookFuture = Ion.with(getActivity())
                .load(Statics.URL_BOOK)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("certificate", certificate)
                .setBodyParameter("request_code", G.request_code)
                .setBodyParameter("national_code", patient.getNationalCode())
                .setBodyParameter("cell", patient.getCell())
                .setBodyParameter("name", fullName)
                .setBodyParameter("first_name", patient.getName())
                .setBodyParameter("last_name", patient.getFamily())
                .setBodyParameter("gender", patient.getGender())
                .setBodyParameter("server_id", doctor.getServer_id())
                .setBodyParameter("insurance_id", insuranceId)
                .setBodyParameter("insurance_number", insuranceCode)
                .asJsonObject();

        // The dialog receives the booking future and "finish" before it is shown.
        final MaterialDesignDialog msd = new MaterialDesignDialog(getActivity(), bookFuture, "finish");
        msd.showDialog();
        bookFuture
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Starts as an empty object; it is replaced only when a bill is found and
                        // is put in the arguments only when hasBillFlag is "1".
                        JSONObject jo = new JSONObject();
                        if (e==null) {
                            if (result != null && !result.toString().isEmpty() && result.has("status")) {
                                String status = result.get("status").getAsString();
                                switch (status) {
                                    case "1":
                                        // Stays "0" unless the reply carries
                                        // details.book_params.bill.
                                        String hasBillFlag = "0";
                                        FragmentReceipt receiptFragment = new FragmentReceipt();
                                        Gson gson = new Gson();
                                        String json = result.toString();
                                        // The whole reply, not a sub-object, is mapped onto
                                        // Receipt.
                                        Receipt data = gson.fromJson(json, Receipt.class);
                                        JsonObject result2 = new JsonObject();
                                        result2 = result.getAsJsonObject("payment");
                                        // The payment object's flag decides whether the user is
                                        // sent to the redirect URL.
                                        if(result2.get("reqiure_payment").getAsString().equals("1")){
                                            // Set on the static field, which is what the branch
                                            // below reads.
                                            hasPayment="1";
                                            // ACTION_VIEW on the redirect URL hands the payment
                                            // page to whatever app handles the link.
                                            Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(result2.get("redirect_url").getAsString()));
                                            startActivity(intent);
                                        }
                                        // The branch is chosen by the static hasPayment: "0" shows
                                        // the receipt here and any other value finishes the
                                        // activity.
                                        if(hasPayment.equalsIgnoreCase("0")){
                                            Statics.showToast(getActivity(), anchorView, result.get("message").getAsString());
                                            JSONObject details = null,book_param = null;
                                            try {
                                                // A parse failure is only printed and leaves details
                                                // null, so the receipt is still shown without a
                                                // bill.
                                                details = new JSONObject(result.getAsJsonObject("details").toString());
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            // book_params must be present and not JSON null before
                                            // the nested bill is read.
                                            if (details != null && !details.isNull("book_params")) { // details available
                                                try {
                                                    book_param = new JSONObject(details.getJSONObject("book_params").toString());
                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }
                                                // A bill that is present and not null sets the flag
                                                // and replaces jo with its JSON. Example:
                                                // book_params with a bill object gives hasbill "1"
                                                // and a "bill" argument holding that object's text.
                                                if (book_param != null && !book_param.isNull("bill")) {
                                                    try {
                                                        jo = new JSONObject(book_param.getJSONObject("bill").toString());
                                                    } catch (JSONException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                    hasBillFlag = "1";
                                                }
                                            }
                                                // The receipt gets the parsed reply, the patient's
                                                // full name and the bill flag.
                                                Bundle args = new Bundle();
                                                args.putSerializable("receipt", data);
                                                args.putString("fullName", fullName);
                                                args.putString("hasbill", hasBillFlag);
                                                if (hasBillFlag.equalsIgnoreCase("1")) {
                                                    args.putString("bill", jo.toString());
                                                }
                                                receiptFragment.setArguments(args);
                                                // Replaces whatever is in frameLayout with the
                                                // receipt under the "fragmentReceipt" tag; commit
                                                // runs asynchronously.
                                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, receiptFragment,"fragmentReceipt").commit();
                                        }else if(hasPayment.equalsIgnoreCase("1")){
                                            // After the payment page is opened the hosting
                                            // activity is finished.
                                            getActivity().finish();
                                        }else{
                                            getActivity().finish();
                                        }
                                        break;
                                    default:
                                        // Any other status is passed to Statics.messageHandler
                                        // anchored on the clicked view.
                                        Statics.messageHandler(anchorView, getActivity(), result);
                                        break;
                                }
                            }
                        }else {
                            Statics.doWhenErrorFired(e, "", getActivity());
                        }
                        // Reached on every path, including unknown statuses and transport errors,
                        // so the progress dialog is always closed.
                        msd.dismissDialog();
                    }
                });
    }
    /**
     * popBackStackImmediate runs each pop synchronously, so the count falls on every pass and the
     * loop stops once the back stack is empty.
     */
    private void clearBackStack() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        while (fm.getBackStackEntryCount() != 0) {
            fm.popBackStackImmediate();
        }
    }

    /**
     * Posts the terminal id from preferences and the given request code under a progress dialog.
     */
    public void unsuspendTurn(String requestCode) {
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        materialDesignDialog.showDialog();
        Ion.with(getActivity())
                .load(Statics.URL_UNSUSPEND_TURN)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                .setBodyParameter("request_code", requestCode)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The progress dialog is closed before the outcome is checked.
                        materialDesignDialog.dismissDialog();
                        // Only a transport failure gives feedback; the response body is not
                        // examined.
                        if (e != null) {
                            Statics.doWhenErrorFired(e, "", getActivity());
                        }
                    }
                });
    }
}
