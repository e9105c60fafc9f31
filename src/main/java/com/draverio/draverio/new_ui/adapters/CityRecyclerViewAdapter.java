/*
 * Shows a list of City items as rows of the province item layout, with each row showing the city's
 * name. A tap passes only the tapped City to the listener. Each holder sets up its views and font
 * once, when it is created. Each bind then sets the name and a fresh click handler, so a recycled
 * row reports its current city.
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

import com.draverio.draverio.models.City;

public class CityRecyclerViewAdapter extends RecyclerView.Adapter<CityRecyclerViewAdapter.ViewHolder> {

    private final OnItemClickListener listener;
    /**
     * The adapter reads this list live; any change to it appears only after the matching notify
     * call.
     */
    private ArrayList<City> cityArrayList;
    private Context context;

    public CityRecyclerViewAdapter(Context context, ArrayList<City> cityArrayList, OnItemClickListener listener) {
        this.context = context;
        this.cityArrayList = cityArrayList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_province_recycler_view, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // The City is captured when the row is bound, so a tap reports the city that was at this
        // index at that moment.
        viewHolder.bind(cityArrayList.get(i), listener);
        viewHolder.provinceName.setText(cityArrayList.get(i).getName());

    }

    @Override
    public int getItemCount() {
        return cityArrayList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(City city);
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
            // The font is created once per holder from the context stored by the adapter's
            // constructor, not on each bind.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            provinceName.setTypeface(tf);
        }

        public void bind(final City item, final OnItemClickListener listener) {
            // Each bind replaces the earlier click handler, so only the current city reaches the
            // listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
