/*
 * Holds one menu entry as Gson decodes it from JSON, and writes it to or rebuilds it from an
 * Android Parcel. Writing and reading follow the same fixed field order, hand the notification
 * part to MenuNotifDTO and recurse into each sub-menu item, so a whole menu tree flattens into one
 * parcel.
 */
package com.draverio.draverio.models.drawerMenu

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.draverio.draverio.models.home_page.ActivityEntity

data class MenuItemDTO(
    @SerializedName("activity")
    val activity: ActivityEntity,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("notif")
    val notif: MenuNotifDTO,
    @SerializedName("type")
    val type: String,
    @SerializedName("sub_menu")
    val subMenu: List<MenuItemDTO>
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(activity)
        dest.writeString(icon)
        dest.writeString(name)
        notif.writeToParcel(dest, flags)
        dest.writeString(type)
        // The child count goes first so the reader knows how many nested records follow; with two
        // sub-items it writes 2, then two complete entries, each with its own children.
        dest.writeInt(subMenu.size)

        subMenu.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<MenuItemDTO> {
        /**
         * Reads fields in exactly the write order; moving a field on one side misaligns every
         * later read.
         */
        override fun createFromParcel(source: Parcel): MenuItemDTO =
            MenuItemDTO(
                source.readSerializable() as ActivityEntity,
                source.readString()!!,
                source.readString()!!,
                MenuNotifDTO.CREATOR.createFromParcel(source),
                source.readString()!!,
                mutableListOf<MenuItemDTO>().apply {
                    repeat(source.readInt()) {
                        add(MenuItemDTO.CREATOR.createFromParcel(source))
                    }
                }
            )

        override fun newArray(size: Int): Array<MenuItemDTO?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MenuItemDTO> = Creator()
    }
}
