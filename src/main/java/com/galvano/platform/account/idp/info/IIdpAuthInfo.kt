package com.galvano.platform.account.idp.info

import com.galvano.platform.common.core.AuthType

/**
 * The sign-in settings that a game gives for one identity provider: its client id and secret.
 */
interface IIdpAuthInfo {
    val authProviderId: String
    val authProviderSecret: String
    val authType: AuthType
}
