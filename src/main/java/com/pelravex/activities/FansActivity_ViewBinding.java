/*
 * Binds FansActivity's toolbar, search, list and progress views from a view hierarchy and routes
 * toolbar-back clicks to the activity's backClick. unbind clears every bound field and the click
 * listener, and it may run only once.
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

public class FansActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; unbind treats null as bindings already cleared.
   */
  private FansActivity target;

  /**
   * Kept so unbind can detach the listener even though the activity's field is nulled first.
   */
  private View viewToolbarBack;

  @UiThread
  public FansActivity_ViewBinding(FansActivity target) {
    // Uses the decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FansActivity_ViewBinding(final FansActivity target, View source) {
    this.target = target;

    View view;
    // The toolbar_back id fills the field named iv_back. A missing view throws an error that
    // carries this description.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'iv_back' and method 'backClick'");
    target.iv_back = Utils.castView(view, R.id.toolbar_back, "field 'iv_back'", ImageView.class);
    viewToolbarBack = view;
    // Debounced so rapid repeat taps do not trigger backClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    target.tv_tlb_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tv_tlb_title'", TextView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
    target.edt_search = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edt_search'", EditText.class);
    target.rv_fans_list = Utils.findRequiredViewAsType(source, R.id.rv_fans_list, "field 'rv_fans_list'", RecyclerView.class);
    target.pg_load_url = Utils.findRequiredViewAsType(source, R.id.pg_load_url, "field 'pg_load_url'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FansActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_tlb_title = null;
    target.tv_no_data = null;
    target.edt_search = null;
    target.rv_fans_list = null;
    target.pg_load_url = null;

    // Detaching the listener lets the view stop holding the activity.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
  }
}
