/*
 * Runs the login, link, unlink, verify, merge, logout and withdraw flows that all sign-in
 * providers share. Subclasses supply the provider steps: init, idpLogin, idpAutoLogin,
 * getAccountInfo, authExpires, notifySessionStatus and the capability flags. This class chains
 * those steps with calls to JoypleAccountAPINew, JoypleSession, JoypleSharedPreferenceManager and
 * JoypleGameInfoManager. Asynchronous manager callbacks become plain return values through
 * MutexLock, so each check can be passed through throwException in sequence. Failures leave as
 * JoypleException; authorize first runs them through handleError, which decides how much session
 * state to tear down.
 */
package com.galvano.platform.account.idp

import android.app.Activity
import android.os.Bundle

import com.galvano.platform.account.JoypleSession
import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.account.model.JoypleToken
import com.galvano.platform.account.model.local.JoypleData
import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.account.net.Profile
import com.galvano.platform.common.JoypleCommonService
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.age.AgeRangeManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.internal.net.http.HttpRequestType
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.notice.maintenance.MaintenanceManager
import com.galvano.platform.common.policy.JoyplePolicyManager
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo
import com.galvano.platform.common.policy.model.PolicyUIType
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.JoypleUtils.throwException
import com.galvano.platform.common.utils.MutexLock
import com.galvano.platform.common.utils.ObjectUtils
import com.galvano.platform.message.JoypleMessageService
import com.galvano.platform.playgame.JoypleGooglePlayGameService
import com.galvano.platform.recommend.JoypleRecommendService
import com.galvano.platform.user.JoypleUserServiceNew

import org.json.JSONObject

abstract class AuthClient {

    companion object {
        const val TAG = "AuthClient2"
    }

    /**
     * Passed to getAccountInfo so a subclass can vary the map by step: CHECK for the account check
     * in handleTermsAgreement, LOGIN for the token requests, LINK for linkService and VERITY for
     * requestVerityAccount.
     */
    enum class AccountTaskType {
        CHECK,
        LOGIN,
        LINK,
        VERITY
    }

    /**
     * 일부 설정값을 초기화 한다.
     *
     * @param activity
     * @return
     */
    abstract fun init(activity: Activity): JoypleResult<Void>

    /**
     * 인증에 필요한 추가 데이터를 설정한다.
     */
    abstract fun setExtraData(option: Bundle?)

    /**
     * 인증 처리에 따른 세션 처리를 호출한다.
     */
    abstract fun notifySessionStatus()

    /**
     * 인증하는 방법 유형
     */
    abstract val authType: AuthType

    /**
     * 서비스에서 제공하는 userId
     */
    abstract val idpUserId: String

    /**
     * 서비스에서 제공하는 microUrl
     */
    abstract val idpImageUrl: String

    /**
     * 연동할 계정 확인 및 연동 처리 여부
     */
    abstract val isAccountLinkable: Boolean

    /**
     * 기존 계정 또는 신규 계정으로 변경 가능 여부
     */
    abstract val isAccountChangeable: Boolean

    /**
     * 계정 획득 처리를 진행한다.
     *
     * @param activity
     * @return
     */
    abstract fun idpLogin(activity: Activity): JoypleResult<Void>

    /**
     * 자동 로그인에 필요한 계정 획득을 진행한다.
     *
     * @param activity
     * @return
     */
    abstract fun idpAutoLogin(activity: Activity): JoypleResult<Void>

    /**
     * Token(RefreshToken, JoypleId) 요청을 위해 연동 계정 관련 추가정보를 반환한다.
     *
     * @return
     */
    abstract fun getAccountInfo(taskType: AccountTaskType): Map<String, Any>

    /**
     * 세션 종료
     *
     * @param isRetry
     */
    abstract fun authExpires(isRetry: Boolean)

