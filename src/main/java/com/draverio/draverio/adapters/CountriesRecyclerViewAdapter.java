/*
 * Lists countries as "name (+code)" with a flag image and hands the tapped Country to
 * OnItemClickListener. The adapter reads straight from the list it is given. updateList swaps in a
 * new list and addToList appends to the current one, and both redraw every row with
 * notifyDataSetChanged.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.login.Country;

import java.util.ArrayList;
import java.util.List;

public class CountriesRecyclerViewAdapter extends RecyclerView.Adapter<CountriesRecyclerViewAdapter.ViewHolder> {
    /**
     * Holds the caller's list itself, so addToList also changes the list passed to the constructor
     * or to updateList.
     */
    private ArrayList<Country> itemsData;

    private Context context;
    private final OnItemClickListener listener;

    public CountriesRecyclerViewAdapter(Context context, ArrayList<Country> itemsData,  OnItemClickListener listener) {
        this.context = context;
        this.itemsData = itemsData;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the country item layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_recycler_view, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.bind(itemsData.get(position), listener);
        // The label joins name and dialing code; a country named N with code 98 shows "N (+98)".
        // The flag URL is the shared image prefix plus the country's flag path.
        viewHolder.countryName.setText(String.format("%s (+%s)", itemsData.get(position).getName(), itemsData.get(position).getCode()));
        String imageURL = Statics.IMAGE_PREFIX + itemsData.get(position).getFlagUrl();
        Utility.loadWithGlide(context.getApplicationContext(),imageURL, viewHolder.countryFlag, null);

    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    /**
     * Inner class so initialFonts can reach the adapter's context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        ConstraintLayout mainLayout;
        TextView countryName;
        ImageView countryFlag;


        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
            initialFonts();
        }

        private void initialElements(View view){
            this.countryName =  view.findViewById(R.id.item_country_rva_text);
            this.countryFlag = view.findViewById(R.id.item_country_flag_icon);
            this.mainLayout = view.findViewById(R.id.item_country_rva_main_layout);
        }

        private void initialFonts(){
            // The font file is read from assets once for each created holder, not on each bind.
            Typeface iranSansFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            this.countryName.setTypeface(iranSansFont);
        }

        public void bind(final Country item, final OnItemClickListener listener) {
            // The listener is set again on each bind so a recycled row reports the country it now
            // shows.
            itemView.setOnClickListener(v -> listener.onItemClick(item));
        }
    }

    public void updateList(List<Country> updateList) {
        // The new list must be an ArrayList, since the cast fails otherwise, and it is kept as
        // given rather than copied.
        this.itemsData = (ArrayList<Country>) updateList;
        notifyDataSetChanged();
    }

    public void addToList(List<Country> list) {
        this.itemsData.addAll( list);
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(Country item);
    }
}
