/*
 * Shows a non-cancelable pop-up with a title, two text buttons and a close icon, each of which
 * reports to an OnActionsListener and then dismisses. onCreate offsets the window from the screen
 * height, reads the shared typeface from the application object, finds the views, fills them, and
 * wires the clicks. Once the icon is first laid out, it fades in, and when that fade ends the root
 * view opens with a circular reveal.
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

public class PopUpCustomDialogClass extends Dialog {

    /** GlobalVariable. */
    private GlobalClass globalVariable;

    /** Activity. */
    private final Activity activity;

    /** The OnActionsListener. */
    private final OnActionsListener listener;

    /** Title. */
    private final String title;

    /** Button One Text. */
    private final String buttonOneText;

    /** Button Two Text. */
    private final String buttonTwoText;

    /** Root ConstraintLayout. */
    private ConstraintLayout root;

    /** Title TextView. */
    private TextView titleText;

    /** Button One TextView. */
    private TextView btnOne;

    /** Button Two TextView. */
    private TextView btnTwo;

    /** Button Close ImageView. */
    private ImageView btnClose;

    /** Popup Icon ImageView. */
    private ImageView popupIcon;

    /**
     * PopUpCustomDialogClass Constructor.
     * @param activity Activity
     * @param title String
     * @param btnOneText String
     * @param btnTwoText String
     * @param listener OnActionsListener
     */
    public PopUpCustomDialogClass(final Activity activity,
                                  final String title,
                                  final String btnOneText,
                                  final String btnTwoText,
                                  final OnActionsListener listener) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.buttonOneText = btnOneText;
        this.buttonTwoText = btnTwoText;
        this.listener = listener;
    }

    /**
     * Impl onCreate.
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_pop_up);
        // Back and outside taps are ignored, so one of the three buttons must be used to leave.
        setCancelable(false);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();

        // The offset is a quarter of the screen height minus 50 pixels. Example: a 2400-pixel-tall
        // display gives 2400 / 4 - 50 = 550.
        int height = (Utility.getScreenDisplayMetrics(activity).heightPixels / 4) - 50;

        // These are window offsets; their effect depends on the gravity the window uses.
        wlp.x = 100;
        wlp.y = height;

        window.setAttributes(wlp);

        // The application must be a GlobalClass for this cast. It must be assigned before
        // initialFonts, which reads typefaces from it.
        globalVariable = (GlobalClass) activity.getApplication();

        // The view lookups must come first, because initialFonts, setValues and setActionListeners
        // all use the fields assigned here.
        initialElements();
        initialFonts();
        setValues();
        setActionListeners();

        // Waits until the icon has been laid out so the animation runs on a sized view. The
        // listener removes itself so later relayouts do not restart the animation.
        popupIcon.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left,
                                       int top,
                                       int right,
                                       int bottom,
                                       int oldLeft,
                                       int oldTop,
                                       int oldRight,
                                       int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                startPopupIconAnimation();
            }
        });
    }

    /**
     * This method initial all views.
     */
    private void initialElements() {
        root = findViewById(R.id.root);
        titleText = findViewById(R.id.title_text);
        btnOne = findViewById(R.id.button_1);
        btnTwo = findViewById(R.id.button_2);
        btnClose = findViewById(R.id.btn_close);
        popupIcon = findViewById(R.id.popup_icon);
    }

    /**
     * This method initial all custom fonts.
     */
    private void initialFonts() {
        titleText.setTypeface(globalVariable.getTypefaceMedium());
        btnOne.setTypeface(globalVariable.getTypefaceMedium());
        btnTwo.setTypeface(globalVariable.getTypefaceMedium());
    }

    /**
     * This method set action listeners.
     */
    private void setActionListeners() {
        // The listener is called before dismiss, and it must be non-null, since each click
        // dereferences it.
        btnOne.setOnClickListener(view -> {
            listener.onBtnOneClick();
            dismiss();
        });

        btnTwo.setOnClickListener(view -> {
            listener.onBtnTwoClick();
            dismiss();
        });

        btnClose.setOnClickListener(view -> {
            listener.onBtnCloseClick();
            dismiss();
        });
    }

    /**
     * This method set values for texts & buttons.
     */
    private void setValues() {
        titleText.setText(title);
        btnOne.setText(buttonOneText);
        btnTwo.setText(buttonTwoText);
    }

    /**
     * This method set animation.
     * @param view View
     */
    private void startAnimation(View view) {
        Animator anim = null;

        // The reveal is centered at the view's X and Y plus its width and height. Example: a root
        // at (0, 0) that is 800 by 600 gives the center (800, 600).
        int cx = (int) (view.getX() + view.getWidth());
        int cy = (int) (view.getY() + view.getHeight());
        // The radius is the view's diagonal, so the circle covers the whole view from a corner. In
        // the 800 by 600 example, hypot gives 1000.
        int finalRadius = (int) Math.hypot(view.getWidth(), view.getHeight());

        // createCircularReveal exists only from API 21, so older devices skip the animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
        }

        // The view is made visible whether or not an animator exists, so it still appears on older
        // devices.
        view.setVisibility(View.VISIBLE);

        if (anim != null) {
            // The reveal runs for 400 milliseconds.
            anim.setDuration(400);
            anim.start();
        }
    }

    /**
     * This method start Popup Icon Animation.
     */
    private void startPopupIconAnimation() {
        Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        popupIcon.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }
            @Override
            public void onAnimationRepeat(Animation arg0) {

            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                // The root reveal is chained to the end of the icon fade, so the icon appears
                // first and the body follows.
                startAnimation(root);
            }
        });
    }

    /**
     * The interface class.
     */
    public interface OnActionsListener {
        /**
         * The interface method. (The method for btn one click)
         */
        void onBtnOneClick();

        /**
         * The interface method. (The method for btn two click)
         */
        void onBtnTwoClick();

        /**
         * The interface method. (The method for btn close click)
         */
        void onBtnCloseClick();
    }

}
