/*
 * Holds one feed item as Gson reads it from JSON: media and duration, owner and feed ids, caption
 * and title in two forms each, a location, view, like and comment counts, creation time as both a
 * string and an int, owner name and photo, a category id, a like flag and a ready-made relative
 * time string. Every field maps one-to-one to the key in its annotation, and absent keys leave
 * ints at 0, doubles at 0.0 and Strings null. Accessors only read and write fields; no value is
 * computed here.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedModel implements Serializable {

    /**
     * Kept as a String exactly as sent; nothing here converts it to a number or a time unit.
     */
    @SerializedName("media_duration")
    private String media_duration;
    @SerializedName("feed_media")
    private String feed_media;

    @SerializedName("user_id")
    private int user_id;
    @SerializedName("feed_id")
    private int feed_id;

    /**
     * feed_caption and feed_caption_text are separate keys filled independently, so one can be set
     * while the other is null; the same holds for feed_title and feed_title_text.
     */
    @SerializedName("feed_caption")
    private String feed_caption;
    @SerializedName("feed_caption_text")
    private String feed_caption_text;
    @SerializedName("feed_title")
    private String feed_title;
    @SerializedName("feed_title_text")
    private String feed_title_text;
    /**
     * lat and lng are doubles with no range check; a missing key yields 0.0, which cannot be told
     * apart from a real coordinate of zero.
     */
    @SerializedName("lat")
    private double lat;
    @SerializedName("lng")
    private double lng;
    @SerializedName("no_of_views")
    private int no_of_views;
    @SerializedName("no_of_likes")
    private int no_of_likes;
    @SerializedName("no_of_comments")
    private int no_of_comments;
    @SerializedName("created_date_utc")
    private String created_date_utc;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("user_profile_photo")
    private String user_profile_photo;
    @SerializedName("category_id")
    private int category_id;
    /**
     * Stays an int as sent rather than a boolean, so callers test its number; absent means 0.
     */
    @SerializedName("is_liked")
    private int is_liked;
    /**
     * A preformatted string taken from the JSON; it does not change as time passes, since nothing
     * here recomputes it.
     */
    @SerializedName("time_ago")
    private String time_ago;

    /**
     * Stored as a 32-bit int under the key spelled exactly as shown, so the JSON value must fit in
     * int range and the key name must match exactly for Gson to fill it.
     */
    @SerializedName("created_date_utc_timestemp")
    private int created_date_utc_timestemp;

    public int getCreated_date_utc_timestemp() {
        return created_date_utc_timestemp;
    }

    public void setCreated_date_utc_timestemp(int created_date_utc_timestemp) {
        this.created_date_utc_timestemp = created_date_utc_timestemp;
    }

    public String getTime_ago() {
        return time_ago;
    }

    public void setTime_ago(String time_ago) {
        this.time_ago = time_ago;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public String getUser_profile_photo() {
        return user_profile_photo;
    }

    public void setUser_profile_photo(String user_profile_photo) {
        this.user_profile_photo = user_profile_photo;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getCreated_date_utc() {
        return created_date_utc;
    }

    public void setCreated_date_utc(String created_date_utc) {
        this.created_date_utc = created_date_utc;
    }

    public int getNo_of_comments() {
        return no_of_comments;
    }

    public void setNo_of_comments(int no_of_comments) {
        this.no_of_comments = no_of_comments;
    }

    public int getNo_of_likes() {
        return no_of_likes;
    }

    public void setNo_of_likes(int no_of_likes) {
        this.no_of_likes = no_of_likes;
    }

    public int getNo_of_views() {
        return no_of_views;
    }

    public void setNo_of_views(int no_of_views) {
        this.no_of_views = no_of_views;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getMedia_duration() {
        return media_duration;
    }

    public void setMedia_duration(String media_duration) {
        this.media_duration = media_duration;
    }

    public String getFeed_media() {
        return feed_media;
    }

    public void setFeed_media(String feed_media) {
        this.feed_media = feed_media;
    }

    public String getFeed_title_text() {
        return feed_title_text;
    }

    public void setFeed_title_text(String feed_title_text) {
        this.feed_title_text = feed_title_text;
    }

    public String getFeed_title() {
        return feed_title;
    }

    public void setFeed_title(String feed_title) {
        this.feed_title = feed_title;
    }

    public String getFeed_caption_text() {
        return feed_caption_text;
    }

    public void setFeed_caption_text(String feed_caption_text) {
        this.feed_caption_text = feed_caption_text;
    }

    public String getFeed_caption() {
        return feed_caption;
    }

    public void setFeed_caption(String feed_caption) {
        this.feed_caption = feed_caption;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }
}
