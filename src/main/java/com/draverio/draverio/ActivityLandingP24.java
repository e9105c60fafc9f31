/*
 * Hosts one content container (act_landing_fl) whose screen is swapped by a five-tab bottom bar
 * and a right-side navigation drawer, and wraps it with device registration and session checks.
 * onCreate builds the tabs and passes the launch intent's "flag" extra to getExtras, which picks
 * the first fragment. It then either registers the device with setTerminal or reloads the stored
 * terminal id, and builds the drawer last. Login state is read from the "certificate" preference
 * each time it is needed, and an empty value means signed out. The bar and drawer live in static
 * fields so the static helpers can move the selected tab from elsewhere, which only works once
 * onCreate has assigned them.
 */
package com.draverio.draverio;

import com.draverio.draverio.activities.ActivitySupportWeb;
import com.draverio.draverio.classes.G;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.ViewCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.draverio.draverio.activities.AddCenterActivity;
import com.draverio.draverio.activities.LoginActivity;
import com.draverio.draverio.custom_dialogs.CancelTurnCustomDialogClass;
import com.draverio.draverio.fragments.MapFragment;
import com.draverio.draverio.fragments.MyTurnsFragment;
import com.draverio.draverio.fragments.SearchFragment;
import com.draverio.draverio.fragments.UserProfileFragment;
import com.draverio.draverio.helper.TouchableWrapper;
import com.draverio.draverio.models.ReturnType;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Also receives map-touch callbacks through TouchableWrapper and click events for the search text
 * view.
 */
public class ActivityLandingP24 extends FragmentActivity implements View.OnClickListener, TouchableWrapper.UpdateMapAfterUserInterection {
    /**
     * Tags given to each fragment placed in act_landing_fl; HOME_TAG is also used to look up the
     * home fragment after terminal registration.
     */
    public static String HOME_TAG = "home";
    public static String SEARCH_TAG = "search";
    public static String MY_TURNS_TAG = "my_turns";
    public static String MAP_TAG = "map";
    public static String USER_PROFILE_TAG = "user_profile";
    /**
     * Holds the "flag" extra of the launch intent, which getExtras reads to choose the first tab.
     */
    private String flag;
    private boolean status = false;

    ToastClass toastClass;
    /**
     * Static so closeProfile, goToMyTurns and goToUserProfile can reach it; it stays null until
     * onCreate assigns it.
     */
    public static AHBottomNavigation bottomNavigation;

    private GlobalClass globalVariable;

    /**
     * Items are added item1 through item5, so position 0 is item1 (profile) and position 4 is
     * item5 (home); every setCurrentItem index in this class relies on that order.
     */
    public static AHBottomNavigationItem item5;
    public static AHBottomNavigationItem item4;
    public static AHBottomNavigationItem item1;
    public static AHBottomNavigationItem item2;
    public static AHBottomNavigationItem item3;

    /**
     * Request codes checked in onRequestPermissionsResult: 1 registers the terminal once granted,
     * 2 reloads the map fragment.
     */
    public static final int RequestPermissionCode = 1, RequestPermissionCodeFromMapFragment = 2;

    /**
     * Request codes checked in onActivityResult; they reuse the values of the permission codes but
     * arrive through a different callback, so they do not collide.
     */
    public static int
            REQUEST_CODE_PROFILE = 1,
            REQUEST_CODE_MY_TURNS = 2,
            REQUEST_CODE_SUB_USERS = 3
    ;
    /**
     * Shared transaction slot that each case of the tab listener overwrites with a fresh
     * transaction before committing it.
     */
    FragmentTransaction ft;

    public static final int RequestPermissionPhoneState = 10;

