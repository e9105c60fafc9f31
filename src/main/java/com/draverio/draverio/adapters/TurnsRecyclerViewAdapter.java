/*
 * Shows a list of TurnItemData as rows with the formatted time, in a font loaded from assets.
 * Every created ViewHolder is appended to viewList. A row tap passes the data list, the tapped
 * position, the view and viewList to the listener, so the caller can restyle any row. Each bind
 * also copies the item's from value into the holder's public from field.
 */
package com.draverio.draverio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.models.TurnItemData;

import java.util.ArrayList;

public class TurnsRecyclerViewAdapter extends RecyclerView.Adapter<TurnsRecyclerViewAdapter.ViewHolder> {



    public interface OnItemClickListener {

        void onItemClick( ArrayList<TurnItemData> items,int position ,View view,ArrayList<ViewHolder> view_list);

    }

    private final OnItemClickListener listener;
    /**
     * Never trimmed, so it ends up holding every holder the RecyclerView has made, including those
     * not on screen.
     */
    private ArrayList<ViewHolder> viewList;
    private  ArrayList<TurnItemData> itemsData;
    private Context context;



    public TurnsRecyclerViewAdapter(Context context, ArrayList<TurnItemData> itemsData, OnItemClickListener listener) {
        this.context = context;
        this.itemsData = itemsData;
        this.viewList=new ArrayList<>();
        this.listener=listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_turns_recycler_view, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        viewList.add(viewHolder);
        return viewHolder;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Sets a new click listener on each bind; the position is read when the row is clicked,
        // not stored here.
        holder.bind(listener);

        holder.text.setText(itemsData.get(position).getTimeFormatted());
        holder.from=(itemsData.get(position).getFrom());

    }


    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {

        TextView text;
        public RelativeLayout mainLayout;
        public int from;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            initialElements(itemLayoutView);
            initialFonts();

        }

        private void initialElements(View itemLayoutView) {
            text = (TextView) itemLayoutView.findViewById(R.id.item_turns_text);
            mainLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.item_turns_rl);
        }

        private void initialFonts() {
            // Loaded once per holder from the context given to the constructor, which must be set
            // before the first holder is created.
            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            text.setTypeface(type);


        }

        public void bind( final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 (NO_POSITION) when the row's position is
                    // unknown, for example while it is being removed, so the listener should check
                    // it before indexing items.
                    listener.onItemClick(itemsData,getAdapterPosition() ,v,viewList);

                }
            });
        }
    }
}
