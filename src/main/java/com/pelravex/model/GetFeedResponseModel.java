/*
 * Wraps one Gson-read page of feed items: status, message, the list of feed models, a total_rows
 * count and a force_logout flag.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetFeedResponseModel implements Serializable {

    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    /**
     * Comes from the JSON on its own and is not derived from data; for example a reply could hold
     * 10 items with total_rows 57, and nothing here checks the two against each other.
     */
    @SerializedName("total_rows")
    private int total_rows;
    @SerializedName("data")
    private List<FeedModel> data;

    @SerializedName("force_logout")
    private int force_logout=0;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<FeedModel> getData() {
        return data;
    }

    public void setData(List<FeedModel> data) {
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

    public int getTotal_rows() {
        return total_rows;
    }

    public void setTotal_rows(int total_rows) {
        this.total_rows = total_rows;
    }
}
