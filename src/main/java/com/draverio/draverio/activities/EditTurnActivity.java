/*
 * Lets the user move an existing booking to another free slot with the same doctor and center.
 * onCreate reads the booking details from the intent extras, binds the views and fonts, and asks
 * the server for bookable days. Those days, stored as epoch seconds, drive the day arrows and the
 * date picker, and each chosen day triggers a request for its free slots. Tapping a slot records
 * its from/to stamps, and the next-step button then runs suspendTurn, which on success chains into
 * moveTurn, which closes the screen. All requests share one lazily created Volley queue, and every
 * callback first checks the global Statics.isCancelled flag that the cancel button sets.
 */
package com.draverio.draverio.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.draverio.draverio.R;
import com.draverio.draverio.adapters.TurnsRecyclerViewAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.fragments.ChooseUserToGetTurnFragment;
import com.draverio.draverio.fragments.EnterPhoneFragment;
import com.draverio.draverio.fragments.SimilarDoctorsFragment;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Confirmation;
import com.draverio.draverio.models.Service;
import com.draverio.draverio.models.TurnItemData;
import com.draverio.draverio.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import saman.zamani.persiandate.PersianDate;

public class EditTurnActivity extends AppCompatActivity {

    private ConstraintLayout loadingLayout;
    private ConstraintLayout selectTimeLayout;
    private TextView loadingNoteText;
    private TextView cancelLoadingText;
    private TextView noteText;
    private TextView calendarText;
    private CardView btnCancelLoading;
    private CardView btnCalendar;
    private ImageView icNoteCircle;
    private ImageView btnNextDay;
    private ImageView btnPreviousDay;
    private ConstraintLayout btnNextStep;
    private TextView nextStepText;
    /**
     * Services passed in the extras; getExtras takes serviceId from the one flagged as default.
     */
    private List<Service> services;

    private TextView toolbarText;
    private TextView backText;

    private ToastClass toastClass;
    private FragmentUtils fragmentUtils;
    private TurnsRecyclerViewAdapter adapter;
    private ArrayList<TurnItemData> itemsData;
    private RecyclerView recyclerView;
    private GlobalClass globalVariable;
    /**
     * Gates the next-step button: set by a slot tap, cleared whenever a different day is loaded or
     * picked.
     */
    private boolean isTurnSelected = false;
    private boolean flagSettingShowTime = false;

    private RelativeLayout btnBack;

    private SimilarDoctorsFragment similarDoctorsFragment;
    private ChooseUserToGetTurnFragment chooseUserToGetTurnFragment;
    private EnterPhoneFragment enterPhoneFragment;

    /**
     * Bookable days as epoch-second stamps, in server order, with holiday stamps removed;
     * selectedDayPosition indexes into this list.
     */
    ArrayList<Integer>days;
    /**
     * Holiday day stamps parsed from the keys of the server's holidays object, used only to filter
     * days.
     */
    ArrayList<Integer>holidays;
    private boolean isCloseForce;
    private String centerId;
    private String doctorId;
    private String doctorName;
    private String serviceId;
    private String userCenterId;
    private String serverId;
    private String fromTimeStampInSec2;
    /**
     * Both the plain and the "2" from/to fields are set to the same values on each slot tap;
     * suspendTurn sends the "2" pair and copies it into the Confirmation.
     */
    private String toTimeStampInSec2;
    private String fromTimeStampInSec;
    private String toTimeStampInSec;
    private SessionManager sessionManager;
    /**
     * Filled from a successful suspend response and sent by moveTurn, so moveTurn is only
     * meaningful after suspendTurn succeeds.
     */
    private String requestCode;
    private String referenceCode;
    private String myFrom;
    /**
     * Index of the day currently shown, kept within 0 to days.size() - 1 by the arrow handlers.
     */
    int selectedDayPosition = 0;
    TimeZone myTimeZone;
    private RequestQueue requestQueue;


