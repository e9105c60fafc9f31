package com.draverio.draverio.classes;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;

import androidx.room.Room;

import com.afollestad.materialdialogs.MaterialDialog;
import com.draverio.draverio.config.JavaAppConfigs;
import com.draverio.draverio.helper.AppDatabase;
import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Confirmation;
import com.draverio.draverio.models.Province;
import com.draverio.draverio.models.ProvinceCity;
import com.draverio.draverio.models.ReturnType;
import com.draverio.draverio.models.User;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Application object: process-wide state shared by the screens (search filters, the booking in
 * progress, the chosen place, the signed-in user), the app fonts and both local databases.
 */
public class GlobalClass extends Application {

    private JSONObject filters;
    private Typeface typeface, typefaceLight, typefaceMedium, typefaceBold;
    private User user;
    private DatabaseHelper db;
    private AppDatabase roomDb;
    private Confirmation confirmation;
    private City city;
    private ProvinceCity city2;
    private Province province;
    private ReturnType returnType;
    private String TERMINAL_ID;
    private Tracker tracker;
    private MaterialDialog materialDialog;

    @Override
    public void onCreate() {
        // Must run before anything loads Statics, which copies the URLs once: a host such as
        // "localhost:8080" in -Ddraverio.server points the app at that server over http.
        String server = System.getProperty("draverio.server");
        if (server != null && !server.isEmpty())
            JavaAppConfigs.setConfigsFromServer(server, JavaAppConfigs.HTTP_PROTOCOL);
        super.onCreate();
    }

    // ---------------- search filters (JSON sent with each search)
    public JSONObject getFilters() {
        return filters;
    }

    public void setFilters(JSONObject filters) {
        this.filters = filters;
    }

    public void newFilters() {
        filters = new JSONObject();
    }

    /**
     * Drops the filters entirely; callers run newFilters() before writing again.
     */
    public void clearFilters() {
        filters = null;
    }

    // ---------------- fonts (assets/fonts), loaded on first use
    private Typeface font(String path) {
        try {
            return Typeface.createFromAsset(getAssets(), path);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    public Typeface getTypeface() {
        if (typeface == null) typeface = font("fonts/IRANYekanRegularMobile(FaNum).ttf");
        return typeface;
    }

    public Typeface getTypefaceLight() {
        if (typefaceLight == null) typefaceLight = font("fonts/IRANSansMobile(FaNum)_Light.ttf");
        return typefaceLight;
    }

    public Typeface getTypefaceMedium() {
        if (typefaceMedium == null) typefaceMedium = font("fonts/IRANSansMobile(FaNum).ttf");
        return typefaceMedium;
    }

    public Typeface getTypefaceBold() {
        if (typefaceBold == null) typefaceBold = font("fonts/IRANSansMobile(FaNum)_Bold.ttf");
        return typefaceBold;
    }

    // ---------------- user
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The user held in memory, else the one last saved under pref "userJson" (null if none).
     */
    public User getUser_2() {
        if (user == null) {
            String json = Statics.loadFromPref(this, "userJson");
            if (!json.isEmpty()) user = new Gson().fromJson(json, User.class);
        }
        return user;
    }

    // ---------------- databases
    public synchronized DatabaseHelper getDb() {
        if (db == null) db = new DatabaseHelper(this);
        return db;
    }

    public synchronized AppDatabase getRoomDb() {
        if (roomDb == null)
            roomDb = Room.databaseBuilder(this, AppDatabase.class, "draverio_room_db").allowMainThreadQueries().build();
        return roomDb;
    }

    // ---------------- booking, place and return type
    public Confirmation getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(Confirmation confirmation) {
        this.confirmation = confirmation;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setCity2(ProvinceCity city2) {
        this.city2 = city2;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    /**
     * Provinces from the local database, each followed by its cities.
     */
    public List<ProvinceCity> getListProvinceCity() {
        List<ProvinceCity> list = new ArrayList<>();
        for (Province p : getDb().getAllProvinces()) {
            list.add(provinceCity(p.getId(), p.getName(), ProvinceCity.ProvinceCityType.province));
            for (City c : getDb().GetCitiesOfProvince(p.getId()))
                list.add(provinceCity(c.getId(), c.getName(), ProvinceCity.ProvinceCityType.city));
        }
        return list;
    }

    private static ProvinceCity provinceCity(String id, String name, ProvinceCity.ProvinceCityType type) {
        ProvinceCity item = new ProvinceCity();
        item.setId(id);
        item.setName(name);
        item.setProvinceCityType(type);
        return item;
    }

    public ReturnType getReturnType() {
        return returnType;
    }

    public void setReturnType(ReturnType returnType) {
        this.returnType = returnType;
    }

    public String getTERMINAL_ID() {
        return TERMINAL_ID;
    }

    public void setTERMINAL_ID(String TERMINAL_ID) {
        this.TERMINAL_ID = TERMINAL_ID;
    }

    // ---------------- analytics and the shared progress dialog
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        return tracker;
    }

    /**
     * Prepares the shared progress dialog on the given screen.
     */
    public void setObjects(Activity activity) {
        materialDialog = new MaterialDialog.Builder(activity).progress(true, 0).cancelable(false).build();
    }

    public void dismissMaterialDialog() {
        if (materialDialog != null && materialDialog.isShowing())
            materialDialog.dismiss();
    }
}
