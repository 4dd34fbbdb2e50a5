/*
 * Gives every RecyclerView row the same pixel offsets, with no top gap, so the first row starts at
 * the top edge.
 */
package com.my.tv.startfmmobile.helpers;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the horizontal space on both sides of each row and the vertical space below it.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;

    public SpacingDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For example, (8, 12) insets each row 8 px on the left and right and leaves 12 px beneath
        // it.
        outRect.set(horizontalSpace, 0, horizontalSpace, verticalSpace);
    }
}
