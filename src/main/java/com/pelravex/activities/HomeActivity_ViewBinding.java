/*
 * Binds HomeActivity's views from its layout into the activity's fields and routes clicks on the
 * profile image and the user name to the activity's handlers. Construction does all binding at
 * once, and unbind() later reverses it by nulling the fields and removing the click listeners. The
 * two click views are also kept in this object's own fields, so unbind() can reach them after the
 * activity's fields are cleared. Calling unbind() a second time throws instead of doing nothing.
 */
package com.pelravex.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravex.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View viewIvProfileHeader;

  private View viewTvUserNameHeader;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the window's decor view as the search root, so every ID in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.rv_notification = Utils.findRequiredViewAsType(source, R.id.rv_notification, "field 'rv_notification'", RecyclerView.class);
    // The view is looked up once and then cast, so the same instance gets both the field and the
    // listener; the text only feeds the error raised when the ID is missing.
    view = Utils.findRequiredView(source, R.id.iv_profile_header, "field 'iv_profile_header' and method 'onUserImageClick'");
    target.iv_profile_header = Utils.castView(view, R.id.iv_profile_header, "field 'iv_profile_header'", CircleImageView.class);
    // Kept so unbind() can remove this listener even after the activity's field is nulled.
    viewIvProfileHeader = view;
    // The debouncing listener drops rapid repeat taps, so the handler is not run twice for a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_name_header, "field 'tv_user_name_header' and method 'onUserNameClick'");
    target.tv_user_name_header = Utils.castView(view, R.id.tv_user_name_header, "field 'tv_user_name_header'", TextView.class);
    viewTvUserNameHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserNameClick();
      }
    });
    target.pg_load_notification = Utils.findRequiredViewAsType(source, R.id.pg_load_notification, "field 'pg_load_notification'", ProgressBar.class);
    target.tv_no_notification = Utils.findRequiredViewAsType(source, R.id.tv_no_notification, "field 'tv_no_notification'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // The target is read into a local and nulled first, so this object then counts as unbound and
    // any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.rv_notification = null;
    target.iv_profile_header = null;
    target.tv_user_name_header = null;
    target.pg_load_notification = null;
    target.tv_no_notification = null;

    // The listener holds the final target from the constructor, so clearing it drops the view's
    // reference to the activity.
    viewIvProfileHeader.setOnClickListener(null);
    viewIvProfileHeader = null;
    viewTvUserNameHeader.setOnClickListener(null);
    viewTvUserNameHeader = null;
  }
}
