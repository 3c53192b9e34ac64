/*
 * Looks up the four views of one comment row by their resource IDs and stores them in the holder's
 * fields. unbind sets those fields back to null. The constructor is meant for the UI thread.
 * unbind works once only: a second call finds target already null and throws.
 */
package com.pelravex.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravex.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommmentAdp$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this object fills. unbind sets it to null, and that null marks the
   * bindings as cleared.
   */
  private CommmentAdp.ViewHolder target;

  @UiThread
  public CommmentAdp$ViewHolder_ViewBinding(CommmentAdp.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the row layout lacks the ID or the view has another
    // class, so the layout must hold all four IDs.
    target.iv_user_profile = Utils.findRequiredViewAsType(source, R.id.iv_user_profile, "field 'iv_user_profile'", CircleImageView.class);
    target.tv_comment_username = Utils.findRequiredViewAsType(source, R.id.tv_comment_username, "field 'tv_comment_username'", TextView.class);
    target.tv_comment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.tv_comment_date = Utils.findRequiredViewAsType(source, R.id.tv_comment_date, "field 'tv_comment_date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommmentAdp.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is nulled before the fields, so any later call trips the check above.
    this.target = null;

    target.iv_user_profile = null;
    target.tv_comment_username = null;
    target.tv_comment = null;
    target.tv_comment_date = null;
  }
}
