package com.pelravex.viewHolders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelravex.R;
import com.pelravex.model.GroupChatDataModel;
import com.pelravex.model.GroupChatMsgModel;
import com.pelravex.socket.ChatDialogAdapter;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.DateTimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Row of the conversation list for a group. It inflates the same chat_history_item_layout as
 * ChatHistoryViewHolder and shows the group image and name, the last message, its time and the
 * unread count.
 */
public class GroupHistoryViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_profile)
    CircleImageView iv_profile;
    @BindView(R.id.tv_profile_name)
    TextView tv_profile_name;
    @BindView(R.id.tv_last_message)
    TextView tv_last_message;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_unread_count)
    TextView tv_unread_count;

    private final ChatDialogAdapter chatDialogAdapter;

    public GroupHistoryViewHolder(View itemView, ChatDialogAdapter chatDialogAdapter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.chatDialogAdapter = chatDialogAdapter;
    }

    /**
     * Runs on every bind of a possibly recycled row, so every view is set again and the listeners
     * capture this group and not the one the row showed before.
     */
    public void setDataToView(Context context, final GroupChatDataModel groupChatDataModel) {
        tv_profile_name.setText(groupChatDataModel.getGroup().getGroup_name());

        Glide.with(context)
                .load(CommonFunctions.getGroupDpUrl(groupChatDataModel.getGroup().getGroup_image()))
                .placeholder(R.drawable.ic_user_placeholder)
                .error(R.drawable.ic_user_placeholder)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(iv_profile);

        GroupChatMsgModel lastMessageModel = groupChatDataModel.getLast_message();
        String lastMessage;
        String createdDatetime;
        // A group with no message yet shows "Group created" and the group's creation time, the
        // same time the conversation list sorts it by.
        if (lastMessageModel == null || lastMessageModel.getCreated_datetime() == null) {
            lastMessage = context.getString(R.string.group_created);
            createdDatetime = groupChatDataModel.getGroup().getCreated_datetime();
        } else {
            // Media previews are prefixed with the sender's first name, as on the share screen.
            lastMessage = CommonFunctions.getLastMessagePreview(context, lastMessageModel.getMedia_type(), lastMessageModel.getMessage(),
                    CommonFunctions.getUserName(groupChatDataModel.getUsers(), lastMessageModel.getFrom_user_id()));
            createdDatetime = lastMessageModel.getCreated_datetime();
        }
        tv_last_message.setText(lastMessage);

        // Epoch seconds as a numeric string: today shows HH:mm, older days the date.
        tv_time.setText(DateTimeUtil.getInstance().getChatListDateTime(Long.valueOf(createdDatetime)));

        // The badge shows only while there are unread messages.
        tv_unread_count.setText(String.valueOf(groupChatDataModel.getUnread_message_count()));
        tv_unread_count.setVisibility(groupChatDataModel.getUnread_message_count() > 0 ? View.VISIBLE : View.GONE);

        itemView.setOnClickListener(view -> {
            if (chatDialogAdapter != null) {
                chatDialogAdapter.onGroupClick(groupChatDataModel);
            }
        });

        itemView.setOnLongClickListener(view -> {
            if (chatDialogAdapter != null) {
                chatDialogAdapter.deleteGroup(groupChatDataModel);
            }
            return true;
        });
    }
}
