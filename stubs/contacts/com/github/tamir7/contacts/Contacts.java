// Stand-in for the Contacts library (com.github.tamir7.contacts): only the members this app calls, built on Android's ContactsContract.
package com.github.tamir7.contacts;

import android.content.Context;

/**
 * Entry point: initialize once with a Context, then getQuery().find() reads the device contacts
 * (needs the READ_CONTACTS permission).
 */
public final class Contacts {

    private static Context context;

    private Contacts() {
    }

    public static void initialize(Context context) {
        Contacts.context = context.getApplicationContext();
    }

    public static Query getQuery() {
        return new Query(context);
    }
}
