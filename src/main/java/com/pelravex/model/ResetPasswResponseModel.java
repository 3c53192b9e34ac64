/*
 * Gson reads the password change answer into this: status and msg report the outcome, force_logout
 * carries the server's logout flag, and new_token carries the replacement token.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to a password change. new_token replaces the stored auth_token on success.
 */
public class ResetPasswResponseModel implements Serializable {

    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    /**
     * Null when the JSON lacks the key; nothing here checks status before it is read.
     */
    @SerializedName("new_token")
    private String new_token;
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

    public String getNew_token() {
        return new_token;
    }

    public void setNew_token(String new_token) {
        this.new_token = new_token;
    }

    public int getForce_logout() {
        return force_logout;
    }

    public void setForce_logout(int force_logout) {
        this.force_logout = force_logout;
    }
}
