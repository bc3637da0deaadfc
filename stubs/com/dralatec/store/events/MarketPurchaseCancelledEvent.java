// Stand-in for the Store SDK event of that name.
package com.dralatec.store.events;

import com.dralatec.store.domain.PurchasableVirtualItem;

public class MarketPurchaseCancelledEvent extends PurchasableItemEvent {

    public MarketPurchaseCancelledEvent(PurchasableVirtualItem purchasableVirtualItem) {
        super(purchasableVirtualItem);
    }
}
