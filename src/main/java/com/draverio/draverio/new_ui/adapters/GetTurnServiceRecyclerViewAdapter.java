/*
 * Shows a list of Service objects as text rows, each labelled with its alias title, and reports a
 * tapped row to the caller. It inflates the same row layout and view ids as the province and
 * center lists. The constructor stores the context, the list and the listener. Each new ViewHolder
 * finds its text view and loads its font from the context's assets, and each bind sets the text
 * and a click handler for that row.
 */
package com.draverio.draverio.new_ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draverio.draverio.R;

import java.util.ArrayList;

import com.draverio.draverio.models.Service;

public class GetTurnServiceRecyclerViewAdapter extends RecyclerView.Adapter<GetTurnServiceRecyclerViewAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's own list object: the row count and the text and click target of each row come
     * from it.
     */
    private ArrayList<Service> serviceArrayList;
    private final OnItemClickListener listener;

    public GetTurnServiceRecyclerViewAdapter(Context context, ArrayList<Service> serviceArrayList, OnItemClickListener listener) {
        this.context = context;
        this.serviceArrayList = serviceArrayList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the root's layout_* attributes from
        // XML.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_province_recycler_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item and position are captured in the click handler at bind time, so a tap reports
        // the row this holder was last bound to.
        holder.bind(serviceArrayList.get(position), position , listener);

        // The alias title is shown, not any other name field of the Service.
        holder.serviceName.setText(serviceArrayList.get(position).getAlias_title());
    }

    @Override
    public int getItemCount() {
        return serviceArrayList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(Service row , int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView serviceName;
        ConstraintLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View view) {
            serviceName = view.findViewById(R.id.item_province_rva_text);
            mainLayout = view.findViewById(R.id.item_province_rva_main_layout);
        }

        private void initialFonts() {
            // Runs from the ViewHolder constructor, so each created holder loads the font asset
            // once, and rebinds do not load it again.
            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            serviceName.setTypeface(face);
        }

        public void bind(final Service item , final int position, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item ,position);
                }
            });
        }
    }
}
