/*
 * Carries one group member as Gson reads it: the user's id, names and photo, plus two int flags
 * from the server. Absent keys leave the ints at 0 and the strings null.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One member of a chat group.
 */
public class GroupUsersModel implements Serializable {

    @SerializedName("user_id")
    private int user_id;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("user_profile_photo")
    private String user_profile_photo;
    /**
     * 1 for the group's admin, 0 otherwise.
     */
    @SerializedName("is_admin")
    private int is_admin;
    /**
     * Kept as the server's int; it reads 0 when the key is absent.
     */
    @SerializedName("is_deleted")
    private int is_deleted;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    /**
     * Returns the raw int, so callers compare it with 1 rather than treat it as a boolean; an
     * absent key reads as 0, a non-admin.
     */
    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }
}
