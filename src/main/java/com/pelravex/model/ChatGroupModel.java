package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A chat group. The key of the group id is id, not group_id.
 */
public class ChatGroupModel implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("group_name")
    private String group_name;
    /**
     * Bare file name of the group image, or empty.
     */
    @SerializedName("group_image")
    private String group_image;
    @SerializedName("created_by")
    private int created_by;
    /**
     * Numeric epoch seconds, kept as the raw string.
     */
    @SerializedName("created_datetime")
    private String created_datetime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_image() {
        return group_image;
    }

    public void setGroup_image(String group_image) {
        this.group_image = group_image;
    }

    public int getCreated_by() {
        return created_by;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public String getCreated_datetime() {
        return created_datetime;
    }

    public void setCreated_datetime(String created_datetime) {
        this.created_datetime = created_datetime;
    }
}
