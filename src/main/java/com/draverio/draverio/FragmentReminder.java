/*
 * Shows a reminders screen with a four-tab bottom bar, a back control in the toolbar and a
 * floating button that opens the add-reminder activity. Tab selection only logs and updates one
 * flag, previewAllReminder_boolean, which is true only while the first tab is selected. The back
 * handler reads that flag to choose its action. When the first tab is showing, back swaps in
 * FragmentMyTurns. On any other tab it returns to the first tab, which resets the flag.
 */
package com.draverio.draverio;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

public class FragmentReminder extends Fragment implements View.OnClickListener {


    private View include_navigationBottom;
    private View include_itemViewReminder;
    private RecyclerView recyclerListReminder;
    private AHBottomNavigation navigation_bottom;
    private FloatingActionButton floatingActionButton;
    private TextView tv_back_toolbar;
    private TextView textTitleNameReminder;
    private TextView textAmountOfMedicine;
    private TextView textTime_reminder;
    private TextView textDate_reminder;
    private ImageView imgView_iconReminder;
    private ImageButton imgBtn_deleteReminder;
    private ImageButton imgBtn_setting;

    /**
     * Starts as true to match the first tab, which the bar shows as selected at creation. Each
     * load method rewrites it, and onClick reads it.
     */
    private boolean previewAllReminder_boolean = true;

    public FragmentReminder() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.remind_view, container, false);

        include_navigationBottom = view.findViewById(R.id.reminderView_includeNavigationButton);
        include_itemViewReminder = view.findViewById(R.id.reminderView_includeItemReminder);

        recyclerListReminder = (RecyclerView) view.findViewById(R.id.reminderView_recyclerReminder);
        navigation_bottom = (AHBottomNavigation) view.findViewById(R.id.reminderView_bottom_navigation);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.reminderView_floatingActionButton);

        tv_back_toolbar = (TextView) view.findViewById(R.id.tv_back);


        textTitleNameReminder = (TextView) view.findViewById(R.id.textView_titleName);
        textAmountOfMedicine = (TextView) view.findViewById(R.id.textView_amountOfMedicine);
        textTime_reminder = (TextView) view.findViewById(R.id.textView_time);
        textDate_reminder = (TextView) view.findViewById(R.id.textView_date);
        imgView_iconReminder = (ImageView) view.findViewById(R.id.img_iconReminder);
        imgBtn_deleteReminder = (ImageButton) view.findViewById(R.id.imageButton_deleteReminder);
        imgBtn_setting = (ImageButton) view.findViewById(R.id.imageButton_setting);


        // The fragment is its own click listener, and onClick below only acts on this view's id.
        tv_back_toolbar.setOnClickListener(this);


        // Create items
        AHBottomNavigationItem nav_otherReminderIcon = new AHBottomNavigationItem(R.string.nav_otherReminder, R.mipmap.ic_reminder_timer, R.color.color_tab_1);
        AHBottomNavigationItem nav_meetingReminderIcon = new AHBottomNavigationItem(R.string.nav_meetingReminder, R.mipmap.ic_meeting_reminder, R.color.color_tab_2);
        AHBottomNavigationItem nav_turnReminderIcon = new AHBottomNavigationItem(R.string.nav_turnReminder, R.mipmap.ic_turn_reminder, R.color.color_tab_3);
        AHBottomNavigationItem nav_medicineReminderIcon = new AHBottomNavigationItem(R.string.nav_medicineReminder, R.mipmap.ic_medicine_reminder, R.color.color_tab_3);

        // Add items
        navigation_bottom.addItem(nav_otherReminderIcon);
        // The order of the addItem calls sets each tab's position, 0 to 3, which the switch in the
        // tab listener depends on.
        navigation_bottom.addItem(nav_meetingReminderIcon);
        navigation_bottom.addItem(nav_turnReminderIcon);
        navigation_bottom.addItem(nav_medicineReminderIcon);

        // Set background color
        navigation_bottom.setDefaultBackgroundColor(Color.parseColor("#3F4079"));
        // The accent color tints the selected tab and the inactive color tints the others. Both
        // are parsed from hex strings at view creation.
        navigation_bottom.setAccentColor(Color.parseColor("#FFFFFF"));
        navigation_bottom.setInactiveColor(Color.parseColor("#888888"));


        // The font is loaded from the app's assets on each onCreateView call and must exist under
        // that path. It is applied only to the tab titles.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANYekanRegularMobile(FaNum).ttf");

        // Change the typeface of the titles with a custom font
        navigation_bottom.setTitleTypeface(font);

        // Titles are shown on every tab, not only on the selected one.
        navigation_bottom.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);


        // Maps the tab position to a load method: 0 to loadAllReminder, and 1, 2 and 3 to the
        // meeting, turn and medicine loaders.
        navigation_bottom.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                switch (position) {
                    case 0:
                        loadAllReminder();
                        break;

                    case 1:
                        loadMeetingReminder();
                        break;

                    case 2:
                        loadTurnReminder();
                        break;

                    case 3:
                        loadMedicineReminder();
                        break;


                }


                // Returns true for every position, including any that the switch does not handle.
                return true;
            }
        });


        // The intent is built once per created view and reused by every tap on the floating
        // button.
        final Intent startAddReminderActivity = new Intent(getActivity(), ActivityAddReminder.class);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call goes through the host activity, so the result for request code 1397
                // arrives in the activity's onActivityResult and not in this fragment's.
                getActivity().startActivityForResult(startAddReminderActivity, 1397);
            }
        });


        return view;
    }


    /**
     * The only loader that sets the flag to true, which lets the next back press leave the screen.
     */
    private void loadAllReminder() {

        Log.i("reminder","loadAllReminder");

        previewAllReminder_boolean = true;


    }

    /**
     * This loader and the turn and medicine loaders all set the flag to false, so back first
     * returns to the first tab.
     */
    private void loadMeetingReminder(){
        Log.i("reminder","loadMeetingReminder");

        previewAllReminder_boolean = false;


    }

    private void loadTurnReminder(){
        Log.i("reminder","loadTurnReminder");

        previewAllReminder_boolean = false;


    }

    private void loadMedicineReminder(){
        Log.i("reminder","loadMedicineReminder");

        previewAllReminder_boolean = false;

    }



    /**
     * Clicks from views other than tv_back are ignored.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.tv_back) {


            // True only while the first tab is the last one selected.
            if (previewAllReminder_boolean) {

                FragmentMyTurns fragmentMyTurns = new FragmentMyTurns();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fl, fragmentMyTurns);
                // The back-stack entry lets system back restore this fragment in the R.id.fl
                // container after the replace.
                transaction.addToBackStack(null);
                transaction.commit();

            } else {
                // Selecting tab 0 runs the tab listener, which calls loadAllReminder and sets the
                // flag back to true. A second back press then opens FragmentMyTurns.
                navigation_bottom.setCurrentItem(0);
            }


        }


    }
}
