package com.draverio.draverio.adapters

import androidx.core.util.Pair
import androidx.recyclerview.widget.DiffUtil

/**
 * Bill rows (title, value) are the same row when their titles match, and unchanged when both parts
 * match.
 */
class BillDiffCallBack : DiffUtil.ItemCallback<Pair<String, String>>() {

    override fun areItemsTheSame(oldItem: Pair<String, String>, newItem: Pair<String, String>): Boolean {
        return oldItem.first == newItem.first
    }

    override fun areContentsTheSame(oldItem: Pair<String, String>, newItem: Pair<String, String>): Boolean {
        return oldItem == newItem
    }
}
