/*
 * Shows a caller-supplied list of services in a searchable dialog and returns the tapped one to
 * the caller. onCreate sets up the window and layout, finds the title and search views and makes
 * the search area visible, builds the list, attaches the search watcher and then wires the close
 * button. Searching matches the alias title and always starts from the original list. A tap
 * forwards the service and closes the dialog.
 */
package com.draverio.draverio.new_ui.custom_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.draverio.draverio.new_ui.adapters.GetTurnServiceRecyclerViewAdapter;

import java.util.ArrayList;

import com.draverio.draverio.models.Service;

public class GetTurnServiceCustomDialogClass extends Dialog {

    public Dialog d;
    private Context context;

    private String title;
    private TextView topBarText;
    private EditText searchEditText;

    private RecyclerView recyclerView;
    private GetTurnServiceRecyclerViewAdapter adapter;


    private GlobalClass globalVariable;
    private final OnTextChangeListener listener;

    private ImageView btnClose;
    /**
     * Unfiltered list from the constructor; each search filters this list.
     */
    private ArrayList<Service> serviceArrayList;


    public interface OnTextChangeListener {

        /**
         * service is the tapped item; position is its index in the list currently shown, which
         * after a search is the filtered one.
         */
        void onItemClick(Service service, int position);
    }

    public GetTurnServiceCustomDialogClass(Context context, String title, ArrayList<Service> list, OnTextChangeListener listener) {

        super(context);

        this.context = context;
        this.listener = listener;
        this.serviceArrayList = list;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Called before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_get_turn);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        globalVariable = (GlobalClass) context.getApplicationContext();

        initialFonts();
        // Starts with every service shown.
        initialRecyclerView(serviceArrayList);
        setActionListener(serviceArrayList);

        initialBtnClose();
    }

    private void initialBtnClose() {
        btnClose = (ImageView) findViewById(R.id.cd_get_turn_btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initialFonts() {

        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface myBoldFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        // The title and search box are found here, so initialFonts must run before
        // setActionListener.
        topBarText = (TextView) findViewById(R.id.cd_get_turn_top_bar_text);
        topBarText.setText(title);
        searchEditText = (EditText) findViewById(R.id.cd_get_turn_search_editText);
        // Makes the search container visible; the center dialog, which uses the same layout,
        // leaves this container at its layout default.
        findViewById(R.id.cd_get_turn_search_layout).setVisibility(View.VISIBLE);

        searchEditText.setTypeface(myFont);
        topBarText.setTypeface(myBoldFont);
    }


    private void initialRecyclerView(ArrayList<Service> ServiceArrayList) {

        adapter = new GetTurnServiceRecyclerViewAdapter(context, ServiceArrayList, new GetTurnServiceRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Service service, int position) {

                // Forwards first, then dismisses only if the dialog is still showing, so a
                // listener that already closed it causes no second dismiss.
                listener.onItemClick(service, position);
                if (isShowing())
                    dismiss();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.cd_get_turn_recycler_view);
        // One column, vertical, so the grid acts as a plain list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    private void setActionListener(final ArrayList<Service> ServiceArrayList) {

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                ArrayList<Service> tempServiceArrayList = new ArrayList<>();

                // Each change filters the original services and builds a new adapter, so
                // shortening the query widens the results again.
                for (Service item : ServiceArrayList) {

                    // Matches by substring of the alias title, not a name: the query "lab" keeps
                    // an alias "Blood lab test". An empty query keeps every service.
                    if (item.getAlias_title().contains(s))
                        tempServiceArrayList.add(item);
                }
                initialRecyclerView(tempServiceArrayList);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


}
