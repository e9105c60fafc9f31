/*
 * Shows the home page cards for doctors or centers in a RecyclerView through a ListAdapter, one
 * card per CardItem. Each bind fills the avatar with its border, status row and online badge. It
 * styles the action button and its notification label from the card's button data and sets the
 * button click to pass the card's ActivityEntity to the OnItemClickListener. It also gives the
 * card a fixed width and margins by position and builds a nested text list through a new
 * TextListAdapter. Typefaces come from the GlobalClass application object held by the adapter.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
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
import com.draverio.draverio.models.home_page.CardButton;
import com.draverio.draverio.models.home_page.CardImage;
import com.draverio.draverio.models.home_page.CardItem;
import com.draverio.draverio.models.home_page.CardText;
import com.draverio.draverio.models.home_page.NotifItemData;
import com.draverio.draverio.utils.RtlGridLayoutManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import static android.content.ContentValues.TAG;

public class HomeDCItemsListAdapter extends ListAdapter<CardItem, HomeDCItemsListAdapter.ViewHolder> {
    private Activity activity;
    private OnItemClickListener listener;
    private GlobalClass globalVariable;

    /**
     * Highest position animated so far, shared by all holders; starting at -1 lets position 0 pass
     * the check in setAnimation.
     */
    private int lastPosition = -1;

    public HomeDCItemsListAdapter(Activity activity, OnItemClickListener listener) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        this.listener = listener;
        // The cast needs the app's Application to be a GlobalClass, otherwise the constructor
        // throws ClassCastException.
        globalVariable = (GlobalClass) this.activity.getApplication();
    }

    @NonNull
    @Override
    public HomeDCItemsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_item_home_page_list_doctors_or_centers, parent, false);
        return new HomeDCItemsListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeDCItemsListAdapter.ViewHolder holder, int position) {
        // getItem reads from the list last passed to submitList.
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
        // Only a position past every one already animated plays the animation; e.g. with
        // lastPosition at 5, binding position 6 animates and sets it to 6, while binding 4 does
        // nothing.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.enter_item_card);
            holderView.startAnimation(animation);
            lastPosition = position;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout root, statusLayout;
        CardView buttonLayout;
        RecyclerView recyclerView;
        CircleImageView img, onlineBadge;
        TextView buttonText, statusTitle, notificationText;
        ImageView statusIcon;
        TextListAdapter adapter;
        /**
         * Text colors the layout gave the button, kept so the "full" style can restore them after
         * an "outline" bind has tinted the text.
         */
        ColorStateList defaultButtonTextColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initialElements(itemView);
        }

        private void initialElements(View itemView) {
            root = itemView.findViewById(R.id.root);
            statusLayout = itemView.findViewById(R.id.item_dc_status_layout);
            buttonLayout = itemView.findViewById(R.id.item_dc_button);
            buttonText = itemView.findViewById(R.id.item_dc_button_text);
            // Read right after the lookup, before any bind has recolored the button text.
            defaultButtonTextColors = buttonText.getTextColors();
            statusTitle = itemView.findViewById(R.id.item_dc_status_title);
            notificationText = itemView.findViewById(R.id.item_dc_alert);
            recyclerView = itemView.findViewById(R.id.item_dc_text_recyclerview);
            img = itemView.findViewById(R.id.item_dc_img);
            onlineBadge = itemView.findViewById(R.id.item_dc_online_badge);
            statusIcon = itemView.findViewById(R.id.item_dc_status_icon);
            // Fonts are set last because they use the views found above.
            initialFonts();
        }

        private void initialFonts() {
            buttonText.setTypeface(globalVariable.getTypefaceMedium());
            statusTitle.setTypeface(globalVariable.getTypefaceMedium());
            notificationText.setTypeface(globalVariable.getTypefaceLight());
        }

        private void bindTo(CardItem cardItem, int position) {
            // Each of these steps sets the visibility of its views in every branch, so a recycled
            // holder does not keep views shown or hidden for its previous card.
            handleImageLayout(cardItem);
            handleButtonLayout(cardItem);
            setActionListener(cardItem);
            handleMargins(position);
            // The cast works only if the model's text list is an ArrayList at run time, otherwise
            // ClassCastException is thrown.
            initialRecyclerView((ArrayList<CardText>) cardItem.text);

            Log.d(TAG, "bindTo: " + cardItem.text);
        }

        private void setActionListener(CardItem cardItem) {
            // The handler is replaced on each bind so a recycled holder reports the card it now
            // shows.
            buttonLayout.setOnClickListener(v -> {
                listener.onItemClick(cardItem.activityEntity);
            });
        }

        private void handleImageLayout(CardItem cardItem) {
            // When image is null, the avatar is cleared and the status and badge views are hidden.
            if (cardItem.image != null) {
                CardImage cardImage = cardItem.image;
                if (cardImage.url != null) {
                    // When url is null no load starts and the view keeps its current drawable.
                    Utility.loadWithGlide(activity.getApplicationContext(), cardImage.url, img, null);
                }
                // A borderWeight of 0 sets the border width to zero.
                if (cardImage.borderWeight != 0) {
                    // borderWeight goes through Statics.convertDpToPixel and is truncated to an
                    // int pixel width.
                    img.setBorderWidth((int) Statics.convertDpToPixel(cardImage.borderWeight, activity));
                } else {
                    img.setBorderWidth(0);
                }
                if (cardImage.borderColor != null) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so borderColor must be a color string it accepts.
                    img.setBorderColor(Color.parseColor(cardImage.borderColor));
                }
                // The status row shows only when the image has a title, and its icon loads only
                // when statusIcon is also set.
                if (cardImage.title == null) {
                    statusLayout.setVisibility(View.GONE);
                } else {
                    statusLayout.setVisibility(View.VISIBLE);
                    Utility.loadHtmlToTextView(statusTitle, cardImage.title);
                    if (cardImage.statusIcon != null) {
                        Utility.loadWithGlide(activity.getApplicationContext(), cardImage.statusIcon, statusIcon, null);
                    }
                }
                // The badge follows isOnline only while an image exists; with no image, the else
                // branch below hides it whatever isOnline says.
                if (cardItem.isOnline) {
                    onlineBadge.setVisibility(View.VISIBLE);
                } else {
                    onlineBadge.setVisibility(View.GONE);
                }
            } else {
                img.setImageDrawable(null);
                img.setBorderWidth(0);
                statusLayout.setVisibility(View.GONE);
                onlineBadge.setVisibility(View.GONE);
            }
        }

        private void handleButtonLayout(CardItem cardItem) {
            if (cardItem.button != null) {
                CardButton cardButton = cardItem.button;
                buttonLayout.setVisibility(View.VISIBLE);
                // there is button so we bind text to button
                Utility.loadHtmlToTextView(buttonText, cardItem.button.title);

                // Stays null for any style other than "full" or "outline", so background and text
                // color are left as they were; a null style throws NullPointerException at the
                // equals call.
                GradientDrawable buttonDrawable = null;
                // "full" passes the button color for both color arguments. "outline" passes a 1dp
                // width and white as the last color, and also paints the text in the button color.
                // "full" restores the layout's default text color.
                if (cardButton.style.equals("full")) {
                    buttonDrawable = Utility.createShape(0, Statics.convertDpToPixel(10, activity), Color.parseColor(cardButton.color), Color.parseColor(cardButton.color));
                    buttonText.setTextColor(defaultButtonTextColors);
                } else if (cardButton.style.equals("outline")) {
                    buttonDrawable = Utility.createShape(Statics.convertDpToPixel(1, activity), Statics.convertDpToPixel(10, activity), Color.parseColor(cardButton.color), activity.getResources().getColor(R.color.white));
                    // The same color string is parsed again for the text; an unparseable value
                    // throws IllegalArgumentException at the createShape call above.
                    buttonText.setTextColor(Color.parseColor(cardButton.color));
                }
                if (buttonDrawable != null) {
                    // The drawable goes on the text view, not on the CardView that holds it.
                    buttonText.setBackground(buttonDrawable);
                }

                // The label shows only when the button has a notification with a title; every
                // other path through this method hides it.
                if (cardButton.notification != null) {
                    NotifItemData cardNotification = cardItem.button.notification;
                    notificationText.setVisibility(View.VISIBLE);

                    if (cardNotification.title != null) {
                        notificationText.setText(cardNotification.title);
                        // Without bgColor the label keeps whatever background it already had.
                        if (cardNotification.bgColor != null) {
                            // White is passed as the third color and bgColor as the fourth, the
                            // reverse of the outline button, which passes its own color third and
                            // white fourth; both sizes are 1dp and 10dp.
                            GradientDrawable notifDrawable = Utility.createShape(
                                    Statics.convertDpToPixel(1, activity),
                                    Statics.convertDpToPixel(10, activity),
                                    activity.getResources().getColor(R.color.white),
                                    Color.parseColor(cardNotification.bgColor)
                            );
                            notificationText.setBackground(notifDrawable);
                        }
                    } else {
                        notificationText.setVisibility(View.GONE);
                    }
                } else {
                    notificationText.setVisibility(View.GONE);
                }
            } else {
                // No button also means no notification label, so both are hidden here.
                buttonLayout.setVisibility(View.GONE);
                notificationText.setVisibility(View.GONE);
            }
        }

        private void initialRecyclerView(ArrayList<CardText> items) {
            // A new layout manager and a new TextListAdapter are created on every bind, so the
            // nested list shows only this card's texts.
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
            // Every card gets a fixed width of 262dp converted to pixels, truncated to int, with
            // wrap-content height.
            ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(
                    (int) Statics.convertDpToPixel(262, activity),
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // first item of recyclerview
            if (position == 0) {
                // A single item is both first and last, but this branch is checked first, so it
                // gets only the 16dp right margin.
                param.setMargins(0, 0, (int) Statics.convertDpToPixel(16, activity), 0);
            }
            // last item of recyclerview
            else if (position == getItemCount() - 1) {
                // For four items, position 3 lands here with 16dp left and 8dp right, and
                // positions 1 and 2 get only 8dp right.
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
            // Items match only when they are the same object, so a newly built but equal CardItem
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
