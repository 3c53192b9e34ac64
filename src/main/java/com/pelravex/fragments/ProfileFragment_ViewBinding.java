/*
 * Binds the views of a profile layout into a ProfileFragment's fields and routes clicks on six of
 * them to the fragment's handler methods. The constructor looks up each view by id in the source
 * view and casts it to the field's type. For each clickable view it also keeps a private reference
 * so the listener can be detached later. unbind is meant to run once after construction: it clears
 * every fragment field the constructor set, removes the six listeners, and throws if called again.
 */
package com.pelravex.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravex.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment receiving the bindings; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private ProfileFragment target;

  /**
   * The clickable views are held here only so unbind can remove their listeners, because the
   * fragment's own fields for them are cleared first.
   */
  private View viewToolbarBack;

  private View viewToolbarSettings;

  private View viewClPost;

  private View viewClFans;

  private View viewClFollowings;

  private View viewBtnFlw;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up, cast into the fragment's field, stored in
    // its private field, then given a listener.
    View view;
    // findRequiredView throws if the id is absent from the layout, so a missing view fails at bind
    // time instead of as a later null. The description names both the field and the handler for
    // that error message.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'iv_back' and method 'backClick'");
    target.iv_back = Utils.castView(view, R.id.toolbar_back, "field 'iv_back'", ImageView.class);
    viewToolbarBack = view;
    // DebouncingOnClickListener drops clicks that arrive in rapid succession, so a double tap
    // calls backClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_settings, "field 'iv_settings' and method 'openProfileSettings'");
    target.iv_settings = Utils.castView(view, R.id.toolbar_settings, "field 'iv_settings'", ImageView.class);
    viewToolbarSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openProfileSettings();
      }
    });
    // Views with no click handler are found and cast in one call, and no reference to them is kept
    // here.
    target.tv_tlb_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tv_tlb_title'", TextView.class);
    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_profile'", ImageView.class);
    target.pg_profile_url = Utils.findRequiredViewAsType(source, R.id.pg_profile_url, "field 'pg_profile_url'", ProgressBar.class);
    target.pg_load_url = Utils.findRequiredViewAsType(source, R.id.pg_load_url, "field 'pg_load_url'", ProgressBar.class);
    target.tv_post_cnt = Utils.findRequiredViewAsType(source, R.id.tv_post_cnt, "field 'tv_post_cnt'", TextView.class);
    target.tv_fans_cnt = Utils.findRequiredViewAsType(source, R.id.tv_fans_cnt, "field 'tv_fans_cnt'", TextView.class);
    target.tv_followings_cnt = Utils.findRequiredViewAsType(source, R.id.tv_followings_cnt, "field 'tv_followings_cnt'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_post, "field 'cl_post' and method 'postClick'");
    target.cl_post = Utils.castView(view, R.id.cl_post, "field 'cl_post'", ConstraintLayout.class);
    viewClPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.postClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_fans, "field 'cl_fans' and method 'fansClick'");
    target.cl_fans = Utils.castView(view, R.id.cl_fans, "field 'cl_fans'", ConstraintLayout.class);
    viewClFans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fansClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_followings, "field 'cl_followings' and method 'followingsClick'");
    target.cl_followings = Utils.castView(view, R.id.cl_followings, "field 'cl_followings'", ConstraintLayout.class);
    viewClFollowings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.followingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_flw, "field 'btn_follow' and method 'flwClick'");
    target.btn_follow = Utils.castView(view, R.id.btn_flw, "field 'btn_follow'", Button.class);
    viewBtnFlw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flwClick();
      }
    });
    // The list and the no-data text are bound like the other plain views, so the fragment can show
    // one or the other.
    target.rv_video_list = Utils.findRequiredViewAsType(source, R.id.rv_video_list, "field 'rv_video_list'", RecyclerView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
    target.iv_big_profile = Utils.findRequiredViewAsType(source, R.id.iv_big_profile, "field 'iv_big_profile'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // The field is copied to a local and then nulled, so a second call sees null here and throws
    // instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.iv_settings = null;
    target.tv_tlb_title = null;
    target.iv_profile = null;
    target.pg_profile_url = null;
    target.pg_load_url = null;
    target.tv_post_cnt = null;
    target.tv_fans_cnt = null;
    target.tv_followings_cnt = null;
    target.tv_name = null;
    target.cl_post = null;
    target.cl_fans = null;
    target.cl_followings = null;
    target.btn_follow = null;
    target.rv_video_list = null;
    target.tv_no_data = null;
    target.iv_big_profile = null;

    // Each listener captures the fragment, so removing them stops the views from keeping the
    // fragment reachable after unbinding.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewToolbarSettings.setOnClickListener(null);
    viewToolbarSettings = null;
    viewClPost.setOnClickListener(null);
    viewClPost = null;
    viewClFans.setOnClickListener(null);
    viewClFans = null;
    viewClFollowings.setOnClickListener(null);
    viewClFollowings = null;
    viewBtnFlw.setOnClickListener(null);
    viewBtnFlw = null;
  }
}
