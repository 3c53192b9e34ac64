/*
 * Stand-in for the app's backend, which cannot be had: a small, real server that keeps its state in memory and
 * answers the calls the Android client makes. REST (JSON and multipart) and the uploaded files are served by the
 * JDK's HttpServer on one loopback port, socket.io (netty-socketio) on another. Start it with main (ports 3000 and
 * 3001, or the two given as arguments) or with StubServer.start(restPort, socketPort) from the tests. Uploaded files
 * go to the directory named by -Dpelravex.files_dir, or to a new temporary directory.
 */
package com.pelravex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelravex.stubserver.Store.Comment;
import com.pelravex.stubserver.Store.Feed;
import com.pelravex.stubserver.Store.Group;
import com.pelravex.stubserver.Store.GroupMsg;
import com.pelravex.stubserver.Store.Msg;
import com.pelravex.stubserver.Store.Notification;
import com.pelravex.stubserver.Store.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    // the routes that work without a signed-in user
    private static final List<String> OPEN = Arrays.asList("register", "login", "forgotPassw", "logout", "sendMedia", "sendMediaToUsers");

    private final Store store;
    private final Chat chat;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    public final int restPort, socketPort;

    private StubServer(int restPort, int socketPort, File files) throws IOException {
        this.restPort = restPort;
        this.socketPort = socketPort;
        store = new Store(files);
        chat = new Chat(store, socketPort);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), restPort), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
    }

    public static StubServer start(int restPort, int socketPort) throws IOException {
        String dir = System.getProperty("pelravex.files_dir");
        File files = dir != null ? new File(dir) : Files.createTempDirectory("pelravex-files").toFile();
        StubServer s = new StubServer(restPort, socketPort, files);
        s.chat.start();
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        chat.stop();
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int rest = args.length > 0 ? Integer.parseInt(args[0]) : 3000, socket = args.length > 1 ? Integer.parseInt(args[1]) : 3001;
        StubServer s = start(rest, socket);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Stand-in backend: REST and files on http://localhost:" + rest + "/ , socket.io on http://localhost:"
                + socket + " , files in " + s.store.files);
        Thread.currentThread().join();
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            int slash = path.indexOf('/');
            if (slash > 0) {
                file(ex, path.substring(0, slash), path.substring(slash + 1));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Multipart parts = type.startsWith("multipart/") ? new Multipart(type, body) : null;
            JsonObject json = new JsonObject();
            if (parts == null && body.length > 0) {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) json = e.getAsJsonObject();
            }
            Map<String, Object> answer;
            synchronized (store) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String token = auth == null ? null : auth.replaceFirst("^Bearer\\s+", "").trim();
                Integer id = token == null ? null : store.tokens.get(token);
                User me = id == null ? null : store.user(id);
                if (me == null && !OPEN.contains(path)) {
                    answer = fail("Your session has expired, please sign in again");
                    answer.put("force_logout", 1);
                } else {
                    answer = route(path, json, parts, me, token);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void file(HttpExchange ex, String dir, String name) throws IOException {
        File f = new File(new File(store.files, dir), name);
        if (!Arrays.asList(Store.DIRS).contains(dir) || name.contains("/") || name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("mp4") ? "video/mp4" : ext.equals("3gp") ? "audio/3gpp" : ext.equals("wav") ? "audio/wav"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- REST: the Retrofit method name without get/Response, envelope {status (1 = ok), msg, force_logout, data}

    private Map<String, Object> route(String path, JsonObject b, Multipart parts, User me, String token) throws IOException {
        int my = me == null ? 0 : me.id;
        switch (path) {
            case "register": {
                if (findByEmail(str(b, "email")) != null) return fail("This email is already registered");
                User u = new User();
                u.id = store.nextId(User.class);
                u.email = str(b, "email");
                u.password = str(b, "password");
                u.gender = str(b, "gender");
                u.dob = str(b, "dob");
                profile(u, b);
                store.users.put(u.id, u);
                return ok("Registered successfully", store.userJson(u, u.id, store.token(u)));
            }
            case "login": {
                User u = findByEmail(str(b, "email"));
                if (u == null || !u.password.equals(str(b, "password"))) return fail("Wrong email or password");
                return ok("Signed in successfully", store.userJson(u, u.id, store.token(u)));
            }
            case "logout":
                if (token != null) store.tokens.remove(token);
                return ok("Signed out", null);
            case "forgotPassw": {
                User u = findByEmail(str(b, "email"));
                if (u == null) return fail("No account uses this email");
                return ok("Instructions to reset your password were sent to " + u.email, null);
            }
            case "changePassw": {
                if (!me.password.equals(str(b, "old_password"))) return fail("The old password is wrong");
                me.password = str(b, "new_password");
                store.tokens.remove(token);
                Map<String, Object> answer = ok("Password changed", null);
                answer.put("new_token", store.token(me));
                return answer;
            }
            case "updateUser": {
                User other = findByEmail(str(b, "email"));
                if (other != null && other != me) return fail("This email is already registered");
                if (!str(b, "email").isEmpty()) me.email = str(b, "email");
                profile(me, b);
                return ok("Profile updated", store.userJson(me, my, token));
            }
            case "userById": {
                User u = store.user(num(b, "user_id"));
                if (u == null) return fail("User not found");
                return ok("", store.userJson(u, my, null));
            }
            case "updateNotificationFlag":
                me.notify = "1".equals(str(b, "status")) ? 1 : 0;
                return ok(me.notify == 1 ? "Notifications enabled" : "Notifications disabled", null);
            case "addFollowee": {
                User u = store.user(num(b, "followee_id"));
                if (u == null || u == me) return fail("User not found");
                if (!store.follows(my, u.id)) {
                    store.follows.add(new int[]{my, u.id});
                    store.notify(u.id, my, "New_Follow", 0, "started following you");
                }
                return ok("You follow " + store.name(u), null);
            }
            case "removeFollowee": {
                int followee = num(b, "followee_id");
                store.follows.removeIf(f -> f[0] == my && f[1] == followee);
                return ok("You no longer follow " + store.name(store.user(followee)), null);
            }
            case "fans":
            case "followings": {
                int requested = num(b, "requested_user_id");
                boolean fans = path.equals("fans");
                List<Object> list = new ArrayList<>();
                for (int[] f : store.follows) {
                    User u = store.user(fans ? f[0] : f[1]);
                    if ((fans ? f[1] : f[0]) == requested && matches(b, store.name(u))) list.add(0, store.userJson(u, my, null));
                }
                return list(list, num(b, "page"));
            }
            case "checkContactList": {
                List<Object> list = new ArrayList<>();
                List<String> numbers = Arrays.asList(str(b, "mobile_numbers").split(","));
                for (User u : store.users.values()) {
                    String local = digits(u.telephone), full = digits(u.countryCode) + local;
                    if (u != me && !local.isEmpty() && (numbers.contains(full) || numbers.contains(local))) list.add(Store.contactJson(u));
                }
                return ok("", list);
            }
            case "uploadGroupImage": {
                Map<String, Object> answer = ok("Image uploaded", null);
                answer.put("image_name", store.saveBase64("group_images", "group", ".jpg", str(b, "group_image")));
                return answer;
            }
            case "allVideoCategory": {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < Store.CATEGORIES.length; i++) {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("video_category_id", i + 1);
                    c.put("category_name", Store.CATEGORIES[i]);
                    list.add(c);
                }
                return ok("", list);
            }
            case "uploadFeed": {
                if (parts == null || !parts.files.containsKey("file1") || !parts.files.containsKey("file2")) return fail("The video and its thumbnail are required");
                String base = store.uniqueName("feed");
                Files.write(new File(new File(store.files, "feed_media"), base + ".mp4").toPath(), parts.files.get("file1"));
                Files.write(new File(new File(store.files, "feed_media"), base + ".png").toPath(), parts.files.get("file2"));
                String category = parts.field("category_id") == null ? "" : parts.field("category_id").replaceAll("^\\D*(\\d*).*$", "$1");
                Feed f = addFeed(me, base + ".png", parts.field("media_duration"), parts.field("feed_caption"), parts.field("feed_title"),
                        category.isEmpty() ? 0 : Integer.parseInt(category));
                return ok("Your video was posted", store.feedJson(f, my));
            }
            case "repostFeed": {
                Feed original = store.feeds.get(num(b, "feed_id"));
                if (original == null) return fail("This video no longer exists");
                Feed f = addFeed(me, original.media, original.duration, original.caption, original.title, original.categoryId);
                return ok("The video was shared on your profile", store.feedJson(f, my));
            }
            case "feed": {
                List<Object> list = new ArrayList<>();
                int feedId = num(b, "feed_id"), owner = num(b, "other_user_id");
                for (Feed f : store.feeds.values()) {
                    String text = f.caption + " " + f.title + " " + store.name(store.user(f.userId));
                    if ((feedId == 0 || f.id == feedId) && (owner == 0 || f.userId == owner) && matches(b, text))
                        list.add(0, store.feedJson(f, my));
                }
                return list(list, num(b, "page"));
            }
            case "deleteFeed": {
                Feed f = store.feeds.get(num(b, "feed_id"));
                if (f == null || f.userId != my) return fail("You can only delete your own videos");
                store.feeds.remove(f.id);
                store.notifications.removeIf(n -> n.feedId == f.id);
                return ok("Video deleted", null);
            }
            case "reportFeed": {
                Feed f = store.feeds.get(num(b, "feed_id"));
                if (f == null) return fail("This video no longer exists");
                f.reports.add(my);
                return ok("Thank you, the video was reported", null);
            }
            case "likeUpdateStatus": {
                Feed f = store.feeds.get(num(b, "feed_id"));
                if (f == null) return fail("This video no longer exists");
                if ("like".equals(str(b, "status"))) {
                    if (f.likes.add(my)) store.notify(f.userId, my, "New_Like", f.id, "liked your video");
                } else {
                    f.likes.remove(my);
                }
                Map<String, Object> answer = ok(f.likes.contains(my) ? "Liked" : "Like removed", null);
                answer.put("liked", f.likes.contains(my));
                answer.put("no_of_likes", f.likes.size());
                return answer;
            }
            case "addFeedComment": {
                Feed f = store.feeds.get(num(b, "feed_id"));
                if (f == null) return fail("This video no longer exists");
                Comment c = new Comment();
                c.id = store.nextId(Comment.class);
                c.userId = my;
                c.text = str(b, "feed_comment");
                c.created = Store.now();
                f.comments.add(c);
                store.notify(f.userId, my, "New_Comment", f.id, "commented on your video: " + c.text);
                return ok("Comment added", store.commentJson(c));
            }
            case "allFeedComment": {
                Feed f = store.feeds.get(num(b, "feed_id"));
                List<Object> list = new ArrayList<>();
                if (f != null) for (Comment c : f.comments) list.add(0, store.commentJson(c));
                return list(list, num(b, "page"));
            }
            case "userNotificationList": {
                List<Object> list = new ArrayList<>();
                for (Notification n : store.notifications) if (n.to == my) list.add(0, store.notificationJson(n));
                return list(list, num(b, "page"));
            }
            case "sendMediaToUsers":
            case "sendMedia":
                return chatMedia(path, parts);
            default:
                return fail("Unknown call " + path);
        }
    }

    /** The chat-media uploads: the file in chat_media/, then a message pushed like a socket one; envelope {res (0 = ok), msg, data}. */
    private Map<String, Object> chatMedia(String path, Multipart parts) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        byte[] file = parts == null ? null : parts.files.get("mediaFile");
        if (file == null) {
            answer.put("res", 1);
            answer.put("msg", "mediaFile is missing");
            return answer;
        }
        String original = parts.fileNames.get("mediaFile");
        String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : "";
        String name = store.save("chat_media", "media", ext, file);
        int from = parts.number("from_user_id"), type = parts.number("media_type");
        answer.put("res", 0);
        answer.put("msg", "Media sent");
        if (path.equals("sendMediaToUsers")) {
            Msg m = store.addMessage(from, parts.number("to_user_id"), type, parts.field("message"), name, 0, "", "");
            chat.pushDirect(m);
            answer.put("data", Store.msgJson(m));
        } else {
            Group g = store.groups.get(parts.number("group_id"));
            if (!store.member(g, from)) {
                answer.put("res", 1);
                answer.put("msg", "Not a member of this group");
                return answer;
            }
            GroupMsg m = store.addGroupMessage(g, from, type, parts.field("message"), name, 0, "");
            chat.pushGroup(m);
            answer.put("data", store.groupMsgJson(m, from));
        }
        return answer;
    }

    private Feed addFeed(User me, String media, String duration, String caption, String title, int category) {
        Feed f = new Feed();
        f.id = store.nextId(Feed.class);
        f.userId = me.id;
        f.media = media;
        f.duration = Store.nz(duration);
        f.caption = Store.nz(caption);
        f.title = Store.nz(title);
        f.categoryId = category;
        f.created = Store.now();
        store.feeds.put(f.id, f);
        for (int[] follow : store.follows) if (follow[1] == me.id) store.notify(follow[0], me.id, "New_Video", f.id, "posted a new video");
        return f;
    }

    /** The fields register and updateUser share; an empty user_photo keeps the photo. */
    private void profile(User u, JsonObject b) throws IOException {
        u.firstName = str(b, "first_name");
        u.lastName = str(b, "last_name");
        u.countryCode = str(b, "country_code");
        u.telephone = str(b, "telephone");
        String photo = store.saveBase64("user_profile_photos", "user" + u.id + "_", ".png", str(b, "user_photo"));
        if (!photo.isEmpty()) u.photo = photo;
    }

    private User findByEmail(String email) {
        for (User u : store.users.values()) if (u.email != null && !email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private static boolean matches(JsonObject b, String text) {
        String search = str(b, "search_text").trim().toLowerCase();
        return search.isEmpty() || text.toLowerCase().contains(search);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static int num(JsonObject b, String key) {
        try {
            return Integer.parseInt(str(b, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("msg", msg);
        m.put("force_logout", 0);
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> m = ok(msg, null);
        m.put("status", 0);
        return m;
    }

    /** One page (newest first) with total_rows over all pages; data is never null. */
    private static Map<String, Object> list(List<Object> all, int page) {
        Map<String, Object> m = ok("", Store.page(all, page));
        m.put("total_rows", all.size());
        return m;
    }
}
