/*
 * Maps theme names to DARK or LIGHT, and each type to a ThemeColors built from a Context.
 */
package com.galvano.platform.account

import android.content.Context
import com.galvano.platform.account.ui.common.DarkTheme
import com.galvano.platform.account.ui.common.LightTheme
import com.galvano.platform.account.ui.common.ThemeColors

public enum class JoypleThemeType {
  DARK,
  LIGHT,
  ;

  public companion object {
    @JvmStatic
    public fun valueOfTheme(themeType: String): JoypleThemeType {
      // The match is case-sensitive, unlike valueOfDisplay, so "light" or any unknown name gives
      // DARK.
      return when (themeType) {
        "DARK" -> DARK
        "LIGHT" -> LIGHT
        else -> DARK
      }
    }

		@JvmStatic
		public fun getThemeColors(type: JoypleThemeType, context: Context): ThemeColors {
			// The when is exhaustive over the enum, so a new constant needs its own branch here.
			return when (type) {
				DARK -> DarkTheme(context)
				LIGHT -> LightTheme(context)
			}
		}
  }
}
