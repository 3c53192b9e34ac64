/*
 * Carries one group chat message read by Gson: message, group, sender and feed ids, text, a
 * creation date-time string, media type, chat status, file name, video title and an unread count.
 * Absent int keys leave 0 and absent string keys leave null. Accessors only copy values in and
 * out.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupChatMsgModel implements Serializable {
    @SerializedName("message_id")
    private int message_id;
    @SerializedName("group_id")
    private int group_id;
    @SerializedName("from_user_id")
    private int from_user_id;
    @SerializedName("message")
    private String message;
    /**
     * The key here is created_datetime, unlike created_date in the direct chat message model, so
     * the two message models cannot share one date key.
     */
    @SerializedName("created_datetime")
    private String created_datetime;
    @SerializedName("media_type")
    private int media_type;
    /**
     * Kept as the raw int from the JSON; what each value stands for is decided outside this class.
     */
    @SerializedName("chat_status")
    private int chat_status;
    @SerializedName("filename")
    private String filename;
    @SerializedName("feed_id")
    private int feed_id;
    @SerializedName("video_title")
    private String video_title;
    /**
     * The accessors use the name unread_message_count, but Gson reads and writes the key
     * unreadMessagesCountInGroup from the field annotation, the same key the group chat data model
     * also carries.
     */
    @SerializedName("unreadMessagesCountInGroup")
    private int unreadMessagesCountInGroup;

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(int from_user_id) {
        this.from_user_id = from_user_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreated_datetime() {
        return created_datetime;
    }

    public void setCreated_datetime(String created_datetime) {
        this.created_datetime = created_datetime;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public int getChat_status() {
        return chat_status;
    }

    public void setChat_status(int chat_status) {
        this.chat_status = chat_status;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public int getUnread_message_count() {
        return unreadMessagesCountInGroup;
    }

    public void setUnread_message_count(int unread_message_count) {
        this.unreadMessagesCountInGroup = unread_message_count;
    }
}
