/*
 * Keeps the app's in-app purchase state in static lists indexed by UnlockType ordinal, so any
 * screen can query it without an instance. onCreate fills the product ID and flag lists once per
 * process. CommonActivity's billing callbacks feed owned and newly bought purchases through the
 * apply methods, which turn matching flags on. The buy methods start a Play Billing flow on that
 * activity's BillingClient, and the result returns by the same path. After initSkuList the flags
 * only change from false to true, and they live in memory only, so each process start rebuilds
 * them from the billing queries.
 */
package com.ixvarex.garden.activity;

import android.app.Application;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.ixvarex.garden.R;

import app.plant.card.UnlockType;

import java.util.ArrayList;
import java.util.List;

public class IapApplication extends Application  {

    /**
     * Position in the list equals the UnlockType ordinal. CommonActivity also passes this list as
     * the product IDs for the in-app details query.
     */
    private static List<String> skuIds = new ArrayList<>();
    private static List<String> skuDetailsCache = new ArrayList<>(); //still not used
    /**
     * Parallel to skuIds: the flag at an ordinal becomes true once a purchase with that product's
     * ID has been applied.
     */
    private static List<Boolean> purchasedFlags = new ArrayList<>();
    /**
     * Set by a purchase of the subscription ID or by a details response that lists that ID.
     */
    private static boolean removeAdsPurchased = false;

    String part1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoFUg0khsGdh1+28V1mtfGL19VpCZ39/MTKVVUku";
    String part2 = "MyK39WN692NRwAFyP/y0SNfPs5NyQMBdW8IA0ZuXskQu79DYaulLbWHvl9ZmA9LEpPbmTxbR3WtiCv202TmZoqT9cTpEXqD";
    String part3 = "xEduq/2/Y7HzqmaUfrYZ8VCO8rkouJc4lNbhvSrXip7A7ZUHlqf2CDwkzmov92uFAPL+geBk7Os4VsO+63b9B9fuGVxmoB1GNvtx923aRIm";
    String part4 = "C0QkSkvQaYD0LhQ39GaOPThWHsBm3HRtlSelEyETfPJJud9xAY6eYoXdSR3hExkvIF08lSfUOHZpVwQ+cTO/5TpoYT5YZb+EowIwIDAQAB";
    String part5 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAx7t4iUV9gpa7dKgrZx6cx0Wy8pJf8tRKL8AylG5nq795YQgZlDWVsvkRlv0IO8DKlsWXqfaNAj";
    String part6 = "uoL5d7rN1C44mEobS3C9JGC8orld5RL6/f1nEKGh3NTeo0KiRsZZDzVrhTw+7zH5vluuj1ffOlVwNkL7iR6M129Xvq7";
    String part7 = "3peO6xvDmbeubAnvSbUGtaKOylUqmxvonsygBCzF1lfDXS7L3vjKLJE1wbq2X2hjQZirYJDM02CMOXqGbaLKtdFRNHJnA171uZKeIdvNTxoctcei/uFo";
    String part8 = "ojO5BntldD9l6HQXD4hvu5Wzq+efmlHdv+B0apsefY/WbYkwxgr83WcEQR0QIDAQAB";
    Integer seedA = 18;
    Integer seedB = 30;
    public static List<String> getSkuIds() {
        return skuIds;
    }

    /**
     * Unboxes the flag at the product's ordinal. An ordinal with no entry from initSkuList throws
     * IndexOutOfBoundsException.
     */
    public static boolean isProductPurchased(UnlockType product) {

        return purchasedFlags.get(product.ordinal());
    }

    public static boolean hasRemoveAds() {
        return removeAdsPurchased;
    }

