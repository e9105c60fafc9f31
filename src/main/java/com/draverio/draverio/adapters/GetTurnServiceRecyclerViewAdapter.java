/*
 * Lists Service objects in a vertical list, each row labelled with its alias title, and reports a
 * tapped service along with its position. The row layout, its view ids and its font loading match
 * the center list. Each bind reads the item at the bound position from the caller's list, sets the
 * row's click listener and then its text.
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
import com.draverio.draverio.models.Service;

import java.util.ArrayList;

public class GetTurnServiceRecyclerViewAdapter extends RecyclerView.Adapter<GetTurnServiceRecyclerViewAdapter.ViewHolder> {
    private Context context;
    /**
     * The adapter keeps the caller's list, not a copy, so additions or removals appear only after
     * the caller triggers a notify call.
     */
    private ArrayList<Service> serviceArrayList;
    private final OnItemClickListener listener;

    public GetTurnServiceRecyclerViewAdapter(Context context, ArrayList<Service> serviceArrayList, OnItemClickListener listener) {
        this.context = context;
        this.serviceArrayList = serviceArrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The province row layout is reused, so serviceName is the province text view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_province_recycler_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(serviceArrayList.get(position), position, listener);

        // The label is the alias title, not any other name field of the service.
        holder.serviceName.setText(serviceArrayList.get(position).getAlias_title());

    }

    @Override
    public int getItemCount() {
        return serviceArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView serviceName;
        ConstraintLayout mainLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View itemView) {
            // Uses the shared province layout ids; mainLayout is looked up but not used elsewhere
            // here.
            serviceName = itemView.findViewById(R.id.item_province_rva_text);
            mainLayout = itemView.findViewById(R.id.item_province_rva_main_layout);
        }

        private void initialFonts() {
            // The typeface is built from the asset for each new holder. createFromAsset throws a
            // RuntimeException if the asset file is absent.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            serviceName.setTypeface(typeface);

        }

        /**
         * A new anonymous listener is set on each bind. It holds the item and position from that
         * bind, not the row's current position.
         */
        public void bind(final Service item, final int position, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item, position);
                }
            });
        }

    }

    public interface OnItemClickListener {
        void onItemClick(Service item, int position);
    }

}
