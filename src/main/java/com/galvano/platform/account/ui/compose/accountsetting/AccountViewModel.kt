/*
 * Backs the account settings screens. It holds the title, the screen back stack and the sign-in
 * provider lists as StateFlows for the UI to collect, and it runs link, unlink, email password
 * change, withdrawal and policy actions through the Joyple SDK. Only pushScreen, screenBack and
 * clearAllExceptMain write the stack, and each one recomputes the title background type and
 * enableBack so the three stay in step. updateLinkInfo rebuilds every provider flow from
 * JoypleGameInfoManager and Profile; it runs at construction and after each successful link,
 * unlink or re-login. SDK results reach the user as toasts, as dialogs, as onFailure callbacks to
 * the caller, or as an Activity_Close callback that carries a numeric code and an optional Intent.
 */
package com.galvano.platform.account.ui.compose.accountsetting

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.galvano.platform.Joyple
import com.galvano.platform.account.EmailOperationType
import com.galvano.platform.account.JoypleAuthService
import com.galvano.platform.account.net.Profile
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.EmailChangeData
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.EmailChangeState
import com.galvano.platform.account.ui.compose.model.AuthData
import com.galvano.platform.account.ui.compose.model.LinkAuthData
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.EmailUtils
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.policy.JoyplePolicyManager
import com.galvano.platform.common.policy.model.JoyplePolicy
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

class AccountViewModel : ViewModel() {

    /**
     * Starts from the localized settings title, with the given text as fallback; the TITLE_Text
     * callback registered in init can replace it later.
     */
    private val _titleText = MutableStateFlow(
        LanguageDataAdapter.GetInstance().getString(
            "ui_account_settings_title",
            "계정 설정"
        )
    )
    val titleText: StateFlow<String> = _titleText

    /**
     * Set by pushScreen from the pushed screen and reset to Main by clearAllExceptMain.
     */
    private var _accountTitleBgType = MutableStateFlow(AccountTitleBgType.Main)
    val accountTitleBgType: StateFlow<AccountTitleBgType> = _accountTitleBgType

    /**
     * Providers shown in the link settings list: every non-guest entry except Facebook entries
     * that are not linked.
     */
    private val _linkSettingDataList = MutableStateFlow<List<LinkAuthData>>(emptyList())
    val linkSettingDataList: StateFlow<List<LinkAuthData>> = _linkSettingDataList

    /**
     * Icons for the main screen: non-guest providers without a linked email or an unlinked
     * Facebook entry, followed by an extra LinkAuthData(null, null, true) entry whenever any
     * provider is linked.
     */
    private val _linkMainIconDataList = MutableStateFlow<List<LinkAuthData>>(emptyList())
    val linkMainIconDataList: StateFlow<List<LinkAuthData>> = _linkMainIconDataList

    /**
     * Holds the linked email provider so the UI can show it apart from the icon row;
     * updateLinkInfo resets it to null at the start of each rebuild.
     */
    private val _linkedEmailData = MutableStateFlow<LinkAuthData?>(null)
    val linkedEmailData: StateFlow<LinkAuthData?> = _linkedEmailData

    /**
     * True when at least one provider in the last rebuild reported isLinked.
     */
    private val _isLinkedExist = MutableStateFlow(false)
    val isLinkedExist: StateFlow<Boolean> = _isLinkedExist

    /**
     * Navigation back stack whose last element is the current screen; screenBack only pops while
     * more than one entry remains, so the stack never becomes empty.
     */
    private val _screenStack = MutableStateFlow<List<ScreenState>>(listOf(ScreenState.Main))
    val screenStack = _screenStack.asStateFlow()

    /**
     * Mirrors whether the stack holds more than one entry; screenBack reads it to choose between
     * popping and closing the host.
     */
    private val _enableBack = MutableStateFlow<Boolean>(false)
    val enableBack: StateFlow<Boolean> = _enableBack

    /**
     * True when fewer than two entries in the settings list are linked; unLinkAuth refuses to
     * unlink in that case and shows the -153 popup instead.
     */
    private val _isOnlyLinkedAuth = MutableStateFlow(false)
    val isOnlyLinkedAuth: StateFlow<Boolean> = _isOnlyLinkedAuth

    /**
     * Policy info cached by showPolicyDetail after its first successful request, so later calls
     * skip the request.
     */
    var _policyInfo: JoyplePolicy? = null

