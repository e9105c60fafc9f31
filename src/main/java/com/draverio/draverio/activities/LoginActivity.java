/*
 * Runs the login flow. It reads a flag from the launching intent, puts it into the arguments of
 * the phone-entry fragment, and shows that fragment first. It also starts the SMS Retriever so an
 * incoming verification message can go to the OTP fragment when that fragment is on screen. A back
 * press clears the stored certificate.
 */
package com.draverio.draverio.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.fragments.EnterPhoneFragment;
import com.draverio.draverio.fragments.VerifyOtpFragment;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.smsHandler.SmsReceiver;
import com.draverio.draverio.utils.FragmentUtils;

public class LoginActivity extends AppCompatActivity {

    private TextView appName, appNameDescription;
    private GlobalClass globalVariable;
    /**
     * Replaced only by a "flag" extra.
     */
    private String flag = "home";
    EnterPhoneFragment enterPhoneFragment;
    FragmentUtils fragmentUtils;
    private SessionManager sessionManager;

    /**
     * Log tag taken from the class name, used for SMS Retriever outcomes.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Static flag set on every creation, for other code to read.
        Statics.isLoginActivityOpened = true;
        globalVariable = (GlobalClass) getApplication();
        fragmentUtils = new FragmentUtils(this);
        sessionManager = new SessionManager(this);
        // Extras must be read before initialElements, which puts flag into the first fragment's
        // arguments. Without a flag it is "home" (status-7 logouts open login bare).
        getExtras();
        startSMSRetriever();
        initialElements(); // inlcude assign fragment
        initialFonts();
        insertFragment();

        Log.d("terminal_id" , Statics.loadFromPref(this, "terminalId"));

    }

    private void getExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The two-argument getString returns the current value when the key is missing or maps
            // to null, so flag keeps "home" in those cases.
            flag = extras.getString("flag", flag);
        }
    }

    private void initialElements() {
        appName = findViewById(R.id.login_activity_app_name);
        appNameDescription = findViewById(R.id.login_activity_app_name_description);

        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        // The fragment is only created here; insertFragment attaches it, so initialElements has to
        // run first.
        enterPhoneFragment = EnterPhoneFragment.newInstance(bundle);
    }

    private void initialFonts() {
        appName.setTypeface(globalVariable.getTypefaceBold());
        appNameDescription.setTypeface(globalVariable.getTypefaceLight());
    }

    private void insertFragment() {   // insert first fragment
        fragmentUtils.loadFragmentForLogin(enterPhoneFragment, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, which may already have popped a fragment or finished the activity, so
        // any back press at any step blanks the stored certificate.
        sessionManager.setCertificate("");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("TagLogin", "onSaveInstanceState Called");
    }

    private void startSMSRetriever() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        // The SMS listener is bound only after the retriever starts successfully; on failure
        // nothing is bound and only a log line is written.
        task.addOnSuccessListener(v -> {
            Log.d(TAG, "startSMSRetriever: succeed");
            SmsReceiver.bindListener(sms -> {
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.login_activity_fragment_layout);
                // Messages arriving while any other fragment is shown are ignored.
                if (currentFragment instanceof VerifyOtpFragment) {
                    VerifyOtpFragment verifyOtpFragment = (VerifyOtpFragment) currentFragment;
                    verifyOtpFragment.parseSms(sms);
                }
            });
        });
        task.addOnFailureListener(e -> Log.d(TAG, "startSMSRetriever: failed"));
    }
}
