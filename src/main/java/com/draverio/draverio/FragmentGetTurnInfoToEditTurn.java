/*
 * Lets the user move an existing booking, identified by the reference code in the fragment
 * arguments, to a new free time slot. On creation it requests the doctor profile, picks the center
 * whose id matches the argument, and for each default service requests free days from now to the
 * end of the month three months ahead. The parsed DayTurn list is shared by the date picker and
 * the time chip builder, and tapping a chip stores from/to timestamps. Submitting first holds the
 * slot through the suspend endpoint, then passes the returned request code to moveTurn, which
 * closes the activity on status "1".
 */
package com.draverio.draverio;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import com.draverio.draverio.models.Center;
import com.draverio.draverio.models.DayTurn;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.Service;

import org.json.JSONException;

import com.draverio.draverio.parsers.DoctorProfileParser;
import com.draverio.draverio.parsers.FreeTurnsParser;

import saman.zamani.persiandate.PersianDate;

import com.draverio.draverio.views.CustomTV;
import com.draverio.draverio.views.MaterialDesignDialog;

/**
 * The fields below are the state passed between the asynchronous callbacks. center and dayTurns
 * are filled by network callbacks, and the selection fields are filled by chip taps, before submit
 * reads them.
 */
public class FragmentGetTurnInfoToEditTurn extends Fragment implements View.OnClickListener {

    private GlobalClass globalVariable;
    private View view;
    private TextView tv_next_step, tv_back, tv_date;
    private FlexboxLayout fl_times;
    private CardView cv_date;
    /**
     * Becomes true only when a time chip is tapped and goes back to false when a new date is
     * picked. Both submit paths check it before calling setSuspendTurn.
     */
    private boolean isTurnSelected = false;
    /**
     * fromTimeStampInSec and toTimeStampInSec are epoch seconds kept as decimal strings and sent
     * unchanged as the "from" and "to" body parameters. setSuspendTurn does nothing while
     * referenceCode is null.
     */
    private String doctorId, serverId, toTimeStampInSec, fromTimeStampInSec, referenceCode, centerId;
    private Doctor doctor;
    /**
     * Assigned only in getDoctor, to the profile center whose id equals centerId. It stays null if
     * no center matches, and initializeFields and setSuspendTurn both read it.
     */
    private Center center;
    private Service service;
    private List<Service> services;
    /**
     * One entry per free day, in parser order. The PersianCalendar lists built later follow the
     * same order, so an index into one is an index into the other.
     */
    private List<DayTurn> dayTurns;
    private ProgressBar pb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both branches below give the same application object. On KITKAT and later,
        // requireNonNull throws at once if the fragment is not attached to an activity.
        view = inflater.inflate(R.layout.fragment_edit_turn, container, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            globalVariable = (GlobalClass) Objects.requireNonNull(getActivity()).getApplication();
        } else {
            globalVariable = (GlobalClass) getActivity().getApplication();
        }

        fl_times = (FlexboxLayout) view.findViewById(R.id.fl_times);
        tv_next_step = (TextView) view.findViewById(R.id.tv_next);
        tv_back = (TextView) view.findViewById(R.id.tv_back);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        cv_date = (CardView) view.findViewById(R.id.cv_date);

        // The next button is relabelled as submit, because in this screen it starts the move
        // directly.
        tv_next_step.setText(R.string.submit);

        //====================get doctor with ws doctor profile and center

        if (getArguments() != null) {
            doctorId = getArguments().getString("doctorId");
            serverId = getArguments().getString("serverId");
            referenceCode = getArguments().getString("referenceCode");
            centerId = getArguments().getString("centerId");
            // Unchecked cast from the serialized arguments. getDoctor later walks this list to
            // find the default service whose free days are loaded.
            services = (List<Service>) getArguments().getSerializable("services");
            // Starts the whole loading chain. Without arguments nothing is requested, and no date
            // or times ever appear.
            getDoctor(doctorId, serverId);

        }

