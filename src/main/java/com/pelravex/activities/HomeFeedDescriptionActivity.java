/*
 * Shows one feed video with its author, caption, like and comment counts, and a paged list of
 * comments, and lets the user like, comment, share, repost, delete or report it. The feed comes
 * either as a serialized intent extra or, when opened from a notification, from a fetch by id;
 * filUpDataFromFeed then fills the screen, starts ExoPlayer and requests comment page 1. Every
 * server call is an enqueued Retrofit POST whose callback hides pg_load_url, starts the logout
 * call when force_logout is 1 and acts only when status is 1. The comment fields pageNo,
 * total_rows, commentList and paginate_loading are shared between the comment request and the
 * Paginate callbacks. A successful delete sets isFeedDeleted, so going back returns the feed id to
 * the caller as the result.
 */
package com.pelravex.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.JsonObject;
import com.paginate.Paginate;
import com.pelravex.R;
import com.pelravex.adapter.CommmentAdp;
import com.pelravex.apis.Api;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.ConnectionDetector;
import com.pelravex.apis.GetCallApiInterface;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.model.BasicResponseModel;
import com.pelravex.model.CommentModel;
import com.pelravex.model.CommentResponseModel;
import com.pelravex.model.FeedModel;
import com.pelravex.model.GetFeedResponseModel;
import com.pelravex.model.UserModel;
import com.pelravex.model.likeUpdateStatusResponse;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.Globals;
import com.pelravex.utility.LocaleHelper;
import com.pelravex.utility.Toaster;
import com.pelravex.utility.paginationProgressBarAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFeedDescriptionActivity extends AppCompatActivity implements CommmentAdp.OnItemClickListener,
        Paginate.Callbacks {

    private final String TAG = HomeFeedDescriptionActivity.class.getSimpleName();
    /**
     * Request code for the READ_CONTACTS prompt; onRequestPermissionsResult matches on the same
     * value to know the answer is for sharing.
     */
    public static int REQUEST_READ_CONTACTS_PERMISSION = 15;

    private PostCallApiInterface postCallApiInterface;
    private GetCallApiInterface getCallApiInterface;
    private UserModel userModel;

    private CommmentAdp commmentAdp;
    /**
     * Set to this activity in initProcess and handed to the comment adapter, so item clicks come
     * back to onItemClick.
     */
    private CommmentAdp.OnItemClickListener onItemClickListener;
    /**
     * Comments loaded so far across all pages: replaced when page 1 arrives, appended to for later
     * pages, and compared with total_rows to decide whether more pages exist.
     */
    private List<CommentModel> commentList = new ArrayList<>();

    /**
     * Number of the next comment page to request; starts at 1, goes up by one after each
     * successful page and is put back to 1 by refreshCommentList.
     */
    private int pageNo = 1;
    /**
     * True while a comment request is in flight; Paginate reads it through isLoading, and
     * onLoadMore will not start a second request while it is set.
     */
    private boolean paginate_loading = false;
    /**
     * Total comment count reported by the server, taken only from the page 1 response.
     */
    private int total_rows = 0;

    @BindView(R.id.toolbar_back)
    ImageView iv_back;
    @BindView(R.id.iv_user_profile)
    CircleImageView iv_user_profile;
    @BindView(R.id.toolbar_title)
    TextView tv_user_name;
    @BindView(R.id.pg_profile_url)
    ProgressBar pg_profile_url;
    @BindView(R.id.iv_info)
    ImageView iv_info;

    @BindView(R.id.vv_video)
    PlayerView vv_video;
    @BindView(R.id.pg_video_view)
    ProgressBar pg_video_view;

    @BindView(R.id.iv_like)
    ImageView iv_like;
    @BindView(R.id.iv_comment)
    ImageView iv_comment;
    @BindView(R.id.iv_repost)
    ImageView iv_repost;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.pg_load_url)
    ProgressBar pg_load_url;
    @BindView(R.id.tv_like_cnt)
    TextView tv_like_cnt;
    @BindView(R.id.tv_comment_cnt)
    TextView tv_comment_cnt;

    @BindView(R.id.rv_comment_list)
    RecyclerView rv_comment_list;

    @BindView(R.id.edt_add_comment)
    EditText edt_add_comment;
    @BindView(R.id.iv_post_comment)
    ImageView iv_post_comment;

    @BindView(R.id.cl_top)
    ConstraintLayout cl_top;

    @BindView(R.id.tv_feed_caption)
    TextView tv_feed_caption;

    /**
     * Built in filUpDataFromFeed and read by initializePlayer, so it must be set before the player
     * is created.
     */
    private String video_url = "";

    /**
     * Null until initializePlayer builds it and set back to null by releasePlayer, so the null
     * check in each player method doubles as an "is there a player" test.
     */
    SimpleExoPlayer player;
    Handler mHandler;
    Runnable mRunnable;
    private long mLastClickTime = 0;

    /**
     * Becomes true only after the server confirms a delete; it switches onBackPressed from a plain
     * close to returning the feed id.
     */
    private boolean isFeedDeleted = false;

    /**
     * Null until it comes from the intent extra or the fetch by id; click handlers and infoClick
     * test it so taps before the data arrives are ignored.
     */
    private FeedModel feedModel;

    /**
     * Keeps the screen on while the video plays, inflates the layout and binds the views before
     * initProcess, because initProcess reaches into bound views such as pg_load_url.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_home_feed_description);
        ButterKnife.bind(this);
        initProcess();
    }

    /**
     * Closes the screen when the feed cannot be shown, showing the generic server error toast only
     * when asked; callers pass false when they have already shown their own message.
     */
    private void forceOutSrvErr(boolean toastReq) {
        if (toastReq) {
            Toaster.shortToast(getString(R.string.msg_server_error));
        }
        finish();
    }

    private Activity getThisActivity() {
        return this;
    }

    private Context getThisContext() {
        return this;
    }

    /**
     * Picks the feed source: a notification with a true fromNotification flag and a feed_id
     * fetches the feed first, while any other launch reads the feed_item extra and fills the
     * screen at once. With no extras at all nothing is loaded.
     */
    private void initProcess() {
        pageNo = 1;
        onItemClickListener = this;
        Bundle bundle = getIntent().getExtras();
        postCallApiInterface = ApiClient.getClient().create(PostCallApiInterface.class);
        getCallApiInterface = ApiClient.getClient().create(GetCallApiInterface.class);
        // The signed-in user is compared with the feed author to hide repost on one's own feed and
        // to choose delete or report in the info dialog.
        userModel = ((Globals) getApplicationContext()).getUserDetails();
        if (bundle != null) {
            // All three conditions are needed for the fetch path; a notification intent missing
            // feed_id falls to the extra path, and a missing feed_item there leaves feedModel
            // null, which filUpDataFromFeed answers by closing with an error toast.
            if (bundle.containsKey("fromNotification") && bundle.containsKey("feed_id")
                    && bundle.getBoolean("fromNotification")) {
                doRequestGetFeeds(bundle.getInt("feed_id")); // call single feed api
            } else {
                if (bundle.containsKey("feed_item")) {
                    feedModel = (FeedModel) bundle.getSerializable("feed_item");
                }
                filUpDataFromFeed();
            }
        }
    }

    /**
     * Fills the header, counts and caption, then loads the avatar, starts the player and requests
     * comments. The order matters: video_url is set before initializePlayer, and feedModel must be
     * non-null before doRequestGetAllFeedComment, which sends its feed id.
     */
    private void filUpDataFromFeed() {
        if (feedModel != null) {
            String userName = feedModel.getFirst_name() + " " + feedModel.getLast_name();
            tv_user_name.setText(userName);
            // The caption is stored Base64 encoded, so it is decoded before display; the info
            // dialog decodes the caption and title the same way.
            tv_feed_caption.setText(CommonFunctions.decodeStringBase64(feedModel.getFeed_caption()));
            tv_like_cnt.setText(String.valueOf(feedModel.getNo_of_likes()));
            tv_comment_cnt.setText(String.valueOf(feedModel.getNo_of_comments()));

            // the playable file is the feed media name with an .mp4 extension
            String video_str = feedModel.getFeed_media();
            // The name is cut at its first dot, so "clip.mov" becomes "clip" and then "clip.mp4",
            // and "a.b.mov" becomes "a.mp4"; the name is expected to contain a dot.
            video_str = video_str.substring(0, video_str.indexOf("."));
            video_url = CommonFunctions.getFeedUrl(video_str + ".mp4");

            // The avatar URL stays an empty string when the feed has no photo; the error
            // placeholder is what is shown when loading fails.
            String profile_url = "";
            if (feedModel.getUser_profile_photo() != null) {
                profile_url = Api.base_url + "user_profile_photos/" + feedModel.getUser_profile_photo();
            }
            // The author cannot repost their own feed; INVISIBLE rather than GONE keeps the
            // button's space so the other icons stay in place.
            if (feedModel.getUser_id() == userModel.getUser_id()) {
                iv_repost.setVisibility(View.INVISIBLE);
            } else {
                iv_repost.setVisibility(View.VISIBLE);
            }

            // The spinner is hidden by the listener whether the load succeeds or fails; both
            // callbacks return false so Glide still sets the image or the error drawable itself.
            pg_profile_url.setVisibility(View.VISIBLE);
            Glide.with(getThisContext())
                    .load(profile_url)
                    .centerCrop()
                    .error(R.drawable.ic_user_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            pg_profile_url.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            pg_profile_url.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(iv_user_profile);

            // Passes isClicked false so only the icon changes; the count was already written from
            // the feed above and must not move.
            setLikeDislike(feedModel.getIs_liked(), false);

            initializePlayer();

            doRequestGetAllFeedComment(true);
        } else {
            forceOutSrvErr(true);
        }
    }

    /**
     * Builds the player only once per lifetime of the field; a second call while a player exists
     * does nothing. The media source is created from video_url, so that field must already hold
     * the final URL.
     */
    private void initializePlayer() {
        if (player == null) {
            DefaultRenderersFactory rendererFactory = new DefaultRenderersFactory(this);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
            player = new SimpleExoPlayer.Builder(this, rendererFactory)
                    .setTrackSelector(trackSelector)
                    .build();

            // The playback controls hide themselves 5000 ms after the last touch.
            vv_video.setControllerShowTimeoutMs(5000);
            vv_video.setPlayer(player);

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));

            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(video_url));

            // Prepares the stream and sets play-when-ready, so playback starts by itself once
            // enough has buffered.
            player.prepare(mediaSource, false, false);
            player.setPlayWhenReady(true);

            // The spinner is shown during buffering and hidden once ready; idle and ended only
            // log, so the spinner keeps whatever state it had before them.
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    String stateString;
                    switch (playbackState) {
                        case Player.STATE_IDLE:
                            stateString = "ExoPlayer.STATE_IDLE      -";
                            break;
                        case Player.STATE_BUFFERING:
                            stateString = "ExoPlayer.STATE_BUFFERING -";
                            pg_video_view.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_READY:
                            stateString = "ExoPlayer.STATE_READY     -";
                            pg_video_view.setVisibility(View.GONE);
                            break;
                        case Player.STATE_ENDED:
                            stateString = "ExoPlayer.STATE_ENDED     -";
                            break;
                        default:
                            stateString = "UNKNOWN_STATE             -";
                            break;
                    }
                    Log.d(TAG, "changed state to " + stateString + " playWhenReady: " + playWhenReady);
                }
            });
        }
    }

    /**
     * Frees the player from onDestroy and nulls the field so no later call touches a released
     * instance.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Stops playback by clearing play-when-ready, which keeps the current position for
     * resumePlayer.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    /**
     * Sets play-when-ready again; it is called from onRestart, so playback continues after the
     * screen comes back from being stopped.
     */
    private void resumePlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }

    /**
     * Sets the icon from like_status, where 1 means liked and any other value means not liked.
     * When isClicked is true the local count also moves one step in that direction and is shown:
     * with 4 likes, a like gives 5 and a dislike gives 3.
     */
    private void setLikeDislike(int like_status, boolean isClicked) {
        if (like_status == 1) {
            iv_like.setImageResource(R.drawable.ic_like);
            if (isClicked) {
                feedModel.setNo_of_likes(feedModel.getNo_of_likes() + 1);
            }
        } else {
            iv_like.setImageResource(R.drawable.ic_dislike);
            if (isClicked) {
                feedModel.setNo_of_likes(feedModel.getNo_of_likes() - 1);
            }
        }
        if (isClicked) {
            tv_like_cnt.setText(String.valueOf(feedModel.getNo_of_likes()));
        }
    }

    @OnClick(R.id.iv_post_comment)
    public void postComment() {
        // mLastClickTime is shared by post comment, like, share and profile. A tap on any of them
        // blocks all four for 2000 ms, not only the same button. Before a feed fetched by id has
        // arrived, feedModel is null and these taps do nothing.
        if (feedModel == null || (SystemClock.elapsedRealtime() - mLastClickTime) < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        CommonFunctions.hideKeyboard(getThisActivity());
        // Whitespace-only input is not sent, but the tap still used up the 2000 ms window and hid
        // the keyboard.
        if (!edt_add_comment.getText().toString().trim().isEmpty()) {
            doRequestAddFeedComment(edt_add_comment.getText().toString().trim());
        }
    }

    @OnClick(R.id.iv_like)
    public void likeClick() {
        if (feedModel == null || (SystemClock.elapsedRealtime() - mLastClickTime) < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // The request asks for the opposite of the current state; is_liked 0 sends "like" and
        // anything else sends "dislike". The icon and count change only after the server answers.
        doRequestlikeUpdateStatus(feedModel.getIs_liked() == 0 ? "like" : "dislike");
    }

    @OnClick(R.id.iv_comment)
    public void commentClick() {
    }

    @OnClick(R.id.iv_share)
    public void shareClick() {
        if (feedModel == null || (SystemClock.elapsedRealtime() - mLastClickTime) < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        openShareContactListScreenProcess();
    }

    /**
     * Unlike the other buttons, this one has no 2000 ms guard; it only needs the feed to be
     * loaded.
     */
    @OnClick(R.id.iv_info)
    public void infoClick() {
        if (feedModel != null) {
            showInfoAlertDialog(feedModel);
        }
    }

    /**
     * The parameter shadows the field with the same feed. The dialog cannot be dismissed by
     * tapping outside; it closes through its single button or through the delete or report icon.
     */
    private void showInfoAlertDialog(FeedModel feedModel) {
        MaterialDialog alertDialog = new MaterialDialog.Builder(getThisContext())
                .positiveText(R.string.cancel)
                .customView(R.layout.custom_alert_info, true)
                .backgroundColor(ContextCompat.getColor(getThisContext(), R.color.colorPrimary))
                .positiveColor(ContextCompat.getColor(getThisContext(), R.color.colorAccent))
                .cancelable(false)
                .show();

        View v = alertDialog.getCustomView();
        if (v != null) {
            TextView tv_title = v.findViewById(R.id.tv_title);
            TextView tv_desc = v.findViewById(R.id.tv_desc);
            ImageView iv_delete_report = v.findViewById(R.id.iv_delete_report);
            TextView tv_feed_time_ago = v.findViewById(R.id.tv_feed_time_ago);
            // The "title" line shows the decoded caption and the "description" line shows the
            // decoded feed title; the description row is removed when there is no title, while an
            // empty caption just leaves the title text unchanged.
            if (feedModel.getFeed_caption() != null && !feedModel.getFeed_caption().isEmpty()) {
                tv_title.setText(getString(R.string.title) + " : " + CommonFunctions.decodeStringBase64(feedModel.getFeed_caption()));
            }
            if (feedModel.getFeed_title() != null && !feedModel.getFeed_title().isEmpty()) {
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(getString(R.string.description) + " : " + CommonFunctions.decodeStringBase64(feedModel.getFeed_title()));
            } else {
                tv_desc.setVisibility(View.GONE);
            }
            tv_feed_time_ago.setText(feedModel.getTime_ago());

            // The same ownership test as deleteReportProcess, so the icon always matches the
            // action that runs when it is tapped.
            if (feedModel.getUser_id() == userModel.getUser_id()) {
                iv_delete_report.setImageResource(R.drawable.ic_delete);
            } else {
                iv_delete_report.setImageResource(R.drawable.ic_report_feed);
            }
            // Tapping the icon closes this dialog first, then opens the delete or report
            // confirmation.
            iv_delete_report.setOnClickListener(v1 -> deleteReportProcess(alertDialog));
        }
    }

    /**
     * Routes the author to the delete confirmation and everyone else to the report confirmation.
     */
    private void deleteReportProcess(MaterialDialog alertDialog) {
        alertDialog.dismiss();
        if (feedModel.getUser_id() == userModel.getUser_id()) {
            // call delete dialog
            deleteVideo();
        } else {
            // call report dialog
            reportVideo();
        }
    }

    /**
     * Asks for confirmation before reporting; only the confirm button sends the report, and cancel
     * just closes.
     */
    private void reportVideo() {
        new MaterialDialog.Builder(getThisContext())
                .title(R.string.report_video)
                .content(R.string.report_video_desc)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .contentColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .titleColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .backgroundColor(ContextCompat.getColor(getThisContext(), R.color.colorPrimary))
                .negativeColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .positiveColor(ContextCompat.getColor(getThisContext(), R.color.colorTextLight))
                .onPositive((dialog, which) -> doRequestReportFeed())
                .cancelable(false)
                .show();
    }

    /**
     * Asks for confirmation before deleting; only the confirm button calls doRequestDeleteFeed.
     */
    private void deleteVideo() {
        new MaterialDialog.Builder(getThisContext())
                .title(R.string.delete_feed)
                .content(R.string.delete_feed_desc)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .contentColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .titleColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .backgroundColor(ContextCompat.getColor(getThisContext(), R.color.colorPrimary))
                .negativeColor(ContextCompat.getColor(getThisContext(), R.color.colorText))
                .positiveColor(ContextCompat.getColor(getThisContext(), R.color.colorTextLight))
                .onPositive((dialog, which) -> doRequestDeleteFeed())
                .cancelable(false)
                .show();
    }

    /**
     * Sharing needs the contacts permission. If it is not granted yet, the system prompt is shown,
     * and the screen is opened later from onRequestPermissionsResult only when the user grants it.
     */
    private void openShareContactListScreenProcess() {
        if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getThisActivity(), new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS_PERMISSION);
        } else {
            openShareContactListScreen();
        }
    }

    /**
     * The whole feed is passed as a serializable extra under "VideoShareFeed" for the contact
     * share screen.
     */
    private void openShareContactListScreen() {
        // open share contacts list
        Intent intent = new Intent(getThisContext(), ShareContactActivity.class);
        intent.putExtra("VideoShareFeed", feedModel);
        startActivity(intent);
    }

    /**
     * Goes through openProfileScreen, so it shares the 2000 ms guard with like, share and post
     * comment.
     */
    @OnClick(R.id.iv_user_profile)
    public void userProfileClick() {
        openProfileScreen();
    }

    /**
     * Builds an input dialog whose third input argument, false, disallows empty input, and whose
     * add button sends the typed text as a new comment.
     */
    private void openAddCommentDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.alert_add_comment)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Add here comment", "", false, (dialog, input) -> {
                })
                .positiveText(R.string.add)
                .positiveColor(ContextCompat.getColor(getThisContext(), android.R.color.black))
                .negativeText(R.string.cancel)
                .negativeColor(ContextCompat.getColor(getThisContext(), android.R.color.black))
                .cancelable(false)
                .onPositive((dialog, which) -> doRequestAddFeedComment(dialog.getInputEditText().getText().toString()))
                .show();
    }

    /**
     * Repost has no 2000 ms guard; it opens the share-feed screen with the same feed_item extra
     * key this screen reads.
     */
    @OnClick(R.id.iv_repost)
    public void repostClick() {
        if (feedModel == null) {
            return;
        }
        Intent intent = new Intent(this, ShareFeedActivity.class);
        intent.putExtra("feed_item", feedModel);
        startActivity(intent);
    }

    /**
     * Opens the author's profile by passing their user id as other_user_id.
     */
    private void openProfileScreen() {
        if (feedModel == null || (SystemClock.elapsedRealtime() - mLastClickTime) < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("other_user_id", feedModel.getUser_id());
        startActivity(intent);
    }

    /**
     * Creates the adapter once and refreshes it with the current list on every call. The layout
     * manager, the adapter and pagination are attached only the first time, while getAdapter is
     * still null, and pagination only when that first page holds fewer comments than total_rows;
     * with 25 total and 10 loaded it is attached, while with 10 of 10 it never is.
     */
    private void setCommentAdapter() {
        if (commentList != null) {
            if (commmentAdp == null) {
                commmentAdp = new CommmentAdp(getThisContext(), onItemClickListener);
            }
            // The cast needs the list held here to be an ArrayList at runtime, which covers both
            // the new ArrayList and the list taken from the response.
            commmentAdp.doRefresh((ArrayList<CommentModel>) commentList);

            if (rv_comment_list.getAdapter() == null) {
                LinearLayoutManager llm = new LinearLayoutManager(getThisContext(), RecyclerView.VERTICAL, false);
                rv_comment_list.setLayoutManager(llm);
                rv_comment_list.setAdapter(commmentAdp);
                if (commentList.size() < total_rows) {
                    initializePagination();
                }
            }
        }
        // Runs even when commentList is null, so the list view is hidden in that case as well.
        handleCommentEmptyList();
    }

    /**
     * An empty or null list hides the RecyclerView; INVISIBLE keeps the space it takes in the
     * layout.
     */
    private void handleCommentEmptyList() {
        if (commentList != null && commentList.size() > 0) {
            showCommentList();
        } else {
            hideCommentList();
        }
    }

    private void hideCommentList() {
        rv_comment_list.setVisibility(View.INVISIBLE);
    }

    private void showCommentList() {
        rv_comment_list.setVisibility(View.VISIBLE);
    }

    /**
     * Paginate calls onLoadMore once the user scrolls within 2 items of the end and adds a
     * progress row at the bottom while isLoading is true; the span lookup gives that row a span of
     * 1.
     */
    private void initializePagination() {
        Paginate.with(rv_comment_list, this)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(new paginationProgressBarAdapter())
                .setLoadingListItemSpanSizeLookup(() -> 1)
                .build();
    }

    /**
     * Requests the page in pageNo for this feed. showProgress is true for the first load and for
     * refreshes and false for scroll paging, where Paginate's own row shows progress.
     * paginate_loading is cleared in onResponse and onFailure, but it is never set when the
     * internet check fails.
     */
    private void doRequestGetAllFeedComment(boolean showProgress) {
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        paginate_loading = true;
        if (showProgress) {
            pg_load_url.setVisibility(View.VISIBLE);
        }
        JsonObject j = new JsonObject();
        j.addProperty("page", pageNo);
        j.addProperty("feed_id", feedModel.getFeed_id());
        postCallApiInterface.getAllFeedCommentResponse(j).enqueue(new Callback<CommentResponseModel>() {
            @Override
            public void onResponse(Call<CommentResponseModel> call, Response<CommentResponseModel> response) {
                pg_load_url.setVisibility(View.GONE);
                if (response.body() != null) {
                    // The logout call is started, but processing goes on to the status check below
                    // in the same callback.
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    if (response.body().getStatus() == 1) {
                        // total_rows is read only from page 1, so later pages cannot move the end
                        // point that hasLoadedAllItems uses.
                        if (pageNo == 1) {
                            total_rows = response.body().getTotal_rows();
                        }
                        // Later pages are appended to the list. Page 1 replaces the list with the
                        // server data, or with an empty list when the server sends none.
                        if (pageNo != 1 && commentList != null) {
                            List<CommentModel> tempList = response.body().getData();
                            if (tempList != null && tempList.size() > 0) {
                                commentList.addAll(tempList);
                            }
                        } else {
                            commentList = new ArrayList<>();
                            if (response.body().getData() != null)
                                commentList = response.body().getData();
                        }
                        // The page counter goes up only after a successful page: after page 1
                        // arrives pageNo becomes 2, so the next onLoadMore asks for page 2.
                        setCommentAdapter();
                        pageNo++;
                    } else {
                        pg_load_url.setVisibility(View.GONE);
                        Toaster.shortToast(response.body().getMsg());
                    }

                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toast.makeText(getThisContext(), getString(R.string.msg_server_error), Toast.LENGTH_SHORT).show();
                    // Even with no body, the adapter is refreshed so the empty-list visibility
                    // rule still runs.
                    setCommentAdapter();
                }
                paginate_loading = false;
            }

            @Override
            public void onFailure(Call<CommentResponseModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                paginate_loading = false;
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends "like" or "dislike" for this feed. The server's liked flag, not the requested action,
     * sets is_liked, and then the count is adjusted by one: with 7 likes and liked true the screen
     * shows 8.
     */
    private void doRequestlikeUpdateStatus(String status) {
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        pg_load_url.setVisibility(View.VISIBLE);
        JsonObject j = new JsonObject();
        j.addProperty("status", status);
        j.addProperty("feed_id", feedModel.getFeed_id());
        postCallApiInterface.getlikeUpdateStatusResponse(j).enqueue(new Callback<likeUpdateStatusResponse>() {
            @Override
            public void onResponse(Call<likeUpdateStatusResponse> call, Response<likeUpdateStatusResponse> response) {
                pg_load_url.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    if (response.body().getStatus() == 1) {
                        if (response.body().getLiked()) {
                            feedModel.setIs_liked(1);
                        } else {
                            feedModel.setIs_liked(0);
                        }
                        setLikeDislike(feedModel.getIs_liked(), true);
                    } else {
                        pg_load_url.setVisibility(View.GONE);
                        Toaster.shortToast(response.body().getMsg());
                    }
                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toaster.shortToast(getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(Call<likeUpdateStatusResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the comment text with the feed id. Any server reply clears and unfocuses the input,
     * while a network failure leaves the text in place so it can be sent again. On status 1 the
     * count goes up and the list reloads; the server message is shown whether or not the comment
     * was added.
     */
    private void doRequestAddFeedComment(String comment) {
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        pg_load_url.setVisibility(View.VISIBLE);
        JsonObject j = new JsonObject();

        j.addProperty("feed_comment", comment);
        j.addProperty("feed_id", feedModel.getFeed_id());
        postCallApiInterface.getaddFeedCommentResponse(j).enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(Call<BasicResponseModel> call, Response<BasicResponseModel> response) {
                edt_add_comment.setText("");
                edt_add_comment.clearFocus();
                pg_load_url.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    if (response.body().getStatus() == 1) {
                        addCommentCompleteProcess();
                    }
                    Toaster.shortToast(response.body().getMsg());
                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toaster.shortToast(getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(Call<BasicResponseModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }

    /**
     * On success isFeedDeleted is set before onBackPressed, so going back returns the deleted id
     * instead of just closing.
     */
    private void doRequestDeleteFeed() {
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        pg_load_url.setVisibility(View.VISIBLE);
        JsonObject j = new JsonObject();
        j.addProperty("feed_id", feedModel.getFeed_id());

        postCallApiInterface.getDeleteFeedResponse(j).enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(Call<BasicResponseModel> call, Response<BasicResponseModel> response) {
                pg_load_url.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    if (response.body().getStatus() == 1) {
                        isFeedDeleted = true;
                        onBackPressed();
                    }
                    Toaster.shortToast(response.body().getMsg());
                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toaster.shortToast(getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(Call<BasicResponseModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }

    /**
     * After a delete, back finishes with RESULT_OK and the feed id through sendDeletedFeedId;
     * otherwise it behaves as the normal back action.
     */
    @Override
    public void onBackPressed() {
        if (isFeedDeleted) {
            sendDeletedFeedId();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A successful report closes the screen through onBackPressed with isFeedDeleted still false,
     * so the caller gets no result id.
     */
    private void doRequestReportFeed() {
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        pg_load_url.setVisibility(View.VISIBLE);
        JsonObject j = new JsonObject();
        j.addProperty("feed_id", feedModel.getFeed_id());

        postCallApiInterface.getReportFeedResponse(j).enqueue(new Callback<BasicResponseModel>() {
            @Override
            public void onResponse(Call<BasicResponseModel> call, Response<BasicResponseModel> response) {
                pg_load_url.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    if (response.body().getStatus() == 1) {
                        onBackPressed();
                    }
                    Toaster.shortToast(response.body().getMsg());
                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toaster.shortToast(getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(Call<BasicResponseModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The comment count is raised locally by one instead of fetching the feed again, then the list
     * is reloaded so the new comment appears.
     */
    private void addCommentCompleteProcess() {
        feedModel.setNo_of_comments(feedModel.getNo_of_comments() + 1);
        tv_comment_cnt.setText(String.valueOf(feedModel.getNo_of_comments()));
        refreshCommentList();
    }

    /**
     * Setting pageNo to 1 makes the next response replace the list rather than append to it, so
     * the new comment is not shown twice. The list stays GONE until setCommentAdapter's empty
     * check shows it again.
     */
    private void refreshCommentList() {
        pageNo = 1;
        rv_comment_list.setVisibility(View.GONE);
        commentList.clear();
        doRequestGetAllFeedComment(true);
    }

    @OnClick(R.id.toolbar_back)
    public void backClick() {
        onBackPressed();
    }

    /**
     * Called by Paginate near the end of the list; it does nothing while a request is in flight
     * and loads without the top spinner.
     */
    @Override
    public void onLoadMore() {
        if (!paginate_loading) {
            doRequestGetAllFeedComment(false);
        }
    }

    /**
     * Paginate reads this to know whether to show its loading row and whether to hold back further
     * onLoadMore calls.
     */
    @Override
    public boolean isLoading() {
        return paginate_loading;
    }

    /**
     * Paging stops once the loaded count reaches the server total, for example 20 of 20; with 0
     * total and an empty list it is true at once.
     */
    @Override
    public boolean hasLoadedAllItems() {
        return commentList.size() >= total_rows;
    }

    @Override
    public void onItemClick(int pos) {
    }

    /**
     * Pauses playback when the screen leaves the foreground and removes the handler's pending
     * runnable when one has been set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Playback resumes from onRestart, that is only after the activity was stopped, not after
     * every pause.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        resumePlayer();
    }

    /**
     * Releases the player's decoders and network resources when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Fetches one feed by id as page 1 and shows its first item. An empty list closes with the
     * generic toast, a failed status shows the server message and then closes, a missing body
     * shows its own toast and closes, and a network failure closes without a message.
     */
    private void doRequestGetFeeds(int feed_id) {
        if (!ConnectionDetector.internetCheck(getThisContext(), true)) {
            return;
        }
        pg_load_url.setVisibility(View.VISIBLE);
        JsonObject j = new JsonObject();
        j.addProperty("page", 1);
        j.addProperty("feed_id", feed_id);

        postCallApiInterface.getFeedResponse(j).enqueue(new Callback<GetFeedResponseModel>() {
            @Override
            public void onResponse(Call<GetFeedResponseModel> call, Response<GetFeedResponseModel> response) {
                pg_load_url.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getForce_logout() == 1) {
                        Toaster.shortToast(response.body().getMsg());
                        CommonFunctions.logoutServerCall(getThisContext(), getCallApiInterface, pg_load_url);
                    }
                    if (response.body().getStatus() == 1) {
                        List<FeedModel> tempList = new ArrayList<>();
                        tempList = response.body().getData();
                        if (tempList != null && tempList.size() > 0) {
                            feedModel = tempList.get(0);
                            filUpDataFromFeed();
                        } else {
                            forceOutSrvErr(true);
                        }
                    } else {
                        pg_load_url.setVisibility(View.GONE);
                        Toaster.shortToast(response.body().getMsg());
                        forceOutSrvErr(false);
                    }
                } else {
                    pg_load_url.setVisibility(View.GONE);
                    Toast.makeText(getThisContext(), getString(R.string.msg_server_error), Toast.LENGTH_SHORT).show();
                    forceOutSrvErr(false);
                }
            }

            @Override
            public void onFailure(Call<GetFeedResponseModel> call, Throwable t) {
                Log.e(TAG, t.toString());
                pg_load_url.setVisibility(View.GONE);
                forceOutSrvErr(false);
            }
        });
    }

    /// this check for people contact permission
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the contacts request is handled; the share screen opens only when the first result
        // is a grant, and a denial does nothing.
        if (requestCode == REQUEST_READ_CONTACTS_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openShareContactListScreen();
        }
    }

    /**
     * Reuses the launching intent, adds the deleted feed_id to it and returns it with RESULT_OK,
     * so the calling screen can remove that feed.
     */
    private void sendDeletedFeedId() {
        Intent intent = getIntent();
        intent.putExtra("feed_id", feedModel.getFeed_id());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The context returned by LocaleHelper.onAttach becomes the base context, so strings and
     * layouts here resolve against it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

}
