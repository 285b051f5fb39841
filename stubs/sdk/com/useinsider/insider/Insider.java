// Local stand-in for the Insider SDK (com.useinsider:insider), which no registry this project can use serves.
// It offers only the classes and members the app calls, with plain behaviour: values are kept in memory,
// nothing is sent anywhere, and content look-ups return the default they are given.
package com.useinsider.insider;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

public enum Insider {
    Instance;

    private final InsiderUser currentUser = new InsiderUser();
    final List<InsiderEvent> events = new ArrayList<>();
    final List<InsiderProduct> purchases = new ArrayList<>();
    final List<RemoteMessage> notifications = new ArrayList<>();

    public boolean getContentBoolWithName(String name, boolean defaultValue, ContentOptimizerDataType dataType) {
        return defaultValue;
    }

    public String getContentStringWithName(String name, String defaultValue, ContentOptimizerDataType dataType) {
        return defaultValue;
    }

    public InsiderUser getCurrentUser() {
        return currentUser;
    }

    public InsiderEvent tagEvent(String name) {
        return new InsiderEvent(name);
    }

    public InsiderProduct createNewProduct(String productId, String name, String[] taxonomy, String imageURL,
                                           double price, String currency) {
        return new InsiderProduct(productId, name, taxonomy, imageURL, price, currency);
    }

    public synchronized void itemPurchased(String saleId, InsiderProduct product) {
        product.saleId = saleId;
        purchases.add(product);
    }

    /**
     * Only keeps the message in memory; the Insider SDK's own handler processes the push and shows
     * the notification, and nothing here shows anything.
     */
    public synchronized void handleFCMNotification(Context context, RemoteMessage message) {
        notifications.add(message);
    }

    synchronized void eventBuilt(InsiderEvent event) {
        events.add(event);
    }
}
