/*
 * Hosts the sign-in and sign-up pages in one container, R.id.fl, and switches between them with a
 * two-item bottom navigation bar. On first creation it shows the sign-up page with tab 1 selected
 * when the intent flag "key_Register_run_app" is true, and the sign-in page otherwise. After
 * recreation it leaves restoring to the fragment manager. Selecting a tab builds a new fragment
 * and, when the flag is set, gives it a bundle with KEY_ARGUMENTS_BOOLEAN_FIRST_RUN_APP true. The
 * bar is kept in a static field so other code can switch tabs through setCurrentBottomTab, and
 * pressing back clears the stored "profile" preference.
 */
package com.draverio.draverio;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.ViewCompat;
import android.view.View;
import android.widget.TextView;

import com.draverio.draverio.classes.Statics;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

import java.util.Locale;

public class ActivityAuthentication extends FragmentActivity implements View.OnClickListener {

    private boolean checkLoginFirstRunApp = false;
    /**
     * Static, so it is shared by all instances. It is null before onCreate and after the owning
     * instance's onDestroy, and setCurrentBottomTab needs it to be non-null.
     */
    static AHBottomNavigation bottomNavigation;
    /**
     * The argument key that fragments read; it differs from the intent extra name read in
     * onCreate.
     */
    public static final String KEY_ARGUMENTS_BOOLEAN_FIRST_RUN_APP = "key_arguments_first_run_app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        checkLoginFirstRunApp = getIntent().getBooleanExtra("key_Register_run_app", false);

        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale("en"));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else
            ViewCompat.setLayoutDirection(getWindow().getDecorView(), ViewCompat.LAYOUT_DIRECTION_RTL);

        TextView tvBack = (TextView) findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        // Items are added in order, so sign-in is index 0 and sign-up is index 1. The tab switch
        // and setCurrentItem(1) rely on that order.
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.sign_in, R.drawable.ic_sign_in, R.color.color_tab_1);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.sign_up, R.drawable.ic_add_user, R.color.color_tab_2);
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);

        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#3F4079"));
        bottomNavigation.setAccentColor(Color.parseColor("#ffffff"));
        bottomNavigation.setInactiveColor(Color.parseColor("#888888"));
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        // Used only in the sign-up branch, which runs only when the flag is true, so it matches
        // what the tab listener passes in that case.
        Bundle bundleArguments = new Bundle();
        bundleArguments.putBoolean(KEY_ARGUMENTS_BOOLEAN_FIRST_RUN_APP, true);

        if (savedInstanceState != null) {
            // The fragment manager restores the page that was shown, and the view restores its tab.
        } else if (checkLoginFirstRunApp) {
            // The tab listener is registered further down, so this selection does not run it and
            // no second page is created.
            bottomNavigation.setCurrentItem(1);
            Fragment fragmentSignUp = new FragmentCompleteUserInformationFromProfile();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentSignUp.setArguments(bundleArguments);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace removes whatever the container holds before adding the new fragment.
            transaction.replace(R.id.fl, fragmentSignUp, "fragmentSignIn");
            transaction.commit();
        } else {
            Fragment fragmentSignIn = new FragmentSignIn();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl, fragmentSignIn, "fragmentSignIn");
            transaction.commit();
        }

        bottomNavigation.setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/IRANYekanRegularMobile(FaNum).ttf"));
        // Every selection, including reselecting the current tab, replaces the page with a new
        // fragment instance, so anything typed into the old page is lost.
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                Bundle bundleArguments = new Bundle();
                bundleArguments.putBoolean(KEY_ARGUMENTS_BOOLEAN_FIRST_RUN_APP, true);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                switch (position) {

                    case 0:
                        Fragment fragmentSignIn = new FragmentSignIn();

                        if (checkLoginFirstRunApp) {
                            fragmentSignIn.setArguments(bundleArguments);
                        }
                        transaction.replace(R.id.fl, fragmentSignIn, "fragmentSignIn");
                        break;

                    case 1:
                        Fragment fragmentSignUp = new FragmentCompleteUserInformationFromProfile();
                        if (checkLoginFirstRunApp) {
                            fragmentSignUp.setArguments(bundleArguments);
                        }
                        transaction.replace(R.id.fl, fragmentSignUp, "fragmentCompleteUserInformationFromProfile");
                        break;
                }
                transaction.commit();
                return true;
            }
        });

        bottomNavigation.setOnNavigationPositionListener(new AHBottomNavigation.OnNavigationPositionListener() {
            @Override
            public void onPositionChange(int y) {
            }
        });

    }

    /**
     * Valid indexes are 0 and 1. This throws a NullPointerException when no live instance holds
     * the bar, for example after onDestroy.
     */
    public static void setCurrentBottomTab(int index) {
        bottomNavigation.setCurrentItem(index);
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still refers to this instance's bar. That way,
        // destroying an older instance late does not wipe the bar a newer instance stored in its
        // own onCreate.
        if (bottomNavigation == findViewById(R.id.bottom_navigation)) {
            bottomNavigation = null;
        }
        super.onDestroy();
    }

    /**
     * The preference "profile" is reset to an empty string after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Statics.saveToPref(this, "profile", "");
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // The back label follows the same route as the hardware back button, so it also
                // clears the preference.
                this.onBackPressed();
                break;
        }
    }

}
