// Stand-in for the Store SDK's inventory: the balances of the items the economy model lists.
package com.dralatec.store;

import com.dralatec.store.data.StorageManager;
import com.dralatec.store.data.StoreInfo;
import com.dralatec.store.domain.virtualCurrencies.VirtualCurrency;
import com.dralatec.store.domain.virtualGoods.VirtualGood;

import java.util.HashMap;

public class StoreInventory {

    /** Every currency and good with its balance, by itemId. */
    public static HashMap<String, Integer> allItemsBalances() {
        HashMap<String, Integer> balances = new HashMap<String, Integer>();
        for (VirtualCurrency c : StoreInfo.getCurrencies()) {
            balances.put(c.getItemId(), StorageManager.getVirtualCurrencyStorage().getBalance(c.getItemId()));
        }
        for (VirtualGood g : StoreInfo.getGoods()) {
            balances.put(g.getItemId(), StorageManager.getVirtualGoodsStorage().getBalance(g.getItemId()));
        }
        return balances;
    }
}
