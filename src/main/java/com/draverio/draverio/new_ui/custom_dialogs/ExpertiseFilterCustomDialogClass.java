/*
 * Lets the user pick expertise filters from a searchable list loaded from the app database.
 * onCreate sets up the window with the shared sub-filter layout, finds its views, applies fonts
 * and the title, then builds the list and wires the search box and buttons. The views must be
 * found before fonts and listeners touch them. Each search keystroke rebuilds the list from the
 * full set. Item, set and remove events go to the caller's listener, and set and remove also close
 * the dialog.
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
import com.draverio.draverio.new_ui.adapters.ExpertiseFilterRecyclerViewAdapter;

import java.util.ArrayList;

import com.draverio.draverio.models.ExpertiseFilter;

public class ExpertiseFilterCustomDialogClass extends Dialog {

    public Dialog d;
    private TextView noteText;
    private Context context;

    private String title;
    private TextView topBarText;
    private EditText searchEditText;

    private RecyclerView recyclerView;
    private ExpertiseFilterRecyclerViewAdapter adapter;

    /**
     * Full list read from the database in onCreate; the search watcher filters from this list, not
     * from the previous results.
     */
    private ArrayList<ExpertiseFilter> itemsData;
    private ArrayList<ExpertiseFilter> tempItemsData;

    private CardView btnSetFilters;
    private CardView btnRemoveFilters;
    private TextView setFiltersText;
    private TextView removeFiltersText;
    private ImageView btnClose;

    private GlobalClass globalVariable;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private final OnButtonsClickListener listener;


    /**
     * Callbacks supplied by the caller; the dialog only forwards events and keeps no selection
     * state of its own.
     */
    public interface OnButtonsClickListener {

        /**
         * itemsData is the list the current adapter was built with, which after a search is the
         * filtered list, so position indexes that list: with results [C, D], position 1 is D.
         */
        void onItemClick(ArrayList<ExpertiseFilter> itemsData, int position, View view);

        void onSetFilterClick();

        void onRemoveFilterClick();
    }

    public ExpertiseFilterCustomDialogClass(Context context, String title, OnButtonsClickListener listener) {

        super(context);

        this.context = context;
        this.listener = listener;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_sub_filter);
        setCancelable(true);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        itemsData = new ArrayList<>();
        tempItemsData = new ArrayList<>();

        globalVariable = (GlobalClass) context.getApplicationContext();
        loadingCustomDialogClass = new LoadingCustomDialogClass(context);

        // Loaded on each onCreate; the same list object is then passed to both the initial adapter
        // and the search watcher.
        itemsData = (ArrayList<ExpertiseFilter>) globalVariable.getDb().getAllExperties();

        initialElements();
        initialFonts();

        // The first display shows every loaded item, before any search text exists.
        initialRecyclerView(itemsData);
        setActionListener(itemsData);

    }

    private void initialElements() {

        btnSetFilters = (CardView) findViewById(R.id.cd_sub_filter_btn_set_filter);
        btnRemoveFilters = (CardView) findViewById(R.id.cd_sub_filter_btn_remove_filter);
        noteText = (TextView) findViewById(R.id.cd_sub_filter_note_layout);
        topBarText = (TextView) findViewById(R.id.cd_sub_filter_top_bar_text);
        searchEditText = (EditText) findViewById(R.id.cd_sub_filter_search_editText);
        setFiltersText = (TextView) findViewById(R.id.cd_sub_filter_btn_set_filter_text);
        removeFiltersText = (TextView) findViewById(R.id.cd_sub_filter_btn_remove_filter_text);
        btnClose = (ImageView) findViewById(R.id.cd_sub_filter_btn_close);

    }

    private void initialFonts() {

        // Both typefaces are loaded from the app's assets on each onCreate; the regular one goes
        // to the note and search box, the bold one to the title and button labels.
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface myBoldFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText.setTypeface(myFont);
        searchEditText.setTypeface(myFont);
        topBarText.setTypeface(myBoldFont);
        setFiltersText.setTypeface(myBoldFont);
        removeFiltersText.setTypeface(myBoldFont);

        topBarText.setText(title);
    }

    private void initialRecyclerView(ArrayList<ExpertiseFilter> itemsData) {

        // The same FiltersCustomDialogClass.tempFiltersLocal list is handed to every adapter built
        // here, including the ones rebuilt on each keystroke.
        adapter = new ExpertiseFilterRecyclerViewAdapter(context, itemsData, (ArrayList) FiltersCustomDialogClass.tempFiltersLocal, new ExpertiseFilterRecyclerViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(ArrayList<ExpertiseFilter> itemsData, int position, View view) {

                listener.onItemClick(itemsData, position, view);

            }

        });

        recyclerView = (RecyclerView) findViewById(R.id.cd_sub_filter_recycler_view);
        // A one-column vertical grid, which lays items out like a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The watcher captures this full list, so every search runs against all items from onCreate.
     */
    private void setActionListener(final ArrayList<ExpertiseFilter> itemsData) {

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change makes a new result list and a new adapter instead of editing the
                // current adapter's data.
                ArrayList<ExpertiseFilter> tempItems = new ArrayList<>();

                for (ExpertiseFilter item : itemsData) {

                    // Substring match on the name; an empty query matches every item, so clearing
                    // the box restores the full list. Example: query "ar" keeps "Cardio" and
                    // "Heart" but not "Arm".
                    if (item.getName().contains(s))
                        tempItems.add(item);
                }

                // Both branches rebuild the list; they differ only in the no-results note, which
                // is shown when nothing matched.
                if (tempItems.size() > 0) {
                    initialRecyclerView(tempItems);
                    noteText.setVisibility(View.GONE);

                } else {
                    initialRecyclerView(tempItems);
                    noteText.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSetFilters.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The listener runs before dismiss, so it acts while the dialog is still showing.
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
}
