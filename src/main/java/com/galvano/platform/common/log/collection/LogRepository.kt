package com.galvano.platform.common.log.collection

import com.galvano.platform.common.core.JoypleResult

/**
 * Sends logs over the network or to local storage. Reads and deletes only ever go to the local
 * source.
 */
class LogRepository(
    private val mLogNetworkDataSource: LogDataSource,
    private val mLogLocalDataSource: LogDataSource
) : LogDataSource{

    private fun saveLogInfoInLocal(logInfo: LogInfo, callback: Function1<JoypleResult<Void>, Unit>){
        mLogLocalDataSource.sendLogInfo(logInfo, callback)
    }

    private fun sendLogInfoToJoypleServer(logInfo: LogInfo, callback: Function1<JoypleResult<Void>, Unit>){
        // If the send fails, the log is kept locally so it is not lost.
        mLogNetworkDataSource.sendLogInfo(logInfo) { resultNet ->
            if(!resultNet.isSuccess){
                // network 통신 에러 발생시
                // local 데이터에 저장
                saveLogInfoInLocal(logInfo){
                    // The local save result is ignored; the caller always gets the original
                    // network error.
                    JoypleResult.onError(callback, resultNet)
                }
                return@sendLogInfo
            }

            JoypleResult.onSuccess(callback)
        }
    }

    override fun getLogInfos(callback: Function1<JoypleResult<MutableList<LogInfo>>, Unit>) {
        mLogLocalDataSource.getLogInfos { resultLocal ->
            if(!resultLocal.isSuccess){
                // 로컬 파일에 저장된 LogInfo 정보들을 불러오는데 실패
                JoypleResult.onError(callback, resultLocal)
                return@getLogInfos
            }

            // A successful local read with null content is still reported as an error, code -500.
            if(resultLocal.content == null) {
                // 로컬 파일에서 불러온 LogInfo가 null인 경우
                JoypleResult.onError(callback, -500, "LogInfo is Null")
                return@getLogInfos
            }

            // 로컬 파일에 저장된 LogInfos 정보들을 정상적으로 불러온 경우
            JoypleResult.onSuccess(callback, resultLocal.content)
        }
    }

    override fun sendLogInfo(logInfo: LogInfo, callback: Function1<JoypleResult<Void>, Unit>) {
        // isSaveLocalData 의 설정 정보에 따른 저장 위치 결정
        if(logInfo.isSaveLocalData){
            // 해당 로그 데이터를 local file 에 저장
            saveLogInfoInLocal(logInfo, callback)
            return
        }

        // 해당 로그 데이터를 Joyple Server 에 전송
        sendLogInfoToJoypleServer(logInfo, callback)
    }

    override fun deleteLogInfo(
        id: String,
        logInfo: LogInfo,
        callback: Function1<JoypleResult<Void>, Unit>
    ) {
        // id 에 해당하는 데이터를 삭제
        mLogLocalDataSource.deleteLogInfo(id, logInfo){ result ->
            if(!result.isSuccess){
                JoypleResult.onError(callback, result)
                return@deleteLogInfo
            }

            JoypleResult.onSuccess(callback)
        }
    }

    companion object {
        private var INSTANCE: LogRepository? = null

        fun getInstance(
            logNetworkDataSource: LogDataSource,
            logLocalDataSource: LogDataSource
        ): LogRepository {
            // The first call fixes both data sources. Later calls return that instance and ignore
            // their arguments.
            return INSTANCE ?: run {
                val instance = LogRepository(logNetworkDataSource, logLocalDataSource)
                INSTANCE = instance
                instance
            }
        }
    }
}
