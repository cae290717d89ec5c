/*
 * Nullable coarse location fields that Gson reads and writes under the short JSON keys given;
 * JvmField exposes them as public mutable Java fields.
 */
package com.google.android.libraries.ads.mobile.sdk.internal.signals

import com.google.gson.annotations.SerializedName

public data class CoarseLocation(
  @JvmField
  @SerializedName("cllt")
  var latitude: Double? = null,
  @JvmField
  @SerializedName("cllg")
  var longitude: Double? = null,
  @JvmField
  @SerializedName("clts")
  var timestamp: Long? = null,
  @JvmField
  @SerializedName("clrd")
  var radius: Float? = null,
)
