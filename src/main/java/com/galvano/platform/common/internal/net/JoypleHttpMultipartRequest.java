/*
 * Describes a multipart form POST whose builder collects form-data parts, headers and a request
 * type, and passes headers and type to the HttpRequest base through init. The URL is used
 * unchanged, and the body is rebuilt from the stored parts on each getRequestBody call.
 */
package com.galvano.platform.common.internal.net;

import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequest;
import com.galvano.platform.common.internal.net.http.HttpRequestType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class JoypleHttpMultipartRequest extends HttpRequest {

    private final String mUrl;
    private final List<MultipartBody.Part> mParameters;

    public static class Builder {
        private HttpRequestType mRequestType = HttpRequestType.NONE;
        private Map<String, String> mHeader = new HashMap<>();
        private final List<MultipartBody.Part> mParameters = new ArrayList<>();
        private final String mUrl;

        public Builder(String url) {
            mUrl = url;
        }

        public Builder requestType(HttpRequestType requestType) {
            mRequestType = requestType;
            return this;
        }

        public Builder header(Map<String, String> header) {
            // The given map replaces the current one, so headers added earlier are dropped and
            // later addHeader calls write into the caller's map.
            mHeader = header;
            return this;
        }

        public Builder addFormDataPart(String name, String filename, RequestBody body) {
            mParameters.add(MultipartBody.Part.createFormData(name, filename, body));
            return this;
        }

        public Builder addHeader(String key, String value) {
            mHeader.put(key, value);
            return this;
        }


        public JoypleHttpMultipartRequest build() {
            return new JoypleHttpMultipartRequest(this);
        }
    }

    private JoypleHttpMultipartRequest(Builder builder) {
        this.mUrl = builder.mUrl;
        // The builder's list is taken by reference, so parts added to the same builder after
        // build() also appear in this request.
        this.mParameters = builder.mParameters;
        init(builder.mHeader, builder.mRequestType);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public RequestBody getRequestBody() {
        // Parts keep the order they were added in; OkHttp's MultipartBody.Builder refuses to build
        // with no parts, so at least one addFormDataPart call is needed before the body is
        // requested.
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for(MultipartBody.Part part : mParameters) {
            builder.addPart(part);
        }
        return builder.build();
    }

    @Override
    public String getRequestBodyStr() {
        // A multipart body has no text form here, so an empty string is returned.
        return "";
    }

    @Override
    public String getUrl() throws UnsupportedEncodingException {
        return mUrl;
    }
}