    init {
        // Other components can change the title by triggering TITLE_Text with a String; non-String
        // payloads are ignored. onCleared removes this registration.
        CallbackManager.registerCallback("TITLE_Text") { data ->
            if (data is String) {
                _titleText.value = data
            }
        }
        // Populates the provider flows right away, so the first collection already reflects the
        // current link state.
        updateLinkInfo()
    }

    /**
     * Appends a screen and derives the title background from it: Main gets Main, Delete gets only
     * the title line, and any other screen gets SubContent. For example, pushing EmailJoin onto
     * [Main] gives a stack of two and turns enableBack on.
     */
    fun pushScreen(screen: ScreenState) {
        _screenStack.value = _screenStack.value + screen
        if (screen == ScreenState.Main) {
            _accountTitleBgType.value = AccountTitleBgType.Main
        } else if (screen == ScreenState.Delete) {
            _accountTitleBgType.value = AccountTitleBgType.OnlyTitleLine
        } else {
            _accountTitleBgType.value = AccountTitleBgType.SubContent
        }
        updateEnableBack()
    }

    private fun updateEnableBack() {
        _enableBack.value = _screenStack.value.size > 1
    }

    /**
     * Resets the stack to the single Main entry and disables back; it is used after finished flows
     * such as email linking or a password change.
     */
    fun clearAllExceptMain() {
        _screenStack.value = listOf(ScreenState.Main)
        _accountTitleBgType.value = AccountTitleBgType.Main
        updateEnableBack()
    }

    /**
     * With only Main on the stack, back does not pop: it closes the host by triggering
     * Activity_Close with code 15012. Otherwise it pops one screen, and if Main is now on top,
     * clearAllExceptMain restores the Main title background.
     */
    fun screenBack() {
        if (_enableBack.value == false) {
            CallbackManager.triggerCallback(
                "Activity_Close",
                ActivityData(15012, null)
            )
            return
        }
        if (_screenStack.value.size > 1) {
            _screenStack.value = _screenStack.value.dropLast(1)
        }
        var lastScreenState = _screenStack.value.lastOrNull() ?: ScreenState.Main
        if (lastScreenState == ScreenState.Main) {
            clearAllExceptMain()
        }
        updateEnableBack()
    }

    /**
     * Drops the title callback, so CallbackManager no longer refers to this instance's flow once
     * the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        CallbackManager.unregisterCallback("TITLE_Text")
    }

    /**
     * Rebuilds every provider flow from the game's configured UI list, keeping its order.
     * forceUnLinkType marks the matching entry with isForceUnLinked; unlinkService passes it after
     * a successful unlink. When the configured list is null, nothing is added, both lists become
     * empty and isOnlyLinkedAuth becomes true.
     */
    fun updateLinkInfo(
        forceUnLinkType: AuthType? = null
    ) {
        val uiDataList = mutableListOf<LinkAuthData>()
        val uiDataListMainIcon = mutableListOf<LinkAuthData>()
        val joypleUIList = JoypleGameInfoManager.GetInstance().joypleAuthInfo?.ui
        // Reset before the loop because the branches below only ever set these values and never
        // clear them.
        _isLinkedExist.value = false
        _linkedEmailData.value = null
        joypleUIList?.forEach { joypleUIInfo ->
            val loginTypeCode = joypleUIInfo.loginTypeCode
            // AuthType.valueOf throws IllegalArgumentException when a loginTypeCode matches no
            // AuthType constant.
            val authType = AuthType.valueOf(loginTypeCode)
            val joypleService = Profile.getServices(loginTypeCode)
            val authData = AuthData(authType)
            val linkAuthData = LinkAuthData(authData, joypleService)

            if (
                authType == forceUnLinkType
            ) {
                linkAuthData.isForceUnLinked = true
            }

            // An entry is considered only while the icon list holds eight or fewer items, so at
            // most nine icons come from providers. Once that cap is reached, later providers are
            // also left out of the settings list.
            if (uiDataListMainIcon.size <= 8) {
                when (authType) {
                    AuthType.GUEST -> {
                        // 게스트 계정은 목록에 노출하지 않음
                    }

                    // An unlinked Facebook entry appears in neither list.
                    AuthType.FACEBOOK -> {
                        if (linkAuthData.isLinked) {
                            _isLinkedExist.value = true
                            uiDataList.add(linkAuthData)
                            uiDataListMainIcon.add(linkAuthData)
                        }
                    }

                    // A linked email is kept out of the icon row and exposed through
                    // linkedEmailData instead; in both cases it stays in the settings list.
                    AuthType.EMAIL -> {
                        if (linkAuthData.isLinked) {
                            _isLinkedExist.value = true
                            _linkedEmailData.value = linkAuthData
                        } else {
                            uiDataListMainIcon.add(linkAuthData)
                        }
                        uiDataList.add(linkAuthData)
                    }

                    else -> {
                        // Every other provider goes into both lists, whether or not it is linked.
                        if (linkAuthData.isLinked) {
                            _isLinkedExist.value = true
                        }
                        uiDataList.add(linkAuthData)
                        uiDataListMainIcon.add(linkAuthData)
                    }
                }
            }
        }

        // Example: with one linked and one unlinked provider, the icon list holds both, followed
        // by this extra entry.
        if (_isLinkedExist.value) {
            uiDataListMainIcon.add(LinkAuthData(null, null, true))
        }

        // Counts linked entries in the settings list. One linked provider gives 1 < 2, so
        // isOnlyLinkedAuth turns true; two give false.
        val linkedList = mutableListOf<LinkAuthData>()
        uiDataList.forEach { data ->
            if (data.isLinked) {
                linkedList.add(data)
            }
        }
        _isOnlyLinkedAuth.value = (linkedList.size < 2)
        _linkSettingDataList.value = uiDataList
        _linkMainIconDataList.value = uiDataListMainIcon
    }

