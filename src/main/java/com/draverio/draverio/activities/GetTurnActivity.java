/*
 * Runs the booking flow for one doctor's appointment. It builds a Doctor from the launching
 * Intent, or, when opened from a web view, a Doctor, Center and Service from bare ids. It then
 * shows either the service-and-center step or, once the doctor's profile has been fetched, the
 * time step. The static label and arrow views and the static state methods style the step
 * indicator, and onResume reapplies the style that matches getTurnFragmentsFlag. The public static
 * getTurnFragmentsFlag, requestCode and centerId outlive this instance and can be written from
 * outside it. When requestCode and centerId are both non-empty, a back press posts an unsuspend
 * request before the screen closes.
 */
package com.draverio.draverio.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.fragments.SelectServiceAndCenterFragment;
import com.draverio.draverio.fragments.SelectTimeFragment;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;
import com.draverio.draverio.models.doctor_profile.HeaderItemData;
import com.draverio.draverio.parsers.DoctorProfileParser;
import com.draverio.draverio.utils.FragmentUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.draverio.draverio.models.Center;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTurnActivity extends AppCompatActivity
{
    //define variable
    private TextView doctorNameInToolbar, btnBack;
    /**
     * Static so the static state methods can restyle them without an instance; each onCreate
     * reassigns them, so they always point at the views of the most recently created activity.
     */
    private static TextView selectTurnText, selectTimeText, selectPatientText;
    private static TextView selectAttachText;

    /**
     * Arrows between the step labels; only selectAttachState and selectRequestBookStateConfig make
     * threearrow visible.
     */
    private static ImageView firstArrow, secondArrow;
    private static ImageView threearrow;
    private FrameLayout fragmentLayout;
    private ToastClass toastClass;
    private Doctor doctor;
    private Service service;
    private Center center;
    SelectServiceAndCenterFragment selectServiceAndCenterFragment;
    private FragmentUtils fragmentUtils;
    private ConstraintLayout mainLayout;

    private RelativeLayout loadingLayout;
    private String userCenterId;
    private SelectTimeFragment selectTimeFragment;
    /**
     * Names the current step; onResume and onBackPressed branch on it. This class sets it to
     * "selectServiceAndCenterFragment" in insertFragment and to "selectTimeFragment" in
     * insertSelectTimeFragment.
     */
    public static String getTurnFragmentsFlag = "";
    /**
     * An empty string means nothing is held; when both requestCode and centerId are non-empty, a
     * back press calls unSuspendTurn. A successful unsuspend resets it to "", but centerId is
     * never cleared in this class.
     */
    public static String requestCode = "";
    /**
     * Set true by the profile callback when any centre has at least one service; it decides
     * whether the time step is shown.
     */
    boolean check_service=false;
    /**
     * Loaded in onCreate before any state method runs; the state methods read these statics and
     * would apply null typefaces if called first.
     */
    static Typeface IRANSansMobile;
    static Typeface IRANSansMobile_Bold;
    public static String centerId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_turn);
        fragmentUtils = new FragmentUtils(this);
        toastClass = new ToastClass(this);

        //initial variable
        IRANSansMobile = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        IRANSansMobile_Bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        // initialElements must run before initialFonts and setActionListener, because both
        // dereference the views it looks up.
        initialElements();
        initialFonts();

        //set listener
        setActionListener();



        Intent intent = getIntent();
        // With flagFromSource equal to "dynamicWebView" (case ignored), only four ids arrive, so
        // the profile must be fetched before the time step can open. Any other value of that extra
        // closes the screen at once.
        if(intent.hasExtra("flagFromSource")){
            if(intent.getStringExtra("flagFromSource").equalsIgnoreCase("dynamicWebView")){
                doctor = new Doctor();
                center = new Center();
                service = new Service();

                doctor.setId(intent.getStringExtra("doctor_id"));
                center.setUser_center_id(intent.getStringExtra("user_center_id"));
                service.setId(intent.getStringExtra("service_id"));
                center.setId(intent.getStringExtra("center_id"));

                // insertSelectTimeFragment runs only inside this request's callback, so until it
                // answers the fragment area holds no step.
                getDoctorProfile(doctor.getId(),service.getService_id());
            }else{
                finish();
            }
        }else{
            // getExtras must fill doctor before setValues reads its name; insertFragment then puts
            // the same doctor into the first step's bundle.
            getExtras();
            setValues();
            insertFragment();
        }

    }

    //change status layout with unique state in this flow
    @Override
    protected void onResume() {
        super.onResume();
        // An empty or unlisted flag, such as "similarDoctorsFragment" or "receiptFragment", leaves
        // the indicator as it is. After insertFragment in onCreate, the flag is
        // "selectServiceAndCenterFragment", so the first onResume applies selectTurnState.
        switch (getTurnFragmentsFlag){
            case "selectServiceAndCenterFragment":
                selectTurnState(this);
                break;

            case "selectTimeFragment":
                selectTimeState(this);
                break;

            case "selectPatientFragment" :
                selectPatientState(this);
                break;
            case "askForReserveTurnFragment" :
                reserveTurnState(this);
                break;
            case "confirmReserveTurnFragment" :
                confirmReserveTurnState(this);
                break;
        }
    }

    //override back button
    @Override
    public void onBackPressed() {
        // Set on every back press, before any branch.
        Statics.isCancelled = true;
        if ("similarDoctorsFragment".equals(getTurnFragmentsFlag)){
            // The screen does not close here; unSuspendTurn closes it only on success or from its
            // error dialog. If a network error answers, only a toast appears and the screen stays.
            if (!requestCode.equals("") && !centerId.equals("")) {
                unSuspendTurn(requestCode,centerId);
                Log.i("p24","unsuspend for data is : unSuspendTurn = " + requestCode +"centerId = " + centerId);
            }else {
                finish();
            }
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, whichever
            // branch ran above.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        else if ("confirmReserveTurnFragment".equals(getTurnFragmentsFlag)){
            if (!requestCode.equals("") && !centerId.equals("")) {
                unSuspendTurn(requestCode,centerId);
                Log.i("p24","unsuspend for data is : unSuspendTurn = " + requestCode +"centerId = " + centerId);
            }else {
                finish();
            }
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        else if ("chooseUserToGetTurnFragment".equals(getTurnFragmentsFlag)){
            if (!requestCode.equals("") && !centerId.equals("")) {
                unSuspendTurn(requestCode,centerId);
                Log.i("p24","unsuspend for data is : unSuspendTurn = " + requestCode +"centerId = " + centerId);
            }else {
                finish();
            }
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        else if ("receiptFragment".equals(getTurnFragmentsFlag)){
            // From the receipt step, back opens the turns list with flag "MyTurns" instead of
            // returning through the booking steps.
            Intent intent = new Intent(this,MyTurnsActivity.class);
            intent.putExtra("flag","MyTurns");
            startActivity(intent);
            finish();
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        else {
            // Example: flag "selectTimeFragment" with requestCode "" skips the unsuspend and uses
            // the default back behaviour.
            if (!requestCode.equals("") && !centerId.equals("")) {
                unSuspendTurn(requestCode,centerId);
                Log.i("p24","unsuspend for data is : unSuspendTurn = " + requestCode +"centerId = " + centerId);
            }else {

                super.onBackPressed();
            }
        }
    }

    //get extras from bundle in calling activity

    private void getExtras()
    {
        // Accepts either the header of the card-based profile or a full Doctor; a missing extra
        // casts to null and leaves doctor null.
        Serializable extra = getIntent().getSerializableExtra("doctor");
        if (extra instanceof HeaderItemData) {
            // The card-based profile hands over its header: the doctor is its ids, centres and
            // shown name, less the title that setValues puts in front again.
            HeaderItemData header = (HeaderItemData) extra;
            // Example: a display name of title plus "A B C" loses its tags, outer spaces and
            // leading title, which leaves "A B C". It then splits at the last space into name "A
            // B" and family "C". A single word becomes the name, with an empty family.
            String shown = Html.fromHtml(header.displayName).toString().trim().replaceFirst("^دکتر\\s+", "");
            int cut = shown.lastIndexOf(' ');
            doctor = new Doctor();
            doctor.setId(header.id);
            doctor.setServer_id(header.serverId);
            doctor.setName(cut < 0 ? shown : shown.substring(0, cut));
            doctor.setFamily(cut < 0 ? "" : shown.substring(cut + 1));
            doctor.setCenters(header.centers);
        } else {
            doctor = (Doctor) extra;
        }
    }

    //set values of fields
    private void setValues()
    {
        // Joins the title, name and family with single spaces; an empty family leaves a trailing
        // space.
        StringBuilder doctorName = new StringBuilder();
        doctorName.append("دکتر").append(" ").append(doctor.getName()).append(" ").append(doctor.getFamily());
        doctorNameInToolbar.setText(doctorName);
    }

    //initialise elements
    private void initialElements()
    {
        // Also rebinds the static label and arrow fields, replacing any views held from an earlier
        // instance.
        btnBack = (TextView) findViewById(R.id.toolbar_with_back_btn_back);
        doctorNameInToolbar = (TextView) findViewById(R.id.toolbar_with_back_toolbar_doctor_name_text);
        selectTurnText = (TextView) findViewById(R.id.get_turn_activity_status_layout_select_turn);
        selectTimeText = (TextView) findViewById(R.id.get_turn_activity_status_layout_select_time);
        selectPatientText = (TextView) findViewById(R.id.get_turn_activity_status_layout_select_patient);
        selectAttachText = (TextView) findViewById(R.id.get_turn_activity_status_layout_select_attach);
        firstArrow = (ImageView) findViewById(R.id.first_arrow);
        secondArrow = (ImageView) findViewById(R.id.second_arrow);
        threearrow = (ImageView) findViewById(R.id.threearrow);
        fragmentLayout = (FrameLayout) findViewById(R.id.get_turn_activity_fragment_layout);
        mainLayout = (ConstraintLayout) findViewById(R.id.get_turn_activity_status_fragment_card);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
    }

    //initialise fonts
    private void initialFonts()
    {
        // selectAttachText gets its typeface only when a state method reveals it.
        btnBack.setTypeface(IRANSansMobile);
        doctorNameInToolbar.setTypeface(IRANSansMobile);
        selectTurnText.setTypeface(IRANSansMobile);
        selectTimeText.setTypeface(IRANSansMobile);
        selectPatientText.setTypeface(IRANSansMobile);

    }
    //insert SelectTimeFragment
    private void insertSelectTimeFragment(){
        // Called only from the profile callback. center is either the profile's centre whose id
        // matched or the id-only centre built from the Intent.
        Bundle bundle = new Bundle();
        bundle.putSerializable("center",center);
        bundle.putSerializable("doctor",doctor);
        bundle.putSerializable("service",service);
        selectTimeFragment = SelectTimeFragment.newInstance(bundle);
        // The flag is set before loading, so onResume and onBackPressed already treat the time
        // step as current.
        getTurnFragmentsFlag = "selectTimeFragment";
        fragmentUtils.loadFragmentForGetTurn(selectTimeFragment, false);
        selectTimeState(this);
    }

    private void insertFragment()
    {
        // Only the doctor is passed; the indicator is not restyled here, because onResume applies
        // selectTurnState from the flag set below.
        Bundle bundle = new Bundle();
        bundle.putSerializable("doctor",doctor);
        selectServiceAndCenterFragment = SelectServiceAndCenterFragment.newInstance(bundle);
        getTurnFragmentsFlag = "selectServiceAndCenterFragment";
        fragmentUtils.loadFragmentForGetTurn(selectServiceAndCenterFragment, false);
    }


    //set listener
    private void setActionListener()
    {

        // The toolbar button runs the same logic as the system back button, including any
        // unsuspend.
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
    }

    //change status layout in this activity
    //Status Related Calling
    public static void selectTurnState(Context context)
    {
        // First step: the first arrow is coloured and the second is gray, the current label is
        // bold dark gray and later labels are light gray. The third label's text is reset to the
        // patient-selection title.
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

    public static void selectTimeState(Context context)
    {
        // Both arrows are coloured and the finished first label turns primary dark.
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

    public static void selectPatientState(Context context)
    {
        // Arrows are left untouched, so they keep whatever the previous state set.
        selectTurnText.setTypeface(IRANSansMobile);
        selectTurnText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectTimeText.setTypeface(IRANSansMobile);
        selectTimeText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectPatientText.setTypeface(IRANSansMobile_Bold);
        selectPatientText.setTextColor(context.getResources().getColor(R.color.gray900));
        selectPatientText.setText("انتخاب بیمار");

    }
    public static void selectAttachState(Context context)
    {
        // Marks all three earlier labels as done and reveals the fourth label and third arrow as
        // the current bold step.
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
    public static void selectRequestBookStateConfig(Context context){
        // Changes visibility and font only: it shows the fourth step and hides the time label and
        // second arrow. No method in this class makes those two visible again.
        selectAttachText.setVisibility(View.VISIBLE);
        threearrow.setVisibility(View.VISIBLE);
        selectAttachText.setTypeface(IRANSansMobile);
        selectAttachText.setText("افزودن اطلاعات");
        selectTimeText.setVisibility(View.GONE);
        secondArrow.setVisibility(View.GONE);

    }
    public static void getTurnFinishedState(Context context)
    {
        // Every label is primary dark and none is bold, with the patient-selection text restored.
        selectTurnText.setTypeface(IRANSansMobile);
        selectTurnText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectTimeText.setTypeface(IRANSansMobile);
        selectTimeText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectPatientText.setTypeface(IRANSansMobile);
        selectPatientText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectPatientText.setText("انتخاب بیمار");
    }
    public static void similarDoctorsState(Context context)
    {
        // Like selectTimeState in its labels, but the third label takes the alternative text also
        // used by reserveTurnState and confirmReserveTurnState; the arrows are not touched.
        selectTurnText.setTypeface(IRANSansMobile);
        selectTurnText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectTimeText.setTypeface(IRANSansMobile_Bold);
        selectTimeText.setTextColor(context.getResources().getColor(R.color.gray900));
        selectPatientText.setTypeface(IRANSansMobile);
        selectPatientText.setTextColor(context.getResources().getColor(R.color.gray500));
        selectPatientText.setText("درخواست اطلاع رسانی");
    }
    public static void reserveTurnState(Context context)
    {
        // The third label, with its alternative text, is the bold current step.
        selectTurnText.setTypeface(IRANSansMobile);
        selectTurnText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectTimeText.setTypeface(IRANSansMobile);
        selectTimeText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectPatientText.setTypeface(IRANSansMobile_Bold);
        selectPatientText.setTextColor(context.getResources().getColor(R.color.gray900));
        selectPatientText.setText("درخواست اطلاع رسانی");
    }
    public static void confirmReserveTurnState(Context context)
    {
        // All three labels are shown as done, and the alternative third-label text is kept.
        selectTurnText.setTypeface(IRANSansMobile);
        selectTurnText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectTimeText.setTypeface(IRANSansMobile);
        selectTimeText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectPatientText.setTypeface(IRANSansMobile);
        selectPatientText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        selectPatientText.setText("درخواست اطلاع رسانی");
    }
    //API unSuspend
    private void unSuspendTurn(String requestCode,String centerId)
    {
        // The parameters shadow the static fields of the same names, so the request and any retry
        // use the values passed in. When offline, the retry dialog calls this method again with
        // them and no progress bar is shown.
        if (!Utility.isNetworkConnected(GetTurnActivity.this))
        {
            TryAgainCustomDialogClass tryAgainCustomDialog =
                    new TryAgainCustomDialogClass(GetTurnActivity.this, getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            unSuspendTurn(requestCode,centerId);
                        }
                    });
            tryAgainCustomDialog.show();

            return;
        }
        // Hidden again in both the success and the error listener.
        Utility.showProgressBar(loadingLayout, fragmentLayout);

        // Each call makes its own queue, and each listener stops it once the single request has
        // answered.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, Statics.URL_UNSUSPEND_TURN, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.i("p24", "unsuspend response is : " + response);
                requestQueue.stop();
                Utility.hideProgressBar(loadingLayout, fragmentLayout);
                try
                {
                    final JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = null;
                    if(jsonObject.has("message"))
                        message = jsonObject.getString("message");
                    // Status "1" clears the static requestCode so a later back press will not
                    // unsuspend again, then toasts the message and finishes. The message stays
                    // null when the reply has none.
                    if (status.equalsIgnoreCase("1"))
                    {
                        GetTurnActivity.requestCode = "";
                        toastClass.toastFunction(message);
                        finish();

                    }else {
                        // A non-"1" reply without "message" throws here, and the catch below shows
                        // the generic error and finishes.
                        Log.i("p24", "freedays message is : " + jsonObject.getString("message"));

                        ErrorCustomDialogClass.OnBtnClickListener onBtnNegativeClickListener = new ErrorCustomDialogClass.OnBtnClickListener() {
                            @Override
                            public void onBtnClick() {
                                finish();
                            }
                        };
                        ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(GetTurnActivity.this, message, onBtnNegativeClickListener);
                        if (!isFinishing())
                        {
                            errorCustomDialogClass.show();
                        }
                    }

                } catch (JSONException e)
                {
                    // An unparsable reply or a missing "status" also ends in an error dialog whose
                    // button closes the screen.
                    e.printStackTrace();
                    showErrorAndFinish(GetTurnActivity.this.getResources().getString(R.string.volley_try_catch_error_message));
                    Log.i("p24", "freedays error is : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A transport failure only hides the progress bar and toasts, so requestCode is
                // unchanged and another back press sends the request again.
                error.getMessage();
                requestQueue.stop();
                Utility.hideProgressBar(loadingLayout, fragmentLayout);
                toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Form fields: the terminal id saved in preferences, plus the centre id and
                // request code given to this call.
                Map<String, String> params = new HashMap<>();
                params.put("terminal_id", Statics.loadFromPref(GetTurnActivity.this, "terminalId"));
                params.put("center_id", centerId);
                params.put("request_code", requestCode);
                Log.i("p24", "terminal_id is : " + Statics.loadFromPref(GetTurnActivity.this, "terminalId"));
                Log.i("p24", "center_id is : " + centerId);
                Log.i("p24", "request_code is : " + requestCode);
                return params;
            }
        };
        // Statics.TIME_OUT is the initial socket timeout, with Volley's default retry count and
        // backoff multiplier.
        int socketTimeout = Statics.TIME_OUT;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

    /** An error dialog whose button closes this screen; none is shown while it is finishing. */
    private void showErrorAndFinish(String message)
    {
        ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(GetTurnActivity.this, message, new ErrorCustomDialogClass.OnBtnClickListener() {
            @Override
            public void onBtnClick() {
                finish();
            }
        });
        if (!isFinishing())
        {
            errorCustomDialogClass.show();
        }
    }

    private void getDoctorProfile(String doctor_id, String service_id) {
        // The retry dialog rereads doctor and service from the fields rather than the arguments;
        // from onCreate both give the same ids.
        if (!Utility.isNetworkConnected(this)) {
            TryAgainCustomDialogClass tryAgainCustomDialog =
                    new TryAgainCustomDialogClass(this, getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            getDoctorProfile(doctor.getId(),service.getService_id());
                        }
                    });
            tryAgainCustomDialog.show();
            return;
        }
        Utility.showProgressBar(loadingLayout, fragmentLayout);
        // Sends the terminal id from preferences and the two ids as body parameters, and receives
        // the reply as a Gson JsonObject.
        Ion.with(getApplicationContext()).load(Statics.URL_DOCTOR_PROFILE)
                .setTimeout(Statics.TIME_OUT) /* API call */
                .setBodyParameter("terminal_id", Statics.loadFromPref(this, "terminalId"))
                .setBodyParameter("doctor_id", doctor_id)
                .setBodyParameter("server_id", service_id)
                .asJsonObject().setCallback(new FutureCallback<JsonObject>()
        {
            @Override
            public void onCompleted(Exception e, JsonObject result)
            {
                // Missing status, exceptions and null results all go to the shared error handler.
                // A status other than "1" hides the progress bar and shows an error dialog.
                if (e == null && result != null && result.has("status"))
                {
                    String status = result.get("status").getAsString();
                    if (status.equals("1"))
                    {
                        DoctorProfileParser doctorProfileParser = new DoctorProfileParser();
                        Log.i("p24", "profile doctor is : " + result.toString());
                        try
                        {


                            // The progress bar is hidden before parsing, so a parse failure shows
                            // its dialog over the restored content.
                            Utility.hideProgressBar(loadingLayout, fragmentLayout);
                            // This replaces the id-only doctor built from the Intent with the
                            // parsed profile.
                            doctor = doctorProfileParser.doctorProfileParser(result.getAsJsonObject().toString());

                            // Example: centres A (no services) and B (services), with the Intent's
                            // centre id equal to B, give check_service true and center set to B.
                            // If no serviced centre matches the id, the id-only centre stays.
                            for(Center center: doctor.getCenters()){
                                if(center.getServices()!=null&&center.getServices().size()>0){
                                    check_service=true;
                                    if(Objects.equals(GetTurnActivity.this.center.getId(), center.getId())){
                                        GetTurnActivity.this.center=center;
                                        Log.i("p24", GetTurnActivity.this.center.getName());
                                        Log.i("p24", GetTurnActivity.this.center.getAddress());
                                        Log.i("p24", GetTurnActivity.this.center.getTell());
                                    }
                                }}
                            // When no centre has any service, an error dialog replaces the time
                            // step, and its button closes the screen.
                            if(check_service)insertSelectTimeFragment();else {
                                String msg = getString(R.string.doctor_null_services);

                                ErrorCustomDialogClass.OnBtnClickListener onBtnNegativeClickListener = new ErrorCustomDialogClass.OnBtnClickListener() {
                                    @Override
                                    public void onBtnClick() {
                                        finish();
                                    }
                                };
                                ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(GetTurnActivity.this, msg, onBtnNegativeClickListener);
                                if (!isFinishing())
                                {
                                    errorCustomDialogClass.show();
                                }
                            }
                        } catch (JSONException jsonException)
                        {
                            jsonException.printStackTrace();
                            showErrorAndFinish(getString(R.string.volley_try_catch_error_message));
                            return;
                        }
                        // This runs after either outcome of the service check. connection_property
                        // becomes true if any centre reports connection "1"; for example, centres
                        // with "0" and "1" produce no dialog.
                        if(doctor!=null) {
                            boolean connection_property=false;
                            for(int i=0;i<doctor.getCenters().size();i++){
                                if(doctor.getCenters().get(i).getConnection().equals("1")){
                                    connection_property=true;
                                }
                            }
                            // When no centre is connected, a dialog whose button closes the screen
                            // is shown.
                            if(!connection_property){
                                String msg = getString(R.string.connection_Failed_to_server);

                                ErrorCustomDialogClass.OnBtnClickListener onBtnNegativeClickListener = new ErrorCustomDialogClass.OnBtnClickListener() {
                                    @Override
                                    public void onBtnClick() {
                                        finish();
                                    }
                                };
                                ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(GetTurnActivity.this, msg, onBtnNegativeClickListener);
                                if (!isFinishing())
                                {
                                    errorCustomDialogClass.show();
                                }

                            }
                        }

                    } else {
                        // Any status other than "1" shows the generic error, and its button closes
                        // the screen.
                        Utility.hideProgressBar(loadingLayout, fragmentLayout);
                        showErrorAndFinish(getString(R.string.volley_try_catch_error_message));
                    }
                } else {
                    // Exceptions, null results and replies without "status" are all handed to the
                    // shared error handler, together with this activity.
                    Statics.doWhenErrorFired(e, "", GetTurnActivity.this);
                }
            }
        });
    }
}
