package com.pelravex.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Helpers for the socket answers. A socket ack carries res, and "0" means success.
 */
public class DataTypeUtil {

    private static DataTypeUtil mInstance;

    public static synchronized DataTypeUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DataTypeUtil();
        }
        return mInstance;
    }

    /**
     * res is the ack's res value as text, so a JSON number 0 and a string "0" both succeed.
     */
    public boolean isResponseSuccess(String res) {
        return "0".equals(res);
    }

    /**
     * Short toast, posted to the main looper when called from another thread.
     */
    public void showToast(Context context, String message) {
        Toaster.show(context, message, Toast.LENGTH_SHORT);
    }
}
