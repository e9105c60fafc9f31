/*
 * Shows the home page comment cards in a RecyclerView through a ListAdapter, one card per
 * CardItem. Each bind shows or hides the read-more button and sets a click handler that passes the
 * card's ActivityEntity to the OnItemClickListener. It also sets margins by position and builds a
 * nested vertical list of the card's texts through a new TextListAdapter. Holders take their
 * typefaces from the GlobalClass application object the adapter holds, so the adapter must be
 * built with an Activity whose Application is a GlobalClass.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.models.home_page.CardItem;
import com.draverio.draverio.models.home_page.CardText;
import com.draverio.draverio.utils.RtlGridLayoutManager;

import java.util.ArrayList;

import static android.content.ContentValues.TAG;

public class HomeCommentItemsListAdapter extends ListAdapter<CardItem, HomeCommentItemsListAdapter.ViewHolder> {
    private Activity activity;
    private OnItemClickListener listener;
    private GlobalClass globalVariable;

    /**
     * Highest position animated so far, shared by all holders of this adapter; starting at -1 lets
     * position 0 pass the check in setAnimation.
     */
    private int lastPosition = -1;

    public HomeCommentItemsListAdapter(Activity activity, OnItemClickListener listener) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        this.listener = listener;
        // The cast needs the app's Application to be a GlobalClass, otherwise the constructor
        // throws ClassCastException; holders read their typefaces from it when they are created.
        globalVariable = (GlobalClass) this.activity.getApplication();
    }

    @NonNull
    @Override
    public HomeCommentItemsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_item_home_page_comment, parent, false);
        return new HomeCommentItemsListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeCommentItemsListAdapter.ViewHolder holder, int position) {
        // getItem reads from the list last passed to submitList, so position indexes that list.
        holder.bindTo(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * this function handle animation when user is scrolling recyclerview
     *
     * @param holderView view of item that get bind
     * @param position   position of binding item
     */
    private void setAnimation(View holderView, int position) {
        // Only a position past every one already animated starts the animation, so scrolling back
        // plays nothing; e.g. after positions 0 to 3 ran, lastPosition is 3 and binding position 2
        // is skipped.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.enter_item_card);
            holderView.startAnimation(animation);
            lastPosition = position;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout root, buttonLayout;
        RecyclerView recyclerView;
        TextView buttonText;
        TextListAdapter adapter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder here and reused on every later bind of that
            // holder.
            initialElements(itemView);
        }

        private void initialElements(View itemView) {
            root = itemView.findViewById(R.id.root);
            buttonLayout = itemView.findViewById(R.id.sub_item_comment_btn_read_more);
            buttonText = itemView.findViewById(R.id.sub_item_comment_btn_read_more_text);
            recyclerView = itemView.findViewById(R.id.sub_item_comment_recyclerview);
            initialFonts();
        }

        private void initialFonts() {
            buttonText.setTypeface(globalVariable.getTypefaceMedium());
        }

        private void bindTo(CardItem cardItem, int position) {
            // Visibility is set in both branches because a recycled holder may still carry the
            // state of an earlier card.
            if (cardItem.button != null) {
                buttonLayout.setVisibility(View.VISIBLE);
                // there is button so we bind text to button
                Utility.loadHtmlToTextView(buttonText, cardItem.button.title);
            } else buttonLayout.setVisibility(View.GONE);

            // The click handler is replaced on each bind so a recycled holder reports the card it
            // now shows; it stays attached even while the button is hidden.
            setActionListener(cardItem);
            handleMargins(position);
            // The cast works only if the model's text list is an ArrayList at run time, otherwise
            // ClassCastException is thrown.
            initialRecyclerView((ArrayList<CardText>) cardItem.text);

            Log.d(TAG, "bindTo: " + cardItem.text);
        }

        private void setActionListener(CardItem cardItem) {
            buttonLayout.setOnClickListener(v -> {
                listener.onItemClick(cardItem.activityEntity);
            });
        }

        private void initialRecyclerView(ArrayList<CardText> items) {
            // A new single-column layout manager and a new TextListAdapter are created on every
            // bind, so the nested list never keeps items from a previous card.
            recyclerView.setLayoutManager(new RtlGridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false));
            recyclerView.setFocusable(false);
            recyclerView.setNestedScrollingEnabled(true);

            adapter = new TextListAdapter(activity);
            adapter.submitList(items);
            recyclerView.setAdapter(adapter);
        }

        private void setAnimationToLayouts(int position) {
            setAnimation(recyclerView, position);
            setAnimation(buttonLayout, position);
        }


        /**
         * handle margin per items
         *
         * @param position position of item
         */
        private void handleMargins(int position) {
            // New params replace whatever the layout gave root, with wrap-content in both
            // directions.
            ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // first item of recyclerview
            if (position == 0) {
                // With a single item, position 0 is also the last, but this branch is checked
                // first, so that item gets only the 16dp right margin.
                param.setMargins(0, 0, (int) Statics.convertDpToPixel(16, activity), 0);
            }
            // last item of recyclerview
            else if (position == getItemCount() - 1) {
                // For five items, position 4 lands here with 16dp left and 8dp right, and
                // positions 1 to 3 get only 8dp right.
                param.setMargins((int) Statics.convertDpToPixel(16, activity), 0, (int) Statics.convertDpToPixel(8, activity), 0);
            } else {
                param.setMargins(0, 0, (int) Statics.convertDpToPixel(8, activity), 0);
            }

            root.setLayoutParams(param);
        }
    }

    //comparator
    public static final DiffUtil.ItemCallback<CardItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<CardItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull CardItem oldItem, @NonNull CardItem newItem) {
            // Items match only when they are the same object, so an equal but newly built CardItem
            // counts as removed and inserted.
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(@NonNull CardItem oldItem, @NonNull CardItem newItem) {
            // Returning false marks every matched item as changed, so each one is rebound after
            // every submitList.
            return false;
        }
    };

    //interface click listener
    public interface OnItemClickListener {
        //this interface handle behavior for item actions
        void onItemClick(ActivityEntity activityEntity);
    }

}
