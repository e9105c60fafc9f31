/*
 * Lets the user pick a free day and time slot for the doctor, center and service in its arguments,
 * then reserves that slot on the server. On creation it requests a calendar, removes holiday
 * timestamps from the returned day timestamps, and loads the free turns of the first remaining
 * day. The next and previous buttons and the Persian date picker move selectedDayPosition and
 * reload the turns. Tapping a turn records its from and to seconds, and the next-step button sends
 * a suspend request whose request code decides between login, profile completion and patient
 * selection. All requests share one lazily created Volley queue, and the static
 * Statics.isCancelled flag set by the cancel button makes late callbacks return early.
 */
package com.draverio.draverio.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.draverio.draverio.R;
import com.draverio.draverio.activities.GetTurnActivity;
import com.draverio.draverio.adapters.TurnsRecyclerViewAdapter;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.custom_dialogs.TryAgainCustomDialogClass;
import com.draverio.draverio.helper.SessionManager;
import com.draverio.draverio.models.Confirmation;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;
import com.draverio.draverio.models.TurnItemData;
import com.draverio.draverio.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import com.draverio.draverio.models.Center;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import saman.zamani.persiandate.PersianDate;

public class SelectFreeDaysFragment extends Fragment {

    private ConstraintLayout btnNextStep, selectTimeLayout, loadingLayout;
    private CardView btnCalendar, btnCancelLoading;
    private ImageView icNoteCircle, btnNextDay, btnPreviousDay;
    private TextView nextStepText, calendarText, loadingNoteText, cancelLoadingText, noteText;
    private ChooseUserToGetTurnFragment chooseUserToGetTurnFragment;
    private CompleteUserInfoFragment completeUserInfoFragment;
    private EnterPhoneFragment enterPhoneFragment;
    private TurnsRecyclerViewAdapter adapter;
    private SimilarDoctorsFragment similarDoctorsFragment;
    private Activity activity;
    private ArrayList<TurnItemData> itemsData;
    private RecyclerView recyclerView;
    /**
     * isTurnSelected gates the next-step button: a turn tap or the preselection in
     * initializeDateView sets it, and every day change clears it. flagSettingShowTime limits that
     * preselection to the first turn of one initializeDateView pass.
     */
    private boolean isTurnSelected = false, flagSettingShowTime = false;
    /**
     * Start and end of the chosen turn in epoch seconds, kept as strings. The pair ending in 2 is
     * what suspendTurn sends and stores in the confirmation; the other pair is written at the same
     * moments.
     */
    private String fromTimeStampInSec, toTimeStampInSec, fromTimeStampInSec2, toTimeStampInSec2;
    /**
     * Set only when initializeDateView preselects a turn, then forwarded to the next step's
     * fragment arguments.
     */
    private String myFrom;
    /**
     * Filled from the suspend response and forwarded to the login, profile and patient-selection
     * fragments.
     */
    private String requestCode;
    private ToastClass toastClass;
    private GlobalClass globalVariable;
    private SessionManager sessionManager;
    private View rootView;
    private FragmentUtils fragmentUtils;
    private Doctor doctor;
    private Center center;
    private Service service;
    /**
     * days holds free-day timestamps in seconds from the calendar response, with holidays removed,
     * in server order. holidays holds the integer keys of the response's holidays object.
     * selectedDayPosition indexes days and drives the arrow icons.
     */
    ArrayList<Integer> days, holidays;
    int selectedDayPosition = 0;
    /**
     * Time zone from the base info, applied when each day timestamp is turned into a
     * PersianCalendar.
     */
    TimeZone myTimeZone;
    /**
     * Created on first use by getRequestQueue and discarded in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Callers pass serializable "doctor", "center" and "service" entries; the requests later read
     * center and service from them.
     */
    public static SelectFreeDaysFragment newInstance(Bundle args) {
        SelectFreeDaysFragment selectFreeDaysFragment = new SelectFreeDaysFragment();
        selectFreeDaysFragment.setArguments(args);
        return selectFreeDaysFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because nearly every later method uses it, so they depend on onCreate having
        // run first.
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping halts the queue's dispatchers. Nulling the field makes getRequestQueue build a
        // fresh queue if a request is made again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Lazily builds the single queue that the free-days, free-turns and suspend requests all use.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        return requestQueue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_free_days, container, false);
        globalVariable = (GlobalClass) activity.getApplication();
        sessionManager = new SessionManager(activity);
        fragmentUtils = new FragmentUtils(activity);
        toastClass = new ToastClass(activity);
        // Clears a cancel left over from an earlier visit, which would otherwise make this
        // screen's responses return early.
        Statics.isCancelled = false;

        // The base info is reloaded from the session only when the static copy is null; its
        // timeZone is read on the next line.
        if (Statics.baseInfoItemData == null) {
            Statics.baseInfoItemData = sessionManager.getBaseInfo();
        }
        myTimeZone = TimeZone.getTimeZone(Statics.baseInfoItemData.timeZone);

        days = new ArrayList<>();
        holidays = new ArrayList<>();
        // Must run before getFreeDays, because the request's getParams reads center and service.
        getExtras();

        // Views are looked up before fonts and before the first request, since both touch them.
        initialElements();
        initialFonts();
        getFreeDays();

        setActionListener();
        return rootView;
    }

