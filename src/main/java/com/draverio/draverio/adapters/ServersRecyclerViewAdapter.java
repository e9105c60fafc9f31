/*
 * Shows a list of ServerItemData as RecyclerView rows, each with the server name in a font loaded
 * from the app's assets. The adapter keeps the caller's list and reads it at bind time, so when
 * the list changes the adapter must be notified too. Tapping a row hands that row's item to the
 * OnItemClickListener given to the constructor.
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
import com.draverio.draverio.models.splash_screen.ServerItemData;

import java.util.ArrayList;

public class ServersRecyclerViewAdapter extends RecyclerView.Adapter<ServersRecyclerViewAdapter.ViewHolder> {
    private ArrayList<ServerItemData> itemsData;
    private Context context;


    /**
     * Receives the ServerItemData whose row was tapped.
     */
    public interface OnItemClickListener {

        void onItemClick(ServerItemData item);

    }

    private final OnItemClickListener listener;

    public ServersRecyclerViewAdapter(Context context, ArrayList<ServerItemData> itemsData, OnItemClickListener listener) {
        this.context = context;
        this.itemsData = itemsData;
        this.listener=listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_province_recycler_view, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,  int position) {

        // bind puts the item at this position into a new click listener, replacing the listener
        // left from the row's earlier item, so a recycled row reports the item it now shows.
        holder.bind(itemsData.get(position), listener);
        holder.serverName.setText(itemsData.get(position).getServerName());

    }


    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    /**
     * Non-static inner class so it can reach the adapter's context to load the font asset.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView serverName;
        ConstraintLayout mainLayout;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            initialElements(itemLayoutView);
            initialFonts();

        }


        private void initialElements(View itemLayoutView) {
            serverName=(TextView)itemLayoutView.findViewById(R.id.item_province_rva_text);
            mainLayout=(ConstraintLayout) itemLayoutView.findViewById(R.id.item_province_rva_main_layout);
        }


        private void initialFonts() {
            // The typeface is created from assets once per holder, not once per bind, and needs
            // the constructor's context to be non-null when the first holder is made.
            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            serverName.setTypeface(type);
        }

        public void bind( final ServerItemData item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);

                }
            });
        }
    }
}
