/*
 * Holds a tag's id, text, type, selection state and doctor count, made Serializable.
 */
package com.draverio.draverio.models

import java.io.Serializable

data class TagItemData(
    var id: String,
    var text: String,
    var type: String,
    var isSelected: Boolean,
    var numberOfDoctors: Int
) : Serializable {
    /**
     * This calls Any.toString, so the output is the class name and hash code, not the data-class
     * field listing.
     */
    override fun toString(): String {
        return super.toString()
    }
}
