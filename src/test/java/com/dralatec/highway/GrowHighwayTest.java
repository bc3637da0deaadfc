/*
 * Checks GrowHighway end to end against a local HighwayServer, using the shared base class. The
 * tests cover what the /init body holds and which components come up active. They also check that
 * an unreachable Highway leaves the components inactive, that a failed meta-data send is logged,
 * and that repeated register and unregister calls neither double nor lose events.
 */
package com.dralatec.highway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dralatec.events.RewardGivenEvent;
import com.dralatec.highway.store.CoreHighwayComponent;
import com.dralatec.highway.store.LevelUpHighwayComponent;
import com.dralatec.highway.store.ProfileHighwayComponent;
import com.dralatec.highway.store.StoreHighwayComponent;
import com.dralatec.store.events.DralatecStoreInitializedEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class GrowHighwayTest extends HighwayTestBase {

    @Test
    public void initializeReportsClassInfoRegistersAndAppliesModules() throws Exception {
        // Both modules are active, so store and level-up should report active and core and profile
        // should not.
        start("economyModel", "levelupModel");

        // HighwayUtils puts a key in only when its class can be loaded, so each expected key means
        // that class is on the test classpath.
        JSONObject init = bodies("/init").get(0);
        assertEquals("com.dralatec.Dralatec", init.getString("cv"));
        assertEquals("com.dralatec.store.DralatecStore", init.getString("sv"));
        assertEquals("com.dralatec.levelup.LevelUp", init.getString("lv"));
        assertEquals("com.dralatec.profile.DralatecProfile", init.getString("pv"));
        // the billing services aren't in this app
        assertFalse(init.has("gv"));
        assertFalse(init.has("zv"));

        List<Class<?>> classes = new ArrayList<Class<?>>();
        List<Boolean> active = new ArrayList<Boolean>();
        for (HighwayComponent component : GrowHighway.getInstance().getHighwayComponents()) {
            classes.add(component.getClass());
            active.add(component.isActive());
        }
        assertEquals(Arrays.asList(CoreHighwayComponent.class, StoreHighwayComponent.class,
                LevelUpHighwayComponent.class, ProfileHighwayComponent.class), classes);
        // Same order as the list built in initialize.
        assertEquals(Arrays.asList(false, true, true, false), active);

        post(new RewardGivenEvent("r1"));
        // Exactly one event: the reward reaches Highway once through the core component, even
        // though core reports inactive.
        assertEquals(Arrays.asList("co_reward_given"), eventNames());
    }

    @Test
    public void unreachableHighwayLeavesComponentsAsTheyStart() throws Exception {
        start("economyModel");
        // With the server stopped, the /init of the second initialize fails, so the components it
        // builds never get module names.
        highway.stop();

        GrowHighway.getInstance().initialize(highway.getUrl());

        for (HighwayComponent component : GrowHighway.getInstance().getHighwayComponents()) {
            assertFalse(component.isActive());
        }
    }

    @Test
    public void failedMetaDataIsLoggedUnderTheSendingComponent() throws Exception {
        start("economyModel");
        // Even an empty store info is expected to lead to a meta-data send; with the server
        // stopped that send fails and MetaDataCallback logs once under the store component's class
        // name.
        store("meta.storeinfo", "{}");
        highway.stop();

        post(new DralatecStoreInitializedEvent());

        assertEquals(1, ShadowLog.getLogsForTag(StoreHighwayComponent.class.getName()).size());
    }

    @Test
    public void componentRegistersOnceAndUnregisterStopsIt() throws Exception {
        start();
        HighwayComponent core = GrowHighway.getInstance().getHighwayComponents().iterator().next();

        // Registering a component that is already registered must not add a second subscription,
        // so one reward still gives one event.
        core.register();
        post(new RewardGivenEvent("r1"));
        assertEquals(1, bodies("/event").size());

        core.unregister();
        // A second unregister is expected to pass without throwing.
        core.unregister();
        post(new RewardGivenEvent("r1"));
        assertEquals(1, bodies("/event").size());
    }
}
