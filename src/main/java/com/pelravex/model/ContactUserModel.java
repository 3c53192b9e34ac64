package com.pelravex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A registered user matched from the phone contacts. An empty model, with a null first_name, stands
 * for the new-group row of the contact list.
 */
public class ContactUserModel implements Serializable {

    @SerializedName("user_id")
    private int user_id;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("user_profile_photo")
    private String user_profile_photo;
    /**
     * Local selection flag. It starts false and stays false when the JSON omits the key.
     */
    @SerializedName("checked")
    private boolean checked = false;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getUser_profile_photo() {
        return user_profile_photo;
    }

    public void setUser_profile_photo(String user_profile_photo) {
        this.user_profile_photo = user_profile_photo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
