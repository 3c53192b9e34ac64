/*
 * Binds one received group chat message into a recycled row. setDataToView first calls setViews to
 * show only the section for the media type, then fills that section, the sender header and the
 * time, and sets tap listeners that forward to GroupChatAdapter. Voice playback is driven from
 * outside: onClickPlayAudio receives this holder and can call setPlayPauseButton, timerSetBase,
 * timerStartStop and setSeekBar. setPlayPauseButton uses the context saved by setDataToView, so a
 * row must be bound before the adapter drives it.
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
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.pelravex.R;
import com.pelravex.adapter.GroupChatAdapter;
import com.pelravex.enumclass.ChatMediaTypeEnum;
import com.pelravex.model.FeedModel;
import com.pelravex.model.GroupChatMsgModel;
import com.pelravex.model.GroupUsersModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.DateTimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Row for a group chat message received from another member. One layout holds text, shared-feed,
 * image, video and voice sections, and setViews shows only the one that matches the media type.
 */
public class ReceiveGroupMsgViewHolder extends RecyclerView.ViewHolder {
    private final String TAG = ReceiveGroupMsgViewHolder.class.getSimpleName();
    @BindView(R.id.cl_video_share)
    ConstraintLayout cl_video_share;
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
     * Set on each bind and read by setPlayPauseButton; it stays null until setDataToView has run
     * once.
     */
    private Context context;
    /**
     * May be null; every listener below checks it before forwarding a tap.
     */
    private final GroupChatAdapter groupChatAdapter;

    public ReceiveGroupMsgViewHolder(View itemView, GroupChatAdapter groupChatAdapter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.groupChatAdapter = groupChatAdapter;
    }

