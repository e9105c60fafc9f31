/*
 * Hosts a multi-step booking screen: it takes the center, doctor and service passed in the
 * launching intent and shows them in a title. It places a first fragment in R.id.frameLayout, then
 * swaps fragments there as step views are clicked. A step indicator of two lines and two labels is
 * held in static fields, so the static refreshTimeline can recolor it from any context once
 * onCreate has filled those fields. Back handling looks up fragments by tag to decide whether to
 * finish, pop or reset the indicator. unsuspendTurn is a separate server call that shows a
 * progress dialog while the request runs.
 */
package com.draverio.draverio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;

import com.draverio.draverio.views.MaterialDesignDialog;

public class ActivityGetTurnInformationP24 extends FragmentActivity implements View.OnClickListener {

    /**
     * Both ids come straight from the launching intent's string extras and are forwarded unchanged
     * to each fragment that gets arguments.
     */
    private String userCenterId, centerId;
    private Center center;
    private Doctor doctor;
    private Service service;


    private TextView tv_title;
    private ImageButton imgBtn_home;


    /**
     * Static so refreshTimeline can reach these views without an instance; they are set in
     * onCreate and cleared in onDestroy.
     */
    public static TextView tv_turn_info, tv_patient_info, tv_submit, tv_back;


    public static View line1, line2;

    private GlobalClass globalVariable;


    @Override
    protected void onDestroy() {
        // The identity check below matters because these statics are shared: if a newer instance
        // has already run onCreate and reassigned them, this older instance must not null them
        // out.
        super.onDestroy();
        // Clear the static views only if they still belong to this instance.
        if (tv_turn_info != null && tv_turn_info == findViewById(R.id.tv_turn_info)) {
            tv_turn_info = null;
            tv_patient_info = null;
            tv_submit = null;
            tv_back = null;
            line1 = null;
            line2 = null;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_turn_information_p24);


        // The cast assumes the application object is a GlobalClass; any other application class
        // throws ClassCastException here.
        globalVariable = (GlobalClass) getApplicationContext();

        Tracker t = globalVariable.getDefaultTracker();
        t.setScreenName("get_turn_page");
        t.send(new HitBuilders.ScreenViewBuilder().build());


        Intent intent = getIntent();

        userCenterId = intent.getStringExtra("user_center_id");
        centerId = intent.getStringExtra("center_id");
        center = (Center) intent.getSerializableExtra("center");
        doctor = (Doctor) intent.getSerializableExtra("doctor");
        service = (Service) intent.getSerializableExtra("service");


        tv_turn_info = (TextView) findViewById(R.id.tv_turn_info);
        tv_patient_info = (TextView) findViewById(R.id.tv_patient_info);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_back = findViewById(R.id.tv_back);

        imgBtn_home = findViewById(R.id.imgBtn_home);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        tv_title = findViewById(R.id.tv_title);

        tv_back.setOnClickListener(this);
        imgBtn_home.setOnClickListener(this);

        // doctor and center must be present in the intent, because a missing extra gives null here
        // and the call throws.
        tv_title.setText(String.format("%s %s - %s", doctor.getName(), doctor.getFamily(), center.getName()));

        // The first fragment gets the same five values the activity received, under the same keys.
        Bundle bundle = new Bundle();

        bundle.putString("user_center_id", userCenterId);
        bundle.putString("center_id", centerId);
        bundle.putSerializable("center", center);
        bundle.putSerializable("doctor", doctor);
        bundle.putSerializable("service", service);

        Fragment profileService = new FragmentDoctorProfileServiceNewUi();
        profileService.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Added with this tag so the back handler can find it later; it is not put on the back
        // stack.
        ft.add(R.id.frameLayout, profileService, "fragmentDoctorProfileServiceNewUi");
        ft.commit();
    }

