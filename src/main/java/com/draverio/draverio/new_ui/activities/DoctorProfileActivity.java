/*
 * Shows one doctor's profile. It builds a request-side Doctor from the launching Intent, fetches
 * the full profile from the server with Ion, then fills the header, the bookmark icon and a
 * three-tab pager from the parsed result. The doctor field stays null until that callback
 * succeeds, so the bookmark and share handlers return early before then, and the next button
 * relies on check_service, which the same callback sets. intialize_view has to run after
 * doctorLocal and globalVariable are assigned, because it reads both to choose the bookmark icon.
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
import android.widget.Button;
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
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.new_ui.fragments.DoctorProfileCentersFragment;
import com.draverio.draverio.new_ui.fragments.DoctorProfileCommentsFragment;
import com.draverio.draverio.new_ui.fragments.DoctorProfileInformationFragments;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import models.Center;
import models.Doctor;

import org.json.JSONException;

import parsers.DoctorProfileParser;

import views.MaterialDesignDialog;

/**
 * Holds the view references, the request-side and parsed Doctor objects, and the flag that decides
 * whether the next button may open GetTurnActivity.
 */
public class DoctorProfileActivity extends AppCompatActivity{

    //ui references
    private GlobalClass globalVariable;
    private TextView toolbar_profile_with_back_btn_back
            ,toolbar_profile_with_back_toolbar_doctor_name_text
            ,toolbar_profile_with_count
            ,ac_doctor_profile_txt_name;
    private ImageView profile_image_bookmark,profile_img_share;
    private CircleImageView profile_img_doctor;
    private Button ac_doctor_profile_btn_next;
    private RelativeLayout toolbar_profile_with_back_btn_back_layout;
    private ViewPager viewPager;
    private TabLayout viewPagerTab;
    private FragmentStatePagerItemAdapter adapter;
    private LoadingCustomDialogClass loadingCustomDialogClass;

    /**
     * Carries only what the request needs: the two ids read from the Intent or the whole
     * serialized Doctor. It is used for the first bookmark lookup and for the POST parameters.
     */
    private Doctor doctorLocal;
    /**
     * Full profile parsed from the server response; null until a successful callback, which is why
     * click handlers test it before use.
     */
    private Doctor doctor;
    private Typeface custom_font;
    private Typeface custom_font_ir_bold;
    private Typeface custom_font_ir_light;

