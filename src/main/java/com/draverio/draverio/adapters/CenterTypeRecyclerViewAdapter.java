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

public class CenterTypeRecyclerViewAdapter extends RecyclerView.Adapter<CenterTypeRecyclerViewAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Center> centerTypeArrayList;
    private final OnItemClickListener listener;

    public CenterTypeRecyclerViewAdapter(Context context, ArrayList<Center> centerTypeArrayList, OnItemClickListener listener) {
        this.context = context;
        this.centerTypeArrayList = centerTypeArrayList;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Receives only the tapped item, with no position.
         */
        void onItemClick(Center item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching, so the XML root's layout params are kept.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_province_recycler_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Wires the click before setting the name. Both read the same entry at this position.
        holder.bind(centerTypeArrayList.get(position), listener);
        holder.centerTypeName.setText(centerTypeArrayList.get(position).getName());

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the caller's list, so a null list throws
        // NullPointerException here.
        return centerTypeArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout mainLayout;
        TextView centerTypeName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View view) {
            centerTypeName = view.findViewById(R.id.item_province_rva_text);
            mainLayout = view.findViewById(R.id.item_province_rva_main_layout);
        }


        private void initialFonts() {
            // Each new holder loads this typeface from app assets, which is why the adapter keeps
            // the Context.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            centerTypeName.setTypeface(typeface);
        }

        public void bind(Center item, OnItemClickListener listener) {

            // Each bind installs a fresh listener, so a recycled row always reports the Center it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
