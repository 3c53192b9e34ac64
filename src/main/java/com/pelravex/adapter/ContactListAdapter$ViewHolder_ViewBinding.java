/*
 * Finds the photo, name and check-icon views of one contact row and stores them in the holder.
 * unbind sets them back to null. A second unbind throws, because the first one clears the target
 * reference.
 */
package com.pelravex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravex.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContactListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ContactListAdapter.ViewHolder target;

  @UiThread
  public ContactListAdapter$ViewHolder_ViewBinding(ContactListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A lookup throws with the field name in its message if the row layout lacks the ID or the
    // view has another class.
    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_profile'", CircleImageView.class);
    target.tv_profile_name = Utils.findRequiredViewAsType(source, R.id.tv_profile_name, "field 'tv_profile_name'", TextView.class);
    target.iv_profile_chk = Utils.findRequiredViewAsType(source, R.id.iv_profile_chk, "field 'iv_profile_chk'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the null check above catches a repeated call.
    this.target = null;

    target.iv_profile = null;
    target.tv_profile_name = null;
    target.iv_profile_chk = null;
  }
}
