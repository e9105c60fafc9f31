/*
 * Callback fired when a showcase detaches, reporting whether it was dismissed or skipped.
 */
package com.draverio.draverio.showcaseview;

public interface IDetachedListener {
    public void onShowcaseDetached(MaterialShowcaseView showcaseView, boolean wasDismissed, boolean wasSkipped);
}
