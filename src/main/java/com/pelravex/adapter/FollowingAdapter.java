/*
 * Lists the users being followed as RecyclerView rows with full name, profile photo, a progress
 * bar that is visible while the photo loads, and a follow button. doRefresh replaces the list and
 * rebinds every row. Each bind fills the views from one UserModel and starts a Glide load whose
 * listener hides the progress bar once the load ends either way. The button is hidden for the user
 * whose ID comes from the constructor, and its label depends on getIs_you_follow. Row taps and
 * button taps both reach the listener with the current adapter position.
 */
package com.pelravex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.pelravex.R;
import com.pelravex.apis.Api;
import com.pelravex.model.UserModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/*******************************************
 * Description : Followings adapter
 ******************************************/

public class FollowingAdapter extends RecyclerView.Adapter<FollowingAdapter.ViewHolder> {
    private final Context context;
    private final OnItemClickListener onItemClickListener;
    /**
     * The caller's list object, set in doRefresh and indexed by position in onBindViewHolder and
     * getItemCount.
     */
    private ArrayList<UserModel> followingsList;
    /**
     * Each row's user ID is compared with this to decide whether the follow button shows. The
     * constructor always overwrites the initial 0.
     */
    private int curr_user_id = 0;

    public FollowingAdapter(Context context, OnItemClickListener onItemClickListener, int curr_user_id) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.curr_user_id = curr_user_id;
    }

    public void doRefresh(ArrayList<UserModel> followingsList) {
        this.followingsList = followingsList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_following, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.setDataToView(followingsList.get(position), holder, position);
    }

    @Override
    public int getItemCount() {
        return followingsList.size();
    }

    /**
     * onItemClick is for a tap on the row itself, onBtnFlwClick for the follow button. Both get
     * the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);

        void onBtnFlwClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_following_name)
        TextView tv_following_name;
        @BindView(R.id.iv_profile)
        CircleImageView iv_profile;
        @BindView(R.id.btn_following)
        Button btn_following;

        @BindView(R.id.pg_profile)
        ProgressBar pg_profile;

        private FollowingAdapter followingAdapter;

        public ViewHolder(@NonNull View itemView, FollowingAdapter followingAdapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.followingAdapter = followingAdapter;
            itemView.setOnClickListener(this);
        }

        /**
         * Shows the followed user's name, photo and follow button.
         */
        void setDataToView(UserModel item, ViewHolder holder, int position) {
            // Joined with one space: first "A" and last "B" give "A B".
            String fullName = item.getFirst_name() + " " + item.getLast_name();
            holder.tv_following_name.setText(fullName);

            // Photo URL is Api.base_url + "user_profile_photos/" + the model's photo file name.
            String postImage = Api.base_url + "user_profile_photos/" +
                    item.getUser_profile_photo();

            // Made visible on every bind, because a recycled row may have hidden it when its
            // previous photo finished loading.
            pg_profile.setVisibility(View.VISIBLE);
            Glide.with(context).load(postImage).centerCrop().error(R.drawable.ic_user_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            pg_profile.setVisibility(View.GONE);
                            // Returning false lets Glide go on and show the error placeholder in
                            // the view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            pg_profile.setVisibility(View.GONE);
                            // Returning false leaves the normal path, in which Glide puts the
                            // image into iv_profile.
                            return false;
                        }
                    })
                    .into(holder.iv_profile);

            // Example: with curr_user_id 7, only the row whose user ID is 7 hides the button and
            // frees its space.
            btn_following.setVisibility(curr_user_id == item.getUser_id() ? View.GONE : View.VISIBLE);
            // Only a value of 0 gives the "follow" label. Any other value, such as 1, gives
            // "following".
            btn_following.setText(item.getIs_you_follow() == 0 ? context.getString(R.string.follow) :
                    context.getString(R.string.following));

            // Replaced on each bind. getAdapterPosition is read at tap time, so a recycled button
            // reports its present row.
            btn_following.setOnClickListener(v -> {
                onItemClickListener.onBtnFlwClick(getAdapterPosition());
            });

        }

        @Override
        public void onClick(View v) {
            // Reports where the row is now, which can differ from the position it had when last
            // bound.
            onItemClickListener.onItemClick(getAdapterPosition());
        }
    }

}
