/*
 * Binds SignUpGenderActivity's annotated fields to views and routes clicks to its handler methods,
 * in the form ButterKnife.bind uses. The constructor looks up each id under the source root and
 * casts the view into the activity's package-private field. For the back arrow, both gender images
 * and the sign-up button it also sets a debouncing listener that calls onBackPress, onFemaleClick,
 * onMaleClick or onSignUpClick. unbind reverses this by clearing the fields and listeners, and it
 * may run only once.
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

@SuppressWarnings("ALL")
public class SignUpGenderActivity_ViewBinding implements Unbinder {
    /**
     * Held so unbind can clear the bound fields; setting it to null marks the binding as used up.
     */
    private SignUpGenderActivity target;

    /**
     * Clickable views are kept here so unbind can still detach their listeners after the target's
     * fields are cleared.
     */
    private View viewToolbarBack;
    private View viewIvFemale;
    private View viewIvMale;
    private View viewBtnSignUpGender;

    public SignUpGenderActivity_ViewBinding(SignUpGenderActivity target) {
        // Uses the window's decor view as the root, so each id is searched in the activity's whole
        // view hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    public SignUpGenderActivity_ViewBinding(final SignUpGenderActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'iv_back' and method 'onBackPress'");
        target.iv_back = Utils.castView(view, R.id.toolbar_back, "field 'iv_back'", ImageView.class);
        viewToolbarBack = view;
        // The debouncing listener ignores rapid repeat clicks, which adds to the activity's own
        // 2000 ms guard on sign-up.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPress();
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tv_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_female, "field 'iv_female' and method 'onFemaleClick'");
        target.iv_female = Utils.castView(view, R.id.iv_female, "field 'iv_female'", ImageView.class);
        viewIvFemale = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFemaleClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_male, "field 'iv_male' and method 'onMaleClick'");
        target.iv_male = Utils.castView(view, R.id.iv_male, "field 'iv_male'", ImageView.class);
        viewIvMale = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMaleClick();
            }
        });
        target.edt_dd = Utils.findRequiredViewAsType(source, R.id.edt_dd, "field 'edt_dd'", EditText.class);
        target.edt_mm = Utils.findRequiredViewAsType(source, R.id.edt_mm, "field 'edt_mm'", EditText.class);
        target.edt_yyyy = Utils.findRequiredViewAsType(source, R.id.edt_yyyy, "field 'edt_yyyy'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_sign_up_gender, "field 'btn_sign_up' and method 'onSignUpClick'");
        target.btn_sign_up = Utils.castView(view, R.id.btn_sign_up_gender, "field 'btn_sign_up'", Button.class);
        viewBtnSignUpGender = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignUpClick();
            }
        });
        target.progress_gender = Utils.findRequiredViewAsType(source, R.id.progress_gender, "field 'progress_gender'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SignUpGenderActivity target = this.target;
        // A second unbind call throws instead of repeating the cleanup.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.iv_back = null;
        target.tv_title = null;
        target.iv_female = null;
        target.iv_male = null;
        target.edt_dd = null;
        target.edt_mm = null;
        target.edt_yyyy = null;
        target.btn_sign_up = null;
        target.progress_gender = null;

        // Removing the listeners means the views no longer reference the activity through the
        // anonymous classes.
        viewToolbarBack.setOnClickListener(null);
        viewToolbarBack = null;
        viewIvFemale.setOnClickListener(null);
        viewIvFemale = null;
        viewIvMale.setOnClickListener(null);
        viewIvMale = null;
        viewBtnSignUpGender.setOnClickListener(null);
        viewBtnSignUpGender = null;
    }
}
