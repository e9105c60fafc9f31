/*
 * Shows a list of cards, each with an optional icon, an HTML title and, when the item is
 * expandable, a "more" row that opens and closes a nested vertical list of text items.
 * onBindViewHolder passes each item and its position to ViewHolder.bindTo. bindTo sets the icon
 * and texts, takes the starting open or closed state from the item, builds the nested list, wires
 * the toggle and sets the bottom margin. Button and map clicks inside each nested list go up
 * through the OnActionsListener given to the constructor. After a tap, the open or closed state is
 * kept only in the holder's isExpanded field.
 */
package com.draverio.draverio.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.doctor_profile.ExpandableItemData;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.models.home_page.CardText;
import com.draverio.draverio.utils.RtlGridLayoutManager;

import java.util.ArrayList;

public class ExpandableItemsListAdapter extends ListAdapter<ExpandableItemData, ExpandableItemsListAdapter.ViewHolder> {

    //listeners
    private OnActionsListener listener;

    // other
    private GlobalClass globalVariable;
    private Activity activity;
    private int lastPosition = -1;

    /**
     * Items match only when they are the same object, and areContentsTheSame returns false, so
     * every matched item is bound again after each submitList.
     */
    public static final DiffUtil.ItemCallback<ExpandableItemData> DIFF_CALLBACK = new DiffUtil.ItemCallback<ExpandableItemData>() {
        @Override
        public boolean areItemsTheSame(ExpandableItemData oldItem, ExpandableItemData newItem) {
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(ExpandableItemData oldItem, ExpandableItemData newItem) {
            return false;
        }
    };

    public ExpandableItemsListAdapter(Activity activity, OnActionsListener listener) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        this.listener = listener;
        // The cast works only if the application object is a GlobalClass, and throws
        // ClassCastException otherwise; it supplies the typefaces used by initialFonts.
        globalVariable = (GlobalClass) activity.getApplication();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the parent's layout params
        // while leaving RecyclerView to attach the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_item_expandable, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ExpandableItemData item = getItem(position);
        // The position is passed along so handleMargins can compare it with getItemCount to find
        // the last card.
        holder.bindTo(item, position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }


    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.enter_item_card);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        // components
        ConstraintLayout root;
        ConstraintLayout moreLayout;
        TextView title;
        TextView moreText;
        RecyclerView recyclerView;
        TextListAdapter adapter;
        ImageView icon;
        ImageView moreIcon;

