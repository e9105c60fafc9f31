/*
 * Runs a search and shows the results in a list. Both the search box and the city picker write
 * into the filters object kept on the Application: the city picker sets the "city" key and the
 * search box sets the "text" key. Each of them then calls refresh, so every request carries the
 * latest choices. refresh checks connectivity, posts the serialized filters with Ion and replaces
 * the list with a fresh adapter built from the parsed reply. The first load, pull-to-refresh and
 * the retry dialog all go through that same refresh path.
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.CitiesListAdapter;
import com.draverio.draverio.adapters.SearchResultAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RecyclerTouchListener;
import com.draverio.draverio.classes.Statics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.widget.PullRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Doctor;

import org.json.JSONException;

import com.draverio.draverio.parsers.SearchResultParser;

/**
 * The fragment is its own click listener, so a single onClick switch handles both the city row and
 * the search button.
 */
public class FragmentProSearchResult extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Sent as the offset body parameter. With the fixed limit of 15, a value of 0 asks for the
     * first 15 results.
     */
    private int offset = 0;
    private int page=1;
    private RecyclerView rv;
    private ProgressBar pb;
    private GlobalClass globalVariable;
    private LinearLayout ll_city;
    private TextView tv_city;
    /**
     * Rebuilt on every tap of the city row. Index 0 is always a made-up "all cities" entry with id
     * "0", so positions in the picker dialog map straight onto this list.
     */
    private List<City> citiesList = new ArrayList<>();
    private EditText et_search;
    private ImageView iv_search_button;
    private PullRefreshLayout pullRefreshLayout;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FragmentProSearchResult()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_pro_search, container, false);

        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        pb = (ProgressBar)rootView.findViewById(R.id.pb);
        ll_city = (LinearLayout)rootView.findViewById(R.id.ll_city);
        tv_city =(TextView)rootView.findViewById(R.id.tv_city);
        et_search = (EditText)rootView.findViewById(R.id.et_search);
        iv_search_button = (ImageView)rootView.findViewById(R.id.iv_search_button);
        pullRefreshLayout = (PullRefreshLayout)rootView.findViewById(R.id.pull_to_refresh);
        // The Application object holds the selected city and the filters JSON that refresh sends,
        // shared with other screens.
        globalVariable = (GlobalClass)getActivity().getApplication();


        ll_city.setOnClickListener(this);
        iv_search_button.setOnClickListener(this);

        // Shows the previously selected city. With no city set, tv_city keeps whatever text the
        // layout gives it.
        if(globalVariable.getCity() != null){
            tv_city.setText(globalVariable.getCity().getName());
        }

        // The first search runs as soon as the view is built, using whatever filters are already
        // stored.
        refresh(rootView);


        //listener for pull to refresh layout
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // Reruns the same search. The pull spinner is stopped inside refresh's response
                // callback, not here.
                refresh(rootView);
            }
        });


        return rootView;
    }

    /**
     * Builds a retry prompt that cannot be dismissed by tapping outside, so the positive button is
     * the only way out. callMethodFunction names the action to rerun, and only "refresh" is
     * recognised.
     */
    private void initializeMaterialDialogConnection(Context context, String message, final String callMethodFunction){
        MaterialDialog.Builder b = new MaterialDialog.Builder(context)
                .content(message)
                .typeface("IRANYekanRegularMobile(FaNum).ttf" , "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // refresh runs before the dismiss. If the device is still offline, refresh
                        // opens a new prompt of its own.
                        if(callMethodFunction.equals("refresh")){
                            refresh(rootView);
                        }
                        if(dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

        MaterialDialog dialog = b.build();
        dialog.show();
    }

    /**
     * The view argument is used only when passing a non-success reply to Statics.messageHandler.
     * Each call replaces the whole result list rather than appending to it.
     */
    public void refresh(View view){

        // When offline, the method shows the retry dialog and returns before any request or UI
        // change.
        if (! Assist.isNetworkConnected(getActivity())) {
            initializeMaterialDialogConnection(getActivity(), getActivity().getResources().getString(R.string.error_connection_tryAgin_text), "refresh");
            return;
        }

        // Clears the old rows first, so they do not stay visible while the new request is in
        // flight.
        rv.removeAllViewsInLayout();
        pb.setVisibility(View.VISIBLE);

        // Sent as form body parameters. The filters travel as the JSON text of the shared object,
        // for example {"city":"12","text":"abc"} after a city and a search term have been set.
        Builders.Any.U load = Ion.with(getActivity())
                .load(Statics.URL_SEARCH)

                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("terminal_id", Statics.loadFromPref(getActivity(), "terminalId"))
                .setBodyParameter("filters", globalVariable.getFilters().toString())
                .setBodyParameter("limit", "15")
                .setBodyParameter("offset", Integer.toString(offset));

        load.asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        // Both loading indicators are turned off first, whatever the outcome of
                        // the request.
                        pb.setVisibility(View.INVISIBLE);
                        pullRefreshLayout.setRefreshing(false);

                        // e is tested before jsonObject is read, since a failed request may give
                        // no object. A "status" of "1" means results; any other status goes to
                        // messageHandler; an error or a missing status goes to doWhenErrorFired.
                        if (e == null && jsonObject.has("status")) {
                            if (jsonObject.get("status").getAsString().equals("1")) {
                                SearchResultParser searchResultParser = new SearchResultParser();
                                try {
                                    // The parser returns an untyped list that can hold items of
                                    // different model classes. For that reason the callbacks below
                                    // test each item's runtime class before casting it.
                                    final List objects = searchResultParser.searchResultParser(jsonObject.getAsJsonObject().toString());
                                    // A new adapter is built on every refresh, wired to callbacks
                                    // for the per-row buttons.
                                    SearchResultAdapter adapter = new SearchResultAdapter(getActivity(), objects, new SearchResultAdapter.MyAdapterListener() {
                                        @Override
                                        public void onGetTurnClicked(View v, int position) {
                                            // Shows the tapped item's class name in a short toast.
                                            Toast.makeText(getActivity() , objects.get(position).getClass().getName() , Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void openDoctorProfile(View v, int position) {
                                            try {
                                                // Only Doctor items open a profile, and always with
                                                // their first center. If reading that center throws,
                                                // the exception is logged and no screen opens.
                                                if(objects.get(position).getClass() == Doctor.class){
                                                    Intent goToDoctorProfileActivity = new Intent(getActivity(), ActivityDoctorProfile.class);
                                                    goToDoctorProfileActivity.putExtra("doctorId", ((Doctor)objects.get(position)).getId());
                                                    goToDoctorProfileActivity.putExtra("user_center_id", ((Doctor)objects.get(position)).getCenters().get(0).getUser_center_id());
                                                    goToDoctorProfileActivity.putExtra("center_id", ((Doctor)objects.get(position)).getCenters().get(0).getId());
                                                    goToDoctorProfileActivity.putExtra("center", ((Doctor)objects.get(position)).getCenters().get(0));
                                                    startActivity(goToDoctorProfileActivity);
                                                }
                                            }catch (Exception ee){
                                                ee.printStackTrace();
                                            }
                                        }

                                        // Tapping a center entry has no effect.
                                        @Override
                                        public void openCenterProfile(View v, int position) {
                                        }
                                    });
                                    // The layout manager and animator are set again on every
                                    // successful refresh, along with the new adapter.
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                    rv.setLayoutManager(linearLayoutManager);
                                    rv.setItemAnimator(new DefaultItemAnimator());
                                    rv.setAdapter(adapter);

                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }

                            } else {
                                Statics.messageHandler(view, getActivity(), jsonObject);
                            }
                        } else {
                            Statics.doWhenErrorFired(e, "", getActivity());
                        }

                    }
                });
    }

    @Override
    public void onClick(final View v)
    {
        // Dispatches on the id of the clicked view. Only the city row and the search button are
        // registered.
        int id = v.getId();
        switch(id){
            case R.id.ll_city:
                try{
                    // The city choices come from the "getBaseInfo" reply cached in preferences. If
                    // nothing is cached, the tap does nothing.
                    String getBaseInfoResult = Statics.loadFromPref(getActivity(), "getBaseInfo");
                    if(getBaseInfoResult == null || getBaseInfoResult.equals("")){
                        return;
                    }
                    JsonParser jsonParser = new JsonParser();
                    JsonObject result = jsonParser.parse(getBaseInfoResult).getAsJsonObject();
                    Gson gson = new Gson();
                    // The code expects {"result":{"city":[...]}}. A missing key throws, the outer
                    // catch takes it, and no dialog appears.
                    String cityStr = result.get("result").getAsJsonObject().getAsJsonArray("city").toString();
                    // The cities are copied into a LinkedList because Arrays.asList returns a
                    // fixed-size list. Without the copy, the add at index 0 would throw.
                    citiesList = new LinkedList<City>(Arrays.asList(gson.fromJson(cityStr, City[].class)));
                    City city_all = new City();
                    city_all.setId("0");
                    city_all.setName(getString(R.string.all_cities)); //add city for all cities
                    citiesList.add(0 , city_all); //add city for all cities


                    final Dialog dialog1 = new Dialog(getActivity());
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.dialog_service_types);
                    dialog1.show();
                    RecyclerView rv_items = (RecyclerView) dialog1.findViewById(R.id.rv_service_types);

                    // The adapter gets its own copy, taken right after the "all cities" entry is
                    // added, so adapter positions line up with citiesList.
                    CitiesListAdapter adapter = new CitiesListAdapter(getActivity(), new ArrayList<City>(citiesList));
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    rv_items.setLayoutManager(mLayoutManager);
                    rv_items.setItemAnimator(new DefaultItemAnimator());
                    rv_items.setAdapter(adapter);

                    rv_items.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv_items, new RecyclerTouchListener.ClickListener() {
                        @Override
                        public void onClick(View view, final int position) {
                            // The dialog closes before the choice is applied and the search
                            // reruns.
                            dialog1.dismiss();

                            // Id "0" marks the "all cities" entry. Choosing it clears the saved
                            // city, sets the global city to null and drops the "city" filter, so
                            // results are not limited by city.
                            if(citiesList.get(position).getId().equals("0")){ //if user selected all cities
                                Statics.saveToPref(getActivity(), "cityJson", ""); //save cityJson string to shared preferences
                                globalVariable.setCity(null); //set globalVariable city
                                tv_city.setText(citiesList.get(position).getName()); //set city name in user interface
                                if(globalVariable.getFilters() !=null){
                                    if(globalVariable.getFilters().has("city")){
                                        globalVariable.getFilters().remove("city"); //remove city filter from globalVariable.getFilters()
                                    }
                                }
                            }else{ //if user selected a specific city
                                tv_city.setText(citiesList.get(position).getName()); //set city name in user interface
                                globalVariable.setCity(citiesList.get(position)); //set globalVariable city

                                //save cityJson in shared preferences
                                Gson gson = new Gson();
                                // The chosen city is saved as JSON under "cityJson", so it can be
                                // restored from preferences later.
                                String jsonCity = gson.toJson(citiesList.get(position));
                                Statics.saveToPref(getActivity() , "cityJson", jsonCity);

                                // A city with an empty id adds no filter. For example, a city with
                                // id "12" replaces any earlier "city" filter with "12".
                                if(globalVariable.getCity() != null && !globalVariable.getCity().getId().equals("")){ //if user selected a valid city
                                    try{
                                        if(globalVariable.getFilters() !=null){
                                            if(globalVariable.getFilters().has("city")){
                                                globalVariable.getFilters().remove("city"); //remove city filter from globalVariable.getFilters()
                                            }
                                        }
                                        globalVariable.getFilters().put("city", globalVariable.getCity().getId()); //add city and its id to globalVariable.getFilters()
                                    }catch (JSONException ex){
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            // Runs after either branch, so the list always reflects the new city
                            // filter.
                            refresh(rootView);
                        }

                        @Override
                        public void onLongClick(View view, int position) {
                        }
                    }));
                }catch (Exception e){
                    // Any failure while building the picker is swallowed here, and the tap then
                    // has no effect.
                    e.getMessage();
                }
                break;
            case R.id.iv_search_button:
                // The text is trimmed, so input made only of spaces counts as empty and shows the
                // prompt instead of searching.
                String searchText = et_search.getText().toString().trim();
                try {
                    if (searchText == null || searchText.equals("")) {
                        Statics.showToast(getActivity(), rootView, getString(R.string.enter_text_to_search));
                        return;
                    } else {
                        // Any earlier search term is removed before the new one is stored under
                        // "text".
                        if(globalVariable.getFilters() !=null){
                            if(globalVariable.getFilters().has("text")){
                                globalVariable.getFilters().remove("text"); //remove text filter from globalVariable.getFilters()
                            }
                        }
                        globalVariable.getFilters().put("text", searchText);
                    }
                    // The keyboard is hidden only when some view holds focus, using the clicked
                    // button's window token.
                    if(getActivity().getCurrentFocus()!=null) {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    // Reruns the search with the updated text filter, alongside any city filter
                    // already set.
                    refresh(rootView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
