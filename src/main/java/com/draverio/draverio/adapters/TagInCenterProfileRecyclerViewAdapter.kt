/*
 * Shows a list of tags as text rows, each with the tag text and its doctor count, and reports a
 * tapped tag to the listener given at construction. getItemCount and onBindViewHolder read the
 * list that was passed in directly, with no diffing. The adapter never signals changes to that
 * list itself.
 */
package com.draverio.draverio.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.draverio.draverio.R
import com.draverio.draverio.classes.GlobalClass
import com.draverio.draverio.models.TagItemData

class TagInCenterProfileRecyclerViewAdapter(private val itemsData: List<TagItemData>, private val activity: Activity,private val listener: OnItemClickListener) :
    RecyclerView.Adapter<TagInCenterProfileRecyclerViewAdapter.ViewHolder>() {

    /**
     * The activity's application must be a GlobalClass, or this cast throws.
     */
    private val globalVariable: GlobalClass = activity.application as GlobalClass

    private var viewList: ArrayList<TagInCenterProfileRecyclerViewAdapter.ViewHolder> = ArrayList()

    interface OnItemClickListener {
        fun onItemClick(tagItemData: TagItemData)
    }

    class ViewHolder(val activity: Activity, val globalVariable: GlobalClass, itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The views come from the ids in item_province_recycler_view.
         */
        val textView: TextView = itemView.findViewById(R.id.item_province_rva_text)

        val root: ConstraintLayout = itemView.findViewById(R.id.item_province_rva_main_layout)
        lateinit var id:String

        init {
            textView.typeface = globalVariable.typeface
        }

        fun bind(item: TagItemData, position: Int) {
            // For example, text "Dental" with numberOfDoctors 3 shows "Dental (3)".
            textView.text = item.text + " (${item.numberOfDoctors})"
            id = item.id
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_province_recycler_view,
                    parent,
                    false
                )
        val holder = ViewHolder(activity, globalVariable, view)
        viewList.add(holder)
        return holder
    }

    override fun getItemCount(): Int {
        return itemsData.size
    }

    override fun onBindViewHolder(holder: TagInCenterProfileRecyclerViewAdapter.ViewHolder, position: Int) {
        holder.bind(itemsData[position], position)

        // The listener is replaced on each bind. It reads itemsData at the position captured when
        // the row was bound.
        holder.root.setOnClickListener {
            listener.onItemClick(itemsData[position])
        }
    }

}