    /**
     * Becomes true once any center of the parsed doctor has at least one service; nothing in this
     * class sets it back to false.
     */
    boolean check_service=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_profile_new_ui);
        loadingCustomDialogClass = new LoadingCustomDialogClass(this);

        Intent intent = getIntent();
        // Two launch paths: an extra "flagFromSource" equal to "dynamicWebView" (case ignored)
        // yields a fresh Doctor holding only the id and server_id strings, while the absence of
        // that extra means the caller passed a serialized Doctor under "doctor".
        if(intent.hasExtra("flagFromSource")) {
            if (intent.getStringExtra("flagFromSource").equalsIgnoreCase("dynamicWebView")) {
                doctorLocal = new Doctor();
                doctorLocal.setId(intent.getStringExtra("doctor_id"));
                doctorLocal.setServer_id(intent.getStringExtra("server_id"));
            }
        }else{
            doctorLocal = (Doctor) intent.getSerializableExtra("doctor");
        }

        // The application object is cast to GlobalClass to reach its bookmark database; this must
        // happen before intialize_view, which queries that database.
        globalVariable= (GlobalClass) getApplicationContext();

        intialize_view();

        //**********************************************************************************************get doctor info from server
        getDoctorProfile();

        ac_doctor_profile_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check_service is still false while the request is pending, so a tap before the
                // response arrives also gets the no-services dialog rather than opening
                // GetTurnActivity with a null doctor.
                if (check_service==true){
                    Intent intent=new Intent(DoctorProfileActivity.this,GetTurnActivity.class);
                    intent.putExtra("doctor",doctor);
                    startActivity(intent);
                }else {
                    String StringMessage = getString(R.string.doctor_null_services);
                    MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(DoctorProfileActivity.this, StringMessage,"finish");
                    materialDesignDialog.showDialog();
                }

            }
        });

        //*****************************************************************************************profile_image_bookmark
        profile_image_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doctor == null) {
                    return;
                }
                // Toggles the bookmark stored under the doctor id and type "d". When absent, it
                // inserts the doctor, fills the icon, shows a toast and logs an event with the
                // server id and name. When present, the icon is reset only if deleteBookmark
                // reports success.
                if (!globalVariable.getDb().existBookmark(doctor.getId(),"d")) {
                    globalVariable.getDb().insertBookmark(doctor);
                    profile_image_bookmark.setImageResource(R.drawable.ic_bookmark_full);
                    new ToastClass(DoctorProfileActivity.this).toastFunction("به لیست نشان شده ها اضافه شد");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("doctor_server_id", doctor.getServer_id());
                    map.put("doctor_name", doctor.getName());
                    Statics.firebaseEventLogger(DoctorProfileActivity.this, "DoctorProfile>AddToBookmark", map);
                }else {
                    if(globalVariable.getDb().deleteBookmark(doctor)){
                        profile_image_bookmark.setImageResource(R.drawable.ic_bookmark_empty);
                        new ToastClass(DoctorProfileActivity.this).toastFunction("از لیست نشان شده ها حذف شد");
                    }

                }
            }
        });
        toolbar_profile_with_back_btn_back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        profile_img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doctor == null) {
                    return;
                }
                // Each line of the share text is added only when its field is non-null, so a
                // doctor with no expertise alias simply omits that line.
                StringBuilder mStringBuilder=new StringBuilder();
                if (doctor.getName()!=null){
                    mStringBuilder.append("نام : ").append(doctor.getName()).append("\n");
                }
                if (doctor.getExpertise_alias()!=null){
                    mStringBuilder.append("تخصص : ").append(doctor.getExpertise_alias()).append("\n");
                }
                // Address and phone come from the first center only, and are skipped when the
                // center list is empty.
                if (!doctor.getCenters().isEmpty() && doctor.getCenters().get(0).getAddress()!=null){
                    mStringBuilder.append("آدرس : ").append(doctor.getCenters().get(0).getAddress()).append("\n");
                }
                if (!doctor.getCenters().isEmpty() && doctor.getCenters().get(0).getTell()!=null){
                    mStringBuilder.append("شماره تماس : ").append(doctor.getCenters().get(0).getTell()).append("\n");
                }
                mStringBuilder.append("آدرس وبسایت : ").append("http://booking-site.example").append("\n");

                // The assembled text goes to shareSlug as the subject, and a link built from the
                // doctor's slug goes as the body text.
                shareSlug(mStringBuilder.toString(), "http://booking-site.example/"+doctor.getSlug());
            }
        });
    }

    /**
     * Sends a plain-text ACTION_SEND through a system chooser, so the user picks the receiving
     * app. FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET keeps the target activity from staying in this task
     * after a task reset.
     */
    private void shareSlug(String text, String url) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        i.putExtra(Intent.EXTRA_SUBJECT, text);
        i.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(i, "اشتراک گذاری"));
    }


    /**
     * Loads three typefaces from assets and binds every view that the click handlers and the
     * server callback later use; it must finish before those handlers are attached in onCreate.
     */
    private void intialize_view() {
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        custom_font_ir_bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        custom_font_ir_light = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");

        ac_doctor_profile_btn_next = (Button)findViewById(R.id.ac_doctor_profile_btn_next);
        ac_doctor_profile_btn_next.setTypeface(custom_font_ir_bold);

        ac_doctor_profile_txt_name = (TextView)findViewById(R.id.ac_doctor_profile_txt_name);
        ac_doctor_profile_txt_name.setTypeface(custom_font);

        toolbar_profile_with_back_toolbar_doctor_name_text = (TextView)findViewById(R.id.toolbar_profile_with_back_toolbar_doctor_name_text);
        toolbar_profile_with_back_toolbar_doctor_name_text.setTypeface(custom_font);
        // The toolbar name starts empty; nothing else in this class writes to it.
        toolbar_profile_with_back_toolbar_doctor_name_text.setText("");

        toolbar_profile_with_count=(TextView)findViewById(R.id.toolbar_profile_with_count);
        toolbar_profile_with_count.setTypeface(custom_font);

        toolbar_profile_with_back_btn_back = (TextView)findViewById(R.id.toolbar_profile_with_back_btn_back);
        toolbar_profile_with_back_btn_back.setTypeface(custom_font);

        toolbar_profile_with_back_btn_back_layout = (RelativeLayout)findViewById(R.id.toolbar_profile_with_back_btn_back_layout);

        profile_image_bookmark = (ImageView)findViewById(R.id.profile_image_bookmark);
        profile_img_share=(ImageView)findViewById(R.id.profile_img_share);

        profile_img_doctor = (CircleImageView)findViewById(R.id.profile_img_doctor);

        viewPagerTab=(TabLayout)findViewById(R.id.doctor_profile_tablayout);
        viewPager = (ViewPager) findViewById(R.id.ac_doctor_profile_viewpager);

        // The icon is chosen from doctorLocal because the parsed doctor does not exist yet. If the
        // id is null, the icon keeps whatever the layout sets.
        if(doctorLocal.getId()!=null) {
            //*****************************************************************************************profile_image_bookmark
            if (globalVariable.getDb().existBookmark(doctorLocal.getId(), "d")) {
                profile_image_bookmark.setImageResource(R.drawable.ic_bookmark_full);
            } else {
                profile_image_bookmark.setImageResource(R.drawable.ic_bookmark_empty);
            }
        }
    }

    /**
     * Made non-cancelable so the user cannot dismiss the dialog and interact with a half-filled
     * screen while the request runs.
     */
    private void showLoadingDialog() {
        loadingCustomDialogClass.setCancelable(false);
        loadingCustomDialogClass.show();
    }

    /**
     * The isShowing check makes this a no-op when the dialog is already gone, so it is harmless to
     * call on every result path.
     */
    private void dismissLoadingDialog() {
        if (loadingCustomDialogClass.isShowing())
            loadingCustomDialogClass.dismiss();
    }


    /**
     * Fetches and renders the profile. When offline, it shows a retry dialog instead of loading.
     * Each retry tap calls this method again, which checks connectivity anew, so repeated taps
     * while offline keep producing new retry dialogs.
     */
    private  void  getDoctorProfile(){
        if(!Assist.isNetworkConnected(DoctorProfileActivity.this)){
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(this, getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getDoctorProfile();
                }
            });
            tryAgainCustomDialogClass.show();
        }else {
            showLoadingDialog();
            Log.d("doctor_id",String.valueOf(doctorLocal.getId()));
            Log.d("doctor_id_server",String.valueOf(doctorLocal.getServer_id()));
            // Posts terminal_id from preferences plus both ids from doctorLocal as form
            // parameters, with Statics.TIME_OUT as the timeout, and receives the response parsed
            // as a Gson JsonObject.
            Ion.with(getApplicationContext())
                    .load(Statics.URL_DOCTOR_PROFILE)
                    .setTimeout(Statics.TIME_OUT)
                    .setBodyParameter("terminal_id",Statics.loadFromPref(this,"terminalId"))
                    .setBodyParameter("doctor_id",doctorLocal.getId())
                    .setBodyParameter("server_id", doctorLocal.getServer_id())
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject jsonObject) {
                            // A response counts only when there is no exception, the object is
                            // non-null and it contains "status". Anything else goes to
                            // Statics.doWhenErrorFired, with e possibly null when the body merely
                            // lacked "status".
                            if (e == null && jsonObject!=null && jsonObject.has("status")) {
                                // Status "1" means the profile arrived. Any other status dismisses
                                // the loading dialog and shows the server-failure dialog.
                                if (jsonObject.get("status").getAsString().equals("1")){
                                    DoctorProfileParser doctorProfileParser=new DoctorProfileParser();
                                    try {
                                        // Dismissing before parsing means the loading dialog is
                                        // also gone when the parser throws and the catch branch
                                        // shows its own dialog.
                                        dismissLoadingDialog();
                                        doctor = doctorProfileParser.doctorProfileParser(jsonObject.getAsJsonObject().toString());
                                        // For example, centers with 0 services and 2 services set
                                        // check_service to true. A center whose service list is
                                        // null counts the same as an empty one.
                                        for (Center mCenter : doctor.getCenters()) {
                                            if (mCenter.getServices() != null && mCenter.getServices().size() > 0)
                                                check_service = true;
                                        }
                                        Log.i("p24","terminal id is : " +Statics.loadFromPref(DoctorProfileActivity.this,"terminalId"));
                                        Log.i("p24","doctor id is : "+ doctor.getId());
                                        Log.i("p24","server id is : "+ doctor.getServer_id());
                                        ac_doctor_profile_txt_name.setText(String.format("%s %s",doctor.getName(),doctor.getFamily()));
                                        if (doctor.getNumber_of_visits()!=null){
                                            toolbar_profile_with_count.setText(doctor.getNumber_of_visits());
                                        }
                                        // Glide shows the placeholder while the image is fetched
                                        // from Statics.IMAGE_PREFIX plus the image path, then
                                        // applies the rounded-corner transform with a radius
                                        // computed from 0 dip.
                                        Glide.with(DoctorProfileActivity.this)
                                                .setDefaultRequestOptions(
                                                        new RequestOptions()
                                                                .placeholder(R.drawable.placeholder)
                                                )
                                                .load(Statics.IMAGE_PREFIX+doctor.getImage())
                                                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(DoctorProfileActivity.this,Statics.getRadiusInDip(DoctorProfileActivity.this, 0), 0)))
                                                .into(profile_img_doctor);


                                        // The three tabs (comments, information, centers, in that
                                        // order) each receive the same parsed doctor as a
                                        // serializable "doctor" argument. The titles are empty
                                        // strings, so only icons identify the tabs.
                                        adapter = new FragmentStatePagerItemAdapter(
                                                DoctorProfileActivity.this.getSupportFragmentManager(), FragmentPagerItems.with(DoctorProfileActivity.this)
                                                .add("",DoctorProfileCommentsFragment.class, new Bundler().putSerializable("doctor",doctor).get())
                                                .add("",DoctorProfileInformationFragments.class, new Bundler().putSerializable("doctor",doctor).get())
                                                .add("",DoctorProfileCentersFragment.class, new Bundler().putSerializable("doctor",doctor).get())
                                                .create());

                                        viewPager.setAdapter(adapter);
                                        // Opens on index 2, the centers tab, rather than the first
                                        // one.
                                        viewPager.setCurrentItem(2);
                                        // setupWithViewPager creates the tabs from the adapter, so
                                        // the getTabAt calls below must come after it or they
                                        // would find no tabs to give icons to.
                                        viewPagerTab.setupWithViewPager(viewPager);
                                        viewPagerTab.getTabAt(0).setIcon(getResources().getDrawable(R.drawable.ic_message));
                                        viewPagerTab.getTabAt(1).setIcon(getResources().getDrawable(R.drawable.ic_doctor));
                                        viewPagerTab.getTabAt(2).setIcon(getResources().getDrawable(R.drawable.ic_hospital));
                                        viewPagerTab.setVisibility(View.VISIBLE);

                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(DoctorProfileActivity.this, getString(R.string.connection_Failed_to_server),"finish");
                                        materialDesignDialog.showDialog();
                                    }

                                    // Runs after the try block even when parsing failed, so the
                                    // null guard keeps it from reading a missing profile. If no
                                    // center reports connection "1" (an empty center list
                                    // included), the failure dialog appears. Centers reporting "0"
                                    // and "1", for example, set connect to true and show nothing.
                                    if (doctor != null) {
                                        boolean connect = false;
                                        for (int ii = 0; ii < doctor.getCenters().size(); ii++) {
                                            if (doctor.getCenters().get(ii).getConnection().equals("1")) {
                                                connect = true;
                                            }
                                        }
                                        if (connect == false) {
                                            String s = getString(R.string.connection_Failed_to_server);
                                            MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(DoctorProfileActivity.this, s,"finish");
                                            materialDesignDialog.showDialog();
                                        }
                                    }
                                }else {
                                    dismissLoadingDialog();
                                    MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(DoctorProfileActivity.this, getString(R.string.connection_Failed_to_server),"finish");
                                    materialDesignDialog.showDialog();
                                }
                            }else {
                                // Hands the exception, an empty string and this activity to the
                                // shared error handler, which decides what the user sees.
                                Statics.doWhenErrorFired(e, "", DoctorProfileActivity.this);
                            }
                        }
                    });
        }

    }

}
