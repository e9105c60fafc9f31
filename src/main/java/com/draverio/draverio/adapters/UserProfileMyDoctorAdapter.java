/*
 * Supplies RecyclerView rows for a list of UserProfileMyDoctorModel items. Each row is inflated
 * from item_user_profile_my_doctors, and its button and three text views get a font loaded from
 * assets. The row count follows the list's size, and the holder depends on the adapter's context
 * to load that font.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draverio.draverio.R;
import com.draverio.draverio.models.UserProfileMyDoctorModel;

import java.util.List;

public class UserProfileMyDoctorAdapter extends RecyclerView.Adapter<UserProfileMyDoctorAdapter.MyViewHolder> {
    /**
     * Held by reference, so changes the caller makes to this list show up in getItemCount.
     */
    private List<UserProfileMyDoctorModel> userProfileMyDoctorModels;
    private Context context;

    public UserProfileMyDoctorAdapter(List<UserProfileMyDoctorModel> userProfileMyDoctorModels, Context context) {
        this.userProfileMyDoctorModels = userProfileMyDoctorModels;
        this.context = context;
        // With stable ids off, the inherited getItemId below returns RecyclerView.NO_ID for each
        // row.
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
        return userProfileMyDoctorModels.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_profile_my_doctors, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final UserProfileMyDoctorModel userProfileMyDoctorModel  = userProfileMyDoctorModels.get(position);
    }

    /**
     * An inner class, so it can use the outer context to open the font asset.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public Button item_user_profile_mydoctor_btn_getbook;
        public TextView item_user_profile_drname;
        public TextView item_user_profile_drexpert;
        public TextView item_user_profile_draddress;

        public MyViewHolder(View view) {
            super(view);
            // One typeface serves all four views and is created again for each new holder.
            Typeface iran_sans    = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

            item_user_profile_mydoctor_btn_getbook = view.findViewById(R.id.item_user_profile_mydoctor_btn_getbook);
            item_user_profile_drname = view.findViewById(R.id.item_user_profile_drname);
            item_user_profile_drexpert = view.findViewById(R.id.item_user_profile_drexpert);
            item_user_profile_draddress = view.findViewById(R.id.item_user_profile_draddress);

            item_user_profile_mydoctor_btn_getbook.setTypeface(iran_sans);
            item_user_profile_drname.setTypeface(iran_sans);
            item_user_profile_drexpert.setTypeface(iran_sans);
            item_user_profile_draddress.setTypeface(iran_sans);
        }
    }
}
