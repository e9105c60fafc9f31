/*
 * Opens a WebView with JavaScript enabled on one fixed blog address. Because a WebViewClient is
 * set and its override returns the superclass result, links followed inside the page load in this
 * WebView and do not open an outside browser.
 */
package com.draverio.draverio.activities;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.draverio.draverio.R;
import com.draverio.draverio.custom_dialogs.LoadingCustomDialogClass;

public class OnlineCounseling extends AppCompatActivity {

    private LoadingCustomDialogClass loadingCustomDialogClass;
    private WebView OnlineCounselingweb;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_counseling);
        intializeView();
        setSettingWebview();
    }


    private void intializeView(){
        OnlineCounselingweb = (WebView) findViewById(R.id.OnlineCounselingWebview);

    }

    private void setSettingWebview(){

        OnlineCounselingweb.getSettings().setJavaScriptEnabled(true);

        OnlineCounselingweb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });


        OnlineCounselingweb.loadUrl("https://www.appointments.example/blog/");

    }

    /**
     * The dialog is made cancelable before it is shown, so the user can dismiss it.
     * dismissLoadingDialog dismisses it only while it is showing.
     */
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
