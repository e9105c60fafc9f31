/*
 * Shows a flat list of suggestion entries, each a row with a round icon, a title and a subtitle,
 * and reports a tapped row to one listener. Rows are inflated in onCreateViewHolder. The holder's
 * init looks up the views and gives the text views the app's medium typeface once. bindTo then
 * fills the views from getItem. The listener is adapter state set through setListener, and it must
 * be set before any row is tapped, because the click handler reads the lateinit field directly.
 */
package com.draverio.draverio.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draverio.draverio.R
import com.draverio.draverio.classes.GlobalClass
import com.draverio.draverio.classes.Utility
import com.draverio.draverio.models.database_model.entities.SuggestionItemData
import de.hdodenhof.circleimageview.CircleImageView

class SuggestionItemListAdapter(private val activity: Activity) : ListAdapter<SuggestionItemData, SuggestionItemListAdapter.ViewHolder>(DiffCallBack()) {

    /**
     * The activity's application must be a GlobalClass, or this cast throws when the adapter is
     * constructed.
     */
    private val globalVariable: GlobalClass = activity.application as GlobalClass
    /**
     * If a row is clicked before setListener is called, reading this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: OnItemClickListener

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(item: SuggestionItemData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(
                        R.layout.item_suggestion,
                        parent,
                        false
                )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindTo(getItem(position))
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }


    /**
     * Declared inner so it can read the adapter's globalVariable, activity and listener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var root: ConstraintLayout
        lateinit var icon: CircleImageView
        lateinit var title: TextView
        lateinit var subTitle: TextView

        init {
            initialElements(itemView)
        }

        private fun initialElements(view: View) {
            root = view.findViewById(R.id.root)
            title = view.findViewById(R.id.title)
            subTitle = view.findViewById(R.id.sub_title)
            icon = view.findViewById(R.id.icon)

            initialFonts()
        }

        private fun initialFonts() {
            title.typeface = globalVariable.typefaceMedium
            subTitle.typeface = globalVariable.typefaceMedium
        }

        /**
         * A null item throws here. A null image, title or subtitle leaves that view empty.
         */
        fun bindTo(item: SuggestionItemData?) {
            // Holders are recycled, so the previous row's image and text are cleared first. An
            // item with no image or title then shows empty views rather than stale ones.
            icon.setImageDrawable(null)
            title.text = ""
            subTitle.text = ""
            item!!.image?.let {
                Utility.loadWithGlide(activity.applicationContext, it, icon, null)
            }
            // The formatted title, not a plain title, is what gets rendered as HTML here.
            item.formattedTitle?.let {
                Utility.loadHtmlToTextView(title, it)
            }
            item.subTitle?.let {
                Utility.loadHtmlToTextView(subTitle, it)
            }

            setActionListener(item)
        }

        private fun setActionListener(item: SuggestionItemData) {
            // Each bind replaces the previous click listener, so a tap always reports the item
            // that was bound last.
            root.setOnClickListener {
                listener.onItemClick(item)
            }
        }
    }

    class DiffCallBack : DiffUtil.ItemCallback<SuggestionItemData>() {

        override fun areItemsTheSame(oldItem: SuggestionItemData, newItem: SuggestionItemData): Boolean {
            // Items match only when they are the same instance. An equal but newly created object
            // counts as a removal plus an insertion.
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: SuggestionItemData, newItem: SuggestionItemData): Boolean {
            // Every kept instance is reported as changed, so it is rebound on each submitList.
            return false
        }
    }

}
