package com.dralatec.highway;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralatec.BusProvider;
import com.dralatec.DralatecApp_2;
import com.dralatec.highway.server.HighwayServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the library against the Highway stand-in as an app would, and reads what the Highway got.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HighwayTestBase {

    /**
     * Replaced on every start, so each start sees only its own requests.
     */
    protected HighwayServer highway;

    protected void start(String... activeModules) throws IOException {
        // Stops the previous server, so a test can start again with other modules.
        stopHighway();
        highway = new HighwayServer(activeModules);
        // Returns only after /init is answered, so the modules are set before any event is posted.
        GrowHighway.getInstance().initialize(highway.getUrl());
    }

    @After
    public void stopHighway() {
        if (highway != null) {
            highway.stop();
        }
    }

    /** Stores a value where the SDK's KeyValueStorage reads it. */
    protected static void store(String key, Object value) {
        // Every value is stored as its string, e.g. 150 becomes "150" and true becomes "true".
        // commit writes it at once.
        prefs("dralatec.keyvalue").edit().putString(key, String.valueOf(value)).commit();
    }

    protected static SharedPreferences prefs(String name) {
        return DralatecApp_2.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Tests check the Highway right after this call, so they rely on each event being handled
     * before post returns.
     */
    protected static void post(Object... events) {
        for (Object event : events) {
            BusProvider.getInstance().post(event);
        }
    }

    /** The bodies the Highway got on the path, in order. */
    protected List<JSONObject> bodies(String path) throws JSONException {
        List<JSONObject> bodies = new ArrayList<JSONObject>();
        for (JSONObject request : highway.getRequests()) {
            if (request.getString("path").equals(path)) {
                bodies.add(request.getJSONObject("body"));
            }
        }
        return bodies;
    }

    /** The names of the events the Highway got, in order. */
    protected List<String> eventNames() throws JSONException {
        List<String> names = new ArrayList<String>();
        for (JSONObject event : bodies("/event")) {
            names.add(event.getString("name"));
        }
        return names;
    }

    /** The extra of the last event of that name the Highway got. */
    protected JSONObject extra(String name) throws JSONException {
        // Stays null when no event of that name arrived, so a test then fails on calling toString.
        JSONObject extra = null;
        for (JSONObject event : bodies("/event")) {
            if (event.getString("name").equals(name)) {
                extra = event.getJSONObject("extra");
            }
        }
        return extra;
    }
}
