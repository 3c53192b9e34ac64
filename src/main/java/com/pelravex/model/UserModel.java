/*
 * Holds one user's profile, counters, device and location data as a record that Gson fills from
 * JSON. Each field carries a SerializedName annotation naming its JSON key, and each has a public
 * getter and setter that passes the value through with no checks or conversion. The class declares
 * no constructor, so Gson runs the implicit one. Any key missing from the JSON therefore leaves
 * its field at the Java default of 0, 0.0 or null. No field is transient, so Java serialization
 * writes every field, auth_token included.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserModel implements Serializable {
    /**
     * The annotation fixes the JSON key on its own, so renaming the Java field does not change
     * what is read or written. Here every key matches its field name exactly.
     */
    @SerializedName("no_of_following")
    private int no_of_following;
    @SerializedName("no_of_fans")
    private int no_of_fans;
    /**
     * The counters are ints. A JSON number with a fraction, such as 3.5, or one outside int range
     * makes Gson's parse of the whole object fail rather than round.
     */
    @SerializedName("no_of_post")
    private int no_of_post;
    @SerializedName("device_type")
    private String device_type;
    @SerializedName("device_push_token")
    private String device_push_token;
    /**
     * The zip code is kept as a String, so leading zeros survive: "01234" stays "01234", where an
     * int would become 1234.
     */
    @SerializedName("location_zip_code")
    private String location_zip_code;
    /**
     * Coordinates are held as double, so a fractional JSON value such as 48.85 parses.
     */
    @SerializedName("location_lng")
    private double location_lng;
    /**
     * A response without this key leaves 0.0, the same value as a real coordinate of zero.
     */
    @SerializedName("location_lat")
    private double location_lat;
    @SerializedName("user_location")
    private String user_location;
    @SerializedName("user_profile_photo")
    private String user_profile_photo;
    /**
     * The token is a plain String like the other fields and is included when Gson writes this
     * object to JSON.
     */
    @SerializedName("auth_token")
    private String auth_token;
    @SerializedName("email")
    private String email;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("fb_id")
    private String fb_id;
    @SerializedName("google_id")
    private String google_id;
    /**
     * Country code and telephone are Strings, so a leading plus sign or zero is kept as given.
     */
    @SerializedName("country_code")
    private String country_code;
    @SerializedName("telephone")
    private String telephone;
    /**
     * The explicit 0 equals the int default, and Gson keeps it when the key is absent. The getter
     * returns the raw int; no field here is mapped to a boolean.
     */
    @SerializedName("is_notification_enable")
    private int is_notification_enable = 0;
    @SerializedName("is_logged_out")
    private int is_logged_out;
    @SerializedName("qb_id")
    private String qb_id;
    @SerializedName("app_version")
    private String app_version;
    /**
     * ChatConversationAdapter compares this id with each message's to_user_id to decide whether a
     * row is drawn as received.
     */
    @SerializedName("user_id")
    private int user_id;
    @SerializedName("is_you_follow")
    private int is_you_follow;

    /**
     * The accessors below return and store values unchanged. Setters accept null strings and any
     * int, including negative counts.
     */
    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getIs_you_follow() {
        return is_you_follow;
    }

    public void setIs_you_follow(int is_you_follow) {
        this.is_you_follow = is_you_follow;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getQb_id() {
        return qb_id;
    }

    public void setQb_id(String qb_id) {
        this.qb_id = qb_id;
    }

    public int getIs_notification_enable() {
        return is_notification_enable;
    }

    public void setIs_notification_enable(int is_notification_enable) {
        this.is_notification_enable = is_notification_enable;
    }


    public int getIs_logged_out() {
        return is_logged_out;
    }

    public void setIs_logged_out(int is_logged_out) {
        this.is_logged_out = is_logged_out;
    }

    public int getNo_of_following() {
        return no_of_following;
    }

    public void setNo_of_following(int no_of_following) {
        this.no_of_following = no_of_following;
    }

    public int getNo_of_fans() {
        return no_of_fans;
    }

    public void setNo_of_fans(int no_of_fans) {
        this.no_of_fans = no_of_fans;
    }

    public int getNo_of_post() {
        return no_of_post;
    }

    public void setNo_of_post(int no_of_post) {
        this.no_of_post = no_of_post;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_push_token() {
        return device_push_token;
    }

    public void setDevice_push_token(String device_push_token) {
        this.device_push_token = device_push_token;
    }

    public String getLocation_zip_code() {
        return location_zip_code;
    }

    public void setLocation_zip_code(String location_zip_code) {
        this.location_zip_code = location_zip_code;
    }

    public double getLocation_lng() {
        return location_lng;
    }

    public void setLocation_lng(double location_lng) {
        this.location_lng = location_lng;
    }

    public double getLocation_lat() {
        return location_lat;
    }

    public void setLocation_lat(double location_lat) {
        this.location_lat = location_lat;
    }

    public String getUser_location() {
        return user_location;
    }

    public void setUser_location(String user_location) {
        this.user_location = user_location;
    }

    public String getUser_profile_photo() {
        return user_profile_photo;
    }

    public void setUser_profile_photo(String user_profile_photo) {
        this.user_profile_photo = user_profile_photo;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getGoogle_id() {
        return google_id;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }

    public String getFb_id() {
        return fb_id;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

}
