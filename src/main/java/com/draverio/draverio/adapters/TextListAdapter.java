/*
 * Renders a list of CardText entries as two kinds of row. Text or star rows show HTML text, an
 * optional icon, an optional rating bar and a line layout. Tag rows each hold a horizontal
 * RecyclerView driven by its own TagListAdapter. getItemViewType picks the kind from the card's
 * type string, onCreateViewHolder inflates the matching layout, and onBindViewHolder passes the
 * card to that holder's bindTo. Lists arrive through submitList and are compared with
 * DIFF_CALLBACK, and typefaces come from the app-wide GlobalClass.
 */
package com.draverio.draverio.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.models.home_page.CardText;
import com.draverio.draverio.models.home_page.TagItem;

import java.util.ArrayList;

public class TextListAdapter extends ListAdapter<CardText, RecyclerView.ViewHolder> {

    private final int TEXT_OR_STAR_TYPE = 1;
    private final int TAG_TYPE = 2;
    private Activity activity;
    private GlobalClass globalVariable;
    private int lastPosition = -1;


    /**
     * Cards match only by identity and their contents never count as equal, so every card kept
     * across submitList calls is rebound.
     */
    public static final DiffUtil.ItemCallback<CardText> DIFF_CALLBACK = new DiffUtil.ItemCallback<CardText>() {
        @Override
        public boolean areItemsTheSame(@NonNull CardText oldItem, @NonNull CardText newItem) {

            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(@NonNull CardText oldItem, @NonNull CardText newItem) {

            return false;
        }
    };

    public TextListAdapter(Activity activity) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        // The activity's Application must be a GlobalClass, or this cast throws
        // ClassCastException.
        globalVariable = (GlobalClass) activity.getApplication();


    }

    private OnActionsListener actionsListener;

    /** Used by ExpandableItemsListAdapter; no row has a button, so actionsListener is never called. */
    public TextListAdapter(Activity activity, boolean isNested, OnActionsListener actionsListener) {
        this(activity);
        this.actionsListener = actionsListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TEXT_OR_STAR_TYPE gets the tag row layout.
        if (viewType == TEXT_OR_STAR_TYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_text_recycler_view, parent, false);

            return new TextViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recyclerview, parent, false);

            return new TagViewHolder(view);
        }

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class follows the view type that getItemViewType chose for the same
        // position.
        if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).bindTo(getItem(position), position);
        } else if (holder instanceof TagViewHolder) {
            ((TagViewHolder) holder).bindTo(getItem(position));
        }

    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Only "text" and "star" map to the text row, and every other string gives a tag row. type
        // must not be null, because equals is called on it.
        if (getItem(position).type.equals("text") || getItem(position).type.equals("star"))
            return TEXT_OR_STAR_TYPE;
        else return TAG_TYPE;
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        TagListAdapter adapter;


        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);

        }


        /**
         * Each call builds a new layout manager and a new TagListAdapter, so rebinding a recycled
         * tag row replaces the previous tag list instead of updating it. The layout is horizontal
         * with reverseLayout set to true, so the first tag sits at the end edge, which is the
         * right side in a left-to-right layout.
         */
        private void initialRecyclerView(ArrayList<TagItem> tagItems) {


            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, true));
            recyclerView.setFocusable(false);
            adapter = new TagListAdapter(activity);
            adapter.submitList(tagItems);
            recyclerView.setAdapter(adapter);


        }

        private void bindTo(CardText item) {

            // tagItems must be an ArrayList at runtime, or this cast throws ClassCastException.
            if (item.tagItems != null) initialRecyclerView((ArrayList<TagItem>) item.tagItems);
        }
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout root;
        TextView text;
        SimpleRatingBar simpleRatingBar;
        FrameLayout hoverLayout;
        ImageView icon;


        public TextViewHolder(@NonNull View itemView) {
            super(itemView);


            initialElements(itemView);

        }


        private void initialElements(@NonNull View itemView) {
            root = (ConstraintLayout) itemView.findViewById(R.id.root);
            text = (TextView) itemView.findViewById(R.id._text);
            icon = (ImageView) itemView.findViewById(R.id._icon);
            simpleRatingBar = itemView.findViewById(R.id._star);
            hoverLayout = itemView.findViewById(R.id._hover);

            initialFonts();


        }

        private void initialFonts() {
            text.setTypeface(globalVariable.getTypefaceLight());


        }


        private void bindTo(CardText card, int position) {
            // With no icon the view is set to GONE, so it takes no space in the row.
            if (card.icon != null) {
                icon.setVisibility(View.VISIBLE);
                Utility.loadWithGlide(activity.getApplicationContext(), card.icon, icon, null);
            } else icon.setVisibility(View.GONE);

            if (card.text != null) Utility.loadHtmlToTextView(text, card.text);

            // Star cards need starScore to be a numeric string. Float.parseFloat throws
            // NumberFormatException on other text and NullPointerException on null.
            if (card.type.equals("star")) {
                simpleRatingBar.setVisibility(View.VISIBLE);
                simpleRatingBar.setRating(Float.parseFloat(card.starScore));
            } else
                simpleRatingBar.setVisibility(View.GONE);

            // setTextSize(float) uses scaled pixels (sp); a fontSize of 0 or less keeps the size
            // the view already has.
            if (card.fontSize > 0) text.setTextSize(card.fontSize);

            // Only values above 1 switch to multi-line, with min and max both fixed to maxLine. A
            // maxLine of 0 or 1 puts back the single line and the hover layer of the inflated row.
            if (card.maxLine > 1) {
                text.setSingleLine(false);
                text.setMinLines(card.maxLine);
                text.setMaxLines(card.maxLine);
                hoverLayout.setVisibility(View.GONE);
            } else {
                text.setSingleLine(true);
                hoverLayout.setVisibility(View.VISIBLE);
            }

            handleMargins(position);

        }

        /**
         * Rebuilds the layout params on every bind: full width, wrapped height, a 1dp left margin,
         * and a 1dp top margin on every row except position 0. Example: position 0 gets (1dp, 0,
         * 0, 0) and position 2 gets (1dp, 1dp, 0, 0), with each dp value converted by
         * Statics.convertDpToPixel and truncated to int.
         */
        private void handleMargins(int position) {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (position != 0)
                params.setMargins(((int) Statics.convertDpToPixel(1f, activity)), ((int) Statics.convertDpToPixel(1f, activity)), 0, 0);
            else
                params.setMargins(((int) Statics.convertDpToPixel(1f, activity)), 0, 0, 0);

            root.setLayoutParams(params);

        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.enter_item_card);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ActivityEntity activityEntity);
    }

    /**
     * Callback contract for row button and map actions; the instance is kept in actionsListener.
     */
    public interface OnActionsListener {
        void onButtonClick(ActivityEntity activityEntity);

        void onMapButtonClick(LatLng location);
    }
}
