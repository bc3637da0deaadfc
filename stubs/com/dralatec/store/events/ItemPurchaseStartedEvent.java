// Stand-in for the Store SDK event of that name.
package com.dralatec.store.events;

public class ItemPurchaseStartedEvent {

    private final String itemId;

    public ItemPurchaseStartedEvent(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
