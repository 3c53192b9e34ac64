/*
 * Describes one row of a chat list as Gson reads it from JSON: a created date string, an int type,
 * and three nested model references that Gson fills only when their keys appear, leaving the rest
 * null. Nothing here ties the type value to which of the nested models is set, so callers must
 * check each reference themselves.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatListModel implements Serializable {

    @SerializedName("created_date")
    private String created_date;
    @SerializedName("type")
    int type;
    @SerializedName("chatDataModel")
    ChatDataModel chatDataModel;
    @SerializedName("groupChatDataModel")
    GroupChatDataModel groupChatDataModel;

    @SerializedName("contactUserModel")
    ContactUserModel contactUserModel;
    /**
     * Starts false from the initializer, which runs because the class has the implicit no-argument
     * constructor; Gson overwrites it only when the JSON carries a checked key.
     */
    @SerializedName("checked")
    private boolean checked = false;

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ChatDataModel getChatDataModel() {
        return chatDataModel;
    }

    public void setChatDataModel(ChatDataModel chatDataModel) {
        this.chatDataModel = chatDataModel;
    }

    public GroupChatDataModel getGroupChatDataModel() {
        return groupChatDataModel;
    }

    public void setGroupChatDataModel(GroupChatDataModel groupChatDataModel) {
        this.groupChatDataModel = groupChatDataModel;
    }

    public ContactUserModel getContactUserModel() {
        return contactUserModel;
    }

    public void setContactUserModel(ContactUserModel contactUserModel) {
        this.contactUserModel = contactUserModel;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
