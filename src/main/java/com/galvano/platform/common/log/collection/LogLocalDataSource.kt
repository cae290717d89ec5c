/*
 * Keeps pending logs on the device as a SharedPreferences string set of their JSON texts, keyed by
 * each log's local_date. The set is loaded lazily into an in-memory map on the first call of any
 * operation. Each add or delete changes the map and then rewrites the whole set from it. Reading
 * turns every stored JSON back into a LogInfo through its JSON constructor. One instance is shared
 * through getInstance.
 */
package com.galvano.platform.common.log.collection

import android.content.Context
import android.content.SharedPreferences
import com.galvano.platform.common.core.JoypleResult
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

internal class LogLocalDataSource private constructor(context: Context) : LogDataSource {
    private val mSharedPreferences: SharedPreferences
    private var mCachedMap: MutableMap<String, JSONObject>? = null
    /**
     * A log with the same local_date as a stored one replaces it. Failures, such as a missing
     * local_date, are reported through the callback with -611.
     */
    override fun sendLogInfo(logInfo: LogInfo, callback: (JoypleResult<Void>) -> Unit) {
        if (mCachedMap == null) setCachedMap()
        try {
            val infoJson = logInfo.infoJson
            if (infoJson != null) {
                val id = infoJson.getString(ID_KEY) ?: ""
                mCachedMap?.put(id, infoJson)
            }
            saveCachedLogInfoInLocal()
            JoypleResult.onSuccess(callback)
        } catch (e: Exception) {
            JoypleResult.onError(callback, -611, e.message)
        }
    }

    /**
     * The order of the returned list follows map iteration, not insertion time.
     */
    override fun getLogInfos(callback: (JoypleResult<List<LogInfo>>) -> Unit) {
        if (mCachedMap == null) setCachedMap()
        val list: MutableList<LogInfo> = LinkedList()
        if (mCachedMap != null) {
            for ((_, value) in mCachedMap!!) {
                list.add(LogInfo(value))
            }
        }
        JoypleResult.onSuccess(callback, list)
    }

    /**
     * Looks up the entry by the given id alone; the logInfo argument is not used. An unknown id
     * reports -500 "NOT_FOUND_CACHED_LOGINFO".
     */
    override fun deleteLogInfo(
        id: String,
        logInfo: LogInfo,
        callback: (JoypleResult<Void>) -> Unit
    ) {
        if (mCachedMap == null) setCachedMap()
        try {
            if (mCachedMap != null && mCachedMap!!.containsKey(id)) {
                mCachedMap?.remove(id)
                saveCachedLogInfoInLocal()
                JoypleResult.onSuccess(callback)
            } else {
                JoypleResult.onError(callback, -500, "NOT_FOUND_CACHED_LOGINFO")
            }
        } catch (e: Exception) {
            JoypleResult.onError(callback, -500, e.message)
        }
    }

    /**
     * Writes a new set built from the map rather than editing the set read from preferences.
     * apply() commits the write in the background.
     */
    private fun saveCachedLogInfoInLocal() {
        val logInfoSet: MutableSet<String> = HashSet()
        if (mCachedMap != null) {
            for ((_, value) in mCachedMap!!) {
                val infoJson = value
                logInfoSet.add(infoJson.toString())
            }
            val editor = mSharedPreferences.edit()
            editor.putStringSet(LOG_INFO_KEY, logInfoSet)
            editor.apply()
        }
    }

    /**
     * Entries that fail to parse or have no local_date are skipped, so they drop out of storage at
     * the next save.
     */
    private fun setCachedMap() {
        if (mCachedMap == null) mCachedMap = ConcurrentHashMap()
        val logInfoSet = mSharedPreferences.getStringSet(LOG_INFO_KEY, HashSet())
        if (logInfoSet != null) {
            for (infoStr in logInfoSet) {
                try {
                    val infoJson = JSONObject(infoStr)
                    mCachedMap?.put(infoJson.getString(ID_KEY) ?: "", infoJson)
                } catch (e: Exception) {
                }
            }
        }
    }

    companion object {
        private const val PREF_KEY = "LogLocalDataSource"
        private const val LOG_INFO_KEY = "LOG_INFO_KEY"
        private const val ID_KEY = "local_date" //유니크한 ID 값으로 사용해야 함.
        private var instance: LogLocalDataSource? = null
        fun getInstance(context: Context): LogLocalDataSource {
            return instance ?: LogLocalDataSource(context).also { instance = it }
        }
    }

    init {
        mSharedPreferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
    }
}