    /**
     * With no arguments, doctor, center and service stay null.
     */
    private void getExtras() {
        if (getArguments() != null) {
            doctor = (Doctor) getArguments().getSerializable("doctor");
            center = (Center) getArguments().getSerializable("center");
            service = (Service) getArguments().getSerializable("service");
        }
    }

    private void initialElements() {
        loadingLayout = rootView.findViewById(R.id.frm_select_free_days_loading_layout);
        selectTimeLayout = rootView.findViewById(R.id.frm_select_free_days_layout);
        btnNextStep = rootView.findViewById(R.id.frm_select_free_days_next_btn);
        loadingNoteText = rootView.findViewById(R.id.frm_select_free_days_loading_note_text);
        cancelLoadingText = rootView.findViewById(R.id.frm_select_free_days_btn_cancel_loading_text);
        noteText = rootView.findViewById(R.id.frm_select_free_days_note_text);
        calendarText = rootView.findViewById(R.id.frm_select_free_days_calendar_text);
        nextStepText = rootView.findViewById(R.id.frm_select_free_days_next_btn_text);
        icNoteCircle = rootView.findViewById(R.id.frm_select_free_days_ic_note_circle);
        btnPreviousDay = rootView.findViewById(R.id.frm_select_free_days_btn_previous_day);
        btnNextDay = rootView.findViewById(R.id.frm_select_free_days_btn_next_day);
        btnCancelLoading = rootView.findViewById(R.id.frm_select_free_days_btn_cancel_loading);
        btnCalendar = rootView.findViewById(R.id.frm_select_free_days_btn_calendar);
    }

    private void initialFonts() {
        // Two typefaces are read from the assets every time the view is created: bold for headings
        // and buttons, regular for the note.
        Typeface IranSansMobileNumBold = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        Typeface IranSansMobileNumReg = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        loadingNoteText.setTypeface(IranSansMobileNumBold);
        cancelLoadingText.setTypeface(IranSansMobileNumBold);
        noteText.setTypeface(IranSansMobileNumReg);
        calendarText.setTypeface(IranSansMobileNumBold);
        nextStepText.setTypeface(IranSansMobileNumBold);
    }

