/*
 * Shows sub-users as radio-style rows with name, family name and mobile number, and forwards two
 * kinds of taps: on the whole row and on its more icon. Each bind restyles every holder kept in
 * viewList. The row click hands that same list to the listener, so the caller can restyle rows
 * itself after a choice.
 */
package com.draverio.draverio.new_ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverio.draverio.R;

import java.util.ArrayList;

import models.User;

public class SubUserRecyclerViewAdapter extends RecyclerView.Adapter<SubUserRecyclerViewAdapter.ViewHolder> {

    private ArrayList<User> itemsData;
    private Context context;
    private final OnItemClickListener listener;
    /**
     * Holds every ViewHolder this adapter has created. Entries are added in onCreateViewHolder and
     * never removed, so the list grows to the number of holders RecyclerView builds.
     */
    private ArrayList<ViewHolder> viewList;

    public interface OnItemClickListener {
        /**
         * viewList is passed by reference, so the listener sees, and can restyle, the same holders
         * the adapter iterates over.
         */
        void onItemClick(ArrayList<User> itemsData, int position, View view, ArrayList<ViewHolder> viewList);

        void onBtnMoreClick(ArrayList<User> itemsData, int position);

    }

    public SubUserRecyclerViewAdapter(Context context, ArrayList<User> itemsData, OnItemClickListener listener) {
        this.context = context;
        this.itemsData = itemsData;
        this.listener = listener;
        viewList = new ArrayList<>();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView mobile;
        public String id;
        public ConstraintLayout mainLayout;
        public ImageView icon;
        public ImageView btnMore;

        public ViewHolder(View itemView) {
            super(itemView);

            initialElements(itemView);

            initialFonts();
        }

        private void initialElements(View itemView) {
            name = itemView.findViewById(R.id.item_sub_user_name_text);
            mobile = itemView.findViewById(R.id.item_sub_user_mobile_text);
            mainLayout = itemView.findViewById(R.id.item_sub_user_main_layout);
            icon = itemView.findViewById(R.id.item_sub_user_icon);
            btnMore = itemView.findViewById(R.id.item_sub_user_more_icon);
        }

        private void initialFonts() {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            // The light weight is used only for the mobile number, which sets it apart from the
            // name in the regular weight.
            Typeface tfLight = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");

            name.setTypeface(tf);
            mobile.setTypeface(tfLight);
        }

        /**
         * Called on every bind, and each call replaces both click listeners. Both listeners read
         * getAdapterPosition when tapped, so they report the row's current position.
         */
        public void bind(final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(itemsData, getAdapterPosition(), v, viewList);
                }
            });
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBtnMoreClick(itemsData, getAdapterPosition());
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sub_user_recycler_view, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewList.add(viewHolder);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.bind(listener);
        // Name and family are joined with one space; a null part prints as the text null.
        viewHolder.name.setText(itemsData.get(position).getName() + " " + itemsData.get(position).getFamily());
        viewHolder.mobile.setText(itemsData.get(position).getCell());
        // Must be set before the loop below, so this holder is compared using its new item's id
        // rather than a stale one.
        viewHolder.id = itemsData.get(position).getId();

        // Restyles every holder created so far, not just this one, so a reused row loses any old
        // highlight. Only itemsData[0] counts as selected. The comparison reads vh.id; a holder
        // that has not been bound yet has no id and is drawn as unselected.
        for (ViewHolder vh : viewList) {
            // Example: with ids [a,b,c], binding any row gives the holder bound to id a the
            // selected frame and radio icon, and gives the others the gray frame.
            if (vh.id != null && vh.id.equals(itemsData.get(0).getId())) {
                vh.mainLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
                vh.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_radio_selected));
            } else {
                vh.mainLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_login_box_gray_stroke));
                vh.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_radio_unselected));
            }
        }
        // Logs each bound position at debug level under the item_number tag.
        Log.d("item_number", position + "");
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }
}
