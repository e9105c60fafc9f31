/*
 * Fetches the same icon categories and shows the first category's sub-items in a grid RecyclerView
 * under its name. It starts after a 301 ms delay and, when offline, shows a retry dialog that
 * calls getCategoryIcon again. The response is written to preferences together with the first
 * category's name and position 0, then read back to build the list. Tapping a sub-item rewrites
 * the global filters on GlobalClass according to which key its filter JSON holds, then opens
 * SearchActivity. The back label pops the fragment back stack.
 */
package com.draverio.draverio;

import adapters.IconCategoryAdapterP24;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import classes.Assist;
import classes.GlobalClass;
import classes.RecyclerTouchListener;
import classes.Statics;
import classes.Utility;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.draverio.draverio.new_ui.activities.SearchActivity;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import models.ItemIconGridView;
import models.SubItemIcons;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIconP24 extends Fragment implements View.OnClickListener {
    public String MyMessage = "";
    private GlobalClass globalVariable;
    private View view;
    private ItemIconGridView[] items;
    /**
     * Read by position in the touch listener; the adapter gets a copy of this list, and both hold
     * the same elements when loaded.
     */
    private List<SubItemIcons> subItems;
    private List<ItemIconGridView> itemsList = new ArrayList<>();


    private LoadingCustomDialogClass loadingCustomDialogClass;
    private TextView tv_back;
    private RecyclerView rv;
    private TextView tv_title;


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering uses MoveAnimation direction value 1 over 300 ms; leaving uses value 2 over 200
        // ms.
        return enter
                ? MoveAnimation.create(1, enter, 300)
                : MoveAnimation.create(2, enter, 200);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_icons_p24, container, false);

        loadingCustomDialogClass = new LoadingCustomDialogClass(getActivity());
        rv = view.findViewById(R.id.rv);
        tv_back = view.findViewById(R.id.tv_back_icons);
        tv_title = view.findViewById(R.id.tv_title);

        tv_back.setOnClickListener(this);
        globalVariable = (GlobalClass) getActivity().getApplication();

        // 301 ms is one millisecond past the 300 ms enter animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back within those 301 ms leaves the fragment detached, with nothing to load.
                if (isAdded()) getCategoryIcon();
            }
        }, 301);

        return view;
    }

    private void showLoadingDialog() {
        // Not cancelable, so the user cannot dismiss it while the request runs; the isShowing
        // check keeps a retry from showing it twice.
        loadingCustomDialogClass.setCancelable(false);
        if (!loadingCustomDialogClass.isShowing()) loadingCustomDialogClass.show();
    }

    private void dismissLoadingDialog() {
        // Safe to call when the dialog is already hidden, since every callback path calls it
        // first.
        if (loadingCustomDialogClass.isShowing()) loadingCustomDialogClass.dismiss();
    }


    private void getCategoryIcon() {
        // Offline: no request is made and each retry tap rechecks connectivity, possibly showing
        // the dialog again.
        if (!Assist.isNetworkConnected(getActivity())) {
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(getActivity(), getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getCategoryIcon();
                }
            });
            tryAgainCustomDialogClass.show();
            return;
        }
        showLoadingDialog();
        Ion.with(getActivity()).load(Statics.URL_GET_ICON_CATEGORY)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("last_update", "0")
                .setBodyParameter("terminal_id", Statics.loadFromPref(getActivity(), "terminalId"))
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {
                // Dismissed before parsing, so the dialog closes on every result, including
                // exceptions swallowed below.
                dismissLoadingDialog();
                try {
                    if (e == null && jsonObject.has("status")) {
                        if (jsonObject.get("status").getAsString().equals("1")) {
                            Gson gson = new Gson();
                            String res = jsonObject.get("result").getAsJsonArray().toString();
                            Log.d("resLogggg", res);
                            Log.d("terminal_idLoggg", Statics.loadFromPref(getActivity(), "terminalId"));
                            items = gson.fromJson(res, ItemIconGridView[].class);
                            itemsList = Arrays.asList(items);

                            // The raw result, the first category's name and position "0" are
                            // stored, so the read-back below always picks the first category.
                            Statics.saveToPref(getActivity(), "res", res);
                            Statics.saveToPref(getActivity(), "title", itemsList.get(0).getName());
                            Statics.saveToPref(getActivity(), "pos", String.valueOf(0));

                            getArguments();


                            if (!Statics.loadFromPref(getActivity(), "res").equals("")) {
                                Gson gsonRetrieve = new Gson();
                                List<ItemIconGridView> subitems = Arrays.asList(gsonRetrieve.fromJson(Statics.loadFromPref(getActivity(), "res"), ItemIconGridView[].class));
                                // Example: pos "0" selects the first category, and its items
                                // become subItems; an empty result array throws and ends in the
                                // silent catch.
                                subItems = subitems.get(Integer.parseInt(Statics.loadFromPref(getActivity(), "pos"))).getItems();
                                tv_title.setText(Statics.loadFromPref(getActivity(), "title"));

                                int columnCount = Utility.calculateNoOfColumns(getActivity());
                                rv.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
                                // The copy keeps the adapter's list separate from subItems.
                                IconCategoryAdapterP24 adapterP24 = new IconCategoryAdapterP24(getActivity(), new ArrayList<SubItemIcons>(subItems));
                                rv.setAdapter(adapterP24);

                                // The listener is attached once per successful load, and each load
                                // comes from a fresh view.
                                rv.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv, new RecyclerTouchListener.ClickListener() {
                                    @Override
                                    public void onClick(View view, int position) {
                                        String filter = subItems.get(position).getFilter();
                                        String id = subItems.get(position).getId();
                                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                                        try {
                                            if (globalVariable.getFilters() == null) {
                                                globalVariable.newFilters();
                                            }

                                            JsonObject jsonObject = new JsonParser().parse(subItems.get(position).getFilter()).getAsJsonObject();
                                            // return_type is passed as an extra and removed; the
                                            // remaining filter replaces the global filters only if
                                            // it has center_type.
                                            if (jsonObject.has("return_type")) {
                                                intent.putExtra("return_type", jsonObject.get("return_type").getAsString());
                                                jsonObject.remove("return_type");
                                                if (jsonObject.has("center_type")) {
                                                    globalVariable.setFilters(new JSONObject(jsonObject.toString()));
                                                }
                                            } else if (jsonObject.has("services")) {
                                                globalVariable.setFilters(new JSONObject(jsonObject.toString()));
                                                globalVariable.getFilters().put("services", subItems.get(position).getId());
                                            }else if (jsonObject.has("expertise")){
                                                globalVariable.setFilters(new JSONObject(jsonObject.toString()));
                                                intent.putExtra("expertise_filter",globalVariable.getFilters().toString());
                                                Log.d("expertise_filterr",globalVariable.getFilters().toString());
                                            }else {
                                                globalVariable.getFilters().put("text", subItems.get(position).getTitle());
                                                intent.putExtra("phrase", globalVariable.getFilters().getString("text"));
                                                String outputString = subItems.get(position).getFilter();
                                                JSONObject jsonObject2 = new JSONObject(outputString);
                                                Assist.logInfo("fragIconP24-filter:"+jsonObject2);
                                                intent.putExtra("expertise_filter",jsonObject2.toString());
                                            }
                                            // City is added last so none of the branches above can
                                            // drop it; an empty city id is skipped.
                                            if (globalVariable.getCity() != null) {
                                                if (!globalVariable.getCity().getId().equals("")) {
                                                    globalVariable.getFilters().put("city", globalVariable.getCity().getId());
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onLongClick(View view, int position) {

                                    }
                                }));

                            }
                        }
                    } else {
                        // Reached on a request error or a response without status; a status other
                        // than "1" shows nothing.
                        Statics.showToast(getActivity(), view, getString(R.string.server_unaccessable));
                        Crashlytics.logException(e);
                    }
                } catch (Exception ex) {
                    // Exceptions here are dropped without a message; the loading dialog has
                    // already been dismissed.
                    ex.getMessage();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_icons:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
