// Working replacement for the tamir7 Contacts library's contact: id, display name, photo URI and
// phone numbers.
package com.github.tamir7.contacts;

import java.util.ArrayList;
import java.util.List;

public class Contact {

    public enum Field {
        PhoneNumber
    }

    private final long id;
    private final String displayName;
    private final String photoUri;
    final List<PhoneNumber> phoneNumbers = new ArrayList<>();

    Contact(long id, String displayName, String photoUri) {
        this.id = id;
        this.displayName = displayName;
        this.photoUri = photoUri;
    }

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }
}
