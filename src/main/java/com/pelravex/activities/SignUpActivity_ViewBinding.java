/*
 * Connects SignUpActivity to its layout: each annotated field is looked up by id and assigned, and
 * three views get click listeners that call backClick, profileImageClick and signUpClick.
 * ButterKnife.bind creates this object from the activity's onCreate. unbind undoes all of this,
 * and it can run only once per instance.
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

import com.hbb20.CountryCodePicker;
import com.pelravex.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  /**
   * These three views are kept only so that unbind can remove their click listeners.
   */
  private View viewToolbarBack;

  private View viewIvProfileSignUp;

  private View viewBtnSignUp;

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    // Uses the window's decor view as the root for the id lookups, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout, and castView throws when the view
    // is not of the field's type. A layout change that breaks either fails here in onCreate rather
    // than later.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'ivBack' and method 'backClick'");
    target.ivBack = Utils.castView(view, R.id.toolbar_back, "field 'ivBack'", ImageView.class);
    viewToolbarBack = view;
    // DebouncingOnClickListener drops further clicks on any of these bound views until the main
    // thread re-enables it. This is separate from, and much shorter than, the two-second check
    // inside the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_profile_sign_up, "field 'ivProfile' and method 'profileImageClick'");
    target.ivProfile = Utils.castView(view, R.id.iv_profile_sign_up, "field 'ivProfile'", CircleImageView.class);
    viewIvProfileSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profileImageClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    target.edtFirstName = Utils.findRequiredViewAsType(source, R.id.fname_sign_up, "field 'edtFirstName'", EditText.class);
    target.edtLastName = Utils.findRequiredViewAsType(source, R.id.lname_sign_up, "field 'edtLastName'", EditText.class);
    target.edtCountryCode = Utils.findRequiredViewAsType(source, R.id.ccp_sign_up, "field 'edtCountryCode'", CountryCodePicker.class);
    target.edtPhoneNo = Utils.findRequiredViewAsType(source, R.id.phone_sign_up, "field 'edtPhoneNo'", EditText.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.email_sign_up, "field 'edtEmail'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.password_sign_up, "field 'edtPassword'", EditText.class);
    target.edtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_pass_sign_up, "field 'edtConfirmPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_sign_up, "field 'btnSignUp' and method 'signUpClick'");
    target.btnSignUp = Utils.castView(view, R.id.btn_sign_up, "field 'btnSignUp'", Button.class);
    viewBtnSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUpClick();
      }
    });
    target.pgProfileUrl = Utils.findRequiredViewAsType(source, R.id.progress_profile_url, "field 'pgProfileUrl'", ProgressBar.class);
    target.pgLoadUrl = Utils.findRequiredViewAsType(source, R.id.progress_sign_up, "field 'pgLoadUrl'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpActivity target = this.target;
    // A second call throws because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivProfile = null;
    target.tvTitle = null;
    target.edtFirstName = null;
    target.edtLastName = null;
    target.edtCountryCode = null;
    target.edtPhoneNo = null;
    target.edtEmail = null;
    target.edtPassword = null;
    target.edtConfirmPassword = null;
    target.btnSignUp = null;
    target.pgProfileUrl = null;
    target.pgLoadUrl = null;

    // Removing the listeners drops the views' references to the listeners, which call methods on
    // the activity.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewIvProfileSignUp.setOnClickListener(null);
    viewIvProfileSignUp = null;
    viewBtnSignUp.setOnClickListener(null);
    viewBtnSignUp = null;
  }
}
