/*
 * Loads one doctor's profile from the server and shows it as a header (name, visit count, photo)
 * above three icon tabs, with bookmark, share and "next" actions. onCreate takes the doctor's
 * identity from the launching intent into doctorLocal, binds the views, then calls
 * getDoctorProfile, whose network callback parses the reply into doctor and fills the header and
 * pager. doctor stays null until that parse succeeds, and the bookmark and share handlers return
 * early until then. check_service is set from the parsed centers and decides whether the next
 * button opens GetTurnActivity or shows an error dialog. intialize_view reads doctorLocal and
 * globalVariable, so both must be assigned before it runs.
 */
package com.draverio.draverio.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RoundedCornersTransformation;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.fragments.DoctorProfileCentersFragment;
import com.draverio.draverio.fragments.DoctorProfileCommentsFragment;
import com.draverio.draverio.fragments.DoctorProfileInformationFragments;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.parsers.DoctorProfileParser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import com.draverio.draverio.models.Center;

import org.json.JSONException;

/**
 * class for doctor profile
 */
public class DoctorProfileActivity extends AppCompatActivity {

    //define view
    private ImageView profile_image_bookmark;
    /**
     * Bound in intialize_view; its click handler shares the loaded doctor's name, expertise, first
     * center and page link.
     */
    private ImageView profile_img_share;
    /**
     * Shows the loaded doctor's first name and family name joined by a single space.
     */
    private TextView ac_doctor_profile_txt_name;
    /**
     * Blanked in intialize_view; no code shown here writes a name into it.
     */
    private TextView toolbar_profile_with_back_toolbar_doctor_name_text;
    private CircleImageView profile_img_doctor;
    /**
     * Opens the turn screen only when check_service is true; otherwise it shows an error dialog
     * that closes this activity.
     */
    private Button ac_doctor_profile_btn_next;

    private ViewPager viewPager;
    private TabLayout viewPagerTab;
    /**
     * Built anew on each successful response, holding the comments, information and centers
     * fragments in that order.
     */
    private FragmentStatePagerItemAdapter adapter;
    /**
     * Shown in place of mainLayout while the request runs, through Utility.showProgressBar and
     * hideProgressBar.
     */
    private RelativeLayout loadingLayout;
    private CoordinatorLayout mainLayout;

    private TextView toolbar_profile_with_count;

    //define global variable
    private GlobalClass globalVariable;

    //define font
    private Typeface custom_font;
    private Typeface custom_font_ir_bold;
    private Typeface custom_font_ir_light;

    //define model
    private Doctor doctor;
    /**
     * Identity only (id and server_id), taken from the intent; it drives the request parameters
     * and the first bookmark icon.
     */
    private Doctor doctorLocal;
    /**
     * Becomes true once any parsed center lists at least one service; while the profile is still
     * loading it stays false, so a tap then shows the no-services dialog.
     */
    boolean check_service = false;



    private TextView toolbar_profile_with_back_btn_back;

    private RelativeLayout toolbar_profile_with_back_btn_back_layout;

