/*
 * Shows a selectable list of chats and contacts for sharing, where a tap toggles the row's checked
 * flag on its ChatListModel and redraws the list. Each row is drawn from one of three kinds of
 * entry: a single chat, a group chat, or any other type, which is read as a contact user.
 * Selection lives on the models themselves, so the caller reads the checked flags from the list it
 * passed to doRefresh.
 */
package com.pelravex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pelravex.R;
import com.pelravex.model.ChatListModel;
import com.pelravex.utility.CommonFunctions;
import com.pelravex.utility.EnumConstant;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ShareContactAdapter extends RecyclerView.Adapter<ShareContactAdapter.ViewHolder> {


    private final Context context;
    private List<ChatListModel> contactList;

    public ShareContactAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list, not a copy, and taps write their checked flags into these same
     * model objects.
     */
    public void doRefresh(List<ChatListModel> list) {
        contactList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_recent_chats, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.setDataToView(contactList.get(position), position);

    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_profile)
        CircleImageView iv_profile;

        @BindView(R.id.iv_profile_chk)
        ImageView iv_profile_chk;

        @BindView(R.id.tv_profile_name)
        TextView tv_profile_name;

        @BindView(R.id.tv_last_message)
        TextView tv_last_message;

        /**
         * The model last bound to this row, kept so onClick toggles the item this row currently
         * shows.
         */
        ChatListModel mItem;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        void setDataToView(ChatListModel chatListModel, int position) {
            mItem = chatListModel;
            String name = "";
            String lastMessage = "";
            String img = "";

            // Only the accessor that matches the type is read: chat data for single chats, group
            // data for groups and contact data otherwise.
            if (chatListModel.getType() == EnumConstant.DialogListEnum.SingleChat.getId()) {
                name = chatListModel.getChatDataModel().getFirst_name() + " " + chatListModel.getChatDataModel().getLast_name();
                img = CommonFunctions.getProfileUrl(chatListModel.getChatDataModel().getUser_profile_photo());

                // A shared feed item carries a JSON FeedModel whose caption is Base64-encoded. Media
                // type 0 leaves the preview empty, which hides the line.
                lastMessage = CommonFunctions.getLastMessagePreview(context, chatListModel.getChatDataModel().getMedia_type(), chatListModel.getChatDataModel().getMessage(), null);
            } else if (mItem.getType() == EnumConstant.DialogListEnum.GroupChat.getId()) {

                name = mItem.getGroupChatDataModel().getGroup().getGroup_name();
                img = CommonFunctions.getGroupDpUrl(mItem.getGroupChatDataModel().getGroup().getGroup_image());

                // The preview carries the sender's name, found by the last message's sender id
                // among the group's users.
                if (mItem.getGroupChatDataModel().getLast_message() != null) {
                    lastMessage = CommonFunctions.getLastMessagePreview(context, mItem.getGroupChatDataModel().getLast_message().getMedia_type(), mItem.getGroupChatDataModel().getLast_message().getMessage(),
                            CommonFunctions.getUserName(mItem.getGroupChatDataModel().getUsers(), mItem.getGroupChatDataModel().getLast_message().getFrom_user_id()));
                }


                // Runs after the preview is built and overrides it, so a group with no last
                // message, or one without a creation time, shows the group-created text instead.
                if (mItem.getGroupChatDataModel().getLast_message() == null || mItem.getGroupChatDataModel().getLast_message().getCreated_datetime() == null) {
                    lastMessage = context.getString(R.string.group_created);
                }

            } else {
                // Plain contacts have no message, so lastMessage keeps its initial value here.
                name = mItem.getContactUserModel().getFirst_name() + " " + mItem.getContactUserModel().getLast_name();
                img = CommonFunctions.getProfileUrl(mItem.getContactUserModel().getUser_profile_photo());

            }

            tv_profile_name.setText(name);
            tv_last_message.setText(lastMessage);
            // Set on every bind because holders are recycled and would otherwise show another
            // row's state.
            iv_profile_chk.setImageResource(mItem.isChecked() ? R.drawable.ic_checked : R.drawable.uncheck);
            // The message line is hidden whenever isValidString rejects the preview.
            tv_last_message.setVisibility(CommonFunctions.isValidString(lastMessage) ? View.VISIBLE : View.GONE);

            // dontAnimate sets the image without a transition, and a failed load shows the user
            // placeholder.
            Glide.with(context)
                    .load(img)
                    .error(R.drawable.ic_user_placeholder)
                    .centerCrop()
                    .dontAnimate()
                    .into(iv_profile);
        }

        @Override
        public void onClick(View v) {

            // Flips the flag on the model, then redraws every row: notifyDataSetChanged rebinds
            // the visible holders and each one reads isChecked again.
            mItem.setChecked(!mItem.isChecked());
            notifyDataSetChanged();
        }
    }
}
