/*
 * Robolectric tests of the game's module wiring and billing. Each test launches MainActivity, acts
 * as the native engine by sending messages through ModuleProvider, and reads what the game sends
 * back from WJUtils.received as "id payload" strings. Here, message 11 with a product id leads to
 * a purchase report (12 paid, 13 failed), 128 leads to a subscription report 129, and action 149
 * returns the owned entitlements. PayingClient, placed in BillingManager's shared client field,
 * acts as a store where every purchase is paid.
 */
package com.fenvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.fenvabex.googleiap.billing.BillingManager;
import com.fenvabex.googlemax.GoogleMaxModule;
import com.fenvabex.modules.MainModule;
import com.fenvabex.modules.ModuleProvider;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import wj.utils.WJUtils;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private ActivityController<MainActivity> game;

    @Before
    public void startGame() {
        // The list persists across tests, so it is emptied before each launch.
        WJUtils.received.clear();
        game = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void engine(int id, String msg) {
        ModuleProvider.get().onReceiveCppMessage(id, msg);
        // Idling after each message lets callbacks posted to the main thread run before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsBothModulesAndBillingAnswersTheEngineUnpaid() {
        assertNotNull(ModuleProvider.get().getGameModule(MainModule.class));
        assertNotNull(ModuleProvider.get().getGameModule(GoogleMaxModule.class).getIabHelper());
        BillingClient client = BillingManager.getMBillingClient();
        assertTrue(client.isReady());

        engine(11, "coin_pack");
        engine(128, "");
        // With the client the game built, the purchase fails and the subscription status is "0".
        assertEquals(List.of("13 coin_pack", "129 0"), WJUtils.received);
        // 149 returns "" when nothing is owned, while no module answers 150, so the host returns
        // null.
        assertEquals("", ModuleProvider.get().onReceiveCppMessageAndReturn(149, null));
        assertNull(ModuleProvider.get().onReceiveCppMessageAndReturn(150, null));

        game.destroy();
        assertFalse(client.isReady());
        assertNull(BillingManager.getMBillingClient());
    }

    @Test
    public void paidPurchaseIsAcknowledgedReportedAndOwned() {
        BillingManager manager = (BillingManager) ModuleProvider.get().getGameModule(GoogleMaxModule.class).getIabHelper();
        PayingClient client = new PayingClient(manager);
        // The client is replaced after construction, so its startConnection never runs and no
        // owned purchases are queried from it.
        BillingManager.setMBillingClient(client);

        engine(11, "coin_pack");
        // "token-coin_pack" is the token PayingClient put in the purchase, so this shows the
        // purchase was acknowledged.
        assertEquals("token-coin_pack", client.acknowledgedToken);
        assertEquals(List.of("12 coin_pack"), WJUtils.received);
        assertEquals("coin_pack", ModuleProvider.get().onReceiveCppMessageAndReturn(149, null));
        engine(11, "gem_pack");
        // The second purchase is appended in order, giving "coin_pack,gem_pack".
        assertEquals("coin_pack,gem_pack", ModuleProvider.get().onReceiveCppMessageAndReturn(149, null));
    }

    @Test
    public void recreatedActivityGetsANewBillingManager() {
        GoogleMaxModule billing = ModuleProvider.get().getGameModule(GoogleMaxModule.class);
        MainModule main = ModuleProvider.get().getGameModule(MainModule.class);
        game.destroy();
        // The same module objects are registered again on a fresh plain activity. The test expects
        // onActivityCreate to give billing a new manager, whose default client makes the purchase
        // fail with 13.
        ModuleProvider.get().init(Robolectric.buildActivity(Activity.class).setup().get(), main, billing);
        ModuleProvider.get().onActivityCreate();
        engine(11, "coin_pack");
        assertEquals(List.of("13 coin_pack"), WJUtils.received);
    }

    @Test
    public void ownedEntitlementsAreEmptyBeforeTheActivityIsCreated() {
        // A module whose activity was never created still answers 149, with an empty list.
        assertEquals("", new GoogleMaxModule().onReceiveCppMessageAndReturn(149, null));
    }

    /** A store where the user pays for each item asked. */
    static class PayingClient extends BillingClient {
        /**
         * Every call below answers at once on the calling thread, so a whole purchase runs inside
         * engine(11, ...).
         */
        final BillingManager manager;
        String productId;
        String acknowledgedToken;

        PayingClient(BillingManager manager) {
            this.manager = manager;
        }

        static BillingResult ok() {
            return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
        }

        @Override
        public void endConnection() {
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
            // The requested product id is kept so launchBillingFlow can build the matching
            // purchase.
            productId = params.getProductList().get(0).getProductId();
            listener.onProductDetailsResponse(ok(), List.of(new ProductDetails(productId, BillingClient.ProductType.INAPP)));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            try {
                // Reports the paid purchase straight to the manager before returning OK, so the
                // success is sent during launchBillingFlow. The JSON gives the product id and a
                // token made of "token-" plus that id.
                manager.onPurchasesUpdated(ok(), List.of(new Purchase(
                        "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"token-" + productId + "\"}", "")));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
            return ok();
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
            listener.onQueryPurchasesResponse(ok(), Collections.emptyList());
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            // Kept so the test can check which purchase was acknowledged.
            acknowledgedToken = params.getPurchaseToken();
            listener.onAcknowledgePurchaseResponse(ok());
        }
    }
}
