/*
 * Static helpers for the screens. The visibility helpers swap a loading or error layout with the
 * main layout. checkActivity turns a server-described ActivityEntity into navigation, filter
 * setup, dialing or a store rating page. The filter methods meet in applyFilters: it stores chip
 * labels in SessionManager, looked up in Statics.baseInfoItemData or else the session copy, and
 * writes the filters to GlobalClass as JSON. Every screen start in the navigation section goes
 * through start(), which adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. The file
 * helpers copy picked content into the cache directory, shrink images in place and rename recorded
 * voice notes.
 */
package com.draverio.draverio.classes;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.CenterProfileActivity;
import com.draverio.draverio.activities.ChatMainActivity;
import com.draverio.draverio.activities.DoctorProfileActivity;
import com.draverio.draverio.activities.DoctorProfileActivityNew;
import com.draverio.draverio.activities.DynamicHomeCardWebviewActivity;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.activities.MainActivity;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Book;
import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.GroupExpertise;
import com.draverio.draverio.models.Province;
import com.draverio.draverio.models.ReturnType;
import com.draverio.draverio.models.SubGroupExpertise;
import com.draverio.draverio.models.doctor_profile.HeaderItemData;
import com.draverio.draverio.models.filters.NewFiltersItemData;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.models.search.SearchDynamicButton;
import com.draverio.draverio.models.splash_screen.BaseInfoItemData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Static helpers shared by the screens: navigation between screens and to web pages, loading and
 * error layouts, images, files, analytics events and small conversions.
 */
public class Utility {

    private static final String TAG = "Utility";
    /**
     * One shared generator, so each createRandomHandler call draws the next value of the same
     * sequence.
     */
    private static final Random RANDOM = new Random();
    /**
     * Indexed as month - 1 by getPersianMonthName, so month 1 gives the first entry and month 12
     * the last.
     */
    private static final String[] PERSIAN_MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    // ---------------------------------------------------------------- loading and error layouts

    public static void showProgressBar(View loadingLayout, View mainLayout) {
        // Either view may be null; setVisibility skips it, so a screen without one of the layouts
        // can still call this.
        setVisibility(loadingLayout, View.VISIBLE);
        setVisibility(mainLayout, View.GONE);
    }

    public static void hideProgressBar(View loadingLayout, View mainLayout) {
        setVisibility(loadingLayout, View.GONE);
        setVisibility(mainLayout, View.VISIBLE);
    }

    public static void showServerErrorLayout(View serverErrorLayout, View mainLayout) {
        // The error layout takes the place the loading layout has in showProgressBar: it is shown
        // and the main layout is gone.
        showProgressBar(serverErrorLayout, mainLayout);
    }

