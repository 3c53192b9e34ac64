/*
 * Describes one notification as Gson reads it: its id, related feed id, a type string, creation
 * time as a string and an int, the receiving user's id, names and photo, the acting user's id,
 * names and photo, and the notification text. Fields map one-to-one to their annotated keys;
 * absent int keys leave 0 and absent string keys leave null. Accessors only read and write fields,
 * with no formatting or checks.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationItemModel implements Serializable {
    @SerializedName("notification_id")
    private int notification_id;
    @SerializedName("feed_id")
    private int feed_id;
    /**
     * A free string, not an enum, so any value the JSON sends is kept and matching on it happens
     * elsewhere.
     */
    @SerializedName("notification_type")
    private String notification_type;
    @SerializedName("created_date_utc")
    private String created_date_utc;

    /**
     * The to_ fields describe one user and the by_ fields another; each group is filled from its
     * own keys, so one side can be complete while the other is empty.
     */
    @SerializedName("to_user_id")
    private int to_user_id;
    @SerializedName("to_first_name")
    private String to_first_name;
    @SerializedName("to_last_name")
    private String to_last_name;
    @SerializedName("to_user_profile_photo")
    private String to_user_profile_photo;

    @SerializedName("by_user_id")
    private int by_user_id;
    @SerializedName("by_first_name")
    private String by_first_name;
    @SerializedName("by_last_name")
    private String by_last_name;
    @SerializedName("by_user_profile_photo")
    private String by_user_profile_photo;

    /**
     * Taken as sent; nothing here builds the text from the by_ and to_ names.
     */
    @SerializedName("notification_text")
    private String notification_text;

    /**
     * Kept as a 32-bit int under the key spelled exactly as shown, so the JSON value must fit in
     * int range; it is separate from created_date_utc, and the two are not checked against each
     * other.
     */
    @SerializedName("created_date_utc_timestemp")
    private int created_date_utc_timestemp;

    public int getCreated_date_utc_timestemp() {
        return created_date_utc_timestemp;
    }

    public void setCreated_date_utc_timestemp(int created_date_utc_timestemp) {
        this.created_date_utc_timestemp = created_date_utc_timestemp;
    }

    public String getNotification_text() {
        return notification_text;
    }

    public void setNotification_text(String notification_text) {
        this.notification_text = notification_text;
    }

    public String getBy_user_profile_photo() {
        return by_user_profile_photo;
    }

    public void setBy_user_profile_photo(String by_user_profile_photo) {
        this.by_user_profile_photo = by_user_profile_photo;
    }

    public String getBy_last_name() {
        return by_last_name;
    }

    public void setBy_last_name(String by_last_name) {
        this.by_last_name = by_last_name;
    }

    public String getBy_first_name() {
        return by_first_name;
    }

    public void setBy_first_name(String by_first_name) {
        this.by_first_name = by_first_name;
    }

    public int getBy_user_id() {
        return by_user_id;
    }

    public void setBy_user_id(int by_user_id) {
        this.by_user_id = by_user_id;
    }

    public String getTo_user_profile_photo() {
        return to_user_profile_photo;
    }

    public void setTo_user_profile_photo(String to_user_profile_photo) {
        this.to_user_profile_photo = to_user_profile_photo;
    }

    public String getTo_last_name() {
        return to_last_name;
    }

    public void setTo_last_name(String to_last_name) {
        this.to_last_name = to_last_name;
    }

    public String getTo_first_name() {
        return to_first_name;
    }

    public void setTo_first_name(String to_first_name) {
        this.to_first_name = to_first_name;
    }

    public int getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getCreated_date_utc() {
        return created_date_utc;
    }

    public void setCreated_date_utc(String created_date_utc) {
        this.created_date_utc = created_date_utc;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }

    public int getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }
}
