/*
 * Reports the result of sending Metrix identifiers only through the log; neither path changes the
 * activity or retries. A non-null body counts as done. Because Retrofit gives no body for non-2xx
 * statuses, those are logged as errors, and so are transport failures.
 */
package com.draverio.draverio.activities;

import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SetMetrixCallback implements Callback<ResponseBody> {
    final SplashScreenActivity activity;

    SetMetrixCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Log.d(SplashScreenActivity.TAG, "onResponse: " + response);
        if (response.body() != null) {
            Log.d(SplashScreenActivity.TAG, "onResponse: setMetrix done!");
        } else {
            Log.d(SplashScreenActivity.TAG, "onResponse: error in setMetrix");
        }
    }

    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        Log.e(SplashScreenActivity.TAG, "onFailure: " + t.getMessage());
    }
}
