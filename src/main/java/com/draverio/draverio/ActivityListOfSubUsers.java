/*
 * Shows the signed-in account's sub-users fetched from the server and lets the user add, edit or
 * delete them. onCreate wires the pull-to-refresh and click listeners and starts the first load.
 * getSubUsersList posts the stored certificate with Ion and turns the "result" array into User
 * objects. It then builds a fresh adapter whose callbacks open the edit screen or start a delete.
 * deleteUser asks for confirmation, posts the user id, and reloads the list on success. Returning
 * from the add or edit screen also reloads. When offline, both paths open a retry dialog that
 * calls the method again by name.
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.SubUsersListAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.mapperPackage.Mapper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.widget.PullRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import com.draverio.draverio.models.User;

import com.draverio.draverio.views.MaterialDesignDialog;

public class ActivityListOfSubUsers extends Activity implements View.OnClickListener {

    private RecyclerView rv_sub_users;
    private PullRefreshLayout pullRefreshLayout;
    private String dataSubUser;
    /**
     * Request codes that onActivityResult uses to tell the add and edit screens apart; both cases
     * currently lead to the same reload.
     */
    int REQUEST_ADD_USER = 1;
    int REQUEST_EDIT_USER = 2;
    /**
     * Holds the most recently loaded sub-users. It is replaced as a whole on each successful load
     * and sent as JSON to the add screen.
     */
    private List<User> dataSubUserList = new ArrayList<>();
    private GlobalClass globalVariable;
    /**
     * Set just before a delete starts, so the retry dialog can call deleteUser again with the same
     * user after a connection failure.
     */
    private User userSelectForDelete;

    /**
     * Does not refresh the list; reloads come from onCreate, pull-to-refresh, onActivityResult and
     * a successful delete.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_user_list);
        globalVariable = (GlobalClass) getApplication();
        rv_sub_users = (RecyclerView) findViewById(R.id.rv_sub_users);
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pull_to_refresh);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        FloatingActionButton fb_add_sub_user = (FloatingActionButton) findViewById(R.id.fb_add_sub_user);

        // The refresh spinner is not stopped here; the request callback turns it off when the
        // response or error arrives.
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSubUsersList();
            }
        });
        tv_back.setOnClickListener(this);
        fb_add_sub_user.setOnClickListener(this);
        getSubUsersList();//needs to get sub_user_list
    }

    /**
     * Builds a retry dialog that cannot be dismissed without pressing its button.
     * callMethodFunction is a key compared with equals when the button is tapped. For example,
     * "deleteUser" reruns deleteUser(userSelectForDelete). A key that matches neither branch only
     * closes the dialog.
     */
    private void initializeMaterialDialogConnection(Context context, String content, final String callMethodFunction) {

        new MaterialDialog.Builder(context)
                .content(content)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // The key must match the method name exactly; a typo in a caller's string
                        // makes the button a plain dismiss.
                        if (callMethodFunction.equals("getSubUsersList")) {
                            getSubUsersList();
                        } else if (callMethodFunction.equals("deleteUser")) {
                            deleteUser(userSelectForDelete);
                        }

                        // Dismissed after the retried call starts; if the device is still offline,
                        // that call opens a new retry dialog of its own.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }
                })
                .build().show();
    }

    /**
     * Returns early with the retry dialog when there is no network. Otherwise it shows a progress
     * dialog and posts the certificate to the sub-user list endpoint with the shared timeout. The
     * list and RecyclerView are updated only when the callback sees status "1".
     */
    public void getSubUsersList() {
        if (!Assist.isNetworkConnected(this)) {

            initializeMaterialDialogConnection(this, getResources().getString(R.string.error_connection_tryAgin_text), "getSubUsersList");
            return;
        }
        // The certificate read from preferences authenticates the request and is sent as a form
        // body parameter.
        final String certificate = Statics.loadFromPref(getApplicationContext(), "certificate");

        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(this);
        materialDesignDialog.showDialog();
        Ion.with(getApplicationContext())
                .load(Statics.URL_SUB_USER_LIST)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("certificate", certificate)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {

                        // Both the progress dialog and the pull-to-refresh indicator are stopped
                        // first, so neither stays on screen whatever the outcome.
                        materialDesignDialog.dismissDialog();//dismiss progress bar
                        pullRefreshLayout.setRefreshing(false);
                        // e is null when the request itself completed. A response without a
                        // "status" key leaves the list as it was, and one with a status other than
                        // "1" goes to Statics.messageHandler.
                        if (e == null) {
                            //check status from api response
                            if (jsonObject.has("status")) {
                                if (jsonObject.get("status").getAsString().equals("1")) {

                                    // The cleared list is the one the previous adapter was built
                                    // from, so the old rows are empty until the new adapter is
                                    // attached below in the same callback.
                                    dataSubUserList.clear();
                                    Gson gson = new Gson();

                                    String jsonArray = jsonObject.get("result").getAsJsonArray().toString();
                                    // Arrays.asList gives a fixed-size list, so it is copied into
                                    // a LinkedList to allow changes. For example, a result array
                                    // of two objects becomes a two-element list.
                                    final List<User> subUsers = new LinkedList<>(Arrays.asList(gson.fromJson(jsonArray, User[].class)));
                                    dataSubUserList = subUsers;
                                    // A new adapter is made on every load. Its callbacks capture
                                    // this load's subUsers, so each position indexes the list that
                                    // produced the row.
                                    SubUsersListAdapter adapter = new SubUsersListAdapter(ActivityListOfSubUsers.this, subUsers, "", new SubUsersListAdapter.MyAdapterListener() {
                                        @Override
                                        public void onDeleteClick(View v, int position) {
                                            // Stored first so that, if deleteUser finds no
                                            // network, the retry dialog can repeat the delete for
                                            // this same user.
                                            userSelectForDelete = subUsers.get(position);
                                            deleteUser(subUsers.get(position));

                                        }

                                        @Override
                                        public void onRootViewClick(View v, int position) {

                                        }

                                        @Override
                                        public void onEditClick(View v, int position) {

                                            Intent editUser = new Intent(ActivityListOfSubUsers.this, ActivityEditSubUser.class);
                                            // Passed as a Serializable extra.
                                            editUser.putExtra("user", subUsers.get(position));
                                            // The result code is not checked; onActivityResult
                                            // reloads the list whenever this screen returns.
                                            startActivityForResult(editUser, REQUEST_EDIT_USER);


                                        }
                                    });


                                    // Layout manager and animator are set again on every
                                    // successful load together with the new adapter.
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(ActivityListOfSubUsers.this, LinearLayoutManager.VERTICAL, false);


                                    rv_sub_users.setLayoutManager(layoutManager);
                                    rv_sub_users.setItemAnimator(new DefaultItemAnimator());

                                    rv_sub_users.setAdapter(adapter);
                                } else {
                                    //message handler method handles message returned from server
                                    Statics.messageHandler(getWindow().getDecorView().getRootView(), ActivityListOfSubUsers.this, jsonObject);
                                }
                            }
                        } else {
                            //do something when error is fired
                            Statics.doWhenErrorFired(e, "", ActivityListOfSubUsers.this);
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the back text and the add button are registered with this
        // listener in onCreate.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.fb_add_sub_user:
                Intent intent = new Intent(ActivityListOfSubUsers.this, ActivityAddSubUser.class);
                // The add screen receives the current list serialized to JSON by Mapper and a true
                // flag under "keyBooleanAddSubUser".
                intent.putExtra("keyDataArraySubUsers", Mapper.createJsonBeanString(dataSubUserList));
                intent.putExtra("keyBooleanAddSubUser", true);
                startActivityForResult(intent, REQUEST_ADD_USER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so the list reloads even when the add or edit screen is left
        // without saving.
        if (requestCode == REQUEST_ADD_USER) {

            getSubUsersList();
        } else if (requestCode == REQUEST_EDIT_USER) {

            getSubUsersList();

        }
    }

    /**
     * Checks the network, then shows a confirmation dialog. Only tapping yes sends the delete
     * request with the certificate and user.getId(). On status "1" it shows the server's "message"
     * as a toast and reloads the list; the back and close views just dismiss the dialog.
     */
    public void deleteUser(final User user) {

        if (!Assist.isNetworkConnected(this)) {

            // The retry path deletes userSelectForDelete rather than the user argument; the two
            // match when the call comes from the adapter's delete callback.
            initializeMaterialDialogConnection(this, getResources().getString(R.string.error_connection_tryAgin_text), "deleteUser");
            return;
        }

        //confirm alert
        final Dialog askDialog = new Dialog(this);
        // The title feature has to be requested before setContentView, or the dialog throws.
        askDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set dialog base view
        askDialog.setContentView(R.layout.dialog_turn_cancel);
        askDialog.setCancelable(true);
        Window window = askDialog.getWindow();
        if (window != null) {
            // Stretches the dialog to full width; getWindow can return null, hence the check.
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        TextView tv_title = (TextView) askDialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.are_you_sure_delete_user);
        // The views are looked up after show(); they exist from setContentView, so the lookups
        // find them either way.
        askDialog.show();

        TextView tv_yes = (TextView) askDialog.findViewById(R.id.tv_yes);
        TextView tv_close = (TextView) askDialog.findViewById(R.id.tv_close);

        TextView iv_back = (TextView) askDialog.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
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

        //send the delete request on confirm
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A separate progress dialog is shown while the delete request runs; the
                // confirmation dialog stays open beneath it.
                final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(ActivityListOfSubUsers.this);
                materialDesignDialog.showDialog();
                final String certificate = Statics.loadFromPref(ActivityListOfSubUsers.this, "certificate");
                Ion.with(ActivityListOfSubUsers.this)
                        .load(Statics.URL_DELETE_SUB_USER)
                        .setTimeout(Statics.TIME_OUT)
                        .setBodyParameter("certificate", certificate)
                        .setBodyParameter("user_id", user.getId())
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject jsonObject) {
                                materialDesignDialog.dismissDialog();
                                if (e == null) {
                                    // The confirmation dialog closes only when the request
                                    // completed. After a network error it stays open, so tapping
                                    // yes sends the request again.
                                    askDialog.dismiss();
                                    if (jsonObject.has("status")) {
                                        if (jsonObject.get("status").getAsString().equals("1")) {
                                            // The toast text is the server's "message" field,
                                            // which is read only in this success branch.
                                            Statics.showToast(ActivityListOfSubUsers.this, getWindow().getDecorView().getRootView(), jsonObject.get("message").getAsString());

                                            getSubUsersList();

                                        } else {
                                            Statics.messageHandler(getWindow().getDecorView().getRootView(), ActivityListOfSubUsers.this, jsonObject);
                                        }
                                    }
                                } else {
                                    //do something when error is fired
                                    Statics.doWhenErrorFired(e, "", ActivityListOfSubUsers.this);
                                }
                            }
                        });
            }
        });

    }
}
