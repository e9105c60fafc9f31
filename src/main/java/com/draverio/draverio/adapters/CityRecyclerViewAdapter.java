/*
 * Shows a list of City objects as tappable rows in a RecyclerView and reports the tapped City to
 * the listener given at construction. Each view holder finds its text view and applies a font from
 * assets when it is created. Binding sets the row text to the city name and attaches a click
 * handler for that city.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.models.City;

import java.util.ArrayList;

public class CityRecyclerViewAdapter extends RecyclerView.Adapter<CityRecyclerViewAdapter.ViewHolder> {
    private ArrayList<City> cityArrayList;
    private Context context;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(City item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout mainLayout;
        TextView cityName;

        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
            // initialFonts works on cityName, so initialElements has to run first.
            initialFonts();
        }

        private void initialElements(View view) {
            this.cityName = (TextView) view.findViewById(R.id.item_province_rva_text);
            this.mainLayout = (ConstraintLayout) view.findViewById(R.id.item_province_rva_main_layout);
        }

        private void initialFonts() {
            // The typeface is loaded from assets again for every new holder, using the adapter's
            // context, which is why ViewHolder is an inner class.
            Typeface iranSansTypFace = Typeface.createFromAsset(CityRecyclerViewAdapter.this.context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            this.cityName.setTypeface(iranSansTypFace);
        }

        public void bind(City item, OnItemClickListener listener) {
            // Replacing the click listener on each bind keeps a recycled row reporting the city it
            // now shows, not the one it held before.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    public CityRecyclerViewAdapter(Context context, ArrayList<City> cityArrayList, OnItemClickListener listener) {
        this.context = context;
        // The list is kept by reference, and both getItemCount and binding read it live, so
        // changes to it need a notify call on this adapter.
        this.cityArrayList = cityArrayList;
        this.listener = listener;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_province_recycler_view, parent, false));
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(this.cityArrayList.get(position), this.listener);
        holder.cityName.setText(this.cityArrayList.get(position).getName());
    }

    public int getItemCount() {
        return this.cityArrayList.size();
    }
}
