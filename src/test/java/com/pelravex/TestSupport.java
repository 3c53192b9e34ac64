package com.pelravex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.pelravex.apis.ApiClient;
import com.pelravex.apis.PostCallApiInterface;
import com.pelravex.model.UserModel;
import com.pelravex.model.UserResponseModel;
import com.pelravex.utility.Globals;

import com.pelravex.socket.SocketAPI;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the host's start-up, waiting on the main looper, users made through the app's own API. */
public abstract class TestSupport {

    private static final AtomicInteger seq = new AtomicInteger();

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

    /** Ends the process's socket and SocketAPI, which would otherwise outlive the test in static fields. */
    @After
    public void endProcess() throws Exception {
        if (Globals.socket != null) {
            Globals.socket.off();
            Globals.socket.disconnect();
            Globals.socket = null;
        }
        Field instance = SocketAPI.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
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
}
