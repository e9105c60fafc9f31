/*
 * Feeds a card slider with image items from a list given at construction. Each bind attaches a
 * click handler that reports the item and its position to the OnSliderClickListener. It then loads
 * the item's image into the rounded image view through the Glide RequestManager the caller
 * supplied.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.github.islamkhsh.CardSliderAdapter;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.home_page.ImageItemData;

import java.util.ArrayList;

public class HomeSliderAdapter extends CardSliderAdapter<HomeSliderAdapter.SliderViewHolder> {
    /**
     * Held by reference as given; getItemCount and bindVH both index this list.
     */
    private ArrayList<ImageItemData> sliders;
    private OnSliderClickListener listener;
    private Activity activity;
    private RequestManager glide;

    public HomeSliderAdapter(Activity activity, ArrayList<ImageItemData> sliders, RequestManager glide, OnSliderClickListener listener) {
        this.sliders = sliders;
        this.listener = listener;
        this.activity = activity;
        this.glide = glide;
    }

    @Override
    public void bindVH(SliderViewHolder holder, int position) {
        // The handler captures this item and position, replacing any handler set by a previous
        // bind of the same holder.
        holder.bind(listener, sliders.get(position), position);
        // The image goes through the caller's RequestManager, so the load follows the lifecycle
        // that manager was obtained for.
        Utility.loadWithGlide(glide, sliders.get(position).image, holder.sliderImage, null);
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider, parent, false);

        return new SliderViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Size of the list given at construction, read on each call.
        return sliders.size();
    }

    static class SliderViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView sliderImage;

        SliderViewHolder(View itemView) {
            super(itemView);

            initialElements(itemView);
        }

        private void initialElements(View itemView) {
            sliderImage = itemView.findViewById(R.id.item_slider_image);
        }

        /**
         * The listener is passed in on each bind because this static holder has no reference to
         * the adapter's fields.
         */
        private void bind(OnSliderClickListener listener, ImageItemData item, int position) {
            sliderImage.setOnClickListener(view ->
                    listener.onSliderClick(item, position));
        }

    }

    public interface OnSliderClickListener {
        void onSliderClick(ImageItemData item, int position);
    }
}
