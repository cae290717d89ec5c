/*
 * Reads QA test switches from the app's private shared preferences file, named by the package name
 * plus PRE_NAME. Each switch is stored as a string and counts as enabled only when it is exactly
 * "true"; a missing key reads as empty and leaves it off. settingTestMcc copies a stored MCC
 * override into DeviceUtilsManager.
 */
package com.galvano.platform.iaa

import android.content.Context

import com.galvano.platform.common.utils.DeviceUtilsManager

object JoypleIAAUtils {

    private const val PRE_NAME = ".v2.playerprefs"
    private const val DEFAULT_AD = "joyple_sdk_qa_iaa_default_ad"
    private const val TEST_MCC = "joyple_sdk_qa_iaa_country_mcc"
    private const val INIT_FAIL_ADMOB = "joyple_sdk_qa_iaa_test_init_fail_admob"
    private const val INIT_FAIL_MAX = "joyple_sdk_qa_iaa_test_init_fail_max"

    fun enableDefaultAdTest(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences(context.packageName + PRE_NAME, Context.MODE_PRIVATE)
        return sharedPreferences.getString(DEFAULT_AD, "") == "true"
    }

    fun enalbeTestInitFail(context: Context, adNetworkType: AdNetworkType): Boolean {
        val sharedPreferences = context.getSharedPreferences(context.packageName + PRE_NAME, Context.MODE_PRIVATE)
        // MAX reads its own key, and every other network, JOYPLE included, uses the AdMob key.
        return when (adNetworkType) {
            AdNetworkType.MAX -> sharedPreferences.getString(INIT_FAIL_MAX, "") == "true"
            else -> sharedPreferences.getString(INIT_FAIL_ADMOB, "") == "true"
        }
    }

    fun settingTestMcc(context: Context) {
        val sharedPreferences = context.getSharedPreferences(context.packageName + PRE_NAME, Context.MODE_PRIVATE)
        // If no MCC is stored, an empty string is passed on.
        val mcc = sharedPreferences.getString(TEST_MCC, "")
        DeviceUtilsManager.GetInstance().setTestMcc(mcc)
    }
}
