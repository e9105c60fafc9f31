/*
 * Shows a doctor's profile that is loaded from the server. onCreate reads an optional Doctor and
 * fallback ids from the launching Intent, wires the back and home buttons, then calls
 * getDoctorProfile. That method either opens a retry dialog when there is no network, or posts the
 * ids and, on a status of "1", parses the reply into the doctor field. It then fills the header
 * views and builds a one-page tab pager holding FragmentDoctorProfileInformation. The retry
 * dialog's button dispatches on a method-name string back to getDoctorProfile, so the two methods
 * loop until a request can be sent.
 */
package com.draverio.draverio;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RoundedCornersTransformation;
import com.draverio.draverio.classes.Statics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

import java.util.Locale;

import com.draverio.draverio.models.Doctor;

import org.json.JSONException;

import com.draverio.draverio.parsers.DoctorProfileParser;

import com.draverio.draverio.views.MaterialDesignDialog;

public class ActivityDoctorProfileWithTabs extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_profile;
    private TextView tv_doctor_title;
    private TextView tv_expertise;

    private FragmentStatePagerItemAdapter adapter;
    private ViewPager viewPager;

    private TextView tv_back;
    private ImageButton imgBtn_home;

    /**
     * Doctor object supplied by the caller, which may be absent. When it is non-null, its id and
     * server id take precedence over doctorId and serverId in the request.
     */
    private Doctor doctorLocal;

    /**
     * Fallback ids taken from the "id" and "server_id" extras. They are used only when no Doctor
     * object was passed.
     */
    private String doctorId;
    private String serverId;
    /**
     * Set from the parsed server reply. It stays null until a reply parses, and the center check
     * in the callback relies on that.
     */
    private Doctor doctor;
    private GlobalClass globalVariable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_doctor_tabs);

        // On API 17 and later, the layout direction is taken from an English locale through the
        // resource configuration. Older releases lack that call, so the direction is set on the
        // decor view through ViewCompat instead.
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("en"));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else {
            ViewCompat.setLayoutDirection(getWindow().getDecorView(), ViewCompat.LAYOUT_DIRECTION_RTL);
        }

        iv_profile = (ImageView) findViewById(R.id.iv_profile);
        tv_doctor_title = (TextView) findViewById(R.id.tv_doctor_title);
        tv_expertise = (TextView) findViewById(R.id.tv_expertise);

        tv_back = (TextView) findViewById(R.id.tv_back);
        imgBtn_home = (ImageButton) findViewById(R.id.imgBtn_home);

        Intent intent = getIntent();
        // If the "doctor" extra is missing, doctorLocal is null and the request falls back to the
        // "id" and "server_id" string extras.
        doctorLocal = (Doctor) intent.getSerializableExtra("doctor");
        doctorId = intent.getStringExtra("id");
        serverId = intent.getStringExtra("server_id");

        globalVariable = (GlobalClass) getApplicationContext();

        tv_back.setOnClickListener(this);
        imgBtn_home.setOnClickListener(this);

        // The fetch starts immediately, so the header views and the pager stay empty until the
        // callback fills them.
        getDoctorProfile();

    }

    /**
     * Builds a dialog that cannot be cancelled, so its single positive button is the only way out.
     * That button re-runs the method named by callMethodFunction. Only "getDoctorProfile" is
     * recognised; any other name just closes the dialog.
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
                            case "getDoctorProfile":
                                getDoctorProfile();
                                break;
                        }
                        // The retry runs before this dialog is closed. If the device is still
                        // offline, the retry opens a fresh dialog, and this one is dismissed
                        // either way.
                        if (materialDialog.isShowing())
                            materialDialog.dismiss();
                    }
                });

        MaterialDialog mMaterialDialogConnection = mBuilderConnection.build();
        mMaterialDialogConnection.show();
    }

    private void getDoctorProfile() {

        // When offline, nothing is sent and the retry dialog is the only thing shown.
        if (!Assist.isNetworkConnected(ActivityDoctorProfileWithTabs.this)) {
            initializeMaterialDialogConnection(ActivityDoctorProfileWithTabs.this, getResources().getString(R.string.error_connection_tryAgin_text), "getDoctorProfile");
            return;
        }
        // The body carries the terminal id loaded from preferences plus the doctor and server ids.
        // Both ids are chosen from doctorLocal when present, otherwise from the Intent strings.
        Future<JsonObject> future = Ion.with(getApplicationContext())
                .load(Statics.URL_DOCTOR_PROFILE)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("terminal_id", Statics.loadFromPref(ActivityDoctorProfileWithTabs.this, "terminalId"))
                .setBodyParameter("doctor_id", doctorLocal != null ? doctorLocal.getId() : doctorId)
                .setBodyParameter("server_id", doctorLocal != null ? doctorLocal.getServer_id() : serverId)
                .asJsonObject();
        // The waiting dialog is given the pending future. It is dismissed at the end of the
        // callback whatever the outcome.
        final MaterialDesignDialog my_materialDesignDialog = new MaterialDesignDialog(this, future, "finish");
        my_materialDesignDialog.showDialog();
        future.setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // An exception, a null result, or a reply without "status" all go to the error
                // handler. A status other than "1" does nothing except close the waiting dialog.
                if (e == null && result != null && result.has("status")) {

                    String status = result.get("status").getAsString();
                    if (status.equals("1")) {
                        DoctorProfileParser parser = new DoctorProfileParser();
                        Log.i("p24", "profile doctor is : " + result.toString());
                        try {
                            // The parser receives the whole reply as a string. A JSONException is
                            // caught below, which leaves the header and the pager unset.
                            doctor = parser.doctorProfileParser(result.getAsJsonObject().toString());
                            Log.i("p24", "count of center doctor is " + doctor.getCenters().size());
                            Log.i("p24", "doctor id is : " + doctor.getId());
                            Log.i("p24", "server id is : " + doctor.getServer_id());

                            // The image URL is IMAGE_PREFIX followed by the doctor's image name.
                            // It shows a placeholder while loading and is drawn with rounded
                            // corners whose radius comes from getRadiusInDip for 15.
                            Glide
                                    .with(ActivityDoctorProfileWithTabs.this)
                                    .setDefaultRequestOptions(new RequestOptions()
                                            .placeholder(R.drawable.placeholder))
                                    .load(Statics.IMAGE_PREFIX + doctor.getImage())
                                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(ActivityDoctorProfileWithTabs.this, Statics.getRadiusInDip(ActivityDoctorProfileWithTabs.this, 15), 0)))
                                    .into(iv_profile);

                            // The title is written only for a non-empty name, formatted as name, a
                            // space, then family.
                            if (doctor.getName() != null && !doctor.getName().equals(""))
                                tv_doctor_title.setText(String.format("%s %s", doctor.getName(), doctor.getFamily()));
                            // The first expertise's alias title is preferred, but it is rejected
                            // when it is null, empty or the literal text "null". Otherwise the
                            // degree name and expertise name are joined with a space, e.g. "A" and
                            // "B" give "A B". removeBracket is applied in both cases.
                            if (doctor.getExpertises() != null && doctor.getExpertises().size() > 0 && doctor.getExpertises().get(0).getAlias_title() != null && !doctor.getExpertises().get(0).getAlias_title().equals("") && !doctor.getExpertises().get(0).getAlias_title().equals("null")) {
                                tv_expertise.setText(Statics.removeBracket(doctor.getExpertises().get(0).getAlias_title()));
                            } else if (doctor.getExpertises() != null && doctor.getExpertises().size() > 0) {
                                String expertiseName = Statics.removeBracket(doctor.getExpertises().get(0).getDegree().getName() + " " + doctor.getExpertises().get(0).getExpertise().getName());
                                tv_expertise.setText(expertiseName);
                            }

                            // The adapter holds a single page, the information fragment. That
                            // fragment receives the parsed doctor as its serialized "doctor"
                            // argument.
                            adapter = new FragmentStatePagerItemAdapter(
                                    ActivityDoctorProfileWithTabs.this.getSupportFragmentManager(), FragmentPagerItems.with(ActivityDoctorProfileWithTabs.this)
                                    .add(R.string.doctor_information, FragmentDoctorProfileInformation.class, new Bundler().putSerializable("doctor", doctor).get())
                                    .create());

                            viewPager = (ViewPager) findViewById(R.id.viewpager);
                            viewPager.setAdapter(adapter);
                            // Selects the last page, at index count minus one. With the single
                            // page here that is index 0.
                            viewPager.setCurrentItem(adapter.getCount() - 1);

                            SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
                            viewPagerTab.setViewPager(viewPager);
                            // The tab strip is bound to the pager only after the pager has its
                            // adapter, and only then made visible.
                            viewPagerTab.setVisibility(View.VISIBLE);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }

                        if (doctor != null) {
                            // The profile is only usable if at least one center is connected
                            boolean onlineService = false;
                            // The loop has no break, so it scans every center. It ends true if any
                            // center's connection equals "1".
                            for (int i = 0; i < doctor.getCenters().size(); i++) {
                                if (doctor.getCenters().get(i).getConnection().equals("1")) {
                                    onlineService = true;
                                }
                            }
                            if (!onlineService) {
                                String message = getString(R.string.connection_Failed_to_server);
                                // With no connected center, a dialog carrying the
                                // connection-failure message and "finish" is shown over the filled
                                // profile.
                                MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(ActivityDoctorProfileWithTabs.this, message, "finish");
                                materialDesignDialog.showDialog();
                            }
                        }
                    }
                } else {
                    Statics.doWhenErrorFired(e, "", ActivityDoctorProfileWithTabs.this);
                }
                my_materialDesignDialog.dismissDialog();
            }
        });
    }

    /**
     * Back closes this screen. Home opens ActivityLandingP24 and then closes this screen as well.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.imgBtn_home:
                Intent i = new Intent(ActivityDoctorProfileWithTabs.this, ActivityLandingP24.class);
                startActivity(i);
                finish();
        }
    }


    /**
     * Any result arriving with request code 1 closes this activity; other request codes are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                finish();
                break;
        }
    }

}
