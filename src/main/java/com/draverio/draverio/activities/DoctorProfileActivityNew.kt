/*
 * Shows one doctor's profile, loaded from the server. onCreate reads which doctor to show from the
 * launching intent, binds the views and fonts, and then sends the profile request through
 * Retrofit. On a successful response, setValues stores the header and the action buttons, fills in
 * the header views, builds up to three recycler lists (expertise tags, a two-column grid of middle
 * items, and a vertical list of dynamic sections), and attaches the click handlers. Button and
 * list-item taps are routed by checkActivity to other screens, the dialer, a web view or the main
 * screen. Bookmark state is kept in the application's local database, and feedback from a bottom
 * sheet is posted by sendFeedBacks.
 */
package com.draverio.draverio.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.draverio.draverio.R
import com.draverio.draverio.adapters.ExpertiseTagListAdapter
import com.draverio.draverio.adapters.HomeRecyclerViewAdapter
import com.draverio.draverio.adapters.MiddleItemListAdapter
import com.draverio.draverio.classes.GlobalClass
import com.draverio.draverio.classes.Statics
import com.draverio.draverio.classes.ToastClass
import com.draverio.draverio.classes.Utility
import com.draverio.draverio.config.JavaAppConfigs
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass
import com.draverio.draverio.helper.SessionManager
import com.draverio.draverio.models.GroupExpertise
import com.draverio.draverio.models.doctor_profile.DoctorItemData
import com.draverio.draverio.models.doctor_profile.HeaderItemData
import com.draverio.draverio.models.feedback.UserFeedBackItemData
import com.draverio.draverio.models.home_page.ActivityEntity
import com.draverio.draverio.models.home_page.HomeItemData
import com.draverio.draverio.models.responses.CustomResponse
import com.draverio.draverio.models.search.MiddleItem
import com.draverio.draverio.models.search.SearchDynamicButton
import com.draverio.draverio.rest.ApiClient
import com.draverio.draverio.rest.ApiInterface
import com.draverio.draverio.utils.BottomSheetFragment
import com.draverio.draverio.utils.RtlGridLayoutManager
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Arrays
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DoctorProfileActivityNew : AppCompatActivity() {

    private lateinit var globalVariable: GlobalClass
    private lateinit var sessionManager: SessionManager
    private lateinit var toastClass: ToastClass
    /**
     * Set to the most recent feedback chosen in the bottom sheet, just before that feedback is
     * sent to the server.
     */
    private var mUserFeedBackItemData: UserFeedBackItemData? = null

    private lateinit var btnBack: ConstraintLayout
    private lateinit var btnBookmark: ConstraintLayout
    private lateinit var btnRightLayout: ConstraintLayout
    private lateinit var btnLeftLayout: ConstraintLayout
    private lateinit var rateLayout: ConstraintLayout
    private lateinit var visitNumberLayout: ConstraintLayout
    private lateinit var buttonsLayout: ConstraintLayout
    private lateinit var btnShare: ImageView
    private lateinit var btnBookmarkIcon: ImageView
    private lateinit var root: ConstraintLayout
    private lateinit var backText: TextView
    private lateinit var rateText: TextView
    private lateinit var rateNumbersText: TextView
    private lateinit var visitNumberText: TextView
    private lateinit var doctorNameText: TextView
    private lateinit var doctorAliasExpertiseText: TextView
    private lateinit var btnRightText: TextView
    private lateinit var btnLeftText: TextView
    private lateinit var loadingLayout: RelativeLayout
    private lateinit var dynamicItemsRecyclerView: RecyclerView
    private lateinit var homeRecyclerViewAdapter: HomeRecyclerViewAdapter
    private lateinit var expertiseTagRecyclerView: RecyclerView
    private lateinit var middleItemsRecyclerView: RecyclerView
    private lateinit var expertiseTagListAdapter: ExpertiseTagListAdapter
    private lateinit var middleItemsListAdapter: MiddleItemListAdapter
    private lateinit var doctorImage: CircleImageView
    /**
     * Assigned only in setValues from the server response. The bookmark, share and get-turn
     * handlers read it, and they are attached by setActionListener only after this assignment.
     */
    private lateinit var header: HeaderItemData
    /**
     * Button definitions returned with the profile. Index 0 drives the right button and index 1,
     * when present, drives the left button.
     */
    private lateinit var actions: List<SearchDynamicButton>
    /**
     * Sent unchanged with the profile request. The web-view launch path keeps this "both" default
     * when no page_type extra is given, while the serialized-doctor path overwrites it with
     * whatever the extras hold, null included.
     */
    private var pageType: String? = "both"
    /**
     * When true, going back first opens MainActivity with the "home" flag before this screen
     * finishes.
     */
    private var isFromNotification: Boolean = false
    /**
     * The doctor identity taken from the intent. Its id and serverId key the profile request,
     * feedback submission and the all-comments screen; the loaded header is used for display.
     */
    var doctorLocal: HeaderItemData? = null
    /**
     * The order matters: getExtras must fill doctorLocal before getDoctorProfile reads it, and the
     * views must be bound before the fonts are applied and before the request shows the progress
     * bar over loadingLayout and root.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doctor_profile_new)

        globalVariable = application as GlobalClass
        sessionManager = SessionManager(this)
        toastClass = ToastClass(this)

        getExtras()

        initialElements()

        initialFonts()

        // The terminal id comes from preferences under "terminalId". The id, serverId and pageType
        // come from what getExtras read.
        getDoctorProfile(
            Statics.loadFromPref(this, "terminalId"),
            doctorLocal!!.serverId,
            doctorLocal!!.id,
            pageType
        )
    }

    /**
     * Also reached from the back button and from the button of every error dialog, so a failed
     * load closes this screen. The screen always finishes; when it was opened from a notification,
     * MainActivity is started with the "home" flag first.
     */
    override fun onBackPressed() {
        if (isFromNotification) {
            val bundle = Bundle()
            bundle.putString("flag", "home")
            Utility.goToSomeActivity(this, MainActivity::class.java, bundle)
        }
        finish()
    }

    /**
     * handle data came from first activity
     */
    private fun getExtras() {
        // Supports two launch forms. A dynamic web-view link sends doctor_id, server_id and an
        // optional page_type as separate string extras under flagFromSource "dynamicWebView".
        // Otherwise a serialized HeaderItemData arrives under "doctor". Any other flagFromSource
        // value leaves doctorLocal and pageType unchanged.
        if (intent.hasExtra("flagFromSource")) {

            // for goto from web view dynamic link
            if (intent.getStringExtra("flagFromSource")!!
                    .equals("dynamicWebView", ignoreCase = true)
            ) {


                val mDoctor = HeaderItemData()
                mDoctor.id = intent.getStringExtra("doctor_id")
                // doctorLocal holds the same object reference, so setting serverId on the next
                // line is still visible through doctorLocal.
                doctorLocal = (mDoctor)
                mDoctor.serverId = (intent.getStringExtra("server_id"))


                // Overwritten only when present, so a link without page_type keeps the "both"
                // default.
                if (intent.extras!!.getString("page_type") != null) {
                    pageType = intent.extras!!.getString("page_type")
                }
            }
        } else {
            // The cast is to a nullable type, so a missing "doctor" extra gives null instead of a
            // cast exception.
            doctorLocal =
                intent.getSerializableExtra("doctor") as HeaderItemData?
            pageType = intent.extras!!.getString("page_type")
            // Bundle.getBoolean returns false when the key is absent, so a normal launch behaves
            // as not-from-notification.
            isFromNotification = intent.extras!!.getBoolean(Statics.IS_FROM_NOTIFICATION)
        }
    }

    /**
     * Binds the views that exist before any data arrives. The back listener is set here so back
     * works while loading; setActionListener sets it again after load. dynamicItemsRecyclerView is
     * bound later, only when a payload exists.
     */
    private fun initialElements() {
        doctorImage = findViewById(R.id.doctor_image)
        btnShare = findViewById(R.id.btn_share_doctor_profile)
        btnBookmarkIcon = findViewById(R.id.btn_bookmark_img)
        root = findViewById(R.id.root)
        btnBack = findViewById(R.id.btn_back)
        btnBack.setOnClickListener {
            onBackPressed()
        }
        visitNumberLayout = findViewById(R.id.visit_number_layout)
        rateLayout = findViewById(R.id.rate_layout)
        btnBookmark = findViewById(R.id.btn_bookmark)
        btnRightLayout = findViewById(R.id.get_turn_layout)
        btnLeftLayout = findViewById(R.id.get_consult_turn_layout)
        buttonsLayout = findViewById(R.id.buttons_layout)
        backText = findViewById(R.id.btn_back_text)
        rateText = findViewById(R.id.rate_text)
        rateNumbersText = findViewById(R.id.rate_numbers_text)
        visitNumberText = findViewById(R.id.visit_number_text)
        doctorNameText = findViewById(R.id.doctor_name)
        doctorAliasExpertiseText = findViewById(R.id.doctor_alias_expertise)
        btnRightText = findViewById(R.id.get_turn_text)
        btnLeftText = findViewById(R.id.get_consult_turn_text)
        loadingLayout = findViewById(R.id.loading_layout)
        expertiseTagRecyclerView = findViewById(R.id.expertise_recyclerview)
        middleItemsRecyclerView = findViewById(R.id.middle_items_recyclerview)


    }

    /**
     * Typefaces come from the application-wide GlobalClass instance, so every screen shares the
     * same font objects.
     */
    private fun initialFonts() {
        backText.typeface = globalVariable.typefaceLight
        rateText.typeface = globalVariable.typefaceMedium
        rateNumbersText.typeface = globalVariable.typefaceLight
        visitNumberText.typeface = globalVariable.typefaceMedium
        doctorNameText.typeface = globalVariable.typefaceMedium
        doctorAliasExpertiseText.typeface = globalVariable.typefaceLight
        btnRightText.typeface = globalVariable.typefaceMedium
        btnLeftText.typeface = globalVariable.typefaceMedium
    }

    /**
     * Called once per successful load from setValues, after header and actions are assigned,
     * because every handler here reads one of them.
     */
    private fun setActionListener() {

        btnBack.setOnClickListener {
            onBackPressed()
        }

        // The right button always follows the first action.
        btnRightLayout.setOnClickListener {
            checkActivity(actions[0].button.activity)
        }

        // Uses the second action when there are at least two. With a single action it falls back
        // to the first, although handleButtons hides the left layout in that case.
        btnLeftLayout.setOnClickListener {
            if (actions.size > 1) {
                checkActivity(actions[1].button.activity)
            } else {
                checkActivity(actions[0].button.activity)
            }
        }

        // Checks the database on every tap instead of caching a flag, so the toggle stays in step
        // with bookmark changes made on other screens. It uses the same "d" key as
        // handleBookmarkIcon.
        btnBookmark.setOnClickListener {

            val databaseHandler = globalVariable.db

            val exist = databaseHandler.existBookmark(header.id, "d")
            if (!exist) {

                //add item bookmark
                databaseHandler.insertBookmark(header)
                btnBookmarkIcon.setImageResource(R.drawable.ic_bookmark_white_selected)
                btnBookmark.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_bg_primary_dark_circle,
                    null
                )

                //toast
                toastClass.toastFunction("به لیست نشان شده ها اضافه شد")

                // The analytics event carries the doctor's server id and display name as
                // parameters.
                val map: HashMap<String, String> =
                    hashMapOf("doctor_server_id" to header.serverId, "doctor_name" to header.displayName)

                //send firebase event
                Statics.firebaseEventLogger(this, "DoctorProfile>AddToBookmark", map)

            } else {
                // The icon and background switch back only when deleteBookmark reports success. On
                // false, the selected look stays and no toast appears.
                if (databaseHandler.deleteBookmark(header)) {
                    btnBookmarkIcon.setImageResource(R.drawable.ic_bookmark_white_unselected)
                    btnBookmark.background =
                        ResourcesCompat.getDrawable(resources, R.drawable.shape_bg_nothing, null)

                    //toast
                    toastClass.toastFunction("از لیست نشان شده ها حذف شد")
                }
            }
        }

        // Builds the subject from the name and alias-expertise lines, each added only when
        // non-null, plus a fixed promotional line. The link is shareURL followed by the doctor's
        // slug.
        btnShare.setOnClickListener {

            val details = StringBuilder()

            if (header.displayName != null) {
                details.append(header.displayName).append("\n")
            }

            if (header.aliasExpertise != null) {
                details.append("تخصص : ").append(header.aliasExpertise).append("\n")
            }

            details.append("پذیرش24، نزدیک ترین پزشک گوشی شماست").append("\n")

            shareSlug(details.toString(), "${JavaAppConfigs.shareURL}${header.slug}")
        }
    }


    /**
     * The descriptive text goes in EXTRA_SUBJECT and the link in EXTRA_TEXT. Wrapping the intent
     * in a chooser makes the system ask for a target app on every share.
     */
    private fun shareSlug(details: String, slug: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        intent.putExtra(Intent.EXTRA_SUBJECT, details)
        intent.putExtra(Intent.EXTRA_TEXT, slug)
        startActivity(Intent.createChooser(intent, "اشتراک گذاری"))
    }

    /**
     * A horizontal LinearLayoutManager with reverseLayout set to true places the first tag at the
     * right edge and lays the rest out leftward.
     */
    private fun initialExpertiseTagRecyclerView(itemsData: ArrayList<GroupExpertise>) {

        val layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true)

        expertiseTagRecyclerView.layoutManager = layoutManager
        expertiseTagRecyclerView.isFocusable = false
        expertiseTagListAdapter = ExpertiseTagListAdapter(this)
        expertiseTagListAdapter.submitList(itemsData)
        expertiseTagRecyclerView.adapter = expertiseTagListAdapter
    }

    private fun initialMiddleItemsRecyclerView(itemsData: ArrayList<MiddleItem>) {

        val layoutManager = RtlGridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false)
        // Example: with 5 items, positions 0 to 3 fill two rows of two and position 4 spans both
        // columns. With 4 items, every position returns 1.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // the last item of an odd-sized list takes the whole row
                return if (itemsData.size % 2 != 0 && position == itemsData.size - 1) 2 else 1
            }
        }

        middleItemsRecyclerView.layoutManager = layoutManager
        middleItemsRecyclerView.isFocusable = false
        middleItemsListAdapter = MiddleItemListAdapter(this)
        middleItemsListAdapter.submitList(itemsData)
        middleItemsRecyclerView.adapter = middleItemsListAdapter
    }

    /**
     * Created only when the response has a payload. Every adapter callback except the map, comment
     * and all-comments actions goes through checkActivity, as the buttons do.
     */
    private fun initialDynamicItemsRecyclerView(itemsData: ArrayList<HomeItemData>) {
        dynamicItemsRecyclerView = findViewById(R.id.dynamic_items_recyclerview)
        homeRecyclerViewAdapter = HomeRecyclerViewAdapter(this, itemsData, object : HomeRecyclerViewAdapter.OnActionsListener {

            // The analytics event name uses a 1-based position. For example, position 0 logs
            // "clickOnDynamicSlider_Number_1".
            override fun onSliderItemClick(activityEntity: ActivityEntity, position: Int) {
                checkActivity(activityEntity)
                Utility.logEventToFirebase(
                    this@DoctorProfileActivityNew,
                    "clickOnDynamicSlider_Number_${position + 1}",
                    null
                )
            }

            override fun onBtnMoreClick(activityEntity: ActivityEntity) {
                checkActivity(activityEntity)
            }

            override fun onItemClick(activityEntity: ActivityEntity) {
                checkActivity(activityEntity)
            }

            override fun onButtonClick(activityEntity: ActivityEntity) {
                checkActivity(activityEntity)
            }

            override fun onMapButtonClick(location: LatLng) {
                // A geo URI of 0,0 with a q= query of latitude and longitude asks the map app to
                // search for that point instead of only centering on the origin.
                val gmmIntentUri = Uri.parse("geo:0,0?q=${location.latitude},${location.longitude}")
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                startActivity(mapIntent)
            }

            // Posting a comment requires login; otherwise LoginActivity opens with the
            // "doctor_profile" flag. The bottom sheet's callback stores the chosen feedback and
            // posts it with the session certificate and the doctorLocal ids.
            override fun onSetCommentButtonClick() {
                if (sessionManager.isLogin) {
                    val bottomSheetFragment = BottomSheetFragment.newInstance {
                        mUserFeedBackItemData = it
                        sendFeedBacks(sessionManager.certificate, doctorLocal!!.id, doctorLocal!!.serverId, it)
                    }
                    bottomSheetFragment.show(supportFragmentManager, "Bottom Sheet Dialog Fragment")
                } else {
                    startLoginActivity()
                }
            }

            override fun onShowAllCommentsClick() {
                // Opens the full feedback list for the same doctor, using the ids from the intent
                // and not those of the loaded header.
                startFeedBackActivity(doctorLocal!!.id, doctorLocal!!.serverId)
            }

        })

        // A grid with a single span lays items out as a plain vertical list.
        val layoutManager = GridLayoutManager(this, 1)
        layoutManager.orientation = GridLayoutManager.VERTICAL

        dynamicItemsRecyclerView.layoutManager = layoutManager
        dynamicItemsRecyclerView.isFocusable = false
        dynamicItemsRecyclerView.isNestedScrollingEnabled = true

        dynamicItemsRecyclerView.adapter = homeRecyclerViewAdapter

        // Get recyclerview animation
        val controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down)

        dynamicItemsRecyclerView.layoutAnimation = controller

        // A full refresh after the adapter and layout animation are attached makes the fall-down
        // animation play over the first items.
        homeRecyclerViewAdapter.notifyDataSetChanged()
    }

    private fun startLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("flag", "doctor_profile")
        startActivity(intent)
    }

    private fun startFeedBackActivity(doctorID: String, serverID: String) {
        val intent = Intent(this, FeedbackActivity::class.java)
        intent.putExtra("doctor_id", doctorID)
        intent.putExtra("server_id", serverID)
        startActivity(intent)
    }

    /**
     * Passes the loaded header, not doctorLocal, so the booking screen gets the full profile
     * fields. The action's consult flag is forwarded as is_consult.
     */
    private fun startGetTurnActivity(activityEntity: ActivityEntity) {
        val intent = Intent(this, GetTurnActivity::class.java)
        intent.putExtra("doctor", header)
        intent.putExtra("is_consult", activityEntity.isConsult)
        startActivity(intent)
    }

    /**
     * The rating block and the visit-count block are mutually exclusive; this helper and the next
     * one each show one and hide the other.
     */
    private fun showRateLayout() {
        rateLayout.visibility = View.VISIBLE
        visitNumberLayout.visibility = View.GONE
    }

    private fun showVisitNumberLayout() {
        rateLayout.visibility = View.GONE
        visitNumberLayout.visibility = View.VISIBLE
    }

    /**
     * Does nothing when the header or its id is null, which leaves the layout's default icon.
     * Otherwise it mirrors the database state with the same drawables the toggle uses.
     */
    private fun handleBookmarkIcon(header: HeaderItemData?) {
        if (header?.id != null) {

            val db = globalVariable.db

            val exist = db.existBookmark(header.id, "d")

            if (exist) {
                btnBookmarkIcon.setImageResource(R.drawable.ic_bookmark_white_selected)
                btnBookmark.background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.shape_bg_primary_dark_circle,
                    null
                )
            } else {
                btnBookmarkIcon.setImageResource(R.drawable.ic_bookmark_white_unselected)
                btnBookmark.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.shape_bg_nothing, null)
            }
        }
    }

    /**
     * Expects a non-empty list, which setValues checks. When one button is hidden, the other gets
     * 16dp margins on both sides so it fills the bar. Example: first action inactive and second
     * active gives a hidden right button and a widened left button. A single active action gives a
     * hidden left button and a widened right button.
     */
    private fun handleButtons(actions: List<SearchDynamicButton>) {

        val layoutParamsForLeftLayout: ConstraintLayout.LayoutParams =
            btnLeftLayout.layoutParams as ConstraintLayout.LayoutParams

        val layoutParamsForRightLayout: ConstraintLayout.LayoutParams =
            btnRightLayout.layoutParams as ConstraintLayout.LayoutParams

        btnRightText.text = actions[0].button.title
        if (actions.size > 1) {
            btnLeftText.text = actions[1].button.title
        }

        if (actions[0].button.isActive) {
            btnRightLayout.visibility = View.VISIBLE
        } else {
            btnRightLayout.visibility = View.GONE
            layoutParamsForLeftLayout.leftMargin = Statics.convertDpToPixel(16f, this).toInt()
            layoutParamsForLeftLayout.rightMargin = Statics.convertDpToPixel(16f, this).toInt()
            btnLeftLayout.layoutParams = layoutParamsForLeftLayout
        }
        // Colors for the first action are applied whether or not its button is shown; the second
        // action's colors are applied only when it is active.
        Utility.setButtonColor(actions, 0, btnRightText, btnLeftText, this)

        if (actions.size > 1) {
            if (actions[1].button.isActive) {
                btnLeftLayout.visibility = View.VISIBLE
                Utility.setButtonColor(actions, 1, btnRightText, btnLeftText, this)
            } else {
                btnLeftLayout.visibility = View.GONE
                layoutParamsForRightLayout.leftMargin = Statics.convertDpToPixel(16f, this).toInt()
                layoutParamsForRightLayout.rightMargin = Statics.convertDpToPixel(16f, this).toInt()
                btnRightLayout.layoutParams = layoutParamsForRightLayout
            }
        } else {
            btnLeftLayout.visibility = View.GONE
            layoutParamsForRightLayout.leftMargin = Statics.convertDpToPixel(16f, this).toInt()
            layoutParamsForRightLayout.rightMargin = Statics.convertDpToPixel(16f, this).toInt()
            btnRightLayout.layoutParams = layoutParamsForRightLayout
        }
    }

    /**
     * Must be the only place header and actions are assigned before setActionListener runs,
     * because the click handlers read both.
     */
    private fun setValues(doctor: DoctorItemData) {

        header = doctor.header
        val payload = doctor.payload
        actions = doctor.actions

        setActionListener()

        // Shows the rating only when star is present and parses to a non-zero number. For example,
        // "4.5" shows the rating block, while "0" or "0.0" shows the visit count.
        if (header.star != null && header.star.toDouble() != 0.0) {
            showRateLayout()
            rateText.text = header.star
            // The rating count is filled into the rate_number_text string resource with
            // numberOfFeedbacks.
            rateNumbersText.text = getString(R.string.rate_number_text, header.numberOfFeedbacks)
        } else {
            showVisitNumberLayout()
            visitNumberText.text = Utility.handleVisitNumber(header.numberOfVisits)
        }

        if (header.image != null) {
            // Loads with the application context rather than this activity. Without an image, the
            // layout's placeholder stays.
            Utility.loadWithGlide(applicationContext, header.image, doctorImage, null)
        }

        if (header.displayName != null) {
            Utility.loadHtmlToTextView(doctorNameText, header.displayName)
        }

        if (header.aliasExpertise != null) {
            Utility.loadHtmlToTextView(
                doctorAliasExpertiseText,
                header.aliasExpertise
            )
        }

        // Each tag uses alias_title when it is non-empty. Otherwise the tag joins the degree name
        // and a space with the expertise name. Example: degree only gives a name with a trailing
        // space, and neither gives an empty tag.
        if (header.expertiseList != null && !header.expertiseList.isEmpty()) {
            val expertiseList = header.expertiseList
            val list = ArrayList<GroupExpertise>()
            for (expertise in expertiseList) {
                if (expertise.alias_title != null && !expertise.alias_title.isEmpty()) {
                    list.add(GroupExpertise(expertise.alias_title))
                } else {
                    val str = StringBuilder()
                    if (expertise.degree != null) {
                        str.append(expertise.degree!!.name).append(" ")
                    }
                    if (expertise.expertise != null) {
                        str.append(expertise.expertise!!.name)
                    }
                    list.add(GroupExpertise(str.toString()))
                }
            }
            initialExpertiseTagRecyclerView(list)
        } else {
            expertiseTagRecyclerView.visibility = View.GONE
        }

        // A null list hides the grid; a non-null list is cast to ArrayList for the adapter.
        if (header.middleItems != null) {
            initialMiddleItemsRecyclerView(header.middleItems as ArrayList<MiddleItem>)
        } else {
            middleItemsRecyclerView.visibility = View.GONE
        }

        // Without a payload, the dynamic section is never bound or given an adapter.
        if (payload != null) {
            initialDynamicItemsRecyclerView(payload as ArrayList<HomeItemData>)
        }

        // With no actions the whole button bar is hidden, so handleButtons never indexes an empty
        // list.
        if (!actions.isEmpty()) {
            handleButtons(actions)
        } else {
            buttonsLayout.visibility = View.GONE
        }

        // Sets the bookmark icon from the database for the freshly loaded header.
        handleBookmarkIcon(header)
    }

    /**
     * Routes a server-described action by its activityName. Each known branch logs the entity and
     * opens its target; unknown names do nothing.
     */
    private fun checkActivity(activityEntity: ActivityEntity) {
        when (activityEntity.activityName) {
            "center_profile" -> {
                Log.d(TAG, "checkActivity: center profile $activityEntity")
                Utility.goToCenterProfileActivity(this, activityEntity.centerId)
            }

            "doctor_profile" -> {
                Log.d(TAG, "checkActivity: doctor profile $activityEntity")
                // A new profile screen needs only the id and serverId; the rest is loaded by that
                // screen's own request.
                val doctor = HeaderItemData()
                doctor.id = activityEntity.doctorId
                doctor.serverId = activityEntity.serverId
                Utility.goToDoctorProfileActivity(this, doctor, activityEntity.pageType)
            }
            "my_turn" -> {
                Log.d(TAG, "checkActivity: my turn $activityEntity")
                // This branch and the next two open MainActivity with different flags, one for
                // each section the main screen should show.
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("flag", "myTurnFromOutside")
                startActivity(intent)
            }
            "expertise_group" -> {
                Log.d(TAG, "checkActivity: expertise group $activityEntity")
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("flag", "groupExpertiseFromOutside")
                startActivity(intent)
            }
            "consult_expertises" -> {
                Log.d(TAG, "checkActivity: consult expertises $activityEntity")
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("flag", "consultExpertiseFromOutside")
                startActivity(intent)
            }
            "search" -> {
                Log.d(TAG, "checkActivity: search $activityEntity")
                // Filters are written to shared state and isFromDynamicButton is set before
                // MainActivity starts, so they are in place when the search section opens.
                Utility.setFilters(this, activityEntity, globalVariable, sessionManager)
                Statics.isFromDynamicButton = true
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("flag", "searchFromOutside")
                startActivity(intent)
            }
            "get_turn" -> {
                Log.d(TAG, "checkActivity: get turn $activityEntity")
                startGetTurnActivity(activityEntity)
            }
            "open_webview" -> {
                Log.d(TAG, "checkActivity: open webview $activityEntity")
                // Type "url" opens a plain web view. Any other type sends a POST body of
                // "certificate=" followed by the session certificate.
                if (activityEntity.type == "url") {
                    Utility.goToDynamicWebViewAc(this, activityEntity.url)
                } else {
                    val postData = "certificate=${sessionManager.certificate}"
                    Utility.goToDynamicWebViewAcWithPostMethod(this, activityEntity.url, postData)
                }
            }
            "call" -> {
                Log.d(TAG, "checkActivity: call $activityEntity")
                // ACTION_DIAL only fills in the dialer with the number and does not place the
                // call, so no phone-call permission is involved.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${activityEntity.value}")
                startActivity(intent)
            }
            "app_comment" -> {
                Log.d(TAG, "checkActivity: app comment $activityEntity")
                Utility.appCommentProcess(this, ToastClass(this))
            }
            else -> {
            }
        }
    }

    /**
     * When offline, shows a retry dialog that calls this method again with the same arguments,
     * repeating until a connection exists. When online, shows the progress overlay and enqueues
     * the request along with the app's version code and name.
     */
    private fun getDoctorProfile(
        terminalId: String,
        serverId: String,
        id: String,
        pageType: String?
    ) {
        if (!Utility.isNetworkConnected(this)) {

            TryAgainCustomDialogClass(
                this,
                resources.getString(R.string.error_connection_tryAgain_text)
            ) {
                getDoctorProfile(
                    terminalId,
                    serverId,
                    id,
                    pageType
                )
            }.show()
            return
        }

        Utility.showProgressBar(loadingLayout, root)

        val versionCode = Utility.getApplicationVersionCode(this)
        val versionName = Utility.getApplicationVersionName(this)
        val doctorProfile: Call<CustomResponse<DoctorItemData>> =
            ApiClient.getClient(this, false).create(ApiInterface::class.java).getDoctorProfile(
                terminalId,
                serverId,
                id,
                pageType,
                versionCode,
                versionName
            )
        try {

            doctorProfile.enqueue(object : Callback<CustomResponse<DoctorItemData>> {
                override fun onResponse(
                    call: Call<CustomResponse<DoctorItemData>>,
                    response: Response<CustomResponse<DoctorItemData>>
                ) {
                    // Hidden first, so the overlay is cleared for every response, successful or
                    // not.
                    Utility.hideProgressBar(loadingLayout, root)
                    Log.d(TAG, "onResponse: $response")
                    val doctorProfile = response.body()
                    val jsonObject = JSONObject()
                    try {
                        // Logs status, message and details for analytics, using "_empty" for each
                        // when the body is null. Retrofit returns a null body for non-2xx
                        // responses.
                        jsonObject.put(
                            "status",
                            if (doctorProfile == null) "_empty" else doctorProfile.status
                        )
                        jsonObject.put(
                            "message",
                            if (doctorProfile == null) "_empty" else doctorProfile.message
                        )
                        jsonObject.put(
                            "details",
                            if (doctorProfile == null) "_empty" else doctorProfile.details
                        )
                        Utility.createLogEventForApi(
                            applicationContext,
                            "api_dynamicdoctorprofile",
                            jsonObject
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Stops before any dialog or view update if the screen is already closing; the
                    // analytics log above still runs.
                    if (isFinishing) return
                    if (doctorProfile == null) {
                        ErrorCustomDialogClass(
                            this@DoctorProfileActivityNew,
                            getString(R.string.server_inaccessible),
                            object : ErrorCustomDialogClass.OnBtnClickListener {
                                override fun onBtnClick() {
                                    onBackPressed()
                                }
                            }).show()
                        Log.d(TAG, "onResponse: error is true")
                    } else if (doctorProfile.status == "1") {
                        Log.i(TAG, "onResponse: doctorProfile is= " + doctorProfile)
                        setValues(doctorProfile.result)
                    } else {
                        ErrorCustomDialogClass(
                            this@DoctorProfileActivityNew,
                            doctorProfile.message,
                            object : ErrorCustomDialogClass.OnBtnClickListener {
                                override fun onBtnClick() {
                                    onBackPressed()
                                }
                            }).show()
                        Log.d(TAG, "onResponse: status is " + doctorProfile.status)
                        Log.d(TAG, "onResponse: message is " + doctorProfile.message)
                    }
                }

                // Called for network or conversion failures. The dialog is shown only if the
                // screen is still open, but the overlay is hidden in every case.
                override fun onFailure(call: Call<CustomResponse<DoctorItemData>>, t: Throwable) {
                    t.printStackTrace()
                    if (!isFinishing) {
                        ErrorCustomDialogClass(
                            this@DoctorProfileActivityNew,
                            getString(R.string.server_inaccessible),
                            object : ErrorCustomDialogClass.OnBtnClickListener {
                                override fun onBtnClick() {
                                    onBackPressed()
                                }
                            }).show()
                    }
                    Utility.hideProgressBar(loadingLayout, root)
                    Log.e(TAG, "onFailure: " + t.message)
                }
            })
        } catch (ex: Exception) {
            ErrorCustomDialogClass(this, getString(R.string.server_inaccessible),
                object : ErrorCustomDialogClass.OnBtnClickListener {
                    override fun onBtnClick() {
                        onBackPressed()
                    }
                }).show()
            Utility.hideProgressBar(loadingLayout, root)
            ex.printStackTrace()
        }
    }

    /**
     * Follows the same offline-retry pattern as getDoctorProfile. The three rating scores are
     * converted with toInt before being sent alongside like and description.
     */
    private fun sendFeedBacks(
        certificate: String,
        doctorId: String,
        serverId: String,
        userFeedBackItemData: UserFeedBackItemData
    ) {
        if (!Utility.isNetworkConnected(this)) {

            TryAgainCustomDialogClass(
                this,
                resources.getString(R.string.error_connection_tryAgain_text)
            ) {
                sendFeedBacks(
                    certificate,
                    doctorId,
                    serverId,
                    userFeedBackItemData
                )
            }.show()
            return
        }

        Utility.showProgressBar(loadingLayout, root)
        val sendFeedBack: Call<CustomResponse<String>> = ApiClient.getClient(this, false)
            .create(ApiInterface::class.java)
            .sendFeedBack(
                certificate,
                doctorId,
                serverId,
                userFeedBackItemData.like,
                userFeedBackItemData.qualityOfTreatment.toInt(),
                userFeedBackItemData.economicEfficiency.toInt(),
                userFeedBackItemData.doctorEncounter.toInt(),
                userFeedBackItemData.description
            )
        try {
            sendFeedBack.enqueue(object : Callback<CustomResponse<String>> {
                override fun onResponse(
                    call: Call<CustomResponse<String>>,
                    response: Response<CustomResponse<String>>
                ) {
                    Utility.hideProgressBar(loadingLayout, root)

                    val sendFeedBackResponse = response.body()
                    val jsonObject = JSONObject()
                    try {
                        jsonObject.put(
                            "status",
                            if (sendFeedBackResponse == null) "_empty" else sendFeedBackResponse.status
                        )
                        jsonObject.put(
                            "message",
                            if (sendFeedBackResponse == null) "_empty" else sendFeedBackResponse.message
                        )
                        jsonObject.put(
                            "details",
                            if (sendFeedBackResponse == null) "_empty" else sendFeedBackResponse.details
                        )
                        Utility.createLogEventForApi(
                            applicationContext,
                            "api_sendFeedBack",
                            jsonObject
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Shows the server's message for any status, success or not. A null body shows
                    // nothing beyond hiding the overlay.
                    sendFeedBackResponse?.let { toastClass.toastFunction(it.message) }
                }

                // A failed submission is only logged, with no message or dialog for the user.
                override fun onFailure(call: Call<CustomResponse<String>>, t: Throwable) {
                    t.printStackTrace()
                    Utility.hideProgressBar(loadingLayout, root)
                    Log.e(TAG, "onFailure: " + t.message)
                    Log.e(TAG, "onFailure1: " + Arrays.toString(t.stackTrace))
                }
            })
        } catch (ex: Exception) {
            Utility.hideProgressBar(loadingLayout, root)
            ex.printStackTrace()
            Log.d(TAG, "sendFeedBack: " + ex.message)
        }
    }

    companion object {
        /**
         * Tag for every Log call in this class.
         */
        private const val TAG: String = "DoctorProfileActivityNew"
    }
}
