package com.draverio.draverio.models.doctor_profile

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Status and message pair read by Gson from the keys named in SerializedName.
 */
data class NoFreeTurnItemData(
    @SerializedName("status")
    val status: String,
    @SerializedName("message")
    val message: String
) : Serializable {
    // Keeps the default Object representation instead of the generated one
    override fun toString(): String = super.toString()
}
