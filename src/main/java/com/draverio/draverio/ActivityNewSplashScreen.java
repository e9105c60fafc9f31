/*
 * Plays a chain of animations on launch, each started from the end or start callback of the
 * previous one. The button first slides to the centre. When it stops, a circular reveal expands
 * the background view and the logo layout appears and scales in two stages. The logo's own
 * two-stage scale starts together with the layout's first stage. When that first stage ends, the
 * text block slides in. No navigation to another screen happens here.
 */
package com.draverio.draverio;

import android.animation.Animator;
import android.os.Build;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ActivityNewSplashScreen extends AppCompatActivity {

    private FrameLayout btn;
    private View view;
    private ImageView logoBackground , logo;
    private ConstraintLayout logoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_splash_screen);

        // Must run before animateButton, which reads the btn, view and logoLayout fields this
        // fills in.
        initialElements();
        animateButton(btn ,view);

    }

    private void initialElements(){
        btn = findViewById(R.id.button);
        view = findViewById(R.id.view);
        logo = findViewById(R.id.logo);
        logoLayout = findViewById(R.id.logo_layout);

    }

    /**
     * Reveals the view from its centre out to a radius equal to its full diagonal. For a 1080×1920
     * view, the radius is hypot(1080, 1920) ≈ 2202 px, which covers every corner from the centre.
     */
    private void animateBackgroundView(View view){

        int x = (int) (view.getX() + view.getWidth()/2);
        int y = (int) (view.getY() + view.getHeight()/2);

        float enterX = view.getWidth() / 2;
        float enterY = view.getHeight() / 2;
        float finalRadius = (float) Math.hypot(enterX, enterY);

        int radius = (int) Math.hypot(view.getWidth(), view.getHeight());


        Animator animator = null;
        // ViewAnimationUtils.createCircularReveal exists only from API 21; on older devices the
        // view simply becomes visible with no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            animator = ViewAnimationUtils.createCircularReveal(view, x, y, 0, radius);
        }
        // Made visible before the animator starts so the growing circle is drawn; without it the
        // reveal would play on a hidden view.
        view.setVisibility(View.VISIBLE);
        if (animator != null) {
            animator.setDuration(1000);
            animator.start();
        }
    }

    private void animateButton(FrameLayout btn , final View view){

        // The listener is attached right after startAnimation, before the next frame draws, so its
        // end callback still fires.
        Animation translateAnimation = AnimationUtils.loadAnimation(getApplicationContext() , R.anim.translate_to_center);
        btn.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the button reaches the centre, the background reveal and the logo layout's
                // animation begin together.
                animateBackgroundView(view);
                logoLayout.setVisibility(View.VISIBLE);
                logoBackgroundAnimation(logoLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * Scales the logo with logo_animation, then starts logo_animation2 from its end callback to
     * make a two-step pulse.
     */
    private void logoAnimation(final View view){

        Animation animationScaleDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.logo_animation);
        final Animation animationScaleUp = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.logo_animation2);

        view.startAnimation(animationScaleDown);
        animationScaleDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(animationScaleUp);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void logoBackgroundAnimation(final View view){

        Animation animationScaleDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.logo_bg_animation);
        final Animation animationScaleUp = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.logo_bg_animation2);

        view.startAnimation(animationScaleDown);
        animationScaleDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // Starting the logo's animation in the layout's start callback keeps the two scale
                // sequences in step.
                logoAnimation(logo);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(animationScaleUp);
                // The texts appear when the layout's first scale stage ends, while its second
                // stage is just starting.
                textsLayoutAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Looks up the text block each time it is called, makes it visible, then plays translate_texts
     * on it.
     */
    private void textsLayoutAnimation(){
        RelativeLayout textLayout = findViewById(R.id.text_layout);
        textLayout.setVisibility(View.VISIBLE);
        Animation translate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_texts);
        textLayout.startAnimation(translate);



    }


}
