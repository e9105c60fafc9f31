/*
 * Caches a drawer row's view and its icon, name and description children, each looked up by id
 * once in the constructor, so binding code reuses them through the getters instead of searching
 * the row each time.
 */
package com.draverio.draverio.drawerItems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draverio.draverio.R;

/**
 * Holds the icon, name and description views of a MaterialDrawer item row.
 */
public class CustomBaseViewHolder extends RecyclerView.ViewHolder {
    private final View view;
    private final ImageView icon;
    private final TextView name;
    private final TextView description;

    public CustomBaseViewHolder(View view) {
        super(view);
        this.view = view;
        // findViewById gives null when the row layout lacks an id, and the matching getter then
        // returns null.
        this.icon = view.findViewById(R.id.material_drawer_icon);
        this.name = view.findViewById(R.id.material_drawer_name);
        this.description = view.findViewById(R.id.material_drawer_description);
    }

    public View getView() {
        return view;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getName() {
        return name;
    }

    public TextView getDescription() {
        return description;
    }
}
