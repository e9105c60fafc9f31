/*
 * Adds spacing around every RecyclerView item, using the same offsets for each position. The flag
 * chooses which sides receive padding.
 */
package com.draverio.draverio.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PaddingItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    /**
     * 0 pads left and right, 1 adds top to those, 2 adds bottom to those, 3 pads left only, 4 pads
     * top only and 5 pads all four sides. Any other value adds nothing.
     */
    private final int flag;

    /**
     * Uses one value for all four sides.
     */
    public PaddingItemDecoration(int space,int flag) {
        this.left = space;
        this.top = space;
        this.right = space;
        this.bottom = space;
        this.flag = flag;
    }
    /**
     * Arguments come in the order top, bottom, left, right, not the usual left, top, right,
     * bottom.
     */
    public PaddingItemDecoration(int top,int bottom,int left,int right ,int flag) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.flag = flag;
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The default implementation zeroes outRect, so each += starts from 0. For example, space
        // 8 with flag 2 gives left 8, right 8, bottom 8 and top 0.
        super.getItemOffsets(outRect, view, parent, state);

        if (flag == 0){
            outRect.left += left;
            outRect.right += right;
        }else if (flag == 1){
            outRect.right += right;
            outRect.left += left;
            outRect.top += top;
        }else if (flag == 2){
            outRect.right += right;
            outRect.left += left;
            outRect.bottom += bottom;
        }else if (flag == 3){
            outRect.left += left;
        }else if (flag == 4){
            outRect.top += top;
        }else if (flag == 5){
          outRect.right += right;
          outRect.left += left;
          outRect.bottom += bottom;
          outRect.top += top;
        }
    }
}
