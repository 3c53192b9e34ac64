package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response envelope whose data is one user, the stored session user for register, login and
 * profile updates.
 */
public class UserResponseModel implements Serializable {

    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    /**
     * Null when the JSON has no data key.
     */
    @SerializedName("data")
    private UserModel data;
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

    public UserModel getData() {
        return data;
    }

    public void setData(UserModel data) {
        this.data = data;
    }

    public int getForce_logout() {
        return force_logout;
    }

    public void setForce_logout(int force_logout) {
        this.force_logout = force_logout;
    }
}
