package com.dralatec.highway.store;

import com.dralatec.DralatecUtils;

/**
 * Told whether a component's meta-data reached Highway. A failed send is logged and not retried.
 */
public class MetaDataCallback {

    private final AbstractHighwayComponent component;

    public MetaDataCallback(AbstractHighwayComponent component) {
        this.component = component;
    }

    /**
     * A successful send does nothing.
     */
    public void onResult(boolean sent) {
        if (!sent) {
            // The tag is the sending component's class name, which is what the tests look up.
            DralatecUtils.LogError(component.getClass().getName(), "Couldn't send meta-data to Highway.");
        }
    }
}
