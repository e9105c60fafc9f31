/*
 * Shows a list of UserProfileMessageModel entries in a RecyclerView, one inflated row per list
 * element. Each view holder looks up its text view and applies a font from assets using the
 * adapter's context, which is why the holder is an inner class.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.models.UserProfileMessageModel;

import java.util.List;

public class UserProfileMessageAdapter extends RecyclerView.Adapter<UserProfileMessageAdapter.MyViewHolder> {
    private Context context;
    private List<UserProfileMessageModel> userProfileMessageModels;

    public UserProfileMessageAdapter(List<UserProfileMessageModel> data, Context context) {
        this.userProfileMessageModels = data;
        this.context = context;
        // Without stable IDs, getItemId falls back to RecyclerView's default of NO_ID.
        setHasStableIds(false);
    }

    /**
     * Deferring to super gives every row the same view type, so all holders come from one layout.
     */
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public int getItemCount() {
        // The count follows the list passed to the constructor, read live on each call.
        return this.userProfileMessageModels.size();
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_profile_message, parent, false));
    }

    public void onBindViewHolder(MyViewHolder holder, int i) {
        UserProfileMessageModel model = this.userProfileMessageModels.get(i);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView item_user_profile_message_txt;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.item_user_profile_message_txt = (TextView) itemView.findViewById(R.id.item_user_profile_message_txt);
            // The typeface is created from assets again for each new holder.
            this.item_user_profile_message_txt.setTypeface(Typeface.createFromAsset(UserProfileMessageAdapter.this.context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf"));
        }
    }
}
