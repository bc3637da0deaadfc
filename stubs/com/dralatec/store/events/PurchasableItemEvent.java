// Stand-in for the Store SDK's base of the market events about one purchasable item.
package com.dralatec.store.events;

import com.dralatec.store.domain.PurchasableVirtualItem;

public abstract class PurchasableItemEvent {

    private final PurchasableVirtualItem purchasableVirtualItem;

    protected PurchasableItemEvent(PurchasableVirtualItem purchasableVirtualItem) {
        this.purchasableVirtualItem = purchasableVirtualItem;
    }

    public PurchasableVirtualItem getPurchasableVirtualItem() {
        return purchasableVirtualItem;
    }
}
