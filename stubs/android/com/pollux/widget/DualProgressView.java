// Stand-in for DualProgressView: an indeterminate spinner.
package com.pollux.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A plain indeterminate ProgressBar.
 */
public class DualProgressView extends ProgressBar {
    public DualProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
