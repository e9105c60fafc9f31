/*
 * Shows a list of items, each with an optional icon and an HTML title, and shows a divider on even
 * positions when the list holds more than one item. onBindViewHolder passes each item and its
 * position to ViewHolder.bindTo. Each holder keeps the title's inflated layout params. It puts
 * them back on divider rows and swaps in zero-margin wrap-content params on the other rows.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.search.MiddleItem;

public class MiddleItemListAdapter extends ListAdapter<MiddleItem, MiddleItemListAdapter.ViewHolder> {

    // other
    private GlobalClass globalVariable;
    private Activity activity;
    private int lastPosition = -1;

    /**
     * Items match only when they are the same object, and areContentsTheSame returns false, so
     * every matched item is bound again after each new list.
     */
    public static final DiffUtil.ItemCallback<MiddleItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<MiddleItem>() {
        @Override
        public boolean areItemsTheSame(MiddleItem oldItem, MiddleItem newItem) {
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(MiddleItem oldItem, MiddleItem newItem) {
            return false;
        }
    };

    public MiddleItemListAdapter(Activity activity) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        // The cast works only if the application object is a GlobalClass, or it throws
        // ClassCastException; it supplies the light typeface.
        globalVariable = (GlobalClass) activity.getApplication();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.middle_item_, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MiddleItem item = getItem(position);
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
        TextView text;
        ImageView icon;
        FrameLayout divider;
        /**
         * Captured once from the inflated layout, so a holder that was given replacement params on
         * an odd row can get its original ones back when it is recycled to an even row.
         */
        private ViewGroup.LayoutParams textParams;

        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
        }

        private void initialElements(View view) {
            root = (ConstraintLayout) view.findViewById(R.id.root);
            text = (TextView) view.findViewById(R.id._text);
            textParams = text.getLayoutParams();
            icon = (ImageView) view.findViewById(R.id._icon);
            divider = (FrameLayout) view.findViewById(R.id._divider);

            initialFonts();
        }

        private void initialFonts() {
            text.setTypeface(globalVariable.getTypefaceLight());
        }

        private void bindTo(MiddleItem item, int position) {
            if (item.icon != null) {
                icon.setVisibility(View.VISIBLE);
                Utility.loadWithGlide(activity, item.icon, icon, null);
            } else {
                icon.setVisibility(View.GONE);
            }

            if (item.title != null) {
                Utility.loadHtmlToTextView(text, item.title);
            } else {
                // Setting null clears the text, so a recycled holder does not keep an older title.
                text.setText(null);
            }

            // With 4 items, positions 0 and 2 show the divider and keep the original text params,
            // while 1 and 3 hide it; with a single item, position 0 also hides it.
            if (position % 2 == 0 && getItemCount() > 1) {
              divider.setVisibility(View.VISIBLE);
              text.setLayoutParams(textParams);
            } else {
             divider.setVisibility(View.GONE);
                // Freshly built ConstraintLayout params carry none of the constraints from the
                // layout file, only wrap-content size and zero margins.
                ConstraintLayout.LayoutParams margins = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
             margins.setMargins(0,0,0,0);
             text.setLayoutParams(margins);
            }
        }

    }

}
