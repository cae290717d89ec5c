/*
 * Supplies Google sign-in settings as an IIdpAuthInfo: the server client id serves as provider id,
 * no secret is kept, and the type is GOOGLE.
 */
package com.galvano.platform.account.idp.info

import com.galvano.platform.common.core.AuthType

class JoypleGoogleAuthInfo(private val _serverClientId: String) :
    IIdpAuthInfo {
    override val authProviderId: String
        get() = _serverClientId
    override val authProviderSecret: String
        get() = ""
    override val authType: AuthType
        get() = AuthType.GOOGLE
}
