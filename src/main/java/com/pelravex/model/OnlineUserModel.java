/*
 * Reads a JSON reply holding a res string and a list of entries pairing a long user id with a
 * socket id string, all exposed as public fields with no accessors.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OnlineUserModel implements Serializable {
    @SerializedName("data")
    public List<Data> data;
    @SerializedName("res")
    public String res;

    public static class Data implements Serializable{
        @SerializedName("user_id")
        public long user_id;
        @SerializedName("socket_id")
        public String socket_id;
    }
}
