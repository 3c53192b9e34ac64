/*
 * Connects ResetPasswordActivity to its layout. Each required view is found by id, cast and stored
 * in the activity's package-visible fields. Click listeners on the back and validate views forward
 * to backClick and validateClick. unbind reverses all of this and may succeed only once.
 */
package com.pelravex.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravex.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which marks the bindings as cleared.
   */
  private ResetPasswordActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View viewToolbarBack;
  private View viewBtnValidate;

  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    // Uses the window's decor view as the search root, so it must run after setContentView has
    // inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Fails if the id is missing; the description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'ivBack' and method 'backClick'");
    target.ivBack = Utils.castView(view, R.id.toolbar_back, "field 'ivBack'", ImageView.class);
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    target.edt_curr_passw = Utils.findRequiredViewAsType(source, R.id.edt_curr_passw, "field 'edt_curr_passw'", EditText.class);
    target.edt_new_passw = Utils.findRequiredViewAsType(source, R.id.edt_new_passw, "field 'edt_new_passw'", EditText.class);
    target.edt_reenter_passw = Utils.findRequiredViewAsType(source, R.id.edt_reenter_passw, "field 'edt_reenter_passw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_validate, "field 'btn_validate' and method 'validateClick'");
    target.btn_validate = Utils.castView(view, R.id.btn_validate, "field 'btn_validate'", Button.class);
    viewBtnValidate = view;
    // This listener sits in front of validateClick's own 2500 ms guard, so taps are filtered
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.validateClick();
      }
    });
    target.pg_load_url = Utils.findRequiredViewAsType(source, R.id.pg_load_url, "field 'pg_load_url'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // The target is cleared before the fields, so a second call throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.edt_curr_passw = null;
    target.edt_new_passw = null;
    target.edt_reenter_passw = null;
    target.btn_validate = null;
    target.pg_load_url = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners that capture target.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewBtnValidate.setOnClickListener(null);
    viewBtnValidate = null;
  }
}
