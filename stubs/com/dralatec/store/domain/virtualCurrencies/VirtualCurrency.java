// Stand-in for the Store SDK's virtual currency, as the stored economy model lists it.
package com.dralatec.store.domain.virtualCurrencies;

import com.dralatec.store.domain.PurchasableVirtualItem;

public class VirtualCurrency extends PurchasableVirtualItem {

    public VirtualCurrency(String itemId) {
        super(itemId, null);
    }
}
