/*
 * Reuses TextRowsAdapter's binding but supplies its own layout, item_old_icon, so items appear as
 * tiles.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.draverio.draverio.R;

import java.util.ArrayList;

/** A grid of tiles (sub-categories or services): icon over title. */
public class IconCategoryAdapterP24 extends TextRowsAdapter {

    public IconCategoryAdapterP24(Context context, ArrayList<?> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets this same layout.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_old_icon, parent, false));
    }
}
