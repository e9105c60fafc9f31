/*
 * Lists Center objects by name in a vertical list and reports a tapped center along with its
 * position. The row layout and its view ids are shared with the province list and the service
 * list. The centers come from the caller's list, and every bind reads the item at the bound
 * position from it.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;

import java.util.ArrayList;

import com.draverio.draverio.models.Center;

public class GetTurnCenterRecyclerViewAdapter extends RecyclerView.Adapter<GetTurnCenterRecyclerViewAdapter.ViewHolder> {
    private Context context;
    /**
     * The adapter keeps the caller's list, not a copy, so changes to that list show only after the
     * caller triggers a notify call.
     */
    private ArrayList<Center> centerArrayList;
    private final OnItemClickListener listener;

    public GetTurnCenterRecyclerViewAdapter(Context context, ArrayList<Center> centerArrayList, OnItemClickListener listener) {
        this.context = context;
        this.centerArrayList = centerArrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The province row layout is reused, so the view ids looked up below are the province ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_province_recycler_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The click binding and the name both come from the same list element; the list must still
        // contain the position being bound.
        holder.bind(centerArrayList.get(position), position, listener);

        holder.centerName.setText(centerArrayList.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return centerArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView centerName;
        ConstraintLayout mainLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View itemView) {
            // Looks up the shared province layout ids; mainLayout is found here but not used
            // elsewhere in this adapter.
            centerName = itemView.findViewById(R.id.item_province_rva_text);
            mainLayout = itemView.findViewById(R.id.item_province_rva_main_layout);
        }

        private void initialFonts() {
            // The font is loaded from the app assets each time a holder is created.
            // createFromAsset throws a RuntimeException if the asset is missing.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            centerName.setTypeface(typeface);

        }

        /**
         * The listener captures item and position at bind time, so a tap reports the values from
         * the last bind.
         */
        public void bind(final Center item, final int position, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item, position);
                }
            });
        }

    }

    public interface OnItemClickListener {
        void onItemClick(Center item, int position);
    }

}
