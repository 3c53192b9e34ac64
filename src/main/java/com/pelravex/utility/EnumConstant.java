/*
 * Fixed integer ids for chat message kinds and dialog list kinds; getId returns the number given
 * to each constant, so ids do not depend on declaration order.
 */
package com.pelravex.utility;

public class EnumConstant {

    public enum ChatConversationEnum {
        SenderText(1),
        ReceiverText(2);

        private final int id;

        ChatConversationEnum(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum DialogListEnum {
        SingleChat(1),
        GroupChat(2),
        ContactUser(3);

        private final int id;

        DialogListEnum(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
