/*
 * Handles the settings screen: six text rows all send their clicks to one onClick, which switches
 * on the view id. The rows share a link, open a web page, log out by blanking two preference keys,
 * close the screen, rate the app in one of two store apps, or open ActivityAddCenter. Logout and
 * back both finish the activity.
 */
package com.draverio.draverio;

import com.draverio.draverio.classes.G;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.draverio.classes.Statics;

public class ActivitySettings extends Activity implements View.OnClickListener {

    private TextView tv_share, tv_doctor, tv_exit, tv_back, tv_rate_bazaar, tv_Introduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_rate_bazaar = (TextView) findViewById(R.id.tv_rate_bazaar);
        tv_Introduction = (TextView) findViewById(R.id.tv_Introduction);


        tv_share.setOnClickListener(this);
        tv_doctor.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_rate_bazaar.setOnClickListener(this);
        tv_Introduction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                // A plain-text ACTION_SEND wrapped in a chooser with an empty title, so the user
                // picks the target app each time.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "https://www.clinic-booking.example/app");
                startActivity(Intent.createChooser(share, ""));
                break;
            case R.id.tv_doctor:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.clinic-booking.example/register-doctor"));
                startActivity(intent);
                break;
            case R.id.tv_exit:
                // Logout overwrites "isLogin" and "certificate" with empty strings rather than
                // removing them, then confirms with a toast and closes the screen.
                Statics.saveToPref(ActivitySettings.this, "isLogin", "");
                Statics.saveToPref(ActivitySettings.this, "certificate", "");
                Statics.showToast(ActivitySettings.this, v, getString(R.string.exit_profile_success));
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_rate_bazaar:
                // Statics.isBazaar picks which store app to target. Each branch tests
                // G.isPackageInstalled first, because starting an intent that no installed app can
                // handle would throw ActivityNotFoundException; when the test fails, a toast is
                // shown instead.
                if (Statics.isBazaar) {
                    if (G.isPackageInstalled("com.farsitel.bazaar", getPackageManager())) {
                        Intent rateIntent = new Intent(Intent.ACTION_EDIT);
                        rateIntent.setData(Uri.parse("bazaar://details?id=com.example.clinicbooking"));
                        // setPackage restricts the edit intent to that one store app, so no other
                        // handler is offered.
                        rateIntent.setPackage("com.farsitel.bazaar");
                        startActivity(rateIntent);
                    } else {
                        Toast.makeText(this, "بازار روی گوشی شما نصب نیست", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    if (G.isPackageInstalled("ir.mservices.market", getPackageManager())) {
                        // This branch sets no package, so any app registered for the scheme in the
                        // URI may receive the view intent.
                        Intent rateIntent = new Intent();
                        rateIntent.setAction(Intent.ACTION_VIEW);
                        rateIntent.setData(Uri.parse("myket://comment?id=com.example.clinicbooking"));
                        startActivity(rateIntent);
                    } else {
                        Toast.makeText(this, "مایکت روی گوشی شما نصب نیست", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.tv_Introduction:

                // Starts ActivityAddCenter without finishing this activity, so Back returns here.
                Intent addCenterIntent = new Intent(ActivitySettings.this, ActivityAddCenter.class);
                startActivity(addCenterIntent);

                break;
        }
    }
}
