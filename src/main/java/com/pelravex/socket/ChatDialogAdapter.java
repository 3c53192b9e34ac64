/*
 * Fills a RecyclerView with conversation entries, each either a one-to-one chat or a group chat.
 * An entry's getType value serves as the view type, which picks the holder class in
 * onCreateViewHolder and the cast in onBindViewHolder. Holders report taps back through the
 * adapter's click and delete methods, which pass them on to the DialogListActionListener when one
 * is set. doRefreshChats has to supply a list before the RecyclerView asks for the item count.
 */
package com.pelravex.socket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.R;
import com.pelravex.model.ChatDataModel;
import com.pelravex.model.ChatListModel;
import com.pelravex.model.GroupChatDataModel;
import com.pelravex.utility.EnumConstant;
import com.pelravex.viewHolders.ChatHistoryViewHolder;
import com.pelravex.viewHolders.GroupHistoryViewHolder;

import java.util.List;

public class ChatDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final DialogListActionListener listener;
    /**
     * Stays null until doRefreshChats runs, and getItemCount dereferences it, so a layout pass
     * before the first refresh throws NullPointerException.
     */
    private List<ChatListModel> conversationList;

    public ChatDialogAdapter(Context context, DialogListActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void doRefreshChats(List<ChatListModel> conversationList) {
        // The caller's list reference is kept as given, not copied.
        this.conversationList = conversationList;
        // No diff is computed, so every visible row is rebound even if only one entry changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Both holder kinds inflate the same row layout and differ only in how they fill it.
        View view = inflater.inflate(R.layout.chat_history_item_layout, parent, false);
        // Every view type other than SingleChat goes to GroupHistoryViewHolder, so an unexpected
        // type value is treated as a group.
        if (viewType == EnumConstant.DialogListEnum.SingleChat.getId()) {
            return new ChatHistoryViewHolder(view, this);
        } else {
            return new GroupHistoryViewHolder(view, this);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            // The cast matches the holder because getItemViewType returns the same getType value
            // that onCreateViewHolder tested; any exception while binding is printed, and the row
            // keeps its previous content.
            if (conversationList.get(position).getType() == EnumConstant.DialogListEnum.SingleChat.getId()) {
                ((ChatHistoryViewHolder) holder).setDataToView(context, conversationList.get(position).getChatDataModel());
            } else {
                ((GroupHistoryViewHolder) holder).setDataToView(context, conversationList.get(position).getGroupChatDataModel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return conversationList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return conversationList.get(position).getType();
    }

    public void onChatClick(ChatDataModel chatDataModel) {
        if (listener != null) listener.onChatClick(chatDataModel);
    }

    /**
     * A delete request from a chat row reaches the listener as a long click.
     */
    public void deleteChat(ChatDataModel chatDataModel) {
        if (listener != null) listener.onChatLongClick(chatDataModel);
    }

    public void onGroupClick(GroupChatDataModel groupChatDataModel) {
        if (listener != null) listener.onGroupClick(groupChatDataModel);
    }

    public void deleteGroup(GroupChatDataModel groupChatDataModel) {
        if (listener != null) listener.onGroupLongClick(groupChatDataModel);
    }

    /**
     * Implemented by the screen that owns the list so it receives taps and long presses on chat
     * and group rows.
     */
    public interface DialogListActionListener {
        void onChatClick(ChatDataModel chatDataModel);

        void onChatLongClick(ChatDataModel chatDataModel);

        void onGroupClick(GroupChatDataModel groupChatDataModel);

        void onGroupLongClick(GroupChatDataModel groupChatDataModel);
    }
}
