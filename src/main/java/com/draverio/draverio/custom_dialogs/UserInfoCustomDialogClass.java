/*
 * Shows a cancelable dialog with a user's profile fields, each filled from the User or replaced by
 * a shared placeholder when empty, plus edit-profile, logout and close buttons. onCreate inflates
 * the layout, then runs initialElements, initialFonts, setValues and setActionListener in that
 * order. The last three all use the views that initialElements looks up, so moving any of them
 * earlier causes a NullPointerException. Button taps are forwarded to the caller's
 * OnButtonsClickListener. The province name is resolved against the shared
 * Statics.baseInfoItemData.provincesList, which must already be loaded when the dialog is created.
 */
package com.draverio.draverio.custom_dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Statics;
import com.draverio.draverio.classes.ToastClass;
import com.draverio.draverio.models.Province;
import com.draverio.draverio.models.User;

import java.util.ArrayList;

import saman.zamani.persiandate.PersianDate;

public class UserInfoCustomDialogClass extends Dialog {

    private final OnButtonsClickListener listener;
    public Dialog d;
    private TextView gender;
    private TextView genderTitle;
    private TextView firstName;
    private TextView firstNameTitle;
    private TextView lastName;
    private TextView lastNameTitle;
    private TextView nationalCode;
    private TextView nationalCodeTitle;
    private TextView birthDate;
    private TextView birthDateTitle;
    private TextView province;
    private TextView provinceTitle;
    private TextView email;
    private TextView emailTitle;

    private TextView editProfileText;
    private TextView logoutText;
    private CardView btnEditProfile;
    private CardView btnLogout;

    private ImageView btnClose;
    private Context context;
    private User user;
    private TextView topBarText;
    private ToastClass toastClass;
    private Typeface typeface;
    private Typeface typeface_bold;
    private LinearLayout buttonsLayout;
    private LinearLayout genderLayout;
    private LinearLayout firstNameLayout;
    private LinearLayout lastNameLayout;
    private LinearLayout nationalCodeLayout;
    private LinearLayout birthDateLayout;
    private LinearLayout provinceLayout;
    private LinearLayout emailLayout;
    private GlobalClass globalVariable;
    public UserInfoCustomDialogClass(Context context,User user, OnButtonsClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.user = user;
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_user_info);
        this.setCancelable(true);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        globalVariable = (GlobalClass) context.getApplicationContext();
        // The cast requires the dialog's context to be an Activity; an application or service
        // context throws ClassCastException here.
        toastClass = new ToastClass((Activity) context);

