/*
 * Feeds a GridView from a list of SubItemIcons: it inflates item_old_icon, or reuses the view the
 * grid recycles, and fills in the title and the icon.
 */
package com.draverio.draverio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.SubItemIcons;

import java.util.List;

/** The sub-categories of a home category in a GridView: icon over title. */
public class GridViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<SubItemIcons> items;

    public GridViewAdapter(Context context, List<SubItemIcons> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids don't stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the view the GridView passes back, so every field below is reset on each call.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_old_icon, parent, false);
        SubItemIcons item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
        ImageView image = view.findViewById(R.id.iv_image);
        // An item without an icon hides the image. Visibility is set both ways so that a reused
        // view shows the image again when the new item has an icon.
        image.setVisibility(item.getIcon() == null ? View.GONE : View.VISIBLE);
        if (item.getIcon() != null) Utility.loadWithGlide(context, item.getIcon(), image, null);
        return view;
    }
}
