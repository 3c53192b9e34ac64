/*
 * Binds ContactListActivity's view fields from a view hierarchy and routes clicks on the back and
 * ok image views to the activity's backClick and okClick. The constructor must run after the
 * layout is in place. unbind reverses every binding and detaches both click listeners, and it may
 * run only once.
 */
package com.pelravex.activities;

import android.view.View;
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

public class ContactListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value here to detect a second
   * call.
   */
  private ContactListActivity target;

  /**
   * Kept so unbind can still detach the back listener after it has nulled the activity's own
   * field.
   */
  private View viewIvBack;

  private View viewIvOk;

  @UiThread
  public ContactListActivity_ViewBinding(ContactListActivity target) {
    // Searches the whole decor view, so setContentView must already have run or the required
    // lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactListActivity_ViewBinding(final ContactListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string appears in that
    // error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'backClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener suppresses rapid repeat clicks before calling the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ok, "field 'iv_ok' and method 'okClick'");
    target.iv_ok = Utils.castView(view, R.id.iv_ok, "field 'iv_ok'", ImageView.class);
    viewIvOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okClick();
      }
    });
    // These views get only a type-checked lookup and no listener.
    target.tv_tlb_title = Utils.findRequiredViewAsType(source, R.id.tv_tlb_title, "field 'tv_tlb_title'", TextView.class);
    target.rv_contact_list = Utils.findRequiredViewAsType(source, R.id.rv_contact_list, "field 'rv_contact_list'", RecyclerView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
    target.pg_load_url = Utils.findRequiredViewAsType(source, R.id.pg_load_url, "field 'pg_load_url'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListActivity target = this.target;
    // A second unbind throws here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.iv_ok = null;
    target.tv_tlb_title = null;
    target.rv_contact_list = null;
    target.tv_search = null;
    target.tv_no_data = null;
    target.pg_load_url = null;

    // Clearing the listeners stops the views from holding the activity after unbinding.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvOk.setOnClickListener(null);
    viewIvOk = null;
  }
}
