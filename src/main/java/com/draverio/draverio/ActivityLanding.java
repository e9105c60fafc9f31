/*
 * Runs the app's main screen, where a bottom bar with four tabs swaps profile, sub-user, turns and
 * home fragments into the fl container, and the search bar shows only on the home tab. When no
 * terminal id is stored, it registers the device with the server, stores the returned id in
 * preferences and in the global application object, then refreshes the home fragment. A city
 * picker dialog and the search field write the chosen city and search text into the shared filters
 * held by the global object, and search() hands them to the results screen. Results from
 * activities started with the request codes below decide which tab or list is shown.
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.CitiesListAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverio.draverio.classes.FragmentUserProfile;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RecyclerTouchListener;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utils;

import co.ronash.pushe.Pushe;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.draverio.draverio.models.City;

import org.json.JSONException;

/**
 * Handles clicks itself for the city row, the show-search label and the search button, dispatching
 * on view id in onClick.
 */
public class ActivityLanding extends FragmentActivity implements View.OnClickListener {

    /**
     * Request codes compared in onActivityResult, where each picks the tab or list to show when
     * the started screen returns.
     */
    public static int REQUEST_CODE_PROFILE = 1;
    public static int REQUEST_CODE_MY_TURNS = 2;
    public static int REQUEST_CODE_SUB_USERS = 3;
    private RelativeLayout rl_city; // city: انتخاب شهر
    private RelativeLayout rl_filters;
    private TextView tv_city;
    private GlobalClass globalVariable;
    private Tracker mTracker;
    private List<City> citiesList = new ArrayList<>();
    private EditText et_search;
    private TextView tv_search;
    private TextView tv_show_search;
    private ConstraintLayout cl_search_bar;
    /**
     * Static so the static closeProfile can reach it without an instance; it holds the view bound
     * by the most recent onCreate.
     */
    public static AHBottomNavigation bottomNavigation;
    /**
     * Screen name reported to the analytics tracker on every resume.
     */
    private String name = "main_page";
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * leaves the activity.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onResume() {
        super.onResume();
        // mTracker is assigned in onCreate, which runs before the first onResume, so it is set
        // here.
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        // On API 17 and above the resource configuration takes the layout direction of the English
        // locale, left to right; older versions instead set the window's decor view to right to
        // left.
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("en"));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else {
            ViewCompat.setLayoutDirection(((ViewGroup) getWindow().getDecorView()), ViewCompat.LAYOUT_DIRECTION_RTL);
        }

        // The application object must be a GlobalClass; it holds the tracker, database, selected
        // city, filters and terminal id this screen reads and writes.
        globalVariable = (GlobalClass) getApplicationContext();
        mTracker = globalVariable.getDefaultTracker();
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        rl_filters = (RelativeLayout) findViewById(R.id.rl_filters);
        tv_city = (TextView) findViewById(R.id.tv_city);
        et_search = (EditText) findViewById(R.id.et_search_top_bar);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_show_search = (TextView) findViewById(R.id.tv_show_search);
        cl_search_bar = (ConstraintLayout) findViewById(R.id.cl_search_bar);

        // Both rows start hidden; the city click listener is registered even while its row is
        // gone.
        rl_city.setVisibility(View.GONE);
        rl_filters.setVisibility(View.GONE);

        rl_city.setOnClickListener(this);
        tv_show_search.setVisibility(View.VISIBLE);

        tv_show_search.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        et_search.setOnEditorActionListener(new DoneOnEditorActionListener());

