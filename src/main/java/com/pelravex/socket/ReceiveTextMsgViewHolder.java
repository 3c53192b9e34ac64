/*
 * Fills one row of the conversation list for a received message. The row layout contains a section
 * for every media kind, and setViews shows only the one that matches the message's media type. The
 * matching branch then fills it: plain text, a shared feed post read from JSON, an image or video
 * thumbnail loaded with Glide behind a spinner, or the length of a voice clip. Taps are forwarded
 * to ChatConversationAdapter. During audio playback the adapter drives the play icon, timer and
 * seek bar through the public setters, and setPlayPauseButton depends on the context that
 * setDataToView stores.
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
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.pelravex.R;
import com.pelravex.enumclass.ChatMediaTypeEnum;
import com.pelravex.model.ChatMsgModel;
import com.pelravex.model.FeedModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.DateTimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

class ReceiveTextMsgViewHolder extends RecyclerView.ViewHolder {
    private final String TAG = ReceiveTextMsgViewHolder.class.getSimpleName();
    private final ChatConversationAdapter chatConversationAdapter;
    @BindView(R.id.msg_text_message)
    TextView msg_text_message;
    @BindView(R.id.iv_sender_image)
    CircleImageView iv_sender_image;
    @BindView(R.id.tv_sender_name)
    TextView tv_sender_name;
    @BindView(R.id.msg_text_time)
    TextView msg_text_time;
    @BindView(R.id.iv_video_share)
    ImageView iv_video_share;
    @BindView(R.id.iv_profile)
    CircleImageView iv_profile;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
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
    @BindView(R.id.cl_video_share)
    ConstraintLayout cl_video_share;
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
     * Set on each bind and read later by setPlayPauseButton, so that method must not be called
     * before setDataToView.
     */
    private Context context;

    ReceiveTextMsgViewHolder(View itemView, ChatConversationAdapter chatConversationAdapter) {
        super(itemView);
        // Fills every @BindView field from itemView; the fields are null until this line runs.
        ButterKnife.bind(this, itemView);

        this.chatConversationAdapter = chatConversationAdapter;
    }

    /**
     * name and profilePhoto describe the sender; textMsgModel decides which section is shown and
     * what goes into it.
     */
    void setDataToView(Context context, final ChatMsgModel textMsgModel, String name, String profilePhoto) {
        this.context = context;
        tv_sender_name.setText(name);

        RequestOptions myOptions = new RequestOptions().centerCrop().error(R.drawable.ic_user_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);
        // If the profile URL fails to load, the placeholder drawable is shown instead.
        Glide.with(context).load(CommonFunctions.getProfileUrl(profilePhoto)).apply(myOptions).into(iv_sender_image);
        // Runs before any branch fills views, so a recycled row never shows a section left over
        // from a message of another type.
        setViews(textMsgModel.getMedia_type());
        if (textMsgModel.getMedia_type() == ChatMediaTypeEnum.TEXT.getValue()) {
            msg_text_message.setText(textMsgModel.getMessage());
        } else if (textMsgModel.getMedia_type() == ChatMediaTypeEnum.MEDIA.getValue()) {
            // For MEDIA the message text holds a FeedModel as JSON; a null result is handled below
            // by falling back to empty strings.
            FeedModel homeFeedDataModel = new Gson().fromJson(textMsgModel.getMessage(), FeedModel.class);
            if (textMsgModel.getVideo_comment() != null && !textMsgModel.getVideo_comment().isEmpty()) {
                msg_video_text.setText(textMsgModel.getVideo_comment());
                // Visibility is only switched when it differs, because a recycled row may arrive
                // in either state.
                if (msg_video_text.getVisibility() == View.GONE) {
                    msg_video_text.setVisibility(View.VISIBLE);
                }
            } else {
                if (msg_video_text.getVisibility() == View.VISIBLE) {
                    msg_video_text.setVisibility(View.GONE);
                }
            }

            // Empty defaults mean a missing feed clears text left from an earlier bind instead of
            // leaving it in place.
            String feed_image = "";
            String image = "";
            String user_name = "";
            String feed_caption = "";
            String feed_time_ago = "";
            if (homeFeedDataModel != null) {
                feed_image = CommonFunctions.getFeedUrl(homeFeedDataModel.getFeed_media());
                image = CommonFunctions.getProfileUrl(homeFeedDataModel.getUser_profile_photo());
                user_name = CommonFunctions.concatName(homeFeedDataModel.getFirst_name(), homeFeedDataModel.getLast_name());
                // The caption passes through CommonFunctions.decodeStringBase64 before display.
                feed_caption = CommonFunctions.decodeStringBase64(homeFeedDataModel.getFeed_caption());
                feed_time_ago = homeFeedDataModel.getTime_ago();
            }
            tv_user_name.setText(user_name);
            tv_caption.setText(feed_caption);
            tv_time_ago.setText(feed_time_ago);

            RequestOptions feedOptions = new RequestOptions().error(R.drawable.ic_user_placeholder).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);
            Glide.with(context).load(feed_image).apply(feedOptions).into(iv_video_share);

            RequestOptions profileOptions = new RequestOptions().centerCrop().error(R.drawable.ic_user_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);
            Glide.with(context).load(image).apply(profileOptions).into(iv_profile);

        } else if (textMsgModel.getMedia_type() == ChatMediaTypeEnum.IMAGE.getValue()) {
            // The spinner is hidden in both listener callbacks. Returning false lets Glide still
            // place the loaded image or the error drawable into iv_image.
            pg_image.setVisibility(View.VISIBLE);
            RequestOptions imageRequest = new RequestOptions()
                    .centerCrop().error(R.drawable.ic_app_logo_new).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);
            Glide.with(context).load(CommonFunctions.getMediaUrl(textMsgModel.getFilename())).apply(imageRequest).addListener(new RequestListener<Drawable>() {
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
            }).into(iv_image);

        } else if (textMsgModel.getMedia_type() == ChatMediaTypeEnum.VIDEO.getValue()) {
            // Uses the same load path as IMAGE; for VIDEO, setViews also shows the iv_play_video
            // overlay.
            pg_image.setVisibility(View.VISIBLE);
            RequestOptions videoRequest = new RequestOptions()
                    .centerCrop()
                    .error(R.drawable.ic_app_logo_new).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);

            Glide.with(context).load(CommonFunctions.getMediaUrl(textMsgModel.getFilename())).apply(videoRequest).addListener(new RequestListener<Drawable>() {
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
            }).into(iv_image);

        } else if (textMsgModel.getMedia_type() == ChatMediaTypeEnum.VOICE.getValue()) {
            // MediaPlayer.create prepares the clip on the calling thread only to read its
            // duration, and the player is released at once.
            MediaPlayer mediaPlayer =
                    MediaPlayer.create(
                            context,
                            Uri.parse(CommonFunctions.getMediaUrl(textMsgModel.getFilename())));
            // MediaPlayer.create returns null when the source cannot be prepared
            if (mediaPlayer != null) {
                // Moves the base back by the clip length so the stopped timer shows the total. For
                // example, a duration of 12000 ms displays 00:12.
                voice_timer.setBase(SystemClock.elapsedRealtime() - mediaPlayer.getDuration());
                mediaPlayer.release();
            }
        }
        // Listeners are attached whatever the type; only the visible section can receive a tap.
        cl_video_share.setOnClickListener(v -> {
            chatConversationAdapter.openHomeFeedScreen(textMsgModel.getFeed_id());
        });

        rl_image_view.setOnClickListener(v -> {
            if (chatConversationAdapter != null) {
                chatConversationAdapter.openFullScreen(textMsgModel);
            }
        });
        iv_play_video.setOnClickListener(v -> {
            if (chatConversationAdapter != null) {
                chatConversationAdapter.openFullScreen(textMsgModel);
            }
        });
        // created_date is parsed as a long timestamp, and a non-numeric value throws
        // NumberFormatException here.
        msg_text_time.setText(DateTimeUtil.getInstance().convertTimestampToDate("HH:mm", Long.valueOf(textMsgModel.getCreated_date())));
        iv_play_audio.setOnClickListener(view -> {
            // NO_POSITION comes back while the row is being removed or the data has changed before
            // layout, and a tap at that moment is ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (chatConversationAdapter != null) {
                    chatConversationAdapter.onClickPlayAudio(position, ReceiveTextMsgViewHolder.this);
                }
            }
        });
    }

    /**
     * true shows the pause icon while audio plays; false shows the play icon.
     */
    public void setPlayPauseButton(boolean isPlay) {
        iv_play_audio.setImageDrawable(ContextCompat.getDrawable(context, isPlay ? R.drawable.ic_pause : R.drawable.ic_play));
    }

    /**
     * The adapter passes a base so the timer counts from the current playback point.
     */
    public void timerSetBase(long base) {
        voice_timer.setBase(base);
    }

    /**
     * Starts or stops the timer ticking without changing its base.
     */
    public void timerStartStop(boolean isPlay) {
        if (isPlay) {
            voice_timer.start();
        } else {
            voice_timer.stop();
        }
    }


    /**
     * Serves two purposes: isMax true sets the range, and false moves the progress. The adapter
     * should set the maximum first, since progress is clamped to it.
     */
    public void setSeekBar(boolean isMax, int position) {
        if (isMax) {
            audio_seek_bar.setMax(position);
        } else {
            audio_seek_bar.setProgress(position);
        }
    }

    /**
     * For each known type exactly one content section is visible. VIDEO also shows the play
     * overlay on top of the image section, and an unknown type hides all of them.
     */
    public void setViews(int type) {
        msg_text_message.setVisibility(type == ChatMediaTypeEnum.TEXT.getValue() ? View.VISIBLE : View.GONE);
        cl_video_share.setVisibility(type == ChatMediaTypeEnum.MEDIA.getValue() ? View.VISIBLE : View.GONE);
        rl_image_view.setVisibility(type == ChatMediaTypeEnum.IMAGE.getValue() || type == ChatMediaTypeEnum.VIDEO.getValue() ? View.VISIBLE : View.GONE);
        ll_voice_message.setVisibility(type == ChatMediaTypeEnum.VOICE.getValue() ? View.VISIBLE : View.GONE);
        iv_play_video.setVisibility(type == ChatMediaTypeEnum.VIDEO.getValue() ? View.VISIBLE : View.GONE);
    }

}
