/*
 * Wires ChatListFragment to its layout for ButterKnife. The constructor finds each required view
 * by id in the source view, casts it to the field's type and stores it in the fragment, then puts
 * a debounced click listener on the plus icon that calls plusClick. unbind clears those fields and
 * that listener, and throws if called a second time.
 */
package com.pelravex.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravex.R;

public class ChatListFragment_ViewBinding implements Unbinder {
  private ChatListFragment target;

  /**
   * Kept so unbind can take the click listener off the same view.
   */
  private View ivCreateNewView;

  @UiThread
  public ChatListFragment_ViewBinding(final ChatListFragment target, View source) {
    this.target = target;

    View view;
    target.rvChatHistory = Utils.findRequiredViewAsType(source, R.id.rv_chat_history, "field 'rvChatHistory'", RecyclerView.class);
    target.tvMsgNoData = Utils.findRequiredViewAsType(source, R.id.tv_msg_no_data, "field 'tvMsgNoData'", TextView.class);
    target.tv_tlb_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tv_tlb_title'", TextView.class);
    target.toolbar_back = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbar_back'", ImageView.class);
    // The plus view is found and cast in two steps because the untyped view is also needed for the
    // click listener.
    view = Utils.findRequiredView(source, R.id.iv_create_new, "field 'iv_plus' and method 'plusClick'");
    target.iv_plus = Utils.castView(view, R.id.iv_create_new, "field 'iv_plus'", ImageView.class);
    ivCreateNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.plusClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatListFragment target = this.target;
    // target is nulled next, so any second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvChatHistory = null;
    target.tvMsgNoData = null;
    target.tv_tlb_title = null;
    target.toolbar_back = null;
    target.iv_plus = null;

    ivCreateNewView.setOnClickListener(null);
    ivCreateNewView = null;
  }
}