        globalVariable.setObjects(this);

        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        Pushe.initialize(this, true);
        // Cities are read once from the local database; the city dialog later inserts an
        // all-cities entry at the front of this list.
        citiesList = globalVariable.getDb().getAllCities();
        // Create items
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.tab_profile, R.mipmap.ic_profile, R.color.color_tab_1);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.sub_users, R.mipmap.ic_login, R.color.color_tab_1);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.tab_my_turns, R.mipmap.ic_my_shift, R.color.color_tab_2);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.tab_get, R.mipmap.ic_home, R.color.color_tab_3);

        // Add items
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
        bottomNavigation.addItem(item4);

        // Set background color
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FEFEFE"));

        // Change colors
        bottomNavigation.setAccentColor(Color.parseColor("#228BF6"));
        bottomNavigation.setInactiveColor(Color.parseColor("#C8C8C8"));

        // Custom font
        bottomNavigation.setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/IRANYekanRegularMobile(FaNum).ttf"));

        // Always show titles and select the home tab
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        // Index 3 is the home tab, matching the fragment placed in fl just below and the visible
        // search bar.
        bottomNavigation.setCurrentItem(3);
        cl_search_bar.setVisibility(View.VISIBLE);
        // Add the home fragment
        FragmentIconCategory fragmentIconCategory = new FragmentIconCategory();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The tag lets the tab listener and the terminal callback find and reuse this same
        // instance.
        ft.replace(R.id.fl, fragmentIconCategory, "fragmentIconCategory");
        ft.commit();

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The fragment currently in fl, used by tabs 1 and 2 to skip a replace when their
                // list is already shown.
                Fragment tempFragment = fm.findFragmentById(R.id.fl);

                switch (position) {

                    case 0:
                        cl_search_bar.setVisibility(View.GONE);
                        Fragment fragmentUserProfile = fm.findFragmentByTag("fragmentUserProfile");
                        // Profile and home are looked up by tag and reused. Each tab goes through
                        // replace, which clears the other fragments from fl and shows it alone.
                        if (fragmentUserProfile == null) {
                            fragmentUserProfile = new FragmentUserProfile();
                        }
                        ft.replace(R.id.fl, fragmentUserProfile, "fragmentUserProfile");
                        break;

                    case 1:
                        cl_search_bar.setVisibility(View.GONE);
                        // Sub users and my turns replace whatever fl holds, and a new instance is
                        // made each time they are not already the current fragment.
                        if (!(tempFragment instanceof FragmentListOfSubUsers)) {

                            FragmentListOfSubUsers fragmentListOfSubUsers = new FragmentListOfSubUsers();
                            ft.replace(R.id.fl, fragmentListOfSubUsers, "fragmentListOfSubUsers");
                        }
                        break;

                    case 2:
                        cl_search_bar.setVisibility(View.GONE);
                        if (!(tempFragment instanceof FragmentMyTurns)) {

                            FragmentMyTurns fragmentMyTurns = new FragmentMyTurns();
                            ft.replace(R.id.fl, fragmentMyTurns, "fragmentMyTurns");
                        }

                        break;

                    case 3:
                        // Home reuses the tagged instance when one exists and brings the search
                        // bar back.
                        Fragment fragmentIconCategory = fm.findFragmentByTag("fragmentIconCategory");

                        cl_search_bar.setVisibility(View.VISIBLE);
                        if (fragmentIconCategory == null) {
                            fragmentIconCategory = new FragmentIconCategory();
                        }
                        ft.replace(R.id.fl, fragmentIconCategory, "fragmentIconCategory");
                        break;
                }

                // When tab 1 or 2 is chosen while its fragment is already in fl, the transaction
                // holds no operations and the commit changes nothing.
                ft.commit();

                // Returning true accepts the selection, so the tapped tab shows as selected.
                return true;
            }
        });
        // The position listener is registered but its body is empty.
        bottomNavigation.setOnNavigationPositionListener(new AHBottomNavigation.OnNavigationPositionListener() {
            @Override
            public void onPositionChange(int y) {
            }
        });


        // An empty stored id means the device has no terminal id yet, so setTerminal asks the
        // server for one; otherwise the stored id goes straight into the global object.
        if (Statics.loadFromPref(this, "terminalId").equals(""))
            setTerminal();
        else
            globalVariable.setTERMINAL_ID(Statics.loadFromPref(this, "terminalId"));

    }

    /**
     * Permission request code handled in onRequestPermissionsResult; a grant there starts terminal
     * registration.
     */
    final static public int RequestPermissionCode = 1;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result array, as when the request is interrupted, does nothing; only a
                // grant of the first permission calls setTerminal.
                if (grantResults.length > 0) {
                    boolean permissionToCall = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (permissionToCall) {
                        setTerminal();
                    }
                }
                break;
        }
    }

    /**
     * Posts the device id, model, IP, app version and language as form fields; on a reply holding
     * both "message" and "id" it stores the id in the "terminalId" preference and the global
     * object, so later launches skip this call.
     */
    public void setTerminal() {

        // The device is named by ANDROID_ID, which needs no permission. The telephony device id
        // needs the phone-state permission, which this app never asks for, and current Android
        // versions refuse it to ordinary apps.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String details = Build.MODEL;

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the package lookup failed, version stays null and the concatenation below sends
        // "android-null".
        String version = pInfo != null ? pInfo.versionName : null;

        String getIP = Utils.getIPAddress(true);

        // The request is asynchronous, so setTerminal returns at once and the callback below runs
        // later; onCreate does not wait for the id.
        Ion.with(getApplicationContext())
                .load(Statics.URL_SET_TERMINAL)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("type", "app")
                .setBodyParameter("terminal_id", deviceId)
                .setBodyParameter("details", details)
                .setBodyParameter("ip", getIP)
                .setBodyParameter("version", "android-" + version)
                .setBodyParameter("lang", "fa")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e == null) {
                            Log.e("RESULT", result.toString());
                            // A reply missing either key is only logged and leaves the preference
                            // empty, so the next launch registers again.
                            if (result.has("message") && result.has("id")) {
                                Statics.saveToPref(ActivityLanding.this, "terminalId", result.get("id").getAsString());
                                // After storing the id, the home fragment is refreshed; it is
                                // found by the tag given when it was added in onCreate or by tab
                                // 3.
                                globalVariable.setTERMINAL_ID(result.get("id").getAsString());
                                ((FragmentIconCategory) getSupportFragmentManager().findFragmentByTag("fragmentIconCategory")).refresh();

                            }
                        } else {
                            // Network or parse failures go to the shared error handler with an
                            // empty message argument.
                            Statics.doWhenErrorFired(e, "", ActivityLanding.this);
                        }
                    }
                });
    }

    /**
     * Selects the home tab from outside this activity through the static bottomNavigation
     * reference.
     */
    public static void closeProfile() {
        bottomNavigation.setCurrentItem(3);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_city:
                try {

                    // The dialog opens only when base info is stored as non-empty text that parses
                    // as a JSON object; otherwise the click has no visible effect.
                    String getBaseInfo = Statics.loadFromPref(this, "getBaseInfo");
                    if (!(getBaseInfo == null) && !getBaseInfo.equals("")) {
                        // Fails into the catch below if the stored base info is not a JSON object
                        new JsonParser().parse(getBaseInfo).getAsJsonObject();

                        City city = new City();

                        // Id "0" marks the all-cities choice that the click handler below checks
                        // for; index 0 puts it first in the dialog.
                        city.setId("0");
                        city.setName(getString(R.string.all_cities));
                        citiesList.add(0, city);
                        Dialog cityDialog = new Dialog(ActivityLanding.this);
                        cityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        cityDialog.setContentView(R.layout.dialog_service_types);
                        cityDialog.show();

                        RecyclerView recyclerView = (RecyclerView) cityDialog.findViewById(R.id.rv_service_types);
                        // The adapter gets a copy of the list while the click handler indexes
                        // citiesList itself; both share the same order when the dialog opens, so
                        // position p names the same city in each.
                        CitiesListAdapter citiesListAdapter =
                                new CitiesListAdapter(ActivityLanding.this, new ArrayList<City>(citiesList));

                        recyclerView.setLayoutManager(new LinearLayoutManager(ActivityLanding.this, LinearLayoutManager.VERTICAL, false));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(citiesListAdapter);
                        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(ActivityLanding.this, recyclerView, new RecyclerTouchListener.ClickListener() {

                            @Override
                            public void onClick(View view, int position) {
                                cityDialog.dismiss();
                                // Choosing all cities clears the stored city JSON, unsets the
                                // global city and drops any "city" key from the filters, so later
                                // searches are not limited by city.
                                if (citiesList.get(position).getId().equals("0")) {
                                    Statics.saveToPref(ActivityLanding.this, "cityJson", "");
                                    globalVariable.setCity(null);
                                    tv_city.setText(citiesList.get(position).getName());
                                    if (globalVariable.getFilters() != null)
                                        if (globalVariable.getFilters().has("city"))
                                            globalVariable.getFilters().remove("city");
                                } else {
                                            tv_city.setText(citiesList.get(position).getName());
                                        globalVariable.setCity(citiesList.get(position));

                                    // A specific city is kept both in the global object and as
                                    // Gson JSON in the "cityJson" preference.
                                    String citiesListItemJson = new Gson().toJson(citiesList.get(position));
                                    Statics.saveToPref(ActivityLanding.this, "cityJson", citiesListItemJson);
                                }


                            }

                            @Override
                            public void onLongClick(View view, int position) {

                            }

                        }));

                    }
                } catch (Exception e) {
                    // Any exception while building the dialog, including a base info parse error,
                    // is caught here and the click ends without a dialog.
                    e.getMessage();
                }
                break;
            case R.id.tv_show_search:

                // Hides the show-search label and slides the search field and its button in from
                // the left, each over 500 ms.
                tv_show_search.setVisibility(View.GONE);
                YoYo.with(Techniques.SlideInLeft)
                        .duration(500)
                        .playOn(et_search);
                et_search.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInLeft)
                        .duration(500)
                        .playOn(tv_search);
                tv_search.setVisibility(View.VISIBLE);

                break;
            case R.id.tv_search:
                search();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Example: presses at 0 ms and 1500 ms leave the screen; presses at 0 ms and 2500 ms show
        // the toast twice, because the delayed reset has cleared the flag in between.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Statics.showToast(getApplicationContext(), getWindow().getDecorView().getRootView(), getString(R.string.twice_on_back_pressed));

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Runs search when the keyboard's search action is pressed; returning true consumes that
     * action, while false leaves other actions to their default handling.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        }
    }


    /**
     * Builds the filters in the global object and opens the results screen. For text "abc" and a
     * selected city with id "12", the filters become {"text":"abc","city":"12"} and the intent
     * carries "abc" as "phrase".
     */
    public void search() {
        Intent intent = new Intent(this, ActivityProSearchResult2.class);
        try {

            // Filters are created on first use so put has an object to write into.
            if (globalVariable.getFilters() == null)
                globalVariable.newFilters();
            globalVariable.getFilters().put("text", et_search.getText().toString());
            // A null city or one with an empty id leaves any earlier "city" key in the filters as
            // it was.
            if (!(globalVariable.getCity() == null) && !globalVariable.getCity().getId().equals(""))
                globalVariable.getFilters().put("city", globalVariable.getCity().getId());

            // The phrase is read back from the filters; a JSONException from put or getString
            // skips startActivity and is only printed.
            intent.putExtra("phrase", globalVariable.getFilters().getString("text"));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            // Each branch checks the "certificate" preference; a non-empty value leads to the
            // requested screen, and an empty one sends the user back to home tab 3.
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE_PROFILE) {
                if (!Statics.loadFromPref(getApplicationContext(), "certificate").equals("")) {
                    // A profile result with a certificate selects tab 0, the profile tab.
                    bottomNavigation.setCurrentItem(0);
                } else {
                    bottomNavigation.setCurrentItem(3);
                }
            } else if (requestCode == REQUEST_CODE_MY_TURNS) {
                if (!Statics.loadFromPref(getApplicationContext(), "certificate").equals("")) {
                    // After a successful result, the turns list replaces what fl holds without
                    // changing the selected bottom tab.
                    FragmentMyTurns myTurns = new FragmentMyTurns();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fl, myTurns, "fragmentMyTurns");
                    fragmentTransaction.commit();
                } else {
                    bottomNavigation.setCurrentItem(3);
                }
            } else if (requestCode == REQUEST_CODE_SUB_USERS) {
                if (!Statics.loadFromPref(getApplicationContext(), "certificate").equals("")) {
                    // The sub-users list replaces it the same way, leaving the selected tab as it
                    // was.
                    FragmentListOfSubUsers fragmentListOfSubUsers = new FragmentListOfSubUsers();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fl, fragmentListOfSubUsers, "fragmentListOfSubUsers");
                    fragmentTransaction.commit();
                } else {
                    bottomNavigation.setCurrentItem(3);
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed, leaving the selected tab and the fragment in fl
            // unchanged.
            e.printStackTrace();
        }

    }
}