        // other
        boolean isExpanded;

        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
        }

        private void initialElements(View view) {
            root = (ConstraintLayout) view.findViewById(R.id.root);
            moreLayout = (ConstraintLayout) view.findViewById(R.id.item_expandable_more_layout);
            title = (TextView) view.findViewById(R.id.item_expandable_title);
            moreText = (TextView) view.findViewById(R.id.item_expandable_more_title);
            recyclerView = (RecyclerView) view.findViewById(R.id.item_expandable_recyclerview);
            icon = (ImageView) view.findViewById(R.id.item_expandable_icon);
            moreIcon = (ImageView) view.findViewById(R.id.item_expandable_more_icon);

            initialFonts();
        }

        private void initialFonts() {
            title.setTypeface(globalVariable.getTypefaceLight());
            moreText.setTypeface(globalVariable.getTypefaceLight());
        }

        private void bindTo(ExpandableItemData item, int position) {
            if (item.icon != null) {
                icon.setVisibility(View.VISIBLE);
                Utility.loadWithGlide(activity.getApplicationContext(), item.icon, icon, null);
            } else {
                icon.setVisibility(View.GONE);
            }

            if (item.title != null) {
                Utility.loadHtmlToTextView(title, item.title);
            }

            if (item.moreText != null) {
                Utility.loadHtmlToTextView(moreText, item.moreText);
            }

            // Copied before the click listener is set, so the first tap acts on the item's own
            // starting state.
            isExpanded = item.isExpanded;

            if (item.isExpandable) {
                moreLayout.setVisibility(View.VISIBLE);

                if (item.isExpanded) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // Alpha is reset to 1 because collapseItem fades the list to 0, and a recycled
                    // holder would otherwise show a visible but transparent list.
                    recyclerView.setAlpha(1f);
                    moreIcon.setImageResource(R.drawable.ic_arrow_up_gray);

                } else {
                    recyclerView.setVisibility(View.GONE);
                    moreIcon.setImageResource(R.drawable.ic_arrow_down_gray);
                }
            } else {
                moreLayout.setVisibility(View.GONE);
            }


            // The cast needs item.body to be an ArrayList at runtime, or it throws
            // ClassCastException; the nested list gets a new layout manager and adapter on every
            // bind.
            initialRecyclerView((ArrayList<CardText>) item.body);

            setActionListener(item);

            handleMargins(position);
        }


        private void setActionListener(ExpandableItemData item) {

            // The lambda reads the holder field rather than the item, so taps alternate: closed
            // goes to open, then back to closed.
            moreLayout.setOnClickListener(view -> {
                if (isExpanded) {
                    collapseItem();
                    moreIcon.setImageResource(R.drawable.ic_arrow_down_gray);
                    isExpanded = false;
                } else {
                    expandItem();
                    moreIcon.setImageResource(R.drawable.ic_arrow_up_gray);
                    isExpanded = true;
                }
            });


        }

        /**
         * Visibility becomes VISIBLE when the animation starts, and alpha then rises from its
         * current value to 1 over 400 ms; after a collapse that value is 0, so the list fades in
         * from transparent.
         */
        private void expandItem() {

            recyclerView.animate()
                    .alpha(1f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    })
                    .setDuration(400)
                    .start();

        }

        /**
         * Fades to alpha 0 over 200 ms and sets GONE only in onAnimationEnd, so the list keeps its
         * space until the fade ends; setListener replaces whatever listener expandItem left on the
         * same animator.
         */
        private void collapseItem() {

            recyclerView.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            recyclerView.setVisibility(View.GONE);
                        }
                    })
                    .start();

        }


        //this will be a vertical list of text items inside the expandable item
        private void initialRecyclerView(ArrayList<CardText> itemsData) {
            // A span count of 1 makes the grid manager lay out a single vertical column.
            recyclerView.setLayoutManager(new RtlGridLayoutManager(activity, 1, RecyclerView.VERTICAL, false));
            recyclerView.setFocusable(false);
            recyclerView.setNestedScrollingEnabled(true);

            adapter = new TextListAdapter(activity, true, new TextListAdapter.OnActionsListener() {
                @Override
                public void onButtonClick(ActivityEntity activityEntity) {
                    listener.onButtonClick(activityEntity);
                }

                @Override
                public void onMapButtonClick(LatLng location) {
                    listener.onMapButtonClick(location);
                }
            });
            adapter.submitList(itemsData);

            recyclerView.setAdapter(adapter);
        }

        /**
         * The last position gets a 16 dp bottom margin and every other position gets 8 dp; with 3
         * items, positions 0 and 1 get 8 dp and position 2 gets 16 dp. The new params replace
         * root's inflated ones.
         */
        private void handleMargins(int position) {
            //handle margins
            ConstraintLayout.LayoutParams margins = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            if (position == getItemCount() - 1) {
                margins.setMargins(0, 0, 0, (int) Statics.convertDpToPixel(16, activity));
            } else {
                margins.setMargins(0, 0, 0, (int) Statics.convertDpToPixel(8, activity));
            }
            root.setLayoutParams(margins);
        }

    }


    /**
     * Implemented by the adapter's owner, which receives clicks from every nested text list in
     * every card.
     */
    public interface OnActionsListener {
        void onButtonClick(ActivityEntity item);

        void onMapButtonClick(LatLng location);
    }

}
