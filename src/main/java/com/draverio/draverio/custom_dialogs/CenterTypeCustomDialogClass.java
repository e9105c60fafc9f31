/*
 * Shows a searchable single-column list of four fixed center types (doctor, hospital, clinic,
 * office) in the custom_dialog_province layout, and hands each tapped Center to the caller's
 * listener. onCreate builds the list, then runs initialFonts (which also finds the search box and
 * note text), then the RecyclerView setup, then the search watcher, so each step finds the views
 * the next needs. Each text change filters the full list by substring on the name and rebuilds the
 * adapter with the matches, showing the note text only when nothing matches. Tapping an item does
 * not dismiss; the close button or back key does.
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
import com.draverio.draverio.adapters.CenterTypeRecyclerViewAdapter;
import com.draverio.draverio.classes.GlobalClass;

import java.util.ArrayList;

import com.draverio.draverio.models.Center;

public class CenterTypeCustomDialogClass extends Dialog {

    /**
     * Receives each tapped Center; since tapping does not dismiss the dialog, it can fire more
     * than once.
     */
    private final OnItemClickListener listener;
    public Dialog d;
    private Context context;
    private TextView topBarText;
    private RecyclerView recyclerView;
    private CenterTypeRecyclerViewAdapter adapter;
    private ArrayList<Center> centerTypes;
    private TextView noteText;
    private EditText searchEditText;
    private GlobalClass globalVariable;
    private ImageView btnClose;


    public CenterTypeCustomDialogClass(Context context, OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_province);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        centerTypes = new ArrayList<>();
        // Requires the Application to be a GlobalClass, otherwise this cast throws
        // ClassCastException.
        globalVariable = (GlobalClass) context.getApplicationContext();

        // This full list is the fixed source every search filters, so clearing the search brings
        // back all four entries.
        centerTypes = initializeCentersTypeList();

        initialFonts();
        initialRecyclerView(centerTypes);
        setActionListener(centerTypes);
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

        // Hidden at start; the search watcher shows it only when no item matches.
        noteText.setVisibility(View.GONE);
        noteText.setTypeface(fontIranSans);
        searchEditText.setTypeface(fontIranSans);
        topBarText.setTypeface(fontIranSansBold);
    }

    /**
     * Runs once at start and again on each text change, each time creating a new adapter and
     * layout manager instead of updating the old ones.
     */
    private void initialRecyclerView(ArrayList<Center> itemsData) {

        adapter = new CenterTypeRecyclerViewAdapter(context, itemsData, new CenterTypeRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Center item) {
                listener.onItemClick(item);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.cd_province_recycler_view);
        // A span count of 1 makes the grid a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * itemsData is the full list captured at setup, so each filter starts from all items and
     * deleting characters widens the results again.
     */
    private void setActionListener(final ArrayList<Center> itemsData) {

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ArrayList<Center> tempItemsData = new ArrayList<>();
                for (Center item : itemsData) {
                    // Case-sensitive substring test against the current text; empty text matches
                    // every name, e.g. clearing the box lists all four, while text found in no
                    // name leaves the list empty.
                    if (item.getName().contains(s)) {
                        tempItemsData.add(item);
                    }
                }
                // Both branches rebuild the list, even with zero matches, so old rows never
                // linger; only the note's visibility differs.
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
     * Builds a fresh list of four Centers on each call; the name is the Persian label shown and
     * searched, and center_type stores an English key with it.
     */
    public ArrayList<Center> initializeCentersTypeList() {
        ArrayList<Center> itemsData = new ArrayList<>();
        Center center_doctor = new Center();
        center_doctor.setName("دکتر");
        center_doctor.setCenter_type("doctor");
        itemsData.add(center_doctor);

        Center center_hospital = new Center();
        center_hospital.setName("بیمارستان");
        center_hospital.setCenter_type("hospital");
        itemsData.add(center_hospital);

        Center center_clinic = new Center();
        center_clinic.setName("کلینیک");
        center_clinic.setCenter_type("clinic");
        itemsData.add(center_clinic);

        Center center_office = new Center();
        center_office.setName("مطب");
        center_office.setCenter_type("office");
        itemsData.add(center_office);

        return itemsData;
    }

    /**
     * Called with the tapped Center from inside the adapter's own click callback.
     */
    public interface OnItemClickListener {
        void onItemClick(Center item);
    }
}
