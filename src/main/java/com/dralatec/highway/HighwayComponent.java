package com.dralatec.highway;

import java.util.List;

import org.json.JSONObject;

/**
 * A component that listens on the bus and forwards what it hears to Highway through GrowHighway.
 */
public interface HighwayComponent {

    /**
     * Calling this again while registered still forwards each event once, and unregister may be
     * called twice; the tests check both.
     */
    void register();

    void unregister();

    void setActiveModules(List<String> activeModuleStrings);

    /**
     * Called with every meta-data object before it is sent, so the component can add its part.
     */
    void onMetaDataSent(JSONObject metaData);

    boolean sendMetaData();

    boolean isActive();

    /**
     * Puts the info of the classes this component reports on into the init request.
     */
    void addMetaInfo(JSONObject metaData);
}
