/*
 * Lists expertise options for a multiple-choice filter, with each row showing the option's name
 * and a check box. The box is ticked when tempFilters holds a filter of type "expertise" whose id
 * equals that option's id. Every holder created is also added to viewList. A tap reports the whole
 * option list, the tapped row's current adapter position and the clicked view. Binding sets the
 * box only from tempFilters, so a change the caller makes there shows once the row is rebound.
 */
package com.draverio.draverio.new_ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draverio.draverio.R;

import java.util.ArrayList;

import com.draverio.draverio.models.ExpertiseFilter;
import com.draverio.draverio.models.Filter;

public class ExpertiseFilterRecyclerViewAdapter extends RecyclerView.Adapter<ExpertiseFilterRecyclerViewAdapter.ViewHolder> {

    private final OnItemClickListener listener;
    private ArrayList<ExpertiseFilter> itemsData;
    private ArrayList<Filter> tempFilters;
    private ArrayList<ViewHolder> viewList;
    private Context context;

    public ExpertiseFilterRecyclerViewAdapter(Context context, ArrayList<ExpertiseFilter> itemsData, ArrayList<Filter> tempFilters, OnItemClickListener listener) {
        this.context = context;
        this.itemsData = itemsData;
        this.tempFilters = tempFilters;
        this.listener = listener;
        viewList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_multi_select_filter_recycler_view, viewGroup, false);
        ExpertiseFilterRecyclerViewAdapter.ViewHolder viewHolder = new ExpertiseFilterRecyclerViewAdapter.ViewHolder(v);
        // Each created holder is appended here in creation order, and the list is never cleared.
        viewList.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.bind(listener);
        viewHolder.name.setText(itemsData.get(i).getName());
        // The box is cleared first so that, when tempFilters is empty and the loop below never
        // runs, a recycled row does not keep the tick from its earlier option.
        viewHolder.checkBox.setChecked(false);

        // The loop stops at the first match and leaves the box ticked; a non-matching filter only
        // unticks it. For example, filters [city 3, expertise 9] on option 9 give unchecked, then
        // checked, then stop.
        for (Filter temp : tempFilters) {
            // The type is compared with the literal "expertise", so filters of other types, such
            // as "city", never tick a box even when their ids match.
            if (temp.getType().equals("expertise") && temp.getId().equals(itemsData.get(i).getId())) {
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

    public interface OnItemClickListener {
        void onItemClick(ArrayList<ExpertiseFilter> expertiseFilters, int i, View view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public CheckBox checkBox;
        ConstraintLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View view) {
            name = view.findViewById(R.id.item_multi_select_filter_rva_text);
            mainLayout = view.findViewById(R.id.item_multi_select_filter_rva_main_layout);
            checkBox = view.findViewById(R.id.item_multi_select_checkbox);
        }

        private void initialFonts() {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            // The font is loaded once per holder from the adapter's context and applied to the
            // name only.
            name.setTypeface(tf);
        }

        public void bind(final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens rather than when the row is bound,
                    // so it follows the row's current place; it is NO_POSITION (-1) while pending
                    // updates leave the row unplaced.
                    listener.onItemClick(itemsData, getAdapterPosition(), view);
                }
            });
        }
    }
}
