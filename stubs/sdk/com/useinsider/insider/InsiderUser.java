// Local stand-in for the Insider SDK (com.useinsider:insider), which no registry this project can use serves.
// It offers only the classes and members the app calls, with plain behaviour: values are kept in memory,
// nothing is sent anywhere, and content look-ups return the default they are given.
package com.useinsider.insider;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class InsiderUser {

    final Map<String, Object> attributes = new LinkedHashMap<>();
    InsiderIdentifiers identifiers;

    InsiderUser() {
    }

    public void setCustomAttributeWithString(String key, String value) {
        attributes.put(key, value);
    }

    public void setCustomAttributeWithDate(String key, Date value) {
        attributes.put(key, value);
    }

    public void setCustomAttributeWithBoolean(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setCustomAttributeWithDouble(String key, double value) {
        attributes.put(key, value);
    }

    public void setLanguage(String language) {
        attributes.put("language", language);
    }

    public void setLocale(String locale) {
        attributes.put("locale", locale);
    }

    public void setName(String name) {
        attributes.put("name", name);
    }

    public void setEmailOptin(boolean optin) {
        attributes.put("email_optin", optin);
    }

    public void setWhatsappOptin(boolean optin) {
        attributes.put("whatsapp_optin", optin);
    }

    public void setPushOptin(boolean optin) {
        attributes.put("push_optin", optin);
    }

    public void setSMSOptin(boolean optin) {
        attributes.put("sms_optin", optin);
    }

    public void login(InsiderIdentifiers identifiers) {
        this.identifiers = identifiers;
    }
}
