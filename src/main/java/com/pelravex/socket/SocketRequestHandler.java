/*
 * Builds JSON request bodies, one method per request kind, each returning a fresh org.json
 * JSONObject. Field names come from AppConstant, so a payload's wire format changes only by
 * editing those constants. Many methods take a UserModel and copy its id into a sender or user
 * field. The object holds no per-request state, so payloads can be built in any order. Every
 * builder that fills fields catches JSONException, prints it and still returns the object, which
 * then holds only the keys put before the failure.
 */
package com.pelravex.socket;

import com.pelravex.model.ChatDataModel;
import com.pelravex.model.ChatMsgModel;
import com.pelravex.model.GroupChatMsgModel;
import com.pelravex.model.UserModel;
import com.pelravex.utility.AppConstant;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every builder allocates a new JSONObject, so a returned payload is never shared with another
 * call and the caller may add to it freely.
 */
public class SocketRequestHandler {

    /**
     * Set on the first getInstance call and kept in this static field from then on.
     */
    private static SocketRequestHandler mInstance;

    /**
     * Returns the one shared instance, creating it on first use; the implicit public constructor
     * also exists, and an instance made with it builds identical payloads because the class
     * carries no other state.
     */
    public static SocketRequestHandler getInstance() {
        if(mInstance == null ){
            mInstance = new SocketRequestHandler();
        }
        return mInstance;
    }

    // user info
    public JSONObject getUserInfoJson(UserModel mUserModel) {
        // Produces {"user_id": id}, the same shape getChatUserJson builds, since both use
        // HI_UserId.
        JSONObject jsonObject = new JSONObject();
        try {
            // A null UserModel throws NullPointerException here, which the JSONException catch
            // does not handle, so it reaches the caller.
            jsonObject.put(AppConstant.HI_UserId, mUserModel.getUser_id());
        } catch (JSONException e) {
            // On JSONException the object is returned as built so far, here still empty, instead
            // of the error reaching the caller.
            e.printStackTrace();
        }
        return jsonObject;
    }

