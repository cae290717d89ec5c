/*
 * Checks email and password input and returns a localized message from LanguageDataAdapter, or
 * null when the value passes.
 */
package com.galvano.platform.account.ui.compose.utils

import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.JoypleUtil

object EmailUtils {
    /**
     * The empty check comes first, so an empty email gets the empty-field message and not the
     * invalid-format one.
     */
    fun getEmailValidationError(email: String): String? {
        return when {
            email.isEmpty() -> {
                LanguageDataAdapter.GetInstance().getString("errorui_common_emptyemail_label_title")
            }

            !JoypleUtil.isValidateEmailAddress(email) -> {
                LanguageDataAdapter.GetInstance().getString("errorui_common_invalidemail_label_title")
            }

            else -> {
                null
            }
        }
    }

    /**
     * Same order as the email check: empty first, then format through
     * JoypleUtil.isValidatePassword.
     */
    fun getPasswordValidationError(password: String): String? {
        return when {
            password.isEmpty() -> {
                LanguageDataAdapter.GetInstance().getString("errorui_common_emptypw_label_title")
            }

            !JoypleUtil.isValidatePassword(password) -> {
                LanguageDataAdapter.GetInstance().getString("errorui_common_invalidpw_label_title")
            }

            else -> {
                null
            }
        }
    }
}
