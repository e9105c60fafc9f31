/*
 * Lets the user pick a province from a searchable, single-column list whose data is read from the
 * app database each time the dialog is created. onCreate loads the provinces through GlobalClass,
 * then sets the fonts, builds the list, attaches the search watcher and wires the close button.
 * This order matters, because initialFonts looks up the search field and note text that the
 * watcher uses. Typing filters the loaded list by name and shows a note when nothing matches.
 * Tapping a province only forwards it to the caller and leaves the dialog open.
 */
package com.draverio.draverio.new_ui.custom_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.draverio.draverio.new_ui.adapters.ProvinceRecyclerViewAdapter;

import java.util.ArrayList;

import models.Province;

public class ProvinceCustomDialogClass extends Dialog {

    private Context context;
    public Dialog d;
    private ArrayList<Province> provinceArrayList;

    private RecyclerView recyclerView;
    private ProvinceRecyclerViewAdapter adapter;
    private final ProvinceCustomDialogClass.OnItemClickListener listener;
    private GlobalClass globalVariable;
    private ImageView btnClose;
    private TextView topBarText, noteText;
    private EditText searchEditText;

    public interface OnItemClickListener {
        /**
         * Receives only the province; no position is passed back.
         */
        void onItemClick(Province _object);
    }

    public ProvinceCustomDialogClass(Context context, ProvinceCustomDialogClass.OnItemClickListener listener
                                     ) {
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

        globalVariable = ((GlobalClass) context.getApplicationContext());
        // Raw cast of the database result, which must be an ArrayList at runtime or a
        // ClassCastException is thrown here.
        provinceArrayList = (ArrayList) globalVariable.getDb().getAllProvinces();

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
        Typeface fontRegular = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText = findViewById(R.id.cd_province_note_layout);
        topBarText = findViewById(R.id.cd_province_top_bar_text);
        searchEditText = findViewById(R.id.cd_province_search_editText);
        // Hidden at the start so the note appears only after a search finds nothing.
        noteText.setVisibility(View.GONE);

        noteText.setTypeface(fontRegular);
        searchEditText.setTypeface(fontRegular);
        topBarText.setTypeface(fontBold);
    }

    private void initialRecyclerView(ArrayList<Province> itemsData) {
        // Rebuilt with a new adapter on every search change. Item clicks here do not dismiss the
        // dialog, so closing it is left to the caller or the close button.
        adapter = new ProvinceRecyclerViewAdapter(context, itemsData, new ProvinceRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Province item) {
                listener.onItemClick(item);
            }
        }
        );
        recyclerView = findViewById(R.id.cd_province_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, LinearLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

    }

    private void setActionListener(ArrayList<Province> itemsData) {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                CharSequence filterText = text;
                ArrayList<Province> tempItemsData = new ArrayList<>();

                // Case-sensitive String.contains against the full list loaded in onCreate. An
                // empty query matches every province, so clearing the box restores the list and
                // hides the note.
                for (Province item : itemsData) {
                    if (item.getName().contains(filterText)) {
                        tempItemsData.add(item);
                    }
                }

                // Both branches rebuild the list so that an empty result clears the old rows; only
                // the note's visibility differs. Example: a query that no name contains yields
                // zero items, an empty list and a visible note.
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
