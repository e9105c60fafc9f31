/*
 * Hosts the login screen: it reads an optional flag extra from the launching intent, passes it to
 * a new EnterPhoneFragment through a Bundle, applies bundled fonts to the two header texts and
 * loads that fragment through FragmentUtils. A back press also clears the stored certificate
 * preference.
 */
package com.draverio.draverio.new_ui.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import classes.Statics;

import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.fragments.EnterPhoneFragment;
import com.draverio.draverio.new_ui.utils.FragmentUtils;

public class LoginActivity extends AppCompatActivity {

    private TextView appName, appNameDescription;
    private FrameLayout fragmentLayout;
    EnterPhoneFragment enterPhoneFragment;
    private String flag;

    FragmentUtils fragmentUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        fragmentUtils = new FragmentUtils(this);

        // getExtras must run before initialElements, because initialElements copies flag into the
        // fragment's arguments; with no extras or no flag key, flag stays null and null is what
        // gets stored.
        getExtras();
        initialElements();
        initialFonts();

        insertFragment();

        Log.d("terminal_id", Statics.loadFromPref(this, "terminalId"));

    }

    private void getExtras() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            flag = extra.getString("flag");
        }
    }

    private void initialElements() {
        appName = (TextView) findViewById(R.id.login_activity_app_name);
        appNameDescription = (TextView) findViewById(R.id.login_activity_app_name_description);
        fragmentLayout = (FrameLayout) findViewById(R.id.login_activity_fragment_layout);
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        enterPhoneFragment = EnterPhoneFragment.newInstance(bundle);
    }

    private void initialFonts() {
        Typeface appNameTypeFace = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        Typeface appNameDescriptionTypeFace = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");
        appName.setTypeface(appNameTypeFace);
        appNameDescription.setTypeface(appNameDescriptionTypeFace);
    }

    private void insertFragment() {
        fragmentUtils.loadFragmentForLogin(enterPhoneFragment, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has handled the press, so the certificate preference is
        // reset to an empty string on each back press.
        Statics.saveToPref(this, "certificate", "");
    }
}
