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
import com.pelravex.model.ChatDataModel;
import com.pelravex.socket.ChatDialogAdapter;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.DateTimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Row of the conversation list for a one-to-one chat: the other user's photo and name, a preview
 * of the last message, its time and the unread count.
 */
public class ChatHistoryViewHolder extends RecyclerView.ViewHolder {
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

    public ChatHistoryViewHolder(View itemView, ChatDialogAdapter chatDialogAdapter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.chatDialogAdapter = chatDialogAdapter;
    }

    /**
     * Runs on every bind of a possibly recycled row, so every view is set again and the listeners
     * capture this chat and not the one the row showed before.
     */
    public void setDataToView(Context context, final ChatDataModel chatDataModel) {
        tv_profile_name.setText(CommonFunctions.concatName(chatDataModel.getFirst_name(), chatDataModel.getLast_name()));

        Glide.with(context)
                .load(CommonFunctions.getProfileUrl(chatDataModel.getUser_profile_photo()))
                .placeholder(R.drawable.ic_user_placeholder)
                .error(R.drawable.ic_user_placeholder)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(iv_profile);

        tv_last_message.setText(CommonFunctions.getLastMessagePreview(context, chatDataModel.getMedia_type(), chatDataModel.getMessage(), null));

        // created_date is epoch seconds as a numeric string: today shows HH:mm, older days the date.
        tv_time.setText(DateTimeUtil.getInstance().getChatListDateTime(Long.valueOf(chatDataModel.getCreated_date())));

        // The badge shows only while there are unread messages.
        tv_unread_count.setText(String.valueOf(chatDataModel.getUnread_message()));
        tv_unread_count.setVisibility(chatDataModel.getUnread_message() > 0 ? View.VISIBLE : View.GONE);

        itemView.setOnClickListener(view -> {
            if (chatDialogAdapter != null) {
                chatDialogAdapter.onChatClick(chatDataModel);
            }
        });

        // A long press asks to delete the conversation. Returning true consumes the event, so no
        // click follows.
        itemView.setOnLongClickListener(view -> {
            if (chatDialogAdapter != null) {
                chatDialogAdapter.deleteChat(chatDataModel);
            }
            return true;
        });
    }
}
