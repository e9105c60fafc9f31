/*
 * Shows a cancelable dialog with a title and a searchable single-column list of Center items.
 * onCreate inflates the shared get-turn layout, then sets the title and fonts and builds the
 * adapter over the full list. It then attaches the search watcher and wires the close button. Each
 * change to the search text filters the original list by name and rebuilds the adapter. Tapping a
 * row hands the Center to the caller's listener and then closes the dialog.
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
import com.draverio.draverio.adapters.GetTurnCenterRecyclerViewAdapter;
import com.draverio.draverio.classes.GlobalClass;

import java.util.ArrayList;

import com.draverio.draverio.models.Center;

public class GetTurnCenterCustomDialogClass extends Dialog {

    /** Context. */
    private Context context;

    /**
     * the dialog class.
     */
    public Dialog d;
    /** ArrayList<Center>. */
    private ArrayList<Center> centerArrayList;

    /** RecyclerView. */
    private RecyclerView recyclerView;

    /** GetTurnCenterRecyclerViewAdapter. */
    private GetTurnCenterRecyclerViewAdapter adapter;

    /** OnTextChangeListener. */
    private final OnTextChangeListener listener;

    /** GlobalVariable. */
    private GlobalClass globalVariable;

    /** SearchEditText. */
    private EditText searchEditText;

    /** TopBarText. */
    private TextView topBarText;

    /** Title. */
    private String title;

    /** BtnClose. */
    private ImageView btnClose;

    /**
     * GetTurnCenterCustomDialogClass Constructor.
     * @param context Context
     * @param title String
     * @param centerArrayList ArrayList<Center>
     * @param listener OnTextChangeListener
     */
    public GetTurnCenterCustomDialogClass(final Context context,
                                          final String title,
                                          final ArrayList<Center> centerArrayList,
                                          final OnTextChangeListener listener) {

        super(context);

        this.context = context;
        this.listener = listener;
        this.centerArrayList = centerArrayList;
        this.title = title;
    }

    @Override
    protected void onCreate(final Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_get_turn);
        // Cancelable, so the back key or an outside tap closes the dialog without calling the
        // listener.
        setCancelable(true);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The application object must be a GlobalClass, or this cast throws ClassCastException.
        globalVariable = (GlobalClass) context.getApplicationContext();

        initialFonts();
        initialRecyclerView(centerArrayList);
        // This must follow initialFonts, which assigns searchEditText; called earlier, it would
        // dereference a null field.
        setActionListener(centerArrayList);
        initialBtnClose();
    }

    /**
     * This method initial btnClose.
     */
    private void initialBtnClose() {
        btnClose = findViewById(R.id.cd_get_turn_btn_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * This method initial fonts.
     */
    private void initialFonts() {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typefaceTWO = Typeface.createFromAsset(context.getAssets(),
                "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        topBarText = findViewById(R.id.cd_get_turn_top_bar_text);
        topBarText.setText(title);

        searchEditText = findViewById(R.id.cd_get_turn_search_editText);

        searchEditText.setTypeface(typeface);
        topBarText.setTypeface(typefaceTWO);
    }

    /**
     * This class initial RecyclerView.
     * @param data ArrayList<Center>
     */
    private void initialRecyclerView(final ArrayList<Center> data) {
        // Called once with the full list from onCreate, and again on every search-text change with
        // a filtered list. Each call builds a new adapter with a new click callback.
        adapter = new GetTurnCenterRecyclerViewAdapter(context, data,
                new GetTurnCenterRecyclerViewAdapter.OnItemClickListener() {
            public void onItemClick(final Center item, final int position) {
                // The listener gets the item before the dialog closes; the isShowing check skips
                // dismiss if the listener has already closed the dialog.
                listener.onItemClick(item, position);
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        recyclerView = findViewById(R.id.cd_get_turn_recycler_view);
        // A grid with a span count of 1 in the vertical direction lays items out as a plain
        // vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL,
                false));
        // Not focusable, so the list does not take focus away from the search box.
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * This class initial SearchEditText
     * Listener.
     * @param itemsData ArrayList<Center>
     */
    private void setActionListener(final ArrayList<Center> itemsData) {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s,
                                      final int start,
                                      final int before,
                                      final int count) {
                // A fresh list is built from itemsData, the captured full list, on each change.
                // Deleting characters therefore widens the results again instead of narrowing an
                // already filtered list.
                ArrayList<Center> mutableList = new ArrayList<>();

                for (Center item : itemsData) {
                    // The match is a case-sensitive substring test. An empty query matches every
                    // name, so clearing the box shows all items. Example: the names "North Center"
                    // and "South" with the query "Sou" keep only "South".
                    if (item.getName().contains(s)) {
                        mutableList.add(item);
                    }
                }

                // The rebuilt adapter replaces the previous one on the same RecyclerView.
                initialRecyclerView(mutableList);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * The interface class.
     */
    public interface OnTextChangeListener {
        /**
         * The interface method. (The method for item click)
         * has 2 parameters
         * @param item Center
         * @param position Integer
         */
        void onItemClick(Center item, int position);
    }
}
