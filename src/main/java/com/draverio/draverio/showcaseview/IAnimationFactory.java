/*
 * Declares the in and out animations for a showcase view, each reporting its start or end through
 * a nested single-method listener, plus a move of the showcase to a point.
 */
package com.draverio.draverio.showcaseview;

import android.graphics.Point;
import android.view.View;

/**
 * Creates the transition animations used by the showcase view.
 */
public interface IAnimationFactory {
    public void animateInView(View target, Point focalPoint, long duration, AnimationStartListener listener);
    void animateTargetToPoint(MaterialShowcaseView target, Point point);
    public interface AnimationStartListener {
        public void onAnimationStart();
    }
    public void animateOutView(View target, Point focalCentre, long duration, AnimationEndListener listener);
    public interface AnimationEndListener {
        public void onAnimationEnd();
    }
}
