/*
 * Binds FullScreenView's four view fields by id from a root view and clears them again on unbind.
 * The one-argument constructor uses the window's decor view as the root, so setContentView must
 * already have run. Each lookup throws if the id is missing or the view has the wrong type, and
 * calling unbind a second time throws.
 */
package com.pelravex.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.pelravex.R;

public class FullScreenView_ViewBinding implements Unbinder {
  private FullScreenView target;

  public FullScreenView_ViewBinding(FullScreenView target) {
    this(target, target.getWindow().getDecorView());
  }

  public FullScreenView_ViewBinding(FullScreenView target, View source) {
    this.target = target;

    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    target.pv_video = Utils.findRequiredViewAsType(source, R.id.pv_video, "field 'pv_video'", PlayerView.class);
    target.pg_loader = Utils.findRequiredViewAsType(source, R.id.pg_loader, "field 'pg_loader'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FullScreenView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_image = null;
    target.iv_close = null;
    target.pv_video = null;
    target.pg_loader = null;
  }
}
