package com.draverio.draverio.new_ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverio.draverio.R;

import java.util.ArrayList;

import com.draverio.draverio.models.Filter;
import com.draverio.draverio.models.Province;

/**
 * Single-select province list. A row's check icon is shown when tempFilters holds a "province"
 * filter with that row's id.
 */
public class ProvinceFilterRecyclerViewAdapter extends RecyclerView.Adapter<ProvinceFilterRecyclerViewAdapter.ViewHolder>
{
    public interface OnItemClickListener {
        void onItemClick(ArrayList<Province> item, int position, View view, ArrayList<ViewHolder> viewList);
    }

    private ArrayList<Province> itemsData;
    /**
     * Every holder created, in creation order. It is passed to the click listener so the caller
     * can update the icons of all rows, not just the clicked one.
     */
    private ArrayList<ViewHolder> viewList;
    private final OnItemClickListener listener;
    private Context context;
    private ArrayList<Filter> tempFilters;

    //Constructor
    public ProvinceFilterRecyclerViewAdapter(Context context ,ArrayList<Province> itemsData ,ArrayList<Filter> tempFilters, OnItemClickListener listener) {
        this.context = context;
        this.itemsData = itemsData;
        this.tempFilters = tempFilters;
        this.listener = listener;
        viewList = new ArrayList<>();
    }
    @Override
    public ProvinceFilterRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_single_select_filter_recycler_view, parent, false);
        ProvinceFilterRecyclerViewAdapter.ViewHolder viewHolder = new ProvinceFilterRecyclerViewAdapter.ViewHolder(view);
        viewList.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProvinceFilterRecyclerViewAdapter.ViewHolder holder, int position)
    {
        // The click handler reads getAdapterPosition when the click happens, so it stays correct
        // after the row is rebound or moved.
        holder.bind(listener);
        holder.name.setText(itemsData.get(position).getName());
        holder.id = itemsData.get(position).getId();
        // The icon starts hidden and the loop stops at the first matching filter, so a later
        // entry cannot hide it and an empty list leaves it hidden.
        holder.icon.setVisibility(View.INVISIBLE);
        for (Filter temp : tempFilters){
            if (temp.getType().equals("province") && temp.getId().equals(itemsData.get(position).getId())){
                holder.icon.setVisibility(View.VISIBLE);
                break;
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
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

            // Uses the adapter's context, so every holder loads the font from assets again.
            Typeface tfIRS = Typeface.createFromAsset(context.getAssets(), fontPath);
            name.setTypeface(tfIRS);
        }

        public void bind(final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onItemClick(itemsData, getAdapterPosition() ,v ,viewList);
                }
            });
        }

    }

}
