/*
 * Connects LoginActivity to its layout. The two-argument constructor looks up each id in the
 * source view and stores it in the activity's matching field. For the three clickable views it
 * also attaches a listener that calls the activity's handler, and keeps the view so unbind can
 * detach it. unbind works once and leaves all six activity fields null.
 */
package com.pelravex.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravex.R;

/**
 * Finds LoginActivity's views in the layout and wires the login, forgot-password and sign-up
 * clicks. unbind undoes all of it.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; null marks the bindings as already undone.
   */
  private LoginActivity target;

  private View viewBtnLogin;

  private View viewTvForgotPassword;

  private View viewTvSignUp;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view is not an EditText; the quoted text
    // names the field in that error.
    target.edt_email = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edt_email'", EditText.class);
    target.edt_password = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edt_password'", EditText.class);
    // One lookup serves both the field and the click listener, so the description names both.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'loginClick'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
    viewBtnLogin = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks; loginClick then applies its
    // own 2000 ms check on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_password, "field 'tv_forgot_password' and method 'forgotPasswordClick'");
    target.tv_forgot_password = Utils.castView(view, R.id.tv_forgot_password, "field 'tv_forgot_password'", TextView.class);
    viewTvForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign_up, "field 'tv_sign_up' and method 'signUpClick'");
    target.tv_sign_up = Utils.castView(view, R.id.tv_sign_up, "field 'tv_sign_up'", TextView.class);
    viewTvSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUpClick();
      }
    });
    target.pg_login = Utils.findRequiredViewAsType(source, R.id.pg_login, "field 'pg_login'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on view fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_email = null;
    target.edt_password = null;
    target.btn_login = null;
    target.tv_forgot_password = null;
    target.tv_sign_up = null;
    target.pg_login = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the activity.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewTvForgotPassword.setOnClickListener(null);
    viewTvForgotPassword = null;
    viewTvSignUp.setOnClickListener(null);
    viewTvSignUp = null;
  }
}
