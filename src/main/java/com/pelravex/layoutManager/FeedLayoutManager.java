package com.pelravex.layoutManager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical layout manager of the home feed. It tells StartSnapHelper which row to snap to the top
 * of the list and how far away that row is.
 */
public class FeedLayoutManager extends LinearLayoutManager {

    /**
     * Row a running smooth scroll (a fling handed to the snap helper) is heading for.
     */
    private int targetPosition = RecyclerView.NO_POSITION;

    public FeedLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void startSmoothScroll(RecyclerView.SmoothScroller smoothScroller) {
        targetPosition = smoothScroller.getTargetPosition();
        super.startSmoothScroll(smoothScroller);
    }

    /**
     * While a fling scrolls to its target row, that row; otherwise the row whose top is nearest to
     * the top of the list. Null when the last row is fully shown (so the end of the list can be
     * read) or when the row is taller than the list (so its bottom can be read).
     */
    public View findSnapView() {
        if (isSmoothScrolling()) {
            return findViewByPosition(targetPosition);
        }
        if (findLastCompletelyVisibleItemPosition() == getItemCount() - 1) {
            return null;
        }
        View snapView = null;
        int distance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childDistance = Math.abs(getDecoratedTop(child) - getPaddingTop());
            if (childDistance < distance) {
                distance = childDistance;
                snapView = child;
            }
        }
        if (snapView != null && snapView.getHeight() > getHeight() - getPaddingTop() - getPaddingBottom()) {
            return null;
        }
        return snapView;
    }

    /**
     * Vertical distance that brings the top of the snap row to the top of the list (0 when there
     * is nothing to snap).
     */
    public int getSnapHeight() {
        View snapView = findSnapView();
        return snapView == null ? 0 : getDecoratedTop(snapView) - getPaddingTop();
    }
}
