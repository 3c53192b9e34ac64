/*
 * Binds FollowingActivity's views by id onto its package-visible fields, sends back-button clicks
 * to backClick, and clears it all again in unbind. The one-argument constructor searches the
 * window's decor view. Each lookup goes through a required-view helper that is given a description
 * of the field, so a missing id or a wrong type fails when binding rather than leaving a field
 * null. unbind can run only once.
 */
package com.pelravex.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravex.R;

public class FollowingActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private FollowingActivity target;

  private View viewToolbarBack;

  @UiThread
  public FollowingActivity_ViewBinding(FollowingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowingActivity_ViewBinding(final FollowingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'iv_back' and method 'backClick'");
    target.iv_back = Utils.castView(view, R.id.toolbar_back, "field 'iv_back'", ImageView.class);
    viewToolbarBack = view;
    // Butter Knife's debouncing listener passes the click on to backClick while suppressing rapid
    // repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    target.tv_tlb_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tv_tlb_title'", TextView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
    target.edt_search = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edt_search'", EditText.class);
    target.rv_following_list = Utils.findRequiredViewAsType(source, R.id.rv_following_list, "field 'rv_following_list'", RecyclerView.class);
    target.pg_load_url = Utils.findRequiredViewAsType(source, R.id.pg_load_url, "field 'pg_load_url'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowingActivity target = this.target;
    // Throws on a second unbind, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.iv_back = null;
    target.tv_tlb_title = null;
    target.tv_no_data = null;
    target.edt_search = null;
    target.rv_following_list = null;
    target.pg_load_url = null;

    // viewToolbarBack is kept so that its click listener can be detached here.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
  }
}
