/*
 * Shows home page banner images, each with an optional title and description, from a list given at
 * construction. The column count picks a square or a wide item layout for every item. On each
 * bind, the ratio string sets the image's aspect ratio through a ConstraintSet, and the container
 * loses its padding when a banner has no text. Tapping an item passes its ActivityEntity to the
 * OnItemClickListener, and margins depend on whether the item is first, last or in between.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.models.home_page.ImageItemData;

import java.util.ArrayList;

public class HomeImageRecyclerViewAdapter extends RecyclerView.Adapter<HomeImageRecyclerViewAdapter.ViewHolder> {
    /**
     * Held by reference as given; getItemCount and the last-item check in handleMargins both read
     * its current size.
     */
    private ArrayList<ImageItemData> itemsData;
    private Activity activity;
    private OnItemClickListener listener;

    private int numberOfColumns;
    private String ratio;
    private GlobalClass globalVariable;

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder.
     */
    private final int WIDE = 1, SQUARE = 2;

    public HomeImageRecyclerViewAdapter(Activity activity, ArrayList<ImageItemData> itemsData, int columns, String ratio, OnItemClickListener listener) {
        this.activity = activity;
        this.itemsData = itemsData;
        this.numberOfColumns = columns;
        this.ratio = ratio;
        this.listener = listener;
        globalVariable = (GlobalClass) this.activity.getApplication();
    }

    @Override
    public HomeImageRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Any view type other than WIDE inflates the square layout.
        if (viewType == WIDE) {
            // here inflating your layout
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_item_banner_with_text_wide_dynamic_line_number, parent, false);
        } else {
            // here inflating your layout
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_item_banner_with_text_square, parent, false);
        }

        return new HomeImageRecyclerViewAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HomeImageRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.bindTo(itemsData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the column count, never on the item: 2 columns gives SQUARE for
        // every position, while 1 or 0 gives WIDE.
        if (numberOfColumns > 1) return SQUARE;
        else return WIDE;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView titleText, descriptionText;
        ConstraintLayout root, container;
        /**
         * The container's padding as inflated, kept so handleViews can restore it after a banner
         * without text has set it to zero.
         */
        int containerPaddingLeft, containerPaddingTop, containerPaddingRight, containerPaddingBottom;

        public ViewHolder(View itemView) {
            super(itemView);

            initialElements(itemView);
            // Fonts are set after the lookups because they use titleText and descriptionText.
            initialFonts();
        }

        private void initialElements(View itemView) {
            img = itemView.findViewById(R.id.img);
            titleText = itemView.findViewById(R.id.title);
            descriptionText = itemView.findViewById(R.id.description);
            root = itemView.findViewById(R.id.root);
            container = itemView.findViewById(R.id.container_1);
            containerPaddingLeft = container.getPaddingLeft();
            containerPaddingTop = container.getPaddingTop();
            containerPaddingRight = container.getPaddingRight();
            containerPaddingBottom = container.getPaddingBottom();
        }

        private void initialFonts() {
            titleText.setTypeface(globalVariable.getTypefaceMedium());
            descriptionText.setTypeface(globalVariable.getTypefaceLight());
        }

        private void setActionListener(ImageItemData data) {
            root.setOnClickListener(v -> {
                listener.onItemClick(data.activityEntity);
            });
        }

        private void bindTo(ImageItemData data, int position) {
            // setValues runs before handleViews, which then hides the text views whose values were
            // null.
            setValues(data);
            handleViews(data);
            setActionListener(data);

            handleMargins(position);

        }

        private void setValues(ImageItemData currentItem) {
            // A null image clears the view so a recycled holder does not show the previous banner.
            if (currentItem.image != null) {
                Utility.loadWithGlide(activity.getApplicationContext(), currentItem.image, img, null);
            } else {
                img.setImageDrawable(null);
            }
            // Null text is not written; handleViews hides the view instead, so any old text stays
            // out of sight.
            if (currentItem.title != null) {
                Utility.loadHtmlToTextView(titleText, currentItem.title);
            }
            if (currentItem.description != null) {
                Utility.loadHtmlToTextView(descriptionText, currentItem.description);
            }
        }

        private void handleViews(ImageItemData currentItem) {
            ConstraintSet set = new ConstraintSet();
            if (currentItem.title == null) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
            }

            if (currentItem.description == null) {
                descriptionText.setVisibility(View.GONE);
            } else {
                descriptionText.setVisibility(View.VISIBLE);
            }

            // clone copies the container's current constraints first, so the set applied back
            // differs only in the image's ratio.
            set.clone(container);
            set.setDimensionRatio(img.getId(), Utility.parseDimension(ratio));

            set.applyTo(container);

            // With neither text the padding goes to zero so the image fills the container;
            // otherwise the kept padding returns, undoing a zero left by an earlier bind.
            if (currentItem.title == null && currentItem.description == null) {
                container.setPadding(0, 0, 0, 0);
            } else {
                container.setPadding(containerPaddingLeft, containerPaddingTop, containerPaddingRight, containerPaddingBottom);
            }
        }

        private void handleMargins(int position) {
            float margin16 = Statics.convertDpToPixel(16, activity);
            float margin8 = Statics.convertDpToPixel(8, activity);

            // New params replace the layout's own, with wrap-content in both directions.
            ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // first item of recyclerview
            if (position == 0) {
                // With three items, position 0 gets 16dp right, 1 gets 8dp right and 2 gets 16dp
                // left and 8dp right; a single item takes only this first branch.
                param.setMargins(0, 0, (int) margin16, 0);
            }
            // last item of recyclerview
            else if (position == (itemsData.size() - 1)) {
                param.setMargins((int) margin16, 0, (int) margin8, 0);
            } else {
                param.setMargins(0, 0, (int) margin8, 0);
            }

            root.setLayoutParams(param);
        }

    }

    //interface click listener
    interface OnItemClickListener {
        //this interface handle behavior for item actions
        void onItemClick(ActivityEntity activityEntity);
    }
}
