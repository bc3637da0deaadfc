// Stand-in for the Store SDK event of that name.
package com.dralatec.store.events;

public class MarketItemsRefreshFinishedEvent {
}
