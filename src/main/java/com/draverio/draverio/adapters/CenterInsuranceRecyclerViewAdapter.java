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
import com.draverio.draverio.models.CenterInsurance;

import java.util.ArrayList;

public class CenterInsuranceRecyclerViewAdapter extends RecyclerView.Adapter<CenterInsuranceRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ArrayList<CenterInsurance> centerInsuranceArrayList;
    private final OnItemClickListener listener;

    public CenterInsuranceRecyclerViewAdapter(Context context, ArrayList<CenterInsurance> centerInsuranceArrayList, OnItemClickListener listener) {
        this.context = context;
        this.centerInsuranceArrayList = centerInsuranceArrayList;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * position is the index the row had when it was last bound.
         */
        void onItemClick(CenterInsurance item, int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching, so the XML root's layout params are kept.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_province_recycler_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Wires the click first and then sets the name. Both read the same list entry at this
        // position.
        holder.bind(centerInsuranceArrayList.get(position), position, listener);
        holder.insuranceName.setText(centerInsuranceArrayList.get(position).getName());

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the caller's list, so a null list passed to the
        // constructor throws NullPointerException here.
        return centerInsuranceArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout mainLayout;
        TextView insuranceName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View view) {
            insuranceName = view.findViewById(R.id.item_province_rva_text);
            mainLayout = view.findViewById(R.id.item_province_rva_main_layout);
        }


        private void initialFonts() {
            // Each created holder loads the typeface from app assets, which is why the adapter
            // keeps the Context.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            insuranceName.setTypeface(typeface);
        }

        public void bind(CenterInsurance item, int position, OnItemClickListener listener) {

            // A new listener replaces the previous one on every bind, so a recycled row reports
            // its current item and position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, position);
                }
            });
        }
    }
}
