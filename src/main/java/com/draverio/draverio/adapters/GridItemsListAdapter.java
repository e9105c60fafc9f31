/*
 * Shows home-page cards in a grid. Each CardItem supplies an HTML title, a round image loaded with
 * Glide and an online badge. A tap on a card passes the card's activityEntity to the listener, not
 * the card itself. Each bind updates all three views, clearing them when data is missing, and
 * replaces the click listener. As a result, recycled holders show only the card they are currently
 * bound to.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.models.home_page.CardItem;

import de.hdodenhof.circleimageview.CircleImageView;

public class GridItemsListAdapter extends ListAdapter<CardItem, GridItemsListAdapter.ViewHolder> {
    private Activity activity;
    private GridItemsListAdapter.OnItemClickListener listener;
    private GlobalClass globalVariable;

    public GridItemsListAdapter(Activity activity, GridItemsListAdapter.OnItemClickListener listener) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        this.listener = listener;
        // The cast needs the application object to be a GlobalClass, which supplies the medium
        // typeface for titles.
        globalVariable = (GlobalClass) activity.getApplication();

    }

    @NonNull
    @Override
    public GridItemsListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;

            // Every item uses the same card layout; viewType is ignored.
            view = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.sub_item_home_page_services, viewGroup, false);

            return new GridItemsListAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(GridItemsListAdapter.ViewHolder holder, int i) {
        CardItem data = getItem(i);
        holder.bindTo(data);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout root;
        ImageView icon;
        TextView title;
        CircleImageView onlineBadge;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initialElements(itemView);
        }

        private void initialElements(View itemView) {
            root = itemView.findViewById(R.id.root);
            title = itemView.findViewById(R.id.sub_item_services_title);
            icon = itemView.findViewById(R.id.sub_item_services_icon);
            onlineBadge = itemView.findViewById(R.id.online_badge);
            // initialFonts is called from initialElements after title is assigned; calling it
            // earlier would dereference a null view.
            initialFonts();
        }

        private void initialFonts() {
            title.setTypeface(globalVariable.getTypefaceMedium());
        }

        private void bindTo(CardItem cardItem) {

            // Assumes cardItem.image is never null. When the title or the image is null, that view
            // is cleared, so a recycled holder does not keep the previous card's title or picture.
            if(cardItem.image.title != null)
                Utility.loadHtmlToTextView(title, cardItem.image.title);
            else
                title.setText("");
            if(cardItem.image.url != null) {
                // The shimmer drawable shows until the image arrives, and circleCrop makes the
                // image round.
                Glide.with(activity).setDefaultRequestOptions(new RequestOptions().placeholder((R.drawable.ic_shimmer))).load(cardItem.image.url).circleCrop().into(icon);
            } else {
                // Clearing cancels any load still pending for this view from an earlier bind, so a
                // late result cannot overwrite the blank image.
                Glide.with(activity).clear(icon);
                icon.setImageDrawable(null);
            }
            // GONE rather than INVISIBLE, so an offline card's badge takes no space in the layout.
            if (cardItem.isOnline)
                onlineBadge.setVisibility(View.VISIBLE);
            else
                onlineBadge.setVisibility(View.GONE);
            setActionListener(cardItem);
        }

        private void setActionListener(CardItem cardItem) {
            root.setOnClickListener(v -> {
                // Only the card's activityEntity is passed on, so the listener never sees the
                // card's image or title.
                listener.onItemClick(cardItem.activityEntity);
            });


        }


    }

    /**
     * Identity is reference equality, and the contents check always returns false. The same
     * instance is kept in place but rebound every time, while an equal-looking new instance counts
     * as a different item.
     */
    public static final DiffUtil.ItemCallback<CardItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<CardItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull CardItem oldItem, @NonNull CardItem newItem) {
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(@NonNull CardItem oldItem, @NonNull CardItem newItem) {
            return false;
        }
    };

    public interface OnItemClickListener {
        void onItemClick(ActivityEntity activityEntity);
    }
}
