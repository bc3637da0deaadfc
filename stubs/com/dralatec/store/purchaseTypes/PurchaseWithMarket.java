// Stand-in for the Store SDK's purchase type of items bought in the app store.
package com.dralatec.store.purchaseTypes;

import com.dralatec.store.domain.MarketItem;

public class PurchaseWithMarket {

    private final MarketItem marketItem;

    public PurchaseWithMarket(MarketItem marketItem) {
        this.marketItem = marketItem;
    }

    public MarketItem getMarketItem() {
        return marketItem;
    }
}
