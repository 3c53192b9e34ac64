/*
 * Holds a group id with typing and recording flags under camelCase JSON keys, and Gson writes all
 * three keys when serializing it; unlike every other model here it is not Serializable, and both
 * flags start false unless set.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

public class StatusPayloadModel {
    @SerializedName("groupId")
    private int groupId;
    @SerializedName("isTyping")
    private boolean isTyping = false;
    @SerializedName("isRecording")
    private boolean isRecording = false;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public boolean isTyping() {
        return isTyping;
    }

    public void setTyping(boolean typing) {
        isTyping = typing;
    }
}
