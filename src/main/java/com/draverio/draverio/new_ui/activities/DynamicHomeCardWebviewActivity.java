/*
 * Displays a web page in a WebView inside the app and hands some of its links over to native
 * screens. onCreate finds the views, reads the "url" and "hascertificate" extras into MyUrl and
 * flagCertificate, and then loads MyUrl with either a plain GET or a POST that carries the stored
 * certificate. MyWebViewClient watches every link the page follows: a close link finishes the
 * activity, three app-view links open native activities with their query parameters, and any other
 * link loads in the same WebView. Downloads go to DownloadManager, and both back controls walk the
 * WebView history before closing the activity.
 */
package com.draverio.draverio.new_ui.activities;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import classes.Statics;

import com.draverio.draverio.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DynamicHomeCardWebviewActivity extends AppCompatActivity {

    private RelativeLayout toolbar_with_back_btn_back_layout;
    private TextView toolbar_with_back_btn_back;
    private WebView home_dynamic_webview;
    private ProgressBar home_dynamic_prg;

    private String root_dynamic_card_title;
    private String root_dynamic_card_content;
    private String root_dynamic_card_image_url;
    private String root_dynamic_card_is_active;
    private String root_dynamic_card_webview_url;

    /**
     * Set by getExtras from the "url" extra and read once in onCreate to start loading.
     */
    private String MyUrl;
    /**
     * Becomes true only when the "hascertificate" extra equals "1", ignoring case, and then
     * onCreate loads with setUpWithCertificate instead of setUp.
     */
    private boolean flagCertificate = false;

    /**
     * Returning true consumes the back press, so the system does not also close the activity while
     * the WebView still has pages to go back to.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(home_dynamic_webview.canGoBack()){
                home_dynamic_webview.goBack();
            }else{
                finish();
            }
            return true;
        }
        // If it wasn't the Back key, bubble up to the default system behavior
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before intializeView, because findViewById returns views
        // from it.
        setContentView(R.layout.activity_dynamic_home_card_webview);

        //initialize view
        intializeView();
        //get put extra
        getExtras();
        //set custom font
        setFont();

        if(flagCertificate){
            try {
                setUpWithCertificate(MyUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            setUp(MyUrl);
        }

        // Fires for links the WebView hands off as downloads. The file is saved to the public
        // Downloads folder under a name that URLUtil guesses from the URL, the Content-Disposition
        // header and the MIME type, and the notification stays visible after the download
        // completes.
        home_dynamic_webview.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));

                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setMimeType(mimetype);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        });

        // Behaves the same as the hardware back key in onKeyDown.
        toolbar_with_back_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(home_dynamic_webview.canGoBack()){
                    home_dynamic_webview.goBack();
                }else{
                    finish();
                }
            }
        });
    }

    /**
     * The client is set before loading so that links followed from the loaded page go through
     * MyWebViewClient.
     */
    private void setUp (String url) {
        home_dynamic_webview.setWebViewClient(new MyWebViewClient());
        home_dynamic_webview.getSettings().setJavaScriptEnabled(true);
        home_dynamic_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The comparison is strictly greater than JELLY_BEAN_MR2, so the cache is turned off only
        // on API 19 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            home_dynamic_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        home_dynamic_webview.loadUrl(url);
    }

    /**
     * Applies the same settings as setUp, but sends the stored certificate as a form-encoded POST
     * body.
     */
    private void setUpWithCertificate (String url) throws UnsupportedEncodingException {
        home_dynamic_webview.setWebViewClient(new MyWebViewClient());
        home_dynamic_webview.getSettings().setJavaScriptEnabled(true);
        home_dynamic_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            home_dynamic_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // URLEncoder form-encodes the value as UTF-8. For example, a stored value of "a b+c"
        // becomes "certificate=a+b%2Bc".
        String postData = "certificate="+URLEncoder.encode(Statics.loadFromPref(this, "certificate"), "UTF-8");
        // The encoded string holds only ASCII characters, so getBytes with the default charset
        // yields the same bytes as UTF-8 would.
        home_dynamic_webview.postUrl(url, postData.getBytes());
    }


    /**
     * Calls finish when there are no extras, or when "url" is missing, empty, or the text "null"
     * in any case.
     */
    private void getExtras() {
        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            finish();
        }
        else {
            MyUrl = extras.getString("url");
            if( MyUrl == null || MyUrl.equalsIgnoreCase("null") || MyUrl.equalsIgnoreCase("") ){
                finish();
            }

            String hascertificate = extras.getString("hascertificate");
            if( "1".equalsIgnoreCase(hascertificate)){
                flagCertificate = true;
            }
        }
    }

    private void intializeView(){
        home_dynamic_prg = (ProgressBar)findViewById(R.id.home_dynamic_prg);
        home_dynamic_webview = (WebView)findViewById(R.id.home_dynamic_webview);

        toolbar_with_back_btn_back_layout = (RelativeLayout)findViewById(R.id.toolbar_with_back_btn_back_layout);
        toolbar_with_back_btn_back = (TextView)findViewById(R.id.toolbar_with_back_btn_back);
    }

    private void setFont(){
        Typeface tfRegular = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        toolbar_with_back_btn_back.setTypeface(tfRegular);

    }


    /**
     * Every branch of shouldOverrideUrlLoading returns true, so the WebView never loads a link on
     * its own; this client decides what happens to each one.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // This needs a whole-string match, ignoring case, including the query. The same link
            // with any extra parameter would fall through to the contains checks or to the final
            // else branch.
            if(url.equalsIgnoreCase("https://www.clinic-portal.example/?closeInAppWebView=1")){
                finish();
            }else if(url.contains("https://www.clinic-portal.example/app-view/appoFirstVc/")){
                // get uri
                Uri uri = Uri.parse(url);
                // get param
                String center_id = uri.getQueryParameter("center_id");
                // getQueryParameter returns null when a parameter is absent, and that null is
                // passed on as the extra.
                String user_center_id = uri.getQueryParameter("user_center_id");
                String service_id = uri.getQueryParameter("service_id");
                String doctor_id = uri.getQueryParameter("doctor_id");
                String server_id = uri.getQueryParameter("server_id");
                Log.i("p24",  "center_id is : " + center_id);
                Log.i("p24",  "user_center_id is : " + user_center_id);
                Log.i("p24",  "service_id is : " + service_id);
                Log.i("p24",  "doctor_id is : " + doctor_id);
                Log.i("p24",  "server_id is : " + server_id);


                // The "flagFromSource" extra marks that this screen was opened from the dynamic
                // web view.
                Intent intent = new Intent(DynamicHomeCardWebviewActivity.this, GetTurnActivity.class);
                intent.putExtra("flagFromSource", "dynamicWebView");
                intent.putExtra("center_id", center_id);
                intent.putExtra("user_center_id", user_center_id);
                intent.putExtra("service_id", service_id);
                intent.putExtra("doctor_id", doctor_id);
                intent.putExtra("server_id", server_id);
                startActivity(intent);
                // Finishing here removes the web view from the back stack, so pressing back in the
                // target screen does not return to it.
                finish();

            }else if(url.contains("https://www.clinic-portal.example/app-view/doctorProfile/")) {
                // get uri
                Uri uri = Uri.parse(url);
                // get param
                String doctor_id = uri.getQueryParameter("doctor_id");
                // The doctorProfile link carries fewer parameters than appoFirstVc: only
                // doctor_id, center_id and server_id.
                String center_id = uri.getQueryParameter("center_id");
                String server_id = uri.getQueryParameter("server_id");
                Log.i("p24", "doctor_id is : " + doctor_id);
                Log.i("p24", "center_id is : " + center_id);
                Log.i("p24", "server_id is : " + server_id);

                Intent intent = new Intent(DynamicHomeCardWebviewActivity.this, DoctorProfileActivity.class);
                intent.putExtra("flagFromSource", "dynamicWebView");
                intent.putExtra("doctor_id", doctor_id);
                intent.putExtra("center_id", center_id);
                intent.putExtra("server_id", server_id);
                startActivity(intent);
                finish();
            } else if(url.contains("https://www.clinic-portal.example/app-view/centerProfile/")) {
                // get uri
                Uri uri = Uri.parse(url);
                // get param
                String center_id = uri.getQueryParameter("center_id");
                // The centerProfile link carries only center_id and server_id.
                String server_id = uri.getQueryParameter("server_id");
                Log.i("p24", "center_id is : " + center_id);
                Log.i("p24", "server_id is : " + server_id);

                Intent intent = new Intent(DynamicHomeCardWebviewActivity.this, CenterProfileActivity.class);
                intent.putExtra("flagFromSource", "dynamicWebView");
                intent.putExtra("center_id", center_id);
                intent.putExtra("server_id", server_id);
                startActivity(intent);
                finish();
            } else {
                // Loads the link in this same WebView so browsing stays inside the app instead of
                // opening an external browser.
                view.loadUrl(url);
                return true;
            }

            // Reached after the close branch or one of the native-screen branches. Returning true
            // stops the WebView from also loading the intercepted link.
            return true;
        }
    }

}
