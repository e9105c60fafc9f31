/*
 * Shows a non-cancelable, untitled error dialog with a transparent window background. It fills its
 * message text and close button from the constructor arguments once the dialog is created. The
 * close button dismisses the dialog in every case, and when a listener was supplied it is also
 * notified after the dismiss call.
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

public class ErrorCustomDialogClass extends Dialog {

    /** Context. */
    private Context context;

    public Dialog d;

    /** Text. */
    private String text;

    /** Listener. */
    private OnBtnClickListener listener = null;

    /**
     * Constructor.
     * @param context Context
     * @param text String
     */
    public ErrorCustomDialogClass(final Context context, final String text) {
        super(context);
        this.context = context;
        this.text = text;
    }

    /**
     * Constructor.
     * @param context Context
     * @param text String
     * @param listener OnBtnClickListener
     */
    public ErrorCustomDialogClass(final Context context,
                                  final String text,
                                  final OnBtnClickListener listener) {
        super(context);
        this.context = context;
        this.text = text;
        this.listener = listener;
    }

    @Override
    protected void onCreate(final Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        // Window features must be requested before setContentView; Android throws if a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_error);
        // The back key and outside taps do nothing, so the close button is the only way out of the
        // dialog.
        setCancelable(false);

        // The transparent background lets only the shapes drawn by the layout show, without the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // This must run after setContentView, because initialFonts looks up views in the inflated
        // layout and findViewById returns null before that.
        initialFonts();
    }

    /**
     * This method initial fonts.
     */
    private void initialFonts() {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typefaceTWO = Typeface.createFromAsset(context.getAssets(),
                "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        TextView ItemText1 = findViewById(R.id.cd_error_text);
        TextView closeButton = findViewById(R.id.cd_error_close_btn);

        ItemText1.setTypeface(typeface);
        closeButton.setTypeface(typefaceTWO);

        ItemText1.setText(text);

        // The branch is chosen once at creation, so a dialog built with the two-argument
        // constructor never calls back.
        if (listener == null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    dismiss();
                }
            });
        } else {
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // Dismiss is called before the callback, so the listener runs with this dialog
                    // already closing and may safely show another one.
                    dismiss();
                    listener.onBtnClick();
                }
            });
        }
    }

    /**
     * OnBtnClickListener instance.
     */
    public interface OnBtnClickListener {
        /**
         * Interaction listener.
         */
        void onBtnClick();
    }
}
