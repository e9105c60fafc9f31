/*
 * Presents a searchable, single-column list of provinces to choose a filter from, plus buttons to
 * apply filters, remove filters or close. onCreate loads provinces with getAllProvinces2 through
 * GlobalClass and then resolves views in initialElements. That step must come before initialFonts
 * and setActionListener, since both use those views. The adapter also receives the static
 * FiltersCustomDialogClass.tempFiltersLocal list, so filter state is shared with that class. A tap
 * on an item, the apply button or the remove button calls the matching listener method and then
 * dismisses the dialog.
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
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;

import com.draverio.draverio.R;
import com.draverio.draverio.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.adapters.ProvinceFilterRecyclerViewAdapter;

import java.util.ArrayList;

import com.draverio.draverio.models.Province;

public class ProvinceFilterCustomDialogClass extends Dialog {

    private Context context;
    public Dialog d;
    private ArrayList<Province> itemsData, tempItemsData;

    private RecyclerView recyclerView;
    private ProvinceFilterRecyclerViewAdapter adapter;
    /**
     * Caller callback. Each of its methods is invoked before this dialog dismisses itself, so the
     * dialog is still showing while the caller runs.
     */
    private final ProvinceFilterCustomDialogClass.OnButtonsClickListener listener;
    private String title;

    private GlobalClass globalVariable;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private CardView btnSetFilters, btnRemoveFilters;
    private ImageView btnClose;
    private EditText searchEditText;
    private TextView topBarText, noteText, setFiltersText, removeFiltersText;

    /**
     * Along with the tapped position and view, onItemClick passes the adapter's current list and
     * the view holders that the adapter supplies.
     */
    public interface OnButtonsClickListener {
        void onItemClick(ArrayList<Province> provinces, int position, View view,
                         ArrayList<ProvinceFilterRecyclerViewAdapter.ViewHolder> holders
        );
        void onSetFilterClick();
        void onRemoveFilterClick();
    }

    public ProvinceFilterCustomDialogClass(Context context, String title, ProvinceFilterCustomDialogClass.OnButtonsClickListener listener
    ) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.title = title;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_sub_filter);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        itemsData = new ArrayList<>();
        tempItemsData = new ArrayList<>();

        globalVariable = ((GlobalClass) context.getApplicationContext());
        loadingCustomDialogClass = new LoadingCustomDialogClass(context);

        // Raw cast of the database result, which must be an ArrayList at runtime or a
        // ClassCastException is thrown here.
        itemsData = (ArrayList) globalVariable.getDb().getAllProvinces2();

        initialElements();
        initialFonts();
        initialRecyclerView(itemsData);
        setActionListener(itemsData);
    }

    /**
     * Only looks up views. Click listeners for these views are attached later in
     * setActionListener.
     */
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
        Typeface fontRegular = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText.setTypeface(fontRegular);
        searchEditText.setTypeface(fontRegular);
        topBarText.setTypeface(fontBold);
        setFiltersText.setTypeface(fontBold);
        removeFiltersText.setTypeface(fontBold);

        topBarText.setText(title);
    }

    /**
     * The parameter shadows the field of the same name, so the list passed in is the one
     * displayed.
     */
    private void initialRecyclerView(ArrayList<Province> tempItemsData) {
        // The same static tempFiltersLocal reference is handed to every rebuilt adapter, so each
        // search result sees the same filter list.
        adapter = new ProvinceFilterRecyclerViewAdapter(context, tempItemsData, (ArrayList) FiltersCustomDialogClass.tempFiltersLocal, new ProvinceFilterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<Province> items, int position, View view, ArrayList<ProvinceFilterRecyclerViewAdapter.ViewHolder> holders) {
                listener.onItemClick(items, position, view, holders);

                // The keyboard is hidden while the dialog's window still exists, because
                // hideKeyboard relies on that window's focus and token.
                hideKeyboard();

                dismiss();
            }
        }
        );
        recyclerView = findViewById(R.id.cd_sub_filter_recycler_view);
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
                ArrayList<Province> tempItemsData = new ArrayList<>();

                // Case-sensitive String.contains against the list loaded in onCreate. An empty
                // query matches every province and restores the full list.
                for (Province item : itemsData) {
                    if (item.getName().contains(text)) {
                        tempItemsData.add(item);
                    }
                }

                // Example: if no name contains the typed text, the list is rebuilt empty and the
                // note shows. The next keystroke that matches something hides the note again.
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

        btnSetFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Does nothing when no view in the dialog window has focus. Otherwise it asks the input method
     * manager to hide the keyboard, using the window token of the decor view's root with flags set
     * to 0.
     */
    public void hideKeyboard() {
        if (getWindow().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
            }
        }
    }
}
