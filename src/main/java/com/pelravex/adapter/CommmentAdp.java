/*
 * Shows comments in a RecyclerView, one row per CommentModel, with the writer's first name, the
 * comment text, a date text and a round profile photo. The owner hands in a list through
 * doRefresh, which swaps the reference and redraws every row. onBindViewHolder passes each item to
 * its ViewHolder, which fills the views and starts a Glide load for the photo. A tap on a row
 * reports the holder's current adapter position to the OnItemClickListener given at construction.
 */
package com.pelravex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelravex.R;
import com.pelravex.apis.Api;
import com.pelravex.model.CommentModel;
import com.pelravex.utility.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/*******************************************
 * Description : Comment List
 ******************************************/

public class CommmentAdp extends RecyclerView.Adapter<CommmentAdp.ViewHolder> {
    private final Context context;
    private final OnItemClickListener onItemClickListener;
    /**
     * The caller's list object itself, set in doRefresh. Swapping it is always followed by
     * notifyDataSetChanged, so every row is rebound from the new list.
     */
    private ArrayList<CommentModel> commentList;

    public CommmentAdp(Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    public void doRefresh(ArrayList<CommentModel> commentList) {
        this.commentList = commentList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_comment,
                parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The position indexes commentList directly. The holder is also passed in as its own
        // holder argument, so setDataToView writes to the same views either way.
        holder.setDataToView(commentList.get(position), holder, position);
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    /**
     * Callback for row taps. pos is the holder's adapter position at the moment of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_user_profile)
        CircleImageView iv_user_profile;
        @BindView(R.id.tv_comment_username)
        TextView tv_comment_username;
        @BindView(R.id.tv_comment)
        TextView tv_comment;
        @BindView(R.id.tv_comment_date)
        TextView tv_comment_date;

        private CommmentAdp commmentAdp;

        public ViewHolder(@NonNull View itemView, CommmentAdp commmentAdp) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.commmentAdp = commmentAdp;
            itemView.setOnClickListener(this);
        }

        /**
         * Sets the comment data on the row.
         */
        void setDataToView(CommentModel item, ViewHolder holder, int position) {
            holder.tv_comment_username.setText(item.getFirst_name());
            holder.tv_comment.setText(item.getComment());

            // Only a positive UTC timestamp is turned into text. Zero or a negative value empties
            // the date view, so a recycled row does not keep the previous comment's date.
            if (item.getCreated_date_utc_timestemp() > 0)
                holder.tv_comment_date.setText(TimeUtils.covertTimeToText(item.getCreated_date_utc_timestemp()));
            else
                holder.tv_comment_date.setText("");

            // Photo URL is Api.base_url, then the folder "user_profile_photos/", then the file
            // name from the model. For example, a name "a.jpg" gives base_url +
            // "user_profile_photos/a.jpg".
            String postImage = Api.base_url + "user_profile_photos/" +
                    item.getUser_profile_photo();

            // Loading into the same ImageView replaces any earlier request for it, so a recycled
            // row does not end up with the previous user's photo. A failed load shows the user
            // placeholder. ALL caches both the fetched data and the cropped result on disk.
            Glide.with(context).load(postImage).centerCrop().error(R.drawable.ic_user_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH)
                    .into(holder.iv_user_profile);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's position now, after any inserts or removals, not
            // the position from the last bind.
            onItemClickListener.onItemClick(getAdapterPosition());
        }
    }

}
