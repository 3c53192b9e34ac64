/*
 * Gson fills it from the reply to a group image upload, with each JSON key named in
 * @SerializedName going to its field.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to a group image upload. image_name is the bare file name of the stored image.
 */
public class UploadGroupDpResponseModel implements Serializable {

    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    /**
     * Null when the reply omits the key. A file url is made by appending a directory and this name
     * to Api.base_url, as for ChatGroupModel.group_image.
     */
    @SerializedName("image_name")
    private String image_name;
    /**
     * Stays 0 unless the reply carries the key.
     */
    @SerializedName("force_logout")
    private int force_logout=0;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public int getForce_logout() {
        return force_logout;
    }

    public void setForce_logout(int force_logout) {
        this.force_logout = force_logout;
    }
}
