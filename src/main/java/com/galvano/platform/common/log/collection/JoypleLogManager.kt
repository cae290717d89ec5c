package com.galvano.platform.common.log.collection

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.galvano.platform.account.net.Profile
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleThreadManager
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.server.JoypleServer
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.JoypleUtil
import java.util.concurrent.CountDownLatch

/**
 * Joyple Log Manager
 * Use this class for sending Joyple SDK's log to Joyple server
 * Also use to send users' log to Joyple server
 * This class uses LogInfo.Builder for making log data,
 * then sends log data to Joyple Server through LogRepository
 */
// TODO:  stageType과 logLevel은 Initialize 시점에 Private 변수에 넣어두어야 하나?
// TODO:  sendErrorLog() returnError, log Info 넣기.
class JoypleLogManager private constructor() {
    companion object {
        private const val DEFAULT_CRASH_HANDLER_PACKAGE_NAME: String = "com.android.internal.os"
        private const val JOYPLE_CRASH_HANDLER_PACKAGE_NAME: String = "com.galvano.platform"
        private val TAG = JoypleUtil.GetClassTagName(JoypleLogManager::class.java)
        @JvmStatic
        val instance: JoypleLogManager by lazy { JoypleLogManager() }
    }

    private lateinit var mLogRepository: LogRepository
    private lateinit var mBaseLogInfoBuilder: LogInfo.Builder
    /**
     * Shared field, replaced for each cached log; only the worker loop and its callbacks use it.
     */
    private lateinit var latch: CountDownLatch
    private var mLogLevel: Int = 1
    private var mIsWorking: Boolean = false

    /**
     * initializing JoypleLogManager.
     * Make base log info Builder
     * And set Crash handler for default thread exception handler.
     *
     * @param context      Context
     */
    fun initialize(context: Context) {
        // Must run before any send or startWithLogLevel call, or the lateinit fields throw
        // UninitializedPropertyAccessException.
        mLogRepository = LogRepository.getInstance(LogNetworkDataSource.instance, LogLocalDataSource.getInstance(context))
        mBaseLogInfoBuilder = getBaseLogInfoBuilder(context)

        val currentHandler = Thread.getDefaultUncaughtExceptionHandler()
        if (currentHandler != null) {
            // A handler whose class is in this package means this wrapper is already installed, so
            // calling initialize again does not chain it twice.
            if (currentHandler.javaClass.name.startsWith(JOYPLE_CRASH_HANDLER_PACKAGE_NAME)) {
                JoypleLogger.d("$TAG UncaughtExceptionHandler was already installed, doing nothing!")
                return
            } else if (currentHandler.javaClass.name.startsWith(DEFAULT_CRASH_HANDLER_PACKAGE_NAME)) {
                JoypleLogger.d(
                    "IMPORTANT WARNING! You already have an UncaughtExceptionHandler, are you sure this is correct? If you use a custom UncaughtExceptionHandler, you must initialize it AFTER JoypleSDK Installing anyway, but your original handler will not be called!"
                )
            }

            // Installed only when a default handler already exists; with none, crashes are not
            // logged here. The crash log is sent first, then the previous handler runs so its
            // crash handling is kept.
            Thread.setDefaultUncaughtExceptionHandler { t, e ->
                JoypleLogger.e(e, "$TAG App has crashed")

                // The result is ignored because the process is ending; the send is not awaited, so
                // it may not reach the server.
                sendCrashLog(e) { /* 앱 종료 시 callback 받지 않아도 종료 */ }

                // 기존 에러 핸들링 유지.
                currentHandler.uncaughtException(t, e)
            }
        }
    }

    /**
     * 에러 정보로 로그 빌더를 만듭니다. (전송은 하지 않음)
     *
     * @param subType    로그 서브 타입
     * @param logCode    로그 코드
     * @param error      에러 코드
     * @param message    로그 메시지
     */
    fun sendErrorLog(subType: LogInfo.LogSubType, logCode: Int, error: Int, message: String?, vararg extras: ExtraLogInfo) {
        // 에러 코드 -3422, 1 은 제외
        if (error == -3422 || error == 1) return
        getBuilder(subType, logCode).setError(error, message, *extras)
    }

    /**
     * 에러 정보로 로그 빌더를 만듭니다. (전송은 하지 않음)
     *
     * @param subType      로그 서브 타입
     * @param logCode      로그 코드
     * @param joypleResult 결과 객체
     */
    fun sendErrorLog(subType: LogInfo.LogSubType, logCode: Int, joypleResult: JoypleResult<*>, vararg extras: ExtraLogInfo) {
        // Goes through the code-based overload, so the -3422 and 1 exclusions apply here too.
        sendErrorLog(subType, logCode, joypleResult.errorCode, joypleResult.errorMessage, *extras)
    }

    /**
     * 정보 로그를 전송합니다
     *
     * @param info 로그 메시지
     */
    fun sendInfoLog(subType: LogInfo.LogSubType, logCode: Int, info: String?) {
        val builder = getBuilder(subType, logCode)
        builder.setInfo(info)
        sendLogInfo(builder.build()) { }
    }

    /**
     * 설문이나 특정 응답을 받는 경우
     * @param surveyInfoString 설문하고자 하는 내용
     */
    fun sendSurveyLog(subType: LogInfo.LogSubType, logCode: Int, surveyInfoString: String?) {
        val builder = getBuilder(subType, logCode)
        builder.setSurveyInfo(surveyInfoString)
        sendLogInfo(builder.build()) { }
    }

