/*
 * Lets the user pick a city filter from the cities of the province already chosen in the shared
 * filter state, with search, set, remove and close controls. onCreate loads every city from the
 * application database and finds the province entry in FiltersCustomDialogClass.tempFilters. It
 * keeps only that province's cities and then wires up the views. The adapter also receives
 * FiltersCustomDialogClass.tempFiltersLocal, so this dialog reads the same static filter lists
 * that the filters dialog holds. Item taps and the set and remove buttons call the caller's
 * listener and then dismiss; an item tap also hides the soft keyboard before dismissing.
 */
package com.draverio.draverio.new_ui.custom_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;

import com.draverio.draverio.R;
import com.draverio.draverio.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.adapters.CityFilterRecyclerViewAdapter;

import java.util.ArrayList;

import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Filter;

public class CityFilterCustomDialogClass extends Dialog {

    private Context context;
    public Dialog d;
    private EditText searchEditText;
    private RecyclerView recyclerView;
    private TextView noteText, setFiltersText, removeFiltersText, topBarText;
    private CardView btnSetFilters, btnRemoveFilters;
    private ImageView btnClose;
    private String title, provinceId;
    private GlobalClass globalVariable;
    private CityFilterRecyclerViewAdapter adapter;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private final OnButtonsClickListener listener;
    /**
     * itemsData holds every city from the database. tempItemsData holds the cities in the selected
     * province and is the list that is shown and searched.
     */
    private ArrayList<City> itemsData, tempItemsData;

    public interface OnButtonsClickListener {
        void onSetFilterClick();

        void onRemoveFilterClick();

        void onItemClick(ArrayList<City> items, int position, View view, ArrayList<CityFilterRecyclerViewAdapter.ViewHolder> viewHolders);
    }

    public CityFilterCustomDialogClass(Context activity, String title, OnButtonsClickListener listener) {
        super(activity);
        this.context = activity;
        this.listener = listener;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_sub_filter);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        itemsData = new ArrayList<>();
        tempItemsData = new ArrayList<>();
        globalVariable = (GlobalClass) context.getApplicationContext();
        loadingCustomDialogClass = new LoadingCustomDialogClass(context);

        // The cast requires getAllCities2 to return an ArrayList; otherwise ClassCastException is
        // thrown.
        itemsData = (ArrayList<City>) globalVariable.getDb().getAllCities2();

        // If several filters have type "province", the last one wins. If there is none, provinceId
        // stays null.
        for (Filter filter : FiltersCustomDialogClass.tempFilters) {
            if (filter.getType().equals("province")) {
                provinceId = filter.getId();
            }
        }

        // equals(null) returns false by contract, so with no province filter no city is kept. For
        // example, a province filter with id "7" keeps just the cities whose province id equals
        // "7".
        for (City city : itemsData) {
            if (city.getProvinceId().equals(provinceId)) {
                tempItemsData.add(city);
            }
        }

        // initialElements must come first, because initialFonts styles those views and sets the
        // title, and setActionListener attaches listeners to them.
        initialElements();
        initialFonts();
        initialRecyclerView(tempItemsData);
        setActionListener(tempItemsData);
    }

    private void initialElements() {
        btnSetFilters = findViewById(R.id.cd_sub_filter_btn_set_filter);
        btnRemoveFilters = findViewById(R.id.cd_sub_filter_btn_remove_filter);
        setFiltersText = findViewById(R.id.cd_sub_filter_btn_set_filter_text);
        removeFiltersText = findViewById(R.id.cd_sub_filter_btn_remove_filter_text);
        noteText = findViewById(R.id.cd_sub_filter_note_layout);
        topBarText = findViewById(R.id.cd_sub_filter_top_bar_text);
        searchEditText = findViewById(R.id.cd_sub_filter_search_editText);
        btnClose = findViewById(R.id.cd_sub_filter_btn_close);
    }

    private void initialFonts() {
        Typeface tfIRAN = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface tfIRAN_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText.setTypeface(tfIRAN);
        searchEditText.setTypeface(tfIRAN);
        topBarText.setTypeface(tfIRAN_Bold);
        setFiltersText.setTypeface(tfIRAN_Bold);
        removeFiltersText.setTypeface(tfIRAN_Bold);
        topBarText.setText(title);
    }

    private void initialRecyclerView(ArrayList<City> itemsData) {
        adapter = new CityFilterRecyclerViewAdapter(context,
                itemsData,
                (ArrayList) FiltersCustomDialogClass.tempFiltersLocal,
                new CityFilterRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArrayList<City> items, int position, View view, ArrayList<CityFilterRecyclerViewAdapter.ViewHolder> viewHolders) {
                        // The listener is called first, with the adapter's list, position, view
                        // and holders unchanged. Next the keyboard is hidden while the dialog's
                        // window still exists, and only then is the dialog dismissed.
                        listener.onItemClick(items, position, view, viewHolders);
                        hideKeyboard();
                        dismiss();
                    }
                });
        recyclerView = findViewById(R.id.cd_sub_filter_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    private void setActionListener(final ArrayList<City> itemsData) {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence searchedText, int i, int i1, int i2) {
                // This local list shadows the field of the same name. Each keystroke filters the
                // province list captured at setup, so an empty query restores every city of the
                // province.
                ArrayList<City> tempItemsData = new ArrayList<>();
                for (City item : itemsData) {
                    // A case-sensitive substring test on the city name.
                    if (item.getName().contains(searchedText)) {
                        tempItemsData.add(item);
                    }
                }
                if (tempItemsData.size() > 0) {
                    initialRecyclerView(tempItemsData);
                    noteText.setVisibility(View.GONE);
                } else {
                    initialRecyclerView(tempItemsData);
                    noteText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        btnSetFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both filter buttons notify the listener before dismissing, and leave it to the
                // caller what setting or removing means.
                listener.onSetFilterClick();
                dismiss();
            }
        });

        btnRemoveFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRemoveFilterClick();
                dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void hideKeyboard() {
        // Does nothing when no view in the dialog window has focus. Otherwise it hides the
        // keyboard using the root view's window token, with no flags.
        if (getWindow().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }
}
