package com.galvano.platform.account

/**
 * displayType is BAR when not given.
 */
data class JoypleUIInfo(
	val loginTypeCode: Int,
	val loginType: String,
	val displayType: JoypleDisplayType = JoypleDisplayType.BAR
)
