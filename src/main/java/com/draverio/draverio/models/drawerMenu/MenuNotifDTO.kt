/*
 * Holds the notification count and active flag of a menu entry, decoded by Gson and parceled
 * inside MenuItemDTO, which calls writeToParcel and CREATOR directly at its own place in the
 * stream.
 */
package com.draverio.draverio.models.drawerMenu

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MenuNotifDTO(
    @SerializedName("count")
    val count: Int,
    @SerializedName("is_active")
    val isActive: Boolean
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(count)
        // The Boolean is written as an int, and the reader treats any nonzero value as true.
        dest.writeInt((if (isActive) 1 else 0))
    }

    class Creator : Parcelable.Creator<MenuNotifDTO> {
        override fun createFromParcel(source: Parcel): MenuNotifDTO =
            MenuNotifDTO(source.readInt(), source.readInt() != 0)

        override fun newArray(size: Int): Array<MenuNotifDTO?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MenuNotifDTO> = Creator()
    }
}
