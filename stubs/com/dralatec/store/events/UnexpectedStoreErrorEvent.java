// Stand-in for the Store SDK event of that name.
package com.dralatec.store.events;

public class UnexpectedStoreErrorEvent {

    private final ErrorCode errorCode;

    public UnexpectedStoreErrorEvent(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public enum ErrorCode {
        GENERAL, VERIFICATION_TIMEOUT, VERIFICATION_FAIL, PURCHASE_FAIL
    }
}
