/*
 * Gson fills this from the direct chat upload answer: res is the outcome code, msg the server's
 * text and data the stored message.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to a direct chat media upload. Unlike the status envelopes, res 0 means success.
 */
public class ChatMsgResponseModel implements Serializable {

    @SerializedName("res")
    private int res;
    @SerializedName("msg")
    private String msg;
    /**
     * Stays null when the JSON has no data key.
     */
    @SerializedName("data")
    private ChatMsgModel data;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ChatMsgModel getData() {
        return data;
    }

    public void setData(ChatMsgModel data) {
        this.data = data;
    }
}
