/*
 * Shows a popup built from a DynamicPopupItemData (a name, an expertise line and an image), placed
 * by a fixed offset in its window, and reports the item's ActivityEntity when the card or image is
 * tapped. Once the image is first laid out it fades in, and when the fade ends the root card is
 * revealed with a circular animation. The card, the image and the close button all dismiss the
 * dialog, while the back key does not.
 */
package com.draverio.draverio.custom_dialogs;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.draverio.draverio.R;
import com.draverio.draverio.classes.GlobalClass;
import com.draverio.draverio.classes.Utility;
import com.draverio.draverio.models.home_page.ActivityEntity;
import com.draverio.draverio.models.popup.DynamicPopupItemData;

public class DynamicPopUpCustomDialogClass extends Dialog {
    private final OnActionsListener listener;
    private DynamicPopupItemData popupItemData;
    private final Activity activity;
    private GlobalClass globalVariable;

    private TextView nameText, expertiseText, noteText, titleText;
    private ConstraintLayout root;
    private ImageView btnClose, popupImage;

    public DynamicPopUpCustomDialogClass(Activity activity, DynamicPopupItemData popupItemData, OnActionsListener listener) {
        super(activity);

        this.activity = activity;
        this.popupItemData = popupItemData;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_dynamic_pop_up);
        // The back key cannot close it; only the close button or a tap on the card or image does.
        setCancelable(false);
        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // x and y are offsets from the window's gravity position; e.g. on a 2000-pixel-tall screen
        // quarterScreenHeight is 500, so y is 450, while x is always 100.
        WindowManager.LayoutParams wlp = window.getAttributes();
        int quarterScreenHeight = Utility.getScreenDisplayMetrics(activity).heightPixels / 4;

        wlp.x = 100;
        wlp.y = quarterScreenHeight - 50;
        window.setAttributes(wlp);

        // Must come before initialFonts, which reads typefaces from this GlobalClass; any other
        // Application class throws ClassCastException.
        globalVariable = (GlobalClass) activity.getApplication();

        // Views are looked up first because fonts, values and listeners all use them.
        initialElements();
        initialFonts();
        setValues();
        setActionListeners();

        // Waits for the first layout so the image has a size before animating; removing the
        // listener keeps later layout passes from restarting the sequence.
        popupImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                startPopupIconAnimation();
            }
        });
    }

    private void initialElements() {
        root = (ConstraintLayout) findViewById(R.id.root);
        titleText = (TextView) findViewById(R.id.title_text);
        nameText = (TextView) findViewById(R.id.name_text);
        expertiseText = (TextView) findViewById(R.id.expertise_text);
        noteText = (TextView) findViewById(R.id.note_text);
        btnClose = (ImageView) findViewById(R.id.btn_close);
        popupImage = (ImageView) findViewById(R.id.popup_image);
    }

    private void initialFonts() {
        titleText.setTypeface(globalVariable.getTypefaceLight());
        nameText.setTypeface(globalVariable.getTypefaceMedium());
        expertiseText.setTypeface(globalVariable.getTypefaceLight());
        noteText.setTypeface(globalVariable.getTypefaceLight());
    }

    private void setActionListeners() {

        // The card and the image both report the item's ActivityEntity first and then dismiss.
        root.setOnClickListener(view -> {
            listener.onClick(popupItemData.getActivityEntity());
            dismiss();
        });

        popupImage.setOnClickListener(view -> {
            listener.onClick(popupItemData.getActivityEntity());
            dismiss();
        });

        btnClose.setOnClickListener(view -> {
            dismiss();
        });
    }

    private void setValues() {
        // The name is inserted into the dynamic_popup_name_text format string.
        nameText.setText(activity.getString(R.string.dynamic_popup_name_text, popupItemData.getName()));
        expertiseText.setText(popupItemData.getExpertise());
        Utility.loadWithGlide(activity, popupItemData.getImage(), popupImage,null);
    }

    /**
     * The reveal center is the view's position in its parent plus its size, which for a view at
     * (0,0) is its bottom-right corner; endRadius is the diagonal so the circle covers the whole
     * view, e.g. a 600 by 400 view gives 721.
     */
    private void startAnimation(View view) {
        Animator animator = null;
        int x = (int) (view.getX() + view.getWidth());
        int y = (int) (view.getY() + view.getHeight());

        int startRadius = 0;
        int endRadius = (int) Math.hypot(view.getWidth(), view.getHeight());

        // Circular reveal needs API 21; on older devices animator stays null and the view is just
        // made visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animator = ViewAnimationUtils.createCircularReveal(view, x, y, startRadius, endRadius);
        }

        view.setVisibility(View.VISIBLE);

        if (animator != null) {
            animator.setDuration(400);
            animator.start();
        }
    }

    private void startPopupIconAnimation() {
        // The listener is attached right after startAnimation; the fade only begins on a later
        // frame, so onAnimationEnd is still delivered.
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        popupImage.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The reveal waits for the fade to finish, so the two run one after the other.
                startAnimation(root);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Receives the popup's ActivityEntity when the card or the image is tapped.
     */
    public interface OnActionsListener {
        void onClick(ActivityEntity entity);
    }
}
