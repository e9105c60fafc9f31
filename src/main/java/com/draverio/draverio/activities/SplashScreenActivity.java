/*
 * Launch screen: restores saved session values, plays a chain of view animations, and when that
 * chain ends it registers the device as a terminal with the server or reuses a stored terminal id.
 * It then loads base info, compares the installed version with the server's minimum and latest
 * values, and sends the user to the register choice, the province dialog or the main screen.
 * Control moves through asynchronous callbacks: animateButton starts logoBackgroundAnimation,
 * whose end starts textsLayoutAnimation, whose end calls setTerminal, setTerminalBrimevioId or
 * getBaseInfo, and each of these leads on to getBaseInfo and then goToNextStep. Shared state lives
 * in preferences (terminalId, brimevio_id_flag, isFirstOpen) and in fields such as terminalId,
 * first_run and link. Failures show the error layout, whose retry button re-runs the step that
 * failed. In test builds a server-picker dialog comes first, and only the user's choice starts the
 * animations.
 */
package com.draverio.draverio.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import co.brimevio.plus.Brimevio;

import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.config.JavaAppConfigs;
import com.draverio.draverio.custom_dialogs.ProvinceCustomDialogClass;
import com.draverio.draverio.custom_dialogs.ServerListCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.responses.CustomResponse;
import com.draverio.draverio.models.responses.SetTerminalCustomResponse;
import com.draverio.draverio.models.splash_screen.BaseInfoItemData;
import com.draverio.draverio.models.splash_screen.ServerItemData;
import com.draverio.draverio.rest.ApiClient;
import com.draverio.draverio.rest.ApiInterface;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult, where a granted first permission calls
     * setTerminal.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * Sent as the brimevio id by setTerminal and by setTerminalBrimevioId.
     */
    public String brimevio_id = "";
    public boolean brimevio_id_flag = false;
    static final String TAG = SplashScreenActivity.class.getSimpleName();
    /**
     * Frame animated by animateButton; the end of its animation starts the reveal of view and the
     * logo chain.
     */
    FrameLayout btn;
    /**
     * Root revealed with a circular animation by animateBackgroundView once btn's animation ends.
     */
    View view;
    private ImageView logo;
    private ImageView logoBackground;
    private ConstraintLayout logoLayout;
    private ProgressBar progressView;
    private ConstraintLayout errorLayout;
    private CardView btnRetry;
    private ConstraintLayout registerLayout;
    private CardView btnRegister;
    private TextView retryText;
    private TextView errorText;
    private TextView registerText;
    private TextView btnRegisterLater;
    private GlobalClass globalVariable;
    private SessionManager sessionManager;
    private TextView appName;
    private TextView description;
    private String terminalId;
    /**
     * Starts as the configured base URL and is replaced in getBaseInfo by the server's Android
     * download link when one is given; both update dialogs open this URL in a browser.
     */
    private String link = JavaAppConfigs.baseURL;
    /**
     * Holds the isFirstOpen preference as read in textsLayoutAnimation. goToNextStep shows the
     * register layout for any value other than "false". On a fresh install the preference reads
     * empty, so first_run is "" and the register layout is shown, while "false" is saved for later
     * launches.
     */
    private String first_run = "true";


    /**
     * JSON filter string passed unchanged to every getBaseInfo call; the city and province entries
     * each carry return_data_for set to "user".
     */
    private String filters = "{\"city\": {\"return_data_for\": \"user\"}, \"province\": {\"return_data_for\": \"user\"}}";

    /**
     * Set to true by startMainActivity when the province dialog opens. While it is true, the back
     * key opens MainActivity directly instead of leaving the app.
     */
    private boolean selectProvinceFlag = false;


    /**
     * Restores login state from preferences into the session, resets per-launch flags, starts the
     * Firebase token fetch, looks up views, and then either asks for a test server or starts the
     * animation chain right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_splash_screen);


        Log.i("log2", "begin of onCreate method Splash...");

        // The cast needs the application object to be a GlobalClass; any other type throws
        // ClassCastException here.
        globalVariable = (GlobalClass) getApplicationContext();
        sessionManager = new SessionManager(this);

        terminalId = Statics.loadFromPref(this, "terminalId");
        // Brimevio is tagged with the stored terminal id now, and again in setTerminal when the
        // server issues a new one.
        Brimevio.setCustomId(terminalId);

        // Each saved value is copied into the session only when its preference is non-empty, so a
        // missing value leaves the session's own state as it is.
        if (!Statics.loadFromPref(this, "userJson").equals(""))
            sessionManager.setUser(Statics.loadFromPref(this, "userJson"));

        if (!Statics.loadFromPref(this, "isLogin").equals(""))
            sessionManager.setIsLogin(true);

        if (!Statics.loadFromPref(this, "certificate").equals(""))
            sessionManager.setCertificate(Statics.loadFromPref(this, "certificate"));

        // for filter provinceId in all app
        Statics.saveToPref(this, "filter_province_id_active", "1");
        // Reset on every launch, together with the dynamic popup counter below, so these values
        // begin from false and zero on each start.
        Statics.isProvinceFilterCleared = false;
        Statics.isHomeFragmentLoadedBefore = false;
        sessionManager.setDynamicPopupCountOfShow(0);

        // get firebase token; when it has changed, the terminal is registered again
        getFirebaseToken();

        // Must run before animateButton, setActionListener and showErrorLayout, which all use the
        // view fields it fills; called earlier, they would hit null fields.
        initialElements();

        // A test build clears the stored terminal and logs the user out, so once a server is
        // picked the animation's end registers a new terminal on that server. The animation itself
        // starts only from the server dialog's callback.
        if (Statics.isTestVersion) {
            Statics.saveToPref(this, "terminalId", "");
            sessionManager.logout();
            getTestServerList();
        } else {
            // A release build starts the animation chain at once and wires the register and
            // register-later buttons.
            animateButton(btn, view);
            setActionListener();
        }

        Log.i("config", "in splash, this is link(in SplashScreenActivity): " + link);
        Log.i("config", "in splash, this is hostName: " + JavaAppConfigs.hostName);
        Log.i("config", "in splash, this is protocol: " + JavaAppConfigs.protocol);
        Log.i("config", "in splash, this is main: " + JavaAppConfigs.main);
        Log.i("config", "in AppConfig class, mainMerva: " + JavaAppConfigs.mainMerva);
        Log.i("config", "in AppConfig class, urlIsOnline: " + JavaAppConfigs.urlIsOnline);


    }

    /**
     * Only the first grant result is checked. If it is granted, the terminal is registered; if it
     * is denied or the array is empty, nothing is done.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    boolean readPhoneStatePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (readPhoneStatePermission) {
                        setTerminal();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is set when the province dialog opens. Back then opens MainActivity with flag
        // "home" without saving any province, and clears the flag.
        if (selectProvinceFlag) {
            selectProvinceFlag = false;
            startActivity(new Intent(SplashScreenActivity.this, MainActivity.class).putExtra("flag", "home"));
            finish();
        } else
            super.onBackPressed();
    }

    /**
     * Returns this package's versionCode, or 0 if the package lookup fails; getBaseInfo receives
     * it as a string.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Registers this device with the server. The blocking isOnline check comes first; then the
     * call sends type, ANDROID_ID, model, IP, "android-" plus the version code, language, brimevio
     * id and the stored Firebase token. With status "1" and an id, the id is stored in
     * preferences, the global object, the field and Brimevio, and getBaseInfo follows. Any other
     * outcome shows the error layout with a retry that calls setTerminal again.
     */
    private void setTerminal() {

        // No request is made while the check fails; the retry button hides the error layout and
        // runs the whole method again, check included.
        if (!isOnline()) {
            showErrorLayout(getString(R.string.error_connection_tryAgain_text), view -> {
                hideErrorLayout();
                setTerminal();
            });

        } else {

            String type = "app";
            String details = Build.MODEL;

            String terminal_id = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );

            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            // If the package lookup failed, version is null, and the value sent below becomes
            // "android-null".
            String version = pInfo != null ? String.valueOf(pInfo.versionCode) : null;
            String ip = Utility.getIPAddress(true);
            String lang = "fa";


            Log.i("log3", " in else method");


            Log.i("config2", "#this is type: " + type + " #this is terminal_id: " + terminal_id + " #this is details: " + details + " #this is ip: " + ip + " #this is version: " + version + " #this is lang: " + lang + " #this is brimevio_id: " + brimevio_id);


            // A new Retrofit call is built on each attempt, so a retry never reuses an executed
            // Call.
            Call<SetTerminalCustomResponse> call = ApiClient.getClient().create(ApiInterface.class).setTerminal(type, terminal_id, details, ip, "android-" + version, lang, brimevio_id, sessionManager.getFirebaseToken());

            try {
                call.enqueue(new Callback<SetTerminalCustomResponse>() {
                    @Override
                    public void onResponse(Call<SetTerminalCustomResponse> call, retrofit2.Response<SetTerminalCustomResponse> response) {
                        Log.d(TAG, "onResponse: " + response);
                        SetTerminalCustomResponse data = response.body();

                        // A missing body (for example a non-2xx reply, where Retrofit's body() is
                        // null) and a reply without an id are both shown as the server-unreachable
                        // message; only a status other than "1" shows the server's own message.
                        if (data != null) {
                            if (data.status.equals("1")) {
                                if (data.id != null) {
                                    Statics.saveToPref(SplashScreenActivity.this, "terminalId", data.id);
                                    // setTerminal already sends the brimevio id, so the flag is set
                                    // here as well. Without it, the next launch would send the id
                                    // again through setTerminalBrimevioId.
                                    Statics.saveToPref(SplashScreenActivity.this, "brimevio_id_flag", "1");
                                    globalVariable.setTERMINAL_ID(data.id);
                                    terminalId = data.id;
                                    Brimevio.setCustomId(terminalId);
                                    Log.i("log2", "just before go to getBaseInfo method");
                                    getBaseInfo(terminalId, filters, String.valueOf(getVersionCode()));
                                    Log.i("log2", "just after getBaseInfo method");
                                    Log.d(TAG, "onCompleted: " + data.id);
                                } else {
                                    // Status "1" but no id: there is nothing to store, so it is
                                    // handled like an unreachable server.
                                    Log.d(TAG, "onCompleted10: ");
                                    showErrorLayout(getString(R.string.server_unaccessable), view -> {
                                        hideErrorLayout();
                                        setTerminal();

                                    });
                                }
                            } else {
                                // The server's message is shown as given, and retry sends the same
                                // registration again.
                                Log.d(TAG, "onCompleted11: " + data.status);
                                showErrorLayout(data.message, view -> {
                                    hideErrorLayout();
                                    setTerminal();
                                });
                            }
                        } else {
                            Log.d(TAG, "onCompleted12: ");
                            showErrorLayout(getString(R.string.server_unaccessable), view -> {
                                hideErrorLayout();
                                setTerminal();

                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<SetTerminalCustomResponse> call, Throwable t) {
                        // Network or conversion failure: the error is logged through
                        // Utility.logError and the user gets the same retry as above.
                        t.printStackTrace();
                        Log.d(TAG, "onCompleted5: " + t.getMessage());

                        String err = String.valueOf(t);
                        Utility.logError(SplashScreenActivity.class, "this is error: " + err);
                        showErrorLayout(getString(R.string.server_unaccessable), view -> {
                            hideErrorLayout();
                            setTerminal();
                        });
                        Log.e(TAG, "onFailure: " + t.getMessage());
                    }
                });
            } catch (Exception e) {
                // Catches only exceptions thrown synchronously while enqueuing; exceptions inside
                // the callbacks above do not reach this block.
                e.printStackTrace();
                Log.d(TAG, "onCompleted4: " + e.getMessage());

                String err = String.valueOf(e);
                Utility.logError(SplashScreenActivity.class, "this is error: " + err);
                FirebaseCrash.report(new Exception("set terminal error / line 249"));
                showErrorLayout(getString(R.string.server_unaccessable), view -> {
                    hideErrorLayout();
                    setTerminal();
                });
            }


        }
    }

    /**
     * Returns true only when a GET to Statics.URL_IS_ONLINE answers HTTP 200. Any other code, such
     * as 204 or 500, or an IOException, gives false.
     */
    private boolean isOnline() {
        HttpURLConnection c = null;
        try {
            // Without permitAll, connecting on the main thread throws
            // NetworkOnMainThreadException, a runtime exception the IOException catch below would
            // not handle. This method is reached from click listeners and from the Firebase
            // completion listener, both on the main thread. The caller waits until the connection
            // succeeds or a 30 second timeout (connect, then read) passes.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // Each timeout is 30000 ms, so a server that never answers can hold the caller for up
            // to about a minute before false is returned.
            URL url = new URL(Statics.URL_IS_ONLINE);
            c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);
            c.connect();
            if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (IOException e) {
            Log.e("p24", "is online crash is : " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return on 200, so each check frees its
            // connection.
            if (c != null) c.disconnect();
        }
        return false;
    }

    /**
     * Checks only the device's connectivity state and sends no request. It returns true when any
     * network reported as WIFI or MOBILE is connected; other network types count as offline here.
     * getBaseInfo uses this check, while setTerminal and setTerminalBrimevioId use isOnline.
     */
    public boolean isNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        // Both flags are set in one pass over all networks, so a connected Wi-Fi with a
        // disconnected mobile network still yields true.
        for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (networkInfo.isConnected())
                    wifiAvailable = true;
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (networkInfo.isConnected())
                    mobileAvailable = true;
        }
        return wifiAvailable || mobileAvailable;
    }

    public void goToNextStep() {
        // first_run holds the value read before "false" was saved, so a first launch sees "" and
        // shows the register choice, and later launches open MainActivity with flag "home" and
        // close the splash.
        if (!first_run.equals("false"))
            showRegisterLayout();
        else {
            startActivity(new Intent(SplashScreenActivity.this, MainActivity.class).putExtra("flag", "home"));
            finish();
        }
    }

    /**
     * Looks up every view the splash uses and ends with initialFonts, which styles retryText,
     * errorText, registerText and btnRegisterLater; those must be found before that call.
     */
    private void initialElements() {
        btn = (FrameLayout) findViewById(R.id.button);
        view = findViewById(R.id.view);
        logo = findViewById(R.id.logo);
        logoLayout = findViewById(R.id.logo_layout);
        progressView = findViewById(R.id.act_splash_progress_bar);
        appName = findViewById(R.id.app_name);
        description = findViewById(R.id.description);

        errorLayout = findViewById(R.id.error_layout);
        btnRetry = findViewById(R.id.btn_retry);
        retryText = findViewById(R.id.btn_retry_text);
        errorText = findViewById(R.id.error_text);

        registerLayout = findViewById(R.id.register_layout);
        btnRegister = findViewById(R.id.btn_register);
        registerText = findViewById(R.id.btn_register_text);
        btnRegisterLater = findViewById(R.id.btn_register_later_text);

        initialFonts();
    }

    /**
     * Wires the two buttons of the register layout; the layout is only shown by goToNextStep, so
     * no click can arrive before then.
     */
    final void setActionListener() {
        // Register closes the splash and opens LoginActivity; register-later opens the province
        // dialog in startMainActivity.
        btnRegister.setOnClickListener(view -> startRegisterActivity());
        btnRegisterLater.setOnClickListener(view -> startMainActivity());
    }

    private void getFirebaseToken() {
        // getToken returns a Task, and this listener runs later on the main thread, possibly after
        // the animation's end has already chosen how to register.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // On a failed fetch the stored token, and therefore the stored terminal, are
                    // left as they were.
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    // Get new FCM registration token
                    String firebaseToken = task.getResult();

                    // setTerminal sends the stored token. A changed token is saved and the stored
                    // terminal dropped, so the animation's end registers again (on this launch, or
                    // on the next when it has already passed) instead of a second registration
                    // running beside its own. An unchanged token skips re-registration, and a
                    // failed fetch returns without touching the stored one.
                    if (!sessionManager.getFirebaseToken().equals(firebaseToken)) {
                        // Clearing terminalId sends textsLayoutAnimation's end, if it has not run
                        // yet, into setTerminal with the new token.
                        sessionManager.setFirebaseToken(firebaseToken);
                        Statics.saveToPref(SplashScreenActivity.this, "terminalId", "");
                    }

                    Log.d(TAG, "onComplete: FCM registration token received");
                });
    }


    /**
     * Shows the error panel with the given text and hides the progress bar. Each call replaces the
     * retry listener, so the button always retries the step that failed most recently.
     */
    final void showErrorLayout(String error, View.OnClickListener listener) {
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(error);
        progressView.setVisibility(View.GONE);

        btnRetry.setOnClickListener(listener);
    }

    final void hideErrorLayout() {
        // Every retry lambda calls this first, so the progress bar is back on screen while the
        // step runs again.
        errorLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the register layout in place of the progress bar and description; the splash stays
     * open until one of its buttons is pressed.
     */
    private void showRegisterLayout() {
        registerLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        description.setVisibility(View.GONE);
    }

    private void hideRegisterLayout() {
        registerLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the province dialog and sets selectProvinceFlag so back skips the choice. On a pick,
     * the province goes to the global object, its id goes to preferences with the filter marked
     * active, and the splash finishes and opens MainActivity with flag "home".
     */
    public void startMainActivity() {
        selectProvinceFlag = true;
        ProvinceCustomDialogClass cdd = new ProvinceCustomDialogClass(this, entry -> {
            globalVariable.setProvince(entry);
            Statics.saveToPref(this, "filter_province_id", entry.getId());
            Statics.saveToPref(this, "filter_province_id_active", "1");
            finish();
            startActivity(new Intent(this, MainActivity.class)
                    .putExtra("flag", "home"));
        });
        cdd.show();

    }


    /**
     * Finishes the splash and opens LoginActivity with flag "home".
     */
    public void startRegisterActivity() {
        finish();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("flag", "home");
        startActivity(intent);
    }

    /**
     * Applies the medium and light typefaces held by the application object; the local title and
     * description refer to the same views as the appName and description fields.
     */
    private void initialFonts() {

        TextView title = findViewById(R.id.app_name);
        TextView description = findViewById(R.id.description);

        title.setTypeface(globalVariable.getTypefaceMedium());
        description.setTypeface(globalVariable.getTypefaceLight());

        retryText.setTypeface(globalVariable.getTypefaceMedium());
        errorText.setTypeface(globalVariable.getTypefaceMedium());

        registerText.setTypeface(globalVariable.getTypefaceMedium());
        btnRegisterLater.setTypeface(globalVariable.getTypefaceMedium());


    }

    /**
     * Circular reveal from a point at the view's horizontal centre, two fifths of the way down.
     * The radius is the diagonal, so the circle covers the whole view from any centre inside it.
     * Example: a 1080x1920 view at 0,0 gives cx 540, cy 1920*2/5 = 768 in integer arithmetic, and
     * radius hypot(1080, 1920) ≈ 2202.9, cast to 2202.
     */
    private void animateBackgroundView(final View viewRoot) {
        int cx = (int) (viewRoot.getX() + viewRoot.getWidth() / 2);
        int cy = (int) (viewRoot.getY() + viewRoot.getHeight() * 2 / 5);
        int finalRadius = (int) Math.hypot(viewRoot.getWidth(), viewRoot.getHeight());

        Animator anim = null;
        // createCircularReveal exists only from Lollipop; on older versions anim stays null and
        // the view simply becomes visible without animation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, 0, finalRadius);
        }
        // make the view visible and start the animation
        viewRoot.setVisibility(View.VISIBLE);

        // The reveal runs for 1000 ms.
        if (anim != null) {
            anim.setDuration(1000);
            anim.start();
        }
    }

    /**
     * Plays translate_to_center on the button. Its end reveals the background, shows the logo
     * layout and starts the logo background animation, which leads on to the rest of the chain.
     */
    final void animateButton(final FrameLayout btn, final View view) {

        Animation buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_center);

        btn.startAnimation(buttonAnimation);
        // A view animation begins on the next drawn frame, so a listener attached right after
        // startAnimation still receives the end event.
        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateBackgroundView(view);
                logoLayout.setVisibility(View.VISIBLE);

                logoBackgroundAnimation(logoLayout);
            }
        });
    }

    /**
     * Pulses a view: the animated value runs 1.0 to 1.1 over 400 ms and back, forever. X takes the
     * value directly while Y adds 0.5, so Y scales between 1.5 and 1.6.
     */
    private void heartBeatAnimation(final View finalView) {
        final float growTo = 1.1f;
        final long duration = 400;

        final ValueAnimator animator = ValueAnimator.ofFloat(1.0f, growTo);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            final float scale = (float) animation.getAnimatedValue();
            finalView.setScaleX(scale);
            finalView.setScaleY(scale + 0.5f);
        });
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    private void logoAnimation(final View logo) {

        // Two-stage logo animation: logo_animation plays first, and its end starts logo_animation2
        // on the same view.
        Animation logoAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logo_animation);
        final Animation logoAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logo_animation2);

        logo.startAnimation(logoAnimation);
        logoAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logo.startAnimation(logoAnimation2);
            }
        });

    }

    /**
     * Plays logo_bg_animation on the given layout, here logoLayout. Its start launches the logo's
     * own animation, and its end starts logo_bg_animation2 and the text animation, whose end does
     * the network work.
     */
    private void logoBackgroundAnimation(final View logoBackground) {

        Animation logoAnimation4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logo_bg_animation);
        final Animation logoAnimation5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logo_bg_animation2);

        logoBackground.startAnimation(logoAnimation4);
        logoAnimation4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                logoAnimation(logo);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // textsLayoutAnimation starts here, after the background's first stage ends, so
                // the network steps wait for the whole logo sequence.
                logoBackground.startAnimation(logoAnimation5);
                textsLayoutAnimation();
            }
        });
    }

    /**
     * Slides the text layout in and shows the progress bar as it starts. Its end chooses the next
     * step: register a new terminal when none is stored, send the brimevio id when the server has
     * not confirmed it, or go straight to getBaseInfo.
     */
    private void textsLayoutAnimation() {
        // animation options
        RelativeLayout rl = findViewById(R.id.text_layout);
        rl.setVisibility(View.VISIBLE);

        Animation textsAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_texts);

        rl.startAnimation(textsAnimation);
        textsAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {


                // Read into the field before the preference is overwritten, so goToNextStep still
                // sees this launch's first-run value.
                first_run = Statics.loadFromPref(getApplicationContext(), "isFirstOpen");

                if (!first_run.equals("false"))
                    Statics.saveToPref(getApplicationContext(), "isFirstOpen", "false");

                // An empty terminalId means no registration yet, or a Firebase token change
                // cleared it; lastUpdate is reset to "0" before registering.
                if (Statics.loadFromPref(SplashScreenActivity.this, "terminalId").equals("")) {
                    Statics.saveToPref(SplashScreenActivity.this, "lastUpdate", "0");
                    Log.d("loggg", "false");
                    Log.i("p24", "brimevio_id_flag is false (0) and run setTerminal (First Run)");
                    setTerminal();
                } else {
                    Log.d("loggg", "true");
                    globalVariable.setTERMINAL_ID(Statics.loadFromPref(SplashScreenActivity.this, "terminalId"));
                    // A terminal exists, but the server never confirmed the brimevio id, so that is
                    // sent first. getBaseInfo follows only after the server answers with status
                    // "1".
                    if (!(Statics.loadFromPref(SplashScreenActivity.this, "brimevio_id_flag").equalsIgnoreCase("1"))) {
                        Log.i("p24", "brimevio_id_flag is false (0) and run getBaseInfo2");
                        setTerminalBrimevioId(globalVariable.getTERMINAL_ID(), brimevio_id);
                    } else {
                        Log.i("p24", "brimevio_id_flag is true (1) and run getBaseInfo2");
                        // Passes the terminalId field, which onCreate loaded from preferences.
                        getBaseInfo(terminalId, filters, String.valueOf(getVersionCode()));
                    }
                }

            }
        });
    }

    /**
     * Sends the terminal id and brimevio id as form fields with Ion, after the same blocking
     * isOnline check used by setTerminal. A reply with status "1" saves brimevio_id_flag as "1",
     * so later launches skip this call, and then calls getBaseInfo. A request error logs a
     * Firebase event and offers a retry with the same arguments.
     */
    public void setTerminalBrimevioId(final String terminal_id, final String brimevio_id) {
        if (!isOnline()) {
            showErrorLayout(getString(R.string.error_connection_tryAgain_text), view -> {
                hideErrorLayout();
                setTerminalBrimevioId(terminal_id, brimevio_id);

            });
        } else {
            Ion.with(getApplicationContext())
                    .load(Statics.URL_SET_TERMINAL_BRIMEVIO_ID)
                    .setTimeout(Statics.TIME_OUT)
                    .setBodyParameter("terminal_id", terminal_id)
                    .setBodyParameter("brimevio_id", brimevio_id)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            if (e == null) {
                                Log.i("p24", "setTerminalBrimevioId result is : " + result.toString());
                                // The status must be present and equal to the string "1"; has()
                                // guards against a reply without the field.
                                if (result.has("status") && result.get("status").getAsString().equals("1")) {
                                    Log.i("p24", "setTerminalBrimevioId... successfully run...");
                                    Statics.saveToPref(SplashScreenActivity.this, "brimevio_id_flag", "1");
                                    getBaseInfo(terminalId, filters, String.valueOf(getVersionCode()));
                                }
                            } else {
                                Log.d(TAG, "onCompleted7: " + e.getMessage());
                                Log.d(TAG, "onCompleted8: " + e.getLocalizedMessage());
                                Log.d(TAG, "onCompleted9: " + e.getStackTrace());
                                Log.d("connection_error1", String.valueOf(e.getMessage()));

                                // The exception message goes into the event bundle under
                                // connection_error_setTerminal for the error_setTerminal_message
                                // event.
                                HashMap<String, String> bundle = new HashMap<>();
                                bundle.put("connection_error_setTerminal", e.getMessage());
                                Statics.firebaseEventLogger(SplashScreenActivity.this, "error_setTerminal_message", bundle);

                                showErrorLayout(getString(R.string.server_unaccessable), view -> {
                                    hideErrorLayout();
                                    setTerminalBrimevioId(terminal_id, brimevio_id);

                                });
                            }
                        }
                    });
        }
    }

    /**
     * Reports the terminal, user and session ids to the server. The result is only logged and
     * never changes the flow of the splash.
     */
    final void setMetrix(String terminalId, String userId, String sessionId) {
        Log.d(TAG, "setMetrix: terminal_id = " + terminalId);
        Log.d(TAG, "setMetrix: user_id = " + userId);
        Log.d(TAG, "setMetrix: session_id = " + sessionId);
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).setMetrix(terminalId, userId, sessionId);

        try {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    Log.d(TAG, "onResponse: " + response);
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        Log.d(TAG, "onResponse: setMetrix done!");

                    } else {
                        Log.d(TAG, "onResponse: error in setMetrix");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    Log.e(TAG, "onFailure: " + t.getMessage());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Test builds only: fetches the list of servers and shows a dialog to pick one. The pick
     * applies that server's host and protocol through JavaAppConfigs.setConfigsFromServer before
     * the animation chain and button listeners start, so registration goes to the chosen server.
     */
    final void getTestServerList() {
        Call<CustomResponse<List<ServerItemData>>> call = ApiClient.getClient().create(ApiInterface.class).getTestServerList();

        try {
            call.enqueue(new Callback<CustomResponse<List<ServerItemData>>>() {
                @Override
                public void onResponse(Call<CustomResponse<List<ServerItemData>>> call, retrofit2.Response<CustomResponse<List<ServerItemData>>> response) {
                    Log.d(TAG, "onResponse: " + response);
                    CustomResponse<List<ServerItemData>> data = response.body();
                    if (data != null) {
                        if (data.status.equals("1")) {

                            ServerListCustomDialogClass cdd;

                            // The cast to ArrayList holds for Gson, which builds a List field as
                            // an ArrayList by default.
                            cdd = new ServerListCustomDialogClass(SplashScreenActivity.this, (ArrayList<ServerItemData>) data.result, "\u0644\u0637\u0641\u0627 \u0633\u0631\u0648\u0631 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f", serverItemData -> {
                                Log.d(TAG, "onResponse: " + serverItemData.toString());
                                JavaAppConfigs.setConfigsFromServer(serverItemData.getServerHost(), serverItemData.getServerProtocol());
                                animateButton(btn, view);
                                setActionListener();
                            });
                            cdd.show();


                        } else {
                            // A status other than "1" shows the server's message; retry fetches
                            // the list again.
                            showErrorLayout(data.message, view -> {
                                hideErrorLayout();
                                getTestServerList();

                            });
                        }
                    } else {
                        showErrorLayout(getString(R.string.server_unaccessable), view -> {
                            hideErrorLayout();
                            getTestServerList();
                        });
                    }
                }

                @Override
                public void onFailure(Call<CustomResponse<List<ServerItemData>>> call, Throwable t) {
                    t.printStackTrace();
                    showErrorLayout(getString(R.string.server_unaccessable), view -> {
                        hideErrorLayout();
                        getTestServerList();
                    });
                    Log.e(TAG, "onFailure: " + t.getMessage());
                }
            });
        } catch (Exception e) {
            showErrorLayout(getString(R.string.server_unaccessable), view -> {
                hideErrorLayout();
                getTestServerList();
            });
            e.printStackTrace();
        }
    }

    /**
     * Loads base info for the terminal and runs the version check. The body is read as a string
     * once and parsed twice: Gson fills the typed model kept in Statics, and JSONObject extracts
     * the raw "result" object saved to the session. Example: with installed 40, usable 42 and last
     * 45 the forced dialog appears; installed 43 gets the optional dialog; installed 45 or more
     * goes to goToNextStep. Every failure retries with the same arguments.
     */
    final void getBaseInfo(String terminalId, String filters, String versionCode) {
        Log.i("log2", "begin of getBaseInfo method");


        // Only local connectivity is checked here, not a round trip like isOnline.
        if (!isNetwork()) {
            showErrorLayout(getString(R.string.error_connection_tryAgain_text), view -> {
                hideErrorLayout();
                getBaseInfo(terminalId, filters, versionCode);

            });

        } else {
            Log.i("p24", "termial_id : " + Statics.loadFromPref(this, "terminalId"));
            Log.d("networkErrorloggg", "false");
            Log.i("p24", "getBaseInfo ur is : " + Statics.URL_GET_BASE_INFO);

            Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getBaseInfo(terminalId, filters, versionCode);
            try {
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        Log.d(TAG, "onResponse: " + response);
                        // Called for every reply, successful or not, before the body is examined.
                        setMetrix(Statics.loadFromPref(SplashScreenActivity.this, "terminalId"), Statics.metrixUserId, Statics.metrixSessionId);
                        if (response.isSuccessful()) {
                            ResponseBody responseBody = response.body();

                            try {
                                // A ResponseBody can be read only once, so the string is kept and
                                // both parsers work from it.
                                String body = responseBody.string();
                                JSONObject json = new JSONObject(body);
                                Gson gson = new Gson();

                                Type type = new TypeToken<CustomResponse<BaseInfoItemData>>() {
                                }.getType();
                                CustomResponse<BaseInfoItemData> data = gson.fromJson(body, type);

                                if (data.status.equals("1")) {
                                    if (data.result != null) {
                                        Statics.baseInfoItemData = data.result;
                                        // Saves the raw JSON of "result" rather than
                                        // re-serialising the Gson model.
                                        sessionManager.setBaseInfo(json.getJSONObject("result").toString());
                                        int last_version = 0;
                                        int usable_version = 0;

                                        // A zero from the server leaves the matching local value
                                        // at its default 0, so that check never triggers. A null
                                        // link keeps the configured base URL.
                                        if (Statics.baseInfoItemData.versionItemData.androidItemData.last != 0)
                                            last_version = Statics.baseInfoItemData.versionItemData.androidItemData.last;
                                        if (Statics.baseInfoItemData.versionItemData.androidItemData.usable != 0)
                                            usable_version = Statics.baseInfoItemData.versionItemData.androidItemData.usable;
                                        if (Statics.baseInfoItemData.versionItemData.androidItemData.link != null)
                                            link = Statics.baseInfoItemData.versionItemData.androidItemData.link;

                                        PackageInfo pInfo = null;
                                        try {
                                            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        // falls back to version 1 when the package info is unavailable
                                        int versionCode = Integer.parseInt(String.valueOf(pInfo != null ? pInfo.versionCode : 1));

                                        // Below the usable version the dialog cannot be cancelled,
                                        // and back and cancel both close the app, so an outdated
                                        // install cannot get past the splash. Accept opens link in
                                        // a browser and finishes.
                                        if (versionCode < usable_version) {
                                            Dialog dialog = new Dialog(SplashScreenActivity.this);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog_check_version);
                                            dialog.setCancelable(false);
                                            Window window = dialog.getWindow();
                                            if (window != null) {
                                                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            }
                                            dialog.show();
                                            TextView tvAccept = dialog.findViewById(R.id.tv_accept);
                                            TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
                                            TextView tvBack = dialog.findViewById(R.id.iv_back);
                                            tvBack.setOnClickListener(view -> {
                                                dialog.dismiss();
                                                finish();
                                            });

                                            tvCancel.setOnClickListener(view -> {
                                                dialog.dismiss();
                                                finish();
                                            });
                                            tvAccept.setOnClickListener(view -> {
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                                startActivity(browserIntent);
                                                finish();
                                            });

                                        } else if (versionCode < last_version) {
                                            // Between usable and latest, the update is only
                                            // suggested: back and cancel continue to goToNextStep,
                                            // while accept opens link and finishes.
                                            Dialog dialog = new Dialog(SplashScreenActivity.this);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog_check_version);
                                            dialog.setCancelable(false);
                                            Window window = dialog.getWindow();
                                            if (window != null) {
                                                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            }
                                            dialog.show();
                                            TextView tvAccept = dialog.findViewById(R.id.tv_accept);
                                            TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
                                            TextView description = dialog.findViewById(R.id.tv_description);
                                            TextView tvBack = dialog.findViewById(R.id.iv_back);
                                            // Only this dialog sets its description text; the
                                            // forced dialog keeps whatever text the layout
                                            // defines.
                                            description.setText(R.string.dialog_ask_update_suggest);

                                            tvBack.setOnClickListener(view -> {
                                                dialog.dismiss();
                                                goToNextStep();

                                            });
                                            tvCancel.setOnClickListener(view -> {
                                                dialog.dismiss();
                                                goToNextStep();

                                            });
                                            tvAccept.setOnClickListener(view -> {
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                                startActivity(browserIntent);
                                                finish();
                                            });
                                        } else {
                                            // Version is current or newer, so the flow continues
                                            // without a dialog.
                                            goToNextStep();
                                        }
                                    }

                                } else {
                                    // The server's message is shown, and retry repeats the same
                                    // request.
                                    showErrorLayout(data.message, view -> {
                                        hideErrorLayout();
                                        getBaseInfo(terminalId, filters, versionCode);
                                    });
                                }

                            } catch (IOException | JSONException e) {
                                // Reading the body or parsing it as JSON failed; this is treated
                                // as an unreachable server.
                                e.printStackTrace();
                                showErrorLayout(getString(R.string.server_unaccessable), view -> {
                                    hideErrorLayout();
                                    getBaseInfo(terminalId, filters, versionCode);
                                });
                            }

                        } else {
                            // A non-2xx HTTP status also shows the unreachable message.
                            showErrorLayout(getString(R.string.server_unaccessable), view -> {
                                hideErrorLayout();
                                getBaseInfo(terminalId, filters, versionCode);

                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // The failure is logged through Utility.logError before the retry is
                        // offered.
                        t.printStackTrace();
                        String err = String.valueOf(t);
                        Utility.logError(SplashScreenActivity.class, "this is error: " + err);
                        showErrorLayout(getString(R.string.server_unaccessable), view -> {
                            hideErrorLayout();
                            getBaseInfo(terminalId, filters, versionCode);
                        });
                    }
                });
            } catch (Exception e) {
                // Catches only exceptions thrown synchronously by enqueue, as in setTerminal.
                e.printStackTrace();
                String err = String.valueOf(e);
                Utility.logError(SplashScreenActivity.class, "this is error: " + err);
                showErrorLayout(getString(R.string.server_unaccessable), view -> {
                    hideErrorLayout();
                    getBaseInfo(terminalId, filters, versionCode);
                });
            }
        }
    }


}
