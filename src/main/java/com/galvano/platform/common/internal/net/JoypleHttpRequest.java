/*
 * Describes a request built from a parameter map and sent either as a URL-encoded form or as JSON.
 * Where the parameters travel depends on the method: getUrl appends them as a query string unless
 * the method is POST. getRequestBody sends them in the body unless the method is GET, encoded as
 * JSON or as form fields according to the content type. Headers and request type go to the
 * HttpRequest base through init.
 */
package com.galvano.platform.common.internal.net;

import com.galvano.platform.common.internal.net.http.HttpContentType;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequest;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.utils.CodecUtils;
import com.galvano.platform.common.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JoypleHttpRequest extends HttpRequest {

    private static final String AMPERSAND_SEPARATED_STRING = "%s?%s";

    private final String mUrl;
    private final HttpMethod mMethod;
    private final HttpContentType mContentType;
    private final Map<String, Object> mParameters;

    public static class Builder {
        /**
         * Defaults are GET, form URL encoding and request type NONE, so a builder given only a URL
         * produces a plain GET with no body.
         */
        private HttpMethod mMethod = HttpMethod.GET;
        private HttpContentType mContentType = HttpContentType.FORM_URL_ENCODED;
        private HttpRequestType mRequestType = HttpRequestType.NONE;
        private Map<String, String> mHeader = new HashMap<>();
        private Map<String, Object> mParameters = new HashMap<>();
        private final String mUrl;

        public Builder(final String url) {
            mUrl = url;
        }

        public Builder method(final HttpMethod method) {
            mMethod = method;
            return this;
        }

        public Builder requestType(HttpRequestType requestType) {
            mRequestType = requestType;
            return this;
        }

        public Builder contentType(HttpContentType contentType) {
            mContentType = contentType;
            return this;
        }

        public Builder parameters(Map<String, Object> parameters) {
            // A null map is ignored and the current parameters stay; a non-null map replaces them
            // and is kept by reference, so later addParameter calls write into it.
            if (parameters != null) {
                mParameters = parameters;
            }

            return this;
        }

        public Builder parameters(JSONObject jsonObject) {
            try {
                // If conversion throws, the previous parameters are kept unchanged.
                mParameters = JsonUtil.toMap(jsonObject);
            } catch (JSONException ignored) {

            }
            return this;
        }

        public Builder header(Map<String, String> header) {
            mHeader = header;
            return this;
        }

        public Builder addHeader(String key, String value) {
            mHeader.put(key, value);
            return this;
        }

        public Builder addParameter(String key, Object value) {
            mParameters.put(key, value);
            return this;
        }

        public JoypleHttpRequest build() {
            return new JoypleHttpRequest(this);
        }
    }

    private JoypleHttpRequest(Builder builder) {
        this.mUrl = builder.mUrl;
        this.mMethod = builder.mMethod;
        this.mContentType = builder.mContentType;
        this.mParameters = builder.mParameters;
        init(builder.mHeader, builder.mRequestType);
    }

    @Override
    public HttpMethod getMethod() {
        return mMethod;
    }

    @Override
    public RequestBody getRequestBody() {
        // GET carries its parameters in the URL and so gets no body; any other method gets one
        // here, including methods that also receive a query string from getUrl.
        if (mMethod == HttpMethod.GET) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(mParameters);
        String bodyStr = jsonObject.toString();

        if (mContentType == HttpContentType.JSON) {
            return RequestBody.create(MediaType.get("application/json"), bodyStr);
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (final String key : mParameters.keySet()) {
                // Each non-null value is sent as its toString(), one form field per key.
                final Object value = mParameters.get(key);
                if (value != null) {
                    builder.add(key, value.toString());
                }
            }

            return builder.build();
        }
    }

    @Override
    public String getRequestBodyStr() {
        try {
            JSONObject jsonObject = new JSONObject(mParameters);
            // Pretty-prints the parameters with four-space indentation and returns an empty string
            // if serialization throws.
            return jsonObject.toString(4);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getUrl() throws UnsupportedEncodingException {
        // Example: a GET with {id=7} yields mUrl, then '?', then what
        // CodecUtils.EncodeURLParameters returns for that map; the same request as a POST, or any
        // method with no parameters, yields mUrl unchanged.
        if (mMethod == HttpMethod.POST || mParameters.isEmpty()) {
            return mUrl;
        } else {
            final String encodedParams = CodecUtils.EncodeURLParameters(mParameters);
            return String.format(AMPERSAND_SEPARATED_STRING, mUrl, encodedParams);
        }
    }
}
