/*
 * Form screen that collects a center's name, type, province, city, phone and address and submits
 * them to the server with a Retrofit call. onCreate binds the views and loads cities and provinces
 * from the app database into two lists each: an untouched original and a working list that the
 * pickers filter and replace. The type field opens a dialog that stores a type key. The province
 * picker stores the province id and pre-fills that province's first city. The city picker shows
 * only cities whose province id matches the stored one and offers a search box.
 * initializeCityProvince restores a working list from its original before each filter, so filters
 * never stack.
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.CitiesListAdapter2;
import com.draverio.draverio.adapters.ProvincesListAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.draverio.draverio.classes.GetDataService;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RecyclerTouchListener;
import com.draverio.draverio.classes.RetrofitClientInstance;
import com.draverio.draverio.classes.Statics;

import com.draverio.draverio.custom_dialogs.CenterTypeCustomDialogClass;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;
import java.util.List;

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Province;

import com.draverio.draverio.responses.ResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.draverio.draverio.views.MaterialDesignDialog;

public class ActivityAddCenter extends Activity implements View.OnClickListener{

    private EditText et_center_name;
    private EditText et_center_type;
    private EditText et_province;
    private EditText et_city;
    private EditText et_phone;
    private EditText et_address;
    private CardView cv_submit;
    private TextView tv_back;

    /**
     * Application object, cast here to reach its database helper.
     */
    private GlobalClass globalVariable;
    /**
     * Working city list: reassigned by every filter, and the list that tap positions in the city
     * dialog index into.
     */
    private List<City> citiesList;
    /**
     * Full city list kept as the source for every reset of citiesList.
     */
    private List<City> citiesListOriginal;
    /**
     * Working province list, narrowed by the province search box.
     */
    private List<Province> provinceList;
    /**
     * Full province list used to restore provinceList.
     */
    private List<Province> provinceListOriginal;
    /**
     * Id of the chosen province, null until one is picked; since equals(null) is false, the city
     * picker lists no cities before a province is chosen.
     */
    private String provinceSelectedId = null;
    /**
     * Id of the chosen city, set either by tapping a city or by the default the province picker
     * applies.
     */
    private String citySelectedId = null;
    /**
     * Internal type key of the chosen center, such as "doctor", not the displayed name; while it
     * is "" the submit check fails.
     */
    private String centerSelectedType = "";
    /**
     * Kept in a field so the item callback can dismiss the same dialog instance it was created
     * for.
     */
    private CenterTypeCustomDialogClass centerTypeCustomDialogClass;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_doctor);

        et_center_name = findViewById(R.id.et_center_name);
        et_center_type = findViewById(R.id.et_center_type);
        et_province = findViewById(R.id.et_province);
        et_city = findViewById(R.id.et_city);
        et_phone = findViewById(R.id.et_phone);
        et_address = findViewById(R.id.et_address);
        cv_submit = findViewById(R.id.cv_submit);
        tv_back = findViewById(R.id.tv_back);

        // One click handler serves the submit card, the back text and the three picker fields;
        // onClick tells them apart by view id.
        cv_submit.setOnClickListener(this);
        et_center_type.setOnClickListener(this);
        et_province.setOnClickListener(this);
        et_city.setOnClickListener(this);
        tv_back.setOnClickListener(this);


        globalVariable = (GlobalClass) getApplicationContext();
        // Each list is fetched by its own call; initializeCityProvince later copies the originals
        // into fresh ArrayLists, so filtering only replaces the working fields.
        citiesList = globalVariable.getDb().getAllCities();
        citiesListOriginal = globalVariable.getDb().getAllCities();
        provinceList = globalVariable.getDb().getAllProvinces();
        provinceListOriginal = globalVariable.getDb().getAllProvinces();

    }


    @Override
    public void onClick(View view) {
        // Built once per click for whichever picker this click opens; the search handlers create
        // their own managers when they rebuild the list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActivityAddCenter.this, LinearLayoutManager.VERTICAL, false);
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.cv_submit:
                // Values are trimmed, so a field holding only spaces counts as empty in the check
                // below.
                final String center_name = et_center_name.getText().toString().trim();
                // The type sent is the key picked in the dialog, not the text shown in
                // et_center_type.
                final String center_type = centerSelectedType;
                final String province = et_province.getText().toString().trim();
                final String city = et_city.getText().toString().trim();
                final String phone = et_phone.getText().toString().trim();
                final String address = et_address.getText().toString().trim();

                GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
                // Arguments in order: the terminal id read from preferences, type, name, province
                // text, city text, phone, address and an empty final string. The call is only
                // enqueued inside the check below; if the check fails nothing is sent and no
                // message is shown.
                Call<ResponseModel> call = service.introducingDoctorAndCenter(
                        Statics.loadFromPref(ActivityAddCenter.this,"terminalId"),
                        center_type,
                        center_name,
                        province,
                        city,
                        phone,
                        address,
                        ""
                );


                // Phone and address may be empty; name, type, province and city may not.
                if (!center_name.equals("") && !center_type.equals("")
                        && !province.equals("") && !city.equals(""))
                {
                    // The progress dialog stays up while the request is in flight and is dismissed
                    // first in both callbacks.
                    final MaterialDesignDialog dialog = new MaterialDesignDialog(ActivityAddCenter.this);
                    dialog.showDialog();
                    call.enqueue(new Callback<ResponseModel>() {
                        @Override
                        public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                            dialog.dismissDialog();
                            // Retrofit leaves the body null for unsuccessful HTTP responses, so
                            // the HTTP status message is shown instead.
                            if (response.body() == null) {
                                MDToast.makeText(ActivityAddCenter.this, response.message(), MDToast.LENGTH_LONG).show();
                                return;
                            }
                            MDToast.makeText(ActivityAddCenter.this, response.body().getMessage(), MDToast.LENGTH_LONG).show();
                            String status = response.body().getStatus();
                            // Status "1" closes the form; any other status passes the response
                            // details to Statics.messageHandler, after the server message has
                            // already been toasted.
                            if (status.equals("1")){
                                finish();
                            }else{
                                Statics.messageHandler(null,ActivityAddCenter.this,response.body().getDetails());
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseModel> call, Throwable t) {
                            // Network or conversion failures only show the throwable's message,
                            // and the form stays open for another try.
                            dialog.dismissDialog();
                            MDToast.makeText(ActivityAddCenter.this, t.getMessage(), MDToast.LENGTH_LONG).show();
                        }
                    });
                }

                break;
            case R.id.et_center_type:
                // A new dialog is built on each tap, and the field is replaced so the callback
                // dismisses this instance.
                centerTypeCustomDialogClass = new CenterTypeCustomDialogClass(ActivityAddCenter.this,
                        new CenterTypeCustomDialogClass.OnItemClickListener() {
                            @Override
                            public void onItemClick(Center center) {
                                // The displayed name goes into the field, while the key goes into
                                // centerSelectedType for submission.
                                et_center_type.setText(center.getName());
                                centerSelectedType = center.getCenter_type();
                                centerTypeCustomDialogClass.dismiss();
                            }

                        });

                centerTypeCustomDialogClass.show();


                break;
            case R.id.et_city:
                // Resets to all cities, then keeps those of the chosen province; for example, with
                // provinceSelectedId "5" only cities whose province id is "5" remain.
                initializeCityProvince("city");
                List<City> newCityList = new ArrayList<>();

                for (City city1 : citiesList) {
                    if (city1.getProvinceId().equals(provinceSelectedId)) {
                        newCityList.add(city1);
                    }
                }
                citiesList = new ArrayList<>();
                citiesList.addAll(newCityList);

                // A full-screen dialog without a title bar, using the same search layout as the
                // province picker.
                final Dialog cityDialog = new Dialog(ActivityAddCenter.this);
                cityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                cityDialog.setContentView(R.layout.dialog_choose_city_with_search);
                Window window = cityDialog.getWindow();
                if (window != null) {
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    window.setGravity(Gravity.CENTER);
                }
                cityDialog.show();
                final RecyclerView rvCity = cityDialog.findViewById(R.id.rv_service_types);
                final EditText etSearch = cityDialog.findViewById(R.id.et_search);
                final TextView ivBack = cityDialog.findViewById(R.id.iv_back);
                ConstraintLayout cl = cityDialog.findViewById(R.id.cl);
                // The cl section of the shared layout is hidden in this picker.
                cl.setVisibility(View.GONE);

                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cityDialog.dismiss();
                    }
                });
                CitiesListAdapter2 citiesListAdapter2 = new CitiesListAdapter2(ActivityAddCenter.this, citiesList);
                rvCity.setLayoutManager(linearLayoutManager);
                rvCity.setItemAnimator(new DefaultItemAnimator());
                rvCity.setAdapter(citiesListAdapter2);
                // The tap position indexes the current citiesList, which matches what is shown
                // because every search assigns a new list and builds a new adapter from it.
                rvCity.addOnItemTouchListener(new RecyclerTouchListener(ActivityAddCenter.this, rvCity, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        cityDialog.dismiss();
                        et_city.setText(citiesList.get(position).getName());
                        // Only the name is shown; the id is kept in citySelectedId.
                        citySelectedId = citiesList.get(position).getId();
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
                // Every keystroke rebuilds the list from the originals (reset, province filter,
                // then name filter), so deleting characters widens the results again.
                etSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        // An empty query shows all cities of the chosen province.
                        if (charSequence.toString().equals("")) {
                            initializeCityProvince("city");
                            List<City> newCityList = new ArrayList<>();

                            for (City city1 : citiesList) {
                                if (city1.getProvinceId().equals(provinceSelectedId)) {
                                    newCityList.add(city1);
                                }
                            }
                            citiesList = new ArrayList<>();
                            citiesList.addAll(newCityList);

                            CitiesListAdapter2 citiesListAdapter2 = new CitiesListAdapter2(ActivityAddCenter.this, citiesList);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActivityAddCenter.this, LinearLayoutManager.VERTICAL, false);
                            rvCity.setLayoutManager(linearLayoutManager);
                            rvCity.setItemAnimator(new DefaultItemAnimator());
                            rvCity.setAdapter(citiesListAdapter2);
                        } else {
                            initializeCityProvince("city");
                            List<City> newCityList = new ArrayList<>();

                            for (City city1 : citiesList) {
                                if (city1.getProvinceId().equals(provinceSelectedId)) {
                                    newCityList.add(city1);
                                }
                            }


                            List<City> myList = new ArrayList<>();
                            for (City city2 : newCityList) {
                                // A case-sensitive substring match: query "ar" keeps a name
                                // containing "ar" anywhere but not one containing only "AR".
                                if (city2.getName().contains(charSequence)) {
                                    myList.add(city2);
                                }
                            }

                            // A new adapter and layout manager are attached on each change instead
                            // of updating the existing adapter.
                            citiesList = new ArrayList<>();
                            citiesList.addAll(myList);
                            CitiesListAdapter2 citiesListAdapter2 = new CitiesListAdapter2(ActivityAddCenter.this, citiesList);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActivityAddCenter.this, LinearLayoutManager.VERTICAL, false);
                            rvCity.setLayoutManager(linearLayoutManager);
                            rvCity.setItemAnimator(new DefaultItemAnimator());
                            rvCity.setAdapter(citiesListAdapter2);

                        }


                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                break;
            case R.id.et_province:
                final Dialog provinceDialog = new Dialog(ActivityAddCenter.this);
                provinceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Reuses the city search layout; only the title text changes to the province
                // prompt.
                provinceDialog.setContentView(R.layout.dialog_choose_city_with_search);
                Window window2 = provinceDialog.getWindow();
                if (window2 != null) {
                    window2.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    window2.setGravity(Gravity.CENTER);
                }
                final EditText etSearch2 = provinceDialog.findViewById(R.id.et_search);
                TextView tvTitleDialog=provinceDialog.findViewById(R.id.tv_title_dialog);
                ConstraintLayout clDialog=provinceDialog.findViewById(R.id.cl);
                clDialog.setVisibility(View.GONE);
                tvTitleDialog.setText(R.string.choose_province);
                provinceDialog.show();
                final RecyclerView rvProvince = provinceDialog.findViewById(R.id.rv_service_types);
                TextView ivBack2 = provinceDialog.findViewById(R.id.iv_back);
                ivBack2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        provinceDialog.dismiss();
                    }
                });
                // Restores the full province list so a search from an earlier opening does not
                // leave the list narrowed.
                initializeCityProvince("province");
                ProvincesListAdapter provincesListAdapter = new ProvincesListAdapter(ActivityAddCenter.this, provinceList);
                rvProvince.setLayoutManager(linearLayoutManager);
                rvProvince.setItemAnimator(new DefaultItemAnimator());
                rvProvince.setAdapter(provincesListAdapter);
                rvProvince.addOnItemTouchListener(new RecyclerTouchListener(ActivityAddCenter.this, rvProvince, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        provinceDialog.dismiss();
                        // Name and id are read from the working provinceList at the tapped
                        // position, which matches the adapter built from it.
                        et_province.setText(provinceList.get(position).getName());
                        provinceSelectedId = provinceList.get(position).getId();
                        // citiesList is reset to all cities here, and the province filter goes
                        // only into a local list; the city picker filters again when it opens.
                        initializeCityProvince("city");
                        List<City> newCityList = new ArrayList<>();
                        for (City city1 : citiesList) {
                            if (city1.getProvinceId().equals(provinceSelectedId)) {
                                newCityList.add(city1);
                            }
                        }

                        // The first city of the new province becomes the default, so the city
                        // field always follows a province change.
                        citySelectedId = newCityList.get(0).getId();
                        et_city.setText(newCityList.get(0).getName());
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
                etSearch2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (charSequence.toString().equals("")) {
                            // An empty query brings back every province.
                            initializeCityProvince("province");
                            ProvincesListAdapter provincesListAdapter = new ProvincesListAdapter(ActivityAddCenter.this, provinceList);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActivityAddCenter.this, LinearLayoutManager.VERTICAL, false);
                            rvProvince.setLayoutManager(linearLayoutManager);
                            rvProvince.setItemAnimator(new DefaultItemAnimator());
                            rvProvince.setAdapter(provincesListAdapter);
                        } else {
                            initializeCityProvince("province");
                            List<Province> myProvinceList = new ArrayList<>();
                            // Filters a fresh full copy each time, with the same case-sensitive
                            // substring match as the city search.
                            for (Province province : provinceList) {
                                if (province.getName().contains(charSequence)) {
                                    myProvinceList.add(province);
                                }
                            }
                            provinceList = new ArrayList<>();
                            provinceList.addAll(myProvinceList);
                            ProvincesListAdapter provincesListAdapter = new ProvincesListAdapter(ActivityAddCenter.this, provinceList);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActivityAddCenter.this, LinearLayoutManager.VERTICAL, false);
                            rvProvince.setLayoutManager(linearLayoutManager);
                            rvProvince.setItemAnimator(new DefaultItemAnimator());
                            rvProvince.setAdapter(provincesListAdapter);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
                break;

            default:
                break;
        }
    }
    /**
     * Copies the original list into a new ArrayList for "city" or "province"; any other argument
     * changes nothing.
     */
    public void initializeCityProvince(String cityOrProvince) {
        if (cityOrProvince.equals("city")) {
            citiesList = new ArrayList<>();
            citiesList.addAll(citiesListOriginal);
        }
        if (cityOrProvince.equals("province")) {
            provinceList = new ArrayList<>();
            provinceList.addAll(provinceListOriginal);
        }
    }
    /**
     * Builds four fixed center types, each pairing a displayed name with the key doctor, hospital,
     * clinic or office that is sent on submit.
     */
    public List<Center> initializeCentersTypeList() {
        List<Center> centerList = new ArrayList<>();

        Center center = new Center();
        center.setName("\u062f\u06a9\u062a\u0631");
        center.setCenter_type("doctor");
        centerList.add(center);
        Center center2 = new Center();
        center2.setName("\u0628\u06cc\u0645\u0627\u0631\u0633\u062a\u0627\u0646");
        center2.setCenter_type("hospital");
        centerList.add(center2);
        Center center3 = new Center();
        center3.setName("\u06a9\u0644\u06cc\u0646\u06cc\u06a9");
        center3.setCenter_type("clinic");
        centerList.add(center3);
        Center center4 = new Center();
        center4.setName("\u0645\u0637\u0628");
        center4.setCenter_type("office");
        centerList.add(center4);

        return centerList;
    }
}
