// Stand-in for the Store SDK event of that name.
package com.dralatec.store.events;

public class CurrencyBalanceChangedEvent {

    private final String currencyItemId;
    private final int balance;
    private final int amountAdded;

    public CurrencyBalanceChangedEvent(String currencyItemId, int balance, int amountAdded) {
        this.currencyItemId = currencyItemId;
        this.balance = balance;
        this.amountAdded = amountAdded;
    }

    public String getCurrencyItemId() {
        return currencyItemId;
    }

    public int getBalance() {
        return balance;
    }

    public int getAmountAdded() {
        return amountAdded;
    }
}
