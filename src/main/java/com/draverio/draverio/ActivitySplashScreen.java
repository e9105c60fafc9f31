/*
 * Runs the splash sequence: a chain of view animations (button slide, circular reveal, logo and
 * background pulses, text slide) ends in textsLayoutAnimation, which starts the network work. A
 * device with no stored terminalId is registered through setTerminal. A device whose brimevio id
 * was never confirmed goes through setTerminalBrimevioId first. Otherwise it goes straight to
 * getBaseInfo2. The base-info response is handed to SaveToDb, which writes its sections into
 * preferences and the database off the UI thread, then compares app versions and either shows an
 * update dialog or opens the next screen. The paths share the terminalId, brimevio_id_flag and
 * isFirstOpen preferences and the globalVariable field, and every failure funnels into
 * doWhenErrorFired.
 */
package com.draverio.draverio;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utils;

import co.ronash.pushe.Pushe;

import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.draverio.draverio.models.GroupExpertise;
import com.draverio.draverio.models.SubGroupExpertise;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import com.draverio.draverio.models.CenterType;
import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Degree;
import com.draverio.draverio.models.ExpertiseFilter;
import com.draverio.draverio.models.Insurance;
import com.draverio.draverio.models.Province;
import com.draverio.draverio.models.ServiceToFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplashScreen extends Activity {

    /**
     * Request code that onRequestPermissionsResult matches; no other code is acted on there.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * Filled from Pushe.getBrimevioId in setTerminal and textsLayoutAnimation just before it is
     * sent to the server; it is empty until then.
     */
    public String brimevio_id = "";
    public boolean brimevio_id_flag = false;
    private FrameLayout btn;
    private View view;
    private ImageView logo, logoBackground;
    private ConstraintLayout logoLayout;
    private ProgressBar progressView;
    /**
     * Default target of the update dialogs' accept button; onPostExecute replaces it when the
     * server response carries version.android.link.
     */
    private String link = "https://www.booking-portal.example/";
    /**
     * Assigned in textsLayoutAnimation before any of the network paths started there run, because
     * the setTerminal callback and SaveToDb call methods on it.
     */
    private GlobalClass globalVariable;
    /**
     * Holds the isFirstOpen value read at the end of the text animation; startLandingActivity
     * opens the landing screen only when it is exactly "false".
     */
    private String first_run = "true";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_splash_screen);

        // Written on every launch, so this filter flag is set to "1" each time the splash runs.
        Statics.saveToPref(this, "filter_province_id_active", "1");
        // Initialised before any call to Pushe.getBrimevioId, which setTerminal and
        // textsLayoutAnimation make later in the animation chain.
        Pushe.initialize(this, true);
        // Must run before animateButton, which uses the btn, view and logoLayout fields that
        // initialElements fills.
        initialElements();
        animateButton(btn, view);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // Android delivers empty result arrays when a permission request is interrupted,
                // so the length is checked before reading index 0.
                if (grantResults.length > 0) {
                    boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (permissionGranted) {
                        setTerminal();
                    }
                }
        }
    }

    /**
     * Registers this device with the server on first run. When the isOnline probe fails it shows a
     * full-screen retry popup. Otherwise it posts device details, stores the returned id as
     * terminalId and moves on to getBaseInfo2.
     */
    public void setTerminal() {


        Log.i("p24", "setTerminal function is running...");
        //get brimevioID
        this.brimevio_id = Pushe.getBrimevioId(this);

        Log.i("p24", "brimevio_id is " + this.brimevio_id);


        //if network is not online or doesn't exist get error
        if (!isOnline()) {
            // Popup sized to the whole screen and made focusable, so the retry button is the way
            // forward while it is shown.
            final PopupWindow popupErrorConnect = new PopupWindow(this);

            LayoutInflater inflaterCategory = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
            View layoutError = inflaterCategory.inflate(R.layout.popup_error_connection, null);
            layoutError.setBackgroundColor(getResources().getColor(R.color.transparent));
            Assist.overrideFonts(this, layoutError, "fonts/IRANYekanRegularMobile(FaNum).ttf");

            popupErrorConnect.setContentView(layoutError);
            popupErrorConnect.setWidth(ConstraintLayout.LayoutParams.MATCH_PARENT);
            popupErrorConnect.setHeight(ConstraintLayout.LayoutParams.MATCH_PARENT);
            popupErrorConnect.setFocusable(true);

            onAttachedToWindow();

            Button btn_tryAgain = layoutError.findViewById(R.id.popupConnect_btnTryAgin);
            btn_tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupErrorConnect.dismiss();
                    // The retry runs the whole method again, including a fresh isOnline probe and
                    // a fresh read of the brimevio id.
                    setTerminal();
                }
            });

            // Showing a popup for an activity that is already finishing would try to attach to a
            // window that is going away, so it is skipped then.
            if (!isFinishing()) {
                try {
                    // Posting to the root layout delays showAtLocation until that view has been
                    // laid out and attached, which gives the popup a window token.
                    findViewById(R.id.actSplash_consLayParent).post(new Runnable() {
                        public void run() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    popupErrorConnect.showAtLocation(popupErrorConnect.getContentView(), Gravity.CENTER, 0, 0);
                                }
                            });
                        }
                    });
                } catch (NullPointerException e) {
                    FirebaseCrash.report(new Exception("set terminal error / line 196"));

                    Assist.showToastShort(this, getResources().getString(R.string.error_connection_tryAgin_text));
                }
            }
        } else {
            String phoneModel = Build.MODEL;
            // The Android ID is sent as terminal_id, so the server identifies the device by it.
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // When package info cannot be read, version is null and the body below sends
            // "android-null".
            String version = pInfo != null ? String.valueOf(pInfo.versionCode) : null;

            final String ip = Utils.getIPAddress(true);

            Log.d("setTerminal_phoneModel", phoneModel);
            Log.d("setTerminal_androidId", phoneModel);
            Log.d("setTerminal_ip", ip);
            Log.d("setTerminal_version", version);

            // Form-encoded POST; the callback receives either an exception or the parsed JSON
            // reply, never both.
            Ion.with(getApplicationContext())
                    .load(Statics.URL_SET_TERMINAL)
                    .setTimeout(Statics.TIME_OUT)
                    .setBodyParameter("type", "app")
                    .setBodyParameter("terminal_id", androidId)
                    .setBodyParameter("details", phoneModel)
                    .setBodyParameter("ip", ip)
                    .setBodyParameter("version", "android-" + version)
                    .setBodyParameter("lang", "fa")
                    .setBodyParameter("brimevio_id", brimevio_id)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {

                    if (e == null) {
                        // When status is missing or not "1", or no id is returned, nothing is
                        // stored and the shared failure path runs.
                        if (result.has("status")) {
                            if (result.get("status").getAsString().equals("1")) {
                                if (result.has("id")) {
                                    // terminalId is what later launches check in
                                    // textsLayoutAnimation to skip registration.
                                    Statics.saveToPref(ActivitySplashScreen.this, "terminalId", result.get("id").getAsString());
                                    // brimevio_id was sent with this request, so the flag marks it as
                                    // delivered and textsLayoutAnimation skips setTerminalBrimevioId
                                    // on later launches.
                                    Statics.saveToPref(ActivitySplashScreen.this, "brimevio_id_flag", "1");

                                    // Keeps the new id in the application object too, so other
                                    // screens can read it without going to preferences.
                                    globalVariable.setTERMINAL_ID(result.get("id").getAsString());

                                    //terminal is set, go on to getBaseInfo2
                                    getBaseInfo2("clear");
                                    // Leaves before the shared failure call below, which would
                                    // otherwise clear preferences and finish the activity.
                                    return;
                                }
                            }
                        }
                        doWhenErrorFired(null, "clear");
                    } else {
                        // Transport or parse failure of the registration request.
                        FirebaseCrash.report(new Exception("set terminal error / line 249"));

                        doWhenErrorFired(e, "clear");
                    }
                }
            });
        }
    }

    /**
     * Blocking reachability probe that reports true only for an HTTP 200 reply from
     * Statics.URL_IS_ONLINE. A 500 reply, a timeout or any other IOException all give false.
     */
    private boolean isOnline() {
        boolean isOnline = false;
        HttpURLConnection urlc = null;

        try {
            // Replaces the thread policy with one that permits everything, so this blocking HTTP
            // request is not rejected on the thread that calls isOnline. The connect and the read
            // can each wait up to 30 seconds.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            urlc = (HttpURLConnection) (new URL(Statics.URL_IS_ONLINE).openConnection());
            urlc.setConnectTimeout(30000);
            urlc.setReadTimeout(30000);
            urlc.connect();
            isOnline = (urlc.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (IOException e) {
            Log.e("p24", "is online crash is : " + e.getMessage());

            e.printStackTrace();
        } finally {
            // Releases the connection whether the probe succeeded, failed or threw.
            if (urlc != null) urlc.disconnect();
        }

        return isOnline;
    }

    /**
     * Checks only the device's own network state, with no request made. It returns true if any
     * listed network of type WIFI or MOBILE is connected. Other network types are not counted.
     */
    public boolean isNetwork() {


        ConnectivityManager mgrConn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] array = mgrConn.getAllNetworkInfo();

        boolean wifi = false;
        boolean mobile = false;

        for (NetworkInfo anArray : array) {

            if (anArray.getTypeName().equalsIgnoreCase("WIFI"))
                if (anArray.isConnected())
                    wifi = true;
            if (anArray.getTypeName().equalsIgnoreCase("MOBILE"))
                if (anArray.isConnected())
                    mobile = true;

        }

        // Non-short-circuit OR on two booleans; the result is the same as with ||.
        if (wifi | mobile) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Fetches the base data set and passes a successful reply to SaveToDb. mode is handed on to
     * doWhenErrorFired: "clear" wipes preferences on failure, and any other value keeps them.
     */
    public void getBaseInfo2(final String mode) {
        // This check looks only at local interface state, while setTerminal and setTerminalBrimevioId
        // probe a server through isOnline.
        if (!isNetwork()) {
            Log.d("networkErrorloggg", "true");

            final PopupWindow popupErrorConnect = new PopupWindow(this);

            LayoutInflater inflaterCategory = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
            View layoutError = inflaterCategory.inflate(R.layout.popup_error_connection, null);
            layoutError.setBackgroundColor(getResources().getColor(R.color.transparent));
            Assist.overrideFonts(this, layoutError, "fonts/IRANYekanRegularMobile(FaNum).ttf");

            popupErrorConnect.setContentView(layoutError);
            popupErrorConnect.setWidth(ConstraintLayout.LayoutParams.MATCH_PARENT);
            popupErrorConnect.setHeight(ConstraintLayout.LayoutParams.MATCH_PARENT);
            popupErrorConnect.setFocusable(true);

            onAttachedToWindow();

            Button btn_tryAgain = layoutError.findViewById(R.id.popupConnect_btnTryAgin);
            btn_tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupErrorConnect.dismiss();
                    // The retry passes "" rather than the original mode. A failure after a retry
                    // therefore finishes the activity without clearing preferences.
                    getBaseInfo2("");
                }
            });

            if (!isFinishing()) {
                try {
                    findViewById(R.id.actSplash_consLayParent).post(new Runnable() {
                        public void run() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    popupErrorConnect.showAtLocation(popupErrorConnect.getContentView(), Gravity.CENTER, 0, 0);
                                }
                            });
                        }
                    });
                } catch (NullPointerException e) {
                    Assist.showToastShort(this, getResources().getString(R.string.error_connection_tryAgin_text));
                }
            }
        } else {

            Log.i("p24", "termial_id : " + Statics.loadFromPref(this, "terminalId"));

            Log.d("networkErrorloggg", "false");

            // Sends the stored terminalId with a fixed filters JSON that requests city and
            // province data for the user.
            Ion.with(this)
                    .load(Statics.URL_GET_BASE_INFO)
                    .setTimeout(Statics.TIME_OUT)
                    .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(this, "terminalId"))
                    .setBodyParameter("filters", "{\"city\": {\"return_data_for\": \"user\"}, \"province\": {\"return_data_for\": \"user\"}}")
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, final JsonObject result) {
                    // Only a reply with status "1" reaches SaveToDb, which gets the whole reply
                    // and reads its "result" object.
                    if (e == null && result != null) {
                        if (result.has("status")) {
                            if (result.get("status").getAsString().equals("1")) {
                                new SaveToDb().execute(result);
                            }
                        }
                    } else {

                        // Covers both a transport error and a null result; the caller's mode
                        // decides whether preferences are cleared.
                        doWhenErrorFired(e, mode);
                    }
                }
            });
        }
    }

    /**
     * Opens the landing screen with flag "home" when first_run is "false", and the first-register
     * screen for any other value. Both branches finish the splash, so Back does not return to it.
     */
    public void startLandingActivity() {

        if (first_run.equals("false") && !first_run.equals("")) {
            Intent intent = new Intent(ActivitySplashScreen.this, ActivityLandingP24.class);
            intent.putExtra("flag", "home");
            startActivity(intent);
            ActivitySplashScreen.this.finish();

        } else {
            Intent intent = new Intent(ActivitySplashScreen.this, ActivityFirstRegister.class);
            startActivity(intent);
            ActivitySplashScreen.this.finish();
        }
    }

    /**
     * Shared failure handler. It logs a SERVER-ERROR event tagged with this screen, shows the
     * unreachable-server message through two toast mechanisms and finishes the activity. The
     * exception argument is not read here.
     */
    public void doWhenErrorFired(Exception e, String mode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("location", "activity-splash");
        Statics.firebaseEventLogger(this, "SERVER-ERROR>", params);

        Statics.showToast(getApplicationContext(), getWindow().getDecorView().getRootView(), getString(R.string.server_unaccessable));
        MDToast.makeText(getApplicationContext(), getString(R.string.server_unaccessable), MDToast.LENGTH_LONG, MDToast.TYPE_INFO).show();

        // Only mode "clear" empties preferences. Registration and brimevio calls pass "clear",
        // while a normal later launch passes "" through getBaseInfo2.
        if (mode.equals("clear")) Statics.clearPref(this);
        this.finish();
    }

    /**
     * Caches the views the animation methods use; it must run after setContentView.
     */
    private void initialElements() {
        btn = findViewById(R.id.button);
        view = findViewById(R.id.view);
        logo = findViewById(R.id.logo);
        logoLayout = findViewById(R.id.logo_layout);
        progressView = findViewById(R.id.act_splash_progress_bar);
        initialFonts();
    }

    /**
     * Loads both typefaces from assets on each call and applies them to the app name and
     * description texts.
     */
    private void initialFonts() {
        Typeface tfRegular = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        TextView textViewAppName = findViewById(R.id.app_name);
        TextView textViewDescription = findViewById(R.id.description);
        textViewAppName.setTypeface(tfBold);
        textViewDescription.setTypeface(tfRegular);

    }

    /**
     * Reveals the view with a growing circle from its centre. For a view at x=0, y=0 sized
     * 1080x1920, cx=540 and cy=960, and finalRadius=hypot(1080,1920)≈2202, enough to cover the
     * whole view from the centre.
     */
    private void animateBackgroundView(final View view) {
        int cx = (int) (view.getX() + (view.getWidth() / 2));
        int cy = (int) (view.getY() + (view.getHeight() / 2));

        int finalRadius = (int) Math.hypot(view.getWidth(), view.getHeight());

        Animator anim = null;
        // Circular reveal exists only from Lollipop on. Older devices simply make the view visible
        // with no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0f, finalRadius);
        }
        view.setVisibility(View.VISIBLE);
        if (anim != null) {
            anim.setDuration(1000);
            anim.start();
        }

    }

    /**
     * First link of the animation chain. When the button's slide ends, the background reveal
     * starts and the logo layout is shown and pulsed.
     */
    private void animateButton(final FrameLayout btn, final View view) {

        Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_center);
        btn.startAnimation(in);
        // The listener is attached after startAnimation; this works because the animation is only
        // processed on a later frame, so onAnimationEnd still fires.
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateBackgroundView(view);
                logoLayout.setVisibility(View.VISIBLE);
                logoBackgroundAnimation(logoLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


    }

    /**
     * Pulses the view endlessly: X scale moves between 1.0 and 1.1 and Y between 1.5 and 1.6 over
     * 400 ms, reversing each cycle.
     */
    private void heartBeatAnimation(final View finalView) {
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, 1.1f);
        scaleAnimator.setDuration(400);
        scaleAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (float) animation.getAnimatedValue();
                        finalView.setScaleX(animatedValue);
                        finalView.setScaleY(animatedValue + .5f); // stretched further vertically than horizontally
                    }
                });

        scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);

        scaleAnimator.start();
    }

    /**
     * Plays the scale-up animation, then the scale-down one once it ends; the pair runs a single
     * time.
     */
    private void logoAnimation(final View logo) {

        final Animation scaleUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logo_animation);
        final Animation scaleDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logo_animation2);
        logo.startAnimation(scaleUp);

        scaleUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logo.startAnimation(scaleDown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Pulses the logo background, starting the logo's own pulse as soon as it begins. When the
     * background's scale-up ends, it scales down and the text animation starts, which leads into
     * the network work.
     */
    private void logoBackgroundAnimation(final View logoBackground) {
        final Animation logoBgScaleUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logo_bg_animation);
        final Animation logoBgScaleDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logo_bg_animation2);
        logoBackground.startAnimation(logoBgScaleUp);
        logoBgScaleUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Uses the logo field, not the method parameter, so the logo image animates inside
                // its background layout.
                logoAnimation(logo);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logoBackground.startAnimation(logoBgScaleDown);
                textsLayoutAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Sends the current brimevio id for an already registered terminal. The call is made when
     * brimevio_id_flag is not "1". The offline handling is the same popup-and-retry flow as in
     * setTerminal, and the retry repeats the call with the same two values.
     */
    public void setTerminalBrimevioId(final String terminal_id, final String brimevio_id) {

        if (!isOnline()) {
            final PopupWindow popupErrorConnect = new PopupWindow(this);

            LayoutInflater inflaterCategory = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
            View layoutError = inflaterCategory.inflate(R.layout.popup_error_connection, null);
            layoutError.setBackgroundColor(getResources().getColor(R.color.transparent));
            Assist.overrideFonts(this, layoutError, "fonts/IRANYekanRegularMobile(FaNum).ttf");

            popupErrorConnect.setContentView(layoutError);
            popupErrorConnect.setWidth(ConstraintLayout.LayoutParams.MATCH_PARENT);
            popupErrorConnect.setHeight(ConstraintLayout.LayoutParams.MATCH_PARENT);
            popupErrorConnect.setFocusable(true);

            onAttachedToWindow();

            Button btn_tryAgain = layoutError.findViewById(R.id.popupConnect_btnTryAgin);
            btn_tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupErrorConnect.dismiss();
                    setTerminalBrimevioId(terminal_id, brimevio_id);
                }
            });

            if (!isFinishing()) {
                try {
                    findViewById(R.id.actSplash_consLayParent).post(new Runnable() {
                        public void run() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    popupErrorConnect.showAtLocation(popupErrorConnect.getContentView(), Gravity.CENTER, 0, 0);
                                }
                            });
                        }
                    });
                } catch (NullPointerException e) {
                    FirebaseCrash.report(new Exception("set terminal error / line 196"));

                    Assist.showToastShort(this, getResources().getString(R.string.error_connection_tryAgin_text));
                }
            }
        } else {
            Ion.with(getApplicationContext())
                    .load(Statics.URL_SET_TERMINAL_BRIMEVIO_ID)
                    .setTimeout(Statics.TIME_OUT)
                    .setBodyParameter("terminal_id", terminal_id)
                    .setBodyParameter("brimevio_id", brimevio_id)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    if (e == null) {
                        Log.i("p24", "setTerminalBrimevioId result is : " + result.toString());

                        if (result.has("status")) {
                            if (result.get("status").getAsString().equals("1")) {
                                Log.i("p24", "setTerminalBrimevioId... successfully run...");

                                // With the flag at "1", later launches skip this call and go
                                // straight to getBaseInfo2("").
                                Statics.saveToPref(ActivitySplashScreen.this, "brimevio_id_flag", "1");

                                //brimevio set successfully and go to getBaseInfo2 method
                                getBaseInfo2("clear");
                            }
                        }
                    } else {
                        // String.valueOf keeps the log call working when the exception has no
                        // message.
                        Log.d("connection_error1", String.valueOf(e.getMessage()));

                        HashMap<String, String> params = new HashMap<>();
                        params.put("connection_error_setTerminal", e.getMessage());
                        // The error message is recorded as a parameter of a separate analytics
                        // event before the shared failure handler runs.
                        Statics.firebaseEventLogger(ActivitySplashScreen.this, "error_setTerminal_message", params);

                        doWhenErrorFired(e, "clear");
                    }
                }
            });
        }
    }

    /**
     * Slides the text block in and, when the slide ends, picks the start-up path from stored
     * preferences: setTerminal when no terminalId is stored, setTerminalBrimevioId when the
     * brimevio flag is not "1", and getBaseInfo2("") otherwise.
     */
    private void textsLayoutAnimation() {
        final RelativeLayout layout = findViewById(R.id.text_layout);
        layout.setVisibility(View.VISIBLE);
        final Animation textsLayoutAnime = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_texts);
        layout.startAnimation(textsLayoutAnime);
        textsLayoutAnime.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The progress bar appears as the texts start moving and stays visible while the
                // network calls run.
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // first_run keeps the value stored before this launch, and the stored value is
                // then set to "false" for the next one. On a fresh install first_run is not
                // "false", so the first-register screen opens. On the next launch it reads "false"
                // and the landing screen opens.
                first_run = Statics.loadFromPref(getApplicationContext(), "isFirstOpen");

                if (!first_run.equals("false")) {
                    Statics.saveToPref(getApplicationContext(), "isFirstOpen", "false");
                }
                // The application object must be this GlobalClass; globalVariable is first set
                // here, before any callback or SaveToDb uses it.
                globalVariable = (GlobalClass) getApplicationContext();
                // Check if the terminalId exist in SharedPref or not?
                if (!Statics.loadFromPref(ActivitySplashScreen.this, "terminalId").equals("")) {
                    Log.d("loggg", "true");

                    globalVariable.setTERMINAL_ID(Statics.loadFromPref(ActivitySplashScreen.this, "terminalId"));

                    if (!Statics.loadFromPref(ActivitySplashScreen.this, "brimevio_id_flag").equalsIgnoreCase("1")) {
                        Log.i("p24", "brimevio_id_flag is false (0) and run getBaseInfo2");

                        //reset brimevio_id and get it again
                        brimevio_id = Pushe.getBrimevioId(ActivitySplashScreen.this);

                        setTerminalBrimevioId(globalVariable.getTERMINAL_ID(), brimevio_id);
                    } else {

                        Log.i("p24", "brimevio_id_flag is true (1) and run getBaseInfo2");

                        getBaseInfo2("");
                    }
                } else {
                    // Resets lastUpdate to "0" before registering a device that has no terminalId.
                    Statics.saveToPref(ActivitySplashScreen.this, "lastUpdate", "0");
                    Log.d("loggg", "false");

                    Log.i("p24", "brimevio_id_flag is false (0) and run setTerminal (First Run)");
                    setTerminal();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Background step that takes the base-info reply and writes each section present under
     * "result" into preferences or the database. Sections are handled independently, and one runs
     * only if its key exists. onPostExecute then runs on the UI thread to check versions and pick
     * the next screen.
     */
    class SaveToDb extends AsyncTask<JsonObject, Integer, JsonObject> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JsonObject doInBackground(JsonObject... jsonObjects) {
            // Each button i is saved under keys ending in i+1, so the third array element goes to
            // keys such as "root_dynamic_card_title3". A JSONException from a missing field stops
            // the loop at that element, and the buttons already saved stay stored.
            if (jsonObjects[0].get("result").getAsJsonObject().has("dynamic_buttons")) {
                try {
                    JSONObject jsonObject2 = new JSONObject(jsonObjects[0].get("result").toString());
                    JSONArray jsonArray = new JSONArray(jsonObject2.get("dynamic_buttons").toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objDynamicButtons = new JSONObject(jsonArray.get(i).toString());
                        Statics.saveToPref(ActivitySplashScreen.this, "root_dynamic_card_is_active" + (i + 1), objDynamicButtons.getString("is_active").toString());
                        Statics.saveToPref(ActivitySplashScreen.this, "root_dynamic_card_url_or_action" + (i + 1), objDynamicButtons.getString("url_or_action").toString());
                        Statics.saveToPref(ActivitySplashScreen.this, "root_dynamic_card_image_url" + (i + 1), objDynamicButtons.getString("image_url").toString());
                        Statics.saveToPref(ActivitySplashScreen.this, "root_dynamic_card_title" + (i + 1), objDynamicButtons.getString("title").toString());
                        Statics.saveToPref(ActivitySplashScreen.this, "root_dynamic_card_content" + (i + 1), objDynamicButtons.getString("content").toString());
                        Statics.saveToPref(ActivitySplashScreen.this, "root_dynamic_card_type" + (i + 1), objDynamicButtons.getString("type").toString());
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            // The server's time value is kept as lastUpdateAll.
            if (jsonObjects[0].getAsJsonObject("result").has("time")) {
                Statics.saveToPref(ActivitySplashScreen.this, "lastUpdateAll", jsonObjects[0].getAsJsonObject("result").get("time").getAsString());
            }

            if (jsonObjects[0].get("result").getAsJsonObject().has("timezone")) {
                Statics.saveToPref(ActivitySplashScreen.this, "timezone", jsonObjects[0].getAsJsonObject("result").get("timezone").getAsString());
            }

            if (jsonObjects[0].get("result").getAsJsonObject().has("city_centers")) {
                Log.d("cityyyyy", "true");

                // The reply is reparsed into a separate JsonObject and read back out as a JSON
                // string for Gson to map onto City objects.
                JsonObject jsonCityCenters = new JsonParser().parse(jsonObjects[0].toString()).getAsJsonObject();

                Gson gson = new Gson();

                if (jsonObjects[0].get("result").getAsJsonObject().has("city_centers")) {
                    String city_centers = jsonCityCenters.get("result").getAsJsonObject().getAsJsonArray("city_centers").toString();
                    List<City> cities = new LinkedList<City>(Arrays.asList(gson.fromJson(city_centers, City[].class)));

                    // An exception from any insert ends the loop for this section and is
                    // swallowed, so the remaining cities are skipped while later sections still
                    // run.
                    try {
                        for (City city : cities) {
                            globalVariable.getDb().insertCity2(city);
                        }
                    } catch (Exception ignored) {
                        ignored.getMessage();
                    }
                }
            }

            if (jsonObjects[0].get("result").getAsJsonObject().has("province_centers")) {
                Log.d("provinces", "true");

                JsonObject jsonProvinceCenters = new JsonParser().parse(jsonObjects[0].toString()).getAsJsonObject();

                Gson gson = new Gson();

                if (jsonObjects[0].get("result").getAsJsonObject().has("province_centers")) {
                    String province_centers = jsonProvinceCenters.get("result").getAsJsonObject().getAsJsonArray("province_centers").toString();
                    List<Province> provinces = new LinkedList<Province>(Arrays.asList(gson.fromJson(province_centers, Province[].class)));
                    try {
                        // Same pattern as the city centres: the first failing insert stops the
                        // rest of the provinces and is swallowed.
                        for (final Province province : provinces) {
                            globalVariable.getDb().insertProvince2(province);
                        }
                    } catch (Exception ignored) {
                        ignored.getMessage();
                    }
                }
            }

            if (jsonObjects[0].get("result").getAsJsonObject().has("insurance")) {
                JsonObject jsonInsurance = new JsonParser().parse(jsonObjects[0].toString()).getAsJsonObject();

                Gson gson = new Gson();

                // getAsJsonArray expects "insurance" to be a JSON array; another value type would
                // throw here, outside the try block.
                String insurance = jsonInsurance.get("result").getAsJsonObject().getAsJsonArray("insurance").toString();
                List<Insurance> insuranceList = new LinkedList<>(Arrays.asList(gson.fromJson(insurance, Insurance[].class)));
                try {
                    for (Insurance mInsurance : insuranceList) {
                        globalVariable.getDb().insertInsurance(mInsurance);
                    }
                } catch (Exception ignored) {
                    ignored.getMessage();
                }
            }

            if (jsonObjects[0].get("result").getAsJsonObject().has("degree")) {
                JsonObject jsonDegree = new JsonParser().parse(jsonObjects[0].toString()).getAsJsonObject();

                Gson gson = new Gson();

                // Degree inserts follow the same pattern; a failing insert stops the remaining
                // degrees only.
                if (jsonDegree != null) {
                    String degree = jsonDegree.get("result").getAsJsonObject().getAsJsonArray("degree").toString();

                    if (degree != null) {
                        List<Degree> DegreeList = new LinkedList<>(Arrays.asList(gson.fromJson(degree, Degree[].class)));
                        try {
                            for (final Degree mDegree : DegreeList) {
                                globalVariable.getDb().insertDegree(mDegree);
                            }
                        } catch (Exception ignored) {
                            ignored.getMessage();
                        }
                    }
                }
            }

            if (jsonObjects[0].get("result").getAsJsonObject().has("expertise")) {
                JsonObject jsonExpertise = new JsonParser().parse(jsonObjects[0].toString()).getAsJsonObject();

                Gson gson = new Gson();

                String expertise = jsonExpertise.get("result").getAsJsonObject().getAsJsonArray("expertise").toString();
                // Expertise entries are mapped onto ExpertiseFilter and inserted one by one under
                // the same catch-and-stop handling.
                List<ExpertiseFilter> expertiseList = new LinkedList<>(Arrays.asList(gson.fromJson(expertise, ExpertiseFilter[].class)));
                try {
                    for (ExpertiseFilter expertise1 : expertiseList) {
                        globalVariable.getDb().insertExpertise(expertise1);
                    }
                } catch (Exception ignored) {
                    ignored.getMessage();
                }
            }

            if (jsonObjects[0].get("result").getAsJsonObject().has("services")) {
                JsonObject jsonService = new JsonParser().parse(jsonObjects[0].toString()).getAsJsonObject();

                Gson gson = new Gson();

                if (jsonObjects[0].get("result").getAsJsonObject().has("services")) {
                    final String service = jsonService.get("result").getAsJsonObject().getAsJsonArray("services").toString();
                    // Services map onto ServiceToFilter; the first failing insert ends this
                    // section only.
                    List<ServiceToFilter> serviceList = new LinkedList<>(Arrays.asList(gson.fromJson(service, ServiceToFilter[].class)));
                    try {
                        for (ServiceToFilter service1 : serviceList) {
                            globalVariable.getDb().insertService(service1);
                        }
                    } catch (Exception ignored) {
                        ignored.getMessage();
                    }
                }
            }

            if (jsonObjects[0].get("result").getAsJsonObject().has("center_type")) {
                JsonObject jsonCenterType = new JsonParser().parse(jsonObjects[0].toString()).getAsJsonObject();

                Gson gson = new Gson();

                if (jsonObjects[0].get("result").getAsJsonObject().has("center_type")) {
                    String centerType = jsonCenterType.get("result").getAsJsonObject().getAsJsonArray("center_type").toString();
                    // Centre types follow the same parse-and-insert pattern with their own catch.
                    List<CenterType> centerTypeList = new LinkedList<>(Arrays.asList(gson.fromJson(centerType, CenterType[].class)));
                    try {
                        for (CenterType centerType1 : centerTypeList) {
                            globalVariable.getDb().insertCenterType(centerType1);
                        }
                    } catch (Exception ignored) {
                        ignored.getMessage();
                    }
                }
            }

            // One reparsed copy serves the city, province, group expertise and relation sections
            // below. Their inserts have no try block, so an exception there leaves doInBackground.
            JsonObject jsonCity = new JsonParser().parse(jsonObjects[0].toString()).getAsJsonObject();

            Gson gson = new Gson();

            if (jsonObjects[0].get("result").getAsJsonObject().has("city")) {
                String city = jsonCity.get("result").getAsJsonObject().getAsJsonArray("city").toString();
                Log.e("getBaseInfo", city);
                List<City> citylist = new LinkedList<>(Arrays.asList(gson.fromJson(city, City[].class)));
                for (City city1 : citylist) {
                    // insertCity is used here, separate from the insertCity2 used for city_centers
                    // above, so the two arrays go through different insert methods.
                    globalVariable.getDb().insertCity(city1);
                }
                globalVariable.getDb().getAllCities();
            }

            if (jsonObjects[0].get("result").getAsJsonObject().has("province")) {
                String province = jsonCity.get("result").getAsJsonObject().getAsJsonArray("province").toString();
                List<Province> provincelist = new LinkedList<>(Arrays.asList(gson.fromJson(province, Province[].class)));
                for (Province province1 : provincelist) {
                    globalVariable.getDb().insertProvince(province1);
                }
            }
            // group Expertise
            if (jsonObjects[0].get("result").getAsJsonObject().has("group_expertises")) {
                String groupExpertise = jsonCity.get("result").getAsJsonObject().getAsJsonArray("group_expertises").toString();
                List<GroupExpertise> groupExpertiseList = new LinkedList<>(Arrays.asList(gson.fromJson(groupExpertise, GroupExpertise[].class)));
                for (GroupExpertise groupExpertise1 : groupExpertiseList) {
                    globalVariable.getDb().insertGroupExpertise(groupExpertise1);
                }
                // The full group expertise table is read back and logged after the inserts.
                Log.d("group_expertises", globalVariable.getDb().getAllGroupExpertise().toString());
            }

            // relation Group Expertise
            if (jsonObjects[0].get("result").getAsJsonObject().has("relation_group_expertise")) {
                String relationGroupExpertise = jsonCity.get("result").getAsJsonObject().getAsJsonArray("relation_group_expertise").toString();
                List<SubGroupExpertise> relationGroupExpertiseList = new LinkedList<>(Arrays.asList(gson.fromJson(relationGroupExpertise, SubGroupExpertise[].class)));
                for (SubGroupExpertise subGroupExpertise : relationGroupExpertiseList) {
                    // Each relation entry is mapped onto SubGroupExpertise before insertion, then
                    // the stored set is logged.
                    globalVariable.getDb().insertSubGroupExpertise(subGroupExpertise);
                }
                Log.d("relationGroupExpertise", globalVariable.getDb().getAllSubGroupExpertise().toString());
            }

            //sms_numbers
            if (jsonObjects[0].getAsJsonObject("result").has("sms_numbers")) {
                // The numbers are joined with a comma after each one, quotes removed.
                // ["100","200"] is stored as "100,200,".
                StringBuilder smsNumbers = new StringBuilder();
                for (JsonElement sms_Number : jsonObjects[0].getAsJsonObject("result").getAsJsonArray("sms_numbers")) {
                    smsNumbers.append(sms_Number.getAsString().replaceAll("\"", ""));
                    smsNumbers.append(",");
                }

                Statics.saveToPref(ActivitySplashScreen.this, "sms_numbers", smsNumbers.toString());
            }

            // landing urls
            if (jsonObjects[0].get("result").getAsJsonObject().has("url")) {
                jsonObjects[0].get("result").getAsJsonObject().get("url").getAsJsonObject().has("scheme");
            }
            // Hands the same reply to onPostExecute, which needs its version block.
            return jsonObjects[0];
        }


        @Override
        protected void onPostExecute(final JsonObject jsonObject2) {
            super.onPostExecute(jsonObject2);

            String versionLast = jsonObject2.get("result").getAsJsonObject().get("version").getAsJsonObject().get("android").getAsJsonObject().get("last").getAsString();
            String versionUsable = jsonObject2.get("result").getAsJsonObject().get("version").getAsJsonObject().get("android").getAsJsonObject().get("usable").getAsString();
            if (jsonObject2.get("result").getAsJsonObject().get("version").getAsJsonObject().get("android").getAsJsonObject().has("link")) {
                link = jsonObject2.get("result").getAsJsonObject().get("version").getAsJsonObject().get("android").getAsJsonObject().get("link").getAsString();
            }

            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Falls back to "1" when package info cannot be read, so the comparison still runs and
            // treats the app as very old.
            String verCode = pInfo != null ? String.valueOf(pInfo.versionCode) : "1";

            float versionCurrentFloat = Float.parseFloat(verCode);
            float versionLastFloat = Float.parseFloat(versionLast);
            float versionUsableFloat = Float.parseFloat(versionUsable);
            if (versionCurrentFloat < versionUsableFloat) {
                final Dialog ask_dialog = new Dialog(ActivitySplashScreen.this);
                ask_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ask_dialog.setContentView(R.layout.dialog_check_version);
                // Not cancelable, so Back and outside taps cannot close it; only its three buttons
                // leave this dialog.
                ask_dialog.setCancelable(false);
                Window window = ask_dialog.getWindow();
                if (window != null) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                ask_dialog.show();

                TextView tv_accept_dg = ask_dialog.findViewById(R.id.tv_accept);
                TextView cancelButton = ask_dialog.findViewById(R.id.tv_cancel);
                TextView ivCancel = ask_dialog.findViewById(R.id.iv_back);
                // In the forced case both the back icon and the cancel button close the app
                // instead of continuing.
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ask_dialog.dismiss();
                        finish();
                    }

                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ask_dialog.dismiss();
                        finish();
                    }

                });
                tv_accept_dg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the update link in whatever app handles it, then finishes the
                        // splash.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link));
                        startActivity(i);

                        finish();
                    }

                });

            } else if (versionCurrentFloat < versionLastFloat) {
                final Dialog ask_dialog = new Dialog(ActivitySplashScreen.this);
                ask_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ask_dialog.setContentView(R.layout.dialog_check_version);
                ask_dialog.setCancelable(false);
                Window window = ask_dialog.getWindow();
                if (window != null) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }


                ask_dialog.show();
                TextView tv_accept_dg = ask_dialog.findViewById(R.id.tv_accept);
                TextView cancelButton = ask_dialog.findViewById(R.id.tv_cancel);
                TextView tvDescription = ask_dialog.findViewById(R.id.tv_description);
                TextView ivBack = ask_dialog.findViewById(R.id.iv_back);

                // Only the optional dialog replaces the description text; the forced dialog keeps
                // the layout's own text.
                tvDescription.setText(R.string.dialog_ask_update_suggest);

                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ask_dialog.dismiss();

                        // In the optional case declining continues to the landing or
                        // first-register screen.
                        startLandingActivity();

                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ask_dialog.dismiss();

                        startLandingActivity();
                    }

                });
                tv_accept_dg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link));
                        startActivity(i);

                        finish();
                    }

                });


            } else {
                // The installed version is at least the latest, so the next screen opens directly.
                startLandingActivity();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
}
