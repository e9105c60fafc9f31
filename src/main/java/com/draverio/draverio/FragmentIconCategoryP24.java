/*
 * Builds a home screen fragment that binds a layout, shows up to five cards configured from stored
 * preferences, offers search suggestions, and routes taps to other screens. onCreateView runs a
 * fixed sequence: inflate the layout, fetch the application object, bind views and fonts,
 * configure the dynamic cards, attach listeners, then fill the search box's suggestions from the
 * expertise records in the app database. Every tap except the menu goes through one onClick switch
 * keyed on view id. A tap can swap in another fragment, open a web view activity for a card, open
 * the search activity with filters written to the shared application object, or change the bottom
 * navigation tab. The card type strings read during setup are read again by onClick, so setup must
 * finish before any card can be clicked.
 */
package com.draverio.draverio;

import com.draverio.draverio.fragments.FragmentIconP24;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.draverio.draverio.activities.DynamicHomeCardWebviewActivity;
import com.draverio.draverio.activities.SearchActivity;
import com.draverio.draverio.new_ui.adapters.SearchViewAdapter;
import com.draverio.draverio.models.ReturnType;

import java.util.ArrayList;
import java.util.List;

import com.draverio.draverio.models.ExpertiseFilter;
import com.draverio.draverio.models.ItemIconGridView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home fragment that acts as the click listener for its own cards and buttons; other code reaches
 * its static helpers without an instance.
 */
