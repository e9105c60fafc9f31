/*
 * Shows each CardItem as a card in a RecyclerView, taking its title, icon, border and online flag
 * from item.image and an optional subImages block with text, a count and up to two avatars. Lists
 * arrive through ListAdapter, and DIFF_CALLBACK decides which rows are rebound. onBindViewHolder
 * hands each item and its position to ViewHolder.bindTo, which fills the views, routes a tap to
 * the OnItemClickListener given at construction, runs the enter animation and sets margins by
 * position. The adapter-wide lastPosition is shared by all holders, so each position animates only
 * when it passes the highest one animated so far. Typefaces come from the GlobalClass application
 * object.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.models.home_page.CardItem;
import com.draverio.draverio.models.home_page.SubImagesItemData;

import de.hdodenhof.circleimageview.CircleImageView;

public class CardListItemsListAdapter extends ListAdapter<CardItem, CardListItemsListAdapter.ViewHolder> {


    public static final DiffUtil.ItemCallback

            <CardItem> DIFF_CALLBACK = new DiffUtil.ItemCallback

            <CardItem>() {

        @Override

        public boolean areItemsTheSame(CardItem oldItem, CardItem newItem) {

            // Compares by reference, so an old and a new item match only when they are the very
            // same object.
            return oldItem == newItem;
        }


        @Override

        public boolean areContentsTheSame(CardItem oldItem, CardItem newItem) {

            // Returning false reports every matched item as changed, so each submitted list
            // rebinds all rows that stay in it.
            return false;
        }

    };
    /**
     * Highest position that has played the enter animation. Starting at -1 lets position 0 animate
     * on its first bind.
     */
    private int lastPosition = -1;
    private OnItemClickListener listener;
    private Activity activity;
    private GlobalClass globalVariable;

    public CardListItemsListAdapter(Activity activity, OnItemClickListener listener) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        this.listener = listener;
        // The cast throws ClassCastException unless the Activity's application is a GlobalClass.
        // The cached object supplies the typefaces for every holder.
        this.globalVariable = (GlobalClass) activity.getApplication();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_item_home_page_expertises, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindTo(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Animates only positions above lastPosition and then raises it. Example: binding 0, 1 and 2
     * animates each one; scrolling back rebinds 1, and since 1 is not above 2 nothing plays.
     */
    private void setAnimation(View view, int i) {
        if (i > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.enter_item_card);
            view.startAnimation(animation);
            lastPosition = i;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ActivityEntity item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout root, container, doctorsLayout, doctorsImageLayout;
        TextView title, numberOfDoctorsText, infoText;
        CircleImageView icon, img1, img2, onlineBadge;
        RelativeLayout numberOfDoctorLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initialElements(itemView);
        }

        private void initialElements(View view) {
            root = view.findViewById(R.id.root);
            container = view.findViewById(R.id.sub_item_expertise);
            doctorsLayout = view.findViewById(R.id.sub_item_expertise_doctors_layout);
            doctorsImageLayout = view.findViewById(R.id.sub_item_expertise_doctor_images_layout);
            title = view.findViewById(R.id.sub_item_expertise_title);
            numberOfDoctorsText = view.findViewById(R.id.sub_item_expertise_number_of_doctors);
            infoText = view.findViewById(R.id.sub_item_expertise_info_text);
            icon = view.findViewById(R.id.sub_item_expertise_icon);
            onlineBadge = view.findViewById(R.id.online_badge);
            img1 = view.findViewById(R.id.sub_item_expertise_doctor_img_1);
            img2 = view.findViewById(R.id.sub_item_expertise_doctor_img_2);
            numberOfDoctorLayout = view.findViewById(R.id.sub_item_expertise_number_of_doctors_layout);
            initialFonts();
        }

        private void initialFonts() {
            title.setTypeface(globalVariable.getTypefaceMedium());
            numberOfDoctorsText.setTypeface(globalVariable.getTypefaceMedium());
            infoText.setTypeface(globalVariable.getTypefaceLight());
        }

        private void bindTo(CardItem item, int position) {
            // Title, icon and border colour are set only when non-null, so a recycled holder keeps
            // the previous card's value when the new item has none.
            if (item.image.title != null)
                Utility.loadHtmlToTextView(title, item.image.title);
            if (item.image.url != null)
                Utility.loadWithGlide(activity.getApplicationContext(), item.image.url, icon, null);
            // The width is given in dp and passed through Statics.convertDpToPixel. Zero or a
            // negative value sets width 0, so a recycled holder never keeps an old border.
            if (item.image.borderWeight > 0)
                icon.setBorderWidth((int) Statics.convertDpToPixel(item.image.borderWeight, activity));
            else
                icon.setBorderWidth(0);

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            if (item.image.borderColor != null)
                icon.setBorderColor(Color.parseColor(item.image.borderColor));
            if (item.isOnline) {
                onlineBadge.setVisibility(View.VISIBLE);
            } else {
                onlineBadge.setVisibility(View.GONE);
            }
            if (item.image.subImages != null) {
                doctorsLayout.setVisibility(View.VISIBLE);
                SubImagesItemData subImagesItemData = item.image.subImages;
                if (subImagesItemData.title != null)
                    Utility.loadHtmlToTextView(infoText, subImagesItemData.title);
                if (subImagesItemData.count != null)
                    Utility.loadHtmlToTextView(numberOfDoctorsText, subImagesItemData.count);

                // Chooses by list size. With 0 images both avatars and the count block are hidden,
                // with 1 only img1 shows, and with 2 or more the first two show and the rest are
                // ignored.
                if (subImagesItemData.images != null) {
                    doctorsImageLayout.setVisibility(View.VISIBLE);
                    if (subImagesItemData.images.size() == 0) {
                        img1.setVisibility(View.GONE);
                        img2.setVisibility(View.GONE);
                        numberOfDoctorLayout.setVisibility(View.GONE);
                    } else if (subImagesItemData.images.size() == 1) {
                        img1.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.GONE);
                        numberOfDoctorLayout.setVisibility(View.VISIBLE);
                        Utility.loadWithGlide(activity.getApplicationContext(), subImagesItemData.images.get(0), img1, null);
                    } else {
                        img1.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.VISIBLE);
                        numberOfDoctorLayout.setVisibility(View.VISIBLE);
                        Utility.loadWithGlide(activity.getApplicationContext(), subImagesItemData.images.get(0), img1, null);
                        Utility.loadWithGlide(activity.getApplicationContext(), subImagesItemData.images.get(1), img2, null);
                    }
                } else {
                    doctorsImageLayout.setVisibility(View.GONE);
                }

            } else {
                doctorsLayout.setVisibility(View.GONE);
            }
            setActionListener(item);
            setAnimationToLayouts(position);
            handleMargins(position);
        }

        private void setActionListener(CardItem item) {
            // The lambda captures this item's activityEntity. Each bind replaces the listener, so
            // a tap reports the entity of the card currently shown.
            root.setOnClickListener(v -> listener.onItemClick(item.activityEntity));
        }

        private void setAnimationToLayouts(int position) {
            setAnimation(container, position);
        }

        private void handleMargins(int position) {
            // New WRAP_CONTENT params replace the XML ones on every bind. The first item gets a
            // 16dp right margin, the last 16dp left and 8dp right, and the others 8dp right. In a
            // one-item list, position 0 takes the first branch.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            if (position == 0)
                params.setMargins(0, 0, (int) Statics.convertDpToPixel(16, activity), 0);
            else if (position == getItemCount() - 1)
                params.setMargins((int) Statics.convertDpToPixel(16, activity), 0, (int) Statics.convertDpToPixel(8, activity), 0);
            else
                params.setMargins(0, 0, (int) Statics.convertDpToPixel(8, activity), 0);
            root.setLayoutParams(params);

        }

    }
}
