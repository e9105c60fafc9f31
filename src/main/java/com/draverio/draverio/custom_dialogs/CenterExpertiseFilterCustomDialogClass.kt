/*
 * Shows a cancellable dialog that lists the expertises of a center's doctors as tappable tags,
 * headed by a catch-all tag whose count is the total number of doctors. onCreate builds the tag
 * list from center.doctors, counts doctors per expertise and binds the list to a RecyclerView. It
 * also wires a search box that rebuilds the adapter from a filtered copy on each text change.
 * Tapping a tag closes the dialog and passes that tag to the caller's OnItemClickListener.
 */
package com.draverio.draverio.custom_dialogs

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draverio.draverio.R
import com.draverio.draverio.adapters.TagInCenterProfileRecyclerViewAdapter
import com.draverio.draverio.classes.GlobalClass
import com.draverio.draverio.models.CenterProfile
import com.draverio.draverio.models.Expertise
import com.draverio.draverio.models.Doctor
import com.draverio.draverio.models.TagItemData
import com.draverio.draverio.utils.RtlGridLayoutManager

/**
 * center supplies the doctors the tags are built from; listener receives the chosen tag only after
 * the dialog has been dismissed.
 */
class CenterExpertiseFilterCustomDialogClass(
    private val activity: Activity,
    private val center: CenterProfile,
    private val listener: OnItemClickListener
) :
    Dialog(activity) {

    /***** @var *****/
    var d: Dialog? = null
    private lateinit var btnClose: ImageView
    private lateinit var searchEditText: EditText
    lateinit var noteText: TextView
    private lateinit var topBarText: TextView
    private lateinit var tagsRecyclerView: RecyclerView
    /**
     * createTagsData replaces this with the counted list, and that list is what the search filters
     * against.
     */
    private lateinit var tagItemsList: ArrayList<TagItemData>
    private lateinit var tagsAdapter: TagInCenterProfileRecyclerViewAdapter

    private lateinit var globalVariable: GlobalClass

    /***** @func *****/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_dialog_province)
        setCancelable(true)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tagItemsList = ArrayList()
        globalVariable = activity.applicationContext as GlobalClass
        // createTagsData must run after setContentView because it looks up the RecyclerView.
        // initialFonts must run before setTopBarText and setActionListener because it binds
        // topBarText, noteText and searchEditText, which they use.
        createTagsData()
        initialFonts()
        setTopBarText()
        setActionListener(tagItemsList)
        initialBtnClose()
    }

    private fun initialBtnClose() {
        btnClose = findViewById(R.id.cd_province_btn_close)
        btnClose.setOnClickListener { dismiss() }
    }

    private fun initialFonts() {
        val typefaceTextView = Typeface.createFromAsset(
            activity.assets,
            "fonts/IRANSansMobile(FaNum).ttf"
        )
        val typefaceTopBarText = Typeface.createFromAsset(
            activity.assets,
            "fonts/IRANSansMobile(FaNum)_Bold.ttf"
        )
        noteText = findViewById(R.id.cd_province_note_layout)
        topBarText = findViewById(R.id.cd_province_top_bar_text)
        searchEditText = findViewById(R.id.cd_province_search_editText)
        // The empty-result note stays hidden until a search matches nothing.
        noteText.setVisibility(View.GONE)
        noteText.typeface = typefaceTextView
        searchEditText.typeface = typefaceTextView
        topBarText.typeface = typefaceTopBarText
    }

    private fun setTopBarText() {
        topBarText.text = "لطفا تخصص مورد نظر خود را انتخاب کنید"
    }

    /**
     * Builds a fresh adapter on every call, both at start and on each search keystroke, so the
     * list shown is whatever was passed last.
     */
    internal fun initialTagsRecyclerView(itemsData: ArrayList<TagItemData>) {
        this.tagsAdapter = TagInCenterProfileRecyclerViewAdapter(
            itemsData, activity,
            object : TagInCenterProfileRecyclerViewAdapter.OnItemClickListener {
                override fun onItemClick(tagItemData: TagItemData) {
                    // Dismisses before notifying, so the listener runs while the dialog is already
                    // closing.
                    dismiss()
                    listener.onItemClick(tagItemData)
                }
            })
        tagsRecyclerView = findViewById(R.id.cd_province_recycler_view)
        tagsRecyclerView.layoutManager =
            RtlGridLayoutManager(activity, 1, RtlGridLayoutManager.VERTICAL, false)
        tagsRecyclerView.isFocusable = false
        tagsRecyclerView.isNestedScrollingEnabled = false
        tagsRecyclerView.adapter = tagsAdapter
        tagsAdapter.notifyDataSetChanged()
    }

    private fun createTagsData() {
        val itemsData: ArrayList<TagItemData> = ArrayList()
        // The HashSet gathers tags across doctors, so an expertise shared by several doctors
        // collapses to one tag as far as TagItemData's equality allows; its iteration order sets
        // the order of the tags after the first, which are not sorted.
        val set = HashSet<TagItemData>()
        val doctorSize =  center.doctors.size
        // The first tag stands for all doctors and is counted up front with doctors.size; it sits
        // at index 0, which the per-expertise count skips.
        itemsData.add(TagItemData("-1", "همه", "all", true, doctorSize))
        for (doctor in center.doctors) {
            if (!doctor.expertises.isNullOrEmpty()) {
                for (expertiseData in doctor.expertises) {
                    // Counts start at 0 and are filled in by getNumberOfDoctorsPerExpertise.
                    set.add( TagItemData(expertiseData.expertise.id, expertiseData.expertise.name, "group_expertise", false, 0) )
                }
            }
        }
        itemsData.addAll(set)
        this.tagItemsList = getNumberOfDoctorsPerExpertise(itemsData)
        initialTagsRecyclerView(this.tagItemsList)
    }

    /**
     * Mutates the given list in place and returns it, leaving index 0 untouched. Example: with
     * doctor A (expertises 5 and 7), doctor B (5) and doctor C (none), tag 5 gets 2 and tag 7 gets
     * 1, because each doctor is counted once even if several of their expertises match.
     */
    private fun getNumberOfDoctorsPerExpertise(tagItemsList: ArrayList<TagItemData>): ArrayList<TagItemData> {
        for (i in 1 until tagItemsList.size) {
            tagItemsList[i].numberOfDoctors = (center.doctors.count { doctor: Doctor ->
                doctor.expertises.any { expertises: Expertise -> expertises.expertise.id == tagItemsList[i].id }
            })
        }
        return tagItemsList
    }

    private fun setActionListener(itemsData: ArrayList<TagItemData>) {
        searchEditText.addTextChangedListener(object : TextWatcher {
            // Filters the list captured at setup rather than the previous result, so deleting
            // characters widens the match again; contains is case-sensitive, and an empty query
            // matches every tag, which restores the full list.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val tempList: ArrayList<TagItemData> = ArrayList()
                for (tagItemsSearch in itemsData) {
                    if (tagItemsSearch.text.contains(s)) {
                        tempList.add(tagItemsSearch)
                    }
                }
                // Both branches rebuild the list, which is empty when nothing matches; only the
                // visibility of the note differs.
                if (tempList.size > 0) {
                    initialTagsRecyclerView(tempList)
                    noteText.visibility = View.GONE
                } else {
                    initialTagsRecyclerView(tempList)
                    noteText.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * Implemented by the caller to receive the tag chosen in the dialog.
     */
    interface OnItemClickListener {
        fun onItemClick(item: TagItemData)
    }
}
