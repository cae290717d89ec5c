/*
 * Works out an age state for the current user and stops login when that state is restrictive.
 * getAgeSignal asks the Age Signals API, or a fake built from the test config, and waits on a
 * MutexLock for the answer. If that request fails, it asks the server for an age_restriction tag
 * instead, then sends derived tags in the background. checkAgeRestriction turns the state into one
 * of three outcomes: nothing, a blocking dialog loop (showAgeVerifyDialog → showAgeBlockDialog →
 * retryMarketAgeCheck, all sharing one lock) or a JoypleException. The object keeps two pieces of
 * shared mutable state: the test config and the package name learned from the server.
 */
package com.galvano.platform.common.age

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.play.agesignals.AgeSignalsException
import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.google.android.play.agesignals.AgeSignalsRequest
import com.google.android.play.agesignals.AgeSignalsResult
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager
import com.galvano.platform.account.JoypleSession
import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.account.net.Profile
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.JoypleLoadingManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.Market
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils
import com.galvano.platform.common.utils.MutexLock
import org.json.JSONObject

/**
 * Age Signals API를 활용한 연령 확인 매니저
 */
object AgeRangeManager {
    private const val TAG = "AgeRangeManager"

    /**
     * Exit result that a blocking dialog stores in the shared MutexLock. showAgeVerifyDialog turns
     * SWITCH_ACCOUNT and USER_CANCELED into exceptions and returns normally for PASSED.
     */
    enum class DialogExitAction {
        SWITCH_ACCOUNT,  // "다른 계정으로 로그인" 링크 클릭
        USER_CANCELED,   // 닫기 버튼(X) 클릭
        PASSED           // 차단 상태 해제 또는 재확인 실패
    }

    /**
     * When non-null, getAgeRangeManager returns a fake manager built from it, and getAgeSignal
     * skips its isAgeVerificationEnable shortcut, so test results apply even when verification is
     * disabled.
     */
    private var ageRangeTestConfig: AgeRangeTestConfig? = null

    /**
     * Test Mode 설정
     * 테스트 모드를 사용하면 Google Play Service 없이도 연령 제한 기능을 테스트할 수 있습니다.
     */
    fun setAgeRangeTestConfig(ageRangeTestMode: AgeRangeTestConfig?) {
        this.ageRangeTestConfig = ageRangeTestMode
    }

    /**
     * States that the market-blocking branch of checkAgeRestriction and the retry loop treat as
     * still blocked; VERIFIED, SUPERVISED and UNKNOWN are absent, so they let the user through.
     */
    private val BLOCKED_STATES = setOf(
        UserState.REQUIRED,
        UserState.DECLARED,
        UserState.SUPERVISED_APPROVAL_PENDING,
        UserState.SUPERVISED_APPROVAL_DENIED,
        UserState.MARKET_REQUIRED
    )

    /**
     * 서버에서 받은 Google Play 패키지명 (비어 있으면 GooglePlayPackageNameMap의 기본값 사용)
     */
    private var googlePlayPackageName: String = ""

    /**
     * 테스트 설정에 따라 적절한 AgeSignalsManager를 반환합니다.
     * 목 모드가 활성화되면 FakeAgeSignalsManager를, 아니면 실제 AgeSignalsManager를 반환합니다.
     */
    private fun getAgeRangeManager(context: Context): AgeSignalsManager {
        // No test config means the real Play manager; everything below builds a fake that replays
        // the configured state.
        if (ageRangeTestConfig == null) {
            JoypleLogger.i("AgeRangeManager Google Age Mode")
            return AgeSignalsManagerFactory.create(context)
        }
        JoypleLogger.i("AgeRangeManager Test Age Mode : $ageRangeTestConfig")
        val ageSignalsResultBuilder = AgeSignalsResult
            .builder()
            .setAgeLower(ageRangeTestConfig!!.ageLower)
            .setAgeUpper(ageRangeTestConfig!!.ageUpper)
        // Each UserState is paired with the status value that getAgeSignal's success listener
        // converts back through UserState.fromInt or its status-5 branch; MARKET_REQUIRED and
        // UNKNOWN carry no status.
        when (ageRangeTestConfig!!.userState) {
            UserState.VERIFIED -> ageSignalsResultBuilder.setUserStatus(0)
            UserState.SUPERVISED -> ageSignalsResultBuilder.setUserStatus(1)
            UserState.SUPERVISED_APPROVAL_PENDING -> ageSignalsResultBuilder.setUserStatus(2)
            UserState.SUPERVISED_APPROVAL_DENIED -> ageSignalsResultBuilder.setUserStatus(3)
            UserState.DECLARED -> ageSignalsResultBuilder.setUserStatus(5)
            UserState.REQUIRED -> ageSignalsResultBuilder.setUserStatus(4)
            UserState.MARKET_REQUIRED, UserState.UNKNOWN -> ageSignalsResultBuilder.setUserStatus(null)
        }

        // Create and configure FakeAgeSignalsManager to return the specified test result
        val fakeAgeSignalsManager = FakeAgeSignalsManager()
        // MARKET_REQUIRED is simulated as a failure rather than a result, so getAgeSignal takes
        // its failure listener and the server-tag fallback path.
        if (ageRangeTestConfig!!.userState == UserState.MARKET_REQUIRED) {
            val apiError = AgeSignalsException(-4)
            fakeAgeSignalsManager.setNextAgeSignalsException(apiError)
        } else {
            fakeAgeSignalsManager.setNextAgeSignalsResult(ageSignalsResultBuilder.build())
        }
        return fakeAgeSignalsManager
    }

