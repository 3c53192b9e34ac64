/*
 * Wraps a Gson-read reply of a status code, a message, a list of video category models and a
 * force_logout flag, with plain accessors and no checks.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetAllVideoCategoryResponseModel implements Serializable {
    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    /**
     * Null rather than an empty list when the reply has no data key, so callers must test for null
     * before iterating.
     */
    @SerializedName("data")
    private List<VideoCategoryModel> data;

    @SerializedName("force_logout")
    private int force_logout=0;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<VideoCategoryModel> getData() {
        return data;
    }

    public void setData(List<VideoCategoryModel> data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getForce_logout() {
        return force_logout;
    }

    public void setForce_logout(int force_logout) {
        this.force_logout = force_logout;
    }
}