    /**
     * 인증 프로세스을 실행한다.
     *
     * @param activity
     */
    fun authorize(activity: Activity, accessToken: String = "", refreshToken: String = "") {
        try {
            // Maintenance is checked before any provider login, so a failure here ends authorize
            // before the provider is contacted.
            checkJoypleMaintenance(activity).throwException()

            // A non-empty accessToken means the caller already holds tokens, so provider login and
            // the token request are skipped and the given pair is restored directly. Terms
            // handling still runs on both paths.
            if (accessToken.isEmpty()) {
                idpLogin(activity).throwException()
            }

            handleTermsAgreement(activity).throwException()

            if (accessToken.isEmpty()) {
                // requestJoypleAuthorize already turns a successful response without content into
                // a -500 failure, so content is non-null when this block runs.
                requestJoypleAuthorize().throwException().run {
                    JoypleSession.getInstance().restoreSessionByTokenInfo(this.content?.accessToken, this.content?.refreshToken)
                }
            } else {
                JoypleSession.getInstance().restoreSessionByTokenInfo(accessToken, refreshToken)
            }

            // checkGameMaintenance reads Profile.getLoginUserKey(), so it sits after the session
            // restore and profile sync rather than beside the first maintenance check.
            JoypleUserServiceNew.getInstance().requestProfileSync(activity).throwException()

            checkGameMaintenance(activity).throwException()

            // Uploads any pending policy agreement for this user. Its outcome is handled inside
            // its own callback and never throws into this try block.
            updateLocalTermsOfService(activity)
            notifySessionStatus()

            // The stored display login type is updated by auth type. REFRESH_TOKEN clears it only
            // when the current display type is no longer linked. GOOGLE_PLAY stores whatever
            // single linked type is found. Every other type stores itself, so a GOOGLE login
            // stores GOOGLE.
            when (authType) {
                AuthType.REFRESH_TOKEN -> {
                    JoypleSession.getInstance().displayAuthType?.run {
                        if (!JoypleUtil.isAuthTypeLinked(this)) {
                            JoypleSharedPreferenceManager.setDisplayLoginType(null)
                        }
                    }
                }
                AuthType.GOOGLE_PLAY -> {
                    JoypleSharedPreferenceManager.setDisplayLoginType(JoypleUtil.getSingleLinkedAuthType())
                }
                else -> {
                    JoypleSharedPreferenceManager.setDisplayLoginType(authType)
                }
            }

            initOnAuthSuccess(activity)

            // Runs asynchronously and only forwards a successful result to collectThirdPartyInfo.
            // A failure here neither reaches the catch blocks nor fails the login.
            JoypleUtils.asyncRunApi {
                JoypleGooglePlayGameService.getInstance().requestServerAuthCode(activity).run {
                    if (isSuccess) {
                        JoypleCommonService.GetInstance().collectThirdPartyInfo(content)
                    }
                }
            }

            // 국가 코드 Tag 에 등록
            val countryCode: String = JoypleGameInfoManager.GetInstance().getUserCountryCode();

            // An empty country code skips tag registration.
            if (countryCode.isNotEmpty()) {
                JoypleUtils.asyncRunApi { JoypleAccountAPINew.registerTag("country", countryCode) }
            }

            // 로그인 성공 후 성인 등급 확인 처리 - on/off 설정시에만 사용
            if (JoypleGameInfoManager.GetInstance().isAgeCheckOnLoginEnabled()) {
                AgeRangeManager.checkAgeRestriction(activity)
            }

            // 인증결과에 따른 에러를 처리함.
        } catch (je: JoypleException) {
            // handleError runs for every JoypleException before the rethrow decision. -150 expires
            // the session and is then swallowed, so authorize returns normally. Every other code
            // is rethrown, after -145 is remapped below.
            handleError(je.errorCode)

            when (je.errorCode) {
                -150 -> {
                    // 해당 에러는 exception 을 전달하지 않음.
                }
                -145 -> {
                    // -145 is rethrown with a provider-specific code, for example APPLE becomes
                    // -529. Types without a mapping keep -145.
                    throw JoypleException(getThirdPartyAuthErrorCode(authType), je.errorMessage)
                }
                else -> {
                    throw je
                }
            }
        } catch (e: Exception) {
            // Any other exception goes through handleError's default branch, which clears data and
            // resets session state only. It is then rewrapped as -500 carrying its message, or an
            // empty string when the message is null.
            handleError(-500)
            throw JoypleException(-500, e.message ?: "")
        }
    }

