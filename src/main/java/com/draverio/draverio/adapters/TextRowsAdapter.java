/*
 * Binds a list of arbitrary objects to rows of item_old_text_row, asking ItemText for each row's
 * title, second line and picture path. The holder looks up its three views once per inflated row,
 * and every bind resets them.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.Utility;

import java.util.List;

/**
 * The old screens' plain lists: one row per item with its title, a second line and, when the item
 * has one, its picture. Clicks are read by the caller (RecyclerTouchListener).
 */
class TextRowsAdapter extends RecyclerView.Adapter<TextRowsAdapter.Holder> {

    final Context context;
    /**
     * Held by reference as given, so later changes to the list show only after the caller notifies
     * the adapter.
     */
    final List<?> items;

    TextRowsAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, subtitle;
        final ImageView image;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            subtitle = view.findViewById(R.id.tv_subtitle);
            image = view.findViewById(R.id.iv_image);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_old_text_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Every view is set on each bind, both shown and hidden, because a recycled holder keeps
        // the text and visibility of the row it showed before.
        Object item = items.get(position);
        holder.title.setText(ItemText.title(item));
        String detail = ItemText.detail(item);
        holder.subtitle.setText(detail);
        // An empty detail hides the second line, so the title stands alone.
        holder.subtitle.setVisibility(detail.isEmpty() ? View.GONE : View.VISIBLE);
        String image = ItemText.image(item);
        // The ImageView is hidden when ItemText gives no image path; otherwise
        // Utility.loadWithGlide fills it from that path.
        holder.image.setVisibility(image == null ? View.GONE : View.VISIBLE);
        if (image != null) Utility.loadWithGlide(context, image, holder.image, null);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }
}
