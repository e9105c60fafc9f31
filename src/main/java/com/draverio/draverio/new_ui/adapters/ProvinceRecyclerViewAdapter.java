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

import models.Province;

/**
 * Plain province list: a click reports the Province bound to that row, with no selection state.
 */
public class ProvinceRecyclerViewAdapter extends RecyclerView.Adapter<ProvinceRecyclerViewAdapter.ViewHolder>
{
    public interface OnItemClickListener {
        void onItemClick(Province item);
    }

    private ArrayList<Province> provinceArrayList;
    private final OnItemClickListener listener;
    private Context context;

    //Constructor
    public ProvinceRecyclerViewAdapter(Context context ,ArrayList<Province> provinceArrayList , OnItemClickListener listener) {
        this.context = context;
        this.provinceArrayList = provinceArrayList;
        this.listener = listener;
    }
    @Override
    public ProvinceRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_province_recycler_view, parent, false);

        // Return a new holder instance
        ProvinceRecyclerViewAdapter.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProvinceRecyclerViewAdapter.ViewHolder holder, int position)
    {
        // The Province is captured at bind time. Rebinding a recycled holder replaces the click
        // listener, so a click always reports the item currently shown.
        holder.bind(provinceArrayList.get(position) , listener);
        holder.provinceName.setText(provinceArrayList.get(position).getName());
    }

    @Override
    public int getItemCount()
    {
        return provinceArrayList.size();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        TextView provinceName;

        ConstraintLayout mainLayout;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView)
        {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            initialElements(itemView);
            initialFonts();


        }

        private void initialElements(View itemView) {
            provinceName = (TextView)itemView.findViewById(R.id.item_province_rva_text);
            mainLayout = (ConstraintLayout) itemView.findViewById(R.id.item_province_rva_main_layout);
        }

        private void initialFonts() {
            String fontPath = "fonts/IRANSansMobile(FaNum).ttf";

            // Runs once per created holder and loads the font from assets each time. The context
            // comes from the adapter constructor.
            Typeface tfIRS = Typeface.createFromAsset(context.getAssets(), fontPath);
            provinceName.setTypeface(tfIRS);
        }

        public void bind(final Province item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }

    }

}
