package com.draverio.draverio.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.draverio.draverio.R;
import com.koushikdutta.async.future.Future;

import retrofit2.Call;

/**
 * The old screens' wait and message dialog. With a message it shows the text and a confirm button;
 * otherwise a spinner. A request (Retrofit Call or Ion Future) given to it is cancelled when the
 * user cancels the dialog. The action runs when the user closes it: "finish" ends the activity,
 * "dismiss" (or "") only closes the dialog.
 */
public class MaterialDesignDialog {

    private final Context context;
    private final MaterialDialog dialog;

    /** A wait dialog the user can't close. */
    public MaterialDesignDialog(Context context) {
        this.context = context;
        dialog = builder(context).content(R.string.waiting).progress(true, 0).cancelable(false).build();
    }

    /** A message with a confirm button that runs the action. */
    public MaterialDesignDialog(Context context, String message, final String action) {
        this.context = context;
        dialog = builder(context).content(message == null ? "" : message).positiveText(R.string.confirm_old)
                .onPositive((d, which) -> runAction(action))
                .cancelListener(d -> runAction(action)).build();
    }

    /** A wait dialog that cancels the Retrofit call when the user cancels it. */
    public MaterialDesignDialog(Context context, final Call<?> call, final String action) {
        this(context, () -> {
            if (call != null) call.cancel();
        }, action);
    }

    /** A wait dialog that cancels the Ion request when the user cancels it. */
    public MaterialDesignDialog(Context context, final Future<?> future, final String action) {
        this(context, () -> {
            if (future != null) future.cancel();
        }, action);
    }

    private MaterialDesignDialog(Context context, final Runnable cancelRequest, final String action) {
        this.context = context;
        dialog = builder(context).content(R.string.waiting).progress(true, 0).cancelable(true)
                .canceledOnTouchOutside(false)
                .cancelListener(d -> {
                    cancelRequest.run();
                    runAction(action);
                }).build();
    }

    private static MaterialDialog.Builder builder(Context context) {
        Typeface typeface = CustomTV.Fonts.get(context);
        return new MaterialDialog.Builder(context).typeface(typeface, typeface).contentGravity(GravityEnum.END);
    }

    private void runAction(String action) {
        dismissDialog();
        if ("finish".equals(action) && context instanceof Activity) ((Activity) context).finish();
    }

    public void showDialog() {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) dialog.show();
    }

    public void dismissDialog() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    public void dismiss() {
        dismissDialog();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
