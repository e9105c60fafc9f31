/*
 * Shows a flat list of ProvinceCity entries through TextRowsAdapter, marking province entries as
 * view type 1 and styling them as bold header rows.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.draverio.draverio.R;
import com.draverio.draverio.models.ProvinceCity;

import java.util.List;

/** Provinces, each as a header row in bold, followed by their cities. */
public class CityListWithHeaderAdapter extends TextRowsAdapter {

    public CityListWithHeaderAdapter(Context context, List<ProvinceCity> items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        // Casts every item to ProvinceCity, so the list must hold nothing else; the separate type
        // also keeps header holders and city holders in separate recycling pools.
        return ((ProvinceCity) items.get(position)).getProvinceCityType() == ProvinceCity.ProvinceCityType.province ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        boolean header = getItemViewType(position) == 1;
        // Both branches are set explicitly, so a holder never keeps the styling of an earlier
        // bind.
        holder.title.setTypeface(null, header ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setBackgroundColor(header ? ContextCompat.getColor(context, R.color.old_header_background) : Color.TRANSPARENT);
        holder.image.setVisibility(View.GONE);
    }
}
