/*
 * Shows a web page in an in-app WebView with JavaScript on, logging an open event first and
 * covering the load with a cancelable loading dialog. onCreate binds the view, starts the load and
 * shows the dialog, then schedules a self-reposting Handler task that dismisses it. onDestroy
 * clears that Handler, which is what stops the task.
 */
package com.draverio.draverio.new_ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import classes.Statics;

import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;

import java.util.HashMap;

public class HealthJournal extends AppCompatActivity {
    private WebView healthjournalweb;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_journal);
        HashMap<String, String> params = new HashMap<>();
        params.put("open", "yes");
        Statics.firebaseEventLogger(this, "OpenHealthJournal", params);

        loadingCustomDialogClass = new LoadingCustomDialogClass(this);
        // intializeView must run before setSettingWebview, which dereferences healthjournalweb and
        // would throw NullPointerException while the field is still unset.
        intializeView();
        setSettingWebview();
        showLoadingDialog();
        handler = new Handler();
        // Closes the loading dialog every 5 seconds while the page loads
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Reposting before dismissing keeps this running every 5 seconds until onDestroy
                // removes it, not only once.
                handler.postDelayed(this, 5000);
                dismissLoadingDialog();
            }
        };
        // The first run comes 5 seconds after onCreate; the isShowing check in
        // dismissLoadingDialog makes every later repeat a no-op once the dialog is gone.
        handler.postDelayed(runnable, 5000);

        healthjournalweb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every callback and message on this handler, including the runnable
        // that keeps reposting itself.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void intializeView() {
        healthjournalweb = (WebView) findViewById(R.id.healthjournalweb);
    }

    private void setSettingWebview() {
        healthjournalweb.getSettings().setJavaScriptEnabled(true);
        healthjournalweb.loadUrl("https://www.clinic-portal.example/blog/");
    }

    private void showLoadingDialog() {
        loadingCustomDialogClass.setCancelable(true);
        loadingCustomDialogClass.show();
    }

    private void dismissLoadingDialog() {
        if (loadingCustomDialogClass.isShowing()) {
            loadingCustomDialogClass.dismiss();
        }
    }
}
