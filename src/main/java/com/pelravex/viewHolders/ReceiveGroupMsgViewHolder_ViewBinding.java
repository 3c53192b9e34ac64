/*
 * Binds the views of a received group-message row to the fields of a ReceiveGroupMsgViewHolder and
 * later clears them. The constructor finds each view by id under the given source view and stores
 * it, cast, in the holder's field of the same name. Together these views cover text, image,
 * shared-video and voice-message content, plus the sender and time labels. unbind nulls the same
 * fields, and it can succeed only once for each binding.
 */
package com.pelravex.viewHolders;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravex.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReceiveGroupMsgViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder while it is bound; unbind sets it to null, and a null here means the bindings
   * were already cleared.
   */
  private ReceiveGroupMsgViewHolder target;

  /**
   * Runs on the UI thread because it walks the view tree of source.
   */
  @UiThread
  public ReceiveGroupMsgViewHolder_ViewBinding(ReceiveGroupMsgViewHolder target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing under source or the view has another type; the quoted
    // text names the field in that error.
    target.cl_video_share = Utils.findRequiredViewAsType(source, R.id.cl_video_share, "field 'cl_video_share'", ConstraintLayout.class);
    target.msg_text_message = Utils.findRequiredViewAsType(source, R.id.msg_text_message, "field 'msg_text_message'", TextView.class);
    // The sender avatar and iv_profile are CircleImageView, so layouts must use that class for
    // these ids.
    target.iv_sender_image = Utils.findRequiredViewAsType(source, R.id.iv_sender_image, "field 'iv_sender_image'", CircleImageView.class);
    target.tv_sender_name = Utils.findRequiredViewAsType(source, R.id.tv_sender_name, "field 'tv_sender_name'", TextView.class);
    target.msg_text_time = Utils.findRequiredViewAsType(source, R.id.msg_text_time, "field 'msg_text_time'", TextView.class);
    target.iv_video_share = Utils.findRequiredViewAsType(source, R.id.iv_video_share, "field 'iv_video_share'", ImageView.class);
    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_profile'", CircleImageView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_caption = Utils.findRequiredViewAsType(source, R.id.tv_caption, "field 'tv_caption'", TextView.class);
    target.tv_time_ago = Utils.findRequiredViewAsType(source, R.id.tv_time_ago, "field 'tv_time_ago'", TextView.class);
    target.msg_video_text = Utils.findRequiredViewAsType(source, R.id.msg_video_text, "field 'msg_video_text'", TextView.class);
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
    target.rl_image_view = Utils.findRequiredViewAsType(source, R.id.rl_image_view, "field 'rl_image_view'", RelativeLayout.class);
    target.ll_voice_message = Utils.findRequiredViewAsType(source, R.id.ll_voice_message, "field 'll_voice_message'", LinearLayout.class);
    target.pg_image = Utils.findRequiredViewAsType(source, R.id.pg_image, "field 'pg_image'", ProgressBar.class);
    target.iv_play_video = Utils.findRequiredViewAsType(source, R.id.iv_play_video, "field 'iv_play_video'", ImageView.class);
    target.iv_play_audio = Utils.findRequiredViewAsType(source, R.id.iv_play_audio, "field 'iv_play_audio'", ImageView.class);
    target.audio_seek_bar = Utils.findRequiredViewAsType(source, R.id.audio_seek_bar, "field 'audio_seek_bar'", SeekBar.class);
    // The voice timer is a Chronometer, so the layout's view for this id must be one.
    target.voice_timer = Utils.findRequiredViewAsType(source, R.id.voice_timer, "field 'voice_timer'", Chronometer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Kept in a local so the fields can still be cleared after this.target is set to null.
    ReceiveGroupMsgViewHolder target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The same 19 fields set in the constructor are nulled here, so a field added there must also
    // be cleared in this list.
    target.cl_video_share = null;
    target.msg_text_message = null;
    target.iv_sender_image = null;
    target.tv_sender_name = null;
    target.msg_text_time = null;
    target.iv_video_share = null;
    target.iv_profile = null;
    target.tv_user_name = null;
    target.tv_caption = null;
    target.tv_time_ago = null;
    target.msg_video_text = null;
    target.iv_image = null;
    target.rl_image_view = null;
    target.ll_voice_message = null;
    target.pg_image = null;
    target.iv_play_video = null;
    target.iv_play_audio = null;
    target.audio_seek_bar = null;
    target.voice_timer = null;
  }
}
