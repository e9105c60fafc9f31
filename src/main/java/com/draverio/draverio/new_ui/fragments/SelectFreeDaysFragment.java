/*
 * Shows the free appointment days and slots for one doctor, center and service, and reserves the
 * slot the user picks. Creating the view resets the shared cancel flag, calls the free-days
 * service, removes holiday timestamps from the returned day list and loads the slots of the first
 * remaining day. The day arrows, the calendar picker and the slot grid all work on the shared days
 * list and selectedDayPosition, and each day change calls the free-slots service again. The
 * next-step button posts the chosen from/to pair to hold the slot, stores the returned request
 * code and opens the login, profile-completion or patient-choice screen. Every network callback
 * checks Statics.isCancelled, so a pending response does nothing after the user cancels the
 * loading screen.
 */
package com.draverio.draverio.new_ui.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import classes.Assist;
import classes.GlobalClass;
import classes.Statics;
import classes.ToastClass;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.activities.GetTurnActivity;
import com.draverio.draverio.new_ui.adapters.TurnsRecyclerViewAdapter;
import com.draverio.draverio.new_ui.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.new_ui.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import models.Center;
import models.Confirmation;
import models.Doctor;
import models.Service;
import models.TurnItemData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import saman.zamani.persiandate.PersianDate;

/**
 * Needs "doctor", "center" and "service" in its arguments, because every request reads center and
 * service ids and the navigation extras carry doctor and center.
 */
public class SelectFreeDaysFragment extends Fragment {

    /**
     * Set in onCreate and used afterwards for resources, preferences, dialogs and the request
     * queue, so code that runs before onCreate must not use it.
     */
    private Activity                        activity;
    private FragmentUtils                   fragmentUtils;
    private View                            rootView;
    private ToastClass                      toastClass;

    private SimilarDoctorsFragment      similarDoctorsFragment;
    private ChooseUserToGetTurnFragment chooseUserToGetTurnFragment;
    private EnterPhoneFragment enterPhoneFragment;
    private CompleteUserInfoFragment    completeUserInfoFragment;

    private ConstraintLayout    loadingLayout;
    private ConstraintLayout    selectTimeLayout;
    private ConstraintLayout    btnNextStep;

    private TextView            loadingNoteText;
    private TextView            cancelLoadingText;
    private TextView            noteText;
    private TextView            calendarText;
    private TextView            nextStepText;

    private ImageView           loadingImageView;
    private ImageView           icNoteCircle;
    private ImageView           btnNextDay;
    private ImageView           btnPreviousDay;

    private CardView            btnCancelLoading;
    private CardView            btnCalendar;

    private RecyclerView        recyclerView;
    private TurnsRecyclerViewAdapter adapter;
    /**
     * Rebuilt by initializeDateView for each loaded day and handed to a new adapter, so it only
     * ever holds the slots of the day currently shown.
     */
    private ArrayList<TurnItemData> itemsData;

    /**
     * Filled from the hold response in suspendTurn and then passed to the next screen, so
     * navigation relies on suspendTurn having set it first.
     */
    private String              requestCode;

    /**
     * Created lazily by getRequestQueue and stopped in onDestroy; all three requests of the screen
     * go through this one queue.
     */
    private RequestQueue        requestQueue;

    /**
     * Gates the next-step button: true after a slot tap or an automatic pick in
     * initializeDateView, and set back to false whenever the user moves to another day.
     */
    private boolean       isTurnSelected          =   false;

    private Doctor doctor;
    private Center center;
    private Service service;

    /**
     * Both pairs get the same second-based values on each selection; the "2" pair is the one
     * posted by suspendTurn and stored in the confirmation.
     */
    private String fromTimeStampInSec,toTimeStampInSec;
    private String fromTimeStampInSec2,toTimeStampInSec2;
    /**
     * Start of the chosen slot in seconds as a string, put into the extras of whichever screen
     * comes next.
     */
    private String myFrom;

    /**
     * Reset for each day load so that only the first slot of that day is picked automatically.
     */
    private boolean     flagSettingShowTime     =   false;

    /**
     * Application object that receives the new Confirmation and supplies the logged-in user's
     * profile for routing.
     */
    private GlobalClass globalVariable;

    /**
     * Stores the given bundle unchanged as the fragment arguments; getExtras reads doctor, center
     * and service back from it.
     */
    public static SelectFreeDaysFragment newInstance(Bundle extras) {
        SelectFreeDaysFragment fragment = new SelectFreeDaysFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Index into days of the day whose slots are shown; the arrow handlers and the date picker
     * keep it between 0 and days.size() - 1.
     */
    int selectedDayPosition = 0;
    /**
     * Zone read from the "timezone" preference and applied to each PersianCalendar built from a
     * day timestamp.
     */
    TimeZone myTimeZone;
    /**
     * Day timestamps in seconds from the "turns" array, with holiday timestamps removed; the
     * arrows, the picker and the slot request all read it.
     */
    ArrayList<Integer> days;
    /**
     * Timestamps taken from the keys of the "holidays" object; only used to filter days.
     */
    ArrayList<Integer> holidays;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured here rather than in onCreateView so the field exists before any view work
        // starts.
        activity            =   getActivity();
    }

