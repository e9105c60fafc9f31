/*
 * Shows one doctor's profile screen. onCreate fixes the layout direction, binds the views, reads
 * the doctor and two center ids from the launching Intent, then calls getDoctorProfile, which
 * posts the terminal, doctor and server ids to the profile endpoint through Ion. The asynchronous
 * callback parses the reply, stores the first center in the shared center field, and fills or
 * hides the photo, name, phone, address, services, field and expertise views. The get-turn button
 * reads that center field, so it can only open the turn activity after a successful load whose
 * center has services. Network or response failures open a non-cancelable retry dialog that calls
 * getDoctorProfile again.
 */
package com.draverio.draverio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;
import java.util.Locale;

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Expertise;
import com.draverio.draverio.models.Service;

import org.json.JSONException;

import com.draverio.draverio.parsers.DoctorProfileParser;

import com.draverio.draverio.views.MaterialDesignDialog;

public class ActivityDoctorProfile extends Activity {

    private TextView tv_doctor_name, tv_expertise_doctor, tv_expertise_field, tv_services, tv_tel, tv_address, tv_get_turn, tv_back;
    private ImageView iv_profile, iv_icon_3;
    private ConstraintLayout cl_root;
    private ProgressBar pb;
    private LinearLayout ll_expertise;
    /**
     * Doctor passed in by the launching Intent. Its id and server id key the request, and this
     * same object is forwarded to the turn activity; the doctor parsed from the server reply is a
     * separate local variable and never replaces it.
     */
    private Doctor doctor;
    /**
     * Stays null until a reply with status "1" that lists at least one center; it then holds the
     * first center and decides whether get-turn can proceed.
     */
    private Center center;
    private CardView cv_2, cv_3, cv_4;

    //<editor-fold desc="Variable Getting From Global Class">
    // Global variable
    private GlobalClass globalVariable;

    //</editor-fold>

    //Setup GA Variable
    private Tracker mTracker;
    /**
     * Screen name reported to analytics on every resume.
     */
    private String name = "doctor_profile";

