/*
 * Shows suggestions grouped into blocks. Each outer row shows a bold caption above a nested
 * vertical list of that block's SuggestionItemData entries, and SuggestionItemListAdapter renders
 * that nested list. A tap on an inner row passes from the inner adapter's listener to the outer
 * listener held by the holder, so callers register only once, through setListener. setListener
 * must run before the first holder is created, because onCreateViewHolder reads the lateinit field
 * and hands its value to the holder.
 */
package com.draverio.draverio.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draverio.draverio.R
import com.draverio.draverio.classes.GlobalClass
import com.draverio.draverio.databinding.ItemSuggestionBlockBinding
import com.draverio.draverio.models.database_model.entities.SuggestionItemData
import com.draverio.draverio.models.search.SuggestionBlockItemData

class SuggestionListAdapter(val activity: Activity) : ListAdapter<SuggestionBlockItemData, SuggestionListAdapter.ViewHolder>(DiffCallBack()) {

    private lateinit var listener: OnItemClickListener
    /**
     * The activity's application must be a GlobalClass, or this cast throws.
     */
    private var globalClass = activity.application as GlobalClass

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(item: SuggestionItemData?)
    }

    /**
     * The inflated layout must produce an ItemSuggestionBlockBinding, or the cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context),
                R.layout.item_suggestion_block,
                parent,
                false
            ) as ItemSuggestionBlockBinding,
            this.globalClass, this.activity, this.listener
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * The holder keeps the listener it was created with, so a later setListener call does not
     * reach holders that already exist.
     */
    class ViewHolder(
        private val binding: ItemSuggestionBlockBinding,
        val globalClass: GlobalClass,
        val activity: Activity,
        val listener: OnItemClickListener
    ) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.captionText.typeface = globalClass.typefaceBold
        }

        fun bind(item: SuggestionBlockItemData) {
            binding.captionText.text = item.caption
            initialRecyclerView(item.items)
        }

        private fun initialRecyclerView(itemsData: List<SuggestionItemData?>) {
            // Each bind builds a fresh layout manager and inner adapter, so nothing from a
            // previously bound block carries over to a recycled holder. A span count of 1 gives a
            // single column.
            binding.recyclerview.layoutManager = GridLayoutManager(activity, 1, RecyclerView.VERTICAL, false)
            binding.recyclerview.isFocusable = false
            // The inner list does not take focus, and it does not scroll through nested scrolling.
            // With no item animator, rows change without animation.
            binding.recyclerview.isNestedScrollingEnabled = false
            binding.recyclerview.itemAnimator = null
            val adapter = SuggestionItemListAdapter(activity)
            adapter.setListener(object: SuggestionItemListAdapter.OnItemClickListener{
                override fun onItemClick(item: SuggestionItemData) {
                    listener.onItemClick(item)
                }
            })
            // A null entry in the list throws when the inner adapter binds it.
            adapter.submitList(itemsData)
            binding.recyclerview.adapter = adapter
        }
    }

    class DiffCallBack : DiffUtil.ItemCallback<SuggestionBlockItemData>() {

        override fun areItemsTheSame(
            oldItem: SuggestionBlockItemData,
            newItem: SuggestionBlockItemData
        ): Boolean {
            // Blocks match only when they are the same instance.
            return oldItem === newItem
        }

        override fun areContentsTheSame(
            oldItem: SuggestionBlockItemData,
            newItem: SuggestionBlockItemData
        ): Boolean {
            // This runs only for pairs that passed the identity test, and it compares their ids.
            return oldItem.id == newItem.id
        }
    }

    fun clearList() {
        // Submitting null empties the list, and notifyDataSetChanged then redraws all rows.
        this.submitList(null)
        notifyDataSetChanged()
    }

}
