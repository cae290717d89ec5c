/*
 * Describes one outgoing HTTP call: subclasses supply the method, URL and body, while this base
 * builds the header map that OKHttpTemplate sends. init must run first, because it stores the
 * caller's map, adds a device-info header and records the request type. Each getHeader call then
 * writes a fresh Bearer Authorization header whose credentials depend on that type, mutating and
 * returning the same map.
 */
package com.galvano.platform.common.internal.net.http;

import com.galvano.platform.account.JoypleSession;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.utils.DeviceUtilsManager;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import okhttp3.RequestBody;

public abstract class HttpRequest {
    public static final String AUTHORIZATION_HEADER_KEY = "Authorization";
    private static final String AUTHORIZATION_TYPE = "Bearer";
    private static final String DEVICE_HEADER_KEY = "Device-Info";

    /**
     * Caller-owned map passed to init; getHeader adds to it in place rather than copying it.
     */
    private Map<String, String> mHeader;
    private HttpRequestType mRequestType;

    /**
     * HTTP Header : Authorization에 설정할 값을 만든다.
     *
     * @param authValues 만들어질 값
     * @return 설정할 String
     */
    public static String createAuthorizationHeaderValues(String[] authValues) {
        // A null array is rejected outright, while null elements inside it are tolerated below.
        if (authValues == null) {
            throw new RuntimeException("Authorization Header values is NULL.");
        }

        StringBuilder values = new StringBuilder();

        values.append(AUTHORIZATION_TYPE)
                .append(" ");

        // Joins the elements with colons after the scheme and adds no trailing separator:
        // {"s","t",null} gives "Bearer s:t:", and an empty array gives "Bearer ".
        for (int ind = 0; ind < authValues.length; ind++) {
            String strVal = authValues[ind] != null ? authValues[ind] : "";
            values.append(strVal);
            if (ind < authValues.length - 1) {
                values.append(":");
            }
        }

        return values.toString();
    }

    public abstract HttpMethod getMethod();

    public abstract String getUrl() throws UnsupportedEncodingException;

    public abstract RequestBody getRequestBody();

    public abstract String getRequestBodyStr();

    public Map<String, String> getHeader() {
        // NONE returns the map with only the headers added in init and no Authorization entry.
        if (mRequestType == HttpRequestType.NONE) {
            return mHeader;
        }

        String[] authValues;
        String authvalues;
        // All three branches pass four slots, so the colon count stays fixed. AUTHORIZATION fills
        // the secret, access token and refresh token; API fills the secret and access token; any
        // other type, including null, fills only the secret. For example, API yields "Bearer
        // secret:access::".
        if (mRequestType == HttpRequestType.AUTHORIZATION) {
            authValues = new String[]{
                    JoypleGameInfoManager.GetInstance().getClientSecret(),
                    JoypleSession.getInstance().getAccessToken(),
                    JoypleSession.getInstance().getRefreshToken(),
                    "",
            };
            authvalues = createAuthorizationHeaderValues(authValues);
        } else if (mRequestType == HttpRequestType.API) {
            authValues = new String[]{
                    JoypleGameInfoManager.GetInstance().getClientSecret(),
                    JoypleSession.getInstance().getAccessToken(),
                    "",
                    "",
            };
            authvalues = createAuthorizationHeaderValues(authValues);
        } else {
            authValues = new String[]{
                    JoypleGameInfoManager.GetInstance().getClientSecret(),
                    "",
                    "",
                    "",
            };
            authvalues = createAuthorizationHeaderValues(authValues);
        }
        // put overwrites any earlier Authorization value, so repeated calls reflect the current
        // session tokens.
        mHeader.put(AUTHORIZATION_HEADER_KEY, authvalues);
        return mHeader;
    }

    public HttpRequestType getRequestType() {
        return mRequestType;
    }

    public void init(Map<String, String> headers, HttpRequestType requestType) {
        mHeader = headers;
        mRequestType = requestType;

        String deviceInfo = DeviceUtilsManager.GetInstance().getEntireDeviceInfo();
        mHeader.put(DEVICE_HEADER_KEY, deviceInfo);
    }

}
