package com.pelravex.apis;

import com.pelravex.model.UserModel;
import com.pelravex.utility.Globals;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit instance on first use. Every request carries the stored user's token as
 * "Authorization: Bearer <auth_token>", read at the time of the request, so a login, logout or
 * token change takes effect on the next call without a new client.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    // video uploads and their answers can take longer than the 10 s default
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        UserModel user = Globals.getInstance().getUserDetails();
                        if (user != null && user.getAuth_token() != null) {
                            request = request.newBuilder()
                                    .header("Authorization", "Bearer " + user.getAuth_token())
                                    .build();
                        }
                        return chain.proceed(request);
                    })
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(Api.base_url)
                    .client(client)
                    // callbacks on the main thread, as Retrofit does by itself on Android's runtime
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
