/*
 * Fills one chat row for a message sent by the logged-in user and connects its taps to
 * ChatConversationAdapter. setDataToView first calls setViews to pick which of five content areas
 * to show. It then fills the area that matches the media type: plain text, a shared feed post
 * parsed from JSON, an image, a video frame, or a voice clip whose length primes a timer. The
 * context stored during that call is read later by setPlayPauseButton. The remaining public
 * setters update the play icon, timer and seek bar of this row during audio playback.
 */
package com.pelravex.socket;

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
import com.pelravex.enumclass.ChatMediaTypeEnum;
import com.pelravex.enumclass.ChatMsgReadStatusEnum;
import com.pelravex.model.ChatMsgModel;
import com.pelravex.model.FeedModel;
import com.pelravex.model.UserModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.DateTimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class SendTextMsgViewHolder extends RecyclerView.ViewHolder {
    private final String TAG = SendTextMsgViewHolder.class.getSimpleName();
    @BindView(R.id.cl_video_share)
    ConstraintLayout cl_video_share;
    @BindView(R.id.iv_sender_image)
    CircleImageView iv_sender_image;
    @BindView(R.id.msg_text_message)
    TextView msg_text_message;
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
     * May be null; every listener below checks it before calling, so a null adapter makes taps do
     * nothing.
     */
    private final ChatConversationAdapter chatConversationAdapter;
    /**
     * Set on each bind; setPlayPauseButton reads it, so that method fails if it is called before
     * setDataToView has run.
     */
    private Context context;

    public SendTextMsgViewHolder(View itemView, ChatConversationAdapter chatConversationAdapter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.chatConversationAdapter = chatConversationAdapter;
    }

    /**
     * Runs on each bind of a recycled holder, so every view whose state depends on the message is
     * set again here rather than assumed clean. The avatar comes from loginDetail, not from the
     * message, because the sender shown here is always the local user.
     */
    void setDataToView(Context context, ChatMsgModel chatMsgModel, UserModel loginDetail) {
        this.context = context;
        tv_sender_name.setText(context.getString(R.string.label_me));

        Glide.with(context)
                .load(CommonFunctions.getProfileUrl(loginDetail.getUser_profile_photo()))
                .centerCrop()
                .error(R.drawable.ic_user_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(iv_sender_image);

        // The status icon is set before the content, and it is made visible on every bind because
        // nothing in this class hides it.
        setMessageStatus(chatMsgModel.getView_message());
        msg_text_sent_status.setVisibility(View.VISIBLE);

        // Must run before the branches below, which only fill content and rely on setViews to hide
        // the other sections.
        setViews(chatMsgModel.getMedia_type());

        if (chatMsgModel.getMedia_type() == ChatMediaTypeEnum.TEXT.getValue()) {
            msg_text_message.setText(chatMsgModel.getMessage());
        } else if (chatMsgModel.getMedia_type() == ChatMediaTypeEnum.MEDIA.getValue()) {
            // For shared posts the message body holds a serialized FeedModel; Gson returns null
            // for a null or empty body, which the null check below handles.
            FeedModel feedModel = new Gson().fromJson(chatMsgModel.getMessage(), FeedModel.class);
            if (chatMsgModel.getVideo_comment() != null && !chatMsgModel.getVideo_comment().isEmpty()) {
                msg_video_text.setText(chatMsgModel.getVideo_comment());

                // This view is recycled, so it is shown or hidden on every bind; the checks only
                // skip the call when the state already matches.
                if (msg_video_text.getVisibility() == View.GONE) {
                    msg_video_text.setVisibility(View.VISIBLE);
                }
            } else {
                if (msg_video_text.getVisibility() == View.VISIBLE) {
                    msg_video_text.setVisibility(View.GONE);
                }
            }
            // Blank defaults mean a body that parses to null still clears the previous row's name,
            // caption and time.
            String videoURL = "";
            String profileURL = "";
            String userName = "";
            String caption = "";
            String time_ago = "";

            if (feedModel != null) {
                videoURL = CommonFunctions.getFeedUrl(feedModel.getFeed_media());
                profileURL = CommonFunctions.getProfileUrl(feedModel.getUser_profile_photo());
                userName = CommonFunctions.concatName(feedModel.getFirst_name(), feedModel.getLast_name());
                // The caption is stored Base64-encoded and is decoded here for display.
                caption = CommonFunctions.decodeStringBase64(feedModel.getFeed_caption());
                time_ago = feedModel.getTime_ago();
            }
            tv_user_name.setText(userName);
            tv_caption.setText(caption);
            tv_time_ago.setText(time_ago);


            Glide.with(context)
                    .load(videoURL)
                    .error(R.drawable.ic_app_logo_new)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .into(iv_video_share);

            Glide.with(context)
                    .load(profileURL)
                    .centerCrop()
                    .error(R.drawable.ic_user_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .into(iv_profile);

        } else if (chatMsgModel.getMedia_type() == ChatMediaTypeEnum.IMAGE.getValue()) {
            // The spinner stays visible until Glide reports either outcome; both listener
            // callbacks hide it.
            pg_image.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(CommonFunctions.getMediaUrl(chatMsgModel.getFilename()))
                    .centerCrop()
                    .error(R.drawable.ic_app_logo_new)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            pg_image.setVisibility(View.GONE);
                            // Returning false lets Glide go on to place the error drawable in the
                            // view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            pg_image.setVisibility(View.GONE);
                            // Returning false lets Glide set the loaded image into iv_image
                            // itself.
                            return false;
                        }
                    })
                    .into(iv_image);
        } else if (chatMsgModel.getMedia_type() == ChatMediaTypeEnum.VIDEO.getValue()) {
            // Same path as the image case: the media URL is loaded into iv_image, and setViews has
            // already added the play overlay for this type.
            pg_image.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(CommonFunctions.getMediaUrl(chatMsgModel.getFilename()))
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
        } else if (chatMsgModel.getMedia_type() == ChatMediaTypeEnum.VOICE.getValue()) {
            // The player is created only to read the clip length and is released right away.
            MediaPlayer mplayer = MediaPlayer.create(context, Uri.parse(CommonFunctions.getMediaUrl(chatMsgModel.getFilename())));
            // MediaPlayer.create returns null when the source cannot be prepared
            if (mplayer != null) {
                // A Chronometer displays elapsedRealtime minus its base, so a base of now minus
                // the duration shows the clip length while stopped; a 5000 ms clip reads 00:05.
                voice_timer.setBase(SystemClock.elapsedRealtime() - mplayer.getDuration());
                mplayer.release();
            }
        }

        // Returning true consumes the long press, so a delete request is not followed by a click.
        msg_text_message.setOnLongClickListener(view -> {
            if (chatConversationAdapter != null) {
                chatConversationAdapter.deleteMsg(chatMsgModel);
            }
            return true;
        });

        // A tap on a shared post opens the feed screen at that post's feed id.
        cl_video_share.setOnClickListener(view -> {
            if (chatConversationAdapter != null) {
                chatConversationAdapter.openHomeFeedScreen(chatMsgModel.getFeed_id());
            }
        });

        // A long press on a shared post also requests a delete; returning true stops the click
        // listener above from firing afterward.
        cl_video_share.setOnLongClickListener(view -> {
            if (chatConversationAdapter != null) {
                chatConversationAdapter.deleteMsg(chatMsgModel);
            }
            return true;
        });

        // The creation timestamp is shown as a 24-hour clock time, for example 14:05.
        msg_text_time.setText(DateTimeUtil.getInstance().convertTimestampToDate("HH:mm", Long.valueOf(chatMsgModel.getCreated_date())));
        // Images and videos open the same full-screen view, whether the tap lands on the frame or
        // on the play overlay.
        rl_image_view.setOnClickListener(view -> {
            if (chatConversationAdapter != null) {
                chatConversationAdapter.openFullScreen(chatMsgModel);
            }
        });
        iv_play_video.setOnClickListener(view -> {
            if (chatConversationAdapter != null) {
                chatConversationAdapter.openFullScreen(chatMsgModel);
            }
        });

        iv_play_audio.setOnClickListener(v -> {
            // The position is read at tap time, not bind time, because rows can move. NO_POSITION
            // is reported while the row is being removed or rebound, and in that case the tap does
            // nothing.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (chatConversationAdapter != null) {
                    chatConversationAdapter.onClickPlayAudio(position, SendTextMsgViewHolder.this);
                }
            }
        });

    }

    /**
     * Swaps the button between the pause and play icons; it needs the context stored by
     * setDataToView.
     */
    public void setPlayPauseButton(boolean isAudioPlay) {
        iv_play_audio.setImageDrawable(ContextCompat.getDrawable(context, isAudioPlay ? R.drawable.ic_pause : R.drawable.ic_play));
    }

    /**
     * Same rule as in setDataToView: the timer shows elapsedRealtime minus this value.
     */
    public void timerSetBase(long base) {
        voice_timer.setBase(base);
    }

    /**
     * Only starts or stops the ticking; the value shown still comes from the base.
     */
    public void timerStartStop(boolean play) {
        if (play) {
            voice_timer.start();
        } else {
            voice_timer.stop();
        }
    }

    /**
     * One method sets either the maximum (isMax true) or the current progress. For example,
     * setSeekBar(true, 30000) followed by setSeekBar(false, 12000) fills 40 percent of the bar.
     */
    public void setSeekBar(boolean isMax, int value) {
        if (isMax) {
            audio_seek_bar.setMax(value);
        } else {
            audio_seek_bar.setProgress(value);
        }
    }

    /**
     * Each section is visible only for its own type, so a recycled row never keeps another type's
     * content on screen. Images and videos share rl_image_view, videos also get iv_play_video, and
     * a type that matches none hides all five.
     */
    public void setViews(int mediaType) {
        msg_text_message.setVisibility(mediaType == ChatMediaTypeEnum.TEXT.getValue() ? View.VISIBLE : View.GONE);
        cl_video_share.setVisibility(mediaType == ChatMediaTypeEnum.MEDIA.getValue() ? View.VISIBLE : View.GONE);
        rl_image_view.setVisibility(mediaType == ChatMediaTypeEnum.IMAGE.getValue() || mediaType == ChatMediaTypeEnum.VIDEO.getValue() ? View.VISIBLE : View.GONE);
        ll_voice_message.setVisibility(mediaType == ChatMediaTypeEnum.VOICE.getValue() ? View.VISIBLE : View.GONE);
        iv_play_video.setVisibility(mediaType == ChatMediaTypeEnum.VIDEO.getValue() ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps the read status to an icon; any other value leaves whatever icon the view already had.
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
