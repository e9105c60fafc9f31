/*
 * Binds any model that ItemText knows to a check-box row of item_old_check_row, and ticks the box
 * when some selected Filter has the same id.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.models.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * A check list of filter values (centre types, degrees, expertises, insurances, services). A row
 * is ticked when the selected filters hold its id; the caller toggles the box (id cb_) on a tap.
 */
public class CenterTypesAdapter extends RecyclerView.Adapter<CenterTypesAdapter.Holder> {

    private final Context context;
    /**
     * Untyped so that one adapter can serve several model lists; ItemText picks the title and id
     * by each item's runtime class.
     */
    private final ArrayList<?> items;
    /**
     * Held by reference and read on every bind, so the caller's changes show once rows are
     * rebound; null leaves every box unticked.
     */
    private final List<Filter> selectedFilters;

    public CenterTypesAdapter(Context context, ArrayList<?> items, List<Filter> selectedFilters) {
        this.context = context;
        this.items = items;
        this.selectedFilters = selectedFilters;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final TextView title;

        Holder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.cb_);
            title = view.findViewById(R.id.tv_title);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_old_check_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Object item = items.get(position);
        holder.title.setText(ItemText.title(item));
        String id = ItemText.id(item);
        boolean selected = false;
        if (selectedFilters != null)
            for (Filter filter : selectedFilters) selected |= id != null && id.equals(filter.getId());
        // Set on every bind, because a recycled holder would otherwise keep the previous row's
        // tick.
        holder.checkBox.setChecked(selected);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
