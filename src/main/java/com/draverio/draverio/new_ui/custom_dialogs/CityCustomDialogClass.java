/*
 * Shows a searchable single-column list of the cities in one province and passes the tapped city
 * to the caller's listener. The cities come from the application's database helper, which onCreate
 * queries once with the province id given to the constructor. The dialog reuses the province
 * dialog's layout and view ids. A text watcher rebuilds the adapter from the loaded list on every
 * change and shows a note when nothing matches.
 */
package com.draverio.draverio.new_ui.custom_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;

import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.adapters.CityRecyclerViewAdapter;

import java.util.ArrayList;

import com.draverio.draverio.models.City;

public class CityCustomDialogClass extends Dialog {

    private Context context;
    public Dialog d;
    private EditText searchEditText;
    private RecyclerView recyclerView;
    private TextView noteText, topBarText;
    private ImageView btnClose;
    private GlobalClass globalVariable;
    private CityRecyclerViewAdapter adapter;
    private ArrayList<City> cityArrayList;
    private final OnItemClickListener listener;
    private String ProvinceId;

    public interface OnItemClickListener {
        void onItemClick(City item);
    }

    public CityCustomDialogClass(Context activity, String ProvinceId, OnItemClickListener listener) {
        super(activity);
        this.context = activity;
        this.ProvinceId = ProvinceId;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_province);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cityArrayList = new ArrayList<>();
        globalVariable = (GlobalClass) context.getApplicationContext();

        // The cast needs the helper to return an ArrayList, since any other List type would throw
        // ClassCastException here. The result is loaded once and is not refreshed while the dialog
        // is open.
        cityArrayList = (ArrayList<City>) globalVariable.getDb().GetCitiesOfProvince(ProvinceId);

        // initialFonts looks up searchEditText and noteText, so it must come before
        // setActionListener, whose watcher uses both.
        initialFonts();
        initialRecyclerView(cityArrayList);
        setActionListener(cityArrayList);
        initialBtnClose();


    }

    private void initialBtnClose() {
        btnClose = findViewById(R.id.cd_province_btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initialFonts() {
        Typeface tfIRAN = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface tfIRAN_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText = findViewById(R.id.cd_province_note_layout);
        topBarText = findViewById(R.id.cd_province_top_bar_text);
        searchEditText = findViewById(R.id.cd_province_search_editText);

        noteText.setTypeface(tfIRAN);
        // Hidden at start; the watcher shows it only for a query with no matches.
        noteText.setVisibility(View.GONE);
        searchEditText.setTypeface(tfIRAN);
        topBarText.setTypeface(tfIRAN_Bold);
    }

    private void initialRecyclerView(ArrayList<City> itemsData) {
        // A new adapter is built for every list passed in, which is how filtered results replace
        // the ones shown.
        adapter = new CityRecyclerViewAdapter(context,
                itemsData,
                new CityRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(City item) {
                        // Taps are forwarded unchanged; this class does not dismiss the dialog
                        // when a city is chosen.
                        listener.onItemClick(item);
                    }
                });
        recyclerView = findViewById(R.id.cd_province_recycler_view);
        // Span count 1 with orientation 1 (RecyclerView.VERTICAL) lays the cities out as a simple
        // vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, 1, false));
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
                // Matching runs over the full province list from setup every time, so an empty
                // query shows every city and shortening the query widens the results. For example,
                // with cities named "ab" and "cd", typing "b" leaves one, and typing "x" leaves
                // none and shows the note.
                ArrayList<City> tempItemsData = new ArrayList<>();
                for (City item : itemsData) {
                    // The test is a case-sensitive substring match on the city name.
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
    }
}
