/*
 * Runs a search screen that asks a search service for suggestion blocks as the user types, and
 * keeps the items the user picks in a local Room table shown as recent searches. Each keystroke
 * cancels the pending debounce job and starts a new one. That job waits the delay taken from the
 * base info, cancels the previous Retrofit call and calls suggestion(), whose callback fills the
 * suggestion adapter or, on an empty reply, reloads the recent list. A picked item is stored and
 * then routed by checkActivity() according to its activity name, while the search button and the
 * keyboard search action reset the filters and open MainActivity. Filter state is shared through
 * Statics and GlobalClass, so onCreate resets Statics.filtersItemData before the province filter
 * is applied.
 */
package com.draverio.draverio.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.draverio.draverio.R
import com.draverio.draverio.adapters.SuggestionListAdapter.OnItemClickListener
import com.draverio.draverio.adapters.RecentSearchListAdapter
import com.draverio.draverio.adapters.SuggestionListAdapter
import com.draverio.draverio.classes.GlobalClass
import com.draverio.draverio.classes.Statics
import com.draverio.draverio.classes.Utility
import com.draverio.draverio.custom_dialogs.ProvinceAndCityCustomDialogClass
import com.draverio.draverio.databinding.ActivityAutoSuggestionSearchBinding
import com.draverio.draverio.helper.SessionManager
import com.draverio.draverio.models.City
import com.draverio.draverio.models.Province
import com.draverio.draverio.models.User
import com.draverio.draverio.models.database_model.entities.SuggestionItemData
import com.draverio.draverio.models.doctor_profile.HeaderItemData
import com.draverio.draverio.models.filters.NewFiltersItemData
import com.draverio.draverio.models.home_page.ActivityEntity
import com.draverio.draverio.models.search.SuggestionBlockItemData
import com.draverio.draverio.models.splash_screen.BaseInfoItemData
import com.draverio.draverio.rest.SearchEngineApiClient
import com.draverio.draverio.rest.SearchEngineApiInterface
import com.draverio.draverio.utils.RtlGridLayoutManager
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerDrawable

import java.util.Arrays

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Choosing a province and city in the dialog stores them in the session and also posts them, with
 * the stored user profile, through a Volley request in updateUser().
 */
class AutoSuggestionSearchActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAutoSuggestionSearchBinding
    val TAG = AutoSuggestionSearchActivity::class.java.simpleName
    lateinit var sessionManager: SessionManager
    lateinit var globalVariable: GlobalClass
    /**
     * There is one drawable per loading placeholder image, and both get the same Shimmer in
     * initialShimmerLayout().
     */
    private var shimmerDrawable1 = ShimmerDrawable()
    private var shimmerDrawable2 = ShimmerDrawable()
    private var suggestionAdapter: SuggestionListAdapter? = null
    private var recentSearchAdapter: RecentSearchListAdapter? = null
    /**
     * Holds the latest suggestion request so that the debounce coroutine can cancel it before
     * sending the next one. Each suggestion() call replaces it.
     */
    var call: Call<List<SuggestionBlockItemData>>? = null
    /**
     * Debounce wait in milliseconds, read from the base info in onCreate. It stays 0 until then.
     */
    var AUTO_COMPLETE_DELAY : Long = 0

    companion object {
        /**
         * Shared by every instance of this activity. updateUser() creates it on first use from the
         * application context and reuses it afterwards.
         */
        private var requestQueue: RequestQueue? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_auto_suggestion_search)

        globalVariable = application as GlobalClass
        sessionManager = SessionManager(this)
        // Each visit starts from empty filter data, and applySelectedProvinceFilter() below writes
        // into this object.
        Statics.filtersItemData = NewFiltersItemData()
        // Falls back to the session copy when the static base info is null, because the next line
        // and most methods here read Statics.baseInfoItemData directly.
        if(Statics.baseInfoItemData==null)
            Statics.baseInfoItemData = sessionManager.baseInfo

        AUTO_COMPLETE_DELAY = Statics.baseInfoItemData.autoSuggestion.delay

        Log.d(TAG, "onCreate: delay : "+AUTO_COMPLETE_DELAY)

        // Filters are reset before this call, and suggestionAdapter is created before the first
        // suggestion() call, which dereferences it with !!.
        applySelectedProvinceFilter()
        initialShimmerLayout()
        setFonts()
        setSearchText()
        setActionListeners()
        showSelectedCityName()
        initialRecyclerView()
        initialRecentSearchRecyclerView()

        // Focuses the field, then after one second fetches suggestions for whatever text the field
        // holds, with the stored city or with no city.
        CoroutineScope(Dispatchers.Main).launch {
            showKeyboard()

            delay(1000)

            suggestion(
                binding.searchInput.text.toString(),
                if (sessionManager.selectedCity == null) "" else sessionManager.selectedCity.id
            )
        }
        // Recent searches load in a separate coroutine so they do not wait for the one-second
        // delay above.
        CoroutineScope(Dispatchers.Main).launch {
            loadFromDataBase()
        }
    }

    private fun setFonts() {
        binding.searchInput.typeface = globalVariable.typefaceLight
        binding.notFoundText.typeface = globalVariable.typefaceMedium
        binding.btnRetry.typeface = globalVariable.typefaceMedium
        binding.provinceText.typeface = globalVariable.typeface
        binding.captionText.typeface = globalVariable.typefaceBold
    }

    private fun setActionListeners() {
        // onTextChanged cancels the previous debounce job and afterTextChanged launches a new one,
        // so only the last edit within AUTO_COMPLETE_DELAY reaches the server. Example: with a 300
        // ms delay, typing "a" then "b" 100 ms apart cancels the job for "a", and only "ab" is
        // sent about 300 ms after the second key.
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            private var searchJob: Job? = null
            private val coroutineScope = CoroutineScope(Dispatchers.Main)

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchJob?.cancel()

                hideErrorLayout()

                // An empty list shows the full shimmer placeholder. When results are already on
                // screen they stay visible, with only the progress bar added.
                if (suggestionAdapter!!.getCurrentList().isEmpty()) {
                    showLoadingLayout()
                } else {
                    hideLoadingLayout()
                    showProgressBar()
                }
                // INVISIBLE rather than GONE keeps the clear button's space, so the layout does
                // not shift as text appears and disappears.
                if (s.length > 0)
                    binding.btnClearText!!.visibility = View.VISIBLE
                else
                    binding.btnClearText!!.visibility = View.INVISIBLE
            }

            override fun afterTextChanged(s: Editable?) {
                // Delay for specific duration before sending network request
                searchJob = coroutineScope.launch {

                    Log.d(TAG, "afterTextChanged: "+AUTO_COMPLETE_DELAY)

                    delay(AUTO_COMPLETE_DELAY)

                    // Re-created if something cleared it during the wait, because later filter
                    // code reads it.
                    if (Statics.filtersItemData == null) {
                        Statics.filtersItemData = NewFiltersItemData()
                    }
                    // Stops an older request still in flight so its late reply cannot replace
                    // newer results. That request then ends in onFailure as a cancellation.
                    call?.cancel()

                    suggestion(
                        binding.searchInput.text.toString(),
                        if (sessionManager.selectedCity == null) "" else sessionManager.selectedCity.id
                    )
                }
            }
        })

        // Filters are cleared first, and btnSearchAction(false) then adds the typed text through
        // setFilters().
        binding.btnSearch.setOnClickListener {
            clearAllFilters()
            btnSearchAction(false)
        }
        binding.searchInput.setOnEditorActionListener(DoneOnEditorActionListener())
        binding.btnClearText.setOnClickListener { binding.searchInput.setText("") }
        binding.btnBack.setOnClickListener { onBackPressed() }
        // Retry takes the selected city. No selected city sends the request without a city.
        binding.btnRetry.setOnClickListener {
            suggestion(
                binding.searchInput.text.toString(),
                if (sessionManager.selectedCity == null) "" else sessionManager.selectedCity.id
            )
        }
        binding.provinceLayout.setOnClickListener {
            // Clearing the field fires the text watcher and starts a new debounced request. The
            // session is updated in this same call, before that coroutine runs, so the request
            // uses the newly chosen city.
            ProvinceAndCityCustomDialogClass(this,
                object : ProvinceAndCityCustomDialogClass.OnItemClickListener {
                    override fun onItemClick(province: Province?, city: City?) {

                        findViewById<EditText>(R.id.search_input).setText("")

                        sessionManager.setSelectedProvince(province)
                        sessionManager.setSelectedCity(city)

                        showSelectedCityName()

                        // These ids go to the server in updateUser(), which also stores the
                        // matching province in the session while building its parameters.
                        val _provinceId: String = province!!.getId()
                        val _cityId: String = city!!.getId()
                        updateUser(_provinceId, _cityId)
                    }

                }).show()
        }
    }

    /**
     * When isFromCheckActivity is true, Utility.setFilters has already filled the filters from a
     * chosen suggestion, so the typed text is not added. In both cases the method sets
     * isFromDynamicButton, flags the web view search for reload when the base info uses it, copies
     * the typed text into Statics.searchWebViewText and opens MainActivity with flag
     * searchFromOutside.
     */
    private fun btnSearchAction(isFromCheckActivity: Boolean) {
        Statics.isFromDynamicButton = true
        if (!isFromCheckActivity) {
            setFilters()
        }
        val bundle = Bundle()
        if (Statics.baseInfoItemData.isSearchWebView) {
            Statics.shouldSearchWebViewReload = true
        }
        bundle.putString("flag", "searchFromOutside")

        Statics.searchWebViewText = findViewById<EditText>(R.id.search_input).text.toString()

        Utility.goToSomeActivityWithFinishTop(
            this,
            MainActivity::class.java,
            bundle
        )
    }

    /**
     * Updates the label only when both a province and a city are stored. Otherwise the label keeps
     * its current text.
     */
    fun showSelectedCityName() {
        if (sessionManager.selectedProvince != null && sessionManager.selectedCity != null)
            binding.provinceText.text = sessionManager.selectedCity.name
    }

    /**
     * Handles only IME_ACTION_SEARCH, which does the same as the search button. Returning false
     * for any other action leaves it to the default handling.
     */
    inner class DoneOnEditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                clearAllFilters()
                btnSearchAction(false)
                return true
            }
            return false
        }
    }

    /**
     * Creates the GlobalClass filter JSON if it is missing and sets its text key to the typed
     * query. A JSONException from put is only logged, and the search still goes ahead.
     */
    private fun setFilters() {
        try {
            if (globalVariable.getFilters() == null) globalVariable.newFilters()
            globalVariable.getFilters().put("text", binding.searchInput.text.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * newFilters() starts from an empty filter set, so applySelectedProvinceFilter() puts the
     * stored province back into it.
     */
    private fun clearAllFilters() {
        globalVariable.clearFilters()
        globalVariable.returnType = null
        sessionManager.clearServiceTypeFilterName()

        globalVariable.newFilters()
        applySelectedProvinceFilter()
    }

    private fun initialRecyclerView() {
        binding.suggestionsRecyclerView.layoutManager =
            RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false)
        binding.suggestionsRecyclerView.isFocusable = false
        binding.suggestionsRecyclerView.isNestedScrollingEnabled = false
        // With no item animator, the list swaps that follow each keystroke are redrawn without
        // change animations.
        binding.suggestionsRecyclerView.itemAnimator = null

        suggestionAdapter = SuggestionListAdapter(this)
        suggestionAdapter!!.setListener(listener)
        binding.suggestionsRecyclerView.adapter = suggestionAdapter
    }

    private fun initialRecentSearchRecyclerView() {
        binding.recentSearchRecyclerView.layoutManager =
            RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false)
        binding.recentSearchRecyclerView.isFocusable = false
        binding.recentSearchRecyclerView.isNestedScrollingEnabled = false

        // A tap saves the item and routes it exactly as the suggestion listener does. Removal
        // deletes the row and then reloads, in one coroutine, so the reload already reflects the
        // deletion.
        recentSearchAdapter = RecentSearchListAdapter(this,
            object : RecentSearchListAdapter.OnItemClickListener {
                override fun onItemClick(item: SuggestionItemData?) {
                    if (item != null) {
                        saveToDataBase(item)
                        checkActivity(item.getActivityEntity())
                    }
                }

                override fun onBtnRemoveClick(item: SuggestionItemData) {
                    CoroutineScope(Dispatchers.Main).launch {
                        removeFromDataBase(item)
                        loadFromDataBase()
                    }

                }
            }
        )
        binding.recentSearchRecyclerView.adapter = recentSearchAdapter
    }

    /**
     * Initialized when the activity is constructed, before onCreate, so initialRecyclerView() can
     * pass it to the adapter. Null items are ignored, and any other item is saved to recent
     * searches before checkActivity() routes it.
     */
    var listener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(item: SuggestionItemData?) {
            if (item != null) {
                saveToDataBase(item)
                checkActivity(item.getActivityEntity())
            }
        }
    }

    /**
     * Does nothing when no province is stored. Otherwise it saves the province name from the base
     * info's province centers, replaces the province list in Statics.filtersItemData with only
     * this id, and writes a one-element JSON array under province in the GlobalClass filters.
     * Example: a stored id "8" gives the list [8] and the filter entry ["8"].
     */
    private fun applySelectedProvinceFilter() {
        try {
            val provinceIds: MutableList<String> = java.util.ArrayList()
            if (sessionManager.selectedProvince != null) {
                val id: String = sessionManager.selectedProvince.getId()

                if (Statics.baseInfoItemData == null) {
                    Statics.baseInfoItemData = sessionManager.baseInfo
                }
                val provinceCenters = Statics.baseInfoItemData.provinceCentersList
                sessionManager.setProvinceFilterName(
                    Utility.getProvinceName(
                        provinceCenters,
                        id
                    )
                )
                if (Statics.filtersItemData.province == null)
                    Statics.filtersItemData.province = ArrayList()
                provinceIds.add(id)
                // Clearing before adding keeps exactly one province in the list, even across
                // repeated calls.
                Statics.filtersItemData.province.clear()
                Statics.filtersItemData.province.add(id)
                globalVariable.getFilters().put("province", JSONArray(provinceIds))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun initialShimmerLayout() {
        // Alpha highlight sweep lasting 1000 ms, from left to right, that starts by itself once
        // attached.
        val shimmer: Shimmer = Shimmer.AlphaHighlightBuilder()
            .setDuration(1000)
            .setBaseAlpha(0.8f)
            .setHighlightAlpha(0.85f)
            .setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
            .setAutoStart(true)
            .build()

        shimmerDrawable1.setShimmer(shimmer)
        shimmerDrawable2.setShimmer(shimmer)

        binding.loading.layout1.setImageDrawable(shimmerDrawable1)
        binding.loading.layout2.setImageDrawable(shimmerDrawable2)
    }

    private fun setSearchText() {
        var baseInfo: BaseInfoItemData = Statics.baseInfoItemData
        baseInfo = sessionManager.baseInfo
        // The hint comes from the dynamicSearch block of the static base info.
        val dynamicSearch  = Statics.baseInfoItemData.dynamicSearch

        binding.searchInput.hint = dynamicSearch.searchText
    }

    /**
     * Fire-and-forget insert on the IO dispatcher. In web view search mode the item is marked as
     * such, and the same flag is passed to getAll in loadFromDataBase().
     */
    private fun saveToDataBase(suggestionItemData: SuggestionItemData) {
        CoroutineScope(Dispatchers.IO).launch {
            if(Statics.baseInfoItemData.isSearchWebView)
                suggestionItemData.setWebView(true)

            Log.d(TAG, "saveToDataBase: $suggestionItemData")

            globalVariable.roomDb.recentSearchDao().insertSuggestion(suggestionItemData)
        }
    }

    /**
     * Suspends until the delete has finished on IO, so a caller can reload right after it.
     */
    suspend fun removeFromDataBase(suggestionItemData: SuggestionItemData) {
        withContext(Dispatchers.IO) {
            globalVariable.roomDb.recentSearchDao().deleteSuggestion(suggestionItemData)
        }
    }

    /**
     * Reads the rows on an IO job and joins it, so submitList runs back on the caller's
     * dispatcher, which is Main for every caller here. Only rows that match the current web view
     * search flag are shown.
     */
    suspend fun loadFromDataBase() {
        var data: List<SuggestionItemData> = ArrayList()
        val job = CoroutineScope(Dispatchers.IO).launch {
            data = globalVariable.roomDb.recentSearchDao().getAll(Statics.baseInfoItemData.isSearchWebView)
        }
        job.join()

        recentSearchAdapter?.submitList(data)
    }

    /**
     * Routes a picked item by its activity name. A name not listed here does nothing.
     */
    private fun checkActivity(activity: ActivityEntity) {
        when (activity.activityName) {
            "open_webview" -> {
                Log.d(TAG, "checkActivity: open webview $activity")

                // A url type opens the address directly. Any other type opens it with a POST whose
                // body is the session certificate as a form parameter.
                if (activity.type == "url") {
                    val nextPageUrl = activity.url
                    Utility.goToDynamicWebViewAc(
                        this,
                        nextPageUrl
                    )
                } else {
                    val urlParameters =
                        "certificate=" + sessionManager.certificate
                    Utility.goToDynamicWebViewAcWithPostMethod(
                        this,
                        activity.url,
                        urlParameters
                    )
                }
            }

            "center_profile" -> {
                Log.d(TAG, "checkActivity: center profile $activity")

                Utility.goToCenterProfileActivity(
                    this,
                    activity.centerId
                )
            }

            "doctor_profile" -> {
                Log.d(TAG, "checkActivity: doctor profile $activity")
                // The profile screen receives only the doctor id and server id in this header
                // object.
                val data = HeaderItemData()
                data.id = activity.doctorId
                data.serverId = activity.serverId


                Utility.goToDoctorProfileActivity(
                    this,
                    data,
                    activity.pageType
                )
            }

            "search" -> {
                // Utility.setFilters fills the filters from the activity, and
                // btnSearchAction(true) then skips adding the typed text.
                Statics.isFromDynamicButton = true
                Log.d(TAG, "checkActivity: search $activity")

                Utility.setFilters(
                    this,
                    activity,
                    globalVariable,
                    sessionManager
                )
                btnSearchAction(true)
            }

            "search_web_view" -> {
                Log.d(TAG, "checkActivity: search_web_view $activity")
                // Stores the target URL for MainActivity and opens it with the same flag as a
                // normal search, but through goToSomeActivity rather than the finish-top variant.
                Statics.searchWebViewUrl = activity.url

                val bundle = Bundle()
                if (Statics.baseInfoItemData.isSearchWebView) {
                    Statics.shouldSearchWebViewReload = true
                }
                bundle.putString("flag", "searchFromOutside")

                Utility.goToSomeActivity(
                    this,
                    MainActivity::class.java,
                    bundle
                )
            }
        }
    }

    /**
     * The loading placeholder and the results scroll view are swapped, so only one of them is
     * shown.
     */
    private fun showLoadingLayout() {
        binding.loadingLayout.visibility = View.VISIBLE
        binding.scrollView.visibility = View.GONE
    }

    private fun hideLoadingLayout() {
        binding.loadingLayout.visibility = View.GONE
        binding.scrollView.visibility = View.VISIBLE
    }

    private fun showProgressBar() {
        binding.progressBar.visibility = View.VISIBLE
    }

    private fun hideProgressBar() {
        binding.progressBar.visibility = View.GONE
    }

    /**
     * Hides every other state, so the not-found layout with its retry button is the only thing
     * shown.
     */
    private fun showErrorLayout() {
        binding.progressBar.visibility = View.GONE
        binding.loadingLayout.visibility = View.GONE
        binding.scrollView.visibility = View.GONE
        binding.notFoundLayout.visibility = View.VISIBLE
    }

    private fun hideErrorLayout() {
        binding.notFoundLayout.visibility = View.GONE
    }

    /**
     * Only requests focus on the field.
     */
    private fun showKeyboard() {
        binding.searchInput.requestFocus()
    }

    /**
     * Called from onCreate, the retry button and the debounce job. It first sets the loading state
     * the same way the text watcher does, then sends the request asynchronously.
     */
    fun suggestion(text: String, cityId: String) {
        Log.d(TAG, "suggestion: $cityId")
        hideErrorLayout()

        if (suggestionAdapter!!.getCurrentList().isEmpty()) {
            showLoadingLayout()
        } else {
            hideLoadingLayout()
            showProgressBar()
        }

        // A fresh service proxy is built on every call from the client for this context.
        val apiService: SearchEngineApiInterface =
            SearchEngineApiClient.getClient(this).create(
                SearchEngineApiInterface::class.java
            )
        // An empty cityId selects the overload without a city parameter, and both overloads send
        // the app version code, version name and web view search flag.
        if (cityId.isEmpty()) {
            call = apiService.suggestion(
                text, Utility.getApplicationVersionCode(this),
                Utility.getApplicationVersionName(this), Statics.baseInfoItemData.isSearchWebView
            )
        } else {
            call = apiService.suggestion(
                text, cityId, Utility.getApplicationVersionCode(this),
                Utility.getApplicationVersionName(this), Statics.baseInfoItemData.isSearchWebView
            )
        }


        try {
            call!!.enqueue(object : Callback<List<SuggestionBlockItemData>> {
                override fun onResponse(
                    call: Call<List<SuggestionBlockItemData>>,
                    response: Response<List<SuggestionBlockItemData>>
                ) {
                    // Both loading indicators are cleared before the body is checked, so they are
                    // gone whatever the outcome.
                    hideLoadingLayout()
                    hideProgressBar()

                    Log.d(TAG, "onResponse: $response")

                    val items = response.body()

                    Log.d(TAG, "onResponse: $items")

                    if (response.isSuccessful) {
                        // A non-empty list replaces the suggestions. An empty one clears them and
                        // reloads the recent searches in their place.
                        if (!items!!.isEmpty()) {
                            suggestionAdapter?.submitList(items)
                        } else {
                            suggestionAdapter?.clearList()
                            CoroutineScope(Dispatchers.Main).launch {
                                loadFromDataBase()
                            }
                        }
                    } else {
                        // A non-success HTTP status shows the error layout and empties the
                        // suggestion list.
                        showErrorLayout()
                        suggestionAdapter?.clearList()
                    }
                }

                override fun onFailure(
                    call: Call<List<SuggestionBlockItemData>>,
                    t: Throwable
                ) {
                    t.printStackTrace()
                    hideLoadingLayout()
                    hideProgressBar()

                    // The check compares the failure message text only. A call stopped by
                    // call?.cancel() is expected to fail with "Canceled", so it clears the list
                    // without showing the error layout.
                    if (t.message != "Canceled")
                        showErrorLayout()

                    suggestionAdapter?.clearList()
                    Log.e(TAG, "onFailure: " + t.message)
                    Log.e(TAG, "onFailure1: " + Arrays.toString(t.stackTrace))
                }
            })
        } catch (e: Exception) {
            // Covers an exception thrown by enqueue itself, such as a call that was already
            // executed, with the same UI reset as a failed request.
            hideLoadingLayout()
            hideProgressBar()
            showErrorLayout()
            suggestionAdapter?.clearList()
            e.printStackTrace()
        }
    }

    /**
     * Posts the stored user's profile with the new province and city to Statics.URL_USER_UPDATE.
     * On status "1" the result object replaces the stored user. Any other status only logs the
     * message, and JSON errors are logged too.
     */
    fun updateUser(provinceId: String, cityId: String) {
        val user: User = sessionManager.getUser()
        // Reuses the shared queue or creates it once and stores it in the companion.
        val queue = requestQueue ?: Volley.newRequestQueue(applicationContext).also { requestQueue = it }

        val request: StringRequest = object : StringRequest(
            Method.POST,
            Statics.URL_USER_UPDATE,
            com.android.volley.Response.Listener<String> { response ->

                try {
                    val jsonObject = JSONObject(response)

                    Utility.createLogEventForApi(applicationContext, "api_userUpdate", jsonObject)

                    val status = jsonObject.getString("status")
                    var message: String? = ""

                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message")
                    }
                    if (status.equals("1", ignoreCase = true)) {
                        if (jsonObject.has("result")) {
                            // The result value is stored as its JSON string form.
                            val result = jsonObject["result"].toString()
                            sessionManager.setUser(result)
                        }
                    } else {
                        Log.i("p24", "edit user message is : " + jsonObject.getString("message"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Log.i("p24", "edit user error is : " + e.message)
                }
            },
            com.android.volley.Response.ErrorListener { error -> error.message }
        ) {
            // Volley calls this when it builds the request body, so the session's selected
            // province is replaced at send time rather than when updateUser() is called. The user
            // fields come from the user read at the start of updateUser().
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["certificate"] = sessionManager.certificate
                params["name"] = user.getName()
                params["family"] = user.getFamily()
                params["gender"] = user.getGender()
                // Only an exact "1" counts as foreign and sends an empty national code. A null,
                // empty or other value sends "0" together with the stored national code.
                if (user.getIs_foreigner() != null && user.getIs_foreigner().isNotEmpty() && user.getIs_foreigner() == "1") {
                    params["is_foreigner"] = "1"
                    params["national_code"] = ""
                } else {
                    params["is_foreigner"] = "0"
                    params["national_code"] = user.getNationalCode()
                }
                // Birth date and email are sent only when they are present and not empty.
                if (user.getDate_birth() != null && user.getDate_birth().isNotEmpty()
                ) {
                    params["date_birth"] = user.getDate_birth()
                }
                if (user.getEmail() != null && user.getEmail().isNotEmpty()
                ) {
                    params["email"] = user.getEmail()
                }
                params["province"] = provinceId
                params["city"] = cityId
                sessionManager.setSelectedProvince(
                    Utility.getProvinceWithId(
                        sessionManager,
                        provinceId
                    )
                )
                return params
            }
        }
        // Uses Statics.TIME_OUT as the initial timeout, with one retry and a backoff multiplier of
        // 1, so the retry waits the same timeout again.
        request.setRetryPolicy(DefaultRetryPolicy(Statics.TIME_OUT, 1, 1f))
        queue.add(request)
    }
}
