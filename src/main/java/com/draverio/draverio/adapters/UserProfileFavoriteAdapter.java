/*
 * Turns a list of bookmarked doctors and centers into RecyclerView cards, each showing a name, an
 * address and a rounded image loaded with Glide. Entries whose type is "d" also show an expertise
 * line and open the doctor profile when tapped; all others hide that line and open the center
 * profile. The remove button deletes the bookmark through the application's database, drops the
 * entry from the shared list and redraws the list. The context given to the constructor must be an
 * Activity, because it is cast to one both here and when the toast is shown.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RoundedCornersTransformation;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.CenterProfileActivity;
import com.draverio.draverio.activities.DoctorProfileActivity;
import com.draverio.draverio.models.UserProfileBookmarkModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import com.draverio.draverio.models.Doctor;

public class UserProfileFavoriteAdapter extends RecyclerView.Adapter<UserProfileFavoriteAdapter.MyViewHolder> {
    /**
     * The caller's list object is kept, not a copy, so removals made by the remove button also
     * shrink the caller's list.
     */
    private List<UserProfileBookmarkModel> userProfileBookmarkModels;
    private Context context;
    private GlobalClass globalVariable;

    public UserProfileFavoriteAdapter(List<UserProfileBookmarkModel> userProfileBookmarkModels, Context context) {
        this.userProfileBookmarkModels = userProfileBookmarkModels;
        this.context = context;
        setHasStableIds(false);
        // Casting fails with a ClassCastException unless the context is an Activity whose
        // Application is a GlobalClass.
        globalVariable = (GlobalClass) ((Activity) context).getApplication();
    }

    @Override
    public int getItemViewType(int position) {
        // Stable ids are off, so the library defaults apply: view type 0 for every row and
        // RecyclerView.NO_ID for every id.
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so onBindViewHolder is never called.
        return userProfileBookmarkModels.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_profile_favorite, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Listeners capture this model object rather than the position, so they act on the right
        // entry even after earlier rows are removed.
        final UserProfileBookmarkModel userProfileBookmarkModel = userProfileBookmarkModels.get(position);
        holder.item_user_profile_bookmark_name.setText(userProfileBookmarkModel.getName());
        holder.item_user_profile_bookmark_address.setText(userProfileBookmarkModel.getAddress());
        // The image URL is Statics.IMAGE_PREFIX followed by the model's image value, and the
        // placeholder shows until it loads. waitForLayout makes Glide wait for the view's layout
        // before it sizes the request.
        Glide.with(context)
                .setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.placeholder))
                .load(Statics.IMAGE_PREFIX + userProfileBookmarkModel.getImage())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(context, Statics.getRadiusInDip(context, 15), 0)))
                .into(holder.profile_img_bookmark)
                .waitForLayout();

        // The match ignores case, so "d" and "D" both count as a doctor, and any other value,
        // including an empty one, is treated as a center. The type must be non-null.
        if (userProfileBookmarkModel.getType().equalsIgnoreCase("d")) {
            // Visibility is set in both branches because recycled holders keep whatever state the
            // previous entry left behind.
            holder.item_user_profile_bookmark_expert.setVisibility(View.VISIBLE);
            holder.item_user_profile_bookmark_expert.setText(userProfileBookmarkModel.getExpertise());
            holder.item_my_bookmarks_main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DoctorProfileActivity.class);
                    // Only the local id and the server id are set on this Doctor, so the profile
                    // screen receives nothing else through the "doctor" extra.
                    Doctor doctor = new Doctor();
                    doctor.setId(userProfileBookmarkModel.getMy_id());
                    doctor.setServer_id(userProfileBookmarkModel.getServer_id());
                    intent.putExtra("doctor", doctor);
                    context.startActivity(intent);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the missing expertise line takes up no space on
            // center cards.
            holder.item_user_profile_bookmark_expert.setVisibility(View.GONE);
            holder.item_my_bookmarks_main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CenterProfileActivity.class);
                    // A center is passed only by its local id, under the key "center_id".
                    intent.putExtra("center_id", userProfileBookmarkModel.getMy_id());
                    context.startActivity(intent);
                }
            });
        }
        holder.btnUnBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast appears only when deleteBookmark returns true, but the entry is
                // removed from the list either way.
                if (globalVariable.getDb().deleteBookmark(userProfileBookmarkModel.getMy_id(), userProfileBookmarkModel.getType()))
                    new ToastClass((Activity) context).toastFunction("از لیست نشان شده ها حذف شد");
                // remove(Object) drops the first element equal to this model, and
                // notifyDataSetChanged then rebinds every visible row.
                userProfileBookmarkModels.remove(userProfileBookmarkModel);
                UserProfileFavoriteAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Declared as an inner class so the constructor can reach the adapter's context to load fonts.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        CardView item_my_bookmarks_main_layout;
        TextView item_user_profile_bookmark_name;
        TextView item_user_profile_bookmark_expert;
        TextView item_user_profile_bookmark_address;
        Button item_user_profile_bookmark_btn_getbook;
        CircleImageView profile_img_bookmark;
        ImageView btnUnBookmark;

        public MyViewHolder(View view) {
            super(view);
            // Both typefaces are loaded from assets again for every new holder, not once per
            // adapter.
            Typeface iran_sans = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
            Typeface iran_sans_bold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
            item_user_profile_bookmark_name = view.findViewById(R.id.item_user_profile_bookmark_name);
            item_user_profile_bookmark_name.setTypeface(iran_sans_bold);
            item_user_profile_bookmark_expert = view.findViewById(R.id.item_user_profile_bookmark_expert);
            item_user_profile_bookmark_expert.setTypeface(iran_sans);
            item_user_profile_bookmark_address = view.findViewById(R.id.item_user_profile_bookmark_address);
            item_user_profile_bookmark_address.setTypeface(iran_sans);
            profile_img_bookmark = view.findViewById(R.id.profile_img_bookmark);
            item_user_profile_bookmark_btn_getbook = view.findViewById(R.id.item_user_profile_bookmark_btn_getbook);
            item_user_profile_bookmark_btn_getbook.setTypeface(iran_sans_bold);
            // The remove button is found under the id item_my_bookmarks_btn_bookmark.
            btnUnBookmark = view.findViewById(R.id.item_my_bookmarks_btn_bookmark);
            item_my_bookmarks_main_layout = view.findViewById(R.id.item_my_bookmarks_main_layout);
        }

    }
}
