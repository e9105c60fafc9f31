/*
 * Shows a non-cancelable error dialog with a message, a close button and a retry button, styled
 * with two bundled fonts. Without a listener, close only dismisses the dialog and retry gets no
 * click handler. With a listener, each button dismisses first and then calls its matching
 * callback.
 */
package com.draverio.draverio.custom_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.draverio.draverio.R;

public class ErrorWithRetryCustomDialogClass extends Dialog {

    public Dialog d;
    private Context context;
    private String text;
    /**
     * Stays null with the two-argument constructor, and initialFonts checks it to choose how the
     * buttons are wired.
     */
    private OnBtnClickListener listener = null;

    public ErrorWithRetryCustomDialogClass(Context context, String text) {
        super(context);
        this.context = context;
        this.text = text;
    }

    public ErrorWithRetryCustomDialogClass(Context context, String text, OnBtnClickListener listener) {
        super(context);
        this.context = context;
        this.text = text;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_error_with_retry);
        // Back presses and outside taps don't close it, so the buttons are the only way out.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Also sets the message text and the button handlers, not only typefaces.
        initialFonts();
    }

    private void initialFonts() {
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface boldFace = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        TextView errorText = findViewById(R.id.cd_error_text);
        TextView btnClose = findViewById(R.id.cd_error_close_btn);
        TextView btnRetry = findViewById(R.id.cd_error_retry_btn);
        errorText.setTypeface(face);
        btnClose.setTypeface(boldFace);
        btnRetry.setTypeface(boldFace);
        errorText.setText(text);
        if (listener == null) {
            btnClose.setOnClickListener(view -> ErrorWithRetryCustomDialogClass.this.dismiss());
        } else {
            // In both buttons the dialog is dismissed before the callback runs.
            btnClose.setOnClickListener(view -> {
                ErrorWithRetryCustomDialogClass.this.dismiss();
                listener.onBtnCloseClick();
            });
            btnRetry.setOnClickListener(view -> {
                ErrorWithRetryCustomDialogClass.this.dismiss();
                listener.onBtnRetryClick();
            });

        }
    }

    /**
     * Implemented by callers to react to the buttons; each method runs once per tap, after
     * dismiss.
     */
    public interface OnBtnClickListener {
        void onBtnCloseClick();

        void onBtnRetryClick();
    }
}
