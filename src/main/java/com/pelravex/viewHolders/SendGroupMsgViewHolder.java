/*
 * Binds one outgoing group chat message into a recycled RecyclerView row and sends the row's taps
 * back to the GroupChatAdapter. setDataToView shows the current user's label and avatar, sets the
 * status tick, and calls setViews so that only the layout for the message's media type is visible.
 * It then fills that layout: plain text, a shared feed post parsed from JSON, an image or video
 * thumbnail, or a voice note's length. The adapter drives voice playback after a play tap, which
 * passes this holder to it; it then calls setPlayPauseButton, timerSetBase, timerStartStop and
 * setSeekBar. Those calls use the Context stored by setDataToView, so they only work after a bind.
 */
package com.pelravex.viewHolders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.pelravex.R;
import com.pelravex.adapter.GroupChatAdapter;
import com.pelravex.enumclass.ChatMediaTypeEnum;
import com.pelravex.enumclass.ChatMsgReadStatusEnum;
import com.pelravex.model.FeedModel;
import com.pelravex.model.GroupChatMsgModel;
import com.pelravex.model.UserModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.DateTimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class SendGroupMsgViewHolder extends RecyclerView.ViewHolder {
    private final String TAG = SendGroupMsgViewHolder.class.getSimpleName();
    /**
     * Every view field is assigned by ButterKnife.bind in the constructor and stays null until
     * then; the fields are package-private so the binding class in the same package can assign
     * them.
     */
    @BindView(R.id.cl_video_share)
    ConstraintLayout cl_video_share;
    @BindView(R.id.msg_text_message)
    TextView msg_text_message;
    @BindView(R.id.iv_sender_image)
    CircleImageView iv_sender_image;
    @BindView(R.id.msg_text_time)
    TextView msg_text_time;
    @BindView(R.id.msg_text_sent_status)
    ImageView msg_text_sent_status;
    @BindView(R.id.iv_video_share)
    ImageView iv_video_share;
    @BindView(R.id.iv_profile)
    CircleImageView iv_profile;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.tv_sender_name)
    TextView tv_sender_name;
    @BindView(R.id.tv_caption)
    TextView tv_caption;
    @BindView(R.id.tv_time_ago)
    TextView tv_time_ago;
    @BindView(R.id.msg_video_text)
    TextView msg_video_text;
    @BindView(R.id.iv_image)
    ImageView iv_image;
    @BindView(R.id.rl_image_view)
    RelativeLayout rl_image_view;
    @BindView(R.id.ll_voice_message)
    LinearLayout ll_voice_message;
    @BindView(R.id.pg_image)
    ProgressBar pg_image;
    @BindView(R.id.iv_play_video)
    ImageView iv_play_video;
    @BindView(R.id.iv_play_audio)
    ImageView iv_play_audio;
    @BindView(R.id.audio_seek_bar)
    SeekBar audio_seek_bar;
    @BindView(R.id.voice_timer)
    Chronometer voice_timer;

    /**
     * Stored on each bind so that setPlayPauseButton can resolve drawables when the adapter calls
     * it later.
     */
    private Context context;
    /**
     * Can be null; every click handler checks it before calling, so a null adapter only makes taps
     * do nothing.
     */
    private final GroupChatAdapter groupChatAdapter;

    public SendGroupMsgViewHolder(View itemView, GroupChatAdapter groupChatAdapter) {
        super(itemView);
        // Must run before any field is read, since it fills all the @BindView fields from
        // itemView.
        ButterKnife.bind(this, itemView);
        this.groupChatAdapter = groupChatAdapter;
    }

    /**
     * Rows are recycled, so this resets visibility, text, images and every listener on each call
     * rather than relying on earlier state. userModel must be non-null, and the message's
     * created_datetime must be a decimal string, or Long.valueOf throws below.
     */
    public void setDataToView(Context context, GroupChatMsgModel groupChatMsgModel, UserModel userModel) {
        this.context = context;

        // A sent message always shows the "me" label and the current user's photo from userModel,
        // not any sender field of the message.
        tv_sender_name.setText(context.getString(R.string.label_me));
        Glide.with(context)
                .load(CommonFunctions.getProfileUrl(userModel.getUser_profile_photo()))
                .centerCrop()
                .error(R.drawable.ic_user_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(iv_sender_image);

        //Message status change
        setMessageStatus(groupChatMsgModel.getChat_status());
        msg_text_sent_status.setVisibility(View.VISIBLE);

        // Visibility is set first so that only the block filled below is shown. A media type that
        // matches no branch leaves every content block hidden.
        setViews(groupChatMsgModel.getMedia_type());
        if (groupChatMsgModel.getMedia_type() == ChatMediaTypeEnum.TEXT.getValue()) {
            msg_text_message.setText(groupChatMsgModel.getMessage());
        } else if (groupChatMsgModel.getMedia_type() == ChatMediaTypeEnum.MEDIA.getValue()) {
            // For shared feed posts the message body is a JSON FeedModel. Gson returns null for a
            // null or empty body, which the check below turns into blank fields.
            FeedModel feedModel = new Gson().fromJson(groupChatMsgModel.getMessage(), FeedModel.class);

            // The title view is shown only when a non-empty title exists. It is hidden explicitly
            // otherwise, so a recycled row does not keep an older title.
            if (groupChatMsgModel.getVideo_title() != null && !groupChatMsgModel.getVideo_title().isEmpty()) {
                msg_video_text.setText(groupChatMsgModel.getVideo_title());
                if (msg_video_text.getVisibility() == View.GONE) {
                    msg_video_text.setVisibility(View.VISIBLE);
                }
            } else {
                if (msg_video_text.getVisibility() == View.VISIBLE) {
                    msg_video_text.setVisibility(View.GONE);
                }
            }

            // Blank defaults are kept when the JSON yields no FeedModel, so the text views are
            // cleared instead of showing a previous row's values.
            String feedMedia = "";
            String profilePhoto = "";
            String userName = "";
            String caption = "";
            String timeAgo = "";
            if (feedModel != null) {
                feedMedia = CommonFunctions.getFeedUrl(feedModel.getFeed_media());
                profilePhoto = CommonFunctions.getProfileUrl(feedModel.getUser_profile_photo());
                userName = CommonFunctions.concatName(feedModel.getFirst_name(), feedModel.getLast_name());
                caption = CommonFunctions.decodeStringBase64(feedModel.getFeed_caption());
                timeAgo = feedModel.getTime_ago();
            }

            tv_user_name.setText(userName);
            tv_caption.setText(caption);
            tv_time_ago.setText(timeAgo);
            Glide.with(context)
                    .load(feedMedia)
                    .error(R.drawable.ic_user_placeholder)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .into(iv_video_share);

            Glide.with(context)
                    .load(profilePhoto)
                    .centerCrop()
                    .error(R.drawable.ic_user_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .into(iv_profile);
        } else if (groupChatMsgModel.getMedia_type() == ChatMediaTypeEnum.IMAGE.getValue()) {
            // The spinner is shown before the request starts, and the listener hides it whether
            // the load succeeds or fails.
            pg_image.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(CommonFunctions.getMediaUrl(groupChatMsgModel.getFilename()))
                    .centerCrop()
                    .error(R.drawable.ic_app_logo_new)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .addListener(new RequestListener<Drawable>() {
                        // Returning false in both callbacks lets Glide still place the loaded
                        // image, or the error drawable, into iv_image.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            pg_image.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            pg_image.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(iv_image);

        } else if (groupChatMsgModel.getMedia_type() == ChatMediaTypeEnum.VIDEO.getValue()) {
            // Video rows load the file through the same image pipeline as images, so iv_image
            // shows a still frame, with iv_play_video drawn over it.
            pg_image.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(CommonFunctions.getMediaUrl(groupChatMsgModel.getFilename()))
                    .centerCrop()
                    .error(R.drawable.ic_app_logo_new)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            pg_image.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            pg_image.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(iv_image);

        } else if (groupChatMsgModel.getMedia_type() == ChatMediaTypeEnum.VOICE.getValue()) {
            // The player is created only to read the clip length and is released at once; playback
            // itself goes through the adapter's onClickPlayAudio.
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(CommonFunctions.getMediaUrl(groupChatMsgModel.getFilename())));
            // MediaPlayer.create returns null when the source cannot be prepared
            if (mediaPlayer != null) {
                // Setting the base to now minus the duration makes the stopped timer show the full
                // length. A 42000 ms note gives elapsedRealtime() - base = 42000, which displays
                // as 00:42.
                voice_timer.setBase(SystemClock.elapsedRealtime() - mediaPlayer.getDuration());
                mediaPlayer.release();
            }
        }


        // Listeners are set again on every bind so that each one captures this row's current
        // message and not the one the recycled view showed before.
        msg_text_message.setOnLongClickListener(view -> {
            if (groupChatAdapter != null) {
                groupChatAdapter.deleteMsg(groupChatMsgModel);
            }
            return true;
        });

        cl_video_share.setOnClickListener(view -> {
            if (groupChatAdapter != null) {
                groupChatAdapter.openHomeFeedScreen(groupChatMsgModel.getFeed_id());
            }
        });

        cl_video_share.setOnLongClickListener(view -> {
            if (groupChatAdapter != null) {
                groupChatAdapter.deleteMsg(groupChatMsgModel);
            }
            return true;
        });

        // Formats the creation timestamp as a 24-hour "HH:mm" time, such as 14:05.
        msg_text_time.setText(DateTimeUtil.getInstance().convertTimestampToDate("HH:mm", Long.valueOf(groupChatMsgModel.getCreated_datetime())));

        rl_image_view.setOnClickListener(view -> {
            if (groupChatAdapter != null) {
                groupChatAdapter.openFullScreen(groupChatMsgModel);
            }
        });

        iv_play_video.setOnClickListener(view -> {
            if (groupChatAdapter != null) {
                groupChatAdapter.openFullScreen(groupChatMsgModel);
            }
        });

        iv_play_audio.setOnClickListener(view -> {
            // The position is read at tap time, not at bind time, because items may have moved
            // since. NO_POSITION, shown while the item is being removed or is not laid out, is
            // ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (groupChatAdapter != null) {
                    groupChatAdapter.onClickPlayAudio(position, this);
                }
            }
        });
    }

    /**
     * Needs the context set by setDataToView; the adapter calls this to switch between pause and
     * play icons as playback state changes.
     */
    public void setPlayPauseButton(boolean isPlaying) {
        iv_play_audio.setImageDrawable(ContextCompat.getDrawable(context, isPlaying ? R.drawable.ic_pause : R.drawable.ic_play));
    }

    /**
     * The adapter passes an elapsedRealtime-based base, in the same way as the duration setup in
     * setDataToView.
     */
    public void timerSetBase(long time) {
        voice_timer.setBase(time);
    }

    public void timerStartStop(boolean isPlaying) {
        if (isPlaying) {
            voice_timer.start();
        } else {
            voice_timer.stop();
        }
    }

    /**
     * One method serves two jobs: with isMax true, value is the track length that sets the bar's
     * maximum, and otherwise it is the current progress.
     */
    public void setSeekBar(boolean isMax, int value) {
        if (isMax) {
            audio_seek_bar.setMax(value);
        } else {
            audio_seek_bar.setProgress(value);
        }
    }

    /**
     * IMAGE and VIDEO share rl_image_view, and only VIDEO also shows iv_play_video. For VIDEO,
     * rl_image_view and iv_play_video become visible while the text, shared post and voice blocks
     * are gone.
     */
    public void setViews(int mediaType) {
        //Text view visibility
        int val = mediaType == ChatMediaTypeEnum.TEXT.getValue() ? View.VISIBLE : View.GONE;
        msg_text_message.setVisibility(val);

        //Share video view visibility
        val = mediaType == ChatMediaTypeEnum.MEDIA.getValue() ? View.VISIBLE : View.GONE;
        cl_video_share.setVisibility(val);

        //Image view visibility
        val = (mediaType == ChatMediaTypeEnum.IMAGE.getValue())
                ? View.VISIBLE
                : ((mediaType == ChatMediaTypeEnum.VIDEO.getValue() ? View.VISIBLE : View.GONE));
        rl_image_view.setVisibility(val);

        //Voice message visibility
        val = mediaType == ChatMediaTypeEnum.VOICE.getValue() ? View.VISIBLE : View.GONE;
        ll_voice_message.setVisibility(val);

        //Video play button
        val = mediaType == ChatMediaTypeEnum.VIDEO.getValue() ? View.VISIBLE : View.GONE;
        iv_play_video.setVisibility(val);
    }

    /**
     * A status that matches none of the three values leaves the icon unchanged, which on a
     * recycled row is the icon of the message shown there before.
     */
    public void setMessageStatus(int status) {
        if (status == ChatMsgReadStatusEnum.SENT.getValue()) {
            msg_text_sent_status.setImageResource(R.drawable.ic_msg_sent);
        } else if (status == ChatMsgReadStatusEnum.DELIVERED.getValue()) {
            msg_text_sent_status.setImageResource(R.drawable.ic_msg_delivered);
        } else if (status == ChatMsgReadStatusEnum.READ.getValue()) {
            msg_text_sent_status.setImageResource(R.drawable.ic_msg_read);
        }
    }
}
