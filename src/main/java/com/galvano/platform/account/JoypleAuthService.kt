/*
 * Handles account sign-in, account linking, logout, withdrawal and the related profile,
 * customer-service and consent screens by handing each request to an AuthClient picked by
 * AuthType. Clients are created lazily and cached per type, so later calls reuse them. The login,
 * link and logout paths record the active type, and logout and withdraw then look up their client
 * by that type. Most public calls wrap their work in runApi, runApiWithErrData or runActivity and
 * report through a result callback. The verify and merge calls depend on an earlier link failure
 * having recorded a pending type. Screen flows launch an activity and turn its result codes and
 * extras into JoypleResult values.
 */
package com.galvano.platform.account

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import com.galvano.platform.Joyple
import com.galvano.platform.account.china.JoypleChinaImpl
import com.galvano.platform.account.china.JoypleChineseRealNameInfo
import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.account.idp.AuthClient
import com.galvano.platform.account.idp.AuthClientGuest
import com.galvano.platform.account.idp.AuthClientJoin
import com.galvano.platform.account.idp.AuthClientJoyple
import com.galvano.platform.account.idp.AuthClientRefreshToken
import com.galvano.platform.account.model.ExistUser
import com.galvano.platform.account.model.JProfileUIState
import com.galvano.platform.account.model.local.JoypleData
import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.account.net.Profile
import com.galvano.platform.account.ui.JoypleCustomerServiceActivity
import com.galvano.platform.account.ui.JoypleMainActivity
import com.galvano.platform.account.ui.compose.ComposeMainActivity
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.JoypleLoadingManager
import com.galvano.platform.common.JoypleStatusManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.AuthType.*
import com.galvano.platform.common.core.IJoypleResultCallback
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.internal.image.JoypleMediaStore2
import com.galvano.platform.common.internal.net.http.HttpRequest
import com.galvano.platform.common.internal.net.http.HttpRequestType
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.permission.JoyplePermissionInfo
import com.galvano.platform.common.permission.PermissionStatus
import com.galvano.platform.common.server.JoypleServer
import com.galvano.platform.common.utils.CryptoUtil
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.JoypleUtils.runActivity
import com.galvano.platform.common.utils.JoypleUtils.runApi
import com.galvano.platform.common.utils.JoypleUtils.runApiWithErrData
import com.galvano.platform.common.utils.JoypleUtils.throwException
import com.galvano.platform.common.utils.MessageUtils
import com.galvano.platform.common.utils.ObjectUtils
import com.galvano.platform.common.webview.JoypleWebViewManager
import com.galvano.platform.message.JoypleMessageService
import com.galvano.platform.playgame.JoypleGooglePlayGameService
import com.galvano.platform.user.JoypleUserServiceNew
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Reached only through the companion's lazy instance, so the cached clients and the flags below
 * are shared by every caller in the process.
 */
class JoypleAuthService private constructor() {

    /**
     * Holds one client per AuthType, added only after its init succeeds; AUTO_LOGIN and
     * REFRESH_TOKEN share a client class but get separate entries.
     */
    private val _authClientMap: MutableMap<AuthType, AuthClient> = mutableMapOf()
    /**
     * Type whose client logout and withdraw use; login, linkService, loginWithToken and
     * requestMergeAccount set it, and a value of null makes getAuthClient throw -540.
     */
    private var _currentAuthType: AuthType? = null
    /**
     * Set when linkService fails with -121 or -122, read by requestVerifyAccount and
     * requestMergeAccount, and cleared only after a successful merge.
     */
    private var _verifyAccoutAuthType: AuthType? = null;
    /**
     * Userkey taken from the last requestVerifyAccount response; requestMergeAccount needs it to
     * be non-empty and resets it to "" once the merge succeeds.
     */
    private var _verifiedUserkey = ""
    /**
     * Every Chinese real-name call below is forwarded unchanged to this single delegate.
     */
    private val _chinaImpl: JoypleChinaImpl = JoypleChinaImpl()
    /**
     * Becomes true once the ad consent notice is confirmed, so the notice shows at most once until
     * logout resets it.
     */
    private var _isShowKRAdPushUI: Boolean = false

    /**
     * 연결된 서비스가 페이스북뿐인 사용자인지 확인합니다.
     */
    private fun checkFacebookLoginRestriction(): Boolean{
        val facebookLoggedIn = "FACEBOOK".lowercase()
        var flagFacebookLogin = false;
        var flagAnotherLogin = false;

        // Walks every linked service, setting one flag for a "facebook" entry and another for any
        // other type.
        val services = Profile.services
        for(service in services){
            if(service.serviceType == facebookLoggedIn){
                JoypleLogger.d("JoypleAuthService Facebook Linked User Found")
                flagFacebookLogin = true;
            }else{
                JoypleLogger.d("JoypleAuthService Another Auth Linked User Found")
                flagAnotherLogin = true;
            }
        }
        // Restricted only with facebook and nothing else: [facebook] gives true, [facebook,
        // google] gives false, and an empty list gives false because neither flag is set.
        return (flagFacebookLogin && !flagAnotherLogin)
    }

    fun getAccessToken(): String{
        // Reads the live session rather than stored preferences and returns "" while the session
        // is closed.
        return if(isLoggedIn()) JoypleSession.getInstance().accessToken else ""
    }

    fun getCurrentAuthType(): AuthType?{
        // Reports the session's own login type, which can differ from _currentAuthType, and
        // returns null while the session is closed.
        return if(JoypleSession.getInstance().isOpened) JoypleSession.getInstance().loginType else null
    }

    fun getRefreshToken(): String{
        return if(isLoggedIn()) JoypleSession.getInstance().refreshToken else ""
    }

