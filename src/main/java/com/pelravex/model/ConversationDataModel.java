/*
 * Pairs an int type with a chat model and a group chat model in a Serializable holder without Gson
 * annotations; nothing here ties the type value to which model is set, and both may be null.
 */
package com.pelravex.model;

import java.io.Serializable;

public class ConversationDataModel  implements Serializable {

    int type;
    ChatDataModel chatDataModel;
    GroupChatDataModel groupChatDataModel;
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
}
