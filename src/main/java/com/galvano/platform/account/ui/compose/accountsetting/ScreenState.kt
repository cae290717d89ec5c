/*
 * Closed set of account-setting screens; the objects carry no data, while both EmailPwChange steps
 * carry an email, the second also prePassword.
 */
package com.galvano.platform.account.ui.compose.accountsetting

sealed class ScreenState {
    object Main : ScreenState()
    object Delete : ScreenState()
    object EmailJoin : ScreenState()
    object Linker : ScreenState()
    data class EmailPwChange1(val email: String) : ScreenState()
    data class EmailPwChange2(val email: String, val prePassword: String) : ScreenState()
}
