// Stand-in for the Store SDK's storage manager: reads the balances and states that KeyValueStorage
// holds for currencies and goods.
package com.dralatec.store.data;

import com.dralatec.data.KeyValueStorage;

public class StorageManager {

    public static VirtualItemStorage getVirtualCurrencyStorage() {
        return new VirtualItemStorage("currencies.");
    }

    public static VirtualGoodsStorage getVirtualGoodsStorage() {
        return new VirtualGoodsStorage();
    }

    public static class VirtualItemStorage {

        protected final String prefix;

        VirtualItemStorage(String prefix) {
            this.prefix = prefix;
        }

        public int getBalance(String itemId) {
            return (int) KeyValueStorage.getLong(prefix + itemId + ".balance", 0);
        }
    }

    public static class VirtualGoodsStorage extends VirtualItemStorage {

        VirtualGoodsStorage() {
            super("goods.");
        }

        public boolean isEquipped(String itemId) {
            return Boolean.parseBoolean(KeyValueStorage.getValue(prefix + itemId + ".equipped"));
        }

        /** The item id of the good's current upgrade, or null when it has none. */
        public String getCurrentUpgrade(String itemId) {
            return KeyValueStorage.getValue(prefix + itemId + ".currentUpgrade");
        }
    }
}
