/*
 * Carries one chat message as Gson maps it from snake_case JSON keys: chat, feed and two user ids,
 * text, creator, creation date, view and media flags, and optional video and file details. Each
 * int field is 0 and each String field is null whenever its key is absent, since Gson leaves
 * unfilled fields at their Java defaults. Getters and setters only read and write the fields, with
 * no checks or conversion.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatMsgModel implements Serializable {
    @SerializedName("chat_id")
    private int chat_id;
    @SerializedName("feed_id")
    private int feed_id;
    @SerializedName("from_user_id")
    private int from_user_id;
    @SerializedName("to_user_id")
    private int to_user_id;
    @SerializedName("message")
    private String message;
    @SerializedName("created_by")
    private int created_by;
    /**
     * The date stays the raw JSON string; nothing here parses it, so ordering or formatting
     * happens wherever it is read.
     */
    @SerializedName("created_date")
    private String created_date;
    /**
     * Kept as an int as sent, not a boolean, so callers compare the number; an absent key reads as
     * 0.
     */
    @SerializedName("view_message")
    private int view_message;
    /**
     * The meaning of each number is decided outside this class; a missing key gives 0, the same as
     * a value sent as 0.
     */
    @SerializedName("media_type")
    private int media_type;
    @SerializedName("video_comment")
    private String video_comment;
    @SerializedName("video_title")
    private String video_title;
    @SerializedName("filename")
    private String filename;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getVideo_comment() {
        return video_comment;
    }

    public void setVideo_comment(String video_comment) {
        this.video_comment = video_comment;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public int getView_message() {
        return view_message;
    }

    public void setView_message(int view_message) {
        this.view_message = view_message;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public int getCreated_by() {
        return created_by;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(int from_user_id) {
        this.from_user_id = from_user_id;
    }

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

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }
}
