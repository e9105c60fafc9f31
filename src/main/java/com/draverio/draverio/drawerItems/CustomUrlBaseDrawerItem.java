package com.draverio.draverio.drawerItems;

import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.materialdrawer.holder.ImageHolder;
import com.mikepenz.materialdrawer.model.BaseDrawerItem;

/**
 * Drawer item base whose icon can come from a URL string or a Uri.
 */
public abstract class CustomUrlBaseDrawerItem<T, VH extends RecyclerView.ViewHolder> extends BaseDrawerItem<T, VH> {
    public T withIcon(String url) {
        this.icon = new ImageHolder(url);
        return (T) this;
    }

    public T withIcon(Uri uri) {
        this.icon = new ImageHolder(uri);
        return (T) this;
    }
}
