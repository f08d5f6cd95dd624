// Working replacement for the tamir7 Contacts library's phone number of a contact.
package com.github.tamir7.contacts;

public class PhoneNumber {

    private final String number;

    PhoneNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
