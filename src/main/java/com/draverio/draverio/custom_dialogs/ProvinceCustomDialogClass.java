/*
 * Shows a cancelable, title-less dialog listing provinces from the shared base-info cache, with a
 * search box that filters the list as the user types. onCreate fills Statics.baseInfoItemData from
 * SessionManager when it is still null, then sets fonts, builds the list, attaches the search
 * watcher and wires the close button. initialFonts must run before setActionListener, because it
 * is what looks up searchEditText and noteText. A tapped province is passed straight to the
 * caller's listener, and the dialog does not dismiss itself on selection.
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
import com.draverio.draverio.adapters.ProvinceRecyclerViewAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Province;

import java.util.ArrayList;

public class ProvinceCustomDialogClass extends Dialog {
    private final OnItemClickListener listener;
    private ArrayList<Province> provinceArrayList;
    private ProvinceRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    private ImageView btnClose;
    private EditText searchEditText;
    private TextView noteText, topBarText;
    private GlobalClass globalVariable;
    public Dialog d;

    public ProvinceCustomDialogClass(Context context, final OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_province);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        provinceArrayList = new ArrayList<>();


        globalVariable = (GlobalClass) context.getApplicationContext();

        // Lazily loads the process-wide cache from the session store, so the first dialog opened
        // after a restart still has provinces.
        if (Statics.baseInfoItemData == null) {
            SessionManager sessionManager = new SessionManager(context);
            Statics.baseInfoItemData = sessionManager.getBaseInfo();
        }

        // The cast needs provincesList to be an ArrayList at runtime, and the dialog then uses
        // that cached list directly.
        provinceArrayList = (ArrayList<Province>) Statics.baseInfoItemData.provincesList;

        initialFonts();
        initialRecyclerView(provinceArrayList);
        setActionListener(provinceArrayList);
        initialBtnClose();
    }

    private void initialBtnClose() {

        btnClose = (ImageView) findViewById(R.id.cd_province_btn_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void initialFonts() {

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typeface_bold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText = (TextView) findViewById(R.id.cd_province_note_layout);
        topBarText = (TextView) findViewById(R.id.cd_province_top_bar_text);
        searchEditText = (EditText) findViewById(R.id.cd_province_search_editText);

        // The no-results note starts hidden and is only shown again by the search watcher when a
        // filter matches nothing.
        noteText.setVisibility(View.GONE);
        noteText.setTypeface(typeface);
        searchEditText.setTypeface(typeface);
        topBarText.setTypeface(typeface_bold);
    }

    /**
     * Builds a fresh adapter on every call, so each search keystroke swaps in a new adapter over
     * the filtered list. Row taps are relayed to the listener given to the constructor.
     */
    private void initialRecyclerView(ArrayList<Province> itemsData) {
        adapter = new ProvinceRecyclerViewAdapter(context, itemsData, new ProvinceRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Province item) {
                listener.onItemClick(item);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.cd_province_recycler_view);
        // A span count of 1 with vertical orientation gives a single-column scrolling list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * itemsData is the full list captured once, so each keystroke filters from scratch and
     * deleting characters brings earlier results back.
     */
    private void setActionListener(final ArrayList<Province> itemsData) {

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                ArrayList<Province> temp = new ArrayList<>();

                for (Province item : itemsData) {
                    // This is a case-sensitive substring test. An empty query matches every name
                    // because contains("") is true, so clearing the box restores the whole list.
                    if (item.getName().contains(s)) {
                        temp.add(item);
                    }
                }
                // Both branches rebuild the list, even when it is empty, so stale rows disappear;
                // only the note's visibility differs.
                if (temp.size() > 0) {
                    initialRecyclerView(temp);
                    noteText.setVisibility(View.GONE);
                } else {
                    initialRecyclerView(temp);
                    noteText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Callback through which the chosen province leaves the dialog.
     */
    public interface OnItemClickListener {
        void onItemClick(Province province);
    }
}
