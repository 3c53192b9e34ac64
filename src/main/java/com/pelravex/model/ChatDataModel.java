package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of the direct chat list, seen from the current user: to_user_id, the names and the photo
 * are the other party's, and the message fields are those of the last message.
 */
public class ChatDataModel implements Serializable {

    @SerializedName("to_user_id")
    private int to_user_id;
    @SerializedName("chat_id")
    private int chat_id;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("user_profile_photo")
    private String user_profile_photo;
    @SerializedName("message")
    private String message;
    @SerializedName("media_type")
    private int media_type;
    /**
     * Numeric epoch seconds of the last message, kept as the raw string.
     */
    @SerializedName("created_date")
    private String created_date;
    /**
     * Count of unread messages from the other party.
     */
    @SerializedName("unread_message")
    private int unread_message;

    public int getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }

    public int getChat_id() {
        return chat_id;
    }

    public void setChat_id(int chat_id) {
        this.chat_id = chat_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getUser_profile_photo() {
        return user_profile_photo;
    }

    public void setUser_profile_photo(String user_profile_photo) {
        this.user_profile_photo = user_profile_photo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public int getUnread_message() {
        return unread_message;
    }

    public void setUnread_message(int unread_message) {
        this.unread_message = unread_message;
    }
}