    /**
     * Acts only while signed out (empty certificate). It finds the fragment now in the container,
     * re-selects its tab and replaces it with a new instance of the same type under its tag, so a
     * screen first built while signed in is rebuilt on return. Any other fragment type leaves the
     * container unchanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Statics.loadFromPref(this, "certificate").equals("")) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment currentFrag = fm.findFragmentById(R.id.act_landing_fl);

            if (currentFrag instanceof FragmentIconCategoryP24) {
                bottomNavigation.setCurrentItem(4);
                FragmentIconCategoryP24 mFragment = new FragmentIconCategoryP24();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.act_landing_fl, mFragment, HOME_TAG);
                fragmentTransaction.commit();
            } else if (currentFrag instanceof MyTurnsFragment) {
                bottomNavigation.setCurrentItem(3, false);
                MyTurnsFragment mFragment = new MyTurnsFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.act_landing_fl, mFragment, MY_TURNS_TAG);
                fragmentTransaction.commit();
            } else if (currentFrag instanceof SearchFragment) {
                bottomNavigation.setCurrentItem(2);
                SearchFragment mFragment = new SearchFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.act_landing_fl, mFragment, SEARCH_TAG);
                fragmentTransaction.commit();
            } else if (currentFrag instanceof MapFragment) {
                bottomNavigation.setCurrentItem(1);
                MapFragment mFragment = new MapFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.act_landing_fl, mFragment, MAP_TAG);
                fragmentTransaction.commit();
            } else if (currentFrag instanceof UserProfileFragment) {
                bottomNavigation.setCurrentItem(0, false);
                UserProfileFragment mFragment = new UserProfileFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.act_landing_fl, mFragment, USER_PROFILE_TAG);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_p24);

        // On API 17 and above, the layout direction comes from an English locale, which is
        // left-to-right; older versions set right-to-left directly on the decor view instead.
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Locale locale = new Locale("en");
            config.setLayoutDirection(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else
            ViewCompat.setLayoutDirection((getWindow().getDecorView()), ViewCompat.LAYOUT_DIRECTION_RTL);

        // The application object is cast to GlobalClass, so the manifest must name GlobalClass as
        // the application class or this line throws ClassCastException.
        globalVariable = (GlobalClass) getApplicationContext();
        toastClass = new ToastClass(this);
        globalVariable.setObjects(this);

        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);

        item1 = new AHBottomNavigationItem(R.string.tab_profile, R.drawable.bottom_navigation_profile_selector, R.color.white);
        item2 = new AHBottomNavigationItem(R.string.tab_map, R.drawable.bottom_navigation_map_selector, R.color.white);
        item3 = new AHBottomNavigationItem(R.string.search, R.drawable.bottom_navigation_search_selector, R.color.white);
        item4 = new AHBottomNavigationItem(R.string.tab_my_turns, R.drawable.bottom_navigation_my_turns_selector, R.color.white);
        item5 = new AHBottomNavigationItem(R.string.tab_get, R.drawable.bottom_navigation_home_selector, R.color.white);

        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
        bottomNavigation.addItem(item4);
        bottomNavigation.addItem(item5);


        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#ffffff"));

        // Change colors
        bottomNavigation.setAccentColor(getResources().getColor(R.color.colorAccent));
        bottomNavigation.setInactiveColor(getResources().getColor(R.color.colorAccent));

        // Active titles use 11sp and inactive titles 10sp.
        bottomNavigation.setTitleTextSizeInSp(11, 10);

        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setForceTint(false);

        // The font must exist in assets under this exact path; Typeface.createFromAsset throws
        // when the asset cannot be found.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        bottomNavigation.setTitleTypeface(typeface);
        bottomNavigation.setNotificationTypeface(typeface);

        // Runs before the tab listener is attached, which is why getExtras commits its own
        // fragment instead of relying on the listener.
        getExtras();

        // Maps tab positions to content: 0 profile, 1 map, 2 search, 3 my turns, 4 home. Returning
        // true lets the bar keep the new selection.
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                switch (position) {
                    case 0:
                        // A signed-out user is sent to LoginActivity instead of the profile
                        // screen. The "UserProfile" extra names the requested screen, the same
                        // value getExtras recognises.
                        if (Statics.loadFromPref(ActivityLandingP24.this, "certificate").equals("")) {
                            Intent intent = new Intent(ActivityLandingP24.this, LoginActivity.class);
                            intent.putExtra("flag" , "UserProfile");
                            startActivity(intent);

                        } else {
                            ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.act_landing_fl, new UserProfileFragment(), USER_PROFILE_TAG);
                            ft.commit();
                        }
                        break;
                    case 1:
                        // Map and search both need a filter object, which is created only when
                        // absent, so filters set by earlier searches are kept.
                        if (globalVariable.getFilters() == null)
                            globalVariable.newFilters();
                        // Before the map opens, the return type is reset to the all-results entry
                        // with id "0" and value "both", which discards any narrower choice made
                        // earlier.
                        ReturnType returnType = new ReturnType();
                        returnType.setId("0");
                        returnType.setName("نمایش همه");
                        returnType.setValue("both");
                        globalVariable.setReturnType(returnType);

                        ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.act_landing_fl, new MapFragment(), MAP_TAG);
                        ft.commit();

                        break;
                    case 2:
                        if (globalVariable.getFilters() == null)
                            globalVariable.newFilters();

                        // Same reset as the map tab, so search also starts from the "both" return
                        // type.
                        ReturnType returnType2 = new ReturnType();
                        returnType2.setId("0");
                        returnType2.setName("نمایش همه");
                        returnType2.setValue("both");
                        globalVariable.setReturnType(returnType2);
                        ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.act_landing_fl, new SearchFragment(), SEARCH_TAG);
                        ft.commit();
                        break;
                    case 3:
                        // Same signed-out redirect as the profile tab, with flag "MyTurns".
                        if (Statics.loadFromPref(ActivityLandingP24.this, "certificate").equals("")) {
                            Intent intent = new Intent(ActivityLandingP24.this, LoginActivity.class);
                            intent.putExtra("flag", "MyTurns");
                            startActivity(intent);
                        } else {
                            ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.act_landing_fl, new MyTurnsFragment(), MY_TURNS_TAG);
                            ft.commit();
                        }
                        break;
                    case 4:
                        // Home only makes sure filters exist and leaves the current return type as
                        // it is.
                        if (globalVariable.getFilters() == null)
                            globalVariable.newFilters();
                        ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.act_landing_fl, new FragmentIconCategoryP24(), HOME_TAG);
                        ft.commit();
                        break;
                }

                fragmentTransaction.commit();
                return true;
            }
        });

        bottomNavigation.setOnNavigationPositionListener(new AHBottomNavigation.OnNavigationPositionListener() {

            @Override
            public void onPositionChange(int y) {

            }
        });

        // An empty terminalId preference means the device has not been registered, so setTerminal
        // posts it. Otherwise the stored id is copied into GlobalClass with no network call.
        if (Statics.loadFromPref(this, "terminalId").equals("")) {
            setTerminal();
        } else {
            globalVariable.setTERMINAL_ID(Statics.loadFromPref(this, "terminalId"));
        }

        initialDrawer();
    }

    /**
     * An empty grantResults array, as when the request is interrupted, counts as a denial in both
     * cases.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    // Only the first result is checked, so a request for several permissions is
                    // treated as granted whenever the first one is.
                    boolean PhoneStatePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (PhoneStatePermission) {
                        setTerminal();
                    }
                }
                break;
            case RequestPermissionCodeFromMapFragment:
                boolean locationPermissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (locationPermissionGranted) {
                    // A fresh MapFragment replaces whatever is shown, so the map starts again now
                    // that location access is allowed.
                    MapFragment fragment = new MapFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.act_landing_fl, fragment, MAP_TAG);
                    fragmentTransaction.commit();
                }
                break;
        }
    }

    /**
     * Chooses the first screen from the launch intent. Logout relaunches with flag "home", which
     * matches neither named value and falls to the final branch, selecting tab 4 with the home
     * fragment. "MyTurns" selects tab 3 and "UserProfile" selects tab 0. An intent with no extras
     * at all places no fragment here.
     */
    private void getExtras() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            flag = extras.getString("flag");

