/*
 * Lists center types as checkable rows for a multi-select filter, ticking each type whose id
 * appears among the filters of type center_type. The item with id 0 acts as select-all: when it is
 * found in the filters, every holder created so far is ticked. Row taps pass the items, position,
 * view and viewList to the listener, which can change tempFilters or the boxes itself.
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

import java.util.ArrayList;

import com.draverio.draverio.models.CenterType;
import com.draverio.draverio.models.Filter;

public class TypeFilterRecyclerViewAdapter extends RecyclerView.Adapter<TypeFilterRecyclerViewAdapter.ViewHolder> {

    private ArrayList<CenterType> itemsData;
    private Context context;
    private final OnItemClickListener listener;
    private ArrayList<ViewHolder> viewList;
    /**
     * Holds the caller's list rather than a copy and is read on every bind, so edits the caller
     * makes show when rows are bound again.
     */
    private ArrayList<Filter> tempFilters;

    public interface OnItemClickListener {
        void onItemClick(ArrayList<CenterType> itemsData, int position, View view, ArrayList<ViewHolder> viewList);
    }

    public TypeFilterRecyclerViewAdapter(Context context, ArrayList<CenterType> itemsData, ArrayList<Filter> tempFilters, OnItemClickListener listener) {
        this.context = context;
        this.itemsData = itemsData;
        this.tempFilters = tempFilters;
        this.listener = listener;
        viewList = new ArrayList<>();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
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
                    // The position is taken when the row is tapped, so it follows moves made since
                    // binding. RecyclerView gives -1 for a row that was just removed.
                    listener.onItemClick(itemsData, getAdapterPosition(), v, viewList);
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
        viewHolder.bind(listener);
        viewHolder.name.setText(itemsData.get(position).getName());

        // The box is set only inside this loop, with no reset before it. With no filters the loop
        // never runs, and a reused holder keeps the tick from its previous item.
        for (Filter filter : tempFilters) {
            if (filter.getType().equals("center_type") && filter.getId().equals(itemsData.get(position).getId())) {
                if (itemsData.get(position).getId().equalsIgnoreCase("0")) {
                    // Example: with filters [{center_type,0}], binding item 0 ticks every holder
                    // in viewList, including holders not yet bound or now showing other types.
                    // Those rows later run their own scan when they are bound.
                    for (ViewHolder vh : viewList) {
                        vh.checkBox.setChecked(true);
                    }
                } else {
                    viewHolder.checkBox.setChecked(true);
                }
                // Stops at the first match, so a later non-matching filter cannot clear the tick
                // just set.
                break;
            } else {
                // A non-matching filter seen while binding the "0" item clears only that row's
                // box. Other rows keep the state set in their own scan.
                if (itemsData.get(position).getId().equalsIgnoreCase("0")) {
                    viewHolder.checkBox.setChecked(false);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }
}
