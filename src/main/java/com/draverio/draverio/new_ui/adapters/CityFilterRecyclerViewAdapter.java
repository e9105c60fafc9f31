/*
 * Lists cities for a single-choice filter, with each row showing the city's name and a check icon.
 * The icon appears when tempFilters holds a filter of type "city" whose id equals that city's id.
 * Every holder created is also kept in viewList. A tap passes the whole city list, the tapped
 * holder's current adapter position, the clicked view and that holder list to the listener, so the
 * caller can reach every row built so far.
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

import java.util.ArrayList;

import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Filter;

public class CityFilterRecyclerViewAdapter extends RecyclerView.Adapter<CityFilterRecyclerViewAdapter.ViewHolder> {

    private final OnItemClickListener listener;
    private ArrayList<City> itemsData;
    private ArrayList<Filter> tempFilters;
    /**
     * This list grows by one for each holder RecyclerView creates and is never pruned. It
     * therefore holds every row view built so far, including ones currently scrolled off and
     * waiting for reuse.
     */
    private ArrayList<ViewHolder> viewList;
    private Context context;

    public CityFilterRecyclerViewAdapter(Context context, ArrayList<City> itemsData, ArrayList<Filter> tempFilters, OnItemClickListener listener) {
        this.context = context;
        this.itemsData = itemsData;
        this.tempFilters = tempFilters;
        this.listener = listener;
        viewList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_single_select_filter_recycler_view, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        viewList.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.bind(listener);
        viewHolder.name.setText(itemsData.get(i).getName());
        // The city id is copied onto the holder so that code walking viewList can tell which city
        // each row currently shows.
        viewHolder.id = itemsData.get(i).getId();
        // The icon ends visible only when a matching filter is found, because the loop breaks
        // there; each non-matching filter before it sets the icon invisible. For example, filters
        // [expertise 5, city 7] on city 7 give INVISIBLE, then VISIBLE, then stop.
        for (Filter temp : tempFilters) {
            if (temp.getType().equals("city") && temp.getId().equals(itemsData.get(i).getId())) {
                viewHolder.icon.setVisibility(View.VISIBLE);
                break;
            } else {
                viewHolder.icon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ArrayList<City> cities, int i, View view, ArrayList<ViewHolder> viewList);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public String id;
        public ImageView icon;
        public TextView name;
        ConstraintLayout mainLayout;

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
            // The font is loaded once per holder from the adapter's context and applied to the
            // name only.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            name.setTypeface(tf);
        }

        public void bind(final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time rather than captured at bind, so the
                    // listener gets the row's current position; it is NO_POSITION (-1) while
                    // pending adapter updates leave the row unplaced.
                    listener.onItemClick(itemsData, getAdapterPosition(), view, viewList);
                }
            });
        }
    }
}
