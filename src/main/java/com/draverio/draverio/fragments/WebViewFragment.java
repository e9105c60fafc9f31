/*
 * Hosts a WebView screen that loads a page from the fragment arguments, either as a GET or as a
 * POST, and ties the page to native features. onCreateView wires everything in order: it looks up
 * the views, reads the arguments, runs setUp for the settings, bridge and first load, then
 * installs the chrome client and the download listener. MyWebViewClient handles every link the
 * page follows. It tags URLs with app query parameters, records login and logout in
 * SessionManager, and opens native activities or an external browser for marked URLs.
 * WebAppInterface lets page JavaScript open search, share text and ask for microphone permission.
 * The flage_comeBack flag is shared between the browser hand-offs and onResume, which reloads the
 * page once on return.
 */
package com.draverio.draverio.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.CenterProfileActivity;
import com.draverio.draverio.activities.DoctorProfileActivity;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.activities.ReceiptActivity;
import com.draverio.draverio.activities.SearchActivity;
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

public class WebViewFragment extends Fragment {

    /**
     * Request codes passed to the activity's startActivityForResult, so the chooser results arrive
     * at the activity and not at this fragment: REQUEST_SELECT_FILE for onShowFileChooser,
     * FILECHOOSER_RESULTCODE for the image-only openFileChooser overloads.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    public static final int FILECHOOSER_RESULTCODE = 1;
    private static final String TAG = WebViewFragment.class.getSimpleName();
    /**
     * Pending page upload callbacks: mUploadMessage takes a single Uri from the openFileChooser
     * overloads, and uploadMessage takes an array from onShowFileChooser; each waits for the
     * chooser result.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;
    private PermissionRequest myRequest;
    ToastClass toastClass;
    private View rootView;
    private WebView webView;
    private Activity activity;
    /**
     * MyUrl comes from the "url" argument and is the page setUp loads and onResume reloads; a
     * non-null postData turns both loads into a POST of its bytes instead of a GET.
     */
    private String MyUrl;
    private String postData;
    /**
     * Holds the last "myself" query value seen in a navigation; shouldOverrideUrlLoading passes it
     * to SessionManager only when the host checks hold.
     */
    private String myWebCertificate = "";
    /**
     * Download details copied from onDownloadStart, because the permission listener that builds
     * the DownloadManager request runs later and reads them from here.
     */
    private String MyDownloadUrlFromWebView = "";
    private String MycontentDispositionFromWebView = "";
    private String MyMimeTypeFromWebView = "";
    private GlobalClass globalVariable;
    private SessionManager sessionManager;
    /**
     * Stays 0 when the package lookup fails, and ProcessUrl then appends vc=0.
     */
    private int MyVersionCode = 0;
    /**
     * Set whenever a URL is handed to an external browser, so the next onResume reloads MyUrl once
     * and then clears it.
     */
    private boolean flage_comeBack = false;
    private boolean flagCertificate = false;

