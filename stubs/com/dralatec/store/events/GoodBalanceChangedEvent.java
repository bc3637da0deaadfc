// Stand-in for the Store SDK event of that name.
package com.dralatec.store.events;

public class GoodBalanceChangedEvent extends GoodEvent {

    private final int balance;
    private final int amountAdded;

    public GoodBalanceChangedEvent(String goodItemId, int balance, int amountAdded) {
        super(goodItemId);
        this.balance = balance;
        this.amountAdded = amountAdded;
    }

    public int getBalance() {
        return balance;
    }

    public int getAmountAdded() {
        return amountAdded;
    }
}
