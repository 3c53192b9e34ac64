// Stand-in for the Contacts library (com.github.tamir7.contacts): only the members this app calls.
package com.github.tamir7.contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * A device contact and its phone numbers (possibly none).
 */
public class Contact {

    private final List<PhoneNumber> phoneNumbers = new ArrayList<>();

    Contact() {
    }

    void addPhoneNumber(PhoneNumber phoneNumber) {
        phoneNumbers.add(phoneNumber);
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }
}
