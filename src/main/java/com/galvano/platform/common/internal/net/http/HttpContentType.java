/*
 * The body encodings a request can use: form-url-encoded fields or JSON.
 */
package com.galvano.platform.common.internal.net.http;

public enum HttpContentType {
    FORM_URL_ENCODED,
    JSON
}
