/*
 * Checks the store component. Each of its twenty-two bus events should go out under its st_ name
 * with its payload. On store init with economyModel active, it should send the economy model and
 * item balances. The first market purchase that has a market item should carry conversionStats
 * while conversion.purchase.state is active.
 */
package com.dralatec.highway.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dralatec.highway.HighwayTestBase;
import com.dralatec.store.domain.MarketItem;
import com.dralatec.store.domain.PurchasableVirtualItem;
import com.dralatec.store.events.*;
import com.dralatec.store.purchaseTypes.PurchaseWithMarket;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class StoreHighwayComponentTest extends HighwayTestBase {

    /**
     * One currency and two goods: sword is equippable and has one upgrade, shield has neither.
     */
    private static final String ECONOMY_MODEL = "{\"currencies\":[{\"itemId\":\"coin\"}],\"goods\":[{\"itemId\":\"shield\"},"
            + "{\"itemId\":\"sword\",\"equippable\":true,\"upgrades\":[\"sword_2\"]}]}";

    /**
     * Price 0.99 with 990000 micros in USD, reused across posts in the purchase tests.
     */
    private static final PurchasableVirtualItem COIN_PACK = new PurchasableVirtualItem("coin_pack",
            new PurchaseWithMarket(new MarketItem("com.game.coins", 0.99, 990000L, "USD")));

    @Test
    public void eachStoreEventGoesOutWithItsPayload() throws Exception {
        // No modules; every payload below is expected anyway.
        start();

        post(new BillingNotSupportedEvent(), new BillingSupportedEvent(), new CurrencyBalanceChangedEvent("coin", 10, 5),
                new GoodBalanceChangedEvent("sword", 2, 1), new GoodEquippedEvent("sword"), new GoodUnEquippedEvent("sword"),
                new GoodUpgradeEvent("sword", null), new IabServiceStartedEvent(), new IabServiceStoppedEvent(),
                new ItemPurchaseStartedEvent("shield"), new ItemPurchasedEvent("shield"), new MarketItemsRefreshFailedEvent(),
                new MarketItemsRefreshFinishedEvent(), new MarketItemsRefreshStartedEvent(),
                new MarketPurchaseCancelledEvent(COIN_PACK), new MarketPurchaseEvent(COIN_PACK),
                new MarketPurchaseStartedEvent(COIN_PACK, true), new MarketRefundEvent(COIN_PACK),
                new RestoreTransactionsFinishedEvent(false), new RestoreTransactionsStartedEvent(),
                new DralatecStoreInitializedEvent(), new UnexpectedStoreErrorEvent(UnexpectedStoreErrorEvent.ErrorCode.VERIFICATION_FAIL));

        assertEquals(Arrays.asList("st_billing_not_supported", "st_billing_supported", "st_c_balance_changed",
                "st_g_balance_changed", "st_g_equipped", "st_g_unequipped", "st_g_upgrade", "st_iab_service_started",
                "st_iab_service_stopped", "st_item_purchase_start", "st_item_purchased", "st_market_items_refresh_failed",
                "st_market_items_refresh_finished", "st_market_items_refresh_started", "st_market_purchase_cancel",
                "st_market_purchase", "st_market_purchase_start", "st_market_refund", "st_restore_transactions_finished",
                "st_restore_transactions_started", "st_init", "st_unexpected_err"), eventNames());
        assertEquals("{}", extra("st_billing_supported").toString());
        // The constructor arguments 10 and 5 go out as balance and amountAdded.
        assertEquals("{\"itemId\":\"coin\",\"balance\":10,\"amountAdded\":5}", extra("st_c_balance_changed").toString());
        // A null upgrade goes out as the text none.
        assertEquals("{\"itemId\":\"sword\",\"currentUpgradeItemId\":\"none\"}", extra("st_g_upgrade").toString());
        // The whole-string match pins the key order: item id, product id, micros, currency, then
        // default price.
        assertEquals("{\"itemId\":\"coin_pack\",\"productId\":\"com.game.coins\",\"marketPriceMicros\":990000,"
                + "\"marketCurrencyCode\":\"USD\",\"defaultPrice\":0.99}", extra("st_market_purchase").toString());
        // The true constructor argument goes out as fp.
        assertEquals("{\"itemId\":\"coin_pack\",\"fp\":true}", extra("st_market_purchase_start").toString());
        // The error code goes out as an int under message, not as text.
        assertEquals(2, extra("st_unexpected_err").getInt("message"));
    }

    @Test
    public void storeInitSendsTheEconomyModelOnceWhileActive() throws Exception {
        start("economyModel");
        store("meta.storeinfo", ECONOMY_MODEL);
        // Only the coin balance and the sword's equipped state are stored; other balances are
        // expected to read as 0 and the missing upgrade as none.
        store("currencies.coin.balance", 150);
        store("goods.sword.equipped", true);

        // The BillingSupportedEvent afterwards must not cause a second meta-data send.
        post(new DralatecStoreInitializedEvent(), new BillingSupportedEvent());

        // Every item of the model is listed; only the equippable sword carries equipped and
        // currentUpgrade.
        assertEquals("{\"coin\":{\"balance\":150},\"shield\":{\"balance\":0},"
                + "\"sword\":{\"balance\":0,\"equipped\":true,\"currentUpgrade\":\"none\"}}", extra("st_init").toString());

        assertEquals(1, bodies("/meta").size());
        JSONObject meta = bodies("/meta").get(0);
        assertEquals(new JSONObject(ECONOMY_MODEL).toString(), meta.getJSONObject("economyModel").toString());
        // With no social profile stored, the profile component still adds an empty socialProfiles.
        assertEquals("{}", meta.getJSONObject("socialProfiles").toString());
        // Request 0 is /init, so the meta-data goes out right after it and before the st_init
        // event.
        assertEquals("/meta", highway.getRequests().get(1).getString("path"));

        // Without economyModel, store init sends no meta-data.
        start();
        post(new DralatecStoreInitializedEvent());
        assertEquals(0, bodies("/meta").size());
    }

    @Test
    public void firstMarketPurchaseWithMarketItemCarriesConversionStats() throws Exception {
        start("conversion.purchase.state");
        store("meta.storeinfo", ECONOMY_MODEL);
        store("currencies.coin.balance", 150);
        store("goods.sword.balance", 1);
        PurchasableVirtualItem noMarketItem = new PurchasableVirtualItem("gift", new PurchaseWithMarket(null));

        post(new MarketPurchaseEvent(noMarketItem), new MarketPurchaseEvent(COIN_PACK), new MarketPurchaseEvent(COIN_PACK));

        // A purchase without a market item gets only its itemId and does not use up the first
        // conversion.
        assertEquals("{\"itemId\":\"gift\"}", bodies("/event").get(0).getJSONObject("extra").toString());
        JSONObject stats = bodies("/event").get(1).getJSONObject("extra").getJSONObject("conversionStats");
        JSONObject balances = stats.getJSONObject("balances");
        // shield has no stored balance and reads as 0.
        assertEquals(Arrays.asList(150, 0, 1), Arrays.asList(balances.getInt("coin"), balances.getInt("shield"), balances.getInt("sword")));
        // The purchase stats hold no level-up counts such as completedWorlds.
        assertFalse(stats.has("completedWorlds"));
        // convertedAt is expected within a minute of the test's own clock.
        assertEquals(System.currentTimeMillis(), stats.getLong("convertedAt"), 60000);
        // Only the first qualifying purchase gets stats.
        assertFalse(bodies("/event").get(2).getJSONObject("extra").has("conversionStats"));

        // With the module off, even a fresh start's first purchase gets no stats.
        start();
        post(new MarketPurchaseEvent(COIN_PACK));
        assertFalse(extra("st_market_purchase").has("conversionStats"));
    }
}
