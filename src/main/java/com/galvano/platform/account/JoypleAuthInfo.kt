/*
 * Login setup values: two IDs, login UI entries, and a theme defaulting to DARK.
 */
package com.galvano.platform.account

data class JoypleAuthInfo(
	val lineChannelId: String?,
	val discordClientId: Long,
	val ui: MutableList<JoypleUIInfo>,
	val theme: JoypleThemeType = JoypleThemeType.DARK,
)
