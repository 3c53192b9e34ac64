package com.pelravex.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravex.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding class that ButterKnife.bind uses to fill ChatHistoryViewHolder's fields from the
 * chat_history_item_layout row. unbind clears them again.
 */
public class ChatHistoryViewHolder_ViewBinding implements Unbinder {
  private ChatHistoryViewHolder target;

  /**
   * findRequiredViewAsType throws if an id is missing from the layout or the view has another
   * class, so the layout and these fields must change together.
   */
  @UiThread
  public ChatHistoryViewHolder_ViewBinding(ChatHistoryViewHolder target, View source) {
    this.target = target;

    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_profile'", CircleImageView.class);
    target.tv_profile_name = Utils.findRequiredViewAsType(source, R.id.tv_profile_name, "field 'tv_profile_name'", TextView.class);
    target.tv_last_message = Utils.findRequiredViewAsType(source, R.id.tv_last_message, "field 'tv_last_message'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_unread_count = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'tv_unread_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatHistoryViewHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_profile = null;
    target.tv_profile_name = null;
    target.tv_last_message = null;
    target.tv_time = null;
    target.tv_unread_count = null;
  }
}