public class FragmentIconCategoryP24 extends Fragment implements View.OnClickListener {
    private View view;    //view that initial fragment layout to it
    private TextView doctorsTitle, healthCentersTitle, healthRecordsTitle;
    private TextView doctorDescription, healthRecordsDescription, healthCentersDescription;
    private ConstraintLayout btnDoctors, btnHealthCenters, btnHealthRecords, frm_home_btn_dynamic, frm_home_btn_dynamic2, frm_home_btn_dynamic3, frm_home_btn_dynamic4, frm_home_btn_dynamic5, frm_home_btn_health_journal;
    private TextView frm_home_dynamic_title, frm_home_dynamic_title2, frm_home_dynamic_title3, frm_home_dynamic_title4, frm_home_dynamic_title5, frm_home_health_journal_title;
    private TextView frm_home_dynamic_description, frm_home_dynamic_description2, frm_home_dynamic_description3, frm_home_dynamic_description4, frm_home_dynamic_description5, frm_home_health_journal_description;
    private ImageView icDoctors, icHealthCenters, icHealthRecords, icMagazine, icVirtualVisit, icRememberMedicine, frm_home_ic_img_dynamic, frm_home_ic_img_dynamic2, frm_home_ic_img_dynamic3, frm_home_ic_img_dynamic4, frm_home_ic_img_dynamic5;
    private ImageView btnSearch; //view button that initial imageView button from activity
    private LinearLayout btnMenu; //view button that initial linearLayout button from activity
    private AutoCompleteTextView searchAutoCompleteTextView; //view autoCompleteTextView that initial autoCompleteTextView from activity
    private boolean isDoctorsActive = true, isHealthCentersActive = true, isHealthRecordsActive = true, isMagazineActive = false, isVirtualVisitActive = false, isRememberMedicineActive = false;
    private ItemIconGridView[] items;
    /**
     * Per-card values for slots 1 to 5, loaded from preferences in intialDynamicButton; only the
     * type fields are read again later, by onClick, to pick how a card's link is opened.
     */
    private String root_dynamic_card_content1, root_dynamic_card_content2, root_dynamic_card_content3, root_dynamic_card_content4, root_dynamic_card_content5;
    private String root_dynamic_card_image_url1, root_dynamic_card_image_url2, root_dynamic_card_image_url3, root_dynamic_card_image_url4, root_dynamic_card_image_url5;
    private String root_dynamic_card_title1, root_dynamic_card_title2, root_dynamic_card_title3, root_dynamic_card_title4, root_dynamic_card_title5;
    private String root_dynamic_card_type1, root_dynamic_card_type2, root_dynamic_card_type3, root_dynamic_card_type4, root_dynamic_card_type5;
    private String root_dynamic_card_is_active1, root_dynamic_card_is_active2, root_dynamic_card_is_active3, root_dynamic_card_is_active4, root_dynamic_card_is_active5;
    private String root_dynamic_card_webview_url1, root_dynamic_card_webview_url2, root_dynamic_card_webview_url3, root_dynamic_card_webview_url4, root_dynamic_card_webview_url5;
    /**
     * this is initial method from lifeCycle of fragment activity that return view of layout
     *
     * @param inflater           the layout inflater
     * @param container          the container
     * @param savedInstanceState the bundle instance state
     * @return a view for set to activity that using fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_new_home, container, false);  // initial layout that use this fragment
        // The shared application object holds the search filters, city and return type that
        // search() and onClick write before starting SearchActivity.
        globalVariable = (GlobalClass) getActivity().getApplication();
        // Views must be bound first, because intialDynamicButton and setActionListener dereference
        // the fields filled here.
        initialElements();   // initial elements of layout. (links layouts from xml and find this)
        intialDynamicButton();
        setActionListener(); // set action listener to buttons

            if (globalVariable != null) {
                // Suggestions come from the stored expertise records; with a null or empty list no
                // adapter is set and the box offers no suggestions.
                List<ExpertiseFilter> expertises = globalVariable.getDb().getAllExperties();
                if (expertises != null && !expertises.isEmpty()) {
                    // Only the names are kept, in the order the database returned them, as the
                    // suggestion strings for the adapter.
                    ArrayList<String> experties = new ArrayList<String>();
                    for (ExpertiseFilter exp : expertises) {
                        experties.add(exp.getName());
                    }
                    SearchViewAdapter searchViewAdapter = new SearchViewAdapter(getActivity(), experties);
                    searchAutoCompleteTextView.setAdapter(searchViewAdapter);
                    searchAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                            // Casting the row view assumes SearchViewAdapter builds each
                            // suggestion row as a TextView.
                            TextView textView = (TextView) arg1;
                            // Puts the chosen suggestion in the box, where search() reads it as
                            // the query text.
                            searchAutoCompleteTextView.setText(textView.getText());
                        }
                    });
                }
            }


        // Lets the keyboard's search action run the same search() as the search button.
        searchAutoCompleteTextView.setOnEditorActionListener(new DoneOnEditorActionListener());

        return view;
    }

    /**
     * Reads the type and active flag of all five card slots, then decides each slot alone. A slot
     * is shown only when its active flag equals "true" ignoring case and its type is not "action"
     * ignoring case. For example, active "TRUE" with type "url" shows the card, while active
     * "true" with type "Action" hides it. Title, content, image URL and link are loaded only for
     * shown cards. The flag and type values are dereferenced below, so loadFromPref must return
     * non-null strings for these keys.
     */
    private void intialDynamicButton() {
        root_dynamic_card_type1 = Statics.loadFromPref(getActivity(), "root_dynamic_card_type1");
        root_dynamic_card_type2 = Statics.loadFromPref(getActivity(), "root_dynamic_card_type2");
        root_dynamic_card_type3 = Statics.loadFromPref(getActivity(), "root_dynamic_card_type3");
        root_dynamic_card_type4 = Statics.loadFromPref(getActivity(), "root_dynamic_card_type4");
        root_dynamic_card_type5 = Statics.loadFromPref(getActivity(), "root_dynamic_card_type5");
        root_dynamic_card_is_active1 = Statics.loadFromPref(getActivity(), "root_dynamic_card_is_active1");
        root_dynamic_card_is_active2 = Statics.loadFromPref(getActivity(), "root_dynamic_card_is_active2");
        root_dynamic_card_is_active3 = Statics.loadFromPref(getActivity(), "root_dynamic_card_is_active3");
        root_dynamic_card_is_active4 = Statics.loadFromPref(getActivity(), "root_dynamic_card_is_active4");
        root_dynamic_card_is_active5 = Statics.loadFromPref(getActivity(), "root_dynamic_card_is_active5");

        //Dynamic1
        if (root_dynamic_card_is_active1.equalsIgnoreCase("true") && !root_dynamic_card_type1.equalsIgnoreCase("action")) {
            // Visibility is set on both branches, so each card's state depends only on the stored
            // preferences and not on the layout's default.
            frm_home_btn_dynamic.setVisibility(View.VISIBLE);
            root_dynamic_card_content1 = Statics.loadFromPref(getActivity(), "root_dynamic_card_content1");
            root_dynamic_card_title1 = Statics.loadFromPref(getActivity(), "root_dynamic_card_title1");
            root_dynamic_card_image_url1 = Statics.loadFromPref(getActivity(), "root_dynamic_card_image_url1");
            // The link is stored under the url_or_action key; onClick reads the same key again on
            // each tap.
            root_dynamic_card_webview_url1 = Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action1");
            frm_home_dynamic_title.setText(root_dynamic_card_title1);
            frm_home_dynamic_description.setText(root_dynamic_card_content1);
            // Glide shows the placeholder drawable until the image at the stored URL has loaded
            // into the card's icon.
            Glide.with(getActivity())
                    .setDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.placeholder))
                    .load(root_dynamic_card_image_url1)
                    .into(frm_home_ic_img_dynamic);
        } else {
            // GONE also frees the card's space in the layout, so the remaining cards move up.
            frm_home_btn_dynamic.setVisibility(View.GONE);
        }
        //Dynamic2
        if (root_dynamic_card_is_active2.equalsIgnoreCase("true") && !root_dynamic_card_type2.equalsIgnoreCase("action")) {
            frm_home_btn_dynamic2.setVisibility(View.VISIBLE);
            root_dynamic_card_content2 = Statics.loadFromPref(getActivity(), "root_dynamic_card_content2");
            root_dynamic_card_title2 = Statics.loadFromPref(getActivity(), "root_dynamic_card_title2");
            root_dynamic_card_image_url2 = Statics.loadFromPref(getActivity(), "root_dynamic_card_image_url2");
            root_dynamic_card_webview_url2 = Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action2");
            frm_home_dynamic_title2.setText(root_dynamic_card_title2);
            frm_home_dynamic_description2.setText(root_dynamic_card_content2);
            Glide.with(getActivity())
                    .setDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.placeholder))
                    .load(root_dynamic_card_image_url2)
                    .into(frm_home_ic_img_dynamic2);

        } else {
            frm_home_btn_dynamic2.setVisibility(View.GONE);
        }

        //Dynamic3
        if (root_dynamic_card_is_active3.equalsIgnoreCase("true") && !root_dynamic_card_type3.equalsIgnoreCase("action")) {
            frm_home_btn_dynamic3.setVisibility(View.VISIBLE);
            root_dynamic_card_content3 = Statics.loadFromPref(getActivity(), "root_dynamic_card_content3");
            root_dynamic_card_title3 = Statics.loadFromPref(getActivity(), "root_dynamic_card_title3");
            root_dynamic_card_image_url3 = Statics.loadFromPref(getActivity(), "root_dynamic_card_image_url3");
            root_dynamic_card_webview_url3 = Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action3");
            frm_home_dynamic_title3.setText(root_dynamic_card_title3);
            frm_home_dynamic_description3.setText(root_dynamic_card_content3);
            Glide.with(getActivity())
                    .setDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.placeholder))
                    .load(root_dynamic_card_image_url3)
                    .into(frm_home_ic_img_dynamic3);

        } else {
            frm_home_btn_dynamic3.setVisibility(View.GONE);
        }

        //Dynamic4
        if (root_dynamic_card_is_active4.equalsIgnoreCase("true") && !root_dynamic_card_type4.equalsIgnoreCase("action")) {
            frm_home_btn_dynamic4.setVisibility(View.VISIBLE);
            root_dynamic_card_content4 = Statics.loadFromPref(getActivity(), "root_dynamic_card_content4");
            root_dynamic_card_title4 = Statics.loadFromPref(getActivity(), "root_dynamic_card_title4");
            root_dynamic_card_image_url4 = Statics.loadFromPref(getActivity(), "root_dynamic_card_image_url4");
            root_dynamic_card_webview_url4 = Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action4");
            frm_home_dynamic_title4.setText(root_dynamic_card_title4);
            frm_home_dynamic_description4.setText(root_dynamic_card_content4);
            Glide.with(getActivity())
                    .setDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.placeholder))
                    .load(root_dynamic_card_image_url4)
                    .into(frm_home_ic_img_dynamic4);

        } else {
            frm_home_btn_dynamic4.setVisibility(View.GONE);
        }

        //Dynamic5
        if (root_dynamic_card_is_active5.equalsIgnoreCase("true") && !root_dynamic_card_type5.equalsIgnoreCase("action")) {
            frm_home_btn_dynamic5.setVisibility(View.VISIBLE);
            String root_dynamic_card_content5 = Statics.loadFromPref(getActivity(), "root_dynamic_card_content5");
            root_dynamic_card_title5 = Statics.loadFromPref(getActivity(), "root_dynamic_card_title5");
            root_dynamic_card_image_url5 = Statics.loadFromPref(getActivity(), "root_dynamic_card_image_url5");
            root_dynamic_card_webview_url5 = Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action5");
            frm_home_dynamic_title5.setText(root_dynamic_card_title5);
            frm_home_dynamic_description5.setText(root_dynamic_card_content5);
            Glide.with(getActivity())
                    .setDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.placeholder))
                    .load(root_dynamic_card_image_url5)
                    .into(frm_home_ic_img_dynamic5);

        } else {
            frm_home_btn_dynamic5.setVisibility(View.GONE);
        }
    }

    /**
     * initial elements of this fragment
     */
    private void initialElements() {
        // Each lookup depends on the matching id existing in the inflated layout; a missing id
        // leaves the field null, and the later calls on it would throw.
        frm_home_ic_img_dynamic = (ImageView) view.findViewById(R.id.frm_home_ic_img_dynamic);
        frm_home_ic_img_dynamic2 = (ImageView) view.findViewById(R.id.frm_home_ic_img_dynamic2);
        frm_home_ic_img_dynamic3 = (ImageView) view.findViewById(R.id.frm_home_ic_img_dynamic3);
        frm_home_ic_img_dynamic4 = (ImageView) view.findViewById(R.id.frm_home_ic_img_dynamic4);
        frm_home_ic_img_dynamic5 = (ImageView) view.findViewById(R.id.frm_home_ic_img_dynamic5);
        icDoctors = (ImageView) view.findViewById(R.id.frm_home_ic_doctors);
        icHealthCenters = (ImageView) view.findViewById(R.id.frm_home_ic_health_centers);
        icHealthRecords = (ImageView) view.findViewById(R.id.frm_home_ic_health_records);
        doctorsTitle = (TextView) view.findViewById(R.id.frm_home_doctors_title);
        healthCentersTitle = (TextView) view.findViewById(R.id.frm_home_health_centers_title);
        healthRecordsTitle = (TextView) view.findViewById(R.id.frm_home_health_records_title);
        doctorDescription = (TextView) view.findViewById(R.id.frm_home_doctors_description);
        healthCentersDescription = (TextView) view.findViewById(R.id.frm_home_health_centers_description);
        healthRecordsDescription = (TextView) view.findViewById(R.id.frm_home_health_records_description);
        btnDoctors = (ConstraintLayout) view.findViewById(R.id.frm_home_btn_doctors);
        btnHealthCenters = (ConstraintLayout) view.findViewById(R.id.frm_home_btn_health_centers);
        btnHealthRecords = (ConstraintLayout) view.findViewById(R.id.frm_home_btn_health_records);
        searchAutoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.frm_home_atv_search);
        btnSearch = (ImageView) view.findViewById(R.id.frm_home_btn_search);
        btnMenu = (LinearLayout) view.findViewById(R.id.frm_home_btn_menu_layout);

        // The five dynamic card containers whose visibility intialDynamicButton sets and whose
        // clicks onClick handles.
        frm_home_btn_dynamic = (ConstraintLayout) view.findViewById(R.id.frm_home_btn_dynamic);
        frm_home_btn_dynamic2 = (ConstraintLayout) view.findViewById(R.id.frm_home_btn_dynamic2);
        frm_home_btn_dynamic3 = (ConstraintLayout) view.findViewById(R.id.frm_home_btn_dynamic3);
        frm_home_btn_dynamic4 = (ConstraintLayout) view.findViewById(R.id.frm_home_btn_dynamic4);
        frm_home_btn_dynamic5 = (ConstraintLayout) view.findViewById(R.id.frm_home_btn_dynamic5);
        frm_home_dynamic_title = (TextView) view.findViewById(R.id.frm_home_dynamic_title);
        frm_home_dynamic_title2 = (TextView) view.findViewById(R.id.frm_home_dynamic_title2);
        frm_home_dynamic_title3 = (TextView) view.findViewById(R.id.frm_home_dynamic_title3);
        frm_home_dynamic_title4 = (TextView) view.findViewById(R.id.frm_home_dynamic_title4);
        frm_home_dynamic_title5 = (TextView) view.findViewById(R.id.frm_home_dynamic_title5);
        frm_home_dynamic_description = (TextView) view.findViewById(R.id.frm_home_dynamic_description);
        frm_home_dynamic_description2 = (TextView) view.findViewById(R.id.frm_home_dynamic_description2);
        frm_home_dynamic_description3 = (TextView) view.findViewById(R.id.frm_home_dynamic_description3);
        frm_home_dynamic_description4 = (TextView) view.findViewById(R.id.frm_home_dynamic_description4);
        frm_home_dynamic_description5 = (TextView) view.findViewById(R.id.frm_home_dynamic_description5);

        // Fonts are applied last because initialFonts calls setTypeface on the text views bound
        // above.
        initialFonts();
    }


    /**
     * initial fonts of this layout elements
     */
    private void initialFonts() {
        // Both typefaces are created from asset files on every call: bold for titles and the
        // toolbar, regular for descriptions and the search box.
        Typeface tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        // The toolbar text is looked up only here to set its font and is not kept in a field.
        TextView toolbarText = (TextView) view.findViewById(R.id.frm_home_toolbar_text);
        toolbarText.setTypeface(tfBold);
        doctorsTitle.setTypeface(tfBold);
        healthCentersTitle.setTypeface(tfBold);
        healthRecordsTitle.setTypeface(tfBold);
        frm_home_dynamic_title.setTypeface(tfBold);
        frm_home_dynamic_title2.setTypeface(tfBold);
        frm_home_dynamic_title3.setTypeface(tfBold);
        frm_home_dynamic_title4.setTypeface(tfBold);
        frm_home_dynamic_title5.setTypeface(tfBold);
        doctorDescription.setTypeface(tfRegular);
        healthCentersDescription.setTypeface(tfRegular);
        healthRecordsDescription.setTypeface(tfRegular);
        frm_home_dynamic_description.setTypeface(tfRegular);
        frm_home_dynamic_description2.setTypeface(tfRegular);
        frm_home_dynamic_description3.setTypeface(tfRegular);
        frm_home_dynamic_description4.setTypeface(tfRegular);
        frm_home_dynamic_description5.setTypeface(tfRegular);
        searchAutoCompleteTextView.setTypeface(tfRegular);

    }

    /**
     * add actionListener to buttons.
     */
    private void setActionListener() {

        // This fragment is the listener for all these views, so each must have a matching case in
        // onClick for a click to do anything.
        searchAutoCompleteTextView.setOnClickListener(this);
        btnDoctors.setOnClickListener(this);
        btnHealthCenters.setOnClickListener(this);
        btnHealthRecords.setOnClickListener(this);
        frm_home_btn_dynamic.setOnClickListener(this);
        frm_home_btn_dynamic2.setOnClickListener(this);
        frm_home_btn_dynamic3.setOnClickListener(this);
        frm_home_btn_dynamic4.setOnClickListener(this);
        frm_home_btn_dynamic5.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        // The menu is handled separately and opens the drawer through a static field on
        // ActivityLandingP24, which must already be set when the click happens.
        btnMenu.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLandingP24.mDrawer.openDrawer();
                    }
                }
        );
    }


    /**
     * start activity for search able
     */
    public void search() {
        // Ensures a filters object exists, stores the typed text under "text", adds "city" only
        // when a city with a non-empty id is chosen, and passes the text as the "phrase" extra.
        // For example, typing "heart" with city id "5" leaves filters holding text "heart" and
        // city "5", with extra phrase "heart". A JSONException skips startActivity, so no screen
        // opens.
        Intent intentSearch = new Intent(getActivity(), SearchActivity.class);
        try {

            // The filters object is created lazily, so the put calls below never run on a null
            // object.
            if (globalVariable.getFilters() == null) {

                globalVariable.newFilters();
            }
            // Overwrites any earlier "text" entry, so only the current box contents are searched.
            globalVariable.getFilters().put("text", searchAutoCompleteTextView.getText().toString());

            // A city with an empty id is treated as no city, and any "city" entry already in the
            // filters is left as it was.
            if (globalVariable.getCity() != null && !globalVariable.getCity().getId().equals("")) {

                globalVariable.getFilters().put("city", globalVariable.getCity().getId());
            }
            // The phrase is read back from the filters, so it always matches the text stored just
            // above.
            intentSearch.putExtra("phrase", globalVariable.getFilters().getString("text"));
            startActivity(intentSearch);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        FragmentIconP24 fragmentIconP24;


        // Dispatches on the clicked view's id; ids with no case fall through without action.
        switch (view.getId()) {
            case R.id.frm_home_btn_doctors:
                // Replaces the content of the landing activity's container with a new
                // FragmentIconP24 and adds the change to the back stack, so Back returns to this
                // screen.
                fragmentIconP24 = new FragmentIconP24();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.act_landing_fl, fragmentIconP24, "fragmentIconP24");
                transaction.addToBackStack(null).commit();

                break;

                //dynamic card 1
            case R.id.frm_home_btn_dynamic:
                // A card typed "url_with_certificate" (any case) opens with the stored certificate
                // only when "isLogin" is exactly "true"; other types, or a logged-out user, open
                // the plain link. For example, type "URL_WITH_CERTIFICATE" with isLogin "true"
                // takes the certificate path, while isLogin "True" takes the plain one.
                if (root_dynamic_card_type1.equalsIgnoreCase("url_with_certificate")) {
                    if (Statics.loadFromPref(getActivity(),"isLogin").equals("true")) {
                        // The link and certificate are read from preferences at click time, so
                        // values changed since setup take effect.
                        gotToDynamicWebWithCertificate(getActivity(), Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action1")
                                ,Statics.loadFromPref(getActivity(),"certificate"));
                    }else {
                        gotToDynamicWeb(getActivity(), Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action1"));
                    }
                }
                else{
                    gotToDynamicWeb(getActivity(), Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action1"));
                }
                break;

                //dynamic card 2
            case R.id.frm_home_btn_dynamic2:
                // Card 2 follows the same rule as card 1, using its own link key.
                if (root_dynamic_card_type2.equalsIgnoreCase("url_with_certificate")) {
                    if (Statics.loadFromPref(getActivity(),"isLogin").equals("true")) {
                        gotToDynamicWebWithCertificate(getActivity(), Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action2")
                                ,Statics.loadFromPref(getActivity(),"certificate"));

                    }else {
                        gotToDynamicWeb(getActivity(), Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action2"));
                    }
                }
                else{
                    gotToDynamicWeb(getActivity(), Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action2"));
                }

                break;

                //dynamic card 3
            case R.id.frm_home_btn_dynamic3:
                // Card 3 follows the same rule as card 1.
                if (root_dynamic_card_type3.equalsIgnoreCase("url_with_certificate")) {
                    if (Statics.loadFromPref(getActivity(),"isLogin").equals("true")) {
                        gotToDynamicWebWithCertificate(getActivity(), Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action3")
                                ,Statics.loadFromPref(getActivity(),"certificate"));

                    }else {
                        gotToDynamicWeb(getActivity(), Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action3"));
                    }
                }
                else{
                    gotToDynamicWeb(getActivity(), Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action3"));
                }
                break;

                //dynamic card 4
            case R.id.frm_home_btn_dynamic4:
                // Card 4 follows the same rule as card 1.
                if (root_dynamic_card_type4.equalsIgnoreCase("url_with_certificate")) {
                    if (Statics.loadFromPref(getActivity(),"isLogin").equals("true")) {
                        gotToDynamicWebWithCertificate(getActivity(), Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action4")
                                ,Statics.loadFromPref(getActivity(),"certificate"));

                    }else {
                        gotToDynamicWeb(getActivity(), Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action4"));
                    }
                }
                else{
                    gotToDynamicWeb(getActivity(), Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action4"));
                }
                break;

                //dynamic card 5
            case R.id.frm_home_btn_dynamic5:
                // Card 5 follows the same rule as card 1.
                if (root_dynamic_card_type5.equalsIgnoreCase("url_with_certificate")) {
                    if (Statics.loadFromPref(getActivity(),"isLogin").equals("true")) {
                        gotToDynamicWebWithCertificate(getActivity(), Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action5")
                                ,Statics.loadFromPref(getActivity(),"certificate"));

                    }else {
                        gotToDynamicWeb(getActivity(), Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action5"));
                    }
                }
                else{
                    gotToDynamicWeb(getActivity(), Statics.loadFromPref(getActivity(), "root_dynamic_card_url_or_action5"));
                }
                break;
                case R.id.frm_home_btn_health_centers:
                    // Sets the search up for centers: it stores a ReturnType with id "2" and value
                    // "center", then replaces the whole filters object with just the center_type
                    // list from the fixed JSON. Any earlier text or city entries are dropped, and
                    // the chosen city is then added back.
                    Intent intentSearch = new Intent(getActivity(), SearchActivity.class);
                    try {

                        if (globalVariable.getFilters() == null) {

                            globalVariable.newFilters();
                        }

                        JsonParser jsonParser = new JsonParser();
                        // The JSON is a constant literal, so both has() checks below always pass.
                        JsonObject jsonObject = jsonParser.parse("{\"return_type\": \"center\", \"center_type\": [2,3]}").getAsJsonObject();


                        if (jsonObject.has("return_type")) {

                            ReturnType returnType = new ReturnType();

                            returnType.setId("2");
                            returnType.setName("بیمارستان ها و کلینیک ها");
                            returnType.setValue("center");

                            globalVariable.setReturnType(returnType);

                            // return_type is removed first so that the new filters object holds
                            // only the center_type entry.
                            jsonObject.remove("return_type");

                            if (jsonObject.has("center_type")) {

                                // Converts the Gson object to an org.json JSONObject by way of its
                                // string form, because the filters are stored as a JSONObject.
                                globalVariable.setFilters(new JSONObject(jsonObject.toString()));
                            }

                        }

                        if (globalVariable.getCity() != null && !globalVariable.getCity().getId().equals("")) {

                            globalVariable.getFilters().put("city", globalVariable.getCity().getId());
                        }


                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    // Started outside the try, so the search screen opens even when building the
                    // filters threw.
                    startActivity(intentSearch);

                    break;
                case R.id.frm_home_btn_health_records:

                    // The health records card switches the bottom navigation tab instead of
                    // opening a new screen.
                    goToMyTurns();
                    break;

            case R.id.frm_home_btn_search:
                search();
                break;
        }
    }

    /**
     * Opens the web view activity with the link and the string flag "0" under "hascertificate", so
     * no certificate extra is sent.
     */
    public static void gotToDynamicWeb(Activity activity, String link) {
        Intent intentWebView1 = new Intent(activity, DynamicHomeCardWebviewActivity.class);
        intentWebView1.putExtra("url", link);
        intentWebView1.putExtra("hascertificate", "0");
        activity.startActivity(intentWebView1);
    }

    /**
     * Like gotToDynamicWeb, but sets the flag to the string "1" and adds the certificate under
     * "certificate".
     */
    public static void gotToDynamicWebWithCertificate(Activity activity, String link,String certificate) {
        Intent intentWebView1 = new Intent(activity, DynamicHomeCardWebviewActivity.class);
        intentWebView1.putExtra("url", link);
        intentWebView1.putExtra("hascertificate", "1");
        intentWebView1.putExtra("certificate", certificate);
        activity.startActivity(intentWebView1);
    }
    /**
     * Selects item index 3 of the landing activity's static bottom navigation; that field must be
     * set before this runs.
     */
    public static void goToMyTurns() {
        ActivityLandingP24.bottomNavigation.setCurrentItem(3);
    }



    /**
     * Returns true for the keyboard's search action after running search(), which consumes the
     * event; other actions return false so the default handling still runs.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                search();

                return true;
            }


            return false;
        }
        }
    /**
     * Set in onCreateView and read by search() and onClick, so neither may run before the view has
     * been created.
     */
    GlobalClass globalVariable;
}
