/*
 * Keeps the app's session and UI settings as keys in one SharedPreferences file: login flag, user
 * JSON, certificate, chat id, Firebase token, filter labels, selected province and city, and base
 * info. Getters read from pref, and setters stage values on the shared editor and commit them in
 * the same call. Gson converts the user, province, city and base info between JSON strings and
 * model objects when they are read. logout resets only the login-related keys, while clearSession
 * wipes the whole file.
 */
package com.draverio.draverio.helper;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Province;
import com.draverio.draverio.models.User;
import com.draverio.draverio.models.splash_screen.BaseInfoItemData;

import java.util.HashMap;

/**
 * Wraps the "Draverio" preferences file. Every setter commits synchronously through one shared
 * editor, so writes are on disk when it returns.
 */
public class SessionManager
{
    /**
     * pref serves all reads, and editor is created once in the constructor and reused by every
     * write, so each method commits what it staged before it returns.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private final String PREF_NAME = "Draverio";

    private final String DYNAMIC_SEARCH_IS_ACTIVE = "dynamic_search_is_active";
    private final String DYNAMIC_SEARCH_TEXT = "dynamic_search_text";
    private final String DYNAMIC_MESSAGE_BUTTON_ICON_URL = "dynamic_message_button_icon_url";
    private final String CERTIFICATE = "certificate";
    private final String IS_LOGIN = "is_login";

    private final String USER_INFO = "user_info";

    private final String EXPERTISE_FILTER = "expertise_filter";
    private final String SUB_EXPERTISE_FILTER = "sub_expertise_filter";
    /**
     * Key strings are the stored names. Renaming any of them leaves values saved under the old
     * name unreachable; this one uses a hyphen, unlike the rest.
     */
    private final String PROVINCE_FILTER = "province-filter";
    private final String CITY_FILTER = "city_filter";
    private final String TURN_TYPE_FILTER = "turn_type_filter";
    private final String IS_FILTERS_CLEARED = "is_filters_cleared";

    private final String DYNAMIC_POPUP_COUNT_OF_SHOW = "dynamic_popup_count_of_show";

    //***************** App Version
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_APP_CAFE_BAZAAR_URL = "cafe_bazaar_url";
    private static final String KEY_APP_CONTENT_MESSAGE = "app_content_message";
    private static final String KEY_APP_Direct_URL = "direct_url";
    private static final String KEY_FORCE_TO_UPDATE = "force_to_update";
    private static final String KEY_SHOW_BE_FIRST_ONE = "show_be_first_one";
    private String appVersion;

    private final String BASE_INFO = "base_info";

    private final String CHAT_USER_ID = "chat_user_id";

    private final String FIREBASE_TOKEN = "firebase_token";

