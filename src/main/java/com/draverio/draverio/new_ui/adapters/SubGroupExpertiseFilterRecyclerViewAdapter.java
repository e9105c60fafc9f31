/*
 * Lists expertise subgroups as checkable rows for a multi-select filter, ticking each row whose
 * expertise id appears among the given filters of type expertise. Taps are reported with the full
 * item list and the adapter position, so the caller can change tempFilters. The boxes show that
 * change only after rows are bound again. Every holder created is also kept in viewList.
 */
package com.draverio.draverio.new_ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draverio.draverio.R;
import com.draverio.draverio.models.SubGroupExpertise;

import java.util.ArrayList;

import com.draverio.draverio.models.Filter;

public class SubGroupExpertiseFilterRecyclerViewAdapter extends RecyclerView.Adapter<SubGroupExpertiseFilterRecyclerViewAdapter.ViewHolder> {

    private ArrayList<SubGroupExpertise> itemsData;
    private Context context;
    private final OnItemClickListener listener;
    private ArrayList<ViewHolder> viewList;
    /**
     * Holds the caller's list itself rather than a copy, and onBindViewHolder reads it on every
     * bind, so edits made by the caller show after a rebind.
     */
    private ArrayList<Filter> tempFilters;

    public interface OnItemClickListener {
        void onItemClick(ArrayList<SubGroupExpertise> itemsData, int position, View view);
    }

    public SubGroupExpertiseFilterRecyclerViewAdapter(Context context, ArrayList<SubGroupExpertise> itemsData, ArrayList<Filter> tempFilters, OnItemClickListener listener) {
        this.context = context;
        this.itemsData = itemsData;
        this.tempFilters = tempFilters;
        this.listener = listener;
        viewList = new ArrayList<>();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        String id;
        ConstraintLayout mainLayout;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);

            initialElements(itemView);

            initialFonts();
        }

        private void initialElements(View itemView) {
            name = itemView.findViewById(R.id.item_multi_select_filter_rva_text);
            mainLayout = itemView.findViewById(R.id.item_multi_select_filter_rva_main_layout);
            checkBox = itemView.findViewById(R.id.item_multi_select_checkbox);
        }

        private void initialFonts() {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            name.setTypeface(tf);
        }

        public void bind(final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so it matches the row's
                    // current place. RecyclerView returns -1 if the row has just been removed.
                    listener.onItemClick(itemsData, getAdapterPosition(), v);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_multi_select_filter_recycler_view, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewList.add(viewHolder);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // A new click listener replaces the old one on each bind, so a reused holder reports only
        // for its current item.
        viewHolder.bind(listener);
        viewHolder.name.setText(itemsData.get(position).getExpertiseName());
        viewHolder.id = itemsData.get(position).getExpertiseId();

        // Cleared first so a reused holder does not keep the tick from an earlier item, and so an
        // empty filter list leaves the box clear.
        viewHolder.checkBox.setChecked(false);
        for (Filter filter : tempFilters) {
            // Example: with filters [{city,7},{expertise,7}] and item id 7, the first filter fails
            // on type and clears the box. The second matches, ticks the box and stops the scan, so
            // the box ends checked.
            if (filter.getType().equals("expertise") && filter.getId().equals(itemsData.get(position).getExpertiseId())) {
                viewHolder.checkBox.setChecked(true);
                break;
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }
}
