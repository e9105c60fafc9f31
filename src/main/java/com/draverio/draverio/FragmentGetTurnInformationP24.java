/*
 * Lets a patient book a turn at a doctor's center in one of two ways: take the first free turn the
 * server offers, or pick a day from a calendar of free days and then a time slot. onCreateView
 * reads the center, doctor and service from the arguments and starts the first-free-turn request.
 * The second radio option loads the free days over Volley, the date picker loads that day's slots,
 * and tapping a slot stores its from/to seconds in fields. The next button reads those fields: the
 * first option reuses the request code the server already returned, while the second first
 * suspends the chosen slot on the server to get one. Either path fills a Confirmation in the
 * application-wide GlobalClass and opens the mobile-number or sub-user screen, chosen by the saved
 * login flag.
 */
package com.draverio.draverio;

import MyService.GetFreeTurnService;
import MyService.SuspendTurnService;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.draverio.classes.GetDataService;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RetrofitClientInstance;
import com.draverio.draverio.classes.Statics;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.Confirmation;
import com.draverio.draverio.models.DayTurn;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;
import com.draverio.draverio.models.TurnItemData;
import com.draverio.draverio.models.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.draverio.draverio.parsers.FreeTurnsParser;

import com.draverio.draverio.responses.ResponseModelJsonObjectResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saman.zamani.persiandate.PersianDate;

import com.draverio.draverio.views.CustomTV;
import com.draverio.draverio.views.MaterialDesignDialog;

/**
 * Implements OnClickListener itself, so the next and back buttons share one onClick that switches
 * on the view id. Booking state lives in fields, so network callbacks and click handlers all read
 * and write the same timestamps, flags and request code.
 */
public class FragmentGetTurnInformationP24 extends Fragment implements View.OnClickListener {

    /**
     * Inflated root returned by onCreateView, also passed to the toast shown when arguments are
     * missing.
     */
    private View view;
    private TextView tv_back;
    private TextView tv_next_step;
    /**
     * Shows the chosen or first free day as the weekday name, a dash, then year/month/day with a
     * 1-based month.
     */
    private TextView tv_date;
    /**
     * Container that each rendering pass clears and refills with one tappable label per time slot.
     */
    private FlexboxLayout fl_times;
    /**
     * Looked up with the same id as f_turninfo_cv2, so both fields point to one view: the date
     * card whose click opens the day picker.
     */
    private LinearLayout cv_date;
    /**
     * Option to take the single first free turn returned by getFreeTurn2; its label is rewritten
     * with that turn's date and, when allowed, its time.
     */
    private RadioButton f_turnifno_rd_freetrun;
    /**
     * Option to pick a day and a slot by hand; made invisible when the doctor's settings ask for
     * the first turn only.
     */
    private RadioButton f_turnifno_rd_freetruns;


    /**
     * Server message kept from a failed free-days call; the JSON-error dialog in getFreeTurns
     * shows whatever it holds, which stays empty until some message has been stored.
     */
    public String MyMessage = "";

    /**
     * Request code handed to the next screen; set in onClick from the first-free-turn code or from
     * the suspend reply, and logged by the back-stack listener.
     */
    private String requestCode;

    /**
     * Unix seconds of the picked slot. Every writer sets the plain and the '2' variants to the
     * same value; only the '2' pair is sent to the suspend call and stored in the Confirmation.
     */
    private String toTimeStampInSec;
    private String fromTimeStampInSec;
    private String fromTimeStampInSec2;
    private String toTimeStampInSec2;
    /**
     * Unix seconds of the first free turn from getFreeTurn2, used when the first radio option is
     * confirmed.
     */
    private String turn_fromTimeStampInSec;
    private String turn_toTimeStampInSec;

    private Center center;
    private Doctor doctor;
    private Service service;
    /**
     * Free days with their slot start times, filled only by initializeFields; its order must match
     * the PersianCalendar lists built from it, because slots are looked up by position.
     */
    private List<DayTurn> dayTurns;
    private GlobalClass globalVariable;
    private Activity activity;
    /**
     * Asia/Tehran zone applied to the PersianCalendar entries built for the date picker lists.
     */
    TimeZone myTimeZone;
    /**
     * Request code that getFreeTurn2 receives together with the first free turn; copied into
     * requestCode when that option is confirmed.
     */
    private String myRequestCodeFreeTurn;
    /**
     * Start seconds passed on as 'myfrom'; written only when a slot is auto-selected because time
     * selection is off, so otherwise it stays null or keeps an earlier value.
     */
    private String myFrom;

    /**
     * Scroll area and date card that the first-option listener shows again after the second option
     * may have hidden them.
     */
    private NestedScrollView f_turninfo_ntscroll;
    private LinearLayout f_turninfo_cv2;

