/*
 * Holds one comment as Gson reads it from a comment list; only the author's first name is carried,
 * with no user id or last name.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One feed comment with its author's first name and photo.
 */
public class CommentModel implements Serializable {

    /**
     * Null when the key is absent; the model adds no fallback.
     */
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("comment")
    private String comment;
    @SerializedName("user_profile_photo")
    private String user_profile_photo;
    /**
     * Epoch seconds. The key keeps the server's spelling.
     */
    @SerializedName("created_date_utc_timestemp")
    private int created_date_utc_timestemp;

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUser_profile_photo() {
        return user_profile_photo;
    }

    public void setUser_profile_photo(String user_profile_photo) {
        this.user_profile_photo = user_profile_photo;
    }

    /**
     * An int holds epoch seconds only up to 2147483647; Gson fails the whole parse on a larger
     * number.
     */
    public int getCreated_date_utc_timestemp() {
        return created_date_utc_timestemp;
    }

    public void setCreated_date_utc_timestemp(int created_date_utc_timestemp) {
        this.created_date_utc_timestemp = created_date_utc_timestemp;
    }
}
