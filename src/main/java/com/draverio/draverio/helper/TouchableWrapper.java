/*
 * Wraps a view in a FrameLayout that watches touches passing through to it. A press shorter than
 * 200 ms tells the hosting Activity through its UpdateMapAfterUserInterection callback. Every
 * event is still passed on to the children unchanged.
 */
package com.draverio.draverio.helper;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {

    private long lastTouched = 0;
    private static final long SCROLL_TIME = 200L;
    private UpdateMapAfterUserInterection updateMapAfterUserInterection;

    /**
     * The Activity itself must implement the callback interface. Otherwise the cast fails and is
     * rethrown with a message naming the activity.
     */
    public TouchableWrapper(Activity context) {
        super(context);
        try {
            updateMapAfterUserInterection = (UpdateMapAfterUserInterection) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement UpdateMapAfterUserInterection");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared without masking, so multi-touch pointer events carry other codes
        // and fall into default.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouched = SystemClock.uptimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                long now = SystemClock.uptimeMillis();
                // A short touch counts as a tap on the map
                if (now - lastTouched < SCROLL_TIME) {
                    updateMapAfterUserInterection.onUpdateMapAfterUserInterection();
                }
                break;

            default:
                break;
        }
        // The wrapper never consumes an event, so the wrapped child still receives every gesture.
        return super.dispatchTouchEvent(ev);
    }

    public interface UpdateMapAfterUserInterection {
        void onUpdateMapAfterUserInterection();
    }
}
