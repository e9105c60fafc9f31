/*
 * Shows one center's profile, fetched by the "center_id" intent extra: image, name, phone,
 * address, services and a list of doctors. onCreate binds the views and calls getCenterProfile.
 * That method shows a retry dialog when offline; otherwise it posts terminal_id and center_id and
 * fills the views in the callback. Sections without data are hidden. cl_root is made visible only
 * after a status "1" reply, and the progress bar shown for the request is hidden at the end of
 * every callback. A services text longer than one line collapses to one line with more and less
 * toggles.
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.DoctorsInCenterProfileAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RecyclerTouchListener;
import com.draverio.draverio.classes.RoundedCornersTransformation;
import com.draverio.draverio.classes.Statics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import com.draverio.draverio.models.CenterProfile;
import com.draverio.draverio.models.Service;

import com.draverio.draverio.views.MaterialDesignDialog;

public class ActivityCenterProfile extends Activity implements View.OnClickListener {

    /**
     * Root container; only a status "1" reply sets it visible.
     */
    private RelativeLayout cl_root;
    /**
     * Taken from the "center_id" extra and sent unchanged as the center_id parameter.
     */
    private String centerId;
    private GlobalClass globalVariable;
    private TextView tv_doctor_name, tv_expertise_doctor, tv_expertise_field, tv_services, tv_tel, tv_address;
    private ImageView iv_profile;
    private RecyclerView rv;
    private ProgressBar pb;
    /**
     * ll_more_service and ll_less_service are the toggles that expand and collapse the services
     * text; only one of them is visible after a toggle.
     */
    private LinearLayout ll_more_service, ll_less_service, ll_expertise;
    /**
     * cv_2 holds the services and is hidden when there are none; cv_4 holds the address and is
     * hidden when there is no address.
     */
    private CardView cv_2, cv_3, cv_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_profile);

        centerId = getIntent().getStringExtra("center_id");

        tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        tv_expertise_doctor = (TextView) findViewById(R.id.tv_expertise_doctor);
        tv_expertise_field = (TextView) findViewById(R.id.tv_expertise_field);
        tv_services = (TextView) findViewById(R.id.tv_services);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_profile = (ImageView) findViewById(R.id.iv_profile);
        cl_root = (RelativeLayout) findViewById(R.id.rootView);
        pb = (ProgressBar) findViewById(R.id.pb);

        ll_expertise = (LinearLayout) findViewById(R.id.ll_expertise);
        cv_2 = (CardView) findViewById(R.id.cv_2);
        cv_3 = (CardView) findViewById(R.id.cv_3);
        cv_4 = (CardView) findViewById(R.id.cv_4);
        rv = (RecyclerView) findViewById(R.id.rv);
        ll_more_service = (LinearLayout) findViewById(R.id.ll_more_service);
        ll_less_service = (LinearLayout) findViewById(R.id.ll_less_service);

        // The cast works only because the application object is a GlobalClass.
        globalVariable = (GlobalClass) getApplicationContext();

        // The profile is fetched on every creation of the activity; nothing caches the last reply.
        getCenterProfile();

    }

    /**
     * Same retry-dialog pattern as elsewhere: only the exact string "getCenterProfile" re-runs the
     * fetch, and the dialog closes after the call.
     */
    private void initializeMaterialDialogConnection(Context context, String message, final String callMethodFunction) {
        new MaterialDialog.Builder(context)
                .content(message)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (callMethodFunction.equals("getCenterProfile")) {
                            getCenterProfile();
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                })
                .build()
                .show();
    }

    private void getCenterProfile() {
        if (!Assist.isNetworkConnected(this)) {
            initializeMaterialDialogConnection(this, getResources().getString(R.string.error_connection_tryAgin_text), "getCenterProfile");
        } else {
            // The progress bar is shown only when a request is actually sent; the offline branch
            // leaves it unchanged.
            pb.setVisibility(View.VISIBLE);

            Ion.with(getApplicationContext())
                    .load(Statics.URL_GET_CENTER_PROFILE)
                    .setTimeout(Statics.TIME_OUT)
                    .setBodyParameter("terminal_id", Statics.loadFromPref(this, "terminalId"))
                    .setBodyParameter("center_id", centerId)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // Needs no exception, a non-null reply and a "status" field; anything
                            // else goes to the error branch. A status other than "1" does nothing
                            // except hide the progress bar, leaving cl_root as it was.
                            if (e == null && result != null && result.has("status")) {
                                if (result.get("status").getAsString().equals("1")) {
                                    // Any exception thrown while filling the views is caught and
                                    // printed, and cl_root is still shown afterwards. Views filled
                                    // before the failure keep their values, so a partial profile
                                    // can appear.
                                    try {
                                        CenterProfile centerProfile = new Gson().fromJson(result.get("result").getAsJsonObject().toString(), CenterProfile.class);

                                        // The image loads only when the URL is non-empty, with
                                        // corners rounded by a radius of 15 converted through
                                        // getRadiusInDip. Otherwise iv_profile keeps whatever the
                                        // layout set.
                                        if (centerProfile.getImage() != null && !centerProfile.getImage().equals("")) {
                                            Glide.with(ActivityCenterProfile.this)
                                                    .load(centerProfile.getImage())
                                                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(getApplicationContext(), Statics.getRadiusInDip(getApplicationContext(), 15), 0)))
                                                    .into(iv_profile);
                                        }

                                        if (centerProfile.getName() != null && !centerProfile.getName().equals("")) {
                                            tv_doctor_name.setText(String.format("%s", centerProfile.getName()));
                                        } else {
                                            tv_doctor_name.setVisibility(View.GONE);
                                        }

                                        // display_number is preferred and every "-" is removed
                                        // from it, so "12-34" shows as "1234". tell is the
                                        // fallback and is shown unchanged. Both treat null, "" and
                                        // the literal text "null" as missing, and when both are
                                        // missing the phone line is hidden.
                                        if (centerProfile.getDisplay_number() != null && !(centerProfile.getDisplay_number().equals("")) && !(centerProfile.getDisplay_number().equals("null"))) {
                                            tv_tel.setText(String.format("%s%s", getString(R.string.tel), centerProfile.getDisplay_number().replaceAll("-", "")));
                                        } else {
                                            if (centerProfile.getTell() != null && !(centerProfile.getTell().equals("")) && !(centerProfile.getTell().equals("null"))) {
                                                tv_tel.setText(String.format("%s%s", getString(R.string.tel), centerProfile.getTell()));
                                            } else {
                                                tv_tel.setVisibility(View.GONE);
                                            }
                                        }

                                        // The address uses the same missing-value rules as the
                                        // phone, but hides the whole card cv_4 rather than only
                                        // the text.
                                        if (centerProfile.getAddress() != null && !(centerProfile.getAddress().equals("")) && !(centerProfile.getAddress().equals("null"))) {
                                            tv_address.setText(centerProfile.getAddress());
                                        } else {
                                            cv_4.setVisibility(View.GONE);
                                        }

                                        // final so the toggle listeners can reuse the joined text.
                                        // Titles are joined with " - ", so services A, B and C
                                        // give "A - B - C".
                                        final StringBuilder services = new StringBuilder();
                                        if (centerProfile.getServices() != null && centerProfile.getServices().size() > 0) {
                                            for (Service service : centerProfile.getServices()) {
                                                // The separator is appended after every entry except
                                                // the one that indexOf places at the last position.
                                                if (centerProfile.getServices().indexOf(service) == centerProfile.getServices().size() - 1) {
                                                    services.append(service.getAlias_title());
                                                } else {
                                                    services.append(service.getAlias_title());
                                                    services.append(" - ");
                                                }
                                            }

                                            tv_services.setText(services.toString());

                                            // Collapse long service lists to one line with a toggle
                                            tv_services.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                @Override
                                                public void onGlobalLayout() {
                                                    if (tv_services.getLayout() == null) {
                                                        return;
                                                    }
                                                    tv_services.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            if (tv_services.getLineCount() > 1) {
                                                tv_services.setMaxLines(1);
                                                ll_more_service.setVisibility(View.VISIBLE);
                                                ll_more_service.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // Expanding hides "more", shows "less" and lifts the
                                                        // line limit. The "less" listener is set again on
                                                        // each expand, which replaces the previous one.
                                                        ll_more_service.setVisibility(View.GONE);
                                                        ll_less_service.setVisibility(View.VISIBLE);
                                                        tv_services.setMaxLines(Integer.MAX_VALUE);
                                                        tv_services.setText(services.toString());

                                                        ll_less_service.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                // Collapsing restores the one-line limit and brings
                                                                // back the "more" toggle.
                                                                ll_more_service.setVisibility(View.VISIBLE);
                                                                ll_less_service.setVisibility(View.GONE);
                                                                tv_services.setMaxLines(1);
                                                                tv_services.setText(services.toString());
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                                }
                                            });

                                        } else {
                                            // With a null or empty service list, the whole
                                            // services card is hidden instead.
                                            cv_2.setVisibility(View.GONE);
                                        }

                                        // The doctors list from the reply is handed to the adapter
                                        // as is and shown in a vertical list.
                                        DoctorsInCenterProfileAdapter doctorsInCenterProfileAdapter = new DoctorsInCenterProfileAdapter(ActivityCenterProfile.this, centerProfile.getDoctors());
                                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ActivityCenterProfile.this, LinearLayoutManager.VERTICAL, false);
                                        rv.setLayoutManager(layoutManager);
                                        rv.setItemAnimator(new DefaultItemAnimator());
                                        rv.setAdapter(doctorsInCenterProfileAdapter);
                                        // Both the click and long-click callbacks are empty, so
                                        // touching a doctor row does nothing.
                                        rv.addOnItemTouchListener(new RecyclerTouchListener(ActivityCenterProfile.this, rv, new RecyclerTouchListener.ClickListener() {
                                            @Override
                                            public void onClick(View view, int position) {

                                            }

                                            @Override
                                            public void onLongClick(View view, int position) {

                                            }
                                        }));

                                        // A connection value other than "1" opens a dialog
                                        // carrying the "finish" action string. A null connection
                                        // throws here, and the catch above handles it.
                                        if (!centerProfile.getConnection().equals("1")) {
                                            new MaterialDesignDialog(ActivityCenterProfile.this, getString(R.string.connection_Failed_to_server), "finish").showDialog();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    cl_root.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Reached both on a network failure and on a reply that is null or
                                // lacks a status; in the second case e is null.
                                Statics.doWhenErrorFired(e, "clear", ActivityCenterProfile.this);
                            }
                            // Runs at the end of every callback path, so the progress bar never
                            // stays visible after a reply.
                            pb.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        // The switch has no cases, so any click routed here does nothing.
        switch (view.getId()) {

        }
    }

}
