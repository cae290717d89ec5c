/*
 * Carries the email and password for creating a new email account. The credentials arrive only
 * through setExtraData, and getAccountInfo turns them into a request map whose keys depend on the
 * task type. Until setExtraData runs, both values are empty strings.
 */
package com.galvano.platform.account.idp

import android.app.Activity
import android.os.Bundle
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager

class AuthClientJoin : AuthClient() {

  override val authType: AuthType
    get() = AuthType.JOIN

  override val isAccountLinkable: Boolean
    get() = false

  override val isAccountChangeable: Boolean
    get() = false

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
    // For LINK the credentials are sent as an EMAIL login rather than under this client's JOIN
    // type, with the email as uid and the password as sns_key.
    if (accountTaskType === AccountTaskType.LINK) {
      val accountInfo = HashMap<String, Any>()
      accountInfo["login_type"] = AuthType.EMAIL.loginType
      accountInfo["uid"] = _email
      accountInfo["sns_key"] = _password
      return accountInfo
    }
    // Other tasks get email, pw and device_collect_state 1, with no login_type entry.
    val accountInfo = HashMap<String, Any>()
    accountInfo["email"] = _email
    accountInfo["pw"] = _password
    accountInfo["device_collect_state"] = 1
    return accountInfo
  }

  override fun authExpires(expires: Boolean) = Unit

  /**
   * Saves EMAIL, not JOIN, as the login type, so the new session is recorded as an email login.
   */
  override fun notifySessionStatus() {
    JoypleSharedPreferenceManager.setLoginType(
      JoypleGameInfoManager.GetInstance().mainContext,
      AuthType.EMAIL
    )
  }

  /**
   * A null bundle or a missing key resets the field to "" instead of keeping an older value.
   */
  override fun setExtraData(bundle: Bundle?) {
    _email = bundle?.getString("email") ?: ""
    _password = bundle?.getString("pw") ?: ""
  }
}
