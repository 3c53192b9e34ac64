package com.pelravex.apis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelravex.R;
import com.pelravex.utility.Toaster;

public class ConnectionDetector {

    /**
     * True when the device has a connected network. When it has none and showMessage is true, the
     * no-internet message is toasted; with false the caller tells the user itself.
     */
    public static boolean internetCheck(Context context, boolean showMessage) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        if (!isConnected && showMessage) {
            Toaster.shortToast(context.getString(R.string.msg_NO_INTERNET_MSG));
        }
        return isConnected;
    }
}
