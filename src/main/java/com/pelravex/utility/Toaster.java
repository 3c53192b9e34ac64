package com.pelravex.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts with the application context. Callers include socket callback threads, so a call made off
 * the main thread is posted to the main looper; on the main thread the toast is shown at once.
 */
public class Toaster {

    public static void shortToast(String message) {
        show(Globals.getContext(), message, Toast.LENGTH_SHORT);
    }

    public static void longToast(String message) {
        show(Globals.getContext(), message, Toast.LENGTH_LONG);
    }

    static void show(Context context, String message, int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, duration).show());
        }
    }
}
