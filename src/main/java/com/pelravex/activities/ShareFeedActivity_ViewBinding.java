/*
 * Connects ShareFeedActivity to its layout. The constructor fills the six view fields from the
 * source view and attaches listeners that call backClick and repostClick. The two clickable views
 * are kept so unbind can detach them. unbind works once and leaves every bound field null.
 */
package com.pelravex.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravex.R;

/**
 * Finds ShareFeedActivity's views in the layout and wires the back and repost clicks. unbind
 * undoes all of it.
 */
public class ShareFeedActivity_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind; null means the bindings are gone.
   */
  private ShareFeedActivity target;

  private View viewToolbarBack;

  private View viewBtnRepost;

  @UiThread
  public ShareFeedActivity_ViewBinding(ShareFeedActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareFeedActivity_ViewBinding(final ShareFeedActivity target, View source) {
    this.target = target;

    View view;
    // The toolbar's id toolbar_back lands in the field iv_back, so the layout must contain that
    // view.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'iv_back' and method 'backClick'");
    target.iv_back = Utils.castView(view, R.id.toolbar_back, "field 'iv_back'", ImageView.class);
    viewToolbarBack = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before backClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tv_title'", TextView.class);
    target.iv_feed_thumb = Utils.findRequiredViewAsType(source, R.id.iv_feed_thumb, "field 'iv_feed_thumb'", ImageView.class);
    target.tv_feed_caption = Utils.findRequiredViewAsType(source, R.id.tv_feed_caption, "field 'tv_feed_caption'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_repost, "field 'btn_repost' and method 'repostClick'");
    target.btn_repost = Utils.castView(view, R.id.btn_repost, "field 'btn_repost'", Button.class);
    viewBtnRepost = view;
    // repostClick still applies its own 2000 ms check after this listener's debounce.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.repostClick();
      }
    });
    // Looked up after the clickable views; a missing id throws with the quoted field name.
    target.pg_load_url = Utils.findRequiredViewAsType(source, R.id.pg_load_url, "field 'pg_load_url'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareFeedActivity target = this.target;
    // A second call fails here rather than on view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_title = null;
    target.iv_feed_thumb = null;
    target.tv_feed_caption = null;
    target.btn_repost = null;
    target.pg_load_url = null;

    // Removing the listeners drops the views' references to the anonymous listeners and, through
    // them, to the activity.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewBtnRepost.setOnClickListener(null);
    viewBtnRepost = null;
  }
}
