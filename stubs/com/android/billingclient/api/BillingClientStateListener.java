// Stand-in for Google Play Billing Library 1.x (com.android.billingclient:billing:1.2.x), not served here.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
