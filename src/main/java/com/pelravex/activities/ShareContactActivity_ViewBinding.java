/*
 * Connects ShareContactActivity's view fields to the views in its layout, looking each up by id
 * and casting it to the field's type. It also routes clicks on the back and share views to
 * backClick and shareClick through ButterKnife's DebouncingOnClickListener. unbind clears every
 * field and both listeners, and may run only once per binding.
 */
package com.pelravex.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravex.R;

public class ShareContactActivity_ViewBinding implements Unbinder {
    private ShareContactActivity target;

    private View viewToolbarBack;
    private View viewIvShare;

    public ShareContactActivity_ViewBinding(ShareContactActivity target) {
        // Binds against the window's decor view, so each id is searched in the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public ShareContactActivity_ViewBinding(ShareContactActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'iv_back' and method 'backClick'");
        target.iv_back = Utils.castView(view, R.id.toolbar_back, "field 'iv_back'", ImageView.class);
        // The clickable views are kept so unbind can remove their listeners.
        viewToolbarBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backClick();
            }
        });
        target.tv_tlb_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tv_tlb_title'", TextView.class);
        target.rv_contact_list = Utils.findRequiredViewAsType(source, R.id.rv_contact_list, "field 'rv_contact_list'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'iv_share' and method 'shareClick'");
        target.iv_share = Utils.castView(view, R.id.iv_share, "field 'iv_share'", ImageView.class);
        viewIvShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareClick();
            }
        });
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
        target.pg_load_url = Utils.findRequiredViewAsType(source, R.id.pg_load_url, "field 'pg_load_url'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ShareContactActivity target = this.target;
        // A second unbind throws, since target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_back = null;
        target.tv_tlb_title = null;
        target.rv_contact_list = null;
        target.iv_share = null;
        target.tv_search = null;
        target.tv_no_data = null;
        target.pg_load_url = null;

        viewToolbarBack.setOnClickListener(null);
        viewToolbarBack = null;
        viewIvShare.setOnClickListener(null);
        viewIvShare = null;
    }
}
