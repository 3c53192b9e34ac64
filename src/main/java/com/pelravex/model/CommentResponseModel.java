/*
 * Gson builds it from a comment list reply, putting each JSON key named in @SerializedName into
 * its field; the getters and setters only read and write those fields.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Paged comment list response. total_rows counts the comments of every page.
 */
public class CommentResponseModel implements Serializable {

    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    @SerializedName("total_rows")
    private int total_rows;
    /**
     * Comments of one page only, so its size can be below total_rows; null when the reply has no
     * data key, so callers check it before use.
     */
    @SerializedName("data")
    private List<CommentModel> data;
    /**
     * Left at 0 when the reply omits the key, as Gson only sets the keys present.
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

    public int getTotal_rows() {
        return total_rows;
    }

    public void setTotal_rows(int total_rows) {
        this.total_rows = total_rows;
    }

    public List<CommentModel> getData() {
        return data;
    }

    public void setData(List<CommentModel> data) {
        this.data = data;
    }

    public int getForce_logout() {
        return force_logout;
    }

    public void setForce_logout(int force_logout) {
        this.force_logout = force_logout;
    }
}