    @Override
    public void onDestroy() {
        // Stopping the queue keeps pending requests from being sent, and nulling it makes
        // getRequestQueue build a fresh queue if the fragment is used again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the queue on first use with the application context, so the queue does not hold on to
     * the activity.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_free_days, container, false);

        globalVariable      =   (GlobalClass) activity.getApplication();
        fragmentUtils       =   new FragmentUtils(activity);
        toastClass          =   new ToastClass(activity);
        // Clears a cancel left over from an earlier visit; without this every response callback of
        // the new screen would return early.
        Statics.isCancelled =   false;

        myTimeZone          =   TimeZone.getTimeZone(Statics.loadFromPref(activity,"timezone"));
        days                =   new ArrayList<>();
        holidays            =   new ArrayList<>();

        // Order matters: the extras and views must exist before getFreeDays, which reads center
        // and service and switches layouts at once.
        getExtras();
        initialElements();
        initialFonts();
        loadGif();

        getFreeDays();

        setActionListener();

        return rootView;
    }

    /**
     * Leaves doctor, center and service null when no arguments were given, which makes the request
     * parameters fail later.
     */
    private void getExtras(){
        if (getArguments() != null) {
            doctor                  =   (Doctor) getArguments().getSerializable("doctor");
            center                  =   (Center) getArguments().getSerializable("center");
            service                 =   (Service) getArguments().getSerializable("service");
        }
    }

    /**
     * initial elements in this fragment
     */
    private void initialElements(){

        loadingLayout                           =   rootView.findViewById(R.id.frm_select_free_days_loading_layout);
        selectTimeLayout                        =   rootView.findViewById(R.id.frm_select_free_days_layout);
        btnNextStep                             =   rootView.findViewById(R.id.frm_select_free_days_next_btn);

        loadingNoteText                         =   rootView.findViewById(R.id.frm_select_free_days_loading_note_text);
        cancelLoadingText                       =   rootView.findViewById(R.id.frm_select_free_days_btn_cancel_loading_text);
        noteText                                =   rootView.findViewById(R.id.frm_select_free_days_note_text);
        calendarText                            =   rootView.findViewById(R.id.frm_select_free_days_calendar_text);
        nextStepText                            =   rootView.findViewById(R.id.frm_select_free_days_next_btn_text);

        icNoteCircle                            =   rootView.findViewById(R.id.frm_select_free_days_ic_note_circle);
        loadingImageView                        =   rootView.findViewById(R.id.frm_select_free_days_loading_gif_view);
        btnPreviousDay                          =   rootView.findViewById(R.id.frm_select_free_days_btn_previous_day);
        btnNextDay                              =   rootView.findViewById(R.id.frm_select_free_days_btn_next_day);

        btnCancelLoading                        =   rootView.findViewById(R.id.frm_select_free_days_btn_cancel_loading);
        btnCalendar                             =   rootView.findViewById(R.id.frm_select_free_days_btn_calendar);
    }

    /**
     * initial fonts in elements
     */
    private void initialFonts(){
        Typeface fontLight      =    Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface fontBold      =    Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        loadingNoteText.setTypeface(fontBold);
        cancelLoadingText.setTypeface(fontBold);
        noteText.setTypeface(fontLight);
        calendarText.setTypeface(fontBold);
        nextStepText.setTypeface(fontBold);
    }

    private void setActionListener(){
        // Opens a picker limited to the free days, starting at the earliest one; it does nothing
        // while days is empty.
        btnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<PersianCalendar> persianCalendarList = new ArrayList<>();
                // Turns each second-based timestamp into a Persian date; the month is reduced by
                // one because PersianCalendar counts months from zero while PersianDate counts
                // from one, so month 1 is stored as 0.
                for (int adding : days) {
                    long timestamp = adding;
                    PersianDate pDate = new PersianDate(new Long(timestamp*1000));
                    PersianCalendar pcPersiancalendar = new PersianCalendar();
                    pcPersiancalendar.setTimeZone(myTimeZone);
                    pcPersiancalendar.setPersianDate(pDate.getShYear(),pDate.getShMonth()-1, pDate.getShDay());
                    persianCalendarList.add(pcPersiancalendar);
                }
                // Guards get(0) below; with no free days the picker is not shown.
                if(persianCalendarList.size()>0) {
                    PersianCalendar[] days = new PersianCalendar[persianCalendarList.size()];
                    final PersianCalendar unSelectableList = persianCalendarList.get(0);
                    for (int i = 0; i < persianCalendarList.size(); i++) {
                        PersianCalendar pcPersiancalendar = new PersianCalendar();
                        // Copies only year, month and day into fresh calendars, giving the picker
                        // the selectable dates without the zone set on the source calendars.
                        pcPersiancalendar.setPersianDate(persianCalendarList.get(i).getPersianYear(), persianCalendarList.get(i).getPersianMonth(), persianCalendarList.get(i).getPersianDay());

                        days[i] = pcPersiancalendar;
                    }
                    initialDatePickerDialog(unSelectableList,days,persianCalendarList);
                }
            }
        });

        // Moves one day forward and loads that day's slots; the calendar list is rebuilt from days
        // on each click so it always matches the current list.
        btnNextDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any earlier slot choice belongs to the old day, so the next step is blocked
                // until a new slot is chosen.
                isTurnSelected = false;
                final ArrayList<PersianCalendar> persianCalendarList = new ArrayList<>();
                for (int adding : days) {
                    long timestamp = adding;
                    PersianDate pDate = new PersianDate(new Long(timestamp*1000));
                    PersianCalendar pcPersiancalendar = new PersianCalendar();
                    pcPersiancalendar.setTimeZone(myTimeZone);
                    pcPersiancalendar.setPersianDate(pDate.getShYear(),pDate.getShMonth()-1, pDate.getShDay());
                    persianCalendarList.add(pcPersiancalendar);
                }

                // With 4 days and position 3 nothing happens; with position 2 it moves to 3, greys
                // the forward arrow and requests days.get(3).
                if(selectedDayPosition<days.size()-1){
                    selectedDayPosition = selectedDayPosition + 1;
                    handleNextAndPreviousButtons();
                    PersianCalendar pcPersiancalendar = persianCalendarList.get(selectedDayPosition);
                    // The month is raised by one again because getFreeTurns and its label expect a
                    // month counted from one.
                    getFreeTurns(persianCalendarList,String.valueOf(days.get(selectedDayPosition)),pcPersiancalendar.getPersianYear(), pcPersiancalendar.getPersianMonth()+1, pcPersiancalendar.getPersianDay());
                }
            }
        });

        // Moves one day back and loads its slots, the mirror of the forward handler.
        btnPreviousDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isTurnSelected = false;
                final ArrayList<PersianCalendar> persianCalendarList = new ArrayList<>();
                for (int adding : days) {
                    long timestamp = adding;
                    PersianDate pDate = new PersianDate(new Long(timestamp*1000));
                    PersianCalendar pcPersiancalendar = new PersianCalendar();
                    pcPersiancalendar.setTimeZone(myTimeZone);
                    pcPersiancalendar.setPersianDate(pDate.getShYear(),pDate.getShMonth()-1, pDate.getShDay());
                    persianCalendarList.add(pcPersiancalendar);
                }

                // At position 0 the click is ignored, so the index never goes negative.
                if(selectedDayPosition>0){
                    selectedDayPosition = selectedDayPosition - 1;
                    handleNextAndPreviousButtons();
                    PersianCalendar pcPersiancalendar = persianCalendarList.get(selectedDayPosition);
                    getFreeTurns(persianCalendarList,String.valueOf(days.get(selectedDayPosition)),pcPersiancalendar.getPersianYear(), pcPersiancalendar.getPersianMonth()+1, pcPersiancalendar.getPersianDay());
                }
            }
        });

        // Holds the chosen slot only when one is selected; otherwise the note line turns into an
        // error message.
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statics.firebaseEventLogger(activity,"clickNextStepInSelectFreeDays",null);

                if (isTurnSelected){
                    suspendTurn();
                }else {
                    showError(getString(R.string.error_select_time));
                }
            }
        });

        // Sets the global cancel flag before leaving, so responses still in flight return without
        // touching the views.
        btnCancelLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statics.isCancelled   =   true;
                activity.onBackPressed();
            }
        });
    }

    /**
     * initial recycler view
     */
    private void initialRecyclerView(final ArrayList<TurnItemData> itemsData){
        // Creates a new adapter for each loaded day; a tap marks the slot as chosen, enables the
        // next step and records its from/to seconds.
        adapter     =   new TurnsRecyclerViewAdapter(activity, itemsData, new TurnsRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<TurnItemData> item, int position, View view, ArrayList<TurnsRecyclerViewAdapter.ViewHolder> holderItems) {
                isTurnSelected  =   true;

                enableBtnNextStep();
                fromTimeStampInSec2    =   String.valueOf(item.get(position).getFrom());
                fromTimeStampInSec     =   String.valueOf(item.get(position).getFrom());
                myFrom                 =   fromTimeStampInSec2;
                Log.i("p24","from is : " + fromTimeStampInSec2);
                toTimeStampInSec2      =   String.valueOf(item.get(position).getTo());
                toTimeStampInSec       =   String.valueOf(item.get(position).getTo());
                Log.i("p24","to is : " + toTimeStampInSec2);

                // Repaints every bound holder: the one whose from matches the tapped slot gets the
                // selected background and all others the unselected one, so only one slot looks
                // chosen.
                for (TurnsRecyclerViewAdapter.ViewHolder holderItem : holderItems) {
                    if (holderItem.from     ==  item.get(position).getFrom()){
                        holderItem.mainLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_turn_selected));
                    }else {
                        holderItem.mainLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_turn_unselected));
                    }
                }
            }
        });
        recyclerView    =   rootView.findViewById(R.id.frm_select_free_days_recycler_view);
        // Shows slots three per row; nested scrolling is off so the grid scrolls with its parent
        // layout.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3,GridLayoutManager.VERTICAL,false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * open similar doctors fragment
     */
    private void insertSimilarDoctorsFragment(String message){
        Bundle extras      =   new Bundle();
        extras.putString("message",message);
        extras.putSerializable("doctor",doctor);

        similarDoctorsFragment     =   SimilarDoctorsFragment.newInstance(extras);
        GetTurnActivity.getTurnFragmentsFlag   =   "similarDoctorsFragment";
        fragmentUtils.loadFragmentForGetTurn(similarDoctorsFragment,false);
        GetTurnActivity.similarDoctorsState(activity);
    }

    /**
     * open choose user to get turn fragment
     */
    private void insertChooseUserToGetTurnFragment(){
        // Clears the whole back stack before loading the patient-choice screen, so back does not
        // return to the slot screen.
        Bundle extras      =   new Bundle();
        extras.putString("requestCode",requestCode);
        extras.putString("myFrom",myFrom);
        extras.putSerializable("doctor",doctor);
        extras.putSerializable("center",center);

        chooseUserToGetTurnFragment   =   ChooseUserToGetTurnFragment.newInstance(extras);
        if (getFragmentManager() != null) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the stack, not just
            // the top one.
            getFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        GetTurnActivity.getTurnFragmentsFlag   =   "chooseUserToGetTurnFragment";
        fragmentUtils.loadFragmentForGetTurn(chooseUserToGetTurnFragment,false);
        GetTurnActivity.selectPatientState(activity);
    }

    /**
     * open login page
     */
    private void enterLoginProcess(){
        // Sends a user who is not logged in to phone entry, passing the request code and slot so
        // booking can continue after login; the back stack is cleared as well.
        Bundle extras      =   new Bundle();
        extras.putString("flag","GetTurn");
        extras.putString("requestCode",requestCode);
        extras.putString("myFrom",myFrom);
        extras.putSerializable("doctor",doctor);
        extras.putSerializable("center",center);
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        enterPhoneFragment     =   EnterPhoneFragment.newInstance(extras);
        GetTurnActivity.getTurnFragmentsFlag   =   "enterPhoneFragment";
        fragmentUtils.loadFragmentForGetTurn(enterPhoneFragment,false);
        GetTurnActivity.selectTimeState(activity);
    }

    /**
     * open complete user info page
     */
    private void enterCompleteUserInfoProcess(){
        // Opens profile completion for a logged-in user with missing details; unlike the two other
        // routes it leaves the back stack as it is.
        Bundle extras      =   new Bundle();
        extras.putString("flag","GetTurn");
        extras.putString("requestCode",requestCode);
        extras.putString("myFrom",myFrom);
        extras.putSerializable("doctor",doctor);
        extras.putSerializable("center",center);

        completeUserInfoFragment    =   CompleteUserInfoFragment.newInstance(extras);
        GetTurnActivity.getTurnFragmentsFlag   =   "completeUserInfoFragment";
        fragmentUtils.loadFragmentForGetTurn(completeUserInfoFragment,false);
        GetTurnActivity.selectTimeState(activity);
    }

    /**
     * load gif
     */
    private void loadGif(){
        // Plays the waiting animation from the app assets in the loading layout.
        Uri gifUri      =   Uri.parse("file:///android_asset/waiting.gif");
        Glide.with(activity).load(gifUri).into(loadingImageView);
    }

    /**
     * show loading layout
     */
    private void showLoading(String text){
        // The loading and slot layouts are always shown one at a time; hideLoading reverses this.
        loadingNoteText.setText(text);
        loadingLayout.setVisibility(View.VISIBLE);
        selectTimeLayout.setVisibility(View.GONE);
    }

    /**
     * hide loading layout
     */
    private void hideLoading(){
        loadingLayout.setVisibility(View.GONE);
        selectTimeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Greys an arrow when it cannot move further: with 3 days, position 2 greys the forward arrow
     * and position 0 greys the back arrow. With no days both are grey, since 0 >= -1 and 0 <= 0.
     */
    private void handleNextAndPreviousButtons(){
        if(selectedDayPosition >= days.size()-1){
            btnNextDay.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_next_day_gray500));
        }else{
            btnNextDay.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_next_day_gray900));
        }
        if(selectedDayPosition <= 0){
            btnPreviousDay.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_previous_day_gray500));
        }else{
            btnPreviousDay.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_previous_day_gray900));
        }
    }

    /**
     * disable btn next step
     */
    private void disableBtnNextStep(){
        // Only changes the button's look; whether the next step proceeds depends on
        // isTurnSelected.
        btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gray));
        nextStepText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_disable));
        nextStepText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_double_arrow_left_gray700),null,null,null);
    }

    /**
     * enable btn next step
     */
    private void enableBtnNextStep(){
        btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gradient));
        nextStepText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_enable));
        nextStepText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_double_arrow_left_white),null,null,null);
    }

    /**
     * Reuses the note line for errors by changing its text, colour and icon; hideError restores
     * the default look.
     */
    private void showError(String text){
        noteText.setText(text);
        noteText.setTextColor(activity.getResources().getColor(R.color.login_note_error_color));
        icNoteCircle.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_text_circle_red));
    }

    private void hideError(){
        // Restores the default prompt that asks the user to pick a slot time.
        noteText.setText("لطفا زمان نوبت خود را انتخاب نمایید:");
        noteText.setTextColor(activity.getResources().getColor(R.color.gray900));
        icNoteCircle.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_text_circle));
    }

    /**
     * make a volleyRequest and get free days
     */
    private void getFreeDays() {
        // Without a connection a retry dialog calls this method again; no request is queued until
        // the check passes.
        if (!Assist.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity,activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getFreeDays();
                }
            }).show();
        }else {
            showLoading(getString(R.string.get_turn_activity_select_free_days_loading_note));
            String currentTimeStampInSec = Long.valueOf(System.currentTimeMillis() / 1000).toString();
            TimeZone timeZone = TimeZone.getTimeZone(Statics.loadFromPref(activity,"timezone"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(timeZone);
            calendar.add(Calendar.MONTH, 3);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            String afterThreeMonthTimeStampInSec = Long.toString(calendar.getTime().getTime() / 1000);

            // One request queue is shared by the requests of this screen.
            RequestQueue queue = getRequestQueue();
            // Posts the center and service ids and asks for a calendar without slot details, then
            // fills days and holidays from the reply.
            StringRequest request = new StringRequest(Request.Method.POST, Statics.URL_GET_FREE_DAYS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            hideLoading();
                            // The loading layout is hidden first, so even a cancelled response
                            // does not leave the spinner showing.
                            if (Statics.isCancelled) { return; }
                            try {
                                // Clearing first lets a retried call replace the lists instead of
                                // adding duplicates.
                                days.clear();
                                holidays.clear();

                                JSONObject jsonObject       =   new JSONObject(response);
                                String status               =   jsonObject.getString("status");
                                String message              =   null;

                                if (jsonObject.has("message")){
                                    message = jsonObject.getString("message");
                                }
                                if (status.equalsIgnoreCase("1")){

                                    // The "calendar" value is read as a string and parsed again,
                                    // which works whether the server sends an object or an encoded
                                    // string.
                                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("calendar"));
                                    Log.i("p24",jsonObject1.toString());

                                    String start_date = null;
                                    if(jsonObject1.has("start_date"))
                                        start_date = jsonObject1.getString("start_date");

                                    String end_date = null;
                                    if(jsonObject1.has("end_date"))
                                        end_date = jsonObject1.getString("end_date");

                                    // Only the keys of "holidays" are used, each parsed as an
                                    // integer timestamp; a key that is not a number throws
                                    // NumberFormatException.
                                    if(jsonObject1.has("holidays")) {
                                        JSONObject jsonObject2 = jsonObject1.getJSONObject("holidays");

                                        Iterator<String> keys = jsonObject2.keys();
                                        while (keys.hasNext()) {
                                            String date = keys.next();
                                            holidays.add(Integer.parseInt(date));
                                        }
                                    }
                                    if(jsonObject1.has("turns")) {
                                        JSONArray jsonArray = jsonObject1.getJSONArray("turns");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            days.add((Integer) jsonArray.get(i));
                                            Log.d("daysLoggg"+i,String.valueOf(days.get(i)));
                                        }
                                        // removeAll drops every entry equal to a holiday: turns
                                        // [a, b, c] with holiday b leaves [a, c].
                                        days.removeAll(holidays);

                                        final ArrayList<PersianCalendar> persianCalendarList = new ArrayList<>();
                                        for (int adding : days) {
                                            long timestamp = adding;
                                            PersianDate pDate = new PersianDate(new Long(timestamp*1000));
                                            PersianCalendar pcPersiancalendar = new PersianCalendar();
                                            pcPersiancalendar.setTimeZone(myTimeZone);
                                            pcPersiancalendar.setPersianDate(pDate.getShYear(),pDate.getShMonth()-1, pDate.getShDay());
                                            persianCalendarList.add(pcPersiancalendar);

                                        }

                                        // The view starts on the earliest free day after each
                                        // load, with the arrow icons updated to match.
                                        selectedDayPosition = 0;
                                        handleNextAndPreviousButtons();

                                        // With every day removed as a holiday no slot request is
                                        // made and the grid stays as it was.
                                        if (!persianCalendarList.isEmpty()) {
                                            PersianCalendar pcPersiancalendar = persianCalendarList.get(0);
                                            getFreeTurns(persianCalendarList,String.valueOf(days.get(0)),pcPersiancalendar.getPersianYear(), pcPersiancalendar.getPersianMonth()+1, pcPersiancalendar.getPersianDay());
                                        }
                                    }

                                }else {
                                    // A status other than "1" shows the server message; if the
                                    // "message" key is missing, the getString in the log throws
                                    // and the catch branch runs instead.
                                    Log.i("p24","initializeFields2 status is :" + status);
                                    Log.i("p24", "freedays message is : " + jsonObject.getString("message"));
                                    new ErrorCustomDialogClass(activity,message).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that cannot be parsed shows a dialog whose button closes
                                // the whole activity, since the screen cannot work without its
                                // days.
                                new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message), new ErrorCustomDialogClass.OnBtnClickListener() {
                                    @Override
                                    public void onBtnClick() {
                                        activity.finish();
                                    }
                                }).show();
                                Log.i("p24","freedays error is : " + e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A cancelled or detached fragment ignores the failure; otherwise
                            // loading is hidden and a retry dialog calls getFreeDays again.
                            if (Statics.isCancelled) { return; }
                            if (!isAdded() || getActivity() == null) {
                                return;
                            }
                            error.getMessage();
                            hideLoading();
                            new TryAgainCustomDialogClass(activity,activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                                @Override
                                public void onTryAgainClick() {
                                    getFreeDays();
                                }
                            }).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Runs when the request body is built, after this method returns, so center,
                    // service and the activity must still be available then.
                    params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                    params.put("center_id", center.getId());
                    params.put("user_center_id", center.getUser_center_id());
                    params.put("return_type", "calendar");
                    params.put("service_id", service.getId());
                    params.put("return_free_turns", "false");
                    return params;
                }
            };
            // Uses the app's shared timeout with Volley's default retry count and backoff; the
            // same policy is set on the other two requests.
            request.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
        }
    }

    /**
     * make a volleyRequest and get free turns
     */
    private void getFreeTurns( final ArrayList<PersianCalendar> persianCalendarList, final String date, final int year, final int monthOfYear, final int dayOfMonth) {
        // Loads the slots of one day; date is the day-start timestamp in seconds sent to the
        // server, while year, month (counted from one) and day only build the header label.
        if (!Assist.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity,activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getFreeTurns(persianCalendarList,date,year,monthOfYear,dayOfMonth);
                }
            }).show();
        }else {
            showLoading(getString(R.string.get_turn_activity_select_free_days_loading_note));

            RequestQueue queue = getRequestQueue();
            StringRequest request = new StringRequest(Request.Method.POST, Statics.URL_GET_FREE_TURNS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The default note is restored and the button greyed on each reply, so
                            // an error from a previous day disappears.
                            hideLoading();
                            hideError();
                            if (Statics.isCancelled) { return; }
                            disableBtnNextStep();
                            try {
                                ArrayList<TurnItemData> turns     =    new ArrayList<>();
                                JSONObject jsonObject       =   new JSONObject(response);
                                String status               =   jsonObject.getString("status");
                                String message              =   jsonObject.getString("message");
                                if (status.equalsIgnoreCase("1")){
                                    if (jsonObject.has("result")){

                                        JSONArray jsonArray             = jsonObject.getJSONArray("result");

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            TurnItemData dataItem   =   new TurnItemData();

                                            // Each slot's from, to and workhour_turn_num are cast
                                            // straight to Integer, so the server must send them as
                                            // whole numbers.
                                            dataItem.setFrom((Integer) jsonArray.getJSONObject(i).get("from"));
                                            dataItem.setTo((Integer) jsonArray.getJSONObject(i).get("to"));
                                            dataItem.setWorkHourTurnNum((Integer) jsonArray.getJSONObject(i).get("workhour_turn_num"));

                                            turns.add(dataItem);
                                        }
                                    }

                                    // For year 1402, month 7, day 5 the label text is "1402/7/5",
                                    // shown after the weekday name.
                                    String selectedDayText = year + "/" + monthOfYear + "/" + dayOfMonth ;
                                    PersianCalendar pcPersiancalendar = new PersianCalendar();
                                    // The month is reduced by one again because PersianCalendar
                                    // counts months from zero.
                                    pcPersiancalendar.setPersianDate(year, monthOfYear-1, dayOfMonth);
                                    String selectedWeekDayName = pcPersiancalendar.getPersianWeekDayName();
                                    calendarText.setText(String.format("%s - %s", selectedWeekDayName, selectedDayText));

                                    initializeDateView(turns);

                                }else {
                                    Log.i("p24", "freeTurns message is : " + jsonObject.getString("message"));
                                    // On a failure status the grid is emptied, so slots of the
                                    // previous day cannot be picked for this one.
                                    initializeDateView(new ArrayList<TurnItemData>());
                                    new ErrorCustomDialogClass(activity,message).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                new ErrorCustomDialogClass(activity, getString(R.string.no_turn_getFreeDays)).show();
                                Log.i("p24", "freeTurns error is : " + e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Unlike getFreeDays, a failure here only hides loading and shows no
                            // retry dialog.
                            if (Statics.isCancelled) { return; }
                            if (!isAdded() || getActivity() == null) {
                                return;
                            }
                            error.getMessage();
                            hideLoading();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Unlike the free-days call this one sends the selected date and no
                    // return-type flags.
                    Map<String, String> params = new HashMap<>();
                    params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                    params.put("center_id", center.getId());
                    params.put("user_center_id", center.getUser_center_id());
                    params.put("date", date);
                    params.put("service_id", service.getId());
                    return params;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
        }
    }

    /**
     * make a volleyRequest and get request_code
     */
    private void suspendTurn() {
        // Asks the server to hold the chosen from/to slot and, on success, records a request code
        // and moves to the next booking screen.
        if (!Assist.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity,activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    suspendTurn();
                }
            }).show();
        }else {
            showLoading("لطفا کمی صبر کنید ...");

            RequestQueue queue = getRequestQueue();
            // Posts the center ids with the second-based from and to of the selected slot.
            StringRequest request = new StringRequest(Request.Method.POST, Statics.URL_SET_SUSPEND,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            hideLoading();
                            if (Statics.isCancelled) { return; }
                            try {
                                JSONObject jsonObject       =   new JSONObject(response);
                                String status               =   jsonObject.getString("status");
                                String message              =   jsonObject.getString("message");

                                if (status.equalsIgnoreCase("1")){
                                    if (jsonObject.has("request_code")){
                                        // A fresh Confirmation replaces any earlier one in the
                                        // application object, so later screens see only this
                                        // booking.
                                        globalVariable.setConfirmation(new Confirmation());
                                        globalVariable.getConfirmation().setCenter(center);
                                        globalVariable.getConfirmation().setDoctor(doctor);
                                        globalVariable.getConfirmation().setFrom(fromTimeStampInSec2);
                                        globalVariable.getConfirmation().setTo(toTimeStampInSec2);
                                        requestCode    =   jsonObject.getString("request_code");
                                        // The code is also copied to a static field of
                                        // GetTurnActivity for other screens to read.
                                        GetTurnActivity.requestCode = requestCode;

                                        Log.d("requestCode", requestCode);

                                        // Checked before navigation, since replacing fragments
                                        // needs an attached fragment; the confirmation and code
                                        // are stored even when detached.
                                        if (!isAdded() || getActivity() == null) {
                                            return;
                                        }

                                        // Routes by the "isLogin" preference: anything but "true"
                                        // goes to login; the else-if test is the exact opposite,
                                        // so it always runs otherwise.
                                        if(!Statics.loadFromPref(getActivity(),"isLogin").equals("true")){
                                            enterLoginProcess();
                                        }else if(Statics.loadFromPref(getActivity(),"isLogin").equals("true")){

                                            // A logged-in user missing any of name, family name,
                                            // gender or national code, null or empty, is sent to
                                            // complete the profile first.
                                            if(( globalVariable.getUser_2().getName() == null || globalVariable.getUser_2().getName().isEmpty()) ||
                                                    ( globalVariable.getUser_2().getFamily() == null || globalVariable.getUser_2().getFamily().isEmpty()) ||
                                                    ( globalVariable.getUser_2().getGender() == null || globalVariable.getUser_2().getGender().isEmpty()) ||
                                                    ( globalVariable.getUser_2().getNationalCode() == null || globalVariable.getUser_2().getNationalCode().isEmpty())){
                                                enterCompleteUserInfoProcess();
                                            }else{
                                                insertChooseUserToGetTurnFragment();
                                            }
                                        }
                                    }
                                }else {
                                    Log.i("p24", "suspend message is : " + jsonObject.getString("message"));
                                    new ErrorCustomDialogClass(activity, message).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                new ErrorCustomDialogClass(activity, getString(R.string.no_turn_getFreeDays)).show();
                                Log.i("p24", "set suspend error is : " + e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (Statics.isCancelled) { return; }
                            if (!isAdded() || getActivity() == null) {
                                return;
                            }
                            error.getMessage();
                            hideLoading();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Reads the "2" from/to pair set by a slot tap or by the automatic pick in
                    // initializeDateView.
                    params.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                    params.put("center_id", center.getId());
                    params.put("user_center_id", center.getUser_center_id());
                    params.put("from", fromTimeStampInSec2);
                    params.put("to", toTimeStampInSec2);
                    return params;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
        }
    }

    /**
     * initial date picker dialog
     */
    private void initialDatePickerDialog(PersianCalendar unSelectableList, PersianCalendar[] selectableList, final ArrayList<PersianCalendar> persianCalendarList) {

        // The first free day is the initial date and only dates in selectableList can be picked; a
        // picked date resets the selection and loads that day's slots.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                isTurnSelected = false;
                PersianCalendar persianCalendar = new PersianCalendar();
                // The picker gives a month counted from zero, so one is added before building the
                // PersianDate and again for getFreeTurns.
                PersianDate pDate   =   new PersianDate();
                pDate.setShYear(year);
                pDate.setShMonth(monthOfYear+1);
                pDate.setShDay(dayOfMonth);

                Log.d("selectedDayLoggg",String.valueOf(pDate.startOfDay().getTime()/1000));
                // The start of the picked day in seconds is the value compared with days and sent
                // as the date parameter.
                String selectedDayStamp = String.valueOf(pDate.startOfDay().getTime()/1000);

                // When the stamp matches an entry in days the index and arrows follow it; with no
                // match the position stays but the slots are still requested.
                for(int i = 0 ; i<days.size() ; i++){
                    if(selectedDayStamp.equals(String.valueOf(days.get(i)))){
                        selectedDayPosition = i;
                        handleNextAndPreviousButtons();
                    }
                }

                getFreeTurns(persianCalendarList,selectedDayStamp,year,monthOfYear+1,dayOfMonth);
            }
        }, unSelectableList.getPersianYear(), unSelectableList.getPersianMonth(), unSelectableList.getPersianDay());

        datePickerDialog.setThemeDark(false);

        // Limits the choice to the free days computed in the calendar click handler.
        datePickerDialog.setSelectableDays(selectableList);

        // Shown through the activity's platform fragment manager rather than this fragment's
        // support manager.
        datePickerDialog.show(getActivity().getFragmentManager(), "tpd");
    }

    /**
     * format turn times and fill the recycler view
     */
    private void initializeDateView(final ArrayList<TurnItemData> turns){
        // Formats each slot's start time, applies the doctor's booking setting for this center,
        // and hands the list to a new grid adapter.
        flagSettingShowTime    =   false;

        itemsData   =   new ArrayList<>();

        for (TurnItemData turn : turns) {

            // Converts the slot start from seconds to milliseconds and formats it as two-digit
            // hours and minutes, so 9:05 becomes "09:05".
            PersianDate pDate        =   new PersianDate(new Long((long) turn.getFrom() * 1000));
            turn.setTimeFormatted(String.format("%02d:%02d", pDate.getHour(), pDate.getMinute()));

            // The booking setting comes from the doctor's entry for the selected center. When it
            // is "0", the first returned slot is chosen automatically and the user may go to the
            // next step without tapping a slot.
            if (bookingCenter().getSettings().getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0")){
                isTurnSelected  =   true;
                // Only the first slot of the day fills the from/to fields, because the flag is set
                // on the first pass and blocks later slots.
                if (!flagSettingShowTime){
                    flagSettingShowTime =   true;
                    fromTimeStampInSec2 =   String.valueOf(turn.getFrom());
                    fromTimeStampInSec  =   String.valueOf(turn.getFrom());
                    // myFrom holds the start of the chosen slot, which the next screens receive.
                    myFrom              =   fromTimeStampInSec2;
                    toTimeStampInSec2   =   String.valueOf(turn.getTo());
                    toTimeStampInSec    =   String.valueOf(turn.getTo());
                }
            }
            itemsData.add(turn);
        }
        initialRecyclerView(itemsData);
    }

    /**
     * Returns the doctor's center entry whose id equals the selected center's id, because the
     * booking settings are read from that entry.
     */
    private Center bookingCenter(){
        for (Center c : doctor.getCenters()) {
            if (center.getId().equals(c.getId())) {
                return c;
            }
        }
        // Without a matching id the doctor's first center is used; with an empty center list this
        // get(0) throws.
        return doctor.getCenters().get(0);
    }
}
