/*
 * Callback contract for socket API results: success data, failure, or no connection.
 */
package com.pelravex.socket;

public interface SocketAPIResponseListener {
    void onSuccess(Object... args);

    void onFailure(String reason);

    void onNoInternet(String reason);

    default void onSuccess(String reason) {
    }

}
