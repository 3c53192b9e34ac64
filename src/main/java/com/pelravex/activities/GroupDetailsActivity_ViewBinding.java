/*
 * Connects GroupDetailsActivity's collapsing toolbar, group image, participant list and action
 * rows to its fields, and sends four clicks (back, edit, exit group, add participant) to its
 * handlers. The clickable views are kept in fields of this class so that unbind can detach their
 * listeners after it nulls the activity's ten fields. A lookup fails during construction when a
 * required id is absent or its view has another type, and a second unbind throws.
 */
package com.pelravex.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout;
import com.pelravex.R;

public class GroupDetailsActivity_ViewBinding implements Unbinder {
  private GroupDetailsActivity target;

  private View toolbarBackView;

  private View toolbarEditView;

  private View llExitGroupView;

  private View rlAddParticipantView;

  public GroupDetailsActivity_ViewBinding(GroupDetailsActivity target) {
    // The decor view is used as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public GroupDetailsActivity_ViewBinding(final GroupDetailsActivity target, View source) {
    this.target = target;

    View view;
    // These views are bound with a typed lookup and no click handler.
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.ctl_group_details, "field 'collapsingToolbarLayout'", SubtitleCollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'iv_back' and method 'onClickBack'");
    target.iv_back = Utils.castView(view, R.id.toolbar_back, "field 'iv_back'", ImageView.class);
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_edit, "field 'iv_edit' and method 'onClickEdit'");
    target.iv_edit = Utils.castView(view, R.id.toolbar_edit, "field 'iv_edit'", ImageView.class);
    toolbarEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEdit();
      }
    });
    target.group_image = Utils.findRequiredViewAsType(source, R.id.group_image, "field 'group_image'", ImageView.class);
    target.rv_users_list = Utils.findRequiredViewAsType(source, R.id.rv_users_list, "field 'rv_users_list'", RecyclerView.class);
    // The tv_participants field is bound to the total_participants id; the field name and the id
    // differ.
    target.tv_participants = Utils.findRequiredViewAsType(source, R.id.total_participants, "field 'tv_participants'", TextView.class);
    // Exit group and add participant are whole layouts made clickable rather than buttons, so they
    // are cast to LinearLayout and RelativeLayout.
    view = Utils.findRequiredView(source, R.id.ll_exit_group, "field 'll_exit_group' and method 'onExitGroup'");
    target.ll_exit_group = Utils.castView(view, R.id.ll_exit_group, "field 'll_exit_group'", LinearLayout.class);
    llExitGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitGroup();
      }
    });
    target.pg_load_url = Utils.findRequiredViewAsType(source, R.id.pg_load_url, "field 'pg_load_url'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.rl_add_participant, "field 'rl_add_participant' and method 'onAddParticipants'");
    target.rl_add_participant = Utils.castView(view, R.id.rl_add_participant, "field 'rl_add_participant'", RelativeLayout.class);
    rlAddParticipantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddParticipants();
      }
    });
  }

  @Override
  public void unbind() {
    GroupDetailsActivity target = this.target;
    // Calling unbind twice throws, because target is already null the second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collapsingToolbarLayout = null;
    target.toolbar = null;
    target.iv_back = null;
    target.iv_edit = null;
    target.group_image = null;
    target.rv_users_list = null;
    target.tv_participants = null;
    target.ll_exit_group = null;
    target.pg_load_url = null;
    target.rl_add_participant = null;

    // Removing the listeners needs these stored views, because the activity's matching fields were
    // nulled just above.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    toolbarEditView.setOnClickListener(null);
    toolbarEditView = null;
    llExitGroupView.setOnClickListener(null);
    llExitGroupView = null;
    rlAddParticipantView.setOnClickListener(null);
    rlAddParticipantView = null;
  }
}