    /**
     * The calls run in order: getExtras must come before initialElements because the toolbar title
     * is set from doctorName, and initialElements must come before initialFonts because the fonts
     * are applied to the bound views. getFreeDays is asynchronous, so listeners are attached
     * before any response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_turn);


        globalVariable = (GlobalClass) getApplication();
        sessionManager = new SessionManager(this);
        fragmentUtils = new FragmentUtils(this);
        toastClass = new ToastClass(this);

        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognize, so a missing or
        // bad preference yields GMT rather than an exception.
        myTimeZone = TimeZone.getTimeZone(Statics.loadFromPref(this, "timezone"));

        // isCancelled is static and survives between screens; without this reset a cancel on an
        // earlier screen would make every callback here return early.
        Statics.isCancelled = false;

        days = new ArrayList<Integer>();
        holidays = new ArrayList<Integer>();
        getExtras();
        initialElements();
        initialFonts();
        getFreeDays();
        setActionListener();

    }

    /**
     * Reads the booking context from the intent; with no extras every field stays null and
     * services stays null, so serviceId stays null too.
     */
    private void getExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            doctorName = bundle.getString("doctorName");
            referenceCode = bundle.getString("referenceCode");
            doctorId = bundle.getString("doctorId");
            serverId = bundle.getString("serverId");
            centerId = bundle.getString("centerId");
            userCenterId = bundle.getString("userCenterId");
            services = (List<Service>) bundle.getSerializable("services");

        }
        if (services != null) {
            for (Service service : services) {
                // When several services are flagged "1", the loop keeps overwriting, so the last
                // default in the list wins.
                if (service.getIs_default().equalsIgnoreCase("1")) {
                    serviceId = service.getService_id();
                }
            }
        }
    }

    private void initialElements() {

        loadingLayout = findViewById(R.id.ac_edit_turn_loading_layout);
        selectTimeLayout = findViewById(R.id.ac_edit_turn_layout);
        btnNextStep = findViewById(R.id.ac_edit_turn_next_btn);

        loadingNoteText = findViewById(R.id.ac_edit_turn_loading_note_text);
        cancelLoadingText = findViewById(R.id.ac_edit_turn_btn_cancel_loading_text);
        noteText = findViewById(R.id.ac_edit_turn_note_text);
        calendarText = findViewById(R.id.ac_edit_turn_calendar_text);
        nextStepText = findViewById(R.id.ac_edit_turn_next_btn_text);

        toolbarText = findViewById(R.id.toolbar_with_back_toolbar_doctor_name_text);
        toolbarText.setText(doctorName);

        backText = findViewById(R.id.toolbar_with_back_btn_back);
        icNoteCircle = findViewById(R.id.ac_edit_turn_ic_note_circle);

        btnPreviousDay = findViewById(R.id.ac_edit_turn_btn_previous_day);
        btnNextDay = findViewById(R.id.ac_edit_turn_btn_next_day);

        btnCancelLoading = findViewById(R.id.ac_edit_turn_btn_cancel_loading);
        btnCalendar = findViewById(R.id.ac_edit_turn_btn_calendar);

        btnBack = findViewById(R.id.toolbar_with_back_btn_back_layout);

    }

    /**
     * Both typefaces are created from assets on each call, and only the views listed here get
     * them.
     */
    private void initialFonts() {
        Typeface typefaceRegular = Typeface.createFromAsset(EditTurnActivity.this.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typefaceBold = Typeface.createFromAsset(EditTurnActivity.this.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        loadingNoteText.setTypeface(typefaceBold);
        cancelLoadingText.setTypeface(typefaceBold);

        toolbarText.setTypeface(typefaceRegular);
        backText.setTypeface(typefaceRegular);

        noteText.setTypeface(typefaceRegular);
        calendarText.setTypeface(typefaceBold);
        nextStepText.setTypeface(typefaceBold);

    }

    /**
     * Wires every button. The day arrows and the date picker all funnel into getFreeTurns, and
     * next step funnels into suspendTurn.
     */
    private void setActionListener(){

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The calendar list is rebuilt from days on each click, so it always reflects the
                // latest getFreeDays result.
                ArrayList<PersianCalendar> persianCalendarList = new ArrayList<>();
                for (int i = 0; i < days.size(); i++) {
                    // The stamp is in seconds; 1000L forces long arithmetic, since any stamp of
                    // 2,147,484 or more would overflow int when multiplied by 1000.
                    long l = 1000L * days.get(i);
                    PersianDate pdate1 = new PersianDate(l);
                    PersianCalendar persianCalendar = new PersianCalendar();
                    persianCalendar.setTimeZone(myTimeZone);
                    // PersianDate months are 1-based while PersianCalendar months are 0-based,
                    // hence the minus one.
                    persianCalendar.setPersianDate(pdate1.getShYear(), pdate1.getShMonth() - 1, pdate1.getShDay());
                    persianCalendarList.add(persianCalendar);
                }

                // With no bookable days the click does nothing and no picker opens.
                if (persianCalendarList.size() > 0) {
                    // The picker opens on the first bookable day.
                    PersianCalendar tempPersianCalendar = persianCalendarList.get(0);
                    PersianCalendar[] activationDays = new PersianCalendar[persianCalendarList.size()];
                    for (int i = 0; i < persianCalendarList.size(); i++) {
                        // Each activation day is a fresh calendar holding only year, month and
                        // day, without the stored time zone.
                        PersianCalendar day = new PersianCalendar();
                        day.setPersianDate(
                                persianCalendarList.get(i).getPersianYear(),
                                persianCalendarList.get(i).getPersianMonth(),
                                persianCalendarList.get(i).getPersianDay()
                        );
                        activationDays[i] = day;
                    }

                    initialDatePickerDialog(tempPersianCalendar, activationDays, persianCalendarList);
                }
            }
        });

        btnNextDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the selection here forces the user to tap a slot on the new day before
                // next step proceeds; the button look is reset when the new slots arrive.
                isTurnSelected = false;
                ArrayList<PersianCalendar> persianCalendarList = new ArrayList<>();
                for (int i = 0; i < days.size(); i++) {
                    long l = 1000L * days.get(i);
                    PersianDate pdate1 = new PersianDate(l);
                    PersianCalendar persianCalendar = new PersianCalendar();
                    persianCalendar.setTimeZone(myTimeZone);
                    persianCalendar.setPersianDate(pdate1.getShYear(), pdate1.getShMonth() - 1, pdate1.getShDay());
                    persianCalendarList.add(persianCalendar);
                }
                // Example: with 4 days at position 2, a tap moves to 3; at 3 the check 3 < 3
                // fails, so further taps do nothing.
                if (selectedDayPosition < days.size() - 1) {
                    selectedDayPosition++;
                    handleNextAndPreviousButtons();
                    // getFreeTurns expects a 1-based month, so getPersianMonth() gets +1 here and
                    // getFreeTurns subtracts it again for its header calendar.
                    PersianCalendar persianCalendar = persianCalendarList.get(selectedDayPosition);
                    getFreeTurns(
                            persianCalendarList,
                            String.valueOf(days.get(selectedDayPosition)),
                            persianCalendar.getPersianYear(),
                            persianCalendar.getPersianMonth() + 1,
                            persianCalendar.getPersianDay()
                    );
                }
            }
        });

        btnPreviousDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTurnSelected = false;
                ArrayList<PersianCalendar> persianCalendarList = new ArrayList<>();
                for (int i = 0; i < days.size(); i++) {

                    long l = 1000L * days.get(i);
                    PersianDate pdate1 = new PersianDate(l);
                    PersianCalendar persianCalendar = new PersianCalendar();
                    persianCalendar.setTimeZone(myTimeZone);
                    persianCalendar.setPersianDate(pdate1.getShYear(), pdate1.getShMonth() - 1, pdate1.getShDay());
                    persianCalendarList.add(persianCalendar);
                }
                // Mirror of the next-day check: at position 0 the tap is ignored.
                if (selectedDayPosition > 0) {
                    selectedDayPosition--;
                    handleNextAndPreviousButtons();
                    PersianCalendar persianCalendar = persianCalendarList.get(selectedDayPosition);
                    getFreeTurns(
                            persianCalendarList,
                            String.valueOf(days.get(selectedDayPosition)),
                            persianCalendar.getPersianYear(),
                            persianCalendar.getPersianMonth() + 1,
                            persianCalendar.getPersianDay()
                    );
                }
            }
        });

        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statics.firebaseEventLogger(EditTurnActivity.this, "clickNextStepInSelectFreeDays", null);
                // Without a tapped slot the from/to fields would be null, so the request is
                // refused and the note turns into an error instead.
                if (isTurnSelected) {
                    suspendTurn();
                } else {
                    showError(getString(R.string.error_select_time));
                }
            }
        });

        btnCancelLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the shared flag before finishing so any request still in flight returns
                // early in its callback instead of touching this screen.
                Statics.isCancelled = true;
                finish();
            }
        });
    }

    /**
     * Builds a new adapter for each day's slot list. The click callback stores the tapped slot's
     * from/to stamps and highlights it.
     */
    private void initialRecyclerView(ArrayList<TurnItemData> items) {
        adapter = new TurnsRecyclerViewAdapter(this, items, new TurnsRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<TurnItemData> items, int position, View view, ArrayList<TurnsRecyclerViewAdapter.ViewHolder> holders) {
                isTurnSelected = true;
                enableBtnNextStep();

                fromTimeStampInSec2 = String.valueOf(items.get(position).getFrom());
                fromTimeStampInSec = String.valueOf(items.get(position).getFrom());
                Log.i("p24", "from is : " + fromTimeStampInSec2);

                toTimeStampInSec2 = String.valueOf(items.get(position).getTo());
                toTimeStampInSec = String.valueOf(items.get(position).getTo());
                Log.i("p24", "to is : " + toTimeStampInSec2);

                // Only the holders handed back by the adapter are restyled; a holder is
                // highlighted when its from stamp equals the tapped slot's from, and all others
                // are reset.
                for (TurnsRecyclerViewAdapter.ViewHolder holder : holders) {
                    if (holder.from == items.get(position).getFrom()) {
                        holder.mainLayout.setBackground(getResources().getDrawable(R.drawable.shape_bg_turn_selected));
                    } else {
                        holder.mainLayout.setBackground(getResources().getDrawable(R.drawable.shape_bg_turn_unselected));
                    }
                }
            }
        });
        recyclerView = findViewById(R.id.ac_edit_turn_recycler_view);
        // Slots are laid out in a vertical grid of three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The loading panel and the time selection panel are swapped, so only one is visible at a
     * time.
     */
    private void showLoading(String message) {
        loadingNoteText.setText(message);
        loadingLayout.setVisibility(View.VISIBLE);
        selectTimeLayout.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        selectTimeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Grays an arrow at either end of days. Example: with 3 days at position 2 the next arrow is
     * gray; at position 0 the previous arrow is gray. With 1 day both are gray.
     */
    private void handleNextAndPreviousButtons() {
        if (selectedDayPosition >= days.size() - 1)
            btnNextDay.setImageDrawable(getResources().getDrawable(R.drawable.ic_next_day_gray500));
        else
            btnNextDay.setImageDrawable(getResources().getDrawable(R.drawable.ic_next_day_gray900));
        if (selectedDayPosition <= 0)
            btnPreviousDay.setImageDrawable(getResources().getDrawable(R.drawable.ic_previous_day_gray500));
        else
            btnPreviousDay.setImageDrawable(getResources().getDrawable(R.drawable.ic_previous_day_gray900));
    }

    /**
     * Only changes the button's look; clicks are still accepted and isTurnSelected decides what
     * they do.
     */
    private void disableBtnNextStep() {
        btnNextStep.setBackground(getResources().getDrawable(R.drawable.shape_btn_gray));
        nextStepText.setTextColor(getResources().getColor(R.color.login_btn_text_disable));
        nextStepText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_double_arrow_left_gray700), null, null, null);
    }

    private void enableBtnNextStep() {
        btnNextStep.setBackground(getResources().getDrawable(R.drawable.shape_btn_gradient));
        nextStepText.setTextColor(getResources().getColor(R.color.login_btn_text_enable));
        nextStepText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_double_arrow_left_white), null, null, null);
    }

    /**
     * Shows a message in the note line under the toolbar in the error color; hideError restores
     * the default prompt and colors.
     */
    private void showError(String errorMessage) {
        noteText.setText(errorMessage);
        noteText.setTextColor(getResources().getColor(R.color.login_note_error_color));
        icNoteCircle.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_circle_red));
    }

    private void hideError() {
        noteText.setText("لطفا زمان نوبت خود را انتخاب نمایید:");
        noteText.setTextColor(getResources().getColor(R.color.gray900));
        icNoteCircle.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_circle));
    }

    /**
     * Requests the bookable days, removes holidays from them, and then loads the slots of the
     * first remaining day. Offline, no loading is shown; a dialog offers to call this method
     * again.
     */
    private void getFreeDays() {
        if (!Utility.isNetworkConnected(this)) {
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(this, getResources().getString(R.string.error_connection_tryAgain_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            getFreeDays();
                        }
                    });
            tryAgainCustomDialogClass.show();

        } else {
            showLoading(getString(R.string.get_turn_activity_select_free_days_loading_note));

            // This local shadows the field, so the later calendar loop uses
            // EditTurnActivity.this.myTimeZone to reach the field.
            TimeZone myTimeZone = TimeZone.getTimeZone(Statics.loadFromPref(this, "timezone"));
            Calendar expire = Calendar.getInstance();
            expire.setTimeZone(myTimeZone);
            expire.add(Calendar.MONTH, 3);        // three months from now
            // Moves the date to the last day of the month three months ahead; getActualMaximum
            // returns 28 to 31 depending on that month.
            expire.set(Calendar.DAY_OF_MONTH,
                    expire.getActualMaximum(Calendar.DAY_OF_MONTH)); // last date of month
            Date date = expire.getTime();
            long ExpireMillis = date.getTime();

            // Integer division drops the milliseconds, e.g. 5,999 ms becomes "5".
            String end = Long.toString(ExpireMillis / 1000);

            // All calls share one Volley RequestQueue, created on first use.
            RequestQueue queue = getRequestQueue();
            StringRequest postRequest = new StringRequest(Request.Method.POST, Statics.URL_GET_FREE_DAYS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Loading is hidden before the cancel check; a cancelled screen is
                            // already finishing, so the view change is harmless.
                            hideLoading();

                            if (Statics.isCancelled) {
                                return;
                            }

                            try {
                                // Clearing first keeps repeated calls, such as from the retry
                                // dialog, from piling up stale days.
                                days.clear();
                                holidays.clear();
                                // response
                                JSONObject mainJsonObject = new JSONObject(response);
                                String status = mainJsonObject.getString("status");
                                String message = null;
                                if (mainJsonObject.has("message"))
                                    message = mainJsonObject.getString("message");
                                if (status.equalsIgnoreCase("1")) {

                                    // Going through getString and then re-parsing works whether
                                    // the server sends calendar as a nested object or as JSON
                                    // text, since getString yields its text either way.
                                    JSONObject calendarObject = new JSONObject(mainJsonObject.getString("calendar"));
                                    String start_date;
                                    String end_date;
                                    Log.i("p24", calendarObject.toString());
                                    if (calendarObject.has("start_date")) {
                                        start_date = calendarObject.getString("start_date");
                                        start_date = start_date.split("-")[0];
                                    }
                                    if (calendarObject.has("end_date")) {
                                        end_date = calendarObject.getString("start_date");
                                        end_date = end_date.split("-")[0];
                                    }

                                    if (calendarObject.has("holidays")) {
                                        JSONObject holidaysJsonObject = calendarObject.getJSONObject("holidays");
                                        // Only the keys matter: each key is parsed as an integer
                                        // day stamp so that removeAll can match it against days.
                                        Iterator<String> iterator = holidaysJsonObject.keys();
                                        while (iterator.hasNext()) {
                                            String key = iterator.next();
                                            holidays.add(Integer.parseInt(key));
                                        }
                                    }

                                    if (calendarObject.has("turns")) {
                                        JSONArray daysArray = calendarObject.getJSONArray("turns");

                                        for (int i = 0; i < daysArray.length(); i++) {
                                            // Each turn entry is cast to Integer, so the stamps
                                            // compare by value with the holiday keys.
                                            days.add((Integer) daysArray.get(i));
                                            Log.d("daysLoggg" + i, String.valueOf(days.get(i)));
                                        }

                                        // Integer equality is by value. Example: days [10, 20, 30]
                                        // with holidays [20] leaves [10, 30].
                                        days.removeAll(holidays);

                                        // Converts each remaining stamp to a PersianCalendar in
                                        // the stored zone; getFreeTurns reads the header date from
                                        // this list.
                                        ArrayList<PersianCalendar> persianCalendarList = new ArrayList<>();
                                        for (int i = 0; i < days.size(); i++) {

                                            long l = 1000L * days.get(i);
                                            PersianDate pdate1 = new PersianDate(l);
                                            PersianCalendar persianCalendar = new PersianCalendar();
                                            persianCalendar.setTimeZone(EditTurnActivity.this.myTimeZone);
                                            persianCalendar.setPersianDate(pdate1.getShYear(), pdate1.getShMonth() - 1, pdate1.getShDay());
                                            persianCalendarList.add(persianCalendar);
                                        }
                                        // A fresh calendar always starts on its first remaining
                                        // day. With no day left after holidays are removed, a
                                        // dialog is shown instead.
                                        if (days.isEmpty()) {
                                            ErrorCustomDialogClass errorDialog = new ErrorCustomDialogClass(EditTurnActivity.this, EditTurnActivity.this.getString(R.string.no_turn_getFreeDays));
                                            errorDialog.show();
                                            return;
                                        }
                                        selectedDayPosition = 0;
                                        // Position 0 grays the previous arrow, and also the next
                                        // arrow when only one day remains.
                                        handleNextAndPreviousButtons();
                                        PersianCalendar persianCalendar = persianCalendarList.get(0);
                                        getFreeTurns(
                                                persianCalendarList,
                                                String.valueOf(days.get(0)),
                                                persianCalendar.getPersianYear(),
                                                persianCalendar.getPersianMonth() + 1,
                                                persianCalendar.getPersianDay()
                                        );
                                    }

                                } else {
                                    // If message is absent, the getString in the next log line
                                    // throws, so control jumps to the catch and the generic dialog
                                    // is shown instead.
                                    Log.i("p24", "initializeFields2 status is :" + status);
                                    Log.i("p24", "freedays message is : " + mainJsonObject.getString("message"));
                                    ErrorCustomDialogClass errorDialog = new ErrorCustomDialogClass(EditTurnActivity.this, message);
                                    errorDialog.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // JSON error
                                ErrorCustomDialogClass errorDialog = new ErrorCustomDialogClass(EditTurnActivity.this, EditTurnActivity.this.getString(R.string.no_turn_getFreeDays));
                                errorDialog.show();
                                Log.i("p24", "freedays error is : " + e.getMessage());
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (Statics.isCancelled) {
                                return;
                            }
                            error.getMessage();
                            hideLoading();
                            // Retrying calls getFreeDays again, which shows the loading panel and
                            // clears days again.
                            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(EditTurnActivity.this, getResources().getString(R.string.error_connection_tryAgain_text),
                                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                                        @Override
                                        public void onTryAgainClick() {
                                            getFreeDays();
                                        }
                                    });
                            tryAgainCustomDialogClass.show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Only day stamps are asked for; free slots are fetched per day by
                    // getFreeTurns, using the stamp as its date parameter.
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("terminal_id", Statics.loadFromPref(EditTurnActivity.this, "terminalId"));
                    params.put("center_id", centerId);
                    params.put("user_center_id", userCenterId);
                    params.put("return_type", "calendar");
                    params.put("service_id", serviceId);
                    params.put("return_free_turns", "false");

                    return params;
                }
            };

            // Volley's DefaultRetryPolicy takes the initial timeout, the retry count and the
            // backoff multiplier: here one retry, whose timeout grows by TIME_OUT × 1 to twice the
            // first.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Statics.TIME_OUT,
                    1,
                    1));

            queue.add(postRequest);
        }
    }

    /**
     * Loads the free slots of one day. day is the epoch-second stamp sent as date; year,
     * monthOfYear (1-based) and dayOfMonth only build the header. persianCalendarList is only
     * passed on to the retry.
     */
    private void getFreeTurns(ArrayList<PersianCalendar> persianCalendarList, String day, int year, int monthOfYear, int dayOfMonth) {
        if (!Utility.isNetworkConnected(this)) {
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(this, getResources().getString(R.string.error_connection_tryAgain_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            // The retry reuses the same arguments, so it refetches the same day
                            // even if the user changed position meanwhile.
                            getFreeTurns(persianCalendarList, day, year, monthOfYear, dayOfMonth);
                        }
                    });
            tryAgainCustomDialogClass.show();
        } else {
            showLoading(getString(R.string.get_turn_activity_select_free_days_loading_note));
            RequestQueue queue = getRequestQueue();
            StringRequest postRequest = new StringRequest(Request.Method.POST, Statics.URL_GET_FREE_TURNS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // The error note is cleared before the cancel check, so a prior
                            // "select a time" error disappears as soon as slots arrive.
                            hideLoading();
                            hideError();

                            if (Statics.isCancelled) {
                                return;
                            }
                            // A freshly loaded list has no selection, so the button is shown
                            // disabled to match isTurnSelected being false.
                            disableBtnNextStep();

                            try {
                                ArrayList<TurnItemData> numbers = new ArrayList<>();
                                JSONObject mainJsonObject = new JSONObject(response);
                                String status = mainJsonObject.getString("status");
                                // message is read with getString, so a reply without it throws and
                                // lands in the catch, even when status is "1".
                                String message = mainJsonObject.getString("message");

                                if (status.equalsIgnoreCase("1")) {
                                    if (mainJsonObject.has("result")) {
                                        // A successful reply with no result key leaves numbers
                                        // empty, which renders an empty grid.
                                        JSONArray numbersJsonArray = mainJsonObject.getJSONArray("result");
                                        for (int i = 0; i < numbersJsonArray.length(); i++) {
                                            TurnItemData turnItemData = new TurnItemData();
                                            turnItemData.setFrom((Integer) numbersJsonArray.getJSONObject(i).get("from"));
                                            turnItemData.setTo((Integer) numbersJsonArray.getJSONObject(i).get("to"));
                                            turnItemData.setWorkHourTurnNum((Integer) numbersJsonArray.getJSONObject(i).get("workhour_turn_num"));
                                            numbers.add(turnItemData);
                                        }
                                    }

                                    // The header date is not zero-padded: month 7 shows as "7",
                                    // not "07".
                                    String selectedDay = year + "/" + monthOfYear + "/" + dayOfMonth;
                                    PersianCalendar persianCalendar = new PersianCalendar();
                                    // Converts the 1-based month back to PersianCalendar's 0-based
                                    // month to get the weekday name.
                                    persianCalendar.setPersianDate(year, monthOfYear - 1, dayOfMonth);
                                    calendarText.setText(String.format("%s - %s",
                                            persianCalendar.getPersianWeekDayName(),
                                            selectedDay
                                    ));

                                    initializeDateView(numbers);
                                } else {
                                    Log.i("p24", "freeTurns message is : " + mainJsonObject.getString("message"));
                                    // Passing the empty list clears the previous day's slots
                                    // before the server's message is shown.
                                    initializeDateView(numbers);
                                    ErrorCustomDialogClass errorDialog = new ErrorCustomDialogClass(EditTurnActivity.this, message);
                                    errorDialog.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // JSON error
                                ErrorCustomDialogClass errorDialog = new ErrorCustomDialogClass(EditTurnActivity.this, EditTurnActivity.this.getString(R.string.no_turn_getFreeDays));
                                errorDialog.show();
                                Log.i("p24", "freeTurn error is : " + e.getMessage());
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (Statics.isCancelled) {
                                return;
                            }
                            error.getMessage();
                            // On a network failure only the loading panel is hidden; the previous
                            // day's grid stays on screen.
                            hideLoading();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("terminal_id", Statics.loadFromPref(EditTurnActivity.this, "terminalId"));
                    params.put("center_id", centerId);
                    params.put("user_center_id", userCenterId);
                    params.put("date", day);
                    params.put("service_id", serviceId);

                    return params;
                }
            };

            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Statics.TIME_OUT,
                    1,
                    1));

            queue.add(postRequest);
        }
    }

    /**
     * Puts the chosen slot's from/to on hold on the server and, when the reply carries a
     * request_code, moves the booking with moveTurn. It relies on a slot tap having set the "2"
     * stamps, which the next-step guard ensures.
     */
    private void suspendTurn() {
        if (!Utility.isNetworkConnected(this)) {
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(this, getResources().getString(R.string.error_connection_tryAgain_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            suspendTurn();
                        }
                    });
            tryAgainCustomDialogClass.show();
        } else {
            // The loading text is a fixed literal rather than a string resource.
            showLoading("لطفا کمی صبر کنید ...");
            RequestQueue queue = getRequestQueue();
            StringRequest postRequest = new StringRequest(Request.Method.POST, Statics.URL_SET_SUSPEND,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // response
                            hideLoading();

                            if (Statics.isCancelled) {
                                return;
                            }

                            try {
                                JSONObject mainJsonObject = new JSONObject(response);
                                String status = mainJsonObject.getString("status");
                                String message = mainJsonObject.getString("message");

                                if (status.equalsIgnoreCase("1")) {

                                    // A status of "1" without request_code hides loading and does
                                    // nothing more; the user stays on the slot grid.
                                    if (mainJsonObject.has("request_code")) {

                                        // A new Confirmation replaces any earlier one in the
                                        // application-wide GlobalClass and records the held slot's
                                        // stamps.
                                        globalVariable.setConfirmation(new Confirmation());
                                        globalVariable.getConfirmation().setFrom(fromTimeStampInSec2);
                                        globalVariable.getConfirmation().setTo(toTimeStampInSec2);

                                        requestCode = mainJsonObject.getString("request_code");

                                        Log.d("requestCode", requestCode);
                                        // moveTurn is only reached after requestCode is set on the
                                        // line above, which is the order it needs.
                                        moveTurn();
                                    }

                                } else {
                                    Log.i("p24", "suspend message is : " + mainJsonObject.getString("message"));
                                    ErrorCustomDialogClass errorDialog = new ErrorCustomDialogClass(EditTurnActivity.this, message);
                                    errorDialog.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // JSON error
                                ErrorCustomDialogClass errorDialog = new ErrorCustomDialogClass(EditTurnActivity.this, EditTurnActivity.this.getString(R.string.no_turn_getFreeDays));
                                errorDialog.show();
                                Log.i("p24", "set suspend error is : " + e.getMessage());
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (Statics.isCancelled) {
                                return;
                            }
                            error.getMessage();
                            hideLoading();
                            // Unlike the offline branch, a failed request shows a plain error
                            // dialog with no retry action.
                            ErrorCustomDialogClass errorDialog = new ErrorCustomDialogClass(EditTurnActivity.this, getResources().getString(R.string.error_connection_tryAgain_text));
                            errorDialog.show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("terminal_id", Statics.loadFromPref(EditTurnActivity.this, "terminalId"));
                    params.put("center_id", centerId);
                    params.put("user_center_id", userCenterId);
                    params.put("from", fromTimeStampInSec2);
                    params.put("to", toTimeStampInSec2);


                    return params;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Statics.TIME_OUT,
                    1,
                    1));

            queue.add(postRequest);
        }
    }

    /**
     * Moves the booking named by referenceCode to the slot held by suspendTurn, identified by
     * requestCode. It authenticates with the session certificate rather than the terminal id.
     * Success shows the server message as a toast and closes the screen.
     */
    private void moveTurn() {
        if (!Utility.isNetworkConnected(this)) {
            TryAgainCustomDialogClass tryAgainCustomDialogClass = new TryAgainCustomDialogClass(this, getResources().getString(R.string.error_connection_tryAgain_text),
                    new TryAgainCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onTryAgainClick() {
                            moveTurn();
                        }
                    });
            tryAgainCustomDialogClass.show();
        } else {
            showLoading("لطفا کمی صبر کنید ...");
            RequestQueue queue = getRequestQueue();
            StringRequest postRequest = new StringRequest(Request.Method.POST, Statics.URL_MOVE_BOOK,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // response
                            hideLoading();

                            if (Statics.isCancelled) {
                                return;
                            }

                            try {
                                JSONObject mainJsonObject = new JSONObject(response);
                                String status = mainJsonObject.getString("status");
                                String message = mainJsonObject.getString("message");

                                if (status.equalsIgnoreCase("1")) {

                                    toastClass.toastFunction(message);
                                    // Finishing ends this flow; the caller sees no result code,
                                    // since none is set.
                                    finish();
                                } else {
                                    Log.i("p24", "moveTurn message is : " + mainJsonObject.getString("message"));
                                    ErrorCustomDialogClass errorDialog = new ErrorCustomDialogClass(EditTurnActivity.this, message);
                                    errorDialog.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // JSON error
                                ErrorCustomDialogClass errorDialog = new ErrorCustomDialogClass(EditTurnActivity.this, EditTurnActivity.this.getString(R.string.no_turn_getFreeDays));
                                errorDialog.show();
                                Log.i("p24", "moveTurn error is : " + e.getMessage());
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (Statics.isCancelled) {
                                return;
                            }
                            error.getMessage();
                            hideLoading();
                            ErrorCustomDialogClass errorDialog = new ErrorCustomDialogClass(EditTurnActivity.this, getResources().getString(R.string.error_connection_tryAgain_text));
                            errorDialog.show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The session certificate is read when the request is built, so it reflects
                    // the session state at that moment.
                    params.put("certificate", sessionManager.getCertificate());
                    params.put("center_id", centerId);
                    params.put("request_code", requestCode);
                    params.put("reference_code", referenceCode);

                    return params;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Statics.TIME_OUT,
                    1,
                    1));

            queue.add(postRequest);
        }
    }

    /**
     * Opens the Persian date picker on the given first free day and lets only activationDays be
     * chosen. A chosen date loads its slots and, if it matches a stamp in days, syncs the arrow
     * position.
     */
    private void initialDatePickerDialog(PersianCalendar calendar, PersianCalendar[] activationDays,
                                         ArrayList<PersianCalendar> persianCalendarList) {

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int i, int i1, int i2) {
                isTurnSelected = false;

                PersianCalendar persianCalendar = new PersianCalendar();
                PersianDate selectedDate = new PersianDate();
                selectedDate.setShYear(i);
                selectedDate.setShMonth(i1 + 1);
                selectedDate.setShDay(i2);
                String selectedDay;
                Log.d("selectedDayLoggg", String.valueOf(selectedDate.startOfDay().getTime() / 1000));
                // The picked date becomes the epoch seconds of its start of day, the same unit as
                // the stamps in days.
                selectedDay = String.valueOf(selectedDate.startOfDay().getTime() / 1000);
                // A match moves selectedDayPosition so the arrows continue from the picked day;
                // with no exact stamp match the position and arrows stay as they were, yet the
                // slots are still requested for the picked stamp.
                for (int j = 0; j < days.size(); j++) {
                    if (selectedDay.equals(String.valueOf(days.get(j)))) {
                        selectedDayPosition = j;
                        handleNextAndPreviousButtons();
                    }
                }
                getFreeTurns(persianCalendarList, selectedDay, i, i1 + 1, i2);
            }
        }, calendar.getPersianYear(), calendar.getPersianMonth(), calendar.getPersianDay());

        datePickerDialog.setThemeDark(false);
        // Restricts the picker to the bookable days, so holidays and unlisted days cannot be
        // chosen.
        datePickerDialog.setSelectableDays(activationDays);
        // This picker takes the framework FragmentManager, so getFragmentManager is used rather
        // than the support one.
        datePickerDialog.show(getFragmentManager(), "tpd");
    }

    /**
     * Creates the single Volley queue on first use and reuses it for every request made by this
     * screen.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stops the shared queue's dispatcher threads when the activity is destroyed; the field is
        // not cleared, so the same queue object remains referenced.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds the display rows for the grid, adding an HH:MM label to each slot from its from
     * stamp, then hands the rows to a new adapter.
     */
    private void initializeDateView(ArrayList<TurnItemData> items) {
        flagSettingShowTime = false;

        itemsData = new ArrayList<>();
        for (TurnItemData item : items) {
            // The from stamp is in seconds, so it is scaled to milliseconds in long arithmetic
            // before conversion.
            long l = 1000L * item.getFrom();
            PersianDate pdate1 = new PersianDate(l);
            // Hours and minutes are zero-padded to two digits, e.g. hour 9 and minute 5 give
            // "09:05".
            item.setTimeFormatted(String.format("%02d:%02d", pdate1.getHour(), pdate1.getMinute()));
            itemsData.add(item);
        }
        initialRecyclerView(itemsData);
    }
}
