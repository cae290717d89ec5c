package com.galvano.platform.idp.google

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galvano.platform.account.idp.AuthClient
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.utils.MutexLock
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

/**
 * Google sign-in through Google's sign-in library: its sign-in screen gives the account, whose id
 * and ID token (for the server client id the game registered as JoypleGoogleAuthInfo) the account
 * login then sends.
 */
class AuthClientGoogle : AuthClient() {

  override val authType: AuthType
    get() = AuthType.GOOGLE

  override val isAccountLinkable: Boolean
    get() = true

  override val isAccountChangeable: Boolean
    get() = true

  override val idpUserId: String
    get() = _account?.id ?: ""

  override val idpImageUrl: String
    get() = _account?.photoUrl?.toString() ?: ""

  private lateinit var _client: GoogleSignInClient
  private var _account: GoogleSignInAccount? = null

  override fun init(activity: Activity): JoypleResult<Void> {
    val serverClientId = JoypleGameInfoManager.GetInstance().getIdpAuthInfo(authType).authProviderId
    _client = GoogleSignIn.getClient(activity, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
      .requestIdToken(serverClientId).build())
    return JoypleResult.GetSuccessResult()
  }

  override fun idpLogin(activity: Activity): JoypleResult<Void> {
    // The sign-in screen's answer comes to the UI thread; this waits for it.
    return MutexLock.CreateLock<JoypleResult<Void>>().run {
      activity.runOnUiThread {
        JoypleProxyActivity.RunJoypleActivity(activity, _client.signInIntent, object :
          JoypleProxyActivity.ActivityListenerOnActivityResult() {
          override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // A failed or backed-out sign-in, or one without an ID token, is the SDK's -145, which
            // authorize reports as Google's -528.
            val signIn = GoogleSignIn.getSignedInAccountFromIntent(data)
            _account = if (signIn.isSuccessful) signIn.result else null
            unlockWithContent(if (_account?.idToken.isNullOrEmpty()) {
              JoypleResult.GetFailResult(-145, signIn.exception?.message ?: "GOOGLE_SIGN_IN_FAILED")
            } else JoypleResult.GetSuccessResult())
          }
        })
      }
      lock()
      content as JoypleResult<Void>
    }
  }

  override fun idpAutoLogin(activity: Activity): JoypleResult<Void> {
    // The account that Google's library kept from the last sign-in, if any.
    _account = GoogleSignIn.getLastSignedInAccount(activity)
    return if (_account == null) JoypleResult.GetFailResult(-145, "GOOGLE_NOT_SIGNED_IN") else JoypleResult.GetSuccessResult()
  }

  override fun getAccountInfo(accountTaskType: AccountTaskType): Map<String, Any> {
    val accountInfo = HashMap<String, Any>()
    accountInfo["login_type"] = authType.loginType
    accountInfo["uid"] = idpUserId
    accountInfo["sns_key"] = _account?.idToken ?: ""
    return accountInfo
  }

  override fun authExpires(expires: Boolean) {
    // Google's sign-in ends only when the session must end.
    if (expires) {
      _client.signOut()
      _account = null
    }
  }

  override fun notifySessionStatus() {
    JoypleSharedPreferenceManager.setLoginType(
      JoypleGameInfoManager.GetInstance().mainContext,
      authType
    )
  }

  override fun setExtraData(bundle: Bundle?) = Unit
}
