/*
 * Binds ProfileSettingActivity's views and click handlers by resource id, and undoes that on
 * unbind. Each clickable row is looked up, cast into its activity field and kept in a view field.
 * Its DebouncingOnClickListener forwards to the matching handler method. unbind may run once; it
 * nulls every bound field and then detaches the six listeners.
 */
package com.pelravex.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravex.R;

public class ProfileSettingActivity_ViewBinding implements Unbinder {
  private ProfileSettingActivity target;

  /**
   * Kept only so unbind can remove the click listeners after the activity fields are cleared.
   */
  private View viewToolbarBack;

  private View viewFlCprofile;

  private View viewFlCpassw;

  private View viewFlShareApp;

  private View viewFlLogout;

  private View viewFlLanguage;

  public ProfileSettingActivity_ViewBinding(ProfileSettingActivity target) {
    // Uses the window decor view as the lookup root, so setContentView must have run first, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id or a view of the wrong type makes the Utils lookups throw, with the field and
   * method named in the message, instead of leaving a field null.
   */
  public ProfileSettingActivity_ViewBinding(final ProfileSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'iv_back' and method 'backClick'");
    target.iv_back = Utils.castView(view, R.id.toolbar_back, "field 'iv_back'", ImageView.class);
    viewToolbarBack = view;
    // ButterKnife's click debounce applies here, on top of the activity's own timestamp checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    target.tv_tlb_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tv_tlb_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_cprofile, "field 'fl_cprofile' and method 'profileClick'");
    target.fl_cprofile = Utils.castView(view, R.id.fl_cprofile, "field 'fl_cprofile'", FrameLayout.class);
    viewFlCprofile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_cpassw, "field 'fl_cpassw' and method 'passwClick'");
    target.fl_cpassw = Utils.castView(view, R.id.fl_cpassw, "field 'fl_cpassw'", FrameLayout.class);
    viewFlCpassw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.passwClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_share_app, "field 'fl_share_app' and method 'shareAppClick'");
    target.fl_share_app = Utils.castView(view, R.id.fl_share_app, "field 'fl_share_app'", FrameLayout.class);
    viewFlShareApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareAppClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_logout, "field 'fl_logout' and method 'logoutClick'");
    target.fl_logout = Utils.castView(view, R.id.fl_logout, "field 'fl_logout'", FrameLayout.class);
    viewFlLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_language, "field 'fl_language' and method 'langClick'");
    target.fl_language = Utils.castView(view, R.id.fl_language, "field 'fl_language'", FrameLayout.class);
    viewFlLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.langClick();
      }
    });
    // These views get no listener here; the switch listener is attached in initProcess.
    target.switchNotifications = Utils.findRequiredViewAsType(source, R.id.switchNotifications, "field 'switchNotifications'", SwitchCompat.class);
    target.tv_cprofile = Utils.findRequiredViewAsType(source, R.id.tv_cprofile, "field 'tv_cprofile'", TextView.class);
    target.tv_cpassw = Utils.findRequiredViewAsType(source, R.id.tv_cpassw, "field 'tv_cpassw'", TextView.class);
    target.tv_share_app = Utils.findRequiredViewAsType(source, R.id.tv_share_app, "field 'tv_share_app'", TextView.class);
    target.tv_noti = Utils.findRequiredViewAsType(source, R.id.tv_noti, "field 'tv_noti'", TextView.class);
    target.tv_language_select = Utils.findRequiredViewAsType(source, R.id.tv_language_select, "field 'tv_language_select'", TextView.class);
    target.tv_logout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'tv_logout'", TextView.class);
    target.pg_load_url = Utils.findRequiredViewAsType(source, R.id.pg_load_url, "field 'pg_load_url'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ProfileSettingActivity target = this.target;
    // A second unbind throws instead of failing later on the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_tlb_title = null;
    target.fl_cprofile = null;
    target.fl_cpassw = null;
    target.fl_share_app = null;
    target.fl_logout = null;
    target.fl_language = null;
    target.switchNotifications = null;
    target.tv_cprofile = null;
    target.tv_cpassw = null;
    target.tv_share_app = null;
    target.tv_noti = null;
    target.tv_language_select = null;
    target.tv_logout = null;
    target.pg_load_url = null;

    // Listeners are cleared before the references are dropped, so the views keep no callbacks into
    // the activity.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewFlCprofile.setOnClickListener(null);
    viewFlCprofile = null;
    viewFlCpassw.setOnClickListener(null);
    viewFlCpassw = null;
    viewFlShareApp.setOnClickListener(null);
    viewFlShareApp = null;
    viewFlLogout.setOnClickListener(null);
    viewFlLogout = null;
    viewFlLanguage.setOnClickListener(null);
    viewFlLanguage = null;
  }
}