    /**
     * 연동계정 로그인을 요청한다.
     *
     * @param activity
     */
    fun onlyIDPLogin(activity: Activity) {
        // Only GOOGLE and FACEBOOK are accepted. This runs provider login and the user-id match
        // without requesting Joyple tokens. On a mismatch the provider session is expired with
        // isRetry true before -546 is thrown.
        if (authType != AuthType.GOOGLE && authType != AuthType.FACEBOOK) {
            throw JoypleException(-699, "Not Supported API")
        }

        idpLogin(activity).throwException()

        if (!JoypleUtil.isMatchingUserId(authType, idpUserId)) {
            authExpires(true)
            throw JoypleException(-546, "NOT MATCHING USER ACCOUNT")
        }
    }

    /**
     * 연동계정 이미지(MicroUrl)를 요청한다.
     *
     * @param activity
     * @return 연동계정 이미지 URL
     */
    fun getIdpImageUrl(activity: Activity): String {
        if (authType != AuthType.GOOGLE && authType != AuthType.FACEBOOK) {
            throw JoypleException(-699, "Not Supported API")
        }

        // Uses auto login, so no interactive provider login is attempted. When auto login fails
        // the caller receives -545 instead.
        idpAutoLogin(activity).apply {
            if (!isSuccess) { // 자동 로그인이 되지 않은경우
                throw JoypleException(-545, "THIRD PARTY LOGIN REQUIRED")
            }
        }

        if (!JoypleUtil.isMatchingUserId(authType, idpUserId)) {
            authExpires(true)
            throw JoypleException(-546, "NOT MATCHING USER ACCOUNT")
        }

        // Read only after auto login and the user-id match, so it belongs to the linked account.
        return idpImageUrl
    }
    /**
     * 연동 프로세스를 진행한다.
     *
     * @param activity
     * @throws JoypleException
     */
    fun linkService(activity: Activity) {
        // Captured before the link request and notifySessionStatus, so it reflects the login type
        // at entry.
        val isGuest = JoypleSession.getInstance().loginType == AuthType.GUEST

        try {
            if (!isAccountLinkable) {
                throw JoypleException(-699, "Not Supported API")
            }

            // Account 연동 프로세스
            // 연동 처리를 위한 Token 및 선택한 3자 인증의 Token 정보 필요
            idpLogin(activity).throwException()
            // Provider login must succeed first so that getAccountInfo(LINK) can include the
            // provider's token data in the link request.
            JoypleAccountAPINew.reqeustLink(getAccountInfo(AccountTaskType.LINK)).throwException()

            notifySessionStatus() // 세션 상태 갱신

            // 게스트 상태의 로그인일 경우 Flag값 변경 처리
            if (isGuest) {
                JoypleSharedPreferenceManager.setDisplayLoginType(authType)
            }
        } catch (je: JoypleException) {
            // 세션 만료 필요의 경우에만 인증 해제
            // 계정 연동 제한 관련 응답값은 세션 만료 해제 하지 않음
            authExpires(je.errorCode != -121 &&
                    je.errorCode != -122)

            // exception 정보 전달
            throw je
        } catch (e: Exception) {
            // Only JoypleException reaches authExpires above. It is called with isRetry false for
            // -121 and -122 and true for every other code. Other exceptions become -500 without
            // calling authExpires.
            throw JoypleException(-500, e.message ?: "")
        }
    }