    @Override
    public void onClick(View v) {

        // One transaction serves every branch and is committed at the end, even for the back and
        // home branches that add no operation to it.
        Bundle bundle = new Bundle();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment fragment;
        // Each step branch colors the indicator for its step and then replaces the fragment area.
        // For example, the patient step colors line1 blue and the submit label gray, while the
        // submit step colors both lines and both labels blue and white.
        switch (v.getId()) {
            case R.id.tv_turn_info:
                fragment = new FragmentGetTurnInformation();

                bundle.putString("user_center_id", userCenterId);
                bundle.putString("center_id", centerId);
                bundle.putSerializable("center", center);
                bundle.putSerializable("doctor", doctor);
                bundle.putSerializable("service", service);

                fragment.setArguments(bundle);
                line1.setBackgroundColor(getResources().getColor(R.color.white));
                line2.setBackgroundColor(getResources().getColor(R.color.white));
                tv_patient_info.setBackground(getResources().getDrawable(R.drawable.background_cv));
                tv_submit.setBackground(getResources().getDrawable(R.drawable.background_cv));
                tv_patient_info.setTextColor(getResources().getColor(R.color.gray777));
                tv_submit.setTextColor(getResources().getColor(R.color.gray777));
                ft.replace(R.id.frameLayout, fragment, "fragmentGetTurnInformation");


                break;

            case R.id.tv_patient_info:

                fragment = new FragmentChooseSubUserToGetTurn();
                line1.setBackgroundColor(getResources().getColor(R.color.blue));
                line2.setBackgroundColor(getResources().getColor(R.color.white));
                tv_patient_info.setBackground(getResources().getDrawable(R.drawable.background_icon_cat));
                tv_submit.setBackground(getResources().getDrawable(R.drawable.background_cv));
                tv_submit.setTextColor(getResources().getColor(R.color.gray777));
                tv_patient_info.setTextColor(getResources().getColor(R.color.white));
                ft.replace(R.id.frameLayout, fragment, "fragmentCompleteUserInformation");

                break;

            case R.id.tv_submit:

                fragment = new FragmentReceipt();
                line1.setBackgroundColor(getResources().getColor(R.color.blue));
                line2.setBackgroundColor(getResources().getColor(R.color.blue));
                tv_patient_info.setBackground(getResources().getDrawable(R.drawable.background_icon_cat));
                tv_submit.setBackground(getResources().getDrawable(R.drawable.background_icon_cat));
                tv_patient_info.setTextColor(getResources().getColor(R.color.white));
                tv_submit.setTextColor(getResources().getColor(R.color.white));
                ft.replace(R.id.frameLayout, fragment, "fragmentTwo");

                break;

            case R.id.tv_back:
                Log.d("back", "back pressed");
                // These lookups return null when no fragment with that tag exists, so each check
                // below guards against null before calling isVisible.
                FragmentGetTurnInformationP24 fragmentGetTurnInformationP24 = (FragmentGetTurnInformationP24) getSupportFragmentManager().findFragmentByTag("fragmentGetTurnInformationP24");
                FragmentChooseSubUserToGetTurn fragmentChooseSubUserToGetTurn = (FragmentChooseSubUserToGetTurn) getSupportFragmentManager().findFragmentByTag("fragmentChooseSubUserToGetTurn");
                FragmentReceipt fragmentReceipt = (FragmentReceipt) getSupportFragmentManager().findFragmentByTag("fragmentReceipt");
                FragmentDoctorProfileServiceNewUi fragmentDoctorProfileServiceNewUi = (FragmentDoctorProfileServiceNewUi) getSupportFragmentManager().findFragmentByTag("fragmentDoctorProfileServiceNewUi");


                // The checks run in order and only the first match acts: a visible receipt closes
                // the screen, a visible sub-user chooser pops one entry, and a visible P24
                // fragment resets the indicator to step 0, logs an event and closes.
                if (fragmentReceipt != null && fragmentReceipt.isVisible()) {
                    finish();
                } else if (fragmentChooseSubUserToGetTurn != null && fragmentChooseSubUserToGetTurn.isVisible()) {
                    getSupportFragmentManager().popBackStack();

                }
                else if (fragmentGetTurnInformationP24 != null && fragmentGetTurnInformationP24.isVisible()){
                    refreshTimeline(getApplicationContext(), "0");
                    Statics.firebaseEventLogger(this, "clickBackInTurnInformation", null);
                    finish();
                }
                else {
                    // This calls FragmentActivity's handling directly, not the override below, so
                    // the override's step reset does not run on this path.
                    super.onBackPressed();
                }

                break;

            case R.id.imgBtn_home:
                Intent intent_home = new Intent(this, ActivityLandingP24.class);
                startActivity(intent_home);
                finish();
                break;

        }
        // Still committed after finish() or startActivity in the branches above; an empty
        // transaction changes nothing.
        ft.commit();
    }

