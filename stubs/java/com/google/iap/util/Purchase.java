package com.google.iap.util;

/**
 * Stand-in for the billing helper's purchase: the product's SKU and its purchase token.
 */
public class Purchase {
    String mSku;
    String mToken;

    Purchase(String sku, String token) {
        mSku = sku;
        mToken = token;
    }
}
