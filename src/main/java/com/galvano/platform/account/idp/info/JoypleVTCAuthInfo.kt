/*
 * Supplies VTC sign-in settings as an IIdpAuthInfo: the client id and client secret serve as
 * provider id and secret, with type VTC.
 */
package com.galvano.platform.account.idp.info

import com.galvano.platform.common.core.AuthType

class JoypleVTCAuthInfo(private val _clientId: String, private val _clientSecret: String) :
    IIdpAuthInfo {
    override val authProviderId: String
        get() = _clientId
    override val authProviderSecret: String
        get() = _clientSecret
    override val authType: AuthType
        get() = AuthType.VTC
}
