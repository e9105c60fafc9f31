/*
 * Shows tags as styled chips from an ArrayList supplied by the caller. Each bind writes the tag
 * text and switches the chip between a filled and an outlined look according to the item's
 * selected flag. The adapter reads that same list for every bind and count, so changes to it only
 * appear once the RecyclerView is notified.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.models.TagItemData;

import java.util.ArrayList;

public class TagInCenterProfileRecyclerViewAdapterJAVA extends RecyclerView.Adapter<TagInCenterProfileRecyclerViewAdapterJAVA.ViewHolder> {

    /**
     * Kept by reference exactly as passed, so its size is what getItemCount reports.
     */
    private ArrayList<TagItemData> itemsData;
    private Activity activity;
    private ArrayList<TagInCenterProfileRecyclerViewAdapterJAVA.ViewHolder> viewList;
    private TagInCenterProfileRecyclerViewAdapterJAVA.OnItemClickListener listener;


    public TagInCenterProfileRecyclerViewAdapterJAVA(ArrayList<TagItemData> itemsData, Activity activity, OnItemClickListener listener) {
        this.itemsData = itemsData;
        this.activity = activity;
        this.listener = listener;
        this.viewList = new ArrayList<>();
    }

    @Override
    public TagInCenterProfileRecyclerViewAdapterJAVA.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_in_center_profile, parent, false);
        return new TagInCenterProfileRecyclerViewAdapterJAVA.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagInCenterProfileRecyclerViewAdapterJAVA.ViewHolder holder, final int position) {
        // The RecyclerView only asks for positions in the range 0 to getItemCount() minus one, so
        // this get stays inside the list while the two agree.
        final TagItemData myModelClass = itemsData.get(position);
        holder.bind(myModelClass);
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(TagItemData text);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ConstraintLayout root;
        String id;

        public ViewHolder(View itemView) {
            super(itemView);

            initialElements(itemView);
        }

        private void initialElements(View view) {
            this.textView = view.findViewById(R.id.title_text);
            this.root = view.findViewById(R.id.root);
        }

        /**
         * Both branches set the background and the text colour, so a holder recycled from a
         * selected tag and rebound to an unselected one gets the outline drawable and primary text
         * instead of keeping the filled style.
         */
        private void bind(TagItemData item) {
            this.textView.setText(item.getText());
            this.id = item.getId();

            if (item.isSelected()) {
                changeStyleToSelected();
            } else {
                changeStyleToUnSelected();
            }
        }

        /**
         * Resources come from the activity, and the null theme argument makes ResourcesCompat
         * resolve the drawable and colour without theme attributes.
         */
        private void changeStyleToSelected() {
            root.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_btn_primary_color_full, null));
            textView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.white, null));
        }

        private void changeStyleToUnSelected() {
            root.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_bg_btn_primary_color_outline, null));
            textView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.primary, null));
        }
    }
}
