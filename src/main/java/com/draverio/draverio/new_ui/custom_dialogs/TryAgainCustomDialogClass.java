/*
 * Shows a non-cancelable error dialog with a caller-supplied message and a single retry button.
 * Tapping the button dismisses the dialog first and then calls onTryAgainClick on the caller's
 * listener.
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

public class TryAgainCustomDialogClass extends Dialog {
    public Dialog d;
    private Context context;
    private String text;
    private final OnBtnClickListener listener;

    public TryAgainCustomDialogClass(Context context, String text, OnBtnClickListener listener) {
        super(context);
        this.context = context;
        this.text = text;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_error);

        // Back presses and outside taps do not close the dialog, so the retry button is the only
        // way out.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initialFonts();
    }

    /**
     * Besides setting fonts, this fills in the message, sets the button label and wires the click.
     * It must run after setContentView, because findViewById searches the dialog's content.
     */
    private void initialFonts() {
        Typeface myCustomFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface myCustomFontBold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        TextView textView = findViewById(R.id.cd_error_text);
        TextView btn = findViewById(R.id.cd_error_close_btn);
        textView.setTypeface(myCustomFont);
        btn.setTypeface(myCustomFontBold);

        textView.setText(text);
        // A fixed label is set here, replacing any text the layout gives the button.
        btn.setText("تلاش مجدد");

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the listener runs, so any dialog the
                // listener opens does not stack on this one.
                dismiss();
                listener.onTryAgainClick();
            }
        });

    }

    public interface OnBtnClickListener {
        void onTryAgainClick();
    }
}
