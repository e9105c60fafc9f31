/*
 * Hosts the app's main screen: a bottom navigation bar whose selection listener swaps fragments
 * into one container through FragmentUtils, and a right-side drawer with share, rate, register,
 * support and logout items. Most navigation methods, including the routes picked from the
 * launching intent's "flag" extra, just set the selected bottom item and let that listener do the
 * loading; the group and consult pages are loaded directly. State is shared through static flags
 * in Statics and through the filters and return type kept on the GlobalClass application object.
 * The bottom bar must be built before getExtras runs, because the extras select its items.
 */
package com.draverio.draverio.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.G;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.CancelTurnCustomDialogClass;
import com.draverio.draverio.fragments.ConsultExpertiseFragment;
import com.draverio.draverio.fragments.FragmentIconP24;
import com.draverio.draverio.fragments.HomeFragment;
import com.draverio.draverio.fragments.MapFragment;
import com.draverio.draverio.fragments.MyTurnsFragment;
import com.draverio.draverio.fragments.SearchFragment;
import com.draverio.draverio.fragments.UserProfileFragment;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.helper.TouchableWrapper;
import com.draverio.draverio.models.ReturnType;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.utils.CustomTypefaceSpan;
import com.draverio.draverio.utils.FragmentUtils;

/**
 * This class handles main part of app
 */
