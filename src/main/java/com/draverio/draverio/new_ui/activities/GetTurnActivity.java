/*
 * Runs a doctor-appointment booking flow: it shows the step fragments for a chosen doctor,
 * restyles a step indicator at the top of the screen, and on back press can ask the server to
 * release a turn that is being held. It has two entry paths. One takes a serialized Doctor from
 * the intent and opens the service-and-center step. The other builds bare models from string ids,
 * fetches the doctor profile, and jumps straight to the time step. Public static fields (the
 * current step name, center id and request code) and static view and font references act as shared
 * state. They tie the step methods, onResume and onBackPressed together, so onCreate must run
 * before any static step method is called.
 */
package com.draverio.draverio.new_ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import classes.Assist;
import classes.Statics;
import classes.ToastClass;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.new_ui.fragments.SelectServiceAndCenterFragment;
import com.draverio.draverio.new_ui.fragments.SelectTimeFragment;
import com.draverio.draverio.new_ui.utils.FragmentUtils;

import java.util.HashMap;
import java.util.Map;

import models.Center;
import models.Doctor;
import models.Service;

import org.json.JSONException;
import org.json.JSONObject;

import parsers.DoctorProfileParser;

import views.MaterialDesignDialog;

public class GetTurnActivity extends AppCompatActivity {

    /**
     * First step, created in insertFragment on the serialized-Doctor path.
     */
    SelectServiceAndCenterFragment selectServiceAndCenterFragment ;
    /**
     * Created only in insertSelectTimeFragment, after the profile fetch on the id path succeeds.
     */
    private SelectTimeFragment selectTimeFragment;
    private FragmentUtils fragmentUtils;
    private ToastClass toastClass;
    private LoadingCustomDialogClass loadingCustomDialogClass;

    private TextView btnBack;
    private TextView doctorNameInToolbar;
    private FrameLayout fragmentLayout;

    /**
     * Static so the static step methods can restyle them without an instance; initialElements
     * reassigns them on every onCreate, so they always point at the views of the latest created
     * instance.
     */
    private static TextView selectTurnText;
    private static TextView selectTimeText;
    private static TextView selectPatientText;
    private static TextView selectAttachText;
    private static ImageView firstArrow;
    private static ImageView secondArrow;
    private static ImageView threearrow;


    /**
     * On the id path these begin as bare objects holding only ids; doctor and center are later
     * replaced with parsed data from the profile response.
     */
    private Doctor doctor;
    private Center center;
    private Service service;
    private String userCenterId;

    /**
     * Name of the current step; onResume and onBackPressed branch on it. Being static, it keeps
     * its value across activity instances in the same process, and an empty value matches no
     * branch.
     */
    public static String getTurnFragmentsFlag = "";
    /**
     * When both centerId and requestCode are non-empty, a back press releases the held turn
     * through unSuspendTurn; requestCode is reset to empty only after a successful release.
     */
    public static String centerId = "";
    public static String requestCode = "";
    /**
     * Set to true when any center in the fetched profile offers at least one service; it decides
     * whether the time step opens.
     */
    boolean check_service = false;

