/*
 * Handles login with an existing email account, and it is linkable and changeable. Email and
 * password arrive through setExtraData and are placed into the map that getAccountInfo builds.
 * init and both login calls do nothing and report success, so these credentials reach the server
 * only through that map.
 */
package com.galvano.platform.account.idp

import android.app.Activity
import android.os.Bundle
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager

class AuthClientJoyple : AuthClient() {

  override val authType: AuthType
    get() = AuthType.EMAIL

  override val isAccountLinkable: Boolean
    get() = true

  override val isAccountChangeable: Boolean
    get() = true

  override val idpUserId: String
    get() = ""

  override val idpImageUrl: String
    get() = ""

  private var _email = ""
  private var _password = ""

  override fun init(activity: Activity) = JoypleResult.GetSuccessResult()

  override fun idpLogin(activity: Activity) = JoypleResult.GetSuccessResult()

  override fun idpAutoLogin(activity: Activity) = JoypleResult.GetSuccessResult()

  override fun getAccountInfo(accountTaskType: AccountTaskType): Map<String, Any> {
    // LINK sends the password under sns_key instead of pw.
    if (accountTaskType === AccountTaskType.LINK) {
      val accountInfo = HashMap<String, Any>()
      accountInfo["login_type"] = authType.loginType
      accountInfo["uid"] = _email
      accountInfo["sns_key"] = _password
      return accountInfo
    } else {
      // Non-link tasks send the same credentials twice, as uid/pw and as email/password, together
      // with login_type EMAIL and device_collect_state 1.
      val accountInfo = HashMap<String, Any>()
      accountInfo["login_type"] = authType.loginType
      accountInfo["uid"] = _email
      accountInfo["pw"] = _password
      accountInfo["device_collect_state"] = 1
      accountInfo["email"] = _email
      accountInfo["password"] = _password
      return accountInfo
    }
  }

  override fun authExpires(expires: Boolean) = Unit

  override fun notifySessionStatus() {
    JoypleSharedPreferenceManager.setLoginType(
      JoypleGameInfoManager.GetInstance().mainContext,
      authType
    )
  }

  /**
   * Missing values become "", so a null bundle clears previously set credentials.
   */
  override fun setExtraData(bundle: Bundle?) {
    _email = bundle?.getString("email") ?: ""
    _password = bundle?.getString("pw") ?: ""
  }
}
