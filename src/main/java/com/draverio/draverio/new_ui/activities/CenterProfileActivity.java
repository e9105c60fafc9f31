/*
 * Shows one medical center's profile: reads the center id from the launching intent, marks the
 * bookmark icon from the local database, then posts the id and the stored terminal id to the
 * profile endpoint. The asynchronous reply fills the `center` field, the name, visit count and
 * image, and builds a three-tab pager whose fragments each receive that same `center`. The share
 * and bookmark buttons depend on that shared field and do nothing until the reply has arrived. A
 * blocking loading dialog covers the request, and a retry dialog re-enters the fetch when there is
 * no network.
 */
package com.draverio.draverio.new_ui.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import classes.Assist;
import classes.GlobalClass;
import classes.RoundedCornersTransformation;
import classes.Statics;
import classes.ToastClass;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.draverio.draverio.FragmentCenterProfileInformation;
import com.draverio.draverio.FragmentDoctorsListCenterProfile;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.new_ui.fragments.CenterProfileCommentsFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import models.CenterProfile;

/**
 * Holds the views, fonts and dialogs built in onCreate, plus the fetched center, so that click
 * handlers and the request callback can reach them.
 */
public class CenterProfileActivity extends AppCompatActivity {
    private TextView toolbar_profile_with_back_btn_back, toolbar_profile_with_count,
            toolbar_profile_with_back_toolbar_doctor_name_text;
    private ImageView profile_img_share, profile_image_bookmark;
    private RelativeLayout toolbar_profile_with_back_btn_back_layout;
    private Typeface custom_font, custom_font_ir_bold, custom_font_ir_light;
    private TextView ac_center_profile_txt_name;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private GlobalClass globalVariable;

    private CircleImageView profile_img_center;

    private ViewPager ac_center_profile_viewpager;
    private FragmentStatePagerItemAdapter adapter;
    private TabLayout viewPagerTab;

    /**
     * Stays null until a status "1" reply is parsed, so every handler that reads it must check for
     * null first.
     */
    private CenterProfile center;

