// Local stand-in for the Insider SDK (com.useinsider:insider), which no registry this project can use serves.
// It offers only the classes and members the app calls, with plain behaviour: values are kept in memory,
// nothing is sent anywhere, and content look-ups return the default they are given.
package com.useinsider.insider;

public class InsiderProduct {

    final String productId;
    final String name;
    final String[] taxonomy;
    final String imageURL;
    final double price;
    final String currency;
    String saleId;

    InsiderProduct(String productId, String name, String[] taxonomy, String imageURL, double price, String currency) {
        this.productId = productId;
        this.name = name;
        this.taxonomy = taxonomy;
        this.imageURL = imageURL;
        this.price = price;
        this.currency = currency;
    }
}
