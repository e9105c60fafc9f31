/*
 * Loads icon categories from the server for the stored terminal id and shows them. The first
 * category's sub-items go into both a GridView and a RecyclerView, and a row of buttons, one per
 * category, goes into a horizontal scroller. Tapping a button either swaps the sub-item lists or,
 * for a link category, opens a search-result screen. Tapping a sub-item writes its filter into the
 * application-wide filter JSON on GlobalClass and starts a search screen. Both sub-item listeners
 * index subItemsSelected by position, so it is reassigned every time the adapters are replaced.
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.GridViewAdapter;
import com.draverio.draverio.adapters.IconCategoryAdapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RecyclerTouchListener;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;

import com.baoyz.widget.PullRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.draverio.draverio.activities.SearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.draverio.draverio.models.ItemIconGridView;
import com.draverio.draverio.models.SubItemIcons;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.draverio.draverio.views.CustomTV;
import com.draverio.draverio.views.MaterialDesignDialog;

public class FragmentIconCategory extends Fragment implements View.OnClickListener {
    private GridView gridView;
    private GridViewAdapter gridViewAdapter;
    /**
     * Filled by Gson from the response's result array on each successful refresh.
     */
    private ItemIconGridView[] items;
    /**
     * Reassigned to Arrays.asList(items), a fixed-size list backed by the array, so it must not be
     * added to or removed from.
     */
    private List<ItemIconGridView> itemsList = new ArrayList<>();
    /**
     * Sub-items currently shown; null until the first successful load, when the grid and recycler
     * are still empty.
     */
    private List<SubItemIcons> subItemsSelected;
    private HorizontalScrollView horizontalScrollView;
    private ConstraintLayout rootView;
    private PullRefreshLayout pullRefreshLayout;
    private GlobalClass globalVariable;
    private LinearLayout ll_hsv;
    private View view;
    private ProgressBar pb;
    private RecyclerView rv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_get_turn, container, false);
        gridView = (GridView) view.findViewById(R.id.gridview);
        horizontalScrollView = view.findViewById(R.id.hsv_categories);
        rootView= view.findViewById(R.id.rootView);
        ll_hsv= view.findViewById(R.id.cl);
        pb= view.findViewById(R.id.pb);
        rv= view.findViewById(R.id.rv);

        // The Application object holds the search filters and the selected city shared with the
        // search screens.
        globalVariable = (GlobalClass) getActivity().getApplication();

        pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.pull_to_refresh);

        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // With no terminal id no request is made, so the spinner is stopped here;
                // otherwise refresh stops it in its callback.
                if (!Statics.loadFromPref(getActivity(), "terminalId").equals("")) {
                    refresh();
                } else {
                    pullRefreshLayout.setRefreshing(false);
                }
            }
        });


        // Initial load on view creation, under the same terminal-id condition as pull-to-refresh.
        if (!Statics.loadFromPref(getActivity(), "terminalId").equals("")) {
            refresh();
        }

        // Grid taps open ActivityProSearchResult2 with the item's filter as the whole global
        // filter set.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String filter = subItemsSelected.get(position).getFilter();
                Intent intent = new Intent(getActivity(), ActivityProSearchResult2.class);
                try {
                    if (globalVariable.getFilters() == null) {
                        globalVariable.newFilters();
                    }
                    // The tapped item's filter replaces the earlier search's.
                    globalVariable.setFilters(new JSONObject(filter));
                    // City is added after the filter is replaced, so the item's filter cannot drop
                    // the selected city; an empty city id is skipped.
                    if (globalVariable.getCity() != null) {
                        if (!globalVariable.getCity().getId().equals("")) {
                            globalVariable.getFilters().put("city", globalVariable.getCity().getId());
                        }
                    }
                    // getString throws when the filter has no "text" key; the catch then lets the
                    // intent start without a phrase extra.
                    intent.putExtra("phrase", globalVariable.getFilters().getString("text"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
        // Recycler taps open SearchActivity; the outcome depends on whether the item's filter JSON
        // carries return_type.
        rv.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                String filter = subItemsSelected.get(position).getFilter();
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                try {
                    if (globalVariable.getFilters() == null) {
                        globalVariable.newFilters();
                    }
                    JsonObject jsonObject = new JsonParser().parse(subItemsSelected.get(position).getFilter()).getAsJsonObject();
                    // Example: {"return_type":"a","center_type":[3]} sends return_type "a" as an
                    // extra and leaves {"center_type":[3]} as the global filters. Without
                    // center_type the earlier filters are kept unchanged.
                    if (jsonObject.has("return_type")) {
                        intent.putExtra("return_type", jsonObject.get("return_type").getAsString());
                        jsonObject.remove("return_type");
                        if (jsonObject.has("center_type")) {
                            globalVariable.setFilters(new JSONObject(jsonObject.toString()));
                        }
                    } else {
                        // No return_type: the item's title becomes the search text, merged into
                        // whatever filters already exist rather than replacing them.
                        globalVariable.getFilters().put("text", subItemsSelected.get(position).getTitle());
                        intent.putExtra("phrase", globalVariable.getFilters().getString("text"));
                    }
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

        return view;

    }

    /**
     * Shows a modal dialog and posts last_update 0 with the terminal id; the callback dismisses
     * the dialog, rebuilds the category row and lists, and stops the pull-to-refresh spinner.
     */
    public void refresh() {
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        materialDesignDialog.showDialog();
        Ion.with(getActivity()).load(Statics.URL_GET_ICON_CATEGORY)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("last_update", "0")
                .setBodyParameter("terminal_id", Statics.loadFromPref(getActivity(), "terminalId"))
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {
                // Dismissed before any parsing, so every outcome, including exceptions below,
                // closes the dialog.
                materialDesignDialog.dismissDialog();
                try {
                    if (e == null && jsonObject.has("status")) {
                        // Old category buttons are cleared so repeated refreshes do not stack
                        // duplicates; this also runs when status is not "1", leaving the row
                        // empty.
                        ll_hsv.removeAllViews();
                        // Only status "1" rebuilds content; any other status still reveals the
                        // root view and shows no error.
                        if (jsonObject.get("status").getAsString().equals("1")) {
                            Gson gson = new Gson();
                            String res = jsonObject.get("result").getAsJsonArray().toString();
                            items = gson.fromJson(res, ItemIconGridView[].class);
                            itemsList = Arrays.asList(items);

                            // The first category is the default selection; an empty result array
                            // throws here and ends in the outer catch's toast.
                            List<SubItemIcons> items = itemsList.get(0).getItems();
                            // With a null item list the previous adapters and subItemsSelected
                            // stay in place.
                            if (items != null) {
                                gridViewAdapter = new GridViewAdapter(getActivity(), items);
                                gridView.setAdapter(gridViewAdapter);
                                subItemsSelected = items;
                                int columnCount = Utility.calculateNoOfColumns(getActivity());
                                rv.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
                                IconCategoryAdapter adapter = new IconCategoryAdapter(getActivity(), items);
                                rv.setAdapter(adapter);
                            }

                            // One button per category, in server order; each listener captures its
                            // own item.
                            for (ItemIconGridView item : itemsList) {
                                CustomTV textView = new CustomTV(getActivity());
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.setMargins(5, 0, 5, 0);
                                textView.setLayoutParams(params);
                                textView.setText(item.getName());
                                //noinspection deprecation
                                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_blue_button));
                                // 80 dp converted to pixels for the screen, e.g. 160 px at density
                                // 2.0; margins and padding below are raw pixels.
                                textView.setMinWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
                                textView.setGravity(Gravity.CENTER);
                                textView.setPadding(25, 14, 25, 14);
                                textView.setTextColor(Color.WHITE);
                                textView.setTextSize(13f);
                                ll_hsv.addView(textView);

                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        List<SubItemIcons> items = item.getItems();
                                        // Types "subitem" and "service" swap the shown sub-items;
                                        // "link" opens a result screen; any other type does
                                        // nothing.
                                        if (item.getType().equals("subitem") || item.getType().equals("service")) {
                                            // A category with no items leaves the current lists
                                            // and subItemsSelected as they were.
                                            if (item.getItems() != null) {
                                                gridViewAdapter = new GridViewAdapter(getActivity(), items);
                                                gridView.setAdapter(gridViewAdapter);
                                                subItemsSelected = items;
                                                int columnCount = Utility.calculateNoOfColumns(getActivity());
                                                rv.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
                                                IconCategoryAdapter adapter = new IconCategoryAdapter(getActivity(), items);
                                                rv.setAdapter(adapter);
                                            }
                                        } else if (item.getType().equals("link")) {
                                            String filter = item.getFilter();
                                            Intent intent = new Intent(getActivity(), ActivityProSearchResult2.class);
                                            try {
                                                if (globalVariable.getFilters() == null) {
                                                    globalVariable.newFilters();
                                                }
                                                if (globalVariable.getCity() != null) {
                                                    if (!globalVariable.getCity().getId().equals("")) {
                                                        globalVariable.getFilters().put("city", globalVariable.getCity().getId());
                                                    }
                                                }
                                                // Any earlier center_type is dropped so only this
                                                // link's value, if it has one, remains; keys such as
                                                // text and city survive.
                                                if (globalVariable.getFilters().has("center_type")) {
                                                    globalVariable.getFilters().remove("center_type");
                                                }
                                                JsonObject jsonObject = new JsonParser().parse(item.getFilter()).getAsJsonObject();
                                                JsonArray centerType = jsonObject.getAsJsonArray("center_type");
                                                // getAsJsonArray returns null when the key is
                                                // absent, so a link without center_type simply
                                                // clears it.
                                                if (centerType != null) {
                                                    globalVariable.getFilters().put("center_type", new JSONArray(centerType.toString()));
                                                }

                                                // Checked first because getString would throw on a
                                                // missing key; the phrase extra comes from the
                                                // earlier search, not from the link.
                                                if (globalVariable.getFilters().has("text")) {
                                                    intent.putExtra("phrase", globalVariable.getFilters().getString("text"));
                                                }
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                            startActivity(intent);
                                        }
                                    }
                                });

                            }

                            // A single category gives nothing to choose between, so the scroller
                            // is hidden.
                            if (itemsList.size() < 2) {
                                horizontalScrollView.setVisibility(View.GONE);
                            } else {
                                horizontalScrollView.setVisibility(View.VISIBLE);
                            }

                            // Delayed 100 ms so the newly added buttons are laid out before
                            // scrolling to the right end.
                            horizontalScrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                                }
                            }, 100);
                        }
                        // Shown after any response carrying a status, whether or not content was
                        // rebuilt.
                        rootView.setVisibility(View.VISIBLE);
                        pullRefreshLayout.setRefreshing(false);
                    } else {
                        pullRefreshLayout.setRefreshing(false);
                        Statics.showToast(getActivity(), view, getString(R.string.server_unaccessable));
                    }
                } catch (Exception ex) {
                    // Any failure in parsing or view building shows the root and the
                    // server-unreachable toast.
                    ex.getMessage();
                    rootView.setVisibility(View.VISIBLE);
                    pullRefreshLayout.setRefreshing(false);
                    Statics.showToast(getActivity(), view, getString(R.string.server_unaccessable));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
