/*
 * Binds ForgotPassActivity's back button, title, email field, loader and send button onto its
 * fields, and sends clicks on the two buttons to backClick and sendClick. Each lookup goes through
 * a required-view helper, so a missing id or a wrong type fails when binding. unbind nulls the
 * fields, detaches both click listeners, and throws if called a second time.
 */
package com.pelravex.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravex.R;

public class ForgotPassActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private ForgotPassActivity target;

  private View viewToolbarBack;

  /**
   * Kept only so that unbind can detach the send listener.
   */
  private View viewBtnSend;

  @UiThread
  public ForgotPassActivity_ViewBinding(ForgotPassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPassActivity_ViewBinding(final ForgotPassActivity target, View source) {
    this.target = target;

    View view;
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
    target.edt_email = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edt_email'", EditText.class);
    target.pg_load_url = Utils.findRequiredViewAsType(source, R.id.pg_load_url, "field 'pg_load_url'", ProgressBar.class);
    // Reuses the same local variable. viewBtnSend keeps the send button so its listener can be
    // removed in unbind.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'sendClick'");
    target.btn_send = Utils.castView(view, R.id.btn_send, "field 'btn_send'", Button.class);
    viewBtnSend = view;
    // sendClick runs through the debouncing listener, so rapid repeat taps on send are suppressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPassActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.edt_email = null;
    target.pg_load_url = null;
    target.btn_send = null;

    // The listeners are removed after the fields are nulled, because the saved views still hold
    // them.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewBtnSend.setOnClickListener(null);
    viewBtnSend = null;
  }
}
