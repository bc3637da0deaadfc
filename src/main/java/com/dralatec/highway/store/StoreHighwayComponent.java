/*
 * Turns store bus events into named highway events with JSON payloads, each sent through the
 * inherited sendEvent, and supplies this component's metadata and state. Two pieces of state tie
 * the methods together. The "com.dralatec.HWMetaStore" flag in the "store.prefs" preferences is
 * set by onDralatecStoreInitializedEvent and consumed by getMetaData, so store initialization has
 * to happen before the economy model can be read. The conversionStatsPending field is set by
 * setActiveModules and consumed by onMarketPurchaseEvent. Only setActiveModules writes the
 * inherited active field.
 */
package com.dralatec.highway.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralatec.DralatecApp_2;
import com.dralatec.DralatecUtils;
import com.dralatec.data.KeyValueStorage;
import com.dralatec.highway.HighwayUtils;
import com.dralatec.store.DralatecStore;
import com.dralatec.store.StoreInventory;
import com.dralatec.store.data.StorageManager;
import com.dralatec.store.data.StoreInfo;
import com.dralatec.store.domain.MarketItem;
import com.dralatec.store.domain.PurchasableVirtualItem;
import com.dralatec.store.domain.virtualCurrencies.VirtualCurrency;
import com.dralatec.store.domain.virtualGoods.EquippableVG;
import com.dralatec.store.domain.virtualGoods.VirtualGood;
import com.dralatec.store.events.BillingNotSupportedEvent;
import com.dralatec.store.events.BillingSupportedEvent;
import com.dralatec.store.events.CurrencyBalanceChangedEvent;
import com.dralatec.store.events.GoodBalanceChangedEvent;
import com.dralatec.store.events.GoodEquippedEvent;
import com.dralatec.store.events.GoodUnEquippedEvent;
import com.dralatec.store.events.GoodUpgradeEvent;
import com.dralatec.store.events.IabServiceStartedEvent;
import com.dralatec.store.events.IabServiceStoppedEvent;
import com.dralatec.store.events.ItemPurchaseStartedEvent;
import com.dralatec.store.events.ItemPurchasedEvent;
import com.dralatec.store.events.MarketItemsRefreshFailedEvent;
import com.dralatec.store.events.MarketItemsRefreshFinishedEvent;
import com.dralatec.store.events.MarketItemsRefreshStartedEvent;
import com.dralatec.store.events.MarketPurchaseCancelledEvent;
import com.dralatec.store.events.MarketPurchaseEvent;
import com.dralatec.store.events.MarketPurchaseStartedEvent;
import com.dralatec.store.events.MarketRefundEvent;
import com.dralatec.store.events.RestoreTransactionsFinishedEvent;
import com.dralatec.store.events.RestoreTransactionsStartedEvent;
import com.dralatec.store.events.DralatecStoreInitializedEvent;
import com.dralatec.store.events.UnexpectedStoreErrorEvent;
import com.dralatec.store.purchaseTypes.PurchaseWithMarket;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreHighwayComponent extends AbstractHighwayComponent {

    /**
     ** Privates **
     */

    private static final String TAG = "DRALATEC/StoreHighwayComponent";

    /**
     * Starts true so the stats go out with the first qualifying market purchase. setActiveModules can
     * turn it off, but nothing in this class turns it back on.
     */
    private boolean conversionStatsPending = true;

    /**
     ** Overridden Methods **
     */

    @Override
    public void setActiveModules(List<String> flags) {

        // Any call replaces the previous value of active, which depends only on whether
        // "economyModel" is in this call's list; a null list throws NullPointerException here.
        if (flags.contains("economyModel")) {
            active = true;
        } else {
            active = false;
        }

        // Conversion Stats
        if (!flags.contains("conversion.purchase.state")) {
            // This branch can only switch the stats off. With flags ["economyModel"], active
            // becomes true and conversionStatsPending becomes false. With
            // ["conversion.purchase.state"], active becomes false and the pending value is left as
            // it was.
            conversionStatsPending = false;
        }
    }


    /**
     * The billing service classes are passed as name strings, so this class does not have to
     * reference those types. DralatecStore is passed via its Class object.
     */
    @Override
    public void addMetaInfo(JSONObject serviceClasses) {
        // DralatecStore
        HighwayUtils.putClassInfo(serviceClasses, "sv", DralatecStore.class.getName());

        // Market Services
        HighwayUtils.putClassInfo(serviceClasses, "gv", "com.dralatec.store.billing.google.GooglePlayIabService");
        HighwayUtils.putClassInfo(serviceClasses, "zv", "com.dralatec.store.billing.amazon.AmazonIabService");
    }

    /**
     * Returns the stored economy model only once per store initialization. It returns null unless
     * onDralatecStoreInitializedEvent has set the "com.dralatec.HWMetaStore" flag and "meta.storeinfo"
     * holds a value. On success it clears the flag, so later calls return null until the store
     * initializes again.
     */
    @Override
    protected JSONObject getMetaData() {
        // Every early exit returns this null, and the flag stays unchanged on those paths.
        JSONObject meta = null;

        // The stored value is read before the preference check. If it is absent, the method
        // returns null even when the flag is set, and the flag stays set for a later call.
        String storeInfo = KeyValueStorage.getValue("meta.storeinfo");
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        try {
            // An exception while getting the context or the preferences is logged and yields null,
            // without touching the flag.
            prefs = DralatecApp_2.getAppContext().getSharedPreferences("store.prefs", Context.MODE_PRIVATE);
            if (!prefs.getBoolean("com.dralatec.HWMetaStore", false) || storeInfo == null) {
                return meta;
            }
        } catch (Exception e) {
            DralatecUtils.LogError(TAG, "Something happen when tried to get store initialization status for HW. error: " + e.getMessage());
            return meta;
        }

        // The flag is cleared before storeInfo is parsed. If the stored text is not valid JSON,
        // this call returns an empty object instead of null, and later calls return null because
        // the flag is already false.
        editor = prefs.edit();
        editor.putBoolean("com.dralatec.HWMetaStore", false);
        // commit writes synchronously. Its boolean result is not checked.
        editor.commit();

        meta = new JSONObject();
        try {
            // new JSONObject(storeInfo) throws JSONException on malformed text, which the catch
            // below turns into a logged error and an empty meta object.
            meta.put("economyModel", new JSONObject(storeInfo));
        } catch (JSONException e) {
            DralatecUtils.LogError(TAG, "Unexpected error while trying to put meta-data into json object.");
        }
        return meta;
    }

    @Override
    protected JSONObject getState() {
        // The state is always shaped as {"balances": ...}, whatever HighwayUtils.toJSON builds
        // from the inventory's balances.
        JSONObject balances = HighwayUtils.toJSON(StoreInventory.allItemsBalances());
        JSONObject data = new JSONObject();
        try {
            data.put("balances", balances);
        } catch (JSONException e) {
            DralatecUtils.LogError(TAG, "Unexpected error while trying to put meta-data into json object.");
        }
        return data;
    }

    /**
     ** Callbacks **
     */

    @Subscribe
    public void onBillingNotSupportedEvent(BillingNotSupportedEvent billingNotSupportedEvent) {
        // Events without data are still sent, with an empty JSON object as their payload.
        sendEvent("st_billing_not_supported", new JSONObject());
    }

    @Subscribe
    public void onBillingSupportedEvent(BillingSupportedEvent billingSupportedEvent) {
        sendEvent("st_billing_supported", new JSONObject());
    }

    @Subscribe
    public void onCurrencyBalanceChangedEvent(CurrencyBalanceChangedEvent currencyBalanceChangedEvent) {
        JSONObject extraInfo = new JSONObject();
        try {
            // The keys are added in order, so if a later put throws, the event still goes out with
            // only the earlier keys.
            extraInfo.put("itemId", currencyBalanceChangedEvent.getCurrencyItemId());
            extraInfo.put("balance", currencyBalanceChangedEvent.getBalance());
            extraInfo.put("amountAdded", currencyBalanceChangedEvent.getAmountAdded());
        } catch (JSONException e) {
            DralatecUtils.LogError(TAG, "Couldn't prepare extra info for event: st_c_balance_changed");
        }

        sendEvent("st_c_balance_changed", extraInfo);
    }

    @Subscribe
    public void onGoodBalanceChangedEvent(GoodBalanceChangedEvent goodBalanceChangedEvent) {
        JSONObject extraInfo = new JSONObject();
        try {
            // This mirrors the currency handler with the same three keys, but under a separate
            // event name for goods.
            extraInfo.put("itemId", goodBalanceChangedEvent.getGoodItemId());
            extraInfo.put("balance", goodBalanceChangedEvent.getBalance());
            extraInfo.put("amountAdded", goodBalanceChangedEvent.getAmountAdded());
        } catch (JSONException e) {
            DralatecUtils.LogError(TAG, "Couldn't prepare extra info for event: st_g_balance_changed");
        }

        sendEvent("st_g_balance_changed", extraInfo);
    }

    @Subscribe
    public void onGoodEquippedEvent(GoodEquippedEvent goodEquippedEvent) {
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("itemId", goodEquippedEvent.getGoodItemId());
        } catch (JSONException e) {
            DralatecUtils.LogError(TAG, "Couldn't prepare extra info for event: st_g_equipped");
        }

        sendEvent("st_g_equipped", extraInfo);
    }

    @Subscribe
    public void onGoodUnEquippedEvent(GoodUnEquippedEvent goodUnEquippedEvent) {
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("itemId", goodUnEquippedEvent.getGoodItemId());
        } catch (JSONException e) {
            DralatecUtils.LogError(TAG, "Couldn't prepare extra info for event: st_g_unequipped");
        }

        sendEvent("st_g_unequipped", extraInfo);
    }

    @Subscribe
    public void onGoodUpgradeEvent(GoodUpgradeEvent goodUpgradeEvent) {
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("itemId", goodUpgradeEvent.getGoodItemId());
            String currentUpgrade = goodUpgradeEvent.getCurrentUpgrade();
            // TextUtils.isEmpty is true for both null and "", so "currentUpgradeItemId" is always
            // present. A good with no upgrade reports "none".
            currentUpgrade = TextUtils.isEmpty(currentUpgrade) ? "none" : currentUpgrade;
            extraInfo.put("currentUpgradeItemId", currentUpgrade);
        } catch (JSONException e) {
            DralatecUtils.LogError(TAG, "Couldn't prepare extra info for event: st_g_upgrade");
        }

        sendEvent("st_g_upgrade", extraInfo);
    }

    @Subscribe
    public void onIabServiceStartedEvent(IabServiceStartedEvent iabServiceStartedEvent) {
        sendEvent("st_iab_service_started", new JSONObject());
    }

    @Subscribe
    public void onIabServiceStoppedEvent(IabServiceStoppedEvent iabServiceStoppedEvent) {
        sendEvent("st_iab_service_stopped", new JSONObject());
    }

    @Subscribe
    public void onItemPurchaseStartedEvent(ItemPurchaseStartedEvent itemPurchaseStartedEvent) {
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("itemId", itemPurchaseStartedEvent.getItemId());
        } catch (JSONException e) {
            DralatecUtils.LogError(TAG, "Couldn't prepare extra info for event: st_item_purchase_start");
        }

        sendEvent("st_item_purchase_start", extraInfo);
    }

    @Subscribe
    public void onItemPurchasedEvent(ItemPurchasedEvent itemPurchasedEvent) {
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("itemId", itemPurchasedEvent.getItemId());
        } catch (JSONException e) {
            DralatecUtils.LogError(TAG, "Couldn't prepare extra info for event: st_item_purchased");
        }

        sendEvent("st_item_purchased", extraInfo);
    }

    @Subscribe
    public void onMarketItemsRefreshFailedEvent(MarketItemsRefreshFailedEvent marketItemsRefreshFailedEvent) {
        sendEvent("st_market_items_refresh_failed", new JSONObject());
    }

    @Subscribe
    public void onMarketItemsRefreshFinishedEvent(MarketItemsRefreshFinishedEvent marketItemsRefreshFinishedEvent) {
        sendEvent("st_market_items_refresh_finished", new JSONObject());
    }

    @Subscribe
    public void onMarketItemsRefreshStartedEvent(MarketItemsRefreshStartedEvent marketItemsRefreshStartedEvent) {
        sendEvent("st_market_items_refresh_started", new JSONObject());
    }

    @Subscribe
    public void onMarketPurchaseCancelledEvent(MarketPurchaseCancelledEvent marketPurchaseCancelledEvent) {
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("itemId", marketPurchaseCancelledEvent.getPurchasableVirtualItem().getItemId());
        } catch (JSONException e) {
            DralatecUtils.LogError(TAG, "Couldn't prepare extra info for event: st_market_purchase_cancel");
        }

        sendEvent("st_market_purchase_cancel", extraInfo);
    }

    @Subscribe
    public void onMarketPurchaseEvent(MarketPurchaseEvent marketPurchaseEvent) {
        JSONObject extraInfo = new JSONObject();
        try {
            // The item is read from a public field of the event, not through a getter.
            PurchasableVirtualItem pvi = marketPurchaseEvent.PurchasableVirtualItem;
            extraInfo.put("itemId", pvi.getItemId());

            // This requires the item's purchase type to be PurchaseWithMarket. Any other type
            // throws ClassCastException, which the JSONException catch does not handle.
            MarketItem marketItem = ((PurchaseWithMarket) pvi.getPurchaseType()).getMarketItem();
	        // With no market item, the payload has only "itemId", and the pending conversion stats
	        // are left for a later purchase.
	        if (marketItem != null) {
	            extraInfo.put("productId", marketItem.getProductId());
	            extraInfo.put("marketPriceMicros", marketItem.getMarketPriceMicros());
	            extraInfo.put("marketCurrencyCode", marketItem.getMarketCurrencyCode());
				extraInfo.put("defaultPrice", marketItem.getPrice());
	            // The conversion stats ride along only on the first market purchase that has a
	            // market item. After that the field is dropped for the rest of this instance's
	            // life. If setActiveModules found no "conversion.purchase.state" flag, they are never
	            // sent.
	            if (conversionStatsPending) {
	                // The pending mark is cleared before collectState runs. If building the
	                // stats then fails with a JSONException, they are not retried on a later
	                // purchase.
	                conversionStatsPending = false;
	                extraInfo.put("conversionStats", collectState());
	            }
	        }

        } catch (JSONException e) {
            DralatecUtils.LogError(TAG, "Couldn't prepare extra info for event: st_market_purchase");
        }

        // The event is sent even after a JSONException, carrying whatever keys were put before it.
        sendEvent("st_market_purchase", extraInfo);
    }

    @Subscribe
    public void onMarketPurchaseStartedEvent(MarketPurchaseStartedEvent marketPurchaseStartedEvent) {
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("itemId", marketPurchaseStartedEvent.getPurchasableVirtualItem().getItemId());
            // "fp" carries the boolean returned by isFraudProtection.
            extraInfo.put("fp", marketPurchaseStartedEvent.isFraudProtection());
        } catch (JSONException e) {
            DralatecUtils.LogError(TAG, "Couldn't prepare extra info for event: st_market_purchase_start");
        } catch (NoSuchMethodError e) {
            DralatecUtils.LogError(TAG, e.getLocalizedMessage() + ". Probably using an old version of DralatecStore.");
        }

        sendEvent("st_market_purchase_start", extraInfo);
    }

    @Subscribe
    public void onMarketRefundEvent(MarketRefundEvent marketRefundEvent) {
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("itemId", marketRefundEvent.getPurchasableVirtualItem().getItemId());
        } catch (JSONException e) {
            DralatecUtils.LogError(TAG, "Couldn't prepare extra info for event: st_market_refund");
        }

        sendEvent("st_market_refund", extraInfo);
    }

    @Subscribe
    public void onRestoreTransactionsFinishedEvent(RestoreTransactionsFinishedEvent restoreTransactionsFinishedEvent) {
        JSONObject extraInfo = new JSONObject();
        try {
            // The payload holds only the boolean outcome under "success".
            extraInfo.put("success", restoreTransactionsFinishedEvent.isSuccess());
        } catch (JSONException e) {
            DralatecUtils.LogError(TAG, "Couldn't prepare extra info for event: st_restore_transactions_finished");
        }

        sendEvent("st_restore_transactions_finished", extraInfo);
    }

    @Subscribe
    public void onRestoreTransactionsStartedEvent(RestoreTransactionsStartedEvent restoreTransactionsStartedEvent) {
        sendEvent("st_restore_transactions_started", new JSONObject());
    }

    @Subscribe
    public void onDralatecStoreInitializedEvent(DralatecStoreInitializedEvent dralatecStoreInitializedEvent) {
        JSONObject extraInfo = new JSONObject();
        // Each currency becomes one entry keyed by its item id. A currency "coin" with balance 50
        // adds {"coin":{"balance":50}}.
        for (VirtualCurrency c : StoreInfo.getCurrencies()) {
            try {
	            JSONObject cInfo = new JSONObject();
	            cInfo.put("balance", StorageManager.getVirtualCurrencyStorage().getBalance(c.getItemId()));
	            extraInfo.put(c.getItemId(), cInfo);
            } catch (JSONException e) {
                // A failure skips only that currency, and the loop continues with the next one.
                DralatecUtils.LogError(TAG, "Couldn't add balance of " + c.getItemId() + " on StoreController initialization.");
            }
        }

        for (VirtualGood g : StoreInfo.getGoods()) {
            try {
	            JSONObject gInfo = new JSONObject();
	            gInfo.put("balance", StorageManager.getVirtualGoodsStorage().getBalance(g.getItemId()));
	            // gInfo is placed in extraInfo before "equipped" and "currentUpgrade" are added,
	            // and the later puts still show up because extraInfo holds the same object. A good
	            // whose id matches a currency id replaces that currency's entry.
	            extraInfo.put(g.getItemId(), gInfo);

	            // Only EquippableVG goods get an "equipped" key. Other goods carry just "balance",
	            // plus "currentUpgrade" if they have upgrades.
	            if (g instanceof EquippableVG) {
	                gInfo.put("equipped", StorageManager.getVirtualGoodsStorage().isEquipped(g.getItemId()));
	            }

	            // Goods with upgrades always report "currentUpgrade", using "none" when storage
	            // returns null or "". For example, a sword with balance 1, equipped, and no
	            // upgrade yields {"balance":1,"equipped":true,"currentUpgrade":"none"}.
	            if (StoreInfo.hasUpgrades(g.getItemId())) {
	                String currentUpgrade = StorageManager.getVirtualGoodsStorage().getCurrentUpgrade(g.getItemId());
	                if(TextUtils.isEmpty(currentUpgrade)) {
	                    currentUpgrade = "none";
	                }
	                gInfo.put("currentUpgrade", currentUpgrade);
	            }
            } catch (JSONException e) {
                DralatecUtils.LogError(TAG, "Couldn't add balance/upgrade/equipped of " + g.getItemId() + " on StoreController initialization.");
            }
        }

        // Setting this flag is what allows getMetaData to return the economy model one time.
        // It is committed before "st_init" is sent.
        SharedPreferences prefs = DralatecApp_2.getAppContext().getSharedPreferences("store.prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The flag is set even if some items failed to serialize above, so getMetaData still
        // becomes available after such an initialization.
        editor.putBoolean("com.dralatec.HWMetaStore", true);
        editor.commit();

        // The "st_init" payload maps every currency and good id to its stored state as read from
        // StorageManager at the moment this event was handled.
        sendEvent("st_init", extraInfo);
    }

    @Subscribe
    public void onUnexpectedStoreErrorEvent(UnexpectedStoreErrorEvent unexpectedStoreErrorEvent) {
        JSONObject extraInfo = new JSONObject();
        try {
            // "message" holds the numeric ordinal of the error code, not any text, so the reported
            // numbers depend on the order of that enum's constants.
            extraInfo.put("message", unexpectedStoreErrorEvent.getErrorCode().ordinal());
        } catch (JSONException e) {
            DralatecUtils.LogError(TAG, "Couldn't prepare extra info for event: st_unexpected_err");
        }

        sendEvent("st_unexpected_err", extraInfo);
    }
}
