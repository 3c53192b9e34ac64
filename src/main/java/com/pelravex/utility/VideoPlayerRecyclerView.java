package com.pelravex.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pelravex.R;
import com.pelravex.layoutManager.StartSnapHelper;
import com.pelravex.model.FeedModel;
import com.pelravex.viewHolders.VideoPlayerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Home feed list that plays the video of the row shown on screen. One player serves the whole
 * list: its view is moved into the shown row's fl_vv_video when the list comes to rest, and taken
 * out again when that row leaves the screen. Rows snap to the top through StartSnapHelper, so the
 * list needs a FeedLayoutManager.
 */
public class VideoPlayerRecyclerView extends RecyclerView {

    private List<FeedModel> mediaObjects = new ArrayList<>();

    private SimpleExoPlayer videoPlayer;
    private PlayerView videoSurfaceView;

    /**
     * Row the player is attached to and the URL it plays there; both null when nothing plays.
     */
    private VideoPlayerViewHolder playingHolder;
    private String playingUrl;

    /**
     * Nothing plays until resumePlayer (or a drag by the user) allows it; pausePlayer forbids it
     * again, so a list on a page that is not shown stays silent.
     */
    private boolean isPlayAllowed = false;
    private boolean isMuted = false;
    /**
     * Set by setMediaObjects, so the next layout checks whether the shown row still holds the
     * video being played.
     */
    private boolean isMediaChanged = false;

    public VideoPlayerRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoPlayerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoPlayerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        new StartSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    // The user is touching this list, so it is the one on screen.
                    isPlayAllowed = true;
                } else if (newState == SCROLL_STATE_IDLE) {
                    playVideo();
                }
            }
        });
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                if (playingHolder != null && playingHolder.itemView == view) {
                    resetVideoView();
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isMediaChanged) {
            isMediaChanged = false;
            // Posted so it runs after the rows have been bound to the new list.
            post(this::playVideo);
        }
    }

    public void setMediaObjects(List<FeedModel> mediaObjects) {
        this.mediaObjects = mediaObjects;
        isMediaChanged = true;
        requestLayout();
    }

    /**
     * Shows the new like state on the row shown on screen.
     */
    public void setLikeDislike(int isLiked, String likesCount) {
        VideoPlayerViewHolder holder = getShownHolder();
        if (holder != null) {
            holder.iv_like.setImageResource(isLiked == 1 ? R.drawable.ic_like : R.drawable.ic_dislike);
            holder.tv_like_cnt.setText(likesCount);
        }
    }

    public void pausePlayer() {
        isPlayAllowed = false;
        if (videoPlayer != null) {
            videoPlayer.setPlayWhenReady(false);
        }
    }

    public void resumePlayer() {
        isPlayAllowed = true;
        playVideo();
    }

    public void releasePlayer() {
        resetVideoView();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
            videoSurfaceView = null;
        }
    }

    /**
     * Plays the video of the row shown on screen: goes on with it if the player already plays it
     * there, otherwise moves the player to that row.
     */
    private void playVideo() {
        if (!isPlayAllowed || getVisibility() != VISIBLE) {
            return;
        }
        VideoPlayerViewHolder holder = getShownHolder();
        if (holder == null) {
            return;
        }
        int position = holder.getAdapterPosition();
        if (position == NO_POSITION || position >= mediaObjects.size()) {
            return;
        }
        String videoUrl = getVideoUrl(mediaObjects.get(position));
        if (holder != playingHolder || !videoUrl.equals(playingUrl)) {
            resetVideoView();
            startVideo(holder, videoUrl);
        }
        videoPlayer.setPlayWhenReady(true);
    }

    private void startVideo(VideoPlayerViewHolder holder, String videoUrl) {
        if (videoPlayer == null) {
            videoPlayer = new SimpleExoPlayer.Builder(getContext()).build();
            videoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
            videoPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    if (playingHolder == null) {
                        return;
                    }
                    playingHolder.pg_video_view.setVisibility(state == Player.STATE_BUFFERING ? VISIBLE : GONE);
                    // The thumbnail stays visible until the first frames are ready.
                    if (state == Player.STATE_READY && videoSurfaceView.getParent() == null) {
                        playingHolder.fl_vv_video.addView(videoSurfaceView);
                    }
                }
            });
            videoSurfaceView = new PlayerView(getContext());
            videoSurfaceView.setUseController(false);
            videoSurfaceView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            videoSurfaceView.setPlayer(videoPlayer);
        }
        playingHolder = holder;
        playingUrl = videoUrl;
        videoPlayer.setVolume(isMuted ? 0f : 1f);
        setVolumeIcon();
        holder.iv_volume_control.setOnClickListener(v -> {
            isMuted = !isMuted;
            videoPlayer.setVolume(isMuted ? 0f : 1f);
            setVolumeIcon();
        });
        videoPlayer.setMediaItem(MediaItem.fromUri(videoUrl));
        videoPlayer.prepare();
    }

    /**
     * Stops the player and takes its view out of the row it was playing in.
     */
    private void resetVideoView() {
        if (playingHolder != null) {
            playingHolder.pg_video_view.setVisibility(GONE);
            playingHolder.iv_volume_control.setOnClickListener(null);
            playingHolder = null;
            playingUrl = null;
        }
        if (videoSurfaceView != null && videoSurfaceView.getParent() != null) {
            ((ViewGroup) videoSurfaceView.getParent()).removeView(videoSurfaceView);
        }
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
    }

    private void setVolumeIcon() {
        playingHolder.iv_volume_control.setImageResource(isMuted ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
    }

    /**
     * The feed row with the most height on screen, or null when no feed row is laid out.
     */
    private VideoPlayerViewHolder getShownHolder() {
        VideoPlayerViewHolder shownHolder = null;
        int shownHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewHolder holder = getChildViewHolder(child);
            int visibleHeight = Math.min(child.getBottom(), getHeight()) - Math.max(child.getTop(), 0);
            if (holder instanceof VideoPlayerViewHolder && visibleHeight > shownHeight) {
                shownHeight = visibleHeight;
                shownHolder = (VideoPlayerViewHolder) holder;
            }
        }
        return shownHolder;
    }

    /**
     * The video sits next to the thumbnail: feed_media "clip.png" plays "clip.mp4".
     */
    private String getVideoUrl(FeedModel feedModel) {
        String fileName = feedModel.getFeed_media();
        return CommonFunctions.getFeedUrl(fileName.substring(0, fileName.indexOf(".")) + ".mp4");
    }
}
