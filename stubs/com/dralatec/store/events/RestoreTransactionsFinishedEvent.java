// Stand-in for the Store SDK event of that name.
package com.dralatec.store.events;

public class RestoreTransactionsFinishedEvent {

    private final boolean success;

    public RestoreTransactionsFinishedEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
