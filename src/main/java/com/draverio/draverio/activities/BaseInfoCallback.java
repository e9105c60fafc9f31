/*
 * Handles the reply to the splash screen's base info request and decides whether the app may
 * continue. A successful reply is read once into a string. That string is parsed both as raw JSON
 * and through Gson into CustomResponse<BaseInfoItemData>. A status of "1" stores the data in
 * Statics, in the activity and in its data manager, then compares the installed version code with
 * the server's usable and last codes. Below usable, a dialog offers only update or exit; below
 * last, it offers update or skip; otherwise the activity moves on. Failed calls, non-success
 * replies, unreadable bodies and a status other than "1" all show the error layout, whose retry
 * repeats getBaseInfo with the stored arguments.
 */
package com.draverio.draverio.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draverio.draverio.R;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.responses.CustomResponse;
import com.draverio.draverio.models.splash_screen.BaseInfoItemData;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BaseInfoCallback implements Callback<ResponseBody> {
    final SplashScreenActivity activity;
    /**
     * terminalId, filters and version are held only so RetryClickListener can repeat the identical
     * getBaseInfo call. Inside onResponse the version field is shadowed by the local installed
     * version code.
     */
    final String terminalId;
    final String filters;
    final String version;

    /* Hides the error layout and requests the base info again. */
    class RetryClickListener implements View.OnClickListener {
        public void onClick(View v) {
            activity.hideErrorLayout();
            activity.getBaseInfo(terminalId, filters, version);
        }
    }

    /* Closes the dialog and the app. */
    class CloseAppClickListener implements View.OnClickListener {
        final Dialog dialog;

        CloseAppClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View v) {
            dialog.dismiss();
            activity.finish();
        }
    }

    /* Closes the dialog and continues without updating. */
    class SkipUpdateClickListener implements View.OnClickListener {
        final Dialog dialog;

        SkipUpdateClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View v) {
            dialog.dismiss();
            activity.goToNextStep();
        }
    }

    /* Opens the update link and closes the app. */
    class UpdateClickListener implements View.OnClickListener {
        /**
         * Reads activity.url at click time, so it opens the link onResponse copied from the reply,
         * or whatever url held before if the reply's link was null.
         */
        public void onClick(View view) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(activity.url));
            activity.startActivity(intent);
            // The activity is finished right after the viewer starts, so the app does not stay on
            // the blocked splash screen behind the link.
            activity.finish();
        }
    }

    BaseInfoCallback(SplashScreenActivity activity, String terminalId, String filters, String version) {
        this.activity = activity;
        this.terminalId = terminalId;
        this.filters = filters;
        this.version = version;
    }

    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Log.d(SplashScreenActivity.TAG, "onResponse: " + response);
        // Metrix identifiers are sent on every HTTP response, successful or not, before the body
        // is examined; onFailure does not send them.
        this.activity.setMetrix(Statics.loadFromPref(this.activity, "terminalId"), Statics.metrixUserId, Statics.metrixSessionId);
        if (response.isSuccessful()) {
            ResponseBody baseInfoRes = (ResponseBody) response.body();
            try {
                // The response body can be consumed only once, so it is read into str and both
                // parsers below work from that string.
                String str = baseInfoRes.string();
                JSONObject jsonObject = new JSONObject(str);
                // The TypeToken subclass carries the generic argument, so Gson builds a
                // BaseInfoItemData inside result instead of a plain map.
                Type baseInfoType = new BaseInfoTypeToken(this).getType();
                CustomResponse<BaseInfoItemData> baseInfoResponse = (CustomResponse) new Gson().fromJson(str, baseInfoType);
                if (baseInfoResponse.status.equals("1")) {
                    // With status "1" but a null result, nothing further runs: no dialog, no next
                    // step and no error layout.
                    if (baseInfoResponse.result != null) {
                        Statics.baseInfoItemData = (BaseInfoItemData) baseInfoResponse.result;
                        this.activity.saveUserData((BaseInfoItemData) baseInfoResponse.result);
                        // The raw result object is stored as a JSON string, separate from the
                        // typed copy kept in Statics; a missing result key throws JSONException
                        // here.
                        this.activity.dataManager.setBaseInfo(jsonObject.getJSONObject("result").toString());
                        int lastVersionCode = 0;
                        int currentVersionCode = 0;
                        // A zero from the server leaves that threshold at 0, which a positive
                        // version code is never below, so that prompt is effectively off. Example:
                        // last 8 and usable 6 give lastVersionCode 8 and currentVersionCode 6.
                        if (Statics.baseInfoItemData.versionItemData.androidItemData.last.intValue() != 0) {
                            lastVersionCode = Statics.baseInfoItemData.versionItemData.androidItemData.last.intValue();
                        }
                        if (Statics.baseInfoItemData.versionItemData.androidItemData.usable.intValue() != 0) {
                            currentVersionCode = Statics.baseInfoItemData.versionItemData.androidItemData.usable.intValue();
                        }
                        if (Statics.baseInfoItemData.versionItemData.androidItemData.link != null) {
                            this.activity.url = Statics.baseInfoItemData.versionItemData.androidItemData.link;
                        }
                        PackageInfo pInfo = null;
                        try {
                            pInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // If the package lookup fails, the installed version is taken as 1; the
                        // String round trip yields the same int it started with.
                        int version = Integer.parseInt(String.valueOf(pInfo != null ? Integer.valueOf(pInfo.versionCode) : Integer.valueOf(1)));
                        TextView send;
                        TextView remove;
                        TextView sugg;
                        TextView close;
                        // Traced with usable 6 and last 8: installed 5 gets the mandatory dialog,
                        // 7 gets the optional one, and 8 or more goes straight to the next step.
                        // The usable check comes first, so a version below both thresholds is
                        // always forced.
                        if (version < currentVersionCode) {
                            Dialog d = new Dialog(this.activity);
                            // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested
                            // before setContentView.
                            d.requestWindowFeature(1);
                            d.setContentView(R.layout.dialog_picker);
                            // Not cancelable, so back presses and outside taps cannot dismiss it;
                            // the user has to press one of the views.
                            d.setCancelable(false);
                            Window window = d.getWindow();
                            if (window != null) {
                                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height,
                                // applied through the window that exists once the content is set.
                                window.setLayout(-1, -2);
                            }
                            d.show();
                            send = (TextView) d.findViewById(R.id.tv_accept);
                            remove = (TextView) d.findViewById(R.id.tv_cancel);
                            close = (TextView) d.findViewById(R.id.iv_back);
                            // Both the back view and cancel close the app, so the mandatory dialog
                            // has no way forward except updating.
                            close.setOnClickListener(new CloseAppClickListener(d));
                            remove.setOnClickListener(new CloseAppClickListener(d));
                            send.setOnClickListener(new UpdateClickListener());
                        } else if (version < lastVersionCode) {
                            Dialog d = new Dialog(this.activity);
                            d.requestWindowFeature(1);
                            d.setContentView(R.layout.dialog_picker);
                            d.setCancelable(false);
                            Window window = d.getWindow();
                            if (window != null) {
                                window.setLayout(-1, -2);
                            }
                            d.show();
                            send = (TextView) d.findViewById(R.id.tv_accept);
                            remove = (TextView) d.findViewById(R.id.tv_cancel);
                            sugg = (TextView) d.findViewById(R.id.tv_description);
                            close = (TextView) d.findViewById(R.id.iv_back);
                            // Only this optional dialog replaces the description text; the
                            // mandatory one keeps the layout's own text.
                            sugg.setText(R.string.dialog_ask_update_suggest);
                            // Here back and cancel dismiss the dialog and continue through
                            // goToNextStep, which makes the update optional.
                            close.setOnClickListener(new SkipUpdateClickListener(d));
                            remove.setOnClickListener(new SkipUpdateClickListener(d));
                            send.setOnClickListener(new UpdateClickListener());
                        } else {
                            this.activity.goToNextStep();
                        }
                    }
                } else {
                    // When status is not "1", the server's own message is shown instead of the
                    // generic one.
                    this.activity.showErrorLayout(baseInfoResponse.message, new RetryClickListener());
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                // IOException comes from reading the body; JSONException comes from the raw parse
                // or the missing result key below.
                this.activity.showErrorLayout(this.activity.getString(R.string.server_unaccessable), new RetryClickListener());
            } catch (JSONException e3) {
                e3.printStackTrace();
                this.activity.showErrorLayout(this.activity.getString(R.string.server_unaccessable), new RetryClickListener());
            }
        } else {
            // A non-2xx HTTP status skips the body entirely and shows the generic unreachable
            // message.
            SplashScreenActivity splashScreenActivity = this.activity;
            splashScreenActivity.showErrorLayout(this.activity.getString(R.string.server_unaccessable), new RetryClickListener());
        }
    }

    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        // String.valueOf(t) gives the exception class and message for the log line.
        String errorMessage = String.valueOf(t);
        Utility.logError(SplashScreenActivity.class, "this is error: " + errorMessage);
        SplashScreenActivity splashScreenActivity = this.activity;
        splashScreenActivity.showErrorLayout(this.activity.getString(R.string.server_unaccessable), new RetryClickListener());
    }
}
