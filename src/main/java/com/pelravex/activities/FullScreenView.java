/*
 * Shows one chat or feed media item full screen, either a chat image loaded with Glide or a video
 * streamed with ExoPlayer. onCreate picks the source model from the intent extras and closes the
 * screen at once if it finds none. init then either loads the image or calls initializePlayer,
 * which builds the player once and starts it. The lifecycle callbacks share the player field:
 * onPause and onResume toggle play-when-ready, and back press and onDestroy release the player and
 * null the field, after which pause and resume do nothing. A progress bar follows the image load
 * and the player's buffering state.
 */
package com.pelravex.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.pelravex.R;
import com.pelravex.enumclass.ChatMediaTypeEnum;
import com.pelravex.model.ChatMsgModel;
import com.pelravex.model.FeedModel;
import com.pelravex.model.GroupChatMsgModel;
import com.pelravex.utility.CommonFunctions;

public class FullScreenView extends AppCompatActivity {

    private final String TAG = FullScreenView.class.getSimpleName();

    @BindView(R.id.iv_close)
    ImageView iv_close;

    @BindView(R.id.iv_image)
    ImageView iv_image;

    @BindView(R.id.pv_video)
    PlayerView pv_video;

    @BindView(R.id.pg_loader)
    ProgressBar pg_loader;

    /**
     * Null until initializePlayer builds it, and null again after releasePlayer; every helper
     * checks for null first, so calls made after release do nothing.
     */
    private SimpleExoPlayer player;

    /**
     * onCreate fills at most one of these three, chosen by which extra it finds first; the other
     * two stay null.
     */
    private GroupChatMsgModel groupMsgModel;
    private ChatMsgModel chatMsgModel;
    private FeedModel feedModel;

    /**
     * used to check if opened from the group chat activity or single user chat activity
     */
    private boolean isGroupChat = false;

