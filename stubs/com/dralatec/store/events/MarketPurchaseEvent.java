// Stand-in for the Store SDK event of that name.
package com.dralatec.store.events;

import com.dralatec.store.domain.PurchasableVirtualItem;

public class MarketPurchaseEvent {

    public final PurchasableVirtualItem PurchasableVirtualItem;

    public MarketPurchaseEvent(PurchasableVirtualItem purchasableVirtualItem) {
        PurchasableVirtualItem = purchasableVirtualItem;
    }
}