    /**
     * Fills the lists from the given data instead of the game config, taking at most the first
     * eight entries. Guest and Facebook get no special handling here: every entry goes to the
     * settings list, and only a linked email is moved out of the icon list into linkedEmailData.
     * isOnlyLinkedAuth is not recomputed.
     */
    fun updateLinkInfoForPreview(uiDataList: List<LinkAuthData>) {
        val uiDataList2 = mutableListOf<LinkAuthData>()
        val uiDataListMainIcon2 = mutableListOf<LinkAuthData>()
        _isLinkedExist.value = false
        uiDataList.take(8).forEach { data ->
            if (data.isLinked) {
                _isLinkedExist.value = true
            }
            uiDataList2.add(data)
            if (data.authData?.authType == AuthType.EMAIL && data.isLinked == true) {
                _linkedEmailData.value = data
            } else {
                uiDataListMainIcon2.add(data)
            }
        }

        if (_isLinkedExist.value) {
            uiDataListMainIcon2.add(LinkAuthData(null, null, true))
        }
        _linkSettingDataList.value = uiDataList2
        _linkMainIconDataList.value = uiDataListMainIcon2
    }

    /**
     * A null authData gets the default error toast for -500. Email linking needs credentials, so
     * it opens the EmailJoin screen. Other types go straight to the SDK; a failure is routed to
     * checkLinkError, and a success goes to linkSuccess, which refreshes the profile and the
     * lists.
     */
    fun linkAuth(
        activity: Activity?,
        linkAuthData: LinkAuthData,
    ) {
        val authData = linkAuthData.authData
        if (authData == null) {
            MessageUtils.showErrorToastDefault(activity, -500)
            return
        }
        if (authData.authType == AuthType.EMAIL) {
            pushScreen(ScreenState.EmailJoin)
        } else {
            Joyple.Auth.LinkServiceWithAuthType(
                activity,
                authData.authType
            ) { linkResult ->
                if (!linkResult.isSuccess) {
                    checkLinkError(activity, linkResult)
                    return@LinkServiceWithAuthType
                }
                linkSuccess(activity)
            }
        }
    }

