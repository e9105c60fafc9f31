package com.draverio.draverio.showcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.draverio.draverio.showcaseview.target.Target;

/**
 * <p>A Shape that draws nothing and has no size.</p>
 */
public class NoShape implements Shape{

    @Override
    public void updateTarget(Target target) {
        // There is no target to update.
    }

    /**
     * Draws nothing, so no highlight appears around the target.
     */
    @Override
    public void draw(Canvas canvas, Paint paint, int x, int y) {}

    /**
     * Zero radius and size mean anything sized from this shape gets no room.
     */
    @Override
    public int getTotalRadius() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public void setPadding(int padding) {
        // Nothing to do.
    }
}
