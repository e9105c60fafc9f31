/*
 * Loads one center's profile from the server, using the center id passed in the launching intent,
 * and fills the header views and a tabbed pager with it. onCreate binds the views and calls
 * getCenterProfile. When there is no network, a retry dialog calls getCenterProfile again.
 * Otherwise a request sends the stored terminal id and the center id, and its callback parses the
 * reply into the center field. The callback also sets the header texts and image and builds the
 * pager adapter, so the tabs only appear after a successful reply. The center field is later read
 * by onClick to choose the number to dial.
 */
package com.draverio.draverio;

import com.draverio.draverio.fragments.FragmentDoctorsListCenterProfile;
import com.draverio.draverio.fragments.FragmentCenterProfileInformation;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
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
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

import java.util.Locale;

import com.draverio.draverio.models.CenterProfile;

import com.draverio.draverio.views.MaterialDesignDialog;

public class ActivityCenterProfileWithTabs extends AppCompatActivity implements View.OnClickListener {

    /**
     * The application object cast to GlobalClass; this file only uses it to dismiss its material
     * dialog at the end of every request callback.
     */
    private GlobalClass globalVariable;

    /**
     * Null until a successful reply; it holds either two tabs or one, chosen in the callback.
     */
    private FragmentStatePagerItemAdapter adapter;
    private ViewPager viewPager;
    private ImageView iv_profile;
    private TextView tv_center_title, tv_center_address, tv_center_tell, tv_back;
    private String centerId;
    /**
     * Set only when the reply has status "1"; the call branch of onClick reads it, so that branch
     * depends on a finished successful request.
     */
    private CenterProfile center;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_center_tabs);

        // On API 17 and up, the layout direction is taken from an English locale, which is left to
        // right. On older devices the decor view is set to right to left instead.
        Configuration config = getResources().getConfiguration();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("en"));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else {
            ViewCompat.setLayoutDirection(getWindow().getDecorView(), ViewCompat.LAYOUT_DIRECTION_RTL);
        }

        iv_profile = (ImageView) findViewById(R.id.iv_profile);
        tv_center_title = (TextView) findViewById(R.id.tv_center_title);
        tv_center_address = (TextView) findViewById(R.id.tv_center_address);
        tv_center_tell = (TextView) findViewById(R.id.tv_center_tell);
        tv_back = (TextView) findViewById(R.id.tv_back);

        // Read before getCenterProfile because the request sends it as the "center_id" body
        // parameter.
        centerId = getIntent().getStringExtra("center_id");

        globalVariable = (GlobalClass) getApplicationContext();
        tv_back.setOnClickListener(this);

        // onCreate runs again when the activity is recreated, so the request is sent again each
        // time.
        getCenterProfile();
    }

    /**
     * Shows a dialog that cannot be cancelled, with the given message and a single positive
     * button. Because back presses and outside touches don't close it, that button is the only way
     * out. Pressing it re-runs the method whose name is passed in; only "getCenterProfile" is
     * recognised, so any other name just closes the dialog.
     */
    private void initializeMaterialDialogConnection(final Context context, String title, final String callMethodFunction) {
        new MaterialDialog.Builder(context)
                .content(title)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (callMethodFunction.equals("getCenterProfile")) {
                            getCenterProfile();
                        }
                        // Dismissed after the retry starts; if the device is still offline, that
                        // retry opens a fresh dialog of this kind.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }).build().show();
    }

    private void getCenterProfile() {
        if (!Assist.isNetworkConnected(ActivityCenterProfileWithTabs.this)) {
            initializeMaterialDialogConnection(ActivityCenterProfileWithTabs.this, getResources().getString(R.string.error_connection_tryAgin_text), "getCenterProfile");
        } else {
            // Form body parameters: the terminal id is read from preferences under "terminalId",
            // and the center id comes from the intent.
            Future<JsonObject> future = Ion.with(getApplicationContext())
                    .load(Statics.URL_GET_CENTER_PROFILE)
                    .setTimeout(Statics.TIME_OUT)
                    .setBodyParameter("terminal_id", Statics.loadFromPref(ActivityCenterProfileWithTabs.this, "terminalId"))
                    .setBodyParameter("center_id", centerId)
                    .asJsonObject();

            // Shown right after the future is created and closed first thing in its callback, so
            // it stays up only while the request is pending.
            final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(ActivityCenterProfileWithTabs.this, future, "finish");
            materialDesignDialog.showDialog();

            future.setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    materialDesignDialog.dismissDialog();
                    // Only a reply that has no exception, is not null and has a "status" key
                    // reaches the parsing branch. A status other than "1" shows nothing, and the
                    // else branch below is skipped.
                    if (e == null && result != null && result.has("status")) {
                        if (result.get("status").getAsString().equals("1")) {
                            Gson gson = new Gson();
                            // The "result" object is turned back into a JSON string so that Gson
                            // can map it onto CenterProfile.
                            String centerJSON = result.get("result").getAsJsonObject().toString();
                            center = gson.fromJson(centerJSON, CenterProfile.class);

                            // The image URL is IMAGE_PREFIX followed by the center's image name. A
                            // placeholder shows while it loads, and the corners are rounded with a
                            // 15 dip radius converted by getRadiusInDip and a margin of 0.
                            Glide.with(ActivityCenterProfileWithTabs.this)
                                    .setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.placeholder))
                                    .load(Statics.IMAGE_PREFIX + center.getImage())
                                    .apply(RequestOptions.bitmapTransform((new RoundedCornersTransformation
                                            (ActivityCenterProfileWithTabs.this, Statics.getRadiusInDip(ActivityCenterProfileWithTabs.this, 15), 0))))
                                    .into(iv_profile);

                            // The display number wins and has its dashes removed, e.g.
                            // "021-555-12" shows as "02155512". Otherwise the tell value is used,
                            // and if neither is usable the view is hidden. The literal text "null"
                            // counts as missing.
                            if (center.getDisplay_number() != null && !center.getDisplay_number().equals("") && !center.getDisplay_number().equals("null")) {
                                tv_center_tell.setText(String.format("%s", center.getDisplay_number().replaceAll("-", "")));
                            } else if (center.getTell() != null && !center.getTell().equals("") && !center.getTell().equals("null")) {
                                tv_center_tell.setText(String.format("%s", center.getTell()));
                            } else {
                                tv_center_tell.setVisibility(View.GONE);
                            }

                            // An empty name leaves the layout's default text in place.
                            if (center.getName() != null && !center.getName().equals("")) {
                                tv_center_title.setText(String.format("%s", center.getName()));
                            }

                            // An address that is missing, empty or the text "null" hides the view.
                            if (center.getAddress() != null && !center.getAddress().equals("") && !center.getAddress().equals("null")) {
                                tv_center_address.setText(center.getAddress());
                            } else {
                                tv_center_address.setVisibility(View.GONE);
                            }

                            // Every tab gets the same CenterProfile as a serializable "center"
                            // argument.
                            if (center != null) {
                                // The information tab is only shown when there is a desk or a map location
                                if ((center.getDesk() != null && !center.getDesk().equals("")) || (center.getMap().getLat() != null && center.getMap().getLon() != null)) {
                                    adapter = new FragmentStatePagerItemAdapter(
                                            getSupportFragmentManager(), FragmentPagerItems.with(ActivityCenterProfileWithTabs.this)
                                            .add(R.string.center_information, FragmentCenterProfileInformation.class, new Bundler().putSerializable("center", center).get())
                                            .add(R.string.doctors, FragmentDoctorsListCenterProfile.class, new Bundler().putSerializable("center", center).get())
                                            .create());
                                } else {
                                    adapter = new FragmentStatePagerItemAdapter(
                                            getSupportFragmentManager(), FragmentPagerItems.with(ActivityCenterProfileWithTabs.this)
                                            .add(R.string.doctors, FragmentDoctorsListCenterProfile.class, new Bundler().putSerializable("center", center).get())
                                            .create());
                                }
                            }

                            Assist.logInfo("actCenterProfileWTab-connection=> " + center.getConnection());

                            viewPager = (ViewPager) findViewById(R.id.viewpager);
                            viewPager.setAdapter(adapter);
                            // The doctors tab is always added last, so this opens on it. With two
                            // tabs the index is 1, with one tab it is 0.
                            viewPager.setCurrentItem(adapter.getCount() - 1);
                            SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
                            // The tab strip is attached after the pager has its adapter, so it can
                            // read the tab titles.
                            viewPagerTab.setViewPager(viewPager);
                        }

                    } else {
                        // Reached on an exception, a null result or a reply without "status"; in
                        // the last two cases e is null when it is passed on.
                        Statics.doWhenErrorFired(e, "", ActivityCenterProfileWithTabs.this);
                    }
                    // Runs after both the success and the error branches.
                    globalVariable.dismissMaterialDialog();
                }
            });
        }
    }

    /**
     * Back closes the screen. The call branch picks a number in the same order as the header: the
     * display number without dashes, then tell, else an empty string. It then opens the dialer
     * with ACTION_DIAL, which needs no call permission.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.cl_call:
                String phoneNumber = "";
                if (center.getDisplay_number() != null && !center.getDisplay_number().equals("") && !center.getDisplay_number().equals("null")) {
                    phoneNumber = center.getDisplay_number().replaceAll("-", "");
                } else if (center.getTell() != null && !center.getTell().equals("") && !center.getTell().equals("null")) {
                    phoneNumber = center.getTell();
                }
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                startActivity(intent);
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for request code 1 closes this screen as well, whatever resultCode is.
        if (requestCode == 1) {
            finish();
        }
    }
}
