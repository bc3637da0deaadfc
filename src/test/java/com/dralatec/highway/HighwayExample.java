/*
 * Runs the library once against a local HighwayServer with four modules active and prints every
 * request path with its indented body. It first stores key-value entries the way the SDKs would,
 * then posts one store, market, level-up and login event on the bus. It asserts nothing; it exists
 * so the request shapes can be read by eye.
 */
package com.dralatec.highway;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralatec.BusProvider;
import com.dralatec.DralatecApp_2;
import com.dralatec.highway.server.HighwayServer;
import com.dralatec.levelup.events.LevelStartedEvent;
import com.dralatec.profile.domain.IProvider;
import com.dralatec.profile.domain.UserProfile;
import com.dralatec.profile.events.auth.LoginFinishedEvent;
import com.dralatec.store.domain.MarketItem;
import com.dralatec.store.domain.PurchasableVirtualItem;
import com.dralatec.store.events.DralatecStoreInitializedEvent;
import com.dralatec.store.events.MarketPurchaseEvent;
import com.dralatec.store.purchaseTypes.PurchaseWithMarket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the library against the Highway stand-in, posts a few events on the bus the way the SDKs
 * do, and prints every request the Highway got. Run it with: mvn test -Dtest=HighwayExample
 */
@RunWith(RobolectricTestRunner.class)
public class HighwayExample {

    @Test
    public void run() throws Exception {
        // All four modules are active, so the output can hold economy and level-up meta-data and
        // both purchase and social conversion stats.
        HighwayServer highway = new HighwayServer("economyModel", "levelupModel", "conversion.purchase.state",
                "conversion.social.state");

        // What the SDKs would have stored by now.
        SharedPreferences.Editor stored = DralatecApp_2.getAppContext()
                .getSharedPreferences("dralatec.keyvalue", Context.MODE_PRIVATE).edit();
        // Same key patterns the component tests use: meta.storeinfo holds the economy model,
        // followed by per-item balance, equipped and currentUpgrade entries.
        stored.putString("meta.storeinfo", "{\"currencies\":[{\"itemId\":\"coin\"}],\"goods\":[{\"itemId\":\"shield\"},"
                + "{\"itemId\":\"sword\",\"equippable\":true,\"upgrades\":[\"sword_2\"]}]}");
        stored.putString("currencies.coin.balance", "120");
        stored.putString("goods.sword.balance", "1");
        stored.putString("goods.sword.equipped", "true");
        stored.putString("goods.sword.currentUpgrade", "sword_2");
        // A main world with two levels: level1 is stored as completed once and played twice, and
        // level2 as started once.
        stored.putString("dralatec.levelup.model", "{\"mainWorld\":{\"itemId\":\"main\",\"className\":\"World\","
                + "\"worlds\":[{\"itemId\":\"level1\",\"className\":\"Level\"},{\"itemId\":\"level2\",\"className\":\"Level\"}]}}");
        stored.putString("worlds.level1.completed", "true");
        stored.putString("levels.level1.timesCompleted", "1");
        stored.putString("levels.level1.played", "2");
        stored.putString("levels.level2.started", "1");
        stored.putString("userprofile.facebook", "fb-1001");
        // commit writes synchronously, so the values are in place before initialize runs and the
        // events below read them.
        stored.commit();
        // Without this store.prefs flag the level-up model is not sent; the level-up test expects
        // the flag cleared after one send.
        DralatecApp_2.getAppContext().getSharedPreferences("store.prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("com.dralatec.HWMetaLevelUp", true).commit();

        // Must come after the stored values and before the posts, because events reach Highway
        // only once the components are registered.
        GrowHighway.getInstance().initialize(highway.getUrl());

        BusProvider.getInstance().post(new DralatecStoreInitializedEvent());
        // A purchase with a market item, so with conversion.purchase.state active the first one
        // should carry conversionStats.
        BusProvider.getInstance().post(new MarketPurchaseEvent(new PurchasableVirtualItem("coin_pack",
                new PurchaseWithMarket(new MarketItem("com.game.coins", 0.99, 990000L, "USD")))));
        BusProvider.getInstance().post(new LevelStartedEvent("level2"));
        // The false flag matches the logins that the profile test expects to carry conversion
        // stats.
        BusProvider.getInstance().post(new LoginFinishedEvent(new UserProfile(IProvider.Provider.FACEBOOK, "fb-1001"), false));

        for (JSONObject request : highway.getRequests()) {
            System.out.println(request.getString("path") + " " + request.getJSONObject("body").toString(2));
        }
        // Stopped here because this class does not extend the base class with its @After hook.
        highway.stop();
    }
}