    /**
     * Used both as the bookmark lookup key and as the request's center_id parameter; it stays null
     * when flagFromSource is present with any value other than dynamicWebView.
     */
    private String centerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_profile_new_ui);

        Intent intent = getIntent();
        // The center_id extra is read only when flagFromSource is absent or equals dynamicWebView,
        // ignoring case.
        if (intent.hasExtra("flagFromSource")) {
            if (intent.getStringExtra("flagFromSource").equalsIgnoreCase("dynamicWebView")) {
                centerId = intent.getStringExtra("center_id");
            }
        } else {
            centerId = getIntent().getStringExtra("center_id");
        }

        loadingCustomDialogClass = new LoadingCustomDialogClass(this);
        // Must be assigned before intialize_view, which reads the database through globalVariable
        // to pick the bookmark icon.
        globalVariable = (GlobalClass) getApplicationContext();

        intialize_view();

        // Only starts an asynchronous request, so the listeners below are attached before any
        // reply; they guard on center being null.
        getCenterProfile();

        profile_img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (center == null) {
                    return;
                }
                // Builds the shared summary one line per non-null field, for example a name and
                // phone with no address give a name line, a phone line, then the fixed website
                // line.
                StringBuilder builder = new StringBuilder();
                if (center.getName() != null) {
                    builder.append("نام : ")
                            .append(center.getName())
                            .append("\n");
                }
                if (center.getAddress() != null) {
                    builder.append("آدرس : ")
                            .append(center.getAddress())
                            .append("\n");
                }
                if (center.getTell() != null) {
                    builder.append("شماره تماس : ")
                            .append(center.getTell())
                            .append("\n");
                }

                builder.append("آدرس وبسایت : ")
                        .append("http://booking-portal.example")
                        .append("\n");
                // The summary becomes the subject and the slug URL the body text, following the
                // shareSlug parameter order.
                shareSlug(builder.toString(), "http://booking-portal.example/" +
                        center.getSlug());
            }
        });

        toolbar_profile_with_back_btn_back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        profile_image_bookmark.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (center == null) {
                            return;
                        }
                        // Toggles the bookmark: type "c" marks a center entry, and the icon and
                        // toast change only when the database call reports success.
                        if (!globalVariable.getDb().existBookmark(centerId, "c")) {
                            boolean result = globalVariable.getDb().insertBookmark(center);
                            HashMap<String, String> eventParams = new HashMap<>();
                            eventParams.put("center_name", center.getName());
                            // The analytics event is logged for every insert attempt, before its
                            // result is checked.
                            Statics.firebaseEventLogger(CenterProfileActivity.this, "CenterProfile>AddToBookmark", eventParams);
                            if (result) {
                                profile_image_bookmark.setImageResource(R.drawable.ic_bookmark_full);
                                new ToastClass(CenterProfileActivity.this).toastFunction("به لیست نشان شده ها اضافه شد");
                            }
                        } else {
                            boolean result = globalVariable.getDb().deleteBookmark(center);
                            Log.i("p24", "delete bookmark result is : " + result);
                            if (result) {
                                profile_image_bookmark.setImageResource(R.drawable.ic_bookmark_empty);
                                new ToastClass(CenterProfileActivity.this).toastFunction("از لیست نشان شده ها حذف شد");
                            }
                        }
                    }
                }
        );
    }

    /**
     * Loads the three font files, binds the toolbar and profile views, and sets the initial
     * bookmark icon from the local database; it needs centerId and globalVariable already set.
     */
    private void intialize_view() {
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_ir_bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        custom_font_ir_light = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");

        toolbar_profile_with_back_btn_back = (TextView) findViewById(R.id.toolbar_profile_with_back_btn_back);
        toolbar_profile_with_back_btn_back.setTypeface(custom_font);
        toolbar_profile_with_back_btn_back_layout = (RelativeLayout) findViewById(R.id.toolbar_profile_with_back_btn_back_layout);

        //profile
        profile_img_center = (CircleImageView) findViewById(R.id.profile_img_center);

        ac_center_profile_txt_name = (TextView) findViewById(R.id.ac_center_profile_txt_name);
        ac_center_profile_txt_name.setTypeface(custom_font);


        toolbar_profile_with_count = (TextView) findViewById(R.id.toolbar_profile_with_count);
        toolbar_profile_with_count.setTypeface(custom_font);

        profile_image_bookmark = (ImageView) findViewById(R.id.center_profile_image_bookmark);
        profile_img_share = (ImageView) findViewById(R.id.profile_img_share);

        toolbar_profile_with_back_toolbar_doctor_name_text = (TextView) findViewById(R.id.toolbar_profile_with_back_toolbar_doctor_name_text);
        toolbar_profile_with_back_toolbar_doctor_name_text.setTypeface(custom_font);
        // The toolbar title is cleared here and is not filled from the fetched profile anywhere in
        // this class.
        toolbar_profile_with_back_toolbar_doctor_name_text.setText("");

        if (globalVariable.getDb().existBookmark(centerId, "c")) {
            profile_image_bookmark.setImageResource(R.drawable.ic_bookmark_full);
        } else {
            profile_image_bookmark.setImageResource(R.drawable.ic_bookmark_empty);
        }
    }

    /**
     * Fetches the profile; with no connection it shows a retry dialog whose button calls this
     * method again, so each retry repeats the connectivity check.
     */
    private void getCenterProfile() {
        if (!Assist.isNetworkConnected(this)) {
            TryAgainCustomDialogClass dialog = new TryAgainCustomDialogClass(this,
                    getResources().getString(R.string.error_connection_tryAgin_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            getCenterProfile();
                        }
                    });
            dialog.show();
            return;
        }

        Future<JsonObject> request = Ion.with(getApplicationContext())
                .load(Statics.URL_GET_CENTER_PROFILE)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("terminal_id", Statics.loadFromPref(this, "terminalId"))
                .setBodyParameter("center_id", centerId)
                .asJsonObject();
        // Shown after the request is queued; the callback's first step dismisses it, so failures
        // also clear it.
        showLoadingDialog();
        request.setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                dismissLoadingDialog();

                // Parses the reply only when there is no exception and the JSON has a status; any
                // other case goes to the shared error handler, while a status other than "1"
                // updates no views.
                if (e == null && result != null && result.has("status")) {
                    if (result.get("status").getAsString().equals("1")) {
                        Gson gson = new Gson();
                        // Replaces center, so a repeated fetch overwrites the earlier profile, and
                        // the share and bookmark handlers then see the new one.
                        center = gson.fromJson(result.get("result").getAsJsonObject().toString(), CenterProfile.class);
                        Log.i("p24", "center profile result" + result.get("result").getAsJsonObject().toString());

                        //text view center name
                        if (center.getName() != null) {
                            // An empty or null name leaves the name view at its layout default.
                            if (!center.getName().equalsIgnoreCase("")) {
                                ac_center_profile_txt_name.setText(center.getName());
                            }
                        }

                        toolbar_profile_with_count.setText(center.getNumber_of_visits());

                        //image center profile
                        Glide.with(CenterProfileActivity.this).
                                setDefaultRequestOptions(
                                        new RequestOptions()
                                                .placeholder(R.drawable.placeholder)
                                ).
                                load(Statics.IMAGE_PREFIX + center.getImage()).
                                apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(
                                        CenterProfileActivity.this,
                                        Statics.getRadiusInDip(CenterProfileActivity.this, 0),
                                        0)
                                ))
                                .into(profile_img_center);


                        if (center != null) {
                            // Each of the three pages receives the same center object under the
                            // "center" key; page order is comments, information, doctors.
                            adapter = new FragmentStatePagerItemAdapter(
                                    getSupportFragmentManager(), FragmentPagerItems.with(CenterProfileActivity.this)
                                    .add("", CenterProfileCommentsFragment.class,
                                            new Bundler().putSerializable("center", center).get())
                                    .add("", FragmentCenterProfileInformation.class,
                                            new Bundler().putSerializable("center", center).get())
                                    .add("", FragmentDoctorsListCenterProfile.class,
                                            new Bundler().putSerializable("center", center).get())
                                    .create());
                        }

                        ac_center_profile_viewpager = (ViewPager) findViewById(R.id.ac_center_profile_viewpager);
                        ac_center_profile_viewpager.setAdapter(adapter);
                        // With three pages, count - 1 = 2, so the screen opens on the doctors tab.
                        ac_center_profile_viewpager.setCurrentItem(adapter.getCount() - 1);

                        // setupWithViewPager creates one tab per page, so getTabAt(0..2) below
                        // exists only because the adapter has three pages; reordering the pages
                        // requires reordering these icons.
                        viewPagerTab = (TabLayout) findViewById(R.id.center_profile_tablayout);
                        viewPagerTab.setupWithViewPager(ac_center_profile_viewpager);

                        viewPagerTab.getTabAt(0).setIcon(getResources().getDrawable(R.drawable.ic_message));
                        viewPagerTab.getTabAt(1).setIcon(getResources().getDrawable(R.drawable.ic_hospital));
                        viewPagerTab.getTabAt(2).setIcon(getResources().getDrawable(R.drawable.ic_center_doctors));
                    }
                } else {
                    Statics.doWhenErrorFired(e, "", CenterProfileActivity.this);
                }
                // Runs on every reply, success or error, to close the application-wide material
                // dialog.
                globalVariable.dismissMaterialDialog();
            }
        });
    }

    /**
     * Sends plain text through the system chooser; FLAG_ACTIVITY_NEW_DOCUMENT asks for the target
     * to open as its own document task.
     */
    private void shareSlug(String title, String msg) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(intent, "اشتراک گذاری"));
    }

    //loading dialog
    private void showLoadingDialog() {
        // Non-cancelable so the user cannot dismiss it while the request is in flight; the
        // isShowing check stops a retry from showing it twice.
        loadingCustomDialogClass.setCancelable(false);
        if (!loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.show();
        }
    }

    /**
     * The isShowing guard makes this safe to call when the dialog was never shown or is already
     * closed.
     */
    private void dismissLoadingDialog() {
        if (loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.dismiss();
        }
    }
}
