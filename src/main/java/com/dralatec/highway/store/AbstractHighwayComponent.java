package com.dralatec.highway.store;

import com.dralatec.BusProvider;
import com.dralatec.DralatecUtils;
import com.dralatec.highway.GrowHighway;
import com.dralatec.highway.HighwayComponent;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this is a base class for highway components.
 * Every highway component should extend this class.
 */
public abstract class AbstractHighwayComponent implements HighwayComponent {

    protected boolean active = false;
    protected boolean registered = false;

    /**
     * register the component to the Otto bus.
     * This allows the component to receive Otto events.
     */
    @Override
    public void register() {
        // The flag makes repeated register calls do nothing, so this object is handed to the bus
        // at most once until unregister clears the flag.
        if(!registered) {
            registered = true;
            BusProvider.getInstance().register(this);
        }
    }

    /**
     * Sends an event to Highway
     * @param eventName the name for the event
     * @param extra the extra info for the event
     */
    protected void sendEvent(String eventName, JSONObject extra) {
        // While active, meta-data goes out before every event. The event itself is always sent,
        // whether or not the component is active.
        if(active) {
            sendMetaData();
        }

        GrowHighway.getInstance().sendEvent(eventName, extra, false);
    }

    /* (non-Javadoc)
    * @see com.dralatec.highway.HighwayComponent#setActiveModules(java.util.List)
    */
    @Override
    public void setActiveModules(List<String> activeModuleStrings) {

    }

    /* (non-Javadoc)
    * @see com.dralatec.highway.HighwayComponent#onMetaDataSent(org.json.JSONObject)
    */
    @Override
    public void onMetaDataSent(JSONObject metaData) {

    }

    /**
     * unregister the component from the Otto bus.
     * This stops the component from receiving Otto events.
     */
    @Override
    public void unregister() {
        if(registered) {
            registered = false;
            BusProvider.getInstance().unregister(this);
        }
    }

    /* (non-Javadoc)
    * @see com.dralatec.highway.HighwayComponent#sendMetaData()
    */
    @Override
    public boolean sendMetaData() {
        // Returns true only when meta-data was handed to GrowHighway. Inactive components and a
        // null getMetaData both return false and send nothing.
        if(!active) {
            return false;
        }

        JSONObject metaData = getMetaData();
        if(metaData == null) {
            return false;
        }

        GrowHighway.getInstance().sendMetaData(metaData, new MetaDataCallback(this));
        return true;
    }

    /* (non-Javadoc)
    * @see com.dralatec.highway.HighwayComponent#isActive()
    */
    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * The meta-data this component sends to Highway, or null if there is none to send.
     */
    protected JSONObject getMetaData() {
        // The default null means sendMetaData never sends anything unless a subclass overrides
        // this.
        return null;
    }

    /**
     * This component's part of the state, or null if it has none.
     */
    protected JSONObject getState() {
        return null;
    }

    /**
     * Merges the states of all highway components and adds the conversion time.
     */
    protected JSONObject collectState() {
        JSONObject jsonObject = new JSONObject();

        // Every registered component must extend AbstractHighwayComponent, or the cast below
        // throws ClassCastException.
        Iterable<HighwayComponent> hwComponents = GrowHighway.getInstance().getHighwayComponents();
        for(HighwayComponent component : hwComponents) {
            JSONObject compState = ((AbstractHighwayComponent)component).getState();
            if(compState != null) {
                Iterator<String> itr = compState.keys();
                while(itr.hasNext()) {
                    // Keys are merged flat. A later component overwrites an earlier one's value
                    // for the same key.
                    String stateKey = itr.next();
                    try {
                        jsonObject.put(stateKey, compState.get(stateKey));
                    }
                    catch (JSONException e) {
                        DralatecUtils.LogError("DRALATEC AbstractHighwayComponent", "Couldn't get or set state value for key: " + stateKey);
                    }
                }
            }
        }

        try {
            // Set after the merge, so it replaces any component key also named convertedAt. The
            // value is epoch milliseconds.
            jsonObject.put("convertedAt", Calendar.getInstance().getTimeInMillis());
        }
        catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC AbstractHighwayComponent", "Couldn't set convertedAt value.");
        }

        return jsonObject;
    }
}
