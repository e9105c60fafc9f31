/*
 * Shows a searchable, single-column list of sub-group expertise entries, limited to the groups
 * already picked in the parent filter dialog. On creation it reads every entry from the app
 * database and keeps those whose group id matches a "group_expertise" entry in
 * FiltersCustomDialogClass.tempFilters. That subset goes to the adapter together with the shared
 * tempFiltersLocal list. Typing in the search box rebuilds the adapter from a filtered copy of the
 * subset. Item taps and the set/remove buttons are forwarded to the caller's
 * OnButtonsClickListener, and the two buttons then close the dialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;

import com.draverio.draverio.R;
import com.draverio.draverio.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.adapters.SubGroupExpertiseFilterRecyclerViewAdapter;
import com.draverio.draverio.models.SubGroupExpertise;

import java.util.ArrayList;

import com.draverio.draverio.models.Filter;

public class SubGroupExpertiseFilterCustomDialogClass extends Dialog {
    public Dialog d;

    private Context context;
    private String title;
    /**
     * Every button and item click calls this without a null check, so a null listener throws on
     * the first tap.
     */
    private final OnButtonsClickListener listener;

    private CardView btnSetFilters;
    private CardView btnRemoveFilters;
    private TextView setFiltersText;
    private TextView removeFiltersText;
    private TextView topBarText;
    private TextView noteText;
    private EditText searchEditText;
    private ImageView btnClose;

    private GlobalClass globalVariable;
    private SubGroupExpertiseFilterRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    /**
     * itemsData holds every database entry, tempItemsData the subset that is shown and searched,
     * and groupExpertiseIdList the group ids read from the parent dialog's filters.
     */
    private ArrayList<SubGroupExpertise> itemsData;
    private ArrayList<SubGroupExpertise> tempItemsData;
    private ArrayList<String> groupExpertiseIdList;

    public SubGroupExpertiseFilterCustomDialogClass(Context context, String title, OnButtonsClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_sub_filter);

        setCancelable(true);
        // Removes the default window background so only what the layout itself draws is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        itemsData = new ArrayList<>();
        tempItemsData = new ArrayList<>();
        groupExpertiseIdList = new ArrayList<>();

        globalVariable = (GlobalClass) context.getApplicationContext();

        loadingCustomDialogClass = new LoadingCustomDialogClass(context);

        // The cast throws ClassCastException if the database returns a List that is not an
        // ArrayList.
        itemsData = (ArrayList<SubGroupExpertise>) globalVariable.getDb().getAllSubGroupExpertise();

        // Ids come from a static list, so the parent dialog must fill tempFilters before this
        // dialog is shown; filters of any other type are ignored.
        for (Filter filter : FiltersCustomDialogClass.tempFilters) {
            if (filter.getType().equals("group_expertise")) {
                groupExpertiseIdList.add(filter.getId());
            }
        }

        // An item is added once per matching id, so ids ["3","3"] put every group-3 item in twice.
        // With no group filters selected, the list stays empty.
        for (SubGroupExpertise item : itemsData) {
            for (int i = 0; i < groupExpertiseIdList.size(); i++) {
                if (item.getGroupId().equals(groupExpertiseIdList.get(i))) {
                    tempItemsData.add(item);
                }
            }
        }

        // Views must be looked up first, because the font and listener setup dereference them.
        initialElements();
        initialFonts();
        initialRecyclerView(tempItemsData);
        setActionListener(tempItemsData);
    }

    private void initialElements() {
        btnSetFilters = findViewById(R.id.cd_sub_filter_btn_set_filter);
        btnRemoveFilters = findViewById(R.id.cd_sub_filter_btn_remove_filter);
        noteText = findViewById(R.id.cd_sub_filter_note_layout);
        topBarText = findViewById(R.id.cd_sub_filter_top_bar_text);
        searchEditText = findViewById(R.id.cd_sub_filter_search_editText);
        setFiltersText = findViewById(R.id.cd_sub_filter_btn_set_filter_text);
        removeFiltersText = findViewById(R.id.cd_sub_filter_btn_remove_filter_text);
        btnClose = findViewById(R.id.cd_sub_filter_btn_close);
    }

    private void initialFonts() {
        Typeface myCustomFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface myCustomFontBold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText.setTypeface(myCustomFont);
        searchEditText.setTypeface(myCustomFont);

        topBarText.setTypeface(myCustomFontBold);
        setFiltersText.setTypeface(myCustomFontBold);
        removeFiltersText.setTypeface(myCustomFontBold);

        topBarText.setText(title);
    }

    private void initialRecyclerView(ArrayList<SubGroupExpertise> itemsData) {
        // Each call replaces the adapter with a new one over the given list, always passing the
        // same static tempFiltersLocal list.
        adapter = new SubGroupExpertiseFilterRecyclerViewAdapter(context, itemsData, (ArrayList<Filter>) FiltersCustomDialogClass.tempFiltersLocal, new SubGroupExpertiseFilterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<SubGroupExpertise> tempItemsData, int position, View view) {
                listener.onItemClick(tempItemsData, position, view);
            }
        });

        recyclerView = findViewById(R.id.cd_sub_filter_recycler_view);

        // A span count of 1 lays the grid out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Search always filters this full subset, not the list currently shown, so deleting characters
     * brings earlier results back.
     */
    private void setActionListener(final ArrayList<SubGroupExpertise> items) {

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                ArrayList<SubGroupExpertise> newData = new ArrayList<>();

                for (SubGroupExpertise data : items) {
                    // This is a case-sensitive substring test on the whole text. An empty box
                    // matches every item, since any string contains "", and typing "ab" keeps
                    // "Cab" but drops "AB".
                    if (data.getExpertiseName().contains(s)) {
                        newData.add(data);
                    }
                }

                // Both branches rebuild the list, so a search with zero matches clears the view;
                // only the note's visibility differs.
                if (newData.size() > 0) {
                    initialRecyclerView(newData);
                    noteText.setVisibility(View.GONE);
                } else {
                    initialRecyclerView(newData);
                    noteText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnSetFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs while the dialog is still showing, and the dialog is dismissed
                // afterwards.
                listener.onSetFilterClick();
                dismiss();
            }
        });

        btnRemoveFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRemoveFilterClick();
                dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; no listener method is called.
                dismiss();
            }
        });

    }



    /**
     * Callbacks through which the caller learns of button taps and of item taps forwarded from the
     * adapter.
     */
    public interface OnButtonsClickListener {
        void onSetFilterClick();

        void onRemoveFilterClick();

        void onItemClick(ArrayList<SubGroupExpertise> tempItemsData, int position, View view);
    }
}
