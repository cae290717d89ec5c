/*
 * Two stateless text codecs: one builds a URL query string from a map, and the other turns
 * standard Base64 into UTF-8 text.
 */
package com.galvano.platform.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class CodecUtils {
    /**
     * "k1=v1&k2=v2", keys and values URL-encoded as UTF-8.
     */
    public static String EncodeURLParameters(Map<String, Object> parameters) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            // The '&' goes before every entry but the first, so an empty map gives "" and a single
            // entry has no separator.
            if (query.length() > 0) {
                query.append('&');
            }
            // Values go through String.valueOf, so a null value is sent as "null". Entries follow
            // the map's iteration order. For example, {"a b"=1} gives "a+b=1".
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return query.toString();
    }

    /**
     * The UTF-8 text of a standard Base64 string.
     */
    public static String DecodeBase64(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