    public static void hideServerErrorLayout(View serverErrorLayout, View mainLayout) {
        hideProgressBar(serverErrorLayout, mainLayout);
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    // ---------------------------------------------------------------- device

    public static boolean isNetworkConnected(Context context) {
        // A null context gives false rather than throwing.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // There is no connection when the service is missing, there is no active network, or that
        // network is not connected.
        return info != null && info.isConnected();
    }

    public static String getApplicationVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Gives "0" when the package info cannot be read.
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    public static String getApplicationVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Asks for the app's own package; the catch returns null, which the two callers turn
            // into their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static DisplayMetrics getScreenDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Grid columns of about 180dp that fit the screen width, at least one.
     */
    public static int calculateNoOfColumns(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The width is turned into dp and divided by 180. 1080px at density 3 is 360dp, which
        // gives 2 columns. 300px at density 2 is 150dp, which gives 0, and max raises it to 1.
        return Math.max(1, (int) (metrics.widthPixels / metrics.density / 180));
    }

    public static int generateViewIdForSdk16() {
        // View.generateViewId returns ids that do not clash with the ones generated for resources.
        return View.generateViewId();
    }

    /**
     * First non-loopback address of this device, IPv4 or IPv6 as asked; "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces and their addresses are walked in the order the system lists them; the
            // first one matching the asked family wins.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress()) continue;
                    String host = address.getHostAddress();
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) return host;
                    if (!useIPv4 && !isIPv4) {
                        // An IPv6 text may carry a scope suffix after '%', which is cut off before
                        // uppercasing: "fe80::1%wlan0" gives "FE80::1".
                        int zone = host.indexOf('%');
                        return (zone < 0 ? host : host.substring(0, zone)).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces is logged, and the method then falls through to
            // "".
            Log.w(TAG, "getIPAddress: " + e);
        }
        return "";
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token still names this window for hiding
        // the keyboard.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void copyToClipBoard(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text with the label "text"; nothing happens when the service is
        // missing.
        if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // The null callback means no one is told when the removal ends; flush writes the emptied
        // cookie store to storage.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static void sendBroadcast(Context context, String action) {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get the intent.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    // ---------------------------------------------------------------- logging and analytics

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logInfo(Class<?> source, String message) {
        // The log tag is the caller's simple class name, e.g. "Utility".
        Log.i(source.getSimpleName(), message);
    }

    public static void logError(Class<?> source, String message) {
        Log.e(source.getSimpleName(), message);
    }

    public static void logEventToFirebase(Context context, String eventName, Bundle params) {
        // A null params bundle is replaced by an empty one before logging.
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params == null ? new Bundle() : params);
    }

    /**
     * Logs an API reply as an analytics event: its status and message (or the start of the raw
     * text when it is not a JSON object), each cut to the 100 characters an event value may hold.
     */
    public static void createLogEventForApi(Context context, String eventName, Object response) {
        Bundle bundle = new Bundle();
        JSONObject json = null;
        try {
            // A JSONObject is used as it is, and anything else is parsed from its string form. If
            // parsing fails, json stays null and the raw branch below is used.
            json = response instanceof JSONObject ? (JSONObject) response : new JSONObject(String.valueOf(response));
        } catch (Exception ignored) {
        }
        if (json != null) {
            // A missing key is logged as "_empty" rather than left out.
            bundle.putString("status", cut(json.optString("status", "_empty")));
            bundle.putString("message", cut(json.optString("message", "_empty")));
        } else {
            // When the response is not JSON, its text form, cut to 100 characters, is logged under
            // "response".
            bundle.putString("response", cut(String.valueOf(response)));
        }
        logEventToFirebase(context, eventName, bundle);
    }

    private static String cut(String value) {
        // A 150-character value keeps its first 100 characters; shorter ones pass unchanged.
        return value.length() > 100 ? value.substring(0, 100) : value;
    }

    // ---------------------------------------------------------------- text and drawing

    public static void loadHtmlToTextView(TextView textView, String html) {
        // A null html sets empty text instead of failing inside Html.fromHtml.
        textView.setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }

    public static String htmlDecode(String html) {
        return html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    public static void loadWithGlide(Context context, String url, ImageView imageView, Drawable placeholder) {
        loadWithGlide(Glide.with(context), url, imageView, placeholder);
    }

    public static void loadWithGlide(RequestManager glide, String url, ImageView imageView, Drawable placeholder) {
        // The same drawable serves while loading and when the load fails.
        glide.load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Rounded rectangle: fill colour, corner radius and a stroke (no stroke when its width is 0).
     */
    public static GradientDrawable createShape(float strokeWidth, float radius, int strokeColor, int fillColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(radius);
        shape.setColor(fillColor);
        // The width is rounded up to whole pixels, so 0.5 gives a 1px stroke; a width of 0 or less
        // draws no stroke at all.
        if (strokeWidth > 0) shape.setStroke((int) Math.ceil(strokeWidth), strokeColor);
        return shape;
    }

    /**
     * Styles the right (index 0) or left (index 1) action button after its button_style: green,
     * blue, outline_green or outline_blue. Other styles keep the layout's look.
     */
    public static void setButtonColor(List<SearchDynamicButton> actions, int index, TextView btnRightText, TextView btnLeftText, Context context) {
        // Index 0 picks the right button; any other index picks the left one. actions must hold an
        // entry at that index.
        TextView button = index == 0 ? btnRightText : btnLeftText;
        String style = actions.get(index).buttonStyle;
        // With a missing view or style the button keeps its current look.
        if (button == null || style == null) return;
        int background, textColor;
        switch (style) {
            case Statics.BUTTON_STYLE_GREEN:
                background = R.drawable.shape_bg_green;
                textColor = R.color.white;
                break;
            case Statics.BUTTON_STYLE_OUTLINE_GREEN:
                background = R.drawable.shape_bg_green_outline;
                textColor = R.color.cta_2;
                break;
            case Statics.BUTTON_STYLE_OUTLINE_BLUE:
                background = R.drawable.shape_bg_blue_outline;
                textColor = R.color.cta_1;
                break;
            case Statics.BUTTON_STYLE_BLUE:
                background = R.drawable.shape_bg_blue;
                textColor = R.color.white;
                break;
            default:
                // An unknown style returns before anything is changed, so the background and text
                // colour stay as they were.
                return;
        }
        button.setBackground(ResourcesCompat.getDrawable(context.getResources(), background, null));
        button.setTextColor(context.getResources().getColor(textColor));
    }

    /**
     * "16:9", "16*9", "16x9" or "16/9" become "16:9" for a ConstraintSet ratio; a single number
     * stays as it is.
     */
    public static String parseDimension(String ratio) {
        if (ratio == null || ratio.trim().isEmpty()) return null;
        // A separator of *, x, X or / is replaced, with any spaces around it, by ":". "16 x 9"
        // gives "16:9". Text that is already "16:9" has no separator to replace and stays as it
        // is.
        return ratio.trim().replaceAll("\\s*[*xX/]\\s*", ":");
    }

    /**
     * Visit counts of a thousand or more are shown in whole thousands: 12500 gives "12k".
     */
    public static String handleVisitNumber(int numberOfVisits) {
        // Integer division truncates: 1999 gives "1k" and 12500 gives "12k", while 999 stays
        // "999".
        return numberOfVisits >= 1000 ? numberOfVisits / 1000 + "k" : String.valueOf(numberOfVisits);
    }

    public static String getPersianMonthName(int month) {
        // Months outside 1 to 12 give "" instead of an index error.
        return month >= 1 && month <= 12 ? PERSIAN_MONTHS[month - 1] : "";
    }

    public static int createRandomHandler() {
        // The bound is exclusive, so the value runs from 0 to Integer.MAX_VALUE - 1 and is never
        // negative.
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }

    /**
     * [{title, value}, …] as (title, value) pairs, in order.
     */
    public static List<Pair<String, String>> parseJsonArrayToPairs(JSONArray array) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped; a missing title or value becomes ""
            // through optString.
            if (item != null) pairs.add(new Pair<>(item.optString("title"), item.optString("value")));
        }
        return pairs;
    }

    // ---------------------------------------------------------------- base info lookups

    public static ReturnType getReturnType(String value) {
        ReturnType returnType = new ReturnType();
        // "doctor" gets id "1" and "center" gets id "2". Any other value, null included, falls to
        // the last branch with id "0".
        if ("doctor".equals(value)) {
            returnType.setId("1");
            returnType.setName("پزشکان");
        } else if ("center".equals(value)) {
            returnType.setId("2");
            returnType.setName("بیمارستان ها و کلینیک ها");
        } else {
            // The value is rewritten, so setValue records "both" even when the input was null or
            // unknown.
            value = "both";
            returnType.setId("0");
            returnType.setName("نمایش همه");
        }
        returnType.setValue(value);
        return returnType;
    }

    public static String getProvinceName(List<Province> provinces, String provinceId) {
        // Returns the name of the first province whose id equals provinceId; gives "" when the
        // list is null or nothing matches.
        if (provinces != null)
            for (Province province : provinces)
                if (province.getId() != null && province.getId().equals(provinceId)) return province.getName();
        return "";
    }

    /**
     * The province with this id from the cached base info (all provinces, then those with
     * centres), or null.
     */
    public static Province getProvinceWithId(SessionManager sessionManager, String provinceId) {
        // The in-memory base info is preferred, and the copy kept by the session is used only when
        // it is not loaded.
        BaseInfoItemData baseInfo = Statics.baseInfoItemData != null ? Statics.baseInfoItemData : sessionManager.getBaseInfo();
        if (baseInfo == null) return null;
        // provincesList is searched before provinceCentersList, so a province in both comes from
        // the first. Null lists are skipped.
        for (List<Province> list : Arrays.asList(baseInfo.provincesList, baseInfo.provinceCentersList))
            if (list != null)
                for (Province province : list)
                    if (province.getId() != null && province.getId().equals(provinceId)) return province;
        return null;
    }

    public static List<City> getCitiesOfProvinceList(List<City> cities, String provinceId) {
        // Always returns a new list, which is empty for a null input or when no city has that
        // province id.
        ArrayList<City> result = new ArrayList<>();
        if (cities != null)
            for (City city : cities)
                if (city.getProvinceId() != null && city.getProvinceId().equals(provinceId)) result.add(city);
        return result;
    }

    public static List<SubGroupExpertise> getSubGroupExpertiseOfGroupExpertiseList(List<SubGroupExpertise> subGroups, String groupId) {
        // Works like getCitiesOfProvinceList: a new list of the sub-groups whose group id matches,
        // empty for a null input.
        ArrayList<SubGroupExpertise> result = new ArrayList<>();
        if (subGroups != null)
            for (SubGroupExpertise subGroup : subGroups)
                if (subGroup.getGroupId() != null && subGroup.getGroupId().equals(groupId)) result.add(subGroup);
        return result;
    }

    // ---------------------------------------------------------------- search filters

    /**
     * Replaces the search filters with those an action carries (values may be comma-separated
     * ids), stores the chip labels and sets its return type.
     */
    public static void setFilters(Activity activity, ActivityEntity entity, GlobalClass globalVariable, SessionManager sessionManager) {
        // A fresh object, so every filter the previous search set is dropped, not merged.
        NewFiltersItemData filters = new NewFiltersItemData();
        filters.text = entity.searchText == null ? "" : entity.searchText;
        // ids splits comma-separated values: "3, 7,,9" gives ["3", "7", "9"].
        filters.expertise.addAll(ids(entity.expertiseGroupFilter));
        filters.subExpertise.addAll(ids(entity.expertiseFilter));
        filters.province.addAll(ids(entity.provinceFilter));
        filters.city.addAll(ids(entity.cityFilter));
        filters.gender.addAll(ids(entity.genderFilter));
        // An empty or null turn type keeps the default that NewFiltersItemData gives.
        if (entity.turnTypeFilter != null && !entity.turnTypeFilter.isEmpty())
            filters.turnType = entity.turnTypeFilter;
        applyFilters(activity, globalVariable, sessionManager, filters, entity.returnTypeFilter);
    }

    /**
     * Search filters handed over by a web page; key names the return type (doctor, center),
     * anything else searches both.
     */
    public static void setFilters(Activity activity, GlobalClass globalVariable, NewFiltersItemData filters, String key) {
        // A null text is set to "" because Gson leaves null fields out by default, and that would
        // drop the text key from the filter JSON.
        if (filters == null) filters = new NewFiltersItemData();
        if (filters.text == null) filters.text = "";
        // A new SessionManager is built on the activity, since this entry point receives none.
        applyFilters(activity, globalVariable, new SessionManager(activity), filters, key);
    }

    private static void applyFilters(Activity activity, GlobalClass globalVariable, SessionManager sessionManager,
                                     NewFiltersItemData filters, String returnType) {
        // A null globalVariable falls back to the application object, which must be a GlobalClass
        // for the cast to hold.
        if (globalVariable == null) globalVariable = (GlobalClass) activity.getApplication();
        BaseInfoItemData baseInfo = Statics.baseInfoItemData != null ? Statics.baseInfoItemData : sessionManager.getBaseInfo();
        // Without base info no labels are touched, and whatever labels the session already holds
        // stay.
        if (baseInfo != null) {
            if (!filters.province.isEmpty())
                sessionManager.setProvinceFilterName(getProvinceName(baseInfo.provinceCentersList, filters.province.get(0)));
            if (!filters.city.isEmpty())
                for (City city : baseInfo.cityCentersList)
                    if (filters.city.get(0).equals(city.getId())) sessionManager.setCityFilterName(city.getName());
            if (!filters.expertise.isEmpty())
                for (GroupExpertise group : baseInfo.groupExpertiseList)
                    if (filters.expertise.get(0).equals(group.getId())) sessionManager.setExpertiseFilterName(group.getName());
            if (!filters.subExpertise.isEmpty())
                for (SubGroupExpertise subGroup : baseInfo.subGroupExpertises)
                    if (filters.subExpertise.get(0).equals(subGroup.getId())) sessionManager.setSubExpertiseFilterName(subGroup.getExpertiseName());
        }
        // Only the turn type "consult" sets a service-type label; any other value, null included,
        // clears it.
        if ("consult".equals(filters.turnType)) sessionManager.setServiceTypeFilterName("مشاوره آنلاین");
        else sessionManager.clearServiceTypeFilterName();
        try {
            // The filters reach GlobalClass as the JSON Gson writes for them. If that JSON cannot
            // be parsed, an empty filter object replaces them.
            globalVariable.setFilters(new JSONObject(new Gson().toJson(filters)));
        } catch (Exception e) {
            globalVariable.newFilters();
        }
        // Goes through getReturnType, so a null or unknown key searches both doctors and centres.
        globalVariable.setReturnType(getReturnType(returnType));
    }

    private static List<String> ids(String value) {
        List<String> ids = new ArrayList<>();
        if (value != null)
            for (String id : value.split(","))
                if (!id.trim().isEmpty()) ids.add(id.trim());
        // Surrounding spaces are trimmed and empty parts skipped; a null value gives an empty
        // list.
        return ids;
    }

    // ---------------------------------------------------------------- navigation

    private static void start(Context context, Intent intent) {
        // Starting a screen from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK,
        // or the platform refuses the start.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goToSomeActivity(Context context, Class<?> target, Bundle extras) {
        Intent intent = new Intent(context, target);
        if (extras != null) intent.putExtras(extras);
        start(context, intent);
    }

    /**
     * Like goToSomeActivity, but an instance of target already in the task is brought back and
     * every screen above it closed.
     */
    public static void goToSomeActivityWithFinishTop(Context context, Class<?> target, Bundle extras) {
        Intent intent = new Intent(context, target);
        if (extras != null) intent.putExtras(extras);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an instance of target already in the task and closes the
        // screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(context, intent);
    }

    public static void goToDoctorProfileActivity(Context context, Doctor doctor) {
        start(context, new Intent(context, DoctorProfileActivity.class).putExtra("doctor", doctor));
    }

    public static void goToDoctorProfileActivity(Context context, HeaderItemData doctor, String pageType) {
        // A null pageType is sent as "both".
        start(context, new Intent(context, DoctorProfileActivityNew.class).putExtra("doctor", doctor)
                .putExtra("page_type", pageType == null ? "both" : pageType));
    }

    public static void gotoDoctorProfileAC(Context context, Book book) {
        // Only the id and server id are copied from the booking; every other doctor field stays at
        // its default.
        Doctor doctor = new Doctor();
        doctor.setId(book.getDoctorId());
        doctor.setServer_id(book.getServerId());
        goToDoctorProfileActivity(context, doctor);
    }

    public static void goToCenterProfileActivity(Context context, String centerId) {
        start(context, new Intent(context, CenterProfileActivity.class).putExtra("center_id", centerId));
    }

    public static void gotToDynamicWebViewAc(Context context, String url) {
        start(context, new Intent(context, DynamicHomeCardWebviewActivity.class).putExtra("url", url));
    }

    public static void goToDynamicWebViewAc(Context context, String url) {
        // Same as gotToDynamicWebViewAc, under the other spelling.
        gotToDynamicWebViewAc(context, url);
    }

    /**
     * Opens the page with a POST of postData (e.g. "certificate=…").
     */
    public static void gotToDynamicWebViewAcWithPostMethod(Context context, String url, String postData) {
        start(context, new Intent(context, DynamicHomeCardWebviewActivity.class).putExtra("url", url).putExtra("postData", postData));
    }

    public static void goToDynamicWebViewAcWithPostMethod(Context context, String url, String postData) {
        // Same as gotToDynamicWebViewAcWithPostMethod, under the other spelling.
        gotToDynamicWebViewAcWithPostMethod(context, url, postData);
    }

    private static void goToMain(Activity activity, String flag) {
        // Called only with an Activity, so no new-task flag is added. Each case of checkActivity
        // passes its own flag value.
        activity.startActivity(new Intent(activity, MainActivity.class).putExtra("flag", flag));
    }

    /**
     * Runs a server-described action (ActivityEntity.activityName). Unknown names do nothing.
     */
    public static void checkActivity(Activity activity, ActivityEntity entity, SessionManager sessionManager, GlobalClass globalVariable) {
        // A null entity or activity name does nothing, which the switch below could not survive.
        if (entity == null || entity.activityName == null) return;
        Log.d(TAG, "checkActivity: " + entity);
        switch (entity.activityName) {
            case "search":
                setFilters(activity, entity, globalVariable, sessionManager);
                // The flag is set after the filters are written and before the main screen starts.
                Statics.isFromDynamicButton = true;
                goToMain(activity, "searchFromOutside");
                break;
            case "doctor_profile":
                // The header carries only the doctor id and server id taken from the action.
                HeaderItemData doctor = new HeaderItemData();
                doctor.id = entity.doctorId;
                doctor.serverId = entity.serverId;
                goToDoctorProfileActivity(activity, doctor, entity.pageType);
                break;
            case "center_profile":
                goToCenterProfileActivity(activity, entity.centerId);
                break;
            case "open_webview":
                // A type of "url" opens the page plainly. Every other type, null included, POSTs
                // "certificate=" followed by the session's certificate.
                if ("url".equals(entity.type)) gotToDynamicWebViewAc(activity, entity.url);
                else gotToDynamicWebViewAcWithPostMethod(activity, entity.url, "certificate=" + sessionManager.getCertificate());
                break;
            case "expertise_group":
                goToMain(activity, "groupExpertiseFromOutside");
                break;
            case "my_turn":
                goToMain(activity, "myTurnFromOutside");
                break;
            case "consult_expertises":
                goToMain(activity, "consultExpertiseFromOutside");
                break;
            case "messages":
                activity.startActivity(new Intent(activity, ChatMainActivity.class));
                break;
            case "get_turn":
                activity.startActivity(new Intent(activity, GetTurnActivity.class)
                        .putExtra("flagFromSource", "dynamicWebView")
                        .putExtra("doctor_id", entity.doctorId)
                        .putExtra("center_id", entity.centerId));
                break;
            case "call":
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.value)));
                break;
            case "app_comment":
                appCommentProcess(activity, new ToastClass(activity));
                break;
        }
    }

    /**
     * Opens the app's page for a rating in the store this build is for (Bazaar, Google Play or
     * Myket); a toast says so when that store is not installed.
     */
    public static void appCommentProcess(Activity activity, ToastClass toastClass) {
        PackageManager pm = activity.getPackageManager();
        // Statics.isBazaar is checked first, then a marketName of "google_play" in any letter
        // case. Every other build falls to the third store, and a toast is shown when the needed
        // store app is missing.
        if (Statics.isBazaar) {
            if (G.isPackageInstalled("com.farsitel.bazaar", pm)) {
                Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("bazaar://details?id=" + activity.getPackageName()));
                intent.setPackage("com.farsitel.bazaar");
                activity.startActivity(intent);
            } else toastClass.toastFunction("بازار روی گوشی شما نصب نیست");
        } else if (Statics.marketName.equalsIgnoreCase("google_play")) {
            openGooglePlayAppRating(activity);
        } else if (G.isPackageInstalled("ir.mservices.market", pm)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("myket://comment?id=" + activity.getPackageName())));
        } else toastClass.toastFunction("مایکت روی گوشی شما نصب نیست");
    }

    public static void openGooglePlayAppRating(Activity activity) {
        // Hands the work to the static method of the same name on MainActivity.
        MainActivity.openGooglePlayAppRating(activity);
    }

    // ---------------------------------------------------------------- files

    /**
     * ".pdf" for "a/b.pdf"; "" when the name has no extension.
     */
    public static String getExtension(String fileName) {
        if (fileName == null) return "";
        int dot = fileName.lastIndexOf('.');
        // The extension is kept with its dot. A dot that comes before the last slash belongs to a
        // folder, so "a.b/c" gives "".
        return dot < 0 || dot < fileName.lastIndexOf('/') ? "" : fileName.substring(dot);
    }

    public static String getMimeType(String path) {
        String extension = getExtension(path);
        // The dot is dropped and the text lowercased before the lookup: "X.PDF" looks up "pdf".
        // The result is null when there is no extension or MimeTypeMap does not know it.
        return extension.isEmpty() ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1).toLowerCase());
    }

    /**
     * A readable file path for a picked uri: file uris as they are; content uris are copied into
     * the cache directory under their display name, without any folders the provider puts in it.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // A time-based fallback name is used when the provider gives no display name.
        String name = "file" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // A query failure is logged and the fallback name kept, so the copy still goes ahead.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
        } catch (Exception e) {
            Log.w(TAG, "getPath: " + e);
        }
        // getName keeps only the last segment, so "x/y/z.jpg" is saved as z.jpg in the cache
        // directory. A file already there under that name is overwritten.
        File copy = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // When the provider gives no stream, the method returns null.
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            // The path returned is that of the cache copy, not of the picked content.
            return copy.getPath();
        } catch (Exception e) {
            Log.e(TAG, "getPath: " + e);
            // Any failure while reading or writing gives null.
            return null;
        }
    }

    /**
     * Re-encodes an image file in place as JPEG of the given quality (0-100), first halving its
     * size while it is wider or taller than 1600px.
     */
    public static File reduceImageSize(File file, int quality) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the image size, without loading any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1600) options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            // A file that does not decode as an image is returned untouched.
            if (bitmap == null) return file;
            // The JPEG is written over the original file.
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            // The bitmap is recycled only after it is written, which frees its pixel memory at
            // once.
            bitmap.recycle();
        } catch (Exception e) {
            // Any failure is logged, and the same File object is returned.
            Log.e(TAG, "reduceImageSize: " + e);
        }
        return file;
    }

    /**
     * A voice note recorded here is saved under its own name; once its server path (fileName,
     * slashes flattened) is known the local copy is renamed to that, so it is found as
     * downloaded. Returns the name to look for.
     */
    public static String renameRecordedFile(Context context, String name, String fileName) {
        // the chat screen keeps its voice notes in <app folder>/voices under the external files dir
        File[] folders = context.getExternalFilesDir(null) == null ? null : context.getExternalFilesDir(null).listFiles();
        // Each entry directly under the external files directory is checked for a voices/<name>
        // file.
        if (folders != null) for (File folder : folders) {
            File recorded = new File(folder, "voices/" + name), target = new File(folder, "voices/" + fileName);
            // The rename is tried only when the recorded file exists and the target does not. A
            // failed rename returns the local name, so the caller keeps finding the recording
            // under that name.
            if (recorded.exists() && !target.exists() && !recorded.renameTo(target)) return name;
        }
        return fileName;
    }

    /**
     * (content, true) when the file can be read, ("", false) otherwise.
     */
    public static android.util.Pair<String, Boolean> readFromFile(Context context, String path) {
        try {
            // The whole file is read at once and decoded as UTF-8.
            return new android.util.Pair<>(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8), true);
        } catch (Exception e) {
            // Any failure, such as a missing file or a null path, gives ("", false) rather than an
            // exception.
            return new android.util.Pair<>("", false);
        }
    }
}
