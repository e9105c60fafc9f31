/*
 * Shows a list of Center items as rows of the province item layout, with each row showing the
 * item's name. A tap passes only the tapped item, not its position, to the listener. Each holder
 * gets the font from the adapter's context when it is built. Binding sets both the name and a
 * fresh click handler every time, so recycled rows reflect their current item.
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

public class CenterTypeRecyclerViewAdapter extends RecyclerView.Adapter<CenterTypeRecyclerViewAdapter.ViewHolder> {

    private final OnItemClickListener listener;
    /**
     * The adapter reads this list live, so a change to it shows only after the matching notify
     * call on the adapter.
     */
    private ArrayList<Center> provinceArrayList;
    private Context context;

    public CenterTypeRecyclerViewAdapter(Context context, ArrayList<Center> provinceArrayList, OnItemClickListener listener) {
        this.context = context;
        this.provinceArrayList = provinceArrayList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so that the layout's root params resolve.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_province_recycler_view, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // The item is captured at bind time, so a tap reports the Center that was at this index
        // when the row was last bound.
        viewHolder.bind(provinceArrayList.get(i), listener);
        viewHolder.provinceName.setText(provinceArrayList.get(i).getName());

    }

    @Override
    public int getItemCount() {
        return provinceArrayList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(Center provice);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView provinceName;
        ConstraintLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View view) {
            provinceName = view.findViewById(R.id.item_province_rva_text);
            mainLayout = view.findViewById(R.id.item_province_rva_main_layout);
        }

        private void initialFonts() {
            // The font is created once per holder, not per bind, from the context stored by the
            // adapter's constructor.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            provinceName.setTypeface(tf);
        }

        public void bind(final Center item, final OnItemClickListener listener) {
            // Each bind replaces the previous click handler, so a recycled row never reports the
            // item it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