    /**
     * 로컬에 쌓여있는 로그 정보 전송 시도. 로그 간 간격 1500 ms
     */
    @Suppress("UNCHECKED_CAST")
    fun startWithLogLevel(logLevel: Int) {
        mLogLevel = logLevel
        // mLogLevel above is updated even when a run is already in progress; the running loop does
        // not read it.
        if (mIsWorking) {
            JoypleLogger.d("JoypleLogManager is already started!")
            return
        }
        mIsWorking = true
        JoypleLogger.d("JoypleLogManager Start to Send Cached LogInfo!")
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.DEFAULT) {
            mLogRepository.getLogInfos{ logListResult ->

                when {
                    logListResult.isSuccess && !logListResult.content.isNullOrEmpty() -> {
                        JoypleLogger.d("JoypleLogManager Cached LogInfo Size : ${logListResult.content.size}")
                        for (logInfo in logListResult.content) {
                            try {
                                //  응답을 받을 때까지.
                                latch = CountDownLatch(1)
                                // Read before sending because it is the key used to delete the
                                // cached entry. org.json throws if the key is missing, and the
                                // catch below then skips this log.
                                val localDate = (logInfo.infoJson?.getString("local_date") ?: "")
                                mLogRepository.sendLogInfo(logInfo) {
                                    JoypleLogger.d("JoypleLogManager : $it")
                                    // Only successfully sent logs are deleted; failed ones stay
                                    // cached for the next start.
                                    if (it.isSuccess) mLogRepository.deleteLogInfo(localDate, logInfo) { latch.countDown() }
                                    else latch.countDown()
                                }
                                // await has no timeout, so the loop waits as long as the callback
                                // takes.
                                latch.await()

                                // 1.5 초 간격.
                                Thread.sleep(1500L)
                            } catch (exception: Exception) {
                            }
                        }
                    }
                    else -> {
                        //  Log info is empty or request failed
                    }
                }
                // Cleared on every path, including an empty cache or a failed read, so a later
                // call can start a new run.
                mIsWorking = false
                JoypleLogger.d("JoypleLogManager Finish to Send Cached LogInfo!")
            }
        }
    }

    private fun getBaseLogInfoBuilder(context: Context): LogInfo.Builder {
        val builder = LogInfo.Builder()
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val versionCode = packageInfo.versionCode
            val versionName = packageInfo.versionName
            val packageName = context.packageName
            builder
                .setAppPackageName(packageName)
                .setAppVersionCode(versionCode)
                .setAppVersionName(versionName ?: "")
        } catch (e: PackageManager.NameNotFoundException) {
            // do nothing
        }
        // If the package lookup fails, the builder is returned without app package and version
        // fields.
        return builder
    }

    // TODO:  로그 업로드 성공시 정상적으로 지워졌는지 확인 필요.
    private fun sendCrashLog(throwable: Throwable, function: (JoypleResult<Void>) -> Unit) {
        // 크래시 로그 코드
        val builder = getBuilder(99999)
        builder.setCrash(throwable)
        sendLogInfo(builder.build(), function)
    }

    private fun getBuilder(logCode: Int): LogInfo.Builder {
        // Game, user, device and stage fields are read again on every call, so values set after
        // initialize are included.
        val builder = LogInfo.Builder(mBaseLogInfoBuilder)
        builder.setLogCode(logCode)
        builder.setJoypleGameCode(JoypleGameInfoManager.GetInstance().gameCode)
            .setJoypleSdkVersion("2.68.1")
            .setJoypleUserKey(Profile.getLocalUser())
            .setMarketType(JoypleGameInfoManager.GetInstance().market)
        builder.setDeviceUDID(DeviceUtilsManager.GetInstance().deviceId)
            .setDeviceCarrier(DeviceUtilsManager.GetInstance().vendor)
            .setDeviceMCC(DeviceUtilsManager.GetInstance().mcc)
            .setDeviceMNC(DeviceUtilsManager.GetInstance().mnc)
            .setDeviceModelName(Build.MODEL)
            .setDeviceOsVersion(Build.VERSION.SDK)
            .setDeviceCodeName(Build.DEVICE)
            .setDeviceManufacturer(Build.MANUFACTURER)
            .setDeviceBrand(Build.BRAND)
            .setDeviceApHardware(Build.HARDWARE)
            .setDeviceApBoard(Build.BOARD)
            .setDeviceFingerPrint(Build.FINGERPRINT)
            .setDeviceRooting(DeviceUtilsManager.GetInstance().isRooted())
            // TODO:  Google Adid 가 Initialize 시점에 세팅된다는 보장은?
            .setDeviceADID(JoypleGameInfoManager.GetInstance().googleAdid)
        // TODO:  branch url 이 Initialize 시점에 세팅된다는 보장은?
        builder.setStageType(LogInfo.StageType.getStageTypeByBranchUrl(JoypleServer.getInstance().branchUrl))

        return builder
    }

    /**
     * 로그 정보를 전송합니다.
     * @param logInfo    logInfo
     * TODO: 당분간 로그 결과는 callback 확인 받지 않도록 한다.
     */
    private fun sendLogInfo(logInfo: LogInfo, function: (JoypleResult<Void>) -> Unit) {
        // Logs not enabled for the current level are dropped, but the callback still reports
        // success, so callers cannot tell them apart from sent logs.
        if (!logInfo.enableSendLog(mLogLevel)) {
            // 로그에 대한 응답은 작업 완료 처리.
            JoypleResult.onSuccess(function)
            return
        }

        mLogRepository.sendLogInfo(logInfo) {
            when {
                !it.isSuccess -> {
                    JoypleResult.onError(function, it)
                }
                else -> {
                    // 로그에 대한 응답은 작업 완료 처리.
                    JoypleResult.onSuccess(function)
                }
            }
        }
    }

    private fun getBuilder(logSubType: LogInfo.LogSubType, logCode: Int): LogInfo.Builder {
        val builder = getBuilder(logCode)
        builder.setLogSubType(logSubType)
        return builder
    }
}
