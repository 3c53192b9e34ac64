/*
 * Wires ShareVideoActivity's views and click handlers by id. The constructor finds each required
 * view in the given source, casts it into the activity's fields, and sets click listeners on the
 * cancel and upload views that call backClick and uploadClick. unbind reverses this once, clearing
 * the fields and listeners.
 */
package com.pelravex.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravex.R;

public class ShareVideoActivity_ViewBinding implements Unbinder {
  private ShareVideoActivity target;

  private View viewIvCancel;

  private View viewBtnUpload;

  @UiThread
  public ShareVideoActivity_ViewBinding(ShareVideoActivity target) {
    // Uses the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareVideoActivity_ViewBinding(final ShareVideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.ivCancel, "field 'iv_cancel' and method 'backClick'");
    target.iv_cancel = Utils.castView(view, R.id.ivCancel, "field 'iv_cancel'", ImageView.class);
    viewIvCancel = view;
    // Clicks pass through butterknife's debouncing listener, and uploadClick adds its own 1500 ms
    // guard on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUpload, "field 'btn_upload' and method 'uploadClick'");
    target.btn_upload = Utils.castView(view, R.id.btnUpload, "field 'btn_upload'", ImageView.class);
    viewBtnUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadClick();
      }
    });
    target.vv_video = Utils.findRequiredViewAsType(source, R.id.vv_video, "field 'vv_video'", VideoView.class);
    target.pg_load_url = Utils.findRequiredViewAsType(source, R.id.pg_load_url, "field 'pg_load_url'", ProgressBar.class);
    target.cir_pg_upload_video = Utils.findRequiredViewAsType(source, R.id.cir_pg_upload_video, "field 'cir_pg_upload_video'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareVideoActivity target = this.target;
    // A second call throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_cancel = null;
    target.btn_upload = null;
    target.vv_video = null;
    target.pg_load_url = null;
    target.cir_pg_upload_video = null;

    // Removing the listeners stops the views from keeping references to the activity.
    viewIvCancel.setOnClickListener(null);
    viewIvCancel = null;
    viewBtnUpload.setOnClickListener(null);
    viewBtnUpload = null;
  }
}
