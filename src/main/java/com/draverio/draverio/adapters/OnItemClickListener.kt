/*
 * Callback for reacting when a suggestion item is clicked.
 */
package com.draverio.draverio.adapters

import com.draverio.draverio.models.database_model.entities.SuggestionItemData

interface OnItemClickListener {
    fun onItemClick(item: SuggestionItemData)
}
