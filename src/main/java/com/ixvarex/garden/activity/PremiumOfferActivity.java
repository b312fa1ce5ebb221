/*
 * Shows an offer screen for the app's paid features. The user can either buy one in-app product
 * through the Play billing library or unlock the requested feature by watching a rewarded ad.
 * onCreate reads the requested feature from the launching intent and builds the feature list with
 * that feature first. From there, billing connects and fetches the product's price, the buy,
 * cancel and ad buttons are wired, and the rewarded ad starts loading. The fetched product details
 * stay in skuDetailsList for the buy button to read later. A completed reward ends the activity
 * with a result that names the feature, and a successful purchase update ends it without setting a
 * result.
 */
package com.ixvarex.garden.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.view.ViewCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.ixvarex.garden.R;
import com.ixvarex.garden.adapter.PremiumFeaturesAdapter;
import com.ixvarex.garden.stock.PlantDictionaryC;
import com.ixvarex.garden.stock.PremiumOfferItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PremiumOfferActivity extends AppCompatActivity implements PremiumFeaturesAdapter.FeatureListener, PurchasesUpdatedListener {
    /**
     * Passed through get() to the adapter; while the activity exists it yields this same instance.
     */
    WeakReference<PremiumOfferActivity> activityRef;
    @BindView(R.id.premiumRV)
    RecyclerView premiumRV;
    @BindView(R.id.cancelPremiumIB)
    ImageButton cancelPremiumIB;
    @BindView(R.id.PremiumOfferCL)
    ConstraintLayout PremiumOfferCL;
    @BindView(R.id.buyPremiumGreenCV)
    CardView buyPremiumGreenCV;
    @BindView(R.id.free4AdsCV)
    CardView free4AdsCV;
    @BindView(R.id.AdsOfferCL)
    ConstraintLayout AdsOfferCL;
    @BindView(R.id.buyPriceTV)
    TextView buyPriceTV;
    /**
     * Null until the billing query answers, and it stays null if that answer carries no list; the
     * buy button treats null as not ready.
     */
    List<SkuDetails> skuDetailsList;
    /**
     * Set in onCreate from the intent before any setup method runs; the list ordering, the ad
     * panel check and the reward result all read it.
     */
    PremiumFeature requestedFeature;
    private BillingClient billingClient;
    private RewardedAd rewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_offer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor
                    (ContextCompat.getColor(this, R.color.black));
        }

        ButterKnife.bind(this);

        activityRef = new WeakReference<>(this);   //to prevent memory leak

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle(getString(R.string.Premium));


        // The launching intent must carry "userWant" holding the exact name of a PremiumFeature
        // constant, since Enum.valueOf throws on a null or unknown name and the activity would
        // then fail to start.
        requestedFeature = PremiumFeature.valueOf(getIntent().getStringExtra("userWant"));

        // Order matters here: requestedFeature must already be set, setupFeaturesList also opens
        // the billing connection, and setupAdsOffer hides the cancel button that setupCancelButton
        // has just wired.
        setupFeaturesList();
        setupCancelButton();
        setupBuyButton();
        setupAdsOffer();


        // Created after setupAdsOffer, whose click handler reads rewardedAd only when tapped. The
        // load callbacks are empty, so a failed load just means later taps log and do nothing.
        rewardedAd = new RewardedAd(this, getText(R.string.admob_reward_unit).toString());
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                //This method is invoked when an ad is loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                //Invoked when an ad request fails.
            }
        };

        rewardedAd.loadAd(
                new AdRequest.Builder().build(), adLoadCallback);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        switch (responseCode) {
            case 0:
                // Handle purchases
                if (purchases == null) {
                    break;
                }
                for (Purchase purchase : purchases) {
                    // Purchases are not processed individually.
                }

                finish();
                break;
        }
    }

    void setupCancelButton() {
        cancelPremiumIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds seven rows, one per PremiumFeature constant in enum order, then moves the requested
     * one to the front. Every constant appears exactly once, so the search below always finds the
     * requested row.
     */
    void setupFeaturesList() {
        List<PremiumOfferItem> featureList = new ArrayList<>();

        featureList.add(new PremiumOfferItem(
                getString(R.string.TRENDS),
                getString(R.string.show_trends_in_your_crops),
                PremiumFeature.TRENDS
        ));

        PlantDictionaryC plantDictionary = new PlantDictionaryC();
        String herbNamesInfo = plantDictionary.getAllHerbNamesList(this);
        String flowerNamesInfo = plantDictionary.getAllFlowersNamesList(this);

        // The herb text joins a localized line, a fixed line of symbols, the number of Herb
        // constants and the names list fetched above; the flower row follows the same pattern with
        // Flower.
        featureList.add(new PremiumOfferItem(
                getString(R.string.herbs),
                getString(R.string.herb_to_spice_your_life) +
                        "\n" +
                        " \uD83C\uDF3F+(\uD83E\uDD66 \uD83E\uDD52 \uD83E\uDD55) = \uD83E\uDD47\uD83E\uDD57\n" +
                        PlantDictionaryC.Herb.values().length + " " + getString(R.string.herbs) + ":\n" + herbNamesInfo,
                PremiumFeature.HERBS));

        featureList.add(new PremiumOfferItem(
                getString(R.string.Flowers),
                "\uD83C\uDF3C \uD83C\uDF3B\uD83C\uDF3C \uD83C\uDF3B => " + "+\uD83D\uDC1D\uD83D\uDC1D\uD83D\uDC1D = ++🍅 🍆 🥦 🥒 🌶 🌽 🍓" + "\n" +
                        PlantDictionaryC.Flower.values().length + " " + getString(R.string.Flowers) + ":\n" + flowerNamesInfo,
                PremiumFeature.FLOWERS
        ));

        featureList.add(new PremiumOfferItem(
                "PH TESTER",
                "⚗\uFE0F+\uD83C\uDF31=\uD83C\uDFC6🍅",
                PremiumFeature.PH_DETECTOR
        ));

        featureList.add(new PremiumOfferItem(
                getString(R.string.write_more),
                getString(R.string.write_more_explained),
                PremiumFeature.MORE_WRITING
        ));
        if (requestedFeature.name().equals(PremiumFeature.ADS_REMOVE.name())) {
            featureList.add(new PremiumOfferItem(
                    getString(R.string.remove_ads),
                    getString(R.string.sleek_experince),
                    PremiumFeature.ADS_REMOVE));
        } else {
            featureList.add(new PremiumOfferItem(
                    getString(R.string.remove_ads),
                    getString(R.string.sleek_experince),
                    PremiumFeature.ADS_REMOVE));
        }

        featureList.add(new PremiumOfferItem(
                getString(R.string.support_us),
                getString(R.string.support_us_explained),
                PremiumFeature.SUPPORT_US));

        // Move the feature the user asked for to the top of the list
        for (int i = 0; i < featureList.size(); i++) {
            Log.d("PremiumOfferActivity", "setPremiumFeaturesRV: premiumFeatureL= " + featureList.get(i).getType().name() + " userWant.name()=" + requestedFeature.name());
            // Example: with FLOWERS requested, it is removed from index 2 and inserted at 0,
            // giving FLOWERS, TRENDS, HERBS, PH_DETECTOR, MORE_WRITING, ADS_REMOVE, SUPPORT_US.
            // The other rows keep their order, and the break stops the loop once indices have
            // shifted.
            if (featureList.get(i).getType().name().equals(requestedFeature.name())) {
                PremiumOfferItem featureUserWanted = featureList.remove(i);
                featureList.add(0, featureUserWanted);
                break;
            }
        }

        // The adapter gets this activity, through activityRef.get(), as its FeatureListener.
        PremiumFeaturesAdapter premiumFeaturesAdapter = new PremiumFeaturesAdapter
                (getApplicationContext(),
                        activityRef.get(), featureList);


        premiumRV.setAdapter(premiumFeaturesAdapter);
        premiumRV.setVisibility(View.VISIBLE);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(this);
        premiumRV.setLayoutManager(verticalLayoutManager);

        setupBilling();
    }

    /**
     * Builds a new client with this activity as its purchase listener and connects. When setup
     * reports 0 (OK), it queries details for the single in-app product id from resources. The
     * answer fills skuDetailsList and the price label; any other setup code leaves skuDetailsList
     * null, so the buy button shows the retry snackbar.
     */
    void setupBilling() {
        Log.d("PremiumOfferActivity", "setBilling: ");
        BillingClient.Builder billingBuilder = BillingClient.newBuilder(this);
        billingBuilder.setListener(this);
        billingClient = billingBuilder.build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                if (billingResponseCode == 0) {
                    // The billing client is ready. You can query purchases here.

                    List<String> skuList = new ArrayList<>();
                    skuList.add(getString(R.string.PREMIUM_SPECAIL_OFFER_ID));

                    SkuDetailsParams.Builder params = SkuDetailsParams
                            .newBuilder();
                    params.setSkusList(skuList);
                    params.setType("inapp");
                    SkuDetailsParams finalParams = params.build();

                    Log.d("PremiumOfferActivity", "onBillingSetupFinished: ");
                    billingClient.querySkuDetailsAsync
                            (finalParams, new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(
                                        int billingResult, List<SkuDetails> skuDetailsList) {
                                    // Stored before the null check, so a null answer leaves the
                                    // field null and the buy button reports an error instead of
                                    // launching a flow.
                                    PremiumOfferActivity.this.skuDetailsList = skuDetailsList;
                                    if (skuDetailsList == null) {
                                        return;
                                    }
                                    Log.d("PremiumOfferActivity", "onSkuDetailsResponse: skuDetailsList=" + skuDetailsList.size());

                                    // Only one id was requested, so entry 0 is the offer. In
                                    // left-to-right layouts a price string such as "1.99" is shown
                                    // as "1.99", a space, then the R.string.Only text.
                                    if (skuDetailsList.size() > 0) { //just retrieved for one product
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().
                                                setSkuDetails(skuDetailsList.get(0)).
                                                build();
                                        // "Only" goes before the price when getLayoutDirection returns 1
                                        // (right-to-left) for the label, and after it otherwise.
                                        if (ViewCompat.getLayoutDirection(buyPriceTV) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                                            buyPriceTV.setText(getString(R.string.Only) + " " + skuDetailsList.get(0).getPrice());
                                        } else {
                                            buyPriceTV.setText(skuDetailsList.get(0).getPrice() + " " + getString(R.string.Only));
                                        }
                                    }

                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
            }
        });
    }

    /**
     * Hides the cancel button for 3000 ms so the offer stays on screen at least that long. After
     * the delay the button reappears, and the ad panel is shown only when
     * PremiumOfferItem.isAvailable returns true for the requested feature. Taps on the panel are
     * forwarded to free4AdsCV, so both share one handler.
     */
    void setupAdsOffer() {
        cancelPremiumIB.setVisibility(View.GONE);
        AdsOfferCL.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelPremiumIB.setVisibility(View.VISIBLE);
                if (PremiumOfferItem.isAvailable(requestedFeature)) {
                    AdsOfferCL.setVisibility(View.VISIBLE);
                }
            }
        }, 3000);
        AdsOfferCL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                free4AdsCV.performClick();
            }
        });

        free4AdsCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // If the ad has not finished loading, the tap only logs and the user can tap again
                // later.
                if (rewardedAd.isLoaded()) {
                    Activity activityContext = getParent();
                    RewardedAdCallback adCallback =
                            new RewardedAdCallback() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    // User earned reward.

                                    Intent returnIntent = new Intent();
                                    // The caller reads these extras from its activity result. For
                                    // example, requesting HERBS sends 1, its ordinal, so
                                    // reordering the enum constants changes what callers receive.
                                    returnIntent.putExtra("USER_WATCHED_REWARD_ADS", true);
                                    returnIntent.putExtra("REQUESTED_PREMIUM_TYPE", requestedFeature.ordinal());
                                    setResult(Activity.RESULT_OK, returnIntent);
                                    finish();
                                }

                                @Override
                                public void onRewardedAdOpened() {
                                }

                                @Override
                                public void onRewardedAdFailedToShow(int errorCode) {
                                    // Called when the ad failed to show.
                                }

                                @Override
                                public void onRewardedAdClosed() {
                                }
                            };
                    rewardedAd.show(activityContext, adCallback);
                } else {
                    Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                }

            }
        });
    }

    /**
     * Taps on the whole PremiumOfferCL panel are forwarded to buyPremiumGreenCV, so both run the
     * same purchase handler.
     */
    void setupBuyButton() {
        PremiumOfferCL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyPremiumGreenCV.performClick();
            }
        });
        buyPremiumGreenCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Null means the billing query has not returned a list; a long snackbar then asks
                // the user to retry instead of starting a purchase.
                if (skuDetailsList != null) {
                    SkuDetails specialOfferDetailsSKU = null;
                    // Keeps the last entry whose id equals the offer id; if none matches, the tap
                    // does nothing.
                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        if (skuDetailsList.get(i).getSku().equals(getString(R.string.PREMIUM_SPECAIL_OFFER_ID))) {
                            specialOfferDetailsSKU = skuDetailsList.get(i);
                        }
                    }

                    if (specialOfferDetailsSKU != null) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().
                                setSkuDetails(specialOfferDetailsSKU).
                                build();
                        // The outcome arrives later in onPurchasesUpdated, because this activity
                        // was set as the client's listener.
                        billingClient.launchBillingFlow(PremiumOfferActivity.this, flowParams);
                    }


                } else {
                    Snackbar snackbar =
                            Snackbar.make(view.getRootView(),
                                    view.getContext().getString(R.string.error_pls_try_again_later), Snackbar.LENGTH_LONG);
                    snackbar.setAction("Action", null);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));
                    snackbar.show();
                }
            }
        });
    }

    /**
     * Constant names must match the "userWant" extra, and ordinals are sent back in the reward
     * result, so renaming or reordering constants changes both.
     */
    public enum PremiumFeature {
        TRENDS, HERBS, FLOWERS, PH_DETECTOR, MORE_WRITING, ADS_REMOVE, SUPPORT_US
    }

}