    /**
     * Launches the Google Play version of the current app.
     */
    private fun launchGooglePlayVersion(activity: Activity) {
        // An empty package name, whether never set or returned blank by the server, falls back to
        // GooglePlayPackageNameMap's default.
        val packageName = googlePlayPackageName.ifEmpty {
            GooglePlayPackageNameMap.getPackageName()
        }

        // If that package is installed, it is launched directly; otherwise the user is sent to its
        // store listing.
        val intent = activity.packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            activity.startActivity(intent)
        } else {
            try {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
            } catch (anException: Exception) {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
        }
    }

    /**
     * 연령 검증을 다시 시도합니다.
     * 루프: Age Signals 체크 → 아직 막혀있으면 다시 다이얼로그 표시
     * Age Signals 상태가 차단 상태에서 벗어날 때까지 반복합니다.
     */
    private fun retryMarketAgeCheck(
        activity: Activity,
        originalState: UserState,
        lock: MutexLock<DialogExitAction>,
        isMarketBlocking: Boolean
    ) {
        val languageDataAdapter = LanguageDataAdapter.GetInstance()

        JoypleUtils.runApi(activity, {
            // Repeats the whole getAgeSignal lookup for the logged-in user; this is a blocking
            // call, which is why it runs inside runApi rather than on the UI thread.
            val ageRange = getAgeSignal(activity, Profile.getLoginUserKey())
            JoypleLogger.i("AgeRangeManager retryMarketAgeCheck: $originalState -> ${ageRange.userState}")
            val isStillBlocked = BLOCKED_STATES.contains(ageRange.userState)

            // Dialogs and toasts must be created on the UI thread, so the decision is handed back
            // there.
            activity.runOnUiThread {
                if (isStillBlocked) {
                    // For example, with market blocking on and the state still REQUIRED as before,
                    // the Play Store not-found text is shown; if the state changed to DECLARED,
                    // the market-blocking text for DECLARED is shown; without market blocking, the
                    // age-verify text is shown.
                    val retryDialogStrings: Triple<String, CharSequence, String> = if (isMarketBlocking && ageRange.userState == originalState) {
                        // 아직 마켓도 없고, 상태도 동일 → 마켓 미설치 안내
                        AgeRangeUtil.getPlayStoreNotFoundDialogParams(languageDataAdapter)
                    } else if (isMarketBlocking) {
                        // 아직 마켓이 없지만, 상태가 변경됨 → 변경된 상태에 맞는 마켓 차단 안내
                        AgeRangeUtil.getMarketBlockingDialogParams(ageRange.userState, languageDataAdapter, activity)
                    } else {
                        // 마켓은 있으나 미성년자 차단 등 다른 연령 차단 → 연령 검증 다이얼로그
                        AgeRangeUtil.getAgeVerifyDialogParams(ageRange.userState, languageDataAdapter, activity)
                    }

                    // Only the non-market case flashes the title as a toast before the dialog
                    // reappears.
                    if (!isMarketBlocking) {
                        MessageUtils.toast(activity, retryDialogStrings.first)
                    }

                    // The dialog is reopened with the new state as its original state, so the next
                    // retry compares against it; the same lock is passed on, so the thread waiting
                    // in showAgeVerifyDialog stays blocked.
                    showAgeBlockDialog(activity, retryDialogStrings, ageRange.userState, lock, isMarketBlocking)
                } else {
                    // The state left the blocked set, so the waiting thread resumes as if
                    // verification passed.
                    lock.unlockWithContent(DialogExitAction.PASSED)
                }
            }
        }, { code, errorMessage ->
            JoypleLogger.e("AgeRangeManager retryMarketAgeCheck failed: $errorMessage")
            // A failed recheck also releases the waiter with PASSED, letting the flow continue
            // rather than hanging.
            lock.unlockWithContent(DialogExitAction.PASSED)
        })
    }

