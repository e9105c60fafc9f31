// Stand-in for AndroidViewAnimations' YoYo (the served 2.4 jar holds sources only): plays a slide-in on a view.
package com.daimajia.androidanimations.library;

import android.view.View;

public class YoYo {

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static class AnimationComposer {
        private final Techniques technique;
        private long duration = 1000;

        AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        /** Slides the view in from its parent's left edge, or from below its parent's bottom. */
        public void playOn(View target) {
            View parent = (View) target.getParent();
            if (technique == Techniques.SlideInLeft) {
                target.setTranslationX(-(target.getLeft() + target.getWidth()));
            } else {
                int height = parent == null ? target.getHeight() : parent.getHeight();
                target.setTranslationY(height - target.getTop());
            }
            target.setAlpha(0f);
            target.animate().translationX(0).translationY(0).alpha(1f).setDuration(duration).start();
        }
    }
}
