/*
 * Gives every grid cell one span when there are at least two items, otherwise two.
 */
package com.draverio.draverio.activities

import androidx.recyclerview.widget.GridLayoutManager

import com.draverio.draverio.models.search.MiddleItem

import java.util.ArrayList

class MiddleItemSpanSizeLookup(private val itemsData: ArrayList<MiddleItem>) :
    GridLayoutManager.SpanSizeLookup() {
    /**
     * Position is ignored: with 1 item it returns 2, with 3 items every cell returns 1.
     */
    override fun getSpanSize(position: Int): Int {
        return if (itemsData.size >= 2) {
            return 1
        } else {
            return 2
        }
    }

}
