/*
 * Logs in again from the access and refresh tokens saved in shared preferences. idpLogin restores
 * the session from them, reads the login type the session then reports, and fetches the client for
 * that type so it can auto-login. That client is kept in _preClient, and authExpires is forwarded
 * to it. There is no account data of its own, so getAccountInfo returns an empty map.
 */
package com.galvano.platform.account.idp

import android.app.Activity
import android.os.Bundle
import com.galvano.platform.account.JoypleAuthService
import com.galvano.platform.account.JoypleSession
import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.ObjectUtils
import com.galvano.platform.playgame.JoypleGooglePlayGameService

class AuthClientRefreshToken : AuthClient() {

  override val authType: AuthType
    get() = AuthType.REFRESH_TOKEN

  override val isAccountLinkable: Boolean
    get() = false

  override val isAccountChangeable: Boolean
    get() = false

  override val idpUserId: String
    get() = ""

  override val idpImageUrl: String
    get() = ""

  private var _preClient: AuthClient? = null

  override fun init(activity: Activity) = JoypleResult.GetSuccessResult()

  override fun idpLogin(activity: Activity): JoypleResult<Void> {
    val accessToken = JoypleSharedPreferenceManager.getAccessToken(activity)
    val refreshToken = JoypleSharedPreferenceManager.getRefreshToken(activity)
    // Both tokens are required; if either is empty the login fails with -514 before any state is
    // touched.
    if (ObjectUtils.isEmpty(accessToken) || ObjectUtils.isEmpty(refreshToken)) {
      return JoypleResult.GetFailResult(
        -514,
        "CLIENT_AUTO_LOGIN_FAIL"
      )
    }
    DeviceUtilsManager.GetInstance().initialize(activity)
    JoypleSession.getInstance().restoreSessionByTokenInfo(accessToken, refreshToken)
    // preAuthType is read only after the session has been restored from the stored tokens.
    val preAuthType = JoypleSession.getInstance().loginType
    JoypleLogger.d("AuthClientRefreshToken2 preAuthType : $preAuthType")
    // A JoypleException here is swallowed and the login still succeeds, so _preClient may stay
    // unset.
    try {
      // The empty callback means the Play Games result never affects this login.
      JoypleGooglePlayGameService.getInstance().autoLogIn(activity) { }
      _preClient = JoypleAuthService.getInstance().getOrCreateAuthClient(
        activity,
        preAuthType
      )
      _preClient?.idpAutoLogin(activity)
    } catch (e: JoypleException) {
      // The restored session is kept even if the previous IdP client can't be set up.
    }
    return JoypleResult.GetSuccessResult()
  }

  override fun idpAutoLogin(activity: Activity) = JoypleResult.GetSuccessResult()

  override fun getAccountInfo(accountTaskType: AccountTaskType): Map<String, Any> {
    return LinkedHashMap()
  }

  /**
   * Does nothing unless idpLogin has set up a previous client.
   */
  override fun authExpires(expires: Boolean) {
    if (_preClient != null) {
      _preClient!!.authExpires(expires)
    }
  }

  override fun notifySessionStatus() = Unit

  override fun setExtraData(bundle: Bundle?) = Unit

  companion object {
    private const val TAG = "AuthClientRefreshToken2"
  }
}
