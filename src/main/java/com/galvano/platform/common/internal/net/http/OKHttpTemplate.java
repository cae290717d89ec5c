/*
 * Executes one HttpRequest synchronously with a single OkHttpClient shared by every instance and
 * returns the response body as a string. The first constructor call builds that client with
 * HTTP/1.1 only, 120-second connect and read timeouts and any interceptors from
 * TestInterceptorProvider. getResponse assembles the URL, headers and an optional POST body, reads
 * the whole body, logs the exchange at DEBUG, updates the server date from the Date header and
 * throws OkHttpException for non-2xx codes.
 */
package com.galvano.platform.common.internal.net.http;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.internal.net.mock.TestInterceptorProvider;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.log.LogLevel;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class OKHttpTemplate {

    /**
     * Static, so the timeouts and connection pool are shared by all requests once created.
     */
    private static OkHttpClient sClient;
    private final HttpRequest mJoypleHttpRequest;

    public OKHttpTemplate(HttpRequest joypleHttpRequest) {
        if (sClient == null) {

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
            clientBuilder.connectTimeout(120, TimeUnit.SECONDS); // 최대 커넥션 wait 시간 120초
            clientBuilder.readTimeout(120, TimeUnit.SECONDS);

            // 테스트용 interceptor 등록
            List<Interceptor> interceptors = TestInterceptorProvider.INSTANCE.getInterceptors();
            // TestInterceptorProvider returns an empty list, so this adds nothing.
            interceptors.forEach(clientBuilder::addInterceptor);

            sClient = clientBuilder.build();
        }
        mJoypleHttpRequest = joypleHttpRequest;
    }

    private String getArrangeHeaders(Headers headers) {
        StringBuilder arrangedHeader = new StringBuilder();

        for (int ind = 0; ind < headers.size(); ind++) {
            // 인증 정보는 로그에 남기지 않는다
            String headerValue = HttpRequest.AUTHORIZATION_HEADER_KEY.equalsIgnoreCase(headers.name(ind))
                    ? "***"
                    : headers.value(ind);
            arrangedHeader.append(headers.name(ind))
                    .append(":")
                    .append(headerValue)
                    .append("\n");
        }
        return arrangedHeader.toString();
    }

    private Request.Builder getOKHttpReqsutBuilder() throws IOException {
        String url = mJoypleHttpRequest.getUrl();
        Request.Builder builder = new Request.Builder().url(url);

        // getHeader rebuilds the Authorization value on every call, so tokens are read when the
        // OkHttp request is built.
        Map<String, String> header = mJoypleHttpRequest.getHeader();
        Set<String> keySet = header.keySet();
        for (String key : keySet) {
            // requireNonNull throws NullPointerException for any null map value, before the call
            // is sent.
            builder.addHeader(key, Objects.requireNonNull(header.get(key)));
        }

        return builder;
    }

    private void httpLog(Response response, String responseBodyStr) {
        // Does nothing below DEBUG; the request body text comes from getRequestBodyStr, not from
        // the OkHttp body.
        if (JoypleLogger.getLogLevel() == LogLevel.DEBUG) {
            Request request = response.request();

            JoypleLogger.i("------------------------- HTTP Request -------------------------------------------------------");
            JoypleLogger.i("URL: %s", request.url());
            JoypleLogger.i("Method: %s", request.method());
            JoypleLogger.i("[Headers]\n%s", getArrangeHeaders(request.headers()));
            JoypleLogger.i("[RequestBody]\n%s", mJoypleHttpRequest.getRequestBodyStr());
            JoypleLogger.i("----------------------------------------------------------------------------------------------");

            JoypleLogger.i("------------------------- HTTP Response ------------------------------------------------------");
            JoypleLogger.i("responseCode: %d", response.code());
            JoypleLogger.i("[Headers]\n%s", getArrangeHeaders(response.headers()));
            try {
                // Pretty-prints with a four-space indent when the body parses as a JSON object;
                // arrays, empty bodies and plain text fall to the raw branch.
                JSONObject jsonObject = new JSONObject(responseBodyStr);
                JoypleLogger.i("[ResponseBody]\n" + jsonObject.toString(4));
                JoypleLogger.i("----------------------------------------------------------------------------------------------");
            } catch (Exception e) {
                JoypleLogger.i("[ResponseBody]\n%s", responseBodyStr);
                JoypleLogger.i("----------------------------------------------------------------------------------------------");
            }
        }
    }

    public String getResponse() throws IOException, OkHttpException {
        Request.Builder builder = getOKHttpReqsutBuilder();
        // Only POST attaches a body; every other method keeps the builder's GET default.
        if (mJoypleHttpRequest.getMethod() == HttpMethod.POST) {
            builder.post(mJoypleHttpRequest.getRequestBody());
        }
        Request request = builder.build();

        // try-with-resources closes the response, so the body must be read into a string inside
        // it, since it can be consumed only once.
        try (Response response = sClient.newCall(request).execute()) {
            String responseBodyStr = "";
            if (response.body() != null) {
                responseBodyStr = response.body().string();
            }

            httpLog(response, responseBodyStr);
            // 서버 타임 동기화

            JoypleGameInfoManager.GetInstance().setCurrentDate(response.header("Date"));
            if (!response.isSuccessful()) {
                // Carries the code, status message and body so JSONRequestRunner can recover a
                // JSON error payload.
                throw new OkHttpException(response.code(), response.message(), responseBodyStr);
            }

            return responseBodyStr;
        }
    }
}
