// Stand-in for the Store SDK's purchasable item: its id and how it is bought.
package com.dralatec.store.domain;

import com.dralatec.store.purchaseTypes.PurchaseWithMarket;

public class PurchasableVirtualItem {

    private final String itemId;
    private final PurchaseWithMarket purchaseType;

    public PurchasableVirtualItem(String itemId, PurchaseWithMarket purchaseType) {
        this.itemId = itemId;
        this.purchaseType = purchaseType;
    }

    public String getItemId() {
        return itemId;
    }

    public PurchaseWithMarket getPurchaseType() {
        return purchaseType;
    }
}
