/*
 * Lets a signed-in user view and edit their profile: name, family name, national code, gender,
 * province and city. On creation it loads every province and city from the local database into
 * working lists and backup copies, then posts the stored certificate to the user endpoint and
 * fills the form from the reply. Clicking the province or city row opens a full-screen dialog with
 * a searchable list; each keystroke rebuilds the working list from its backup and filters it. The
 * save button copies the form into fields and calls userUpdate, which validates them, posts them
 * and finishes the activity on success. Both back paths store "isCanceled" as "true" in
 * preferences.
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.CitiesListAdapter2;
import com.draverio.draverio.adapters.ProvincesListAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RecyclerTouchListener;
import com.draverio.draverio.classes.Statics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Province;
import com.draverio.draverio.models.User;

import com.draverio.draverio.views.MaterialDesignDialog;

/**
 * Form values move from onClick into userUpdate through fields rather than parameters, so
 * userUpdate must only run after the tv_share branch has filled them.
 */
public class ActivityUserEditProfile extends Activity implements View.OnClickListener {

    private RadioButton rb_male, rb_female;
    private EditText et_phone, et_name, et_family, et_melli_code;
    private TextView tv_back;
    /**
     * Filled in the tv_share branch and read by userUpdate; gender keeps its last value across
     * clicks because it is only assigned when a radio button is checked.
     */
    private String mobile, name, family, melliCode, cell, fullName, gender, certificate, requestCode;
    private GlobalClass globalVariable;
    private User user;
    private ProgressBar pb;
    private NestedScrollView rootView;
    /**
     * Working list of cities; it is reassigned to filtered copies while a dialog is open and is
     * never modified in place.
     */
    private List<City> citiesList;
    /**
     * Backup list that initializeCityProvince copies from, so every filter starts again from the
     * full set of cities.
     */
    private List<City> citiesListOriginal;
    private TextView tv_city;
    private TextView tv_province;
    /**
     * Working list of provinces, replaced by search results; the province dialog's click handler
     * indexes into it, so it must match the list the adapter is showing.
     */
    private List<Province> provinceList;
    private List<Province> provinceListOriginal;
    /**
     * Set from the server profile or from a dialog pick; stays null until one of these happens,
     * and the city dialog filters cities by it.
     */
    private String provinceSelectedId = null;
    private String citySelectedId = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the application object again on each resume, the same cast that onCreate
        // performs.
        globalVariable = (GlobalClass) getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        pb = findViewById(R.id.pb);
        et_phone = findViewById(R.id.et_phone);
        et_name = findViewById(R.id.et_name);
        et_family = findViewById(R.id.et_family);
        et_melli_code = findViewById(R.id.et_melli_code);
        rb_male = findViewById(R.id.rb_male);
        rb_female = findViewById(R.id.rb_female);
        tv_back = findViewById(R.id.tv_back);
        TextView tv_share = findViewById(R.id.tv_share);
        CardView cv_city = findViewById(R.id.cv_city);
        RelativeLayout rl_city = findViewById(R.id.rl_city_);
        RelativeLayout rl_province = findViewById(R.id.rl_province);
        tv_city = findViewById(R.id.tv_city_);
        tv_province = findViewById(R.id.tv_province);
        rootView = findViewById(R.id.rootView);
        // The city card is always shown on this screen, whatever visibility the layout gives it.
        cv_city.setVisibility(View.VISIBLE);


        rl_city.setOnClickListener(this);
        rl_province.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_back.setOnClickListener(this);


        globalVariable = (GlobalClass) getApplicationContext();

        // Each list is loaded with its own database call, so the working list and its backup are
        // separate references from the start.
        citiesList = globalVariable.getDb().getAllCities();
        citiesListOriginal = globalVariable.getDb().getAllCities();
        provinceList = globalVariable.getDb().getAllProvinces();
        provinceListOriginal = globalVariable.getDb().getAllProvinces();

