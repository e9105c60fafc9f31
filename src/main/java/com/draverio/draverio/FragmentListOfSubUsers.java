/*
 * Shows the signed-in account's sub-users in a RecyclerView, loaded by a POST that carries the
 * stored certificate. getSubUsersList runs when the view is created (if a certificate exists), on
 * pull-to-refresh, after the add or edit activity returns, and after a successful delete. Deleting
 * goes through a confirmation dialog and then a second POST. When the device is offline, both the
 * fetch and the delete open a retry dialog that picks the method to run again by its name.
 * userSelectForDelete is shared state that lets that retry call deleteUser again for the same
 * user.
 */
package com.draverio.draverio;

import com.draverio.draverio.adapters.SubUsersListAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.draverio.draverio.classes.Assist;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.widget.PullRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import com.draverio.draverio.models.User;

import com.draverio.draverio.views.MaterialDesignDialog;

public class FragmentListOfSubUsers extends Fragment implements View.OnClickListener {

    private GlobalClass globalVariable;
    private RecyclerView rv_sub_users;
    private PullRefreshLayout pullRefreshLayout;
    /**
     * Request codes for the add and edit screens; onActivityResult matches only these two before
     * reloading the list.
     */
    int REQUEST_ADD_USER = 1;
    int REQUEST_EDIT_USER = 2;
    /**
     * Set in onDeleteClick before deleteUser runs, so the offline retry dialog can pass the same
     * user to deleteUser again.
     */
    private User userSelectForDelete;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_sub_user_list, container, false);
        globalVariable = (GlobalClass) getActivity().getApplication();

        rv_sub_users = (RecyclerView) rootView.findViewById(R.id.rv_sub_users);
        pullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.pull_to_refresh);
        FloatingActionButton fb_add_sub_user = (FloatingActionButton) rootView.findViewById(R.id.fb_add_sub_user);

        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSubUsersList();
            }
        });

        fb_add_sub_user.setOnClickListener(this);

        // An empty certificate is taken to mean no login yet, so the list is not fetched and the
        // authentication screen opens instead.
        String data = Statics.loadFromPref(getActivity(), "certificate");
        if (data.equals("")) {
            Intent intent = new Intent(getActivity(), ActivityAuthentication.class);
            // Started on the host activity rather than on the fragment, so request code 3 comes
            // back to the activity's onActivityResult and never matches this fragment's codes.
            getActivity().startActivityForResult(intent, 3);
        } else {
            getSubUsersList();
        }
        return rootView;
    }

    /**
     * callMethodFunction picks what the retry button reruns: "getSubUsersList" or "deleteUser".
     * Any other value only dismisses the dialog. Because the dialog is not cancelable, the retry
     * button is the only way to close it.
     */
    private void initializeMaterialDialogConnection(Context context, String connection_error_text, final String callMethodFunction) {
        new MaterialDialog.Builder(context)
                .content(connection_error_text)
                .typeface("IRANYekanRegularMobile(FaNum).ttf", "IRANYekanRegularMobile(FaNum).ttf")
                .cancelable(false)
                .contentGravity(GravityEnum.END)
                .positiveText("تلاش مجدد")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (callMethodFunction.equals("getSubUsersList")){
                            getSubUsersList();
                        }else if (callMethodFunction.equals("deleteUser")){
                            // Reuses the shared field because the adapter position that chose the
                            // user is no longer in scope here.
                            deleteUser(userSelectForDelete);
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                })
                .build()
                .show();

    }

    public void getSubUsersList() {
        // Checks connectivity before doing anything else; when offline, only the retry dialog
        // appears and no request or progress dialog is made.
        if (!Assist.isNetworkConnected(getActivity())) {
            initializeMaterialDialogConnection(getActivity(), getActivity().getResources().getString(R.string.error_connection_tryAgin_text), "getSubUsersList");
            return;
        }

        String certificate = Statics.loadFromPref(getActivity(), "certificate");
        final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
        materialDesignDialog.showDialog();
        Ion.with(getActivity())
                .load(Statics.URL_SUB_USER_LIST)
                .setTimeout(Statics.TIME_OUT)
                .setBodyParameter("certificate", certificate)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, final JsonObject object) {
                        // Both indicators are cleared before the result is checked, so the
                        // pull-to-refresh spinner stops even when the request fails.
                        materialDesignDialog.dismissDialog();
                        pullRefreshLayout.setRefreshing(false);
                        if (e == null) {
                            // A response without a "status" key is ignored silently. "1" means
                            // success; any other status is handed whole to messageHandler.
                            if (object.has("status")) {
                                if (object.get("status").getAsString().equals("1")) {
                                    Gson gson = new Gson();
                                    String result = object.get("result").getAsJsonArray().toString();
                                    // The array is wrapped in a LinkedList because the list from
                                    // Arrays.asList has a fixed size, and the add at index 0 below
                                    // would throw UnsupportedOperationException. For example,
                                    // three users from the server give a four-element list.
                                    final List<User> subUsers = new LinkedList<User>(Arrays.asList(gson.fromJson(result.toString(), User[].class)));
                                    // The user from globalVariable goes in at position 0, so every
                                    // adapter position below indexes this combined list. Server
                                    // users start at index 1.
                                    subUsers.add(0,globalVariable.getUser_2());
                                    SubUsersListAdapter adapter = new SubUsersListAdapter(
                                            getActivity(),
                                            subUsers,
                                            "",
                                            new SubUsersListAdapter.MyAdapterListener() {
                                                @Override
                                                public void onEditClick(View v, int position) {
                                                    Statics.firebaseEventLogger(getActivity(), "clickEditSubUserInChooseSubUser", null);
                                                    Intent intent = new Intent(getActivity(), ActivityEditSubUser.class);
                                                    // Passes the tapped user as an extra. The edit
                                                    // screen's result then triggers a reload through
                                                    // REQUEST_EDIT_USER.
                                                    intent.putExtra("user", subUsers.get(position));
                                                    startActivityForResult(intent, REQUEST_EDIT_USER);
                                                }

                                                @Override
                                                public void onDeleteClick(View v, int position) {
                                                    userSelectForDelete = subUsers.get(position);
                                                    deleteUser(subUsers.get(position));
                                                }

                                                @Override
                                                public void onRootViewClick(View v, int position) {

                                                }
                                            });
                                    // Each successful fetch builds a new adapter and layout
                                    // manager, replacing whatever the RecyclerView showed before.
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

                                    rv_sub_users.setLayoutManager(layoutManager);
                                    rv_sub_users.setItemAnimator(new DefaultItemAnimator());
                                    rv_sub_users.setAdapter(adapter);


                                } else {
                                    Statics.messageHandler(getActivity().getWindow().getDecorView().getRootView(),
                                            getActivity(),
                                            object);
                                }


                            }
                        } else {
                            Statics.doWhenErrorFired(e, "", getActivity());
                        }

                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Only the add button is registered with this listener, and the id check keeps any other
        // view from opening the add screen.
        if (v.getId() == R.id.fb_add_sub_user) {
            Statics.firebaseEventLogger(getActivity(),"clickAddSubUserInChooseSubUser",null);
            startActivityForResult(new Intent(getActivity(), ActivityAddSubUser.class), REQUEST_ADD_USER);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whenever the add or edit screen returns, whatever the resultCode, so a cancelled
        // edit also refetches the list.
        if (requestCode == REQUEST_ADD_USER || requestCode == REQUEST_EDIT_USER) {
            getSubUsersList();
        }
    }

    public void deleteUser(final User user){

        // The network check comes before the confirmation dialog, so an offline user sees the
        // retry dialog without being asked to confirm.
        if (!Assist.isNetworkConnected(getActivity())) {
            initializeMaterialDialogConnection(getActivity(), getActivity().getResources().getString(R.string.error_connection_tryAgin_text), "deleteUser");
            return;
        }
        Statics.firebaseEventLogger(getActivity(),"clickDeleteSubUserInChooseSubUser",null);
        // A plain Dialog with a custom layout. The back view, the close view and a tap outside it
        // (setCancelable(true)) all just dismiss it without deleting.
        final Dialog askDialog = new Dialog(getActivity());
        askDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        askDialog.setContentView(R.layout.dialog_turn_cancel);
        askDialog.setCancelable(true);
        askDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tv_title = (TextView) askDialog.findViewById(R.id.tv_title);
        tv_title.setText(R.string.are_you_sure_delete_user);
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

        // Confirming shows a progress dialog and POSTs the certificate together with the chosen
        // user's id.
        tv_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final MaterialDesignDialog materialDesignDialog = new MaterialDesignDialog(getActivity());
                materialDesignDialog.showDialog();
                String certificate = Statics.loadFromPref(getActivity(), "certificate");
                Ion.with(getActivity())
                        .load(Statics.URL_DELETE_SUB_USER)
                        .setTimeout(Statics.TIME_OUT)
                        .setBodyParameter("certificate", certificate)
                        .setBodyParameter("user_id",user.getId())
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, final JsonObject object) {
                                materialDesignDialog.dismissDialog();
                                if (e == null) {
                                    // The confirmation dialog is closed only when the request
                                    // completes without an exception. On a network error it stays
                                    // open, so the user can tap yes again.
                                    askDialog.dismiss();
                                    if (object.has("status")) {
                                        if (object.get("status").getAsString().equals("1")) {
                                            // On success, shows the server's "message" text and
                                            // then fetches the list again so the deleted user
                                            // disappears.
                                            Statics.showToast(getActivity(),
                                                    getActivity().getWindow().getDecorView().getRootView(),
                                                    object.get("message").getAsString());
                                            getSubUsersList();
                                        } else {
                                            Statics.messageHandler(getActivity().getWindow().getDecorView().getRootView(),
                                                    getActivity(),
                                                    object);
                                        }
                                    }
                                } else {
                                    Statics.doWhenErrorFired(e, "", getActivity());
                                }

                            }
                        });
            }
        });


    }
}
