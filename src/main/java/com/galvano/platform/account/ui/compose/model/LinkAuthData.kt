/*
 * Pairs an optional AuthData with an optional JoypleService to describe one linked-account entry.
 * isLinked decides whether text shows the service id or the AuthData link prompt. When
 * isForceUnLinked is set, it overrides the service state, and isSettingBtn overrides the icon.
 */
package com.galvano.platform.account.ui.compose.model

import com.galvano.platform.R
import com.galvano.platform.account.JoypleDisplayType
import com.galvano.platform.account.model.JoypleService
import com.galvano.platform.common.database.LanguageDataAdapter

open class LinkAuthData(
    val authData: AuthData?,
    val joypleService: JoypleService? = null,
    val isSettingBtn: Boolean = false
) {
    var isForceUnLinked = false

    /**
     * isSettingBtn takes precedence over authData, and a null authData also falls back to the
     * settings drawable.
     */
    fun getIconRes(displayType: JoypleDisplayType = JoypleDisplayType.ICON): Int {
        if (isSettingBtn) {
            return R.drawable.logo_account_setting
        }

        return if (authData != null) {
            authData.getIconRes(displayType)
        } else R.drawable.logo_account_setting
    }

    val brandText: String = authData?.brandText ?: ""

    /**
     * Returns false when no service is set, since null == 1 is false.
     */
    open val isLinked: Boolean
        get() {
            if (isForceUnLinked) {
                return false
            }
            return joypleService?.isConnected() == 1
        }
    open val text: String
        get() {
            if (isLinked) {
                val id = joypleService?.serviceId ?: ""
                return if (id.isEmpty()) LanguageDataAdapter.GetInstance()
                    .getString("ui_profile_no_info") else id
            } else {
                return authData?.linkText ?: ""
            }
        }
}
