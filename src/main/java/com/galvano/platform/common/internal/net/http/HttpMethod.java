/*
 * The two HTTP methods that requests use: GET and POST.
 */
package com.galvano.platform.common.internal.net.http;

public enum HttpMethod {
    GET,
    POST
}
