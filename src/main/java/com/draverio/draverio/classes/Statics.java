/*
 * Holds app-wide constants and mutable static flags, and offers stateless helpers that screens
 * call directly. Endpoint URLs are built once, when the class initialises, by appending path
 * segments to the base values from JavaAppConfigs. Several helpers share the default
 * SharedPreferences. saveToPref and loadFromPref store JSON strings under keys such as
 * "getBaseInfo", "servicePriceJson" and "certificate", which getCityNameById, getPriceRange and
 * the messageHandler overloads later read or clear. Error paths lead into showErrorDialog, and a
 * status of "7" also opens LoginActivity and blanks the stored certificate.
 */
package com.draverio.draverio.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.LoginActivity;
import com.draverio.draverio.config.JavaAppConfigs;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.models.City;
import com.draverio.draverio.models.filters.NewFiltersItemData;
import com.draverio.draverio.models.splash_screen.BaseInfoItemData;
import com.draverio.draverio.responses.ResponseModel;
import com.draverio.draverio.responses.ResponseModelJsonObjectResult;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

public class Statics {

    /**
     * Filter category keys, from broad to narrow: province, city, centre type, service type,
     * expertise and sub-expertise.
     */
    public static final String PROVINCE_FILTER = "province";
    public static final String CITY_FILTER = "city";
    public static final String CENTER_TYPE_FILTER = "center_type";
    public static final String SERVICE_TYPE_FILTER = "service_type";
    public static final String EXPERTISE_FILTER = "expertise";
    public static final String SUB_EXPERTISE_FILTER = "sub_expertise";

    //shape radius px
    public static final int SHAPE_RADIUS = 10;
    //button style
    public static final String BUTTON_STYLE_GREEN = "green";
    public static final String BUTTON_STYLE_BLUE = "blue";
    public static final String BUTTON_STYLE_OUTLINE_GREEN = "outline_green";
    public static final String BUTTON_STYLE_OUTLINE_BLUE = "outline_blue";
    /**
     * These static flags and values are set when the class initialises and live for the whole
     * process, so a value set by one screen stays visible to every later screen until something
     * resets it.
     */
    public static boolean requireClearAllFilterExceptProvince = false;
    public static String main = JavaAppConfigs.main;
    public static String main_merva = JavaAppConfigs.mainMerva;
    public static String hostName = JavaAppConfigs.hostName;
    public static String scheme = JavaAppConfigs.protocol;
    public static String IMAGE_PREFIX = String.format("%s://%s", scheme, hostName);
    public static String URL_IS_ONLINE = JavaAppConfigs.urlIsOnline;
    /**
     * Each endpoint is main plus a path segment, so main must end with a separator. These strings
     * are computed when the class initialises, so reassigning main afterwards does not change
     * them.
     */
    public static String URL_SET_TERMINAL = main + "setTerminal";
    public static String URL_SET_TERMINAL_BRIMEVIO_ID = main + "setTerminalBrimevioId";
    public static String URL_GET_ICON_CATEGORY = main + "getIconCategories";
    public static String URL_SEARCH = main + "search";
    public static String URL_DOCTOR_PROFILE = main + "doctorProfile";
    public static String URL_REGISTER = main + "register";
    public static String URL_LOGIN = main + "login";
    public static String URL_GET_FREE_DAYS = main + "getFreeDays";
    public static String URL_GET_FREE_TURNS = main + "getFreeTurns";
    public static String URL_GET_FIRST_FREE_TURN = main + "getFreeTurn";
    public static String URL_SET_SUSPEND = main + "suspend";
    public static String URL_BOOK = main + "book";
    public static String URL_GET_BASE_INFO = main + "getBaseInfo";
    public static String URL_USER_UPDATE = main + "userUpdate";
    public static String URL_GET_USER = main + "getUser";
    public static String URL_UNSUSPEND_TURN = main + "unsuspend";
    public static String URL_GET_BOOKS = main + "getBooks";
    public static String URL_GET_CENTER_PROFILE = main + "centerProfile";
    public static String URL_CANCEL_TURN = main + "deleteBook";
    public static String URL_CHANGE_PASSWORD = main + "changePassword";
    public static String URL_RESET_PASSWORD = main + "resetPassword";
    public static String URL_MOVE_BOOK = main + "moveBook";
    public static String URL_ADD_SUB_USER = Statics.main + "addSubUser";
    public static String URL_SUB_USER_LIST = Statics.main + "listSubUser";
    public static String URL_DELETE_SUB_USER = Statics.main + "deleteSubUser";
    public static String URL_EDIT_SUB_USER = Statics.main + "updateSubUser";
    public static String URL_GET_LOCATIONS = Statics.main + "get-locations";
    public static String URL_CHECK_EXIST_MOBILE = main + "isExistUser";
    public static String URL_SIMILAR_DOCTORS = main + "similar";
    public static String URL_GET_FILE = main + "getFile";
    public static String URL_CONSULT = main + "consult";
    public static String USER_NUMBER_UNREAD_MESSAGE = main + "userNumberUnreadMessages";
    public static String URL_BOOK_REQUEST = main + "bookRequest";
    /**
     * Uses the second base and, unlike the other endpoints, ends with a slash so that an id can be
     * appended directly.
     */
    public static String URL_GET_FILE_CHAT = main_merva + "getFile/";
    public static String URL_IWMF = "https://profile.iwmf.ir/organizations/clinic-booking.example";

