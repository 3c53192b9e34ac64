// Stand-in for the Contacts library (com.github.tamir7.contacts): only the members this app calls.
package com.github.tamir7.contacts;

/**
 * A phone number of a contact, as the user typed it.
 */
public class PhoneNumber {

    private final String number;

    PhoneNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
