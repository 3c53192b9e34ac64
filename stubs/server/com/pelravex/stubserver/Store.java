/*
 * Holds every record in insertion-ordered maps and lists, keyed by ids that nextId counts from 1
 * separately for each record class, and turns them into response maps on demand. The JSON builders
 * read across the collections: userJson counts follows and posts, and chatRowJson finds the
 * partner and the unread count through conversation. feedJson, commentJson and notificationJson
 * read user fields without a null check, so they expect each referenced user id to be present.
 * Lists come out newest first because the loops prepend while walking oldest-first collections,
 * and page cuts them into slices of PAGE_SIZE, so page 2 gives the eleventh to the twentieth item
 * and any page below 1 counts as 1. A group message keeps a receipt for each member other than its
 * sender, and status defers to aggregate for the sender while showing anyone without a receipt as
 * READ. The constructor creates the DIRS folders under the files root, where save and saveBase64
 * write files named by uniqueName.
 */
package com.pelravex.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The stand-in backend's whole state, kept in memory and shared by the REST routes and the socket.io events (callers
 * hold the lock on this object), with the JSON shapes the client's models read. Timestamps are epoch seconds.
 */
final class Store {

    static final int PAGE_SIZE = 10;
    // ChatMsgReadStatusEnum
    static final int SENT = 1, DELIVERED = 2, READ = 3;
    // the server's own data: the video categories offered on upload
    static final String[] CATEGORIES = {"Music", "Sports", "Comedy", "Travel", "Food", "Education"};
    static final String[] DIRS = {"user_profile_photos", "feed_media", "chat_media", "group_images"};

    static final class User {
        int id, notify = 1;
        String firstName, lastName, email, password, countryCode, telephone, gender, dob, photo = "";
    }

    static final class Feed {
        int id, userId, categoryId;
        String media, duration, caption, title;
        long created;
        final Set<Integer> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
        final Set<Integer> reports = new HashSet<>();
    }

    static final class Comment {
        int id, userId;
        String text;
        long created;
    }

    static final class Notification {
        int id, to, by, feedId;
        String type, text;
        long created;
    }

    static final class Msg {
        int id, from, to, mediaType, feedId, status = SENT;
        String message = "", filename = "", videoTitle = "", videoComment = "";
        long created;
        final Set<Integer> hiddenFor = new HashSet<>();
    }

    static final class Group {
        int id, createdBy;
        String name, image;
        long created;
        final Map<Integer, Boolean> members = new LinkedHashMap<>(); // user id -> admin
    }

    static final class GroupMsg {
        int id, groupId, from, mediaType, feedId;
        String message = "", filename = "", videoTitle = "";
        long created;
        final Map<Integer, Integer> receipts = new HashMap<>(); // member -> SENT/DELIVERED/READ
    }

    final File files;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final List<int[]> follows = new ArrayList<>(); // {follower, followee}, oldest first
    final Map<Integer, Feed> feeds = new LinkedHashMap<>();
    final List<Notification> notifications = new ArrayList<>();
    final Map<Integer, Msg> messages = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, GroupMsg> groupMessages = new LinkedHashMap<>();
    private final Map<Class<?>, Integer> lastIds = new HashMap<>();
    private int lastFile;

    Store(File files) {
        this.files = files;
        for (String d : DIRS) new File(files, d).mkdirs();
    }

    /** Ids count from 1 for each kind of record. */
    int nextId(Class<?> kind) {
        return lastIds.merge(kind, 1, Integer::sum);
    }

    /** A new file name without dots in its base (the client cuts a feed's name at the first dot). */
    String uniqueName(String prefix) {
        return prefix + (++lastFile) + "_" + System.currentTimeMillis();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---- files

    String save(String dir, String base, String ext, byte[] data) throws IOException {
        String name = uniqueName(base) + ext;
        Files.write(new File(new File(files, dir), name).toPath(), data);
        return name;
    }

    /** Base64 (line breaks allowed) of an image into dir; "" when there is nothing to decode. */
    String saveBase64(String dir, String base, String ext, String b64) throws IOException {
        if (b64 == null || b64.trim().isEmpty()) return "";
        return save(dir, base, ext, Base64.getMimeDecoder().decode(b64));
    }

    // ---- users and follows

    User user(int id) {
        return users.get(id);
    }

    String token(User u) {
        String t = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    boolean follows(int follower, int followee) {
        for (int[] f : follows) if (f[0] == follower && f[1] == followee) return true;
        return false;
    }

    int countFollows(int user, int side) {
        int n = 0;
        for (int[] f : follows) if (f[side] == user) n++;
        return n;
    }

    String name(User u) {
        return u == null ? "" : (nz(u.firstName) + " " + nz(u.lastName)).trim();
    }

    /** UserModel; the session user (register, login, update) gets its auth_token. */
    Map<String, Object> userJson(User u, int viewer, String authToken) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        m.put("first_name", u.firstName);
        m.put("last_name", u.lastName);
        m.put("email", u.email);
        m.put("country_code", u.countryCode);
        m.put("telephone", u.telephone);
        m.put("user_profile_photo", u.photo);
        if (authToken != null) m.put("auth_token", authToken);
        m.put("fb_id", "");
        m.put("google_id", "");
        m.put("is_notification_enable", u.notify);
        m.put("is_logged_out", 0);
        m.put("is_you_follow", follows(viewer, u.id) ? 1 : 0);
        m.put("no_of_following", countFollows(u.id, 0));
        m.put("no_of_fans", countFollows(u.id, 1));
        int posts = 0;
        for (Feed f : feeds.values()) if (f.userId == u.id) posts++;
        m.put("no_of_post", posts);
        return m;
    }

    /** ContactUserModel, and the short user shape of GetAllUsers. */
    static Map<String, Object> contactJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        m.put("first_name", nz(u.firstName));
        m.put("last_name", nz(u.lastName));
        m.put("user_profile_photo", u.photo);
        return m;
    }

