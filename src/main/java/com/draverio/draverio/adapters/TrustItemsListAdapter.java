/*
 * Lists image-and-title entries as sub-items through ListAdapter, diffing each submitted list with
 * DIFF_CALLBACK. Holders are inflated from one layout, cache their views and set the light
 * typeface from the application object once. Each bind then loads the title as HTML and the icon
 * through the Glide helper.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.models.home_page.ImageItemData;

import de.hdodenhof.circleimageview.CircleImageView;

public class TrustItemsListAdapter extends ListAdapter<ImageItemData, TrustItemsListAdapter.ViewHolder> {
    private Activity activity;
    private GlobalClass globalVariable;

    public TrustItemsListAdapter(Activity activity) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        // The cast requires the Application to be a GlobalClass, otherwise ClassCastException is
        // thrown; initialFonts reads the typeface from it.
        this.globalVariable = (GlobalClass) activity.getApplication();
    }

    @Override
    public TrustItemsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_item_home_page_trust, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrustItemsListAdapter.ViewHolder holder, int position) {
        holder.bindTo(getItem(position));
    }

    /**
     * Matching is by instance, so rebuilding the same entries as new objects diffs as full removal
     * and reinsertion. Example: old [X], new [X'] with equal fields gives one removal and one
     * insertion.
     */
    public static final DiffUtil.ItemCallback<ImageItemData> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<ImageItemData>() {
                @Override
                public boolean areItemsTheSame(ImageItemData oldItem, ImageItemData newItem) {
                    // Items are matched by reference
                    return oldItem == newItem;
                }

                @Override
                public boolean areContentsTheSame(ImageItemData oldItem, ImageItemData newItem) {
                    // Contents are always treated as changed, so items are rebound
                    return false;
                }
            };

    /**
     * The count is the size of the submitted list, and 0 before the first submission.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public interface OnItemClickListener {
        void onItemClick(ActivityEntity entity);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout root;
        TextView title;
        CircleImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            initialElements(itemView);
        }

        private void initialElements(View view) {
            root = view.findViewById(R.id.root);
            title = view.findViewById(R.id.sub_item_services_title);
            icon = view.findViewById(R.id.sub_item_services_icon);
            initialFonts();
        }

        /**
         * Set once per holder because binding only changes text and image, never the font.
         */
        private void initialFonts() {
            title.setTypeface(globalVariable.getTypefaceLight());
        }

        /**
         * A null title or image clears its view, so a recycled holder does not keep the previous
         * item's text or icon.
         */
        private void bindTo(ImageItemData entity) {
            if (entity.title!=null)Utility.loadHtmlToTextView(title,entity.title);
            else title.setText("");
            // The image is loaded with the application context and null as the last argument of
            // the helper.
            if (entity.image!=null)Utility.loadWithGlide(activity.getApplicationContext(), entity.image, icon, null);
            else icon.setImageDrawable(null);
        }
    }

}
