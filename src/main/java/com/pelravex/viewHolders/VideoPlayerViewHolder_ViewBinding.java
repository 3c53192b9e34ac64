/*
 * Connects each view field of VideoPlayerViewHolder to its view in a row layout and can later
 * release them. The constructor looks up every id in the source view with a type check and writes
 * it straight into the holder's fields, which works because the two classes share this package.
 * unbind nulls the same fields and may be called only once per binding.
 */
package com.pelravex.viewHolders;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravex.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VideoPlayerViewHolder_ViewBinding implements Unbinder {

    private VideoPlayerViewHolder target;

    /**
     * Each lookup throws if the id is missing from source or the view is not of the given class,
     * and the quoted text names the field in that error.
     */
    public VideoPlayerViewHolder_ViewBinding(VideoPlayerViewHolder target, View source) {
        this.target = target;

        target.iv_feed_bg = Utils.findRequiredViewAsType(source, R.id.iv_feed_bg, "field 'iv_feed_bg'",ImageView.class);
        target.iv_volume_control = Utils.findRequiredViewAsType(source, R.id.iv_volume_control, "field 'iv_volume_control'",ImageView.class);
        target.iv_user_profile = Utils.findRequiredViewAsType(source, R.id.iv_user_profile, "field 'iv_user_profile'",CircleImageView.class);
        // The id spelled iv_curren_user fills the field iv_current_user.
        target.iv_current_user = Utils.findRequiredViewAsType(source, R.id.iv_curren_user, "field 'iv_current_user'",CircleImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'",TextView.class);
        target.tv_feed_time_ago = Utils.findRequiredViewAsType(source, R.id.tv_feed_time_ago, "field 'tv_feed_time_ago'",TextView.class);
        target.tv_feed_caption = Utils.findRequiredViewAsType(source, R.id.tv_feed_caption, "field 'tv_feed_caption'",TextView.class);
        target.tv_duration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tv_duration'",TextView.class);
        target.tv_like_cnt = Utils.findRequiredViewAsType(source, R.id.tv_like_cnt, "field 'tv_like_cnt'",TextView.class);
        target.tv_comment_cnt = Utils.findRequiredViewAsType(source, R.id.tv_comment_cnt, "field 'tv_comment_cnt'",TextView.class);
        target.edt_add_comment = Utils.findRequiredViewAsType(source, R.id.edt_add_comment, "field 'edt_add_comment'",EditText.class);
        target.iv_post_comment = Utils.findRequiredViewAsType(source, R.id.iv_post_comment, "field 'iv_post_comment'",ImageView.class);
        target.iv_like = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'iv_like'",ImageView.class);
        target.iv_comment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'iv_comment'",ImageView.class);
        target.iv_repost = Utils.findRequiredViewAsType(source, R.id.iv_repost, "field 'iv_repost'",ImageView.class);
        target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'",ImageView.class);
        target.iv_info = Utils.findRequiredViewAsType(source, R.id.iv_info, "field 'iv_info'",ImageView.class);
        target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'",ImageView.class);
        target.iv_fullscreen = Utils.findRequiredViewAsType(source, R.id.iv_fullscreen, "field 'iv_fullscreen'",ImageView.class);
        target.pg_video_view = Utils.findRequiredViewAsType(source, R.id.pg_video_view, "field 'pg_video_view'",ProgressBar.class);
        target.fl_vv_video = Utils.findRequiredViewAsType(source, R.id.fl_vv_video, "field 'fl_vv_video'",FrameLayout.class);
        target.cl_item_feed = Utils.findRequiredViewAsType(source, R.id.cl_item_feed, "field 'cl_item_feed'",ConstraintLayout.class);

    }

    @Override
    public void unbind() {
        // target is cleared before the fields are, so a second call finds it null and throws
        // instead of nulling the fields again.
        VideoPlayerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this every view field of the holder is null, so a later onBind on the same holder
        // would fail unless it is bound again first.
        target.iv_feed_bg = null;
        target.iv_volume_control = null;
        target.iv_user_profile = null;
        target.iv_current_user = null;
        target.tv_name = null;
        target.tv_feed_time_ago = null;
        target.tv_feed_caption = null;
        target.tv_duration = null;
        target.tv_like_cnt = null;
        target.tv_comment_cnt = null;
        target.edt_add_comment = null;
        target.iv_post_comment = null;
        target.iv_like = null;
        target.iv_comment = null;
        target.iv_repost = null;
        target.iv_share = null;
        target.iv_info = null;
        target.iv_play = null;
        target.iv_fullscreen = null;
        target.pg_video_view = null;
        target.fl_vv_video = null;
        target.cl_item_feed = null;

    }


}
