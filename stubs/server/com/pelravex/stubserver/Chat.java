package com.pelravex.stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.pelravex.stubserver.Store.Group;
import com.pelravex.stubserver.Store.GroupMsg;
import com.pelravex.stubserver.Store.Msg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The socket.io side of the stand-in backend (Engine.IO 3, what socket.io-client 1.x speaks): every event the client
 * emits, acked with exactly one object {res (0 = ok), msg, data}, and the pushes to the other users' sockets. A socket
 * belongs to the user named by its last UserInfo.
 */
final class Chat {

    interface Handler {
        Map<String, Object> handle(SocketIOClient client, Map<String, Object> data) throws Exception;
    }

    private final Store store;
    private final SocketIOServer server;
    private final Map<Integer, Set<UUID>> online = new HashMap<>();

    Chat(Store store, int port) {
        this.store = store;
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(c);

        server.addDisconnectListener(client -> {
            synchronized (store) {
                Integer user = client.get("user_id");
                if (user != null && online.containsKey(user)) {
                    online.get(user).remove(client.getSessionId());
                    if (online.get(user).isEmpty()) online.remove(user);
                    broadcastOnline();
                }
            }
        });

        on("UserInfo", (client, d) -> {
            int user = num(d.get("user_id"));
            Integer old = client.get("user_id");
            if (old != null && online.containsKey(old)) online.get(old).remove(client.getSessionId());
            client.set("user_id", user);
            online.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(client.getSessionId());
            broadcastOnline();
            return ok(map("user_id", user));
        });

        // ---- one-to-one

        on("SendMessage", (client, d) -> {
            Msg m = store.addMessage(me(client, d, "from_user_id"), num(d.get("to_user_id")), num(d.get("media_type")),
                    str(d.get("message")), "", 0, "", "");
            pushDirect(m);
            return ok(Store.msgJson(m));
        });

        on("MultiMediaChat", (client, d) -> {
            List<Object> sent = new ArrayList<>();
            for (String to : str(d.get("to_users")).split(",")) {
                if (to.trim().isEmpty()) continue;
                Msg m = store.addMessage(me(client, d, "from_user_id"), num(to), num(d.get("media_type")), str(d.get("message")), "",
                        num(d.get("feed_id")), str(d.get("video_title")), str(d.get("video_comment")));
                pushDirect(m);
                sent.add(Store.msgJson(m));
            }
            return ok(sent);
        });

        on("GetChatUsers", (client, d) -> {
            int me = me(client, d, "user_id");
            Map<Integer, Msg> last = new LinkedHashMap<>();
            for (Msg m : store.messages.values())
                if (!m.hiddenFor.contains(me) && (m.from == me || m.to == me)) last.put(m.from == me ? m.to : m.from, m);
            List<Object> rows = new ArrayList<>();
            for (Msg m : last.values()) rows.add(store.chatRowJson(me, m));
            return ok(rows);
        });

        on("GetChatHistory", (client, d) -> {
            int me = me(client, d, "from_user_id"), partner = num(d.get("to_user_id")), before = num(d.get("chat_id"));
            if (before == 0) markRead(me, partner); // opening the chat reads it
            List<Msg> all = store.conversation(me, partner), page = new ArrayList<>();
            if (before > 0) {
                for (Msg m : all) if (m.id < before && page.size() < Store.PAGE_SIZE) page.add(m);
            } else {
                page = Store.page(all, num(d.get("PageNo")));
            }
            List<Object> data = new ArrayList<>();
            for (Msg m : page) data.add(Store.msgJson(m));
            Map<String, Object> answer = ok(data);
            answer.put("count", all.size());
            return answer;
        });

        on("SetReadStatus", (client, d) -> {
            int me = me(client, d, "from_user_id");
            markRead(me, num(d.get("to_user_id")));
            return ok(me);
        });

        on("SetDeliveredStatus", (client, d) -> {
            int me = me(client, d, "from_user_id"), sender = num(d.get("to_user_id"));
            Msg upTo = store.messages.get(num(d.get("chat_id")));
            if (upTo != null && upTo.from == sender && upTo.to == me) {
                boolean changed = false;
                for (Msg m : store.messages.values())
                    if (m.from == sender && m.to == me && m.id <= upTo.id && m.status == Store.SENT) {
                        m.status = Store.DELIVERED;
                        changed = true;
                    }
                if (changed) emit(sender, "GetMessageDeliveredStatus", ok(me));
            }
            return ok(me);
        });

        on("UpdateUnreadMessage", (client, d) -> ok(map()));

        on("GetUnReadMsg", (client, d) -> {
            int me = me(client, d, "user_id"), count = 0;
            for (Msg m : store.messages.values()) if (m.to == me && m.status != Store.READ && !m.hiddenFor.contains(me)) count++;
            for (Group g : store.groups.values()) if (store.member(g, me)) count += store.groupUnread(g, me);
            client.sendEvent("UnReadMsg", ok(count));
            return ok(count);
        });

        on("DeleteChat", (client, d) -> {
            Msg m = store.messages.get(num(d.get("chat_id")));
            if (m == null) return fail("Message not found");
            if (m.from != me(client, d, "from_user_id")) return fail("Only the sender can delete a message");
            store.messages.remove(m.id);
            return ok(map("chat_id", m.id));
        });

        on("DeleteChatDialog", (client, d) -> {
            int me = me(client, d, "from_user_id");
            for (Msg m : store.conversation(me, num(d.get("to_user_id")))) m.hiddenFor.add(me);
            return ok(map());
        });

        on("GetAllUsers", (client, d) -> {
            int me = me(client, d, "user_id");
            List<Object> list = new ArrayList<>();
            for (Store.User u : store.users.values()) if (u.id != me) list.add(Store.contactJson(u));
            return ok(list);
        });

        // ---- groups

        on("CreateChatGroup", (client, d) -> {
            Group g = new Group();
            g.id = store.nextId(Group.class);
            g.name = str(d.get("group_name"));
            g.image = str(d.get("group_image"));
            g.createdBy = me(client, d, "created_by");
            g.created = Store.now();
            g.members.put(g.createdBy, true);
            for (Object u : list(d.get("users"))) g.members.putIfAbsent(num(u), false);
            store.groups.put(g.id, g);
            return ok(Store.groupJson(g));
        });

        on("GetGroupDetails", (client, d) -> {
            Group g = store.groups.get(num(d.get("group_id")));
            if (g == null) return fail("Group not found");
            Map<String, Object> data = map("group", Store.groupJson(g));
            data.put("users", store.groupUsersJson(g));
            data.put("unreadMessagesCountInGroup", store.groupUnread(g, me(client, d, "user_id")));
            return ok(data);
        });

        on("GetUserGroups", (client, d) -> {
            int me = me(client, d, "user_id");
            List<Object> groups = new ArrayList<>();
            for (Group g : store.groups.values()) if (store.member(g, me)) groups.add(store.groupDataJson(g, me));
            return ok(map("groups", groups));
        });

        on("AddUsersToGroup", (client, d) -> {
            Group g = store.groups.get(num(d.get("group_id")));
            if (g == null) return fail("Group not found");
            if (!Boolean.TRUE.equals(g.members.get(me(client, d, "requesting_user_id")))) return fail("Only an admin can add members");
            for (Object u : list(d.get("users"))) g.members.putIfAbsent(num(u), false);
            return ok(map("users", store.groupUsersJson(g)));
        });

        on("RemoveUsersFromGroup", (client, d) -> {
            Group g = store.groups.get(num(d.get("group_id")));
            if (g == null) return fail("Group not found");
            int requester = me(client, d, "requesting_user_id");
            List<Object> users = list(d.get("users"));
            boolean self = users.size() == 1 && num(users.get(0)) == requester;
            if (!self && !Boolean.TRUE.equals(g.members.get(requester))) return fail("Only an admin can remove members");
            for (Object u : users) g.members.remove(num(u));
            return ok(map("users", store.groupUsersJson(g)));
        });

        on("UpdateGroup", (client, d) -> {
            Group g = store.groups.get(num(d.get("group_id")));
            if (g == null) return fail("Group not found");
            if (!store.member(g, me(client, d, "user_id"))) return fail("Only a member can change the group");
            g.name = str(d.get("group_name"));
            if (d.containsKey("group_image")) g.image = str(d.get("group_image"));
            return ok(Store.groupJson(g));
        });

        on("SendMessageToGroup", (client, d) -> {
            Group g = store.groups.get(num(d.get("group_id")));
            int from = me(client, d, "from_user_id");
            if (!store.member(g, from)) return fail("Not a member of this group");
            GroupMsg m = store.addGroupMessage(g, from, num(d.get("media_type")), str(d.get("message")), "", 0, "");
            pushGroup(m);
            return ok(store.groupMsgJson(m, from));
        });

        on("SendMessageToGroups", (client, d) -> {
            int from = me(client, d, "from_user_id");
            List<Object> sent = new ArrayList<>();
            for (Object id : list(d.get("group_ids"))) {
                Group g = store.groups.get(num(id));
                if (!store.member(g, from)) continue;
                GroupMsg m = store.addGroupMessage(g, from, num(d.get("media_type")), str(d.get("message")), "",
                        num(d.get("feed_id")), str(d.get("video_title")));
                pushGroup(m);
                sent.add(store.groupMsgJson(m, from));
            }
            return ok(sent);
        });

        on("GetGroupMessagesPage", (client, d) -> {
            int me = me(client, d, "user_id");
            List<Object> page = new ArrayList<>();
            List<GroupMsg> all = store.groupHistory(num(d.get("group_id")));
            for (GroupMsg m : Store.page(all, num(d.get("page_number"))))
                page.add(store.groupMsgJson(m, me));
            Map<String, Object> answer = ok(map("messages_page", page));
            answer.put("count", all.size());
            return answer;
        });

        on("SetGroupChatDeliveryStatusForReceiver", (client, d) -> {
            int me = me(client, d, "user_id"), status = num(d.get("new_status"));
            GroupMsg target = store.groupMessages.get(num(d.get("chat_group_chat_id")));
            if (target == null) return fail("Message not found");
            // READ of a message reads every earlier one of the group too
            for (GroupMsg m : store.groupHistory(target.groupId)) {
                Integer mine = m.receipts.get(me);
                if (mine == null || mine >= status || m.id != target.id && (status != Store.READ || m.id > target.id)) continue;
                int before = store.aggregate(m);
                m.receipts.put(me, status);
                int after = store.aggregate(m);
                if (after != before) {
                    Map<String, Object> push = map("group_id", m.groupId);
                    push.put("message_id", m.id);
                    push.put("chat_status", after);
                    emit(m.from, "GetGroupMessageStatus", push);
                }
            }
            return ok(map("chat_status", store.status(target, me)));
        });

        on("DeleteGroupMessage", (client, d) -> {
            GroupMsg m = store.groupMessages.get(num(d.get("message_id")));
            if (m == null) return fail("Message not found");
            if (m.from != me(client, d, "from_user_id")) return fail("Only the sender can delete a message");
            store.groupMessages.remove(m.id);
            Map<String, Object> push = map("group_id", m.groupId);
            push.put("message_id", m.id);
            Group g = store.groups.get(m.groupId);
            if (g != null) for (int u : g.members.keySet()) if (u != m.from) emit(u, "DeleteGroupMessage", push);
            return ok(push);
        });

        on("SendDataToOnlineUsers", (client, d) -> {
            int from = me(client, d, "from_user_id");
            Set<Integer> to = new LinkedHashSet<>();
            for (Object u : list(d.get("to_user_ids"))) to.add(num(u));
            for (Object id : list(d.get("to_group_ids"))) {
                Group g = store.groups.get(num(id));
                if (g != null) to.addAll(g.members.keySet());
            }
            to.remove(from);
            Map<String, Object> data = map("from_user_id", from);
            data.put("payload", d.get("payload") == null ? "{}" : d.get("payload"));
            for (int u : to) emit(u, "GetData", ok(data));
            return ok(map());
        });
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
    }