    fun getIDPImageURL(activity: Activity, authType: AuthType, callback: (result: JoypleResult<String>) -> Unit){
        runApi(activity, {
            val authClient = getOrCreateAuthClient(activity,authType)
            val url = authClient.getIdpImageUrl(activity)
            JoypleResult.onSuccess(callback, url)
        },{ errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    fun hasAccessToken(activity: Activity): Boolean{
        // True only when both the stored access token and the stored refresh token are non-empty;
        // login and loginByUI use it to decide whether AUTO_LOGIN can be tried.
        val accessToken = JoypleSharedPreferenceManager.getAccessToken(activity)
        return !ObjectUtils.isEmpty(accessToken) && !ObjectUtils.isEmpty(
            JoypleSharedPreferenceManager.getRefreshToken(activity))
    }

    fun isAlreadyLogin(activity: Activity): Boolean{
        return JoypleSharedPreferenceManager.getAlreadyLoginStatus(activity)
    }

    fun isGuestUser(activity: Activity): Boolean{
        // Besides answering, this resets the stored guest flag to false whenever tokens are
        // missing, so a stale guest flag cannot outlive the tokens.
        return if(!hasAccessToken(activity)) {
            JoypleSharedPreferenceManager.setIsGuest(activity, false)
            false
        } else JoypleSharedPreferenceManager.getIsGuest(activity)
    }

    fun isLoggedIn(): Boolean{
        return JoypleSession.getInstance().isOpened
    }

    fun linkServiceWithAuthType(activity: Activity, authType: AuthType, callback: (result: JoypleResult<Void>) -> Unit){
        linkService(activity, authType, null, callback)
    }

    /**
     * 실명 정보 존재 여부를 조회합니다.
     *
     * @param countryCode : 국가 코드
     * @param callback : 요청 결과를 반환합니다. (성공 : JSONObject, 실패 : 실패 사유)
     */
    fun requestExistRealName(countryCode : String, callback: (result: JoypleResult<JSONObject?>) -> Unit){

        // Passes no activity, so the call runs without an Activity reference; any failure from
        // throwException reaches the error lambda.
        runApi(null, {

            val result = throwException(JoypleAccountAPINew.requestExistRealName(countryCode))

            JoypleResult.onSuccess(callback, result.content)
        }, { errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage) })
    }


    private fun login(activity: Activity, type: AuthType, extraData: Bundle?, callback: (result: JoypleResult<Void>) -> Unit){
        runApiWithErrData(activity, {
            // Fails fast with -514 before any client is created, so AUTO_LOGIN never reaches
            // AuthClientRefreshToken without both stored tokens.
            if (type == AUTO_LOGIN && !hasAccessToken(activity)) {
                throw JoypleException(-514, "CLIENT_AUTO_LOGIN_FAIL")
            }

            // Extra data (email and password, or an IdP token) must be set on the client before
            // authorize reads it.
            val authClient = getOrCreateAuthClient(activity,type)
            extraData?.let { authClient.setExtraData(it) }

            authClient.authorize(activity)
            // Recorded only after authorize returns without throwing, so a failed login leaves the
            // previous type in place.
            _currentAuthType = type

            // Only auto login with the restriction UI enabled takes this path, and
            // showFacebookRestrictionUI reports success itself; the other path shows pending
            // policy toasts and then succeeds.
            if (type == AUTO_LOGIN && JoypleGameInfoManager.GetInstance().isEnableFBRestrictionUI()) {
                showFacebookRestrictionUI(activity, callback)
            } else {
                showPolicyToast(activity)
                JoypleResult.onSuccess(callback)
            }
            return@runApiWithErrData
        },{ errorCode: Int, errorMessage: String, errorData: JSONObject? ->
            if (errorCode == -561) {
                // For -561 the client of this type is logged out and the type cleared. A
                // ComposeMainActivity then clears its view models and recreates itself on the UI
                // thread, leaving the callback to that screen; any other activity opens the login
                // UI with the same callback.
                runApi(null, {

                    val authClient = getAuthClient(type)
                    authClient.logout(activity)
                    _currentAuthType = null
                    if(activity is ComposeMainActivity){
                        JoypleLoadingManager.GetInstance().setRunJoypleUI(true)
                        activity.runOnUiThread {
                            activity.viewModelStore.clear()
                            activity.recreate()
                        }
                    }else {
                        loginByUI(activity, JoypleUIType.LOGIN_UI, callback)
                    }
                }, { errorCode: Int, errorMessage: String ->
                    JoypleResult.onError(callback, errorCode, errorMessage) })
            } else if(errorCode == -562){
                // For -562 the client is logged out, then the error is reported:
                // ComposeMainActivity receives the original code, and any other activity receives
                // -501 with the original message and data.
                runApi(activity, {

                    val authClient = getAuthClient(type)
                    authClient.logout(activity)
                    _currentAuthType = null
                    if(activity is ComposeMainActivity){
                        JoypleResult.onError(callback, errorCode, errorMessage, errorData)
                    }else{
                        JoypleResult.onError(callback, -501, errorMessage, errorData)
                    }
                }, { errorCode: Int, errorMessage: String ->
                    JoypleResult.onError(callback, errorCode, errorMessage) })
                return@runApiWithErrData
            }else if(errorCode == -222 || errorCode == -221
                || errorCode == -127) {
                // Stores the failing type first, because revokeWithdrawal later logs in again with
                // it.
                JoypleGameInfoManager.GetInstance().setRevokeWithdrawalAuthType(type)
                if(!JoypleGameInfoManager.GetInstance().isEnableRevokeWithdrawalUI()) {
                    JoypleResult.onError(callback, errorCode, errorMessage, errorData)
                    return@runApiWithErrData
                }
                // Reached only when the revoke-withdrawal UI is enabled; the dialogs there finish
                // the callback.
                showRevokeWithdrawalFlow(activity, errorCode, errorMessage, errorData, type, callback)
            }else if ( errorCode == -152){
                // For -152 the server is asked whether the user already exists: if so the login UI
                // opens; if not, or if the check fails, login restarts as GUEST with the same
                // callback.
                checkExistUserWithJdid(activity) { result ->
                    if (result.isSuccess && result.content != null && result.content!!.IsExistUserAll() ) {
                        JoypleLogger.d("JoypleAuthService loginByQuick(checkExistUserWithJdid :: LoginUI)")
                        loginByUI(activity, JoypleUIType.LOGIN_UI, callback)
                    }else{
                        JoypleLogger.d("JoypleAuthService loginByQuick(GUEST)")
                        login(activity, GUEST, null, callback)
                    }
                }
            } else {
                // Any other code goes to the caller unchanged, error data included.
                JoypleResult.onError(callback, errorCode, errorMessage, errorData)
            }
        })
    }

    private fun loginByQuickInternal(activity: Activity, callback: (result: JoypleResult<Void>) -> Unit) {
        // Chooses a route in order: stored tokens lead to AUTO_LOGIN, a stored already-logged-in
        // flag opens the login UI, and otherwise Google Play Games and then the existing-user
        // check decide.
        if(hasAccessToken(activity)){
            JoypleLogger.d("JoypleAuthService loginByQuick(AUTO_LOGIN)")
            login(activity, AUTO_LOGIN, null, callback)
        }else if(isAlreadyLogin(activity)){
            JoypleLogger.d("JoypleAuthService loginByQuick(isAlreadyLogin :: LoginUI)")
            loginByUI(activity, JoypleUIType.LOGIN_UI, callback)
        } else {
            // The PGS result is never null (requestLoginStateByPGS turns null into false), so only
            // a successful true goes to GOOGLE_PLAY and everything else falls through to the
            // existing-user check.
            requestLoginStateByPGS(activity) { result ->
                if (result.isSuccess && result.content != false) {
                    //GOOGLE_PLAY
                    login(activity, GOOGLE_PLAY, null, callback)
                }
                else {
                    checkExistUserWithJdid(activity) { result ->
                        if (result.isSuccess && result.content != null && result.content!!.IsExistUserAll() ) {
                            JoypleLogger.d("JoypleAuthService loginByQuick(checkExistUserWithJdid :: LoginUI)")
                                loginByUI(activity, JoypleUIType.LOGIN_UI, callback)
                        } else {
                            JoypleLogger.d("JoypleAuthService loginByQuick(GUEST)")
                            login(activity, GUEST, null, callback)
                        }
                    }
                }
            }
        }
    }

    @Throws(JoypleException::class)
    fun getOrCreateAuthClient(activity: Activity, authType: AuthType) : AuthClient {
        // A cached client is returned as is, with no second init call.
        _authClientMap[authType]?.let { return it as AuthClient }

        val authClient = createAuthClient(authType)
        // throwException raises the init failure before the client is cached, so a failed init is
        // retried on the next call.
        throwException(authClient.init(activity))

        _authClientMap[authType] = authClient
        return authClient
    }

    @Throws(JoypleException::class)
    private fun getAuthClient(type: AuthType?) : AuthClient {
        // A null type, or a type with no cached client, fails with -540, so logout and withdraw
        // need an earlier successful login or link.
        return (_authClientMap[type] ?: throw JoypleException(-540,"authClient not connected yet!")) as AuthClient
    }

    @Throws(JoypleException::class)
    private fun createAuthClient(type: AuthType): AuthClient {
        return when(type){
            // Built-in clients are constructed directly; the IdP clients below are loaded by class
            // name, so their modules need only be on the classpath.
            AUTO_LOGIN, REFRESH_TOKEN -> AuthClientRefreshToken()
            EMAIL,JOYPLE -> AuthClientJoyple()
            GUEST -> AuthClientGuest()
            JOIN -> AuthClientJoin()
            // A class that is not on the classpath makes Class.forName throw, so the error depends
            // on which IdP modules are bundled.
            GOOGLE -> createAuthClientWithClassName("com.galvano.platform.idp.google.AuthClientGoogle")
            APPLE -> createAuthClientWithClassName("com.galvano.platform.idp.apple.AuthClientApple")
            FACEBOOK -> createAuthClientWithClassName("com.galvano.platform.idp.facebook.AuthClientFacebook")
            GOOGLE_PLAY -> createAuthClientWithClassName("com.galvano.platform.idp.google.play.AuthClientGooglePlay")
            VTC -> createAuthClientWithClassName("com.galvano.platform.idp.vtc.AuthClientVTC")
            LINE -> createAuthClientWithClassName("com.galvano.platform.idp.line.AuthClientLine")
            X -> createAuthClientWithClassName("com.galvano.platform.idp.x.AuthClientX")
            CRUNCHYROLL -> createAuthClientWithClassName("com.galvano.platform.idp.crunchyroll.AuthClientCrunchyroll")
            DISCORD -> createAuthClientWithClassName("com.galvano.platform.idp.discord.AuthClientDiscord")
            else -> throw JoypleException(-544, "Not found AuthType")
        }
    }

    private fun checkJoypleProvider(activity: Activity): Boolean {
        var hasProvider = false
        try {

            val packageName = activity.packageName
            // Looks for a provider whose authority is the package name plus ".joyplefileprovider";
            // for package com.example.game that is com.example.game.joyplefileprovider.
            val pInfo = activity.packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS)
            for (info in pInfo.providers ?: emptyArray()) {
                // The first match ends the loop; a missing package or a null provider array leaves
                // the result false.
                if (info.authority == "${packageName}.joyplefileprovider") {
                    hasProvider = true
                    break
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return hasProvider
    }

    @Throws(Exception::class)
    private fun createAuthClientWithClassName(className: String): AuthClient{
        // Needs a public no-argument constructor; the instance is cast to AuthClient, which fails
        // if the class does not implement it.
        val clazz = Class.forName(className)
        return clazz.getConstructor().newInstance() as AuthClient
    }

    fun linkServiceWithGuestByUI(
        activity: Activity,
        callback: (result: JoypleResult<JProfileUIState>) -> Unit
    ) {
        val type = JoypleUIType.ACCOUNT_SETTING_UI

        // Rejected before any UI is shown when the stored tokens or guest flag say the user is not
        // a guest.
        if (!isGuestUser(activity)) {
            JoypleLogger.e("JoypleAuthServicelinkServiceByUI API can be called only Guest")
            JoypleResult.onError(callback, -400, "Not found API resource path.")
            return
        }

        runActivity(activity,{
            // The session is restored from token info and the profile synced before the screen
            // opens, so the account screen has current data.
            JoypleSession.getInstance().restoreSessionByTokenInfo()
            throwException(JoypleUserServiceNew.getInstance().requestProfileSync(activity))

            val data = Bundle()
            data.putInt(JOYPLE_MAIN_UI_TYPE, type.loginUIType)
            Intent( activity, JoypleMainActivity::class.java )
                .apply {
                    putExtras(data)
                }

        }, { requestCode: Int, resultCode: Int, data: Intent? ->
            data?.let {
                // An "error" bundle in the result Intent takes priority over the result code;
                // missing fields fall back to -500 and "CLIENT_ON_ERROR".
                if(it.hasExtra("error")){
                    val errData = it.extras?.getBundle("error")
                    val errorCode = errData?.getInt("errorCode", -500) ?: -500
                    val errorMessage = errData?.getString("errorMsg", "CLIENT_ON_ERROR") ?: "CLIENT_ON_ERROR"
                    JoypleResult.onError(callback,errorCode, errorMessage)
                    return@runActivity
                }
            }
            val result: JProfileUIState
            // Converts the returned code into a UI state: 15004 gives WITHDRAW, 15009 gives
            // DUPLICATE_ACCOUNT carrying the "data" extra (or ""), and anything else gives CLOSED.
            when(requestCode)
            {
                15004 ->
                    result = JProfileUIState(JProfileUIState.UIStateType.WITHDRAW)

                15009 ->
                {
                    result = JProfileUIState(JProfileUIState.UIStateType.DUPLICATE_ACCOUNT)
                    var errorData = data?.getStringExtra("data") ?: ""
                    result.setUiStateData(errorData)
                }
                else -> result = JProfileUIState(JProfileUIState.UIStateType.CLOSED)
            }

            JoypleResult.onSuccess(callback, result)

        }, {requestCode: Int, errorMessage: String ->
            val msg = LanguageDataAdapter.GetInstance().getLocalizeString("ui_main_default_error")
            // The launch failure is reported with the localized default error text in place of the
            // original message.
            JoypleResult.onError(callback, requestCode, msg!!)
        })
    }

    fun linkServiceWithEmail(activity: Activity, email: String?, pwd: String?, callback: (result: JoypleResult<Void>) -> Unit){
        val extraData = Bundle()
        extraData.putString("email",email)
        extraData.putString("pw", pwd)
        linkService(activity, EMAIL, extraData, callback)

    }

    @Suppress("DEPRECATION")
    private fun linkService(activity: Activity, type: AuthType, extraData: Bundle?, callback: (result: JoypleResult<Void>) -> Unit){
        runApi(activity, {
            // Linking attaches a new IdP to the signed-in account, so an open session is required.
            if (!isLoggedIn())
                throw JoypleException(-540, "CLIENT_NOT_LOGGED_IN")

            val authClient = getOrCreateAuthClient(activity,type)
            extraData?.let{ authClient.setExtraData(it) }
            authClient.linkService(activity)
            _currentAuthType = type

            JoypleResult.onSuccess(callback)
        },{ errorCode: Int, errorMessage: String ->
            if (errorCode == -122 || errorCode == -121) {
                // Only these two codes record the type, which enables the follow-up
                // requestVerifyAccount and requestMergeAccount calls.
                _verifyAccoutAuthType = type
            }
            JoypleResult.onError(callback,errorCode, errorMessage)
        })
    }

    fun loginByQuick(activity: Activity, callback: (result: JoypleResult<Void>) -> Unit) {
        // Wraps the quick login so that two login errors become a second attempt through the login
        // UI and every other result passes through.
        loginByQuickInternal(activity){ result: JoypleResult<Void> ->

            if(!result.isSuccess) {
                // -104 and -105 each pick a localized message; -105 overrides the default key.
                if (result.errorCode == -104 || result.errorCode == -105) {
                    var msg =
                        LanguageDataAdapter.GetInstance().getLocalizeString("errorui_unregistered_account")
                    if (result.errorCode == -105) {
                        msg =
                            LanguageDataAdapter.GetInstance().getLocalizeString("errorui_login_block_label_title")
                    }
                    // The login UI opens from the toast's completion lambda, after the message has
                    // been shown, and finishes the original callback.
                    MessageUtils.toast(activity, msg, false) {
                        loginByUI(activity, JoypleUIType.LOGIN_UI, callback)
                    }
                } else {
                    JoypleResult.onError(
                        callback,
                        result.errorCode,
                        result.errorMessage,
                        result.errorData
                    )
                }
            } else {

                JoypleResult.onSuccess(callback)
            }
        }
    }

    @JvmOverloads
    fun loginByUI(activity: Activity, joypleUiType: JoypleUIType, callback: (result: JoypleResult<Void>) -> Unit) {
        // AUTO_LOGIN with stored tokens skips the UI and logs in directly; without tokens it falls
        // through and shows the login screen.
        if (joypleUiType == JoypleUIType.AUTO_LOGIN && hasAccessToken(activity)) {
            login(activity, AUTO_LOGIN, null, callback)
            return
        }

        runActivity(activity,{
            JoypleStatusManager.GetInstance().notityStatus( JoypleStatusManager.Status.JOYPLE_AUTH_SHOW )
            val data = Bundle()
            // The screen has no separate auto-login mode, so AUTO_LOGIN opens the ordinary
            // LOGIN_UI.
            if (joypleUiType == JoypleUIType.AUTO_LOGIN)
                data.putInt(JOYPLE_MAIN_UI_TYPE, JoypleUIType.LOGIN_UI.loginUIType)
            else
                data.putInt(JOYPLE_MAIN_UI_TYPE, joypleUiType.loginUIType)
            val intent = Intent(activity, ComposeMainActivity::class.java )
            intent.putExtras( data )
            return@runActivity intent
        },{ requestCode: Int, resultCode: Int, data: Intent? ->
            if (requestCode == 15010 ) {
                // Request code 15010 counts as a successful login, shown after any pending policy
                // toasts.
                showPolicyToast(activity)

                JoypleResult.onSuccess(callback)
            } else if ( requestCode == 15012) {
                // With no extras the code is -501; with extras but no "error_code" the default is
                // -1.
                val errorCode = if (data?.extras != null) data.extras!!.getInt("error_code", -1) else -501
                // The "USER_LOGIN_CANCELED" fallback applies only when there are no extras,
                // because getString with a default returns "" when the key is missing.
                val errorMessage =
                    (data?.extras?.getString("error_msg", "")
                        ?: "USER_LOGIN_CANCELED")

                var errorData = ""
                if(data != null && data.extras != null){
                    errorData = data.extras!!.getString("error_data", "") ?: ""
                }

                // Error data is attached only when the screen returned a non-empty string, which
                // is parsed into a JSONObject.
                if(errorData.isNullOrEmpty()){
                    JoypleResult.onError(callback, errorCode, errorMessage)
                }else{
                    JoypleResult.onError(callback, errorCode, errorMessage, JSONObject( errorData ))
                }

            } else if( requestCode == 15021) {

                // Request code 15021 re-checks the linked services; a user who is not restricted
                // finishes with success, and request codes other than 15010, 15012 and 15021
                // invoke no callback here.
                if(!checkFacebookLoginRestriction()){
                    JoypleResult.onSuccess(callback)
                    return@runActivity
                }

                val type = JoypleUIType.FACEBOOK_RESTRICTION_LINK_UI
                val data = Bundle()
                data.putInt(JOYPLE_MAIN_UI_TYPE, type.loginUIType)
                val intent = Intent( activity, JoypleMainActivity::class.java )
                intent.putExtras( data )
                JoypleLoadingManager.GetInstance().setRunJoypleUI(true)
                // The link screen runs through the proxy activity, and its Intent result is cast
                // and passed on as the login result.
                JoypleProxyActivity.RunJoypleActivity(activity, intent) { joypleResult: JoypleResult<Intent> -> callback(joypleResult as JoypleResult<Void>) }
            }

        },{ errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    fun loginWithEmail(activity: Activity, email: String?, password: String?, callback: (result: JoypleResult<Void>) -> Unit){

        // The "email" and "pw" keys match those in linkServiceWithEmail; the client that reads
        // them is set up by login.
        val extraData = Bundle()
        extraData.putString("email",email)
        extraData.putString("pw", password)
        JoypleLogger.d("JoypleAuthService loginWithEmail")
        login(activity, EMAIL, extraData, callback)
    }

    fun loginWithJoin(activity: Activity, email: String?, password: String?, callback: (result: JoypleResult<Void>) -> Unit){
        val extraData = Bundle()
        extraData.putString("email",email)
        extraData.putString("pw", password)
        JoypleLogger.d("JoypleAuthService loginWithJoin")

        login(activity, JOIN, extraData, callback)
    }

    fun loginWithType(activity: Activity, authType: AuthType, callback: (result: JoypleResult<Void>) -> Unit){
        JoypleLogger.d("JoypleAuthService loginWithType { $authType }")
        login(activity, authType, null, callback)
    }

    fun logout(activity: Activity, callback: (result: JoypleResult<Void>) -> Unit){
        runApi(activity, {
            if(!isLoggedIn()) {

                throw JoypleException(-540, "This service requires login!!")
            }

            // Uses the client recorded at login or link, not the session's loginType, then clears
            // the type and the ad-notice flag so the next user sees the notice again.
            getAuthClient(_currentAuthType).logout(activity)
            _currentAuthType = null
            _isShowKRAdPushUI = false

            JoypleResult.onSuccess(callback)
        },{ errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    /**
     * 이메일 계정에 대한 관리 기능을 요청합니다.
     *
     * EMAIL_FIND_PASSWD : 비밀번호 찾기 요청
     * EMAIL_CHANGE_PASSWORD : 비밀번호 변경
     * EMAIL_CHECK_PASSWORD : 비밀번호 확인
     * EMAIL_DUPLICATE : 이메일 주소 중복 검사
     *
     * @param activity : Activity
     * @param operationType : 요청할 동작
     * @param email : 입력한 이메일 주소
     * @param password : 입력한 이메일 암호
     * @param callback : 요청 결과를 반환합니다.
     */
    @JvmOverloads
    fun managementEmailAccount(activity: Activity, operationType: EmailOperationType, email: String?, password: String?, callback: (result: JoypleResult<Void>) -> Unit){

        JoypleLogger.d("JoypleAuthService managementEmailAccount 2")
        runApi(activity, {
            // Each branch throws on server failure; only a run with no exception reaches the
            // shared success call.
            when (operationType) {
                EmailOperationType.EMAIL_CHANGE_PASSWORD -> throwException(JoypleAccountAPINew.requestEditPassword( password ) )
                EmailOperationType.EMAIL_CHECK_PASSWORD -> throwException( JoypleAccountAPINew.requestCheckPassword(password) )
                EmailOperationType.EMAIL_DUPLICATE -> {
                    val param = HashMap<String, Any>()
                    // The value 3 is sent as is for login_type together with the email, or "" when
                    // it is null.
                    param["login_type"] = 3
                    param["email"] = email ?: ""

                    val result = throwException( JoypleAccountAPINew.requestCheckAccount(HttpRequestType.COMMON, param))

                    val resultJO = result.content
                    // optInt returns 0 when "game_exists" is missing, so only an explicit 1 is
                    // treated as a duplicate and turned into -113.
                    if(resultJO != null && resultJO.optInt("game_exists") == 1){
                        throw JoypleException(-113, "DUPLICATED_EMAIL")
                    }
                }
                EmailOperationType.EMAIL_FIND_PASSWD -> throwException( JoypleAccountAPINew.requestFindPassword( email ) )
            }

            JoypleResult.onSuccess(callback)

        },{ errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    /**
     * IDP 로그인만 진행합니다.
     *
     * @param activity : Activity
     * @param authType : AuthType
     * @param callback : 요청 결과를 반환합니다.
     */
    @JvmOverloads
    fun onlyIDPLogin(activity: Activity, authType: AuthType, callback: (result: JoypleResult<Void>) -> Unit){
        runApi(activity, {
            // Runs only the IdP step through the client; it does not set _currentAuthType, so
            // logout and withdraw do not use this client.
            val authClient = getOrCreateAuthClient(activity,authType)
            authClient.onlyIDPLogin(activity)

            JoypleResult.onSuccess(callback)
        },{ errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    fun resetGuest(activity: Activity,callback: (result: JoypleResult<Void>) -> Unit){
        runApi(activity, {
            // Both checks run before the server call, so a signed-in non-guest gets -500 without
            // the reset request being sent.
            if(!isLoggedIn()) throw JoypleException(
                -540, "CLIENT_AUTO_LOGIN_FAIL")
            if(!isGuestUser(activity)) throw JoypleException(
                -500, "CLIENT_NOT_GUEST_USER")

            // Local data is cleared and the session expired only after the server reset succeeds.
            throwException( JoypleAccountAPINew.requesResetGuest() )

            JoypleData.getInstance().clear()
            JoypleSession.getInstance().expires()

            JoypleResult.onSuccess(callback)
        },{ errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    /**
     * 탈퇴 신청을 철회하고 다시 로그인합니다.
     *
     * @param activity : Activity
     * @param uid: 복구할 uid
     * @param callback : 요청 결과를 반환합니다. (성공 : 성공, 실패 : 실패 사유)
     */
    fun revokeWithdrawal(activity: Activity, uid: String, callback: (result: JoypleResult<Void>) -> Unit) {
        runApi(activity, {
            // The result is checked by hand rather than through throwException, so a failure is
            // reported directly and the login step is skipped.
            val result: JoypleResult<JSONObject?> = JoypleAccountAPINew.requestRevokeWithdrawal(uid)
            if (!result.isSuccess) {
                JoypleResult.onError(callback,result.errorCode, result.errorMessage)
                return@runApi
            }
            var token = result.content?.optString("token")
            var refreshToken = result.content?.optString("refresh_token")
            // Logs in with the type stored when a login failed with -222, -221 or -127; calling
            // this before such a failure leaves nothing for the `!!` to read.
            loginWithToken(activity, JoypleGameInfoManager.GetInstance().getRevokeWithdrawalAuthType()!!,  token, refreshToken) { result ->
                if(result.isSuccess) {
                    JoypleResult.onSuccess(callback)
                } else {
                    JoypleResult.onError(callback,result.errorCode, result.errorMessage)
                }
            }
        },{ errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    /**
     * 탈퇴 관련 로그인 오류에 따라 안내 팝업을 표시합니다.
     * -222, -221 : 복구 안내 후 고객센터 연결
     * -127 : 탈퇴 철회 요청 후 재로그인
     */
    private fun showRevokeWithdrawalFlow(activity: Activity, errorCode: Int, errorMessage: String, errorData: JSONObject?, type: AuthType, callback: (result: JoypleResult<Void>) -> Unit) {
        val languageAdapter = LanguageDataAdapter.GetInstance()
        // Codes other than -222, -221 and -127 return without calling the callback; login only
        // calls this for those three.
        if (errorCode != -222 && errorCode != -221) {
            if (errorCode != -127) {
                return
            }
            val guide = languageAdapter.getLocalizeString("auth_withdrawn_account_status_guide")
            // org.json optString gives "" for a missing key, and the elvis covers null errorData,
            // so either gap ends in -611.
            val uid = errorData?.optString("uid") ?: ""
            val purgeDate = errorData?.optString("purge_date") ?: ""
            if (uid.isEmpty() || purgeDate.isEmpty()) {
                JoypleResult.onError(callback, -611, "JOYPLE_SERVER_JSON_PARSE_ERROR")
                return
            }
            // Every "{}" in the guide is replaced by the purge date; for "until {}" and purge date
            // D the text becomes "until D".
            val content = guide!!.replace("{}", purgeDate)
            JoypleDialog.Builder(activity)
                .setTitle(languageAdapter.getLocalizeString("auth_withdrawal_cancel"))
                .setMainContent(content)
                .setPositiveButton(languageAdapter.getLocalizeString("auth_withdrawal_cancel")) { _, _ ->
                    runApi(activity, {
                        // Pressing the positive button revokes the withdrawal, logs in again with
                        // the returned tokens and the failing type, and reports success only after
                        // the confirmation dialog is acknowledged.
                        val result: JoypleResult<JSONObject?> = JoypleAccountAPINew.requestRevokeWithdrawal(uid)
                        if (!result.isSuccess) {
                            MessageUtils.toast(activity, languageAdapter.getLocalizeString("ui_main_default_error"))
                            JoypleResult.onError(callback, result.errorCode, result.errorMessage)
                            return@runApi
                        }
                        val token = result.content?.optString("token")
                        // loginWithToken itself rejects a missing token or refresh token with
                        // -611.
                        loginWithToken(activity, type, token, result.content?.optString("refresh_token")) { loginResult ->
                            if (!loginResult.isSuccess) {
                                JoypleResult.onError(callback, loginResult.errorCode, loginResult.errorMessage)
                                return@loginWithToken
                            }
                            JoypleDialog.Builder(activity)
                                .setTitle(languageAdapter.getLocalizeString("auth_withdrawal_cancel"))
                                .setMainContent(languageAdapter.getLocalizeString("auth_withdrawal_cancel_success_guide"))
                                .setPositiveButton { _, _ ->
                                    JoypleResult.onSuccess(callback)
                                }
                                .create().show()
                        }
                    }, { revokeErrorCode: Int, revokeErrorMessage: String ->
                        MessageUtils.showErrorToast(activity, revokeErrorCode)
                        // A thrown failure shows an error toast for the code and then reports it.
                        JoypleResult.onError(callback, revokeErrorCode, revokeErrorMessage)
                    })
                }
                .setNegativeButton { _, _ ->
                    JoypleResult.onError(callback, errorCode, errorMessage, errorData)
                }
                .create().show()
            // Declining the dialog returns the original login error and its data to the caller.
            return
        }

        // The -222 and -221 path shows recovery information, and whichever button is pressed, the
        // original login error is returned.
        val guide = languageAdapter.getLocalizeString("auth_withdrawn_account_recovery_guide")
        // The deactivation date is required; without it the callback gets -611 and no dialog is
        // shown.
        val deactivationDate = errorData?.optString("deactivation_date") ?: ""
        if (deactivationDate.isEmpty()) {
            JoypleResult.onError(callback, -611, "JOYPLE_SERVER_JSON_PARSE_ERROR")
            return
        }
        val cryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo
        // uid를 복호화한 값에서 ':' 앞부분을 표시합니다.
        val userKey = errorData?.optString("uid")
            ?.let { CryptoUtil.AesDecryptWithCryptoInfo(it, cryptoInfo) }
            ?.substringBefore(":", "") ?: ""
        // Two replaceFirst calls fill the placeholders in order: "{} left on {}" with key K and
        // date D becomes "K left on D".
        val content = guide!!.replaceFirst("{}", userKey).replaceFirst("{}", deactivationDate)
        // Not cancelable, so the user must press one of the two buttons to finish the callback.
        JoypleDialog.Builder(activity)
            .setTitle(languageAdapter.getLocalizeString("auth_withdrawn_account_info_title"))
            .setMainContent(content)
            .setCancelable(false)
            .setPositiveButton(languageAdapter.getLocalizeString("ui_customer_title")) { _, _ ->
                JoypleUtils.resetAsyncJoypleUI()
                // Opens customer service from a reset UI state; once that screen closes, the
                // original error is still reported.
                Joyple.Auth.ShowCustomerServiceByUI(activity, "", "", "") {
                    JoypleResult.onError(callback, errorCode, errorMessage, errorData)
                }
            }
            .setNegativeButton { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed by hand before the error is reported.
                JoypleResult.onError(callback, errorCode, errorMessage, errorData)
            }
            .create().show()
    }

    /**
     * 고객센터와 연결되었을 때 자동으로 입력되는 사용자 정보를 설정합니다.
     *
     * @param characterName : 사용자 닉네임
     * @param serverId : 서버 ID
     * @param characterID : 캐릭터 ID
     */
    fun setCustomerServiceInfo(characterName: String?, serverId: String?, characterID: String?){
        // The values are stored in the game info manager rather than sent anywhere at this point.
        JoypleGameInfoManager.GetInstance().setCustomerValue(characterName, serverId, characterID)
    }

    /**
     * 중국 실명 인증 UI를 표시합니다.
     *
     * @param activity : Activity
     * @param callback : 요청 결과를 반환합니다.
     */
    fun showChineseRealNameAuthUI(activity: Activity, callback: (result: JoypleResult<Void>) -> Unit) {
        // Like the other Chinese real-name calls below, this adds no checks of its own before
        // delegating.
        _chinaImpl.showChineseRealNameAuthUI(activity, callback)
    }

    /**
     * 중국 실명 정보를 등록합니다.
     *
     * @param activity : Activity
     * @param chineseName : 실명
     * @param chineseIDNumber : 신분증 번호
     * @param callback : 요청 결과를 반환합니다.
     */
    fun addChineseRealName(activity: Activity, chineseName: String?, chineseIDNumber: String?, callback: (result: JoypleResult<String>) -> Unit) {
        _chinaImpl.addChineseRealName(activity, chineseName, chineseIDNumber, callback)
    }

    /**
     * 신분증 번호의 중복 등록 여부를 확인합니다.
     *
     * @param activity : Activity
     * @param chineseIDNumber : 신분증 번호
     * @param callback : 요청 결과를 반환합니다.
     */
    fun checkDuplicateExistChineseIDNumber(activity: Activity, chineseIDNumber: String?, callback: (result: JoypleResult<JoypleChineseRealNameInfo>) -> Unit) {
        _chinaImpl.checkDuplicateExistChineseIDNumber(activity, chineseIDNumber, callback)
    }

    /**
     * 중국 실명 정보 등록 여부를 확인합니다.
     *
     * @param activity : Activity
     * @param callback : 요청 결과를 반환합니다.
     */
    fun checkExistChineseRealName(activity: Activity, callback: (result: JoypleResult<JoypleChineseRealNameInfo>) -> Unit) {
        _chinaImpl.checkExistChineseRealName(activity, callback)
    }

    /**
     * 게스트 계정이 존재하는지 확인합니다.
     *
     * @param activity : Context
     * @param callback : 요청 결과를 반환합니다. (존재 : true, 없음 : false, 실패 : 실패 사유)
     */
    fun checkExistGuest(activity: Activity, callback: (result: JoypleResult<Boolean>) -> Unit) {
        runApi(activity, {
            val result = throwException( JoypleAccountAPINew.requestCheckExistGuest() )

            val resultJO = result.content
            // Only an explicit game_exists of 1 counts as an existing guest; a missing field or
            // null content gives false.
            val isGuest = if(resultJO != null && resultJO.optInt("game_exists") == 1) true else false
            JoypleResult.onSuccess(callback, isGuest)
        },{ errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    /**
     * 기존 사용자 존재 여부를 조회합니다.
     *
     * @param activity : Context
     * @param callback : 요청 결과를 반환합니다. (성공 : ExistUser, 실패 : 실패 사유)
     */
    fun checkExistUserWithJdid(activity: Activity, callback: (result: JoypleResult<ExistUser?>) -> Unit) {
        runApi(activity, {
            val result = throwException(JoypleAccountAPINew.requestcheckExistUserWithJdid())

            // The raw response is wrapped in ExistUser; the quick-login path then calls
            // IsExistUserAll on it.
            JoypleResult.onSuccess(callback, ExistUser(result.content))
        },{ errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    /**
     * 고객센터 화면을 표시합니다.
     *
     * @param activity : Activity
     * @param userCharacterName : 사용자 닉네임
     * @param userCharacterServer: 사용자 서버
     * @param userFields: 기타 정보
     * @param callback : 요청 결과를 반환합니다. (성공 : 성공)
     */
    fun showCustomerServiceByUI(activity: Activity, userCharacterName: String?, userCharacterServer: String?, userFields: String?, callback: (result: JoypleResult<Void>) -> Unit) {
        JoypleLogger.d("JoypleAuthService showCustomerServiceByUI 2")
        runActivity(activity, {
            val joypleUserKey = Profile.getLoginUserKey()
            var userKey = ""
            // The login user key is encrypted with the game's crypto info; without a logged-in key
            // the "uid" extra is sent as "".
            if(joypleUserKey.isNotEmpty()) {
                userKey = CryptoUtil.AesEncryptWithCryptoInfo(joypleUserKey, JoypleGameInfoManager.GetInstance().cryptoInfo)
            }

            val bundle = Bundle()
            bundle.putString("uid", userKey)
            bundle.putString("client_secret", JoypleGameInfoManager.GetInstance().clientSecret)
            bundle.putString("lan", JoypleGameInfoManager.GetInstance().joypleLanguage)
            bundle.putString("mcc", DeviceUtilsManager.GetInstance().mcc)


            bundle.putString("nickname", userCharacterName)
            bundle.putString("server", userCharacterServer)
            bundle.putString("user_fields", userFields)

            // The Intent returned by the builder lambda is what runActivity launches; whatever the
            // screen returns, success is reported once it closes.
            Intent( activity, JoypleCustomerServiceActivity::class.java )
                .apply {
                    putExtras( bundle )
                }
        }, {resultCode: Int, requestCode: Int, data: Intent? ->
            JoypleResult.onSuccess(callback)
        },{ errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    fun showFacebookRestrictionUI(activity: Activity, callback: (result: JoypleResult<Void>) -> Unit){

        // Users with any non-facebook service, or with no services, skip the dialog and succeed at
        // once.
        if(!checkFacebookLoginRestriction()){
            JoypleResult.onSuccess(callback)
            return
        }

        val plzCheck = LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_notice")
        val force = LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_message")
        val register = LanguageDataAdapter.GetInstance().getLocalizeString("facebook_registration_confirm")

        // Back press is disabled and only a positive button exists, so the dialog is left only by
        // opening the link screen.
        JoypleDialog.Builder(activity)
            .setAllowBackPress(false)
            .setTitle(plzCheck)
            .setMainContent(force)
            .setPositiveButton(register){ dialog, which ->
                runActivity(activity,{
                    val type = JoypleUIType.FACEBOOK_RESTRICTION_LINK_UI
                    val data = Bundle()
                    data.putInt(JOYPLE_MAIN_UI_TYPE, type.loginUIType)
                    Intent( activity, JoypleMainActivity::class.java )
                        .apply {
                            putExtras(data)
                        }
                },{ resultCode: Int, requestCode: Int, data: Intent? ->
                    data?.let {
                        // An "error" bundle returned by the link screen becomes an error with
                        // defaults -500 and "CLIENT_ON_ERROR"; otherwise the result is success.
                        if (it.hasExtra("error")) {
                            val errData = it.extras?.getBundle("error")
                            val errorCode = errData?.getInt("errorCode", -500) ?: -500
                            val errorMessage = errData?.getString("errorMsg", "CLIENT_ON_ERROR") ?: "CLIENT_ON_ERROR"
                            JoypleResult.onError(callback,errorCode, errorMessage)
                            return@runActivity
                        }
                    }
                    JoypleResult.onSuccess(callback)
                },{ errorCode: Int, errorMessage: String ->
                    val msg = LanguageDataAdapter.GetInstance().getLocalizeString("ui_main_default_error")
                    JoypleResult.onError(callback,errorCode, msg!!)
                })

            }.create().show()
    }

    fun showKRAgreeAdPushUI(activity: Activity, callback: (result: JoypleResult<Void>) -> Unit){

        val profile = Profile.getProfile()
        // The notice needs a loaded profile; without one the callback gets -540.
        if(profile == null){
            JoypleResult.onError(callback,-540, "This service requires login!!")
            return
        }

        val adInfoPolicy = profile.adInformaionPolicy

        // Already shown since the last logout, or no ad policy in the profile, counts as success
        // with nothing shown.
        if( _isShowKRAdPushUI || adInfoPolicy == null )
        {
            JoypleResult.onSuccess(callback)
            return
        }

        val title = "광고성 정보 수신 동의 확인 안내"
        val message = """
안녕하세요. ${adInfoPolicy.gameName}입니다.

"정보통신망 이용촉진 및 정보보호 등에 관한 법률 제 50조 제 8항"에 의거하여 광고성 정보 수신 동의 사실을 매 2년마다 안내 드립니다.

※수신동의 일자 : ${timeStampToDate( adInfoPolicy.agreeDate )}

※수신동의 철회 방법
${adInfoPolicy.withdrawalPosition}
""".trimIndent()

        // The Korean notice text is filled from the policy's game name, the formatted agree date
        // and the withdrawal instructions.
        val adPushDialog = JoypleDialog.Builder(activity)
            .setTitle(title)
            .setMainContent(message)
            .setPositiveButton("확인") { _, _ ->
                JoypleMessageService.getInstance().updateAdPushStatusByRegularly()
                _isShowKRAdPushUI = true

                JoypleResult.onSuccess(callback)}
            .create()


        // Back is handled on key-up only, so one press does not run the update twice for its down
        // and up events.
        adPushDialog.setOnKeyListener { dialog, keyCode, e ->
            if (keyCode == KeyEvent.KEYCODE_BACK && e.action == KeyEvent.ACTION_UP) {
                JoypleMessageService.getInstance().updateAdPushStatusByRegularly()
                _isShowKRAdPushUI = true

                JoypleResult.onSuccess(callback)
            }
            // Returning false lets the dialog's normal back handling run after the update.
            return@setOnKeyListener false
        }

        adPushDialog.show()
    }

    fun showPolicyToast(activity: Activity){
        // Compose screens are skipped; only other activities show these toasts.
        if (activity !is ComposeMainActivity) {
            // 야간 알림 수신 미동의에 대한 토스트 메시지 자동 표시
            if( JoypleGameInfoManager.GetInstance().nightPush ){
                // Each pending flag gives one toast and is then cleared, so a second call shows
                // nothing until a flag is set again.
                val company = JoypleGameInfoManager.GetInstance().policyCompany
                MessageUtils.toast(activity, JoypleUtils.getPushToastMessage(true, company, true))
                JoypleGameInfoManager.GetInstance().setNightPush(false)
            }

            // 광고성 정보 수신 미동의에 대한 토스트 메시지 자동 표시
            if( JoypleGameInfoManager.GetInstance().adPush ){
                val company = JoypleGameInfoManager.GetInstance().policyCompany
                MessageUtils.toast(activity, JoypleUtils.getPushToastMessage(false, company, true))
                JoypleGameInfoManager.GetInstance().setAdPush(false)
            }
        }
    }

    /**
     * 프로필 화면을 UI로 확인할 수 있습니다.
     *
     * @param activity : Activity
     * @param callback : 요청 결과를 반환합니다. (성공 : 성공, 실패 : 실패 사유)
     */
    @JvmOverloads
    fun showProfileByUI(activity: Activity, callback: (result: JoypleResult<JProfileUIState?>) -> Unit) {

        JoypleLogger.d("JoypleAuthService showProfileByUI 2")
        runActivity(activity, {
            // The profile is synced before the Compose account screen opens; a sync failure goes
            // to the error lambda instead.
            throwException(JoypleUserServiceNew.getInstance().requestProfileSync(activity))
            val data = Bundle()
            data.putInt(JOYPLE_MAIN_UI_TYPE, JoypleUIType.ACCOUNT_SETTING_UI.loginUIType)
            Intent( activity, ComposeMainActivity::class.java )
                .apply {
                    putExtras(data)
                }
        }, {resultCode: Int, requestCode: Int, data: Intent? ->
            data?.let {
                // An error bundle in the Intent wins over the code and uses the same -500 and
                // "CLIENT_ON_ERROR" defaults as the guest link screen.
                if(it.hasExtra("error")){
                    val errData = it.extras?.getBundle("error")
                    val errorCode = errData?.getInt("errorCode", -500) ?: -500
                    val errorMessage = errData?.getString("errorMsg", "CLIENT_ON_ERROR") ?: "CLIENT_ON_ERROR"
                    JoypleResult.onError(callback,errorCode, errorMessage)
                    return@runActivity
                }
            }

            val result: JProfileUIState
            // Uses the same mapping as linkServiceWithGuestByUI: 15009 gives DUPLICATE_ACCOUNT
            // with the "data" extra, 15004 gives WITHDRAW, and anything else gives CLOSED.
            when(resultCode)
            {
                15009 ->
                {
                    result = JProfileUIState(JProfileUIState.UIStateType.DUPLICATE_ACCOUNT)
                    val errorData = data?.getStringExtra("data") ?: ""
                    result.setUiStateData(errorData)
                }

                15004 -> result = JProfileUIState(JProfileUIState.UIStateType.WITHDRAW)
                else -> result = JProfileUIState(JProfileUIState.UIStateType.CLOSED)
            }

            JoypleResult.onSuccess(callback, result)

        },{ requestCode: Int, errorMessage: String ->
            val msg = LanguageDataAdapter.GetInstance().getLocalizeString("ui_main_default_error")
            JoypleResult.onError(callback, requestCode, msg!!)
        })
    }

    fun showWebviewWithAniplex(activity: Activity, callback: (result: JoypleResult<Void>) -> Unit){

        // The guard checks stored tokens, while the header below is built from the live session's
        // tokens.
        if( !hasAccessToken(activity) ){
            JoypleResult.onError(callback,-540,"AccessToken is Empty")
            return
        }

        val accountServer = JoypleServer.getInstance().getAccountServerUrl()
        val lan = JoypleGameInfoManager.GetInstance().joypleLanguage
        // The account server base URL is joined with the link-status path and the current language
        // as the lan query value.
        val url = "${accountServer}/v2/aniplex-online/link/status?lan=${lan}"

        // The header value is built from four values: the client secret, the session access token,
        // the session refresh token and an empty last value.
        val authorizationValues = HttpRequest.createAuthorizationHeaderValues(arrayOf(
            JoypleGameInfoManager.GetInstance().clientSecret,
            JoypleSession.getInstance().accessToken,
            JoypleSession.getInstance().refreshToken,
            ""
        ))

        val deviceInfos = DeviceUtilsManager.GetInstance().entireDeviceInfo

        val headerValues = HashMap<String, String>()
        headerValues["Authorization"] = authorizationValues
        headerValues["Device-Info"] = deviceInfos

        // The web view's result is passed to the caller unchanged.
        JoypleWebViewManager.GetInstance().showWebView(activity, true, false,  url, "", headerValues){
            callback(it)
        }
    }

    fun unLinkServiceWithAuthType(activity: Activity, authType: AuthType, callback: (result: JoypleResult<Void>) -> Unit){
        runApiWithErrData(activity, {
            if (!isLoggedIn())
                throw JoypleException(
                    -540,
                    "CLIENT_NOT_LOGGED_IN"
                )

            val authClient = getOrCreateAuthClient(activity,authType)
            // Unlinking does not change _currentAuthType; any failure comes back with its error
            // data.
            authClient.unlinkService()
            JoypleResult.onSuccess(callback)
        },{ errorCode: Int, errorMessage: String, errorData: JSONObject? ->
            JoypleResult.onError(callback,errorCode, errorMessage, errorData)
        })


    }

    fun updateProfileImage(activity: Activity, callback: (result: JoypleResult<JSONObject?>) -> Unit){
        JoypleLogger.d("JoypleAuthService updateProfileImage 2")
        // Both an open session and the declared file provider are required; otherwise -699 is
        // returned without opening the picker.
        if( JoypleSession.getInstance().isOpened && checkJoypleProvider(activity) ){
            pickImageAndUpdateProfile(activity, callback)
        }
        else
            JoypleResult.onError(callback,-699,"Session is not opened || Joyple File Provider is not found")
    }

    fun withdraw(activity: Activity, callback: (result: JoypleResult<Void>) -> Unit){
        runApi(activity, {
            if (!JoypleSession.getInstance().isOpened) {
                throw JoypleException(
                    -540,
                    "This service requires login!!"
                )
            }

            // Withdrawal goes through the client recorded at login, so a session restored without
            // a login through this service fails with -540.
            val authClient = getAuthClient(_currentAuthType)
            authClient.withdraw(activity)
            _currentAuthType = null
            JoypleResult.onSuccess(callback)

        },{ errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback,errorCode, errorMessage)
        })

    }

    fun linkServiceWithAuthType(activity: Activity, authType: AuthType, accessToken: String?, callback: (result: JoypleResult<Void>) -> Unit){
        val extraData= Bundle()
        // The IdP token travels under "sns_access_token", the same key used by loginWithType.
        extraData.putString("sns_access_token",accessToken)
        linkService(activity, authType, extraData, callback)
    }

    fun loginWithType(activity: Activity, authType: AuthType, idpToken: String?, callback: (result: JoypleResult<Void>) -> Unit){
        val extraData = Bundle()
        extraData.putString("sns_access_token",idpToken)
        login(activity, authType, extraData, callback)
    }

    @JvmOverloads
    fun login(activity: Activity, callback: (result: JoypleResult<Void>) -> Unit){
        // The shortest entry point is an auto login, so it also fails with -514 when stored tokens
        // are missing.
        login(activity, AUTO_LOGIN, null, callback)
    }

    private fun loginWithToken(
        activity: Activity,
        type: AuthType,
        accessToken: String?, refreshToken: String?,
        callback: (result: JoypleResult<Void>) -> Unit
    ) {
        runApiWithErrData(activity,{
            // Both tokens must be non-empty; the server returns them as optString values, so a
            // missing field shows up here as "".
            if (accessToken.isNullOrEmpty() || refreshToken.isNullOrEmpty()) {
                throw JoypleException(
                    -611,
                    "JOYPLE_SERVER_JSON_PARSE_ERROR"
                )
            }

            val authClient = getOrCreateAuthClient(activity, type)
            // Logs in with the given token pair rather than through the IdP flow, then records the
            // type; failures are reported without error data.
            authClient.authorize(activity, accessToken, refreshToken)
            _currentAuthType = type
            JoypleResult.onSuccess(callback)
        },{ errorCode: Int, errorMessage: String, object_: JSONObject? ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }



    fun requestMergeAccount(activity: Activity, selectedUserKey: String?, callback: (result: JoypleResult<Void>) -> Unit) {

        runApi(activity, {

            // Order required: linkService fails with -121 or -122, then requestVerifyAccount
            // stores the verified userkey, then this merge runs.
            if(_verifyAccoutAuthType == null){
                throw JoypleException(-500, "LinkServiceWithAuthType() API Must be called first")
            }

            // Both the chosen userkey and the verified one must be non-empty, or the merge fails
            // with -540.
            if(selectedUserKey.isNullOrEmpty() || _verifiedUserkey.isEmpty()){
                throw JoypleException(-540, "selectedUserKey or verifiedUserkey is empty")
            }

            val authClient = getAuthClient(_verifyAccoutAuthType)
            // The merge runs through the client of the pending link type.
            authClient.requestMergeAccount(selectedUserKey, _verifiedUserkey)

            // After a merge the pending type becomes the current type and the verify state is
            // cleared, so a second merge needs a new verify.
            _verifiedUserkey = ""
            _currentAuthType = _verifyAccoutAuthType

            _verifyAccoutAuthType = null

            JoypleResult.onSuccess(callback)
        },{ errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback,errorCode, errorMessage)
        })
    }

    ////////////////////////////////////////////////////////////////////////////////
    // PGS
    ////////////////////////////////////////////////////////////////////////////////
    fun requestLoginStateByPGS(activity: Activity, callback: (result: JoypleResult<Boolean>) -> Unit) {
        JoypleLogger.d("JoypleAuthService requestLoginStateByPGS 2")
        runApi(activity, {
            val playGameService = JoypleGooglePlayGameService.getInstance()

            val result = throwException(playGameService.requestLoginStateByPGS(activity))

            // A null answer from Google Play Games is reported as false, so callers receive a
            // non-null Boolean.
            JoypleResult.onSuccess(callback, result.content ?: false)

        },{errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    fun requestTag(activity: Activity, tag : String, userKey: String,
    callback: IJoypleResultCallback<String>){
        // An empty tag is answered at once with -617, before any network call.
        if( tag.isEmpty() ) {
            callback.onResult( JoypleResult.GetFailResult(-617,"Tag is empty" ) )
            return
        }

        // An empty userKey falls back to the logged-in user's key.
        val userkeyTemp = if( userKey.isNullOrEmpty() ) Profile.getLoginUserKey() else userKey

        runApi(activity, {

            val accountResult = throwException( JoypleAccountAPINew.requestTag(tag, userkeyTemp ) )
            val resultJo = accountResult.content

            // A missing "tag_value", a JSON null or null content gives ""; any other value is
            // stringified, so 5 becomes "5".
            var tagvalue = resultJo?.opt("tag_value").let {
                if (it != null && it != JSONObject.NULL) {
                    it.toString()
                } else ""
            }


            callback.onResult( JoypleResult.GetSuccessResult(tagvalue) )

        },{ errorCode: Int, errorMessage: String ->
            callback.onResult(JoypleResult.GetFailResult(errorCode, errorMessage))
        })
    }

    @JvmOverloads
    fun requestUserCountryCode(activity: Activity, callback: IJoypleResultCallback<String>){

        // The country is looked up only when both country selection and policy-on-sign-up are
        // enabled; otherwise the result is "".
        val policyCountryFlag =
            JoypleGameInfoManager.GetInstance().isRequiredCountrySelect && JoypleGameInfoManager.GetInstance().isShowPolicyOnSignUp
        var policyUserCountry = ""

        if (!policyCountryFlag) {
            callback.onResult(JoypleResult.GetSuccessResult(""))
            return
        }

        // Looks up the country in order: cached game info, then the local user record, then the
        // server "country" tag; each found value is cached.
        val countryCode = JoypleGameInfoManager.GetInstance().userCountryCode
        if (countryCode!!.isNotEmpty()) {
            callback.onResult(JoypleResult.GetSuccessResult(countryCode))
            return
        }

        val user = Profile.getLocalUser()
        policyUserCountry = user?.userCountryCode ?: ""

        if(policyUserCountry.isNotEmpty()){
            JoypleGameInfoManager.GetInstance().setUserCountryCode(policyUserCountry)
            callback.onResult(JoypleResult.GetSuccessResult(policyUserCountry))
            return
        }

        runApi(activity, {

            val accountResult = throwException( JoypleAccountAPINew.requestTag( "country") )
            val resultJo = accountResult.content
            val userCountry = resultJo?.optString("tag_value")

            // optString gives "null" for a JSON null, so that string is treated like a missing
            // value and returns "" without caching.
            if( userCountry.isNullOrEmpty() || userCountry == "null" ) {
                callback.onResult( JoypleResult.GetSuccessResult("") )
            }else{
                JoypleGameInfoManager.GetInstance().setUserCountryCode(userCountry)
                callback.onResult( JoypleResult.GetSuccessResult(userCountry) )
            }

        },{ errorCode: Int, errorMessage: String ->
            callback.onResult(JoypleResult.GetFailResult(errorCode, errorMessage))
        })
    }

    fun requestVerifyAccount(activity: Activity, callback: (result: JoypleResult<JSONObject?>) -> Unit){
        runApi(activity, {
            // Needs the type recorded by a failed linkService call.
            if(_verifyAccoutAuthType == null){
                throw JoypleException(-500, "LinkServiceWithAuthType() API Must be called first")
            }
            val authClient = getAuthClient(_verifyAccoutAuthType)
            val verifyAccountResultJO = authClient.requestVerityAccount()

            // Stores the verified userkey for requestMergeAccount; a null response or missing
            // field leaves it "", which the merge then rejects.
            _verifiedUserkey = verifyAccountResultJO?.optString("userkey") ?: ""

            JoypleResult.onSuccess(callback, verifyAccountResultJO)

        },{ errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback,errorCode, errorMessage)
        })
    }

    @Suppress("DEPRECATION")
    private fun pickImageAndUpdateProfile(activity: Activity,
                                          callback: (result: JoypleResult<JSONObject?>) -> Unit) {

        runApi(activity, {

            val mediaStore = JoypleMediaStore2.getInstance()

            // Steps run in order: pick, crop, then upload, and a null result at pick or crop stops
            // the chain with -500.
            val fileUri = throwException(mediaStore.pickImage(activity))
            if (fileUri.content == null) throw JoypleException(-500,"Image Uri is null")

            val cropResult = throwException(mediaStore.requestCrop(activity, fileUri.content))
            if (cropResult.content == null) throw JoypleException(-500,"Crop File is null")

            // Uploads the cropped file and returns the server's JSON to the caller.
            val requestUpdateProfileResult = throwException(JoypleAccountAPINew.requestUpdateProfileImage(cropResult.content))

            JoypleResult.onSuccess(callback, requestUpdateProfileResult.content)

        },{ errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage)
        })
    }

    /**
     * Unix 타임스탬프(초)를 한국어 날짜 문자열로 변환합니다.
     */
    private fun timeStampToDate( timeStamp: Long ): String
    {
        // Seconds are multiplied by 1000 for Date; 60 becomes 60000 ms and is formatted in Korean
        // year-month-day form.
        return SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA).format( Date(timeStamp * 1000) )
    }

    fun requestPccInfoByGameLocalMode(callback: (result: JoypleResult<JSONObject?>) -> Unit){
        // Needs no activity; the server's JSON is returned as is.
        runApi(null, {
            val result = throwException( JoypleAccountAPINew.requestPccInfoByGameLocalMode() )
            JoypleResult.onSuccess(callback, result.content)
        }, { errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage) })
    }

    fun requestPccUrl(isAll: Boolean, isRepass: Boolean, redirectUrl: String, callback: (result: JoypleResult<JSONObject?>) -> Unit){
        runApi(null, {

            val result = throwException( JoypleAccountAPINew.requestPccUrl(isAll, isRepass, redirectUrl))
            JoypleResult.onSuccess(callback, result.content)
        }, { errorCode: Int, errorMessage: String ->
            JoypleResult.onError(callback, errorCode, errorMessage) })
    }


    companion object {
        /**
         * Intent extra key read by the main UI activities to pick which screen to show.
         */
        const val JOYPLE_MAIN_UI_TYPE = "joyple_main_ui_type"

        private const val TAG = "JoypleAuthService"

        private const val GOOGLE_AUTH_PATH = "com.galvano.platform.idp.google.AuthClientGoogle"
        private const val APPLE_AUTH_PATH = "com.galvano.platform.idp.apple.AuthClientApple"
        private const val FACEBOOK_AUTH_PATH = "com.galvano.platform.idp.facebook.AuthClientFacebook"
        private const val GOOGLE_PLAY_AUTH_PATH = "com.galvano.platform.idp.google.play.AuthClientGooglePlay"
        private const val VTC_AUTH_PATH = "com.galvano.platform.idp.vtc.AuthClientVTC"
        private const val LINE_AUTH_PATH = "com.galvano.platform.idp.line.AuthClientLine"
        private const val X_AUTH_PATH = "com.galvano.platform.idp.x.AuthClientX"
        private const val CRUNCHYROLL_AUTH_PATH = "com.galvano.platform.idp.crunchyroll.AuthClientCrunchyroll"
        private const val DISCORD_AUTH_PATH = "com.galvano.platform.idp.discord.AuthClientDiscord"

        @get:JvmName("instance")
        val instance: JoypleAuthService by lazy {
            JoypleAuthService()
        }

        // The Java form, which Kotlin callers use too.
        @JvmStatic
        fun getInstance(): JoypleAuthService = instance

        @Suppress("DEPRECATION")
        @JvmStatic
        private fun checkPermissionAndPickImage(
            callback: (result: JoypleResult<JSONObject?>) -> Unit,
            service: JoypleAuthService,
            activity: Activity,
            result: JoypleResult<JoyplePermissionInfo?>,
        ) {
            // Only a successful permission result with USER_ALLOWED continues to the image picker;
            // a null content counts as denied and gives -604.
            if (!result.isSuccess)
                JoypleResult.onError(callback, result.errorCode, result.errorMessage)
            else {
                if (result.content?.permissionStatus != PermissionStatus.USER_ALLOWED)
                    JoypleResult.onError(
                        callback,
                        -604,
                        "Permission Denied"
                    )
                else
                    service.pickImageAndUpdateProfile(activity, callback)
            }
        }
    }
}
