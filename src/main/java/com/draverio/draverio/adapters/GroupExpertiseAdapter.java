/*
 * Shows GroupExpertise items as cards, each with a name and an image that Glide loads from
 * Statics.IMAGE_PREFIX joined with the item's icon, and reports the tapped item. The adapter
 * extends the raw RecyclerView.Adapter, so onBindViewHolder casts each holder to the private
 * ViewHolder. getItemId derives a numeric id by parsing the item's string id. Glide load failures
 * are logged and otherwise left to Glide's default handling.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.models.GroupExpertise;

import java.util.List;

/**
 * The raw Adapter type means holders arrive as RecyclerView.ViewHolder and must be cast. Only
 * holders from onCreateViewHolder reach onBindViewHolder, so the cast holds.
 */
public class GroupExpertiseAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GroupExpertise> items;
    private GroupExpertiseAdapter.OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(GroupExpertise groupExpertise);
    }

    public GroupExpertiseAdapter(Activity context, List<GroupExpertise> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_expertise, parent, false);
        return new GroupExpertiseAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupExpertise item = items.get(position);
        ((ViewHolder) holder).txtItem.setText(item.getName());
        // A null icon stays null, and string concatenation below turns it into the text "null" in
        // the URL.
        String icon = item.getIcon();
        if (item.getIcon() != null) {
            if (item.getIcon().equals(""))
                icon = "";
        }

        ((ViewHolder) holder).imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
        // Returning false from both callbacks lets Glide continue its normal handling: the
        // drawable is shown on success, and the error path runs on failure.
        Glide.with(context).load(Statics.IMAGE_PREFIX + icon).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                Log.d("erorrr", e.getMessage());
                // Logs every root cause of the failure, which can be more than the single message
                // logged above.
                e.logRootCauses("erorrrr");

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).centerCrop().placeholder(R.drawable.ic_shimmer).into(((ViewHolder) holder).imgItem);

        ((ViewHolder) holder).root.setOnClickListener((v) -> {
            // The click listener is replaced on each bind and holds the item from that bind.
            listener.onItemClick(item);
        });
    }

    @Override
    public long getItemId(int position) {
        // Parses the string id, so a non-numeric or null id throws NumberFormatException. A value
        // outside int range also fails.
        return Integer.parseInt(items.get(position).getId());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        CardView root;
        ImageView imgItem;
        TextView txtItem;

        public ViewHolder(View itemView) {
            super(itemView);
            this.root = (CardView) itemView.findViewById(R.id.root);
            this.imgItem = (ImageView) itemView.findViewById(R.id.iv);
            this.txtItem = (TextView) itemView.findViewById(R.id.tv);

            // The light font asset is loaded for each new holder. A missing asset makes
            // createFromAsset throw a RuntimeException.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");
            txtItem.setTypeface(typeface);

        }
    }

}
