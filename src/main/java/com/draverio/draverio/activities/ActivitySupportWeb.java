/*
 * Shows a support web page inside a WebView. onCreate inflates the layout and calls intializeview,
 * which binds the views, sets the back label's font, enables JavaScript and plugins, installs the
 * URL-handling client and starts loading the page. onCreate then makes the back label close the
 * screen and adds a chrome client that hides the progress bar once loading finishes.
 */
package com.draverio.draverio.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.draverio.draverio.R;

public class ActivitySupportWeb extends AppCompatActivity {

    WebView webview_support;
    ProgressBar support_progress;
    TextView toolbar_with_back_btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_web);
        intializeview();

        toolbar_with_back_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webview_support.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only when progress reaches 100, and nothing here makes it
                // visible again, so later navigations inside the page show no progress.
                if (newProgress == 100) {
                    support_progress.setVisibility(View.INVISIBLE);

                }
            }
        });


    }

    private void intializeview() {

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        support_progress = (ProgressBar) findViewById(R.id.support_progress);
        toolbar_with_back_btn_back = (TextView) findViewById(R.id.toolbar_with_back_btn_back);
        toolbar_with_back_btn_back.setTypeface(custom_font);

        webview_support = (WebView) findViewById(R.id.webview_support);
        webview_support.getSettings().setJavaScriptEnabled(true);
        webview_support.getSettings().setPluginState(WebSettings.PluginState.ON);

        // The client must be set before loadUrl so that it already handles the first navigation
        // and the links followed from it.
        webview_support.setWebViewClient(new ActivitySupportWeb.CustomWebViewClient());
        webview_support.loadUrl("https://www.booking.example/home/support-form/");
    }

    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this same view and returning true marks the navigation as handled
            // here, so clicked links stay inside the WebView.
            view.loadUrl(url);
            return true;
        }

    }
}
