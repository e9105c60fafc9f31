/*
 * Callbacks for a showcase being displayed and later dismissed.
 */
package com.draverio.draverio.showcaseview;

public interface IShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);
    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