    public static String TERMINAL_ID_CONSTANT = "terminal_id";
    public static String SUPPORT_PHONE = "02100000000";
    public static String SMS_NUMBER = "5000000000";
    public static String UX_CAM_KEY = "YOUR_UXCAM_KEY";
    public static String metrixSessionId = "";
    public static String metrixUserId = "";
    public static String centerId = "";
    public static boolean isBackFromCenterOrDoctorProfile = false;
    public static boolean isCancelled = false;
    public static boolean isFromNotFoundTurn = false;
    public static boolean isFromConsultExpertise = false;
    public static boolean isFromDynamicButton = false;
    public static boolean isFromFragmentIconP24 = false;
    public static boolean isFromFiltersActivity = false;
    public static boolean isHomeFragmentLoadedBefore = false;
    /**
     * Cached parsed data that stays null until something assigns it, so readers must handle null.
     */
    public static BaseInfoItemData baseInfoItemData = null;
    public static NewFiltersItemData filtersItemData = null;

    public static final String IS_FROM_NOTIFICATION = "is_from_notification";
    // search web view hand-over to MainActivity, and the chat room on screen ("" when none)
    public static boolean shouldSearchWebViewReload = false;
    public static String searchWebViewText = "";
    public static String searchWebViewUrl = "";
    public static String openedRoomId = "";
    public static boolean isLoginActivityOpened = false;
    public static boolean isProvinceFilterSelected = false;
    public static boolean isProvinceFilterCleared = false;
    //app in test or main mode
    public static boolean isTestVersion = false;
    public static boolean isBazaar = true;
    public static String marketName = "bazaar";
    public static int TIME_OUT = 35000;
    public static boolean isSearchLoading = false;
    public static String DYNAMIC_LINK_ONE = "https://www.clinic-booking.example/app-view/appoFirstVc/";
    public static String DYNAMIC_LINK_TWO = "https://www.clinic-booking.example/app-view/doctorProfile/";
    public static String DYNAMIC_LINK_THREE = "https://www.clinic-booking.example/app-view/centerProfile/";
    //datakey
    public static final String KEY_DATA_ARRAY_SUB_USERS = "keyDataArraySubUsers";
    public static final String KEY_BOOLEAN_ADD_SUB_USERS = "keyBooleanAddSubUser";
    public static final String SHARE_RECEIPT_URL = "https://www.clinic-booking.example/";

    public static int NUMBER_OF_SLIDES = 100;
    public static String DOTCHAR = "•";

    // RECEIVER CONSTANTS
    public static final String NETWORK_CONNECTED = "network_connected";
    public static final String NETWORK_NOT_CONNECTED = "network_not_connected";
    public static final String SEARCH_CANCELLED = "search_cancelled";

