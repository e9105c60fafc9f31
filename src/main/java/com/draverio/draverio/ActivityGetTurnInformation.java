/*
 * Hosts a three-step flow in one frame: turn information, choosing a sub-user, and a receipt.
 * onCreate copies the intent extras into fields and into the first fragment's arguments. Clicks
 * swap the frame between three tagged fragments and recolour a timeline made of two lines and two
 * tab views. These views live in public static fields, so refreshTimeline can recolour them from
 * other code, and onDestroy clears them only when they still belong to this instance. Back
 * handling looks up all three fragments by tag to decide whether to finish or to reset the
 * timeline.
 */
package com.draverio.draverio;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;

public class ActivityGetTurnInformation extends FragmentActivity implements View.OnClickListener {

    /**
     * Kept so that every new FragmentGetTurnInformation gets the same arguments. Any extra missing
     * from the intent stays null and is passed on as null.
     */
    private String userCenterId;
    private String centerId;
    private Center center;
    private Doctor doctor;
    private Service service;

    private GlobalClass globalVariable;
    /**
     * These static views hold the ones from the most recently created instance until that instance
     * is destroyed. refreshTimeline throws NullPointerException if it is called while they are unset.
     */
    public static TextView tv_patient_info;
    public static TextView tv_turn_info;
    public static TextView tv_submit;
    public static View line1;
    public static View line2;
    public static TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_information);
        Log.d("a72 turn info start" , "123");
        /*------------------------------------------------google analytics-----------------------------------------------*/
        globalVariable = (GlobalClass) getApplicationContext();
        // Obtain the shared Tracker instance.
        Tracker mTracker = globalVariable.getDefaultTracker();
        // Sends one screen-view hit for each creation of this activity, including a re-creation
        // after rotation.
        mTracker.setScreenName("get_turn_page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        /*------------------------------------------------google analytics-----------------------------------------------*/
        userCenterId = getIntent().getStringExtra("user_center_id");
        centerId = getIntent().getStringExtra("center_id");
        center = (Center) getIntent().getSerializableExtra("center");
        doctor = (Doctor) getIntent().getSerializableExtra("doctor");
        service = (Service) getIntent().getSerializableExtra("service");


        // Assigning the statics here overwrites the views of any earlier instance that is still
        // alive; onDestroy's identity check depends on this.
        tv_turn_info = (TextView) findViewById(R.id.tv_turn_info);
        tv_patient_info = (TextView) findViewById(R.id.tv_patient_info);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_back = (TextView) findViewById(R.id.tv_back);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        // onCreate registers this activity as click listener for tv_back only.
        tv_back.setOnClickListener(this);






        //insert first fragment in activity
        Bundle bundle = new Bundle();
        bundle.putString("user_center_id", userCenterId);
        bundle.putString("center_id", centerId);
        bundle.putSerializable("center", center);
        bundle.putSerializable("doctor",doctor);
        bundle.putSerializable("service",service);

        Fragment fragment = new FragmentGetTurnInformation();
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The tag lets both back handlers find this fragment. replace removes whatever fragment
        // was in the frame, and the transaction is not added to the back stack.
        fragmentTransaction.replace(R.id.frameLayout, fragment, "fragmentGetTurnInformation");
        fragmentTransaction.commit();



    }

    /**
     * One transaction is started for every click and committed at the end. The tv_back case and
     * any unmatched id therefore commit an empty transaction.
     */
    @Override
    public void onClick(View v) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


        switch (v.getId()) {
            case R.id.tv_back:
                // Runs the default back handling first; the tag lookups then see the fragments as
                // they are afterwards. This case repeats onBackPressed's logic.
                super.onBackPressed();
                FragmentGetTurnInformation fragmentGetTurnInformation = (FragmentGetTurnInformation) getSupportFragmentManager().findFragmentByTag("fragmentGetTurnInformation");
                FragmentChooseSubUserToGetTurn fragmentChooseSubUserToGetTurn = (FragmentChooseSubUserToGetTurn) getSupportFragmentManager().findFragmentByTag("fragmentChooseSubUserToGetTurn");
                FragmentReceipt fragmentReceipt = (FragmentReceipt) getSupportFragmentManager().findFragmentByTag("fragmentReceipt");
                if (fragmentReceipt != null && fragmentReceipt.isVisible()) {
                    // The receipt is the last step, so Back from it closes the whole activity.
                    finish();
                } else if (fragmentChooseSubUserToGetTurn != null && fragmentChooseSubUserToGetTurn.isVisible()) {
                    // The default handling above has already popped the back stack for this press.
                } else if (fragmentGetTurnInformation != null && fragmentGetTurnInformation.isVisible()) {
                    refreshTimeline(getApplicationContext(), "0");
                }
                break;
            case R.id.tv_turn_info:
                // A fresh fragment with the same arguments as in onCreate. The timeline goes back
                // to the all-white, gray-text state.
                fragment = new FragmentGetTurnInformation();
                bundle.putString("user_center_id", userCenterId);
                bundle.putString("center_id", centerId);
                bundle.putSerializable("center", center);
                bundle.putSerializable("doctor",doctor);
                bundle.putSerializable("service",service);

                fragment.setArguments(bundle);
                line1.setBackgroundColor(getResources().getColor(R.color.white));
                line2.setBackgroundColor(getResources().getColor(R.color.white));
                tv_patient_info.setBackground(getResources().getDrawable(R.drawable.background_cv));
                tv_submit.setBackground(getResources().getDrawable(R.drawable.background_cv));
                tv_patient_info.setTextColor(getResources().getColor(R.color.gray777));
                tv_submit.setTextColor(getResources().getColor(R.color.gray777));
                fragmentTransaction.replace(R.id.frameLayout, fragment, "fragmentGetTurnInformation");
                break;
            case R.id.tv_patient_info:
                // Unlike the turn-information fragment, the sub-user and receipt fragments get no
                // arguments here.
                fragment = new FragmentChooseSubUserToGetTurn();

                // line1 is coloured to mark the first step as passed, and the patient tab is
                // highlighted while the submit tab stays gray.
                line1.setBackgroundColor(getResources().getColor(R.color.blue));
                line2.setBackgroundColor(getResources().getColor(R.color.white));
                tv_patient_info.setBackground(getResources().getDrawable(R.drawable.background_icon_cat));
                tv_submit.setBackground(getResources().getDrawable(R.drawable.background_cv));
                tv_submit.setTextColor(getResources().getColor(R.color.gray777));
                tv_patient_info.setTextColor(getResources().getColor(R.color.white));
                fragmentTransaction.replace(R.id.frameLayout, fragment, "fragmentChooseSubUserToGetTurn");

                break;
            case R.id.tv_submit:
                fragment = new FragmentReceipt();

                // Both lines and both tabs are highlighted for the final step.
                line1.setBackgroundColor(getResources().getColor(R.color.blue));
                line2.setBackgroundColor(getResources().getColor(R.color.blue));
                tv_patient_info.setBackground(getResources().getDrawable(R.drawable.background_icon_cat));
                tv_submit.setBackground(getResources().getDrawable(R.drawable.background_icon_cat));
                tv_patient_info.setTextColor(getResources().getColor(R.color.white));
                tv_submit.setTextColor(getResources().getColor(R.color.white));
                fragmentTransaction.replace(R.id.frameLayout, fragment, "fragmentReceipt");

                break;
        }

        // Commits whatever the switch put in the transaction.
        fragmentTransaction.commit();

    }

    /**
     * position names the step reached: "0" turns both lines white and both tabs gray, "1" colours
     * line1 and the patient tab, and "2" colours both lines and both tabs. Any other string
     * changes nothing, and a null string throws NullPointerException from the switch. Colours come
     * from the given context's resources.
     */
    public static void refreshTimeline(Context context, String position) {
        switch (position) {
            case "0":
                line1.setBackgroundColor(context.getResources().getColor(R.color.white));
                line2.setBackgroundColor(context.getResources().getColor(R.color.white));
                tv_patient_info.setBackground(context.getResources().getDrawable(R.drawable.background_cv));
                tv_submit.setBackground(context.getResources().getDrawable(R.drawable.background_cv));
                tv_submit.setTextColor(context.getResources().getColor(R.color.gray777));
                tv_patient_info.setTextColor(context.getResources().getColor(R.color.gray777));
                break;
            case "1":
                line1.setBackgroundColor(context.getResources().getColor(R.color.purple));
                line2.setBackgroundColor(context.getResources().getColor(R.color.white));
                tv_patient_info.setBackground(context.getResources().getDrawable(R.drawable.background_icon_cat));
                tv_submit.setBackground(context.getResources().getDrawable(R.drawable.background_cv));
                tv_submit.setTextColor(context.getResources().getColor(R.color.gray777));
                tv_patient_info.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case "2":
                line1.setBackgroundColor(context.getResources().getColor(R.color.purple));
                line2.setBackgroundColor(context.getResources().getColor(R.color.purple));
                tv_patient_info.setBackground(context.getResources().getDrawable(R.drawable.background_icon_cat));
                tv_submit.setBackground(context.getResources().getDrawable(R.drawable.background_icon_cat));
                tv_patient_info.setTextColor(context.getResources().getColor(R.color.white));
                tv_submit.setTextColor(context.getResources().getColor(R.color.white));
                break;
        }
    }



    /**
     * super runs first, so the tag lookups see the fragments after the default handling. A visible
     * receipt finishes the activity, and a visible turn-information fragment resets the timeline
     * to "0".
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FragmentGetTurnInformation fragmentGetTurnInformation = (FragmentGetTurnInformation) getSupportFragmentManager().findFragmentByTag("fragmentGetTurnInformation");
        FragmentChooseSubUserToGetTurn fragmentChooseSubUserToGetTurn = (FragmentChooseSubUserToGetTurn) getSupportFragmentManager().findFragmentByTag("fragmentChooseSubUserToGetTurn");
        FragmentReceipt fragmentReceipt = (FragmentReceipt) getSupportFragmentManager().findFragmentByTag("fragmentReceipt");
        if (fragmentReceipt != null && fragmentReceipt.isVisible()) {
            finish();
        } else if (fragmentChooseSubUserToGetTurn != null && fragmentChooseSubUserToGetTurn.isVisible()) {
            // The default handling above has already popped the back stack for this press.

        } else if (fragmentGetTurnInformation != null && fragmentGetTurnInformation.isVisible()) {
            refreshTimeline(getApplicationContext(), "0");

        }
    }

    @Override
    protected void onDestroy() {
        // Clears the statics only if tv_back is still this instance's view. Example: instance A is
        // created, then B, so the statics hold B's views; when A is destroyed, tv_back is B's view
        // and differs from A's findViewById result, so B's views are kept.
        if (tv_back != null && tv_back == findViewById(R.id.tv_back)) {
            tv_patient_info = null;
            tv_turn_info = null;
            tv_submit = null;
            line1 = null;
            line2 = null;
            tv_back = null;
        }
        super.onDestroy();
    }



}
