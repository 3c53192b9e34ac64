package com.pelravex.enumclass;

/**
 * Media type of a chat message, as sent to and read from the server. MEDIA is a shared feed whose
 * message is the feed's JSON. No value is 0, which callers treat as an unknown type.
 */
public enum ChatMediaTypeEnum {
    TEXT(1),
    IMAGE(2),
    VIDEO(3),
    VOICE(4),
    MEDIA(5);

    private final int value;

    ChatMediaTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