    /**
     * commit() writes synchronously on the calling thread, and its success result is ignored. The
     * value is stored under key in the default preferences.
     */
    public static void saveToPref(Context context, String key, String json) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString(key, json);
        prefEditor.commit();
    }

    /**
     * A missing key yields the empty-string default, so callers such as getPriceRange and
     * getCityNameById test for "" to detect that nothing is cached.
     */
    public static String loadFromPref(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultValue = "";
        return prefs.getString(key, defaultValue);
    }

    public static void clearPref(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Removes every key in the default preferences, including the stored certificate and
        // cached JSON. apply() writes asynchronously, unlike the commit() in saveToPref.
        prefs.edit().clear().apply();
    }

    /**
     * Shows a long info-style toast through MDToast; any exception while showing it is printed and
     * swallowed, so callers never see a failure.
     */
    public static void showToast(Context context, View view, String message) {
        try {
            MDToast.makeText(context, message, MDToast.LENGTH_LONG, MDToast.TYPE_INFO).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showErrorDialog(final Activity activity, String message) {
        try {
            // The click listener does nothing, so pressing the button only does what the dialog
            // class does on its own. Errors while creating or showing the dialog are printed and
            // swallowed.
            ErrorCustomDialogClass errorCustomDialogClass = new ErrorCustomDialogClass(activity, message,new ErrorCustomDialogClass.OnBtnClickListener(){
                public void onBtnClick() {
                }
            });
            errorCustomDialogClass.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the cached base-info JSON, takes the result.city array, maps it to City objects with
     * Gson and returns the name of the first city whose id equals cityId. Returns "" when nothing
     * is cached or no id matches. A cached value that lacks "result" makes the chained get calls
     * throw a NullPointerException.
     */
    public static String getCityNameById(Context context, String cityId) {
        String baseInfoJson = loadFromPref(context, "getBaseInfo");
        if (baseInfoJson != null && !baseInfoJson.equals("")) {
            JsonParser parser = new JsonParser();
            JsonObject asJsonObject = parser.parse(baseInfoJson).getAsJsonObject();
            Gson gson = new Gson();

            JsonArray cities = asJsonObject.get("result").getAsJsonObject().getAsJsonArray("city");

            String json = cities.toString();

            City[] cities1 = gson.fromJson(json, City[].class);
            List<City> cityList = new LinkedList<>(Arrays.asList(cities1));

            for (City cityi : cityList) {
                if (cityi.getId().equals(cityId)) {
                    return cityi.getName();
                }
            }
        }

        return "";
    }

    /**
     * Margins are raw pixels. A view whose layout params are null or not MarginLayoutParams is
     * left unchanged, and requestLayout makes the new margins take effect.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Same id-to-name lookup as getCityNameById, but over a list the caller supplies, so no
     * preferences are read; it returns "" when no id matches.
     */
    public static String getCityNameByIdForUser(Activity context, String cityId, List<City> cityList) {
        for (City cityi : cityList) {
            if (cityi.getId().equals(cityId)) {
                return cityi.getName();
            }
        }

        return "";
    }

    /**
     * Handles cases in this order. If body has "details", it shows one error dialog per entry and
     * stops. Otherwise, for "mobileValidation" with status "5", it shows the localised
     * duplicate-mobile dialog and stops. Otherwise it shows "message" if present. For example,
     * {"details":{"a":"x","b":"y"}} opens two dialogs, x and y. Each details value must be a JSON
     * primitive for getAsString.
     */
    public static void messageHandler(View fragmentView, Activity activity, JsonObject body, String messageSpeacial) {
        if (body.has("details")) {
            Set<String> keys = body.getAsJsonObject("details").keySet();
            for (String key : keys) {
                Statics.showErrorDialog(
                        activity,
                        body.getAsJsonObject("details").get(key).getAsString()
                );
            }
            return;
        }
        // messageSpeacial must be non-null, because equals is called on it.
        if (messageSpeacial.equals("mobileValidation")) {
            if (body.has("status") && body.get("status").getAsString().equals("5")) {
                Statics.showErrorDialog(
                        activity,
                        activity.getString(R.string.mobile_is_duplicate)
                );
                return;
            }
        }

        if (body.has("message")) {
            Statics.showErrorDialog(
                    activity,
                    body.get("message").getAsString()
            );
        }
    }

    /**
     * Uses response when it is non-null and otherwise responseResult, and the chosen body must be
     * non-null. A status of "7" starts LoginActivity and blanks the stored certificate. The body's
     * message is then shown in a dialog whatever the status.
     */
    public static void messageHandler(Activity activity, Response<ResponseModel> response,
                                      Response<ResponseModelJsonObjectResult> responseResult) {

        if (response != null ? response.body().getStatus().equals("7") : responseResult.body().getStatus().equals("7")) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            saveToPref(activity, "certificate", "");
        }
        Statics.showErrorDialog(
                activity,
                response != null ? response.body().getMessage() : responseResult.body().getMessage()
        );

    }

    /**
     * As in the four-argument overload, "details" takes priority, with one dialog per entry. A
     * "message" is shown after handling status "7", which opens the login screen and clears the
     * certificate. With neither key, every top-level value of body is shown as its own dialog, so
     * each value must be a primitive.
     */
    public static void messageHandler(View fragmentView, Activity activity, JsonObject body) {
        if (body.has("details")) {
            Set<String> keys = body.getAsJsonObject("details").keySet();
            for (String key : keys) {
                Statics.showErrorDialog(
                        activity,
                        body.getAsJsonObject("details").get(key).getAsString()
                );
            }
            return;
        }
        if (body.has("message")) {

            if (body.has("status") && body.get("status").getAsString().equals("7")) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
                saveToPref(activity, "certificate", "");
            }

            Statics.showErrorDialog(
                    activity,
                    body.get("message").getAsString()
            );
            return;
        }

        Set<String> keys = body.keySet();
        for (String key : keys) {
            Statics.showErrorDialog(
                    activity,
                    body.get(key).getAsString()
            );
        }
    }

    /**
     * Maps the exact densityDpi bucket to a label: low and medium give "mdpi", high and xhigh give
     * "hdpi", and xxhigh and xxxhigh give "xhdpi". Any other value, such as an in-between density
     * like 420, returns "Not found".
     */
    public static String getDeviceDensity(Context context) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;

        String deviceDensity = "Not found";

        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                deviceDensity = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_XHIGH:
                deviceDensity = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_XXXHIGH:
                deviceDensity = "xhdpi";
                break;
        }

        return deviceDensity;

    }

    /**
     * Converts number from dp into pixels using the display metrics and truncates toward zero. For
     * example, 10 dp gives 20 at density 2.0 and 15 at density 1.5.
     */
    public static int getRadiusInDip(Context context, int number) {
        int radiusInPx = (int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP,
                        number
                        , context.getResources().getDisplayMetrics());

        return radiusInPx;
    }

    /**
     * Removes every { and } character. Each brace sits inside a character class because an
     * unescaped brace is a regex metacharacter. For example, "{A}b{" becomes "Ab".
     */
    public static String removeBracket(String serviceTitle) {
        return serviceTitle.replaceAll("[{]", "").replaceAll("[}]", "");
    }

    /**
     * Returns str1 with every #{...}# segment removed. The match is lazy, so adjacent segments are
     * removed separately. For example, "Dr #{x}# Ali #{y}#" becomes "Dr  Ali ".
     */
    public static String replace(String str1, String str2) {

        List<String> strList = new ArrayList<>();
        Pattern pattern = Pattern.compile("#\\{(.*?)\\}#");
        Matcher matcher = pattern.matcher(str1);

        while (matcher.find()) {
            strList.add(matcher.group());
        }

        Pattern p = Pattern.compile("#\\{(.*?)\\}#");
        Matcher matcher1 = p.matcher(str1);
        String output = matcher1.replaceAll("");

        return output;
    }

    /**
     * Reads the JSON cached under "servicePriceJson" and returns {min, max} as strings; for
     * example, {"min":10,"max":90} gives ["10","90"]. Returns null when nothing is cached, so
     * callers must check for null.
     */
    public static String[] getPriceRange(Context context) {
        String priceJson = loadFromPref(context, "servicePriceJson");
        if (!priceJson.equals("")) {
            JsonParser parser = new JsonParser();
            JsonObject asJsonObject = parser.parse(priceJson).getAsJsonObject();

            return new String[]{
                    asJsonObject.get("min").getAsString(),
                    asJsonObject.get("max").getAsString()
            };
        }

        return null;
    }

    /**
     * Shows the generic server-unreachable dialog for any failure. Only the exact string "clear"
     * also wipes all default preferences, including the stored certificate.
     */
    public static void doWhenErrorFired(
            Exception t,
            String clearData,
            Activity activity) {

        Statics.showErrorDialog(
                activity,
                activity.getString(R.string.server_unaccessable)
        );

        if (clearData.equals("clear"))
            clearPref(activity);
    }

    /**
     * Copies each map entry into the Bundle as a string parameter before logging. A null map logs
     * the event with an empty bundle.
     */
    @SuppressWarnings("deprecation")
    public static void firebaseEventLogger(
            Context context,
            String eventName,
            HashMap<String, String> bundleData
    ) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();

        if (bundleData != null) {
            for (Map.Entry<String, String> entry : bundleData.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Splits the SMS on newlines. For each line containing the localised password label, it takes
     * the trimmed text starting a fixed 13 characters after where the label begins. A later
     * matching line overwrites an earlier one, and "" is returned when no line matches. A matching
     * line shorter than that offset makes substring throw.
     */
    public static String getPasswordFromSms(Context context, String messageBody) {

        String[] items1 = messageBody.split("\n");
        String password = "";

        for (String item : items1) {
            if (item.contains(context.getResources().getString(R.string.password))) {
                password = item.substring(item.indexOf(context.getString(R.string.password)) +
                        13, item.length()).trim();
            }
        }

        return password;
    }

    /**
     * Returns true only when Play services report SUCCESS. Otherwise it returns false, and if the
     * error is user-resolvable it first shows the platform's resolution dialog with request code
     * 2404, whose outcome reaches the activity's onActivityResult.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        int REQUEST_GOOGLE_PLAY_SERVICES = 2404;
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(activity, status,
                        REQUEST_GOOGLE_PLAY_SERVICES).show();
            }
            return false;
        }
        return true;
    }

    /**
     * dp = px / (densityDpi / 160); for example, 300 px at 480 dpi is 300 / 3 = 100 dp. The 160f
     * keeps the division in floating point so that densities such as 240 are not truncated.
     */
    public static float convertPixelsToDp(float px, Context context) {
        float dp = px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return dp;
    }

    /**
     * Inverse of convertPixelsToDp: 100 dp at 480 dpi gives 300 px. Unlike getRadiusInDip, the
     * result is kept as an untruncated float.
     */
    public static float convertDpToPixel(float dp, Context context) {
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return px;
    }
}
