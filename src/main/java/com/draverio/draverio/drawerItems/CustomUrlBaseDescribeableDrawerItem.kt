package com.draverio.draverio.drawerItems

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes

import com.mikepenz.materialdrawer.holder.ColorHolder
import com.mikepenz.materialdrawer.holder.ImageHolder
import com.mikepenz.materialdrawer.holder.StringHolder
import com.mikepenz.materialdrawer.util.DrawerUIUtils

/**
 * A base drawer item which is able to display an extra description.
 */
abstract class CustomUrlBaseDescribeableDrawerItem<T, VH : CustomBaseViewHolder?> :
    CustomUrlBaseDrawerItem<T, VH>() {
    /**
     * Null until withDescription is called; a null description hides the description view when
     * bound.
     */
    var description: StringHolder? = null
        private set

    var descriptionTextColor: ColorHolder? = null
        private set

    /**
     * Returns this cast to T so calls can be chained; T is expected to be the concrete subclass
     * type.
     */
    fun withDescription(description: String?): T {
        this.description = StringHolder(description)
        return this as T
    }

    fun withDescription(descriptionRes: Int): T {
        description = StringHolder(descriptionRes)
        return this as T
    }

    fun withDescriptionTextColor(@ColorInt color: Int): T {
        descriptionTextColor = ColorHolder.fromColor(color)
        return this as T
    }

    fun withDescriptionTextColorRes(@ColorRes colorRes: Int): T {
        descriptionTextColor = ColorHolder.fromColorRes(colorRes)
        return this as T
    }

    fun bindViewHelper(viewHolder: CustomBaseViewHolder) {
        val ctx: Context = viewHolder.itemView.getContext()

        //set the identifier from the drawerItem here
        viewHolder.itemView.setId(hashCode())
        //set the item selected if it is
        viewHolder.itemView.setSelected(isSelected())
        //set the item enabled if it is
        viewHolder.itemView.setEnabled(isEnabled())

        //get the correct color for the background
        val selectedColor: Int = getSelectedColor(ctx)
        //get the correct color for the text
        val color: ColorStateList = getTextColorStateList(getColor(ctx), getSelectedTextColor(ctx))
        //get the correct color for the icon
        val iconColor: Int = getIconColor(ctx)
        val selectedIconColor: Int = getSelectedIconColor(ctx)
        //apply background color
        DrawerUIUtils.themeDrawerItem(
            ctx,
            viewHolder.view,
            selectedColor,
            isSelectedBackgroundAnimated()
        )
        //set the text for the name
        StringHolder.applyTo(name, viewHolder.name)
        //set the text for the description or hide
        StringHolder.applyToOrHide(description, viewHolder.description)

        //set the colors for textViews
        viewHolder.name.setTextColor(color)
        // Without a descriptionTextColor, the description uses the same selected and unselected
        // colors as the name.
        ColorHolder.applyToOr(descriptionTextColor, viewHolder.description, color)

        //define the typeface for our textViews
        if (typeface != null) {
            viewHolder.name.setTypeface(typeface)
            viewHolder.description.setTypeface(typeface)
        }

        //get the drawables for our icon and set it
        val drawable: Drawable? = ImageHolder.decideIcon(icon, ctx, iconColor, isIconTinted, 1)
        // The selected icon is only combined when the normal icon resolves to a drawable;
        // otherwise only icon is used and the selected icon is ignored.
        if (drawable != null) {
            ImageHolder.applyMultiIconTo(
                drawable, iconColor,
                ImageHolder.decideIcon(selectedIcon, ctx, selectedIconColor, isIconTinted, 1),
                selectedIconColor, isIconTinted,
                viewHolder.icon
            )
        } else {
            ImageHolder.applyDecidedIconOrSetGone(
                icon,
                viewHolder.icon,
                iconColor,
                isIconTinted,
                1
            )
        }

        //set the correct vertical padding
        DrawerUIUtils.setDrawerVerticalPadding(viewHolder.view, level)
    }
}
