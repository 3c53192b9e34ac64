/*
 * Connects a notification row's avatar, name, text and time views to the fields of
 * NotificationAdapter.ViewHolder. The constructor finds each view by id in the row and fails if
 * one is missing or of another type. unbind clears the fields and may run only once, since a
 * second call throws.
 */
package com.pelravex.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravex.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class NotificationAdapter$ViewHolder_ViewBinding implements Unbinder {
    private NotificationAdapter.ViewHolder target;

    public NotificationAdapter$ViewHolder_ViewBinding(
            NotificationAdapter.ViewHolder target, View source) {
        this.target = target;

        target.iv_profile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_profile'", CircleImageView.class);
        target.tv_profile_name = Utils.findRequiredViewAsType(source, R.id.tv_profile_name, "field 'tv_profile_name'", TextView.class);
        // The field names tv_ntfy_text and tv_ntfy_time map to the ids tv_noti_text and
        // tv_noti_time.
        target.tv_ntfy_text = Utils.findRequiredViewAsType(source, R.id.tv_noti_text, "field 'tv_ntfy_text'", TextView.class);
        target.tv_ntfy_time = Utils.findRequiredViewAsType(source, R.id.tv_noti_time, "field 'tv_ntfy_time'", TextView.class);
    }

    @Override
    public void unbind() {
        NotificationAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_profile = null;
        target.tv_profile_name = null;
        target.tv_ntfy_text = null;
        target.tv_ntfy_time = null;
    }
}
