/*
 * Stand-in for a Tapjoy error (see Tapjoy).
 */
package com.tapjoy;

public final class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
