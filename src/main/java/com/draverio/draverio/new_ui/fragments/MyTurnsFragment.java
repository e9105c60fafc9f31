/*
 * Shows the user's booked turns in a pull-to-refresh list and lets them open, edit or cancel one.
 * getBooks posts a certificate from preferences to the books URL, parses each result element into
 * four index-aligned lists (Book, TurnSetting, schedule date, bill JSON) and hands them to
 * initialRecyclerView, which builds a fresh adapter. Tapping an item opens a receipt dialog whose
 * buttons start the profile or edit activity, or call cancelTurn, which posts the cancel request
 * and reloads through getBooks on success. Both requests share one lazily created Volley queue and
 * one loading dialog, and the queue is stopped in onDestroy.
 */
package com.draverio.draverio.new_ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import classes.Assist;
import classes.Statics;
import classes.ToastClass;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baoyz.widget.PullRefreshLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.draverio.draverio.ActivityLandingP24;
import com.draverio.draverio.R;
import com.draverio.draverio.new_ui.activities.DoctorProfileActivity;
import com.draverio.draverio.new_ui.activities.EditTurnActivity;
import com.draverio.draverio.new_ui.adapters.MyTurnsRecyclerViewAdapter;
import com.draverio.draverio.new_ui.custom_dialogs.CancelTurnCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.ErrorCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.LoadingCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.ReceiptCustomDialogClass;
import com.draverio.draverio.new_ui.custom_dialogs.TryAgainCustomDialogClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.Book;
import models.Doctor;
import models.TurnSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTurnsFragment extends Fragment
{

    /**
     * Replaced by a new list on every successful load, so it always matches the list currently
     * given to the adapter.
     */
    private ArrayList<Book> booksArrayList;
    /**
     * Holds the most recently opened receipt dialog; both cancel paths dismiss it through this
     * field before sending the cancel request.
     */
    ReceiptCustomDialogClass receiptCustomDialogClass;
    private MyTurnsRecyclerViewAdapter adapter;
    private ToastClass toastClass;
    private View rootView;
    private Activity activity;
    private LinearLayout btnMenu;
    private TextView messageText, toolbarText;
    private PullRefreshLayout pullRefreshLayout;
    private RecyclerView recyclerView;
    private LoadingCustomDialogClass loadingCustomDialogClass;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Book bookSelectForCancel;
    /**
     * Created on the first request and set back to null in onDestroy, so a request made after that
     * builds a new queue.
     */
    private RequestQueue queue;

    public MyTurnsFragment()
    {
    }

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static MyTurnsFragment newInstance()
    {
        MyTurnsFragment fragment = new MyTurnsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Cached once and used as the Context for every dialog, font load and request, so
        // onCreateView relies on onCreate having run first.
        activity = getActivity();
    }

    @Override
    public void onDestroy()
    {
        // Stopping halts dispatch of queued requests; nulling the field lets getBooks or
        // cancelTurn create a new queue if called again.
        if (queue != null)
        {
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_my_turns_new_ui, container, false);

        loadingCustomDialogClass = new LoadingCustomDialogClass(activity);
        toastClass = new ToastClass(activity);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        // The order matters: initialElements must find the views before fonts and listeners are
        // applied, and getBooks uses messageText and pullRefreshLayout, so the first load starts
        // only after all three.
        initialElements();
        initialFonts();
        setActionListener();

        getBooks();

        return rootView;
    }

    private void initialElements()
    {
        pullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.pull_to_refresh);
        toolbarText = (TextView) rootView.findViewById(R.id.frm_my_turns_toolbar_text);
        messageText = (TextView) rootView.findViewById(R.id.frm_my_turns_message_text);
        btnMenu = (LinearLayout) rootView.findViewById(R.id.frm_my_turns_btn_menu_layout);
    }

    private void initialFonts()
    {
        // The bold face goes to the toolbar title and the regular face to the empty-state message.
        Typeface typeface1 = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        Typeface typeface2 = Typeface.createFromAsset(activity.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");

        toolbarText.setTypeface(typeface1);
        messageText.setTypeface(typeface2);
    }

    private void setActionListener()
    {
        // Pulling down reloads the whole list; the refresh indicator is cleared in both the
        // success and the error listener of getBooks.
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getBooks();
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reaches the drawer through a static field of the landing activity, so it relies
                // on that field being set by the time the menu is tapped.
                ActivityLandingP24.mDrawer.openDrawer();
            }
        });
    }

    /**
     * Called after each successful load; entry i of each of the four lists describes result
     * element i, and a new adapter replaces the previous one rather than updating it.
     */
    private void initialRecyclerView(final ArrayList<Book> books, final ArrayList<TurnSetting> turnSettings, final ArrayList<String> scheduleDates, final ArrayList<String> bills)
    {
        adapter = new MyTurnsRecyclerViewAdapter(activity, books, turnSettings, scheduleDates, bills, new MyTurnsRecyclerViewAdapter.OnItemClickListener()
        {
            @Override
            public void onBtnMoreClick(final Book book, final TurnSetting turnSetting, String scheduleDate, String bill)
            {
                Statics.firebaseEventLogger(getActivity(), "clickOpenTurnInMyTurns",null);

                // The full name is built once per tap and reused by both edit launches below.
                final String doctorName = book.getDoctorName() + " " + book.getDoctorFamily();

                receiptCustomDialogClass = new ReceiptCustomDialogClass(activity, book, turnSetting, scheduleDate, bill, new ReceiptCustomDialogClass.OnButtonsClickListener()
                {
                    @Override
                    public void onBtnVisitDoctorProfile(String command)
                    {
                        // The receipt dialog reports its action as a command string; only these
                        // three values are handled and any other string does nothing.
                        switch (command)
                        {
                            //------------------------------------------------------------------------------------------------------

                            case "visit_doctor_profile":

                                // The profile screen receives a Doctor that carries only the
                                // doctor id and server id taken from the book.
                                Intent i = new Intent(activity, DoctorProfileActivity.class);
                                Doctor doctor = new Doctor();
                                doctor.setId(book.getDoctorId());
                                doctor.setServer_id(book.getServerId());
                                i.putExtra("doctor", doctor);
                                startActivity(i);

                                break;

                            //------------------------------------------------------------------------------------------------------

                            case "edit_turn":

                                Statics.firebaseEventLogger(getActivity(), "clickEditTurnInMyTurns",null);

                                Intent intent = new Intent(getActivity(), EditTurnActivity.class);
                                intent.putExtra("doctorId", book.getDoctorId());
                                intent.putExtra("serverId", book.getServerId());
                                intent.putExtra("referenceCode", book.getBookRefId());
                                intent.putExtra("centerId", book.getCenterId());
                                intent.putExtra("userCenterId", book.getUserCenterId());
                                intent.putExtra("doctorName", doctorName);
                                // The cast selects the Serializable overload of putExtra, so the
                                // services object must be Serializable at runtime or this line
                                // throws.
                                intent.putExtra("services", (Serializable) book.getServices());
                                // Started on the host activity, so the result for request code 2
                                // is delivered to the activity's onActivityResult, not to this
                                // fragment.
                                activity.startActivityForResult(intent, 2);

                                break;

                            //------------------------------------------------------------------------------------------------------

                            case "cancel_turn":

                                // The receipt is dismissed first so that only the loading dialog
                                // shown by cancelTurn stays on screen.
                                if (receiptCustomDialogClass.isShowing())
                                    receiptCustomDialogClass.dismiss();

                                Statics.firebaseEventLogger(getActivity(), "clickCancelTurnInMyTurns",null);

                                bookSelectForCancel = book;

                                // This command cancels at once, while onBtnCancel below asks for
                                // confirmation first.
                                cancelTurn(book);

                                break;

                            //------------------------------------------------------------------------------------------------------
                        }
                    }

                    // Performs the same edit launch as the "edit_turn" command, reached through a
                    // separate button callback.
                    @Override
                    public void onBtnEdit()
                    {
                        Statics.firebaseEventLogger(getActivity(), "clickEditTurnInMyTurns",null);

                        Intent intent = new Intent(getActivity(), EditTurnActivity.class);
                        intent.putExtra("doctorId", book.getDoctorId());
                        intent.putExtra("serverId", book.getServerId());
                        intent.putExtra("referenceCode", book.getBookRefId());
                        intent.putExtra("centerId", book.getCenterId());
                        intent.putExtra("userCenterId", book.getUserCenterId());
                        intent.putExtra("doctorName", doctorName);
                        intent.putExtra("services", (Serializable) book.getServices());
                        activity.startActivityForResult(intent, 2);
                    }

                    @Override
                    public void onBtnCancel()
                    {
                        // Only the confirm button dismisses the receipt and sends the cancel
                        // request; the other button just closes the confirmation.
                        new CancelTurnCustomDialogClass(activity, new CancelTurnCustomDialogClass.OnButtonsClickListener()
                        {
                            @Override
                            public void onBtnCancelTurnClick()
                            {
                                if (receiptCustomDialogClass.isShowing())
                                    receiptCustomDialogClass.dismiss();

                                Statics.firebaseEventLogger(getActivity(), "clickCancelTurnInMyTurns",null);

                                bookSelectForCancel = book;

                                cancelTurn(book);
                            }

                            @Override
                            public void onBtnCancelClick()
                            {
                            }
                        }).show();
                    }
                });
                receiptCustomDialogClass.show();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.frm_my_turns_recycler_view);
        // A vertical grid with a span count of 1 lays the turns out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // The fall-down layout animation plays as the new adapter's items are laid out.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        adapter.notifyDataSetChanged();
    }

    private void showLoadingDialog()
    {
        // Non-cancelable so the user cannot close it while a request runs; the isShowing check
        // stops a second request from showing it twice.
        loadingCustomDialogClass.setCancelable(false);

        if (!loadingCustomDialogClass.isShowing())
        {
            loadingCustomDialogClass.show();
        }
    }

    private void dismissLoadingDialog()
    {
        // The guard makes this a no-op when the dialog is already hidden, as with repeated loads
        // or both listeners calling it.
        if (loadingCustomDialogClass.isShowing())
        {
            loadingCustomDialogClass.dismiss();
        }
    }

    /**
     * Without a network, shows a retry dialog whose button calls getBooks again and returns with
     * no request sent. Otherwise shows the loading dialog and posts the request; the listeners
     * parse the reply on the main thread and fill the list.
     */
    private void getBooks()
    {
        // The empty-state text is hidden at the start of every load and shown again only for
        // status "11".
        messageText.setVisibility(View.GONE);

        if (!Assist.isNetworkConnected(activity))
        {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener()
            {
                @Override
                public void onTryAgainClick()
                {
                    getBooks();
                }
            }).show();

            return;
        }

        showLoadingDialog();

        // One Volley queue is created on first use and shared by both requests.
        if (queue == null)
            queue = Volley.newRequestQueue(activity);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Statics.URL_GET_BOOKS,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.i("p24","GET_BOOKS is : " + response);

                        // The pull indicator and loading dialog are cleared before parsing, so
                        // they go away whichever branch or exception follows.
                        pullRefreshLayout.setRefreshing(false);
                        dismissLoadingDialog();

                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when "status" is absent, sending the
                            // whole reply to the catch block.
                            String status = jsonObject.getString("status");

                            String message = null;

                            if(jsonObject.has("message"))
                                message = jsonObject.getString("message");

                            // Status "1" fills the list, "11" shows the empty-state text, and any
                            // other status shows the server message in an error dialog.
                            if (status.equalsIgnoreCase("1"))
                            {
                                ArrayList<String> bills = new ArrayList<>();
                                ArrayList<String> scheduleDates = new ArrayList<String>();

                                ArrayList<TurnSetting> turnSettingsArrayList = new ArrayList<TurnSetting>();
                                booksArrayList = new ArrayList<>();

                                // A success reply without "result" touches neither the lists nor
                                // the adapter, so the previous list stays on screen.
                                if (jsonObject.has("result"))
                                {
                                    JSONArray array = jsonObject.getJSONArray("result");
                                    for (int i = 0; i < array.length(); i++)
                                    {
                                        // Each element is copied into a new JSONObject through its
                                        // string form before its fields are read.
                                        JSONObject turn = new JSONObject(array.getJSONObject(i).toString());

                                        // Every branch below adds exactly one entry to bills and
                                        // one to scheduleDates, keeping them aligned with books.
                                        // Missing or null book_params, bill, scheduleDate or value
                                        // all add "". Example: an element whose bill has no
                                        // scheduleDate adds its bill JSON to bills and "" to
                                        // scheduleDates.
                                        if (!turn.isNull("book_params"))
                                        {
                                            JSONObject bookParams = new JSONObject(turn.get("book_params").toString());

                                            if (bookParams.has("bill"))
                                            {
                                                if (!bookParams.isNull("bill"))
                                                {
                                                    JSONObject billJsonObject = new JSONObject(bookParams.get("bill").toString());
                                                    // The bill is kept as JSON text; the adapter and
                                                    // receipt dialog receive it as a string.
                                                    bills.add(billJsonObject.toString());

                                                    if (billJsonObject.has("scheduleDate"))
                                                    {
                                                        JSONObject scheduleDateJsonObject = new JSONObject(billJsonObject.get("scheduleDate").toString());
                                                        if (scheduleDateJsonObject.has("value"))
                                                        {
                                                            scheduleDates.add(scheduleDateJsonObject.get("value").toString());
                                                        }
                                                        else
                                                            scheduleDates.add("");
                                                    }
                                                    else
                                                        scheduleDates.add("");
                                                }
                                                else
                                                {
                                                    bills.add("");
                                                    scheduleDates.add("");
                                                }
                                            }
                                            else
                                            {
                                                bills.add("");
                                                scheduleDates.add("");
                                            }
                                        }
                                        else
                                        {
                                            bills.add("");
                                            scheduleDates.add("");
                                        }

                                        // "settings" and its three keys are read with get, which
                                        // throws when a key is absent, so a single element missing
                                        // them sends the whole load to the catch block and no list
                                        // is shown.
                                        JSONObject settings = new JSONObject(turn.get("settings").toString());
                                        TurnSetting turnSetting = new TurnSetting();
                                        // Each setting is stored as its string form, whatever its
                                        // JSON type.
                                        turnSetting.setBooking_active_non_presence_change_book(settings.get("booking_active_non_presence_change_book").toString());
                                        turnSetting.setBooking_active_non_presence_remove_book(settings.get("booking_active_non_presence_remove_book").toString());
                                        turnSetting.setBooking_active_select_time_in_non_presence_booking(settings.get("booking_active_select_time_in_non_presence_booking").toString());
                                        turnSettingsArrayList.add(turnSetting);

                                        // The same result element is mapped a second time by Gson
                                        // into a Book, using Book's own field mapping.
                                        Gson gson = new Gson();
                                        String json = jsonObject.getJSONArray("result").getJSONObject(i).toString();
                                        Book book = gson.fromJson(json, Book.class);
                                        booksArrayList.add(book);
                                    }

                                    initialRecyclerView(booksArrayList, turnSettingsArrayList, scheduleDates, bills);
                                }
                            }
                            else
                            {
                                if(status.equalsIgnoreCase("11"))
                                {
                                    messageText.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    // If "message" is absent, this getString throws, so the catch
                                    // block's generic error dialog is shown instead of the
                                    // server-message dialog.
                                    Log.i("p24", "freedays message is : " + jsonObject.getString("message"));

                                    new ErrorCustomDialogClass(activity, message).show();
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            // getResources needs the fragment to be attached, so the generic error
                            // dialog is only shown while it is.
                            if (isAdded())
                                new ErrorCustomDialogClass(activity, getResources().getString(R.string.volley_try_catch_error_message)).show();
                            Log.i("p24", "freedays error is : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // The indicator is cleared before the attachment check; the dialog and
                        // toast are only touched while the fragment is attached.
                        pullRefreshLayout.setRefreshing(false);

                        if (!(isAdded() && getActivity() != null)) return;

                        String errorString = error.getMessage();

                        dismissLoadingDialog();

                        // The same fixed toast text is shown for any network or server error.
                        toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                    }
                })
        {
            // Volley calls getParams when it builds the request body, so the certificate is read
            // from preferences at send time, not when the request is created.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "book_request");
                params.put("certificate", Statics.loadFromPref(activity, "certificate"));

                return params;
            }
        };

        // Uses the shared timeout with Volley's default retry count and backoff multiplier, so a
        // timed-out load may be sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Uses the same network check as getBooks, with the retry button calling cancelTurn again for
     * the same book. On status "1" it logs an analytics event, shows a toast and reloads the list;
     * any other status shows the server message in an error dialog.
     */
    public void cancelTurn(final Book book)
    {
        if (!Assist.isNetworkConnected(activity))
        {
            new TryAgainCustomDialogClass(activity, activity.getResources().getString(R.string.error_connection_tryAgin_text), new TryAgainCustomDialogClass.OnBtnClickListener()
            {
                @Override
                public void onTryAgainClick()
                {
                    cancelTurn(book);
                }
            }).show();

            return;
        }

        // Reads the certificate from preferences.
        String certificate = Statics.loadFromPref(getActivity(), "certificate");

        //-----------------------------------------------------------------------------------------

        showLoadingDialog();

        if (queue == null)
            queue = Volley.newRequestQueue(activity);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Statics.URL_CANCEL_TURN,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // The loading dialog is dismissed before parsing, whatever the outcome.
                        dismissLoadingDialog();

                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");

                            String message = null;

                            if(jsonObject.has("message"))
                                message = jsonObject.getString("message");

                            if (status.equalsIgnoreCase("1"))
                            {
                                // The analytics event carries the doctor's first name and the
                                // center name of the cancelled book.
                                Bundle params = new Bundle();
                                params.putString("doctor_name",book.getDoctorName());
                                params.putString("center_name",book.getCenterName());
                                mFirebaseAnalytics.logEvent("CancelBook", params);

                                toastClass.toastFunction(activity.getString(R.string.turn_canceled));

                                // The event and toast happen even if the fragment was detached
                                // meanwhile; the reload runs only while it is still attached.
                                if (!(isAdded() && getActivity() != null)) return;

                                getBooks();
                            }
                            else
                                new ErrorCustomDialogClass(activity, message).show();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            new ErrorCustomDialogClass(activity, activity.getResources().getString(R.string.volley_try_catch_error_message)).show();
                            Log.i("p24", "freedays error is : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // When detached, it returns before dismissing the loading dialog or
                        // showing the toast.
                        if (!(isAdded() && getActivity() != null)) return;

                        String myError = error.getMessage();

                        dismissLoadingDialog();

                        toastClass.toastFunction("خطا در برقراری ارتباط با سرور!");
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // The turn is identified by the center id, reference code and patient national
                // code from the Book, sent with the stored certificate.
                Map<String, String> params = new HashMap<String, String>();
                params.put("certificate", Statics.loadFromPref(activity, "certificate"));
                params.put("center_id", book.getCenterId());
                params.put("reference_code", book.getBookRefId());
                params.put("national_code", book.getPatientTempNationalCode());
                return params;
            }
        };

        // Unlike getBooks, a timed-out cancel POST is not retried, so it reaches the server once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
