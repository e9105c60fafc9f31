// Stand-in for PullRefreshLayout: the androidx pull-to-refresh layout, with this library's listener type.
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PullRefreshLayout extends SwipeRefreshLayout {
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener { }

    public PullRefreshLayout(Context context) { super(context); }

    public PullRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }
}
