// Stand-in for the Store SDK's market item: the product in the app store and its prices.
package com.dralatec.store.domain;

public class MarketItem {

    private final String productId;
    private final double price;
    private final long marketPriceMicros;
    private final String marketCurrencyCode;

    public MarketItem(String productId, double price, long marketPriceMicros, String marketCurrencyCode) {
        this.productId = productId;
        this.price = price;
        this.marketPriceMicros = marketPriceMicros;
        this.marketCurrencyCode = marketCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public double getPrice() {
        return price;
    }

    public long getMarketPriceMicros() {
        return marketPriceMicros;
    }

    public String getMarketCurrencyCode() {
        return marketCurrencyCode;
    }
}
