/*
 * States of an email login, sign-up and password-reset flow; most carry the entered email.
 */
package com.galvano.platform.account.ui.compose.login.email

/**
 * Sealed, so a when over them can be exhaustive.
 */
sealed class ScreenState {
    object Login1: ScreenState() // email 입력 전 상태
    data class Login2(val email: String): ScreenState() // email 입력 후 상태

    object Join: ScreenState()
    data class JoinPassword1(val email: String): ScreenState()
    data class JoinPassword2(val email: String): ScreenState()

    data class FindPassword(val email: String): ScreenState()

    data class FindPasswordComplete(val email: String): ScreenState()
}
