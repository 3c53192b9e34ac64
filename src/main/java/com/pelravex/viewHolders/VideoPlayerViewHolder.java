/*
 * Fills one feed row that has a video area with a post's data, and sends the row's taps back to
 * the adapter. The constructor wires the annotated view fields from the item view and keeps the
 * adapter. onBind then sets the texts and the like state, starts three Glide image loads, and sets
 * click listeners that each call one adapter method with the bound position. Every listener passes
 * through one shared debounce timestamp. The duration label comes from getMinuteDuration, which
 * turns milliseconds into mm:ss.
 */
package com.pelravex.viewHolders;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelravex.R;
import com.pelravex.adapter.VideoPlayerRecyclerAdapter;
import com.pelravex.model.FeedModel;
import com.pelravex.utility.CommonFunctions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.TimeUnit;

public class VideoPlayerViewHolder extends RecyclerView.ViewHolder {

    /**
     * This field and iv_volume_control, tv_duration, the two count texts, iv_like, pg_video_view
     * and fl_vv_video are public, so code outside the package can reach them; the rest are
     * package-private, and the binding class in the same package can still assign them.
     */
    @BindView(R.id.iv_feed_bg)
    public ImageView iv_feed_bg;

    @BindView(R.id.iv_volume_control)
    public ImageView iv_volume_control;

    @BindView(R.id.iv_user_profile)
    CircleImageView iv_user_profile;

