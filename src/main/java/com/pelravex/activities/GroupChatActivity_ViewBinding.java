/*
 * Connects GroupChatActivity's toolbar, message list, text input and voice-recording views to its
 * fields and sends nine clicks to its handler methods. Each clickable view is also kept in a field
 * of this class so that unbind can remove its listener; the voice send button has no field in the
 * activity and is kept only for that purpose. All views are looked up under one root, by default
 * the window's decor view, and a missing or wrongly typed view throws during construction. unbind
 * nulls the activity's fields, detaches the listeners, and throws if the bindings were already
 * cleared.
 */
package com.pelravex.activities;

import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravex.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupChatActivity_ViewBinding implements Unbinder {
  private GroupChatActivity target;

  /**
   * These views are held only so that unbind can detach their listeners after the activity's own
   * fields have been nulled.
   */
  private View toolbarBackView;

  private View toolbarTitleView;

  private View toolbarProfileView;

  private View btnChatSendView;

  private View btnVoiceRecordingView;

  private View btnVoiceDiscardView;

  private View selectImageView;

  private View selectVideoView;

  private View btnVoiceSendView;

  public GroupChatActivity_ViewBinding(GroupChatActivity target) {
    // The decor view is used as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public GroupChatActivity_ViewBinding(final GroupChatActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and castView then fails when the view is not
    // an ImageView; the description string is what appears in either error.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'iv_back' and method 'onBackClick'");
    target.iv_back = Utils.castView(view, R.id.toolbar_back, "field 'iv_back'", ImageView.class);
    toolbarBackView = view;
    // DebouncingOnClickListener drops further clicks until the main thread runs the reset it posts
    // after an accepted click, so a quick double tap calls onBackClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // This view has no click handler, so it is bound without a stored view or a listener.
    target.iv_tlb_options = Utils.findRequiredViewAsType(source, R.id.toolbar_options, "field 'iv_tlb_options'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_title, "field 'tv_tlb_title' and method 'onNameClick'");
    target.tv_tlb_title = Utils.castView(view, R.id.toolbar_title, "field 'tv_tlb_title'", TextView.class);
    toolbarTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameClick();
      }
    });
    target.tv_tlb_members = Utils.findRequiredViewAsType(source, R.id.toolbar_members, "field 'tv_tlb_members'", TextView.class);
    target.tv_tlb_indicator = Utils.findRequiredViewAsType(source, R.id.toolbar_indicator, "field 'tv_tlb_indicator'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_profile, "field 'iv_profile' and method 'onProfileClick'");
    target.iv_profile = Utils.castView(view, R.id.toolbar_profile, "field 'iv_profile'", CircleImageView.class);
    toolbarProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClick();
      }
    });
    target.rv_chat_messages = Utils.findRequiredViewAsType(source, R.id.rv_chat_messages, "field 'rv_chat_messages'", RecyclerView.class);
    target.tvMsgNoData = Utils.findRequiredViewAsType(source, R.id.tv_msg_no_data, "field 'tvMsgNoData'", TextView.class);
    target.edt_chat_msg = Utils.findRequiredViewAsType(source, R.id.edt_chat_msg, "field 'edt_chat_msg'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_chat_send, "field 'btn_chat_send' and method 'sendMessage'");
    target.btn_chat_send = Utils.castView(view, R.id.btn_chat_send, "field 'btn_chat_send'", ImageView.class);
    btnChatSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_voice_recording, "field 'btn_voice_recording' and method 'onClickRecording'");
    target.btn_voice_recording = Utils.castView(view, R.id.btn_voice_recording, "field 'btn_voice_recording'", ImageView.class);
    btnVoiceRecordingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRecording();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_voice_discard, "field 'btn_voice_discard' and method 'onClickDiscardVoice'");
    target.btn_voice_discard = Utils.castView(view, R.id.btn_voice_discard, "field 'btn_voice_discard'", ImageView.class);
    btnVoiceDiscardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDiscardVoice();
      }
    });
    target.voice_timer = Utils.findRequiredViewAsType(source, R.id.voice_timer, "field 'voice_timer'", Chronometer.class);
    target.pg_chat = Utils.findRequiredViewAsType(source, R.id.pg_chat, "field 'pg_chat'", ProgressBar.class);
    // The rootLayout field is bound to the layout_chat_container id; the field name and the id
    // differ.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.layout_chat_container, "field 'rootLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.select_image, "field 'select_image' and method 'onSelectImage'");
    target.select_image = Utils.castView(view, R.id.select_image, "field 'select_image'", ImageView.class);
    selectImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_video, "field 'select_video' and method 'onSelectVideo'");
    target.select_video = Utils.castView(view, R.id.select_video, "field 'select_video'", ImageView.class);
    selectVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectVideo();
      }
    });
    target.ll_choose_media = Utils.findRequiredViewAsType(source, R.id.ll_choose_media, "field 'll_choose_media'", LinearLayout.class);
    target.rl_text_chat = Utils.findRequiredViewAsType(source, R.id.rl_text_chat, "field 'rl_text_chat'", RelativeLayout.class);
    target.rl_voice_chat = Utils.findRequiredViewAsType(source, R.id.rl_voice_chat, "field 'rl_voice_chat'", RelativeLayout.class);
    // btn_voice_send is bound only for its click handler; the activity has no field for it, so
    // unbind has nothing to null for it.
    view = Utils.findRequiredView(source, R.id.btn_voice_send, "method 'onClickSendVoiceChat'");
    btnVoiceSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendVoiceChat();
      }
    });
  }

  @Override
  public void unbind() {
    GroupChatActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used up before any field is touched.
    this.target = null;

    target.iv_back = null;
    target.iv_tlb_options = null;
    target.tv_tlb_title = null;
    target.tv_tlb_members = null;
    target.tv_tlb_indicator = null;
    target.iv_profile = null;
    target.rv_chat_messages = null;
    target.tvMsgNoData = null;
    target.edt_chat_msg = null;
    target.btn_chat_send = null;
    target.btn_voice_recording = null;
    target.btn_voice_discard = null;
    target.voice_timer = null;
    target.pg_chat = null;
    target.rootLayout = null;
    target.select_image = null;
    target.select_video = null;
    target.ll_choose_media = null;
    target.rl_text_chat = null;
    target.rl_voice_chat = null;

    // The listeners are removed so that the views no longer reach the activity through the
    // anonymous listener objects.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    toolbarTitleView.setOnClickListener(null);
    toolbarTitleView = null;
    toolbarProfileView.setOnClickListener(null);
    toolbarProfileView = null;
    btnChatSendView.setOnClickListener(null);
    btnChatSendView = null;
    btnVoiceRecordingView.setOnClickListener(null);
    btnVoiceRecordingView = null;
    btnVoiceDiscardView.setOnClickListener(null);
    btnVoiceDiscardView = null;
    selectImageView.setOnClickListener(null);
    selectImageView = null;
    selectVideoView.setOnClickListener(null);
    selectVideoView = null;
    btnVoiceSendView.setOnClickListener(null);
    btnVoiceSendView = null;
  }
}
