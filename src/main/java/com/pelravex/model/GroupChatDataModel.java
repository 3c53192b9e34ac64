/*
 * Groups a chat group model, its last message, its member list, an unread count and a checked
 * flag, as Gson reads them from JSON.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupChatDataModel implements Serializable {

    @SerializedName("group")
    private ChatGroupModel group;
    @SerializedName("last_message")
    private GroupChatMsgModel last_message;
    @SerializedName("users")
    private List<GroupUsersModel> users;
    /**
     * Gson maps by field, so the JSON key is unreadMessagesCountInGroup even though the accessors
     * are named getUnread_message_count and setUnread_message_count; renaming the accessors leaves
     * the key unchanged.
     */
    @SerializedName("unreadMessagesCountInGroup")
    private int unreadMessagesCountInGroup;
    /**
     * Starts false, and Gson only changes it when a checked key is present.
     */
    @SerializedName("checked")
    private boolean checked = false;

    public int getUnread_message_count() {
        return unreadMessagesCountInGroup;
    }

    public void setUnread_message_count(int unread_message_count) {
        this.unreadMessagesCountInGroup = unread_message_count;
    }

    public ChatGroupModel getGroup() {
        return group;
    }

    public void setGroup(ChatGroupModel group) {
        this.group = group;
    }

    public GroupChatMsgModel getLast_message() {
        return last_message;
    }

    public void setLast_message(GroupChatMsgModel last_message) {
        this.last_message = last_message;
    }

    public List<GroupUsersModel> getUsers() {
        return users;
    }

    public void setUsers(List<GroupUsersModel> users) {
        this.users = users;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
