package com.pelravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.pelravex.apis.Api;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.model.UserModel;
import com.pelravex.model.UserResponseModel;
import com.pelravex.utility.Globals;

import com.pelravex.socket.SocketAPI;
import com.pelravex.socket.SocketRequestHandler;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.OkHttpClient;

/** Base of the app's tests: the host's start-up, waiting on the main looper, users made through the app's own API. */
public abstract class TestSupport {

    private static final AtomicInteger seq = new AtomicInteger();

    private final List<Peer> peers = new ArrayList<>();

    /**
     * Creates the manifest's content providers, as Android does when it starts the app (Robolectric does not), and
     * points FacebookSdk, which keeps the first test's application in a static field, at this one.
     */
    @Before
    public void installProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Field facebookContext = FacebookSdk.class.getDeclaredField("applicationContext");
        facebookContext.setAccessible(true);
        facebookContext.set(null, app);
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
        }
    }

    /**
     * ButterKnife's click debounce is re-armed by a message posted to the main looper; a test that ends right after a
     * click drops that message with its looper, and every later click of the run would be ignored.
     */
    @Before
    public void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * Ends the process's socket, SocketAPI and Glide, which would otherwise outlive the test in static fields: Glide's
     * shutdown waits for its running loads, so no image lands in the next test's main looper while it is set up.
     */
    @After
    public void endProcess() throws Exception {
        Glide.tearDown();
        if (Globals.socket != null) {
            Globals.socket.off();
            Globals.socket.disconnect();
            Globals.socket = null;
        }
        Field instance = SocketAPI.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Ends the other users' sockets the test opened. */
    @After
    public void endPeers() {
        for (Peer p : peers) {
            p.socket.off();
            p.socket.disconnect();
        }
    }

    /** Runs the main looper (where Retrofit and socket callbacks land) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A new account registered through PostCallApiInterface, with its auth token. */
    public static UserModel register(String firstName) throws Exception {
        int n = seq.incrementAndGet();
        JsonObject body = new JsonObject();
        body.addProperty("first_name", firstName);
        body.addProperty("last_name", "Test");
        body.addProperty("email", firstName.toLowerCase() + n + "." + System.nanoTime() + "@example.com");
        body.addProperty("password", "secret1");
        body.addProperty("country_code", "33");
        body.addProperty("telephone", String.valueOf(600000000L + System.nanoTime() % 99999999L));
        body.addProperty("user_photo", "");
        body.addProperty("gender", "F");
        body.addProperty("dob", "1990-1-1");
        UserResponseModel res = ApiClient.getClient().create(PostCallApiInterface.class)
                .getRegisterResponse(body).execute().body();
        return res.getData();
    }

    /** Stores the user as the signed-in one, as the login screen does. */
    public static UserModel signIn(UserModel user) {
        Globals.getInstance().setUserDetails(user);
        return user;
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) fail("no activity started by " + from.getClass().getSimpleName());
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap once the screens' double-tap guards (up to 3 s) have passed; then the looper runs what the tap posted. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap without the clock moving: the looper runs what is due (ButterKnife re-opens its click debounce there), the
     * view is clicked, the looper runs what the click posted. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The other user, signed in on their own socket.io client; its socket ends with the test. */
    public Peer peer(UserModel user) throws Exception {
        Peer p = new Peer(user);
        peers.add(p);
        return p;
    }

    /** The other user's own socket.io client, built as Globals.getSocket builds the app's, with what it is pushed. */
    public static final class Peer {
        final UserModel user;
        final Socket socket;
        final List<String> events = new CopyOnWriteArrayList<>();

        Peer(UserModel user) throws Exception {
            this.user = user;
            OkHttpClient client = new OkHttpClient.Builder().build();
            IO.Options opts = new IO.Options();
            opts.forceNew = true;
            opts.reconnection = true;
            opts.secure = false;
            opts.transports = new String[]{"websocket"};
            opts.callFactory = client;
            opts.webSocketFactory = client;
            socket = IO.socket(Api.socket_base_url, opts);
            for (String event : new String[]{"GetMessage", "GetLastMessage", "GetMessageDeliveredStatus", "GetMessageReadStatus",
                    "GetGroupMessage", "GetGroupMessageStatus", "DeleteGroupMessage", "GetData"})
                socket.on(event, args -> events.add(event + " " + args[0]));
            CompletableFuture<JSONObject> ready = new CompletableFuture<>();
            socket.on(Socket.EVENT_CONNECT, args -> socket.emit("UserInfo",
                    SocketRequestHandler.getInstance().getUserInfoJson(user), (Ack) answer -> ready.complete((JSONObject) answer[0])));
            socket.connect();
            JSONObject info = ready.get(10, TimeUnit.SECONDS);
            assertEquals(info.toString(), 0, info.getInt("res"));
        }

        /** Emits the payload and returns the server's answer, which must be a success. */
        JSONObject emit(String event, JSONObject payload) throws Exception {
            CompletableFuture<JSONObject> answer = new CompletableFuture<>();
            socket.emit(event, payload, (Ack) args -> answer.complete((JSONObject) args[0]));
            JSONObject json = answer.get(10, TimeUnit.SECONDS);
            assertEquals(json.toString(), 0, json.getInt("res"));
            return json;
        }

        /** Whether the server pushed the event with the text in it. */
        boolean got(String event, String text) {
            for (String e : events) if (e.startsWith(event + " ") && e.contains(text)) return true;
            return false;
        }

        /** The event's latest push. */
        JSONObject last(String event) throws Exception {
            for (int i = events.size() - 1; i >= 0; i--)
                if (events.get(i).startsWith(event + " ")) return new JSONObject(events.get(i).substring(event.length() + 1));
            throw new AssertionError("no " + event + " pushed");
        }
    }

    /** Installs the phone's contacts provider with the given contacts, each {name, number}. */
    public static void phoneContacts(String[]... contacts) {
        PhoneContacts.rows.clear();
        PhoneContacts.rows.addAll(Arrays.asList(contacts));
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * The phone's contacts as the contacts provider gives them: a row a contact, {name, number}, answered by the columns
     * asked (ContactsContract.Contacts and CommonDataKinds.Phone alike; ids count from 1).
     */
    public static class PhoneContacts extends ContentProvider {
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String col = projection[c];
                    row[c] = col.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? rows.get(i)[1]
                            : col.equals(ContactsContract.Contacts.DISPLAY_NAME) ? rows.get(i)[0] : (Object) (long) (i + 1);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
