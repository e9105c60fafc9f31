package com.draverio.draverio.models.notification

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Only flagActive has a SerializedName. Gson maps action and title to JSON keys of the same name,
 * and leaves a field null when its key is missing.
 */
data class NotificationButtonDTO(
    val action: NotificationActivityItemData?,
    val title: String?,
    @SerializedName("flag_active")
    val flagActive: String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The order action, title, flagActive must match createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The reader casts this back to NotificationActivityItemData.
        writeSerializable(action)
        writeString(title)
        writeString(flagActive)
    }

    class Creator : Parcelable.Creator<NotificationButtonDTO> {
        override fun createFromParcel(source: Parcel): NotificationButtonDTO =
            NotificationButtonDTO(
                source.readSerializable() as NotificationActivityItemData?,
                source.readString(),
                source.readString()
            )

        override fun newArray(size: Int): Array<NotificationButtonDTO?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationButtonDTO> = Creator()
    }
}
