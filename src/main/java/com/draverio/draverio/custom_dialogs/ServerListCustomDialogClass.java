/*
 * Shows a cancelable dialog that lists ServerItemData entries in a single-column vertical
 * RecyclerView and reports the tapped entry to the caller. The constructor only stores the
 * context, list, title and callback. onCreate inflates the layout, then initialFonts looks up and
 * styles the text views, initialRecyclerView builds the adapter over the stored list, and
 * initialBtnClose wires the close icon. A row tap goes to the caller's OnItemClickListener first
 * and only then dismisses the dialog.
 */
package com.draverio.draverio.custom_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.adapters.ServersRecyclerViewAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.models.Province;
import com.draverio.draverio.models.splash_screen.ServerItemData;

import java.util.ArrayList;

public class ServerListCustomDialogClass extends Dialog {
    /**
     * Callback supplied by the caller; it is invoked once per row tap, before the dialog is
     * dismissed.
     */
    private final OnItemClickListener listener;
    public Dialog d;
    private EditText searchEditText;
    private RecyclerView recyclerView;
    private ServersRecyclerViewAdapter adapter;
    private ArrayList<ServerItemData> itemsData;
    private TextView noteText;
    private RelativeLayout searchLayout;
    private TextView topBarText;
    private String topTitle;
    private ImageView btnClose;
    private Context context;
    private GlobalClass globalVariable;

    public ServerListCustomDialogClass(Context context, ArrayList<ServerItemData> itemsData, String topTitle, OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.itemsData = itemsData;
        this.topTitle = topTitle;
        this.listener = listener;
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // requestWindowFeature must come before setContentView, because a window feature cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_province);
        this.setCancelable(true);
        // With a transparent window background, only the layout's own background shows instead
        // of the default dialog frame.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initialFonts();
        // Needs setContentView to have run first, since it looks up the RecyclerView inside the
        // inflated layout.
        initialRecyclerView(itemsData );
        initialBtnClose();
    }

    private void initialBtnClose() {
        btnClose = findViewById(R.id.cd_province_btn_close);

        btnClose.setOnClickListener((View v) -> {
            dismiss();
        });
    }

    private void initialFonts() {
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typeface_bold = Typeface.createFromAsset(this.context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        noteText = findViewById(R.id.cd_province_note_layout);
        topBarText = findViewById(R.id.cd_province_top_bar_text);
        searchEditText = (EditText) findViewById(R.id.cd_province_search_editText);
        searchLayout = (RelativeLayout) findViewById(R.id.cd_province_search_layout);
        // The search row and the note are hidden, so only the title bar, the list and the close
        // icon stay visible; the hidden views still get their typefaces.
        searchLayout.setVisibility(View.GONE);
        noteText.setVisibility(View.GONE);
        noteText.setTypeface(typeface);
        searchEditText.setTypeface(typeface);
        topBarText.setTypeface(typeface_bold);
    }

    private void initialRecyclerView(ArrayList<ServerItemData> itemsData) {

        // Each row tap forwards the tapped item to the caller's listener and then dismisses; if
        // the listener throws, dismiss is never reached and the dialog stays open.
        adapter = new ServersRecyclerViewAdapter(context, itemsData,new ServersRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ServerItemData item) {
                listener.onItemClick(item);
                dismiss();
            }
        });

        this.recyclerView = (RecyclerView) this.findViewById(R.id.cd_province_recycler_view);
        // A grid with a span count of 1 in vertical orientation lays items out like a plain
        // vertical list, with one item per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        // With nested scrolling off, the list does not pass its scroll events to an enclosing
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void setActionListener(final ArrayList<Province> provinceList) {
    }



    /**
     * Contract for receiving the selection; implementations get the exact ServerItemData object
     * from the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(ServerItemData data);
    }
}
