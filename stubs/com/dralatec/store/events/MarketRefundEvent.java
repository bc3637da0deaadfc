// Stand-in for the Store SDK event of that name.
package com.dralatec.store.events;

import com.dralatec.store.domain.PurchasableVirtualItem;

public class MarketRefundEvent extends PurchasableItemEvent {

    public MarketRefundEvent(PurchasableVirtualItem purchasableVirtualItem) {
        super(purchasableVirtualItem);
    }
}
