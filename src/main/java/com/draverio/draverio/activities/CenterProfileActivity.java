/*
 * Loads one center's profile from the server by terminal id and center id, then shows its name,
 * visit count, picture, an optional banner and three tabbed fragments. onCreate reads the center
 * id from the launching intent, binds the views, sets the bookmark icon from the local database
 * and starts the request. The share and bookmark buttons do nothing until the response has filled
 * center. The response handler reads the JSON by hand, maps the banner to SliderEntity and the
 * result to CenterProfile with Gson, and builds the pager. A tap on the banner goes through
 * checkActivity, which turns the banner's activity name into a navigation.
 */
package com.draverio.draverio.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.fragments.CenterProfileCommentsFragment;
import com.draverio.draverio.fragments.FragmentCenterProfileInformation;
import com.draverio.draverio.fragments.FragmentDoctorsListCenterProfile;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.CenterProfile;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.models.home_page.SliderEntity;
import com.draverio.draverio.rest.ApiClient;
import com.draverio.draverio.rest.ApiInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CenterProfileActivity extends AppCompatActivity {
    private GlobalClass globalVariable;
    private Activity activity;
    /**
     * Log tag used by the log calls on this screen.
     */
    private static final String TAG = "p24";
    /**
     * Null until a successful profile response is parsed; the share and bookmark handlers return
     * early while it is still null.
     */
    private CenterProfile center;
    private FragmentStatePagerItemAdapter adapter;
    private Typeface custom_font;
    private Typeface custom_font_ir_bold;
    private Typeface custom_font_ir_light;
    /**
     * Taken from the center_id intent extra; it is used both for the server request and for the
     * local bookmark lookup with type c.
     */
    private String centerId;
    private ToastClass toastClass;
    private CoordinatorLayout mainLayout;
    private RelativeLayout loadingLayout;

    private TextView ac_center_profile_txt_name, toolbar_profile_with_back_btn_back, toolbar_profile_with_count, toolbar_profile_with_back_toolbar_doctor_name_text;
    private CircleImageView profile_img_center;
    private ImageView profile_img_share, profile_image_bookmark;
    private CardView center_baner_card;
    private RelativeLayout toolbar_profile_with_back_btn_back_layout;
    private SessionManager sessionManager;
    /**
     * POST body for the web view in checkActivity; it carries the session certificate.
     */
    private String postData;
    /**
     * These are the activity names checkActivity switches on; a banner whose name matches no case
     * does nothing when tapped.
     */
    private static final String SEARCH = "search";
    private static final String DOCTOR_PROFILE = "doctor_profile";
    private static final String CENTER_PROFILE = "center_profile";
    private static final String OPEN_WEBVIEW = "open_webview";
    private static final String EXPERTISE_GROUP = "expertise_group";
    private static final String MY_TURN = "my_turn";
    private static final String APP_COMMENT = "app_comment";
    private static final String MESSAGES = "messages";
    private ImageView center_baner_img;
    /**
     * Banner data from the latest response. The banner click listener reads it when the tap
     * happens, not when the listener is attached.
     */
    SliderEntity sliderEntity;
    private TabLayout viewPagerTab;
    private ViewPager ac_center_profile_viewpager;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_profile_new_ui);
        Intent intent = getIntent();
        activity = this;
        toastClass = new ToastClass(this);
        sessionManager = new SessionManager(this);
        // With a flagFromSource extra, centerId is read only when that flag equals dynamicWebView,
        // ignoring case; any other value leaves centerId null. Without the extra, center_id is
        // read directly.
        if (intent.hasExtra("flagFromSource")) {
            if (intent.getStringExtra("flagFromSource").equalsIgnoreCase("dynamicWebView")) {
                centerId = intent.getStringExtra("center_id");
            }
        } else {
            centerId = getIntent().getStringExtra("center_id");
        }
        // This must be set before intialize_view runs, because that method queries the bookmark
        // database through it.
        globalVariable = (GlobalClass) getApplicationContext();

        intialize_view();
        // terminalId comes from stored preferences. The request is asynchronous, so the click
        // listeners below are attached before any profile data arrives.
        getCenterProfile(Statics.loadFromPref(this, "terminalId"), centerId);


        profile_img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text is built line by line: name, address and phone are each added
                // only when not null, and a fixed website line always follows.
                if (center == null) {
                    return;
                }
                StringBuilder shareSlug = new StringBuilder();

                if (center.getName() != null) {
                    shareSlug.append("نام : ").append(center.getName()).append("\n");
                }
                if (center.getAddress() != null) {
                    shareSlug.append("آدرس : ").append(center.getAddress()).append("\n");
                }
                if (center.getTell() != null) {
                    shareSlug.append("شماره تماس : ").append(center.getTell()).append("\n");
                }

                shareSlug.append("آدرس وبسایت : ").append("http://clinic-portal.example").append("\n");

                // The built text becomes the share subject, and a page link made from the center's
                // slug becomes the shared body text.
                shareSlug(shareSlug.toString(), "http://clinic-portal.example/" + center.getSlug());

            }

        });

        toolbar_profile_with_back_btn_back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        profile_image_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (center == null) {
                    return;
                }
                // The bookmark is toggled by looking up centerId with type c: if it is absent the
                // whole center is inserted, otherwise it is deleted. The icon and the toast change
                // only when the database call returns true, so a failed write leaves the old icon
                // in place. The analytics event with the center name is logged on every add
                // attempt, whether or not the insert worked.
                if (!globalVariable.getDb().existBookmark(centerId, "c")) {
                    boolean result = globalVariable.getDb().insertBookmark(center);
                    HashMap<String, String> eventValue = new HashMap<>();
                    eventValue.put("center_name", center.getName());
                    Statics.firebaseEventLogger(CenterProfileActivity.this, "CenterProfile>AddToBookmark", eventValue);

                    if (result) {
                        profile_image_bookmark.setImageResource(R.drawable.ic_bookmark_full);
                        new ToastClass(CenterProfileActivity.this).toastFunction("به لیست نشان شده ها اضافه شد");
                    }
                } else {

                    boolean result = globalVariable.getDb().deleteBookmark(center);
                    Log.i(TAG, "delete bookmark result is : " + result);
                    if (result) {
                        profile_image_bookmark.setImageResource(R.drawable.ic_bookmark_empty);
                        new ToastClass(CenterProfileActivity.this).toastFunction("از لیست نشان شده ها حذف شد");
                    }
                }
            }
        });
    }

    /**
     * Loads the typefaces, binds the toolbar, header and banner views, and picks the bookmark icon
     * from the local database so the icon is right even before the profile loads.
     */
    private void intialize_view() {
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_ir_bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        custom_font_ir_light = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");

        center_baner_card = (CardView) findViewById(R.id.center_baner_card);
        center_baner_img = (ImageView) findViewById(R.id.center_baner_img);

        toolbar_profile_with_back_btn_back = (TextView) findViewById(R.id.toolbar_profile_with_back_btn_back);
        toolbar_profile_with_back_btn_back.setTypeface(custom_font);
        toolbar_profile_with_back_btn_back_layout = (RelativeLayout) findViewById(R.id.toolbar_profile_with_back_btn_back_layout);

        profile_img_center = (CircleImageView) findViewById(R.id.profile_img_center);
        ac_center_profile_txt_name = (TextView) findViewById(R.id.ac_center_profile_txt_name);
        ac_center_profile_txt_name.setTypeface(custom_font);
        toolbar_profile_with_count = (TextView) findViewById(R.id.toolbar_profile_with_count);
        toolbar_profile_with_count.setTypeface(custom_font);

        profile_image_bookmark = (ImageView) findViewById(R.id.center_profile_image_bookmark);

        profile_img_share = (ImageView) findViewById(R.id.profile_img_share);

        toolbar_profile_with_back_toolbar_doctor_name_text = (TextView) findViewById(R.id.toolbar_profile_with_back_toolbar_doctor_name_text);
        toolbar_profile_with_back_toolbar_doctor_name_text.setTypeface(custom_font);
        toolbar_profile_with_back_toolbar_doctor_name_text.setText("");

        if (globalVariable.getDb().existBookmark(centerId, "c")) {
            profile_image_bookmark.setImageResource(R.drawable.ic_bookmark_full);
        } else {
            profile_image_bookmark.setImageResource(R.drawable.ic_bookmark_empty);
        }

        // These two layouts are always passed together to Utility's show and hide progress calls
        // during the request.
        mainLayout = (CoordinatorLayout) findViewById(R.id.ac_center_profile_cl);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);


    }

    /**
     * Without a connection, this shows a retry dialog whose action calls the method again with the
     * same ids, and no request is sent. Otherwise it shows the loading state and enqueues a
     * Retrofit call. On Android, Retrofit runs the callbacks on the main thread, so they can touch
     * views directly.
     */
    private void getCenterProfile(final String terminalId, final String centerId) {
        if (!Utility.isNetworkConnected(this)) {
            new TryAgainCustomDialogClass(this, getResources().getString(R.string.error_connection_tryAgain_text), () -> {
                getCenterProfile(terminalId, centerId);
            }).show();
            return;
        }
        Utility.showProgressBar(loadingLayout, mainLayout);
        ApiInterface mApiService = ApiClient.getClient().create(ApiInterface.class);

        final Call<ResponseBody> call = mApiService.getCenterProfile(terminalId, centerId);

        try {

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    Log.d(TAG, "onResponse: " + response);

                    // The loading state is hidden before any parsing, so it ends on every kind of
                    // response, including error bodies and parse failures.
                    Utility.hideProgressBar(loadingLayout, mainLayout);
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();

                        try {
                            String responseString = responseBody.string();
                            JSONObject jObj = new JSONObject(responseString);
                            // If the status key is missing, nothing is shown and no dialog
                            // appears. Status 1 means success; any other value shows the server's
                            // message field in an error dialog.
                            if (jObj.has("status")) {
                                if (jObj.getString("status").equals("1")) {
                                    JSONObject result = jObj.getJSONObject("result");
                                    // getJSONObject throws JSONException when banner is missing,
                                    // and the catch below then shows the server-unreachable dialog
                                    // instead of the profile.
                                    JSONObject banner = result.getJSONObject("banner");
                                    String is_active = banner.getString("is_active");
                                    String image_url = banner.getString("image_url");
                                    // The banner card is made visible only when is_active is true,
                                    // but the click listener below is attached in either case.
                                    if (is_active.equalsIgnoreCase("true")) {
                                        center_baner_card.setVisibility(View.VISIBLE);
                                        Utility.loadWithGlide(getApplicationContext(), image_url, center_baner_img, null);
                                    }

                                    Gson gson = new Gson();
                                    sliderEntity = new SliderEntity();
                                    // The banner is also mapped to SliderEntity so that its
                                    // activity field can drive the banner tap.
                                    sliderEntity = gson.fromJson(banner.toString(), SliderEntity.class);
                                    center_baner_img.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            checkActivity(sliderEntity.activity);
                                        }
                                    });
                                    Gson gson1 = new Gson();
                                    String jsonInString = result.toString();
                                    // The whole result object, banner included, is mapped onto
                                    // CenterProfile; this assignment is what makes the share and
                                    // bookmark buttons work.
                                    center = gson1.fromJson(jsonInString,CenterProfile.class);

                                    Log.i(TAG, "center profile result" + result.toString());

                                    if (center.getName() != null && !center.getName().equalsIgnoreCase("")) {
                                        ac_center_profile_txt_name.setText(center.getName());
                                    }

                                    toolbar_profile_with_count.setText(center.getNumber_of_visits());

                                    // The server gives an image path, which is joined to
                                    // Statics.IMAGE_PREFIX to form the full address loaded into
                                    // the round image.
                                    Utility.loadWithGlide(getApplicationContext(), Statics.IMAGE_PREFIX + center.getImage(), profile_img_center, null);

                                    if (center != null) {
                                        // Three pages each get the same serialized center under
                                        // the key center, in this order: comments, information,
                                        // doctors list. The tab icons set below follow the same
                                        // order at indexes 0, 1 and 2.
                                        adapter = new FragmentStatePagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(CenterProfileActivity.this)
                                                .add("", CenterProfileCommentsFragment.class, new Bundler().putSerializable("center", center).get())
                                                .add("", FragmentCenterProfileInformation.class, new Bundler().putSerializable("center", center).get())
                                                .add("", FragmentDoctorsListCenterProfile.class, new Bundler().putSerializable("center", center).get()).create());
                                    }

                                    ac_center_profile_viewpager = findViewById(R.id.ac_center_profile_viewpager);
                                    ac_center_profile_viewpager.setAdapter(adapter);
                                    // Opens on the last page: with three pages, getCount minus 1
                                    // is index 2, the doctors list.
                                    ac_center_profile_viewpager.setCurrentItem(adapter.getCount() - 1);
                                    viewPagerTab = findViewById(R.id.center_profile_tablayout);
                                    // setupWithViewPager rebuilds the tabs from the adapter, so
                                    // the icons must be set after this call. The adapter's page
                                    // titles are empty, which leaves the icons as the only tab
                                    // labels.
                                    viewPagerTab.setupWithViewPager(ac_center_profile_viewpager);
                                    viewPagerTab.getTabAt(0).setIcon(getResources().getDrawable(R.drawable.ic_message));
                                    viewPagerTab.getTabAt(1).setIcon(getResources().getDrawable(R.drawable.ic_hospital));
                                    viewPagerTab.getTabAt(2).setIcon(getResources().getDrawable(R.drawable.ic_center_doctors));

                                } else {
                                    String errorText = jObj.getString("message");
                                    new ErrorCustomDialogClass(CenterProfileActivity.this, errorText).show();

                                }
                            }
                        } catch (IOException | JSONException e) {
                            // IOException from reading the body and JSONException from missing
                            // keys or malformed text both end in the same generic server dialog.
                            e.printStackTrace();
                            Log.d(TAG, "onResponse: " + e.getMessage());
                            new ErrorCustomDialogClass(CenterProfileActivity.this, getString(R.string.server_unaccessable)).show();
                        }
                    } else {

                        // Non-2xx HTTP responses show the generic server-unreachable message;
                        // their body is not read.
                        String errorText = getString(R.string.server_unaccessable);
                        new ErrorCustomDialogClass(CenterProfileActivity.this, errorText).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    // an error occurred
                    Utility.hideProgressBar(loadingLayout, mainLayout);

                    // Network failures and other call errors land here. As in onResponse, the
                    // loading state is cleared first so the screen does not stay blocked.
                    new ErrorCustomDialogClass(CenterProfileActivity.this, getString(R.string.server_unaccessable)).show();
                    t.printStackTrace();
                    Utility.logError(SplashScreenActivity.class, "this is error: " + t);

                }
            });

        } catch (Exception ex) {
            // This only catches exceptions thrown while enqueuing the call; errors during the
            // request arrive through onFailure instead.
            Utility.hideProgressBar(loadingLayout, mainLayout);
            new ErrorCustomDialogClass(this, getString(R.string.server_unaccessable)).show();
            ex.printStackTrace();
            Utility.logError(SplashScreenActivity.class, "this is error: " + ex);
        }
    }

    private void shareSlug(String title, String slug) {
        // ACTION_SEND with text/plain offers the content to any app that accepts plain text. The
        // chooser makes the user pick a target each time, even if a default app is set.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, slug);
        startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری"));
    }

    /**
     * Turns the banner's activity name into a navigation. Search, expertise group and my turn all
     * open MainActivity, each with its own flag extra. Search also applies the entity's filters
     * and sets two static flags before starting MainActivity, so MainActivity sees them when it
     * starts. A name that matches no case does nothing.
     */
    private void checkActivity(ActivityEntity activity) {
        switch (activity.activityName) {
            case (SEARCH):
                Log.d(TAG, "checkActivity: search " + activity.toString());
                Utility.setFilters(this, activity, globalVariable, sessionManager);
                Statics.isFromDynamicButton = true;
                Statics.isFromNotFoundTurn = true;
                Intent searchIntent = new Intent(this, MainActivity.class);
                searchIntent.putExtra("flag", "fromCenterProfile-Search");
                startActivity(searchIntent);
                break;
            case (DOCTOR_PROFILE):
                Log.d(TAG, "checkActivity: doctor profile " + activity.toString());
                // Only the id and server id are set on a new Doctor, and that is all the doctor
                // profile navigation receives.
                Doctor doctor = new Doctor();
                doctor.setId(activity.doctorId);
                doctor.setServer_id(activity.serverId);
                Utility.goToDoctorProfileActivity(this.activity, doctor);
                break;
            case (CENTER_PROFILE):
                Log.d(TAG, "checkActivity: center profile " + activity.toString());
                // This can open another instance of this same screen for a different center.
                Utility.goToCenterProfileActivity(this.activity, activity.centerId);
                break;
            case (OPEN_WEBVIEW):
                Log.d(TAG, "checkActivity: open webview " + activity.toString());
                // Type url opens the page with a normal load. Any other type sends certificate
                // followed by the session certificate as the POST body to the same address.
                if (activity.type.equals("url")) {
                    Utility.gotToDynamicWebViewAc(this, activity.url);
                } else {
                    postData = "certificate=" + sessionManager.getCertificate();
                    Utility.gotToDynamicWebViewAcWithPostMethod(this, activity.url, postData);
                }
                break;
            case (EXPERTISE_GROUP):
                Log.d(TAG, "checkActivity: expertise group " + activity.toString());
                Intent expertiseGroup = new Intent(this, MainActivity.class);
                expertiseGroup.putExtra("flag", "fromCenterProfile-GroupExpertise");
                startActivity(expertiseGroup);
                break;
            case (MY_TURN):
                Log.d(TAG, "checkActivity: my turn " + activity.toString());
                Intent myTurn = new Intent(this, MainActivity.class);
                myTurn.putExtra("flag", "fromCenterProfile-MyTurn");
                startActivity(myTurn);
                break;
            case (APP_COMMENT):
                Log.d(TAG, "checkActivity: app comment " + activity.toString());
                Utility.appCommentProcess(this.activity, toastClass);
                break;
        }
    }


}
