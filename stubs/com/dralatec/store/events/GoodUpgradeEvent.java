// Stand-in for the Store SDK event of that name.
package com.dralatec.store.events;

public class GoodUpgradeEvent extends GoodEvent {

    private final String currentUpgrade;

    public GoodUpgradeEvent(String goodItemId, String currentUpgrade) {
        super(goodItemId);
        this.currentUpgrade = currentUpgrade;
    }

    public String getCurrentUpgrade() {
        return currentUpgrade;
    }
}