    /** 
     * Joyple 서버에 등록된 3자 인증을 해제 처리 한다.
     * 그외 인증 삭제 및 해제 처리는 연동 해제를 처리한다.
     * 
     */
    fun unlinkService() {
        if (!isAccountLinkable) {
            throw JoypleException(-699, "Not Supported API")
        }

        // The server unlink runs first. If it fails, throwException stops here and neither the
        // provider session nor the display type is touched.
        JoypleAccountAPINew.requestUnLink(authType).throwException()

        // Ends the provider session only after the server confirms the unlink.
        authExpires(true)

        // 선택된 로그인 타입과 연동 해제 시도한 로그인 타입이 같다면 Selected 정보 삭제
        if (JoypleSession.getInstance().displayAuthType == authType) {
            JoypleSharedPreferenceManager.setDisplayLoginType(null)
        }
    }

    /**
     * 3자 인증 정보를 검증든지 여부를 체크한다.
     */
    fun requestVerityAccount(): JSONObject? {
        // Verification and merging both require the provider to be linkable and changeable.
        if (!isAccountLinkable || !isAccountChangeable) {
            throw JoypleException(-699, "Not Supported API")
        }

        // The content is cast to a nullable JSONObject, so a success without content returns null
        // rather than throwing.
        return JoypleAccountAPINew.requestVerityAccount(getAccountInfo(AccountTaskType.VERITY)).throwException().content as JSONObject?
    }

    /**
     * 다른 기기에서 로그인 된 계정으로 계정 합치기를 진행한다.
     *
     * @param selectedUserKey
     * @param verifiedUserkey
     */
    fun requestMergeAccount(selectedUserKey: String, verifiedUserkey: String) {
        if (!isAccountLinkable || !isAccountChangeable) {
            throw JoypleException(-699, "Not Supported API")
        }

        // After a successful server merge, the session is refreshed and this auth type becomes the
        // display login type.
        JoypleAccountAPINew.requestMergeAccount(authType, selectedUserKey, verifiedUserkey).throwException()

        // 세션 상태 갱신
        notifySessionStatus()
        JoypleSharedPreferenceManager.setDisplayLoginType(authType)
    }

    fun logout(activity: Activity) {
        // The server logout must succeed before local cleanup. On failure the exception propagates
        // and the local session stays intact.
        JoypleAccountAPINew.requestLogout().throwException()
        JoypleLogger.d("$TAG Has been logout successfully, AuthType : ${authType.name}")
        doExpiresSession()
        // The Play Games logout result is ignored by the empty callback.
        JoypleGooglePlayGameService.getInstance().logout(activity) {  }
    }

    fun withdraw(activity: Activity) {
        // Same order as logout: server withdraw, then full local expiry, then Play Games logout.
        JoypleAccountAPINew.requestWithdraw().throwException()
        JoypleLogger.d("$TAG Has been withraw successfully, AuthType : ${authType.name}")
        doExpiresSession()
        JoypleGooglePlayGameService.getInstance().logout(activity) {  }
    }

    /**
     * Marks auto login as used and drops the cached character and recommendation data, so nothing
     * carries over from a previous account.
     */
    private fun initOnAuthSuccess(activity: Activity) {
        // AutoLogin 사용 처리
        JoypleSharedPreferenceManager.setAlreadyLoginStatus(activity, true)

        JoypleGameInfoManager.GetInstance().curGameCharacterInfo = null

        JoypleRecommendService.GetInstance().clear()
    }

