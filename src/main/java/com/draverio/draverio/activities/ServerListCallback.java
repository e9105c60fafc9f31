/*
 * Handles the reply that lists selectable servers on the splash screen. With status "1", it opens
 * ServerListCustomDialogClass over the returned list. Choosing an item points JavaAppConfigs at
 * that server's host and protocol, then animates the activity's button and sets its action
 * listener. A status other than "1" shows the server's message, while a missing body or a failed
 * call shows the generic unreachable message. Each of these error layouts retries by hiding itself
 * and calling getTestServerList.
 */
package com.draverio.draverio.activities;

import android.util.Log;
import android.view.View;

import com.draverio.draverio.R;
import com.draverio.draverio.config.JavaAppConfigs;
import com.draverio.draverio.custom_dialogs.ServerListCustomDialogClass;
import com.draverio.draverio.models.responses.CustomResponse;
import com.draverio.draverio.models.splash_screen.ServerItemData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ServerListCallback implements Callback<CustomResponse<List<ServerItemData>>> {
    final SplashScreenActivity activity;

    ServerListCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    public void onResponse(Call<CustomResponse<List<ServerItemData>>> call, Response<CustomResponse<List<ServerItemData>>> response) {
        Log.d(SplashScreenActivity.TAG, "onResponse: " + response);
        CustomResponse<List<ServerItemData>> customResponse = response.body();
        if (customResponse != null) {
            if (customResponse.status.equals("1")) {
                // The dialog gets the result list, cast to ArrayList, and a fixed prompt text
                // asking for a server choice.
                new ServerListCustomDialogClass(this.activity, (ArrayList) customResponse.result, "لطفا سرور مورد نظر را انتخاب کنید", new ServerListCustomDialogClass.OnItemClickListener() {
                    public void onItemClick(ServerItemData data) {
                        Log.d(SplashScreenActivity.TAG, "onResponse: " + data.toString());
                        JavaAppConfigs.setConfigsFromServer(data.getServerHost(), data.getServerProtocol());
                        ServerListCallback.this.activity.animateButton(ServerListCallback.this.activity.btn, ServerListCallback.this.activity.view);
                        ServerListCallback.this.activity.setActionListener();
                    }
                }).show();
                // Returning here and after the status error keeps each reply to exactly one
                // outcome.
                return;
            }
            this.activity.showErrorLayout(customResponse.message, new View.OnClickListener() {
                public void onClick(View v) {
                    ServerListCallback.this.activity.hideErrorLayout();
                    ServerListCallback.this.activity.getTestServerList();
                }
            });
            return;
        }
        // Retrofit leaves body() null for non-2xx statuses, so HTTP errors land here rather than
        // in onFailure.
        SplashScreenActivity splashScreenActivity = this.activity;
        splashScreenActivity.showErrorLayout(splashScreenActivity.getString(R.string.server_unaccessable), new View.OnClickListener() {
            public void onClick(View v) {
                ServerListCallback.this.activity.hideErrorLayout();
                ServerListCallback.this.activity.getTestServerList();
            }
        });
    }

    public void onFailure(Call<CustomResponse<List<ServerItemData>>> call, Throwable t) {
        t.printStackTrace();
        SplashScreenActivity splashScreenActivity = this.activity;
        splashScreenActivity.showErrorLayout(splashScreenActivity.getString(R.string.server_unaccessable), new View.OnClickListener() {
            public void onClick(View v) {
                ServerListCallback.this.activity.hideErrorLayout();
                ServerListCallback.this.activity.getTestServerList();
            }
        });
        // Logged after the error layout is shown; the retry listener matches the ones in
        // onResponse.
        Log.e(SplashScreenActivity.TAG, "onFailure: " + t.getMessage());
    }
}
