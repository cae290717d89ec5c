/*
 * Builds one log record as a flat JSON object and carries the log type and a local-save flag
 * beside it. A Builder starts the JSON with fixed sdk, OS and timestamp keys, then each setter
 * adds one key or a nested "data" object and returns the Builder for chaining. build() hands the
 * Builder's JSON to a LogInfo; a LogInfo can also be rebuilt from stored JSON, with its type read
 * back from "log_type". enableSendLog and headerValue then use that type to filter and label the
 * log.
 */
package com.galvano.platform.common.log.collection

import com.galvano.platform.account.model.JoypleUser
import com.galvano.platform.common.core.Market
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class LogInfo {
    enum class LogType(val value: Int, val typeName: String) {
        CRASH(1, "crash"),
        ERROR(2, "error"),
        INFO_BILLING(3, "info"),
        INFO_ACCOUNT(4, "info"),
        INFO_SURVEY(5, "survey_info");

        companion object {
            /**
             * Compares against each typeName in declaration order; INFO_BILLING and INFO_ACCOUNT
             * share "info", so "info" always returns INFO_BILLING, and any unknown string falls
             * back to CRASH.
             */
            fun getLogType(typeStr: String): LogType {
                val returnType =
                    if (typeStr == CRASH.typeName) CRASH
                    else if (typeStr == ERROR.typeName) ERROR
                    else if (typeStr == INFO_BILLING.typeName) INFO_BILLING
                    else if (typeStr == INFO_ACCOUNT.typeName) INFO_ACCOUNT
                    else if (typeStr == INFO_SURVEY.typeName) INFO_SURVEY
                    else CRASH
                return returnType
            }
        }
    }

    enum class StageType(val typeName: String, private val mBranchKeyword: String) {
        QA("qa", "joyple-qa"),
        REVIEW("review", "gbranchrev"),
        LIVE("live", "gbranch.example"),
        NONE("", "");

        companion object {
            /**
             * Returns the first stage, in declaration order, whose keyword occurs in the URL.
             * NONE's empty keyword is contained in every string, so the loop ends at NONE at the
             * latest.
             */
            fun getStageTypeByBranchUrl(branchUrl: String?): StageType {
                if (branchUrl == null || branchUrl.isEmpty()) return NONE

                for (item in values()) {
                    if (branchUrl.contains(item.mBranchKeyword)) {
                        return item
                    }
                }
                return NONE
            }
        }
    }

    enum class LogSubType(val typeName: String) {
        JOYPLE("joyple"),
        SYSTEM("system")
    }

    companion object {
        private const val DEVICE_OS_TYPE_VALUE = "Android"
    }

    var infoJson: JSONObject?
    private var mLogType: LogType? = null
    private var mbIsSaveLocalData = false

    class Builder {
        var mInfoJson: JSONObject? = null
        var mLogType: LogType? = null
        var mbIsSaveLocalData = false
        /**
         * Ignores a null key and swallows any exception from JSONObject.put, so a setter never
         * throws and a bad value is just left out.
         */
        private fun put(key: String?, value: Any?) {
            if (key == null) return
            try {
                if (mInfoJson != null) mInfoJson!!.put(key, value)
            } catch (e: Exception) {
            }
        }

        private fun putWithJSONObject(json: JSONObject, key: String?, value: Any?) {
            if (key == null) return
            try {
                json.put(key, value)
            } catch (e: Exception) {
            }
        }

        fun setAppPackageName(packageName: String): Builder {
            put("app_package_name", packageName)
            return this
        }

        fun setAppVersionCode(versionCode: Int): Builder {
            put("app_build_version", versionCode)
            return this
        }

        fun setAppVersionName(appVersionName: String): Builder {
            put("app_version", appVersionName)
            return this
        }

        /**
         * The only setter that turns on local saving. The call stack lists each frame on its own
         * line, then each cause in the chain as a "Caused by:" line followed by that cause's
         * frames.
         */
        fun setCrash(e: Throwable): Builder {
            mbIsSaveLocalData = true
            mLogType = LogType.CRASH
            put("log_type", LogType.CRASH.typeName)
            val data = JSONObject()
            val reason = e.toString()
            putWithJSONObject(data, "reason", reason)
            val sb = StringBuilder()
            val stack = e.stackTrace
            for (ste in stack) {
                sb.append(ste.toString()).append("\n")
            }

            var localEx: Throwable? = e.cause
            while (localEx != null) {
                sb.append("Caused by: ").append(localEx.toString()).append("\n")
                val cause = localEx.stackTrace
                for (ste in cause) {
                    sb.append(ste.toString()).append("\n")
                }
                localEx = localEx.cause
            }
            putWithJSONObject(data, "call_stack", sb.toString())
            put("data", data)
            return this
        }

        fun setDeviceADID(adid: String): Builder {
            put("device_adid", adid)
            return this
        }

        fun setDeviceApBoard(apBoard: String): Builder {
            put("device_ap_board", apBoard)
            return this
        }

        fun setDeviceApHardware(apHardware: String): Builder {
            put("device_ap_hardware", apHardware)
            return this
        }

        fun setDeviceBrand(brand: String): Builder {
            put("device_brand", brand)
            return this
        }

        fun setDeviceCarrier(carrier: String): Builder {
            put("device_carrier", carrier)
            return this
        }

        fun setDeviceCodeName(codeName: String): Builder {
            put("device_codename", codeName)
            return this
        }

        fun setDeviceFingerPrint(fingerPrint: String): Builder {
            put("device_fingerprint", fingerPrint)
            return this
        }

        fun setDeviceMCC(mcc: String): Builder {
            put("device_mcc", mcc)
            return this
        }

        fun setDeviceMNC(mnc: String): Builder {
            put("device_mnc", mnc)
            return this
        }

        fun setDeviceManufacturer(manufacturer: String): Builder {
            put("device_manufacturer", manufacturer)
            return this
        }

        fun setDeviceModelName(modelName: String): Builder {
            put("device_model", modelName)
            return this
        }

        fun setDeviceOsVersion(osVersion: String): Builder {
            put("device_os_version", osVersion)
            return this
        }

        fun setDeviceRooting(isRooting: Boolean): Builder {
            put("device_rooting", if (isRooting) "1" else "0")
            return this
        }

        fun setDeviceUDID(udid: String): Builder {
            put("device_udid", udid)
            return this
        }

        /**
         * error_extra is added only when at least one extra is passed; null entries are skipped,
         * so passing only nulls still adds an empty object. A null message is stored as "".
         */
        fun setError(
            errorCode: Int,
            errorMessage: String?,
            vararg extras: ExtraLogInfo?
        ): Builder {
            mLogType = LogType.ERROR
            put("log_type", LogType.ERROR.typeName)
            val data = JSONObject()
            putWithJSONObject(data, "error_code", errorCode)
            putWithJSONObject(data, "error_message", errorMessage ?: "")
            if (extras.isNotEmpty()) {
                val errorExtra = JSONObject()
                for (extraInfo in extras) {
                    if (extraInfo == null) continue
                    putWithJSONObject(errorExtra, extraInfo.key, extraInfo.value)
                }
                putWithJSONObject(data, "error_extra", errorExtra)
            }
            put("data", data)
            return this
        }

        /**
         * Stores the text under "data" with type INFO_BILLING, so it reads back as "info".
         */
        fun setInfo(data: String?): Builder {
            mLogType = LogType.INFO_BILLING
            put("log_type", LogType.INFO_BILLING.typeName)
            put("data", data ?: "")
            return this
        }

        fun setJoypleGameCode(joypleGameCode: Int): Builder {
            put("joyple_game_code", joypleGameCode)
            return this
        }

        fun setJoypleSdkVersion(sdkVersion: String): Builder {
            put("joyple_sdk_version", sdkVersion)
            return this
        }

        /**
         * With a null user the joyple_userkey key is left out entirely.
         */
        fun setJoypleUserKey(joypleUser: JoypleUser?): Builder {
            if (joypleUser != null) {
                put("joyple_userkey", joypleUser.userKey)
            }
            return this
        }

        fun setLogCode(code: Int): Builder {
            put("log_code", code)
            return this
        }

        fun setLogSubType(logSubType: LogSubType): Builder {
            put("log_sub_type", logSubType.typeName)
            return this
        }

        /**
         * Any exception from getMarketCode is swallowed, so market_type is then missing.
         */
        fun setMarketType(market: Market): Builder {
            try {
                put("market_type", market.getMarketCode(false))
            } catch (e: Exception) {
            }
            return this
        }

        fun setStageType(stageType: StageType): Builder {
            put("stage", stageType.typeName)
            return this
        }

        fun setSurveyInfo(data: String?): Builder {
            mLogType = LogType.INFO_SURVEY
            put("log_type", LogType.INFO_SURVEY.typeName)
            put("data", data ?: "")
            return this
        }

        /**
         * local_date holds the current time in microseconds as a string, e.g. 1000 ms gives
         * "1000000"; the local store uses it as the record ID.
         */
        constructor() {
            mInfoJson = JSONObject()
            put("sdk", "joyple")
            put("device_os_type", DEVICE_OS_TYPE_VALUE)
            val currentTimeStamp =
                TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis()).toString()
            put("local_date", currentTimeStamp)
        }

        /**
         * Copies the other Builder's JSON by serializing and reparsing it, so the two no longer
         * share an object; a parse failure starts from an empty object. Only the JSON is copied:
         * log type and save flag stay at their defaults, and sdk, device_os_type and local_date
         * are written fresh.
         */
        constructor(builder: Builder) {
            try {
                mInfoJson = JSONObject(builder.mInfoJson.toString())
            } catch (ex: Exception) {
                mInfoJson = JSONObject()
            }
            put("sdk", "joyple")
            put("device_os_type", DEVICE_OS_TYPE_VALUE)
            val currentTimeStamp =
                TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis()).toString()
            put("local_date", currentTimeStamp)
        }

        override fun toString(): String {
            return if (mInfoJson != null) mInfoJson.toString() else super.toString()
        }


        /**
         * The LogInfo takes the same JSONObject reference, so setter calls made on this Builder
         * after build() also change the built log.
         */
        fun build(): LogInfo {
            return LogInfo(this)
        }
    }

    private constructor(builder: Builder) {
        infoJson = builder.mInfoJson
        mLogType = builder.mLogType
        mbIsSaveLocalData = builder.mbIsSaveLocalData
    }

    /**
     * Rebuilds a log from stored JSON: a missing or empty "log_type" gives CRASH, otherwise
     * getLogType maps it. The local-save flag stays false here.
     */
    constructor(logInfo: JSONObject?) {
        infoJson = logInfo
        val typeName = if (infoJson != null) infoJson!!.optString("log_type") else ""
        mLogType =
            if (!typeName.isEmpty()) LogType.getLogType(typeName) else LogType.CRASH
    }

    /**
     * Lets a log through when its type value is at most the limit, e.g. a limit of 2 passes CRASH
     * (1) and ERROR (2) but not the info types (3 to 5). A log with no type always passes.
     */
    fun enableSendLog(maxLogTypeValue: Int): Boolean {
        return if (mLogType != null) mLogType!!.value <= maxLogTypeValue else true
    }

    val isSaveLocalData: Boolean
        get() = mbIsSaveLocalData

    /**
     * If joyple_game_code is missing, getInt throws, and the catch returns the header with just
     * log_type and device_os_type.
     */
    val headerValue: String
        get() {
            val header = JSONObject()
            try {
                header.put("log_type", mLogType?.typeName)
                header.put("device_os_type", DEVICE_OS_TYPE_VALUE)
                header.put("joyple_game_code", infoJson?.getInt("joyple_game_code"))
            } catch (e: JSONException) {
            }
            return header.toString()
        }
}
