/*
 * Connects the chat screen's layout views to fields on a ChatActivity and sends clicks on seven
 * views to the activity's handler methods. The two-argument constructor finds each view by id
 * inside the source view and assigns it to the matching activity field. For each clickable view it
 * also keeps the view in a private field so that unbind can detach its listener later.
 * Construction must happen after the layout is in place, and unbind may be called only once.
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

public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it to tell whether the bindings are still live.
   */
  private ChatActivity target;

  /**
   * These seven fields hold the clickable views so unbind can clear their listeners. They are kept
   * apart from the activity fields because btn_voice_send has no activity field of its own.
   */
  private View viewToolbarBack;

  private View viewChatSend;

  private View viewVoiceRecording;

  private View viewVoiceDiscard;

  private View viewSelectImage;

  private View viewSelectVideo;

  private View viewVoiceSend;

  /**
   * Binds against the window's decor view, so the activity's layout must already be inflated into
   * it. For example, calling this before setContentView makes the first required lookup fail.
   */
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if an id is missing from source or the view is not of the stated class, and
   * the quoted description goes into the message. A layout change that drops or retypes any of
   * these ids therefore fails here, not at first use.
   */
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are found once as a plain View, cast for the field, and then kept, so the
    // same instance gets both the field and the listener.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'iv_back' and method 'onBackClick'");
    target.iv_back = Utils.castView(view, R.id.toolbar_back, "field 'iv_back'", ImageView.class);
    viewToolbarBack = view;
    // The debouncing listener filters rapid repeat taps before doClick forwards them to the
    // activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    // Views with no handler are looked up and cast in one step and are not kept here, since unbind
    // only has to null their activity fields.
    target.tv_tlb_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tv_tlb_title'", TextView.class);
    target.tv_tlb_indicator = Utils.findRequiredViewAsType(source, R.id.toolbar_indicator, "field 'tv_tlb_indicator'", TextView.class);
    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.toolbar_profile, "field 'iv_profile'", CircleImageView.class);
    target.rv_chat_messages = Utils.findRequiredViewAsType(source, R.id.rv_chat_messages, "field 'rv_chat_messages'", RecyclerView.class);
    target.tvMsgNoData = Utils.findRequiredViewAsType(source, R.id.tv_msg_no_data, "field 'tvMsgNoData'", TextView.class);
    target.edt_chat_msg = Utils.findRequiredViewAsType(source, R.id.edt_chat_msg, "field 'edt_chat_msg'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_chat_send, "field 'btn_chat_send' and method 'onClickSendTextChat'");
    target.btn_chat_send = Utils.castView(view, R.id.btn_chat_send, "field 'btn_chat_send'", ImageView.class);
    viewChatSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSendTextChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_voice_recording, "field 'btn_voice_recording' and method 'onClickRecording'");
    target.btn_voice_recording = Utils.castView(view, R.id.btn_voice_recording, "field 'btn_voice_recording'", ImageView.class);
    viewVoiceRecording = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRecording();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_voice_discard, "field 'btn_voice_discard' and method 'onClickDiscardVoice'");
    target.btn_voice_discard = Utils.castView(view, R.id.btn_voice_discard, "field 'btn_voice_discard'", ImageView.class);
    viewVoiceDiscard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDiscardVoice();
      }
    });
    target.voice_timer = Utils.findRequiredViewAsType(source, R.id.voice_timer, "field 'voice_timer'", Chronometer.class);
    target.pg_chat = Utils.findRequiredViewAsType(source, R.id.pg_chat, "field 'pg_chat'", ProgressBar.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.layout_chat_container, "field 'rootLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.select_image, "field 'select_image' and method 'onSelectImage'");
    target.select_image = Utils.castView(view, R.id.select_image, "field 'select_image'", ImageView.class);
    viewSelectImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_video, "field 'select_video' and method 'onSelectVideo'");
    target.select_video = Utils.castView(view, R.id.select_video, "field 'select_video'", ImageView.class);
    viewSelectVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectVideo();
      }
    });
    target.ll_choose_media = Utils.findRequiredViewAsType(source, R.id.ll_choose_media, "field 'll_choose_media'", LinearLayout.class);
    target.rl_text_chat = Utils.findRequiredViewAsType(source, R.id.rl_text_chat, "field 'rl_text_chat'", RelativeLayout.class);
    target.rl_voice_chat = Utils.findRequiredViewAsType(source, R.id.rl_voice_chat, "field 'rl_voice_chat'", RelativeLayout.class);
    // This button has only a click handler, so no activity field is assigned, and viewVoiceSend is
    // its only reference in this class.
    view = Utils.findRequiredView(source, R.id.btn_voice_send, "method 'onClickSendVoiceChat'");
    viewVoiceSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSendVoiceChat();
      }
    });
  }

  /**
   * Undoes what the constructor set up, in both directions: the activity's view fields and each
   * view's listener that points back at the activity.
   */
  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the binding already counts as unbound even if a later
    // step throws.
    this.target = null;

    target.iv_back = null;
    target.tv_tlb_title = null;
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

    // Removing each listener drops the anonymous class that captured the activity, so a view that
    // outlives unbind cannot call back into it.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewChatSend.setOnClickListener(null);
    viewChatSend = null;
    viewVoiceRecording.setOnClickListener(null);
    viewVoiceRecording = null;
    viewVoiceDiscard.setOnClickListener(null);
    viewVoiceDiscard = null;
    viewSelectImage.setOnClickListener(null);
    viewSelectImage = null;
    viewSelectVideo.setOnClickListener(null);
    viewSelectVideo = null;
    viewVoiceSend.setOnClickListener(null);
    viewVoiceSend = null;
  }
}