    // ---- pushes, shared with the REST chat-media uploads

    /** GetMessage and GetLastMessage to the recipient's sockets (never back to the sender). */
    void pushDirect(Msg m) {
        emit(m.to, "GetMessage", ok(Store.msgJson(m)));
        emit(m.to, "GetLastMessage", ok(store.chatRowJson(m.to, m)));
    }

    /** GetGroupMessage to the other members' sockets, each with its own status and unread count. */
    void pushGroup(GroupMsg m) {
        for (int u : store.groups.get(m.groupId).members.keySet())
            if (u != m.from) emit(u, "GetGroupMessage", ok(store.groupMsgJson(m, u)));
    }

    private void markRead(int me, int partner) {
        boolean changed = false;
        for (Msg m : store.messages.values())
            if (m.from == partner && m.to == me && m.status != Store.READ) {
                m.status = Store.READ;
                changed = true;
            }
        if (changed) emit(partner, "GetMessageReadStatus", ok(me));
    }

    private void emit(int user, String event, Object payload) {
        for (UUID id : online.getOrDefault(user, new LinkedHashSet<>())) {
            SocketIOClient c = server.getClient(id);
            if (c != null) c.sendEvent(event, payload);
        }
    }

    private void broadcastOnline() {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Set<UUID>> e : online.entrySet())
            for (UUID id : e.getValue()) {
                Map<String, Object> j = map("user_id", e.getKey());
                j.put("socket_id", id.toString());
                list.add(j);
            }
        server.getBroadcastOperations().sendEvent("OnlineStatus", ok(list));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void on(String event, Handler h) {
        server.addEventListener(event, Map.class, (client, data, ack) -> {
            Map<String, Object> answer;
            synchronized (store) {
                try {
                    answer = h.handle(client, data == null ? new HashMap<>() : (Map<String, Object>) data);
                } catch (Exception e) {
                    answer = fail(String.valueOf(e));
                }
            }
            if (ack.isAckRequested()) ack.sendAckData(answer);
        });
    }

    /** The socket's user (UserInfo), or else the user a payload key names. */
    private static int me(SocketIOClient client, Map<String, Object> d, String key) {
        Integer user = client.get("user_id");
        return user != null ? user : num(d.get(key));
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("res", 0);
        m.put("msg", "");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("res", 1);
        m.put("msg", msg);
        m.put("data", map());
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static int num(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return o == null ? 0 : Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }
}