    /**
     * used to check if the full screen video/image is opened from the home screen feed
     */
    private boolean isFromHomeScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_view);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        // Extras are checked in a fixed order, so an intent that carries both a group model and a
        // single-chat model is treated as group chat. An intent with none of the three keys, or
        // with no extras at all, closes the screen before any view is set up.
        if (extras != null && extras.containsKey("group_chat_msg_model")) {
            groupMsgModel = (GroupChatMsgModel) extras.get("group_chat_msg_model");
            isGroupChat = true;
        } else if (extras != null && extras.containsKey("chat_msg_model")) {
            chatMsgModel = (ChatMsgModel) extras.get("chat_msg_model");
            isGroupChat = false;
        } else if (extras != null && extras.containsKey("fromHomeScreen")) {
            // The flag is read rather than assumed, so only a true value sends init down the feed
            // path; feed_model is read either way.
            isFromHomeScreen = extras.getBoolean("fromHomeScreen");
            feedModel = (FeedModel) extras.get("feed_model");
        } else {
            // The return after finish keeps init from running while every model is null.
            finish();
            return;
        }

        init();

        // The close icon goes through onBackPressed so that the player is paused and released
        // before the screen closes.
        iv_close.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    /**
     * A chat item picks its view by media type: an image goes to iv_image, and every other type
     * goes to the player. A feed item always plays as video and skips setViews, so both views keep
     * the visibility the layout gives them.
     */
    private void init() {
        if (!isFromHomeScreen) {
            int media_type = isGroupChat ? groupMsgModel.getMedia_type() : chatMsgModel.getMedia_type();
            setViews(media_type);
            if (media_type == ChatMediaTypeEnum.IMAGE.getValue()) {
                // The loader stays visible until Glide reports either success or failure in the
                // listener below.
                pg_loader.setVisibility(View.VISIBLE);
                Glide
                        .with(getThisContext())
                        .load(CommonFunctions.getMediaUrl(isGroupChat ? groupMsgModel.getFilename() : chatMsgModel.getFilename()))
                        .error(R.drawable.ic_user_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                pg_loader.setVisibility(View.GONE);
                                // Returning false lets Glide go on to show the error drawable;
                                // this callback only hides the loader.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                pg_loader.setVisibility(View.GONE);
                                // Returning false lets Glide put the drawable into iv_image
                                // itself.
                                return false;
                            }
                        })
                        .into(iv_image);
            } else {
                initializePlayer();
            }
        } else {
            initializePlayer();
        }
    }

    /**
     * The null check means a second call does nothing while a player exists; a call after release
     * would build a new player.
     */
    private void initializePlayer() {
        if (player == null) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(getThisContext(), trackSelectionFactory);
            // Buffer sizes are in milliseconds: keep at least 1024 (about 1 s) and at most 65536
            // (about 65.5 s) of media, and start or restart playback after a stall once 1024 ms
            // are buffered.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(1024, 64 * 1024, 1024, 1024)
                    .createDefaultLoadControl();
            player = new SimpleExoPlayer.Builder(getThisContext())
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .build();
            pv_video.setPlayer(player);
            // Every request carries a user agent built from the app name.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));

            String videoUrl;
            if (isFromHomeScreen) {
                String file_name = feedModel.getFeed_media();
                // The feed media name is cut at its first dot and given an .mp4 ending, so
                // clip.mov becomes clip.mp4 and a.b.mov becomes a.mp4. The name must contain a
                // dot; without one, indexOf returns -1 and substring throws.
                videoUrl = file_name.substring(0, file_name.indexOf(".")) + ".mp4";
                videoUrl = CommonFunctions.getFeedUrl(videoUrl);
            } else {
                videoUrl = CommonFunctions.getMediaUrl(isGroupChat ? groupMsgModel.getFilename() : chatMsgModel.getFilename());
            }

            // A progressive source reads the URL as a single media file rather than as an adaptive
            // stream.
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
            // The two false flags keep the current position and state instead of resetting them.
            // setPlayWhenReady(true) then starts playback as soon as enough media is buffered.
            player.prepare(videoSource, false, false);
            player.setPlayWhenReady(true);
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    String stateString;
                    switch (playbackState) {
                        case Player.STATE_IDLE:
                            stateString = "ExoPlayer.STATE_IDLE      -";
                            pv_video.setKeepScreenOn(false);
                            break;
                        case Player.STATE_BUFFERING:
                            stateString = "ExoPlayer.STATE_BUFFERING -";
                            // Buffering, including a stall in the middle of playback, shows the
                            // loader again; READY hides it.
                            pg_loader.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_READY:
                            // The screen stays awake only while the player is actually playing, so
                            // a player that is ready but paused lets the screen sleep.
                            pv_video.setKeepScreenOn(player.isPlaying());
                            pg_loader.setVisibility(View.GONE);
                            stateString = "ExoPlayer.STATE_READY     -";
                            break;
                        case Player.STATE_ENDED:
                            pv_video.setKeepScreenOn(false);
                            stateString = "ExoPlayer.STATE_ENDED     -";
                            break;
                        default:
                            stateString = "UNKNOWN_STATE             -";
                            break;
                    }
                    Log.d(TAG, "changed state to " + stateString +
                            " playWhenReady: " + playWhenReady);
                }
            });
        }
    }

    /**
     * Only the view that matches the type is shown; a type that is neither image nor video hides
     * both.
     */
    private void setViews(int media_type) {
        iv_image.setVisibility(media_type == ChatMediaTypeEnum.IMAGE.getValue() ? View.VISIBLE : View.GONE);
        pv_video.setVisibility(media_type == ChatMediaTypeEnum.VIDEO.getValue() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The order matters: releasePlayer nulls the field, so the pause must come first. super
        // then finishes the activity, and the later release in onDestroy finds null and does
        // nothing.
        pausePlayer();
        releasePlayer();
        super.onBackPressed();
    }

    /**
     * Leaving the screen another way (home, another activity) pauses the video until it shows
     * again; its end (finish, rotation) releases the player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    /**
     * onResume also runs right after onCreate, when playWhenReady is already true, so that first
     * call changes nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            // Frees the player's resources; nulling the field is what makes pause, resume and a
            // second release do nothing afterwards.
            player.release();
            player = null;
        }
    }

    private void pausePlayer() {
        if (player != null) {
            // Stops playback at the current position while the player and its buffer stay alive
            // for resumePlayer.
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    private void resumePlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }

    private Activity getThisActivity() {
        return FullScreenView.this;
    }

    /**
     * Supplies the activity as the Context for the Glide and ExoPlayer builders.
     */
    private Context getThisContext() {
        return FullScreenView.this;
    }
}