        tv_next_step.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.tv_next:
                // A slot must be chosen first; otherwise only an error toast is shown and nothing
                // is sent.
                if (isTurnSelected) {
                    setSuspendTurn();
                } else {
                    Log.d("a72 : ", "select time to next step");
                    Statics.showToast(getActivity(), view, getString(R.string.error_select_time));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Non-cancelable retry prompt for a missing connection. Only the method name "setSuspendTurn"
     * is acted on; any other name just dismisses the dialog.
     */
    private void initializeMaterialDialogConnection(Context context, String contentText, final String callMethodFunction) {

        new MaterialDialog.Builder(context)
                .content(contentText)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Dispatch is by literal method name, and the selection is checked again
                        // because it may have changed while the dialog was open.
                        if (callMethodFunction.equals("setSuspendTurn")) {
                            if (isTurnSelected) {
                                setSuspendTurn();
                            } else {
                                Statics.showToast(getActivity(), view, getString(R.string.error_select_time));
                            }
                        }//end if
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                })
                .build().show();

    }

    /**
     * First of two server steps: it reserves the chosen from/to range and, on success, hands over
     * to moveTurn. It returns silently if no slot is selected or referenceCode is null.
     */
    private void setSuspendTurn() {
        //--get turn
        if (isTurnSelected) {
            //--set turn
            if (referenceCode != null) {
                // When offline, the retry dialog calls back into this method, so the same checks
                // run again on retry.
                if (Assist.isNetworkConnected(getActivity())) {
                    // The request identifies the slot by center id, user center id and the from/to
                    // range in seconds. The doctor and service are not sent.
                    Future<JsonObject> jsonObjectFuture = Ion.with(getActivity())
                            .load(Statics.URL_SET_SUSPEND)
                            .setTimeout(Statics.TIME_OUT)
                            .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                            .setBodyParameter("center_id", center.getId())
                            .setBodyParameter("user_center_id", center.getUser_center_id())
                            .setBodyParameter("from", fromTimeStampInSec)
                            .setBodyParameter("to", toTimeStampInSec)
                            .asJsonObject();

                    final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity(), jsonObjectFuture, "finish");
                    materialDesignDialog.showDialog();

                    jsonObjectFuture.setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, final JsonObject result) {
                            // The progress dialog is closed first on every outcome, so no branch
                            // below leaves it on screen.
                            materialDesignDialog.dismissDialog();
                            if (e == null) {
                                if (result != null) {
                                    String certificate = Statics.loadFromPref(getActivity(), "certificate");
                                    // A request_code in the reply means the slot is held. Without
                                    // one, the server's reply is shown through messageHandler and
                                    // the move is not attempted.
                                    if (result.has("request_code")) {
                                        String requestCode = result.get("request_code").getAsString();

                                        // center.getId() equals the centerId argument, because
                                        // center was chosen by that id. The certificate comes from
                                        // preferences rather than from the reply.
                                        moveTurn(certificate, center.getId(), requestCode, referenceCode);
                                    } else {
                                        Statics.messageHandler(view, getActivity(), result);
                                    }

                                } else {
                                    Assist.showToastShort(getActivity(), getActivity().getResources().getString(R.string.error));
                                }
                            } else {
                                Statics.doWhenErrorFired(e, "", getActivity());
                            }
                        }
                    });
                } else {
                    initializeMaterialDialogConnection(getActivity(), getActivity().getResources().getString(R.string.error_connection_tryAgin_text), "setSuspendTurn");
                }
            }
        }
    }

    /**
     * Second server step: it moves the booking named by referenceCode onto the slot held under
     * requestCode. Status "1" shows the server message as an info toast and finishes the host
     * activity. Any other status shows the message as a toast, and a reply without status goes to
     * messageHandler.
     */
    private void moveTurn(String certificate, String centerId, String requestCode, String referenceCode) {

        final Future<JsonObject> jsonObjectFuture = Ion.with(getActivity())
                .load(Statics.URL_MOVE_BOOK)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("certificate", certificate)
                .setBodyParameter("center_id", centerId)
                .setBodyParameter("request_code", requestCode)
                .setBodyParameter("reference_code", referenceCode)
                .asJsonObject();

        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity(), jsonObjectFuture, "finish");
        materialDesignDialog.showDialog();

        jsonObjectFuture.setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                materialDesignDialog.dismissDialog();
                if (e == null) {
                    if (result.has("status")) {
                        if (result.get("status").getAsString().equals("1")) {
                            //--show dialog with result
                            MDToast.makeText(getActivity(), result.get("message").getAsString(), MDToast.LENGTH_LONG, MDToast.TYPE_INFO).show();
                            getActivity().finish();

                        } else {
                            Statics.showToast(getActivity(), view, result.get("message").getAsString());
                        }
                    } else {
                        Statics.messageHandler(view, getActivity(), result);
                    }
                } else {
                    Statics.doWhenErrorFired(e, "", getActivity());
                }
            }
        });
    }

    /**
     * Loads the free days for one service and wires the date card to a picker limited to those
     * days. The window runs from now to the last day of the month three months ahead, at the
     * current time of day. For example, if today is day 10 of month M, the end is the last day of
     * month M+3.
     */
    public void initializeFields(final Service service) {
        String from = String.valueOf(System.currentTimeMillis() / 1000);
        Calendar rangeEnd = Calendar.getInstance();
        // add(MONTH) may clamp the day of month (day 31 into a 30-day month becomes 30). The next
        // two lines then move it to that month's last day anyway.
        rangeEnd.add(Calendar.MONTH, 3);
        int lastDay = rangeEnd.getActualMaximum(Calendar.DAY_OF_MONTH);
        rangeEnd.set(Calendar.DAY_OF_MONTH, lastDay);
        // Divided by 1000 so both bounds are in seconds, like "from" above.
        String to = Long.toString(rangeEnd.getTime().getTime() / 1000);

        final Future<String> stringFuture = Ion.with(getActivity())
                .load(Statics.URL_GET_FREE_DAYS)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter(Statics.TERMINAL_ID_CONSTANT, Statics.loadFromPref(getActivity(), "terminalId"))
                .setBodyParameter("user_center_id", center.getUser_center_id())
                .setBodyParameter("center_id", center.getId())
                .setBodyParameter("service_id", service.getId())
                .setBodyParameter("from", from)
                .setBodyParameter("to", to)
                .asString();

        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity(), stringFuture, "finish");
        materialDesignDialog.showDialog();
        stringFuture.setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                materialDesignDialog.dismissDialog();
                if (e == null) {

                    FreeTurnsParser freeTurnsParser = new FreeTurnsParser();
                    try {
                        // A JSONException here, for example when there are no free days, jumps to
                        // the catch, which shows no_turn and finishes the activity.
                        dayTurns = freeTurnsParser.FreeTurnsParser(result);
                        // Shows the first parsed day and its times before the user opens the
                        // picker.
                        initializeFirstDay();
                        // Each click rebuilds the calendars from dayTurns, so the picker always
                        // matches the latest parsed list.
                        cv_date.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                //--init calender list
                                final List<PersianCalendar> calendars = new ArrayList<>();
                                for (DayTurn dayTurn : dayTurns) {
                                    // Day stamps are epoch seconds, multiplied by 1000 for
                                    // PersianDate, then re-parsed as year/month/day. This is the
                                    // same conversion initializeFirstDay uses, so indexes line up.
                                    long day = Long.parseLong(dayTurn.getDay());
                                    PersianDate pdate = new PersianDate(day * 1000);
                                    PersianCalendar tmpPersianCalendar = new PersianCalendar();
                                    tmpPersianCalendar.parse(pdate.getShYear() + "/" + pdate.getShMonth() + "/" + pdate.getShDay());
                                    calendars.add(tmpPersianCalendar);
                                }

                                // The picker opens on the first free day. This requires dayTurns
                                // to contain at least one entry.
                                PersianCalendar currentDay = calendars.get(0);

                                //get calender
                                PersianCalendar[] selectableDays = new PersianCalendar[calendars.size()];
                                for (int i = 0; i < calendars.size(); i++) {
                                    PersianCalendar tmpCalender = new PersianCalendar();
                                    // The code treats getPersianMonth as one-based and the
                                    // picker's month as zero-based, hence this -1, the -1 on the
                                    // initial month below, and the +1 in onDateSet.
                                    tmpCalender.setPersianDate(calendars.get(i).getPersianYear(), calendars.get(i).getPersianMonth() - 1, calendars.get(i).getPersianDay());
                                    selectableDays[i] = tmpCalender;
                                }

                                DatePickerDialog dpd = DatePickerDialog.newInstance(
                                        new com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                                // Picking another date clears the selection, because
                                                // that day's chips are rebuilt and none of them is
                                                // highlighted yet.
                                                isTurnSelected = false;
                                                String date = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                                                PersianCalendar tmpPersianCalendar = new PersianCalendar();
                                                tmpPersianCalendar.parse(date);
                                                // A second calendar is parsed from the same string
                                                // only to read the weekday name for the label.
                                                PersianCalendar tmpPersianCalendarWithWeekName = new PersianCalendar();
                                                tmpPersianCalendarWithWeekName.parse(date);
                                                tv_date.setText(tmpPersianCalendarWithWeekName.getPersianWeekDayName() + " - " + date);
                                                // Passes a one-based month, which is what
                                                // initializeDateView compares against
                                                // getPersianMonth.
                                                initializeDateView(year, monthOfYear + 1, dayOfMonth, dayTurns, calendars);
                                            }
                                        },
                                        currentDay.getPersianYear(),
                                        currentDay.getPersianMonth() - 1,
                                        currentDay.getPersianDay());
                                dpd.setThemeDark(false);
                                dpd.setSelectableDays(selectableDays);
                                // Shown through the platform fragment manager, since this picker
                                // is a platform dialog rather than an androidx one.
                                dpd.show(getActivity().getFragmentManager(), "tpd");

                            }
                        });
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        MDToast mdToast = MDToast.makeText(getActivity(), getString(R.string.no_turn), MDToast.LENGTH_LONG, MDToast.TYPE_INFO);
                        mdToast.setGravity(Gravity.CENTER, 0, 0);
                        mdToast.show();
                        getActivity().finish();
                        // Runs after finish() was requested, so the submit button is hidden while
                        // the activity is closing.
                        tv_next_step.setVisibility(View.GONE);
                    }
                } else {
                    Statics.doWhenErrorFired(e, "", getActivity());
                    // On a network error the submit button is hidden, so nothing can be submitted
                    // without loaded times.
                    tv_next_step.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Rebuilds the time chips for one Persian date, with the month one-based. It searches
     * calendars for an entry with the same year, month and day, clears the flexbox and adds one
     * chip per stamp in the matching DayTurn. If no entry matches, the flexbox keeps its current
     * chips.
     */
    public void initializeDateView(int year, int monthOfYear, int dayOfMonth, List<DayTurn> dayTurns, List<PersianCalendar> calendars) {


        cv_date.setVisibility(View.VISIBLE);

        for (PersianCalendar persianCalendar : calendars) {
            // The values are turned into strings and parsed back, which is the same as comparing
            // the ints directly.
            String year1 = String.valueOf(year);
            String monthOfYear1 = String.valueOf(monthOfYear);
            String dayOfMonth1 = String.valueOf(dayOfMonth);

            int y = persianCalendar.getPersianYear();
            int m = persianCalendar.getPersianMonth();
            int d = persianCalendar.getPersianDay();
            if (y == Integer.parseInt(year1) && m == Integer.parseInt(monthOfYear1) && d == Integer.parseInt(dayOfMonth1)) {
                //get index of this day for get times
                fl_times.removeAllViews();
                // Maps the matched calendar back to its position in dayTurns, which works because
                // calendars was built from dayTurns in the same order.
                int index = calendars.indexOf(persianCalendar);
                //--get times and add to flexbox
                //--create tvList for selected true
                final List<CustomTV> customTVS = new ArrayList<>();
                // Each turn is a start time in epoch seconds. The chip shows it as zero-padded
                // hour and minute, so 9 and 5 show as "09:05".
                for (final String timeStamp : dayTurns.get(index).getTurns()) {
                    final CustomTV tvTime = new CustomTV(getActivity());
                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(Statics.getRadiusInDip(getActivity(), 70), ViewGroup.LayoutParams.WRAP_CONTENT);
                    // These margins are raw pixels, unlike the padding below, which is converted
                    // from dp.
                    lparams.setMargins(4, 4, 4, 4);
                    tvTime.setLayoutParams(lparams);

                    long stamp = Long.parseLong(timeStamp);
                    PersianDate pDate = new PersianDate(stamp * 1000);
                    String timeStr = String.format("%02d:%02d", pDate.getHour(), pDate.getMinute());
                    tvTime.setText(timeStr);
                    tvTime.setTextColor(getResources().getColor(R.color.gray777));
                    tvTime.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_cv_p24));
                    tvTime.setGravity(Gravity.CENTER);
                    int dip = 12;
                    // Converts dp to pixels and rounds to nearest. At density 2.0, 12 dp gives
                    // 24.5, which truncates to 24 px, and 2 dp gives 4.5, which becomes 4 px.
                    int leftRightPaddingPixel = (int) ((getResources().getDisplayMetrics().density * dip) + 0.5);
                    dip = 2;
                    int topBottomPaddingPixel = (int) ((getResources().getDisplayMetrics().density * dip) + 0.5);
                    tvTime.setPadding(leftRightPaddingPixel, topBottomPaddingPixel, leftRightPaddingPixel, topBottomPaddingPixel);
                    tvTime.setClickable(true);
                    tvTime.setTextSize(Statics.getRadiusInDip(getActivity(), 6));
                    customTVS.add(tvTime);
                    tvTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isTurnSelected = true;
                            fromTimeStampInSec = timeStamp;
                            // The end is the start plus the day's slice, added directly, so the
                            // slice is in seconds too. For example, a start of "3600" with a slice
                            // of "900" gives "4500".
                            toTimeStampInSec = Long.toString(Long.parseLong(fromTimeStampInSec) + Long.parseLong(dayTurns.get(index).getSlice()));
                            // Every chip of the day is reset to the unselected look first, so only
                            // the tapped chip stays highlighted.
                            for (CustomTV textView : customTVS) {
                                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_cv_p24));
                                textView.setTextColor(getResources().getColor(R.color.gray777));
                            }
                            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_icon_cat_p24));

                            ((CustomTV) view).setTextColor(getResources().getColor(R.color.p24_green));
                        }
                    });
                    fl_times.addView(tvTime);
                }
            }
        }
    }

    /**
     * Labels the date card with the first entry of dayTurns and shows its times. It needs at least
     * one entry, because both get(0) and pdate require one.
     */
    public void initializeFirstDay() {
        //convert dayturn to persiancalendar for get
        List<PersianCalendar> calendars = new ArrayList<>();
        // Keeps the PersianDate of the first day, because dayName() for the label is available on
        // PersianDate, not on the parsed calendar.
        PersianDate pdate = null;
        for (DayTurn dayTurn : dayTurns) {
            long day = Long.parseLong(dayTurn.getDay());
            PersianDate dayDate = new PersianDate(day * 1000);
            // keep the first day for the date label
            if (pdate == null) {
                pdate = dayDate;
            }
            PersianCalendar tmpPersianCalendar = new PersianCalendar();
            tmpPersianCalendar.parse(dayDate.getShYear() + "/" + dayDate.getShMonth() + "/" + dayDate.getShDay());
            calendars.add(tmpPersianCalendar);
        }

        PersianCalendar calendar = calendars.get(0);
        // No zero padding is applied, so month 7 and day 5 print as ".../7/5". This matches the
        // format onDateSet uses for later picks.
        String tmpDateFirstDay = String.format("%d/%d/%d", pdate.getShYear(), pdate.getShMonth(), pdate.getShDay());
        tv_date.setText(pdate.dayName() + " - " + tmpDateFirstDay);
        // Passes a one-based month, the same form onDateSet passes after adding 1.
        initializeDateView(calendar.getPersianYear(), calendar.getPersianMonth(), calendar.getPersianDay(), dayTurns, calendars);
    }

    /**
     * Entry point of the loading chain, called from onCreateView. It fetches the profile, sets
     * center, and triggers initializeFields for each default service. If no center reports a
     * connection, it shows a connection-failure dialog instead.
     */
    public void getDoctor(String doctorId, String serverId) {

        final Future<JsonObject> profileFuture = Ion.with(getActivity())
                .load(Statics.URL_DOCTOR_PROFILE)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("terminal_id", Statics.loadFromPref(getActivity(), "terminalId"))
                .setBodyParameter("doctor_id", doctorId)
                .setBodyParameter("server_id", serverId)
                .asJsonObject();
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity(), profileFuture, "finish");
        materialDesignDialog.showDialog();

        profileFuture.setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                materialDesignDialog.dismissDialog();
                // A null result or a reply without "status" goes to doWhenErrorFired even when e
                // is null. A reply with a status other than "1" goes to messageHandler.
                if (e == null && result != null && result.has("status")) {
                    if (result.get("status").getAsString().equals("1")) {
                        DoctorProfileParser doctorProfileParser = new DoctorProfileParser();

                        try {
                            // The parser takes a JSON string, so the reply object is serialized
                            // back to text first.
                            doctor = doctorProfileParser.doctorProfileParser(result.getAsJsonObject().toString());

                            //----------------find selected center and check whether any center is connected
                            boolean anyCenterConnected = false;
                            // Every center is visited. anyCenterConnected becomes true if any center
                            // reports connection "1", not only the selected one.
                            for (Center centerTmp : doctor.getCenters()) {
                                // Only the center matching the argument is stored and loaded. Each
                                // default service in that center's loop starts its own free-day
                                // request, and each reply overwrites dayTurns.
                                if (centerTmp.getId().equals(centerId)){
                                    center = centerTmp;

                                    //--get default service and show free turn

                                    for (Service serviceTmp : services) {
                                        // A service counts as default only when is_default is
                                        // exactly "1".
                                        if (serviceTmp.getIs_default().equals("1")) {
                                            initializeFields(serviceTmp);
                                        }
                                    }

                                }

                                if (centerTmp.getConnection().equals("1")) {
                                    anyCenterConnected = true;
                                }
                            }//end for centers

                            //----------------------if no center is connected
                            if (!anyCenterConnected) {
                                // The free-day request for the matching center may already have
                                // been sent before this dialog is shown.
                                new MaterialDesignDialog(getActivity(), getString(R.string.connection_Failed_to_server), "finish").showDialog();
                            }

                        } catch (Exception e2) {
                            e2.printStackTrace();
                            Assist.showToastShort(getActivity(), getString(R.string.error));
                        }
                    }else {
                        Statics.messageHandler(view, getActivity(), result);
                    }
                } else {
                    Statics.doWhenErrorFired(e, "", getActivity());
                }
            }
        });
    }


}//end class