    /**
     * Rebinds every view on each call because holders are recycled between messages. The sender
     * label and avatar come from the member who sent the message; an unknown sender is an empty
     * model.
     */
    public void setDataToView(Context context, final GroupChatMsgModel groupChatMsgModel, GroupUsersModel sender) {
        this.context = context;

        // sender must not be null; a missing member has to be passed as an empty model, which
        // gives an empty name and the error avatar.
        tv_sender_name.setText(CommonFunctions.concatName(sender.getFirst_name(), sender.getLast_name()));
        RequestOptions myOptions = new RequestOptions().centerCrop().error(R.drawable.ic_user_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);
        Glide.with(context).load(CommonFunctions.getProfileUrl(sender.getUser_profile_photo())).apply(myOptions).into(iv_sender_image);

        // Sections left from the message this row showed before are hidden first, so only the
        // branch below that matches the type fills visible views.
        setViews(groupChatMsgModel.getMedia_type());
        // Only the section for the current type is refilled; a type matching none of these
        // branches leaves all sections hidden by setViews.
        if (groupChatMsgModel.getMedia_type() == ChatMediaTypeEnum.TEXT.getValue()) {
            msg_text_message.setText(groupChatMsgModel.getMessage());
        } else if (groupChatMsgModel.getMedia_type() == ChatMediaTypeEnum.MEDIA.getValue()) {
            // For a shared feed the message text is a FeedModel serialized as JSON. Gson returns
            // null for a null or empty string, which the feedModel check below handles; malformed
            // JSON throws and stops the bind.
            FeedModel feedModel = new Gson().fromJson(groupChatMsgModel.getMessage(), FeedModel.class);

            // The title line shows only for a non-empty video_title; otherwise it is hidden so a
            // recycled row drops the old text.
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

            // Empty defaults make a row whose message did not parse clear the name, caption and
            // time left from its previous message.
            String feedMedia = "";
            String profilePhoto = "";
            String userName = "";
            String caption = "";
            String timeAgo = "";
            if (feedModel != null) {
                feedMedia = CommonFunctions.getFeedUrl(feedModel.getFeed_media());
                profilePhoto = CommonFunctions.getProfileUrl(feedModel.getUser_profile_photo());
                userName = CommonFunctions.concatName(feedModel.getFirst_name(), feedModel.getLast_name());
                // The feed caption is stored Base64-encoded and is decoded for display.
                caption = CommonFunctions.decodeStringBase64(feedModel.getFeed_caption());
                timeAgo = feedModel.getTime_ago();
            }
            tv_user_name.setText(userName);
            tv_caption.setText(caption);
            tv_time_ago.setText(timeAgo);

            RequestOptions feedOptions = new RequestOptions().error(R.drawable.ic_user_placeholder).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);
            Glide.with(context).load(feedMedia).apply(feedOptions).into(iv_video_share);

            RequestOptions profileOptions = new RequestOptions().centerCrop().error(R.drawable.ic_user_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);
            Glide.with(context).load(profilePhoto).apply(profileOptions).into(iv_profile);

        } else if (groupChatMsgModel.getMedia_type() == ChatMediaTypeEnum.IMAGE.getValue()) {
            // The spinner is shown before the load starts, and both listener callbacks hide it, so
            // it never stays up after a success or a failure.
            pg_image.setVisibility(View.VISIBLE);
            RequestOptions imageRequest = new RequestOptions()
                    .centerCrop().error(R.drawable.ic_app_logo_new).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);
            Glide.with(context).load(CommonFunctions.getMediaUrl(groupChatMsgModel.getFilename())).apply(imageRequest).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    pg_image.setVisibility(View.GONE);
                    // Returning false lets Glide go on and put the error drawable into iv_image.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    pg_image.setVisibility(View.GONE);
                    // Returning false lets Glide set the loaded image itself; true would leave
                    // iv_image unchanged.
                    return false;
                }
            }).into(iv_image);

        } else if (groupChatMsgModel.getMedia_type() == ChatMediaTypeEnum.VIDEO.getValue()) {
            // Videos load a still from their media URL into the same iv_image, with iv_play_video
            // shown over it.
            pg_image.setVisibility(View.VISIBLE);
            RequestOptions videoRequest = new RequestOptions()
                    .centerCrop()
                    .error(R.drawable.ic_app_logo_new).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);

            Glide.with(context).load(CommonFunctions.getMediaUrl(groupChatMsgModel.getFilename())).apply(videoRequest).addListener(new RequestListener<Drawable>() {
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

        } else if (groupChatMsgModel.getMedia_type() == ChatMediaTypeEnum.VOICE.getValue()) {
            // The player is created only to read the clip length, and is released right after.
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(CommonFunctions.getMediaUrl(groupChatMsgModel.getFilename())));
            // MediaPlayer.create returns null when the source cannot be prepared
            if (mediaPlayer != null) {
                // The base is the duration in the past, so the stopped chronometer shows the full
                // length, e.g. 65000 ms reads 01:05.
                voice_timer.setBase(SystemClock.elapsedRealtime() - mediaPlayer.getDuration());
                // MediaPlayer.create prepares the source synchronously, so binding a voice message
                // waits for the remote clip to open before this line runs.
                mediaPlayer.release();
            }
        }

        // Set for every type, but cl_video_share is visible only for shared feeds, so only those
        // rows can open the feed by its feed_id.
        cl_video_share.setOnClickListener(view -> {
            if (groupChatAdapter != null) {
                groupChatAdapter.openHomeFeedScreen(groupChatMsgModel.getFeed_id());
            }
        });

        // created_datetime must be a numeric string of epoch seconds. The time is shown in 24-hour
        // format.
        msg_text_time.setText(DateTimeUtil.getInstance().convertTimestampToDate("HH:mm", Long.valueOf(groupChatMsgModel.getCreated_datetime())));

        // Image and video rows both open the full-screen viewer with the whole message; the
        // adapter gets the media type from the model.
        rl_image_view.setOnClickListener(view -> {
            if (groupChatAdapter != null) {
                groupChatAdapter.openFullScreen(groupChatMsgModel);
            }
        });

        // The play icon lies over the video still and can take the tap, so it opens the same
        // viewer as the image area under it.
        iv_play_video.setOnClickListener(view -> {
            if (groupChatAdapter != null) {
                groupChatAdapter.openFullScreen(groupChatMsgModel);
            }
        });

        iv_play_audio.setOnClickListener(view -> {
            // The position is read at tap time, not bind time, so it follows inserts and removals;
            // NO_POSITION means the row is being removed or is not yet laid out, and the tap is
            // dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (groupChatAdapter != null) {
                    // The holder itself is passed so the adapter can update this row's button,
                    // timer and seek bar while the clip plays.
                    groupChatAdapter.onClickPlayAudio(position, this);
                }
            }
        });
    }

    /**
     * Depends on the context saved by the latest setDataToView call.
     */
    public void setPlayPauseButton(boolean isPlaying) {
        iv_play_audio.setImageDrawable(ContextCompat.getDrawable(context, isPlaying ? R.drawable.ic_pause : R.drawable.ic_play));
    }

    /**
     * time is measured on the SystemClock.elapsedRealtime clock; the chronometer shows
     * elapsedRealtime minus this base, e.g. a base 3000 ms in the past reads 00:03.
     */
    public void timerSetBase(long time) {
        voice_timer.setBase(time);
    }

    /**
     * stop only freezes the shown text and keeps the base, so a later start jumps to
     * elapsedRealtime minus the old base unless timerSetBase sets a new base first.
     */
    public void timerStartStop(boolean isPlaying) {
        if (isPlaying) {
            voice_timer.start();
        } else {
            voice_timer.stop();
        }
    }

    /**
     * One method sets either bound: with isMax true value becomes the maximum, otherwise the
     * progress. Set the maximum first, e.g. max 65000 then progress 32500 puts the thumb halfway;
     * SeekBar clamps progress above max to max.
     */
    public void setSeekBar(boolean isMax, int value) {
        if (isMax) {
            audio_seek_bar.setMax(value);
        } else {
            audio_seek_bar.setProgress(value);
        }
    }

    /**
     * Image and video share rl_image_view, and only video adds iv_play_video over it. For VIDEO,
     * rl_image_view and iv_play_video are visible and the text, shared-feed and voice sections are
     * gone; a type matching no constant hides every section.
     */
    public void setViews(int type) {
        msg_text_message.setVisibility(type == ChatMediaTypeEnum.TEXT.getValue() ? View.VISIBLE : View.GONE);
        cl_video_share.setVisibility(type == ChatMediaTypeEnum.MEDIA.getValue() ? View.VISIBLE : View.GONE);
        rl_image_view.setVisibility(type == ChatMediaTypeEnum.IMAGE.getValue() || type == ChatMediaTypeEnum.VIDEO.getValue() ? View.VISIBLE : View.GONE);
        ll_voice_message.setVisibility(type == ChatMediaTypeEnum.VOICE.getValue() ? View.VISIBLE : View.GONE);
        iv_play_video.setVisibility(type == ChatMediaTypeEnum.VIDEO.getValue() ? View.VISIBLE : View.GONE);
    }
}
