/*
 * Lists notifications, showing the sender's name and avatar, a message and a converted time for
 * each, and passes row taps to NotificationCallBack with the row's position. doRefresh installs
 * the list, and it must run before the RecyclerView asks for a count because the list starts
 * unset. Each holder listens for clicks on its whole row and reads the outer adapter's context and
 * callback.
 */
package com.pelravex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelravex.R;
import com.pelravex.apis.Api;
import com.pelravex.model.NotificationItemModel;
import com.pelravex.utility.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private final NotificationCallBack callBack;
    private final Context context;
    private ArrayList<NotificationItemModel> notificationList;

    public NotificationAdapter(Context context, NotificationCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public interface NotificationCallBack {
        void onItemClick(int position);
    }

    /**
     * Stores the given list itself and redraws all rows.
     */
    public void doRefresh(ArrayList<NotificationItemModel> list) {
        notificationList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notification, parent, false);
        return new ViewHolder(view, NotificationAdapter.this);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.setDataToView(notificationList.get(position), holder, position);
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_profile)
        CircleImageView iv_profile;

        @BindView(R.id.tv_profile_name)
        TextView tv_profile_name;

        @BindView(R.id.tv_noti_text)
        TextView tv_ntfy_text;

        @BindView(R.id.tv_noti_time)
        TextView tv_ntfy_time;

        private NotificationAdapter notificationAdapter;

        public ViewHolder(View view, NotificationAdapter notificationAdapter) {
            super(view);
            ButterKnife.bind(this, view);
            this.notificationAdapter = notificationAdapter;
            // The whole row is the click target, not a single child view.
            view.setOnClickListener(this);
        }

        void setDataToView(NotificationItemModel notificationItemModel, ViewHolder holder, int position) {
            String name = notificationItemModel.getBy_first_name() + " " + notificationItemModel.getBy_last_name();
            holder.tv_profile_name.setText(name);
            // Follow notifications get a fixed text from resources, matched without regard to
            // case; every other type shows the text sent with the notification.
            if (notificationItemModel.getNotification_type().equalsIgnoreCase("New_Follow")) {
                holder.tv_ntfy_text.setText(context.getString(R.string.label_new_follow));
            } else {
                holder.tv_ntfy_text.setText(notificationItemModel.getNotification_text());
            }

            holder.tv_ntfy_time.setText(TimeUtils.covertTimeToText(notificationItemModel.getCreated_date_utc_timestemp()));
            // The avatar URL is the API base URL followed by user_profile_photos/ and the stored
            // photo name.
            String profileImageUrl = Api.base_url + "user_profile_photos/" + notificationItemModel.getBy_user_profile_photo();
            // centerCrop fills the round avatar view, and a failed load shows the user
            // placeholder.
            Glide.with(context).load(profileImageUrl).error(R.drawable.ic_user_placeholder).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).into(holder.iv_profile);

        }

        @Override
        public void onClick(View v) {
            // Uses the position at tap time, which can differ from the one used at bind if the
            // list changed since then.
            callBack.onItemClick(getAdapterPosition());
        }
    }
}
