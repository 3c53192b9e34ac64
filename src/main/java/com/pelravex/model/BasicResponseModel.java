/*
 * Gson fills it from replies such as the logout call of GetCallApiInterface, mapping each JSON key
 * named in @SerializedName onto its field.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response envelope with only a status code, a message and the force-logout flag.
 */
public class BasicResponseModel implements Serializable {

    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;
    /**
     * Starts at 0, so a reply without a force_logout key reads as 0: Gson runs the no-argument
     * constructor before it sets the keys it finds.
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

    public int getForce_logout() {
        return force_logout;
    }

    public void setForce_logout(int force_logout) {
        this.force_logout = force_logout;
    }
}
