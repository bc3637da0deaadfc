// Stand-in for the Store SDK's virtual good, as the stored economy model lists it.
package com.dralatec.store.domain.virtualGoods;

import com.dralatec.store.domain.PurchasableVirtualItem;

public class VirtualGood extends PurchasableVirtualItem {

    public VirtualGood(String itemId) {
        super(itemId, null);
    }
}
