/*
 * Lists User entries as selectable rows showing full name and mobile number, with a radio icon and
 * background marking the selected state. Every created ViewHolder is kept in viewList, and each
 * bind repaints all of them: a holder whose id matches the first item's id is drawn as selected
 * and the rest as unselected. Row taps pass the list, position, tapped view and viewList to the
 * listener so the caller can restyle rows itself. The more icon reports only the list and
 * position.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.models.User;

import java.util.ArrayList;

public class SubUserRecyclerViewAdapter extends RecyclerView.Adapter<SubUserRecyclerViewAdapter.ViewHolder> {

    /**
     * Grows by one on every onCreateViewHolder and is never trimmed, so it holds every holder the
     * RecyclerView has made, bound or not.
     */
    private ArrayList<ViewHolder> viewList;
    private  ArrayList<User> itemsData;
    private Context context;



    public interface OnItemClickListener {

        void onItemClick( ArrayList<User> items,int position ,View view,ArrayList<SubUserRecyclerViewAdapter.ViewHolder> view_list);
        void onBtnMoreClick(ArrayList<User> items,int position);

    }

    private final OnItemClickListener listener;



    public SubUserRecyclerViewAdapter(Context context, ArrayList<User> itemsData, OnItemClickListener listener) {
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
                .inflate(R.layout.item_sub_user_recycler_view, parent, false);
       ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        viewList.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,  int position) {
        holder.bind(listener);
        // Joins name and family with a single space; by string concatenation a null part shows as
        // the text "null".
        holder.name.setText(itemsData.get(position).getName()+" "+itemsData.get(position).getFamily());
        holder.mobile.setText(itemsData.get(position).getCell());
        // The id is stored before the loop below so that this holder's own comparison sees the
        // item it now shows.
        holder.id=itemsData.get(position).getId();
        // Repaints every known holder, not just this one. Example: with item ids "a", "b" and "c",
        // the holder bound to "a" gets the edit-text background and the selected radio. Holders
        // bound to "b" or "c", and holders whose id is still null because they were never bound,
        // get the gray stroke and the unselected radio.
        for(ViewHolder c:viewList){
            if(c.id != null && c.id.equals(itemsData.get(0).getId()))
            {
                c.mainLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_login_edit_text));
                c.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_radio_selected));
            }
            else
            {
                c.mainLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_login_box_gray_stroke));
                c.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_radio_unselected));

            }
        }
        Log.d("item_number",""+position);


    }


    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {

        public TextView name;
        public TextView mobile;
        public ImageView icon;
        public ImageView btnMore;
        public String id;
        public ConstraintLayout mainLayout;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            initialElements(itemLayoutView);
            initialFonts();

        }

        private void initialElements(View itemLayoutView) {
            name = (TextView) itemLayoutView.findViewById(R.id.item_sub_user_name_text);
            mobile = (TextView) itemLayoutView.findViewById(R.id.item_sub_user_mobile_text);
            mainLayout = (ConstraintLayout) itemLayoutView.findViewById(R.id.item_sub_user_main_layout);
            icon=(ImageView)itemLayoutView.findViewById(R.id.item_sub_user_icon);
            btnMore=(ImageView)itemLayoutView.findViewById(R.id.item_sub_user_more_icon);
        }

        private void initialFonts() {
            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            Typeface type2 = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");
            name.setTypeface(type);
            mobile.setTypeface(type2);

        }

        public void bind( final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // getAdapterPosition is read at click time and returns -1 (NO_POSITION)
                       // while the row's position is unknown, such as during removal, so the
                       // listener must check it before indexing items.
                       listener.onItemClick(itemsData,getAdapterPosition() ,v,viewList);

                    }
                });
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBtnMoreClick(itemsData,getAdapterPosition());

                }
            });
        }
    }
}
