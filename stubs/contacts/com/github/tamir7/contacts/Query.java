// Stand-in for the Contacts library (com.github.tamir7.contacts): only the members this app calls, built on Android's ContactsContract.
package com.github.tamir7.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads every contact (ContactsContract.Contacts, by display name) with its phone numbers
 * (CommonDataKinds.Phone, the primary number first).
 */
public class Query {

    private final Context context;

    Query(Context context) {
        this.context = context;
    }

    /**
     * Only contact ids and phone numbers are read here, while the library's Contact also carries
     * display names, emails and other fields that its find() fills.
     */
    public List<Contact> find() {
        ContentResolver resolver = context.getContentResolver();
        Map<Long, Contact> contacts = new LinkedHashMap<>();

        try (Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID}, null, null,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY + " ASC")) {
            if (cursor != null) {
                int id = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                while (cursor.moveToNext())
                    contacts.put(cursor.getLong(id), new Contact());
            }
        }

        try (Cursor cursor = resolver.query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.NUMBER}, null, null,
                Phone.IS_SUPER_PRIMARY + " DESC, " + Phone.IS_PRIMARY + " DESC, " + Phone._ID + " ASC")) {
            if (cursor != null) {
                int contactId = cursor.getColumnIndexOrThrow(Phone.CONTACT_ID);
                int number = cursor.getColumnIndexOrThrow(Phone.NUMBER);
                while (cursor.moveToNext()) {
                    Contact contact = contacts.get(cursor.getLong(contactId));
                    if (contact != null && cursor.getString(number) != null)
                        contact.addPhoneNumber(new PhoneNumber(cursor.getString(number)));
                }
            }
        }

        return new ArrayList<>(contacts.values());
    }
}
