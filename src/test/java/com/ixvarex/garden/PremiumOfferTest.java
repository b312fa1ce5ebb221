/*
 * Drives PremiumOfferActivity under Robolectric with a launch intent whose userWant extra names a
 * feature, and checks the feature order, the price label and what the buy button does. Each test
 * starts with TestSupport.installProviders, and StoreAccount is reset after each one so a product
 * offered in one test does not reach the next. Log entries under the BillingClient tag are the
 * evidence that a purchase flow started. ShadowLog is cleared just before each buy tap so that
 * only entries from that tap are counted.
 */
package com.ixvarex.garden;

import static com.ixvarex.garden.TestSupport.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.StoreAccount;
import com.ixvarex.garden.activity.PremiumOfferActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * PremiumOfferActivity: the feature list with the wanted feature first, the price and
 * the buy button from the billing stand-in, which offers a product only when a test offers one.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumOfferTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        TestSupport.installProviders();
    }

    @After
    public void tearDown() {
        StoreAccount.reset();
    }

    @Test
    public void wantedFeatureFirstAndBuyBeforeThePriceAsksToRetry() {
        Intent intent = new Intent(context, PremiumOfferActivity.class).putExtra("userWant", "PH_DETECTOR");
        // Only create() runs here, so the tap below lands before start and resume have run and
        // before any price can have arrived.
        ActivityController<PremiumOfferActivity> controller = Robolectric.buildActivity(PremiumOfferActivity.class, intent).create();
        PremiumOfferActivity offer = controller.get();
        View root = offer.getWindow().getDecorView();

        // Tapped before the store has answered the price query.
        offer.findViewById(R.id.buyPremiumGreenCV).performClick();
        controller.start().resume().visible();
        TestSupport.idle();
        // Once the activity is resumed and the looper has been idled, the early tap must have
        // produced the retry-later message.
        assertTrue(showsText(root, context.getString(R.string.error_pls_try_again_later)));

        RecyclerView features = offer.findViewById(R.id.premiumRV);
        // The wanted feature, PH_DETECTOR, is listed first under the title PH TESTER, and TRENDS
        // follows it.
        assertEquals("PH TESTER", ((TextView) features.getChildAt(0).findViewById(R.id.featureTitleTV)).getText().toString());
        assertEquals(context.getString(R.string.TRENDS), ((TextView) features.getChildAt(1).findViewById(R.id.featureTitleTV)).getText().toString());

        // The stand-in offers no product: the price label keeps its layout text and buy starts no flow.
        assertEquals(context.getString(R.string.Premium), ((TextView) offer.findViewById(R.id.buyPriceTV)).getText().toString());
        ShadowLog.clear();
        offer.findViewById(R.id.buyPremiumGreenCV).performClick();
        TestSupport.idle();
        // No BillingClient entry after the tap means no purchase flow was started.
        assertTrue(ShadowLog.getLogsForTag("BillingClient").isEmpty());
        assertFalse(offer.isFinishing());
    }

    @Test
    public void offeredPriceIsShownAndBuyStartsTheFlowWithoutGranting() throws Exception {
        StoreAccount.offer(context.getString(R.string.PREMIUM_SPECAIL_OFFER_ID), "$4.99");
        Intent intent = new Intent(context, PremiumOfferActivity.class).putExtra("userWant", "TRENDS");
        // setup() runs create, start, resume and visible in one call, so the price answer can
        // arrive before any tap.
        PremiumOfferActivity offer = Robolectric.buildActivity(PremiumOfferActivity.class, intent).setup().get();
        TestSupport.idle();
        assertTrue(((TextView) offer.findViewById(R.id.buyPriceTV)).getText().toString().contains("$4.99"));

        ShadowLog.clear();
        offer.findViewById(R.id.buyPremiumGreenCV).performClick();
        TestSupport.idle();
        // The first BillingClient entry after the tap names the offered product id, so the flow
        // was started for that product.
        assertTrue(ShadowLog.getLogsForTag("BillingClient").get(0).msg.contains(context.getString(R.string.PREMIUM_SPECAIL_OFFER_ID)));
        // Starting the flow must not grant anything by itself, so hasRemoveAds is still false.
        assertFalse(com.ixvarex.garden.activity.IapApplication.hasRemoveAds());
    }
}