    /**
     * The bundle must carry "url", and "postData" is optional; getExtras reads both during
     * onCreateView, not here.
     */
    public static WebViewFragment newInstance(Bundle args) {

        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ProgressBar home_dynamic_prg;

    @Override
    public void onResume() {
        // Returning from an external browser reloads the starting page with the same method it
        // first used: a POST when postData exists, else a GET.
        if (flage_comeBack) {
            if (postData != null) {
                webView.postUrl(MyUrl, postData.getBytes());
            } else if (!MyUrl.contains("openInBrowser=1")) {
                webView.loadUrl(MyUrl);
            }
            flage_comeBack = false;
        }

        super.onResume();
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured once here, and dialogs, permission checks, intents and the
        // bridge all use it, so onCreateView relies on onCreate having run.
        activity = requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.home_content_show_details, container, false);

        // global variable for handle app data
        globalVariable = (GlobalClass) activity.getApplication();
        // make a object from toast class
        toastClass = new ToastClass(activity);
        sessionManager = new SessionManager(activity);

        // make a version code for handle api create url
        try {
            // The version code becomes the vc query value that ProcessUrl appends to page URLs.
            MyVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // initialize view
        intializeView();

        // get extras
        getExtras();

        // The processed URL is only logged here; setUp receives the raw MyUrl, and later
        // navigations get their parameters in shouldOverrideUrlLoading.
        Log.i("p24", ProcessUrl(MyUrl));
        Log.d(TAG, "onCreateView: webview ::: " + MyUrl);

        // web view set up
        setUp(MyUrl);

        // web chrome client action
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // While loading, the spinner replaces the page, so at 40 the WebView is hidden; at
                // 100 the two swap back.
                if (newProgress < 100) {
                    home_dynamic_prg.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
                if (newProgress == 100) {
                    home_dynamic_prg.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPermissionRequest(final android.webkit.PermissionRequest request) {
                Log.d(TAG, "onPermissionRequest: entered");
                // Only the audio-capture resource is acted on, and only once RECORD_AUDIO is
                // granted does grant pass every resource the page asked for; a request without
                // audio is neither granted nor denied here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    for (String resource : request.getResources()) {
                        switch (resource) {
                            case "android.webkit.resource.AUDIO_CAPTURE":
                                Dexter.withActivity(activity)
                                        .withPermissions(android.Manifest.permission.RECORD_AUDIO)
                                        .withListener(new MultiplePermissionsListener() {
                                            @Override
                                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                                if (report.areAllPermissionsGranted()) {
                                                    request.grant(request.getResources());
                                                }
                                                // After a permanent denial the system prompt no
                                                // longer appears, so the only way left is the app
                                                // settings dialog.
                                                if (report.isAnyPermissionPermanentlyDenied()) {
                                                    showSettingsDialog("پذیرش24 برای ضبط صدای شما نیاز به مجوز میکروفون دارد!");
                                                }
                                            }

                                            @Override
                                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                                // Asks again at once, without showing any rationale
                                                // first.
                                                token.continuePermissionRequest();
                                            }
                                        })
                                        .withErrorListener(error -> toastClass.toastFunction("خطای دریافت مجوز میکروفون"))
                                        .onSameThread()
                                        .check();
                        }
                    }
                }
            }

