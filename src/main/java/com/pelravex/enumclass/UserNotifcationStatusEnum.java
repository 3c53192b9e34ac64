package com.pelravex.enumclass;

/**
 * Notification setting sent as the string status of updateNotificationFlag. The values match
 * UserModel.is_notification_enable (1 on, 0 off).
 */
public enum UserNotifcationStatusEnum {
    enable("1"),
    disable("0");

    private final String value;

    UserNotifcationStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
