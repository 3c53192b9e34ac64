/*
 * Feeds the home video list to a RecyclerView. Each row is a VideoPlayerViewHolder inflated from
 * list_item_video_player and given this adapter. onBindViewHolder hands it the FeedModel, the
 * current user's photo URL and its position. When a row is tapped, the holder calls one of the
 * adapter's public methods. That method forwards the same position, plus the typed text for a
 * comment, to the VideoCallBack given at construction.
 */
package com.pelravex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.R;
import com.pelravex.model.FeedModel;
import com.pelravex.viewHolders.VideoPlayerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the home feed. Every tap a row reports is passed on to VideoCallBack with the row's
 * position.
 */
public class VideoPlayerRecyclerAdapter extends RecyclerView.Adapter<VideoPlayerViewHolder> {
    private final Context context;
    private final VideoCallBack videoCallBack;
    /**
     * Photo URL of the logged-in user, shown next to each row's comment field.
     */
    private final String currentUserProfileUrl;
    /**
     * Held by reference, not copied: changes the caller makes to this list show up only after a
     * notify, such as the one in doRefresh.
     */
    private List<FeedModel> feedList;

    public VideoPlayerRecyclerAdapter(Context context, List<FeedModel> feedList, VideoCallBack videoCallBack, String currentUserProfileUrl) {
        this.context = context;
        this.feedList = feedList;
        this.videoCallBack = videoCallBack;
        this.currentUserProfileUrl = currentUserProfileUrl;
    }

    /**
     * Every method receives the position the tapped row was bound with.
     */
    public interface VideoCallBack {
        void onProfileClick(int position);

        void onLikeClick(int position);

        void onCommentClick(int position);

        void onRePostClick(int position);

        void onShareClick(int position);

        void onInfoClick(int position);

        void onAddComment(int position, String comment);

        void onClickFullScreen(int position);
    }

    /**
     * Replaces the list and redraws every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void doRefresh(ArrayList<FeedModel> list) {
        feedList = list;
        // notifyDataSetChanged rebinds every visible row, so the positions handed to holders match
        // the new list.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VideoPlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video_player, parent, false);
        // The holder gets the adapter rather than the callback and reports taps through the
        // forwarding methods below.
        return new VideoPlayerViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoPlayerViewHolder holder, int position) {
        // The position is fixed at bind time and stays correct until the list changes and rows are
        // rebound.
        holder.onBind(context, feedList.get(position), currentUserProfileUrl, position);
    }

    @Override
    public int getItemCount() {
        return feedList.size();
    }

    //..............row taps, forwarded to the callback..........................................
    public void onProfileClick(int position) {
        videoCallBack.onProfileClick(position);
    }

    public void onLikeClick(int position) {
        videoCallBack.onLikeClick(position);
    }

    public void onCommentClick(int position) {
        videoCallBack.onCommentClick(position);
    }

    public void onRePostClick(int position) {
        videoCallBack.onRePostClick(position);
    }

    public void onShareClick(int position) {
        videoCallBack.onShareClick(position);
    }

    public void onInfoClick(int position) {
        videoCallBack.onInfoClick(position);
    }

    public void onAddComment(int position, String comment) {
        videoCallBack.onAddComment(position, comment);
    }

    public void onClickFullScreen(int position) {
        videoCallBack.onClickFullScreen(position);
    }
}