    // ---- feeds and notifications

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(nz(s).getBytes(StandardCharsets.UTF_8));
    }

    static String utc(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t * 1000));
    }

    static String timeAgo(long t) {
        long s = Math.max(0, now() - t);
        if (s < 60) return "just now";
        if (s < 3600) return s / 60 + " min ago";
        if (s < 86400) return s / 3600 + (s < 7200 ? " hour ago" : " hours ago");
        if (s < 30 * 86400L) return s / 86400 + (s < 2 * 86400 ? " day ago" : " days ago");
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(t * 1000));
    }

    /** FeedModel as the viewer sees it; caption and title are Base64 of UTF-8. */
    Map<String, Object> feedJson(Feed f, int viewer) {
        User u = user(f.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("feed_id", f.id);
        m.put("user_id", f.userId);
        m.put("category_id", f.categoryId);
        m.put("feed_media", f.media);
        m.put("media_duration", f.duration);
        m.put("feed_caption", b64(f.caption));
        m.put("feed_caption_text", f.caption);
        m.put("feed_title", b64(f.title));
        m.put("feed_title_text", f.title);
        m.put("no_of_views", 0);
        m.put("no_of_likes", f.likes.size());
        m.put("no_of_comments", f.comments.size());
        m.put("created_date_utc", utc(f.created));
        m.put("created_date_utc_timestemp", f.created);
        m.put("time_ago", timeAgo(f.created));
        m.put("first_name", u.firstName);
        m.put("last_name", u.lastName);
        m.put("user_profile_photo", u.photo);
        m.put("is_liked", f.likes.contains(viewer) ? 1 : 0);
        return m;
    }

    Map<String, Object> commentJson(Comment c) {
        User u = user(c.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("comment_id", c.id);
        m.put("user_id", c.userId);
        m.put("first_name", u.firstName);
        m.put("last_name", u.lastName);
        m.put("user_profile_photo", u.photo);
        m.put("comment", c.text);
        m.put("created_date_utc_timestemp", c.created);
        return m;
    }

    void notify(int to, int by, String type, int feedId, String text) {
        if (to == by) return;
        Notification n = new Notification();
        n.id = nextId(Notification.class);
        n.to = to;
        n.by = by;
        n.type = type;
        n.feedId = feedId;
        n.text = name(user(by)) + " " + text;
        n.created = now();
        notifications.add(n);
    }

    Map<String, Object> notificationJson(Notification n) {
        User to = user(n.to), by = user(n.by);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("notification_id", n.id);
        m.put("feed_id", n.feedId);
        m.put("notification_type", n.type);
        m.put("notification_text", n.text);
        m.put("created_date_utc", utc(n.created));
        m.put("created_date_utc_timestemp", n.created);
        m.put("to_user_id", n.to);
        m.put("to_first_name", to.firstName);
        m.put("to_last_name", to.lastName);
        m.put("to_user_profile_photo", to.photo);
        m.put("by_user_id", n.by);
        m.put("by_first_name", by.firstName);
        m.put("by_last_name", by.lastName);
        m.put("by_user_profile_photo", by.photo);
        return m;
    }

    // ---- one-to-one chat

    Msg addMessage(int from, int to, int mediaType, String message, String filename, int feedId, String videoTitle, String videoComment) {
        Msg m = new Msg();
        m.id = nextId(Msg.class);
        m.from = from;
        m.to = to;
        m.mediaType = mediaType;
        m.message = nz(message);
        m.filename = nz(filename);
        m.feedId = feedId;
        m.videoTitle = nz(videoTitle);
        m.videoComment = nz(videoComment);
        m.created = now();
        messages.put(m.id, m);
        return m;
    }

    /** Messages between me and partner that I still see, newest first. */
    List<Msg> conversation(int me, int partner) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : messages.values())
            if (!m.hiddenFor.contains(me) && (m.from == me && m.to == partner || m.from == partner && m.to == me)) list.add(0, m);
        return list;
    }

    int unread(int me, int partner) {
        int n = 0;
        for (Msg m : conversation(me, partner)) if (m.from == partner && m.status != READ) n++;
        return n;
    }

    static Map<String, Object> msgJson(Msg m) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("chat_id", m.id);
        j.put("from_user_id", m.from);
        j.put("to_user_id", m.to);
        j.put("created_by", m.from);
        j.put("message", m.message);
        j.put("media_type", m.mediaType);
        j.put("filename", m.filename);
        j.put("feed_id", m.feedId);
        j.put("video_title", m.videoTitle);
        j.put("video_comment", m.videoComment);
        j.put("created_date", String.valueOf(m.created));
        j.put("view_message", m.status);
        return j;
    }

    /** ChatDataModel: one chat-list row as `me` sees it; to_user_id, names and photo are the partner's. */
    Map<String, Object> chatRowJson(int me, Msg last) {
        int partner = last.from == me ? last.to : last.from;
        User p = user(partner);
        Map<String, Object> j = msgJson(last);
        j.put("to_user_id", partner);
        j.put("first_name", p == null ? "" : nz(p.firstName));
        j.put("last_name", p == null ? "" : nz(p.lastName));
        j.put("user_profile_photo", p == null ? "" : p.photo);
        j.put("unread_message", unread(me, partner));
        return j;
    }

    // ---- groups

    boolean member(Group g, int user) {
        return g != null && g.members.containsKey(user);
    }

    GroupMsg addGroupMessage(Group g, int from, int mediaType, String message, String filename, int feedId, String videoTitle) {
        GroupMsg m = new GroupMsg();
        m.id = nextId(GroupMsg.class);
        m.groupId = g.id;
        m.from = from;
        m.mediaType = mediaType;
        m.message = nz(message);
        m.filename = nz(filename);
        m.feedId = feedId;
        m.videoTitle = nz(videoTitle);
        m.created = now();
        for (int u : g.members.keySet()) if (u != from) m.receipts.put(u, SENT);
        groupMessages.put(m.id, m);
        return m;
    }

    /** The sender's view: the lowest receipt among the current members, SENT when nobody else is left. */
    int aggregate(GroupMsg m) {
        Group g = groups.get(m.groupId);
        int s = 0;
        for (Map.Entry<Integer, Integer> r : m.receipts.entrySet())
            if (member(g, r.getKey())) s = s == 0 ? r.getValue() : Math.min(s, r.getValue());
        return s == 0 ? SENT : s;
    }

    int status(GroupMsg m, int viewer) {
        return m.from == viewer ? aggregate(m) : m.receipts.getOrDefault(viewer, READ);
    }

    int groupUnread(Group g, int viewer) {
        int n = 0;
        for (GroupMsg m : groupMessages.values())
            if (m.groupId == g.id && m.from != viewer && m.receipts.getOrDefault(viewer, READ) != READ) n++;
        return n;
    }

    /** Messages of the group, newest first. */
    List<GroupMsg> groupHistory(int groupId) {
        List<GroupMsg> list = new ArrayList<>();
        for (GroupMsg m : groupMessages.values()) if (m.groupId == groupId) list.add(0, m);
        return list;
    }

    Map<String, Object> groupMsgJson(GroupMsg m, int viewer) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("message_id", m.id);
        j.put("group_id", m.groupId);
        j.put("from_user_id", m.from);
        j.put("message", m.message);
        j.put("media_type", m.mediaType);
        j.put("filename", m.filename);
        j.put("feed_id", m.feedId);
        j.put("video_title", m.videoTitle);
        j.put("created_datetime", String.valueOf(m.created));
        j.put("chat_status", status(m, viewer));
        Group g = groups.get(m.groupId);
        j.put("unreadMessagesCountInGroup", g == null ? 0 : groupUnread(g, viewer));
        return j;
    }

    /** ChatGroupModel. */
    static Map<String, Object> groupJson(Group g) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", g.id);
        j.put("group_id", g.id);
        j.put("group_name", g.name);
        j.put("group_image", nz(g.image));
        j.put("created_by", g.createdBy);
        j.put("created_datetime", String.valueOf(g.created));
        return j;
    }

    /** GroupUsersModel list: the active members. */
    List<Map<String, Object>> groupUsersJson(Group g) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> e : g.members.entrySet()) {
            User u = user(e.getKey());
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("user_id", e.getKey());
            j.put("first_name", u == null ? "" : nz(u.firstName));
            j.put("last_name", u == null ? "" : nz(u.lastName));
            j.put("user_profile_photo", u == null ? "" : u.photo);
            j.put("is_admin", e.getValue() ? 1 : 0);
            j.put("is_deleted", 0);
            list.add(j);
        }
        return list;
    }

    /** GroupChatDataModel as viewer sees it. */
    Map<String, Object> groupDataJson(Group g, int viewer) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("group", groupJson(g));
        List<GroupMsg> history = groupHistory(g.id);
        if (!history.isEmpty()) j.put("last_message", groupMsgJson(history.get(0), viewer));
        j.put("users", groupUsersJson(g));
        j.put("unreadMessagesCountInGroup", groupUnread(g, viewer));
        return j;
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * PAGE_SIZE);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }
}
