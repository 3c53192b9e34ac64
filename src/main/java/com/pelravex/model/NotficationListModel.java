/*
 * Wraps one Gson-read page of notifications: status, message, a total_rows count, the list of
 * notification items and a force_logout flag, with accessors that only copy values.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NotficationListModel implements Serializable {


    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    @SerializedName("total_rows")
    private int total_rows;
    /**
     * Null, not empty, when the data key is missing, and its size need not equal total_rows, since
     * both come from the JSON separately.
     */
    @SerializedName("data")
    private List<NotificationItemModel> data;

    @SerializedName("force_logout")
    private int force_logout=0;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<NotificationItemModel> getData() {
        return data;
    }

    public void setData(List<NotificationItemModel> data) {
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
