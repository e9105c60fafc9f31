/*
 * Shows a list of Center objects as text rows and reports a tapped row to the caller. The adapter
 * holds the list, the context and one OnItemClickListener. onCreateViewHolder inflates a row, and
 * its ViewHolder finds the text view and sets a font loaded from the context's assets.
 * onBindViewHolder then writes the center's name and fits a click handler that passes the bound
 * Center and its position to the listener.
 */
package com.draverio.draverio.new_ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draverio.draverio.R;

import java.util.ArrayList;

import models.Center;

public class GetTurnCenterRecyclerViewAdapter extends RecyclerView.Adapter<GetTurnCenterRecyclerViewAdapter.ViewHolder> {

    /**
     * Read by the inner ViewHolder to load the font asset, so it is needed as soon as the first
     * holder is created.
     */
    private Context context;
    /**
     * Holds the caller's own list object; getItemCount and each bind read it directly.
     */
    private ArrayList<Center> centerArrayList;
    private final OnItemClickListener listener;

    public GetTurnCenterRecyclerViewAdapter(Context context, ArrayList<Center> centerArrayList, OnItemClickListener listener) {
        this.context = context;
        this.centerArrayList = centerArrayList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated against the parent without attaching, so layout_* attributes on the
        // XML root are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_province_recycler_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The click handler is replaced on every bind so that a recycled holder reports its new
        // row; the position it reports is the one passed at bind time and is not read again on
        // click.
        holder.bind(centerArrayList.get(position), position , listener);

        holder.centerName.setText(centerArrayList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return centerArrayList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(Center row , int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView centerName;
        ConstraintLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View view) {
            centerName = view.findViewById(R.id.item_province_rva_text);
            mainLayout = view.findViewById(R.id.item_province_rva_main_layout);
        }

        private void initialFonts() {
            // Runs once per created holder, not per bind, because only the ViewHolder constructor
            // calls it.
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            centerName.setTypeface(face);
        }

        public void bind(final Center item , final int position, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item ,position);
                }
            });
        }
    }
}
