/*
 * Keeps one process-wide pair of chat target ids, one for a user and one for a group. The instance
 * is created eagerly when the class loads, and both ids hold 0 at start and after their reset
 * methods.
 */
package com.pelravex.singleTonClass;

public class SocketDialogSingleTon {

    private static final SocketDialogSingleTon ourInstance = new SocketDialogSingleTon();

    public static SocketDialogSingleTon getInstance() {
        return ourInstance;
    }

    private SocketDialogSingleTon() {
    }
    /**
     * These fields are package-private and unsynchronized, so code in this package can read or
     * write them directly, not only through the accessors.
     */
    int chat_to_user_id=0;
    int chat_to_group_id=0;



    public int getChat_to_user_id() {
        return chat_to_user_id;
    }

    public void setChat_to_user_id(int chat_to_user_id) {
        this.chat_to_user_id = chat_to_user_id;
    }

    public void resetChatToUserId() {
        this.chat_to_user_id = 0;
    }

    public int getChat_to_group_id() {
        return chat_to_group_id;
    }

    public void setChat_to_group_id(int chat_to_group_id) {
        this.chat_to_group_id = chat_to_group_id;
    }

    public void resetChatToGroupId() {
        this.chat_to_group_id = 0;
    }

}
