/*
 * Wires UploadVideoDialog to its inflated layout. The constructor looks up each view by id, stores
 * it in the dialog's fields and attaches click listeners to the two buttons, and unbind undoes all
 * of that. The button views are also held here so that their listeners can be removed later.
 * unbind may run only once per binding.
 */
package com.pelravex.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravex.R;

/**
 * Connects UploadVideoDialog's fields and its cancel and upload clicks to the inflated layout.
 * unbind() releases them again.
 */
public class UploadVideoDialog_ViewBinding implements Unbinder {
  private UploadVideoDialog target;

  private View viewBtnCancelUpload;

  private View viewBtnUploadVideo;

  @UiThread
  public UploadVideoDialog_ViewBinding(final UploadVideoDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type, so the layout must contain all six ids.
    target.iv_video_thumb = Utils.findRequiredViewAsType(source, R.id.iv_video_thumb, "field 'iv_video_thumb'", ImageView.class);
    target.edt_video_title = Utils.findRequiredViewAsType(source, R.id.edt_video_title, "field 'edt_video_title'", EditText.class);
    target.edt_video_description = Utils.findRequiredViewAsType(source, R.id.edt_video_description, "field 'edt_video_description'", EditText.class);
    target.rv_video_category = Utils.findRequiredViewAsType(source, R.id.rv_video_category, "field 'rv_video_category'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel_upload, "field 'btn_cancel_upload' and method 'cancelClick'");
    target.btn_cancel_upload = Utils.castView(view, R.id.btn_cancel_upload, "field 'btn_cancel_upload'", Button.class);
    viewBtnCancelUpload = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a fast double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload_video, "field 'btn_upload_video' and method 'uploadClick'");
    target.btn_upload_video = Utils.castView(view, R.id.btn_upload_video, "field 'btn_upload_video'", Button.class);
    viewBtnUploadVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadVideoDialog target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_video_thumb = null;
    target.edt_video_title = null;
    target.edt_video_description = null;
    target.rv_video_category = null;
    target.btn_cancel_upload = null;
    target.btn_upload_video = null;

    // Removing the listeners drops their reference to the dialog, so the views no longer keep it
    // alive.
    viewBtnCancelUpload.setOnClickListener(null);
    viewBtnCancelUpload = null;
    viewBtnUploadVideo.setOnClickListener(null);
    viewBtnUploadVideo = null;
  }
}
