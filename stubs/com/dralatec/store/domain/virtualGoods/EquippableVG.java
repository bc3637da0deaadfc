// Stand-in for the Store SDK's virtual good that can be equipped.
package com.dralatec.store.domain.virtualGoods;

public class EquippableVG extends VirtualGood {

    public EquippableVG(String itemId) {
        super(itemId);
    }
}
