/*
 * Shows a cancelable options dialog titled with a caller-supplied string, offering edit-profile
 * and delete-user actions for the entry at a given position. onCreate inflates the layout, then
 * initialFonts sets the title and fonts, initialBtnClose wires the close icon, setActionListener
 * looks up and wires the two action rows, and handleViews hides delete for position 0. Either
 * action dismisses the dialog before calling the caller's OnItemsClickListener, so the callback
 * runs with the dialog already closed.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;

public class UserOptionsCustomDialogClass extends Dialog {

    public Dialog d;
    private TextView topBarText;
    private TextView editProfileText;
    private TextView deleteUserText;
    private RelativeLayout btnEditProfile;
    private RelativeLayout btnDeleteUser;

    private ImageView btnClose;
    private Context context;
    private String title;
    /**
     * Position of the entry these options refer to; only the value 0 changes behavior, by hiding
     * the delete action.
     */
    private int position;
    private UserOptionsCustomDialogClass.OnItemsClickListener listener;
    private GlobalClass globalVariable;

    public UserOptionsCustomDialogClass(Context context, String title, int position, UserOptionsCustomDialogClass.OnItemsClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.position = position;
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_user_options);
        this.setCancelable(true);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        globalVariable = (GlobalClass) context.getApplicationContext();
        initialFonts();
        initialBtnClose();
        setActionListener();
        // Must run after setActionListener, which is where btnDeleteUser is looked up; calling it
        // earlier would dereference a null field.
        handleViews();
    }

    private void handleViews() {
        // For example, position 0 hides delete so only edit remains, while position 3 keeps both
        // rows visible.
        if(position==0) {
            btnDeleteUser.setVisibility(View.GONE);
        }
    }

    private void initialBtnClose() {
        btnClose = findViewById(R.id.cd_user_options_btn_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initialFonts() {
        Typeface.createFromAsset(this.context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        Typeface typeface_bold = Typeface.createFromAsset(this.context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");
        topBarText = (TextView) findViewById(R.id.cd_user_options_top_bar_text);
        editProfileText = (TextView) findViewById(R.id.cd_user_options_btn_edit_profile_text);
        deleteUserText = (TextView) findViewById(R.id.cd_user_options_btn_delete_user_text);

        topBarText.setText(title);
        editProfileText.setTypeface(typeface_bold);
        deleteUserText.setTypeface(typeface_bold);
        topBarText.setTypeface(typeface_bold);
    }

    private void setActionListener() {
        btnEditProfile = (RelativeLayout) findViewById(R.id.cd_user_options_btn_edit_profile_layout);
        btnDeleteUser = (RelativeLayout) findViewById(R.id.cd_user_options_btn_delete_user_layout);

        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The qualified outer-instance reference reaches the dialog's listener field from
                // inside the anonymous click handler.
                UserOptionsCustomDialogClass.this.listener.onEditProfileClick();
            }
        });

        btnDeleteUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                UserOptionsCustomDialogClass.this.listener.onDeleteUserClick();
            }
        });
    }

    public interface OnItemsClickListener {
        void onEditProfileClick();

        void onDeleteUserClick();
    }
}
