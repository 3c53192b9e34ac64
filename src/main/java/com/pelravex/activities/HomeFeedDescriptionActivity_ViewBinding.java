/*
 * Binds the views of HomeFeedDescriptionActivity's layout into the activity's fields and wires
 * eight clickable views (back, user profile, post comment, like, comment, repost, share, info) to
 * matching handler methods. Every lookup in the two-argument constructor is required, so a layout
 * missing any listed ID makes construction throw rather than leave a null field. Each clickable
 * view is held a second time in a private field so that unbind() can detach its listener. unbind()
 * must run at most once; it nulls all nineteen activity fields and then clears the eight
 * listeners.
 */
package com.pelravex.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.pelravex.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeFeedDescriptionActivity_ViewBinding implements Unbinder {
  /**
   * Also acts as the bound flag: non-null from construction until unbind(), null after.
   */
  private HomeFeedDescriptionActivity target;

  /**
   * One field per clickable view follows; these exist only so unbind() can call
   * setOnClickListener(null) on the exact views that got listeners.
   */
  private View viewToolbarBack;

  private View viewIvUserProfile;

  private View viewIvPostComment;

  private View viewIvLike;

  private View viewIvComment;

  private View viewIvRepost;

  private View viewIvShare;

  private View viewIvInfo;

  public HomeFeedDescriptionActivity_ViewBinding(HomeFeedDescriptionActivity target) {
    // Searches from the activity window's decor view, which covers the whole content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in layout-independent order; the first missing or wrongly typed view stops
   * construction with an exception, leaving the fields after it unset.
   */
  public HomeFeedDescriptionActivity_ViewBinding(final HomeFeedDescriptionActivity target,
                                                 View source) {
    this.target = target;

    View view;
    target.cl_top = Utils.findRequiredViewAsType(source, R.id.cl_top, "field 'cl_top'", ConstraintLayout.class);
    // The layout ID is toolbar_back but the field filled is iv_back, so renaming either side means
    // keeping this mapping in step.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'iv_back' and method 'backClick'");
    target.iv_back = Utils.castView(view, R.id.toolbar_back, "field 'iv_back'", ImageView.class);
    viewToolbarBack = view;
    // Each DebouncingOnClickListener forwards to a no-argument handler on the target, ignoring the
    // clicked view, and drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user_profile, "field 'iv_user_profile' and method 'userProfileClick'");
    target.iv_user_profile = Utils.castView(view, R.id.iv_user_profile, "field 'iv_user_profile'", CircleImageView.class);
    viewIvUserProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.userProfileClick();
      }
    });
    target.pg_profile_url = Utils.findRequiredViewAsType(source, R.id.pg_profile_url, "field 'pg_profile_url'", ProgressBar.class);
    // The username field is filled from the view with ID toolbar_title, not from an ID of its own
    // name.
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tv_user_name'", TextView.class);
    target.tv_feed_caption = Utils.findRequiredViewAsType(source, R.id.tv_feed_caption, "field 'tv_feed_caption'", TextView.class);
    target.tv_like_cnt = Utils.findRequiredViewAsType(source, R.id.tv_like_cnt, "field 'tv_like_cnt'", TextView.class);
    target.tv_comment_cnt = Utils.findRequiredViewAsType(source, R.id.tv_comment_cnt, "field 'tv_comment_cnt'", TextView.class);
    target.edt_add_comment = Utils.findRequiredViewAsType(source, R.id.edt_add_comment, "field 'edt_add_comment'", EditText.class);
    // The post button is found once and cast, so the field and the click listener share one view
    // instance.
    view = Utils.findRequiredView(source, R.id.iv_post_comment, "field 'iv_post_comment' and method 'postComment'");
    target.iv_post_comment = Utils.castView(view, R.id.iv_post_comment, "field 'iv_post_comment'", ImageView.class);
    viewIvPostComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.postComment();
      }
    });
    target.rv_comment_list = Utils.findRequiredViewAsType(source, R.id.rv_comment_list, "field 'rv_comment_list'", RecyclerView.class);
    target.pg_load_url = Utils.findRequiredViewAsType(source, R.id.pg_load_url, "field 'pg_load_url'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_like, "field 'iv_like' and method 'likeClick'");
    target.iv_like = Utils.castView(view, R.id.iv_like, "field 'iv_like'", ImageView.class);
    viewIvLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.likeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_comment, "field 'iv_comment' and method 'commentClick'");
    target.iv_comment = Utils.castView(view, R.id.iv_comment, "field 'iv_comment'", ImageView.class);
    viewIvComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_repost, "field 'iv_repost' and method 'repostClick'");
    target.iv_repost = Utils.castView(view, R.id.iv_repost, "field 'iv_repost'", ImageView.class);
    viewIvRepost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.repostClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'iv_share' and method 'shareClick'");
    target.iv_share = Utils.castView(view, R.id.iv_share, "field 'iv_share'", ImageView.class);
    viewIvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_info, "field 'iv_info' and method 'infoClick'");
    target.iv_info = Utils.castView(view, R.id.iv_info, "field 'iv_info'", ImageView.class);
    viewIvInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.infoClick();
      }
    });
    // The video view is ExoPlayer's PlayerView; it is bound like any other view, with no player
    // attached here.
    target.vv_video = Utils.findRequiredViewAsType(source, R.id.vv_video, "field 'vv_video'", PlayerView.class);
    target.pg_video_view = Utils.findRequiredViewAsType(source, R.id.pg_video_view, "field 'pg_video_view'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    HomeFeedDescriptionActivity target = this.target;
    // The target is taken into a local and this field nulled before any clearing, so a second call
    // fails fast with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity stops holding views from its discarded layout.
    target.cl_top = null;
    target.iv_back = null;
    target.iv_user_profile = null;
    target.pg_profile_url = null;
    target.tv_user_name = null;
    target.tv_feed_caption = null;
    target.tv_like_cnt = null;
    target.tv_comment_cnt = null;
    target.edt_add_comment = null;
    target.iv_post_comment = null;
    target.rv_comment_list = null;
    target.pg_load_url = null;
    target.iv_like = null;
    target.iv_comment = null;
    target.iv_repost = null;
    target.iv_share = null;
    target.iv_info = null;
    target.vv_video = null;
    target.pg_video_view = null;

    // Each anonymous listener captured the final target, so removing the listeners ends the views'
    // hold on the activity; the view fields are then dropped too.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewIvUserProfile.setOnClickListener(null);
    viewIvUserProfile = null;
    viewIvPostComment.setOnClickListener(null);
    viewIvPostComment = null;
    viewIvLike.setOnClickListener(null);
    viewIvLike = null;
    viewIvComment.setOnClickListener(null);
    viewIvComment = null;
    viewIvRepost.setOnClickListener(null);
    viewIvRepost = null;
    viewIvShare.setOnClickListener(null);
    viewIvShare = null;
    viewIvInfo.setOnClickListener(null);
    viewIvInfo = null;
  }
}
