/*
 * Shows a searchable single-column list of the cities of one province in the
 * custom_dialog_province layout, and hands each tapped City to the caller's listener without
 * dismissing. The cities come from the static Statics.baseInfoItemData cache, filled from
 * SessionManager on first use, and are narrowed to provinceId by Utility.getCitiesOfProvinceList.
 * Each keystroke filters that list by substring on the name and rebuilds the RecyclerView with the
 * matches, showing the note text when none match; the close button or back key ends the dialog.
 */
package com.draverio.draverio.custom_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.adapters.CityRecyclerViewAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.City;

import java.util.ArrayList;

public class CityCustomDialogClass extends Dialog {

    private final OnItemClickListener listener;
    public Dialog d;
    private Context context;
    private TextView topBarText;
    private RecyclerView recyclerView;
    private CityRecyclerViewAdapter adapter;
    private ArrayList<City> cityArrayList;
    private TextView noteText;
    private EditText searchEditText;
    private GlobalClass globalVariable;
    private SessionManager sessionManager;
    /**
     * Fixed for the dialog's lifetime; it selects which province's cities are listed.
     */
    private String provinceId;
    private ImageView btnClose;

    public CityCustomDialogClass(Context context, String provinceId, OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.provinceId = provinceId;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_province);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cityArrayList = new ArrayList<>();
        // Requires the Application to be a GlobalClass, otherwise this cast throws
        // ClassCastException.
        globalVariable = (GlobalClass) context.getApplicationContext();
        sessionManager = new SessionManager(context);

        // Fills the shared static cache only when it is empty, so later dialogs skip the session
        // read; if it is still null afterwards, reading citiesList on the next line throws
        // NullPointerException.
        if (Statics.baseInfoItemData == null)
            Statics.baseInfoItemData = sessionManager.getBaseInfo();
        // The cast needs the helper to return an actual ArrayList; the result is the fixed source
        // that every search filters.
        cityArrayList = (ArrayList<City>) Utility.getCitiesOfProvinceList(Statics.baseInfoItemData.citiesList, provinceId);

        initialFonts();
        initialRecyclerView(cityArrayList);
        setActionListener(cityArrayList);
        initialBtnClose();
    }

    private void initialBtnClose(){
        btnClose = (ImageView) findViewById(R.id.cd_province_btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initialFonts() {
        Typeface fontIranSans = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface fontIranSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText = (TextView) findViewById(R.id.cd_province_note_layout);
        topBarText = (TextView) findViewById(R.id.cd_province_top_bar_text);
        searchEditText = (EditText) findViewById(R.id.cd_province_search_editText);

        noteText.setTypeface(fontIranSans);
        // Hidden until a search finds no city.
        noteText.setVisibility(View.GONE);

        searchEditText.setTypeface(fontIranSans);
        topBarText.setTypeface(fontIranSansBold);
    }

    /**
     * Called at start and on every text change; each call replaces the adapter and layout manager
     * rather than updating them.
     */
    private void initialRecyclerView(ArrayList<City> itemsData) {

        adapter = new CityRecyclerViewAdapter(context, itemsData, new CityRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(City item) {
                listener.onItemClick(item);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.cd_province_recycler_view);
        // A span count of 1 gives a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Filters always start from this full captured list, so removing characters brings cities
     * back.
     */
    private void setActionListener(final ArrayList<City> itemsData) {

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ArrayList<City> tempItemsData = new ArrayList<>();
                for (City item : itemsData) {
                    // Case-sensitive substring match; empty text keeps every city, e.g. clearing
                    // the box restores the province's full list.
                    if (item.getName().contains(s)) {
                        tempItemsData.add(item);
                    }
                }
                // Rebuilds even for zero matches so no old rows remain; noteText is shown only in
                // that empty case.
                if (tempItemsData.size() > 0) {
                    initialRecyclerView(tempItemsData);
                    noteText.setVisibility(View.GONE);
                } else {
                    initialRecyclerView(tempItemsData);
                    noteText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Gets the tapped City; the dialog stays open, so it may be called several times.
     */
    public interface OnItemClickListener {
        void onItemClick(City item);
    }
}
