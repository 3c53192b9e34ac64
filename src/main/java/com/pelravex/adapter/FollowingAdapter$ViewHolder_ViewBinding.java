/*
 * Looks up the name text, round photo, follow button and progress bar of one followed-user row and
 * stores them in the holder. unbind sets them back to null. A second unbind throws, because the
 * first call has already cleared target.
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

public class FollowingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FollowingAdapter.ViewHolder target;

  @UiThread
  public FollowingAdapter$ViewHolder_ViewBinding(FollowingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A lookup throws with the field name in its message if the layout lacks the ID or holds a
    // view of another class. Each of the four IDs must therefore exist in the row layout.
    target.tv_following_name = Utils.findRequiredViewAsType(source, R.id.tv_following_name, "field 'tv_following_name'", TextView.class);
    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_profile'", CircleImageView.class);
    target.btn_following = Utils.findRequiredViewAsType(source, R.id.btn_following, "field 'btn_following'", Button.class);
    target.pg_profile = Utils.findRequiredViewAsType(source, R.id.pg_profile, "field 'pg_profile'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets the null check reject any repeated unbind.
    this.target = null;

    target.tv_following_name = null;
    target.iv_profile = null;
    target.btn_following = null;
    target.pg_profile = null;
  }
}