    /**
     * Runs in three steps: local validation of both fields, a duplicate check through
     * EMAIL_DUPLICATE with an empty password, then the actual link. Validation messages and the
     * duplicate message for -113 return through onFailure so the form can show them; other errors
     * become toasts. On success the profile is refreshed and the stack returns to Main. Nothing
     * happens when activity is null.
     */
    fun linkEmail(
        activity: Activity?,
        email: String,
        password: String,
        onFailure: (String?, String?) -> Unit,
    ) {
        if (activity == null) return
        val emailErrmsg = EmailUtils.getEmailValidationError(email)
        val pwErrmsg = EmailUtils.getPasswordValidationError(password)
        if (emailErrmsg != null || pwErrmsg != null) {
            onFailure(emailErrmsg, pwErrmsg)
        } else {
            Joyple.Auth.ManagementEmailAccount(
                activity,
                EmailOperationType.EMAIL_DUPLICATE,
                email,
                ""
            ) { emailResult ->
                if (!emailResult.isSuccess) {
                    if (emailResult.errorCode == -113) {
                        onFailure(
                            LanguageDataAdapter.GetInstance()
                                .getString("errorui_common_duplemail_label_title"),
                            null
                        )
                    } else {
                        MessageUtils.showErrorToast(activity, emailResult.errorCode)
                    }
                } else {
                    Joyple.Auth.LinkServiceWithEmail(activity, email, password) { linkResult ->
                        if (!linkResult.isSuccess) {
                            MessageUtils.showErrorToast(activity, linkResult.errorCode)
                        } else {
                            linkSuccess(activity) {
                                clearAllExceptMain()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 이메일 계정 비밀번호 변경
     */
    fun requestChangePassword(
        activity: Activity?,
        emailData: EmailChangeData,
        targetPassword: String,
        onFailure: (String?) -> Unit,
    ) {
        // Two-stage flow keyed by emailData.state. CheckPw verifies the current password, then
        // pushes EmailPwChange2 with the email and the verified password, which comes back as
        // prePassword in the ChangePW stage. Both stages validate targetPassword first, so a
        // password that fails validation never reaches the SDK.
        val data = LanguageDataAdapter.GetInstance()
        val currentEmail = emailData.email
        val prePassword = emailData.prePassword
        val pwErrmsg = EmailUtils.getPasswordValidationError(targetPassword)
        if (pwErrmsg != null) {
            onFailure(pwErrmsg)
            return
        }
        when (emailData.state) {
            // 기존 이메일 비밀번호 확인
            EmailChangeState.CheckPw -> {
                Joyple.Auth.ManagementEmailAccount(
                    activity,
                    EmailOperationType.EMAIL_CHECK_PASSWORD,
                    "",
                    targetPassword
                ) { checkResult ->
                    if (!checkResult.isSuccess) {
                        // -114 is reported through onFailure with the different-password message;
                        // any other code becomes a toast.
                        if (checkResult.errorCode == -114) {
                            onFailure(data.getString("errorui_login_differpw_label_title"))
                        } else {
                            MessageUtils.showErrorToast(activity, checkResult.errorCode)
                        }
                    } else {
                        pushScreen(
                            ScreenState.EmailPwChange2(
                                currentEmail,
                                targetPassword
                            )
                        )
                    }
                }
            }
            // 두번째 이메일 비밀번호 변경
            EmailChangeState.ChangePW -> {
                // Rejects a new password equal to the one verified in the CheckPw stage before any
                // request is sent.
                if (prePassword == targetPassword) {
                    // 이전 비밀번호인지 확인
                    onFailure(data.getString("auth_new_password_same_error"))
                    return
                }
                Joyple.Auth.ManagementEmailAccount(
                    activity,
                    EmailOperationType.EMAIL_CHANGE_PASSWORD,
                    "",
                    targetPassword
                ) { changePwResult ->
                    if (!changePwResult.isSuccess) {
                        // -124 is reported inline through onFailure; any other failure code
                        // becomes a toast.
                        if (changePwResult.errorCode == -124) {
                            onFailure(data.getString("errorui_common_invalidpw_label_title"))
                        } else {
                            MessageUtils.showErrorToast(activity, changePwResult.errorCode)
                        }
                    } else {
                        // 변경 성공 후 다시 로그인
                        Joyple.Auth.Logout(activity) { logoutResult ->
                            Joyple.Auth.LoginWithEmail(
                                activity,
                                currentEmail,
                                targetPassword
                            ) { loginResult ->
                                if (!loginResult.isSuccess) {
                                    MessageUtils.showErrorToast(activity, loginResult.errorCode)
                                } else {
                                    // Only a successful re-login with the new password refreshes
                                    // the lists and returns to Main.
                                    updateLinkInfo()
                                    clearAllExceptMain()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks run before any dialog appears. An entry without authData is ignored, and when no more
     * than one provider is linked, the -153 popup is shown. A service marked not unlinkable shows
     * the -223 popup with its unlinkableDataString. Otherwise a confirmation dialog appears, and
     * only its positive button calls unlinkService.
     */
    fun unLinkAuth(
        activity: Activity?,
        linkAuthData: LinkAuthData,
    ) {
        val authData = linkAuthData.authData ?: return
        if (_isOnlyLinkedAuth.value) {
            showUnlinkErrorPopup(
                activity,
                -153,
                linkAuthData
            )
            return
        }
        linkAuthData.joypleService?.let { service ->
            if (!service.isUnlinkable) {
                showUnlinkErrorPopup(
                    activity,
                    -223,
                    linkAuthData,
                    service.unlinkableDataString ?: ""
                )
                return
            }
        }
        val data = LanguageDataAdapter.GetInstance()
        val unlinkDay = JoypleGameInfoManager.GetInstance().authUnlinkLimitPeriod
        var title = data.getString("auth_account_unlink")
        // The prompt's two placeholders are filled in order, the first with the brand text and the
        // second with the unlink limit period; with a period of 7, the second {} becomes 7.
        var content = data.getString("auth_confirm_unlink_prompt")
            .replaceFirst("{}", linkAuthData.brandText)
            .replaceFirst("{}", unlinkDay.toString())
        var dialogConfirm = data.getString("auth_unlink_confirm")
        var dialogCancel = data.getString("ui_common_cancel_btn_title")
        JoypleDialog.Builder(activity)
            .setTitle(title)
            .setMainContent(content)
            .setPositiveButton(dialogConfirm) { _, _ ->
                unlinkService(activity, linkAuthData, authData)
            }.setNegativeButton(dialogCancel) { _, _ ->
            }.create().show()
    }

    /**
     * On success it rebuilds the lists and passes the unlinked type, so that entry is flagged
     * isForceUnLinked; failures go to handleAccountUnlinkError.
     */
    private fun unlinkService(
        activity: Activity?,
        linkAuthData: LinkAuthData,
        authData: AuthData
    ) {
        Joyple.Auth.UnLinkServiceWithAuthType(
            activity,
            authData.authType
        ) { result ->
            if (!result.isSuccess) {
                handleAccountUnlinkError(
                    activity,
                    linkAuthData,
                    result
                )
                return@UnLinkServiceWithAuthType
            }
            updateLinkInfo(authData.authType)
        }
    }

    /**
     * Copies the logged-in user key from Profile to the clipboard as plain text and shows the
     * localized auth_copy toast.
     */
    fun userKeyCopy(
        activity: Activity?
    ) {
        val clipboard =
            activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(
            "Joyple UserKey Copy",
            Profile.getLoginUserKey()
        )
        clipboard.setPrimaryClip(clip)
        MessageUtils.toast(
            activity,
            LanguageDataAdapter.GetInstance().getLocalizeString("auth_copy"), true
        )
    }

    /**
     * Asks for confirmation, using the title text as the positive button label, and then calls
     * Withdraw. Every {} in both texts is replaced with the grace period, whereas the unlink
     * prompts use replaceFirst. Error -421 shows its own dialog. On success a completion dialog
     * appears, and its confirm button closes the host with Activity_Close code 15004.
     */
    fun withdraw(
        activity: Activity?
    ) {
        val data = LanguageDataAdapter.GetInstance()
        val keepDay = JoypleGameInfoManager.GetInstance().withdrawalGracePeriod
        val title = data.getString("ui_withdraw_withdraw_top_title")
        var content = data.getString("auth_withdrawal_delay_deletion_confirm_prompt")
            .replace("{}", keepDay.toString())
        var completeContent = data.getString("auth_withdrawal_complete_guide")
            .replace("{}", keepDay.toString())
        val dialogCancel = data.getString("ui_common_cancel_btn_title")
        val dialogRegister = data.getString("ui_common_confirm_btn_title")
        JoypleDialog.Builder(activity)
            .setTitle(title)
            .setMainContent(content)
            .setPositiveButton(title) { _, _ ->
                Joyple.Auth.Withdraw(activity) { result ->
                    if (!result.isSuccess) {
                        if (result.errorCode == -421) {
                            // These locals shadow the outer title and content only inside this
                            // branch.
                            var title = data.getString("alert_duplication_account_head_label_title")
                            var content =
                                data.getString("alert_withdraw_subscription_title")
                            JoypleDialog.Builder(activity)
                                .setTitle(title)
                                .setMainContent(content).create().show()
                            return@Withdraw
                        }
                        MessageUtils.showErrorToast(activity, result.errorCode)
                        return@Withdraw
                    }
                    JoypleDialog.Builder(activity)
                        .setTitle(title)
                        .setMainContent(completeContent)
                        .setPositiveButton(dialogRegister) { _, _ ->
                            CallbackManager.triggerCallback(
                                "Activity_Close",
                                ActivityData(15004, null)
                            )
                        }.create().show()
                }
            }.setNegativeButton(dialogCancel) { _, _ ->
            }.create().show()
    }

    /**
     * -153 and -223 reuse the unlink popup, with the server's available_date filling the cooldown
     * text; that value is an empty string when errorData or the key is missing. Any other code
     * becomes a toast.
     */
    private fun handleAccountUnlinkError(
        activity: Activity?,
        linkAuthData: LinkAuthData,
        result: JoypleResult<Void>
    ) {
        if (result.errorCode == -153 ||
            result.errorCode == -223
        ) {
            showUnlinkErrorPopup(
                activity,
                result.errorCode,
                linkAuthData,
                result.errorData?.optString("available_date") ?: ""
            )
            return
        }
        MessageUtils.showErrorToast(activity, result.errorCode)
    }

    /**
     * Refreshes the user profile before rebuilding the lists, so isLinked reflects the new link.
     * function runs only after both steps, and it is skipped if the profile request fails.
     */
    private fun linkSuccess(
        activity: Activity?,
        function: () -> Unit = {},
    ) {
        Joyple.User.RequestProfile(activity) { result ->
            if (!result.isSuccess) {
                MessageUtils.showErrorToast(activity, result.errorCode)
                return@RequestProfile
            }
            updateLinkInfo()
            function()
        }
    }

    /**
     * -501 is ignored silently. For -121 and -122, config flags checked in order pick one of three
     * outcomes: closing the host with code 15019 and the error in an Intent, a plain
     * duplicate-account dialog, or a verification request. Any other code becomes a toast.
     */
    private fun checkLinkError(activity: Activity?, result: JoypleResult<Void>) {
        val data = LanguageDataAdapter.GetInstance()
        when (result.errorCode) {
            -501 -> {
                // 별도 처리 없음
            }

            -122,
            -121 -> {
                // 연동이 비활성화 되어있다면
                if (!JoypleGameInfoManager.GetInstance().isUIAccountLinkByDuplicate) {
                    // The error extra is a Bundle holding errorCode and errorMsg for whoever
                    // handles Activity_Close.
                    val intent = Intent().apply {
                        putExtra("error", Bundle().apply {
                            putInt("errorCode", result.errorCode)
                            putString("errorMsg", result.errorMessage)
                        })
                    }
                    CallbackManager.triggerCallback(
                        "Activity_Close",
                        ActivityData(15019, intent)
                    )
                    return
                }

                // 중복계정 발생 비활성화시 중복계정 DIalog 출력
                if (!JoypleGameInfoManager.GetInstance().isEnableDuplicate) {
                    var title = data.getString("alert_duplication_account_head_label_title")
                    var content =
                        data.getString("errorui_account_connected_label_title")
                    JoypleDialog.Builder(activity)
                        .setTitle(title)
                        .setMainContent(content).create().show()
                    return
                }

                // 중복계정 발생 활성화시 API 호출
                Joyple.Auth.RequestVerifyAccount(activity) { dupResult ->
                    if (!dupResult.isSuccess) {
                        // -699 shows a dialog, and other failures show the default toast. A
                        // successful result opens the selection dialog only when its content has
                        // dup_type 2; null content or another dup_type does nothing.
                        if (dupResult.errorCode == -699) {
                            var title = data.getString("alert_duplication_account_head_label_title")
                            var content =
                                data.getString("facebook_sign_in_termination_already_another_link_title")
                            JoypleDialog.Builder(activity)
                                .setTitle(title)
                                .setMainContent(content).create().show()
                        } else {
                            MessageUtils.showErrorToastDefault(activity, dupResult.errorCode)
                        }
                    } else if ((dupResult.getContent() as JSONObject?)?.optInt("dup_type")
                            ?: 0 == 2
                    ) {
                        showLinkDialog(activity, dupResult.getContent() as JSONObject)
                    }
                }
            }

            else -> MessageUtils.showErrorToast(activity, result.errorCode)
        }
    }

    /**
     * Shows the three duplicate-account guide texts on separate lines, with the shared leading
     * indentation removed by trimIndent. The positive button sends the verification result as a
     * JSON string under data, with Activity_Close code 15009, or an empty string when resultData
     * is null.
     */
    private fun showLinkDialog(
        activity: Activity?, resultData: JSONObject?
    ) {
        val data = LanguageDataAdapter.GetInstance()
        var title = data.getString("alert_duplication_account_head_label_title")
        var content = """
            ${data.getString("alert_duplication_account_guide_label_text")}
            ${data.getString("alert_duplication_account_select_label_text")}
            ${data.getString("alert_duplication_account_small_guide_label_text")}
            """.trimIndent()

        JoypleDialog.Builder(activity)
            .setTitle(title)
            .setMainContent(content)
            .setPositiveButton(null) { _, _ ->
                val intent = Intent().apply {
                    putExtra("data", resultData?.toString() ?: "")
                }
                CallbackManager.triggerCallback(
                    "Activity_Close",
                    ActivityData(15009, intent)
                )
            }.create().show()
    }

    /**
     * For -153, the brand text fills the minimum-link message. Any other code uses the cooldown
     * text: the first {} gets the unlink period and the second gets existTime, which may be empty.
     */
    private fun showUnlinkErrorPopup(
        activity: Activity?,
        code: Int,
        linkAuthData: LinkAuthData,
        existTime: String = ""
    ) {
        val data = LanguageDataAdapter.GetInstance()
        val unlinkDay = JoypleGameInfoManager.GetInstance().authUnlinkLimitPeriod
        var title = data.getString("auth_account_unlink_not_possible")
        var content: String
        content = if (code == -153) {
            data.getString("auth_min_one_account_link_error")
                .replace("{}", linkAuthData.brandText)
        } else {
            data.getString("auth_unlink_cooldown_error")
                .replaceFirst("{}", unlinkDay.toString())
                .replaceFirst("{}", existTime)
        }

        JoypleDialog.Builder(activity)
            .setTitle(title)
            .setMainContent(content)
            .setPositiveButton(data.getString("ui_common_confirm_btn_title")) { _, _ -> }
            .create().show()
    }

    /**
     * Uses the cached policy info when present; otherwise it fetches and caches it first, shows a
     * toast if the fetch fails and does nothing on a null result. Both paths then look up the user
     * country code, using an empty string when the lookup fails or returns null. The privacy or
     * service link, rewritten by replacePolicyUrl, then opens in a webview.
     */
    fun showPolicyDetail(activity: Activity?, isPrivatePolicy: Boolean) {
        if (activity == null) return
        if (_policyInfo != null) {
            var loadUrl =
                if (isPrivatePolicy) _policyInfo!!.privacyLink else _policyInfo!!.serviceLink
            JoypleAuthService.getInstance().requestUserCountryCode(
                activity
            ) { countryCodeResult ->
                val countryCode =
                    if (countryCodeResult.isSuccess && countryCodeResult.getContent() != null)
                        countryCodeResult.getContent() as String else ""
                Joyple.Common.ShowWebview(
                    activity,
                    JoypleUtils.replacePolicyUrl(
                        countryCode,
                        loadUrl
                    )
                ) { }
            }
        } else {
            JoyplePolicyManager.GetInstance().requestPopUpPolicyInfo(activity) { result ->
                if (!result.isSuccess) {
                    MessageUtils.showErrorToast(activity, result.errorCode)
                    return@requestPopUpPolicyInfo
                }
                // Stored before use, so the next call takes the cached branch.
                _policyInfo = result.content as JoyplePolicy?
                if (_policyInfo != null) {
                    var loadUrl =
                        if (isPrivatePolicy) _policyInfo!!.privacyLink else _policyInfo!!.serviceLink
                    JoypleAuthService.getInstance().requestUserCountryCode(
                        activity
                    ) { countryCodeResult ->
                        val countryCode =
                            if (countryCodeResult.isSuccess && countryCodeResult.getContent() != null)
                                countryCodeResult.getContent() as String else ""
                        Joyple.Common.ShowWebview(
                            activity,
                            JoypleUtils.replacePolicyUrl(
                                countryCode,
                                loadUrl
                            )
                        ) { }
                    }
                }
            }
        }
    }

}
