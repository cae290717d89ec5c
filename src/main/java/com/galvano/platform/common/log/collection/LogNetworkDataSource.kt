/*
 * Sends one log record to a log server as a JSON POST and reports the outcome through a
 * JoypleResult callback. One lazily created instance is reached through `instance`, which reads
 * the nested holder object's INSTANCE. sendLogInfo first works out the base URL and appends the
 * clients path. It then attaches the record's header value and JSON body and hands the request to
 * JoypleHttpCall, whose response handler turns the network result into onError or onSuccess on the
 * caller's callback.
 */
package com.galvano.platform.common.log.collection

import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.JoypleHttpCall
import com.galvano.platform.common.internal.net.JoypleHttpRequest
import com.galvano.platform.common.internal.net.ServerResponseHandler
import com.galvano.platform.common.internal.net.http.HttpContentType
import com.galvano.platform.common.internal.net.http.HttpMethod
import com.galvano.platform.common.server.JoypleServer
import com.galvano.platform.common.utils.JoypleUtil

class LogNetworkDataSource private constructor() : LogDataSource {

    /**
     * The holder object is initialized on first access, so the instance is only created when
     * `instance` is first read.
     */
    object LogNetworkDataSourceHolder {
        val INSTANCE = LogNetworkDataSource()
    }

    companion object {

        private val TAG = JoypleUtil.GetClassTagName(LogNetworkDataSource::class.java)

        private const val BASE_URL = "https://glogs.joycityglobal.com"

        val instance: LogNetworkDataSource
            get() = LogNetworkDataSourceHolder.INSTANCE
    }

    override fun getLogInfos(callback: Function1<JoypleResult<MutableList<LogInfo>>, Unit>) {
    }

    override fun sendLogInfo(logInfo: LogInfo, callback: Function1<JoypleResult<Void>, Unit>) {
        var logServerUrl = JoypleServer.getInstance().logServerUrl
        // Only an empty configured URL triggers the fallback; a set "gunship.server" system
        // property is used before BASE_URL.
        if (logServerUrl == "") {
            logServerUrl = System.getProperty("gunship.server", BASE_URL)
        }
        val callUrl = "${logServerUrl!!}/clients"

        val request: JoypleHttpRequest = JoypleHttpRequest.Builder(callUrl)
            .method(HttpMethod.POST)
            .contentType(HttpContentType.JSON)
            .addHeader("joyple_log", logInfo.headerValue)
            .parameters(logInfo.infoJson)
            .build()
        // The handler name combines the class tag with the method name; on failure the network
        // result is passed on unchanged, and the early return keeps onSuccess from also firing.
        JoypleHttpCall.call(request, ServerResponseHandler("${TAG}sendLogInfo") { resultNet ->
            if (!resultNet.isSuccess) {
                JoypleResult.onError(callback, resultNet)
                return@ServerResponseHandler
            }

            JoypleResult.onSuccess(callback)
        })
    }

    override fun deleteLogInfo(
        id: String,
        logInfo: LogInfo,
        callback: Function1<JoypleResult<Void>, Unit>
    ) {
        // nothing
    }
}
