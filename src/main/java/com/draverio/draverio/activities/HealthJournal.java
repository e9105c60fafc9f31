/*
 * Logs an open event to Firebase, then shows a blog page in a WebView with JavaScript enabled. A
 * progress overlay is shown at once and hidden by a repeating timer, not by page-load callbacks.
 */
package com.draverio.draverio.activities;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;

import java.util.HashMap;

public class HealthJournal extends AppCompatActivity {

    private WebView healthjournalweb;
    private RelativeLayout loadingLayout;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_journal);

        HashMap<String, String> paramsEvent = new HashMap<>();
        paramsEvent.put("open" , "yes");
        Statics.firebaseEventLogger(this,"OpenHealthJournal", paramsEvent);


        intializeView();
        setSettingWebview();
        Utility.showProgressBar(loadingLayout, healthjournalweb);
        handler = new Handler();
        // The runnable reposts itself before hiding the overlay, so it runs every 6 seconds after
        // the first 6-second delay until onDestroy clears the handler.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, 6000);
                Utility.hideProgressBar(loadingLayout, healthjournalweb);
            }
        };
        handler.postDelayed(runnable, 6000);
        // A WebView holds one client, so this replaces the one set in setSettingWebview; it loads
        // each navigated URL in the same view and reports it as handled.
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
        // Passing null removes every pending post on this handler, which stops the self-reposting
        // runnable before the views go away.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void intializeView() {
        healthjournalweb = (WebView) findViewById(R.id.healthjournalweb);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
    }

    private void setSettingWebview() {
        healthjournalweb.getSettings().setJavaScriptEnabled(true);

        healthjournalweb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        healthjournalweb.loadUrl("https://www.health-portal.example/blog/");
    }

}
