/*
 * Shows a web page inside the app, taken from the url extra with an optional postData body to send
 * as a POST, and links it to native screens. ProcessUrl adds version code, platform, market name
 * and isWebView query parameters to the start URL and to each navigation that lacks them.
 * MyWebViewClient inspects each navigation to log analytics events, store a login certificate, log
 * out, close the screen, open native activities or hand the link to an outside app. The chrome
 * client shows a progress spinner, logs console output, asks for the microphone for page audio
 * capture and routes file-chooser results back through onActivityResult. Page scripts reach
 * WebAppInterface as Android to start a search, share text, or check and request the microphone
 * permission, and flage_comeBack makes onResume reload the start page after an outside app
 * returns.
 */
package com.draverio.draverio.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.filters.NewFiltersItemData;

import ir.metrix.sdk.Metrix;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class DynamicHomeCardWebviewActivity extends AppCompatActivity {

    /**
     * Request code for the file chooser started in onShowFileChooser; onActivityResult matches it
     * from Lollipop on to answer uploadMessage.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Request code for the image chooser started by the openFileChooser overloads;
     * onActivityResult checks it only below Lollipop, where it answers mUploadMessage.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final String TAG = DynamicHomeCardWebviewActivity.class.getSimpleName();


    private SessionManager sessionManager;
    private WebView home_dynamic_webview;
    private ProgressBar home_dynamic_prg;
    /**
     * Last value of the myself query parameter seen in shouldOverrideUrlLoading; SessionManager
     * receives it only when its host checks pass.
     */
    private String myWebCertificate = "";


    // Adding Toolbar With Back Btn View
    private RelativeLayout toolbar_with_back_btn_back_layout;
    private TextView toolbar_with_back_btn_back;


    // Init Global Class
    private GlobalClass globalVariable;


    //FirebaseAnalytics
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Start URL from the url extra, before ProcessUrl adds its parameters. It is rebuilt again in
     * onResume and is the source of the one host a myself certificate may come from.
     */
    private String MyUrl;
    /**
     * Download details copied in onDownloadStart so the Dexter listener, which answers later, can
     * build the DownloadManager request from them.
     */
    private String MyDownloadUrlFromWebView = "";
    private String MycontentDispositionFromWebView = "";
    private String MyMimeTypeFromWebView = "";
    /**
     * Optional POST body from the postData extra; when set, the first load and the reload in
     * onResume use postUrl instead of loadUrl.
     */
    private String postData;

    /**
     * Installed version code sent as vc by ProcessUrl; stays 0 if the package lookup in onCreate
     * fails.
     */
    private int MyVersionCode = 0;

    /**
     * Set when a link is handed to an outside app; onResume acts on it once and clears it.
     */
    private boolean flage_comeBack = false;

    /**
     * Pending single-Uri callback from the openFileChooser overloads, answered and cleared in
     * onActivityResult below Lollipop.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-Uri callback from onShowFileChooser, answered with the chosen result and
     * cleared in onActivityResult.
     */
    public ValueCallback<Uri[]> uploadMessage;

    ToastClass toastClass;
    private String root_dynamic_card_is_active;
    private String root_dynamic_card_title;
    private String root_dynamic_card_image_url;
    private String root_dynamic_card_webview_url;
    private String root_dynamic_card_content;
    private boolean flagCertificate = false;
    private PermissionRequest myRequest;


    /**
     * Reloads the start page after the user returns from an outside app opened by
     * shouldOverrideUrlLoading or firstHandelUrl. The URL is rebuilt through ProcessUrl, posted
     * when postData exists, and otherwise loaded unless it carries openInBrowser=1. That check
     * matters on first launch: firstHandelUrl sets the flag inside onCreate, so this runs straight
     * after, and since postData is null there the start page is not put into the WebView and the
     * flag is just cleared.
     */
    @Override
    protected void onResume() {
        if (flage_comeBack) {
            String comeBackUrl = ProcessUrl(MyUrl);
            if (this.postData != null) {
                home_dynamic_webview.postUrl(comeBackUrl, postData.getBytes());
            } else if (!comeBackUrl.contains("openInBrowser=1")) {
                home_dynamic_webview.loadUrl(comeBackUrl);
            }
            flage_comeBack = false;
        }
        super.onResume();
    }

    /**
     * The back key walks the WebView history first and closes the activity only when there is no
     * page to go back to; returning true stops the default back handling. Other keys and key-up
     * events go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction()==KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (home_dynamic_webview.canGoBack()) {
                        home_dynamic_webview.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Order matters here: the version code is read before ProcessUrl builds vc, views are found
     * before setUp touches the WebView, and getExtras runs before MyUrl reaches ProcessUrl. The
     * chrome client set below replaces the plain WebChromeClient that setUp installs, because it
     * is set afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_home_card_webview);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(DynamicHomeCardWebviewActivity.this);


        globalVariable = (GlobalClass) getApplication();
        toastClass = new ToastClass(this);
        sessionManager = new SessionManager(DynamicHomeCardWebviewActivity.this);

        // On failure the stack trace is printed and MyVersionCode keeps 0, so URLs carry vc=0.
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            MyVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // Intializing all views
        intializeView();

        getExtras();

        setFont();

        Log.i("p24", ProcessUrl(MyUrl));

        // setUp also makes the first request, so loading starts before the chrome client and
        // download listener below are attached.
        setUp(ProcessUrl(MyUrl));


        home_dynamic_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Any progress under 100 hides the page behind the spinner and 100 shows it again,
                // so each navigation swaps the two views.
                if (progress < 100) {
                    home_dynamic_prg.setVisibility(View.VISIBLE);
                    home_dynamic_webview.setVisibility(View.GONE);
                }
                if (progress == 100) {
                    home_dynamic_prg.setVisibility(View.GONE);
                    home_dynamic_webview.setVisibility(View.VISIBLE);
                }
            }


            // Console output is logged with message, line and source; test builds also toast it.
            // Returning true tells the WebView the message was handled.
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {

                if (Statics.isTestVersion) {
                    Toast.makeText(DynamicHomeCardWebviewActivity.this, cmsg.message() + " -- From line "
                            + cmsg.lineNumber() + " of ", Toast.LENGTH_LONG).show();
                }
                Log.d("MyApplicationWebView", cmsg.message() + " -- From line "
                        + cmsg.lineNumber() + " of "
                        + cmsg.sourceId());
                return true;
            }

            /*
             * Grants the page's resource request once the matching app permission is granted.
             *
             * */
            @Override
            public void onPermissionRequest(final android.webkit.PermissionRequest request) {
                Log.d(TAG, "onPermissionRequest: entered");
                // Only the audio capture resource is acted on. When RECORD_AUDIO is granted, the
                // whole resource array the page asked for is granted at once; a request naming no
                // audio resource is not answered here. A permanent denial opens the settings
                // dialog with the microphone message.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    for (String permission : request.getResources()) {
                        switch (permission) {

                            /*
                             * Following case block is for audio permission.
                             */
                            case "android.webkit.resource.AUDIO_CAPTURE": {
                                Dexter.withActivity(DynamicHomeCardWebviewActivity.this)
                                        .withPermissions(Manifest.permission.RECORD_AUDIO)
                                        .withListener(new MultiplePermissionsListener() {
                                            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                                                if (report.areAllPermissionsGranted()) {
                                                    request.grant(request.getResources());
                                                }
                                                if (report.isAnyPermissionPermanentlyDenied()) {
                                                    showSettingsDialog("پذیرش24 برای ضبط صدای شما نیاز به مجوز میکروفون دارد!");
                                                }
                                            }

                                            @Override
                                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                                // Skips any rationale screen and lets the system
                                                // prompt go ahead.
                                                token.continuePermissionRequest();
                                            }
                                        })
                                        .withErrorListener(error -> toastClass.toastFunction("خطای دریافت مجوز میکروفون"))
                                        .onSameThread()
                                        .check();

                            }
                            break;
                        }
                    }
                }
            }

            // These openFileChooser overloads carry no override annotation; each stores the
            // single-Uri callback and opens an image-only chooser with FILECHOOSER_RESULTCODE,
            // which onActivityResult answers only below Lollipop.
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                DynamicHomeCardWebviewActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // An earlier callback still waiting is answered with null before the new one is
                // kept, so the page's older request is closed rather than left open.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                // The intent is built from the page's own accept types and options. If no app can
                // handle it, the callback is dropped and returning false tells the WebView no
                // chooser was shown.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    Toast.makeText(DynamicHomeCardWebviewActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }


            // Same flow as the overload above, for the variant that also receives a capture hint.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                DynamicHomeCardWebviewActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            // Same flow again, for the variant that receives only the callback.
            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                DynamicHomeCardWebviewActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

        });


        // Downloads started by the page are queued into DownloadManager once the storage
        // permission check answers.
        home_dynamic_webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                MyDownloadUrlFromWebView = url;
                MyMimeTypeFromWebView = mimetype;
                MycontentDispositionFromWebView = contentDisposition;

                Dexter.withActivity(DynamicHomeCardWebviewActivity.this)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // The file is queued only when every listed permission is granted:
                                // it goes to the public Downloads folder under a name that
                                // URLUtil.guessFileName builds from URL, content disposition and
                                // MIME type, with a notification shown while running and after
                                // completion. The permanent-denial check is a separate if, so it
                                // runs whether or not anything was queued.
                                if (report.areAllPermissionsGranted()) {

                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(MyDownloadUrlFromWebView));
                                    Uri.parse(MyDownloadUrlFromWebView);

                                    request.allowScanningByMediaScanner();
                                    request.setMimeType(MyMimeTypeFromWebView);
                                    request.setDescription("پذیرش 24");

                                    request.setNotificationVisibility(
                                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    request.setDestinationInExternalPublicDir(
                                            Environment.DIRECTORY_DOWNLOADS,
                                            URLUtil.guessFileName(MyDownloadUrlFromWebView, MycontentDispositionFromWebView, MyMimeTypeFromWebView)
                                    );
                                    DownloadManager manager =
                                            (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                    manager.enqueue(request);
                                    toastClass.toastFunction("در حال دانلود فایل");
                                }
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    showSettingsDialog();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).withErrorListener(new PermissionRequestErrorListener() {
                    // A Dexter error shows a toast and queues nothing.
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "خطای دریافت مجوز حافظه خارجی", Toast.LENGTH_SHORT).show();
                    }
                })
                        .onSameThread()
                        .check();
            }
        });


        // The toolbar back button follows the same rule as the back key in onKeyDown.
        toolbar_with_back_btn_back.setOnClickListener(v -> {
            if (home_dynamic_webview.canGoBack()) {
                home_dynamic_webview.goBack();
            } else {
                finish();
            }
        });

    }







    /**
     * Offers the app settings screen after a permanent denial; this overload carries the storage
     * message used by downloads, the one below takes its message from the caller. The negative
     * button only closes the dialog.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DynamicHomeCardWebviewActivity.this);
        builder.setTitle("درخواست مجوز");
        builder.setMessage("اپلیکیشن پذیرش24 برای دانلود و ذخیره فایل نیاز به دریافت مجوز حافظه خارجی دارد");
        builder.setPositiveButton("رفتن به تنظیمات برنامه", (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton("انصراف", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    private void showSettingsDialog(String dialogMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DynamicHomeCardWebviewActivity.this);
        builder.setTitle("درخواست مجوز");
        builder.setMessage(dialogMessage);
        builder.setPositiveButton("رفتن به تنظیمات برنامه", (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton("انصراف", (dialog, which) -> dialog.cancel());
        builder.show();
    }




    // navigating user to app settings
    private void openSettings() {
        // Opens this app's details page in system settings through a package URI so the user can
        // turn the permission on by hand. onActivityResult has no branch for code 101: from
        // Lollipop on the result is ignored, below Lollipop it reaches the else branch with the
        // upload error toast.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }






    /**
     * Configures the WebView and makes the first request. DOM storage, content and file access,
     * JavaScript and script-opened windows are turned on, and media may play without a gesture
     * from API 17. MyWebViewClient is attached here so each later navigation passes through its
     * URL checks.
     */
    private void setUp(String url) {
        home_dynamic_webview.getSettings().setDomStorageEnabled(true);
        home_dynamic_webview.getSettings().setAllowContentAccess(true);
        home_dynamic_webview.getSettings().setAllowFileAccess(true);
        home_dynamic_webview.setWebViewClient(new MyWebViewClient());
        // Caching is off: the app cache is disabled, and above API 18 each load bypasses the HTTP
        // cache, so a reload fetches fresh content.
        home_dynamic_webview.getSettings().setAppCacheEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            home_dynamic_webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        home_dynamic_webview.setWebChromeClient(new WebChromeClient());
        home_dynamic_webview.getSettings().setJavaScriptEnabled(true);
        home_dynamic_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        home_dynamic_webview.getSettings().setLoadWithOverviewMode(true);
        home_dynamic_webview.getSettings().setUseWideViewPort(true);
        String userAgent = home_dynamic_webview.getSettings().getUserAgentString();
        Log.d(TAG, "setUp: " + userAgent);


        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            home_dynamic_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }


        // Page scripts reach WebAppInterface as window.Android; only its JavascriptInterface
        // methods are callable from the page.
        home_dynamic_webview.addJavascriptInterface(new WebAppInterface(DynamicHomeCardWebviewActivity.this), "Android");

        // Without a POST body the URL goes through firstHandelUrl, which may send it to an outside
        // app; with a body it is posted into the WebView.
        if (this.postData == null) {
            firstHandelUrl(url);
        } else {
            home_dynamic_webview.postUrl(url, postData.getBytes());
        }

    }

    private String ProcessUrl(String myOldUrl) {
        String processeUrl;
        if (myOldUrl.contains("#")) {
            // keep trailing empty parts so a URL ending in "#" still has a fragment entry
            String[] urlAndhashtag = myOldUrl.split("#", -1);
            if (urlAndhashtag[0].contains("?")) {
                urlAndhashtag[0] = urlAndhashtag[0] + "&vc=" + MyVersionCode + "&platform=android" + "&mn=" + Statics.marketName + "&isWebView=1";
            } else {
                urlAndhashtag[0] = urlAndhashtag[0] + "?vc=" + MyVersionCode + "&platform=android" + "&mn=" + Statics.marketName + "&isWebView=1";
            }
            // Only the first two pieces are joined back, so text after a second # is not carried
            // over; a trailing # survives because split kept its empty piece.
            processeUrl = urlAndhashtag[0] + "#" + urlAndhashtag[1];
        } else {
            if (myOldUrl.contains("?")) {
                processeUrl = myOldUrl + "&vc=" + MyVersionCode + "&platform=android" + "&mn=" + Statics.marketName + "&isWebView=1";
            } else {
                processeUrl = myOldUrl + "?vc=" + MyVersionCode + "&platform=android" + "&mn=" + Statics.marketName + "&isWebView=1";
            }
        }
        return processeUrl;
    }


    /**
     * Returns chooser results to the page. From Lollipop on, parseResult turns result code and
     * intent into the Uri array for uploadMessage; below Lollipop a single Uri, or null when
     * cancelled or when no intent came back, goes to mUploadMessage. Each callback is cleared
     * after its one answer, and a missing callback ends the method quietly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else {
            // Any other request code reaching this branch shows the upload error toast.
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == this.mUploadMessage)
                    return;
                // Use MainActivity.RESULT_OK if you're implementing WebView inside Fragment
                // Use RESULT_OK only if you're implementing WebView inside an Activity
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;

            } else
                Toast.makeText(DynamicHomeCardWebviewActivity.this, "خطا در آپلود", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Decides what each navigation does. The checks run in a fixed order and the first that
     * returns wins, so a URL carrying both closeInAppWebView=1 and openInBrowser=1 closes the
     * activity. Event logging and the logout check do not return, so such URLs still go through
     * the later checks.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.i("p24", "current url is : " + url);
            // A URL carrying event-name-title is reported to Firebase and Metrix with its query
            // parameters as event properties, and handling then continues. Example:
            // ?event-name-title=x&k=v logs an event named after x with properties event-name-title
            // and k.
            if (url.contains("event-name-title")) {

                Uri uri = Uri.parse(url);

                Set<String> paramsKeys = uri.getQueryParameterNames();

                HashMap custom_param = new HashMap();
                Map<String, Object> parameterMap = new HashMap<String, Object>();
                Bundle bundle = new Bundle();
                // Each value goes into both maps, one for Statics.firebaseEventLogger and one for
                // Metrix; for a repeated key getQueryParameter yields only the first value.
                for (String paramsKey : paramsKeys) {
                    String value = uri.getQueryParameter(paramsKey);
                    bundle.putString(paramsKey, value);
                    custom_param.put(paramsKey, value);
                    parameterMap.put(paramsKey, value);
                }


                Statics.firebaseEventLogger(DynamicHomeCardWebviewActivity.this,
                        "dynamic_event_android = " + uri.getQueryParameter("event-name-title"),
                        custom_param
                );

                Metrix.getInstance().newEvent("dynamic_event_android " + uri.getQueryParameter("event-name-title"), parameterMap);

            }

            // host of the page that asks for this navigation, read before the reload below
            final String pageHost = view.getUrl() == null ? null : Uri.parse(view.getUrl()).getHost();
            String finalUrl = url;
            // URLs that already carry vc=, mn= and platform=android are used as they are; anything
            // else is rebuilt by ProcessUrl and loaded at once, and the checks below run on the
            // rebuilt URL.
            if (url.contains("vc=") && url.contains("mn=") && url.contains("platform=android")) {
                //continue to request if parameter of version code and platform are exist
            } else {
                finalUrl = ProcessUrl(url);
                view.loadUrl(finalUrl);
            }

            String currentUrl = view.getUrl();
            Log.i("p24", "final url is : " + currentUrl);


            Log.d(TAG, "shouldOverrideUrlLoading: " + finalUrl);

            // A /logout path clears the WebView cache including disk files and logs the session
            // out, then falls through to the remaining checks.
            if (finalUrl.contains("/logout")) {
                home_dynamic_webview.clearCache(true);
                Log.i("p24", "you are logout...");
                sessionManager.logout();
            }



            /*
            check if myself parameter exist in url ?
             */
            if (finalUrl.contains("myself=")) {
                // The certificate is stored and the session marked logged in only when the value
                // is non-empty and the host of MyUrl matches, ignoring case, both the target URL's
                // host and the host of the page that asked. Example: start on h, page on h, link
                // to h?myself=abc stores abc; the same link followed from a page on another host
                // is ignored.
                Uri uri = Uri.parse(finalUrl);
                String trustedHost = Uri.parse(MyUrl).getHost();
                myWebCertificate = uri.getQueryParameter("myself");

                if (!myWebCertificate.equalsIgnoreCase("") && trustedHost != null && trustedHost.equalsIgnoreCase(uri.getHost()) && trustedHost.equalsIgnoreCase(pageHost)) {
                    Log.i("p24", "you are login...");
                    sessionManager.setCertificate(myWebCertificate);
                    sessionManager.setIsLogin(true);
                }

                Log.i("p24", "myWebCertificate received");

                // Loading is stopped, but returning false lets the WebView carry on with this URL
                // itself.
                view.stopLoading();

                return false;
            }

            /*
            check if closeInAppWebView=1 exist in url ?
             */
            if (finalUrl.contains("closeInAppWebView=1")) {
                // Closing is checked before the native-screen links, so closeInAppWebView=1 takes
                // priority over them.
                DynamicHomeCardWebviewActivity.this.finish();
                return true;
            }


            /*
             * check if app-view/appoFirstVc exit
             *  */
            if (finalUrl.contains("app-view/appoFirstVc/")) {
                // appoFirstVc links open GetTurnActivity with center, user center, service, doctor
                // and server IDs from the query, each null when absent, and close this screen.
                Uri uri = Uri.parse(finalUrl);
                String centerKey = uri.getQueryParameter("center_id");
                String userCenterKey = uri.getQueryParameter("user_center_id");
                String serviceKey = uri.getQueryParameter("service_id");
                String doctorKey = uri.getQueryParameter("doctor_id");
                String serverKey = uri.getQueryParameter("server_id");

                Log.i("p24", "center_id is : " + centerKey);
                Log.i("p24", "user_center_id is : " + userCenterKey);
                Log.i("p24", "service_id is : " + serviceKey);
                Log.i("p24", "doctor_id is : " + doctorKey);
                Log.i("p24", "server_id is : " + serverKey);

                Intent getTurnIntent = new Intent(DynamicHomeCardWebviewActivity.this, GetTurnActivity.class);
                getTurnIntent.putExtra("flagFromSource", "dynamicWebView");
                getTurnIntent.putExtra("center_id", centerKey);
                getTurnIntent.putExtra("user_center_id", userCenterKey);
                getTurnIntent.putExtra("service_id", serviceKey);
                getTurnIntent.putExtra("doctor_id", doctorKey);
                getTurnIntent.putExtra("server_id", serverKey);
                DynamicHomeCardWebviewActivity.this.startActivity(getTurnIntent);
                finish();
                return true;
            }


            /*
             * check if app-view/doctorProfile exit
             *  */
            if (finalUrl.contains("app-view/doctorProfile/")) {
                // doctorProfile links pass doctor, center and server IDs to DoctorProfileActivity
                // and close this screen; a missing parameter is passed as null.
                Uri uri = Uri.parse(finalUrl);
                String doctorKey = uri.getQueryParameter("doctor_id");
                String centerKey = uri.getQueryParameter("center_id");
                String serverKey = uri.getQueryParameter("server_id");

                Log.i("p24", "doctor_id is : " + doctorKey);
                Log.i("p24", "center_id is : " + centerKey);
                Log.i("p24", "server_id is : " + serverKey);

                Intent doctorProfileIntent = new Intent(DynamicHomeCardWebviewActivity.this, DoctorProfileActivity.class);
                doctorProfileIntent.putExtra("flagFromSource", "dynamicWebView");
                doctorProfileIntent.putExtra("doctor_id", doctorKey);
                doctorProfileIntent.putExtra("center_id", centerKey);
                doctorProfileIntent.putExtra("server_id", serverKey);
                DynamicHomeCardWebviewActivity.this.startActivity(doctorProfileIntent);
                finish();
                return true;
            }

            /*
             * check if app-view/centerProfile exit
             *  */
            if (finalUrl.contains("app-view/centerProfile/")) {
                // centerProfile links do the same with center and server IDs for
                // CenterProfileActivity.
                Uri uri = Uri.parse(finalUrl);
                String centerKey = uri.getQueryParameter("center_id");
                String serverKey = uri.getQueryParameter("server_id");

                Log.i("p24", "center_id is : " + centerKey);
                Log.i("p24", "server_id is : " + serverKey);

                Intent centerProfileIntent = new Intent(DynamicHomeCardWebviewActivity.this, CenterProfileActivity.class);
                centerProfileIntent.putExtra("flagFromSource", "dynamicWebView");
                centerProfileIntent.putExtra("center_id", centerKey);
                centerProfileIntent.putExtra("server_id", serverKey);
                DynamicHomeCardWebviewActivity.this.startActivity(centerProfileIntent);
                finish();
                return true;
            }


            /*
             * check if url have salamat.gov.ir exit
             *  */
            if (finalUrl.contains("https://salamat.gov.ir")) {
                // Links to this host leave the app through an ACTION_VIEW intent, and
                // flage_comeBack makes onResume reload the start page when the user returns.
                final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(finalUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DynamicHomeCardWebviewActivity.this.startActivity(intent);

                flage_comeBack = true;
                return true;
            }

            /*
             * check if openInBrowser=1 exit
             *  */
            if (finalUrl.contains("openInBrowser=1")) {
                // openInBrowser=1 links stop the current load, open outside the app and also mark
                // flage_comeBack for onResume.
                view.stopLoading();
                final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(finalUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DynamicHomeCardWebviewActivity.this.startActivity(intent);

                flage_comeBack = true;
                return true;
            }


            // The book-bill page is replaced by the native ReceiptActivity with center and book
            // IDs, and this screen closes.
            if (finalUrl.contains("https://www.booking.example/app-view/book-bill")) {
                Uri uri = Uri.parse(finalUrl);
                String centerId = uri.getQueryParameter("center_id");
                String bookId = uri.getQueryParameter("book_id");

                Intent resipt_intent = new Intent(DynamicHomeCardWebviewActivity.this, ReceiptActivity.class);
                resipt_intent.putExtra("center_id", centerId);
                resipt_intent.putExtra("book_id", bookId);
                DynamicHomeCardWebviewActivity.this.startActivity(resipt_intent);

                finish();

                return true;
            }

            // A URL that matched nothing above is loaded here and true is returned, so the WebView
            // does not also load it on its own.
            view.loadUrl(finalUrl);
            return true;
        }

    }


    /**
     * Reads the launch extras; the intent must carry extras, and onCreate passes the url string to
     * ProcessUrl right after. postData stays null when absent, which selects GET loading in setUp
     * and onResume.
     */
    private void getExtras() {
        Bundle myBundle = getIntent().getExtras();
        MyUrl = myBundle.getString("url");
        if (myBundle.getString("postData") != null)
            this.postData = myBundle.getString("postData");
    }


    /**
     * Finds the views used later; must run before setUp, setFont and the listeners set in
     * onCreate.
     */
    private void intializeView() {

        home_dynamic_prg = (ProgressBar) findViewById(R.id.home_dynamic_prg);
        home_dynamic_webview = findViewById(R.id.home_dynamic_webview);

        toolbar_with_back_btn_back_layout = (RelativeLayout) findViewById(R.id.toolbar_with_back_btn_back_layout);
        toolbar_with_back_btn_back = (TextView) findViewById(R.id.toolbar_with_back_btn_back);

    }

    /**
     * Sets the regular font from assets on the toolbar back text; the font files are read from
     * assets on each call.
     */
    private void setFont() {
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface myTypefaceBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        toolbar_with_back_btn_back.setTypeface(type);
    }


    /**
     * Methods exposed to page JavaScript under the name Android. The WebView calls them on its own
     * background thread rather than the UI thread, which is why requestPermission can block while
     * the UI thread shows the prompt.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void openAppSearch(String MySearchFilter, String website_key) {

            // MySearchFilter must be JSON matching NewFiltersItemData; Gson throws on malformed
            // JSON. The filters are stored through Utility.setFilters before MainActivity starts
            // with the searchFromOutside flag.
            NewFiltersItemData newFiltersItemData = new Gson().fromJson(MySearchFilter, NewFiltersItemData.class);
            Utility.setFilters(DynamicHomeCardWebviewActivity.this, globalVariable, newFiltersItemData, website_key);

            Statics.isFromDynamicButton = true;


            Intent search_intent = new Intent(DynamicHomeCardWebviewActivity.this, MainActivity.class);
            search_intent.putExtra("flag", "searchFromOutside");
            DynamicHomeCardWebviewActivity.this.startActivity(search_intent); // launches the activity

        }


        @JavascriptInterface
        public void shareQA(String question, String answer_link) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // Shares the question and link as two lines of plain text; when no app accepts
            // ACTION_SEND a toast is shown instead.
            String textForShare = question + "\n" +
                    answer_link + "\n";
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, textForShare);
            try {
                startActivity(sendIntent);
            }catch (ActivityNotFoundException e){
                toastClass.toastFunction("نرم افزاری جهت اشتراک گذاری وجود ندارد!");
            }

        }


        /**
         * Below Android M permissions are granted at install, so true is returned; from M on the
         * result is the current RECORD_AUDIO check.
         */
        @JavascriptInterface
        public boolean checkPermission() {
            boolean isGranted = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(DynamicHomeCardWebviewActivity.this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED){
                    return true;
                }
            } else {
                return true;
            }

            return isGranted;
        }


        /**
         * Returns true only if the user granted RECORD_AUDIO. On interruption the wait ends early,
         * the interrupt flag is restored and the value set so far is returned, false unless the
         * grant already arrived. It must not be called on the UI thread, which runs the request
         * and would then wait on itself.
         */
        @JavascriptInterface
        public boolean requestPermission() {
            final boolean[] returnValue = {false};
            // The page waits for the answer on this bridge thread. Dexter answers on the thread
            // that asks, so the UI thread asks and this thread waits until the answer is in.
            final CountDownLatch answered = new CountDownLatch(1);

            runOnUiThread(() -> Dexter.withActivity(DynamicHomeCardWebviewActivity.this)
                    .withPermissions(Manifest.permission.RECORD_AUDIO)
                    .withListener(new MultiplePermissionsListener() {
                        @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                returnValue[0] = true;
                            }
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                showSettingsDialog("پذیرش24 برای ضبط صدای شما نیاز به مجوز میکروفون دارد!");
                            }
                            // Counting down here and in the error listener releases the waiting
                            // bridge thread in both outcomes.
                            answered.countDown();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    })
                    .withErrorListener(error -> {
                        toastClass.toastFunction("خطای دریافت مجوز میکروفون");
                        answered.countDown();
                    })
                    .onSameThread()
                    .check());

            try {
                answered.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return returnValue[0];
        }

    }

    /**
     * Handles the first URL only: one carrying openInBrowser=1 is opened in an outside app and
     * flage_comeBack is set, leaving the WebView without a page; anything else is loaded into the
     * WebView.
     */
    private void firstHandelUrl(String url) {
        if (url.contains("openInBrowser=1")) {
            final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            flage_comeBack = true;
        } else {
            home_dynamic_webview.loadUrl(url);
        }
    }
}
