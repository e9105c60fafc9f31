/*
 * Shows a message dialog with a single close button, which dismisses the dialog and then calls
 * onBtnClick when a listener was given. The text comes from the constructor and is applied once in
 * onCreate, along with the fonts and the button handler.
 */
package com.draverio.draverio.new_ui.custom_dialogs;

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

public class ErrorCustomDialogClass extends Dialog {

    private Context context;
    public Dialog d;
    private String text;
    /**
     * Stays null with the two-argument constructor, which selects the plain dismiss handler.
     */
    private OnBtnClickListener listener = null;

    public interface OnBtnClickListener {
        void onBtnClick();
    }

    public ErrorCustomDialogClass(Context activity, String string) {
        super(activity);
        this.context = activity;
        this.text = string;
    }

    public ErrorCustomDialogClass(Context activity, String string, OnBtnClickListener listener) {
        super(activity);
        this.context = activity;
        this.text = string;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_error);
        // Not cancelable, so the back key and outside touches do not close it; the close button is
        // the only way out that the dialog itself offers.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initialFonts();
    }

    private void initialFonts() {
        Typeface tfIRAN = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface tfIRAN_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        TextView noteLayoutCD = findViewById(R.id.cd_error_text);
        TextView closeBtn = findViewById(R.id.cd_error_close_btn);

        noteLayoutCD.setTypeface(tfIRAN);
        closeBtn.setTypeface(tfIRAN_Bold);
        noteLayoutCD.setText(text);
        // The listener is checked once, when the view is built, and the chosen handler then stays
        // fixed for the life of the dialog.
        if (listener == null)
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        else
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the callback, so the listener runs after the
                    // close has been requested.
                    dismiss();
                    listener.onBtnClick();
                }
            });
    }
}
