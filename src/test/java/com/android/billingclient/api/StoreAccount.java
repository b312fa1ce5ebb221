package com.android.billingclient.api;

/** Test-only switch of the billing stand-in: makes the store offer or report an owned product, or nothing again. */
public final class StoreAccount {

    private StoreAccount() {
    }

    public static void own(String sku, boolean subscription) throws Exception {
        Purchase purchase = new Purchase("{\"productId\":\"" + sku + "\"}", "");
        (subscription ? BillingClient.ownedSubscriptions : BillingClient.ownedPurchases).add(purchase);
    }

    public static void offer(String sku, String price) throws Exception {
        BillingClient.offeredSkus.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"price\":\"" + price + "\"}"));
    }

    public static void reset() {
        BillingClient.offeredSkus.clear();
        BillingClient.ownedPurchases.clear();
        BillingClient.ownedSubscriptions.clear();
    }
}
