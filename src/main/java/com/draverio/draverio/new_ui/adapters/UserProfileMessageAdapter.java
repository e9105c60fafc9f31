/*
 * Provides RecyclerView rows from the older support library for a list of UserProfileMessageModel
 * items. Each row is inflated from item_user_profile_message, and its single text view gets a font
 * loaded from assets. The row count equals the list's size.
 */
package com.draverio.draverio.new_ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.models.UserProfileMessageModel;

import java.util.List;

public class UserProfileMessageAdapter extends RecyclerView.Adapter<UserProfileMessageAdapter.MyViewHolder> {
    /**
     * Kept by reference, so getItemCount reflects any later changes the caller makes to this list.
     */
    private List<UserProfileMessageModel> userProfileMessageModels;
    private Context context;

    public UserProfileMessageAdapter(List<UserProfileMessageModel> userProfileMessageModels, Context context) {
        this.userProfileMessageModels = userProfileMessageModels;
        this.context = context;
        // Stable ids are off, so getItemId falls back to RecyclerView.NO_ID.
        setHasStableIds(false);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return userProfileMessageModels.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the row.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_profile_message, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final UserProfileMessageModel userProfileMessageModel = userProfileMessageModels.get(position);
    }

    /**
     * Must be an inner class because it reads the adapter's context for the font.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView item_user_profile_message_txt;

        public MyViewHolder(View view) {
            super(view);
            Typeface iran_sans = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

            item_user_profile_message_txt = view.findViewById(R.id.item_user_profile_message_txt);
            item_user_profile_message_txt.setTypeface(iran_sans);
        }
    }
}
