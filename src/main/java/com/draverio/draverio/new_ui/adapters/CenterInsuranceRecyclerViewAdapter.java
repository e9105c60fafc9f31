/*
 * Shows a list of CenterInsurance entries as rows of the province item layout, with each row
 * showing the entry's name. A tapped row is reported to the listener with its entry and the
 * position it was bound at. Each holder loads the font from the adapter's context when it is
 * built. onBindViewHolder sets the text and the click handler again on every bind, so a recycled
 * row never keeps an earlier row's data.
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

import models.CenterInsurance;

public class CenterInsuranceRecyclerViewAdapter extends RecyclerView.Adapter<CenterInsuranceRecyclerViewAdapter.ViewHolder> {

    /**
     * Each row's click handler captures this listener at bind time and calls it directly, so a
     * null listener would throw on the first tap.
     */
    private final OnItemClickListener listener;
    private ArrayList<CenterInsurance> centerInsuranceArrayList;
    private Context context;

    public CenterInsuranceRecyclerViewAdapter(Context context, ArrayList<CenterInsurance> centerInsuranceArrayList, OnItemClickListener listener) {
        this.context = context;
        this.centerInsuranceArrayList = centerInsuranceArrayList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // the parent still lets the layout's root params be resolved.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_province_recycler_view, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // The position handed to bind is fixed at bind time, so a tap reports the index the row
        // had when it was last bound.
        viewHolder.bind(centerInsuranceArrayList.get(i), i, listener);
        viewHolder.centerName.setText(centerInsuranceArrayList.get(i).getName());

    }

    @Override
    public int getItemCount() {
        return centerInsuranceArrayList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(CenterInsurance insurance, int pos);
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
            // The font is loaded once per holder rather than per bind, using the context the
            // adapter stored in its constructor.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            centerName.setTypeface(tf);
        }

        public void bind(final CenterInsurance item, final int pos, final OnItemClickListener listener) {
            // Setting a new listener on each bind replaces the one from the previous bind, so a
            // recycled row reports only its current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item, pos);
                }
            });
        }
    }
}
