package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to a like or dislike. liked is the feed's new state for the current user and must be a
 * JSON boolean: 0 and 1 do not parse into it.
 */
public class likeUpdateStatusResponse implements Serializable {

    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    @SerializedName("liked")
    private boolean liked;
    /**
     * Stays 0 when the key is absent.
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

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getForce_logout() {
        return force_logout;
    }

    public void setForce_logout(int force_logout) {
        this.force_logout = force_logout;
    }
}
