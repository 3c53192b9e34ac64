/*
 * Looks up the name text, round photo, follow button and progress bar of one fan row and stores
 * them in the holder's fields. unbind sets those fields back to null. unbind works once only: it
 * clears target first and throws if it finds target already null.
 */
package com.pelravex.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravex.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FansAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FansAdapter.ViewHolder target;

  @UiThread
  public FansAdapter$ViewHolder_ViewBinding(FansAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the row layout lacks the ID or the view has another
    // class.
    target.tv_fans_name = Utils.findRequiredViewAsType(source, R.id.tv_fans_name, "field 'tv_fans_name'", TextView.class);
    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_profile'", CircleImageView.class);
    target.btn_follow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'btn_follow'", Button.class);
    target.pg_profile = Utils.findRequiredViewAsType(source, R.id.pg_profile, "field 'pg_profile'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FansAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields is what makes the check above reject a second call.
    this.target = null;

    target.tv_fans_name = null;
    target.iv_profile = null;
    target.btn_follow = null;
    target.pg_profile = null;
  }
}
