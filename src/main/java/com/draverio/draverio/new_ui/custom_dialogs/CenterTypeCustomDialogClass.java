/*
 * Presents a searchable single-column list of four fixed center types and hands the tapped one to
 * the caller's listener. onCreate builds the list, styles the views, binds a fresh adapter and
 * attaches a search watcher. On every keystroke the watcher rebuilds the adapter from the full
 * list and shows a note when nothing matches. Item taps pass through an inner adapter listener
 * unchanged. The close icon dismisses the dialog, and because the dialog is cancelable, back or an
 * outside touch dismisses it too.
 */
package com.draverio.draverio.new_ui.custom_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import classes.GlobalClass;

import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.adapters.CenterTypeRecyclerViewAdapter;

import java.util.ArrayList;

import models.Center;

public class CenterTypeCustomDialogClass extends Dialog {

    private Context context;
    public Dialog d;
    private EditText searchEditText;
    private RecyclerView recyclerView;
    private TextView noteText, topBarText;
    private ImageView btnClose;
    private GlobalClass globalVariable;
    private CenterTypeRecyclerViewAdapter adapter;
    private ArrayList<Center> provinceArrayList;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Center item);
    }

    public CenterTypeCustomDialogClass(Context activity, OnItemClickListener listener) {
        super(activity);
        this.context = activity;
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

        // The list is fixed in code, so every instance shows the same four entries in the same
        // order.
        provinceArrayList = initializeCentersTypeList();

        // initialFonts must run before setActionListener, because that is where searchEditText and
        // noteText are looked up, and the watcher uses both.
        initialFonts();
        initialRecyclerView(provinceArrayList);
        setActionListener(provinceArrayList);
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

        // The no-results note starts hidden. Only the search watcher shows it, when a query
        // matches nothing.
        noteText.setVisibility(View.GONE);
        noteText.setTypeface(tfIRAN);
        searchEditText.setTypeface(tfIRAN);
        topBarText.setTypeface(tfIRAN_Bold);
    }

    private void initialRecyclerView(ArrayList<Center> itemsData) {
        // Each call builds a new adapter over the given list instead of updating the old one. This
        // is how the search watcher swaps in filtered results: it simply calls this method again.
        adapter = new CenterTypeRecyclerViewAdapter(context,
                itemsData,
                new CenterTypeRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Center item) {
                        // Taps are forwarded as they are; this class itself does not dismiss the
                        // dialog when an item is chosen.
                        listener.onItemClick(item);
                    }
                });
        recyclerView = findViewById(R.id.cd_province_recycler_view);
        // One span with orientation 1, which is RecyclerView.VERTICAL, gives a plain vertical
        // list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, 1, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    private void setActionListener(final ArrayList<Center> itemsData) {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence searchedText, int i, int i1, int i2) {
                // Filtering always starts from the complete list captured at setup, not from the
                // previous results. Deleting characters therefore widens the results again, and an
                // empty query matches every name and restores the full list.
                ArrayList<Center> tempItemsData = new ArrayList<>();
                for (Center item : itemsData) {
                    // A case-sensitive substring test: a name "abc" matches "b" or "bc" but not
                    // "B" or "x".
                    if (item.getName().contains(searchedText)) {
                        tempItemsData.add(item);
                    }
                }
                // Both branches rebind the adapter, so an empty result clears the list. They
                // differ only in whether the note is shown.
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

    /**
     * Returns a new list on each call. Each Center gets a display name, which the search matches
     * against, and a type code of doctor, hospital, clinic or office.
     */
    public ArrayList<Center> initializeCentersTypeList() {
        final ArrayList<Center> centertypes = new ArrayList<>();

        Center center = new Center();
        center.setName("دکتر");
        center.setCenter_type("doctor");
        centertypes.add(center);

        center = new Center();
        center.setName("بیمارستان");
        center.setCenter_type("hospital");
        centertypes.add(center);

        center = new Center();
        center.setName("کلینیک");
        center.setCenter_type("clinic");
        centertypes.add(center);

        center = new Center();
        center.setName("مطب");
        center.setCenter_type("office");
        centertypes.add(center);

        return centertypes;
    }
}
