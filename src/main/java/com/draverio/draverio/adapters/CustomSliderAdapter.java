/*
 * Supplies slider cards to the CardSliderAdapter base from a caller-owned ArrayList of
 * SliderEntity. Each card's image is loaded through the given Glide RequestManager, and a click on
 * it reports the entity and its index to the listener.
 */
package com.draverio.draverio.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.github.islamkhsh.CardSliderAdapter;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.home_page.SliderEntity;

import java.util.ArrayList;

public class CustomSliderAdapter extends CardSliderAdapter<CustomSliderAdapter.SliderViewHolder> {

    private ArrayList<SliderEntity> sliders;
    private OnSliderClickListener listener;
    private Activity activity;
    private RequestManager glide;

    public CustomSliderAdapter(Activity activity, ArrayList<SliderEntity> sliders, RequestManager glide, OnSliderClickListener listener) {
        this.sliders = sliders;
        this.listener = listener;
        this.activity = activity;
        this.glide = glide;
    }

    @Override
    public void bindVH(CustomSliderAdapter.SliderViewHolder sliderViewHolder, int i) {

        // The index i is captured at bind time rather than read at click time. It stays right only
        // while the sliders list is not changed without a matching notify call.
        sliderViewHolder.bind(listener, sliders.get(i), i);

        // Loading through the caller's RequestManager ties these image requests to that manager's
        // lifecycle.
        Utility.loadWithGlide(glide, sliders.get(i).imageUrl, sliderViewHolder.sliderImage, null);

    }

    @Override
    public CustomSliderAdapter.SliderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_slider, viewGroup, false);
        return new SliderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The size is read from the shared list on each call, so changes the caller makes to that
        // list appear after a notify call.
        return sliders.size();
    }


    public interface OnSliderClickListener {
        void onSliderClick(SliderEntity sliderEntity, int position);
    }

    /**
     * Being static, the holder cannot reach the adapter's fields, so the listener is passed in
     * through bind.
     */
    static class SliderViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView sliderImage;
        private ConstraintLayout item;

        SliderViewHolder(View itemView) {
            super(itemView);

            initialElements(itemView);

        }

        private void initialElements(View view) {
            sliderImage = view.findViewById(R.id.item_slider_image);
        }

        private void bind(OnSliderClickListener listener, SliderEntity sliderEntity, int position) {
            sliderImage.setOnClickListener(view -> {
                listener.onSliderClick(sliderEntity, position);
            });
        }
    }
}
