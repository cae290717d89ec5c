/*
 * Two display styles; valueOfDisplay upper-cases its input, so "icon" gives ICON, and any unknown
 * string falls back to BAR.
 */
package com.galvano.platform.account

public enum class JoypleDisplayType {
  BAR,
  ICON,
  ;

  public companion object {
    @JvmStatic
    public fun valueOfDisplay(displayType: String): JoypleDisplayType {
      return when (displayType.uppercase()) {
        "BAR" -> BAR
        "ICON" -> ICON
        else -> BAR
      }
    }
  }
}
