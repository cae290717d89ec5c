/*
 * One login UI entry; authType converts loginTypeCode through AuthType.valueOf(Int) on each read.
 */
package com.galvano.platform.account

import com.galvano.platform.common.core.AuthType

data class JoypleUIInfo(
	val loginTypeCode: Int,
	val loginType: String,
	val displayType: JoypleDisplayType = JoypleDisplayType.BAR
) {
	val authType: AuthType
		get() = AuthType.valueOf(loginTypeCode)
}
