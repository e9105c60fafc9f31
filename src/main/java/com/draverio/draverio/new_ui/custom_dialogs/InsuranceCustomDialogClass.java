/*
 * Shows a cancelable, title-less dialog that lists CenterInsurance items in a single-column
 * RecyclerView, lets the user narrow the list by typing into a search box, and hands the tapped
 * item back to the caller. The constructor only stores the title, data and callback, and views are
 * looked up later in onCreate. The setup helpers there must run in order, because initialFonts
 * assigns the search field that setActionListener then attaches to. Every keystroke filters the
 * original list and replaces the adapter with one built over the matches. A tap forwards the item
 * and position to the caller and closes the dialog.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import classes.GlobalClass;

import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.adapters.CenterInsuranceRecyclerViewAdapter;

import java.util.ArrayList;

import models.CenterInsurance;

public class InsuranceCustomDialogClass extends Dialog {

    private Context context;
    public Dialog d;
    private String title;

    /**
     * Full list given by the caller. The search filter always reads from this list rather than
     * from the last result, so deleting characters brings back items that an earlier query hid.
     */
    private ArrayList<CenterInsurance> centerInsuranceArrayList;

    private RelativeLayout searchLayout;
    private RecyclerView recyclerView;
    private CenterInsuranceRecyclerViewAdapter adapter;
    /**
     * Caller's callback, invoked from the adapter's click handler before the dialog is dismissed.
     */
    private final InsuranceCustomDialogClass.OnItemClickListener listener;
    private GlobalClass globalVariable;
    private ImageView btnClose;
    private TextView topBarText;
    private EditText searchEditText;

    public interface OnItemClickListener {
        void onItemClick(CenterInsurance _object, int _position);
    }

    public InsuranceCustomDialogClass(Context context, String title, ArrayList<CenterInsurance> data,
                                       InsuranceCustomDialogClass.OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.centerInsuranceArrayList = data;
        this.title = title;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_get_turn);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // The cast assumes the application object is a GlobalClass; otherwise it throws
        // ClassCastException here.
        globalVariable = ((GlobalClass) context.getApplicationContext());

        showSearchLayout();
        initialFonts();
        initialRecyclerView(centerInsuranceArrayList);
        setActionListener(centerInsuranceArrayList);
        initialBtnClose();
    }

    /**
     * Makes the search row of the shared get-turn layout visible so the filter box can be used in
     * this dialog.
     */
    private void showSearchLayout() {
        searchLayout = findViewById(R.id.cd_get_turn_search_layout);
        searchLayout.setVisibility(View.VISIBLE);
    }

    private void initialBtnClose() {
        btnClose = findViewById(R.id.cd_get_turn_btn_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Besides setting fonts, this puts the title in the top bar and assigns searchEditText, so it
     * has to run before setActionListener.
     */
    private void initialFonts() {
        Typeface fontRegular = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        topBarText = findViewById(R.id.cd_get_turn_top_bar_text);
        topBarText.setText(title);

        searchEditText = findViewById(R.id.cd_get_turn_search_editText);
        searchEditText.setTypeface(fontRegular);
        topBarText.setTypeface(fontBold);
    }

    /**
     * Called once from onCreate with the full list and again on every search change with the
     * matches. Each call creates a new adapter and swaps it in, so the shown rows always match the
     * latest query. The position passed to the caller is the one reported by this adapter, which
     * is built over the list shown at that moment.
     */
    private void initialRecyclerView(ArrayList<CenterInsurance> itemsData) {
        adapter = new CenterInsuranceRecyclerViewAdapter(context, itemsData, new CenterInsuranceRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CenterInsurance item, int position) {
                listener.onItemClick(item, position);

                // The isShowing check avoids a second dismiss if the caller's callback has already
                // closed the dialog.
                if (isShowing())
                    dismiss();
            }
        }
        );
        recyclerView = findViewById(R.id.cd_get_turn_recycler_view);
        // A grid with a single span in vertical orientation lays its rows out like a plain
        // vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, LinearLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

    }

    private void setActionListener(ArrayList<CenterInsurance> itemsData) {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                CharSequence filterText = text;
                ArrayList<CenterInsurance> tempItemsData = new ArrayList<>();

                // Matching uses String.contains, so it is case-sensitive and an empty query
                // matches every item, which restores the full list. Example: typing "Ira" keeps a
                // name like "Iran Insurance" but drops "iran".
                for (CenterInsurance item : itemsData) {
                    if (item.getName().contains(filterText)) {
                        tempItemsData.add(item);
                    }
                }

                initialRecyclerView(tempItemsData);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

}
