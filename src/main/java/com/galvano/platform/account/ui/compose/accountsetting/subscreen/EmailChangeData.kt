/*
 * Carries an email-change state, the email and an optional previous password.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

data class EmailChangeData (val state: EmailChangeState, val email: String, val prePassword: String = "")
