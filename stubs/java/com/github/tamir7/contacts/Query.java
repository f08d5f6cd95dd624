// Working replacement for the tamir7 Contacts library's query: reads the phone rows of
// ContactsContract, groups them by contact and keeps the contacts that meet every condition.
package com.github.tamir7.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads every phone row and filters in memory. whereContains ignores its field and only matches
 * phone digits, unlike tamir7 Contacts, which filters on the field it is given.
 */
public class Query {

    private final Context context;
    private final List<String> numberParts = new ArrayList<>();

    Query(Context context) {
        this.context = context;
    }

    // A contact matches when one of its numbers, digits only, contains the value's digits.
    public Query whereContains(Contact.Field field, Object value) {
        numberParts.add(digits(String.valueOf(value)));
        return this;
    }

    public List<Contact> find() {
        Map<Long, Contact> contacts = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Contact contact = contacts.get(id);
                if (contact == null) {
                    contact = new Contact(id, cursor.getString(1), cursor.getString(3));
                    contacts.put(id, contact);
                }
                contact.phoneNumbers.add(new PhoneNumber(cursor.getString(2)));
            }
            cursor.close();
        }
        List<Contact> result = new ArrayList<>();
        for (Contact contact : contacts.values()) {
            if (matches(contact)) {
                result.add(contact);
            }
        }
        return result;
    }

    private boolean matches(Contact contact) {
        for (String part : numberParts) {
            boolean found = false;
            for (PhoneNumber number : contact.phoneNumbers) {
                found |= digits(number.getNumber()).contains(part);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }
}
