/*
 * Supplies the guest identity provider, which has no external account, so its user id and image
 * URL are empty and it can be neither linked nor changed. Login needs only a device id, and
 * session notification saves GUEST as the login type.
 */
package com.galvano.platform.account.idp

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.utils.DeviceUtilsManager

class AuthClientGuest : AuthClient() {

  override val authType: AuthType
    get() = AuthType.GUEST

  override val isAccountLinkable: Boolean
    get() = false

  override val isAccountChangeable: Boolean
    get() = false

  override val idpUserId: String
    get() = ""

  override val idpImageUrl: String
    get() = ""

  override fun init(activity: Activity) = JoypleResult.GetSuccessResult()

  override fun idpLogin(activity: Activity): JoypleResult<Void> {
    // TextUtils.isEmpty treats both null and "" as missing, so a device without an id fails here
    // with -511 instead of going on to a guest login.
    if (TextUtils.isEmpty(DeviceUtilsManager.GetInstance().joypleDeviceId)) {
      return JoypleResult.GetFailResult(
        -511,
        "Unable to get device unique id. (Guest login requires device unique id."
      )
    }
    return JoypleResult.GetSuccessResult()
  }

  override fun idpAutoLogin(activity: Activity) = JoypleResult.GetSuccessResult()

  /**
   * The task type is ignored; the request map always has the single entry login_type from
   * AuthType.GUEST.
   */
  override fun getAccountInfo(accountTaskType: AccountTaskType): Map<String, Any> {
    val accountInfo = HashMap<String, Any>()
    accountInfo["login_type"] = authType.loginType
    return accountInfo
  }

  override fun authExpires(expires: Boolean) = Unit

  override fun notifySessionStatus() {
    JoypleSharedPreferenceManager.setLoginType(
      JoypleGameInfoManager.GetInstance().mainContext,
      authType
    )
  }

  override fun setExtraData(bundle: Bundle?) = Unit
}