    /**
     * Routes the token request by type. REFRESH_TOKEN and AUTO_LOGIN use auto auth, JOIN uses
     * join, and all other types use normal auth. The cast requires getAccountInfo(LOGIN) to return
     * a MutableMap; otherwise the cast exception reaches authorize's generic catch as -500.
     */
    private fun requestJoypleAuthorize(): JoypleResult<JoypleToken> {
        return when (authType) {
            AuthType.REFRESH_TOKEN, AuthType.AUTO_LOGIN -> JoypleAccountAPINew.requestAutoJoypleAuth(getAccountInfo(AccountTaskType.LOGIN) as MutableMap<String, Any>)
            AuthType.JOIN -> JoypleAccountAPINew.requestJoypleJoin(getAccountInfo(AccountTaskType.LOGIN) as MutableMap<String, Any>)
            else -> JoypleAccountAPINew.requestJoypleAuth(getAccountInfo(AccountTaskType.LOGIN) as MutableMap<String, Any>)
        }.run { // 성공 응답이어도 token 값이 없으면 실패 처리
            // Failure results pass through unchanged. A success without a token is replaced by a
            // -500 failure.
            if (isSuccess && content == null) {
                JoypleResult.GetFailResult(-500, "Token is null")
            } else {
                this
            }
        }
    }

    /**
     * 로그인 유저 기준으로 게임 점검 여부를 체크한다.
     */
    private fun checkGameMaintenance(activity: Activity): JoypleResult<Void> {
        // The callback stores its result through unlockWithContent, and lock() returns after that,
        // so content holds the callback's result. A failed check keeps its original error, a
        // maintenance flag of true becomes -517, and anything else succeeds.
        return MutexLock.CreateLock<JoypleResult<Void>>().run {
            MaintenanceManager.GetInstance().checkJoypleMaintenance(
                activity, Profile.getLoginUserKey()) {
                    if (!it.isSuccess) {
                        unlockWithContent(JoypleResult.GetFailResult(it))
                        return@checkJoypleMaintenance
                    }

                    if (it.content == true) {
                        unlockWithContent(JoypleResult.GetFailResult(-517, "MAINTENANCE_ERROR"))
                    } else {
                        unlockWithContent(JoypleResult.GetSuccessResult())
                    }
                }

            lock()
            content as JoypleResult<Void>
        }
    }

    /**
     * 유저 단위로 점검 체크 (전제 점검 또는 긴급 점검 체크)
     */
    private fun checkJoypleMaintenance(activity: Activity): JoypleResult<Void> {
        // When the maintenance notice is inactive, no request is made and the check passes.
        if (!MaintenanceManager.GetInstance().isMaintenanceNoticeActive) {
            return JoypleResult.GetSuccessResult()
        }

        return MutexLock.CreateLock<JoypleResult<Void>>().run {
            MaintenanceManager.GetInstance().requestMaintenanceInfo() {
                if (!it.isSuccess) {
                    // -1000 and -1001 are passed through with their own messages. Any other
                    // failure to load maintenance info becomes -518.
                    val (errorCode, errorMessage) = if (it.errorCode == -1000) {
                        Pair(it.errorCode, it.errorMessage)
                    } else if (it.errorCode == -1001) {
                        Pair(it.errorCode, it.errorMessage)
                    } else {
                        Pair(-518, "LOGIN_FAILED_REQUEST_MAINTENANCE_INFO_ERROR_CODE")
                    }
                    unlockWithContent(JoypleResult.GetFailResult(errorCode, errorMessage))
                    return@requestMaintenanceInfo
                }

                // The emergency check runs only after maintenance info loads. The lock is released
                // inside this nested callback: a failure keeps its error, true becomes -517, and
                // otherwise the check succeeds.
                MaintenanceManager.GetInstance().checkEmergencyMaintenance(activity) {
                    if (!it.isSuccess) {
                        unlockWithContent(JoypleResult.GetFailResult(it))
                    } else if (it.content == true) {
                        unlockWithContent(JoypleResult.GetFailResult(-517, "MAINTENANCE_ERROR"))
                    } else {
                        unlockWithContent(JoypleResult.GetSuccessResult())
                    }
                }
            }
            lock()
            content as JoypleResult<Void>
        }
    }

