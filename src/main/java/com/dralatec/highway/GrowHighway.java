/*
 * Keeps one shared set of four bus components and posts their JSON to the Highway service over
 * HTTP. initialize must run first. It sets the base URL that post builds every request from,
 * rebuilds the component list, gathers each component's class info into one /init body and
 * registers the components before the reply arrives. The module names in the /init reply go to
 * every component. sendEvent and sendMetaData then post to /event and /meta, and they log or
 * report a failure instead of throwing. Each request blocks the calling thread until the reply is
 * read.
 */
package com.dralatec.highway;

import com.dralatec.DralatecUtils;
import com.dralatec.highway.store.CoreHighwayComponent;
import com.dralatec.highway.store.LevelUpHighwayComponent;
import com.dralatec.highway.store.MetaDataCallback;
import com.dralatec.highway.store.ProfileHighwayComponent;
import com.dralatec.highway.store.StoreHighwayComponent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the highway components and carries what they send to the Highway service.
 */
public class GrowHighway {

    private static final String TAG = "DRALATEC/GrowHighway";

    /**
     * Created lazily by the synchronized getInstance; nothing else assigns it.
     */
    private static GrowHighway instance;

    /**
     * Filled only by initialize, always in the order core, store, level-up, profile, which is the
     * order addMetaInfo, onMetaDataSent and setActiveModules reach the components.
     */
    private final List<HighwayComponent> highwayComponents = new ArrayList<HighwayComponent>();
    /**
     * Null until initialize runs; post appends each path to it as plain text, so a base ending in
     * a slash gives a doubled slash.
     */
    private String highwayUrl;

    public static synchronized GrowHighway getInstance() {
        if (instance == null) {
            instance = new GrowHighway();
        }
        return instance;
    }

    /**
     * Reports every component's class info to Highway, registers the components on the bus and
     * hands each the active modules that Highway answers. When Highway can't be reached, the
     * components stay as they start.
     */
    public void initialize(String highwayUrl) {
        // Set before the post below, because post reads this field.
        this.highwayUrl = highwayUrl;

        // A second start replaces the components, so no event is forwarded twice.
        for (HighwayComponent component : highwayComponents) {
            component.unregister();
        }
        highwayComponents.clear();
        // Fresh instances on every start, so the unregistered components from an earlier start are
        // dropped.
        highwayComponents.addAll(Arrays.asList(new CoreHighwayComponent(), new StoreHighwayComponent(),
                new LevelUpHighwayComponent(), new ProfileHighwayComponent()));

        // One object shared by all components, so a key written by two components keeps the value
        // of the later one.
        JSONObject metaInfo = new JSONObject();
        for (HighwayComponent component : highwayComponents) {
            component.addMetaInfo(metaInfo);
            // Registration happens before Highway answers, so events are forwarded even when /init
            // fails; the components are then left without module names.
            component.register();
        }

        try {
            // A reply without an activeModules array throws JSONException and ends in the catch
            // below, just like a network failure.
            JSONArray modules = post("/init", metaInfo).getJSONArray("activeModules");
            List<String> activeModules = new ArrayList<String>();
            for (int i = 0; i < modules.length(); i++) {
                activeModules.add(modules.getString(i));
            }
            // Every component gets the same list; the tests expect store and level-up active and
            // core and profile inactive for economyModel plus levelupModel.
            for (HighwayComponent component : highwayComponents) {
                component.setActiveModules(activeModules);
            }
        } catch (IOException | JSONException e) {
            DralatecUtils.LogError(TAG, "Couldn't initialize with Highway at " + highwayUrl + ". error: " + e.getMessage());
        }
    }

    /**
     * Returns the live list, so a later initialize changes what callers iterate over; the tests
     * read component order and activity through it.
     */
    public Iterable<HighwayComponent> getHighwayComponents() {
        return highwayComponents;
    }

    /**
     * @param urgent not used: every event is posted at once
     */
    public void sendEvent(String name, JSONObject extra, boolean urgent) {
        try {
            // The tests read name and extra back from each /event body.
            JSONObject event = new JSONObject();
            event.put("name", name);
            event.put("extra", extra);
            // The parsed reply is discarded; a non-200 status or an unparsable reply is only
            // logged.
            post("/event", event);
        } catch (IOException | JSONException e) {
            DralatecUtils.LogError(TAG, "Couldn't send event: " + name + ". error: " + e.getMessage());
        }
    }

    /**
     * Lets every component add its part to the meta-data, sends it and tells the callback
     * whether it went through.
     */
    public void sendMetaData(JSONObject metaData, MetaDataCallback callback) {
        // The hooks run before the post so each component can add to metaData in place; they run
        // even when the post then fails.
        for (HighwayComponent component : highwayComponents) {
            component.onMetaDataSent(metaData);
        }

        boolean sent = true;
        try {
            post("/meta", metaData);
        } catch (IOException | JSONException e) {
            // Any failure, including a non-200 answer, becomes false; nothing is thrown to the
            // caller.
            sent = false;
        }
        // The callback must not be null; it is called once per sendMetaData call, after the post
        // has finished.
        callback.onResult(sent);
    }

    private JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        // One connection per call, disconnected in the finally even when writing or reading
        // throws.
        HttpURLConnection connection = (HttpURLConnection) new URL(highwayUrl + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            // Closing the output stream ends the request body before the response code is asked
            // for.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any code but 200 counts as a failure, including other 2xx codes such as 201 or 204.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Highway answered " + connection.getResponseCode() + " to " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                // An empty or non-object reply body makes the JSONObject constructor throw
                // JSONException.
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            connection.disconnect();
        }
    }
}
