/*
 * Adds pixel spacing around RecyclerView items. In horizontal mode, every item except the first
 * gets a left gap. Otherwise, each item gets fixed left, right and bottom insets, and only the
 * first item gets a top inset. The constructor chosen sets the mode, and any inset it doesn't set
 * stays 0.
 */
package com.valneren.knowMedicine.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Recycleview间隔
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int topSpace = 0;
    private int leftSpace = 0;
    private int rightSpace = 0;
    private int bottomSpace = 0;

    /**
     * Used only in horizontal mode, and set only by the (space, isH) constructor.
     */
    private int space;
    private boolean isH = false;

    //底部间隔
    public SpacesItemDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    //上下间隔
    public SpacesItemDecoration(int topSpace, int bottomSpace) {
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
    }

    //上下左右
    public SpacesItemDecoration(int topSpace, int leftSpace, int rightSpace, int bottomSpace) {
        this.topSpace = topSpace;
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.bottomSpace = bottomSpace;
    }

    /**
     * With isH false, this constructor leaves every inset at 0.
     */
    public SpacesItemDecoration(int space, boolean isH) {
        this.space = space;
        this.isH = isH;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isH) {
            // With a space of 8, the item at position 0 gets no left gap and each later item gets
            // a gap of 8 before it.
            if (parent.getChildPosition(view) == 0) {
                outRect.left = 0;
            } else {
                outRect.left = space;
            }
        } else {
            outRect.left = leftSpace;
            outRect.right = rightSpace;
            outRect.bottom = bottomSpace;

            // The top inset pads only the start of the list, while bottomSpace separates every
            // item.
            if (parent.getChildPosition(view) == 0) {
                outRect.top = topSpace;
            }
        }
    }
}