    /**
     * 인증 유형에 해당하는 3자 인증 에러 코드를 반환한다.
     *
     * @param type
     * @return int
     */
    private fun getThirdPartyAuthErrorCode(type: AuthType): Int {
        // Maps a provider to its login error code, for example LINE gives -552. Types not listed
        // fall back to -145, the same code authorize remaps.
        return when (type) {
            AuthType.GOOGLE -> -528
            AuthType.APPLE -> -529
            AuthType.FACEBOOK -> -530
            AuthType.VTC -> -531
            AuthType.LINE -> -552
            AuthType.X -> -554
            AuthType.DISCORD -> -555
            AuthType.CRUNCHYROLL -> -563
            else -> -145
        }
    }

    /**
     * error handling
     *
     * @param errorCode
     */
    private fun handleError(errorCode: Int) {
        // -561 changes nothing. -11 runs the full teardown in doExpiresSession, including
        // authExpires(true) and clearing push info. -150 only expires JoypleSession. Any other
        // code clears local data and resets session state while keeping the provider session.
        when (errorCode) {
            -561 -> {
            }
            -11 -> {
                doExpiresSession()
            }
            -150 -> {
                JoypleSession.getInstance().expires()
            }
            else -> {
                doExpiresSessionState()
            }
        }
    }

    /**
     * 약관 동의/자동으로 동의 처리
     *
     * @param activity
     * @return
     */
    private fun handleTermsAgreement(activity: Activity): JoypleResult<Void> {
        // When skipped, no account check is made, so the EMAIL game and password checks below do
        // not run either.
        if (isSkipPolicy()) {
            return JoypleResult.GetSuccessResult()
        }

        // 약관 상태 초기화
        JoypleSharedPreferenceManager.setAgreementStatus(activity, false)

        // The agreement status was reset to false just above. Only the account-check path below
        // sets it again, from the server's policy flag.
        val uiType = JoypleGameInfoManager.GetInstance().getPolicyUIType()
        val isRegionLevelConsentEnabled =  JoypleGameInfoManager.GetInstance().isRequiredCountrySelect()

        // A JOIN with implicit terms and no region consent copies the immediate policy info into
        // policyInfo without showing UI. updateLocalTermsOfService uploads it later in authorize.
        if (authType == AuthType.JOIN && uiType == PolicyUIType.IMPLICIT_TERMS
            && !isRegionLevelConsentEnabled
        ) {
            JoypleGameInfoManager.GetInstance().policyInfo = JoypleGameInfoManager.GetInstance().immediatePolicyInfo
            return JoypleResult.GetSuccessResult()
        }

        if (authType != AuthType.JOIN) {
            // REFRESH_TOKEN sends the account check as an AUTHORIZATION request. All other
            // non-JOIN types use COMMON.
            val accountType = if (authType == AuthType.REFRESH_TOKEN) {
                HttpRequestType.AUTHORIZATION
            } else {
                // 약관 확인을 위하여 계정 상태 체크
                HttpRequestType.COMMON
            }

            JoypleAccountAPINew.requestCheckAccount(accountType, getAccountInfo(AccountTaskType.CHECK)).run {
                if (!isSuccess) {
                    return JoypleResult.GetFailResult(this)
                }

                // optInt yields 0 for a missing key, and a null content compares unequal to 1, so
                // both count as not agreed.
                val isOldUserAgree = content?.optInt("policy") == 1

                // For EMAIL, game_exists is checked before password_match. A value of 0, or a
                // missing key, gives -100 or -101 respectively.
                if (authType == AuthType.EMAIL) {
                    content?.run {
                        if (optInt("game_exists") == 0) {
                            return JoypleResult.GetFailResult(-100, "UNREGISTERD_USER")
                        }

                        if (optInt("password_match") == 0) {
                            return JoypleResult.GetFailResult(-101, "WRONG_PWD")
                        }
                    }
                }

                JoypleSharedPreferenceManager.setAgreementStatus(activity, isOldUserAgree)

                // With implicit terms and no region consent, no UI is shown. The immediate policy
                // info is applied only for users without a prior agreement.
                if (uiType == PolicyUIType.IMPLICIT_TERMS && !isRegionLevelConsentEnabled) {
                    if (!isOldUserAgree)
                        JoypleGameInfoManager.GetInstance().policyInfo = JoypleGameInfoManager.GetInstance().immediatePolicyInfo

                    return JoypleResult.GetSuccessResult()
                }
            }
        }

        // Reached for JOIN with explicit terms or region consent, and for other types outside the
        // implicit case. Any UI failure is reported as -521 with the UI's message.
        return MutexLock.CreateLock<JoypleResult<Void>>().run {
            JoyplePolicyManager.GetInstance().showPolicyUI(activity) {
                if (!it.isSuccess) {
                    unlockWithContent(JoypleResult.GetFailResult(-521, it.errorMessage))
                } else {
                    unlockWithContent(JoypleResult.GetSuccessResult())
                }
            }

            lock()
            content as JoypleResult<Void>
        }
    }

