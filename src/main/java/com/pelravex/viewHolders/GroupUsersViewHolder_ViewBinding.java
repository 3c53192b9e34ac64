package com.pelravex.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravex.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding class that ButterKnife.bind uses to fill GroupUsersViewHolder's fields from the
 * list_item_group_users row. unbind clears them again.
 */
public class GroupUsersViewHolder_ViewBinding implements Unbinder {
  private GroupUsersViewHolder target;

  /**
   * findRequiredViewAsType throws if an id is missing from the layout or the view has another
   * class, so the layout and these fields must change together.
   */
  @UiThread
  public GroupUsersViewHolder_ViewBinding(GroupUsersViewHolder target, View source) {
    this.target = target;

    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_profile'", CircleImageView.class);
    target.tv_profile_name = Utils.findRequiredViewAsType(source, R.id.tv_profile_name, "field 'tv_profile_name'", TextView.class);
    target.tv_admin = Utils.findRequiredViewAsType(source, R.id.tv_admin, "field 'tv_admin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupUsersViewHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_profile = null;
    target.tv_profile_name = null;
    target.tv_admin = null;
  }
}
