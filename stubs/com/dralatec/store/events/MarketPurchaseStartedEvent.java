// Stand-in for the Store SDK event of that name.
package com.dralatec.store.events;

import com.dralatec.store.domain.PurchasableVirtualItem;

public class MarketPurchaseStartedEvent extends PurchasableItemEvent {

    private final boolean fraudProtection;

    public MarketPurchaseStartedEvent(PurchasableVirtualItem purchasableVirtualItem, boolean fraudProtection) {
        super(purchasableVirtualItem);
        this.fraudProtection = fraudProtection;
    }

    public boolean isFraudProtection() {
        return fraudProtection;
    }
}
