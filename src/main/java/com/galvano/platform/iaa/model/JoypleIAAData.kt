/*
 * Abstract model of one ad unit's config, parsed from a JSON object. Common fields use opt getters
 * with defaults, and network-specific values come from subclasses. Default ad state is filled in
 * later by setDefaultAdHtml and setDefaultLocalVideoPath. Once isDefaultVideo is set, showAdType
 * and JoypleBaseAd.iaaType both report the default ad.
 */
package com.galvano.platform.iaa.model

import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.iaa.AdFormatType
import com.galvano.platform.iaa.AdNetworkType
import com.galvano.platform.iaa.AdType

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

import org.json.JSONException
import org.json.JSONObject

abstract class JoypleIAAData constructor(data: JSONObject) {

    val rawInfo = data.toString()
    /**
     * optString yields an empty string when the key is absent.
     */
    val logId = data.optString("log_id")
    val joypleAdUnitId = data.optString("joyple_ad_unit_id")

    abstract val adNetworkType: AdNetworkType
    abstract val adNetworkAdUnitId: String

    /**
     * A missing key falls back to NONE. An unknown name such as "BANNERX" makes valueOf throw,
     * which is logged and mapped to NONE.
     */
    var _adFormatType: AdFormatType = try {
        AdFormatType.valueOf(data.optString("ad_format_type", "NONE"))
    } catch (e: Exception) {
        JoypleLogger.e("JoypleIAAData init error : ${e.message}")
        AdFormatType.NONE
    }

    val adFormatType: AdFormatType
        get() = _adFormatType

    // 기본 IAA 관련
    var isDefaultAdProvided = data.optBoolean("is_default_ad_provided", true)
    val defaultAdVideoUrl = data.optString("default_video_url")
    val defaultAdHtmlUrl = data.optString("default_video_html")
    /**
     * The value is read in the config's unit and is 15 when the key is absent.
     */
    val defaultTimeToReward = data.optInt("default_ad_time_to_reward", 15)

    var isDefaultVideo = false
    var defaultAdTemplateHtml: String = ""
    private set

    var defaultAdVideoFilePath: String = ""
    private set

    var placement: String = ""

    abstract val isPersonalizedMediation: Boolean
    var isGDPRData = false

    abstract fun getRewardItem(): JoypleRewardItem?

    @Throws(JSONException::class)
    abstract fun getLogEventInfo(): JSONObject

    @Throws(Exception::class)
    fun setDefaultAdHtml(file : File?){
        // lineSequence strips line ends, so "\n" is appended to each line and the result always
        // ends with a newline.
        val stringBuilder = StringBuilder()
        BufferedReader(
            FileReader(file)
        ).use { bufferedReader ->
            for (line in bufferedReader.lineSequence()) {
                stringBuilder.append(line)
                stringBuilder.append("\n")
            }
        }
        defaultAdTemplateHtml = stringBuilder.toString()
        // This is set only after the whole file has been read, so a failed read leaves the ad
        // non-default.
        isDefaultVideo = true
    }

    fun setDefaultLocalVideoPath(file : File?){
        JoypleLogger.d("setDefaultLocalVideoPath : ${file?.absolutePath}")
        defaultAdVideoFilePath = file?.absolutePath.toString()
    }

    val showAdType: AdType
        get() = if (isDefaultVideo) {
            AdType.DEFAULT
        } else {
            if (adNetworkType == AdNetworkType.JOYPLE) {
                AdType.JOYPLE_IN_HOUSE
            } else {
                AdType.MEDIATION
            }
        }
}
