package com.pelravex.enumclass;

/**
 * Delivery state of a chat message. The values rise with the state, so a smaller value never
 * replaces a larger one.
 */
public enum ChatMsgReadStatusEnum {
    SENT(1),
    DELIVERED(2),
    READ(3);

    private final int value;

    ChatMsgReadStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