            if (flag == null){
                bottomNavigation.setCurrentItem(4);
                FragmentIconCategoryP24 mFragment = new FragmentIconCategoryP24();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.act_landing_fl, mFragment, HOME_TAG);
                fragmentTransaction.commit();
            } else if (flag.equals("MyTurns")) {
                // The static helper moves the tab highlight, and the fragment is then replaced
                // explicitly in the lines that follow.
                goToMyTurns();
                MyTurnsFragment myTurnsFragment = new MyTurnsFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.act_landing_fl, myTurnsFragment, MY_TURNS_TAG);
                fragmentTransaction.commit();
            } else if (flag.equals("UserProfile")) {
                goToUserProfile();
                UserProfileFragment mFragment = new UserProfileFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.act_landing_fl, mFragment, USER_PROFILE_TAG);
                fragmentTransaction.commit();
            } else {
                bottomNavigation.setCurrentItem(4);
                FragmentIconCategoryP24 mFragment = new FragmentIconCategoryP24();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.act_landing_fl, mFragment, HOME_TAG);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Registers this device with the server as a terminal of type "app", sending the model,
     * ANDROID_ID, the app version name and the device IP as form fields, with language "fa". The
     * reply is handled in the Ion callback. When it has both "message" and "id", the id is stored
     * under the "terminalId" preference and in GlobalClass, which makes onCreate skip this request
     * on later launches.
     */
    public void setTerminal() {
        String type = "app";
        String details = Build.MODEL;
        String uniqueDeviceID = Settings.Secure.getString(ActivityLandingP24.this.getContentResolver(), Settings.Secure.ANDROID_ID);

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup failed, version stays null, and string concatenation later sends
        // "android-null".
        String version = pInfo != null ? pInfo.versionName : null;

        String ip = Utils.getIPAddress(true);
        Ion.with(getApplicationContext())
                .load(Statics.URL_SET_TERMINAL)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("type", type)
                .setBodyParameter("terminal_id", uniqueDeviceID)
                .setBodyParameter("details", details)
                .setBodyParameter("ip", ip)
                .setBodyParameter("version", "android-" + version)
                .setBodyParameter("lang", "fa")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        // e is null only when the request completed. Transport and parse failures
                        // go to Statics.doWhenErrorFired with an empty message.
                        if (e == null) {
                            Log.e("RESULT", jsonObject.toString());
                            // A reply missing either key is logged but nothing is saved, so the
                            // next onCreate tries to register again.
                            if (jsonObject.has("message") && jsonObject.has("id")) {
                                Statics.saveToPref(ActivityLandingP24.this, "terminalId", jsonObject.get("id").getAsString());
                                globalVariable.setTERMINAL_ID(jsonObject.get("id").getAsString());
                                FragmentIconCategoryP24 mFragment = (FragmentIconCategoryP24) getSupportFragmentManager().findFragmentByTag(HOME_TAG);
                            }
                        } else {
                            Statics.doWhenErrorFired(e, "", ActivityLandingP24.this);
                        }
                    }
                });
    }

    /**
     * These static helpers select a tab on the shared bar and assume onCreate has already assigned
     * bottomNavigation; closeProfile and goToUserProfile both select position 0.
     */
    public static void closeProfile() {
        bottomNavigation.setCurrentItem(0);
    }

    public static void goToMyTurns() {
        bottomNavigation.setCurrentItem(3);
    }

    public static void goToUserProfile() {
        bottomNavigation.setCurrentItem(0);
    }

    /**
     * Only the search text view is handled; clicks from any other view id fall through without
     * effect.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_search:
                search();
                break;
        }
    }

    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; a second press
     * while it is still true exits the app.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * A press at 0 ms shows the toast and sets the flag. A press at 1500 ms finds it still true,
     * calls finishAffinity and then System.exit(0). A press at 2500 ms shows the toast again
     * instead. Each press first pops one back-stack entry if there is one.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0)
            fm.popBackStack();

        if (!doubleBackToExitPressedOnce) {
            this.doubleBackToExitPressedOnce = true;
            toastClass.toastFunction(getString(R.string.twice_on_back_pressed));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else {
            if (fm.getBackStackEntryCount() > 0)
                fm.popBackStack();
            finishAffinity();
            System.exit(0);
        }
    }

    /**
     * Returns the fragment whose tag equals the name of the top back-stack entry. At least one
     * entry is required: on an empty stack the index count minus one is -1, and
     * getBackStackEntryAt throws.
     */
    private Fragment getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
        String tag = backEntry.getName();
        return fragmentManager.findFragmentByTag(tag);
    }

    /**
     * Called by TouchableWrapper after the user touches the map; the static
     * MapFragment.hideInfoWindow closes any open info window.
     */
    @Override
    public void onUpdateMapAfterUserInterection() {
        MapFragment.hideInfoWindow();
    }

    /**
     * Builds the search-results intent from the shared filters. They are created if missing, and
     * the selected city's id is written under "city" when a city with a non-empty id exists. The
     * "text" filter becomes the "phrase" extra. If "text" is absent, JSONObject.getString throws
     * JSONException, the stack trace is printed and no activity starts.
     */
    public void search() {
        Intent mIntent = new Intent(ActivityLandingP24.this, ActivityProSearchResult2.class);

        try {
            if (globalVariable.getFilters() == null)
                globalVariable.newFilters();
            if (globalVariable.getCity() != null && !globalVariable.getCity().getId().equals(""))
                globalVariable.getFilters().put("city", globalVariable.getCity().getId());

            mIntent.putExtra("phrase", globalVariable.getFilters().getString("text"));
            startActivity(mIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs search when the keyboard's search action fires and consumes that action; every other
     * action returns false so default handling still applies.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    search();
                    return true;
            }
            return false;
        }
    }

    /**
     * Handles returns from screens started with the REQUEST_CODE_ values. For my turns and sub
     * users, the certificate is checked again: a signed-in user gets the requested fragment, and a
     * signed-out user is moved to the home tab at position 4. REQUEST_CODE_PROFILE is accepted
     * with no action, and any exception here is printed rather than rethrown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE_PROFILE) {

            } else if (requestCode == REQUEST_CODE_MY_TURNS) {
                if (!Statics.loadFromPref(getApplicationContext(), "certificate").equals("")){
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.act_landing_fl, new MyTurnsFragment(), MY_TURNS_TAG);
                    fragmentTransaction.commit();
                } else {
                    bottomNavigation.setCurrentItem(4);
                }
            } else if (requestCode == REQUEST_CODE_SUB_USERS) {
                if (!Statics.loadFromPref(getApplicationContext(), "certificate").equals("")){
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.act_landing_fl, new FragmentListOfSubUsers(), "fragmentListOfSubUsers");
                    fragmentTransaction.commit();
                } else {
                    bottomNavigation.setCurrentItem(4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws a RuntimeException every time it is called; its View parameter lets it be wired as a
     * layout onClick handler.
     */
    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }


    /**
     * Asks ActivityManager for the single most recent task and returns true only when that task's
     * top activity belongs to another package. No manager, no tasks, or a top activity from this
     * package all give false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am != null ? am.getRunningTasks(1) : null;
        if ((tasks != null) && (!tasks.isEmpty())) {
            ActivityManager.RunningTaskInfo topTask = tasks.get(0);
            if (topTask.topActivity.getPackageName().equals(context.getPackageName())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * When the app has left the foreground, a second check is scheduled 1000 * 60 * 5 = 300000 ms
     * later. If another package is still on top then, the whole task is finished and the process
     * exits. Coming back within that window makes the later check return false, so nothing
     * happens.
     */
    @Override
    protected void onStop() {

        if (isApplicationSentToBackground(this)){
            Assist.logInfo("isApplicationSentToBackground-onStop");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (isApplicationSentToBackground(ActivityLandingP24.this)){
                        Assist.logInfo("System.exit-Runnable");
                        finishAffinity();
                        System.exit(0);
                    }
                }
            }, 1000 * 60 * 5);
        }

        super.onStop();
    }

    //region ExtraImplementation
    public static Drawer mDrawer;

    /**
     * Builds the right-hand drawer: an account header with custom fonts, five entries with a
     * divider after the third, and a sticky footer that shows the installed version name. The
     * light and bold typefaces are loaded once and shared by the header, items and footer.
     */
    private void initialDrawer() {

        final Typeface iranSansLight = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");
        final Typeface iranSansBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withSelectionListEnabledForSingleProfile(false)
                .withHeaderBackground(R.color.colorAccent)
                .withNameTypeface(iranSansLight)
                .withTextColor(getResources().getColor(R.color.white))
                .build();

        View father = headerResult.getView();

        // The header layout must contain these two TextViews; otherwise findViewById returns null
        // and setTypeface throws.
        final TextView txtAppName = (TextView) father.findViewById(R.id.header_drawer_app_name);
        final TextView txtDescription = (TextView) father.findViewById(R.id.header_drawer_app_name_description);

        txtAppName.setTypeface(iranSansBold);
        txtDescription.setTypeface(iranSansLight);


        final PrimaryDrawerItem drawerIntroduceP24 = new PrimaryDrawerItem()
                .withName("معرفی پذیرش24 به دوستان")
                .withIcon(R.drawable.ic_share_blue)
                .withTypeface(iranSansLight)
                .withTextColor(getResources().getColor(R.color.gray900));
        final PrimaryDrawerItem drawerRateToP24 = new PrimaryDrawerItem()
                .withName("امتیاز به پذیرش24")
                .withIcon(R.drawable.ic_star_color_accent)
                .withTypeface(iranSansLight)
                .withTextColor(getResources().getColor(R.color.gray900));
        final PrimaryDrawerItem drawerDoctorOrSecretary = new PrimaryDrawerItem()
                .withName("پزشک/منشی هستید؟")
                .withIcon(R.drawable.ic_stethoscope)
                .withTypeface(iranSansLight)
                .withTextColor(getResources().getColor(R.color.gray900));
        final PrimaryDrawerItem drawerSupport = new PrimaryDrawerItem()
                .withName("پشتیبانی")
                .withIcon(R.drawable.ic_headset)
                .withTypeface(iranSansLight)
                .withTextColor(getResources().getColor(R.color.gray900));
        final PrimaryDrawerItem drawerLogout = new PrimaryDrawerItem()
                .withName("خروج از حساب کاربری")
                .withIcon(R.drawable.ic_logout_colored)
                .withTypeface(iranSansLight)
                .withTextColor(getResources().getColor(R.color.gray900));

        LayoutInflater inflater = LayoutInflater.from(ActivityLandingP24.this);

        View drawerFooter = inflater.inflate(R.layout.drawer_sticky_footer, null);

        // The footer layout must provide sticky_footer_text, and the inflated root must be a
        // ViewGroup for the cast passed to withStickyFooter.
        final TextView txtDrawerStickyFooter = (TextView) drawerFooter.findViewById(R.id.sticky_footer_text);

        txtDrawerStickyFooter.setTypeface(iranSansLight);

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed package lookup leaves version null, so the footer then shows the label followed
        // by "null".
        String version = pInfo != null ? pInfo.versionName : null;

        txtDrawerStickyFooter.setText("نسخه " + version);

        //create the drawer and remember the `Drawer` result object
        mDrawer = new DrawerBuilder()
                .withDrawerGravity(Gravity.RIGHT)
                .withActivity(this)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggle(true)
                .withAccountHeader(headerResult)
                .addDrawerItems(
                        drawerIntroduceP24
                        , drawerRateToP24
                        , drawerDoctorOrSecretary

                        , new DividerDrawerItem()

                        , drawerSupport
                        , drawerLogout
                )
                .withStickyFooterDivider(true)
                .withStickyFooterShadow(true)
                .withStickyFooter((ViewGroup) drawerFooter)
                .withDisplayBelowStatusBar(false)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {

                    // Items are matched by equals against the final objects captured above. The
                    // checks are separate ifs, and a click matches one item, so exactly one action
                    // runs before the drawer closes.
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Selection is cleared first so no entry stays highlighted after its
                        // action runs.
                        mDrawer.setSelection(-1);

                        if (drawerItem.equals(drawerIntroduceP24)) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://www.clinic-booking.example/app");
                            sendIntent.setType("text/plain");
                            // Shares a plain-text message through the system chooser, which lets
                            // the user pick the target app.
                            startActivity(Intent.createChooser(sendIntent, ""));
                        }

                        if (drawerItem.equals(drawerRateToP24)) {
                            // Statics.isBazaar chooses which of two store apps handles rating. The
                            // store intent is built only when G.isPackageInstalled returns true
                            // for that store's package; otherwise a toast is shown. The first
                            // store gets an ACTION_EDIT intent restricted to its package, and the
                            // second gets ACTION_VIEW on its comment URI.
                            if (Statics.isBazaar) {
                                if (G.isPackageInstalled("com.farsitel.bazaar", getPackageManager())) {
                                    Intent intent = new Intent(Intent.ACTION_EDIT);
                                    intent.setData(Uri.parse("bazaar://details?id=com.draverio.draverio"));
                                    intent.setPackage("com.farsitel.bazaar");
                                    startActivity(intent);
                                } else {
                                    toastClass.toastFunction("بازار روی گوشی شما نصب نیست");
                                }
                            } else {
                                if (G.isPackageInstalled("ir.mservices.market", getPackageManager())) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("myket://comment?id=" + "com.draverio.draverio"));
                                    startActivity(intent);
                                } else {
                                    toastClass.toastFunction("مایکت روی گوشی شما نصب نیست");
                                }
                            }
                        }
                        if (drawerItem.equals(drawerDoctorOrSecretary)) {
                            Intent intent = new Intent(ActivityLandingP24.this, AddCenterActivity.class);
                            startActivity(intent);
                        }
                        if (drawerItem.equals(drawerSupport)) {

                            Intent intent = new Intent(ActivityLandingP24.this, ActivitySupportWeb.class);
                            startActivity(intent);
                        }
                        if (drawerItem.equals(drawerLogout)) {
                            // Reuses the confirmation dialog class with custom text and button
                            // labels. Logout runs only from onBtnCancelTurnClick, and only when a
                            // certificate is stored; otherwise a not-signed-in toast appears.
                            // Cancelling does nothing.
                            CancelTurnCustomDialogClass mCancelTurnCustomDialog = new CancelTurnCustomDialogClass(ActivityLandingP24.this,
                                    new CancelTurnCustomDialogClass.OnButtonsClickListener() {
                                        @Override
                                        public void onBtnCancelTurnClick() {
                                            if (!Statics.loadFromPref(ActivityLandingP24.this, "certificate").equals("")) {
                                                logout();
                                            } else {
                                                toastClass.toastFunction("هنوز وارد حساب کاربری خود نشده اید!");
                                            }
                                        }

                                        @Override
                                        public void onBtnCancelClick() {
                                        }
                                    },
                                    "آیا از خروج از حساب کاربری خود اطمینان دارید؟",
                                    "خارج میشم!",
                                    "خیر",
                                    "deleteSubUser"
                            );
                            mCancelTurnCustomDialog.show();
                        }
                        // The drawer is closed after any action, and returning true marks the
                        // click as handled.
                        if (mDrawer.isDrawerOpen())
                            mDrawer.closeDrawer();
                        return true;
                    }
                })
                .withSelectedItem(-1)
                .build();

    }

    /**
     * Clearing both preferences makes every certificate check in this class treat the user as
     * signed out. The activity is then restarted with flag "home", which getExtras routes to the
     * home tab. The current instance is finished so the old signed-in screen does not stay behind
     * it.
     */
    private void logout() {
        Statics.saveToPref(ActivityLandingP24.this, "isLogin", "");
        Statics.saveToPref(ActivityLandingP24.this, "certificate", "");
        toastClass.toastFunction(getString(R.string.exit_profile_success));
        Intent intent = new Intent(ActivityLandingP24.this, ActivityLandingP24.class);
        intent.putExtra("flag", "home");
        startActivity(intent);
        finish();
    }
    //endregion
}
