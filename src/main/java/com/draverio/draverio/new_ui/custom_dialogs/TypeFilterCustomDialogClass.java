/*
 * Shows a searchable, single-column list of center types for filtering. The list starts with a
 * fixed entry with id "0", followed by the database types with ids "1" and "2". Each kept type has
 * its name replaced with a fixed label, and search matches against those labels. Item taps,
 * together with the adapter's view holder list, go to the caller's OnButtonsClickListener. The set
 * and remove buttons call the listener and then close the dialog, and the close button only
 * dismisses it. The dialog reuses the sub-filter layout and the static
 * FiltersCustomDialogClass.tempFiltersLocal list.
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
import com.draverio.draverio.new_ui.adapters.TypeFilterRecyclerViewAdapter;

import java.util.ArrayList;

import com.draverio.draverio.models.CenterType;
import com.draverio.draverio.models.Filter;

public class TypeFilterCustomDialogClass extends Dialog {
    public Dialog d;

    private Context context;
    private String title;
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
    private TypeFilterRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<CenterType> itemsData;
    private ArrayList<CenterType> tempItemsData;


    public TypeFilterCustomDialogClass(Context context, String title, OnButtonsClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is the same layout the sub-group dialog uses, which is why the view ids below carry
        // the cd_sub_filter prefix.
        setContentView(R.layout.custom_dialog_sub_filter);

        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        itemsData = new ArrayList<>();
        tempItemsData = new ArrayList<>();

        globalVariable = (GlobalClass) context.getApplicationContext();

        //let's create "show all" item.
        CenterType typeObj = new CenterType();
        // Adding this entry first keeps it at position 0, ahead of every database type; the get(0)
        // calls below rely on that.
        tempItemsData.add(typeObj);
        tempItemsData.get(0).setId("0");
        tempItemsData.get(0).setName("نمایش همه");

        // The cast throws ClassCastException if the database returns a List that is not an
        // ArrayList.
        itemsData = (ArrayList<CenterType>) globalVariable.getDb().getAllCenterTypes();

        // Only ids "1" and "2" are kept, in database order, and every other type is dropped. For
        // digit strings, equalsIgnoreCase behaves like equals.
        for (int i = 0; i < itemsData.size(); i++) {
            if (itemsData.get(i).getId().equalsIgnoreCase("1")) {

                tempItemsData.add(itemsData.get(i));
                // The object added is the same reference held in itemsData, so setName overwrites
                // the name on the database-loaded object itself.
                tempItemsData.get(tempItemsData.size() - 1).setName("پزشکان");

            } else if (itemsData.get(i).getId().equalsIgnoreCase("2")) {

                tempItemsData.add(itemsData.get(i));
                tempItemsData.get(tempItemsData.size() - 1).setName("بیمارستان ها و کلینیک ها");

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
        setFiltersText = findViewById(R.id.cd_sub_filter_btn_set_filter_text);
        removeFiltersText = findViewById(R.id.cd_sub_filter_btn_remove_filter_text);
        noteText = findViewById(R.id.cd_sub_filter_note_layout);
        topBarText = findViewById(R.id.cd_sub_filter_top_bar_text);
        searchEditText = findViewById(R.id.cd_sub_filter_search_editText);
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

    private void initialRecyclerView(ArrayList<CenterType> itemsData) {
        // Each call builds a new adapter over the given list, always with the same static
        // tempFiltersLocal list.
        adapter = new TypeFilterRecyclerViewAdapter(context, itemsData, (ArrayList<Filter>) FiltersCustomDialogClass.tempFiltersLocal, new TypeFilterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<CenterType> tempItemsData, int position, View view, ArrayList<TypeFilterRecyclerViewAdapter.ViewHolder> holder) {
                // The position, view and holder list from the adapter are passed to the caller
                // unchanged.
                listener.onItemClick(tempItemsData, position, view, holder);
            }
        });

        recyclerView = findViewById(R.id.cd_sub_filter_recycler_view);

        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Search always filters this full list built in onCreate, not the list currently shown.
     */
    private void setActionListener(final ArrayList<CenterType> items) {

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                ArrayList<CenterType> newData = new ArrayList<>();
                for (CenterType data : items) {
                    // This is a case-sensitive substring test against the replaced labels, so text
                    // from an overwritten database name finds nothing. An empty box matches all
                    // entries: the fixed entry plus whichever of ids "1" and "2" the database
                    // returned.
                    if (data.getName().contains(s)) {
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
     * Callbacks for button taps, plus item taps that also carry the adapter's view holder list.
     */
    public interface OnButtonsClickListener {
        void onSetFilterClick();

        void onRemoveFilterClick();

        void onItemClick(ArrayList<CenterType> items, int position, View view, ArrayList<TypeFilterRecyclerViewAdapter.ViewHolder> holder);
    }
}
