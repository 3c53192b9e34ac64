/*
 * Shows a full-screen splash for two seconds, then opens the login screen or the home screen
 * depending on whether Globals holds stored user details. The routing runs as a delayed task on a
 * Handler, and each route finishes the splash. The base context is wrapped by LocaleHelper before
 * the activity loads anything.
 */
package com.pelravex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravex.R;
import com.pelravex.utility.Globals;
import com.pelravex.utility.LocaleHelper;

public class SplashActivity extends AppCompatActivity {

    private Globals globals;
    /**
     * Created on the main thread, so the delayed routing also runs there.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        globals = (Globals) getApplicationContext();
        globals.printHashKey();

        // After 2000 ms, routes by stored user details: null goes to login, otherwise home.
        // Removed in onDestroy, so Back during the wait opens nothing.
        handler.postDelayed(() -> {
            if (globals.getUserDetails() == null) {
                openLoginScreen();
            } else {
                openHomeScreen();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens here, before onCreate, so resources loaded by the layout use the
        // context that LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void openLoginScreen() {
        // finish removes the splash, so Back from the next screen does not return here.
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }

    private void openHomeScreen() {
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        finish();
    }
}
