/*
 * Shows a two-button confirmation dialog: the positive card dismisses and then calls
 * onBtnCancelTurnClick, while the negative card only dismisses. With the two-argument constructor
 * the texts come from the layout; the six-argument one supplies a title and button texts, applied
 * only when flag is "deleteSubUser". onCreate looks up views before fonts and listeners use them,
 * so the order of its init calls matters.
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

import androidx.cardview.widget.CardView;

import com.draverio.draverio.R;

public class CancelTurnCustomDialogClass extends Dialog {

    /**
     * Default value; any flag other than "deleteSubUser" keeps the layout's own texts.
     */
    String flag = "cancelTurn";
    String positiveText;
    String negativeText;
    String title;
    public Dialog d;
    private OnButtonsClickListener listener;

    private Context context;

    private CardView btnCancel, btnCancelTurn;
    private TextView noteText;
    private TextView cancelTurnText, cancelText;


    public CancelTurnCustomDialogClass(Context context, OnButtonsClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    public CancelTurnCustomDialogClass(Context context, OnButtonsClickListener listener, String title, String positiveText, String negativeText, String flag) {
        super(context);
        this.context = context;
        this.listener = listener;

        this.flag = flag;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.title = title;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_cancel_turn);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initialElements();
        initialFonts();
        setActionListener();

        // Throws NullPointerException if the six-argument constructor was given a null flag.
        if (flag.equals("deleteSubUser")){
            setValues();
        }
    }

    /**
     * Must run after initialFonts, which is where noteText is looked up; a null text shows as
     * empty.
     */
    private void setValues(){
        noteText.setText(title);
        cancelTurnText.setText(positiveText);
        cancelText.setText(negativeText);
    }

    private void initialElements(){
        cancelText = (TextView) findViewById(R.id.cd_cancel_turn_btn_negative_text);
        cancelTurnText = (TextView) findViewById(R.id.cd_cancel_turn_btn_positive_text);
        btnCancel = (CardView) findViewById(R.id.cd_cancel_turn_btn_negative);
        btnCancelTurn= (CardView) findViewById(R.id.cd_cancel_turn_btn_positive);
    }

    /**
     * Relies on initialElements having found cancelTurnText and cancelText, and looks up noteText
     * itself for setValues to use.
     */
    private void initialFonts() {
        Typeface fontIranSans = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface fontIranSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        noteText = (TextView) findViewById(R.id.cd_cancel_turn_text);
        noteText.setTypeface(fontIranSansBold);

        cancelTurnText.setTypeface(fontIranSansBold);
        cancelText.setTypeface(fontIranSansBold);
    }

    private void setActionListener(){

        btnCancelTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the dialog is already closing when the
                // listener reacts.
                dismiss();
                listener.onBtnCancelTurnClick();
            }
        });

        // Only dismisses; no listener method runs for this button.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Callers must implement both methods, but this class invokes only onBtnCancelTurnClick, from
     * the positive button.
     */
    public interface OnButtonsClickListener {
        void onBtnCancelTurnClick();
        void onBtnCancelClick();
    }
}
