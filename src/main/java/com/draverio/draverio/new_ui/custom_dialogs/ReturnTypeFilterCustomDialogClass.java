/*
 * Shows a single-choice filter dialog over three fixed return types and forwards the user's
 * actions to OnButtonsClickListener. onCreate builds the entry list, then binds the views, sets
 * fonts and title, attaches the RecyclerView adapter and wires the listeners, in that order.
 * Tapping an entry forwards the adapter's data to the listener, hides the keyboard and closes the
 * dialog. The set and remove buttons each call their callback and then close. The adapter also
 * receives FiltersCustomDialogClass.tempFiltersLocal, a static list this dialog shares with that
 * class.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;

import com.draverio.draverio.R;
import com.draverio.draverio.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.adapters.ReturnTypeFilterRecyclerViewAdapter;
import com.draverio.draverio.models.ReturnType;

import java.util.ArrayList;

public class ReturnTypeFilterCustomDialogClass extends Dialog {
    public Dialog d;

    private final OnButtonsClickListener listener;
    private LoadingCustomDialogClass loadingCustomDialogClass;

    private EditText searchEditText;

    private TextView topBarText;
    private TextView noteText;
    private TextView setFiltersText;
    private TextView removeFiltersText;

    private RelativeLayout searchLayout;

    private RecyclerView recyclerView;
    private ReturnTypeFilterRecyclerViewAdapter adapter;
    private ArrayList<ReturnType> itemsData;
    private ArrayList<ReturnType> tempItemsData;

    private CardView btnSetFilters;
    private CardView btnRemoveFilters;

    private ImageView btnClose;

    private GlobalClass globalVariable;
    private Context context;
    private String title;

    /**
     * onItemClick gets whatever list the adapter was built with, which after a search is the
     * filtered subset, so the position refers to that list.
     */
    public interface OnButtonsClickListener {
        void onSetFilterClick();
        void onRemoveFilterClick();
        void onItemClick(ArrayList<ReturnType> returnType, int position, View view, ArrayList<ReturnTypeFilterRecyclerViewAdapter.ViewHolder> viewHolder);
    }

    /**
     * Only stores the arguments. Views and data are created in onCreate on the first show().
     */
    public ReturnTypeFilterCustomDialogClass(Context context,String title, OnButtonsClickListener onButtonsClickListener) {
        super(context);
        this.context = context;
        this.listener = onButtonsClickListener;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_sub_filter);
        setCancelable(true);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.itemsData = new ArrayList<>();
        this.tempItemsData = new ArrayList<>();
        this.globalVariable = (GlobalClass) context.getApplicationContext();
        loadingCustomDialogClass = new LoadingCustomDialogClass(context);
        ReturnType data = null;

        // Builds three entries with ids "0" to "2" and values "both", "doctor" and "center". The
        // order they are added in decides the list positions 0 to 2 that the adapter reports.
        data = new ReturnType();
        data.setId("0");
        data.setName("نمایش همه");
        data.setValue("both");
        itemsData.add(data);

        data = new ReturnType();
        data.setId("1");
        data.setName("پزشکان");
        data.setValue("doctor");
        itemsData.add(data);

        data = new ReturnType();
        data.setId("2");
        data.setName("بیمارستان ها و کلینیک ها");
        data.setValue("center");
        itemsData.add(data);

        initialElements();
        initialFonts();
        initialRecyclerView(itemsData);
        setActionListener(itemsData);
    }


    private void initialElements() {
        btnSetFilters = (CardView) findViewById(R.id.cd_sub_filter_btn_set_filter);
        btnRemoveFilters = (CardView) findViewById(R.id.cd_sub_filter_btn_remove_filter);

        searchLayout = (RelativeLayout) findViewById(R.id.cd_sub_filter_search_layout);
        // The search row starts hidden, so the search watcher reacts only if the field gets text
        // some other way.
        searchLayout.setVisibility(View.GONE);

        noteText = (TextView) findViewById(R.id.cd_sub_filter_note_layout);

        topBarText = (TextView) findViewById(R.id.cd_sub_filter_top_bar_text);

        searchEditText = (EditText) findViewById(R.id.cd_sub_filter_search_editText);

        setFiltersText = (TextView) findViewById(R.id.cd_sub_filter_btn_set_filter_text);
        removeFiltersText = (TextView) findViewById(R.id.cd_sub_filter_btn_remove_filter_text);

        btnClose = (ImageView) findViewById(R.id.cd_sub_filter_btn_close);
    }

    private void initialFonts() {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typeface_bold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText.setTypeface(typeface);
        searchEditText.setTypeface(typeface);

        topBarText.setTypeface(typeface_bold);
        setFiltersText.setTypeface(typeface_bold);
        removeFiltersText.setTypeface(typeface_bold);

        topBarText.setText(title);

    }

    private void initialRecyclerView(final ArrayList<ReturnType> items) {

        // Hands the adapter the static tempFiltersLocal list through a raw cast, so whatever
        // FiltersCustomDialogClass holds there at this moment is what the adapter sees.
        adapter = new ReturnTypeFilterRecyclerViewAdapter(context, items, (ArrayList) FiltersCustomDialogClass.tempFiltersLocal,new ReturnTypeFilterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<ReturnType> items, final int position, View view, ArrayList<ReturnTypeFilterRecyclerViewAdapter.ViewHolder> viewHolder) {
                // The listener runs first. The keyboard is then hidden while the window is still
                // attached, and only then is the dialog dismissed.
                listener.onItemClick(items, position, view, viewHolder);
                hideKeyboard();
                dismiss();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.cd_sub_filter_recycler_view);
        // A grid with a span count of 1 lays the entries out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, LinearLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void setActionListener(final ArrayList<ReturnType> items) {

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i2, int i3) {
                // Each change filters the full original list, not the previous result, so deleting
                // characters widens the matches again. The match is a case-sensitive substring
                // test, and empty text matches every entry because contains("") is true.
                ArrayList<ReturnType> itemsData = new ArrayList<ReturnType>();
                for (ReturnType item : items) {
                    if (item.getName().contains(charSequence))
                        itemsData.add(item);
                }

                if (itemsData.size() > 0) {

                    // A new adapter is built on every change. The note text is shown only when no
                    // entry matches, in which case the list is empty.
                    initialRecyclerView(itemsData);
                    noteText.setVisibility(View.GONE);
                } else {

                    initialRecyclerView(itemsData);
                    noteText.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnSetFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the remove button, this calls the listener before dismissing and passes no
                // data; the callback must read the filter state itself.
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

    /**
     * Does nothing unless some view in the window has focus. Otherwise it hides the soft keyboard
     * using the decor view's window token, and skips this if the input service is unavailable.
     */
    public void hideKeyboard() {
        if (getWindow().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }
}