    // send message
    public JSONObject getSendMessageJson(long to_user_id, int media_type, String message, UserModel mUserModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            // to_user_id is the recipient chosen by the caller, while from_user_id always comes
            // from the UserModel, so this builder only sends as that model's user.
            jsonObject.put(AppConstant.HI_ToUserId, to_user_id);
            jsonObject.put(AppConstant.HI_FromUserId, mUserModel.getUser_id());
            jsonObject.put(AppConstant.HI_Media_Type, media_type);
            // A null message leaves the "message" key out, because org.json's put with a null
            // value removes the mapping rather than storing JSON null.
            jsonObject.put(AppConstant.HI_Message, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // read status set
    public JSONObject setReadStatusJson(long to_user_id, UserModel mUserModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the pair of ids is sent; unlike setDeliveredStatusJson no chat_id is included.
            jsonObject.put(AppConstant.HI_ToUserId, to_user_id);
            jsonObject.put(AppConstant.HI_FromUserId, mUserModel.getUser_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // delivered status set
    public JSONObject setDeliveredStatusJson(long to_user_id, long chat_id, UserModel mUserModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AppConstant.HI_ToUserId, to_user_id);
            jsonObject.put(AppConstant.HI_FromUserId, mUserModel.getUser_id());
            // chat_id is put even when it is 0, unlike getChatHistoryJson, which drops the key at
            // 0.
            jsonObject.put(AppConstant.HI_ChatId, chat_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // all user (sent as an empty object)
    public JSONObject getAllUserJson(UserModel mUserModel, int pageNo, int pageRecord, String searchText) {
        JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }

    // chat user
    public JSONObject getChatUserJson(UserModel mUserModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AppConstant.HI_UserId, mUserModel.getUser_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // Chat History
    public JSONObject getChatHistoryJson(int pageNo, long to_user_id, long chat_id, int pageRecord, UserModel mUserModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys mix styles: PageNo and PageRecord are capitalized while the ids are snake_case,
            // e.g. {"PageNo":1,"to_user_id":7,"from_user_id":3,"PageRecord":100}.
            jsonObject.put(AppConstant.HI_PageNo, pageNo);
            jsonObject.put(AppConstant.HI_ToUserId, to_user_id);
            jsonObject.put(AppConstant.HI_FromUserId, mUserModel.getUser_id());
            // Zero is treated as absent: with chat_id 0 the object has four keys, with chat_id 42
            // it has five.
            if(chat_id!=0)
                jsonObject.put(AppConstant.HI_ChatId, chat_id);
            jsonObject.put(AppConstant.HI_PageRecord, pageRecord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // delete full chat
    public JSONObject getDeleteChatDialogJson(ChatDataModel mChatDataModel, UserModel mUserModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Combines two sources: the peer id from the ChatDataModel and the sender id from the
            // UserModel.
            jsonObject.put(AppConstant.HI_ToUserId, mChatDataModel.getTo_user_id());
            jsonObject.put(AppConstant.HI_FromUserId, mUserModel.getUser_id());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    // delete one item
    public JSONObject getDeleteChatMsgJson(ChatMsgModel mChatMsgModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            // All three values come from the message model itself, so from_user_id is that
            // message's sender, not necessarily the user of any UserModel.
            jsonObject.put(AppConstant.HI_ToUserId, mChatMsgModel.getTo_user_id());
            jsonObject.put(AppConstant.HI_FromUserId, mChatMsgModel.getFrom_user_id());
            jsonObject.put(AppConstant.HI_ChatId, mChatMsgModel.getChat_id());
        } catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    // unread message (sent as an empty object)
    public JSONObject getUnreadMessageJson(long to_user_id, UserModel mUserModel) {
        JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }

    // conversation count (sent as an empty object)
    public JSONObject getConversationCountJson(UserModel mUserModel) {
        JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }

    // Multimedia chat
    public JSONObject getMultimediaChatJson(String to_users, int media_type, String message, int feed_id, String video_title, String video_comment, UserModel mUserModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            // to_users is put as one string value, not a JSON array, so any set of recipients must
            // already be encoded in that string by the caller.
            jsonObject.put(AppConstant.HI_To_users, to_users);
            jsonObject.put(AppConstant.HI_FromUserId, mUserModel.getUser_id());
            jsonObject.put(AppConstant.HI_Media_Type, media_type);
            jsonObject.put(AppConstant.HI_Message, message);

            // The feed fields are always written; feed_id is a primitive int and so always
            // present, while a null title or comment drops its key.
            jsonObject.put(AppConstant.HI_feed_id, feed_id);
            jsonObject.put(AppConstant.HI_video_title, video_title);
            jsonObject.put(AppConstant.HI_video_comment, video_comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // Create Group Chat
    public JSONObject getCreateGroupJson(String group_name, UserModel mUserModel, List<Integer> groupUserList, String group_image) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AppConstant.Key_group_name, group_name);
            jsonObject.put(AppConstant.Key_created_by, mUserModel.getUser_id());
            // new JSONArray turns the Integer list into a number array under the key "users", e.g.
            // a list of 4 and 9 gives "users":[4,9]; the creator id goes separately under
            // "created_by".
            jsonObject.put(AppConstant.Key_group_users, new JSONArray(groupUserList));
            jsonObject.put(AppConstant.Key_group_image, group_image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // Group Chat Send Message
    public JSONObject getSendMessageToGroupJson(long group_id, UserModel mUserModel, String message, int media_type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // HI_GroupId holds "group_id", the same text as Key_group_id, so this payload and the
            // other group payloads name the group field identically.
            jsonObject.put(AppConstant.HI_GroupId, group_id);
            jsonObject.put(AppConstant.HI_FromUserId, mUserModel.getUser_id());
            jsonObject.put(AppConstant.HI_Message, message);
            jsonObject.put(AppConstant.HI_Media_Type, media_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // Send Feed to Groups
    public JSONObject getSendFeedToGroupJson(List<Integer> group_ids, int from_user_id, String message, int media_type, int feed_id, String video_title) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Targets several groups at once as a "group_ids" array; the sender id is a plain int
            // parameter rather than read from a UserModel, so the caller supplies it.
            jsonObject.put(AppConstant.HI_GroupIds, new JSONArray(group_ids));
            jsonObject.put(AppConstant.HI_FromUserId, from_user_id);
            jsonObject.put(AppConstant.HI_Message, message);
            jsonObject.put(AppConstant.HI_Media_Type, media_type);
            jsonObject.put(AppConstant.HI_feed_id, feed_id);
            jsonObject.put(AppConstant.HI_video_title, video_title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // Group chat history page
    public JSONObject getGroupChatHistoryJson(long group_id, int page_number, int page_size){
        JSONObject jsonObject = new JSONObject();
        try {
            // Paging uses page_number and page_size, not the PageNo/PageRecord pair of
            // getChatHistoryJson, and no user id is sent.
            jsonObject.put(AppConstant.Key_group_id, group_id);
            jsonObject.put(AppConstant.Key_page_number, page_number);
            jsonObject.put(AppConstant.Key_page_size, page_size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // AddUsersToGroup
    public JSONObject getAddUsersToGroupJson(long group_id, List<Integer> groupUserList, int requested_user_id){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AppConstant.Key_group_id, group_id);
            jsonObject.put(AppConstant.Key_group_users, new JSONArray(groupUserList));
            // The user id goes under "requesting_user_id" (Key_requesting_user_id), not under the
            // separate Key_requested_user_id constant.
            jsonObject.put(AppConstant.Key_requesting_user_id, requested_user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // RemoveUsersFromGroup
    public JSONObject getRemoveUsersFromGroupJson(long group_id, List<Integer> groupUserList, int requested_user_id){
        JSONObject jsonObject = new JSONObject();
        try {
            // Builds exactly the same three keys as getAddUsersToGroupJson, so the two payloads
            // differ only in the request they are sent with.
            jsonObject.put(AppConstant.Key_group_id, group_id);
            jsonObject.put(AppConstant.Key_group_users, new JSONArray(groupUserList));
            jsonObject.put(AppConstant.Key_requesting_user_id, requested_user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // GetGroupDetails
    public JSONObject getGroupDetailsJson(long group_id, UserModel mUserModel){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AppConstant.Key_group_id, group_id);
            // The user field here is Key_user_id ("user_id"), not from_user_id as in the message
            // builders.
            jsonObject.put(AppConstant.Key_user_id, mUserModel.getUser_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // UpdateGroup
    public JSONObject getUpdateGroupJson(String group_name, String group_image, int group_id){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AppConstant.Key_group_name, group_name);
            jsonObject.put(AppConstant.Key_group_image, group_image);
            // group_id is an int here while the other group builders take a long, so a caller
            // holding a long id must narrow it to call this.
            jsonObject.put(AppConstant.Key_group_id, group_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // GetUserGroups
    public JSONObject getUserGroupsJson(int user_id){
        JSONObject jsonObject = new JSONObject();
        try {
            // Same shape as getUserInfoJson, but the id is passed in directly rather than read
            // from a UserModel.
            jsonObject.put(AppConstant.Key_user_id, user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // SendDataToOnlineUsers
    public JSONObject getSendDataToOnlineUsersJson(int from_user_id, List<Integer> to_group_ids, List<Integer> to_user_ids, String payload){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AppConstant.HI_FromUserId, from_user_id);
            jsonObject.put(AppConstant.HI_ToGroupIds, new JSONArray(to_group_ids));
            // Both target lists become arrays, so an empty list is sent as [] rather than omitting
            // the key.
            jsonObject.put(AppConstant.HI_ToUserIds, new JSONArray(to_user_ids));
            // payload is put as a single string, so structured data must be serialized by the
            // caller before passing it in.
            jsonObject.put(AppConstant.HI_Payload, payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // Delete Group Chat Msg
    public JSONObject getDeleteGroupChatMsgJson(GroupChatMsgModel mGroupChatMsgModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The message id alone identifies what to delete; no user or group id is sent.
            jsonObject.put(AppConstant.Key_message_id, mGroupChatMsgModel.getMessage_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // setGroupChatDeliveredStatusJson
    public JSONObject setGroupChatDeliveredStatusJson(int chat_group_chat_id, int new_status, UserModel mUserModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AppConstant.Key_chat_group_chat_id, chat_group_chat_id);
            jsonObject.put(AppConstant.Key_user_id, mUserModel.getUser_id());
            // new_status is passed through unchanged; this builder applies no range check, so any
            // int reaches the payload.
            jsonObject.put(AppConstant.Key_new_status, new_status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
