/*
 * Shows a cancelable dialog with a title and a searchable single-column list of Service items,
 * reusing the get-turn layout. onCreate sets the title and fonts, reveals the search row, fills a
 * RecyclerView with every service, and then attaches a text watcher and the close button. Each
 * search-text change filters the original services by alias title and swaps in a new adapter.
 * Picking a row reports the Service to the caller's listener and then closes the dialog.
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
import com.draverio.draverio.adapters.GetTurnServiceRecyclerViewAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.models.Service;

import java.util.ArrayList;

public class GetTurnServiceCustomDialogClass extends Dialog {

    /** Context. */
    private Context context;

    /**
     * the dialog class.
     */
    public Dialog d;
    /** ArrayList<Service>. */
    private ArrayList<Service> serviceArrayList;

    /** RecyclerView. */
    private RecyclerView recyclerView;

    /** GetTurnServiceRecyclerViewAdapter. */
    private GetTurnServiceRecyclerViewAdapter adapter;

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
     * GetTurnServiceCustomDialogClass Constructor.
     * @param context Context
     * @param title String
     * @param serviceArrayList ArrayList<Service>
     * @param listener OnTextChangeListener
     */
    public GetTurnServiceCustomDialogClass(final Context context,
                                          final String title,
                                          final ArrayList<Service> serviceArrayList,
                                          final OnTextChangeListener listener) {

        super(context);

        this.context = context;
        this.listener = listener;
        this.serviceArrayList = serviceArrayList;
        this.title = title;
    }

    @Override
    protected void onCreate(final Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_get_turn);
        // Back or an outside tap closes the dialog without any listener call.
        setCancelable(true);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The application must be a GlobalClass; otherwise the cast throws ClassCastException.
        globalVariable = (GlobalClass) context.getApplicationContext();

        initialFonts();
        initialRecyclerView(serviceArrayList);
        // It relies on searchEditText having been assigned in initialFonts, so it has to come
        // after that call.
        setActionListener(serviceArrayList);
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
        // The search row is shown explicitly here, so the shared layout's own visibility for that
        // row does not decide whether search appears.
        findViewById(R.id.cd_get_turn_search_layout).setVisibility(View.VISIBLE);

        searchEditText.setTypeface(typeface);
        topBarText.setTypeface(typefaceTWO);
    }

    /**
     * This class initial RecyclerView.
     * @param data ArrayList<Service>
     */
    private void initialRecyclerView(final ArrayList<Service> data) {
        // A new adapter and click callback are created on each call: once from onCreate with every
        // service, then once per text change with the filtered subset.
        adapter = new GetTurnServiceRecyclerViewAdapter(context, data,
                new GetTurnServiceRecyclerViewAdapter.OnItemClickListener() {
                    public void onItemClick(final Service item, final int position) {
                        // The caller is notified first; dismiss runs only if the dialog is still
                        // showing, in case the listener already closed it.
                        listener.onItemClick(item, position);
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });

        recyclerView = findViewById(R.id.cd_get_turn_recycler_view);
        // A vertical grid with one span behaves as a simple vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL,
                false));
        // Keeping the list unfocusable leaves focus with the search field.
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * This class initial SearchEditText
     * Listener.
     * @param itemsData ArrayList<Service>
     */
    private void setActionListener(final ArrayList<Service> itemsData) {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s,
                                      final int start,
                                      final int before,
                                      final int count) {
                // Filtering always starts from itemsData, the full list captured when the watcher
                // was added, so shortening the query brings back earlier matches.
                ArrayList<Service> mutableList = new ArrayList<>();

                for (Service item : itemsData) {
                    // The test is a case-sensitive substring check on the alias title. An empty
                    // query keeps every service. Example: with the aliases "Oil change" and
                    // "Tires", the query "Ti" leaves only "Tires".
                    if (item.getAlias_title().contains(s)) {
                        mutableList.add(item);
                    }
                }

                // The filtered list gets its own adapter, which replaces the current one.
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
         * @param item Service
         * @param position Integer
         */
        void onItemClick(Service item, int position);
    }
}
