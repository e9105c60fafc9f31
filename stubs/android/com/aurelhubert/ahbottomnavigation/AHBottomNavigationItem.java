// Stand-in for AHBottomNavigation's item: title (text or resource), icon and colour resources.
package com.aurelhubert.ahbottomnavigation;

public class AHBottomNavigationItem {
    final int titleRes, drawableRes, colorRes;
    String title;

    public AHBottomNavigationItem(int titleRes, int drawableRes, int colorRes) {
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
        this.colorRes = colorRes;
    }

    public AHBottomNavigationItem(String title, int drawableRes, int colorRes) {
        this(0, drawableRes, colorRes);
        this.title = title;
    }
}
