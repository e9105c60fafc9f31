/*
 * Lists province names and reports a tapped row's province to the listener. Each holder loads its
 * font once, and each bind replaces the row's click listener so it reports the province at the
 * bound position.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.models.Province;

import java.util.ArrayList;

/**
 * Inner ViewHolder uses this adapter's context to load its font.
 */
public class ProvinceRecyclerViewAdapter extends RecyclerView.Adapter<ProvinceRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Province> provinceArrayList;
    private final OnItemClickListener listener;

    /**
     * Receives the province of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(Province province);
    }

    /**
     * Keeps the caller's list and listener; both are read on every bind.
     */
    public ProvinceRecyclerViewAdapter(Context context, ArrayList<Province> provinceArrayList, OnItemClickListener listener) {
        this.context = context;
        this.provinceArrayList = provinceArrayList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated against the parent without attaching, so its root layout attributes
        // are resolved against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_province_recycler_view, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The click listener is set before the name, and both read the same list entry.
        holder.bind(provinceArrayList.get(position), listener);
        holder.provinceName.setText(provinceArrayList.get(position).getName());

    }

    @Override
    public int getItemCount() {
        // The row count follows the province list at call time.
        return provinceArrayList.size();
    }


    /**
     * Non-static so initialFonts can read the adapter's context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView provinceName;
        ConstraintLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View itemView) {
            provinceName = itemView.findViewById(R.id.item_province_rva_text);

            mainLayout = itemView.findViewById(R.id.item_province_rva_main_layout);

        }

        /**
         * Runs once per holder, after initialElements has found provinceName.
         */
        private void initialFonts() {
            Typeface medium = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            provinceName.setTypeface(medium);

        }

        /**
         * The whole row is the click target; the province is captured when bound, so a recycled
         * row reports its new province.
         */
        public void bind(final Province item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });
        }

    }
}
