/*
 * Shows a list of countries in a one-column RecyclerView with a search box; tapping a country
 * passes it to the caller's listener and closes the dialog. onCreate shows the first 50 items at
 * once and posts the rest to be appended 500 ms later through handler. Typing cancels that pending
 * append and filters the full itemsData by name or code. When nothing matches, a new adapter over
 * an empty list replaces the current one and a note is shown. initialFonts must run first, because
 * the search watcher attaches to the view it looks up.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.adapters.CountriesRecyclerViewAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.models.login.Country;

import java.util.ArrayList;
import java.util.Objects;

public class CountryCustomDialogClass extends Dialog {

    public Dialog d;
    private ImageView btnClose;
    private RecyclerView recyclerView;
    private CountriesRecyclerViewAdapter adapter;
    private GlobalClass globalVariable;
    private Context context;
    private String topTitle;
    private ArrayList<Country> itemsData;
    /**
     * tempList holds the first page shown at once; tempList2 holds the remainder appended later.
     */
    private ArrayList<Country> tempList = new ArrayList<>(), tempList2 = new ArrayList<>();
    private final OnItemClickListener listener;
    private EditText searchEditText;
    private TextView noteText, topBarText;
    private RelativeLayout searchLayout;
    /**
     * Created only when itemsData is non-null, as is the search watcher that uses it.
     */
    private android.os.Handler handler;

    public CountryCustomDialogClass(Context context, ArrayList<Country> itemsData, String topTitle, OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.itemsData = itemsData;
        this.topTitle = topTitle;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_province);
        setCancelable(true);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Runs before setActionListener, which registers on the searchEditText found here.
        initialFonts();

        // The first 50 items are shown at once. The rest are appended 500 ms later on the main
        // thread, unless a search has replaced the list before then.
        if (itemsData != null) {
            // With 30 countries all 30 go in now and tempList2 stays empty; with 120, 50 go in now
            // and 70 later.
            for (int i = 0; i < Math.min(50, itemsData.size()); i++) {
                tempList.add(itemsData.get(i));
            }
            initialRecyclerView(tempList);

            for (int i = 50; i < itemsData.size(); i++) {
                tempList2.add(itemsData.get(i));
            }
            // The no-argument Handler binds to the looper of the thread running onCreate.
            handler = new android.os.Handler();
            handler.postDelayed(
                    () -> adapter.addToList(tempList2),
                    500);

            // Filtering always searches the full itemsData, not the paged lists.
            setActionListener(itemsData);
        }

        initialBtnClose();
    }

    private void initialBtnClose() {
        btnClose = findViewById(R.id.cd_province_btn_close);
        btnClose.setOnClickListener(view -> CountryCustomDialogClass.this.dismiss());
    }

    private void initialFonts() {
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface boldFace = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        noteText = findViewById(R.id.cd_province_note_layout);
        topBarText = findViewById(R.id.cd_province_top_bar_text);
        topBarText.setText(topTitle);
        searchEditText = findViewById(R.id.cd_province_search_editText);
        searchLayout = findViewById(R.id.cd_province_search_layout);
        noteText.setVisibility(View.GONE);
        noteText.setTypeface(face);
        searchEditText.setTypeface(face);
        topBarText.setTypeface(boldFace);
    }

    private void initialRecyclerView(ArrayList<Country> itemsData) {
        // A tap hands the country to the caller first, then closes the dialog.
        adapter = new CountriesRecyclerViewAdapter(context, itemsData, country -> {
            listener.onItemClick(country);
            CountryCustomDialogClass.this.dismiss();
        });
        recyclerView = findViewById(R.id.cd_province_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void setActionListener(ArrayList<Country> itemsData) {

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Removes the pending append, so a delayed addToList cannot put the remaining
                // items on top of filtered results; once the append has run there is nothing left
                // to remove.
                handler.removeCallbacksAndMessages(null);
                ArrayList<Country> newList = new ArrayList<>();
                for (Country item : itemsData) {
                    // Uses String.contains on the typed text, which is case-sensitive; an empty
                    // query matches every item, so clearing the box lists all countries again.
                    if (item.getName().contains(editable) ||
                            item.getCode().contains(editable))
                        newList.add(item);
                }
                if (newList.size() > 0) {
                    adapter.updateList(newList);
                    noteText.setVisibility(View.GONE);
                } else {
                    // An empty result builds a fresh adapter over the empty list and shows the
                    // note; later non-empty searches update that new adapter.
                    initialRecyclerView(newList);
                    noteText.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Receives the tapped country; it is called before the dialog dismisses.
     */
    public interface OnItemClickListener {
        void onItemClick(Country item);
    }

    class AsyncTask extends android.os.AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(final Void... params) {
            initialRecyclerView(itemsData);
            return null;
        }
    }
}
