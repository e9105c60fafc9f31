/*
 * Displays attached files as a list of rounded thumbnails, each with a delete button. Each
 * ImagePreviewDTO is bound by type: "image" entries are decoded from their path into a stretched
 * bitmap, "pdf" entries show a PDF icon. Clicking delete passes the bound item to the
 * OnItemClickListener that the host registers through setListener. New lists go through
 * submitList, and ListAdapter diffs them with DiffCallBack.
 */
package com.draverio.draverio.adapters

import android.app.Activity
import android.content.ContentValues.TAG
import android.graphics.BitmapFactory
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.github.siyamed.shapeimageview.RoundedImageView
import com.draverio.draverio.R
import com.draverio.draverio.classes.GlobalClass
import com.draverio.draverio.models.ImagePreviewDTO

import java.io.File

class ImagePreviewItemListAdapter(private  val activity: Activity) : ListAdapter<ImagePreviewDTO , ImagePreviewItemListAdapter.ViewHolder>(
    DiffCallBack()
) {
    /**
     * Must be set with setListener before any delete button is tapped, or accessing the lateinit
     * field throws.
     */
    private lateinit var listener: OnItemClickListener
    private val globalVariable  : GlobalClass = activity.application as GlobalClass
    fun setListener(listener: OnItemClickListener){
        this.listener = listener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_image_preview_in_request_book,
                    parent,
                    false
                )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindTo(getItem(position))
    }

    /**
     * Copying into a new ArrayList makes each submission a distinct instance, since ListAdapter
     * ignores a list object identical to the one it already holds.
     */
    override fun submitList(list: List<ImagePreviewDTO>?) {
        super.submitList(if (list != null) ArrayList(list) else null)
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var image :RoundedImageView
        lateinit var btnDelete : ImageView
        lateinit var root : ConstraintLayout
        init {
            initialElements(itemView)

        }
        private fun initialElements(view : View){
            root = view.findViewById(R.id.root)
            image = view.findViewById(R.id.image)
            btnDelete = view.findViewById(R.id.btn_delete)
        }

        /**
         * A null item or an unknown type matches neither branch, so the view is not given a new
         * picture, though the delete listener is still attached.
         */
        fun bindTo(item: ImagePreviewDTO?) {
            Log.d(TAG, "bindTo: "+item?.path)
            if(item?.type == "image"){
                // Decodes the whole file at full size on the main thread each time the row is
                // bound.
                val myBitmap = BitmapFactory.decodeFile(File(item?.path).absolutePath)
                image.scaleType = ImageView.ScaleType.FIT_XY
                image.setImageBitmap(myBitmap)
            }else  if(item?.type == "pdf"){
                image.scaleType = ImageView.ScaleType.CENTER_INSIDE
                image.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        activity.resources,
                        R.drawable.ic_pdf_primary,
                        null
                    )
                )
            }
            setActionListener(item)
        }

        private fun setActionListener(item: ImagePreviewDTO?) {
            btnDelete.setOnClickListener { listener.onBtnRemove(item) }
        }

    }
    class DiffCallBack : DiffUtil.ItemCallback<ImagePreviewDTO>(){
        /**
         * Items match only by reference, so a fresh list of equal but new DTO objects is diffed as
         * entirely new items.
         */
        override fun areItemsTheSame(oldItem: ImagePreviewDTO, newItem: ImagePreviewDTO): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(
            oldItem: ImagePreviewDTO,
            newItem: ImagePreviewDTO
        ): Boolean {
            return false
        }
    }
    /**
     * Implemented by the host screen to remove the given item from its own list.
     */
    interface OnItemClickListener{
        fun onBtnRemove(item : ImagePreviewDTO?)
    }

}
