// Stand-in for AHBottomNavigation: a row of icon-and-title tabs; selecting one (tap or setCurrentItem) asks the listener, then tints it.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {
    public enum TitleState { SHOW_WHEN_ACTIVE, ALWAYS_SHOW, ALWAYS_HIDE }

    public interface OnTabSelectedListener { boolean onTabSelected(int position, boolean wasSelected); }

    public interface OnNavigationPositionListener { void onPositionChange(int y); }

    private final List<TextView> tabs = new ArrayList<>();
    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private int current = -1, accentColor = 0xFF3F51B5, inactiveColor = 0xFF747474;
    private float activeSize = 14, inactiveSize = 12;
    private boolean forceTint = true;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private OnTabSelectedListener tabSelectedListener;
    private OnNavigationPositionListener navigationPositionListener;

    public AHBottomNavigation(Context context) { this(context, null); }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public void addItem(AHBottomNavigationItem item) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, item.drawableRes, 0, 0);
        int position = tabs.size();
        tab.setOnClickListener(v -> setCurrentItem(position));
        tabs.add(tab);
        items.add(item);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        refresh();
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    public void setCurrentItem(int position, boolean useCallback) {
        if (position < 0 || position >= tabs.size()) return;
        if (useCallback && tabSelectedListener != null && !tabSelectedListener.onTabSelected(position, position == current)) return;
        current = position;
        refresh();
    }

    public int getCurrentItem() { return current; }

    public void setAccentColor(int color) { accentColor = color; refresh(); }
    public void setInactiveColor(int color) { inactiveColor = color; refresh(); }
    public void setDefaultBackgroundColor(int color) { setBackgroundColor(color); }
    public void setForceTint(boolean forceTint) { this.forceTint = forceTint; refresh(); }
    public void setTitleState(TitleState state) { titleState = state; refresh(); }
    public void setTitleTextSizeInSp(float activeSize, float inactiveSize) { this.activeSize = activeSize; this.inactiveSize = inactiveSize; refresh(); }
    /**
     * Does nothing in this stub, while the library applies this typeface to its notification
     * badges, which this stub never draws.
     */
    public void setNotificationTypeface(Typeface typeface) { }
    public void setOnTabSelectedListener(OnTabSelectedListener l) { tabSelectedListener = l; }
    public void setOnNavigationPositionListener(OnNavigationPositionListener l) { navigationPositionListener = l; }

    /**
     * Only tabs that already exist get the typeface, so tabs added later keep the default, whereas
     * the library keeps the typeface for every tab it builds.
     */
    public void setTitleTypeface(Typeface typeface) {
        for (TextView tab : tabs) tab.setTypeface(typeface);
    }

    @Override
    public void setTranslationY(float y) {
        super.setTranslationY(y);
        if (navigationPositionListener != null) navigationPositionListener.onPositionChange((int) y);
    }

    private void refresh() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            boolean active = i == current;
            int color = active ? accentColor : inactiveColor;
            tab.setTextColor(color);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, active ? activeSize : inactiveSize);
            tab.setSelected(active);
            boolean showTitle = titleState == TitleState.ALWAYS_SHOW || titleState == TitleState.SHOW_WHEN_ACTIVE && active;
            tab.setText(!showTitle ? "" : items.get(i).title != null ? items.get(i).title : getContext().getString(items.get(i).titleRes));
            Drawable icon = tab.getCompoundDrawables()[1];
            if (icon != null) icon.mutate().setColorFilter(forceTint ? new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) : null);
        }
    }
}
