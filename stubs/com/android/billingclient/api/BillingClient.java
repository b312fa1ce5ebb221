// Stand-in for Google Play Billing Library 1.x (com.android.billingclient:billing:1.2.x), not served here.
// It answers unpaid: setup succeeds, purchase lists are empty (never null), no SKU details are
// offered and launchBillingFlow buys nothing. Only tests (in this package) may fill the owned lists.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private static final String TAG = "BillingClient";

    /** In-app purchases the store reports as owned; empty unless a test fills it. */
    static final List<Purchase> ownedPurchases = new ArrayList<>();
    /** Subscriptions the store reports as owned; empty unless a test fills it. */
    static final List<Purchase> ownedSubscriptions = new ArrayList<>();
    /** Products the store offers for sale, with their prices; empty unless a test fills it. Details grant nothing. */
    static final List<SkuDetails> offeredSkus = new ArrayList<>();

    public @interface BillingResponse {
        int OK = 0;
        int ITEM_UNAVAILABLE = 4;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> owned = SkuType.SUBS.equals(skuType) ? ownedSubscriptions : ownedPurchases;
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(owned));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        // The details of the asked products that the store offers; none unless a test offers one.
        final List<SkuDetails> details = new ArrayList<>();
        for (SkuDetails offered : offeredSkus) {
            if (params.getSkusList().contains(offered.getSku())) {
                details.add(offered);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(BillingResponse.OK, details);
            }
        });
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.d(TAG, "launchBillingFlow: " + params.getSku() + " is not for sale");
        if (purchasesUpdatedListener != null) {
            purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.ITEM_UNAVAILABLE, null);
        }
        return BillingResponse.ITEM_UNAVAILABLE;
    }
}
