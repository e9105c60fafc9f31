/*
 * Shows the signed-in user's booked turns in a pull-to-refresh list and lets them open, edit or
 * cancel each one. refresh sends the stored certificate through a Retrofit call, walks the JSON
 * result once to build a bill string, a schedule date and a TurnSetting for each turn, then parses
 * the same result again with Gson into Book objects. All four lists go to BooksAdapter, matched by
 * index. Adapter callbacks open the receipt or edit screens, or call cancelTurn, which asks for
 * confirmation, posts the cancel request with Ion and then reloads. When offline or after a failed
 * request, a retry dialog re-runs refresh or cancelTurn, the latter for the book kept in
 * bookSelectForCancel.
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.BooksAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GetDataService;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.RetrofitClientInstance;
import com.draverio.draverio.classes.Statics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.widget.PullRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.draverio.draverio.models.Book;
import com.draverio.draverio.models.TurnSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.draverio.draverio.responses.ResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.draverio.draverio.views.MaterialDesignDialog;

public class FragmentMyTurns extends Fragment {
    private RecyclerView rv;
    private PullRefreshLayout pullRefreshLayout;
    private ProgressBar pb;
    private TextView tv_message;
    private TextView tv_iconToolbar;
    /**
     * Inflated layout is kept so that refresh, the retry dialog and the cancel callback can reload
     * the list and show toasts after onCreateView has returned.
     */
    private View rootView;
    private GlobalClass globalVariable;
    /**
     * Book from the last cancel tap; onCancelTurn sets it before calling cancelTurn, so the retry
     * dialog's "cancelTurn" action can repeat the request for the same book.
     */
    private Book bookSelectForCancel;
    public FragmentMyTurns() {
    }
    @Override
    public void onResume() {
        super.onResume();
        refresh(rootView);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_turns, container, false);
        rv=(RecyclerView)rootView.findViewById(R.id.rv);
        pb=(ProgressBar)rootView.findViewById(R.id.pb);
        tv_message=(TextView)rootView.findViewById(R.id.tv_message);
        tv_iconToolbar=(TextView)rootView.findViewById(R.id.tv_back);
        tv_iconToolbar.setText(R.string.ic_time);
        // The toolbar icon gets its glyph text but stays hidden, though refresh still gives it a
        // click listener.
        tv_iconToolbar.setVisibility(View.GONE);

        // The cast requires the app's Application object to be a GlobalClass, otherwise it throws
        // ClassCastException.
        globalVariable = (GlobalClass) getActivity().getApplication();
        pullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.pull_to_refresh);
        refresh(rootView);
        // A pull gesture re-runs refresh; the spinner is turned off again in onResponse or
        // onFailure.
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(rootView);
            }
        });

        return rootView;
    }
    /**
     * Shows a retry dialog that only its button can close; callMethodFunction picks what the
     * button re-runs: "refresh" reloads the list, "cancelTurn" repeats the cancel for
     * bookSelectForCancel, and any other string just closes the dialog.
     */
    private void initializeMaterialDialogConnection(Context context, String content, final String callMethodFunction) {
        new MaterialDialog.Builder(context)
                .content(content)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        if(callMethodFunction.equals("refresh"))
                        {
                            refresh(rootView);
                        }
                        else if(callMethodFunction.equals("cancelTurn"))
                        {
                            cancelTurn(bookSelectForCancel);
                        }

                        // The dialog closes after the chosen action has been started, not after it
                        // finishes.
                        if(dialog.isShowing())
                        {
                            dialog.dismiss();
                        }

                    }
                }).build().show();
    }


    /**
     * Hides the empty-list message, then either starts the request or, when offline, shows the
     * retry dialog and returns early, which also skips wiring the toolbar icon below; the
     * parameter v is not read, and rootView is used instead.
     */
    public void refresh(View v)
    {
        tv_message.setVisibility(View.GONE);
        final String certificate = Statics.loadFromPref(getActivity(),"certificate");
        // Logs only whether a certificate is stored, never its value.
        Log.i("p24","certificate is : "+(certificate == null || certificate.isEmpty() ? "empty" : "set"));

        if(Assist.isNetworkConnected(getActivity())) {
            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            Call<ResponseModel> call = service.getMyTurns(certificate);

            final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity(), call,"");
            materialDesignDialog.showDialog();

            call.enqueue(new Callback<ResponseModel>() {
                @Override
                public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                    // The pull spinner stops on every response, whatever its status.
                    pullRefreshLayout.setRefreshing(false);
                    // Status "1" builds the list, status "11" shows the no-turns message, and any
                    // other status or a null body leaves the current adapter in place and only
                    // closes the progress dialog.
                    if (response.body() != null && response.body().getStatus().equals("1")) {
                        Log.i("p24","result book is "+response.body().toString());


                        // For each array element, every branch below adds exactly one entry to
                        // billList and scheduleDateList, and one TurnSetting, so index i in each
                        // matches book i from the Gson parse, provided the loop runs to the end.
                        final ArrayList<String> billList=new ArrayList<>();
                        final ArrayList<String> scheduleDateList=new ArrayList<>();
                        final ArrayList<TurnSetting> turnSettingList = new ArrayList<TurnSetting>();
                        JSONArray j;
                        try
                        {
                            // The result is turned into text and parsed again with org.json, so
                            // each key can be checked for presence and null one by one.
                            j = new JSONArray(response.body().getResult().toString());
                            for (int i = 0, size = j.length(); i < size; i++) {
                                JSONObject objectInArray = new JSONObject(j.getJSONObject(i).toString());

                                // Example: an element
                                // {"book_params":{"bill":{"scheduleDate":{"value":"V"}}}} adds the
                                // bill object's JSON text to billList and "V" to scheduleDateList;
                                // a missing or null book_params or bill adds "" to both.
                                if(objectInArray.isNull("book_params")==false) {
                                    JSONObject book_params = new JSONObject(objectInArray.get("book_params").toString());
                                    if(book_params.has("bill")) {
                                        if (book_params.isNull("bill") == false) {
                                            JSONObject bill = new JSONObject(book_params.get("bill").toString());
                                            billList.add(bill.toString());

                                            // A bill without scheduleDate, or without its value,
                                            // still counts as a bill, but its date entry is "".
                                            if(bill.has("scheduleDate")) {
                                                JSONObject scheduleDate = new JSONObject(bill.get("scheduleDate").toString());
                                                if(scheduleDate.has("value")) {
                                                scheduleDateList.add(scheduleDate.get("value").toString());
                                                }
                                                else {
                                                    scheduleDateList.add("");
                                                }
                                            }
                                            else {
                                                scheduleDateList.add("");
                                            }
                                        }
                                        else {
                                            billList.add("");
                                            scheduleDateList.add("");
                                        }
                                    }
                                    else {
                                        billList.add("");
                                        scheduleDateList.add("");
                                    }
                                }
                                else {
                                    billList.add("");
                                    scheduleDateList.add("");
                                }

                                //fetch book-setting from json response
                                JSONObject settings = objectInArray.isNull("settings") ? new JSONObject() : new JSONObject(objectInArray.get("settings").toString());
                                // A missing or null "settings" becomes an empty object, so
                                // optString gives "" for each of the three flags instead of
                                // throwing.
                                TurnSetting turnSetting = new TurnSetting();
                                turnSetting.setBooking_active_non_presence_change_book(settings.optString("booking_active_non_presence_change_book"));
                                turnSetting.setBooking_active_non_presence_remove_book(settings.optString("booking_active_non_presence_remove_book"));
                                turnSetting.setBooking_active_select_time_in_non_presence_booking(settings.optString("booking_active_select_time_in_non_presence_booking"));

                                turnSettingList.add(turnSetting);

                            }
                        }catch (JSONException e){
                            // A malformed element ends the loop here, and entries added before it
                            // stay; the Gson parse below still runs on the whole result.
                            e.printStackTrace();
                        }



                        // Gson maps the same result array to Book objects; Arrays.asList wraps the
                        // array in a fixed-size list, which the callbacks below index by adapter
                        // position.
                        final List<Book> books = Arrays.asList(new Gson().fromJson(response.body().getResult().toString(), Book[].class));

                        Log.i("p24","schedule date list is :"+scheduleDateList.toString());

                        // The listener callbacks close over this response's books and billList, so
                        // each tap reads the data that the adapter was built from.
                        final BooksAdapter adapter = new BooksAdapter(getActivity(), books,turnSettingList,scheduleDateList,new BooksAdapter.MyAdapterListener() {
                            @Override
                            public void onEditTurn(View itemView, int position) {
                                Statics.firebaseEventLogger(getActivity(),"clickEditTurnInMyTurns",null);
                                // Passes the tapped book's ids and services; calling
                                // startActivityForResult on the host activity with request code 2
                                // sends the result to the activity, not to this fragment.
                                Intent intent=new Intent(getActivity(), ActivityEditTurn.class);
                                intent.putExtra("doctorId",books.get(position).getDoctorId());
                                intent.putExtra("serverId",books.get(position).getServerId());
                                intent.putExtra("referenceCode",books.get(position).getBookRefId());
                                intent.putExtra("centerId",books.get(position).getCenterId());
                                intent.putExtra("services",(Serializable) books.get(position).getServices());
                                getActivity().startActivityForResult(intent,2);
                            }
                            @Override
                            public void openTurn(View itemView, int position) {
                                Statics.firebaseEventLogger(getActivity(),"clickOpenTurnInMyTurns",null);
                                // Turns whose delete flag is "1" do not open.
                                if(!books.get(position).getBookDelete().equals("1"))
                                {
                                    Intent intent = new Intent(getActivity(), ActivityReceipt.class);
                                    intent.putExtra("book", books.get(position));
                                    intent.putExtra("isDeepLink", "0");
                                    // Receipt state also goes through static fields on
                                    // ActivityReceipt, set before startActivity so that the new
                                    // screen sees them.
                                    ActivityReceipt.isDeepLink="0";
                                    // An empty billList means hasBill "0"; otherwise an entry of
                                    // "" means no bill, and any other entry goes along as the
                                    // "billList" extra holding the bill's JSON text.
                                    if(billList.size()>0) {
                                        if (billList.get(position).equalsIgnoreCase("")) {
                                            ActivityReceipt.hasBill = "0";
                                        } else {
                                            ActivityReceipt.hasBill = "1";
                                            intent.putExtra("billList", billList.get(position));
                                        }
                                    }
                                    else {
                                        ActivityReceipt.hasBill = "0";
                                    }
                                    startActivity(intent);
                                }
                            }
                            @Override
                            public void onCancelTurn(View itemView, int position) {
                                Statics.firebaseEventLogger(getActivity(),"clickCancelTurnInMyTurns",null);
                                // The book is stored first, so that if the device is offline the
                                // retry dialog can repeat the cancel for it.
                                bookSelectForCancel=books.get(position);
                                cancelTurn(books.get(position));
                            }
                        });
                        // Layout manager, animator and adapter are all replaced on every
                        // successful refresh.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                        rv.setLayoutManager(layoutManager);
                        rv.setItemAnimator(new DefaultItemAnimator());
                        rv.setAdapter(adapter);
                    }
                    else if(response.body() != null && response.body().getStatus().equals("11")){
                        // No turns: the message is shown and the list is not changed.
                        tv_message.setText(R.string.you_dont_have_turn);
                        tv_message.setVisibility(View.VISIBLE);
                    }

                    // The progress dialog closes for every response outcome.
                    materialDesignDialog.dismissDialog();
                }

                @Override
                public void onFailure(Call<ResponseModel> call, Throwable t) {
                    // The fragment may already be detached when the failure arrives, so nothing
                    // touches views or the activity then.
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    pullRefreshLayout.setRefreshing(false);
                    materialDesignDialog.dismissDialog();
                    // Cancelled calls end silently; any other failure offers a retry.
                    if (!call.isCanceled()) {
                        initializeMaterialDialogConnection(getActivity(),getActivity().getResources().getString(R.string.error_connection_tryAgin_text),"refresh");
                    }
                }
            });
        }else {
            initializeMaterialDialogConnection(getActivity(),getActivity().getResources().getString(R.string.error_connection_tryAgin_text),"refresh");
            return;
        }

        // This listener is wired only after a request has started, because the offline path
        // returns above.
        tv_iconToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentReminder fragmentReminder=new FragmentReminder();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Swaps the reminder fragment into container R.id.fl and adds the change to the
                // back stack, so Back returns to this list.
                transaction.replace(R.id.fl,fragmentReminder);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }
    /**
     * Asks for confirmation, and on yes posts the certificate, center id, reference code and
     * national code of book to URL_CANCEL_TURN via Ion; when offline it shows the retry dialog
     * instead, which later calls cancelTurn with bookSelectForCancel.
     */
    public void cancelTurn (final Book book)
    {
        if(Assist.isNetworkConnected(getActivity())) {
            final Dialog askDialog=new Dialog(getActivity());
            askDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            askDialog.setContentView(R.layout.dialog_turn_cancel);
            // Back or an outside tap closes the confirmation without sending anything.
            askDialog.setCancelable(true);
            // Full width and content height, applied after setContentView so that the dialog's
            // window exists.
            askDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            askDialog.show();

            TextView tv_yes=(TextView)askDialog.findViewById(R.id.tv_yes);
            TextView tv_close=(TextView)askDialog.findViewById(R.id.tv_close);
            TextView tv_iconClose=(TextView)askDialog.findViewById(R.id.iv_back);

            // The close icon and the close text only dismiss the dialog.
            tv_iconClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askDialog.dismiss();
                }
            });
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askDialog.dismiss();
                }
            });
            tv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each yes tap opens its own progress dialog; the confirmation stays open
                    // until a response arrives without an error.
                    final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
                    materialDesignDialog.showDialog();

                    String certificate = Statics.loadFromPref(getActivity(), "certificate");

                    // The log masks the certificate as "***" but includes the center id, reference
                    // code and national code.
                    Assist.logInfo("************************** \n" +
                            " fragMyTurn-deleteTurn=> \n" +
                            " URL: "+Statics.URL_CANCEL_TURN+ "\n" +
                            " certificate: " + (certificate == null || certificate.isEmpty() ? "empty" : "***") +
                            " ////// center_id: " + book.getCenterId() +"\n"+
                            "reference_code: "+ book.getBookRefId()+ " ///// national_code: "+book.getPatientTempNationalCode());


                    // setBodyParameter sends the fields as a form-encoded POST body with timeout
                    // Statics.TIME_OUT, and the reply is read as a Gson JsonObject.
                    Ion.with(getActivity()).load(Statics.URL_CANCEL_TURN)
                            .setTimeout(Statics.TIME_OUT).
                            setBodyParameter("certificate", certificate)
                            .setBodyParameter("center_id", book.getCenterId())
                            .setBodyParameter("reference_code", book.getBookRefId())
                            .setBodyParameter("national_code", book.getPatientTempNationalCode())
                            .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // The progress dialog is closed before the detach check, so it is not
                            // left showing.
                            materialDesignDialog.dismissDialog();
                            if (!isAdded() || getActivity() == null) {
                                return;
                            }
                            // Without an error the confirmation closes; status "1" shows a toast
                            // and reloads the list, other statuses go to messageHandler, and a
                            // result with no "status" key does nothing more.
                            if(e==null) {
                                askDialog.dismiss();
                                    if (result.has("status")) {
                                        if (result.get("status").getAsString().equals("1")) {
                                            Statics.showToast(getActivity(),rootView,getString(R.string.turn_canceled));
                                            refresh(rootView);
                                        }
                                        else {
                                            Statics.messageHandler(rootView,getActivity(),result);
                                        }
                                    }

                                }
                                else {
                                    // Connection or parse errors go to doWhenErrorFired, and the
                                    // confirmation stays open so the user can try again.
                                    Statics.doWhenErrorFired(e,"", getActivity());
                                }

                            }
                    });
                }
            });
        } else {
            initializeMaterialDialogConnection(getActivity(),getActivity().getResources().getString(R.string.error_connection_tryAgin_text),"cancelTurn");
        }
    }
}