    /**
     * 정책 동의 UI 노출을 skip 할지 여부를 반환한다.
     */
    private fun isSkipPolicy(): Boolean {
        // 정책 UI 노출 여부에 따른 skip
        if (!JoypleGameInfoManager.GetInstance().isShowPolicyOnSignUp()) {
            return true
        }

        // 특정 Auth Type 사용시 정책 동의 페이지 skip
        if (authType == AuthType.GOOGLE_PLAY || authType == AuthType.FACEBOOK) {
            // GOOGLE_PLAY and FACEBOOK skip the policy step, even when policy on sign-up is
            // enabled.
            return true
        }

        return false
    }

    /**
     * Full teardown used by logout, withdraw and error -11. It clears local data, character and
     * country code, expires the Joyple and provider sessions, and clears push info.
     */
    private fun doExpiresSession() {
        JoypleData.getInstance().clear()
        JoypleGameInfoManager.GetInstance().setCurGameCharacterInfo(null)
        JoypleGameInfoManager.GetInstance().setUserCountryCode("")
        JoypleSession.getInstance().expires()
        authExpires(true)
        JoypleMessageService.getInstance().pushInfoClear(JoypleGameInfoManager.GetInstance().getMainContext())
    }

    /**
     * Lighter reset used by handleError's default branch. It clears local data and session state
     * but keeps the provider session and game info.
     */
    private fun doExpiresSessionState() {
        JoypleData.getInstance().clear()
        JoypleSession.getInstance().resetSessionStateOnly()
    }

    private fun updateLocalTermsOfService(activity: Activity) {
        // Prefers policy info held in memory and falls back to the agreement saved for this user
        // key. When both are empty, nothing is sent.
        var policyInfo: Any? = JoypleGameInfoManager.GetInstance().getPolicyInfo()

        val loginUserKey = Profile.getLoginUserKey()

        if (ObjectUtils.isEmpty(policyInfo)) {
            policyInfo = JoypleSharedPreferenceManager.getPolicyAgreement(activity, loginUserKey)
        }

        if (ObjectUtils.isEmpty(policyInfo)) {
            return
        }

        // On failure the list is saved again under this user key so it can be retried. On success
        // both the in-memory and saved copies are cleared. authorize does not wait for this
        // result.
        JoypleCommonService.GetInstance().updateUserPolicy(activity, policyInfo as List<JoypleUserPolicyInfo>) {
            if (!it.isSuccess) {
                JoypleSharedPreferenceManager.addPolicyAgreement(activity, loginUserKey, policyInfo as List<JoypleUserPolicyInfo>)
            } else {
                JoypleGameInfoManager.GetInstance().policyInfo = null
                JoypleSharedPreferenceManager.deletePolicyAgreement(activity, loginUserKey)
            }
        }
    }
}