    /**
     * Each button either releases the lock or dismisses the dialog and starts a recheck that later
     * reopens it or releases the lock. The Play Store button does neither itself, so the waiting
     * thread keeps waiting while the store is opened.
     */
    private fun showAgeBlockDialog(
        activity: Activity,
        strings: Triple<String, CharSequence, String>,
        originalState: UserState,
        lock: MutexLock<DialogExitAction>,
        isMarketBlocking: Boolean
    ) {
        // Destructures the strings into title, main body (a CharSequence, so it may be styled) and
        // sub text.
        val (title, mainContent, subContent) = strings
        val languageDataAdapter = LanguageDataAdapter.GetInstance()

        val dialog = JoypleDialog.Builder(activity)
            .setTitle(title)
            .setMainContent(mainContent)
            .setSubContent(subContent)
            .setBlockingStyle()
            .setPositiveButton(languageDataAdapter.getString("age_verify_btn_retry_login")) { dialog, _ ->
                dialog.dismiss()
                retryMarketAgeCheck(activity, originalState, lock, isMarketBlocking)
            }
            .setLinkText(languageDataAdapter.getString("age_switch_account")) { dialog, _ ->
                dialog.dismiss()
                lock.unlockWithContent(DialogExitAction.SWITCH_ACCOUNT)
            }
            .setCloseButton { dialog, _ ->
                dialog.dismiss()
                lock.unlockWithContent(DialogExitAction.USER_CANCELED)
            }

        // The Play Store button exists only when the block is caused by a non-Google market
        // without Play services.
        if (isMarketBlocking) {
            dialog.setNegativeButton(languageDataAdapter.getString("age_verify_btn_launch_play_store")) { _, _ ->
                launchGooglePlayVersion(activity)
            }
        }

        dialog.create().show()
    }

    /**
     * 연령 검증이 필요한 경우 다이얼로그를 표시합니다.
     * isMarketBlocking: Google Play Service를 사용할 수 없는 마켓에서 마켓 설치를 유도하기 위해 true
     */
    @Throws(JoypleException::class)
    private fun showAgeVerifyDialog(activity: Activity, userState: UserState, json: JSONObject, isMarketBlocking: Boolean) {
        // The error code and message are computed first so the path without a UI can throw them
        // straight away.
        val (errorCode, errorMessage) = AgeRangeUtil.errorCodeAndMessage(userState)

        // With the verification UI turned off, no dialog is shown and the block surfaces only as
        // this exception.
        if (!JoypleGameInfoManager.GetInstance().isAgeVerificationUIEnabled()) {
            throw JoypleException(errorCode, errorMessage, json)
        }

        val languageDataAdapter = LanguageDataAdapter.GetInstance()
        val dialogStrings: Triple<String, CharSequence, String> = if (isMarketBlocking) {
            AgeRangeUtil.getMarketBlockingDialogParams(userState, languageDataAdapter, activity)
        } else {
            AgeRangeUtil.getAgeVerifyDialogParams(userState, languageDataAdapter, activity)
        }

        // A fresh lock per dialog session; it is released exactly by the exit path the user takes.
        val lock = MutexLock.CreateLock<DialogExitAction>()
        showAgeBlockDialog(activity, dialogStrings, userState, lock, isMarketBlocking)
        // Blocks this thread until a dialog exit releases it. JoypleDialog builds and shows the
        // dialog on the UI thread, so the caller's thread must not be the UI thread.
        lock.lock()

        // Switch-account and cancel exits become exceptions with fixed codes carrying the same
        // user json; PASSED, or no content, returns normally and lets login proceed.
        when (lock.content) {
            DialogExitAction.SWITCH_ACCOUNT -> {

                throw JoypleException(-561, "User requested to switch account", json)
            }

            DialogExitAction.USER_CANCELED -> {
                throw JoypleException(-562, "USER_LOGIN_CANCELED", json)
            }

            DialogExitAction.PASSED, null -> {
                //NO-OP
            }
        }
    }

