/*
 * Wires a news-feed row's views to the fields of HomeNewsFeedAdapter.ViewHolder and routes taps on
 * the play icon to its onClickPlay. The constructor looks up each view by id in the inflated row
 * and fails if one is missing or has the wrong type. unbind later clears those fields and detaches
 * the play listener, and it may run only once.
 */
package com.pelravex.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravex.R;

public class HomeNewsFeedAdapter$ViewHolder_ViewBinding implements Unbinder {
    private HomeNewsFeedAdapter.ViewHolder target;

    /**
     * Kept so unbind can remove the click listener from the same play view it was set on.
     */
    private View viewIvPlay;

    public HomeNewsFeedAdapter$ViewHolder_ViewBinding(final HomeNewsFeedAdapter.ViewHolder target, View source) {
        this.target = target;

        View view;
        target.cl_item_feed = Utils.findRequiredViewAsType(source, R.id.cl_item_feed, "field 'cl_item_feed'", ConstraintLayout.class);
        target.iv_feed_bg = Utils.findRequiredViewAsType(source, R.id.iv_feed_bg, "field 'iv_feed_bg'", ImageView.class);
        target.tv_feed_caption = Utils.findRequiredViewAsType(source, R.id.tv_feed_caption, "field 'tv_feed_caption'", TextView.class);
        target.tv_duration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tv_duration'", TextView.class);
        // The play view is fetched untyped first because it serves both the iv_play field and the
        // click handler.
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClickPlay'");
        target.iv_play = Utils.castView(view, R.id.iv_play, "field 'iv_play'", ImageView.class);
        viewIvPlay = view;
        // Debounced listener, so a quick double tap reaches onClickPlay once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPlay();
            }
        });
        target.pg_video_view = Utils.findRequiredViewAsType(source, R.id.pg_video_view, "field 'pg_video_view'", ProgressBar.class);
        target.fl_vv_video = Utils.findRequiredViewAsType(source, R.id.fl_vv_video, "field 'fl_vv_video'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        HomeNewsFeedAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws rather than clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cl_item_feed = null;
        target.iv_feed_bg = null;
        target.tv_feed_caption = null;
        target.tv_duration = null;
        target.iv_play = null;
        target.pg_video_view = null;
        target.fl_vv_video = null;

        viewIvPlay.setOnClickListener(null);
        viewIvPlay = null;
    }
}