    private void setActionListener() {
        btnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each day timestamp is converted to a PersianCalendar in the configured zone.
                // PersianDate months are 1-based and PersianCalendar months 0-based, so a
                // PersianDate month of 7 is stored as 6.
                ArrayList<PersianCalendar> persianDateList = new ArrayList<>();
                for (int eachZamani : days) {
                    PersianDate pdate = new PersianDate(eachZamani * 1000L);
                    PersianCalendar datePersianCalendar = new PersianCalendar();
                    datePersianCalendar.setTimeZone(myTimeZone);
                    datePersianCalendar.setPersianDate(pdate.getShYear(), pdate.getShMonth() - 1, pdate.getShDay());
                    persianDateList.add(datePersianCalendar);
                }

                // With no free days the picker is not opened at all.
                if (persianDateList.size() > 0) {
                    // The picker always opens on the first free day, not on the currently selected
                    // one.
                    PersianCalendar persianCalendar = persianDateList.get(0);
                    PersianCalendar[] calendarDays = new PersianCalendar[persianDateList.size()];
                    // Fresh PersianCalendar copies with the same year, month and day become the
                    // picker's selectable days.
                    for (int i = 0; i < persianDateList.size(); i++) {
                        PersianCalendar calendar = new PersianCalendar();
                        calendar.setPersianDate(persianDateList.get(i).getPersianYear(), persianDateList.get(i).getPersianMonth(), persianDateList.get(i).getPersianDay());
                        calendarDays[i] = calendar;
                    }
                    initialDatePickerDialog(persianCalendar, calendarDays, persianDateList);
                }
            }
        });
        btnNextDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is cleared because the turns of another day are about to replace
                // the grid.
                isTurnSelected = false;
                ArrayList<PersianCalendar> persianDateList = new ArrayList<>();
                for (int eachZamani : days) {
                    PersianDate pdate = new PersianDate(eachZamani * 1000L);
                    PersianCalendar datePersianCalendar = new PersianCalendar();
                    datePersianCalendar.setTimeZone(myTimeZone);
                    datePersianCalendar.setPersianDate(pdate.getShYear(), pdate.getShMonth() - 1, pdate.getShDay());
                    persianDateList.add(datePersianCalendar);
                }
                // The bounds check makes the tap do nothing at the last day. For example, with 5
                // days and position 4, the test 4 < 4 fails.
                if (selectedDayPosition < days.size() - 1) {
                    selectedDayPosition++;
                    handleNextAndPreviousButtons();
                    PersianCalendar persianCalendar = persianDateList.get(selectedDayPosition);
                    // The server receives the raw day timestamp. The month is turned back to
                    // 1-based for the header label built in getFreeTurns.
                    getFreeTurns(persianDateList, String.valueOf(days.get(selectedDayPosition)),
                            persianCalendar.getPersianYear(), (persianCalendar.getPersianMonth() + 1), persianCalendar.getPersianDay());
                }
            }
        });
        btnPreviousDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isTurnSelected = false;
                ArrayList<PersianCalendar> persianDateList = new ArrayList<>();
                for (int eachZamani : days) {
                    PersianDate pdate = new PersianDate(eachZamani * 1000L);
                    PersianCalendar datePersianCalendar = new PersianCalendar();
                    datePersianCalendar.setTimeZone(myTimeZone);
                    datePersianCalendar.setPersianDate(pdate.getShYear(), pdate.getShMonth() - 1, pdate.getShDay());
                    persianDateList.add(datePersianCalendar);
                }
                // The mirror bound: at position 0 the tap does nothing.
                if (selectedDayPosition > 0) {
                    selectedDayPosition--;
                    handleNextAndPreviousButtons();
                    PersianCalendar persianCalendar = persianDateList.get(selectedDayPosition);
                    getFreeTurns(persianDateList, String.valueOf(days.get(selectedDayPosition)),
                            persianCalendar.getPersianYear(), (persianCalendar.getPersianMonth() + 1), persianCalendar.getPersianDay());
                }
            }
        });
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before the selection check, so it is recorded even when no
                // turn is chosen.
                Statics.firebaseEventLogger(activity, "clickNextStepInSelectFreeDays", null);
                // Without a chosen turn no request is sent; the note area turns into an error
                // message instead.
                if (isTurnSelected) {
                    suspendTurn();
                } else {
                    showError(getString(R.string.error_select_time));
                }
            }
        });
        btnCancelLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag makes callbacks of requests still in flight return early. The
                // back press then leaves this screen.
                Statics.isCancelled = true;
                activity.onBackPressed();
            }
        });
    }

    /**
     * A new adapter is built on each call. Its click handler records the tapped turn's from and
     * to, enables the next-step button, and recolours the visible holders.
     */
    private void initialRecyclerView(ArrayList<TurnItemData> itemsData) {
        adapter = new TurnsRecyclerViewAdapter(activity, itemsData, new TurnsRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<TurnItemData> itemsData, int postion, View view, ArrayList<TurnsRecyclerViewAdapter.ViewHolder> holders) {
                isTurnSelected = true;
                enableBtnNextStep();
                fromTimeStampInSec2 = String.valueOf(itemsData.get(postion).getFrom());
                fromTimeStampInSec = String.valueOf(itemsData.get(postion).getFrom());
                Log.i("p24", "from is : " + fromTimeStampInSec2);
                toTimeStampInSec2 = String.valueOf(itemsData.get(postion).getTo());
                toTimeStampInSec = String.valueOf(itemsData.get(postion).getTo());

                Log.i("p24", "to is : " + toTimeStampInSec2);

                // Holders are matched by from timestamp, so only the holder whose from equals the
                // tapped turn's from gets the selected background. All others are reset to
                // unselected.
                for (TurnsRecyclerViewAdapter.ViewHolder h : holders) {
                    if (h.from == itemsData.get(postion).getFrom()) {
                        h.mainLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_turn_selected));
                    } else {
                        h.mainLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_turn_unselected));
                    }
                }
            }
        });
        // A three-column vertical grid is used. Nested scrolling is turned off so the list does
        // not scroll on its own inside its parent.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false);
        recyclerView = rootView.findViewById(R.id.frm_select_free_days_recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the message and doctor on. It writes the step name into
     * GetTurnActivity.getTurnFragmentsFlag before loading the fragment, then updates the
     * activity's step state.
     */
    private void insertSimilarDoctorsFragment(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putSerializable("doctor", doctor);
        similarDoctorsFragment = SimilarDoctorsFragment.newInstance(bundle);
        GetTurnActivity.getTurnFragmentsFlag = "similarDoctorsFragment";
        fragmentUtils.loadFragmentForGetTurn(similarDoctorsFragment, false);
        GetTurnActivity.similarDoctorsState(activity);
    }

    /**
     * Carries the request code, myFrom, doctor and center. Popping with a null name and INCLUSIVE
     * empties the whole back stack before patient selection is loaded.
     */
    private void insertChooseUserToGetTurnFragment() {
        Bundle bundle_chooseUserToGetTurnFragment = new Bundle();
        bundle_chooseUserToGetTurnFragment.putString("requestCode", requestCode);
        bundle_chooseUserToGetTurnFragment.putString("myFrom", myFrom);
        bundle_chooseUserToGetTurnFragment.putSerializable("doctor", doctor);
        bundle_chooseUserToGetTurnFragment.putSerializable("center", center);
        chooseUserToGetTurnFragment = ChooseUserToGetTurnFragment.newInstance(bundle_chooseUserToGetTurnFragment);
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        GetTurnActivity.getTurnFragmentsFlag = "chooseUserToGetTurnFragment";
        fragmentUtils.loadFragmentForGetTurn(chooseUserToGetTurnFragment, false);
        GetTurnActivity.selectPatientState(activity);
    }

    /**
     * Sends the user to phone entry with flag "GetTurn" and the same booking data. It also empties
     * the back stack first.
     */
    private void enterLoginProcess() {
        Bundle bundle_enterPhoneFragment = new Bundle();
        bundle_enterPhoneFragment.putString("flag", "GetTurn");
        bundle_enterPhoneFragment.putString("requestCode", requestCode);
        bundle_enterPhoneFragment.putString("myFrom", myFrom);
        bundle_enterPhoneFragment.putSerializable("doctor", doctor);
        bundle_enterPhoneFragment.putSerializable("center", center);
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        enterPhoneFragment = EnterPhoneFragment.newInstance(bundle_enterPhoneFragment);
        GetTurnActivity.getTurnFragmentsFlag = "enterPhoneFragment";
        fragmentUtils.loadFragmentForGetTurn(enterPhoneFragment, false);
        GetTurnActivity.selectTimeState(activity);
    }

    /**
     * Same payload as the login path, but this path does not pop the back stack before loading the
     * profile-completion fragment.
     */
    private void enterCompleteUserInfoProcess() {
        Bundle bundle_completeUserInfoFragment = new Bundle();
        bundle_completeUserInfoFragment.putString("flag", "GetTurn");
        bundle_completeUserInfoFragment.putString("requestCode", requestCode);
        bundle_completeUserInfoFragment.putString("myFrom", myFrom);
        bundle_completeUserInfoFragment.putSerializable("doctor", doctor);
        bundle_completeUserInfoFragment.putSerializable("center", center);
        completeUserInfoFragment = CompleteUserInfoFragment.newInstance(bundle_completeUserInfoFragment);
        GetTurnActivity.getTurnFragmentsFlag = "completeUserInfoFragment";
        fragmentUtils.loadFragmentForGetTurn(completeUserInfoFragment, false);
        GetTurnActivity.selectTimeState(activity);
    }

    /**
     * The loading layout and the selection layout are toggled as a pair, so exactly one of them is
     * visible.
     */
    private void showLoading(String loadingNote) {
        loadingNoteText.setText(loadingNote);
        loadingLayout.setVisibility(View.VISIBLE);
        selectTimeLayout.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        selectTimeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Arrow icons turn grey at the ends of days. With an empty list, size minus one is -1, so
     * position 0 greys out both arrows.
     */
    private void handleNextAndPreviousButtons() {
        if (selectedDayPosition >= days.size() - 1) {
            btnNextDay.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_next_day_gray500));
        } else {
            btnNextDay.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_next_day_gray900));
        }
        if (selectedDayPosition <= 0) {
            btnPreviousDay.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_previous_day_gray500));
        } else {
            btnPreviousDay.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_previous_day_gray900));
        }
    }

    /**
     * Only changes the button's look. Whether the click proceeds depends on isTurnSelected alone.
     */
    private void disableBtnNextStep() {
        btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gray));
        nextStepText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_disable));
        nextStepText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_double_arrow_left_gray700), null, null, null);
    }

    private void enableBtnNextStep() {
        btnNextStep.setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_gradient));
        nextStepText.setTextColor(activity.getResources().getColor(R.color.login_btn_text_enable));
        nextStepText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_double_arrow_left_white), null, null, null);
    }

    /**
     * Shows the message in the note area with the error colour and red icon; hideError reverts all
     * three.
     */
    private void showError(String message) {
        noteText.setText(message);
        noteText.setTextColor(activity.getResources().getColor(R.color.login_note_error_color));
        icNoteCircle.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_text_circle_red));
    }

    private void hideError() {
        // Restores the fixed default note text together with the neutral colour and icon.
        noteText.setText("\u0644\u0637\u0641\u0627 \u0632\u0645\u0627\u0646 \u0646\u0648\u0628\u062a \u062e\u0648\u062f \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f:");
        noteText.setTextColor(activity.getResources().getColor(R.color.gray900));
        icNoteCircle.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_text_circle));
    }

    private void getFreeDays() {
        // When offline, a retry dialog calls this method again and nothing is sent.
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getFreeDays();
                }
            }).show();
            return;
        }
        showLoading(getString(R.string.get_turn_activity_select_free_days_loading_note));

        // The current time in epoch seconds.
        String myStartDate = String.valueOf(System.currentTimeMillis() / 1000L);

        // The Gregorian end point is moved three months ahead, then to the last day of that month.
        // For example, a day-10 start lands on day 30 of a 30-day month three months later.
        TimeZone timeZone = TimeZone.getTimeZone(Statics.baseInfoItemData.timeZone);
        Calendar myEndDate = Calendar.getInstance();
        myEndDate.setTimeZone(timeZone);
        myEndDate.add(Calendar.MONTH, +3);
        myEndDate.set(Calendar.DATE, myEndDate.getActualMaximum(Calendar.DATE));
        String myEndDateString = String.valueOf(myEndDate.getTime().getTime() / 1000L);

        // All requests share one Volley queue, created on first use.
        RequestQueue MyRequestQueue = getRequestQueue();

        StringRequest freeDaysRequest = new StringRequest(Request.Method.POST, Statics.URL_GET_FREE_DAYS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Loading is hidden before the cancel check, so the layouts are restored even when
                // the response is then ignored.
                hideLoading();
                if (Statics.isCancelled || !isAdded()) {
                    return;
                }
                try {
                    // Both lists are cleared so that a repeated call replaces the previous days
                    // instead of appending to them.
                    days.clear();
                    holidays.clear();

                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = null;

                    if (jsonObject.has("message")) {
                        message = jsonObject.getString("message");
                    }

                    // Status "1" means success; any other status shows the server message in an
                    // error dialog. If the message key is missing, the getString on the log line
                    // throws and the catch path runs instead.
                    if (status.equalsIgnoreCase("1")) {
                        // Reading the value with getString and then parsing it works whether
                        // calendar arrives as a nested object or as an encoded JSON string.
                        JSONObject calendar = new JSONObject(jsonObject.getString("calendar"));
                        Log.i("p24", calendar.toString());

                        String startDate = null;
                        String endDate = null;

                        if (calendar.has("start_date")) {
                            startDate = calendar.getString("start_date");
                            String[] startDateArray = startDate.split("-");
                        }

                        if (calendar.has("end_date")) {
                            endDate = calendar.getString("start_date");
                            String[] endDateArray = endDate.split("-");
                        }

                        // Only the keys of the holidays object are used, each parsed as an integer
                        // timestamp; the values are ignored.
                        if (calendar.has("holidays")) {
                            JSONObject holidayJSONObject = calendar.getJSONObject("holidays");

                            Iterator<String> myHoliDays = holidayJSONObject.keys();

                            while (myHoliDays.hasNext()) {
                                String key = myHoliDays.next();
                                holidays.add(Integer.parseInt(key));
                            }
                        }

                        if (calendar.has("turns")) {
                            JSONArray turns = calendar.getJSONArray("turns");
                            for (int i = 0; i < turns.length(); i++) {
                                // The cast requires org.json to have parsed each entry as an
                                // Integer, which means whole numbers within int range.
                                days.add((Integer) turns.get(i));
                                Log.d("daysLoggg" + i, String.valueOf(days.get(i)));
                            }
                            // removeAll compares by Integer equality, so a day is dropped only
                            // when its timestamp exactly equals a holiday key. For example, days
                            // [100, 200] with holidays [200] leave [100].
                            days.removeAll(holidays);
                            ArrayList<PersianCalendar> persianDateList = new ArrayList<>();
                            for (int eachZamani : days) {
                                PersianDate pdate = new PersianDate(eachZamani * 1000L);
                                PersianCalendar datePersianCalendar = new PersianCalendar();
                                datePersianCalendar.setTimeZone(myTimeZone);
                                datePersianCalendar.setPersianDate(pdate.getShYear(), pdate.getShMonth() - 1, pdate.getShDay());
                                persianDateList.add(datePersianCalendar);
                            }
                            // The position is reset and the arrows refreshed before loading. With
                            // no days left no turns request is made, and the grid keeps whatever
                            // it showed before.
                            selectedDayPosition = 0;
                            handleNextAndPreviousButtons();
                            if (!days.isEmpty()) {
                                PersianCalendar persianCalendar = persianDateList.get(0);
                                getFreeTurns(persianDateList, String.valueOf(days.get(0)),
                                        persianCalendar.getPersianYear(), (persianCalendar.getPersianMonth() + 1), persianCalendar.getPersianDay());
                            }
                        }
                    } else {
                        Log.i("p24", "initializeFields2 status is :" + status);
                        Log.i("p24", "freedays message is : " + jsonObject.getString("message"));
                        new ErrorCustomDialogClass(activity, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the dialog's button finishes the whole activity, not just
                    // this fragment.
                    new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message), new ErrorCustomDialogClass.OnBtnClickListener() {
                        @Override
                        public void onBtnClick() {
                            activity.finish();
                        }
                    }).show();
                    Log.i("p24", "freedays error is : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network errors no dialog appears. Loading is hidden only while the fragment
                // is attached, which returns the user to the selection layout.
                if (Statics.isCancelled) {
                    return;
                }
                if (isAdded() && getActivity() != null) {
                    String message = error.getMessage();
                    hideLoading();
                }
            }
        }) {
            // Volley calls this when the request is built for sending, so center and service are
            // read at that moment. return_free_turns false asks for the calendar only.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<>();
                MyData.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                MyData.put("center_id", center.getId());
                MyData.put("user_center_id", center.getUser_center_id());
                MyData.put("return_type", "calendar");
                MyData.put("service_id", service.getId());
                MyData.put("return_free_turns", "false");

                Log.d("ContentValues", "getParams: " + center.getId());
                Log.d("ContentValues", "getParams: " + center.getUser_center_id());
                Log.d("ContentValues", "getParams: " + service.getId());

                return MyData;
            }
        };
        // Statics.TIME_OUT is the socket timeout, with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = Statics.TIME_OUT;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        freeDaysRequest.setRetryPolicy(policy);
        MyRequestQueue.add(freeDaysRequest);
    }

    /**
     * date is the raw day timestamp sent to the server. year, monthOfYear and dayOfMonth are
     * 1-based Persian values used only for the header label. The list is kept only for the retry
     * call.
     */
    private void getFreeTurns(ArrayList<PersianCalendar> persianCalendar, String date, int year, int monthOfYear, int dayOfMonth) {
        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    getFreeTurns(persianCalendar, date, year, monthOfYear, dayOfMonth);
                }
            }).show();
            return;
        }
        showLoading(getString(R.string.get_turn_activity_select_free_days_loading_note));
        RequestQueue MyRequestQueue = getRequestQueue();

        StringRequest freeTurnsRequest = new StringRequest(Request.Method.POST, Statics.URL_GET_FREE_TURNS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // hideError runs on every response, so an earlier "select a time" error disappears
                // when a day's turns arrive.
                hideLoading();
                hideError();
                if (Statics.isCancelled || !isAdded()) {
                    return;
                }
                // The button starts disabled for each newly loaded day, until a turn is tapped.
                disableBtnNextStep();
                try {
                    ArrayList<TurnItemData> fetchedFreeTurns = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // message is read unconditionally, so a success response without it also falls
                    // into the catch path.
                    String message = jsonObject.getString("message");

                    if (status.equalsIgnoreCase("1")) {
                        if (jsonObject.has("result")) {
                            JSONArray result = jsonObject.getJSONArray("result");

                            for (int i = 0; i < result.length(); i++) {
                                TurnItemData itemsData = new TurnItemData();
                                // Each result entry needs integer from, to and workhour_turn_num
                                // fields.
                                itemsData.setFrom((Integer) result.getJSONObject(i).get("from"));
                                itemsData.setTo((Integer) result.getJSONObject(i).get("to"));
                                itemsData.setWorkHourTurnNum((Integer) result.getJSONObject(i).get("workhour_turn_num"));
                                fetchedFreeTurns.add(itemsData);
                            }
                        }

                        // The label has no zero padding. Year Y, month 7, day 5 yields "Y/7/5",
                        // which is shown after the weekday name as "weekday - Y/7/5".
                        String selectedDate = year + "/" + monthOfYear + "/" + dayOfMonth;

                        PersianCalendar persianCalendar = new PersianCalendar();
                        // monthOfYear minus one converts back to PersianCalendar's 0-based month
                        // so that the weekday name is correct.
                        persianCalendar.setPersianDate(year, monthOfYear - 1, dayOfMonth);
                        calendarText.setText(String.format("%s - %s", persianCalendar.getPersianWeekDayName(), selectedDate));

                        initializeDateView(fetchedFreeTurns);
                    } else {
                        Log.i("p24", "freeTurns message is : " + jsonObject.getString("message"));
                        // A non-success status empties the grid before showing the server's
                        // message.
                        ArrayList<TurnItemData> empty = new ArrayList<>();
                        initializeDateView(empty);
                        new ErrorCustomDialogClass(activity, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike getFreeDays, a parse failure here leaves the activity open.
                    new ErrorCustomDialogClass(activity, getString(R.string.no_turn_getFreeDays)).show();
                    Log.i("p24", "freeTurns error is : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (Statics.isCancelled) {
                    return;
                }
                if (isAdded() && getActivity() != null) {
                    String message = error.getMessage();
                    hideLoading();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<>();
                MyData.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                MyData.put("center_id", center.getId());
                MyData.put("user_center_id", center.getUser_center_id());
                MyData.put("date", date);
                MyData.put("service_id", service.getId());
                return MyData;
            }
        };
        int socketTimeout = Statics.TIME_OUT;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        freeTurnsRequest.setRetryPolicy(policy);
        MyRequestQueue.add(freeTurnsRequest);
    }

    /**
     * Reserves the slot between fromTimeStampInSec2 and toTimeStampInSec2 and routes the user on
     * to the next step.
     */
    private void suspendTurn() {

        if (!Utility.isNetworkConnected(activity)) {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgain_text), new TryAgainCustomDialogClass.OnBtnClickListener() {
                @Override
                public void onTryAgainClick() {
                    suspendTurn();
                }
            }).show();
            return;
        }
        // Shows the loading layout with a fixed literal note rather than a string resource.
        showLoading("\u0644\u0637\u0641\u0627 \u06a9\u0645\u06cc \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f ...");
        RequestQueue MyRequestQueue = getRequestQueue();

        StringRequest suspendRequest = new StringRequest(Request.Method.POST, Statics.URL_SET_SUSPEND, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the cancel flag is checked here; there is no isAdded check as in the other
                // two success handlers.
                if (Statics.isCancelled) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    if (status.equalsIgnoreCase("1")) {
                        // The confirmation is rebuilt in the application-wide GlobalClass, and the
                        // request code is copied to the static in GetTurnActivity, only when the
                        // response carries a request code.
                        if (jsonObject.has("request_code")) {
                            globalVariable.setConfirmation(new Confirmation());
                            globalVariable.getConfirmation().setCenter(center);
                            globalVariable.getConfirmation().setDoctor(doctor);
                            globalVariable.getConfirmation().setFrom(fromTimeStampInSec2);
                            globalVariable.getConfirmation().setTo(toTimeStampInSec2);
                            requestCode = jsonObject.getString("request_code");
                            GetTurnActivity.requestCode = requestCode;
                            Log.d("requestCode", requestCode);
                            // Routing goes as follows. Not logged in, or logged in with no stored
                            // user, leads to login. A user missing any of name, family, gender or
                            // national code goes to profile completion when the national code is
                            // non-null and is_foreigner is not "1". Otherwise the user goes to
                            // patient selection. For example, an empty name with is_foreigner "0"
                            // leads to profile completion.
                            if (!sessionManager.isLogin()) {
                                enterLoginProcess();
                            } else if (sessionManager.isLogin()) {
                                if (sessionManager.getUser() == null) {
                                    Log.i("error", "sessionManager.getUser() is null");
                                    enterLoginProcess();
                                } else {
                                    if ((sessionManager.getUser().getName() == null || sessionManager.getUser().getName().isEmpty()) || (sessionManager.getUser().getFamily() == null || sessionManager.getUser().getFamily().isEmpty()) ||
                                            (sessionManager.getUser().getGender() == null || sessionManager.getUser().getGender().isEmpty()) || (sessionManager.getUser().getNationalCode() == null || sessionManager.getUser().getNationalCode().isEmpty())) {
                                        if ((sessionManager.getUser().getNationalCode() != null && !sessionManager.getUser().getIs_foreigner().equalsIgnoreCase("1"))) {
                                            enterCompleteUserInfoProcess();
                                        } else {
                                            insertChooseUserToGetTurnFragment();
                                        }
                                    } else {
                                        insertChooseUserToGetTurnFragment();
                                    }
                                }
                            }
                        }
                        // Loading is hidden after the navigation call, and also when no request
                        // code was returned.
                        hideLoading();
                    } else {
                        hideLoading();
                        Log.i("p24", "suspend message is : " + jsonObject.getString("message"));
                        new ErrorCustomDialogClass(activity, message).show();
                    }
                } catch (JSONException e) {
                    // Parse errors hide loading first, so the user is not left on the spinner
                    // behind the dialog.
                    hideLoading();
                    e.printStackTrace();
                    new ErrorCustomDialogClass(activity, getString(R.string.no_turn_getFreeDays)).show();
                    Log.i("p24", "set suspend error is : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (Statics.isCancelled) {
                    return;
                }
                if (isAdded() && getActivity() != null) {
                    String message = error.getMessage();
                    hideLoading();
                }
            }
        }) {
            // Sends the chosen slot's bounds as second-precision strings together with the center
            // identifiers.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<>();
                MyData.put("terminal_id", Statics.loadFromPref(activity, "terminalId"));
                MyData.put("center_id", center.getId());
                MyData.put("user_center_id", center.getUser_center_id());
                MyData.put("from", fromTimeStampInSec2);
                MyData.put("to", toTimeStampInSec2);
                return MyData;
            }
        };
        int socketTimeout = Statics.TIME_OUT;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        suspendRequest.setRetryPolicy(policy);
        MyRequestQueue.add(suspendRequest);
    }

    /**
     * Opens the picker at persianCalendar. Its 0-based month is passed straight through because
     * both types use 0-based months, and only calendarDays are selectable.
     */
    private void initialDatePickerDialog(PersianCalendar persianCalendar, PersianCalendar[] calendarDays, ArrayList<PersianCalendar> persianDateList) {
        DatePickerDialog dpd;
        dpd = DatePickerDialog.newInstance(
                new com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        isTurnSelected = false;
                        PersianCalendar persianCal = new PersianCalendar();

                        // The picked date is rebuilt as a PersianDate, so its month is made
                        // 1-based. Its start-of-day epoch seconds are compared as strings with
                        // each stored day to update selectedDayPosition.
                        PersianDate pDateSelected = new PersianDate();
                        pDateSelected.setShYear(year);
                        pDateSelected.setShMonth(monthOfYear + 1);
                        pDateSelected.setShDay(dayOfMonth);
                        Log.d("selectedDayLoggg", String.valueOf(pDateSelected.startOfDay().getTime() / 1000));
                        String selectedDay = String.valueOf(pDateSelected.startOfDay().getTime() / 1000);
                        // If no stored day matches, the position and arrows stay as they were, but
                        // the turns for the picked day are still requested below.
                        for (int i = 0; i < days.size(); i++) {
                            if (selectedDay.equals(String.valueOf(days.get(i)))) {
                                selectedDayPosition = i;
                                handleNextAndPreviousButtons();
                            }
                        }
                        // monthOfYear plus one gives the 1-based month that getFreeTurns expects
                        // for its label.
                        getFreeTurns(persianDateList, selectedDay, year, (monthOfYear + 1), dayOfMonth);
                    }
                },
                persianCalendar.getPersianYear(),
                persianCalendar.getPersianMonth(),
                persianCalendar.getPersianDay()
        );
        dpd.setThemeDark(false);
        dpd.setSelectableDays(calendarDays);
        // Shown through the activity's framework FragmentManager, not the support one.
        dpd.show(getActivity().getFragmentManager(), "tpd");
    }

    /**
     * Formats each turn's start time, optionally preselects the first turn, then rebuilds the grid
     * from a new itemsData list.
     */
    private void initializeDateView(ArrayList<TurnItemData> fetchedFreeTurns) {
        flagSettingShowTime = false;
        itemsData = new ArrayList<>();

        for (TurnItemData turnItemData : fetchedFreeTurns) {
            long lFrom = turnItemData.getFrom();
            PersianDate pdate = new PersianDate(lFrom * 1000L);
            // The hour and minute come from the from timestamp and are zero-padded, so 9 hours and
            // 5 minutes show as "09:05".
            turnItemData.setTimeFormatted(String.format("%02d:%02d", pdate.getHour(), pdate.getMinute()));

            // When time selection is off for the center, the first free turn is preselected. A
            // web link's bare center (no settings) falls back to the first center's setting.
            if ((center.getSettings() != null ? center : doctor.getCenters().get(0)).getSettings().getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0")) {
                // isTurnSelected is set for every turn in this mode, but the flag check below
                // means only the first turn supplies the timestamps and myFrom. An empty list
                // leaves isTurnSelected unchanged.
                isTurnSelected = true;

                if (!flagSettingShowTime) {
                    flagSettingShowTime = true;
                    fromTimeStampInSec2 = String.valueOf(turnItemData.getFrom());
                    fromTimeStampInSec = String.valueOf(turnItemData.getFrom());
                    myFrom = fromTimeStampInSec2;

                    toTimeStampInSec2 = String.valueOf(turnItemData.getTo());
                    toTimeStampInSec = String.valueOf(turnItemData.getTo());
                }
            }
            itemsData.add(turnItemData);
        }
        // Always gives the grid a new adapter, even for an empty list, which clears the previous
        // day's turns.
        initialRecyclerView(itemsData);
    }

}
