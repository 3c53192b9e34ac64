/*
 * Application subclass whose setup runs before any screen. attachBaseContext passes the base
 * context through LocaleHelper.onAttach and installs MultiDex. onCreate then initializes the
 * contacts library, stores itself in static fields, silences Logger and creates the shared
 * Socket.IO client, so the static getContext and getInstance return null until onCreate has run.
 * User data lives in one private SharedPreferences file: the user model is stored as Gson JSON
 * under a single key, and every setter commits synchronously.
 */
package com.pelravex.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.github.tamir7.contacts.Contacts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.pelravex.apis.Api;
import com.pelravex.model.UserModel;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;

public class Globals extends MultiDexApplication {

    public static String TAG = Globals.class.getSimpleName();
    private static Context mContext;

    /**
     * Assigned once in onCreate through getSocket and shared through this static field.
     */
    public static Socket socket;

    private static Globals instance;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    public void onCreate() {
        super.onCreate();
        Contacts.initialize(this);
        mContext = this;
        instance = this;
        setLogger();
        socket = getSocket();
    }

    /**
     * The adapter reports every priority as not loggable, so Logger calls print nothing.
     */
    private void setLogger() {
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }

    public static Context getContext() {
        return mContext;
    }

    public static synchronized Globals getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // set the default language to french
        super.attachBaseContext(LocaleHelper.onAttach(base, AppConstant.french_lang));
        MultiDex.install(this);
    }

    /**
     * Opens the preferences file on first use and caches it. getEditor likewise keeps one Editor,
     * so every setter writes through the same instance.
     */
    public SharedPreferences getSharedPref() {
        sp = sp == null ? getSharedPreferences(AppConstant.PP_secrets, MODE_PRIVATE) : sp;
        return sp;
    }

    public SharedPreferences.Editor getEditor() {
        editor = editor == null ? getSharedPref().edit() : editor;
        return editor;
    }

    public UserModel getUserDetails() {
        return toUserDetails(getSharedPref().getString(AppConstant.PP_USER_MAP, null));
    }

    public void setUserDetails(UserModel user) {
        // commit writes synchronously. A null user makes putString store null, which removes the
        // key, so getUserDetails afterwards returns null.
        getEditor().putString(AppConstant.PP_USER_MAP, toLoginUserJsonString(user)).commit();
    }

    public void setIsGoogleSignIn(boolean isGoogleSignIn) {
        getEditor().putBoolean(AppConstant.PP_USER_GOOGLE_SIGNIN, isGoogleSignIn).commit();
    }

    public boolean getIsGoogleSignIn() {
        return getSharedPref().getBoolean(AppConstant.PP_USER_GOOGLE_SIGNIN, false);
    }

    public void setGoogleProfileUrl(String url) {
        getEditor().putString(AppConstant.PP_USER_GOOGLE_PROFILE_URL, url).commit();
    }

    public String getGoogleProfileUrl() {
        return getSharedPref().getString(AppConstant.PP_USER_GOOGLE_PROFILE_URL, "");
    }

    /**
     * The TypeToken fixes the serialized type to UserModel, and a null user gives null, mirroring
     * toUserDetails.
     */
    public static String toLoginUserJsonString(UserModel user) {
        if (user == null) {
            return null;
        }
        Type type = new TypeToken<UserModel>() {
        }.getType();
        Gson gson = new Gson();
        return gson.toJson(user, type);
    }

    public static UserModel toUserDetails(String sessionString) {
        if (sessionString == null) {
            return null;
        }
        Type type = new TypeToken<UserModel>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(sessionString, type);
    }

    /**
     * For each signing certificate of the package named here, logs the Base64 text of its SHA
     * digest at error level under the KeyHash: tag.
     */
    public void printHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.app.pelravex", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the existing client if there is one. Otherwise it builds a client that uses only the
     * websocket transport, shares one OkHttpClient for HTTP calls and websockets, asks for a new
     * manager instead of a cached one, and reconnects automatically. A malformed
     * Api.socket_base_url surfaces as a RuntimeException, which during onCreate stops the
     * application from starting.
     */
    public Socket getSocket() {
        if (socket != null) return socket;

        try {
            OkHttpClient client = new OkHttpClient.Builder().build();

            IO.Options opts = new IO.Options();
            opts.forceNew = true;
            opts.reconnection = true;
            opts.secure = false;
            opts.transports = new String[]{"websocket"};
            opts.callFactory = client;
            opts.webSocketFactory = client;
            socket = IO.socket(Api.socket_base_url, opts);

        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        return socket;
    }
}
