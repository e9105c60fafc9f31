/*
 * Shows a two-step picker dialog. The user first picks a province from the stored base info, then
 * a city of that province, and the pair goes to the caller's OnItemClickListener before the dialog
 * closes. The flag field holds the current step, and the back button, title and search watcher all
 * read it. Picking a province switches flag to "city", builds the city list and swaps which
 * RecyclerView is visible; the back button switches it back. A search field filters the list of
 * the current step by substring and shows a note when nothing matches.
 */
package com.draverio.draverio.custom_dialogs

import android.app.Dialog
import android.content.Context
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

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draverio.draverio.R
import com.draverio.draverio.adapters.CityRecyclerViewAdapter
import com.draverio.draverio.adapters.ProvinceRecyclerViewAdapter
import com.draverio.draverio.classes.GlobalClass
import com.draverio.draverio.classes.Statics
import com.draverio.draverio.classes.Utility
import com.draverio.draverio.helper.SessionManager
import com.draverio.draverio.models.City
import com.draverio.draverio.models.Province

class ProvinceAndCityCustomDialogClass(
        context: Context ,
        private val listener: ProvinceAndCityCustomDialogClass.OnItemClickListener) :
        Dialog(context) {

    /**
     * All provinces from the base info; the search filters this list while in province mode.
     */
    private lateinit var provinceArrayList: ArrayList<Province>
    /**
     * Cities of the province last picked, taken from cityList; the search filters this list while
     * in city mode.
     */
    private lateinit var cityArrayList: ArrayList<City>
    /**
     * Every city from the base info, narrowed by province id each time a province is picked.
     */
    private lateinit var cityList: ArrayList<City>

    private var btnClose: ImageView? = null
    private var btnBack: ImageView? = null
    private var searchEditText: EditText? = null
    private var topBarText: TextView? = null
    private var provinceRecyclerView: RecyclerView? = null
    private var cityRecyclerView: RecyclerView? = null
    private var noteText: TextView? = null

    private var provinceAdapter: ProvinceRecyclerViewAdapter? = null
    private var cityAdapter: CityRecyclerViewAdapter? = null

    /**
     * Province picked in step one, passed back to the listener together with the chosen city.
     */
    private var selectedProvince: Province? = null

    /**
     * Current step, either "province" or "city"; any other value would make handleBtnBack,
     * handleTopBarText and the search watcher do nothing.
     */
    private var flag: String = "province"

    private lateinit var globalVariable: GlobalClass
    var d: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_dialog_province_and_city)
        setCancelable(true)
        //set transparent background
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        provinceArrayList = ArrayList()
        cityArrayList = ArrayList()
        cityList = ArrayList()

        // read base info from local storage when not loaded yet
        globalVariable = context.applicationContext as GlobalClass
        // Base info is read from the session store only while the shared static is still null, so
        // later dialogs reuse it; the !! below throws if the store also gives null.
        if (Statics.baseInfoItemData == null) {
            Statics.baseInfoItemData = SessionManager(context).baseInfo
        }

        provinceArrayList = Statics.baseInfoItemData!!.provincesList as ArrayList<Province>
        cityList = Statics.baseInfoItemData!!.citiesList as ArrayList<City>

        // initialize fonts
        initialFonts()


        // initialize ProvinceRecyclerView
        initialProvinceRecyclerView(provinceArrayList)
        // set search action listener
        setActionListener(provinceArrayList, cityArrayList)

        // initialize btnClose imageView
        initialBtnClose()
        // btnBack must be looked up before handleBtnBack, whose !! would throw on a null view;
        // since the dialog starts in province mode, the button starts hidden.
        initialBtnBack()
        handleBtnBack()
        handleTopBarText()
    }


    private fun initialBtnClose() {
        btnClose = findViewById(R.id.cd_province_btn_close)
        btnClose?.setOnClickListener {
            dismiss()
        }
    }

    private fun initialBtnBack() {
        btnBack = findViewById<View>(R.id.btn_back) as ImageView
        btnBack!!.setOnClickListener {
            flag = "province"
            handleTopBarText()
            handleBtnBack()
            hideCityList()
        }
    }

    /**
     * Back is shown only in city mode, since province mode has no earlier step.
     */
    private fun handleBtnBack() {
        if (flag == "province") {
            btnBack!!.visibility = View.GONE
        } else if (flag == "city") {
            btnBack!!.visibility = View.VISIBLE
        }
    }

    private fun handleTopBarText() {
        if (flag == "province") {
            topBarText?.text = "لطفا استان خود را انتخاب کنید"
        } else if (flag == "city") {
            topBarText?.text = "لطفا شهر خود را انتخاب کنید"
        }
    }

    /**
     * Besides setting fonts, this looks up noteText, topBarText and searchEditText, so it must run
     * before setActionListener and handleTopBarText; the note stays hidden until a search matches
     * nothing.
     */
    private fun initialFonts() {
        val myCustomFont = Typeface.createFromAsset(context.assets, "fonts/IRANSansMobile(FaNum).ttf")
        val myCustomFontBold = Typeface.createFromAsset(context.assets, "fonts/IRANSansMobile(FaNum)_Bold.ttf")

        noteText = findViewById<View>(R.id.cd_province_note_layout) as TextView?
        topBarText = findViewById<View>(R.id.cd_province_top_bar_text) as TextView?
        searchEditText = findViewById<View>(R.id.cd_province_search_editText) as EditText?

        noteText?.visibility = View.GONE
        noteText?.typeface = myCustomFont
        searchEditText?.typeface = myCustomFont
        topBarText?.typeface = myCustomFontBold
    }

    /**
     * Builds a fresh adapter on every call, so a search result replaces the provinces shown;
     * GridLayoutManager with one span gives a single vertical column.
     */
    private fun initialProvinceRecyclerView(itemsData: ArrayList<Province>) {
        provinceAdapter = ProvinceRecyclerViewAdapter(context, itemsData) { province ->
            selectedProvince = province
            // Picking a province keeps only its cities, shows them and enters city mode, then
            // calls setActionListener again so the search field gets this province's cities to
            // filter.
            cityArrayList = Utility.getCitiesOfProvinceList(cityList, province!!.id)as ArrayList<City>
            initialCityRecyclerView(cityArrayList)
            flag = "city"
            showCityList()
            handleTopBarText()
            handleBtnBack()
            setActionListener(provinceArrayList, cityArrayList)
        }

        provinceRecyclerView = findViewById<View>(R.id.cd_province_recycler_view) as RecyclerView?
        provinceRecyclerView?.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
        provinceRecyclerView?.isFocusable = false
        provinceRecyclerView?.isNestedScrollingEnabled = false
        provinceRecyclerView?.adapter = provinceAdapter
        provinceAdapter!!.notifyDataSetChanged()

    }

    /**
     * cityRecyclerView is set only after the first province pick, hence the safe calls here and in
     * hideCityList.
     */
    private fun showCityList() {
        cityRecyclerView?.visibility = View.VISIBLE
        provinceRecyclerView?.visibility = View.GONE
    }

    private fun hideCityList() {
        cityRecyclerView?.visibility = View.GONE
        provinceRecyclerView?.visibility = View.VISIBLE
    }

    private fun initialCityRecyclerView(itemsData: ArrayList<City>) {
        // Choosing a city ends the dialog: the caller gets the stored province with the city, then
        // the dialog is dismissed.
        cityAdapter = CityRecyclerViewAdapter(context, itemsData) { city ->
            listener.onItemClick(selectedProvince, city)
            dismiss()
        }

        cityRecyclerView = findViewById<View>(R.id.city_recycler_view) as RecyclerView?
        cityRecyclerView?.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
        cityRecyclerView?.isFocusable = false
        cityRecyclerView?.isNestedScrollingEnabled = false
        cityRecyclerView?.adapter = cityAdapter
        cityAdapter!!.notifyDataSetChanged()
    }

    /**
     * The lists are passed in rather than read from the fields, so each watcher filters the lists
     * it was given when it was added.
     */
    private fun setActionListener(provinceItemsData: ArrayList<Province>, cityItemsData: ArrayList<City>) {
        searchEditText!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (flag == "province") {

                    val filterdNames = ArrayList<Province>()

                    for (item in provinceItemsData) {
                        // A case-sensitive substring test; an empty query matches every item. With
                        // cities Karaj and Shiraz, typing "ra" keeps both and "raz" keeps only
                        // Shiraz.
                        if (item.name.contains(s)) {
                            filterdNames.add(item)
                        }
                    }
                    // Both branches rebuild the list even when it is empty, so earlier results
                    // disappear; only the note's visibility differs.
                    if (filterdNames.size > 0) {
                        initialProvinceRecyclerView(filterdNames)
                        noteText!!.visibility = View.GONE
                    } else {
                        initialProvinceRecyclerView(filterdNames)
                        noteText!!.visibility = View.VISIBLE
                    }
                } else if (flag == "city") {

                    val filterdNames = ArrayList<City>()

                    for (item in cityItemsData) {
                        if (item.name.contains(s)) {
                            filterdNames.add(item)
                        }
                    }
                    if (filterdNames.size > 0) {
                        initialCityRecyclerView(filterdNames)
                        noteText!!.visibility = View.GONE
                    } else {
                        initialCityRecyclerView(filterdNames)
                        noteText!!.visibility = View.VISIBLE
                    }
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    /**
     * Gets the picked province and city once a city is clicked; province is nullable in the
     * signature.
     */
    interface OnItemClickListener {
        fun onItemClick(province: Province?, city: City?)
    }
}
