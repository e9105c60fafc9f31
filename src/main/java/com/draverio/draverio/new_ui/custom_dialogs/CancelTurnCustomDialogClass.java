/*
 * Shows a two-button confirmation dialog, with no title bar and a transparent window background,
 * built from the custom_dialog_cancel_turn layout. onCreate looks up the views in a fixed order
 * and then applies the caller's texts, but only when the flag is "deleteSubUser"; any other flag
 * keeps the layout's own texts. The positive button closes the dialog and then calls
 * onBtnCancelTurnClick on the listener, while the negative button only closes it.
 */
package com.draverio.draverio.new_ui.custom_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.draverio.draverio.R;

public class CancelTurnCustomDialogClass extends Dialog {

    private Context context;
    public Dialog d;
    private TextView cancelText, noteText, cancelTurnText;
    private CardView btnCancel, btnCancelTurn;
    private OnButtonsClickListener listener;
    /**
     * Defaults to "cancelTurn"; the second constructor replaces it with the caller's value, which
     * must not be null because onCreate calls equals on it.
     */
    String flag = "cancelTurn", positiveText, negativeText, title;

    public interface OnButtonsClickListener {
        void onBtnCancelTurnClick();
        void onBtnCancelClick();
    }

    public CancelTurnCustomDialogClass(Context context, OnButtonsClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    public CancelTurnCustomDialogClass(Context activity, OnButtonsClickListener listener, String title, String positiveText, String negativeText, String flag) {
        super(activity);
        this.context = activity;
        this.listener = listener;
        this.flag = flag;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_cancel_turn);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // initialElements must run before initialFonts, which styles the two button texts it
        // finds. noteText is only looked up inside initialFonts, so setValues must come after
        // both.
        initialElements();
        initialFonts();
        setActionListener();

        // Only this flag swaps in the caller's title and button texts. With the first constructor
        // the three strings stay null, and this branch is never taken because the flag keeps its
        // default.
        if (flag.equals("deleteSubUser"))
            setValues();
    }

    private void setValues() {
        noteText.setText(title);
        cancelTurnText.setText(positiveText);
        cancelText.setText(negativeText);
    }

    private void initialElements() {
        cancelText = findViewById(R.id.cd_cancel_turn_btn_negative_text);
        cancelTurnText = findViewById(R.id.cd_cancel_turn_btn_positive_text);
        btnCancel = findViewById(R.id.cd_cancel_turn_btn_negative);
        btnCancelTurn = findViewById(R.id.cd_cancel_turn_btn_positive);
    }

    private void initialFonts() {
        Typeface tfIRAN = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface tfIRAN_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText = findViewById(R.id.cd_cancel_turn_text);

        noteText.setTypeface(tfIRAN_Bold);
        cancelTurnText.setTypeface(tfIRAN_Bold);
        cancelText.setTypeface(tfIRAN_Bold);
    }

    private void setActionListener() {
        btnCancelTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, and only then is the listener told that the
                // positive choice was made.
                dismiss();
                listener.onBtnCancelTurnClick();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
