// Stand-in for the Dralatec SDK's bus provider: one Otto bus for the whole app.
package com.dralatec;

import com.squareup.otto.Bus;

public class BusProvider {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
