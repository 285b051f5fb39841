// Local stand-in for the Insider SDK (com.useinsider:insider), which no registry this project can use serves.
// It offers only the classes and members the app calls, with plain behaviour: values are kept in memory,
// nothing is sent anywhere, and content look-ups return the default they are given.
package com.useinsider.insider;

import java.util.LinkedHashMap;
import java.util.Map;

public class InsiderIdentifiers {

    final Map<String, String> identifiers = new LinkedHashMap<>();

    public InsiderIdentifiers addEmail(String email) {
        identifiers.put("email", email);
        return this;
    }

    public InsiderIdentifiers addPhoneNumber(String phoneNumber) {
        identifiers.put("phone_number", phoneNumber);
        return this;
    }

    public InsiderIdentifiers addUserID(String userId) {
        identifiers.put("user_id", userId);
        return this;
    }
}