    /**
     * 연령 제한 검사를 수행합니다.
     * 사용자의 연령 정보를 확인하고, 차단 상태이면
     * 다이얼로그를 표시하거나 JoypleException을 던집니다.
     */
    @Throws(JoypleException::class)
    fun checkAgeRestriction(activity: Activity) {
        val languageDataAdapter = LanguageDataAdapter.GetInstance()

        // Blocking lookup; its AgeRange also provides the json attached to any exception thrown
        // below.
        val ageRange = getAgeSignal(activity, Profile.getLoginUserKey())
        val json = ageRange.getInfoJson(true)
        json.put("user_key", Profile.getLoginUserKey())
        json.put("access_token", JoypleSession.getInstance().accessToken)

        // 마켓이 구글이 아닌데 Google Play Service를 사용할 수 없는 경우
        if (JoypleGameInfoManager.GetInstance().getMarket() != Market.GOOGLE &&
            ageRange.isGoogleServiceUnavailable) {
            if (BLOCKED_STATES.contains(ageRange.userState)) {
                showAgeVerifyDialog(activity, ageRange.userState, json, true)
                return
            }
        } else {
            // On the Google path, the four states below show the verify dialog and pass only if it
            // ends with PASSED; VERIFIED, SUPERVISED and UNKNOWN fall to the empty else branch and
            // pass.
            when (ageRange.userState) {
                UserState.REQUIRED,
                UserState.SUPERVISED_APPROVAL_PENDING,
                UserState.SUPERVISED_APPROVAL_DENIED,
                UserState.MARKET_REQUIRED -> {
                    showAgeVerifyDialog(activity, ageRange.userState, json, false)
                }

                UserState.DECLARED -> {
                    // DECLARED 상태는 안내 다이얼로그(활성화된 경우) 후 항상 예외로 차단
                    val (errorCode, errorMessage) = AgeRangeUtil.errorCodeAndMessage(UserState.DECLARED)
                    if (JoypleGameInfoManager.GetInstance().isAgeVerificationUIEnabled()) {
                        // A Unit lock whose only release is the confirm button, so the thread
                        // waits until the notice is acknowledged.
                        val lock = MutexLock.CreateLock<Unit>()
                        JoypleDialog.Builder(activity)
                            .setTitle(languageDataAdapter.getString("age_verify_popup_restriction_notice"))
                            .setHeaderLine(true)
                            .setMainContent(languageDataAdapter.getString("age_verify_notice_18"))
                            .setPositiveButton(languageDataAdapter.getString("ui_common_confirm_btn_title")) { _, _ ->
                                lock.unlockWithContent(null) }
                            .create()
                            .show()
                        lock.lock()
                    }
                    throw JoypleException(errorCode, errorMessage, json)
                }

                else -> { }
            }
        }
    }

