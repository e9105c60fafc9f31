/*
 * Lists GroupExpertise entries as single-select filter rows, and shows an icon on each row whose
 * id matches a pending filter of type group_expertise. Every ViewHolder the adapter creates is
 * kept in viewList. A click hands the listener the data list, the clicked position, the clicked
 * view and that holder list, so the listener can reach the icons of other rows too. The adapter
 * itself only reads tempFilters and never adds to it or removes from it.
 */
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
import com.draverio.draverio.models.GroupExpertise;

import java.util.ArrayList;

import com.draverio.draverio.models.Filter;

public class GroupExpertiseFilterRecyclerViewAdapter extends RecyclerView.Adapter<GroupExpertiseFilterRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ArrayList<GroupExpertise> itemsData;
    /**
     * Read on every bind; only entries whose type is exactly group_expertise and whose id equals
     * the row id show the icon.
     */
    private ArrayList<Filter> tempFilters;
    private final OnItemClickListener listener;
    /**
     * Grows by one for each holder created and is never pruned, so it holds every holder this
     * adapter has made, whether or not it is on screen.
     */
    private ArrayList<ViewHolder> viewList;

    public GroupExpertiseFilterRecyclerViewAdapter(Context context, ArrayList<GroupExpertise> itemsData, ArrayList<Filter> tempFilters, OnItemClickListener listener) {
        this.context = context;
        this.itemsData = itemsData;
        this.tempFilters = tempFilters;
        this.listener = listener;
        viewList = new ArrayList<>();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_select_filter_recycler_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Added at creation rather than on bind, so each holder is in the list once however often
        // it is rebound.
        viewList.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.bind(listener);

        holder.name.setText(itemsData.get(position).getName());
        // Stored on the holder so a listener walking viewList can match each holder to a
        // GroupExpertise id.
        holder.id = itemsData.get(position).getId();
        // Example for row id "7" with filters [("city","7"), ("group_expertise","7")]: the first
        // filter sets the icon INVISIBLE, and the second sets it VISIBLE and stops. With no
        // filters the loop never runs, and the icon stays INVISIBLE.
        holder.icon.setVisibility(View.INVISIBLE);
        for(Filter filter : tempFilters) {
            if (filter.getType().equals("group_expertise") && filter.getId().equals(itemsData.get(position).getId())) {
                holder.icon.setVisibility(View.VISIBLE);
                // a later non-matching filter must not hide the icon again
                break;
            } else
                holder.icon.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    public interface OnItemClickListener {
        /**
         * Receives the adapter's own data list and holder list objects, not copies, so any change
         * the listener makes to them is seen by the adapter.
         */
        void onItemClick(ArrayList<GroupExpertise> items , int position, View view, ArrayList<ViewHolder> viewList);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView icon;
        ConstraintLayout mainLayout;
        public String id;

        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View view) {
            name = view.findViewById(R.id.item_single_select_filter_rva_text);
            mainLayout = view.findViewById(R.id.item_single_select_filter_rva_main_layout);
            icon = view.findViewById(R.id.item_single_select_filter_icon);
        }

        private void initialFonts() {
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            name.setTypeface(face);
        }

        public void bind(OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so it gives the row's current
                    // place; it is RecyclerView.NO_POSITION (-1) if the holder no longer maps to a
                    // row.
                    listener.onItemClick(itemsData , getAdapterPosition(), v  ,viewList);

                }
            });
        }
    }
}
