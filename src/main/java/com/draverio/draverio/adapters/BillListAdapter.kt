/*
 * Shows a list of string key/value pairs, one item_pair row each, with the key in bold followed by
 * " : " and the value in the regular face. ListAdapter holds the list and uses BillDiffCallBack to
 * compare items. onCreateViewHolder inflates each row, and onBindViewHolder hands each pair to
 * BillViewHolder.bind.
 */
package com.draverio.draverio.adapters

import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Pair
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draverio.draverio.R

class BillListAdapter(val activity: Activity) : ListAdapter<Pair<String, String>, BillListAdapter.BillViewHolder>(BillDiffCallBack()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillViewHolder {
        return BillViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pair, parent, false), activity)
    }

    override fun onBindViewHolder(holder: BillViewHolder, position: Int) {
        val item = getItem(position)

        holder.bind(item)
    }

    class BillViewHolder(val view: View, activity: Activity) : RecyclerView.ViewHolder(view) {
        /**
         * Both typefaces are loaded from assets again for every view holder created, and init
         * applies them once because every row uses the same fonts.
         */
        var IRANSansMobile: Typeface = Typeface.createFromAsset(activity.assets, "fonts/IRANSansMobile(FaNum).ttf")!!
        var IRANSansMobile_Bold: Typeface = Typeface.createFromAsset(activity.assets, "fonts/IRANSansMobile(FaNum)_Bold.ttf")!!
        val keyTxtV: TextView = view.findViewById(R.id.key)
        val valueTxtV: TextView = view.findViewById(R.id.value)

        init {
            keyTxtV.typeface = IRANSansMobile_Bold
            valueTxtV.typeface = IRANSansMobile
        }

        fun bind(pair: Pair<String, String>) {
            // For the pair ("Amount", "100") the row reads "Amount : " beside "100".
            keyTxtV.text = "${pair.first} : "
            valueTxtV.text = pair.second
        }
    }
}
