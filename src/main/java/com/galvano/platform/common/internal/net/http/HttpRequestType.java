package com.galvano.platform.common.internal.net.http;

/**
 * Which tokens go into the Authorization header (see HttpRequest.getHeader).
 */
public enum HttpRequestType {
    NONE,
    COMMON,
    API,
    AUTHORIZATION
}