    // Updates the step indicator (lines, backgrounds and text colors) for the given step
    public static void refreshTimeline(Context context, String step_string) {


        // Stays -1 for any string other than "0", "1" or "2", so the second switch then matches no
        // case and the indicator is left as it is.
        int step = -1;

        switch (step_string) {
            case "0":
                step = 0;
                break;
            case "1":
                step = 1;
                break;

            case "2":
                step = 2;
                break;
        }


        // The fields must already be set by onCreate; if they are null, any matching case throws.
        // For example, "1" gives step 1: line1 and the patient label turn p24_green, while line2
        // and the submit label stay gray777.
        switch (step) {
            case 0:
                line1.setBackgroundColor(context.getResources().getColor(R.color.gray777));
                line2.setBackgroundColor(context.getResources().getColor(R.color.gray777));
                tv_patient_info.setBackground(context.getResources().getDrawable(R.drawable.background_cv_p24));
                tv_submit.setBackground(context.getResources().getDrawable(R.drawable.background_cv_p24));
                tv_submit.setTextColor(context.getResources().getColor(R.color.gray777));
                tv_patient_info.setTextColor(context.getResources().getColor(R.color.gray777));
                break;

            case 1:

                line1.setBackgroundColor(context.getResources().getColor(R.color.p24_green));
                line2.setBackgroundColor(context.getResources().getColor(R.color.gray777));
                tv_patient_info.setBackground(context.getResources().getDrawable(R.drawable.background_icon_cat_p24));
                tv_submit.setBackground(context.getResources().getDrawable(R.drawable.background_cv_p24));
                tv_submit.setTextColor(context.getResources().getColor(R.color.gray777));
                tv_patient_info.setTextColor(context.getResources().getColor(R.color.p24_green));
                break;
            case 2:


                line1.setBackgroundColor(context.getResources().getColor(R.color.p24_green));
                line2.setBackgroundColor(context.getResources().getColor(R.color.p24_green));
                tv_patient_info.setBackground(context.getResources().getDrawable(R.drawable.background_icon_cat_p24));
                tv_submit.setBackground(context.getResources().getDrawable(R.drawable.background_icon_cat_p24));
                tv_patient_info.setTextColor(context.getResources().getColor(R.color.p24_green));
                tv_submit.setTextColor(context.getResources().getColor(R.color.p24_green));


                break;
        }

    }


    @Override
    public void onBackPressed() {
        // The default handling runs first, so the lookups below see the fragment state left after
        // it has popped an entry or started finishing the activity.
        super.onBackPressed();
        FragmentGetTurnInformationP24 fragmentGetTurnInformationP24 = (FragmentGetTurnInformationP24) getSupportFragmentManager().findFragmentByTag("fragmentGetTurnInformationP24");
        FragmentChooseSubUserToGetTurn fragmentChooseSubUserToGetTurn = (FragmentChooseSubUserToGetTurn) getSupportFragmentManager().findFragmentByTag("fragmentChooseSubUserToGetTurn");
        FragmentReceipt fragmentReceipt = (FragmentReceipt) getSupportFragmentManager().findFragmentByTag("fragmentReceipt");


        if (fragmentReceipt != null && fragmentReceipt.isVisible()) {
            finish();
        } else if (fragmentChooseSubUserToGetTurn != null && fragmentChooseSubUserToGetTurn.isVisible()) {
            // The default handling above has already popped the back stack for this press.

        }
        else if (fragmentGetTurnInformationP24 != null && fragmentGetTurnInformationP24.isVisible()){
            refreshTimeline(getApplicationContext(), "0");
        }
    }


    /**
     * Shows a blocking progress dialog, then posts request_code with the stored terminal id to the
     * unsuspend endpoint using Ion's asynchronous request.
     */
    public void unsuspendTurn(final String request_code) {
        Log.i("a72 uns req:", request_code);

        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(this);
        materialDesignDialog.showDialog();

        Ion.with(this)
                .load(Statics.URL_UNSUSPEND_TURN)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(this, "terminalId"))
                .setBodyParameter("request_code", request_code)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        // Dismissed before the error check, so the dialog closes on both success
                        // and failure. Errors, including the configured timeout, are passed to
                        // Statics.doWhenErrorFired with this activity.
                        materialDesignDialog.dismissDialog();
                        if (e != null)
                            Statics.doWhenErrorFired(e, "", ActivityGetTurnInformationP24.this);
                    }
                });

    }
}
