/*
 * Connects ChangeProfileActivity to its layout. The constructor looks up each view by id under a
 * source view (by default the window's decor view), assigns it to the activity's package-visible
 * fields, and attaches debounced click listeners that call backClick, validateClick and
 * profileImageClick. unbind reverses all of this: it clears the fields and listeners and can run
 * only once per binding.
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

import com.hbb20.CountryCodePicker;
import com.pelravex.R;

/**
 * Keeps the activity and the three clickable views so that unbind can null the fields and detach
 * their listeners.
 */
public class ChangeProfileActivity_ViewBinding implements Unbinder {
    private ChangeProfileActivity target;
    private View viewToolbarBack;
    private View viewBtnValidate;
    private View viewIvProfile;

    public ChangeProfileActivity_ViewBinding(ChangeProfileActivity target) {
      // Binds against the whole window, so the content view must already be set, as onCreate does
      // before ButterKnife.bind.
      this(target, target.getWindow().getDecorView());
    }

    public ChangeProfileActivity_ViewBinding(final ChangeProfileActivity target, View source) {
      this.target = target;

      View view;
      // findRequiredView fails when the id is missing from the layout, and the description string
      // names the field and method in that error. The same view object is used for the field, the
      // saved reference and the listener.
      view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'iv_back' and method 'backClick'");
      target.iv_back = Utils.castView(view, R.id.toolbar_back, "field 'iv_back'", ImageView.class);
      viewToolbarBack = view;
      // The debouncing listener suppresses rapid repeat clicks before forwarding the click.
      // profileImageClick adds its own two-second guard on top of this.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.backClick();
        }
      });
      target.tv_tlb_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tv_tlb_title'", TextView.class);
      target.edt_first_name = Utils.findRequiredViewAsType(source, R.id.edt_first_name, "field 'edt_first_name'", EditText.class);
      target.edt_last_name = Utils.findRequiredViewAsType(source, R.id.edt_last_name, "field 'edt_last_name'", EditText.class);
      target.ccp_change_profile = Utils.findRequiredViewAsType(source, R.id.ccp_change_profile, "field 'ccp_change_profile'", CountryCodePicker.class);
      target.edt_phone_no = Utils.findRequiredViewAsType(source, R.id.edt_phone_no, "field 'edt_phone_no'", EditText.class);
      target.edt_email = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edt_email'", EditText.class);
      target.pg_profile_url = Utils.findRequiredViewAsType(source, R.id.pg_profile_url, "field 'pg_profile_url'", ProgressBar.class);
      view = Utils.findRequiredView(source, R.id.btn_validate, "field 'btn_validate' and method 'validateClick'");
      target.btn_validate = Utils.castView(view, R.id.btn_validate, "field 'btn_validate'", Button.class);
      viewBtnValidate = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.validateClick();
        }
      });
      view = Utils.findRequiredView(source, R.id.iv_profile, "field 'iv_profile' and method 'profileImageClick'");
      target.iv_profile = Utils.castView(view, R.id.iv_profile, "field 'iv_profile'", ImageView.class);
      viewIvProfile = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.profileImageClick();
        }
      });
      target.pg_load_url = Utils.findRequiredViewAsType(source, R.id.pg_load_url, "field 'pg_load_url'", ProgressBar.class);
    }

    @Override
    public void unbind() {
      ChangeProfileActivity target = this.target;
      // A second call throws, because the first call sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.iv_back = null;
      target.tv_tlb_title = null;
      target.edt_first_name = null;
      target.edt_last_name = null;
      target.ccp_change_profile = null;
      target.edt_phone_no = null;
      target.edt_email = null;
      target.pg_profile_url = null;
      target.btn_validate = null;
      target.iv_profile = null;
      target.pg_load_url = null;

      // Listeners are removed from the saved views so they no longer reference the activity after
      // unbinding.
      viewToolbarBack.setOnClickListener(null);
      viewToolbarBack = null;
      viewBtnValidate.setOnClickListener(null);
      viewBtnValidate = null;
      viewIvProfile.setOnClickListener(null);
      viewIvProfile = null;
    }
  }