        // Runs after the lists are loaded, because the reply handler looks up the user's province
        // and city names in provinceList and citiesList.
        getUserInfo();
    }

    /**
     * Shows a dialog that cannot be cancelled and has a single retry button. The third argument
     * names the action to rerun: only "getUserInfo" is matched, so for any other value the button
     * only closes the dialog.
     */
    private void initializeMaterialDialogConnection(Context c, String content, String callMethodFunction) {
        new MaterialDialog.Builder(c)
                .content(content)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        if (callMethodFunction.equals("getUserInfo")) getUserInfo();

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }).build().show();
    }

    private void getUserInfo() {

        // With no connection it shows the retry dialog and returns, so no request is sent and
        // rootView keeps the visibility it had before.
        if (!Assist.isNetworkConnected(this)){
            initializeMaterialDialogConnection(this,getResources().getString(R.string.error_connection_tryAgin_text),"getUserInfo");
            return;
        }

        MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(this);
        materialDesignDialog.showDialog();

        // Posts the certificate saved in preferences; Ion calls the callback once, with either an
        // exception or a parsed JSON object.
        Ion.with(this).load(Statics.URL_GET_USER).setTimeout(Statics.TIME_OUT)
                .setBodyParameter("certificate", Statics.loadFromPref(this, "certificate")).asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        materialDesignDialog.dismissDialog();
                        if (e == null) {
                            // A reply without a "status" key skips all form filling and error
                            // handling, but still reaches the lines below that show rootView.
                            if (result.has("status")) {
                                if (result.get("status").getAsString().equals("1")) {
                                    // The "result" object is saved as raw JSON under "userJson"
                                    // before it is parsed, so preferences hold the same data that
                                    // the global user is built from.
                                    String userJson = result.get("result").getAsJsonObject().toString();
                                    Statics.saveToPref(ActivityUserEditProfile.this,"userJson",userJson);

                                    Gson gson = new Gson();
                                    User user = gson.fromJson(userJson, User.class);
                                    globalVariable.setUser(user);
                                    // The fields are read back through the application object
                                    // after setUser rather than from the local user object.
                                    et_name.setText(globalVariable.getUser_2().getName());
                                    et_family.setText(globalVariable.getUser_2().getFamily());
                                    et_phone.setText(globalVariable.getUser_2().getUsername());
                                    et_melli_code.setText(globalVariable.getUser_2().getNationalCode());

                                    // Only the exact strings "male" and "female" check a radio
                                    // button; for null or any other value both stay as the layout
                                    // set them.
                                    if (globalVariable.getUser_2().getGender() != null && globalVariable.getUser_2().getGender().equals("male")) {
                                        rb_male.setChecked(true);
                                    } else if (globalVariable.getUser_2().getGender() != null && globalVariable.getUser_2().getGender().equals("female")) {
                                        rb_female.setChecked(true);
                                    }

                                    // Linear search for the province whose id equals the user's
                                    // provinceId, for example provinceId "8" matches the entry
                                    // with id "8" and shows its name. With no match, the label and
                                    // provinceSelectedId are left unchanged.
                                    for (Province province : provinceList) {
                                        if (globalVariable.getUser_2() != null && globalVariable.getUser_2().getProvinceId() != null && globalVariable.getUser_2().getProvinceId().equals(province.getId())) {
                                            tv_province.setText(province.getName());
                                            provinceSelectedId = province.getId();
                                            break;
                                        }
                                    }

                                    // The same lookup for the city. A city is matched by id alone,
                                    // without checking that it belongs to the selected province.
                                    for (City city : citiesList) {
                                        if (globalVariable.getUser_2() != null && globalVariable.getUser_2().getCityId() != null && globalVariable.getUser_2().getCityId().equals(city.getId())) {
                                            tv_city.setText(city.getName());
                                            citySelectedId = city.getId();
                                            break;
                                        }
                                    }

                                } else {
                                    // In other cases the response is false or not integer.
                                    Statics.messageHandler(getWindow().getDecorView().getRootView(), ActivityUserEditProfile.this, result);
                                }


                            }
                        } else {
                            // Transport or parse failures go to the shared error handler with an
                            // empty message argument.
                            Statics.doWhenErrorFired(e, "", ActivityUserEditProfile.this);
                        }

                        // Runs on every outcome except the no-network early return, so the form
                        // becomes visible even when loading fails.
                        rootView.setVisibility(View.VISIBLE);
                        globalVariable.dismissMaterialDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Built once for each click and given to the one dialog list this branch opens; the search
        // handlers make their own layout managers.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        switch (v.getId()) {
            case R.id.rl_province:
                final Dialog dialogProvinces = new Dialog(ActivityUserEditProfile.this);
                dialogProvinces.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Province and city selection share one dialog layout, with only the title and
                // list contents changed.
                dialogProvinces.setContentView(R.layout.dialog_choose_city_with_search);
                Window window = dialogProvinces.getWindow();
                if (window != null) {
                    window.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                    window.setGravity(Gravity.CENTER);
                }


                final EditText et_search = dialogProvinces.findViewById(R.id.et_search);
                TextView tv_title_dialog = dialogProvinces.findViewById(R.id.tv_title_dialog);
                ConstraintLayout cl = dialogProvinces.findViewById(R.id.cl);
                cl.setVisibility(View.GONE);

                tv_title_dialog.setText(R.string.choose_province);
                dialogProvinces.show();

                final RecyclerView rv_service_types = dialogProvinces.findViewById(R.id.rv_service_types);
                TextView iv_back = dialogProvinces.findViewById(R.id.iv_back);

                iv_back.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialogProvinces.dismiss();
                    }
                });

                // Resets provinceList to the full backup, so a filter left over from an earlier
                // search does not carry into the new dialog.
                initializeCityProvince("province");

                ProvincesListAdapter adapter_p = new ProvincesListAdapter(this, provinceList);
                rv_service_types.setLayoutManager(layoutManager);
                rv_service_types.setItemAnimator(new DefaultItemAnimator());
                rv_service_types.setAdapter(adapter_p);


                rv_service_types.addOnItemTouchListener(new RecyclerTouchListener(this, rv_service_types, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        // The position comes from the list the adapter was built on. This is the
                        // current provinceList, which the search handler keeps in step with the
                        // adapter.
                        dialogProvinces.dismiss();
                        tv_province.setText(provinceList.get(position).getName());
                        provinceSelectedId = provinceList.get(position).getId();

                        // After a province is picked, citiesList is reset to all cities and
                        // filtered by the new id. The first match becomes the selected city, so
                        // the province must have at least one city for get(0) to succeed.
                        initializeCityProvince("city");
                        List<City> filteredCityList = new ArrayList<>();

                        for (City city : citiesList) {
                            if (city.getProvinceId().equals(provinceSelectedId))
                                filteredCityList.add(city);
                        }
                        // Preselect the first city of the chosen province
                        citySelectedId = filteredCityList.get(0).getId();
                        tv_city.setText(filteredCityList.get(0).getName());
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));

                et_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Clearing the search box restores the full province list and sets a fresh
                        // adapter on the same RecyclerView.
                        if (s.toString().equals("")) {
                            initializeCityProvince("province");
                            ProvincesListAdapter adapter1 = new ProvincesListAdapter(ActivityUserEditProfile.this, provinceList);
                            LinearLayoutManager layoutManager1 = new LinearLayoutManager(ActivityUserEditProfile.this, LinearLayoutManager.VERTICAL, false);
                            rv_service_types.setLayoutManager(layoutManager1);
                            rv_service_types.setItemAnimator(new DefaultItemAnimator());
                            rv_service_types.setAdapter(adapter1);
                        } else {
                            // Every keystroke filters from the full backup, not from the previous
                            // result. Typing "ab" and then "abc" therefore filters all provinces
                            // twice instead of narrowing the earlier list.
                            initializeCityProvince("province");
                            List<Province> filteredSearchList = new ArrayList<>();
                            for (Province province : provinceList) {
                                // Plain case-sensitive substring match on the name, using
                                // CharSequence contains.
                                if (province.getName().contains(s)) {
                                    filteredSearchList.add(province);
                                }
                            }
                            // The results replace provinceList itself, so item clicks index into
                            // the same list the adapter shows.
                            provinceList = new ArrayList<>();
                            provinceList.addAll(filteredSearchList);

                            ProvincesListAdapter adapter1 = new ProvincesListAdapter(ActivityUserEditProfile.this, provinceList);
                            LinearLayoutManager layoutManager1 = new LinearLayoutManager(ActivityUserEditProfile.this, LinearLayoutManager.VERTICAL, false);
                            rv_service_types.setLayoutManager(layoutManager1);
                            rv_service_types.setItemAnimator(new DefaultItemAnimator());
                            rv_service_types.setAdapter(adapter1);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


                break;

            case R.id.rl_city_:


                // Opening the city dialog always rebuilds the list from all cities, then keeps
                // those whose provinceId equals provinceSelectedId. While provinceSelectedId is
                // null no city matches, so the dialog opens empty.
                initializeCityProvince("city");

                List<City> filteredCityList = new ArrayList<>();

                for (City city : citiesList) {
                    if (city.getProvinceId().equals(provinceSelectedId))
                        filteredCityList.add(city);
                }
                citiesList = new ArrayList<>();
                citiesList.addAll(filteredCityList);


                final Dialog dialogCities = new Dialog(ActivityUserEditProfile.this);
                dialogCities.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogCities.setContentView(R.layout.dialog_choose_city_with_search);
                Window window1 = dialogCities.getWindow();
                if (window1 != null) {
                    window1.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                    window1.setGravity(Gravity.CENTER);
                }
                dialogCities.show();

                final RecyclerView rv_list = dialogCities.findViewById(R.id.rv_service_types);
                final EditText et_search1 = dialogCities.findViewById(R.id.et_search);
                TextView iv_back1 = dialogCities.findViewById(R.id.iv_back);
                ConstraintLayout cl1 = dialogCities.findViewById(R.id.cl);
                cl1.setVisibility(View.GONE);
                iv_back1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialogCities.dismiss();
                    }
                });


                // The adapter gets citiesList as just narrowed to the selected province, and the
                // click handler below reads from that same field.
                final CitiesListAdapter2 adapter = new CitiesListAdapter2(this, citiesList);
                rv_list.setLayoutManager(layoutManager);
                rv_list.setItemAnimator(new DefaultItemAnimator());
                rv_list.setAdapter(adapter);

                rv_list.addOnItemTouchListener(new RecyclerTouchListener(this, rv_list, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        dialogCities.dismiss();
                        // Reads the current citiesList, which the search handler replaces on each
                        // keystroke, so positions match whichever adapter is showing.
                        tv_city.setText(citiesList.get(position).getName());
                        citySelectedId = citiesList.get(position).getId();

                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));

                et_search1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // An empty search restores every city of the selected province, not every
                        // city in the database.
                        if (s.toString().equals("")) {
                            initializeCityProvince("city");

                            List<City> filteredCityList = new ArrayList<>();

                            for (City city : citiesList) {
                                if (city.getProvinceId().equals(provinceSelectedId))
                                    filteredCityList.add(city);
                            }
                            citiesList = new ArrayList<>();
                            citiesList.addAll(filteredCityList);


                            CitiesListAdapter2 adapter1 = new CitiesListAdapter2(ActivityUserEditProfile.this, citiesList);
                            LinearLayoutManager layoutManager1 = new LinearLayoutManager(ActivityUserEditProfile.this, LinearLayoutManager.VERTICAL, false);
                            rv_list.setLayoutManager(layoutManager1);
                            rv_list.setItemAnimator(new DefaultItemAnimator());
                            rv_list.setAdapter(adapter1);
                        } else {
                            // Filtering runs in two passes, both starting from the full backup:
                            // first by province id, then by substring of the name. For example,
                            // with 40 cities in the province and 3 containing the typed text, 3
                            // remain in citiesList.
                            initializeCityProvince("city");

                            List<City> filteredCityList = new ArrayList<>();

                            for (City city : citiesList) {
                                if (city.getProvinceId().equals(provinceSelectedId))
                                    filteredCityList.add(city);
                            }

                            List<City> filteredSearchList = new ArrayList<>();
                            for (City city : filteredCityList) {
                                if (city.getName().contains(s)) {
                                    filteredSearchList.add(city);
                                }
                            }
                            citiesList = new ArrayList<>();
                            citiesList.addAll(filteredSearchList);

                            CitiesListAdapter2 adapter1 = new CitiesListAdapter2(ActivityUserEditProfile.this, citiesList);
                            LinearLayoutManager layoutManager1 = new LinearLayoutManager(ActivityUserEditProfile.this, LinearLayoutManager.VERTICAL, false);
                            rv_list.setLayoutManager(layoutManager1);
                            rv_list.setItemAnimator(new DefaultItemAnimator());
                            rv_list.setAdapter(adapter1);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


                break;

            case R.id.tv_share:

                // Hides the soft keyboard only if some view has focus. It uses the clicked view's
                // window token, which belongs to the same window.
                View v1 = getCurrentFocus();
                if (v1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }


                cell = et_phone.getText().toString();
                name = et_name.getText().toString();
                family = et_family.getText().toString();
                melliCode = et_melli_code.getText().toString();

                // The full name is used only in validation. If both name and family name are empty
                // it becomes " ", which trims to "" and fails the check.
                fullName = String.format("%s %s", name, family);
                certificate = Statics.loadFromPref(this, "certificate");

                // If neither radio button is checked, gender keeps whatever value it had before,
                // which is null on the first save.
                if (rb_male.isChecked()) {
                    gender = "male";
                } else if (rb_female.isChecked()) {
                    gender = "female";
                }

                // Passes the clicked view so userUpdate can anchor its validation toast to it.
                userUpdate(v);
                break;

            case R.id.tv_back:
                Statics.saveToPref(ActivityUserEditProfile.this, "isCanceled", "true");
                finish();
                break;
        }
    }

    private void userUpdate(final View v) {
        // All text fields and gender must be non-empty. Province and city are not checked here and
        // are sent even if still null.
        if (gender != null && !gender.equals("") && !fullName.trim().equals("") && !name.equals("") && !family.equals("") && !melliCode.equals("")) {

            // The retry dialog is tagged "userUpdate", which initializeMaterialDialogConnection
            // does not match, so retrying only closes the dialog.
            if (!Assist.isNetworkConnected(this)){
                initializeMaterialDialogConnection(this,getResources().getString(R.string.error_connection_tryAgin_text),"userUpdate");
                return;
            }

            MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(this);
            materialDesignDialog.showDialog();

            // Sends the certificate read in the tv_share branch together with the edited fields;
            // the phone number read into cell is not part of the request.
            Ion.with(this).load(Statics.URL_USER_UPDATE).setTimeout(Statics.TIME_OUT)
                    .setBodyParameter("certificate", certificate)
                    .setBodyParameter("national_code", melliCode)
                    .setBodyParameter("name", name)
                    .setBodyParameter("family", family)
                    .setBodyParameter("gender", gender)
                    .setBodyParameter("province", provinceSelectedId)
                    .setBodyParameter("city", citySelectedId)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // The progress dialog is closed separately on each branch; when the
                            // reply has no "status" key, that is the only thing that happens.
                            if (e == null) {
                                materialDesignDialog.dismissDialog();
                                if (result.has("status")) {
                                    // On success the global user and the "userJson" preference are
                                    // both replaced from the server's "result" object, so the
                                    // saved profile reflects what the server stored.
                                    if (result.get("status").getAsString().equals("1")) {
                                        Gson gson = new Gson();
                                        User user = gson.fromJson(result.get("result").getAsJsonObject().toString(), User.class);
                                        globalVariable.setUser(user);
                                        Statics.saveToPref(ActivityUserEditProfile.this, "userJson", result.get("result").getAsJsonObject().toString());
                                        // Finishes without writing "isCanceled", unlike the two
                                        // back paths, which lets other code tell a saved edit from
                                        // a cancelled one.
                                        finish();
                                    } else {
                                        // Any status other than "1" is passed to the shared
                                        // message handler, and the activity stays open for another
                                        // attempt.
                                        Statics.messageHandler(getWindow().getDecorView().getRootView(), ActivityUserEditProfile.this, result);
                                    }
                                }
                            } else {
                                materialDesignDialog.dismissDialog();
                                Statics.doWhenErrorFired(e, "", ActivityUserEditProfile.this);
                            }
                        }
                    });

        } else {
            // Validation failure sends no request; it only shows the "all fields required" toast.
            Statics.showToast(this, v, getString(R.string.all_fields_required));
        }
    }

    /**
     * Replaces the named working list with a new copy of its backup; any other argument changes
     * nothing. Callers run it before every filter so filters never stack.
     */
    public void initializeCityProvince(String con) {
        if (con.equals("city")) {
            citiesList =  new ArrayList<>();
            citiesList.addAll(citiesListOriginal);
        }
        if (con.equals("province")) {
            provinceList = new ArrayList<>();
            provinceList.addAll(provinceListOriginal);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling has started finishing the activity, marking the
        // exit as cancelled just as tv_back does.
        Statics.saveToPref(ActivityUserEditProfile.this,"isCanceled","true");
    }
}
