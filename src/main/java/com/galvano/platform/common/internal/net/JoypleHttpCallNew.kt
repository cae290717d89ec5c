/*
 * Runs an HTTP request synchronously and parses the reply with the caller's parser. For request
 * types other than NONE and COMMON, a failure with error code -4 triggers automatic
 * re-authentication. On success, the session is restored from the new tokens and the same request
 * is retried once.
 */
package com.galvano.platform.common.internal.net

import com.galvano.platform.account.JoypleSession
import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.common.internal.net.http.BaseSyncResponse
import com.galvano.platform.common.internal.net.http.HttpRequest
import com.galvano.platform.common.internal.net.http.HttpRequestType
import com.galvano.platform.common.internal.net.http.JSONRequestRunner
import org.json.JSONObject
import java.util.LinkedHashMap

object JoypleHttpCallNew {

    @Suppress("BlockingMethodInNonBlockingContext")
    fun <T: BaseSyncResponse> get(
        request: HttpRequest,
        responseParser: (responseJson : JSONObject) -> T
    ): T {
        val runner = JSONRequestRunner(request)
        // !! makes a null reply throw NullPointerException to the caller instead of reaching the
        // parser.
        val responseJson = runner.get()!!
        val response = responseParser(responseJson)

        //조이플 토큰 체크 로직 분기
        if ( request.requestType != HttpRequestType.NONE &&
                request.requestType != HttpRequestType.COMMON &&
                !response.getJoypleResult().isSuccess ) {

            // -4 : 조이플 토큰 만료
            if ( response.getJoypleResult().errorCode == -4 ) {

                // Called with an empty parameter map; its result decides between reporting the
                // auth error and retrying.
                val result = JoypleAccountAPINew.requestAutoJoypleAuth(LinkedHashMap())

                if ( !result.isSuccess ) {
                    // A failed re-authentication is wrapped as a status-0 error JSON, so the
                    // caller's parser reports its code and message like a server error.
                    val responseJson = JSONObject().apply {
                        put("status", 0)
                        put("error", JSONObject().apply {
                            put("errorCode", result.errorCode)
                            put("errorType", result.errorMessage)
                        })
                    }
                    return responseParser(responseJson)
                }

                result.content.let { jToken ->
                    JoypleSession.instance.restoreSessionByTokenInfo(jToken?.accessToken, jToken?.refreshToken)
                }

                // The retry's parsed response is returned even if it fails with -4 again, so each
                // call retries at most once.
                val runner = JSONRequestRunner(request)
                val responseJson = runner.get()
                return responseParser(responseJson)
            }

        }

        return response
    }

}
