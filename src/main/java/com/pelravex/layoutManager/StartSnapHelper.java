/*
 * Snaps a feed list to the view and vertical offset that FeedLayoutManager reports, so it only
 * works with that layout manager.
 */
package com.pelravex.layoutManager;

import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class StartSnapHelper extends LinearSnapHelper {
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        // Only the y distance is set and x stays 0, so snapping never scrolls horizontally.
        out[1] = ((FeedLayoutManager)layoutManager).getSnapHeight();
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return ((FeedLayoutManager)layoutManager).findSnapView();
    }

}
