package com.draverio.draverio.showcaseview.target;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ViewTarget implements Target {

    private final View mView;

    /**
     * Constructor which accepts a View to point at. The view itself isn't important, only the bounds
     * of the view are used.
     *
     * @param view The view you want the showcase to point to.
     */
    public ViewTarget(View view) {
        mView = view;
    }

    /**
     * Constructor which accepts a view to highlight.
     *
     * @param viewId   The id of the view you want to highlight.
     * @param activity The current activity.
     */
    public ViewTarget(int viewId, Activity activity) {
        // Holds null if the id is not found in the activity's views, and getPoint or getBounds
        // would then throw.
        mView = activity.findViewById(viewId);
    }

    @Override
    public Point getPoint() {
        // Get the center of the View.
        int[] location = new int[2];
        mView.getLocationInWindow(location);

        // Integer division rounds down: a view at x 20 that is 101 wide gives 20 + 50 = 70.
        int x = location[0] + mView.getWidth() / 2;
        int y = location[1] + mView.getHeight() / 2;

        return new Point(x, y);
    }

    @Override
    public Rect getBounds() {
        int[] location = new int[2];
        mView.getLocationInWindow(location);
        // Uses the measured size, while getPoint uses the laid-out width and height.
        return new Rect(location[0], location[1], location[0] + mView.getMeasuredWidth(), location[1] + mView.getMeasuredHeight());
    }

    public View getView() {
        return mView;
    }
}
