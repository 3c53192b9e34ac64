/*
 * Wraps a Gson-read reply carrying a status code, a message and a list of contact user models,
 * plus a force_logout flag. The list is null, not empty, when the data key is missing.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CheckContactResponseModel implements Serializable {


    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private List<ContactUserModel> data;

    /**
     * The explicit 0 equals the int default, so a reply without force_logout reads as 0 either
     * way.
     */
    @SerializedName("force_logout")
    private int force_logout=0;

    public int getForce_logout() {
        return force_logout;
    }

    public void setForce_logout(int force_logout) {
        this.force_logout = force_logout;
    }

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

    public List<ContactUserModel> getData() {
        return data;
    }

    public void setData(List<ContactUserModel> data) {
        this.data = data;
    }

}