        initialElements();
        initialFonts();
        setValues();
        setActionListener();
    }

    private void initialElements() {
        topBarText= (TextView) findViewById(R.id.cd_user_info_top_bar_text);
        // Marks the title as selected; a TextView that uses marquee ellipsizing scrolls its text
        // only while it is selected.
        topBarText.setSelected(true);
        genderTitle= (TextView) findViewById(R.id.cd_user_info_gender_title);
        gender= (TextView) findViewById(R.id.cd_user_info_gender);
        firstNameTitle= (TextView) findViewById(R.id.cd_user_info_first_name_title);
        firstName= (TextView) findViewById(R.id.cd_user_info_first_name);
        lastNameTitle= (TextView) findViewById(R.id.cd_user_info_last_name_title);
        lastName= (TextView) findViewById(R.id.cd_user_info_last_name);
        nationalCodeTitle= (TextView) findViewById(R.id.cd_user_info_national_code_title);
        nationalCode= (TextView) findViewById(R.id.cd_user_info_national_code);
        birthDateTitle= (TextView) findViewById(R.id.cd_user_info_birthDate_title);
        birthDate= (TextView) findViewById(R.id.cd_user_info_birthDate);
        provinceTitle= (TextView) findViewById(R.id.cd_user_info_province_title);
        province= (TextView) findViewById(R.id.cd_user_info_province);
        emailTitle= (TextView) findViewById(R.id.cd_user_info_email_title);
        email= (TextView) findViewById(R.id.cd_user_info_email);
        editProfileText= (TextView) findViewById(R.id.cd_user_info_btn_edit_text);
        logoutText= (TextView) findViewById(R.id.cd_user_info_btn_logout_text);
        btnEditProfile= (CardView) findViewById(R.id.cd_user_info_btn_edit);
        btnLogout= (CardView) findViewById(R.id.cd_user_info_btn_logout);
        btnClose= (ImageView) findViewById(R.id.cd_user_info_btn_close);
    }

    private void initialFonts() {
        // Both typefaces are kept in fields. The bold one goes to the title bar, the field titles
        // and the edit button text, and the regular one to the values and the logout text.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/IRANSansMobile(FaNum).ttf");
        typeface_bold = Typeface.createFromAsset(this.context.getAssets(), "fonts/IRANSansMobile(FaNum)_Bold.ttf");

        topBarText.setTypeface(typeface_bold);
        genderTitle.setTypeface(typeface_bold);
        firstNameTitle.setTypeface(typeface_bold);
        lastNameTitle.setTypeface(typeface_bold);
        nationalCodeTitle.setTypeface(typeface_bold);
        birthDateTitle.setTypeface(typeface_bold);
        provinceTitle.setTypeface(typeface_bold);
        emailTitle.setTypeface(typeface_bold);
        gender.setTypeface(typeface);
        firstName.setTypeface(typeface);
        lastName.setTypeface(typeface);
        nationalCode.setTypeface(typeface);
        birthDate.setTypeface(typeface);
        province.setTypeface(typeface);
        email.setTypeface(typeface);
        logoutText.setTypeface(typeface);
        editProfileText.setTypeface(typeface_bold);
    }

    private void setActionListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so whatever the listener opens appears with this
                // dialog already gone.
                dismiss();
                listener.onBtnEditProfile();
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike edit, logout calls the listener first and dismisses afterwards; if the
                // listener throws, the dialog stays open.
                listener.onBtnLogout();
                dismiss();
            }
        });
    }

    private void setValues() {

        // A null or empty gender shows the placeholder. A non-empty value other than "male" or
        // "female" matches neither branch, so the layout's default text stays.
        if (user.getGender() != null && !user.getGender().equals("")) {
            if (user.getGender().equals("male")) {
                gender.setText("آقا");
            } else if (user.getGender().equals("female")) {
                gender.setText("خانم");
            }
        } else {
            gender.setText("تکمیل نشده");
        }


        if (user.getName() != null && !user.getName().equals("")) {
            firstName.setText(user.getName());
        } else {
            firstName.setText("تکمیل نشده");
        }


        if (user.getFamily() != null && !user.getFamily().equals("")) {
            lastName.setText(user.getFamily());
        } else {
            lastName.setText("تکمیل نشده");
        }



        if (user.getNationalCode() != null && !user.getNationalCode().equals("")) {
            nationalCode.setText(user.getNationalCode());
        } else {
            nationalCode.setText("تکمیل نشده");
        }

        // The birth date is held as a numeric string of seconds; multiplying by 1000 gives the
        // milliseconds PersianDate takes, so "86400" becomes 86400000 ms. A non-numeric string
        // makes Long.parseLong throw NumberFormatException, which aborts onCreate.
        if (user.getDate_birth() != null && !user.getDate_birth().equals("")) {
            PersianDate persianDate=new PersianDate(Long.parseLong(user.getDate_birth())*1000);
            // Year, month and day are joined with slashes and are not zero-padded, so a
            // single-digit month or day prints as one character.
            birthDate.setText(persianDate.getShYear()+"/"+persianDate.getShMonth()+"/"+persianDate.getShDay());
        } else {
            birthDate.setText("تکمیل نشده");
        }

        if (user.getProvinceId() != null && !user.getProvinceId().equals("")) {
            // Linear scan with a case-insensitive id match. The loop does not stop on a hit, so if
            // several entries share the id, the last one's name is shown; if none matches, the
            // field keeps its layout text.
            for (Province province1 : (ArrayList<Province>) Statics.baseInfoItemData.provincesList) {
                if (province1.getId().equalsIgnoreCase(user.getProvinceId())) {
                    province.setText(province1.getName());
                }
            }
        } else {
            province.setText("تکمیل نشده");
        }

        if (user.getEmail() != null && !user.getEmail().equals("")) {
            email.setText(user.getEmail());
        } else {
            email.setText("تکمیل نشده");
        }

    }


    /**
     * Callbacks for the two action buttons; the close icon only dismisses and notifies no one.
     */
    public interface OnButtonsClickListener {
        void onBtnEditProfile();

        void onBtnLogout();
    }
}