            // None of the three openFileChooser overloads carries @Override; each stores a
            // single-Uri callback and opens an image-only picker whose result reaches the activity
            // under FILECHOOSER_RESULTCODE.
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A chooser that is still pending gets null first, so the page's earlier request
                // finishes before the new callback replaces it.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                // createIntent builds the picker from the accept types and options the page gave.
                Intent intent = fileChooserParams.createIntent();
                try {
                    activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // When no app can pick files, the callback is dropped and returning false
                    // tells WebView the chooser was not shown.
                    uploadMessage = null;
                    Toast.makeText(activity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // The toast appears only in test builds; logging always happens, and returning
                // true marks the message as handled.
                if (Statics.isTestVersion)
                    Toast.makeText(activity, consoleMessage.message() + " -- From line "
                            + consoleMessage.lineNumber() + " of ", Toast.LENGTH_LONG).show();

                Log.d("MyApplicationWebView", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimeType,
                                        long contentLength) {

                // A new download overwrites these fields before its permission check, so the
                // enqueue always uses the latest download's values.
                MyDownloadUrlFromWebView = url;
                MyMimeTypeFromWebView = mimeType;
                MycontentDispositionFromWebView = contentDisposition;

                // Storage permission is checked on each download, and the request is enqueued only
                // when it is granted.
                Dexter.withActivity(activity)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {

                                if (report.areAllPermissionsGranted()) {
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(MyDownloadUrlFromWebView));
                                    final Uri uri = Uri.parse(MyDownloadUrlFromWebView);
                                    request.allowScanningByMediaScanner();
                                    request.setMimeType(MyMimeTypeFromWebView);
                                    request.setDescription("پذیرش 24");
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                    // The file name comes from URLUtil.guessFileName, using the
                                    // URL, Content-Disposition and MIME type, and the file is
                                    // saved to the public Downloads folder with a notification
                                    // that stays after completion.
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(MyDownloadUrlFromWebView, MycontentDispositionFromWebView, MyMimeTypeFromWebView));
                                    DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

                                    dm.enqueue(request);
                                    toastClass.toastFunction("در حال دانلود فایل");

                                }
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    // This no-argument dialog carries the fixed storage message
                                    // for the download path.
                                    showSettingsDialog();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(java.util.List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        })
                        .withErrorListener(new PermissionRequestErrorListener() {
                            @Override
                            public void onError(DexterError error) {
                                Toast.makeText(activity.getApplicationContext(), "خطای دریافت مجوز حافظه خارجی", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .onSameThread()
                        .check();
            }
        });

        return rootView;
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("درخواست مجوز");

        builder.setMessage("اپلیکیشن پذیرش24 برای دانلود و ذخیره فایل نیاز به دریافت مجوز حافظه خارجی دارد");
        builder.setPositiveButton("رفتن به تنظیمات برنامه", (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton("انصراف", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * Same dialog as the storage variant, with the caller's message instead; both microphone
     * permission paths use it.
     */
    private void showSettingsDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("درخواست مجوز");

        builder.setMessage(message);
        builder.setPositiveButton("رفتن به تنظیمات برنامه", (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton("انصراف", (dialog, which) -> dialog.cancel());
        builder.show();
    }


    // navigating user to app settings
    private void openSettings() {
        // Opens this app's details page in system settings, where a permanently denied permission
        // can be turned back on.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Applies the WebView settings, the link client and the JavaScript bridge, then makes the
     * first load; postData must already be read, because it picks POST or GET.
     */
    private void setUp(String url) {

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);


        // MyWebViewClient decides what happens to every link the page follows.
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setAppCacheEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Placeholder only; onCreateView installs the custom chrome client after this returns.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        String userAgent = webView.getSettings().getUserAgentString();
        Log.d(TAG, "setUp: " + userAgent);

        WebAppInterface webAppInterface = new WebAppInterface(activity);

        // Page JavaScript reaches WebAppInterface as the global object "Android", and only its
        // @JavascriptInterface methods can be called.
        webView.addJavascriptInterface(webAppInterface, "Android");

        // always load pages from the network
        if (Build.VERSION_CODES.JELLY_BEAN_MR2 < Build.VERSION.SDK_INT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        Log.d(TAG, "setUp: " + postData);
        // The GET path goes through firstHandelUrl, which may hand the URL to a browser; the POST
        // path always loads in place.
        if (postData == null) {
            firstHandelUrl(url);
        } else {
            webView.postUrl(url, postData.getBytes());
        }
    }

    private String ProcessUrl(String url) {
        if (url.contains("#")) {
            String[] myAnchor = url.split("#", -1);
            // The separator depends on whether the part before "#" already has a query: "&" if so,
            // "?" if not.
            if (myAnchor[0].contains("?")) {
                myAnchor[0] = myAnchor[0] + "&vc=" + MyVersionCode + "&platform=android&mn=" + Statics.marketName + "&isWebView=1";
            } else {
                myAnchor[0] = myAnchor[0] + "?vc=" + MyVersionCode + "&platform=android&mn=" + Statics.marketName + "&isWebView=1";
            }
            url = myAnchor[0] + "#" + myAnchor[1];
        } else if (url.contains("?")) {
            url = url + "&vc=" + MyVersionCode + "&platform=android&mn=" + Statics.marketName + "&isWebView=1";
        } else {
            url = url + "?vc=" + MyVersionCode + "&platform=android&mn=" + Statics.marketName + "&isWebView=1";
        }
        Log.d(TAG, "ProcessUrl: " + url);
        return url;
    }

    private void getExtras() {
        Bundle bundle = this.getArguments();
        assert bundle != null;
        // The assert above is not a runtime check on Android, so missing arguments fail at this
        // line instead.
        MyUrl = bundle.getString("url");
        // postData is assigned only when present, so it stays null otherwise, and setUp and
        // onResume then use GET.
        if (bundle.getString("postData") != null)
            postData = bundle.getString("postData");
    }

    private void intializeView() {
        home_dynamic_prg = (ProgressBar) rootView.findViewById(R.id.home_dynamic_prg);
        webView = (WebView) rootView.findViewById(R.id.home_dynamic_webview);
    }

    /**
     * The URL is loaded in this WebView unless it carries openInBrowser=1, in which case it goes
     * to an external app.
     */
    private void firstHandelUrl(String url) {
        if (url.contains("openInBrowser=1")) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // For the starting URL, onResume only clears this flag, since MyUrl itself carries the
            // browser marker.
            flage_comeBack = true;

        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * <p>
     * A simple JavaScript interface for use with the {@link android.webkit.WebView}
     * class.
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Runs on the WebView's JavaScript bridge thread, not the UI thread; filters is JSON for
         * NewFiltersItemData, and Gson throws on malformed input.
         */
        @JavascriptInterface
        public void openAppSearch(String filters, String item) {

            NewFiltersItemData selectedFilterItemData = new Gson().fromJson(filters, NewFiltersItemData.class);

            // The selected filters and item are stored through Utility before SearchActivity
            // starts, so the search screen can pick them up.
            Utility.setFilters(activity, globalVariable, selectedFilterItemData, item);

            // mark search as opened from a dynamic button
            Statics.isFromDynamicButton = true;

            Intent SearchIntent = new Intent(activity, SearchActivity.class);
            startActivity(SearchIntent);
        }

        @JavascriptInterface
        public void shareQA(String question, String answer) {
            // Shares the question and answer as one plain-text body, each followed by a line
            // break, through the system share targets.
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            String body = question + "\n" + answer + "\n";
            myIntent.putExtra(Intent.EXTRA_TEXT, body);
            try {
                startActivity(myIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                toastClass.toastFunction("نرم افزاری جهت اشتراک گذاری وجود ندارد!");
            }
        }

        @JavascriptInterface
        public boolean checkPermission() {

            // Below API 23 permissions are granted at install, so true is returned without a
            // check.
            return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
                    ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) ==
                            PackageManager.PERMISSION_GRANTED;
        }

        @JavascriptInterface
        public boolean requestPermission() {

            // A one-element array lets the listener lambda set the answer that the waiting thread
            // reads after await.
            final boolean[] returnValue = {false};
            // The page waits for the answer on this bridge thread. Dexter answers on the thread
            // that asks, so the UI thread asks and this thread waits until the answer is in.
            final CountDownLatch answered = new CountDownLatch(1);
            activity.runOnUiThread(() -> Dexter.withActivity(activity)
                    .withPermissions(android.Manifest.permission.RECORD_AUDIO)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                returnValue[0] = true;
                            }
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                showSettingsDialog("پذیرش24 برای ضبط صدای شما نیاز به مجوز میکروفون دارد!");
                            }
                            // Every path, granted, denied or error, counts down, so await always
                            // returns once Dexter finishes.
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
                // On interrupt the flag is restored and the current answer is returned, which is
                // false unless a grant was already recorded.
                Thread.currentThread().interrupt();
            }
            return returnValue[0];
        }
    }

    /**
     * MyWebViewClient for webview
     */

    public class MyWebViewClient extends WebViewClient {

        /**
         * Returning true means this method handled the URL, by loading it itself or by leaving for
         * a native screen or browser; the "myself" branch alone returns false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.i("p24", "current url is : " + url);

            // Analytics only: each query parameter is copied into the maps, and the event name is
            // a fixed prefix plus the event-name-title value, e.g. "?event-name-title=x&a=1" logs
            // "dynamic_event_android x" with {event-name-title=x, a=1}.
            if (url.contains("event-name-title")) {
                Uri dynamicEventUri = Uri.parse(url);
                Set<String> queryParamNames = dynamicEventUri.getQueryParameterNames();
                HashMap firebaseEventParamsMap = new HashMap();
                Map matrixEventParamsMap = new HashMap();
                Bundle firebaseBundle = new Bundle();
                for (String Param : queryParamNames) {
                    String paramValue = dynamicEventUri.getQueryParameter(Param);

                    firebaseBundle.putString(Param, paramValue);

                    firebaseEventParamsMap.put(Param, paramValue);
                    matrixEventParamsMap.put(Param, paramValue);
                }

                Statics.firebaseEventLogger(activity, "dynamic_event_android = " + dynamicEventUri.getQueryParameter("event-name-title"), firebaseEventParamsMap);

                Metrix.getInstance().newEvent("dynamic_event_android " + dynamicEventUri.getQueryParameter("event-name-title"), matrixEventParamsMap);
            }

            // host of the page that asks for this navigation, read before the reload below
            final String pageHost = view.getUrl() == null ? null : Uri.parse(view.getUrl()).getHost();
            String currentUrl;

            // A URL that already has all three markers is used as is; any other URL is tagged by
            // ProcessUrl and loaded at once, and the branches below then test the tagged form.
            if (url.contains("vc=") && (url.contains("mn=")) && (url.contains("platform=android"))) {
                currentUrl = url;
            } else {
                url = ProcessUrl(url);
                view.loadUrl(url);
                currentUrl = url;
            }

            final String urlStr;
            // Right after a loadUrl this can still be the previous page's URL, and it is only
            // logged.
            urlStr = view.getUrl();

            Log.i("p24", "final url is : " + urlStr);
            Log.d(TAG, "shouldOverrideUrlLoading: " + currentUrl);

            // logout from webview and native app
            if (currentUrl.contains("/logout")) {
                webView.clearCache(true);
                Log.i("p24", "you are logout...");
                sessionManager.logout();
            }

            // difine myselfCertifcate variable for set when login actived
            if (currentUrl.contains("myself=")) {
                // catch myselfCodeApi from url
                Uri myselfCertifcateUri = Uri.parse(currentUrl);
                String trustedHost = Uri.parse(MyUrl).getHost();
                // myselfCode from myselfUrl
                myWebCertificate = myselfCertifcateUri.getQueryParameter("myself");
                // if myselfCertificate in empty set not login user and not set login status
                if (!myWebCertificate.equalsIgnoreCase("") && trustedHost != null && trustedHost.equalsIgnoreCase(myselfCertifcateUri.getHost()) && trustedHost.equalsIgnoreCase(pageHost)) {
                    Log.i("p24", "you are login...");
                    // set myselfCodeApi prefrence in app
                    sessionManager.setCertificate(myWebCertificate);
                    // set boolean prefrence for login user
                    sessionManager.setIsLogin(true);
                }

                Log.i("p24", "myWebCertificate received");
                // The "myself" URL itself is not shown: loading stops, and false is returned
                // whether or not the session was stored.
                view.stopLoading();
                return false;

            }
            // The page can close the screen by linking to a URL carrying closeInAppWebView=1.
            if (currentUrl.contains("closeInAppWebView=1")) {
                activity.onBackPressed();
                return true;
            }

            // event button appo in first visit
            else if (currentUrl.contains("app-view/appoFirstVc/")) {

                // Each native-screen branch copies query parameters into extras, with absent ones
                // becoming null, starts the activity with flagFromSource "dynamicWebView", then
                // backs out of this screen.
                Uri appoFirstVcUri = Uri.parse(currentUrl);
                String center_id = appoFirstVcUri.getQueryParameter("center_id");
                String user_center_id = appoFirstVcUri.getQueryParameter("user_center_id");
                String service_id = appoFirstVcUri.getQueryParameter("service_id");
                String doctor_id = appoFirstVcUri.getQueryParameter("doctor_id");
                String server_id = appoFirstVcUri.getQueryParameter("server_id");

                Log.i("p24", "center_id is : " + center_id);
                Log.i("p24", "user_center_id is : " + user_center_id);
                Log.i("p24", "service_id is : " + service_id);
                Log.i("p24", "doctor_id is : " + doctor_id);
                Log.i("p24", "server_id is : " + server_id);

                Intent GetTurnIntent = new Intent(activity, GetTurnActivity.class);
                GetTurnIntent.putExtra("flagFromSource", "dynamicWebView");
                GetTurnIntent.putExtra("center_id", center_id);
                GetTurnIntent.putExtra("user_center_id", user_center_id);
                GetTurnIntent.putExtra("service_id", service_id);
                GetTurnIntent.putExtra("doctor_id", doctor_id);
                GetTurnIntent.putExtra("server_id", server_id);
                activity.startActivity(GetTurnIntent);
                activity.onBackPressed();
                return true;
            }

            // event button doctor profile
            else if (currentUrl.contains("app-view/doctorProfile/")) {

                Uri DoctorProfileUri = Uri.parse(currentUrl);
                String doctor_id = DoctorProfileUri.getQueryParameter("doctor_id");
                String center_id = DoctorProfileUri.getQueryParameter("center_id");
                String server_id = DoctorProfileUri.getQueryParameter("server_id");

                Log.i("p24", "doctor_id is : " + doctor_id);
                Log.i("p24", "center_id is : " + center_id);
                Log.i("p24", "server_id is : " + server_id);

                Intent DoctorProfileIntent = new Intent(activity, DoctorProfileActivity.class);
                DoctorProfileIntent.putExtra("flagFromSource", "dynamicWebView");
                DoctorProfileIntent.putExtra("doctor_id", doctor_id);
                DoctorProfileIntent.putExtra("center_id", center_id);
                DoctorProfileIntent.putExtra("server_id", server_id);
                activity.startActivity(DoctorProfileIntent);
                activity.onBackPressed();
                return true;
            }

            // event button center profile
            else if (currentUrl.contains("app-view/centerProfile/")) {

                Uri CenterProfileUri = Uri.parse(currentUrl);
                String center_id = CenterProfileUri.getQueryParameter("center_id");
                String server_id = CenterProfileUri.getQueryParameter("server_id");

                Log.i("p24", "center_id is : " + center_id);
                Log.i("p24", "server_id is : " + server_id);

                Intent CenterProfileIntent = new Intent(activity, CenterProfileActivity.class);
                CenterProfileIntent.putExtra("flagFromSource", "dynamicWebView");
                CenterProfileIntent.putExtra("center_id", center_id);
                CenterProfileIntent.putExtra("server_id", server_id);
                activity.startActivity(CenterProfileIntent);
                activity.onBackPressed();
                return true;
            }

            // external browser
            else if (currentUrl.contains("https://salamat.gov.ir")) {
                // URLs starting with this fixed site prefix go to an external browser, and
                // flage_comeBack makes onResume reload the starting page on return.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                flage_comeBack = true;
                return true;
            }
            // external browser
            else if (currentUrl.contains("openInBrowser=1")) {
                // Loading stops before the hand-off, so the marked URL is never shown in this
                // WebView.
                view.stopLoading();
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                flage_comeBack = true;
                return true;
            }
            else if(currentUrl.contains("https://www.clinic-booking.example/app-view/book-bill")){
                // The bill page opens ReceiptActivity with its center_id and book_id, then leaves
                // the web screen.
                Uri bill =Uri.parse(currentUrl);
                String center_id=bill.getQueryParameter("center_id");
                String book_id=bill.getQueryParameter("book_id");
                Intent intent=new Intent(activity, ReceiptActivity.class);
                intent.putExtra("center_id",center_id);
                intent.putExtra("book_id",book_id);
                startActivity(intent);
                activity.onBackPressed();
                return true;

            }
            else {
                // Any other URL is loaded by this method itself, after the tagging above, and true
                // keeps WebView from loading it a second time.
                view.loadUrl(currentUrl);
                return true;
            }
        }
    }
}