    /**
     * Static values polled once a second by getFreeTurn and suspend; a non-empty value counts as a
     * reply, and the pollers clear it back to empty when they stop.
     */
    public static String getFreeTurnResult = "";
    public static String suspendFreeTurnResult = "";
    /**
     * Tick count shared by the getFreeTurn and suspend polls; each resets it to 0 when its own
     * poll ends.
     */
    private int counter = 0;
    /**
     * True once a slot is chosen by tap or auto-selected; onClick refuses the second option until
     * it is set, and picking another day clears it again.
     */
    private boolean isTurnSelected = false;
    /**
     * Guards the auto-select path so only the first slot of a rendering pass is taken; reset at
     * the start of each pass.
     */
    private boolean flagSettingShowTime = false;
    /**
     * Terminal id read once in onCreateView for the getFreeTurn2 calls; terminalId below is read
     * again in initializeFields2 for the Volley requests.
     */
    private String myTerminalId;
    /**
     * Setting read from the doctor's first center; 'only_first_turn', compared ignoring case,
     * hides the manual option.
     */
    private String turn_suggestion_type;
    private String terminalId;
    /**
     * Added in onCreateView and removed in onDestroyView, so a view created again does not stack
     * another listener on the fragment manager.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;
    /**
     * Created lazily by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so later callbacks build their dialogs on this activity reference instead of
        // calling getActivity() again.
        activity = getActivity();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_turn_information_p24, container, false);



        // Used for every PersianCalendar the picker lists are built from.
        myTimeZone = TimeZone.getTimeZone("Asia/Tehran");

        // Terminal id from preferences, sent with each getFreeTurn2 request.
        myTerminalId = Statics.loadFromPref(FragmentGetTurnInformationP24.this.getActivity(), "terminalId");



        fl_times = (FlexboxLayout) view.findViewById(R.id.fl_times);
        tv_next_step = (TextView) view.findViewById(R.id.tv_next);
        tv_back = (TextView) view.findViewById(R.id.tv_back);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        // Same id as f_turninfo_cv2 below, so cv_date and f_turninfo_cv2 are the same view.
        cv_date = (LinearLayout) view.findViewById(R.id.f_turninfo_cv2);
        f_turnifno_rd_freetrun = (RadioButton) view.findViewById(R.id.f_turnifno_rd_freetrun);
        f_turnifno_rd_freetruns = (RadioButton) view.findViewById(R.id.f_turnifno_rd_freetruns);
        f_turninfo_ntscroll = (NestedScrollView) view.findViewById(R.id.f_turninfo_ntscroll);
        f_turninfo_cv2 = (LinearLayout) view.findViewById(R.id.f_turninfo_cv2);

        // Right-to-left layout puts the radio circle on the right of its label; both options then
        // get the bundled font.
        ViewCompat.setLayoutDirection(f_turnifno_rd_freetrun,ViewCompat.LAYOUT_DIRECTION_RTL);
        ViewCompat.setLayoutDirection(f_turnifno_rd_freetruns,ViewCompat.LAYOUT_DIRECTION_RTL);
        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANYekanRegularMobile(FaNum).ttf");
        f_turnifno_rd_freetrun.setTypeface(myTypeface);
        f_turnifno_rd_freetruns.setTypeface(myTypeface);


        // Sets the default zone for the whole process, not only this screen, so every Calendar or
        // Date made afterwards without an explicit zone uses Asia/Tehran.
        java.util.TimeZone tz = java.util.TimeZone.getTimeZone("Asia/Tehran");
        TimeZone.setDefault(tz);

        // Both branches cast the same application object; java.util.Objects, used in the first
        // branch, exists only from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            globalVariable = (GlobalClass) Objects.requireNonNull(getActivity()).getApplication();
        } else {
            globalVariable = (GlobalClass) getActivity().getApplication();
        }


        // Without arguments nothing is loaded and only an error toast appears; the buttons are
        // still wired below.
        if (getArguments() != null) {
            try {
                center = (Center) getArguments().getSerializable("center");
                doctor = (Doctor) getArguments().getSerializable("doctor");
                service = (Service) getArguments().getSerializable("service");

                // A null anywhere along this chain, or a doctor without centers, throws and lands
                // in the catch, which shows the no-turn dialog that finishes the screen.
                turn_suggestion_type = doctor.getCenters().get(0).getSettings().getSet_new_turn_suggestion_type();

                if(turn_suggestion_type.equalsIgnoreCase("only_first_turn")) {
                    f_turnifno_rd_freetruns.setVisibility(View.INVISIBLE);
                }


                // With a service the first-free-turn request starts at once; without one, the
                // center's first service is taken and its free-days calendar loads immediately.
                if(service != null) {
                    getFreeTurn2(myTerminalId,center.getId(), service.getId(), center.getUser_center_id());

                    // Visibility is restored on both check and uncheck, but the request runs only
                    // when this option becomes checked, replacing the stored first turn and its
                    // request code.
                    f_turnifno_rd_freetrun.setOnCheckedChangeListener(
                            new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    f_turninfo_cv2.setVisibility(View.VISIBLE);
                                    f_turninfo_ntscroll.setVisibility(View.VISIBLE);
                                    if (b) {
                                        getFreeTurn2(myTerminalId,center.getId(), service.getId(), center.getUser_center_id());
                                    }
                                }
                            }
                    );

                    f_turnifno_rd_freetruns.setOnCheckedChangeListener(
                            new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                                // '0' means time selection is off for non-presence
                                                // booking: the slot list is hidden, and the
                                                // rendering methods pick the first slot of the shown
                                                // day automatically.
                                                boolean timeSelectionDisabled = doctor.getCenters().get(0).getSettings().getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0");
                                                if(timeSelectionDisabled) {
                                                    f_turninfo_ntscroll.setVisibility(View.INVISIBLE);
                                                    fl_times.setVisibility(View.INVISIBLE);
                                                }

                                        // Each check reloads the free days, shows another waiting
                                        // dialog and replaces the date card's click listener.
                                        initializeFields2(service);

                                    }

                                }
                            }
                    );
                }else {
                    // the free turns request later reads the service field, so keep it in sync
                    service = center.getServices().get(0);
                    initializeFields2(service);
                }
                // A center whose connection flag is not '1' gets a dialog that finishes the
                // screen; this check runs after the requests above were already queued.
                if (!center.getConnection().equals("1")){
                    new MaterialDesignDialog(activity, getString(R.string.connection_Failed_to_server), "finish").showDialog();
                }


            } catch (Exception ex) {
                // Any exception in the block, including a failed cast of an argument, ends in a
                // dialog that finishes the screen.
                new MaterialDesignDialog(getActivity(), getString(R.string.no_turn), "finish").showDialog();
            }
        } else {
            Statics.showToast(getActivity(), view, getString(R.string.error));
        }

        tv_next_step.setOnClickListener(this);
        tv_back.setOnClickListener(this);



        // Only logs the request code when this fragment is the last one in the fragment manager's
        // list; it changes no state.
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fm = getFragmentManager();

                if (fm != null) {

                    List<Fragment> fragments = getFragmentManager().getFragments();
                    int size = fragments.size();

                    if (size > 0) {
                        // The last entry of getFragments() is treated as the fragment now on top.
                        Fragment currentFrag = fragments.get(size-1);
                        if( (currentFrag instanceof FragmentGetTurnInformationP24 ) ) {
                            if (requestCode != null && !requestCode.equals("")) {
                                Log.i("", requestCode);

                            }
                        }
                    }
                }

            }
        };
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        // getFragmentManager() returns null once detached, so the listener is removed only while a
        // manager exists.
        if (backStackListener != null && getFragmentManager() != null) {
            getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        backStackListener = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // stop() halts the queue's dispatchers so no further queued requests are processed;
        // clearing the field lets getRequestQueue build a new queue if one is needed again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Lazily builds one queue for this fragment on the application context, so the queue keeps no
     * reference to the activity; it must be called while attached because getContext() is used.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_next: {
                Statics.firebaseEventLogger(getActivity(),"clickNextStepInTurnInformation",null);
                // First option: no server call is made here, because getFreeTurn2 already returned
                // the request code and the bounds of the offered turn.
                if (f_turnifno_rd_freetrun.isChecked()) {
                    // A fresh Confirmation replaces any earlier one in the application object,
                    // which the following screens read.
                    globalVariable.setConfirmation(new Confirmation());
                    globalVariable.getConfirmation().setCenter(center);
                    globalVariable.getConfirmation().setDoctor(doctor);
                    globalVariable.getConfirmation().setFrom(turn_fromTimeStampInSec);
                    globalVariable.getConfirmation().setTo(turn_toTimeStampInSec);
                    requestCode = myRequestCodeFreeTurn;

                    // Not logged in adds the phone-number screen on top of this one; logged in
                    // replaces this screen with the sub-user chooser. Both transactions go on the
                    // back stack.
                    if (!Statics.loadFromPref(getActivity(), "isLogin").equals("true")) {

                        FragmentGetMobileNumberP24 fragmentGetMobileNumberP24 = new FragmentGetMobileNumberP24();
                        Bundle bundle = new Bundle();
                        bundle.putString("requestCode", requestCode);
                        bundle.putString("myfrom", myFrom);
                        bundle.putSerializable("doctor", doctor);
                        bundle.putSerializable("center", center);
                        fragmentGetMobileNumberP24.setArguments(bundle);

                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, fragmentGetMobileNumberP24, "fragmentGetMobileNumberP24").addToBackStack(null).commit();
                    } else if (Statics.loadFromPref(getActivity(), "isLogin").equals("true")) {

                        FragmentChooseSubUserToGetTurn fragmentChooseSubUserToGetTurn = new FragmentChooseSubUserToGetTurn();
                        Bundle bundle = new Bundle();
                        bundle.putString("requestCode", requestCode);
                        bundle.putString("myfrom", myFrom);
                        bundle.putSerializable("doctor", doctor);
                        bundle.putSerializable("center", center);
                        fragmentChooseSubUserToGetTurn.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragmentChooseSubUserToGetTurn, "fragmentChooseSubUserToGetTurn").addToBackStack(null).commit();
                    }
                }

                else {
                    // Second option: the chosen slot must first be suspended on the server, whose
                    // reply carries the request code.
                    if (isTurnSelected) {

                        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(FragmentGetTurnInformationP24.this.getActivity());
                        materialDesignDialog.showDialog();

                        // Suspend request with the '2' bounds of the chosen slot; Ion calls back
                        // with either an exception or a parsed JSON object.
                        Ion.with(getActivity())
                                .load(Statics.URL_SET_SUSPEND)
                                .setTimeout(Statics.TIME_OUT)
                                .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                                .setBodyParameter("center_id", center.getId())
                                .setBodyParameter("user_center_id", center.getUser_center_id())
                                .setBodyParameter("from", fromTimeStampInSec2)
                                .setBodyParameter("to", toTimeStampInSec2)
                                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {

                                materialDesignDialog.dismissDialog();

                                if (e == null) {
                                    if (result != null) {

                                        // Success needs status '1' and a request_code; any other
                                        // reply goes to messageHandler to report it.
                                        if (result.has("status") && result.get("status").getAsString().equals("1") && result.has("request_code")) {

                                            globalVariable.setConfirmation(new Confirmation());
                                            globalVariable.getConfirmation().setCenter(center);
                                            globalVariable.getConfirmation().setDoctor(doctor);
                                            globalVariable.getConfirmation().setFrom(fromTimeStampInSec2);
                                            globalVariable.getConfirmation().setTo(toTimeStampInSec2);

                                            requestCode = result.get("request_code").getAsString();


                                            if (!Statics.loadFromPref(getActivity(), "isLogin").equals("true")) {

                                                FragmentGetMobileNumberP24 fragmentGetMobileNumberP24 = new FragmentGetMobileNumberP24();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("requestCode", requestCode);
                                                bundle.putSerializable("doctor", doctor);
                                                bundle.putSerializable("center", center);
                                                bundle.putString("myfrom", myFrom);
                                                fragmentGetMobileNumberP24.setArguments(bundle);

                                                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, fragmentGetMobileNumberP24, "fragmentGetMobileNumberP24").addToBackStack(null).commit();
                                            } else if (Statics.loadFromPref(getActivity(), "isLogin").equals("true")) {

                                                FragmentChooseSubUserToGetTurn fragmentChooseSubUserToGetTurn = new FragmentChooseSubUserToGetTurn();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("requestCode", requestCode);
                                                bundle.putSerializable("doctor", doctor);
                                                bundle.putSerializable("center", center);
                                                bundle.putString("myfrom", myFrom);
                                                fragmentChooseSubUserToGetTurn.setArguments(bundle);
                                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragmentChooseSubUserToGetTurn, "fragmentChooseSubUserToGetTurn").addToBackStack(null).commit();
                                            }

                                        } else {
                                            Statics.messageHandler(v, getActivity(), result);
                                        }

                                    } else {
                                        // A null object without an exception gets a generic error
                                        // dialog.
                                        Statics.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.error));
                                    }
                                } else {
                                    Statics.doWhenErrorFired(e, "", getActivity());
                                }

                            }
                        });
                    } else {
                        // Asks the user to tap a time before continuing.
                        Statics.showToast(getActivity(), v, getString(R.string.error_select_time));
                    }
                }

                break;
            }case R.id.tv_back: {
                Statics.firebaseEventLogger(getActivity(),"clickBackInTurnInformation",null);
                // Back closes the whole activity rather than popping this fragment.
                getActivity().finish();
                break;
            }
        }
    }


    //get free three month for patient
    public void initializeFields(final Service service) {


        // Asks the Retrofit service for free days from now to the end of the month three months
        // ahead, parses them into dayTurns, shows the first day's slots and makes the date card
        // open a picker limited to those days. The window ends at the current time of day on the
        // last day of that month in Tehran: day 10 of month M becomes day 10 of M+3, then that
        // month's last day.
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Tehran");
        Calendar c = Calendar.getInstance();
        c.setTimeZone(timeZone);
        TimeZone.getTimeZone("Asia/Tehran");
        c.add(Calendar.MONTH, 3);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        String threeMonths = Long.toString(c.getTime().getTime() / 1000);

        String terminalId = Statics.loadFromPref(getActivity(), "terminalId");
        Call<ResponseModelJsonObjectResult> myCall = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class).getFreeDays(terminalId, center.getUser_center_id(), center.getId(), service.getId(), "calendar", now, threeMonths);
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity(), myCall, "finish");
        materialDesignDialog.showDialog();

        myCall.enqueue(new Callback<ResponseModelJsonObjectResult>() {
            @Override
            public void onResponse(Call<ResponseModelJsonObjectResult> call, final Response<ResponseModelJsonObjectResult> response) {


                // A missing response or body, a status other than '1' or a null result all count
                // as failure; the server message is kept in MyMessage when a body exists,
                // otherwise the old value stays.
                if (response == null || response.body() == null || !"1".equals(response.body().getStatus()) || response.body().getResult() == null) {

                    MyMessage = (response != null && response.body() != null) ? response.body().getMessage() : MyMessage;

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            new MaterialDesignDialog(activity, FragmentGetTurnInformationP24.this.getString(R.string.no_turn_getFreeDays), "finish").showDialog();

                        }
                    });

                } else {


                    FreeTurnsParser freeTurnsParser = new FreeTurnsParser();
                    try {
                        // Throws JSONException on a malformed result, handled below by a finishing
                        // dialog and hiding the next button.
                        dayTurns = freeTurnsParser.FreeTurnsParserNew(response.body().getResult());
                        Log.d("dayTurnn",dayTurns.toString());

                        // Renders the first free day right away, so slots are visible before the
                        // picker is opened.
                        initializeFirstDay();


                        cv_date.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                PersianDate freeDay;
                                List<PersianCalendar> persianCalendarList = new ArrayList<>();

                                for (DayTurn dayTurn : dayTurns) {

                                    // Each day string holds Unix seconds; PersianDate takes
                                    // milliseconds, hence the factor 1000, and its 1-based month
                                    // becomes the 0-based month PersianCalendar expects, so month
                                    // 1 is set as 0.
                                    long startDayTimestamp = Long.parseLong(dayTurn.getDay());

                                    freeDay = new PersianDate(startDayTimestamp * 1000);

                                    PersianCalendar persianCalendar = new PersianCalendar();
                                    persianCalendar.setTimeZone(myTimeZone);
                                    persianCalendar.setPersianDate(freeDay.getShYear(), freeDay.getShMonth() - 1, freeDay.getShDay());
                                    persianCalendarList.add(persianCalendar);
                                }

                                // An empty list leaves the tap with no effect.
                                if (persianCalendarList.size() > 0) {

                                    PersianCalendar persianCalendar = persianCalendarList.get(0);


                                    // The picker gets fresh copies carrying only year, month and
                                    // day, built without the Tehran zone set on the list entries.
                                    PersianCalendar[] persianCalendars = new PersianCalendar[persianCalendarList.size()];

                                    for (int i = 0; i < persianCalendarList.size(); i++) {
                                        PersianCalendar myDay = new PersianCalendar();
                                        myDay.setPersianDate(persianCalendarList.get(i).getPersianYear(), persianCalendarList.get(i).getPersianMonth(), persianCalendarList.get(i).getPersianDay());
                                        persianCalendars[i] = myDay;
                                    }

                                    com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog datePickerDialog = com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.newInstance(
                                            new com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                                                @Override
                                                public void onDateSet(com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                                                    // A new day drops any earlier slot choice, so
                                                    // onClick asks for a slot again.
                                                    isTurnSelected = false;
                                                    // Picker months are 0-based, so month 0 is shown as
                                                    // 1.
                                                    String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;

                                                    PersianCalendar mPersianCalendar = new PersianCalendar();
                                                    mPersianCalendar.setPersianDate(year, monthOfYear, dayOfMonth);

                                                    tv_date.setText(String.format("%s - %s", mPersianCalendar.getPersianWeekDayName(), date));

                                                    // The same 0-based month is matched against
                                                    // persianCalendarList inside initializeDateView.
                                                    initializeDateView(year, monthOfYear, dayOfMonth, dayTurns, persianCalendarList);
                                                }
                                            },
                                            persianCalendar.getPersianYear(),
                                            persianCalendar.getPersianMonth(),
                                            persianCalendar.getPersianDay()
                                    );

                                    datePickerDialog.setThemeDark(false);
                                    // Only days present in the free list can be picked; the picker
                                    // opens on the first of them.
                                    datePickerDialog.setSelectableDays(persianCalendars);
                                    datePickerDialog.show(getActivity().getFragmentManager(), "tpd");
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                new MaterialDesignDialog(activity, FragmentGetTurnInformationP24.this.getString(R.string.no_turn_getFreeDays), "finish").showDialog();

                            }
                        });

                        // With no parsed days there is nothing to confirm, so the next button is
                        // removed.
                        tv_next_step.setVisibility(View.GONE);




                    }

                }
                // Runs after both branches, so the waiting dialog closes on every response that
                // reaches onResponse.
                materialDesignDialog.dismissDialog();
            }

            @Override
            public void onFailure(Call<ResponseModelJsonObjectResult> call, Throwable t) {

                // Views are touched only while attached; when detached the dialog is left as it
                // is.
                if(isAdded() && getActivity() != null) {

                    tv_next_step.setVisibility(View.GONE);
                    materialDesignDialog.dismissDialog();

                }
            }
        });
    }

    /**
     * Fetches the free calendar over Volley and wires the date card. The POST asks for return_type
     * 'calendar' without free turns; the reply's 'calendar' string is parsed as nested JSON, and
     * its 'turns' day starts in Unix seconds, minus the keys of 'holidays', become the selectable
     * days of the picker.
     */
    public void initializeFields2(final Service service) {

        //set calendar timezone to Tehran
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Tehran");
        Calendar c = Calendar.getInstance();
        c.setTimeZone(timeZone);

        TimeZone.getTimeZone("Asia/Tehran");

        //add three month to current date
        c.add(Calendar.MONTH, 3);

        //move to the last day of that month
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));

        // Kept in the field because getParams here and in getFreeTurns read it when Volley builds
        // the body; getFreeTurns is reachable only through the picker this method sets up, so the
        // field is set by then.
        terminalId = Statics.loadFromPref(getActivity(), "terminalId");

        // freedays process begin
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity(),getActivity().getResources().getString(R.string.waiting), "finish");
        materialDesignDialog.showDialog();

        RequestQueue queue = getRequestQueue();

        String freeDaysUrl = Statics.URL_GET_FREE_DAYS;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, freeDaysUrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The waiting dialog closes first, whatever the parse outcome.
                        materialDesignDialog.dismissDialog();
                        // successfully freedays
                        try {
                            ArrayList<Integer> days = new ArrayList<>();
                            ArrayList<Integer> holidaysArray = new ArrayList<>();

                            JSONObject result = new JSONObject(s);
                            // getString throws when status is missing, which leads to the
                            // JSONException branch.
                            String status = result.getString("status");
                            if (status.equalsIgnoreCase("1")) {
                                // 'calendar' arrives as a JSON string holding an object, so it is
                                // parsed a second time.
                                JSONObject data_temp = new JSONObject(result.getString("calendar"));
                                Log.i("p24", data_temp.toString());

                                String startDate;
                                String endDate;

                                if (data_temp.has("start_date")){
                                    startDate = data_temp.getString("start_date");
                                    String [] startArray = startDate.split("-");
                                }

                                if (data_temp.has("end_date")){
                                    endDate = data_temp.getString("start_date");
                                    String [] endArray = endDate.split("-");
                                }

                                //holiday
                                if (data_temp.has("holidays")){
                                    // Holiday days are the object's keys, each parsed as an int;
                                    // the values are not read.
                                    JSONObject holidays = data_temp.getJSONObject("holidays");
                                    Iterator<String> iter = holidays.keys();
                                    while (iter.hasNext()) {
                                        int holiday = Integer.parseInt(iter.next());
                                        holidaysArray.add(holiday);
                                    }
                                }

                                //turns
                                if (data_temp.has("turns")) {

                                    // Each entry is cast to Integer, so values must be ones that
                                    // org.json parsed as int.
                                    JSONArray daysArray = data_temp.getJSONArray("turns");
                                    for (int i = 0; i < daysArray.length(); i++){
                                        days.add((Integer) daysArray.get(i));
                                        Log.d("daysLoggg"+i, String.valueOf(days.get(i)));
                                    }

                                    // removeAll drops every day equal to a holiday: turns [100,
                                    // 200, 300] with holiday key '200' leave [100, 300].
                                    days.removeAll(holidaysArray);

                                    // Set only when 'turns' exists; otherwise the card keeps any
                                    // earlier listener or none.
                                    cv_date.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                           PersianDate freeDay;
                                            ArrayList<PersianCalendar> persianCalendarList = new ArrayList<>();

                                            // Same seconds-to-PersianCalendar conversion as in
                                            // initializeFields, rebuilt on every tap from the
                                            // captured days list.
                                            for (Integer day : days) {

                                                long startDayTimestamp = day;

                                                freeDay = new PersianDate(startDayTimestamp * 1000);

                                                PersianCalendar persianCalendar = new PersianCalendar();
                                                persianCalendar.setTimeZone(myTimeZone);
                                                persianCalendar.setPersianDate(freeDay.getShYear(), freeDay.getShMonth() - 1, freeDay.getShDay());
                                                persianCalendarList.add(persianCalendar);
                                            }

                                            if (persianCalendarList.size() > 0) {

                                                // The first free day is where the picker opens.
                                                PersianCalendar persianCalendar = persianCalendarList.get(0);

                                                PersianCalendar[] persianCalendars = new PersianCalendar[persianCalendarList.size()];

                                                for (int i = 0; i < persianCalendarList.size(); i++) {
                                                    PersianCalendar myDay = new PersianCalendar();
                                                    myDay.setPersianDate(persianCalendarList.get(i).getPersianYear(), persianCalendarList.get(i).getPersianMonth(), persianCalendarList.get(i).getPersianDay());
                                                    persianCalendars[i] = myDay;
                                                }

                                                initialDatePickerDialog(persianCalendar, persianCalendars, persianCalendarList);

                                            }
                                        }
                                    });


                                }
                            } else {

                                // Non-'1' status: the server message is stored in MyMessage and
                                // shown in a dialog that finishes the screen; getString throws if
                                // 'message' is missing.
                                Log.i("p24","initializeFields2 status is :" + status);
                                String message = result.getString("message");

                                Log.i("p24","freedays message is : " + message);


                                MyMessage = result.getString("message");

                                new MaterialDesignDialog(activity, MyMessage, "finish").showDialog();

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();

                            new MaterialDesignDialog(activity, FragmentGetTurnInformationP24.this.getString(R.string.no_turn_getFreeDays), "finish").showDialog();
                            // Without valid days there is nothing to confirm, so the next button
                            // is removed.
                            tv_next_step.setVisibility(View.GONE);

                            Log.i("p24","freedays error is : " + e.getMessage());

                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Network or server errors hide the next button and close the dialog, but only
                // while attached.
                if(isAdded() && getActivity() != null) {

                    tv_next_step.setVisibility(View.GONE);
                    materialDesignDialog.dismissDialog();

                }
            }
        }) {
            // Form body of the POST, read when Volley sends it; 'service' here is this method's
            // parameter, while terminalId and center are fields.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("terminal_id",terminalId);
                params.put("center_id",center.getId());
                params.put("user_center_id",center.getUser_center_id());
                params.put("return_type", "calendar");
                params.put("service_id", service.getId());
                params.put("return_free_turns", "false");

                return params;
            }
        };

        // Statics.TIME_OUT is the initial socket timeout in milliseconds; with Volley's default
        // retry count a timed-out POST can be sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);

    }

    /**
     * Opens the Persian date picker on mainPersianCalendar with only persianCalendars selectable;
     * a picked day becomes the start of that day in Unix seconds and is passed to getFreeTurns
     * with a 1-based month.
     */
    private void initialDatePickerDialog(PersianCalendar mainPersianCalendar, PersianCalendar[] persianCalendars, final ArrayList<PersianCalendar> persianCalendarList) {

        com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog datePickerDialog = com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.newInstance(
                new com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        // A new day clears any earlier slot choice.
                        isTurnSelected = false;

                        PersianCalendar persianCalendar = new PersianCalendar();

                        // start of the selected day, in seconds, is the date sent to the server
                        PersianDate selectedDate = new PersianDate();
                        // PersianDate months are 1-based, so picker month 2 is set as 3.
                        selectedDate.setShYear(year);
                        selectedDate.setShMonth(monthOfYear + 1);
                        selectedDate.setShDay(dayOfMonth);

                        Log.d("selectedDayLoggg", String.valueOf(selectedDate.startOfDay().getTime() / 1000));
                        // startOfDay() moves to midnight of the picked day; dividing its
                        // milliseconds by 1000 gives the seconds sent as 'date'.
                        String selectedDay = String.valueOf(selectedDate.startOfDay().getTime() / 1000);

                        // Year, month and day travel along to label tv_date once the slots arrive.
                        getFreeTurns(persianCalendarList, selectedDay, year, monthOfYear + 1, dayOfMonth);
                    }
                },
                mainPersianCalendar.getPersianYear(),
                mainPersianCalendar.getPersianMonth(),
                mainPersianCalendar.getPersianDay()
        );

        datePickerDialog.setThemeDark(false);
        datePickerDialog.setSelectableDays(persianCalendars);
        datePickerDialog.show(getActivity().getFragmentManager(), "tpd");

    }

    /**
     * Loads the slots of one day: a POST with the day's start seconds, then each 'result' item's
     * from, to and workhour_turn_num become a TurnItemData rendered by initializeDateView2. A
     * non-'1' status clears the slot list and shows the server message in a dialog that only
     * dismisses, so another day can be tried.
     */
    private void getFreeTurns(final ArrayList<PersianCalendar> persianCalendarList, final String selectedDay, final int year, final int month, final int day) {

        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity(),getActivity().getResources().getString(R.string.waiting), "finish");
        materialDesignDialog.showDialog();

        RequestQueue queue = getRequestQueue();

        String freeTurnsUrl = Statics.URL_GET_FREE_TURNS;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, freeTurnsUrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        materialDesignDialog.dismissDialog();

                        try {

                            ArrayList<TurnItemData> turns = new ArrayList<>();

                            JSONObject resultFreeTurn = new JSONObject(s);
                            String status = resultFreeTurn.getString("status");
                            // Read before the status check, so a reply without 'message' fails as
                            // a JSONException even when status is '1'.
                            String message = resultFreeTurn.getString("message");

                            if (status.equalsIgnoreCase("1")) {

                                if (resultFreeTurn.has("result")) {

                                    // Each field is cast to Integer, so from, to and
                                    // workhour_turn_num must be plain int values in the JSON.
                                    JSONArray tempResult = resultFreeTurn.getJSONArray("result");
                                    for (int i = 0; i < tempResult.length(); i++) {

                                        TurnItemData tempTurn = new TurnItemData();
                                        tempTurn.setFrom((Integer) tempResult.getJSONObject(i).get("from"));
                                        tempTurn.setTo((Integer) tempResult.getJSONObject(i).get("to"));
                                        tempTurn.setWorkHourTurnNum((Integer) tempResult.getJSONObject(i).get("workhour_turn_num"));

                                        turns.add(tempTurn);
                                    }
                                }

                                // month is already 1-based here: 3 is shown as 3 and set as 2 in
                                // the 0-based PersianCalendar that supplies the weekday name.
                                String date = year + "/" + month + "/" + day;

                                PersianCalendar mPersianCalendar = new PersianCalendar();
                                mPersianCalendar.setPersianDate(year, month - 1, day);

                                tv_date.setText(String.format("%s - %s", mPersianCalendar.getPersianWeekDayName(), date));


                                initializeDateView2(turns);


                            } else {


                                Log.i("p24","freedays message is : " + message);


                                // Rendering the empty list clears the slots of a day shown
                                // earlier.
                                initializeDateView2(turns);

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new MaterialDesignDialog(activity, message, "dismiss").showDialog();

                                    }
                                });


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Shows MyMessage, which holds the last free-days server
                                    // message or is empty.
                                    new MaterialDesignDialog(activity, MyMessage, "finish").showDialog();

                                }
                            });
                            // Hides the next button, since no slot could be parsed for the day.
                            tv_next_step.setVisibility(View.GONE);

                            Log.i("p24","freedays error is : " + e.getMessage());

                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                if(isAdded() && getActivity() != null) {

                    tv_next_step.setVisibility(View.GONE);
                    materialDesignDialog.dismissDialog();

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("terminal_id", terminalId);
                params.put("center_id", center.getId());
                params.put("user_center_id", center.getUser_center_id());
                // Start of the picked day in Unix seconds, as computed in initialDatePickerDialog.
                params.put("date", selectedDay);
                // 'service' here is the field, set in onCreateView from the arguments or from the
                // center's first service.
                params.put("service_id", service.getId());

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);

    }

    /**
     * Renders TurnItemData slots as styled labels in fl_times, one per turn in list order; an
     * empty list just clears the container.
     */
    public void initializeDateView2(final ArrayList<TurnItemData> turns) {


        // Reset so the auto-select below can take the first slot of this list.
        flagSettingShowTime = false;
        cv_date.setVisibility(View.VISIBLE);
        fl_times.removeAllViews();

        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANYekanRegularMobile(FaNum).ttf");

        final List<TextView> customTVs = new ArrayList<>();
        for (final TurnItemData turnItemData : turns) {

            TextView myCV3 = new TextView(getActivity());
            myCV3.setTypeface(myTypeface);
            // Width and height come from Statics.getRadiusInDip for 75 and 35; the margins of 4
            // are raw pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Statics.getRadiusInDip(getActivity(),75), Statics.getRadiusInDip(getActivity(),35));
            lp.setMargins(4, 4, 4, 4);
            myCV3.setLayoutParams(lp);

            long from = turnItemData.getFrom();
            // from is Unix seconds and PersianDate takes milliseconds; the label is the slot start
            // as HH:mm, so hour 9 and minute 5 give '09:05'.
            PersianDate startTurnPersianDate = new PersianDate(from * 1000);

            myCV3.setText(String.format("%02d:%02d", startTurnPersianDate.getHour(), startTurnPersianDate.getMinute()));

            myCV3.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.gray777));
            myCV3.setBackgroundDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.background_cv_p24));
            myCV3.setGravity(Gravity.CENTER);

            // dp to pixels rounded to the nearest: 12 dp at density 1.5 is (int)(18 + 0.5) = 18,
            // and 2 dp is (int)(3 + 0.5) = 3.
            float scale = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;
            int dpAsPixels = (int) (12*scale + 0.5f);
            int dpAsPixels2 = (int) (2*scale + 0.5f);
            myCV3.setPadding(dpAsPixels,dpAsPixels2,dpAsPixels,dpAsPixels2);
            myCV3.setClickable(true);

            myCV3.setTextSize(Statics.getRadiusInDip(getActivity(),6));

            customTVs.add(myCV3);

            // When time selection is off, the first slot is stored automatically and
            // isTurnSelected is set for every slot, so onClick can go ahead without a tap.
            boolean timeSelectionDisabled = doctor.getCenters().get(0).getSettings().getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0");
            if(timeSelectionDisabled) {
                isTurnSelected = true;

                if (!flagSettingShowTime) {
                    flagSettingShowTime = true;

                    fromTimeStampInSec2 = String.valueOf(turnItemData.getFrom());
                    fromTimeStampInSec = String.valueOf(turnItemData.getFrom());
                    // myFrom is written only on this auto-select path.
                    myFrom = fromTimeStampInSec2;
                    toTimeStampInSec2 = String.valueOf(turnItemData.getTo());
                    toTimeStampInSec = String.valueOf(turnItemData.getTo());
                }
            }
            // A tap stores this slot's bounds, resets every label of this pass to the default look
            // and highlights the tapped one.
            myCV3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    isTurnSelected = true;

                    fromTimeStampInSec2 = String.valueOf(turnItemData.getFrom());
                    fromTimeStampInSec = String.valueOf(turnItemData.getFrom());
                    Log.i("p24", "from is : " + fromTimeStampInSec2);

                    toTimeStampInSec2 = String.valueOf(turnItemData.getTo());
                    toTimeStampInSec = String.valueOf(turnItemData.getTo());
                    Log.i("p24", "to is : " + toTimeStampInSec2);


                    for (TextView tv : customTVs) {

                        tv.setBackgroundDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.background_cv_p24));
                        tv.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.gray777));
                    }

                    v.setBackgroundDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.background_icon_cat_p24));
                    ((TextView) v).setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.p24_green));

                }
            });

            fl_times.addView(myCV3);

        }

    }

    /**
     * Renders the slots of the day matching year, 0-based month and day in persianCalendarList.
     * dayTurnList and persianCalendarList must be in the same order, because the match's index
     * picks the DayTurn. A slot ends at its start plus the DayTurn's slice: start 1000 with slice
     * 900 gives an end of 1900.
     */
    public void initializeDateView(final int year, final int monthOfYear, final int dayOfMonth, final List<DayTurn> dayTurnList, final List<PersianCalendar> persianCalendarList) {

        flagSettingShowTime = false;
        cv_date.setVisibility(View.VISIBLE);

        fl_times.removeAllViews();

        for (PersianCalendar persianCalendar : persianCalendarList) {
            if (persianCalendar.getPersianYear() == year && persianCalendar.getPersianMonth() == monthOfYear && persianCalendar.getPersianDay() == dayOfMonth) {

                int index = persianCalendarList.indexOf(persianCalendar);

                final List<CustomTV> customTVs = new ArrayList<>();

                // Each turn string holds the Unix seconds of a slot start.
                for (String turn : dayTurnList.get(index).getTurns()) {

                    CustomTV myCV3 = new CustomTV(getActivity());

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Statics.getRadiusInDip(getActivity(),75), Statics.getRadiusInDip(getActivity(),35));
                    lp.setMargins(4, 4, 4, 4);
                    myCV3.setLayoutParams(lp);

                    long appointmentTimestamp = Long.parseLong(turn);
                    PersianDate appointmentTime = new PersianDate(appointmentTimestamp * 1000);

                    myCV3.setText(String.format("%02d:%02d", appointmentTime.getHour(), appointmentTime.getMinute()));

                    myCV3.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.gray777));
                    myCV3.setBackgroundDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.background_cv_p24));
                    myCV3.setGravity(Gravity.CENTER);

                    float scale = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;
                    int dpAsPixels = (int) (12*scale + 0.5f);
                    int dpAsPixels2 = (int) (2*scale + 0.5f);
                    myCV3.setPadding(dpAsPixels,dpAsPixels2,dpAsPixels,dpAsPixels2);
                    myCV3.setClickable(true);

                    myCV3.setTextSize(Statics.getRadiusInDip(getActivity(),6));

                    customTVs.add(myCV3);

                    // Same '0' setting: the first slot of the matched day is stored without a tap.
                    boolean timeSelectionDisabled = doctor.getCenters().get(0).getSettings().getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0");
                    if(timeSelectionDisabled) {
                        isTurnSelected = true;

                        if (!flagSettingShowTime) {
                            flagSettingShowTime = true;

                            fromTimeStampInSec2 = turn;
                            fromTimeStampInSec = turn;
                            myFrom = fromTimeStampInSec2;
                            // Slot end is the start plus the day's slice, both in seconds.
                            toTimeStampInSec2 = Long.toString((Long.parseLong(turn) + Long.parseLong(dayTurnList.get(index).getSlice())));
                            toTimeStampInSec = Long.toString((Long.parseLong(turn) + Long.parseLong(dayTurnList.get(index).getSlice())));
                        }
                    }


                    // Captured per label, so each click handler stores its own slot start.
                    final String timeStamp = turn;
                    myCV3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            isTurnSelected = true;

                            fromTimeStampInSec2 = timeStamp;
                            fromTimeStampInSec = timeStamp;
                            Log.i("p24", "from is : " + fromTimeStampInSec2);

                            toTimeStampInSec2 = Long.toString((Long.parseLong(timeStamp) + Long.parseLong(dayTurnList.get(index).getSlice())));
                            toTimeStampInSec = Long.toString((Long.parseLong(timeStamp) + Long.parseLong(dayTurnList.get(index).getSlice())));
                            Log.i("p24", "to is : " + toTimeStampInSec2);


                            // Clearing every label of this day first leaves exactly one
                            // highlighted slot.
                            for (CustomTV tv : customTVs) {

                                tv.setBackgroundDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.background_cv_p24));
                                tv.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.gray777));
                            }

                            v.setBackgroundDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.background_icon_cat_p24));
                            ((CustomTV) v).setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.p24_green));

                        }
                    });

                    fl_times.addView(myCV3);

                }
            }
        }

    }

    /**
     * Converts every entry of dayTurns to a PersianCalendar in the same order, shows the first
     * free day in tv_date and renders its slots through initializeDateView. An empty dayTurns
     * leaves the label and the slots as they were.
     */
    public void initializeFirstDay() {

        List<PersianCalendar> persianCalendarList = new ArrayList<>();
        PersianDate freeDay;
        PersianDate tempDate = null;

        for (DayTurn dayTurn : dayTurns) {

            // Each day string holds Unix seconds; PersianDate takes milliseconds.
            long startDayTimestamp = Long.parseLong(dayTurn.getDay());



            freeDay = new PersianDate(startDayTimestamp * 1000);



            // tempDate keeps the first free day for the label, while the list entry carries the
            // same date for matching.
            if (tempDate == null) {
                tempDate = freeDay;
            }

            //add free day to list
            PersianCalendar persianCalendar = new PersianCalendar();
            persianCalendar.setTimeZone(myTimeZone);
            // The date is given as a 'year/month/day' string with PersianDate's 1-based month,
            // unlike the setPersianDate calls elsewhere that pass month - 1.
            persianCalendar.parse(freeDay.getShYear() + "/" + freeDay.getShMonth() + "/" + freeDay.getShDay());
            persianCalendarList.add(persianCalendar);

        }


        if (persianCalendarList.size() > 0) {

            PersianCalendar persianCalendar = persianCalendarList.get(0);

            persianCalendar.setTimeZone(myTimeZone);

            String date = String.format("%d/%d/%d", tempDate.getShYear(), tempDate.getShMonth(), tempDate.getShDay());

            tv_date.setText(String.format("%s - %s", tempDate.dayName(), date));

            // The entry's own year, month and day are passed, so initializeDateView matches
            // against the same values it reads back.
            initializeDateView(persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay(), dayTurns, persianCalendarList);

        }

    }

    /**
     * Fetches the logged-in user with the stored certificate, keeps it in GlobalClass and replaces
     * this screen with the sub-user chooser, passing mobile, requestCode and doctor but not
     * center. A non-'1' status goes to messageHandler.
     */
    public void getUser(final View v, final String mobile, final String requestCode) {
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        materialDesignDialog.showDialog();
        Ion.with(getActivity())
                .load(Statics.URL_GET_USER)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("certificate", Statics.loadFromPref(getActivity(), "certificate"))
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, final JsonObject result) {

                materialDesignDialog.dismissDialog();
                if (e == null) {
                    if (result.has("status") && result.get("status").getAsString().equals("1")) {
                        v.setVisibility(View.VISIBLE);

                        String userString;
                        userString = result.get("result").getAsJsonObject().toString();

                        // Gson maps the 'result' object onto User.
                        User user = new Gson().fromJson(userString, User.class);
                        globalVariable.setUser(user);

                        FragmentChooseSubUserToGetTurn fragmentChooseSubUserToGetTurn = new FragmentChooseSubUserToGetTurn();
                        Bundle bundle = new Bundle();
                        bundle.putString("mobile", mobile);
                        bundle.putString("requestCode", requestCode);
                        bundle.putSerializable("doctor", doctor);
                        fragmentChooseSubUserToGetTurn.setArguments(bundle);

                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragmentChooseSubUserToGetTurn, "fragmentChooseSubUserToGetTurn").addToBackStack(null).commit();
                    } else {
                        Statics.messageHandler(v, getActivity(), result);
                    }

                } else {
                    Statics.doWhenErrorFired(e, "", getActivity());
                }
            }
        });
    }

    /**
     * Asks the server to release the suspended turn for request_code; only an exception is
     * reported, and the success reply is not read.
     */
    public void unsuspendTurn(String request_code) {
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        materialDesignDialog.showDialog();
        Ion.with(getActivity())
                .load(Statics.URL_UNSUSPEND_TURN)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                .setBodyParameter("center_id", center.getId())
                .setBodyParameter("request_code", request_code)
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, final JsonObject result) {
                materialDesignDialog.dismissDialog();
                if (e != null) {
                    Statics.doWhenErrorFired(e, "", getActivity());
                }
            }
        });
    }




    /**
     * Starts SuspendTurnService and polls suspendFreeTurnResult every second behind a
     * non-cancelable dialog. A reply is only logged; the poll and the dialog end on the tenth
     * tick.
     */
    private void suspend(String terminalid, String centerId, String userCenterId, String from, String to) {
        //call Service
        new SuspendTurnService(Statics.main + "suspend", terminalid, centerId, userCenterId, from, to).execute();


        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("لطفا صبر کنید");
        pd.setCancelable(false);
        pd.show();
        final Timer tm;
        tm = new Timer();
        // First run after 1 ms, then every 1000 ms; the timer thread posts each tick to the UI
        // thread, where counter is changed.
        tm.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        counter++;
                        // Ten ticks of about a second each end the poll and clear the stored
                        // reply.
                        if (counter == 10) {
                            counter = 0;
                            FragmentGetTurnInformationP24.suspendFreeTurnResult = "";
                            tm.cancel();
                            pd.dismiss();
                        }
                        if (!FragmentGetTurnInformationP24.suspendFreeTurnResult.isEmpty()) {
                            Log.i("saren", "suspend freeTurn result is : " + FragmentGetTurnInformationP24.suspendFreeTurnResult);
                        }
                    }
                });
            }
        }, 1, 1000);
    }


    /**
     * Starts GetFreeTurnService and polls getFreeTurnResult once a second. A reply with status '1'
     * fills the first-option label, its from/to seconds and its request code; another status shows
     * the server message and finishes. After 30 ticks without a reply the screen shows a toast and
     * finishes.
     */
    private void getFreeTurn(String terminalid, String centerId, String serviceId, String userCenterId) {

        //call Service
        new GetFreeTurnService(Statics.main + "getFreeTurn", terminalid, centerId, serviceId, userCenterId).execute();

        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("در حال جستجوی اولین نوبت خالی");
        pd.setCancelable(false);
        pd.show();
        final Timer tm;
        tm = new Timer();
        tm.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        counter++;
                        if (counter == 30) {
                            counter = 0;
                            FragmentGetTurnInformationP24.getFreeTurnResult = "";
                            tm.cancel();
                            pd.dismiss();
                            Toast.makeText(globalVariable, "خطا در دریافت اطلاعات چند دقیقه بعد تلاش کنید", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                        if (!FragmentGetTurnInformationP24.getFreeTurnResult.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(FragmentGetTurnInformationP24.getFreeTurnResult);
                                if (jsonObject.get("status").toString().equals("1")) {
                                    JSONObject jsonObject1 = new JSONObject(jsonObject.get("result").toString());
                                    String temp = jsonObject1.get("date").toString();
                                    // The date arrives as three parts joined by '-' and is
                                    // rejoined with '/', so 'A-B-C' becomes 'A/B/C'.
                                    String[] tempArray = temp.split("-");
                                    String date = tempArray[0] + "/";
                                    date += tempArray[1] + "/";
                                    date += tempArray[2];
                                    f_turnifno_rd_freetrun.setText("تاریخ " + date + " ساعت " + jsonObject1.get("time").toString());

                                    turn_fromTimeStampInSec = jsonObject1.get("from").toString();
                                    turn_toTimeStampInSec = jsonObject1.get("to").toString();
                                    myRequestCodeFreeTurn = jsonObject1.get("request_code").toString();


                                    FragmentGetTurnInformationP24.getFreeTurnResult = "";
                                } else {
                                    new MaterialDesignDialog(activity, jsonObject.get("message").toString(), "finish").showDialog();
                                }
                                // Any parsed reply, success or not, ends the poll.
                                counter = 0;
                                FragmentGetTurnInformationP24.getFreeTurnResult = "";
                                tm.cancel();
                                pd.dismiss();


                            } catch (JSONException e) {
                                // On a JSON error the reply stays in place, so the next tick
                                // parses it again until tick 30 ends the poll.
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, 1, 1000);
    }



    /**
     * Requests the first free turn over Ion and updates the first option: the label shows the
     * date, plus the time when time selection is allowed, and the turn's from/to seconds and
     * request code go into the fields onClick reads. Called from onCreateView and each time the
     * first option is checked.
     */
    public void getFreeTurn2(String terminalid, String centerId, String serviceId, String userCenterId) {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setTitle("لطفا صبر کنید");
        pd.setCancelable(false);
        pd.show();

        Ion.with(getActivity())
                .load(Statics.main + "getFreeTurn")
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, terminalid)
                .setBodyParameter("center_id", centerId)
                .setBodyParameter("service_id", serviceId)
                .setBodyParameter("user_center_id", userCenterId)
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, final JsonObject result) {
                pd.dismiss();
                pd.cancel();
                if (e != null) {
                    // Any network or parse exception shows a fixed error message in a dialog that
                    // finishes the screen.
                    new MaterialDesignDialog(getActivity(), "متاسفانه خطایی رخ داده است! لطفا دوباره تلاش کنید.", "finish").showDialog();

                } else {
                    if (result != null) {
                        Log.d("statusloggg" , result.get("status").getAsString());
                        if (result.has("status") && result.get("status").getAsString().equals("1")) {

                            Log.i("p24", "freeTurn result is : " + result.toString());

                            try {

                                // result is serialized back to text and parsed with org.json, so
                                // its fields can be read as strings.
                                JSONObject jsonObject1 = new JSONObject(result.get("result").toString());
                                String temp = jsonObject1.get("date").toString();
                                String[] tempArray = temp.split("-");
                                String date = tempArray[0] + "/";
                                date += tempArray[1] + "/";
                                date += tempArray[2];


                                // Same '0' setting as elsewhere: with time selection off, only the
                                // date is shown.
                                boolean timeSelectionDisabled = doctor.getCenters().get(0).getSettings().getBooking_active_select_time_in_non_presence_booking().equalsIgnoreCase("0");
                                if(timeSelectionDisabled) {
                                    f_turnifno_rd_freetrun.setText("تاریخ " + date);
                                }else {
                                    f_turnifno_rd_freetrun.setText("تاریخ " + date + " ساعت " + jsonObject1.get("time").toString());
                                }

                                turn_fromTimeStampInSec = jsonObject1.get("from").toString();

                                Log.d("timeee",turn_fromTimeStampInSec);
                                turn_toTimeStampInSec = jsonObject1.get("to").toString();
                                myRequestCodeFreeTurn = jsonObject1.get("request_code").toString();
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            // A non-'1' status shows the server message and finishes the screen; a
                            // null result changes nothing.
                            new MaterialDesignDialog(activity, result.get("message").toString(), "finish").showDialog();
                        }

                    }
                }
            }
        });
    }
}
