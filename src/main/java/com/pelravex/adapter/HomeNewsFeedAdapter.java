/*
 * Shows a list of feed items, each row with a duration, a decoded caption and a thumbnail loaded
 * by Glide, and reports play taps back to the screen through OnItemClickListener. doRefresh swaps
 * in the whole list and redraws. It must be called before the RecyclerView asks for a count, since
 * feedList starts unset and both the count and binding read from it. A progress bar is shown while
 * the thumbnail loads, and the Glide listener hides it again once the image arrives or fails.
 */
package com.pelravex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelravex.R;
import com.pelravex.model.FeedModel;
import com.pelravex.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class HomeNewsFeedAdapter extends RecyclerView.Adapter<HomeNewsFeedAdapter.ViewHolder> {
    private Context context;
    private ArrayList<FeedModel> feedList;
    private OnItemClickListener onItemClickListener;
    /**
     * Points at the most recently bound holder and is overwritten on every bind, so it refers to
     * whichever row RecyclerView last bound, not to a particular item.
     */
    public ViewHolder viewHolder;

    /**
     * Receives the holder's adapter position at tap time, which the host uses to find the item in
     * its own list.
     */
    public interface OnItemClickListener {
        void onPlayClick(int adapterPosition);
    }

    public HomeNewsFeedAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row; later edits to
     * that list need another notify call to reach the screen.
     */
    public void doRefresh(ArrayList<FeedModel> list) {
        feedList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_videos_profile, parent, false);
        return new ViewHolder(view, HomeNewsFeedAdapter.this);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        FeedModel feedModel = feedList.get(position);
        viewHolder = holder;
        holder.setDataToView(feedModel, holder, position);

    }

    @Override
    public int getItemCount() {
        return feedList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cl_item_feed)
        ConstraintLayout cl_item_feed;

        @BindView(R.id.iv_feed_bg)
        ImageView iv_feed_bg;

        @BindView(R.id.tv_feed_caption)
        TextView tv_feed_caption;

        @BindView(R.id.tv_duration)
        TextView tv_duration;

        @BindView(R.id.iv_play)
        ImageView iv_play;

        @BindView(R.id.pg_video_view)
        ProgressBar pg_video_view;

        @BindView(R.id.fl_vv_video)
        FrameLayout fl_vv_video;

        private HomeNewsFeedAdapter homeNewsFeedAdapter;

        public ViewHolder(View view, HomeNewsFeedAdapter homeNewsFeedAdapter) {
            super(view);
            ButterKnife.bind(this, view);
            this.homeNewsFeedAdapter = homeNewsFeedAdapter;
        }

        void setDataToView(FeedModel feedModel, ViewHolder holder, int position) {
            holder.tv_duration.setText(getMinuteDuration(feedModel.getMedia_duration()));
            holder.tv_feed_caption.setText(CommonFunctions.decodeStringBase64(feedModel.getFeed_caption()));
            // Shown at the start of every bind because a recycled holder may still carry a hidden
            // bar from its previous item.
            ProgressBar progress_bar = pg_video_view;
            progress_bar.setVisibility(View.VISIBLE);

            // The same logo serves as the placeholder while loading and as the fallback on error;
            // ALL caches both the source and the transformed image on disk.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(CommonFunctions.getFeedUrl(feedModel.getFeed_media()))
                    .placeholder(R.drawable.ic_app_logo_new)
                    .error(R.drawable.ic_app_logo_new)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);


            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progress_bar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progress_bar.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.iv_feed_bg);
        }

        @OnClick(R.id.iv_play)
        public void onClickPlay() {
            onItemClickListener.onPlayClick(getAdapterPosition());
        }
    }

    // Formats a duration given in milliseconds as mm:ss.
    private String getMinuteDuration(String durationMS) {
        try {
            // A non-numeric or null string makes parseLong throw; the catch logs it and the method
            // falls through to return an empty string.
            long millisecond = Long.parseLong(durationMS);
            int dur = (int) TimeUnit.MILLISECONDS.toSeconds(millisecond);
            // Sub-second parts are dropped first, so 45000 ms gives 45 seconds and "00:45".
            if (dur < 60) {
                return "00:" + String.format("%02d", dur);
            } else {
                // For example, 90500 ms becomes 90 seconds, giving 1 minute and 30 seconds, or
                // "01:30"; minutes are padded to two digits but not capped, so 6000 seconds prints
                // "100:00".
                int min = dur / 60;
                int sec = dur % 60;
                return String.format("%02d", min) + ":" + String.format("%02d", sec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