    /**
     * Uses the activity's billing client, which exists once CommonActivity.onCreate has run. The
     * outcome arrives in that activity's onPurchasesUpdated.
     */
    public static void buySubscription(CommonActivity commonActivity) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSku("remove_ads_pay_every_year").setType(BillingClient.SkuType.SUBS);
        BillingFlowParams flowParams = builder.build();
        commonActivity.getBillingClient().launchBillingFlow(commonActivity, flowParams);
    }

    /**
     * The product ID comes from skuIds at the product's ordinal, so initSkuList must have run
     * first.
     */
    public static void buyProduct(UnlockType product, CommonActivity commonActivity) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSku(skuIds.get(product.ordinal())).setType(BillingClient.SkuType.INAPP);
        BillingFlowParams flowParams = builder.build();
        commonActivity.getBillingClient().launchBillingFlow(commonActivity, flowParams);
    }

    public interface IapListener {
    }
    public static void bindListener(IapListener listener) {
    }

    public static void release() {
    }


    /**
     * String.matches treats its argument as a regular expression that must cover the whole string.
     * The IDs here use only letters, digits and underscores, so each test acts as equality. The
     * subscription check sits inside the loop, so it repeats for each entry and is not reached
     * when skuIds is empty.
     */
    public static void applyPurchase(Purchase purchase)
    {

        if( purchase != null)
        {


            for(int i = 0; i< skuIds.size(); i++)
            {
                if(skuIds.get(i).matches(purchase.getSku()))
                {

                    purchasedFlags.set(i,true);
                    Log.d("MyAppIapC", "onUpdateSku: "+skuIds.get(i));
                }
                if(purchase.getSku().matches("remove_ads_pay_every_year"))
                {

                    removeAdsPurchased = true;
                    Log.d("MyAppIapC", "onUpdateSku: remove_ads_pay_every_year");
                }

            }

         }
         else
             Log.d("MyAppIapC", "onUpdateSku: purchase is null");

    }

    public static void applySkuUpdate(String remove_ads_pay_every_year) {

            if( remove_ads_pay_every_year != null)
            {

                if(remove_ads_pay_every_year.matches("remove_ads_pay_every_year"))
                {
                    removeAdsPurchased = true;
                    Log.d("MyAppIapC", "onUpdateSku3: remove_ads_pay_every_year");
                }


            }
            else
                Log.d("MyAppIapC", "onUpdateSku: SKU is null");


    }

    /**
     * Applies each purchase with the same matching as applyPurchase; a null list only logs.
     */
    public static void applyPurchaseList(List<Purchase> purchaseList) {

            if( purchaseList != null)
            {

                Log.d("MyAppIapC", "onUpdateSku: purchaseList"+purchaseList.size());
                for (Purchase purchase : purchaseList) {
                    for (int i = 0; i < skuIds.size(); i++) {
                    Log.d("MyAppIapC", "onUpdateSku: purchaseList-->"+ purchase.getSku());
                        if (skuIds.get(i).matches(purchase.getSku())) {
                            purchasedFlags.set(i, true);
                            Log.d("MyAppIapC", "onUpdateSku2: " + skuIds.get(i));
                        }
                        if (purchase.getSku().matches("remove_ads_pay_every_year")) {
                            removeAdsPurchased = true;
                            Log.d("MyAppIapC", "onUpdateSku2: remove_ads_pay_every_year");
                        }
                    }
                }

            }
            else
                Log.d("MyAppIapC", "onUpdateSku: purchaseList is null");

    }

    /**
     * Clears all lists and refills them. List.add(index, value) throws unless index is at most the
     * current size. This sequence therefore works only while each ordinal, in the order listed, is
     * no greater than the number of entries already added. With ordinals running upward from 0 in
     * this order, every call appends.
     */
    void initSkuList()
    {
        skuIds.clear();
        skuDetailsCache.clear();
        purchasedFlags.clear();

        //create inapproduct list
        skuIds.add(UnlockType.HOBBYIST.ordinal(),"hobbyist_upgrade");
    skuDetailsCache.add(UnlockType.HOBBYIST.ordinal(),null);
    purchasedFlags.add(UnlockType.HOBBYIST.ordinal(),false);

        skuIds.add(UnlockType.EXPERT.ordinal(),"expert_upgrade");
        skuDetailsCache.add(UnlockType.EXPERT.ordinal(),null);
        purchasedFlags.add(UnlockType.EXPERT.ordinal(),false);

        skuIds.add(UnlockType.GURU.ordinal(),"guru_upgrade");
        skuDetailsCache.add(UnlockType.GURU.ordinal(),null);
        purchasedFlags.add(UnlockType.GURU.ordinal(),false);

     skuIds.add(UnlockType.UNLOCK_HERB_INFO.ordinal(),"unlock_herb_info");
     skuDetailsCache.add(UnlockType.UNLOCK_HERB_INFO.ordinal(), null);
     purchasedFlags.add(UnlockType.UNLOCK_HERB_INFO.ordinal(),false);

     skuIds.add(UnlockType.UNLOCK_FLOWER_INFO.ordinal(),"unlock_flower_information");
     skuDetailsCache.add(UnlockType.UNLOCK_FLOWER_INFO.ordinal(), null);
    purchasedFlags.add(UnlockType.UNLOCK_FLOWER_INFO.ordinal(),false);

        skuIds.add(UnlockType.UNLOCK_ORCHID_INFO.ordinal(),"unlock_orchid_info");
        skuDetailsCache.add(UnlockType.UNLOCK_ORCHID_INFO.ordinal(), null);
        purchasedFlags.add(UnlockType.UNLOCK_ORCHID_INFO.ordinal(),false);

        skuIds.add(UnlockType.TRANSLATE_DONATE.ordinal(),"help2translate");
        skuDetailsCache.add(UnlockType.TRANSLATE_DONATE.ordinal(), null);
        purchasedFlags.add(UnlockType.TRANSLATE_DONATE.ordinal(),false);

        skuIds.add(UnlockType.LOG_BACKUP.ordinal(),"export2file");
        skuDetailsCache.add(UnlockType.LOG_BACKUP.ordinal(), null);
        purchasedFlags.add(UnlockType.LOG_BACKUP.ordinal(),false);




    if( getString(R.string.APP_FALVOR).matches("BASIC_FREE"))
    {
        Integer seedActual = seedA/6;
        String seedStr = seedActual.toString();
        String combined = part1+part2+seedStr+part3+part4;
    }

    if( getString(R.string.APP_FALVOR).matches("GARDEN_SEEDS_FREE"))
    {
        Integer seedActual = seedB/6;
        String seedStr = seedActual.toString();

        String combined = part5+part6+seedStr+part7+part8;
    }

    Log.d("MyAppIapC", "Creating IAB helper.");

    Log.d("MyAppIapC", "Starting setup.");
    }


    /**
     * Application.onCreate runs before any activity is created, so the lists are filled before
     * CommonActivity reads them or matches against them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initSkuList();
    }
}
