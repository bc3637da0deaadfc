// Stand-in for the Store SDK event of that name.
package com.dralatec.store.events;

public class ItemPurchasedEvent {

    private final String itemId;

    public ItemPurchasedEvent(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
