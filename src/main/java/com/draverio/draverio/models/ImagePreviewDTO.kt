/*
 * Carries an image's type and path between Android components as a Parcelable; writeToParcel
 * writes type then path, and the Creator reads them back in that same order.
 */
package com.draverio.draverio.models

import android.os.Parcel
import android.os.Parcelable

data class ImagePreviewDTO(val type: String, val path: String) : Parcelable {
    class Creator : Parcelable.Creator<ImagePreviewDTO> {
        override fun createFromParcel(parcel: Parcel): ImagePreviewDTO {
            // The reads must follow the write order; a null string read here throws, because !!
            // demands non-null.
            return ImagePreviewDTO(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ImagePreviewDTO?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(path)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImagePreviewDTO> = Creator()
    }
}
