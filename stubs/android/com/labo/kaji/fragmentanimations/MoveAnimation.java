// Stand-in for fragmentanimations' MoveAnimation: a fragment slides in or out by its parent's size.
package com.labo.kaji.fragmentanimations;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class MoveAnimation {
    public static final int UP = 1, DOWN = 2, LEFT = 3, RIGHT = 4;

    private MoveAnimation() { }

    /** Moving UP enters from below and leaves upward; the other directions alike. */
    public static Animation create(int direction, boolean enter, long duration) {
        float sign = direction == UP || direction == LEFT ? 1 : -1;
        float from = enter ? sign : 0, to = enter ? 0 : -sign;
        boolean vertical = direction == UP || direction == DOWN;
        int p = Animation.RELATIVE_TO_PARENT;
        Animation a = vertical ? new TranslateAnimation(p, 0, p, 0, p, from, p, to) : new TranslateAnimation(p, from, p, to, p, 0, p, 0);
        a.setDuration(duration);
        return a;
    }
}
