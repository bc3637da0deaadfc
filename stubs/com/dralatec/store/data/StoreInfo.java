// Stand-in for the Store SDK's store info: the items of the economy model stored under
// "meta.storeinfo", {"currencies": [{"itemId"}], "goods": [{"itemId", "equippable", "upgrades": [...]}]}.
package com.dralatec.store.data;

import com.dralatec.DralatecUtils;
import com.dralatec.data.KeyValueStorage;
import com.dralatec.store.domain.virtualCurrencies.VirtualCurrency;
import com.dralatec.store.domain.virtualGoods.EquippableVG;
import com.dralatec.store.domain.virtualGoods.VirtualGood;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreInfo {

    public static List<VirtualCurrency> getCurrencies() {
        List<VirtualCurrency> currencies = new ArrayList<VirtualCurrency>();
        JSONArray items = getItems("currencies");
        for (int i = 0; i < items.length(); i++) {
            currencies.add(new VirtualCurrency(items.optJSONObject(i).optString("itemId")));
        }
        return currencies;
    }

    public static List<VirtualGood> getGoods() {
        List<VirtualGood> goods = new ArrayList<VirtualGood>();
        JSONArray items = getItems("goods");
        for (int i = 0; i < items.length(); i++) {
            JSONObject good = items.optJSONObject(i);
            String itemId = good.optString("itemId");
            goods.add(good.optBoolean("equippable") ? new EquippableVG(itemId) : new VirtualGood(itemId));
        }
        return goods;
    }

    public static boolean hasUpgrades(String goodItemId) {
        JSONArray items = getItems("goods");
        for (int i = 0; i < items.length(); i++) {
            JSONObject good = items.optJSONObject(i);
            if (goodItemId.equals(good.optString("itemId"))) {
                JSONArray upgrades = good.optJSONArray("upgrades");
                return upgrades != null && upgrades.length() > 0;
            }
        }
        return false;
    }

    private static JSONArray getItems(String kind) {
        String model = KeyValueStorage.getValue("meta.storeinfo");
        try {
            JSONArray items = model == null ? null : new JSONObject(model).optJSONArray(kind);
            return items == null ? new JSONArray() : items;
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/StoreInfo", "Couldn't parse the stored economy model.");
            return new JSONArray();
        }
    }
}
