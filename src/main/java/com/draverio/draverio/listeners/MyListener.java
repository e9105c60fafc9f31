/*
 * A callback that receives the list of home page items once loading the home page has finished.
 */
package com.draverio.draverio.listeners;

import com.draverio.draverio.models.home_page.HomeItemData;

import java.util.List;

public interface MyListener {
    void onGetHomePageFinished(List<HomeItemData> homeItems);
}
