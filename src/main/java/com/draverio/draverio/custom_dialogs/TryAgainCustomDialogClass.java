/*
 * Shows a non-cancelable error dialog with a caller-supplied message and a single retry button.
 * onCreate inflates the layout, and initialFonts styles the message and the button, sets their
 * text and wires the button. Pressing the button dismisses the dialog and then calls the caller's
 * onTryAgainClick, so the retry action runs with the dialog already closed.
 */
package com.draverio.draverio.custom_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.draverio.draverio.R;

public class TryAgainCustomDialogClass extends Dialog {

    private String text;
    public Dialog d;
    private Context context;
    private final OnBtnClickListener listener;

    public TryAgainCustomDialogClass(Context context, String text, OnBtnClickListener listener) {
        super(context);
        this.context = context;
        this.text = text;
        this.listener = listener;
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_error);
        // Back presses and outside taps cannot close this dialog, so the retry button is the only
        // way for the user to close it, and closing it that way always triggers the callback.
        this.setCancelable(false);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initialFonts();
    }

    private void initialFonts() {
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typeface_bold = Typeface.createFromAsset(this.context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        TextView error_text = (TextView) findViewById(R.id.cd_error_text);
        TextView error_close_btn = (TextView) findViewById(R.id.cd_error_close_btn);
        error_text.setTypeface(typeface);
        error_close_btn.setTypeface(typeface_bold);
        // The message comes from the constructor unchanged; the button label is fixed here rather
        // than taken from the layout.
        error_text.setText(text);
        error_close_btn.setText("تلاش مجدد");

        error_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onTryAgainClick();
            }
        });
    }

    public interface OnBtnClickListener {
        void onTryAgainClick();
    }
}
