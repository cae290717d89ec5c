package com.galvano.platform.account.net;

/**
 * Paths on the account server.
 */
public class JoypleAccountAPI {
    public static final String REISSUED_URI = "/v2/auto-login";
}
