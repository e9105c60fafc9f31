/*
 * Lists time slots as tappable rows that show each slot's formatted time in a custom font. Every
 * bind also stores the item's from value in a public field of its holder. A row tap passes the
 * items, adapter position, tapped view and the list of every created holder to the listener, so
 * the caller can read each holder's from value or restyle mainLayout.
 */
package com.draverio.draverio.new_ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverio.draverio.R;

import java.util.ArrayList;

import models.TurnItemData;

public class TurnsRecyclerViewAdapter extends RecyclerView.Adapter<TurnsRecyclerViewAdapter.ViewHolder> {

    private ArrayList<TurnItemData> itemsData;
    private Context context;
    private final OnItemClickListener listener;
    /**
     * Filled in onCreateViewHolder and never trimmed, so it may hold holders that are now bound to
     * items off screen.
     */
    private ArrayList<ViewHolder> viewList;

    public interface OnItemClickListener {
        void onItemClick(ArrayList<TurnItemData> itemsData, int position, View view, ArrayList<ViewHolder> viewList);
    }

    public TurnsRecyclerViewAdapter(Context context, ArrayList<TurnItemData> itemsData, OnItemClickListener listener) {
        this.context = context;
        this.itemsData = itemsData;
        this.listener = listener;
        viewList = new ArrayList<>();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Copied from the bound item's getFrom(), and it changes whenever RecyclerView reuses the
         * holder for another slot.
         */
        public int from;
        TextView text;
        public RelativeLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            initialElements(itemView);

            initialFonts();
        }

        private void initialElements(View itemView) {
            text = itemView.findViewById(R.id.item_turns_text);
            mainLayout = itemView.findViewById(R.id.item_turns_rl);
        }

        private void initialFonts() {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            text.setTypeface(tf);
        }

        public void bind(final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so it reflects moves made since
                    // binding. It is -1 if the row was just removed.
                    listener.onItemClick(itemsData, getAdapterPosition(), v, viewList);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_turns_recycler_view, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewList.add(viewHolder);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Rebinding replaces the previous click listener, so a reused holder reports only for its
        // current slot.
        viewHolder.bind(listener);
        viewHolder.text.setText(itemsData.get(position).getTimeFormatted());
        viewHolder.from = itemsData.get(position).getFrom();
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }
}
