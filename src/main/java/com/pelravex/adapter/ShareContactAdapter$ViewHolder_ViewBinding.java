/*
 * Binds the avatar, check mark, name and last-message views of a contact row to
 * ShareContactAdapter.ViewHolder fields by id, failing if a view is missing or of the wrong type.
 * unbind nulls those fields and throws if called a second time, so it belongs to a single teardown
 * of the row.
 */
package com.pelravex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravex.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShareContactAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ShareContactAdapter.ViewHolder target;

    public ShareContactAdapter$ViewHolder_ViewBinding(
            ShareContactAdapter.ViewHolder target, View source) {
        this.target = target;

        target.iv_profile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_profile'", CircleImageView.class);
        // This is the image the holder switches between the checked and unchecked drawables.
        target.iv_profile_chk = Utils.findRequiredViewAsType(source, R.id.iv_profile_chk, "field 'iv_profile_chk'", ImageView.class);
        target.tv_profile_name = Utils.findRequiredViewAsType(source, R.id.tv_profile_name, "field 'tv_profile_name'", TextView.class);
        target.tv_last_message = Utils.findRequiredViewAsType(source, R.id.tv_last_message, "field 'tv_last_message'", TextView.class);
    }

    @Override
    public void unbind() {
        ShareContactAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_profile = null;
        target.iv_profile_chk = null;
        target.tv_profile_name = null;
        target.tv_last_message = null;
    }
}
