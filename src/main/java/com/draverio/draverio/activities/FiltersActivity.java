/*
 * Hosts the filter screens in one fragment container and picks the first screen from the launch
 * extra. "province" and "expertise" open a filter item list marked as coming from search; any
 * other value builds the list of active consult service types and opens the all-filters screen
 * with it. The toolbar's back button runs normal back navigation. The remove-filter button acts on
 * whichever fragment is current: on the all-filters screen it clears filter state in GlobalClass,
 * preferences and Statics, depending on filterType, and redraws; on the item list it calls
 * onBtnRemoveFilterClickListener.
 */
package com.draverio.draverio.activities;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.fragments.AllFiltersFragment;
import com.draverio.draverio.fragments.FilterItemsFragment;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.listeners.OnBtnRemoveFilterClickListener;
import com.draverio.draverio.models.filters.ConsultServiceType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FiltersActivity extends AppCompatActivity {

    private GlobalClass globalVariable;
    /**
     * Defaults to "all", which falls to the default branch of both switches, as does any value
     * they don't name; getExtras overwrites it whenever the intent carries extras.
     */
    private String filterType = "all";
    private FrameLayout fragmentHolder;
    private TextView btnBack, btnRemoveFilter;
    /**
     * Nothing in this class assigns it; it is used only when FilterItemsFragment is current and
     * remove-filter is pressed, so it has to be set by then.
     */
    public OnBtnRemoveFilterClickListener onBtnRemoveFilterClickListener;
    private SessionManager sessionManager;
    /**
     * consultServiceTypes holds only the active entries and is what the all-filters screen
     * receives; tempConsultServiceTypes ends up referring to the full cached list.
     */
    private List<ConsultServiceType> consultServiceTypes, tempConsultServiceTypes;
    private ToastClass toastClass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        globalVariable = (GlobalClass) getApplication();
        sessionManager = new SessionManager(this);
        toastClass = new ToastClass(this);
        getExtras();
        initialElements();
        initialFonts();
        setToolbarButtonsText("فیلترها");
//---------لود مستقیم فیلتراستان اگر سرچ کردیم استان و منطقه رو تعیین کنیم
            switch (filterType) {
                case "province":
                    loadFilterItemsFragment("province");
                    break;

                case "expertise":
                    loadFilterItemsFragment("expertise");
                    break;

                default:
                    getConsultServiceTypes();
            }

        setActionListener();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed pops the back stack first, so the lookup below sees the fragment now
        // on screen, and the title is reset only when that is the all-filters screen.
        super.onBackPressed();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.ac_filters_fragment_holder);
        if (currentFragment instanceof AllFiltersFragment) {
            btnBack.setText("فیلترها");
        }
    }

    private void getExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            filterType = extras.getString("filter_type");
        }
    }

    private void initialElements() {
        btnBack = findViewById(R.id.toolbar_with_back_btn_back);
        btnRemoveFilter = findViewById(R.id.toolbar_with_back_btn_remove_filter);
        fragmentHolder = findViewById(R.id.ac_filters_fragment_holder);
    }

    private void initialFonts() {
        btnBack.setTypeface(globalVariable.getTypefaceMedium());
        btnRemoveFilter.setTypeface(globalVariable.getTypefaceLight());
    }

    private void setActionListener() {
        btnBack.setOnClickListener(view -> onBackPressed());
        btnRemoveFilter.setOnClickListener(view -> {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.ac_filters_fragment_holder);
            if (currentFragment instanceof AllFiltersFragment) {
                // Each branch clears a different share of state. "center_type" only resets the
                // return type to "both". "service_type" marks the province filter active and drops
                // just the "turn_type" key. Any other type clears all filters, resets the return
                // type and flags the province filter as cleared. Every branch then reloads the
                // all-filters screen so it redraws from the new state.
                switch (filterType) {
                    case "center_type":
                        globalVariable.setReturnType(Utility.getReturnType("both"));
                        loadAllFiltersFragment(filterType);
                        break;
                    case "service_type":
                        Statics.saveToPref(this, "filter_province_id_active", "1");
                        // Guards both a missing filters object and an absent key before removing.
                        if (globalVariable.getFilters() != null && globalVariable.getFilters().has("turn_type"))
                            globalVariable.getFilters().remove("turn_type");
                        loadAllFiltersFragment(filterType);
                        break;
                    default:
                        Statics.saveToPref(this, "filter_province_id_active", "0");
                        Statics.isProvinceFilterCleared = true;
                        globalVariable.clearFilters();
                        globalVariable.setReturnType(Utility.getReturnType("both"));
                        loadAllFiltersFragment(filterType);
                }
            } else if (currentFragment instanceof FilterItemsFragment) {
                onBtnRemoveFilterClickListener.onBtnRemoveFilterClick();
            }
        });
    }

    public void setToolbarButtonsText(String currentFragmentTitle) {
        btnBack.setText(currentFragmentTitle);
        btnRemoveFilter.setText("حذف فیلتر");
    }

    /**
     * replace is committed without addToBackStack, so repeated reloads after removing filters add
     * no back entries.
     */
    private void loadAllFiltersFragment(String filterType) {
        Bundle bundle = new Bundle();
        bundle.putString("type", filterType);
        bundle.putSerializable("consult_service_type", (Serializable) consultServiceTypes);
        AllFiltersFragment allFiltersFragment = AllFiltersFragment.newInstance(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.ac_filters_fragment_holder, allFiltersFragment);
        ft.commit();
    }


    private void loadFilterItemsFragment(String filterName) {
        Bundle bundle = new Bundle();
        bundle.putString("type", filterName);
        // Tells the item list it was opened straight from search rather than from the all-filters
        // screen.
        bundle.putBoolean("is_from_search", true);
        FilterItemsFragment filterItemsFragment = FilterItemsFragment.newInstance(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.ac_filters_fragment_holder, filterItemsFragment);
        ft.commit();
    }

    /**
     * Fills the static base-info cache from SessionManager only when it is empty, then keeps
     * entries whose isActive is true; for example, three types flagged true, false, true pass two
     * entries on. The empty list made for tempConsultServiceTypes is replaced by a reference to
     * the cached list, which is only read here.
     */
    private void getConsultServiceTypes() {
        consultServiceTypes = new ArrayList<>();
        tempConsultServiceTypes = new ArrayList<>();
        if (Statics.baseInfoItemData == null) {
            Statics.baseInfoItemData = sessionManager.getBaseInfo();
        }
        tempConsultServiceTypes = Statics.baseInfoItemData.consultServiceTypeList;
        for (ConsultServiceType consultServiceType : tempConsultServiceTypes) {
            if (consultServiceType.isActive) {
                consultServiceTypes.add(consultServiceType);
            }
        }
        loadAllFiltersFragment(filterType);
    }
}
