/*
 * Assigns CameraActivity's texture view and record button from the given source view, and routes
 * clicks on the button to recordClick. The click listener goes through DebouncingOnClickListener.
 * unbind nulls the fields and removes the listener, and a second call throws because target is
 * already null.
 */
package com.pelravex.activities;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravex.R;
import com.pelravex.utility.AutoFitTextureView;

/**
 * Finds CameraActivity's preview and record button in the layout and wires the record click.
 * unbind undoes all of it.
 */
public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View viewBtnRecord;

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if an id is missing, so a layout without these views fails
    // at bind time.
    target.texture_camera = Utils.findRequiredViewAsType(source, R.id.texture_camera, "field 'texture_camera'", AutoFitTextureView.class);
    view = Utils.findRequiredView(source, R.id.btn_record, "field 'btn_record' and method 'recordClick'");
    target.btn_record = Utils.castView(view, R.id.btn_record, "field 'btn_record'", Button.class);
    viewBtnRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target marks the binding as used, which makes a repeated unbind fail.
    this.target = null;

    target.texture_camera = null;
    target.btn_record = null;

    viewBtnRecord.setOnClickListener(null);
    viewBtnRecord = null;
  }
}
