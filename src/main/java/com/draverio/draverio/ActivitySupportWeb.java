/*
 * Shows the support form in a WebView, with a progress indicator and a back control in the
 * toolbar. onCreate calls intializeview to find the views, apply the font, configure the WebView
 * and start the load, then adds the back handler and a chrome client that hides the progress view.
 * CustomWebViewClient keeps links the user follows inside the same WebView.
 */
package com.draverio.draverio;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pollux.widget.DualProgressView;

public class ActivitySupportWeb extends AppCompatActivity {

    TextView toolbar_with_back_btn_back;
    WebView webview_support;
    DualProgressView support_progress ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_web);

        // Must run first, because it assigns the fields that the listeners below dereference.
        intializeview();

        toolbar_with_back_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webview_support.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The indicator is hidden only at 100 percent. Nothing in this class makes it
                // visible again, so later page loads show no progress.
                if (progress == 100) {
                    support_progress.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void intializeview() {

        Typeface IRAN= Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        support_progress = (DualProgressView) findViewById(R.id.support_progress);

        toolbar_with_back_btn_back= (TextView)findViewById(R.id.toolbar_with_back_btn_back);
        toolbar_with_back_btn_back.setTypeface(IRAN);

        webview_support = (WebView) findViewById(R.id.webview_support);

        // JavaScript is turned on for the loaded form page, and plugins are allowed as well.
        webview_support.getSettings().setJavaScriptEnabled(true);
        webview_support.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview_support.setWebViewClient(new CustomWebViewClient());
        webview_support.loadUrl("https://www.clinic-booking.example/home/support-form/");

    }

    /**
     * Loads every requested URL into the same WebView and returns true, so following a link opens
     * the page in place instead of handing it to an external browser.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    }
}
