package com.draverio.draverio.showcaseview.target;

import android.graphics.Point;
import android.graphics.Rect;

/** Where a showcase points: its centre and its bounds on screen. */
public interface Target {
    Point getPoint();

    Rect getBounds();
}