public class MainActivity extends AppCompatActivity implements TouchableWrapper.UpdateMapAfterUserInterection {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Tags passed to FragmentUtils when each tab's fragment is loaded; the group and consult pages
     * are loaded with a null tag instead.
     */
    public static String HOME_TAG = "home";
    public static String MY_TURNS_TAG = "my_turns";
    public static String SEARCH_TAG = "search";
    public static String MAP_TAG = "map";
    public static String USER_PROFILE_TAG = "user_profile";
    public static final int RequestPermissionCode = 1;
    /**
     * Only this request code is handled in onRequestPermissionsResult, where a grant loads a fresh
     * MapFragment.
     */
    public static final int RequestPermissionCodeFromMapFragment = 2;
    /**
     * Built in initialDrawer; its item click listener clears the selection and closes the drawer
     * after every click.
     */
    public Drawer mDrawer;
    private BottomNavigationView bottomNavigationView;
    private FragmentUtils fragmentUtils;
    private GlobalClass globalVariable;
    ToastClass toastClass;
    SessionManager sessionManager;
    /**
     * Raised when the activity opens with a group-expertise flag; while it is raised, back on the
     * home tab reloads HomeFragment instead of popping or exiting, and that back press lowers it
     * again.
     */
    private boolean flagFromCenterProfile = false;
    /**
     * True only between onBackPressed switching to the home tab and the home handler reading it,
     * so that the handler keeps the back stack instead of clearing it.
     */
    boolean isFromBackButton = false;
    /**
     * Armed by the first back press on an empty home stack and reset by a handler 2000 ms later; a
     * second press while it is armed exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Back stack entry count, sampled in onBackPressed and in handleButtonNavigationHomeItem to
     * choose between popping one entry and reloading home.
     */
    int count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The application object supplies the typefaces, filters and return type used throughout
        // this activity.
        globalVariable = (GlobalClass) getApplication();
        fragmentUtils = new FragmentUtils(MainActivity.this);
        toastClass = new ToastClass(MainActivity.this);
        sessionManager = new SessionManager(MainActivity.this);
        // Order matters: getExtras calls setSelectedItemId, so the bar and its listener must exist
        // first. When there are no extras at all, nothing is selected here.
        initialBottomNavigation();
        getExtras();
        initialDrawer();


    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty certificate means the user is not logged in; every login check in this activity
        // compares against the empty string.
        final String certificate = sessionManager.getCertificate();

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ac_main_fl);

        // Coming back from LoginActivity without a certificate means the login was not completed.
        // Tapping my turns or profile highlighted that tab while only starting LoginActivity, so
        // the tab of the fragment that is actually shown is selected again. For example, home is
        // showing, my turns is tapped, login is abandoned, and home is highlighted again.
        if (certificate.isEmpty() && Statics.isLoginActivityOpened) {
            Statics.isLoginActivityOpened = false;

            if (fragment instanceof HomeFragment) {

                bottomNavigationView.setSelectedItemId(R.id.home);

            } else if (fragment instanceof SearchFragment) {

                bottomNavigationView.setSelectedItemId(R.id.search);

            } else if (fragment instanceof MapFragment) {

                bottomNavigationView.setSelectedItemId(R.id.map);
            }

        }

        // Runs on every resume. It re-selects the tab that matches the visible fragment; for
        // search this happens only after returning from the filters screen.
        if (fragment instanceof SearchFragment && Statics.isFromFiltersActivity) {

            bottomNavigationView.setSelectedItemId(R.id.search);

        } else if (fragment instanceof MyTurnsFragment) {

            bottomNavigationView.setSelectedItemId(R.id.my_turns);

        } else if (fragment instanceof UserProfileFragment) {

            bottomNavigationView.setSelectedItemId(R.id.profile);
        }

    }

    @Override
    public void onBackPressed() {

        // Set before the branches because the final branch depends on it still being true while
        // setSelectedItemId runs the home handler.
        isFromBackButton = true;

        count = getSupportFragmentManager().getBackStackEntryCount();

        if (bottomNavigationView.getSelectedItemId() == R.id.home) {
            // Already on home, so no home handler will consume the flag; it is cleared here.
            isFromBackButton = false;

            if (flagFromCenterProfile) {
                flagFromCenterProfile = false;
                gotoHomeFragment();
            } else {

                // Worked case: the stack is empty, the first press shows a toast and arms the
                // flag, and a second press within 2000 ms reaches super.onBackPressed and closes
                // the activity.
                if (count == 0) {

                    if (!doubleBackToExitPressedOnce) {
                        this.doubleBackToExitPressedOnce = true;
                        toastClass.toastFunction(getString(R.string.twice_on_back_pressed));
                        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    // Pops one entry, such as a group page that was loaded with addToBackStack
                    // true.
                    getSupportFragmentManager().popBackStack();
                }

            }
        } else {
            // Any other tab goes back to home. The listener then calls
            // handleButtonNavigationHomeItem, which sees isFromBackButton, keeps the stack and
            // pops one entry, or loads home if the stack is empty.
            bottomNavigationView.setSelectedItemId(R.id.home);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCodeFromMapFragment:
                // An empty grantResults array, as when the request is interrupted, counts as
                // denied, so nothing is loaded.
                boolean locationPermissionFromMapFragment = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (locationPermissionFromMapFragment) {
                    MapFragment mapFragment = new MapFragment();
                    // Loaded without a back stack entry and tagged MAP_TAG, the same way the map
                    // tab does it.
                    fragmentUtils.loadFragmentForMainActivity(mapFragment, false, MAP_TAG);
                }
                break;
        }
    }

    /**
     * Routes by the "flag" extra. Each pair of case labels sends two spellings to the same route.
     * An extra bundle without a flag, or an unknown flag such as the "home" that logout sends,
     * selects the home tab.
     */
    private void getExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            String flag = bundle.getString("flag");
            if (flag != null) {
                switch (flag){
                    case "userProfile":
                    case "UserProfile":
                        goToUserProfile();
                        break;

                    case "searchFromOutside":
                    case "fromCenterProfile-Search":
                        goToSearchFromOutside();
                        break;

                    case "groupExpertiseFromOutside":
                    case "fromCenterProfile-GroupExpertise":
                        // Raised before navigating so that a later back press on home reloads
                        // HomeFragment over the group page instead of exiting.
                        flagFromCenterProfile= true;
                        goToGroupExpertiseFromOutside(false);
                        break;

                    case "myTurns":
                    case "MyTurns":
                        goToMyTurns();
                        break;

                    case "myTurnFromOutside":
                    case "fromCenterProfile-MyTurn":
                        goToMyTurnsFromCenterProfile();
                        break;

                    case "consultExpertiseFromOutside":
                        goToConsultExpertiseFromOutside(false);
                        break;

                    default:
                        bottomNavigationView.setSelectedItemId(R.id.home);
                        break;
                }
            }else {
                bottomNavigationView.setSelectedItemId(R.id.home);
            }
        }
    }


    /**
     * Initialize bottom navigation
     */
    private void initialBottomNavigation() {

        bottomNavigationView =  findViewById(R.id.ac_main_bottom_navigation);

        // One span instance is shared by every menu title and gives each title the medium
        // typeface.
        final CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan( "", globalVariable.getTypefaceMedium());

        for (int i = 0; i < bottomNavigationView.getMenu().size(); i++) {
            MenuItem menuItem = bottomNavigationView.getMenu().getItem(i);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(menuItem.getTitle());
            // Covers the whole title; flags 0 uses the default span behaviour.
            spannableStringBuilder.setSpan(customTypefaceSpan, 0, spannableStringBuilder.length(), 0);
            menuItem.setTitle(spannableStringBuilder);
        }

        // Returning true highlights the tapped item. An id not listed falls through to false,
        // which leaves the selection unchanged.
        bottomNavigationView.setOnNavigationItemSelectedListener(menuItem -> {

            switch (menuItem.getItemId()) {
                case R.id.home:

                    // Home, map, my turns and profile each broadcast "search_cancelled" before
                    // switching; the search branch does not.
                    Utility.sendBroadcast(MainActivity.this, "search_cancelled");

                    // Filters are created lazily, here and in each search route, so later code can
                    // rely on a non-null filter object.
                    if (globalVariable.getFilters() == null) {
                        globalVariable.newFilters();
                    }

                    // Reset the active province filter when home is selected
                    Statics.saveToPref(MainActivity.this, "filter_province_id_active", "1");

                    handleButtonNavigationHomeItem();
                    return true;

                case R.id.map:
                    Utility.sendBroadcast(MainActivity.this, "search_cancelled");

                    if (globalVariable.getFilters() == null) {
                        globalVariable.newFilters();
                    }

                    // Each time the map tab is chosen, a default ReturnType with id "0" and value
                    // "both" replaces whatever return type was stored before.
                    ReturnType returnType = new ReturnType();
                    returnType.setId("0");
                    returnType.setName("نمایش همه");
                    returnType.setValue("both");
                    globalVariable.setReturnType(returnType);

                    MapFragment mapFragment = new MapFragment();
                    fragmentUtils.loadFragmentForMainActivity(mapFragment, false, MAP_TAG);
                    return true;

                case R.id.search:

                    // While a search is loading, the tap is ignored. It still returns true, so the
                    // tab becomes highlighted without a new fragment.
                    if (!Statics.isSearchLoading) {

                        if (globalVariable.getFilters() == null) {
                            globalVariable.newFilters();
                        }

                        // Raised on every accepted search selection; goToSearchFromOutside and
                        // goToSearchFromCenterProfile also raise it before selecting.
                        Statics.requireClearAllFilterExceptProvince = true;

                        // Coming from fragment_icon_p24 or consult expertise, search goes on the back stack
                        if (Statics.isFromFragmentIconP24 || Statics.isFromConsultExpertise) {

                            // Both origin flags are lowered at once, so only the first search
                            // after one of those pages is stacked, and back then pops to that
                            // page.
                            Statics.isFromFragmentIconP24 = false;
                            Statics.isFromConsultExpertise = false;

                            SearchFragment searchFragment = new SearchFragment();
                            fragmentUtils.loadFragmentForMainActivity(searchFragment, true, SEARCH_TAG);

                        } else {

                            SearchFragment searchFragment = new SearchFragment();
                            fragmentUtils.loadFragmentForMainActivity(searchFragment, false, SEARCH_TAG);
                        }

                    }
                    return true;

                case R.id.my_turns:
                    Utility.sendBroadcast(MainActivity.this, "search_cancelled");
                    // Without a certificate the login screen is opened with a flag naming this
                    // tab. The tab stays highlighted meanwhile, and onResume corrects that if
                    // login is abandoned.
                    if (sessionManager.getCertificate().equals("")) {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        intent.putExtra("flag", "MyTurns");
                        startActivity(intent);
                    } else {
                        MyTurnsFragment myTurnsFragment = new MyTurnsFragment();
                        fragmentUtils.loadFragmentForMainActivity(myTurnsFragment, false, MY_TURNS_TAG);
                    }
                    return true;

                case R.id.profile:
                    Utility.sendBroadcast(MainActivity.this, "search_cancelled");
                    if (sessionManager.getCertificate().equals("")) {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        intent.putExtra("flag", "UserProfile");
                        startActivity(intent);
                    } else {
                        UserProfileFragment userProfileFragment = new UserProfileFragment();
                        fragmentUtils.loadFragmentForMainActivity(userProfileFragment, false, USER_PROFILE_TAG);
                    }
                    return true;
            }
            return false;
        });
    }

    /**
     * Handle home item in bottom bar
     */
    private void handleButtonNavigationHomeItem() {

        // Two paths lead here. Worked case: on search with 2 stacked entries, back gives
        // isFromBackButton true and count 2, so one entry is popped. A tap on home instead clears
        // the whole stack, sets count to 0 and loads a fresh HomeFragment.
        if (isFromBackButton) {
            count = getSupportFragmentManager().getBackStackEntryCount();
            isFromBackButton = false;
        } else {
            // The pop is only queued and runs asynchronously, so count is set to 0 directly
            // instead of being read back from the manager.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            count = 0;
        }

        if (count == 0) {

            gotoHomeFragment();

        } else {

            // With the group-expertise flag raised, home is reloaded instead of popping; the flag
            // itself is left raised here.
            if (flagFromCenterProfile) {
                gotoHomeFragment();
            } else {
                getSupportFragmentManager().popBackStack();
            }

        }
    }

    /**
     * Go to home fragment
     */
    private void gotoHomeFragment() {

        // A new instance each time, loaded without a back stack entry under HOME_TAG.
        HomeFragment homeFragment = new HomeFragment();
        fragmentUtils.loadFragmentForMainActivity(homeFragment, false, HOME_TAG);
    }

    /**
     * Go to group expertise page
     * If addToBackStack is true so add group expertise fragment to back stack
     */
    public void goToGroupExpertise(ActivityEntity activityEntity, boolean addToBackStack) {

        // The entity is passed under "activity_entity" through putSerializable, so ActivityEntity
        // must be Serializable. The home tab stays highlighted.
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_entity", activityEntity);

        FragmentIconP24 fragmentIconP24 = FragmentIconP24.newInstance(bundle);
        fragmentUtils.loadFragmentForMainActivity(fragmentIconP24, addToBackStack, null);
    }

    /**
     * Go to group expertise page from outside
     * If addToBackStack is true so add group expertise fragment to back stack
     */
    public void goToGroupExpertiseFromOutside(boolean addToBackStack) {

        // Highlights the home tab for this page. Selecting it also runs the home branch of the
        // selection listener, so it comes first and the group page replaces that home page.
        bottomNavigationView.setSelectedItemId(R.id.home);

        FragmentIconP24 fragmentIconP24 = new FragmentIconP24();
        Bundle bundle = new Bundle();
        // Argument read by FragmentIconP24 under this key. getExtras calls this method with
        // addToBackStack false, and it does not set flagFromCenterProfile itself.
        bundle.putBoolean("flagFromCenterProfile", true);
        fragmentIconP24.setArguments(bundle);
        fragmentUtils.loadFragmentForMainActivity(fragmentIconP24, addToBackStack, null);

    }
    /**
     * Go to consult expertise page from outside
     */
    public void goToConsultExpertiseFromOutside(boolean addToBackStack) {
        ConsultExpertiseFragment consultExpertiseFragment = new ConsultExpertiseFragment();
        Bundle bundle = new Bundle();
        // Marks the page as opened from outside. The bottom tab is not changed, so whichever tab
        // was highlighted stays highlighted.
        bundle.putBoolean("flagFromOutside", true);
        consultExpertiseFragment.setArguments(bundle);

        // Both branches pass the flag straight through with a null tag.
        if (addToBackStack) {
            fragmentUtils.loadFragmentForMainActivity(consultExpertiseFragment, true, null);
        }else {
            fragmentUtils.loadFragmentForMainActivity(consultExpertiseFragment, false, null);
        }
    }

    /**
     * Go to group expertise page
     * If addToBackStack is true so add group expertise fragment to back stack
     */
    public void goToGroupExpertiseFromCenterProfile(boolean addToBackStack) {

        // Same sequence as goToGroupExpertiseFromOutside: selecting home first clears the stack
        // and loads home, and the group page then replaces it. It does not raise
        // flagFromCenterProfile.
        bottomNavigationView.setSelectedItemId(R.id.home);

        FragmentIconP24 fragmentIconP24 = new FragmentIconP24();
        Bundle bundle = new Bundle();
        bundle.putBoolean("flagFromCenterProfile", true);
        fragmentIconP24.setArguments(bundle);

        if (addToBackStack) {
            fragmentUtils.loadFragmentForMainActivity(fragmentIconP24, true, null);
        } else {
            fragmentUtils.loadFragmentForMainActivity(fragmentIconP24, false, null);
        }
    }

    /**
     * Go to consult expertise fragment
     */
    public void goToConsultExpertise(boolean addToBackStack) {
        // Loaded without arguments, unlike goToConsultExpertiseFromOutside, and without touching
        // the bottom tab.
        ConsultExpertiseFragment consultExpertiseFragment = new ConsultExpertiseFragment();

        if (addToBackStack) {
            fragmentUtils.loadFragmentForMainActivity(consultExpertiseFragment, true, null);
        } else {
            fragmentUtils.loadFragmentForMainActivity(consultExpertiseFragment, false, null);
        }

    }

    /**
     * Go to search fragment
     */
    public void goToSearch() {
        // Goes through the listener, so the loading guard and the origin flags decide whether the
        // search is stacked.
        bottomNavigationView.setSelectedItemId(R.id.search);
    }

    /**
     * Go to search fragment from outside
     */
    public void goToSearchFromOutside() {

        // The filter reset flag is raised here even if the listener then skips loading because a
        // search is still in progress.
        if (globalVariable.getFilters() == null) {
            globalVariable.newFilters();
        }

        Statics.requireClearAllFilterExceptProvince = true;

        bottomNavigationView.setSelectedItemId(R.id.search);
    }

    /**
     * Go to search fragment from center profile(center profile fragment)
     */
    public void goToSearchFromCenterProfile() {

        // Identical steps to goToSearchFromOutside.
        if (globalVariable.getFilters() == null) {
            globalVariable.newFilters();
        }

        Statics.requireClearAllFilterExceptProvince = true;

        bottomNavigationView.setSelectedItemId(R.id.search);

    }

    /**
     * Go to search fragment from Consult Expertise page
     */
    private void goToSearchFromConsultExpertise() {

        if (globalVariable.getFilters() == null) {
            globalVariable.newFilters();
        }

        Statics.requireClearAllFilterExceptProvince = true;

        bottomNavigationView.setSelectedItemId(R.id.search);

    }

    /**
     * Go to my turn page
     */
    public void goToMyTurns() {
        // Goes through the listener, which sends a logged-out user to LoginActivity.
        bottomNavigationView.setSelectedItemId(R.id.my_turns);
    }

    /**
     * Go to my turn page from outside
     */
    public void goToMyTurnsFromCenterProfile() {
        // Checks login before selecting, so a logged-out user never gets the tab highlighted; the
        // login screen opens directly with the "MyTurns" flag.
        if (sessionManager.getCertificate().equals("")) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            intent.putExtra("flag", "MyTurns");
            startActivity(intent);
        } else {
            bottomNavigationView.setSelectedItemId(R.id.my_turns);
        }
    }

    /**
     * Go to my user profile page
     */
    public void goToUserProfile() {
        // Goes through the listener, which sends a logged-out user to LoginActivity with the
        // "UserProfile" flag.
        bottomNavigationView.setSelectedItemId(R.id.profile);

    }


    /**
     * Initialize drawer
     */
    private void initialDrawer() {

        // Create the AccountHeader
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withSelectionListEnabledForSingleProfile(false)
                .withHeaderBackground(R.color.colorAccent)
                .withNameTypeface(globalVariable.getTypefaceLight())
                .withTextColor(getResources().getColor(R.color.white))
                .build();

        // The header layout is expected to contain both text views; they get the medium and light
        // typefaces.
        View header_view = headerResult.getView();
        TextView textViewAppName = (TextView) header_view.findViewById(R.id.header_drawer_app_name);
        TextView textViewAppDes = (TextView) header_view.findViewById(R.id.header_drawer_app_name_description);

        textViewAppName.setTypeface(globalVariable.getTypefaceMedium());
        textViewAppDes.setTypeface(globalVariable.getTypefaceLight());


        // Create the drawer items

        PrimaryDrawerItem itemShare = new PrimaryDrawerItem().withName("معرفی پذیرش24 به دوستان")
                .withIcon(R.drawable.ic_share_blue).withTypeface(globalVariable.getTypefaceLight())
                .withTextColor(getResources().getColor(R.color.gray900));

        // Items are kept in locals because the click listener tells them apart with equals against
        // these exact references.
        PrimaryDrawerItem itemRate = new PrimaryDrawerItem().withName("امتیاز به پذیرش24")
                .withIcon(R.drawable.ic_star_color_accent).withTypeface(globalVariable.getTypefaceLight())
                .withTextColor(getResources().getColor(R.color.gray900));

        PrimaryDrawerItem itemCenterReg = new PrimaryDrawerItem().withName("پزشک/منشی هستید؟")
                .withIcon(R.drawable.ic_stethoscope).withTypeface(globalVariable.getTypefaceLight())
                .withTextColor(getResources().getColor(R.color.gray900));

        PrimaryDrawerItem itemSupport = new PrimaryDrawerItem().withName("پشتیبانی")
                .withIcon(R.drawable.ic_headset).withTypeface(globalVariable.getTypefaceLight())
                .withTextColor(getResources().getColor(R.color.gray900));

        PrimaryDrawerItem itemExit = new PrimaryDrawerItem().withName("خروج از حساب کاربری")
                .withIcon(R.drawable.ic_logout_colored).withTypeface(globalVariable.getTypefaceLight())
                .withTextColor(getResources().getColor(R.color.gray900));


        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        // Inflated with no parent and later cast to ViewGroup for the sticky footer, so the layout
        // root must be a ViewGroup.
        View view = inflater.inflate(R.layout.drawer_sticky_footer, null);

        final TextView textViewVersion = view.findViewById(R.id.sticky_footer_text);
        textViewVersion.setTypeface(globalVariable.getTypefaceLight());
        // Tapping the version text fetches the Firebase messaging registration token and copies it
        // to the clipboard; only its length is logged.
        textViewVersion.setOnClickListener(v -> {

            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // On failure the exception is logged and nothing is copied.
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            Log.d(TAG, "initialDrawer: token length is " + token.length());
                            // Copy to clipboard
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("label", token);
                            clipboard.setPrimaryClip(clip);

                            Log.d(TAG, "onComplete: token copied to clipboard");
                        }
                    });
        });
        // pInfo stays null if the lookup throws, and the ternary below then concatenates null into
        // the text.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        textViewVersion.setText("نسخه " + (pInfo != null ? pInfo.versionName : null));


        // Opens from the right. withSelectedItem(-1) and setSelection(-1) in the listener keep
        // every item unhighlighted.
        mDrawer = new DrawerBuilder()
                .withDrawerGravity(Gravity.RIGHT)
                .withActivity(this)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggle(true)
                .withAccountHeader(headerResult)
                .addDrawerItems(
                        itemShare,
                        itemRate,
                        itemCenterReg,
                        new DividerDrawerItem(),
                        itemSupport,
                        itemExit
                ).withStickyFooterDivider(true)
                .withStickyFooterShadow(true)
                .withStickyFooter((ViewGroup) view)
                .withDisplayBelowStatusBar(false)
                .withOnDrawerItemClickListener((view1, position, drawerItem) -> {
                    mDrawer.setSelection(-1);

                    // Separate if blocks, each checked in turn; a click matches at most one item
                    // because they are distinct instances.
                    if (drawerItem.equals(itemShare)) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://www.booking-app.example/app");
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, ""));
                    }

                    if (drawerItem.equals(itemRate)) {
                        // Rating route: when Statics.isBazaar is set, an edit intent goes to that
                        // market's package if the G.isPackageInstalled call returns true, and a
                        // toast is shown otherwise. Without it, a marketName of "google_play" (any
                        // letter case) uses openGooglePlayAppRating, and any other value targets a
                        // second market package in the same way.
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
                            if (Statics.marketName.equalsIgnoreCase("google_play")) {

                                openGooglePlayAppRating(MainActivity.this);
                            } else {
                                if (G.isPackageInstalled("ir.mservices.market", getPackageManager())) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("myket://comment?id=com.draverio.draverio"));
                                    startActivity(intent);
                                } else {
                                    toastClass.toastFunction("مایکت روی گوشی شما نصب نیست");
                                }
                            }

                        }
                    }

                    if (drawerItem.equals(itemCenterReg)) {
                        Intent addCenterIntent = new Intent(MainActivity.this, AddCenterActivity.class);
                        startActivity(addCenterIntent);
                    }

                    if (drawerItem.equals(itemSupport)) {
                        Intent supportIntent = new Intent(this, ActivitySupportWeb.class);
                        startActivity(supportIntent);

                    }

                    // A CancelTurnCustomDialogClass supplied with logout texts asks for
                    // confirmation. The positive button logs out only if a certificate exists, and
                    // cancelling does nothing.
                    if (drawerItem.equals(itemExit)) {
                        // Ask for confirmation before logging out
                        CancelTurnCustomDialogClass cdd = new CancelTurnCustomDialogClass(MainActivity.this,
                                new CancelTurnCustomDialogClass.OnButtonsClickListener() {
                                    @Override
                                    public void onBtnCancelTurnClick() {
                                        if (!sessionManager.getCertificate().equals("")) {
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
                                "deleteSubUser");
                        cdd.show();
                    }

                    // Runs after whichever item was handled, so the drawer closes on every click.
                    if (mDrawer.isDrawerOpen()) {
                        mDrawer.closeDrawer();
                    }
                    return true;
                })
                .withSelectedItem(-1)
                .build();

    }

    final void logout() {
        // The session is cleared before restarting. The new MainActivity receives flag "home",
        // which getExtras sends to the home tab, and finish removes this instance from the task.
        sessionManager.logout();
        toastClass.toastFunction(getString(R.string.exit_profile_success));
        Intent refresh = new Intent(MainActivity.this, MainActivity.class);
        refresh.putExtra("flag", "home");
        startActivity(refresh);
        finish();
    }

    public static void openGooglePlayAppRating(Context context) {
        // Builds a market URI from this app's own package name and looks for an activity that
        // handles it.
        String applicationId = context.getPackageName();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationId));
        PackageManager pm = context.getPackageManager();
        boolean j = false;
        for (ResolveInfo ric : pm.queryIntentActivities(i, 0)) {
            // Only the resolver belonging to the com.android.vending package is used; it is
            // targeted explicitly with the component name.
            if (ric.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo activity = ric.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // NEW_TASK is added because context may not be an Activity. RESET_TASK_IF_NEEDED
                // and CLEAR_TOP bring the store's task to a clean state.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setComponent(name);
                context.startActivity(i);
                j = true;
                break;
            }
        }
        // If no matching resolver was found, the listing is opened as a Google Play web page
        // instead.
        if (!j) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationId)));
        }
    }



    @Override
    public void onUpdateMapAfterUserInterection() {
        // TouchableWrapper calls this after the user touches the map, and the static MapFragment
        // call hides its info window.
        MapFragment.hideInfoWindow();
    }
}
