/*
 * Supplies Facebook sign-in settings as an IIdpAuthInfo: the app id serves as provider id, the
 * client token as secret, and the type is FACEBOOK.
 */
package com.galvano.platform.account.idp.info

import com.galvano.platform.common.core.AuthType

class JoypleFacebookAuthInfo(private val _facebookAppId: String, private val _facebookClientToken: String) :
    IIdpAuthInfo {
    override val authProviderId: String
        get() = _facebookAppId
    override val authProviderSecret: String
        get() = _facebookClientToken
    override val authType: AuthType
        get() = AuthType.FACEBOOK
}