    /**
     * mTracker is assigned in onCreate, which runs before the first onResume, so it is set by the
     * time this screen view is sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_profile);

        // On API 17 and later, the configuration's layout direction is taken from an English
        // locale and written back with updateConfiguration. Older versions instead set the decor
        // view to right-to-left through ViewCompat.
        Configuration config = getResources().getConfiguration();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("en"));
            getResources().updateConfiguration(config,
                    getResources().getDisplayMetrics());
        } else
            ViewCompat.setLayoutDirection(
                    (ViewGroup) ActivityDoctorProfile.this
                            .getWindow().getDecorView(), ViewCompat.LAYOUT_DIRECTION_RTL);

        // Variable Getting From Global Class
        globalVariable = (GlobalClass) getApplicationContext();
        //Setup GA Variable
        mTracker = globalVariable.getDefaultTracker();

        tv_doctor_name = findViewById(R.id.tv_doctor_name);
        tv_expertise_doctor = findViewById(R.id.tv_expertise_doctor);
        tv_expertise_field = findViewById(R.id.tv_expertise_field);
        iv_icon_3 = findViewById(R.id.iv_icon_3);
        tv_services = findViewById(R.id.tv_services);
        tv_tel = findViewById(R.id.tv_tel);
        tv_address = findViewById(R.id.tv_address);
        iv_profile = findViewById(R.id.iv_profile);
        cl_root = findViewById(R.id.rootView);
        pb = findViewById(R.id.pb);
        tv_back = findViewById(R.id.tv_back);
        ll_expertise = findViewById(R.id.ll_expertise);
        tv_get_turn = findViewById(R.id.tv_get_turn);
        cv_2 = findViewById(R.id.cv_2);
        cv_3 = findViewById(R.id.cv_3);
        cv_4 = findViewById(R.id.cv_4);

        //<editor-fold desc="Getting Intent Data">
        Intent intent = getIntent();
        // The Intent must carry a "doctor" extra, because getDoctorProfile reads its id and server
        // id as soon as onCreate finishes.
        doctor = (Doctor) intent.getSerializableExtra("doctor");
        // Both ids are not used on this screen; the get-turn listener only passes them on to the
        // next activity.
        String userCenterId = intent.getStringExtra("user_center_id");
        String centerId = intent.getStringExtra("center_id");
        //</editor-fold>

        tv_get_turn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a successful load, or when the first center has no services, center or
                // its list fails this check and a no-service toast is shown instead.
                if (center != null && center.getServices() != null && center.getServices().size() > 0) {
                    Intent intent = new Intent(ActivityDoctorProfile.this, ActivityGetTurnInformationP24.class);
                    intent.putExtra("user_center_id", userCenterId);
                    intent.putExtra("center_id", centerId);
                    intent.putExtra("center", center);
                    intent.putExtra("doctor", doctor);
                    startActivity(intent);
                } else {
                    Statics.showToast(ActivityDoctorProfile.this, getWindow().getDecorView().getRootView(), getString(R.string.no_service));
                }
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getDoctorProfile();
    }

    /**
     * Builds the retry dialog. callMethodFunction picks which loader the positive button re-runs;
     * "getDoctorProfile" is the only name checked, so any other value just dismisses the dialog.
     */
    private void initializeMaterialDialogConnection(final Context context, String Content, final String callMethodFunction) {
        MaterialDialog materialDialog = new MaterialDialog.Builder(context).
                content(Content).
                typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf").
                cancelable(false).
                contentGravity(GravityEnum.END).
                positiveText("تلاش مجدد").
                onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // The new request runs before this dialog is dismissed; if it fails again,
                        // it opens a fresh retry dialog of its own.
                        if (callMethodFunction.equals("getDoctorProfile")) {
                            getDoctorProfile();
                        }

                        if (materialDialog.isShowing())
                            materialDialog.dismiss();
                    }

                }).build();
        materialDialog.show();
    }

    /**
     * With no network connection, no request is made and the retry dialog opens directly.
     * Otherwise a loading dialog is shown, and the callback dismisses it on every path.
     */
    private void getDoctorProfile() {
        //<editor-fold desc="Getting Data From Server">
        if (Assist.isNetworkConnected(this)) {
            final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(this);
            materialDesignDialog.showDialog();
            Ion.with(getApplicationContext())
                    .load(Statics.URL_DOCTOR_PROFILE)
                    .setBodyParameter("terminal_id", Statics.loadFromPref(this, "terminalId"))
                    .setBodyParameter("doctor_id", doctor.getId())
                    .setBodyParameter("server_id", doctor.getServer_id())
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject response) {
                            // The root view is made visible only when the response carries a
                            // "status" field; otherwise the loading dialog is closed and the retry
                            // dialog opens. Any status other than "1" leaves every card unfilled.
                            if (e == null && response != null && response.has("status")) {
                                cl_root.setVisibility(View.VISIBLE);
                                materialDesignDialog.dismissDialog();
                                if (response.get("status").getAsString().equals("1")) {
                                    DoctorProfileParser doctorProfileParser = new DoctorProfileParser();
                                    try {
                                        // This local doctor shadows the field, so the profile
                                        // views use server data while the field keeps the Intent
                                        // copy.
                                        final Doctor doctor = doctorProfileParser.doctorProfileParser(response.getAsJsonObject().toString());
                                        // A reply with no centers returns here with center still
                                        // null and every card left as the layout defines it, so
                                        // get-turn later shows the no-service toast.
                                        if (doctor.getCenters() == null || doctor.getCenters().isEmpty()) {
                                            return;
                                        }
                                        center = doctor.getCenters().get(0);

                                        if (doctor.getImage() != null && !doctor.getImage().equals("")) {
                                            Glide.with(ActivityDoctorProfile.this)
                                                    .load(doctor.getImage())
                                                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(getApplicationContext(),
                                                            Statics.getRadiusInDip(getApplicationContext(), 15), 0))).
                                                    into(iv_profile);
                                        }

                                        if (doctor.getName() != null && !doctor.getName().equals("")) {
                                            tv_doctor_name.setText(String.format("%s %s", doctor.getName(), doctor.getFamily()));
                                        } else {
                                            tv_doctor_name.setVisibility(View.GONE);
                                        }

                                        // The phone comes from the first center: display number
                                        // first, then tell, with the text "null" counted as
                                        // missing. For example, display number "null" and a
                                        // non-empty tell shows the tell. If both are missing, the
                                        // phone card cv_3 is hidden.
                                        if (doctor.getCenters().get(0).getDisplay_number() != null && !doctor.getCenters().get(0).getDisplay_number().equals("")
                                                && !doctor.getCenters().get(0).getDisplay_number().equals("null")) {
                                            tv_tel.setText(doctor.getCenters().get(0).getDisplay_number());
                                        } else if (doctor.getCenters().get(0).getTell() != null && !doctor.getCenters().get(0).getTell().equals("")
                                                && !doctor.getCenters().get(0).getTell().equals("null")) {
                                            tv_tel.setText(doctor.getCenters().get(0).getTell());
                                        } else {
                                            cv_3.setVisibility(View.GONE);
                                        }


                                        // The address follows the same null, empty and "null"
                                        // rules; with no usable address, card cv_4 is hidden.
                                        if (doctor.getCenters().get(0).getAddress() != null && !doctor.getCenters().get(0).getAddress().equals("")
                                                && !doctor.getCenters().get(0).getAddress().equals("null")) {
                                            tv_address.setText(doctor.getCenters().get(0).getAddress());
                                        } else {
                                            cv_4.setVisibility(View.GONE);
                                        }

                                        // Alias titles are joined with " - " and no separator
                                        // after the last one. For services A, B and C, the text
                                        // becomes "A - B - C"; a single service gives just its
                                        // title. An empty or null list hides card cv_2.
                                        StringBuilder expertise_services = new StringBuilder();
                                        List<Service> services = doctor.getCenters().get(0).getServices();
                                        if (services != null && services.size() > 0) {
                                            for (Service service : services) {
                                                if (services.indexOf(service) == services.size() - 1) {
                                                    expertise_services.append(service.getAlias_title());
                                                } else
                                                    expertise_services.append(service.getAlias_title()).append(" - ");
                                            }

                                            tv_services.setText(expertise_services.toString());
                                        } else {
                                            cv_2.setVisibility(View.GONE);
                                        }

                                        // With no usable specified field, both its icon and its
                                        // text are hidden rather than left blank.
                                        if (doctor.getSpecified_field() != null && !doctor.getSpecified_field().equals("") && !doctor.getSpecified_field().equals("null")) {
                                            tv_expertise_field.setText(doctor.getSpecified_field());
                                        } else {
                                            iv_icon_3.setVisibility(View.GONE);
                                            tv_expertise_field.setVisibility(View.GONE);
                                        }

                                        // One inflated row is added per expertise. A non-null
                                        // alias title that is not "null" fills the first text on
                                        // its own. Otherwise the first text gets the degree name
                                        // plus a colon and the second gets the expertise name,
                                        // e.g. "degree:" followed by "field".
                                        for (Expertise expertise : doctor.getExpertises()) {
                                            View childView = LayoutInflater.from(ActivityDoctorProfile.this).inflate(R.layout.item_expertise_doc_profile, null, false);
                                            TextView tv_expertise_doctor_1 = childView.findViewById(R.id.tv_expertise_doctor_1);
                                            TextView tv_expertise_doctor_2 = childView.findViewById(R.id.tv_expertise_doctor_2);
                                            if (expertise.getAlias_title() != null && !expertise.getAlias_title().equals("null")) {
                                                tv_expertise_doctor_1.setText(String.format("%s", expertise.getAlias_title()));
                                            } else {
                                                tv_expertise_doctor_1.setText(String.format("%s:", expertise.getDegree().getName()));
                                                tv_expertise_doctor_2.setText(expertise.getExpertise().getName());
                                            }
                                            ll_expertise.addView(childView);
                                        }

                                        // Every view is already filled at this point. A connection
                                        // value other than "1" only adds a
                                        // server-connection-failed message dialog on top, built
                                        // with the "finish" argument.
                                        if (!center.getConnection().equals("1")) {
                                            MaterialDesignDialog msg = new MaterialDesignDialog(ActivityDoctorProfile.this, getString(R.string.connection_Failed_to_server), "finish");
                                            msg.showDialog();
                                        }

                                    } catch (JSONException e1) {
                                        // A parse failure is only logged; the root view is already
                                        // visible and the loading dialog already closed, so the
                                        // screen stays as the layout defines it.
                                        e1.printStackTrace();
                                    }
                                }
                            } else {
                                // Reached on a request error, a null reply, or a reply with no
                                // "status" field; the root view stays hidden and the retry dialog
                                // opens.
                                materialDesignDialog.dismissDialog();
                                initializeMaterialDialogConnection(ActivityDoctorProfile.this, getString(R.string.error_connection_tryAgin_text), "getDoctorProfile");
                            }
                        }
                    });

        } else {
            initializeMaterialDialogConnection(this, getResources().getString(R.string.error_connection_tryAgin_text), "getDoctorProfile");
        }
        //</editor-fold>
    }
}
