package com.draverio.draverio.new_ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;

import com.draverio.draverio.R;
import com.draverio.draverio.models.ReturnType;

import java.util.ArrayList;

import com.draverio.draverio.models.Filter;

/**
 * Single-select return-type list. The selected row is the one whose id matches the return type
 * stored in GlobalClass.
 */
public class ReturnTypeFilterRecyclerViewAdapter extends RecyclerView.Adapter<ReturnTypeFilterRecyclerViewAdapter.ViewHolder>
{
    public interface OnItemClickListener {
        void onItemClick(ArrayList<ReturnType> item, int position, View view, ArrayList<ViewHolder> viewList);
    }

    private ArrayList<ReturnType> itemsData;
    private ArrayList<ViewHolder> viewList;
    private final OnItemClickListener listener;
    private Context context;
    private ArrayList<Filter> tempFilters;
    private GlobalClass globalVariable;

    //Constructor
    public ReturnTypeFilterRecyclerViewAdapter(Context context ,ArrayList<ReturnType> itemsData ,ArrayList<Filter> tempFilters, OnItemClickListener listener) {
        this.context = context;
        this.itemsData = itemsData;
        this.tempFilters = tempFilters;
        this.listener = listener;
        viewList = new ArrayList<>();
        // The context must be an Activity whose Application is GlobalClass, or these casts throw
        // ClassCastException.
        globalVariable = (GlobalClass) ((Activity) context).getApplication();
    }
    @Override
    public ReturnTypeFilterRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_single_select_filter_recycler_view, parent, false);
        ReturnTypeFilterRecyclerViewAdapter.ViewHolder viewHolder = new ReturnTypeFilterRecyclerViewAdapter.ViewHolder(view);
        // Every holder ever created is kept here. The loop in onBindViewHolder walks all of them,
        // and the click listener receives them.
        viewList.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ReturnTypeFilterRecyclerViewAdapter.ViewHolder holder, int position)
    {
        holder.bind(listener);
        holder.name.setText(itemsData.get(position).getName());
        // Must be set before the loop below, which compares the id of every created holder,
        // including this one.
        holder.id = itemsData.get(position).getId();
        // Mark only the holder that shows the currently selected return type
        for (ViewHolder viewHolder : viewList) {
            // When no return type is stored, every icon in viewList is hidden.
            if (globalVariable.getReturnType() != null && viewHolder.id.equals(globalVariable.getReturnType().getId())) {
                viewHolder.icon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.icon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return itemsData.size();
    }


    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        public TextView name;
        public ImageView icon;
        public String id;

        ConstraintLayout mainLayout;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView)
        {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            initialElements(itemView);
            initialFonts();


        }

        private void initialElements(View itemView) {
            name = (TextView) itemView.findViewById(R.id.item_single_select_filter_rva_text);
            mainLayout = (ConstraintLayout) itemView.findViewById(R.id.item_single_select_filter_rva_main_layout);
            icon = (ImageView) itemView.findViewById(R.id.item_single_select_filter_icon);
        }

        private void initialFonts() {
            String fontPath = "fonts/IRANSansMobile(FaNum).ttf";

            Typeface tfIRS = Typeface.createFromAsset(context.getAssets(), fontPath);
            name.setTypeface(tfIRS);
        }

        public void bind(final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onItemClick(itemsData, getAdapterPosition() ,v , viewList);
                }
            });
        }

    }

}
