/*
 * Presents a filter screen whose radio groups and selector rows edit the shared filter object in
 * Statics.filtersItemData, then writes it back to the application-wide GlobalClass when the user
 * confirms. onCreate rebuilds that object from the stored filters JSON with Gson and works out the
 * starting gender and return type. onCreateView binds the views, applies typefaces and attaches
 * listeners. It then picks the visible sections from the "type" argument and repaints every
 * section from the shared state. The selections depend on one another: consult disables province
 * and city, center disables gender, and sub-expertise and city each need a parent selection first.
 * The set-filter button removes conflicting choices, serialises the object back to JSON and
 * navigates back.
 */
package com.draverio.draverio.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.FiltersActivity;
import com.draverio.draverio.adapters.ConsultServiceTypeListAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.ReturnType;
import com.draverio.draverio.models.filters.ConsultServiceType;
import com.draverio.draverio.models.filters.NewFiltersItemData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllFiltersFragment extends Fragment {

    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = AllFiltersFragment.class.getSimpleName();

    /**
     * Section selector read from the "type" argument. "center_type" and "service_type" each show a
     * single section, and any other value shows all five.
     */
    private String type;

    /**
     * Captured once in onCreate. It is used for resources, preferences and session storage, and is
     * cast to FiltersActivity to set the toolbar text.
     */
    private Activity activity;

    private GlobalClass globalVariable;

    private ToastClass toastClass;

    private View rootView;

    private RelativeLayout serviceTypeExpandableLayout;
    /**
     * The four selector texts (expertiseText, subExpertiseText, provinceText, cityText) show names
     * read from SessionManager. Their typeface switches between light and medium to show whether a
     * value is chosen.
     */
    private TextView serviceTypeTitle, centerTypeTitle, expertiseTitle, provinceAndCityTitle, genderTitle, serviceType_AllText,
            serviceType_ReserveTurnText, serviceType_ConsultText, consultType_AllText, consultType_TelephonicText, consultType_TextualText,
            consultType_VideoText, centerType_AllText, centerType_DoctorsText, centerType_CentersText, expertiseText,
            subExpertiseText, provinceText, cityText, gender_AllText, gender_MaleText, gender_FemaleText, btnSetFilter;
    private RelativeLayout btnAll_ServiceType, btnReserveTurn_ServiceType, btnConsult_ServiceType, btnAll_ConsultType,
            btnAll_CenterType, btnDoctors_CenterType, btnCenters_CenterType, btnExpertise, btnSubExpertise, btnProvince,
            btnCity, btnAll_Gender, btnMale_Gender, btnFemale_Gender;
    /**
     * Section containers that showOrHideLayouts toggles. consultTypeContainerLayout is faded in
     * and out separately, depending on whether the consult service type is chosen.
     */
    private ConstraintLayout serviceTypeLayout, centerTypeLayout, expertiseLayout, provinceAndCityLayout, genderLayout,
            serviceTypeContainerLayout, consultTypeContainerLayout;

    private ImageView serviceType_AllRadio, serviceType_ReserveTurnRadio, serviceType_ConsultRadio, consultType_AllRadio,
            centerType_AllRadio, centerType_DoctorsRadio, centerType_CentersRadio, gender_AllRadio, gender_MaleRadio,
            gender_FemaleRadio, expertiseArrow, subExpertiseArrow, provinceArrow, cityArrow;

    /**
     * Horizontal list of consult service types. A new adapter is attached to it every time
     * handleConsultTypeView runs.
     */
    private RecyclerView consultServiceTypeRecyclerView;

    /**
     * List passed in through the "consult_service_type" argument. Each adapter receives a copy of
     * it, and the consult "All" button resubmits it.
     */
    private ArrayList<ConsultServiceType> consultServiceTypes;
    private SessionManager sessionManager;
    /**
     * Replaced on every call to initialConsultTypeRecyclerView, so the field always refers to the
     * adapter currently attached to the list.
     */
    private ConsultServiceTypeListAdapter adapter;
    /**
     * Gating flags. isExpertiseSelected unlocks sub-expertise, isProvinceSelected unlocks city,
     * isConsultSelected blocks province, and isCenterSelected blocks gender clicks. The
     * handle*View methods recompute them from the shared filter data.
     */
    private boolean isExpanded = true, isExpertiseSelected = false,
            isProvinceSelected = false, isCitySelected = false, isCenterSelected = false, isConsultSelected = false;
    /**
     * selectedGenderId is "0" for no gender restriction, or "1"/"2" for the id stored in the
     * gender list. returnType holds "both", "doctor" or "center", which getReturnType turns into a
     * ReturnType model on save.
     */
    private String selectedGenderId, returnType = "both";

    /**
     * The arguments should carry a "type" string and a serializable "consult_service_type" list.
     * getExtras reads both when the view is created.
     */
    public static AllFiltersFragment newInstance(Bundle arguments) {
        AllFiltersFragment fragment = new AllFiltersFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Loads the filter state here, before any view exists, so getSelectedFilters touches only
     * data. globalVariable must be assigned first because that method reads from it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = requireActivity();
        globalVariable = (GlobalClass) activity.getApplication();
        getSelectedFilters();
    }

    /**
     * The order matters. getExtras must run before showOrHideLayouts (which reads type) and before
     * handleViews (which builds the adapter from consultServiceTypes). initialElements must run
     * before anything that touches views, and handleViews runs last so every flag and view is
     * ready to repaint.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_filters, container, false);
        // Created again with each view, so a view rebuilt after returning from the back stack gets
        // fresh helpers bound to the same activity.
        sessionManager = new SessionManager(activity);
        toastClass = new ToastClass(activity);
        getExtras();
        initialElements();
        initialFonts();
        setActionListener();
        showOrHideLayouts();
        handleViews();
        Log.d(TAG, "getSelectedFilters: " + Statics.filtersItemData);
        return rootView;
    }

    /**
     * Without arguments, type and consultServiceTypes keep their previous values, which are null
     * on a new instance.
     */
    private void getExtras() {
        if ( getArguments() != null ) {
            type = getArguments().getString("type");
            // Unchecked cast from Serializable. The caller must have stored an ArrayList of
            // ConsultServiceType under this key.
            consultServiceTypes = (ArrayList<ConsultServiceType>) getArguments().getSerializable("consult_service_type");
        }
    }

    /**
     * Binds every view reference from rootView. It must run after inflation and before any method
     * that styles or listens on these views.
     */
    private void initialElements() {
        serviceTypeExpandableLayout = rootView.findViewById(R.id.fr_all_filters_service_type_expandable_layout);
        btnAll_ServiceType = rootView.findViewById(R.id.fr_all_filters_service_type_btn_all);
        btnReserveTurn_ServiceType = rootView.findViewById(R.id.fr_all_filters_service_type_btn_reserve_turn);
        btnConsult_ServiceType = rootView.findViewById(R.id.fr_all_filters_service_type_btn_consult);
        btnAll_ConsultType = rootView.findViewById(R.id.fr_all_filters_consult_type_btn_all);
        btnAll_CenterType = rootView.findViewById(R.id.fr_all_filters_center_type_btn_all);
        btnDoctors_CenterType = rootView.findViewById(R.id.fr_all_filters_center_type_btn_doctors);
        btnCenters_CenterType = rootView.findViewById(R.id.fr_all_filters_center_type_btn_centers);
        btnExpertise = rootView.findViewById(R.id.fr_all_filters_expertise_btn);
        btnSubExpertise = rootView.findViewById(R.id.fr_all_filters_sub_expertise_btn);
        btnProvince = rootView.findViewById(R.id.fr_all_filters_province_btn);
        btnCity = rootView.findViewById(R.id.fr_all_filters_city_btn);
        btnAll_Gender = rootView.findViewById(R.id.fr_all_filters_gender_btn_all);
        btnMale_Gender = rootView.findViewById(R.id.fr_all_filters_gender_btn_male);
        btnFemale_Gender = rootView.findViewById(R.id.fr_all_filters_gender_btn_female);
        serviceTypeLayout = rootView.findViewById(R.id.fr_all_filters_service_type_layout);
        centerTypeLayout = rootView.findViewById(R.id.fr_all_filters_center_type_layout);
        expertiseLayout = rootView.findViewById(R.id.fr_all_filters_expertise_layout);
        provinceAndCityLayout = rootView.findViewById(R.id.fr_all_filters_province_and_city_layout);
        genderLayout = rootView.findViewById(R.id.fr_all_filters_gender_layout);
        serviceTypeContainerLayout = rootView.findViewById(R.id.fr_all_filters_service_type_container);
        consultTypeContainerLayout = rootView.findViewById(R.id.fr_all_filters_consult_type_container);
        serviceTypeTitle = rootView.findViewById(R.id.fr_all_filters_service_type_title);
        centerTypeTitle = rootView.findViewById(R.id.fr_all_filters_center_type_title);
        expertiseTitle = rootView.findViewById(R.id.fr_all_filters_expertise_title);
        provinceAndCityTitle = rootView.findViewById(R.id.fr_all_filters_province_and_city_title);
        genderTitle = rootView.findViewById(R.id.fr_all_filters_gender_title);
        serviceType_AllText = rootView.findViewById(R.id.fr_all_filters_service_type_btn_all_text);
        serviceType_ReserveTurnText = rootView.findViewById(R.id.fr_all_filters_service_type_btn_reserve_turn_text);
        serviceType_ConsultText = rootView.findViewById(R.id.fr_all_filters_service_type_btn_consult_text);
        consultType_AllText = rootView.findViewById(R.id.fr_all_filters_consult_type_btn_all_text);
        consultType_TelephonicText = rootView.findViewById(R.id.fr_all_filters_consult_type_btn_telephonic_text);
        consultType_TextualText = rootView.findViewById(R.id.fr_all_filters_consult_type_btn_textual_text);
        consultType_VideoText = rootView.findViewById(R.id.fr_all_filters_consult_type_btn_video_text);
        centerType_AllText = rootView.findViewById(R.id.fr_all_filters_center_type_btn_all_text);
        centerType_DoctorsText = rootView.findViewById(R.id.fr_all_filters_center_type_btn_doctors_text);
        centerType_CentersText = rootView.findViewById(R.id.fr_all_filters_center_type_btn_centers_text);
        expertiseText = rootView.findViewById(R.id.fr_all_filters_expertise_text);
        subExpertiseText = rootView.findViewById(R.id.fr_all_filters_sub_expertise_text);
        provinceText = rootView.findViewById(R.id.fr_all_filters_province_text);
        cityText = rootView.findViewById(R.id.fr_all_filters_city_text);
        gender_AllText = rootView.findViewById(R.id.fr_all_filters_gender_btn_all_text);
        gender_MaleText = rootView.findViewById(R.id.fr_all_filters_gender_btn_male_text);
        gender_FemaleText = rootView.findViewById(R.id.fr_all_filters_gender_btn_female_text);
        btnSetFilter = rootView.findViewById(R.id.fr_all_filters_btn_set_filter_text);

        serviceType_AllRadio = rootView.findViewById(R.id.fr_all_filters_service_type_btn_all_img);
        serviceType_ReserveTurnRadio = rootView.findViewById(R.id.fr_all_filters_service_type_btn_reserve_turn_img);
        serviceType_ConsultRadio = rootView.findViewById(R.id.fr_all_filters_service_type_btn_consult_img);
        consultType_AllRadio = rootView.findViewById(R.id.fr_all_filters_consult_type_btn_all_img);
        centerType_AllRadio = rootView.findViewById(R.id.fr_all_filters_center_type_btn_all_img);
        centerType_DoctorsRadio = rootView.findViewById(R.id.fr_all_filters_center_type_btn_doctors_img);
        centerType_CentersRadio = rootView.findViewById(R.id.fr_all_filters_center_type_btn_centers_img);
        gender_AllRadio = rootView.findViewById(R.id.fr_all_filters_gender_btn_all_img);
        gender_MaleRadio = rootView.findViewById(R.id.fr_all_filters_gender_btn_male_img);
        gender_FemaleRadio = rootView.findViewById(R.id.fr_all_filters_gender_btn_female_img);

        expertiseArrow = rootView.findViewById(R.id.fr_all_filters_expertise_arrow);
        subExpertiseArrow = rootView.findViewById(R.id.fr_all_filters_sub_expertise_arrow);
        provinceArrow = rootView.findViewById(R.id.fr_all_filters_province_arrow);
        cityArrow = rootView.findViewById(R.id.fr_all_filters_city_arrow);

        consultServiceTypeRecyclerView = rootView.findViewById(R.id.fr_all_filters_consult_type_recyclerview);
        // A horizontal manager with reverseLayout set to true, so the first item is placed at the
        // right end and the list grows leftward.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, true);
        consultServiceTypeRecyclerView.setLayoutManager(layoutManager);
        // Keeps the horizontal list from taking focus and from joining nested scrolling with an
        // enclosing scrolling parent.
        consultServiceTypeRecyclerView.setFocusable(false);
        consultServiceTypeRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Titles and radio labels get the medium face. The four selector texts start light; the
     * handle*View methods switch them to medium once a value is chosen.
     */
    private void initialFonts() {
        serviceTypeTitle.setTypeface(globalVariable.getTypefaceMedium());
        centerTypeTitle.setTypeface(globalVariable.getTypefaceMedium());
        expertiseTitle.setTypeface(globalVariable.getTypefaceMedium());
        provinceAndCityTitle.setTypeface(globalVariable.getTypefaceMedium());
        genderTitle.setTypeface(globalVariable.getTypefaceMedium());
        serviceType_AllText.setTypeface(globalVariable.getTypefaceMedium());
        serviceType_ReserveTurnText.setTypeface(globalVariable.getTypefaceMedium());
        serviceType_ConsultText.setTypeface(globalVariable.getTypefaceMedium());
        consultType_AllText.setTypeface(globalVariable.getTypefaceMedium());
        consultType_TelephonicText.setTypeface(globalVariable.getTypefaceMedium());
        consultType_TextualText.setTypeface(globalVariable.getTypefaceMedium());
        consultType_VideoText.setTypeface(globalVariable.getTypefaceMedium());
        centerType_AllText.setTypeface(globalVariable.getTypefaceMedium());
        centerType_DoctorsText.setTypeface(globalVariable.getTypefaceMedium());
        centerType_CentersText.setTypeface(globalVariable.getTypefaceMedium());
        expertiseText.setTypeface(globalVariable.getTypefaceLight());
        subExpertiseText.setTypeface(globalVariable.getTypefaceLight());
        provinceText.setTypeface(globalVariable.getTypefaceLight());
        cityText.setTypeface(globalVariable.getTypefaceLight());
        gender_AllText.setTypeface(globalVariable.getTypefaceMedium());
        gender_MaleText.setTypeface(globalVariable.getTypefaceMedium());
        gender_FemaleText.setTypeface(globalVariable.getTypefaceMedium());
        btnSetFilter.setTypeface(globalVariable.getTypefaceMedium());
    }

    /**
     * Each radio button sends a fixed code to its handle*View method. The selector rows open a
     * FilterItemsFragment and set the toolbar text. Nothing is saved until btnSetFilter is
     * pressed.
     */
    private void setActionListener() {

        Log.d(TAG, "getSelectedFilters: " + Statics.filtersItemData);

        // An empty turn type means no service-type restriction. handleTurnTypeView treats "" as
        // the All option.
        btnAll_ServiceType.setOnClickListener(v -> handleTurnTypeView(""));
        btnReserveTurn_ServiceType.setOnClickListener(v -> handleTurnTypeView("non-consult"));
        btnConsult_ServiceType.setOnClickListener(v -> handleTurnTypeView("consult"));
        // Clearing serviceTypeId makes handleConsultTypeView mark All as selected. That method
        // also builds a new adapter from consultServiceTypes, dropping the highlight from the
        // previous adapter.
        btnAll_ConsultType.setOnClickListener(v -> {
            Statics.filtersItemData.serviceTypeId = "";
            adapter.submitList(consultServiceTypes);
            handleConsultTypeView();
        });
        // These codes become returnType. On save, getReturnType maps "both", "doctor" and "center"
        // to ids "0", "1" and "2".
        btnAll_CenterType.setOnClickListener(v -> handleCenterTypeView("both"));
        btnDoctors_CenterType.setOnClickListener(v -> handleCenterTypeView("doctor"));
        btnCenters_CenterType.setOnClickListener(v -> handleCenterTypeView("center"));
        // While center is selected, the gender buttons are shown disabled through
        // handleGenderView("-1"), so clicks on them are ignored.
        btnAll_Gender.setOnClickListener(v ->
        {
            if ( !isCenterSelected ) {
                handleGenderView("0");
            }
        });
        btnMale_Gender.setOnClickListener(v ->
        {
            if ( !isCenterSelected ) {
                handleGenderView("1");
            }
        });
        btnFemale_Gender.setOnClickListener(v ->
        {
            if ( !isCenterSelected ) {
                handleGenderView("2");
            }
        });
        // Expertise has no prerequisite. The fragment transaction is committed before the toolbar
        // text is set on FiltersActivity.
        btnExpertise.setOnClickListener(v ->
        {
            loadFilterItemsFragment("expertise");
            ((FiltersActivity) activity).setToolbarButtonsText("تخصص ها");
        });
        // Sub-expertise opens only after an expertise is chosen. Otherwise a toast asks the user
        // to pick an expertise first.
        btnSubExpertise.setOnClickListener(v ->
        {
            if ( isExpertiseSelected ) {
                loadFilterItemsFragment("sub_expertise");
                ((FiltersActivity) activity).setToolbarButtonsText("زیر گروه های تخصص");
            }
            else
            {
                toastClass.toastFunction("لطفا ابتدا تخصص مورد نظر خود را انتخاب کنید!");
            }
        });
        // Ignored silently while the consult service type is chosen, matching the disabled look
        // applied by disableProvinceAndCityLayout.
        btnProvince.setOnClickListener(v ->
        {
            if ( !isConsultSelected ) {
                loadFilterItemsFragment("province");
                ((FiltersActivity) activity).setToolbarButtonsText("استان ها");
            }
        });
        // City needs a province. isProvinceSelected is set by handleProvinceView and cleared by
        // checkConditions.
        btnCity.setOnClickListener(v ->
        {
            if ( isProvinceSelected ) {
                loadFilterItemsFragment("city");
                ((FiltersActivity) activity).setToolbarButtonsText("شهرها");
            }
            else
            {
                toastClass.toastFunction("لطفا ابتدا استان مورد نظر خود را انتخاب کنید!");
            }
        });
        // These Statics fields are static, so the flags outlive this fragment. Setting
        // isProvinceFilterCleared stops later handleTurnTypeView calls from writing
        // "filter_province_id_active" as "1".
        btnSetFilter.setOnClickListener(v -> {
            Statics.isFromFiltersActivity = true;

            if (Statics.isProvinceFilterSelected) {
                Statics.isProvinceFilterCleared = true;
            }
            setFilters();
        });
    }

    /**
     * The holder is replaced and the transaction is added to the back stack. Returning destroys
     * only this fragment's view, so onCreateView and handleViews run again but onCreate does not.
     * The repaint therefore uses Statics.filtersItemData as it stands, not a reload from
     * GlobalClass.
     */
    private void loadFilterItemsFragment(String type) {

        Bundle filterItemsBundle = new Bundle();
        filterItemsBundle.putString("type", type);
        // Tells FilterItemsFragment it was opened from this filter screen rather than from search.
        filterItemsBundle.putBoolean("is_from_search", false);

        FilterItemsFragment filterItemsFragment = FilterItemsFragment.newInstance(filterItemsBundle);

        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ac_filters_fragment_holder, filterItemsFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * For example, type "service_type" leaves only the service-type section visible. Any
     * unrecognised value falls through to showing all sections.
     */
    private void showOrHideLayouts() {
        if ( type.equals("center_type") ) {
            centerTypeLayout.setVisibility(View.VISIBLE);
            serviceTypeLayout.setVisibility(View.GONE);
            expertiseLayout.setVisibility(View.GONE);
            provinceAndCityLayout.setVisibility(View.GONE);
            genderLayout.setVisibility(View.GONE);
        } else if ( type.equals("service_type") ) {
            centerTypeLayout.setVisibility(View.GONE);
            serviceTypeLayout.setVisibility(View.VISIBLE);
            expertiseLayout.setVisibility(View.GONE);
            provinceAndCityLayout.setVisibility(View.GONE);
            genderLayout.setVisibility(View.GONE);
        } else {
            centerTypeLayout.setVisibility(View.VISIBLE);
            serviceTypeLayout.setVisibility(View.VISIBLE);
            expertiseLayout.setVisibility(View.VISIBLE);
            provinceAndCityLayout.setVisibility(View.VISIBLE);
            genderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order matters because each call sets a flag the next one reads. The turn type sets
     * isConsultSelected for handleProvinceView, the center type sets isCenterSelected, expertise
     * sets isExpertiseSelected for sub-expertise, and province sets isProvinceSelected for city.
     */
    private void handleViews() {
        handleTurnTypeView(Statics.filtersItemData.turnType);
        handleConsultTypeView();
        handleCenterTypeView(returnType);
        // With center chosen, handleCenterTypeView has already shown gender as disabled. Calling
        // handleGenderView with the saved id would repaint a selection over the disabled state.
        if ( !isCenterSelected ) {
            handleGenderView(selectedGenderId);
        }
        handleExpertiseView();
        handleSubExpertiseView();
        handleProvinceView();
        handleCityView();
    }

    /**
     * Round-trips the GlobalClass JSONObject through its string form into a NewFiltersItemData.
     * This replaces the static object each time onCreate runs, discarding edits from an earlier
     * unsaved visit.
     */
    private void getSelectedFilters() {
        if (globalVariable.getFilters() == null) {
            globalVariable.newFilters();
        }

        Statics.filtersItemData = new Gson().fromJson(String.valueOf(globalVariable.getFilters()), NewFiltersItemData.class);

        // Only the first gender entry is used. For example, ["2"] gives "2", while an empty or
        // null list gives "0".
        if ( Statics.filtersItemData.gender != null && !Statics.filtersItemData.gender.isEmpty()) {
            selectedGenderId = Statics.filtersItemData.gender.get(0);
        } else {
            selectedGenderId = "0";
        }


        // Null strings are turned into "" because switching on a null String throws, and
        // handleConsultTypeView calls isEmpty on serviceTypeId.
        if (Statics.filtersItemData.turnType == null) {
            Statics.filtersItemData.turnType = "";
        }
        if (Statics.filtersItemData.serviceTypeId == null) {
            Statics.filtersItemData.serviceTypeId = "";
        }

        // When no return type is stored yet, a default "both" model with id "0" is created and
        // saved back to GlobalClass, so later reads find one.
        if (globalVariable.getReturnType() == null) {
            ReturnType returnType = new ReturnType();
            returnType.setId("0");
            returnType.setName("همه");
            returnType.setValue("both");
            globalVariable.setReturnType(returnType);
            this.returnType = "both";
        } else {
            this.returnType = globalVariable.getReturnType().getValue();
        }
    }

    /**
     * Stores the code first, then updates the views for "", "non-consult" or "consult". Any other
     * code is stored without changing any view.
     */
    private void handleTurnTypeView(String type) {
        Statics.filtersItemData.turnType = type;

        switch (type) {
            case "":
                // Marks the province filter as active in preferences unless the set-filter button
                // has already marked it cleared.
                if (!Statics.isProvinceFilterCleared) {
                    Statics.saveToPref(activity, "filter_province_id_active", "1");
                }

                enableProvinceAndCityLayout();
                hideConsultTypeLayout();

                isConsultSelected = false;
                // Leaving consult drops any chosen consult service type. The All option also
                // clears the service-type name in the session, while non-consult stores the label
                // text of its button.
                Statics.filtersItemData.serviceTypeId = "";
                sessionManager.clearServiceTypeFilterName();

                btnAll_ServiceType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_selected, null));
                serviceType_AllRadio.setImageResource(R.drawable.ic_radio_button_filter_selected);
                btnReserveTurn_ServiceType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                serviceType_ReserveTurnRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                btnConsult_ServiceType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                serviceType_ConsultRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                break;
            case "non-consult":
                if (!Statics.isProvinceFilterCleared) {
                    Statics.saveToPref(activity, "filter_province_id_active", "1");
                }

                enableProvinceAndCityLayout();
                hideConsultTypeLayout();

                isConsultSelected = false;
                Statics.filtersItemData.serviceTypeId = "";
                sessionManager.setServiceTypeFilterName(serviceType_ReserveTurnText.getText().toString().trim());

                btnAll_ServiceType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                serviceType_AllRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                btnReserveTurn_ServiceType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_selected, null));
                serviceType_ReserveTurnRadio.setImageResource(R.drawable.ic_radio_button_filter_selected);
                btnConsult_ServiceType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                serviceType_ConsultRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                break;
            case "consult":
                // Province and city are only disabled visually here. Their list data is removed
                // only in checkConditions when the filters are saved.
                disableProvinceAndCityLayout();
                showConsultTypeLayout();

                // Unlike the other two cases, serviceTypeId is kept and no preference is written.
                // An earlier consult choice therefore survives switching back to consult.
                isConsultSelected = true;
                sessionManager.setServiceTypeFilterName(serviceType_ConsultText.getText().toString().trim());

                btnAll_ServiceType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                serviceType_AllRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                btnReserveTurn_ServiceType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                serviceType_ReserveTurnRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                btnConsult_ServiceType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_selected, null));
                serviceType_ConsultRadio.setImageResource(R.drawable.ic_radio_button_filter_selected);
                break;
        }
    }

    /**
     * The container becomes visible when the animation starts, so the 200 ms fade to full opacity
     * is seen from the beginning.
     */
    private void showConsultTypeLayout() {
        consultTypeContainerLayout.animate()
                .alpha(1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        consultTypeContainerLayout.setVisibility(View.VISIBLE);
                    }
                })
                .setDuration(200)
                .start();
    }

    /**
     * Fades to transparent over 200 ms and sets GONE only when the animation ends, so the
     * container keeps its space until the fade finishes.
     */
    private void hideConsultTypeLayout() {
        consultTypeContainerLayout.animate().alpha(0f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        consultTypeContainerLayout.setVisibility(View.GONE);
                    }
                }).start();
    }

    /**
     * All is highlighted exactly when serviceTypeId is empty. The list is then rebuilt, so every
     * call creates a new adapter.
     */
    private void handleConsultTypeView() {
        if (Statics.filtersItemData.serviceTypeId.isEmpty()) {
            btnAll_ConsultType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_selected, null));
            consultType_AllRadio.setImageResource(R.drawable.ic_radio_button_filter_selected);
        } else {
            btnAll_ConsultType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
            consultType_AllRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
        }
        initialConsultTypeRecyclerView();
    }

    /**
     * The click callback turns All off and stores the tapped item's id as serviceTypeId. Its
     * parameter named type is a ConsultServiceType item, not the fragment's type field.
     */
    private void initialConsultTypeRecyclerView() {
        adapter = new ConsultServiceTypeListAdapter(activity, (type, position) -> {
            btnAll_ConsultType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
            consultType_AllRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);

            Statics.filtersItemData.serviceTypeId = type.id;
        });

        // A new ArrayList is submitted, so the adapter never holds the same instance as
        // consultServiceTypes.
        adapter.submitList(new ArrayList<>(consultServiceTypes));
        consultServiceTypeRecyclerView.setAdapter(adapter);
    }

    /**
     * Stores the code in returnType first. Codes other than the three cases are stored without any
     * view change.
     */
    private void handleCenterTypeView(String type) {
        this.returnType = type;

        switch (type) {
            case "both":
                enableGenderLayout();
                isCenterSelected = false;

                btnAll_CenterType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_selected, null));
                centerType_AllRadio.setImageResource(R.drawable.ic_radio_button_filter_selected);
                btnCenters_CenterType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                centerType_CentersRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                btnDoctors_CenterType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                centerType_DoctorsRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                break;
            case "doctor":
                enableGenderLayout();
                isCenterSelected = false;

                btnAll_CenterType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                centerType_AllRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                btnCenters_CenterType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                centerType_CentersRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                btnDoctors_CenterType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_selected, null));
                centerType_DoctorsRadio.setImageResource(R.drawable.ic_radio_button_filter_selected);
                break;
            // Disabling gender clears the gender list but leaves selectedGenderId alone. For
            // example, choose male ("1"), then center, then doctor: enableGenderLayout calls
            // handleGenderView("1"), which puts "1" back into the list.
            case "center":
                disableGenderLayout();
                isCenterSelected = true;

                btnAll_CenterType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                centerType_AllRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                btnCenters_CenterType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_selected, null));
                centerType_CentersRadio.setImageResource(R.drawable.ic_radio_button_filter_selected);
                btnDoctors_CenterType.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                centerType_DoctorsRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                break;
        }
    }

    /**
     * "0" clears the gender list, meaning no restriction. "1" and "2" leave exactly that id in the
     * list. "-1" shows disabled icons and clears the list without touching selectedGenderId.
     */
    private void handleGenderView(String type) {
        switch (type) {
            case "0":
                btnAll_Gender.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_selected, null));
                gender_AllRadio.setImageResource(R.drawable.ic_radio_button_filter_selected);
                btnMale_Gender.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                gender_MaleRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                btnFemale_Gender.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                gender_FemaleRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                Statics.filtersItemData.gender.clear();
                selectedGenderId = "0";
                break;
            case "1":
                btnAll_Gender.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                gender_AllRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                btnMale_Gender.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_selected, null));
                gender_MaleRadio.setImageResource(R.drawable.ic_radio_button_filter_selected);
                btnFemale_Gender.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                gender_FemaleRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                Statics.filtersItemData.gender.clear();
                Statics.filtersItemData.gender.add(type);
                selectedGenderId = "1";
                break;
            case "2":
                btnAll_Gender.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                gender_AllRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                btnMale_Gender.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                gender_MaleRadio.setImageResource(R.drawable.ic_radio_button_filter_unselected);
                btnFemale_Gender.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_selected, null));
                gender_FemaleRadio.setImageResource(R.drawable.ic_radio_button_filter_selected);
                Statics.filtersItemData.gender.clear();
                Statics.filtersItemData.gender.add(type);
                selectedGenderId = "2";
                break;
            case "-1":
                btnAll_Gender.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                gender_AllRadio.setImageResource(R.drawable.ic_radio_button_filter_disabled);
                btnMale_Gender.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                gender_MaleRadio.setImageResource(R.drawable.ic_radio_button_filter_disabled);
                btnFemale_Gender.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_radio_unselected, null));
                gender_FemaleRadio.setImageResource(R.drawable.ic_radio_button_filter_disabled);
                Statics.filtersItemData.gender.clear();
                break;
        }
    }

    /**
     * Sets isExpertiseSelected from the expertise list. The stored name is cleared when the list
     * is empty, so the text always matches the session.
     */
    private void handleExpertiseView() {
        if (Statics.filtersItemData.expertise.isEmpty()) {
            isExpertiseSelected = false;
            btnExpertise.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_unselected, null));
            expertiseText.setTypeface(globalVariable.getTypefaceLight());
            sessionManager.clearExpertiseFilterName();
        } else {
            isExpertiseSelected = true;
            btnExpertise.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_selected, null));
            expertiseText.setTypeface(globalVariable.getTypefaceMedium());
        }
        expertiseText.setText(sessionManager.getExpertiseFilterName());
    }

    /**
     * Must run after handleExpertiseView because it reads isExpertiseSelected. Without an
     * expertise, the sub-expertise list and its stored name are both cleared, not just greyed out.
     */
    private void handleSubExpertiseView() {

        if ( isExpertiseSelected ) {
            subExpertiseArrow.setImageResource(R.drawable.ic_arrow_down_color_accent);
            subExpertiseText.setTextColor(activity.getResources().getColor(R.color.colorAccent));

            if (Statics.filtersItemData.subExpertise.isEmpty()) {
                btnSubExpertise.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_unselected, null));
                subExpertiseText.setTypeface(globalVariable.getTypefaceLight());
                sessionManager.clearSubExpertiseFilterName();
            } else {
                btnSubExpertise.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_selected, null));
                subExpertiseText.setTypeface(globalVariable.getTypefaceMedium());
            }
        } else {
            btnSubExpertise.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_disabled, null));
            subExpertiseText.setTypeface(globalVariable.getTypefaceLight());
            subExpertiseText.setTextColor(activity.getResources().getColor(R.color.section_border));
            subExpertiseArrow.setImageResource(R.drawable.ic_arrow_down_border_color);
            sessionManager.clearSubExpertiseFilterName();
            Statics.filtersItemData.subExpertise.clear();
        }

        subExpertiseText.setText(sessionManager.getSubExpertiseFilterName());
    }

    /**
     * With consult chosen, province is marked unselected and its stored name cleared, but the
     * province list is kept. The text is left as disableProvinceAndCityLayout set it.
     */
    private void handleProvinceView() {
        if ( isConsultSelected ) {
            isProvinceSelected = false;
            btnProvince.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_disabled, null));
            provinceText.setTypeface(globalVariable.getTypefaceLight());
            sessionManager.clearProvinceFilterName();
        }
        else {
            if (Statics.filtersItemData.province.isEmpty()) {
                isProvinceSelected = false;
                btnProvince.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_unselected, null));
                provinceText.setTypeface(globalVariable.getTypefaceLight());
                sessionManager.clearProvinceFilterName();
            } else {
                isProvinceSelected = true;
                btnProvince.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_selected, null));
                provinceText.setTypeface(globalVariable.getTypefaceMedium());
            }
            provinceText.setText(sessionManager.getProvinceFilterName());
        }
    }

    /**
     * Must run after handleProvinceView. Without a province, the city list and its stored name are
     * cleared, so a city can never be kept without a province.
     */
    private void handleCityView() {
        if ( isProvinceSelected ) {
            cityArrow.setImageResource(R.drawable.ic_arrow_down_color_accent);
            cityText.setTextColor(activity.getResources().getColor(R.color.colorAccent));

            if (Statics.filtersItemData.city.isEmpty()) {
                isCitySelected = false;
                btnCity.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_unselected, null));
                cityText.setTypeface(globalVariable.getTypefaceLight());
                sessionManager.clearCityFilterName();
            } else {
                isCitySelected = true;
                btnCity.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_selected, null));
                cityText.setTypeface(globalVariable.getTypefaceMedium());
            }
        }
        else {
            isCitySelected = false;
            btnCity.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_disabled, null));
            cityText.setTypeface(globalVariable.getTypefaceLight());
            cityText.setTextColor(activity.getResources().getColor(R.color.section_border));
            cityArrow.setImageResource(R.drawable.ic_arrow_down_border_color);
            sessionManager.clearCityFilterName();
            Statics.filtersItemData.city.clear();
        }
        cityText.setText(sessionManager.getCityFilterName());
    }

    /**
     * Greys out both rows and replaces their texts with fixed placeholder labels. The stored names
     * and filter data are not changed.
     */
    private void disableProvinceAndCityLayout() {
        provinceAndCityTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.section_border, null));
        btnProvince.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_disabled, null));
        provinceText.setTypeface(globalVariable.getTypefaceLight());
        provinceText.setTextColor(activity.getResources().getColor(R.color.section_border));
        provinceArrow.setImageResource(R.drawable.ic_arrow_down_border_color);
        btnCity.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_disabled, null));
        cityText.setTypeface(globalVariable.getTypefaceLight());
        cityText.setTextColor(activity.getResources().getColor(R.color.section_border));
        cityArrow.setImageResource(R.drawable.ic_arrow_down_border_color);
        provinceText.setText("استان");
        cityText.setText("شهر");
    }

    /**
     * Restores the rows using isProvinceSelected and isCitySelected as they were last set. On the
     * first handleViews pass both flags are still false, and handleProvinceView and handleCityView
     * then repaint the rows correctly.
     */
    private void enableProvinceAndCityLayout() {
        provinceAndCityTitle.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        provinceText.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        provinceArrow.setImageResource(R.drawable.ic_arrow_down_color_accent);
        cityText.setTypeface(globalVariable.getTypefaceLight());

        if ( isProvinceSelected ) {
            provinceText.setText(sessionManager.getProvinceFilterName());
            btnProvince.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_selected, null));
            provinceText.setTypeface(globalVariable.getTypefaceMedium());
            cityText.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            cityArrow.setImageResource(R.drawable.ic_arrow_down_color_accent);

            if ( isCitySelected ) {
                cityText.setText(sessionManager.getCityFilterName());
                cityText.setTypeface(globalVariable.getTypefaceMedium());
                btnCity.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_selected, null));
            }
            else {
                btnCity.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_unselected, null));
            }
        }
        else {
            btnProvince.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_unselected, null));
            provinceText.setTypeface(globalVariable.getTypefaceLight());
            btnCity.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_filters_disabled, null));
            cityText.setTextColor(activity.getResources().getColor(R.color.section_border));
            cityArrow.setImageResource(R.drawable.ic_arrow_down_border_color);
        }
    }

    /**
     * Greys the gender texts and applies the "-1" state, which empties the gender list.
     */
    private void disableGenderLayout() {
        genderTitle.setTextColor(activity.getResources().getColor(R.color.section_border));
        gender_AllText.setTextColor(activity.getResources().getColor(R.color.section_border));
        gender_MaleText.setTextColor(activity.getResources().getColor(R.color.section_border));
        gender_FemaleText.setTextColor(activity.getResources().getColor(R.color.section_border));
        handleGenderView("-1");
    }

    /**
     * Restores the accent colours and reapplies selectedGenderId, bringing back the gender chosen
     * before center was selected.
     */
    private void enableGenderLayout() {
        genderTitle.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        gender_AllText.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        gender_MaleText.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        gender_FemaleText.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        handleGenderView(selectedGenderId);
    }

    /**
     * Runs only on save. It removes data that conflicts with the final choices: consult drops
     * province, city and their names and writes "0" to the province-active preference, and center
     * drops gender and resets selectedGenderId to "0".
     */
    private void checkConditions() {
        if ( isConsultSelected ) {
            sessionManager.clearProvinceFilterName();
            sessionManager.clearCityFilterName();

            isProvinceSelected = false;
            isCitySelected = false;

            // The texts are set from the session after the names are cleared, so they show
            // whatever the session returns for an empty name.
            provinceText.setText(sessionManager.getProvinceFilterName());
            cityText.setText(sessionManager.getCityFilterName());
            Statics.filtersItemData.province.clear();
            Statics.filtersItemData.city.clear();
            Statics.saveToPref(activity, "filter_province_id_active", "0");
        }

        if ( isCenterSelected )
        {
            Statics.filtersItemData.gender.clear();
            selectedGenderId = "0";
            handleGenderView("-1");
        }
    }

    /**
     * Removes conflicting data, then serialises Statics.filtersItemData with Gson and stores it in
     * GlobalClass together with the mapped return type. If a JSONException is thrown, the trace is
     * printed and the screen stays open, because onBackPressed is skipped.
     */
    private void setFilters() {
        checkConditions();

        try {
                globalVariable.clearFilters();
                if (globalVariable.getFilters() == null) {
                    globalVariable.newFilters();
                    globalVariable.getFilters().put("text", "");
                }

                String json = new Gson().toJson(Statics.filtersItemData);

                // Building the JSONObject from the Gson string is what can throw JSONException.
                globalVariable.setFilters(new JSONObject(json));
                globalVariable.setReturnType(getReturnType(returnType));
                Log.d(TAG, "setFilters: " + globalVariable.getFilters().toString());
                // Pops back to the previous screen, or finishes FiltersActivity if nothing is on
                // the back stack.
                activity.onBackPressed();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares case-insensitively. For example, "doctor" gives id "1", value "doctor" and the
     * trimmed label text as the name. An unmatched code returns a freshly constructed ReturnType
     * with no fields set.
     */
    private ReturnType getReturnType(String type) {

        ReturnType returnTypeModel = new ReturnType();

        if (type.equalsIgnoreCase("both")) {
            returnTypeModel.setId("0");
            returnTypeModel.setValue("both");
            returnTypeModel.setName(centerType_AllText.getText().toString().trim());
        } else if (type.equalsIgnoreCase("doctor")) {
            returnTypeModel.setId("1");
            returnTypeModel.setValue("doctor");
            returnTypeModel.setName(centerType_DoctorsText.getText().toString().trim());
        } else if (type.equalsIgnoreCase("center")) {
            returnTypeModel.setId("2");
            returnTypeModel.setValue("center");
            returnTypeModel.setName(centerType_CentersText.getText().toString().trim());
        }

        return returnTypeModel;
    }

}
