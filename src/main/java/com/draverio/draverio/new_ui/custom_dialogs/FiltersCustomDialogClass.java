/*
 * Presents a filter dialog whose chosen criteria are gathered as typed Filter entries and then
 * written into the application-wide filter JSON held by GlobalClass. On creation it loads lookup
 * lists from the database, then rebuilds the working list tempFilters and the row labels from the
 * filter JSON already stored, so reopening the dialog shows the last applied choices. Tapping a
 * row appends that row's current entries to the staging list tempFiltersLocal and opens a child
 * picker dialog; the picker's callbacks edit staging, commit it into tempFilters and refresh the
 * row label. The apply and search buttons turn tempFilters into integer id arrays per key,
 * dismiss, and notify the listener, while the remove button clears the lists, the stored keys and
 * the labels in place.
 */
package com.draverio.draverio.new_ui.custom_dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.cardview.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;

import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.CustomRadioButton.PresetRadioGroup;
import com.draverio.draverio.new_ui.CustomRadioButton.PresetValueButton;
import com.draverio.draverio.new_ui.adapters.CityFilterRecyclerViewAdapter;
import com.draverio.draverio.new_ui.adapters.GroupExpertiseFilterRecyclerViewAdapter;
import com.draverio.draverio.new_ui.adapters.ProvinceFilterRecyclerViewAdapter;
import com.draverio.draverio.new_ui.adapters.ReturnTypeFilterRecyclerViewAdapter;
import com.draverio.draverio.models.GroupExpertise;
import com.draverio.draverio.models.ReturnType;
import com.draverio.draverio.models.SubGroupExpertise;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.draverio.draverio.models.CenterType;
import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Filter;
import com.draverio.draverio.models.Insurance;
import com.draverio.draverio.models.Province;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FiltersCustomDialogClass extends Dialog{

    private Context context;
    private GlobalClass globalVariable;
    public Dialog d;
    private ImageView btnSearch,btnClose;
    private ToastClass toastClass;
    /**
     * Notified once per apply or search tap, after applyFilters has rewritten the shared filter
     * JSON and the dialog has been dismissed, so the receiver can read the new filters at once.
     */
    private final OnButtonsClickListener listener;
    private RelativeLayout typeLayout,expertiseLayout,subExpertiseLayout,provinceLayout,cityLayout;
    /**
     * Display names behind each row label, read only to build label text. After a picker tap the
     * province, city and group lists hold one name, while the sub-expertise list can hold several.
     */
    private ArrayList<String> typeNameList,expertiseNameList,subExpertiseNameList,provinceNameList,
            returnTypeNameList,cityNameList;
    private TextView typeText,expertiseText,subExpertiseText,provinceText,cityText,topBarText;
    /**
     * Lookup data loaded in onCreate before initializeTempFilter, which matches stored ids against
     * it. typesList starts without a value, while the other lookup lists start empty and keep that
     * state if their database read throws.
     */
    private List<CenterType> typesList;
    private List<GroupExpertise> expertiseList;
    private List<SubGroupExpertise> subExpertiseList;
    private List<Insurance> insurancesToFilter;
    private List<Province> provincesList=new ArrayList<>();
    private List<ReturnType> returnTypeList=new ArrayList<>();
    private List<City> citiesList=new ArrayList<>();
    /**
     * Working set of chosen criteria, one Filter per choice, typed as center_type,
     * group_expertise, expertise, gender, province or city; applyFilters turns it into the stored
     * JSON. tempFiltersLocal is the staging list that a row tap fills from tempFilters and a child
     * picker edits before committing. Both are static, so every instance shares them, and onCreate
     * replaces both lists each time a dialog is built.
     */
    public static List<Filter> tempFilters,tempFiltersLocal;
    /**
     * Value of the chosen return type, one of the value strings set in initialReturnTypeList; the
     * picker compares it with center to decide whether the gender row is shown.
     */
    private String returnType="both";
    /**
     * Fixed entry standing for showing every result; its fields are filled in onCreate, and it is
     * the instance handed to the global return type by each remove action and by the restore when
     * no return type is stored.
     */
    ReturnType returnTypeBoth=new ReturnType();
    /**
     * Group expertise entries restored from the stored JSON; the sub-expertise restore accepts an
     * expertise id only when its group is in this list. tempSubExpertiseList collects the accepted
     * sub entries.
     */
    private List<GroupExpertise> tempExpertiseList;
    private List<SubGroupExpertise> tempSubExpertiseList ;
    private EditText searchEditText;
    private CardView btnSetFilters,btnRemoveFilters;
    private PresetRadioGroup genderRadioGroup;
    /**
     * Return type last chosen, reset or restored; the picker's set button copies it into the
     * global state as it stands.
     */
    private ReturnType tempReturnType;
    /**
     * Gate for the city row: the city picker opens only while this is true, and otherwise a toast
     * asks for a province first.
     */
    private boolean provinceIsSelected=false;
    /**
     * Gate for the sub-expertise row: the sub picker opens only while a group expertise is chosen,
     * otherwise a toast asks for one first.
     */
    private boolean isGroupExpertiseSelected=false;
    private City tempCity;
    private Province tempProvince;
    private RelativeLayout genderLayout;
    private TextView genderTitle,setFiltersText,removeFiltersText;
    private RelativeLayout searchLayout;
    /**
     * Row visibility flags passed by the caller and applied once by showOrHideLayouts; nothing in
     * this class changes them after construction.
     */
    private boolean hasSearch;
    private boolean hasType;
    private boolean hasExpertise;
    private boolean hasSubExpertise;
    private boolean hasProvince;
    private boolean hasCity;
    /**
     * True while the group expertise picker is showing, so repeated taps on its row do not stack a
     * second picker; the picker's dismiss listener sets it back to false.
     */
    private boolean isExpertiseOpen=false;
    /**
     * Callback for the host; its single method runs after the filters are written and the dialog
     * is dismissed.
     */
    public interface  OnButtonsClickListener{
        public void onBtnSetFiltersClick();
    }

    /**
     * Stores the row flags and the listener only; views, lookup lists and the restore of earlier
     * filters all happen in onCreate, which runs when the dialog is first shown.
     */
    public FiltersCustomDialogClass(final Context context,boolean hasSearch,boolean hasType,boolean hasExpertise, boolean hasSubExpertise,
                                    boolean hasProvince,boolean hasCity,OnButtonsClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.hasSearch=hasSearch;
        this.hasType=hasType;
        this.hasExpertise=hasExpertise;
        this.hasSubExpertise=hasSubExpertise;
        this.hasProvince=hasProvince;
        this.hasCity=hasCity;
    }

    /**
     * Order matters: views are bound and styled before listeners and gender buttons are attached,
     * and the lookup lists are loaded before initializeTempFilter, which matches stored ids
     * against them and sets labels and radio checks on the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; requesting it after content
        // is set makes the framework throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_filters);
        setCancelable(true);
        // The same instance is later handed to the global return type by the remove actions and by
        // the restore when no return type is stored.
        returnTypeBoth.setId("0");
        returnTypeBoth.setName("نمایش همه");
        returnTypeBoth.setValue("both");
        // Replaces the default dialog window background with a transparent one so only the
        // inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The application object must be a GlobalClass and the passed context must be an Activity;
        // otherwise these casts throw ClassCastException.
        globalVariable = (GlobalClass) context.getApplicationContext();
        toastClass=new ToastClass((Activity)context);
        // Both static lists start empty for each new dialog; tempFilters is replaced once more
        // inside initializeTempFilter before the restore fills it.
        tempFilters= new ArrayList<>();
        tempFiltersLocal= new ArrayList<>();
        typeNameList=new ArrayList<>();
        expertiseNameList=new ArrayList<>();
        subExpertiseNameList=new ArrayList<>();
        provinceNameList=new ArrayList<>();
        returnTypeNameList=new ArrayList<>();
        cityNameList=new ArrayList<>();
        expertiseList=new ArrayList<>();
        tempExpertiseList=new ArrayList<>();
        subExpertiseList=new ArrayList<>();
        tempSubExpertiseList=new ArrayList<>();
        // Makes sure a filter object exists before initializeTempFilter, whose first statement
        // calls toString on it.
        if(globalVariable.getFilters()==null){
            globalVariable.newFilters();
        }
        initialElements();
        initialFonts();
        setActionListener();
        initialRadioButtons();
        showOrHideLayouts();
        // initializeTempFilter comes last because it looks up stored ids in the lists loaded just
        // before it. The list loaders catch their own exceptions, so a JSONException caught here
        // can only come from the restore.
        try {
            initializeCenterTypeList();
            initializeExpertiseList();
            initializeSubExpertiseList();
            initialProvincesList();
            initialReturnTypeList();
            initialCitiesList();
            initializeTempFilter();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view field from the layout set in onCreate; it has to run after setContentView,
     * since findViewById searches that content and finds nothing before it.
     */
    private void initialElements(){
        typeLayout=findViewById(R.id.cd_filters_type_layout);
        expertiseLayout=findViewById(R.id.cd_filters_expertise_layout);
        subExpertiseLayout=findViewById(R.id.cd_filters_sub_expertise_layout);
        provinceLayout=findViewById(R.id.cd_filters_province_layout);
        cityLayout=findViewById(R.id.cd_filters_city_layout);
        searchLayout=findViewById(R.id.cd_filter_search_ediText_layout);
        genderLayout=findViewById(R.id.cd_filters_gender_layout);
        genderRadioGroup=findViewById(R.id.cd_filters_gender_radio_group);
        btnSetFilters=findViewById(R.id.cd_filters_btn_set_filter);
        btnRemoveFilters=findViewById(R.id.cd_filters_btn_remove_filter);
        genderTitle=findViewById(R.id.cd_filters_gender_title);
        setFiltersText=findViewById(R.id.cd_filters_btn_set_filter_text);
        removeFiltersText=findViewById(R.id.cd_filters_btn_remove_filter_text);
        typeText=findViewById(R.id.cd_filters_type_text);
        expertiseText=findViewById(R.id.cd_filters_expertise_text);
        subExpertiseText=findViewById(R.id.cd_filters_sub_expertise_text);
        provinceText=findViewById(R.id.cd_filters_province_text);
        cityText=findViewById(R.id.cd_filters_city_text);
        topBarText=findViewById(R.id.cd_filter_top_bar_text);
        btnSearch=findViewById(R.id.cd_filter_btn_search);
        btnClose=findViewById(R.id.cd_filter_btn_close);
        searchEditText=findViewById(R.id.cd_filter_search_editText);
    }

    /**
     * Loads the regular and bold typefaces from the assets folder, applying bold to the title and
     * button captions and regular to the row labels and search field; a missing font file makes
     * createFromAsset throw.
     */
    private void initialFonts() {
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        topBarText.setTypeface(bold);
        genderTitle.setTypeface(regular);
        setFiltersText.setTypeface(bold);
        removeFiltersText.setTypeface(bold);
        typeText.setTypeface(regular);
        expertiseText.setTypeface(regular);
        subExpertiseText.setTypeface(regular);
        provinceText.setTypeface(regular);
        cityText.setTypeface(regular);
        searchEditText.setTypeface(regular);
    }

    /**
     * Marks a row label as holding a choice with the bold typeface and the darker gray900 color;
     * changeTextStyleToUnselected below reverses it with regular and gray700. Each call reads the
     * font from assets again.
     */
    private void changeTextStyleToSelected(TextView textView){
        Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        textView.setTypeface(bold);
        textView.setTextColor(context.getResources().getColor(R.color.gray900));
    }
    private void changeTextStyleToUnselected(TextView textView){
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        textView.setTypeface(regular);
        textView.setTextColor(context.getResources().getColor(R.color.gray700));
    }

    /**
     * Applies the six has* flags; GONE removes a row from the layout entirely, so a hidden row
     * leaves no gap and cannot be tapped.
     */
    private void showOrHideLayouts(){
        if(hasSearch){
            searchLayout.setVisibility(View.VISIBLE);
        }else{
            searchLayout.setVisibility(View.GONE);
        }
        if(hasType){
            typeLayout.setVisibility(View.VISIBLE);
        }else{
            typeLayout.setVisibility(View.GONE);
        }
        if(hasExpertise){
            expertiseLayout.setVisibility(View.VISIBLE);
        }else{
            expertiseLayout.setVisibility(View.GONE);
        }
        if(hasSubExpertise){
            subExpertiseLayout.setVisibility(View.VISIBLE);
        }else{
            subExpertiseLayout.setVisibility(View.GONE);
        }
        if(hasProvince){
            provinceLayout.setVisibility(View.VISIBLE);
        }else{
            provinceLayout.setVisibility(View.GONE);
        }
        if(hasCity){
            cityLayout.setVisibility(View.VISIBLE);
        }else{
            cityLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the return type picker. Unlike the other pickers, a tap writes the choice into the
     * global return type at once, so the choice is held there even if this dialog is later closed
     * without applying.
     */
    private void setReturnTypeFilter(){
        new ReturnTypeFilterCustomDialogClass(context, "انتخاب نوع جستجو", new ReturnTypeFilterCustomDialogClass.OnButtonsClickListener() {
            @Override
            public void onItemClick(ArrayList<ReturnType> mData, int position, View view, ArrayList<ReturnTypeFilterRecyclerViewAdapter.ViewHolder> viewHolders) {
                // Walks the visible holders, showing the check icon only on the one whose id
                // equals the tapped item's id; that item becomes returnType, tempReturnType and
                // the type label.
                for (ReturnTypeFilterRecyclerViewAdapter.ViewHolder viewHolder : viewHolders ) {
                    if(viewHolder.id.equals(mData.get(position).getId())){
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        returnType=mData.get(position).getValue();
                        tempReturnType=mData.get(position);
                        typeText.setText(tempReturnType.getName());
                        Log.i("p24",typeText.getText().toString());
                        changeTextStyleToSelected(typeText);
                        returnTypeNameList.clear();
                        returnTypeNameList.add(mData.get(position).getName());
                        globalVariable.setReturnType(tempReturnType);
                    } else {
                        viewHolder.icon.setVisibility(View.INVISIBLE);
                    }
                }
                // The gender row is hidden only for the value center; both and doctor show it
                // again. An earlier gender choice stays in tempFilters while the row is hidden.
                if(returnType.equals("center")){
                    genderLayout.setVisibility(View.GONE);
                }else{
                    genderLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onSetFilterClick() {
                globalVariable.setReturnType(tempReturnType);
            }

            @Override
            public void onRemoveFilterClick() {
                returnType="both";
                tempReturnType=returnTypeBoth;
                typeText.setText(returnTypeBoth.getName());
                returnTypeNameList.clear();
                globalVariable.setReturnType(tempReturnType);
                genderLayout.setVisibility(View.VISIBLE);
            }

        }).show();
    }

    /**
     * Opens the single-choice group expertise picker. Picking a group commits it to tempFilters
     * straight away, drops every expertise entry and resets the sub-expertise label, so sub
     * choices do not outlive a change of group.
     */
    private void setGroupExpertiseFilter(){
        // Set before show so the row's click handler can skip opening another picker; cleared by
        // the dismiss listener below.
        isExpertiseOpen=true;
        GroupExpertiseFilterCustomDialogClass groupExpertiseFilterCustomDialogClass=new GroupExpertiseFilterCustomDialogClass(context, "انتخاب گروه تخصصی", new GroupExpertiseFilterCustomDialogClass.OnButtonsClickListener() {
            @Override
            public void onItemClick(ArrayList<GroupExpertise> mData, int position, View view, ArrayList<GroupExpertiseFilterRecyclerViewAdapter.ViewHolder> viewHolders) {
                for ( GroupExpertiseFilterRecyclerViewAdapter.ViewHolder viewHolder : viewHolders ) {
                    if (viewHolder.id.equals(mData.get(position).getId())) {
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        // Clears any staged group and sub entries before the new group is staged.
                        // A Filter has one type, so at most one of the two tests matches and
                        // iterator.remove runs at most once per element; a second call for the
                        // same element would throw IllegalStateException.
                        for (Iterator<Filter> iterator = tempFiltersLocal.iterator(); iterator.hasNext(); ) {
                            Filter filter = iterator.next();
                            if (filter.getType().equals("group_expertise")) {
                                iterator.remove();
                            }
                            if (filter.getType().equals("expertise")) {
                                iterator.remove();
                            }
                        }
                        // The staged group entry copies the tapped item's name and id, and the
                        // name list is reset to that single name for the label.
                        Filter filter = new Filter();
                        filter.setName(mData.get(position).getName());
                        filter.setType("group_expertise");
                        filter.setId(mData.get(position).getId());
                        tempFiltersLocal.add(filter);
                        expertiseNameList.clear();
                        expertiseNameList.add(filter.getName());
                        // Removes the old group and every sub entry from tempFilters; whenever a
                        // sub entry is dropped, the sub-expertise names and label are reset too.
                        for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                            Filter filter2 = iterator.next();
                            if (filter2.getType().equals("group_expertise")) {
                                iterator.remove();
                            }
                            if (filter2.getType().equals("expertise")) {
                                iterator.remove();
                                subExpertiseNameList.clear();
                                changeTextStyleToUnselected(subExpertiseText);
                                subExpertiseText.setText("زیرگروه تخصصی");
                            }
                        }
                        // Commits the staged entries. Example: staging holds only the new group 4,
                        // and tempFilters held group 3, expertise 12 and gender 1; afterwards
                        // tempFilters holds gender 1 and group 4, with the sub label back to its
                        // placeholder.
                        tempFilters.addAll(tempFiltersLocal);
                        // expertiseNameList was just given one name, so the selected branch runs
                        // here and isGroupExpertiseSelected becomes true, which opens the
                        // sub-expertise row.
                        if(expertiseNameList.isEmpty()){
                            expertiseText.setText("گروه تخصصی");
                            changeTextStyleToUnselected(expertiseText);
                            isGroupExpertiseSelected=false;
                        }else{
                            expertiseText.setText(expertiseNameList.get(0));
                            changeTextStyleToSelected(expertiseText);
                            isGroupExpertiseSelected=true;
                        }
                    } else {
                        viewHolder.icon.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onSetFilterClick() {
                for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                    Filter filter = iterator.next();
                    if (filter.getType().equals("group_expertise")) {
                        iterator.remove();
                    }
                    if (filter.getType().equals("expertise")) {
                        iterator.remove();
                        subExpertiseNameList.clear();
                        changeTextStyleToUnselected(subExpertiseText);
                        subExpertiseText.setText("زیرگروه تخصصی");
                    }
                }
                tempFilters.addAll(tempFiltersLocal);
                if(expertiseNameList.isEmpty()){
                    expertiseText.setText("گروه تخصصی");
                    changeTextStyleToUnselected(expertiseText);
                    isGroupExpertiseSelected=false;
                }else{
                    expertiseText.setText(expertiseNameList.get(0));
                    changeTextStyleToSelected(expertiseText);
                    isGroupExpertiseSelected=true;
                }
            }

            @Override
            public void onRemoveFilterClick() {
                for (Iterator<Filter> iterator = tempFiltersLocal.iterator(); iterator.hasNext(); ) {
                    Filter filter = iterator.next();
                    if (filter.getType().equals("group_expertise")) {
                        iterator.remove();
                    }
                    if (filter.getType().equals("expertise")) {
                        iterator.remove();
                    }
                }
                for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                    Filter filter = iterator.next();
                    if (filter.getType().equals("group_expertise")) {
                        iterator.remove();
                    }
                    if (filter.getType().equals("expertise")) {
                        iterator.remove();
                    }
                }
                expertiseNameList.clear();
                expertiseText.setText("گروه تخصصی");
                changeTextStyleToUnselected(expertiseText);
                subExpertiseNameList.clear();
                subExpertiseText.setText("زیرگروه تخصصی");
                changeTextStyleToUnselected(subExpertiseText);
                isGroupExpertiseSelected=false;

            }

        });

        // Dismissal by any route clears the guard so the row can open the picker again.
        groupExpertiseFilterCustomDialogClass.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isExpertiseOpen=false;
            }
        });
        groupExpertiseFilterCustomDialogClass.show();
    }

    /**
     * Opens the multi-choice sub-expertise picker; item taps only edit staging, and entries reach
     * tempFilters through the set button.
     */
    private void setSubGroupExpertiseFilter(){
        new SubGroupExpertiseFilterCustomDialogClass(context, "انتخاب زیرگروه تخصصی", new SubGroupExpertiseFilterCustomDialogClass.OnButtonsClickListener() {
            // Multi-select toggle. Entries are matched by id among the expertise entries. Only the
            // first label name equal to the item's name is removed.
            @Override
            public void onItemClick(ArrayList<SubGroupExpertise> mData, int position, View view) {
                // The checkbox is looked up inside the tapped row and flipped here, so its state
                // before the flip decides whether the item is being removed or added.
                CheckBox checkBox=view.findViewById(R.id.item_multi_select_checkbox);
                if(checkBox.isChecked()){
                    checkBox.setChecked(false);
                    for (Iterator<Filter> iterator = tempFiltersLocal.iterator(); iterator.hasNext(); ) {
                        Filter filter = iterator.next();
                        if (filter.getType().equals("expertise") && filter.getId().equals(mData.get(position).getExpertiseId())) {
                            iterator.remove();
                            for(int i=0;i<subExpertiseNameList.size();i++){
                                if(subExpertiseNameList.get(i).equals(mData.get(position).getExpertiseName())){
                                    subExpertiseNameList.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                }else{
                    // Before staging, any entry with the same expertise id and its first matching
                    // name are dropped, so repeated taps keep one staged entry and one name per
                    // expertise.
                    checkBox.setChecked(true);
                    for (Iterator<Filter> iterator = tempFiltersLocal.iterator(); iterator.hasNext(); ) {
                        Filter filter = iterator.next();
                        if (filter.getType().equals("expertise") && filter.getId().equals(mData.get(position).getExpertiseId())) {
                            iterator.remove();
                            for(int i=0;i<subExpertiseNameList.size();i++){
                                if(subExpertiseNameList.get(i).equals(mData.get(position).getExpertiseName())){
                                    subExpertiseNameList.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    // The staged entry carries the sub item's expertise id and expertise name, the
                    // same fields the restore in initializeTempFilter reads.
                    Filter filter = new Filter();
                    filter.setName(mData.get(position).getExpertiseName());
                    filter.setType("expertise");
                    filter.setId(mData.get(position).getExpertiseId());
                    tempFiltersLocal.add(filter);
                    subExpertiseNameList.add(filter.getName());

                }

            }

            @Override
            public void onSetFilterClick() {
                // Every sub-expertise entry in tempFilters is replaced by the staged list. The
                // group stays in tempFilters, which keeps it even when a province or city choice
                // has stripped it from the staged list, so a staged copy is not added again.
                for (Iterator<Filter> iterator2 = tempFiltersLocal.iterator(); iterator2.hasNext(); ) {
                    if (iterator2.next().getType().equals("group_expertise")) {
                        iterator2.remove();
                    }
                }
                for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                    Filter filter = iterator.next();
                    if (filter.getType().equals("expertise")) {
                        iterator.remove();
                    }
                }
                tempFilters.addAll(tempFiltersLocal);
                // Label text by count: none gives the placeholder, one gives the name, and more
                // are joined with the separator ، and a space, so names A, B and C become A، B، C.
                if(subExpertiseNameList.isEmpty()){
                    changeTextStyleToUnselected(subExpertiseText);
                    subExpertiseText.setText("زیرگروه تخصصی");
                }else if(subExpertiseNameList.size()==1){
                    changeTextStyleToSelected(subExpertiseText);
                    subExpertiseText.setText(subExpertiseNameList.get(0));
                }else{
                    changeTextStyleToSelected(subExpertiseText);
                    StringBuilder stringBuilder=new StringBuilder();
                    for(int i=0;i<subExpertiseNameList.size();i++){
                        if(i==subExpertiseNameList.size()-1) {
                            stringBuilder.append(subExpertiseNameList.get(i));
                        }else{
                            stringBuilder.append(subExpertiseNameList.get(i));
                            stringBuilder.append("، ");
                        }
                    }
                    subExpertiseText.setText(stringBuilder);
                }
            }

            @Override
            public void onRemoveFilterClick() {
                for (Iterator<Filter> iterator = tempFiltersLocal.iterator(); iterator.hasNext(); ) {
                    Filter filter = iterator.next();
                    if (filter.getType().equals("expertise")) {
                        iterator.remove();
                    }
                }
                for (Iterator<Filter> iterator2 = tempFilters.iterator(); iterator2.hasNext(); ) {
                    Filter filter2 = iterator2.next();
                    if (filter2.getType().equals("expertise")) {
                        iterator2.remove();
                    }
                }
                subExpertiseNameList.clear();
                changeTextStyleToUnselected(subExpertiseText);
                subExpertiseText.setText("زیرگروه تخصصی");
            }
        }).show();
    }

    /**
     * Opens the single-choice province picker; a tap commits the province to tempFilters at once
     * and drops any city, so a city picked under the old province does not remain.
     */
    private void setProvinceFilter(){
        new ProvinceFilterCustomDialogClass(context, "انتخاب استان", new ProvinceFilterCustomDialogClass.OnButtonsClickListener() {
            @Override
            public void onItemClick(ArrayList<Province> mData, int position, View view, ArrayList<ProvinceFilterRecyclerViewAdapter.ViewHolder> viewHolders) {
                for ( ProvinceFilterRecyclerViewAdapter.ViewHolder viewHolder : viewHolders ) {
                    if (viewHolder.id.equals(mData.get(position).getId())) {
                        // Writes the string 0 under the preference key filter_province_id_active
                        // on every province tap, before the lists change.
                        Statics.saveToPref(context,"filter_province_id_active","0");
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        // Clears staged province and city entries; the two type tests are
                        // exclusive, so remove runs at most once per element.
                        for (Iterator<Filter> iterator = tempFiltersLocal.iterator(); iterator.hasNext(); ) {
                            Filter filter1 = iterator.next();
                            if (filter1.getType().equals("province")) {
                                iterator.remove();
                            }
                            if (filter1.getType().equals("city")) {
                                iterator.remove();
                            }
                        }
                        Filter filter = new Filter();
                        filter.setName(mData.get(position).getName());
                        filter.setType("province");
                        filter.setId(mData.get(position).getId());
                        tempFiltersLocal.add(filter);
                        provinceNameList.clear();
                        provinceNameList.add(filter.getName());
                        // Strips group and sub entries from staging before the commit below:
                        // addAll copies the whole staging list, and tempFilters keeps its own
                        // group and sub entries, so leaving them staged would add them a second
                        // time.
                        for (Iterator<Filter> iterator2 = tempFiltersLocal.iterator(); iterator2.hasNext(); ) {
                            Filter filter2 = iterator2.next();
                            if (filter2.getType().equals("group_expertise")) {
                                iterator2.remove();
                            }
                            if (filter2.getType().equals("expertise")) {
                                iterator2.remove();
                            }
                        }
                        // Replaces the old province and any city in tempFilters; dropping a city
                        // also resets the city names and label.
                        for (Iterator<Filter> iterator3 = tempFilters.iterator(); iterator3.hasNext(); ) {
                            Filter filter3 = iterator3.next();
                            if (filter3.getType().equals("province")) {
                                iterator3.remove();
                            }
                            if (filter3.getType().equals("city")) {
                                iterator3.remove();
                                cityNameList.clear();
                                changeTextStyleToUnselected(cityText);
                                cityText.setText("شهر");
                            }
                        }
                        tempFilters.addAll(tempFiltersLocal);
                        // provinceNameList was just given one name, so the selected branch runs
                        // and provinceIsSelected opens the city row.
                        if(provinceNameList.isEmpty()){
                            provinceText.setText("استان");
                            changeTextStyleToUnselected(provinceText);
                            provinceIsSelected=false;
                        }else{
                            provinceText.setText(provinceNameList.get(0));
                            changeTextStyleToSelected(provinceText);
                            provinceIsSelected=true;
                        }
                    } else {
                        viewHolder.icon.setVisibility(View.INVISIBLE);
                    }
                }

            }

            @Override
            public void onSetFilterClick() {
                for (Iterator<Filter> iterator2 = tempFiltersLocal.iterator(); iterator2.hasNext(); ) {
                    Filter filter2 = iterator2.next();
                    if (filter2.getType().equals("group_expertise")) {
                        iterator2.remove();
                    }
                    if (filter2.getType().equals("expertise")) {
                        iterator2.remove();
                    }
                }
                for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                    Filter filter = iterator.next();
                    if (filter.getType().equals("province")) {
                        iterator.remove();

                    }
                    if (filter.getType().equals("city")) {
                        iterator.remove();
                        cityNameList.clear();
                        changeTextStyleToUnselected(cityText);
                        cityText.setText("شهر");
                    }
                }
                tempFilters.addAll(tempFiltersLocal);
                if(provinceNameList.isEmpty()){
                    provinceText.setText("استان");
                    changeTextStyleToUnselected(provinceText);
                    provinceIsSelected=false;
                }else{
                    provinceText.setText(provinceNameList.get(0));
                    changeTextStyleToSelected(provinceText);
                    provinceIsSelected=true;
                }

            }

            @Override
            public void onRemoveFilterClick() {
                for (Iterator<Filter> iterator = tempFiltersLocal.iterator(); iterator.hasNext(); ) {
                    Filter filter = iterator.next();
                    if (filter.getType().equals("province")) {
                        iterator.remove();
                    }
                    if (filter.getType().equals("city")) {
                        iterator.remove();
                    }

                }
                for (Iterator<Filter> iterator2 = tempFilters.iterator(); iterator2.hasNext(); ) {
                    Filter filter2 = iterator2.next();
                    if (filter2.getType().equals("province")) {
                        iterator2.remove();
                    }
                    if (filter2.getType().equals("city")) {
                        iterator2.remove();
                    }
                }
                provinceNameList.clear();
                provinceText.setText("استان");
                changeTextStyleToUnselected(provinceText);
                cityNameList.clear();
                cityText.setText("شهر");
                changeTextStyleToUnselected(cityText);
                provinceIsSelected=false;
            }
        }).show();
    }

    /**
     * Opens the single-choice city picker, reachable only while provinceIsSelected; a tap replaces
     * the city in tempFilters and leaves the province entry there.
     */
    private void setCityFilter(){
        new CityFilterCustomDialogClass(context, "انتخاب شهر", new CityFilterCustomDialogClass.OnButtonsClickListener() {
            @Override
            public void onItemClick(ArrayList<City> mData, int position, View view, ArrayList<CityFilterRecyclerViewAdapter.ViewHolder> viewHolders) {
                for ( CityFilterRecyclerViewAdapter.ViewHolder viewHolder : viewHolders ) {
                    if (viewHolder.id.equals(mData.get(position).getId())) {
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        // Only staged city entries are cleared here; other staged entries, apart
                        // from the group and sub entries stripped below, go into tempFilters along
                        // with the new city.
                        for (Iterator<Filter> iterator = tempFiltersLocal.iterator(); iterator.hasNext(); ) {
                            Filter filter1 = iterator.next();
                            if (filter1.getType().equals("city")) {
                                iterator.remove();
                            }

                        }
                        Filter filter = new Filter();
                        filter.setName(mData.get(position).getName());
                        filter.setType("city");
                        filter.setId(mData.get(position).getId());
                        tempFiltersLocal.add(filter);
                        cityNameList.clear();
                        cityNameList.add(filter.getName());
                        for (Iterator<Filter> iterator2 = tempFiltersLocal.iterator(); iterator2.hasNext(); ) {
                            Filter filter2 = iterator2.next();
                            if (filter2.getType().equals("group_expertise")) {
                                iterator2.remove();
                            }
                            if (filter2.getType().equals("expertise")) {
                                iterator2.remove();
                            }
                        }
                        // Only city entries leave tempFilters, so the province, group, sub and
                        // gender choices stay.
                        for (Iterator<Filter> iterator3 = tempFilters.iterator(); iterator3.hasNext(); ) {
                            Filter filter3 = iterator3.next();
                            if (filter3.getType().equals("city")) {
                                iterator3.remove();
                            }
                        }
                        tempFilters.addAll(tempFiltersLocal);
                        if(cityNameList.isEmpty()){
                            cityText.setText("شهر");
                            changeTextStyleToUnselected(cityText);
                        }else{
                            cityText.setText(cityNameList.get(0));
                            changeTextStyleToSelected(cityText);
                        }
                    } else {
                        viewHolder.icon.setVisibility(View.INVISIBLE);
                    }
                }

            }

            @Override
            public void onSetFilterClick() {
                for (Iterator<Filter> iterator2 = tempFiltersLocal.iterator(); iterator2.hasNext(); ) {
                    Filter filter2 = iterator2.next();
                    if (filter2.getType().equals("group_expertise")) {
                        iterator2.remove();
                    }
                    if (filter2.getType().equals("expertise")) {
                        iterator2.remove();
                    }
                }
                for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                    Filter filter = iterator.next();
                    if (filter.getType().equals("city")) {
                        iterator.remove();
                    }
                }
                tempFilters.addAll(tempFiltersLocal);
                if(cityNameList.isEmpty()){
                    cityText.setText("شهر");
                    changeTextStyleToUnselected(cityText);
                }else{
                    cityText.setText(cityNameList.get(0));
                    changeTextStyleToSelected(cityText);
                }
            }

            @Override
            public void onRemoveFilterClick() {
                for (Iterator<Filter> iterator = tempFiltersLocal.iterator(); iterator.hasNext(); ) {
                    Filter filter = iterator.next();
                    if (filter.getType().equals("city")) {
                        iterator.remove();
                    }

                }
                for (Iterator<Filter> iterator2 = tempFilters.iterator(); iterator2.hasNext(); ) {
                    Filter filter2 = iterator2.next();
                    if (filter2.getType().equals("city")) {
                        iterator2.remove();
                    }
                }
                cityNameList.clear();
                cityText.setText("شهر");
                changeTextStyleToUnselected(cityText);
            }

        }).show();
    }

    /**
     * Rebuilds the shared filter JSON from tempFilters: a fresh object, the search text under
     * text, then one integer array per type that has entries. Example: text abc with group 4,
     * expertise 12, expertise 15 and gender 2 gives text abc, group_expertise [4], expertise
     * [12,15] and gender [2], with no center_type, province or city keys.
     */
    private void applyFilters() {
        try {
            // Starting from a new object drops every key from the previous apply, so a type with
            // no entries is absent rather than left at its old value.
            globalVariable.setFilters(new JSONObject());
            if(globalVariable.getFilters() == null){
                globalVariable.newFilters();
            }
            if (globalVariable.getFilters()!=null && globalVariable.getFilters().has("text")) {
                globalVariable.getFilters().remove("text");
            }
            try {
                if(globalVariable.getFilters()!=null){
                    globalVariable.getFilters().put("text", searchEditText.getText().toString());
                    Log.i("p24","filter_text : "+ globalVariable.getFilters().getString("text"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // These locals shadow the expertiseList field; they collect parsed ids per type in
            // tempFilters order, duplicates included.
            List<Integer> groupExpertiseList = new ArrayList<>();
            List<Integer> expertiseList = new ArrayList<>();
            List<Integer> centerTypeList = new ArrayList<>();
            List<Integer> genderList = new ArrayList<>();
            List<Integer> provinceList = new ArrayList<>();
            List<Integer> cityList = new ArrayList<>();

            // Types outside the six cases are skipped. Each id goes through Integer.parseInt, so
            // ids must be decimal integer strings; a NumberFormatException is not caught by the
            // JSONException handlers here.
            for (Filter filter : tempFilters) {
                switch (filter.getType()) {
                    case "center_type":
                        centerTypeList.add(Integer.parseInt(filter.getId()));
                        break;
                    case "expertise":
                        expertiseList.add(Integer.parseInt(filter.getId()));
                        break;
                    case "group_expertise":
                        groupExpertiseList.add(Integer.parseInt(filter.getId()));
                        break;
                    case "gender":
                        genderList.add(Integer.parseInt(filter.getId()));
                        break;
                    case "province":
                        provinceList.add(Integer.parseInt(filter.getId()));
                        break;
                    case "city":
                        cityList.add(Integer.parseInt(filter.getId()));
                        break;
                }
            }
            // A key is written only when its list is non-empty.
            if (centerTypeList.size() != 0) {
                globalVariable.getFilters().put("center_type", new JSONArray(centerTypeList));

            }
            if (groupExpertiseList.size() != 0) {
                globalVariable.getFilters().put("group_expertise", new JSONArray(groupExpertiseList));
            }
            if (expertiseList.size() != 0) {
                globalVariable.getFilters().put("expertise", new JSONArray(expertiseList));
            }
            if (genderList.size() != 0) {
                globalVariable.getFilters().put("gender", new JSONArray(genderList));
            }
            if (provinceList.size() != 0) {
                globalVariable.getFilters().put("province", new JSONArray(provinceList));
            }
            if (cityList.size() != 0) {
                globalVariable.getFilters().put("city", new JSONArray(cityList));
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Adds three preset buttons to the gender group and maps checks to a single gender Filter in
     * tempFilters.
     */
    private void initialRadioButtons() {
        Gender bothGenders = new Gender();
        bothGenders.setKey("both");
        bothGenders.setValue("هردو");

        Gender male = new Gender();
        male.setKey("male");
        male.setValue("آقا");

        Gender female = new Gender();
        female.setKey("female");
        female.setValue("خانم");

        // List order fixes the button ids set below: female is 0, male is 1, both is 2.
        ArrayList<Gender> genders = new ArrayList<>();
        genders.add(female);
        genders.add(male);
        genders.add(bothGenders);

        for (int i = 0; i < genders.size(); i++) {
            PresetValueButton radioButton = new PresetValueButton(context);
            radioButton.setValue(genders.get(i).getValue());
            // The id is the list index, and both the listener and initializeTempFilter address
            // buttons by these numbers.
            radioButton.setId(i);
            Log.d("radio_id", radioButton.getId() + "");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // An 8 dp start margin, converted to pixels for the device density.
            params.setMargins((int) Statics.convertDpToPixel(8f, context), 0, 0, 0);
            radioButton.setLayoutParams(params);
            genderRadioGroup.addView(radioButton);
        }
        // Selects the both button before the listener is attached, so this listener does not run
        // for the default and no gender entry is added.
        genderRadioGroup.check(2);

        genderRadioGroup.setOnCheckedChangeListener(new PresetRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View presetRadioGroup, View radioButton, boolean isChecked, int checkedId) {
                Log.d("checkedId", checkedId + "");
                Log.d("checkedId", radioButton.getId() + "");
                if (checkedId == 2){
                    for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                        Filter filter = iterator.next();
                        if (filter.getType().equals("gender")) {
                            iterator.remove();
                        }
                    }
                } else if (checkedId == 1) {
                    for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                        Filter filter = iterator.next();
                        if (filter.getType().equals("gender")) {
                            iterator.remove();
                        }
                    }
                    Filter filter = new Filter();
                    filter.setName(context.getResources().getString(R.string.agha));
                    filter.setType("gender");
                    filter.setId("1");
                    tempFilters.add(filter);
                }else if(checkedId == 0){
                    for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                        Filter filter = iterator.next();
                        if (filter.getType().equals("gender")) {
                            iterator.remove();
                        }
                    }

                    Filter filter = new Filter();
                    filter.setName(context.getResources().getString(R.string.khanom));
                    filter.setType("gender");
                    filter.setId("2");
                    tempFilters.add(filter);
                }
            }
        });
    }

    /**
     * Wires row taps to their pickers and the three action buttons. Each row tap first appends
     * that row's entries from tempFilters to the staging list, so a picker's set button can write
     * them back when no new item is picked.
     */
    private void setActionListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setReturnTypeFilter();
            }
        });
        expertiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Group entries are appended, not replaced; the picker's item tap strips staged
                // group entries before staging the new one.
                for (Filter f : tempFilters) {
                    if (f.getType().equals("group_expertise")) {
                        tempFiltersLocal.add(f);
                    }
                }
                // The staging copy happens even when the guard stops a second picker from opening.
                if(!isExpertiseOpen){
                    setGroupExpertiseFilter();
                }
            }
        });
        subExpertiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (Filter f : tempFilters) {
                    if (f.getType().equals("expertise")) {
                        tempFiltersLocal.add(f);
                    }
                }
                // The sub picker is gated on a chosen group; the sub entries are still appended to
                // staging when the toast is shown instead.
                if(    isGroupExpertiseSelected){
                    setSubGroupExpertiseFilter();
                }else{
                    toastClass.toastFunction("ابتدا گروه تخصصی موردنظر را انتخاب نمایید.");
                }
            }
        });
        provinceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (Filter f : tempFilters) {
                    if (f.getType().equals("province")) {
                        Log.i("p24","tempfilters > province is : "+ f.getName());
                        tempFiltersLocal.add(f);
                    }
                }
                setProvinceFilter();
            }
        });
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (Filter f : tempFilters) {
                    if (f.getType().equals("city")) {
                        tempFiltersLocal.add(f);
                    }
                }
                // The city picker opens only after a province; as with the other rows, staging is
                // filled before the check.
                if( provinceIsSelected){
                    setCityFilter();
                }else{
                    toastClass.toastFunction("ابتدا استان خود را انتخاب نمایید.");
                }

            }
        });
        btnSetFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyFilters();
                dismiss();
                listener.onBtnSetFiltersClick();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyFilters();
                dismiss();
                listener.onBtnSetFiltersClick();
            }
        });
        btnRemoveFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isGroupExpertiseSelected=false;
                tempFilters.clear();
                if(tempFiltersLocal != null) {
                    tempFiltersLocal.clear();
                }
                // The text key is blanked rather than removed, and only when it already exists;
                // the search field is cleared in the same step.
                if(globalVariable.getFilters()!=null && globalVariable.getFilters().has("text")){
                    try {
                        searchEditText.setText("");
                        globalVariable.getFilters().put("text", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Each filter key is removed from the shared JSON when present, so the stored
                // filters hold no criteria even before the next apply.
                if(globalVariable.getFilters()!=null && globalVariable.getFilters().has("group_expertise")){
                    globalVariable.getFilters().remove("group_expertise");
                }
                if(globalVariable.getFilters()!=null && globalVariable.getFilters().has("expertise")){
                    globalVariable.getFilters().remove("expertise");
                }
                if(globalVariable.getFilters()!=null && globalVariable.getFilters().has("center_type")){
                    globalVariable.getFilters().remove("center_type");
                }
                if(globalVariable.getFilters()!=null && globalVariable.getFilters().has("gender")){
                    globalVariable.getFilters().remove("gender");
                }
                if(globalVariable.getFilters()!=null && globalVariable.getFilters().has("province")){
                    globalVariable.getFilters().remove("province");
                }
                if(globalVariable.getFilters()!=null && globalVariable.getFilters().has("city")){
                    globalVariable.getFilters().remove("city");
                }
                // The return type is reset to the shared show-everything entry and written to the
                // global state; the label gets the type placeholder text rather than that entry's
                // name.
                returnType="both";
                changeTextStyleToUnselected(typeText);
                typeText.setText("نوع");
                typeNameList.clear();
                tempReturnType=returnTypeBoth;
                globalVariable.setReturnType(tempReturnType);
                changeTextStyleToUnselected(expertiseText);
                expertiseText.setText("گروه تخصصی");
                expertiseNameList.clear();
                changeTextStyleToUnselected(subExpertiseText);
                subExpertiseText.setText("زیرگروه تخصصی");
                subExpertiseNameList.clear();
                // Checking button 2 selects both; if the group fires its listener, that only
                // removes gender entries from the already empty tempFilters.
                genderRadioGroup.check(2);
                tempProvince=null;
                // Province and city are also cleared in the global state, and the saved cityJson
                // preference is set to an empty string.
                globalVariable.setProvince(null);
                provinceIsSelected=false;
                provinceNameList.clear();
                provinceText.setText("استان");
                changeTextStyleToUnselected(provinceText);
                tempCity=null;
                globalVariable.setCity(null);
                Statics.saveToPref(context,"cityJson","");
                cityNameList.clear();
                changeTextStyleToUnselected(cityText);
                cityText.setText("شهر");
                tempReturnType=returnTypeBoth;

            }
        });
    }

    /**
     * Plain key and display-value pair for one gender preset button; initialRadioButtons shows the
     * value on the button.
     */
    class Gender {
        String key;
        String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Restores the dialog from the stored filter JSON: each array key is read back as text, split
     * into ids and turned into Filter entries in tempFilters, while the matching labels, gates,
     * return type and gender buttons are set. Ids with no match in their lookup list are dropped;
     * gender ids are kept as they are.
     */
    private void initializeTempFilter() throws JSONException {
        // getFilters must be non-null here, since toString is called before any null test;
        // onCreate creates the object when it was null.
        Log.i("p24","filters is : "+globalVariable.getFilters().toString());
        tempFilters=new ArrayList<>();
        if(globalVariable!=null){
            // toString of an org.json JSONObject gives at least {}, so only a null object takes
            // this empty branch.
            if(globalVariable.getFilters()==null || globalVariable.getFilters().toString().isEmpty()){
            }else{
                if(globalVariable.getFilters().has("text") && globalVariable.getFilters().get("text")!=null) {
                    searchEditText.setText(globalVariable.getFilters().getString("text"));
                    Log.d("filter_text", globalVariable.getFilters().getString("text"));
                }
                // Arrays are parsed as text: getString returns the array's JSON, e.g. [3,7]; the
                // brackets are stripped and the rest is split on commas into 3 and 7. An empty
                // array leaves a single empty id that matches nothing.
                if(globalVariable.getFilters().has("center_type")&& globalVariable.getFilters().get("center_type")!=null){
                    String mainStr=globalVariable.getFilters().getString("center_type");
                    mainStr=mainStr.replaceAll("\\[", "");
                    mainStr=mainStr.replaceAll("]", "");
                    mainStr=mainStr.trim();
                    String[] idsArray=mainStr.split(",");
                    List<String> idsList=new ArrayList<>(Arrays.asList(idsArray));
                    // Each stored id is compared as a string with every center type id, so only
                    // exact matches produce entries.
                    for(String id:idsList){
                        for(CenterType ct:typesList){
                            if(ct.getId().equals(id)){
                                Filter filter=new Filter();
                                filter.setId(id);
                                filter.setName(ct.getName());
                                filter.setType("center_type");
                                tempFilters.add(filter);
                            }
                        }
                    }
                    // show selected filter on single item
                    if(typeNameList.isEmpty()){
                        // Nothing in this class adds to typeNameList, so this empty case runs and
                        // sets the placeholder; the return type block further down then replaces
                        // the type label.
                        changeTextStyleToUnselected(typeText);
                        typeText.setText("نوع");
                    }
                    else if(typeNameList.size()==1){
                        changeTextStyleToSelected(typeText);
                        typeText.setText(typeNameList.get(0));
                    }else{
                        changeTextStyleToSelected(typeText);
                        StringBuilder stringBuilder=new StringBuilder();
                        for(int i=0;i<typeNameList.size();i++){
                            if(i==typeNameList.size()-1) {
                                stringBuilder.append(typeNameList.get(i));
                            }else{
                                stringBuilder.append(typeNameList.get(i));
                                stringBuilder.append("، ");
                            }
                        }
                        typeText.setText(stringBuilder);
                    }
                }
                // Same parsing as above; each matched group is also kept in tempExpertiseList for
                // the sub-expertise step, and its name is added for the label.
                if(globalVariable.getFilters().has("group_expertise")&& globalVariable.getFilters().get("group_expertise")!=null){
                    String mainStr=globalVariable.getFilters().getString("group_expertise");
                    mainStr=mainStr.replaceAll("\\[", "");
                    mainStr=mainStr.replaceAll("\\]", "");
                    mainStr=mainStr.trim();
                    String[] idsArray=mainStr.split(",");
                    List<String> idsList=new ArrayList<>(Arrays.asList(idsArray));
                    for(String id:idsList){
                        for(GroupExpertise ge:expertiseList){
                            if(ge.getId().equals(id)){
                                tempExpertiseList.add(ge);
                                Filter filter=new Filter();
                                filter.setId(id);
                                filter.setName(ge.getName());
                                filter.setType("group_expertise");
                                tempFilters.add(filter);
                                expertiseNameList.add(filter.getName());

                            }
                        }
                    }
                    // showing selected items on single item
                    if(expertiseNameList.isEmpty()){
                        // One or more restored groups open the sub-expertise gate; none closes it.
                        changeTextStyleToUnselected(expertiseText);
                        expertiseText.setText("گروه تخصصی");
                        isGroupExpertiseSelected=false;
                    }
                    else if(expertiseNameList.size()==1){
                        changeTextStyleToSelected(expertiseText);
                        expertiseText.setText(expertiseNameList.get(0));
                        isGroupExpertiseSelected=true;
                    }else{
                        changeTextStyleToSelected(expertiseText);
                        // Several names are joined with the separator ، and a space, so groups A
                        // and B give A، B.
                        StringBuilder stringBuilder=new StringBuilder();
                        for(int i=0;i<expertiseNameList.size();i++){
                            if(i==expertiseNameList.size()-1) {
                                stringBuilder.append(expertiseNameList.get(i));
                            }else{
                                stringBuilder.append(expertiseNameList.get(i));
                                stringBuilder.append("، ");
                            }
                        }
                        expertiseText.setText(stringBuilder);
                        isGroupExpertiseSelected=true;
                    }
                }
                // Runs after the group block because it needs tempExpertiseList: a stored
                // expertise id becomes an entry for each sub item with that expertise id whose
                // group id is among the restored groups, so sub choices without a restored group
                // are dropped.
                if(globalVariable.getFilters().has("expertise")&& globalVariable.getFilters().get("expertise")!=null){
                    String mainStr=globalVariable.getFilters().getString("expertise");
                    mainStr=mainStr.replaceAll("\\[", "");
                    mainStr=mainStr.replaceAll("\\]", "");
                    mainStr=mainStr.trim();
                    String[] idsArray=mainStr.split(",");
                    List<String> idsList=new ArrayList<>(Arrays.asList(idsArray));
                    for(String id:idsList){
                        for(SubGroupExpertise sge:subExpertiseList){
                            if(sge.getExpertiseId().equals(id)){
                                for(GroupExpertise ge:tempExpertiseList){
                                    if(sge.getGroupId().equals(ge.getId())){
                                        tempSubExpertiseList.add(sge);
                                        Filter filter=new Filter();
                                        filter.setId(id);
                                        filter.setName(sge.getExpertiseName());
                                        filter.setType("expertise");
                                        tempFilters.add(filter);
                                        subExpertiseNameList.add(filter.getName());
                                    }
                                }
                            }
                        }
                    }
                    // showing selected filters on single item
                    if(subExpertiseNameList.isEmpty()){
                        changeTextStyleToUnselected(subExpertiseText);
                        subExpertiseText.setText("زیرگروه تخصصی");
                    }
                    else if(subExpertiseNameList.size()==1){
                        changeTextStyleToSelected(subExpertiseText);
                        subExpertiseText.setText(subExpertiseNameList.get(0));
                    }else{
                        changeTextStyleToSelected(subExpertiseText);
                        StringBuilder stringBuilder=new StringBuilder();
                        for(int i=0;i<subExpertiseNameList.size();i++){
                            if(i==subExpertiseNameList.size()-1) {
                                stringBuilder.append(subExpertiseNameList.get(i));
                            }else{
                                stringBuilder.append(subExpertiseNameList.get(i));
                                stringBuilder.append("، ");
                            }
                        }
                        subExpertiseText.setText(stringBuilder);
                    }
                }
                // Province ids are matched like the others, but the name list is cleared before
                // each add, so with several stored ids only the last match names the label.
                if(globalVariable.getFilters().has("province")&& globalVariable.getFilters().get("province")!=null){
                    String mainStr=globalVariable.getFilters().getString("province");
                    Log.i("p24","initializeTempFilter  province filter is  "+mainStr);
                    mainStr=mainStr.replaceAll("\\[", "");
                    mainStr=mainStr.replaceAll("\\]", "");
                    mainStr=mainStr.trim();
                    String[] idsArray=mainStr.split(",");
                    List<String> idsList=new ArrayList<>(Arrays.asList(idsArray));
                    for(String id:idsList){
                        for(Province p:provincesList){
                            if(p.getId().equals(id)){

                                Filter filter=new Filter();
                                filter.setId(id);
                                filter.setName(p.getName());
                                filter.setType("province");
                                tempFilters.add(filter);
                                provinceNameList.clear();
                                provinceNameList.add(filter.getName());
                            }
                        }
                    }
                    // showing selected filters on single item
                    if(provinceNameList.isEmpty()){
                        provinceText.setText("استان");
                        changeTextStyleToUnselected(provinceText);
                        provinceIsSelected=false;
                    }
                    else{
                        provinceText.setText(provinceNameList.get(0));
                        changeTextStyleToSelected(provinceText);
                        provinceIsSelected=true;
                    }
                }
                // City restore follows the province pattern, keeping only the last matched name.
                if(globalVariable.getFilters().has("city")&& globalVariable.getFilters().get("city")!=null){
                    String mainStr=globalVariable.getFilters().getString("city");
                    mainStr=mainStr.replaceAll("\\[", "");
                    mainStr=mainStr.replaceAll("\\]", "");
                    mainStr=mainStr.trim();
                    String[] idsArray=mainStr.split(",");
                    List<String> idsList=new ArrayList<>(Arrays.asList(idsArray));
                    for(String id:idsList){
                        for(City c:citiesList){
                            if(c.getId().equals(id)){
                                Filter filter=new Filter();
                                filter.setId(id);
                                filter.setName(c.getName());
                                filter.setType("city");
                                tempFilters.add(filter);
                                cityNameList.clear();
                                cityNameList.add(filter.getName());
                            }
                        }
                    }
                    // showing selected filters on single item
                    if(cityNameList.isEmpty()){
                        cityText.setText("شهر");
                        changeTextStyleToUnselected(cityText);
                        // provinceIsSelected is overwritten here from the city match alone, so a
                        // stored city with no match closes the city gate even when a province was
                        // restored.
                        provinceIsSelected=false;
                    }
                    else{
                        cityText.setText(cityNameList.get(0));
                        changeTextStyleToSelected(cityText);
                        provinceIsSelected=true;
                    }
                }
                // The return type comes from the global state, not the filter JSON; its name
                // replaces whatever the center type block put on the type label, and value center
                // hides the gender row. When none is stored, the show-everything entry is written
                // back to the global state.
                if(globalVariable.getReturnType()!=null){
                    Log.i("p24","getreturn type is : "+ globalVariable.getReturnType().getName());
                    typeText.setText(globalVariable.getReturnType().getName());
                    changeTextStyleToSelected(typeText);
                    if(globalVariable.getReturnType().getValue().equals("center")){
                        genderLayout.setVisibility(View.GONE);
                    }else {
                        genderLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    tempReturnType=returnTypeBoth;
                    typeText.setText("نمایش همه");
                    changeTextStyleToSelected(typeText);
                    globalVariable.setReturnType(tempReturnType);
                    genderLayout.setVisibility(View.VISIBLE);
                }
                // Stored ids 1 and 2 check the male (1) and female (0) buttons, mirroring the
                // listener's mapping. Any other id still becomes a gender entry, without a name or
                // a button change.
                if(globalVariable.getFilters().has("gender")&& globalVariable.getFilters().get("gender")!=null){
                    String mainStr=globalVariable.getFilters().getString("gender");
                    mainStr=mainStr.replaceAll("\\[", "");
                    mainStr=mainStr.replaceAll("\\]", "");
                    mainStr=mainStr.trim();
                    String[] idsArray=mainStr.split(",");
                    List<String> idsList=new ArrayList<>(Arrays.asList(idsArray));
                    for(String id:idsList){
                        Filter filter=new Filter();
                        if(id.equals("1")){
                            filter.setName(context.getResources().getString(R.string.agha));
                            genderRadioGroup.check(1);

                        }else if(id.equals("2")){
                            filter.setName(context.getResources().getString(R.string.khanom));
                            genderRadioGroup.check(0);

                        }
                        filter.setId(id);
                        filter.setType("gender");
                        // Earlier gender entries are removed before adding, so one gender entry
                        // remains even if the check call above made the group's listener add one.
                        for (Iterator<Filter> iterator = tempFilters.iterator(); iterator.hasNext(); ) {
                            Filter filter2 = iterator.next();
                            if (filter2.getType().equals("gender")) {
                                iterator.remove();
                            }
                        }
                        tempFilters.add(filter);
                    }
                }
            }
        }
    }

    /**
     * Replaces the expertise list from the database; on any exception the message is read and
     * dropped, and the empty list from onCreate stays.
     */
    private void initializeExpertiseList() {
        try {
            expertiseList = globalVariable.getDb().getAllGroupExpertise();
        }catch (Exception e){
            e.getMessage();
        }

    }

    /**
     * Same pattern for sub-expertise: on failure the empty list from onCreate stays.
     */
    private void initializeSubExpertiseList() {
        try {
            subExpertiseList = globalVariable.getDb().getAllSubGroupExpertise();
        }catch (Exception e){
            e.getMessage();
        }

    }
    /**
     * Loads center types and logs each name; if the read throws, the exception is dropped and
     * typesList is left as it was.
     */
    private void initializeCenterTypeList(){
        try {
            typesList=globalVariable.getDb().getAllCenterTypes();
            for(int i=0;i<typesList.size();i++) {
                Log.i("p24", typesList.get(i).getName());
            }
        }catch (Exception e){
            e.getMessage();
        }
    }
    /**
     * Province lookup for the restore; on failure the initial empty list stays.
     */
    private void initialProvincesList(){
        try {
            provincesList=globalVariable.getDb().getAllProvinces2();
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Builds the three return types with ids 0, 1 and 2 and values both, doctor and center. The
     * local returnTypeBoth shadows the field, so the list holds a separate object with the same
     * values.
     */
    private void initialReturnTypeList() {
        ReturnType returnTypeBoth=new ReturnType();
        returnTypeBoth.setId("0");
        returnTypeBoth.setName("نمایش همه");
        returnTypeBoth.setValue("both");
        returnTypeList.add(returnTypeBoth);
        ReturnType returnTypeDoctors=new ReturnType();
        returnTypeDoctors.setId("1");
        returnTypeDoctors.setName("پزشکان");
        returnTypeDoctors.setValue("doctor");
        returnTypeList.add(returnTypeDoctors);
        ReturnType returnTypeCenters=new ReturnType();
        returnTypeCenters.setId("2");
        returnTypeCenters.setName("بیمارستان ها و کلینیک ها");
        returnTypeCenters.setValue("center");
        returnTypeList.add(returnTypeCenters);
    }

    /**
     * City lookup for the restore; on failure the initial empty list stays.
     */
    private void initialCitiesList() {
        try {
            citiesList=globalVariable.getDb().getAllCities2();
        }catch (Exception e){
            e.getMessage();
        }
    }

}
