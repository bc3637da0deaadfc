// Stand-in for the Store SDK's base of the events about one virtual good.
package com.dralatec.store.events;

public abstract class GoodEvent {

    private final String goodItemId;

    protected GoodEvent(String goodItemId) {
        this.goodItemId = goodItemId;
    }

    public String getGoodItemId() {
        return goodItemId;
    }
}
