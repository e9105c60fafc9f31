package com.draverio.draverio.drawerItems;

import android.content.Context;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.materialdrawer.holder.ColorHolder;
import com.mikepenz.materialdrawer.holder.ImageHolder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.BaseDrawerItem;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerUIUtils;

/**
 * Drawer item base that takes its icon from a URL string or a Uri, and adds an optional
 * description with its own text color.
 */
public abstract class CustomUrlBasePrimaryDrawerItem<T, VH extends RecyclerView.ViewHolder> extends BaseDrawerItem<T, VH> {
    private StringHolder description;

    private ColorHolder descriptionTextColor;

    public CustomUrlBasePrimaryDrawerItem() {
    }

    public T withIcon(String url) {
        this.icon = new ImageHolder(url);
        // Unchecked cast: subclasses must pass their own type as T, or chained calls fail with
        // ClassCastException at the caller.
        return (T) this;
    }

    public T withIcon(Uri uri) {
        this.icon = new ImageHolder(uri);
        return (T) this;
    }

    /**
     * a method to set the description for this item
     */
    public T withDescription(String description) {
        this.description = new StringHolder(description);
        return (T) this;
    }

    /**
     * a method to set the description for this item
     */
    public T withDescription(int descriptionRes) {
        this.description = new StringHolder(descriptionRes);
        return (T) this;
    }

    public T withDescriptionTextColor(int color) {
        this.descriptionTextColor = ColorHolder.fromColor(color);
        return (T) this;
    }

    public T withDescriptionTextColorRes(int colorRes) {
        this.descriptionTextColor = ColorHolder.fromColorRes(colorRes);
        return (T) this;
    }

    public StringHolder getDescription() {
        return description;
    }

    public ColorHolder getDescriptionTextColor() {
        return descriptionTextColor;
    }

    /**
     * a helper method to have the binding logic for all these drawer items only once
     */
    protected void bindViewHelper(CustomBaseViewHolder viewHolder) {
        // Runs on every bind, and the holder may have shown another item before, so selection,
        // texts, colors and icon are all set again here. A missing description hides its view, and
        // without a description color it takes the same color list as the name.
        Context ctx = viewHolder.itemView.getContext();

        //set the identifier from the drawerItem here
        viewHolder.itemView.setId(hashCode());

        //set the item selected if it is
        viewHolder.itemView.setSelected(isSelected());

        //get the correct color for the background
        int selectedColor = getSelectedColor(ctx);
        //get the correct color for the text
        int color = getColor(ctx);
        //get the correct color for the selected text
        int selectedTextColor = getSelectedTextColor(ctx);

        //set the background for the item
        DrawerUIUtils.themeDrawerItem(ctx, viewHolder.getView(), selectedColor, isSelectedBackgroundAnimated());
        //set the text for the name
        StringHolder.applyTo(this.getName(), viewHolder.getName());
        //set the text for the description or hide
        StringHolder.applyToOrHide(this.getDescription(), viewHolder.getDescription());
        //set the colors for textViews
        viewHolder.getName().setTextColor(getTextColorStateList(color, selectedTextColor));
        //set the text color for description
        ColorHolder.applyToOr(getDescriptionTextColor(), viewHolder.getDescription(), getTextColorStateList(color, selectedTextColor));
        //define typeface
        if (getTypeface() != null) {
            // Set only when a typeface is given; otherwise both views keep whatever typeface they
            // already have.
            viewHolder.getName().setTypeface(getTypeface());
            viewHolder.getDescription().setTypeface(getTypeface());
        }

        //set the icon
        DrawerImageLoader.getInstance().cancelImage(viewHolder.getIcon());
        // A recycled row may still hold the previous item's bitmap; cancelling its pending load
        // and clearing it keeps that image from showing under this item.
        viewHolder.getIcon().setImageBitmap(null);
        ImageHolder.applyTo(icon, viewHolder.getIcon(), "customUrlItem");

        DrawerUIUtils.setDrawerVerticalPadding(viewHolder.getView());

    }
}