    /**
     * Bound from the resource id iv_curren_user, whose spelling differs from the field name; the
     * binding class keeps the same pairing.
     */
    @BindView(R.id.iv_curren_user)
    CircleImageView iv_current_user;

    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.tv_feed_time_ago)
    TextView tv_feed_time_ago;

    @BindView(R.id.tv_feed_caption)
    TextView tv_feed_caption;

    @BindView(R.id.tv_duration)
    public TextView tv_duration;

    @BindView(R.id.tv_like_cnt)
    public TextView tv_like_cnt;

    @BindView(R.id.tv_comment_cnt)
    public TextView tv_comment_cnt;

    @BindView(R.id.edt_add_comment)
    EditText edt_add_comment;

    @BindView(R.id.iv_post_comment)
    ImageView iv_post_comment;

    @BindView(R.id.iv_like)
    public ImageView iv_like;

    @BindView(R.id.iv_comment)
    ImageView iv_comment;

    @BindView(R.id.iv_repost)
    ImageView iv_repost;

    @BindView(R.id.iv_share)
    ImageView iv_share;

    @BindView(R.id.iv_info)
    ImageView iv_info;

    @BindView(R.id.iv_play)
    ImageView iv_play;

    @BindView(R.id.iv_fullscreen)
    ImageView iv_fullscreen;

    @BindView(R.id.pg_video_view)
    public ProgressBar pg_video_view;

    @BindView(R.id.fl_vv_video)
    public FrameLayout fl_vv_video;

    @BindView(R.id.cl_item_feed)
    ConstraintLayout cl_item_feed;

    /**
     * Receives every tap callback; set once in the constructor.
     */
    VideoPlayerRecyclerAdapter videoPlayerAdapter;
    /**
     * The row's root view, which gets this holder as its tag on each bind.
     */
    View parent;

    public VideoPlayerViewHolder(View itemView, VideoPlayerRecyclerAdapter videoPlayerRecyclerAdapter) {
        super(itemView);
        // Fills every @BindView field from itemView; onBind depends on this having run, since each
        // field would otherwise be null.
        ButterKnife.bind(this, itemView);
        this.videoPlayerAdapter = videoPlayerRecyclerAdapter;
        this.parent = itemView;
    }

    public void onBind(Context context, FeedModel feedModel, String currentUserProfileUrl,int mPosition) {
        // Lets code that has only the row view get this holder back through getTag.
        parent.setTag(this);
        tv_duration.setText(getMinuteDuration(feedModel.getMedia_duration()));
        tv_feed_time_ago.setText(feedModel.getTime_ago());
        // Only the first character of the last name is shown, so a five-letter surname yields its
        // first letter; a null or empty last name leaves the initial empty, and substring is never
        // called on it.
        String last_name_initial = "";
        if(feedModel.getLast_name() != null && !feedModel.getLast_name().isEmpty()){
            last_name_initial = feedModel.getLast_name().substring(0,1);
        }
        String name = CommonFunctions.concatName(feedModel.getFirst_name(),last_name_initial);
        tv_name.setText(name);
        tv_comment_cnt.setText(String.valueOf(feedModel.getNo_of_comments()));
        // The caption passes through CommonFunctions.decodeStringBase64 before it is shown.
        tv_feed_caption.setText(CommonFunctions.decodeStringBase64(feedModel.getFeed_caption()));
        // The like count is turned into text here, so setLikeDislike only has to set it.
        setLikeDislike(feedModel.getIs_liked(),String.valueOf(feedModel.getNo_of_likes()));

        // The poster's photo goes through CommonFunctions.getProfileUrl; a failed load shows the
        // user placeholder, and results are cached on disk at high priority.
        Glide.with(context)
                .load(CommonFunctions.getProfileUrl(feedModel.getUser_profile_photo()))
                .error(R.drawable.ic_user_placeholder)
                .error(R.drawable.ic_user_placeholder)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(iv_user_profile);
       // currentUserProfileUrl is loaded as given, with no getProfileUrl conversion like the poster's photo
       // above.
       Glide.with(context)
                .load(currentUserProfileUrl)
                .error(R.drawable.ic_user_placeholder)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(iv_current_user);

        // The feed media fills the background image, and a failed load shows the app logo instead.
        Glide.with(context)
                .load(CommonFunctions.getFeedUrl(feedModel.getFeed_media()))
                .error(R.drawable.ic_app_logo_new)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(iv_feed_bg);

        // Each listener captures mPosition from this bind call, so the adapter gets the position
        // passed to the latest onBind. The stamp moves only when a tap passes, so ignored taps do
        // not extend the 1500 ms window; taps at 0, 1000 and 1600 ms fire at 0 and 1600.
        iv_like.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            videoPlayerAdapter.onLikeClick(mPosition);
        });

        iv_comment.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            videoPlayerAdapter.onCommentClick(mPosition);
        });

        iv_repost.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            videoPlayerAdapter.onRePostClick(mPosition);
        });

        iv_share.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            videoPlayerAdapter.onShareClick(mPosition);
        });

        iv_info.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            videoPlayerAdapter.onInfoClick(mPosition);
        });
        // The name and the avatar both lead to onProfileClick.
        tv_name.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            videoPlayerAdapter.onProfileClick(mPosition);
        });
        iv_user_profile.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            videoPlayerAdapter.onProfileClick(mPosition);
        });
        // The stamp is set before the empty check, so a whitespace-only submit sends nothing yet
        // still blocks taps for 1.5 s. The text is trimmed before it is sent, and the field is
        // cleared and loses focus only after a comment is handed to the adapter.
        iv_post_comment.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if(!edt_add_comment.getText().toString().trim().isEmpty()){
                videoPlayerAdapter.onAddComment(mPosition,edt_add_comment.getText().toString().trim());
                edt_add_comment.getText().clear();
                edt_add_comment.clearFocus();
            }
        });
        iv_fullscreen.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            videoPlayerAdapter.onClickFullScreen(mPosition);
        });
    }

    // Shared by all click listeners to ignore taps within 1.5 s of the previous one
    private long mLastClickTime = 0;
    /**
     * Any is_liked value other than 1 shows the not-liked icon.
     */
    private void setLikeDislike(int is_liked, String likes_count) {
        iv_like.setImageResource(is_liked == 1 ? R.drawable.ic_like : R.drawable.ic_dislike);
        tv_like_cnt.setText(likes_count);
    }


    /**
     * Takes a millisecond count as a string and returns minutes and seconds, each padded to two
     * digits. For example, 75000 gives 75 s, which is 1 min 15 s, so "01:15"; 45000 gives "00:45".
     * Sub-second remainders are dropped, so 999 gives "00:00". Minutes are never folded into
     * hours, so 3725000 gives "62:05".
     */
    private String getMinuteDuration(String durationMS) {
        try {
            int sec = (int) TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(durationMS));
            if (sec < 60) {
                return "00:" + String.format("%02d", sec);
            } else {
                int mins = sec / 60;
                sec = sec % 60;
                return String.format("%02d", mins) + ":" + String.format("%02d", sec);
            }
        } catch (Exception e) {
            // A null or non-numeric duration ends up here and yields an empty label instead of
            // throwing.
            e.printStackTrace();
            return "";
        }
    }
}
