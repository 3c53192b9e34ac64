/*
 * Fills the five view fields of NotificationFragment from its inflated layout and clears them
 * again. The constructor looks each view up by id and expected type, and unbind sets every field
 * to null.
 */
package com.pelravex.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravex.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    // A required lookup fails if the id is missing or the view has another type; the quoted text
    // names the field in that error.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_tlb_title = Utils.findRequiredViewAsType(source, R.id.tv_tlb_title, "field 'tv_tlb_title'", TextView.class);
    target.rv_notification_list = Utils.findRequiredViewAsType(source, R.id.rv_notification_list, "field 'rv_notification_list'", RecyclerView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
    target.pg_load_url = Utils.findRequiredViewAsType(source, R.id.pg_load_url, "field 'pg_load_url'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NotificationFragment target = this.target;
    // A second call finds target already null and throws, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_tlb_title = null;
    target.rv_notification_list = null;
    target.tv_no_data = null;
    target.pg_load_url = null;
  }
}
