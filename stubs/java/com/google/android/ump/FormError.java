/*
 * Stand-in for the UMP SDK's error (see UserMessagingPlatform).
 */
package com.google.android.ump;

public final class FormError {
    /** The consent service could not be reached. */
    public static final int INTERNET_ERROR = 2;

    private final int errorCode;

    FormError(int errorCode) {
        this.errorCode = errorCode;
    }

    static FormError unreachable() {
        return new FormError(INTERNET_ERROR);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
