/*
 * Interstitial ad type, whose show callback reports only success or an error, with no reward
 * payload.
 */
package com.galvano.platform.iaa.ad

import android.app.Activity

import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.iaa.model.JoypleIAAData

abstract class JoypleInterstitialAd constructor(iaaData: JoypleIAAData) : JoypleBaseAd(iaaData) {

    abstract fun show(activity: Activity, placement: String, callback: (JoypleResult<Void?>) -> Unit)
}