    private CardView ac_doctor_profile_card_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_profile_new_ui);

        // The activity can be started two ways: with flagFromSource "dynamicWebView" plus separate
        // doctor_id and server_id string extras, or with a serialized Doctor under "doctor".
        Intent intent = getIntent();
        if (intent.hasExtra("flagFromSource")) {
            if (intent.getStringExtra("flagFromSource").equalsIgnoreCase("dynamicWebView")) {
                doctorLocal = new Doctor();
                doctorLocal.setId(intent.getStringExtra("doctor_id"));
                doctorLocal.setServer_id(intent.getStringExtra("server_id"));
            }
        } else {
            doctorLocal = (Doctor) intent.getSerializableExtra("doctor");
        }

        //global variable
        globalVariable = (GlobalClass) getApplicationContext();

        //initialize view
        intialize_view();
        // Runs after intialize_view because it uses loadingLayout, mainLayout and the next card,
        // which are bound there.
        getDoctorProfile();
        //get turn button
        ac_doctor_profile_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (check_service) {
                    // Passes the full parsed doctor, not doctorLocal, so the next screen gets the
                    // centers and services.
                    startActivity(new Intent(DoctorProfileActivity.this, GetTurnActivity.class)
                            .putExtra("doctor", doctor));
                } else {
                    String doctor_null_services = getString(R.string.doctor_null_services);
                    ErrorCustomDialogClass.OnBtnClickListener onBtnClickListener = new ErrorCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onBtnClick() {
                            // Pressing the dialog's button closes the whole profile, not just the
                            // dialog.
                            finish();
                        }
                    };
                    final ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(DoctorProfileActivity.this, doctor_null_services, onBtnClickListener);
                    // Showing a dialog over an activity that is already finishing can fail, so it
                    // is skipped then.
                    if (!isFinishing()) {
                        errorCustomDialogClass.show();
                    }
                }
            }
        });
        //bookmark doctor
        profile_image_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the profile loads there is nothing to bookmark, so taps are ignored.
                if (doctor == null) {
                    return;
                }
                /*if exist in bookmark list*/
                //if user not choose bookmark
                if (!globalVariable.getDb().existBookmark(doctor.getId(), "d")) {
                    //add bookmark to db
                    globalVariable.getDb().insertBookmark(doctor);
                    //change color of bookmark icon
                    profile_image_bookmark.setImageResource(R.drawable.ic_bookmark_full);
                    //set toast
                    new ToastClass(DoctorProfileActivity.this).toastFunction("\u0628\u0647 \u0644\u06cc\u0633\u062a \u0646\u0634\u0627\u0646 \u0634\u062f\u0647 \u0647\u0627 \u0627\u0636\u0627\u0641\u0647 \u0634\u062f");
                    // Analytics are logged only when a bookmark is added; removing one logs
                    // nothing, and the icon and toast change only if deleteBookmark returns true.
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("doctor_server_id", doctor.getServer_id());
                    eventParams.put("doctor_name", doctor.getName());
                    Statics.firebaseEventLogger(DoctorProfileActivity.this, "DoctorProfile>AddToBookmark", eventParams);
                }//if user choose bookmark
                else {
                    //delete item from db
                    if (globalVariable.getDb().deleteBookmark(doctor)) {
                        //change color of bookmark icon
                        profile_image_bookmark.setImageResource(R.drawable.ic_bookmark_empty);
                        //set toast
                        new ToastClass(DoctorProfileActivity.this).toastFunction("\u0627\u0632 \u0644\u06cc\u0633\u062a \u0646\u0634\u0627\u0646 \u0634\u062f\u0647 \u0647\u0627 \u062d\u0630\u0641 \u0634\u062f");

                    }
                }
            }
        });
        //back to last activity
        toolbar_profile_with_back_btn_back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //share doctor information
        profile_img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doctor == null) {
                    return;
                }
                // Each line is appended only when its value is non-null; address and phone come
                // from the first center only. For example, a doctor with a name but no centers
                // gives the name line plus the website line.
                String body="";
                if (doctor.getName() != null){
                    body += "\u0646\u0627\u0645 : " + doctor.getName() + "\n";
                }
                if (doctor.getExpertise_alias() != null){
                    body += "\u062a\u062e\u0635\u0635 : " + doctor.getExpertise_alias() + "\n";
                }
                if (!doctor.getCenters().isEmpty() && doctor.getCenters().get(0).getAddress() != null){
                    body += "\u0622\u062f\u0631\u0633 : " + doctor.getCenters().get(0).getAddress() + "\n";
                }
                if (!doctor.getCenters().isEmpty() && doctor.getCenters().get(0).getTell() != null){
                    body += "\u0634\u0645\u0627\u0631\u0647 \u062a\u0645\u0627\u0633 : " + doctor.getCenters().get(0).getTell() + "\n";
                }
                body += "\u0622\u062f\u0631\u0633 \u0648\u0628\u0633\u0627\u06cc\u062a : " + "http://draverio.com" + "\n";
                // The shared link is the site root with the doctor's slug appended after a slash.
                shareSlug(body, "http://draverio.com/"+doctor.getSlug());
            }
        });
    }

    /**
     * Sends the assembled body as EXTRA_SUBJECT and the link as EXTRA_TEXT; the chooser makes the
     * user pick a target app on every share.
     */
    private void shareSlug(String text, String link) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, text);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(sharingIntent, "\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc"));
    }

    /**
     * initialize and define view
     */
    private void intialize_view() {
        //font
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        // The bold face is used on the next button; the regular face is used on the text views
        // below.
        custom_font_ir_bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        custom_font_ir_light = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");

        ac_doctor_profile_btn_next = findViewById(R.id.ac_doctor_profile_btn_next);
        ac_doctor_profile_card_next = findViewById(R.id.ac_doctor_profile_card_next);
        //font
        ac_doctor_profile_btn_next.setTypeface(custom_font_ir_bold);

        //doctor name and family name
        ac_doctor_profile_txt_name = findViewById(R.id.ac_doctor_profile_txt_name);
        ac_doctor_profile_txt_name.setTypeface(custom_font);
        //title in actionbar
        toolbar_profile_with_back_toolbar_doctor_name_text = findViewById(R.id.toolbar_profile_with_back_toolbar_doctor_name_text);
        toolbar_profile_with_back_toolbar_doctor_name_text.setTypeface(custom_font);
        // Starts empty so no layout placeholder text shows before data arrives.
        toolbar_profile_with_back_toolbar_doctor_name_text.setText("");
        //number of visits of this doctor
        toolbar_profile_with_count = findViewById(R.id.toolbar_profile_with_count);
        toolbar_profile_with_count.setTypeface(custom_font);
        //button for open last acttivity
        toolbar_profile_with_back_btn_back = findViewById(R.id.toolbar_profile_with_back_btn_back);
        toolbar_profile_with_back_btn_back.setTypeface(custom_font);
        toolbar_profile_with_back_btn_back_layout = findViewById(R.id.toolbar_profile_with_back_btn_back_layout);

        //button for bookmark doctor
        profile_image_bookmark = findViewById(R.id.profile_image_bookmark);
        //button for sharing doctor information
        profile_img_share = findViewById(R.id.profile_img_share);
        //circle imaage for doctor
        profile_img_doctor = findViewById(R.id.profile_img_doctor);
        //tabs of this activity
        viewPagerTab = findViewById(R.id.doctor_profile_tablayout);
        viewPager = findViewById(R.id.ac_doctor_profile_viewpager);

        // Picks the first bookmark icon from the local DB with type "d" using doctorLocal's id; if
        // the id is null, the layout's default icon is kept.
        if (doctorLocal.getId() != null) {
            if (globalVariable.getDb().existBookmark(doctorLocal.getId(), "d")) {
                profile_image_bookmark.setImageResource(R.drawable.ic_bookmark_full);
            } else {
                profile_image_bookmark.setImageResource(R.drawable.ic_bookmark_empty);
            }
        }

        // mainLayout and loadingLayout are swapped by the progress helpers in getDoctorProfile.
        mainLayout = findViewById(R.id.ac_doctor_profile_cl);
        loadingLayout = findViewById(R.id.loading_layout);
    }

    /**
     * With no network, shows a retry dialog whose button calls this method again and returns
     * without a request; otherwise posts the form request, and the callback handles one of three
     * outcomes.
     */
    private void getDoctorProfile() {
        if (!Utility.isNetworkConnected(this)) {
            TryAgainCustomDialogClass.OnBtnClickListener onBtnClickListener = new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    // A retry repeats the network check, so repeated presses while offline simply
                    // show the dialog again.
                    getDoctorProfile();
                }
            };
            final TryAgainCustomDialogClass ctc = new TryAgainCustomDialogClass(this, getResources().getString(R.string
                    .error_connection_tryAgain_text), onBtnClickListener);
            ctc.show();
            return;
        }

        // The progress view covers the content, and the next card stays hidden until a status "1"
        // reply arrives.
        Utility.showProgressBar(loadingLayout, mainLayout);

        ac_doctor_profile_card_next.setVisibility(View.GONE);

        // The form body carries the stored terminal id plus doctorLocal's id and server_id; the
        // reply is read as a Gson JsonObject.
        Ion.with(getApplicationContext())
                .load(Statics.URL_DOCTOR_PROFILE)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("terminal_id", Statics.loadFromPref(DoctorProfileActivity.this, "terminalId"))
                .setBodyParameter("doctor_id", doctorLocal.getId())
                .setBodyParameter("server_id", doctorLocal.getServer_id())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject response) {
                        // A transport error, a null reply or a reply without "status" goes to
                        // Statics.doWhenErrorFired; "status" other than "1" shows a closing error
                        // dialog; "1" is parsed.
                        if (e == null && response != null && response.has("status")) {
                            if (response.get("status").getAsString().equals("1")) {
                                DoctorProfileParser doctorProfileParser = new DoctorProfileParser();
                                try {
                                    // The card and content are restored before parsing, so a parse
                                    // failure leaves the content visible behind the error dialog.
                                    ac_doctor_profile_card_next.setVisibility(View.VISIBLE);

                                    Utility.hideProgressBar(loadingLayout, mainLayout);

                                    doctor = doctorProfileParser.doctorProfileParser(response.getAsJsonObject().toString());
                                    // For example, centers whose services are null or empty leave
                                    // check_service false, and one center with two services makes
                                    // it true.
                                    for (Center c : doctor.getCenters()) {
                                        if (c.getServices() != null && c.getServices().size() > 0) {
                                            check_service = true;
                                        }
                                    }
                                    Log.i("p24", "terminal id is : " + Statics.loadFromPref(DoctorProfileActivity.this, "terminalId"));
                                    Log.i("p24", "doctor id is : " + doctor.getId());
                                    Log.i("p24", "server id is : " + doctor.getServer_id());

                                    //set data to view in header
                                    ac_doctor_profile_txt_name.setText(doctor.getName() + " " + doctor.getFamily());
                                    // The visit count keeps its layout text when the server sends
                                    // none.
                                    if (doctor.getNumber_of_visits() != null) {
                                        toolbar_profile_with_count.setText(doctor.getNumber_of_visits());
                                    }
                                    // The placeholder shows until the image loads; the URL is
                                    // Statics.IMAGE_PREFIX followed by the doctor's image value.
                                    RequestBuilder<Drawable> thumbnailRequest = Glide
                                            .with(getApplicationContext())
                                            .setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_shimmer))
                                            .load(Statics.IMAGE_PREFIX + doctor.getImage());
                                    // The corner transform gets a radius from
                                    // Statics.getRadiusInDip for 0 and a margin of 0.
                                    thumbnailRequest.apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(DoctorProfileActivity.this,
                                            Statics.getRadiusInDip(DoctorProfileActivity.this, 0),
                                            0)))
                                            .into(profile_img_doctor);

                                    // Every tab gets the same parsed Doctor as a Serializable
                                    // argument under "doctor"; titles are empty, so the icons set
                                    // below are what tell the tabs apart.
                                    adapter = new FragmentStatePagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(DoctorProfileActivity.this)
                                            .add("",
                                                    DoctorProfileCommentsFragment.class,
                                                    new Bundler().putSerializable("doctor", doctor).get())
                                            .add("",
                                                    DoctorProfileInformationFragments.class,
                                                    new Bundler().putSerializable("doctor", doctor).get())
                                            .add("",
                                                    DoctorProfileCentersFragment.class,
                                                    new Bundler().putSerializable("doctor", doctor).get())
                                            .create());

                                    viewPager.setAdapter(adapter);
                                    // Index 2 is the centers fragment, the last one added, so the
                                    // profile opens on that tab.
                                    viewPager.setCurrentItem(2);
                                    // setupWithViewPager creates the tabs from the adapter, so the
                                    // icons can only be set after it; indexes 0 to 2 follow the
                                    // adapter's order.
                                    viewPagerTab.setupWithViewPager(viewPager);
                                    viewPagerTab.getTabAt(0).setIcon(getResources().getDrawable(R.drawable.ic_message));
                                    viewPagerTab.getTabAt(1).setIcon(getResources().getDrawable(R.drawable.ic_doctor));
                                    viewPagerTab.getTabAt(2).setIcon(getResources().getDrawable(R.drawable.ic_hospital));
                                    viewPagerTab.setVisibility(View.VISIBLE);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    // A parse failure leaves doctor as it was before; on a first
                                    // load it stays null, so the center check below is skipped.
                                    final ErrorCustomDialogClass parseErrorDialog = new ErrorCustomDialogClass(DoctorProfileActivity.this, getString(R.string.connection_Failed_to_server), new ErrorCustomDialogClass.OnBtnClickListener() {
                                        @Override
                                        public void onBtnClick() {
                                            finish();
                                        }
                                    });
                                    if (!DoctorProfileActivity.this.isFinishing()) {
                                        parseErrorDialog.show();
                                    }
                                }
                                // If no center has connection "1", including when the list is
                                // empty, a dialog closes the activity. For example, connections
                                // "0" and "1" set flag and no dialog appears.
                                if (doctor != null) {
                                    boolean flag = false;
                                    for (int i = 0; i < doctor.getCenters().size(); i++) {
                                        if (doctor.getCenters().get(i).getConnection().equals("1")) {
                                            flag = true;
                                        }
                                    }
                                    if (!flag) {
                                        String connection_failed_to_server = getString(R.string.connection_Failed_to_server);
                                        ErrorCustomDialogClass.OnBtnClickListener onBtnClickListener = new ErrorCustomDialogClass.OnBtnClickListener() {
                                            @Override
                                            public void onBtnClick() {
                                                finish();
                                            }
                                        };
                                        final ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(DoctorProfileActivity.this, connection_failed_to_server, onBtnClickListener);
                                        if (!DoctorProfileActivity.this.isFinishing()) {
                                            errorCustomDialogClass.show();
                                        }
                                    }
                                }


                            } else {
                                // Any status other than "1" is treated as a server failure, and
                                // closing the dialog ends the activity.
                                String connection_failed_to_server = getString(R.string.connection_Failed_to_server);
                                ErrorCustomDialogClass.OnBtnClickListener onBtnClickListener = new ErrorCustomDialogClass.OnBtnClickListener() {
                                    @Override
                                    public void onBtnClick() {
                                        finish();
                                    }
                                };
                                final ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(DoctorProfileActivity.this, connection_failed_to_server, onBtnClickListener);
                                if (!DoctorProfileActivity.this.isFinishing()) {
                                    errorCustomDialogClass.show();
                                }
                            }
                        } else {
                            // e is null here when the request finished but the reply was null or
                            // had no "status" field.
                            Statics.doWhenErrorFired(e,"",DoctorProfileActivity.this);
                        }
                    }
                });
    }
}