    /**
     * 사용자의 연령 정보를 확인합니다.
     *
     * Age Signals 요청이 실패하면 서버의 age_restriction 태그를 사용하여
     * 연령 상태를 확인합니다.
     *
     * 테스트 모드가 활성화된 경우 목 결과를 사용합니다.
     *
     * @param context 실행 중인 애플리케이션 컨텍스트
     * @return AgeRange 검색에 실패한 경우 기본값 AgeRange()
     */
    fun getAgeSignal(context: Context, userKey: String): AgeRange {
        // 테스트 모드(ageRangeTestConfig)가 없고 AgeVerification이 비활성화된 경우에만 기본값 반환
        if (!JoypleGameInfoManager.GetInstance().isAgeVerificationEnable && ageRangeTestConfig == null) {
            // Without test mode and with verification disabled, the default AgeRange is returned
            // and no request or tag upload happens.
            JoypleLogger.d("AgeRangeManagerisAgeVerificationEnable : " + JoypleGameInfoManager.GetInstance().isAgeVerificationEnable)
            return AgeRange()
        }

        val ageRangeManager = getAgeRangeManager(context)
        // The Task listeners unlock this lock; the caller blocks on it further down, turning the
        // asynchronous request into a synchronous result.
        val lock = MutexLock.CreateLock<AgeRange>()
        val request = AgeSignalsRequest.builder().build()
        val checkAgeSignalsTask = ageRangeManager.checkAgeSignals(request)

        checkAgeSignalsTask
            .addOnSuccessListener { result ->
                JoypleLogger.i("AgeRangeManager AgeSignalsResponse : $result")

                val ageRange: AgeRange
                // Status 5 is split by the lower age bound: ageLower 21 gives VERIFIED, while
                // ageLower 15 or a missing bound gives DECLARED.
                if (result.userStatus() == 5) {
                    val state = if (result.ageLower() != null && result.ageLower()!! >= 18) {
                        UserState.VERIFIED
                    } else {
                        UserState.DECLARED
                    }
                    ageRange = AgeRange(
                        state,
                        result.ageLower() ?: -1,
                        result.ageUpper() ?: -1,
                        result.mostRecentApprovalDate(),
                        result.installId()
                    )
                } else {
                    // Other statuses map through UserState.fromInt; in both branches a missing age
                    // bound is stored as -1.
                    ageRange = AgeRange(
                        UserState.fromInt(result.userStatus()),
                        result.ageLower() ?: -1,
                        result.ageUpper() ?: -1,
                        result.mostRecentApprovalDate(),
                        result.installId()
                    )
                }
                lock.unlockWithContent(ageRange)
            }
            .addOnFailureListener { e ->
                JoypleLogger.e("AgeRangeManager AgeSignalsResponse Error : "+e.message)

                // Age Signals 요청 실패 - 서버 age_restriction 태그로 폴백
                JoypleLoadingManager.GetInstance().setRunJoypleUI(true)
                // The context is passed only if it is an Activity, otherwise null. Both outcomes
                // clear the loading-UI flag set just above and release the lock.
                JoypleUtils.runApi(context as? Activity, {
                    val json = JoypleUtils.throwException(
                        JoypleAccountAPINew.requestAgeRestriction(userKey)
                    ).content as JSONObject?

                    val ageRange = if (json != null) {
                        // optString yields an empty string when the key is absent, which
                        // launchGooglePlayVersion treats as "use the default package".
                        googlePlayPackageName = json.optString("package_name")
                        AgeRangeUtil.parseAgeRangeFromTag(json)
                    } else null

                    JoypleLoadingManager.GetInstance().setRunJoypleUI(false)
                    // Null content from the server still releases the waiter, with the default
                    // AgeRange.
                    lock.unlockWithContent(ageRange ?: AgeRange())
                }, { code, errorMessage ->
                    JoypleLogger.e("AgeRangeManager requestTag(age_range_state) failed: $errorMessage")
                    JoypleLoadingManager.GetInstance().setRunJoypleUI(false)
                    lock.unlockWithContent(AgeRange())
                })
            }

        lock.lock()
        // On timeout the default AgeRange is returned and no tags are sent.
        if (lock.isTimeout) {
            JoypleLogger.e("AgeRangeManager AgeSignalsResponse Timeout")
            return AgeRange()
        }

        // Every unlock path above passes a non-null AgeRange, so content is present once the lock
        // returns without a timeout.
        val ageRange = lock.getContent()!!
        // Tag upload runs in the background and does not delay the return; an empty tag list skips
        // the request, and the cache is written only after the bulk registration succeeds.
        JoypleUtils.asyncRunApi {
            val sendTags = AgeRangeUtil.getSendTags(context, ageRange, userKey)
            if (sendTags.isNotEmpty()) {
                val result = JoypleAccountAPINew.registerTagsBulk(userKey, sendTags)
                if (result.isSuccess) {
                    AgeRangeUtil.saveSendTagsCache(context, userKey, sendTags)
                }
            }
        }
        return ageRange
    }

    /**
     * 현재 로그인한 사용자의 연령 정보를 비동기로 확인합니다.
     */
    fun getAgeSignalAsync(
        context: Context,
        callback: (JoypleResult<AgeRange>) -> Unit
    ) {
        // Uses the logged-in user's key, so it reports on the current session.
        getAgeSignalAsync(context, Profile.getLoginUserKey(), callback)
    }

    fun getAgeSignalAsync(
        context: Context,
        userKey: String,
        callback: (JoypleResult<AgeRange>) -> Unit
    ) {
        // The blocking getAgeSignal call runs inside runApi with no activity; its AgeRange is
        // wrapped as a success, and runApi's error code and message are forwarded through
        // JoypleResult.onError.
        JoypleUtils.runApi(null, {
            callback.invoke(JoypleResult.GetSuccessResult(getAgeSignal(context, userKey)))
        }, { code, errorMessage ->
            JoypleResult.onError(callback, code, errorMessage)
        })
    }
}