    /**
     * Static so the static step methods can switch labels between regular and bold weight; both
     * are loaded in onCreate before any view is styled.
     */
    static Typeface IRANSansMobile;
    static Typeface IRANSansMobile_Bold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_turn);

        fragmentUtils = new FragmentUtils(this);
        loadingCustomDialogClass = new LoadingCustomDialogClass(this);
        toastClass = new ToastClass(this);

        // Fonts are loaded first because initialFonts and every step method read these fields.
        IRANSansMobile = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        IRANSansMobile_Bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        // Order matters: initialFonts and setActionListener use the views that initialElements
        // looks up.
        initialElements();
        initialFonts();
        setActionListener();


        Intent intent = getIntent();
        // With a flagFromSource extra, only the value dynamicWebView (matched case-insensitively)
        // is accepted; any other value closes the activity at once. Without the extra, a
        // serialized Doctor is expected.
        if(intent.hasExtra("flagFromSource")){
            if(intent.getStringExtra("flagFromSource").equalsIgnoreCase("dynamicWebView")){
                doctor = new Doctor();
                center = new Center();
                service = new Service();
                doctor.setId(intent.getStringExtra("doctor_id"));
                center.setUser_center_id(intent.getStringExtra("user_center_id"));
                service.setId(intent.getStringExtra("service_id"));
                center.setId(intent.getStringExtra("center_id"));
                // The service and center come from the intent on this path, so the selection step
                // is skipped and the profile response decides whether the time step opens.
                getDoctorProfile(doctor.getId() , service.getService_id());
            }else{
                finish();
            }
        }else{
            // getExtras must run before setValues, which reads the doctor's name.
            getExtras();
            setValues();
            insertFragment();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the indicator style for the current step when the activity returns to the
        // foreground, for example flag selectTimeFragment leads to selectTimeState. Other flag
        // values, such as similarDoctorsFragment or receiptFragment, and the empty string leave
        // the indicator as it is.
        switch (getTurnFragmentsFlag){
            case "selectServiceAndCenterFragment":
                selectTurnState(this);
                break;
            case "selectTimeFragment":
                selectTimeState(this);
                break;
            case "selectPatientFragment":
                selectPatientState(this);
                break;
            case "askForReserveTurnFragment":
                reserveTurnState(this);
                break;
            case "confirmReserveTurnFragment":
                confirmReserveTurnState(this);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Raised on every back press, whichever branch below runs.
        Statics.isCancelled = true;
        // On the similar-doctors, confirm and choose-user steps, a held turn is released when both
        // codes are known; otherwise the activity finishes. In both cases the fragment back stack
        // is then cleared.
        if ("similarDoctorsFragment".equals(getTurnFragmentsFlag)) {
            if (!requestCode.equals("")&&!centerId.equals("")) {
                // The request is asynchronous; the activity closes later from its response
                // handler, not here.
                unSuspendTurn(requestCode, centerId);
                Log.i("p24" , "unsuspend for data is : " + "unSuspendTurn = " + requestCode + "centerId = " + centerId);

            } else {
                finish();
            }
            // A null name with flag 1 (FragmentManager.POP_BACK_STACK_INCLUSIVE) pops every entry
            // on the back stack, so back never steps through earlier booking fragments from these
            // states.
            getSupportFragmentManager().popBackStack(null, 1);

        } else if ("confirmReserveTurnFragment".equals(getTurnFragmentsFlag)) {
            if (!requestCode.equals("")&&!centerId.equals("")) {
                unSuspendTurn(requestCode, centerId);
                Log.i("p24" , "unsuspend for data is : " + "unSuspendTurn = " + requestCode + "centerId = " + centerId);

            } else {
                finish();
            }
            getSupportFragmentManager().popBackStack(null, 1);

        } else if ("chooseUserToGetTurnFragment".equals(getTurnFragmentsFlag)) {
            if (!requestCode.equals("")&&!centerId.equals("")) {
                unSuspendTurn(requestCode, centerId);
                Log.i("p24" , "unsuspend for data is : " + "unSuspendTurn = " + requestCode + "centerId = " + centerId);

            } else {
                finish();
            }
            getSupportFragmentManager().popBackStack(null, 1);

        } else if ("receiptFragment".equals(getTurnFragmentsFlag)) {
            // After a receipt, back leads to the turns list with flag MyTurns instead of stepping
            // back into the booking steps.
            Intent i = new Intent(this , MyTurnsActivity.class);
            i.putExtra("flag" , "MyTurns");
            startActivity(i);
            finish();
            getSupportFragmentManager().popBackStack(null, 1);

        } else if (!requestCode.equals("")&&!centerId.equals("")) {
            unSuspendTurn(requestCode, centerId);
            Log.i("p24" , "unsuspend for data is : " + "unSuspendTurn = " + requestCode + "centerId = " + centerId);

        } else {
            // With no held turn, default handling pops the fragment back stack or finishes the
            // activity.
            super.onBackPressed();
        }
    }

    private void getExtras(){
        Intent intent = getIntent();

        // If the doctor extra is absent, doctor stays null and setValues then throws on
        // doctor.getName().
        doctor = (Doctor) intent.getSerializableExtra("doctor");

    }

    private void setValues(){
        StringBuilder stringBuilder = new StringBuilder();
        // The title is a fixed prefix word, a space, the name, a space and the family name; name N
        // and family F give the prefix followed by " N F".
        stringBuilder.append("دکتر").append(" ").append(doctor.getName()).append(" ").append(doctor.getFamily());
        doctorNameInToolbar.setText(stringBuilder);

    }

    private void initialElements(){
        btnBack = findViewById(R.id.toolbar_with_back_btn_back);
        doctorNameInToolbar = findViewById(R.id.toolbar_with_back_toolbar_doctor_name_text);
        selectTurnText = findViewById(R.id.get_turn_activity_status_layout_select_turn);
        selectTimeText = findViewById(R.id.get_turn_activity_status_layout_select_time);
        selectPatientText = findViewById(R.id.get_turn_activity_status_layout_select_patient);
        selectAttachText = findViewById(R.id.get_turn_activity_status_layout_select_attach);
        firstArrow = findViewById(R.id.first_arrow);
        secondArrow = findViewById(R.id.second_arrow);
        threearrow = findViewById(R.id.threearrow);
        fragmentLayout = findViewById(R.id.get_turn_activity_fragment_layout);
    }
    /**
     * selectAttachText gets no typeface here; it is styled only when selectAttachState or
     * selectRequestBookStateConfig shows it.
     */
    private void initialFonts(){
        btnBack.setTypeface(IRANSansMobile);
        doctorNameInToolbar.setTypeface(IRANSansMobile);
        selectTurnText.setTypeface(IRANSansMobile);
        selectTimeText.setTypeface(IRANSansMobile);
        selectPatientText.setTypeface(IRANSansMobile);
    }

    private void insertSelectTimeFragment(){
        Bundle bundle = new Bundle();
        // The time step needs all three models, unlike the first step, which gets only the doctor.
        bundle.putSerializable("center",center);
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("service", service);
        selectTimeFragment = SelectTimeFragment.newInstance(bundle);

        // The flag is set before loading so that a later onResume restyles the indicator for this
        // step.
        getTurnFragmentsFlag = "selectTimeFragment";
        fragmentUtils.loadFragmentForGetTurn(selectTimeFragment, false);
        // This runs from the network callback after onResume has already passed, so the indicator
        // is updated directly here.
        selectTimeState(this);
    }

    private void insertFragment(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("doctor", doctor);
        selectServiceAndCenterFragment = SelectServiceAndCenterFragment.newInstance(bundle);
        // No indicator call is made here because onResume runs after onCreate and applies
        // selectTurnState from this flag.
        getTurnFragmentsFlag = "selectServiceAndCenterFragment";
        fragmentUtils.loadFragmentForGetTurn(selectServiceAndCenterFragment, false);

    }

    private void setActionListener(){
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back button takes the same path as the system back key, including
                // the release of a held turn.
                onBackPressed();
            }
        });
    }

    //--------------------------------------------------------------------------------
    //----------------------- Start Step Progress Bar Functions ----------------------
    //--------------------------------------------------------------------------------
    public static void selectTurnState(Context context){
        // Each state method overwrites the fonts and colors of the step labels so they do not
        // depend on the previous state. Here the first arrow is primary, the second gray, step one
        // is bold dark, and later steps are gray.
        firstArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_double_arrow_left_color_primary));
        secondArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_double_arrow_left_gray));
        selectTurnText.setTypeface(IRANSansMobile_Bold);
        selectTurnText.setTextColor(context.getResources().getColor(R.color.gray900));
        selectTimeText.setTypeface(IRANSansMobile);
        selectTimeText.setTextColor(context.getResources().getColor(R.color.gray500));
        selectPatientText.setTypeface(IRANSansMobile);
        selectPatientText.setTextColor(context.getResources().getColor(R.color.gray500));
        selectPatientText.setText("انتخاب بیمار");
    }

    public static void selectTimeState(Context context){
        // Both arrows turn primary, step one is marked done in colorPrimaryDark, and step two
        // becomes the bold current step.
        firstArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_double_arrow_left_color_primary));
        secondArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_double_arrow_left_color_primary));
        selectTurnText.setTypeface(IRANSansMobile);
        selectTurnText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectTimeText.setTypeface(IRANSansMobile_Bold);
        selectTimeText.setTextColor(context.getResources().getColor(R.color.gray900));
        selectPatientText.setTypeface(IRANSansMobile);
        selectPatientText.setTextColor(context.getResources().getColor(R.color.gray500));
        selectPatientText.setText("انتخاب بیمار");
    }

    public static void selectPatientState(Context context){
        // Arrows are not touched here, so they keep whatever the previous state method set.
        selectTurnText.setTypeface(IRANSansMobile);
        selectTurnText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectTimeText.setTypeface(IRANSansMobile);
        selectTimeText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectPatientText.setTypeface(IRANSansMobile_Bold);
        selectPatientText.setTextColor(context.getResources().getColor(R.color.gray900));
        selectPatientText.setText("انتخاب بیمار");
    }

    /**
     * Reveals a fourth step, with its label and third arrow, and makes it the bold current step
     * while the first three show as done.
     */
    public static void selectAttachState(Context context) {
        selectTurnText.setTypeface(IRANSansMobile);
        selectTurnText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectTimeText.setTypeface(IRANSansMobile);
        selectTimeText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectPatientText.setTypeface(IRANSansMobile);
        selectPatientText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectPatientText.setText("انتخاب بیمار");
        selectAttachText.setVisibility(View.VISIBLE);
        threearrow.setVisibility(View.VISIBLE);
        selectAttachText.setTypeface(IRANSansMobile_Bold);
        selectAttachText.setTextColor(context.getResources().getColor(R.color.gray900));
        selectAttachText.setText("افزودن اطلاعات");
    }

    /**
     * Changes layout only, not colors: it shows the fourth step and hides the time label and
     * second arrow, leaving three visible steps.
     */
    public static void selectRequestBookStateConfig(Context context){
        selectAttachText.setVisibility(View.VISIBLE);
        threearrow.setVisibility(View.VISIBLE);
        selectAttachText.setTypeface(IRANSansMobile);
        selectAttachText.setText("افزودن اطلاعات");
        selectTimeText.setVisibility(View.GONE);
        secondArrow.setVisibility(View.GONE);
    }

    public static void getTurnFinishedState(Context context){
        // Marks all three steps done with no bold current step.
        selectTurnText.setTypeface(IRANSansMobile);
        selectTurnText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectTimeText.setTypeface(IRANSansMobile);
        selectTimeText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectPatientText.setTypeface(IRANSansMobile);
        selectPatientText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectPatientText.setText("انتخاب بیمار");
    }

    public static void similarDoctorsState(Context context){
        // The third label is swapped to its alternative text. Other state methods write the
        // standard text back, so the swap lasts only until one of them runs.
        selectTurnText.setTypeface(IRANSansMobile);
        selectTurnText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectTimeText.setTypeface(IRANSansMobile_Bold);
        selectTimeText.setTextColor(context.getResources().getColor(R.color.gray900));
        selectPatientText.setTypeface(IRANSansMobile);
        selectPatientText.setTextColor(context.getResources().getColor(R.color.gray500));
        selectPatientText.setText("درخواست اطلاع رسانی");
    }

    public static void reserveTurnState(Context context){
        selectTurnText.setTypeface(IRANSansMobile);
        selectTurnText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectTimeText.setTypeface(IRANSansMobile);
        selectTimeText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        // Like selectPatientState, but the bold third step carries the alternative label.
        selectPatientText.setTypeface(IRANSansMobile_Bold);
        selectPatientText.setTextColor(context.getResources().getColor(R.color.gray900));
        selectPatientText.setText("درخواست اطلاع رسانی");
    }

    public static void confirmReserveTurnState(Context context){
        // Like getTurnFinishedState, but the third label uses the alternative text.
        selectTurnText.setTypeface(IRANSansMobile);
        selectTurnText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectTimeText.setTypeface(IRANSansMobile);
        selectTimeText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectPatientText.setTypeface(IRANSansMobile);
        selectPatientText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectPatientText.setText("درخواست اطلاع رسانی");
    }
    //--------------------------------------------------------------------------------
    //----------------------- End Step Progress Bar Functions ------------------------
    //--------------------------------------------------------------------------------

    //--------------------------------------------------------------------------------
    //----------------------- Start Loading Dialog Functions -------------------------
    //--------------------------------------------------------------------------------
    private void showLoadingDialog(){
        // Made non-cancelable so the user cannot dismiss it while a request is running; the
        // isShowing check prevents a second show when a retry calls this again.
        loadingCustomDialogClass.setCancelable(false);
        if (!loadingCustomDialogClass.isShowing()){
            loadingCustomDialogClass.show();
        }
    }

    private void dismissLoadingDialog(){
        // Checked first so the method can be called from any response path without knowing whether
        // the dialog is up.
        if (loadingCustomDialogClass.isShowing()){
            loadingCustomDialogClass.dismiss();
        }
    }
    //--------------------------------------------------------------------------------
    //----------------------- End Loading Dialog Functions ---------------------------
    //--------------------------------------------------------------------------------
    private void unSuspendTurn(final String requestCode,final String centerId) {
        // The parameters shadow the static fields of the same names, so the values passed in are
        // what gets sent. Offline, a try-again dialog calls this method again with the same
        // values.
        if (Assist.isNetworkConnected(this)) {
            showLoadingDialog();

            // A new queue is created for each call and stopped inside each listener once the
            // single request has been answered.
            RequestQueue queue = Volley.newRequestQueue(this);

            String url = Statics.URL_UNSUSPEND_TURN;
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.i("p24", "unsuspend response is : " + response);
                            queue.stop();
                            dismissLoadingDialog();

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");

                                String msg = null;
                                if (jsonObject.has("message")) {
                                    msg = jsonObject.getString("message");
                                }

                                // Only status 1 counts as released. The static requestCode is
                                // reset so that a later back press does not send the release
                                // again. msg may be null when the server sends no message.
                                if (status.equalsIgnoreCase("1")) {
                                    GetTurnActivity.requestCode = "";
                                    toastClass.toastFunction(msg);
                                    finish();
                                } else {
                                    // If message is absent, this getString throws, and the catch
                                    // below shows the generic error text instead.
                                    Log.i("p24" , "freedays message is : " + jsonObject.getString("message"));
                                    ErrorCustomDialogClass.OnBtnClickListener onErrorBtnClickListener = new ErrorCustomDialogClass.OnBtnClickListener() {
                                        @Override
                                        public void onBtnClick() {
                                            // After a refused release, closing the dialog also
                                            // closes the activity.
                                            finish();
                                        }
                                    };
                                    new ErrorCustomDialogClass(GetTurnActivity.this, msg, onErrorBtnClickListener).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                String message = getResources().getString(R.string.volley_try_catch_error_message);
                                ErrorCustomDialogClass.OnBtnClickListener onErrorBtnClickListener = new ErrorCustomDialogClass.OnBtnClickListener() {
                                    @Override
                                    public void onBtnClick() {
                                        finish();
                                    }
                                };
                                // A response that is not JSON or has no status field ends here;
                                // its dialog also finishes the activity.
                                new ErrorCustomDialogClass(GetTurnActivity.this, message, onErrorBtnClickListener).show();
                                Log.i("p24" , "freedays error is : " + e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.getMessage();
                            // Network or timeout failure: the loading dialog is removed and a
                            // toast shown, but the activity stays open so the user can retry with
                            // back.
                            queue.stop();

                            dismissLoadingDialog();
                            toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    // The form body carries the terminal id stored in preferences plus the center
                    // id and request code passed to this method.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("terminal_id", Statics.loadFromPref(GetTurnActivity.this, "terminalId"));
                    params.put("center_id", centerId);
                    params.put("request_code", requestCode);

                    Log.i("p24", "terminal_id is : " + Statics.loadFromPref(GetTurnActivity.this, "terminalId"));
                    Log.i("p24", "center_id is : " + centerId);
                    Log.i("p24", "request_code is : " + requestCode);

                    return params;
                }
            };

            // Statics.TIME_OUT per attempt and one retry; a multiplier of 1.0 keeps the retry's
            // timeout the same.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    Statics.TIME_OUT,
                    1,
                    1.0f));

            // Adding request to request queue
            queue.add(jsonObjReq);

        } else {
            TryAgainCustomDialogClass.OnBtnClickListener onBtnClickListener = new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    unSuspendTurn(requestCode,centerId);
                }
            };
            new TryAgainCustomDialogClass(GetTurnActivity.this, getResources().getString(R.string.error_connection_tryAgin_text), onBtnClickListener).show();
        }
    }

    private void getDoctorProfile(String doctorId, String serverId) {
        // Offline, a try-again dialog re-runs the fetch using the current field values instead of
        // the original arguments.
        if (Assist.isNetworkConnected(this)) {
            showLoadingDialog();

            // setBodyParameter sends a form-encoded POST; the service id passed in goes out under
            // the server_id key.
            Ion.with(getApplicationContext())
                    .load(Statics.URL_DOCTOR_PROFILE)
                    .setTimeout(Statics.TIME_OUT)
                    .setBodyParameter("terminal_id", Statics.loadFromPref(GetTurnActivity.this, "terminalId"))
                    .setBodyParameter("doctor_id", doctorId)
                    .setBodyParameter("server_id", serverId)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {

                            // Success needs no exception, a non-null result and a status field;
                            // anything else goes to the shared error handler.
                            if (e == null && result != null && result.has("status")) {
                                String status = result.get("status").getAsString();
                                if (status.equals("1")) {
                                    DoctorProfileParser doctorProfileParser = new DoctorProfileParser();

                                    Log.i("p24", "profile doctor is : " + result.toString());
                                    try {
                                        // Dismissed before parsing so that every branch below,
                                        // including the parse-error dialog, runs without the
                                        // loading dialog.
                                        dismissLoadingDialog();
                                        // The bare doctor built from the intent is replaced by the
                                        // parsed profile.
                                        doctor = doctorProfileParser.doctorProfileParser(result.getAsJsonObject().toString());

                                        // The loop variable shadows the center field, hence the
                                        // qualified GetTurnActivity.this.center. Each center with
                                        // services sets check_service, and the one whose id
                                        // matches the intent's center id replaces the bare center.
                                        // If none matches, the field keeps only its ids.
                                        for (Center center : doctor.getCenters()) {
                                            if (center.getServices() != null && center.getServices().size() > 0) {
                                                check_service = true;
                                                if (TextUtils.equals(GetTurnActivity.this.center.getId(), center.getId())) {
                                                    GetTurnActivity.this.center = center;
                                                    Log.i("p24" , center.getName());
                                                    Log.i("p24" , center.getAddress());
                                                    Log.i("p24" , center.getTell());
                                                }
                                            }
                                        }

                                        // Any center with services opens the time step, even when
                                        // it is not the matched center.
                                        if (check_service){
                                            insertSelectTimeFragment();
                                        }else {
                                            String nullServiceTxt = getString(R.string.doctor_null_services);
                                            new MaterialDesignDialog(GetTurnActivity.this, nullServiceTxt , "finish").showDialog();
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        new MaterialDesignDialog(GetTurnActivity.this, getString(R.string.volley_try_catch_error_message) , "finish").showDialog();
                                        // Returning here skips the connection check below, which
                                        // is pointless once parsing has failed.
                                        return;
                                    }

                                    // At least one center must report connection value 1. This
                                    // check runs after the time step may already be inserted, so
                                    // its dialog can appear over that fragment.
                                    if (doctor != null) {
                                        boolean check_center = false;
                                        for (int i =0 ; i < doctor.getCenters().size() ; i++){
                                            if(doctor.getCenters().get(i).getConnection().equals("1")){
                                                check_center = true;
                                            }
                                        }
                                        if(!check_center){
                                            String serverConnection = getString(R.string.connection_Failed_to_server);
                                            new MaterialDesignDialog(GetTurnActivity.this, serverConnection , "finish").showDialog();
                                        }

                                    }
                                } else {
                                    // A status other than 1 gets the generic error dialog, created
                                    // with the same finish argument as the other dialogs in this
                                    // callback.
                                    dismissLoadingDialog();
                                    new MaterialDesignDialog(GetTurnActivity.this, getString(R.string.volley_try_catch_error_message) , "finish").showDialog();
                                }
                            } else {
                                // An exception, a null result or a missing status field is passed
                                // to the shared handler with an empty second argument.
                                Statics.doWhenErrorFired(e, "", GetTurnActivity.this);
                            }
                        }
                    });
        } else {
            TryAgainCustomDialogClass.OnBtnClickListener onBtnClickListener = new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    // Re-reads the doctor and service ids from the fields, which on the id path
                    // still hold the values built in onCreate.
                    getDoctorProfile(doctor.getId() , service.getService_id());
                }
            };
            new TryAgainCustomDialogClass(GetTurnActivity.this, getResources().getString(R.string.error_connection_tryAgin_text), onBtnClickListener).show();
        }
    }

}
