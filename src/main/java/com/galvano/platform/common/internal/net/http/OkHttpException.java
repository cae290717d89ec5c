package com.galvano.platform.common.internal.net.http;

/**
 * A failed HTTP exchange: the error code (HTTP status, or -1000/-1001 for I/O), its message and
 * the response body if one came back.
 */
public class OkHttpException extends Exception {
    private final int mErrorCode;
    private final String mResponse;

    public OkHttpException(int errorCode, String message) {
        this(errorCode, message, null);
    }

    public OkHttpException(int errorCode, String message, String response) {
        super(message);
        mErrorCode = errorCode;
        mResponse = response;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getResponse() {
        return mResponse;
    }
}
