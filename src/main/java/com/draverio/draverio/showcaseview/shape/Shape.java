package com.draverio.draverio.showcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.draverio.draverio.showcaseview.target.Target;

/**
 * <p>A Shape to have complete control over the drawing operations within the ShowcaseView.</p>
 */
public interface Shape {

    /**
     * Given a bundle of information about what to draw, draw the shape onto the given canvas.
     */
    void draw(Canvas canvas, Paint paint, int x, int y);

    /**
     * Return the radius used by this Shape which covers the maximum area.
     */
    int getTotalRadius();

    /**
     * Width covered by the shape; a shape that draws nothing reports 0.
     */
    int getWidth();

    /**
     * Height covered by the shape; a shape that draws nothing reports 0.
     */
    int getHeight();

    /**
     * Set the padding between the Target and the Shape.
     */
    void setPadding(int padding);

    /**
     * Update the Shapes position and dimensions with the new Target.
     */
    void updateTarget(Target target);
}
