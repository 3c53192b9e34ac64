/*
 * Holds a video category's name and id from JSON, plus an include flag that starts false and is
 * changed only through its setter or a JSON key.
 */
package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoCategoryModel implements Serializable {
    @SerializedName("category_name")
    private String category_name;
    @SerializedName("video_category_id")
    private int video_category_id;
    /**
     * Without an annotation, Gson still matches this field by its name, so a JSON key "include"
     * sets it; otherwise the initializer leaves it false.
     */
    private boolean include = false;

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getVideo_category_id() {
        return video_category_id;
    }

    public void setVideo_category_id(int video_category_id) {
        this.video_category_id = video_category_id;
    }

    public boolean isInclude() {
        return include;
    }

    public void setInclude(boolean include) {
        this.include = include;
    }
}