    public SessionManager(Context context){
        this. context = context;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Removes every key, including filters, the Firebase token, chat id and selected location,
     * which logout leaves in place.
     */
    public void clearSession()
    {
        editor.clear();
        editor.commit();
    }


    public void setDynamicSearch(boolean isActive , String searchText){
        editor.putBoolean(DYNAMIC_SEARCH_IS_ACTIVE,isActive);
        editor.putString(DYNAMIC_SEARCH_TEXT,searchText);
        editor.commit();
    }

    /**
     * Packs both values into a map of strings: setDynamicSearch(true, "x") yields
     * {"is_active"="true", "search_text"="x"}. Before any call, the map holds "false" and null.
     */
    public HashMap<String, String> getDynamicSearch(){
        HashMap<String, String> dynamicSearch = new HashMap<>();
        dynamicSearch.put("is_active", String.valueOf(pref.getBoolean(DYNAMIC_SEARCH_IS_ACTIVE , false)));
        dynamicSearch.put("search_text", pref.getString(DYNAMIC_SEARCH_TEXT, null));
        return dynamicSearch;
    }

    public void setDynamicPopupCountOfShow(int countOfShow){
        editor.putInt(DYNAMIC_POPUP_COUNT_OF_SHOW,countOfShow);
        editor.commit();
    }

    /**
     * Returns 0 until a count has been stored.
     */
    public int getDynamicPopupCountOfShow(){
        return pref.getInt(DYNAMIC_POPUP_COUNT_OF_SHOW, 0);
    }

    //***************** FIREBASE Token
    public void setFirebaseToken(String value) {
        editor.putString(FIREBASE_TOKEN, value);
        editor.commit();
    }
    /**
     * An empty string, not null, means no token has been saved.
     */
    public String getFirebaseToken() {
        return pref.getString(FIREBASE_TOKEN,"");
    }
    //***************** Message button
    public void setMessageButtonUrl(String value) {
        editor.putString(DYNAMIC_MESSAGE_BUTTON_ICON_URL, value);
        editor.commit();
    }
    public String getMessageButtonUrl() {
        return pref.getString(DYNAMIC_MESSAGE_BUTTON_ICON_URL,null);
    }
    //***************** Certificate
    public void setCertificate(String value) {
        editor.putString(CERTIFICATE, value);
        editor.commit();
    }
    public String getCertificate() {
        return pref.getString(CERTIFICATE,"");
    }
    //***************** User Info
    public void setUser(String value) {
        editor.putString(USER_INFO, value);
        editor.commit();
    }
    /**
     * The stored value is "" when it was never set or after logout. Gson returns null for empty
     * input, so callers get a null User in those cases.
     */
    public User getUser() {
        String obj = pref.getString(USER_INFO,"");
        return new Gson().fromJson(obj, User.class);
    }

    //***************** Login
    public void logout()
    {
        // Clears web cookies, then blanks the certificate and user and drops the login flag in one
        // commit. Filters, chat id, selected location and base info survive.
        Utility.clearCookies(context);
        editor.putString(CERTIFICATE, "");
        editor.putBoolean(IS_LOGIN , false);
        editor.putString(USER_INFO , "");
        editor.commit();
    }

    public void setIsLogin(boolean value) {
        editor.putBoolean(IS_LOGIN, value);
        editor.commit();
    }

    public boolean isLogin() {
        return pref.getBoolean(IS_LOGIN,false);
    }

    //***************** Filters
    public void setExpertiseFilterName(String value) {
        editor.putString(EXPERTISE_FILTER, value);
        editor.commit();
    }
    public String getExpertiseFilterName() {
        // The fallback text is returned whenever the key is absent. The matching clear method
        // removes the key so the placeholder label shows again.
        return pref.getString(EXPERTISE_FILTER,"تخصص");
    }
    public void clearExpertiseFilterName() {
        editor.remove(EXPERTISE_FILTER);
        editor.commit();
    }

    public void setSubExpertiseFilterName(String value) {
        editor.putString(SUB_EXPERTISE_FILTER, value);
        editor.commit();
    }
    /**
     * Same pattern as the expertise filter: the literal is the label shown when nothing is
     * selected.
     */
    public String getSubExpertiseFilterName(){ return pref.getString(SUB_EXPERTISE_FILTER,"زیر گروه تخصصی"); }
    public void clearSubExpertiseFilterName() {
        editor.remove(SUB_EXPERTISE_FILTER);
        editor.commit();
    }

    public void setProvinceFilterName(String value){
        editor.putString(PROVINCE_FILTER,value);
        editor.commit();
    }
    public String getProvinceFilterName(){ return pref.getString(PROVINCE_FILTER,"استان"); }
    public void clearProvinceFilterName(){
        editor.remove(PROVINCE_FILTER);
        editor.commit();
    }

    public void setCityFilterName(String value){
        editor.putString(CITY_FILTER,value);
        editor.commit();
    }
    public String getCityFilterName(){
        return pref.getString(CITY_FILTER,"شهر"); }
    public void clearCityFilterName(){
        editor.remove(CITY_FILTER);
        editor.commit();
    }

    public void setServiceTypeFilterName(String value){
        editor.putString(TURN_TYPE_FILTER,value);
        editor.commit();
    }
    public String getServiceTypeFilterName(){
        return pref.getString(TURN_TYPE_FILTER,"نوع خدمت"); }
    public void clearServiceTypeFilterName(){
        editor.remove(TURN_TYPE_FILTER);
        editor.commit();
    }

    /**
     * A plain flag that callers set and read; nothing here sets it automatically when the clear
     * methods run.
     */
    public void setIsFiltersCleared(boolean isCleared) {
        editor.putBoolean(IS_FILTERS_CLEARED,isCleared);
        editor.commit();
    }
    public boolean isFiltersCleared() {
        return pref.getBoolean(IS_FILTERS_CLEARED ,false);
    }


    //***************** Chat user id (the user's id in chat; "" until the chat server gives one)
    public void setChatUserId(String value) {
        editor.putString(CHAT_USER_ID, value);
        editor.commit();
    }
    public String getChatUserId() {
        return pref.getString(CHAT_USER_ID, "");
    }

    //***************** Selected province and city (null until chosen)
    public void setSelectedProvince(Province value) {
        // The object is stored as its Gson JSON under a literal key. Reading an unset key gives
        // "", which Gson turns into null.
        editor.putString("selected_province", new Gson().toJson(value));
        editor.commit();
    }
    public Province getSelectedProvince() {
        return new Gson().fromJson(pref.getString("selected_province", ""), Province.class);
    }
    public void setSelectedCity(City value) {
        editor.putString("selected_city", new Gson().toJson(value));
        editor.commit();
    }
    /**
     * Returns null until setSelectedCity has stored a value.
     */
    public City getSelectedCity() {
        return new Gson().fromJson(pref.getString("selected_city", ""), City.class);
    }

    //***************** Base Info
    public void setBaseInfo(String value) {
        editor.putString(BASE_INFO, value);
        editor.commit();
    }
    /**
     * Logs the raw stored JSON on every call, then parses it. It returns null when nothing has
     * been saved yet.
     */
    public BaseInfoItemData getBaseInfo() {
        String obj = pref.getString(BASE_INFO,"");
        Log.d(TAG, "getBaseInfo: "+obj);
        return new Gson().fromJson(obj, BaseInfoItemData.class);
    }



}
